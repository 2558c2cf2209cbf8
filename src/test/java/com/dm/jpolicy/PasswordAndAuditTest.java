/*
 * Drives the shared main window as the security officer to change a login's password, read the
 * password history and unlock locked logins. It then drives it as the auditor to switch the audit
 * flag from its menu item. Before each test the site is connected as SYSSSO if it is not already.
 * A separate SYSSSO session, catalog, creates and locks logins and reads the results straight from
 * the server. The logins in MINE are dropped after all tests, and the window is left disconnected
 * for the next test class.
 */
package com.dm.jpolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.JmDatabase;
import com.dm.jpolicy.action.handle.ActionHandle;
import com.dm.jpolicy.swing.MenuItemHash;
import com.dm.jpolicy.swing.TreeNodeButtonHash;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Password management as the security officer does it (password history, unlocking locked logins)
 * and the auditor's audit switch in the Option menu.
 */
class PasswordAndAuditTest {
    private static final ResourceBundle res = Constant.res;
    private static final String MANAGE = res.getString("string.login.manage");
    private static final String LOCKED = res.getString("string.user.lock");
    private static final String UNLOCK = res.getString("message.unlockLogin.text");
    /**
     * Every login these tests may create; the drop after all tests goes through the whole list.
     */
    private static final List<String> MINE = List.of("PWCHANGER", "LOCKED1", "LOCKED2", "LOCKED3");
    /**
     * Opened on the first test and reused by the rest, since the static field outlives each test;
     * closed after all tests.
     */
    private static JmDatabase catalog;

    @BeforeEach
    void connect() throws Exception {
        // openConnected connects only while the site node is collapsed, so after the auditor test
        // disconnects, the next test is connected as SYSSSO again.
        Ui.openConnected();
        if (catalog == null)
            catalog = StandIn.connect("SYSSSO", "SYSSSO");
    }

    @AfterEach
    void closeDialogs() throws Exception {
        // Ui.dialog returns any showing dialog with the title it is given, so a dialog left open
        // by a failed test would be found in place of the next test's dialog.
        Ui.closeDialogs();
    }

    /** Leaves the shared main window with the site disconnected, and the server without my logins. */
    @AfterAll
    static void disconnectAndDrop() throws Exception {
        Ui.disconnect();
        for (String login : MINE)
            try {
                // The SQLException is ignored for a login whose test never got as far as creating
                // it.
                catalog.executeUpdate("DROP LOGIN \"" + login + "\"");
            } catch (SQLException notCreated) {
            }
        catalog.disconnect();
    }

    private static void lock(String name) throws Exception {
        StandIn.createLockableLogin(catalog, name);
        // The login is made with failed_login_attemps set to 3, so three refused connects lock it;
        // assertThrows also checks that each wrong password is refused.
        for (int i = 0; i < 3; i++)
            assertThrows(SQLException.class, () -> StandIn.connect(name, "wrong"));
    }

    /** Selects the node, reloads it (F5), opens it and returns its children's labels. */
    private static List<String> refreshed(String... labels) throws Exception {
        Ui.select(labels);
        // The node is reloaded so that logins created or changed on the server after it was first
        // loaded show among its children.
        Ui.run(() -> Ui.tree().refresh());
        return Ui.openedChildren(labels);
    }

    @Test
    void passwordHistoryListsAChangeMadeInTheLoginPane() throws Exception {
        StandIn.createLockableLogin(catalog, "PWCHANGER");
        assertTrue(refreshed(Ui.GROUP, Ui.SITE, res.getString("message.labeler.login")).contains("PWCHANGER"));
        Ui.select(Ui.GROUP, Ui.SITE, res.getString("message.labeler.login"), "PWCHANGER");
        Ui.run(() -> {
            // Every password field of the pane gets the same text, so the fields agree however
            // many there are.
            for (JPasswordField f : Ui.all(Ui.pane(), JPasswordField.class))
                f.setText("NEWSECRET");
        });
        Ui.press(Ui.pane(), res.getString("Common.apply"));
        // A fresh connection with the new password proves the change reached the server.
        assertTrue(StandIn.connects("PWCHANGER", "NEWSECRET"));

        Ui.select(Ui.GROUP, Ui.SITE, MANAGE, res.getString("string.pwd.history"));
        Ui.settle();
        // On failure the message shows the whole column.
        assertTrue(Ui.paneColumn(1).contains("PWCHANGER"), Ui.paneColumn(1).toString());
    }

    @Test
    void unlockALockedLoginFromItsNode() throws Exception {
        lock("LOCKED1");
        // Once locked, even the right password (the login's name) is refused.
        assertFalse(StandIn.connects("LOCKED1", "LOCKED1"));
        assertTrue(refreshed(Ui.GROUP, Ui.SITE, MANAGE, LOCKED).contains("LOCKED1"));
        Ui.select(Ui.GROUP, Ui.SITE, MANAGE, LOCKED, "LOCKED1");
        Ui.settle();
        // the node's unlock button is on the tool bar
        JButton button = (JButton) TreeNodeButtonHash.get(ActionHandle.ENABLE_USER_ACTION);
        // The button is looked up by its action name, and isShowing proves that selecting the
        // locked login put it on the visible tool bar.
        assertTrue(Ui.edt(button::isShowing));
        // Queued rather than clicked here, so the modal confirmation it opens does not block the
        // test thread; Ui.confirm waits for that dialog by title.
        SwingUtilities.invokeLater(button::doClick);
        Ui.confirm(UNLOCK);
        // The expected text is the resource pattern with the login name filled in; Ui.message also
        // closes the box with OK.
        assertEquals(new MessageFormat(res.getString("message.login.hasUnlock")).format(new Object[] {"LOCKED1"}),
            Ui.message("JPolicy"));
        Ui.settle();
        assertFalse(refreshed(Ui.GROUP, Ui.SITE, MANAGE, LOCKED).contains("LOCKED1"));
        assertTrue(StandIn.connects("LOCKED1", "LOCKED1"));
    }

    @Test
    void unlockSeveralFromTheRowsOfThePane() throws Exception {
        lock("LOCKED2");
        lock("LOCKED3");
        assertTrue(refreshed(Ui.GROUP, Ui.SITE, MANAGE, LOCKED).containsAll(List.of("LOCKED2", "LOCKED3")));
        JTable table = Ui.edt(Ui::paneTable);
        List<String> names = Ui.paneColumn(1);
        // The selection is set on the EDT, and each row is added as its own interval, so both rows
        // stay selected wherever they sit in the table.
        Ui.run(() -> {
            table.clearSelection();
            for (String name : List.of("LOCKED2", "LOCKED3"))
                table.addRowSelectionInterval(names.indexOf(name), names.indexOf(name));
        });
        // a right click on the rows offers the unlock item
        Ui.rightClick(table, Ui.edt(() -> table.getCellRect(names.indexOf("LOCKED2"), 1, true)));
        // popupItem searches the menu path that MenuSelectionManager holds, that is, the popup the
        // right click opened.
        assertNotNull(Ui.popupItem(ActionHandle.ENABLE_USER_ACTION));
        // Null closes the popup unused, so the key press below reaches the table.
        Ui.choose(null);

        // Ctrl+E unlocks the selected rows
        Ui.key(table, KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK);
        Ui.confirm(UNLOCK);
        List<String> locked = refreshed(Ui.GROUP, Ui.SITE, MANAGE, LOCKED);
        // Both results sit in one list, so a failure shows both.
        assertEquals(List.of(false, false), List.of(locked.contains("LOCKED2"), locked.contains("LOCKED3")));
        assertEquals(List.of(true, true),
            List.of(StandIn.connects("LOCKED2", "LOCKED2"), StandIn.connects("LOCKED3", "LOCKED3")));
    }

    private static int auditFlag() throws Exception {
        // GET_AUDIT() is read through the SYSSSO catalog session, not through the window.
        ResultSet rs = catalog.executeQuery("SELECT GET_AUDIT()");
        rs.next();
        return rs.getInt(1);
    }

    @Test
    void auditorTogglesTheAuditFlagBothWays() throws Exception {
        JCheckBoxMenuItem item = (JCheckBoxMenuItem) MenuItemHash.get(ActionHandle.SET_AUDIT_FLAG_ACTION);
        // Scans each menu of the bar by identity to prove the item registered under this action
        // name is really placed in a menu.
        assertTrue(Ui.edt(() -> {
            for (int i = 0; i < MainFrame.getInstance().getJMenuBar().getMenuCount(); i++)
                for (MenuElement m : MainFrame.getInstance().getJMenuBar().getMenu(i).getPopupMenu().getSubElements())
                    if (m == item)
                        return true;
            return false;
        }));
        // the security officer may not switch auditing
        Ui.select(Ui.GROUP, Ui.SITE);
        assertFalse(Ui.edt(item::isEnabled));
        Ui.disconnect();
        try {
            assertNull(Ui.connect("SYSAUDITOR", "SYSAUDITOR"));
            int before = auditFlag();
            // While connected as SYSAUDITOR the item is enabled, and it is checked exactly when
            // the flag reads 0.
            assertEquals(List.of(true, before == 0), Ui.edt(() -> List.of(item.isEnabled(), item.getState())));
            for (int i = 0; i < 2; i++) {
                // The click is queued and settle lets it and its server call finish before the
                // flag is read.
                SwingUtilities.invokeLater(item::doClick);
                Ui.settle();
                int now = auditFlag();
                // Two clicks must flip the flag and then restore it: with before = 1, the first
                // pass expects 0 and the second expects 1 again.
                assertEquals(i == 0 ? (before == 0 ? 1 : 0) : before, now);
                assertEquals(now == 0, Ui.edt(item::getState));
            }
        } finally {
            // The auditor's session ends even when an assertion fails, so the next test reconnects
            // as SYSSSO.
            Ui.disconnect();
        }
        // with no connection the item can't be switched
        assertFalse(Ui.edt(item::isEnabled));
    }
}
