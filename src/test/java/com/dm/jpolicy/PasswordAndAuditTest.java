package com.dm.jpolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.JmDatabase;
import com.dm.jpolicy.action.handle.ActionHandle;
import com.dm.jpolicy.object.Logins;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.swing.MenuItemHash;
import com.dm.jpolicy.swing.TreeNodeButtonHash;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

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
    private static final List<String> MINE = List.of("PWCHANGER", "LOCKED1", "LOCKED2", "LOCKED3");
    private static JmDatabase catalog;

    @BeforeEach
    void connect() throws Exception {
        Ui.open();
        TreePath site = Ui.path(Ui.GROUP, Ui.SITE);
        if (!Ui.edt(() -> Ui.tree().isExpanded(site)))
            assertNull(Ui.connect("SYSSSO", "SYSSSO"));
        if (catalog == null)
            catalog = StandIn.connect("SYSSSO", "SYSSSO");
    }

    @AfterEach
    void closeDialogs() throws Exception {
        Ui.run(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    w.dispose();
        });
    }

    /** Leaves the shared main window with the site disconnected, and the server without my logins. */
    @AfterAll
    static void disconnectAndDrop() throws Exception {
        disconnect();
        for (String login : MINE)
            try {
                catalog.executeUpdate("DROP LOGIN \"" + login + "\"");
            } catch (SQLException notCreated) {
            }
        catalog.disconnect();
    }

    private static void disconnect() throws Exception {
        Ui.select(Ui.GROUP, Ui.SITE);
        Ui.run(() -> {
            for (Object a : ((SimpleNode) Ui.tree().getCurrentObject()).getActions())
                if (ActionHandle.DISCONNECT_ACTION.equals(((Action) a).getValue(Action.NAME)))
                    ((Action) a).actionPerformed(null);
        });
        Ui.settle();
    }

    /** A login made with the program's own CREATE LOGIN builder; three wrong passwords lock it. */
    private static void login(String name) throws Exception {
        Properties p = new Properties();
        p.setProperty("loginName", name);
        p.setProperty("password", name);
        p.setProperty("defaultDBName", "SYSTEM");
        p.setProperty("role", "SYS_POLICY_OPER");
        p.setProperty("authent_type", "1");
        for (String limit : new String[] {"session_per_user", "connect_idle_time", "password_life_time",
            "password_reuse_time", "password_reuse_max", "password_lock_time", "password_grace_time"})
            p.setProperty(limit, "UNLIMITED");
        p.setProperty("failed_login_attemps", "3");
        catalog.executeUpdate(new Logins(catalog, null).getCreateLoginSql(p));
    }

    private static void lock(String name) throws Exception {
        login(name);
        for (int i = 0; i < 3; i++)
            assertThrows(SQLException.class, () -> StandIn.connect(name, "wrong"));
    }

    /** Can the login connect with its password? */
    private static boolean connects(String name, String password) {
        try {
            StandIn.connect(name, password).disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Selects the node, reloads it (F5), opens it and returns its children's labels. */
    private static List<String> refreshed(String... labels) throws Exception {
        Ui.select(labels);
        Ui.run(() -> Ui.tree().refresh());
        TreePath path = Ui.path(labels);
        Ui.run(() -> Ui.tree().expandPath(path));
        Ui.settle();
        TreeNode node = (TreeNode) path.getLastPathComponent();
        return Ui.edt(() -> {
            List<String> children = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++)
                children.add(node.getChildAt(i).toString());
            return children;
        });
    }

    private static JTable paneTable() throws Exception {
        return Ui.edt(() -> Ui.all(MainFrame.getInstance().getMainTabbedPane(), JTable.class).get(0));
    }

    private static List<String> paneColumn(int column) throws Exception {
        JTable table = paneTable();
        return Ui.edt(() -> {
            List<String> values = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++)
                values.add(String.valueOf(table.getValueAt(row, column)));
            return values;
        });
    }

    private static void confirm(String title) throws Exception {
        JDialog d = Ui.dialog(title);
        Ui.run(() -> Ui.click(d, res.getString("Common.OK")));
        Ui.settle();
    }

    @Test
    void passwordHistoryListsAChangeMadeInTheLoginPane() throws Exception {
        login("PWCHANGER");
        assertTrue(refreshed(Ui.GROUP, Ui.SITE, res.getString("message.labeler.login")).contains("PWCHANGER"));
        Ui.select(Ui.GROUP, Ui.SITE, res.getString("message.labeler.login"), "PWCHANGER");
        Ui.run(() -> {
            for (JPasswordField f : Ui.all(MainFrame.getInstance().getMainTabbedPane(), JPasswordField.class))
                f.setText("NEWSECRET");
        });
        SwingUtilities.invokeLater(() -> Ui.click(MainFrame.getInstance().getMainTabbedPane(), res.getString("Common.apply")));
        Ui.settle();
        assertTrue(connects("PWCHANGER", "NEWSECRET"));

        Ui.select(Ui.GROUP, Ui.SITE, MANAGE, res.getString("string.pwd.history"));
        Ui.settle();
        assertTrue(paneColumn(1).contains("PWCHANGER"), paneColumn(1).toString());
    }

    @Test
    void unlockALockedLoginFromItsNode() throws Exception {
        lock("LOCKED1");
        assertFalse(connects("LOCKED1", "LOCKED1"));
        assertTrue(refreshed(Ui.GROUP, Ui.SITE, MANAGE, LOCKED).contains("LOCKED1"));
        Ui.select(Ui.GROUP, Ui.SITE, MANAGE, LOCKED, "LOCKED1");
        Ui.settle();
        // the node's unlock button is on the tool bar
        JButton button = (JButton) TreeNodeButtonHash.get(ActionHandle.ENABLE_USER_ACTION);
        assertTrue(Ui.edt(button::isShowing));
        SwingUtilities.invokeLater(button::doClick);
        confirm(UNLOCK);
        assertEquals(new MessageFormat(res.getString("message.login.hasUnlock")).format(new Object[] {"LOCKED1"}),
            Ui.message("JPolicy"));
        Ui.settle();
        assertFalse(refreshed(Ui.GROUP, Ui.SITE, MANAGE, LOCKED).contains("LOCKED1"));
        assertTrue(connects("LOCKED1", "LOCKED1"));
    }

    @Test
    void unlockSeveralFromTheRowsOfThePane() throws Exception {
        lock("LOCKED2");
        lock("LOCKED3");
        assertTrue(refreshed(Ui.GROUP, Ui.SITE, MANAGE, LOCKED).containsAll(List.of("LOCKED2", "LOCKED3")));
        JTable table = paneTable();
        List<String> names = paneColumn(1);
        Ui.run(() -> {
            table.clearSelection();
            for (String name : List.of("LOCKED2", "LOCKED3"))
                table.addRowSelectionInterval(names.indexOf(name), names.indexOf(name));
            // a right click on the rows offers the unlock item
            Rectangle cell = table.getCellRect(names.indexOf("LOCKED2"), 1, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
        });
        JPopupMenu popup = Ui.edt(() -> {
            for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath())
                if (m instanceof JPopupMenu)
                    return (JPopupMenu) m;
            return null;
        });
        assertTrue(Ui.all(popup, AbstractButton.class).stream()
            .anyMatch(b -> ActionHandle.ENABLE_USER_ACTION.equals(b.getText())));
        Ui.run(() -> popup.setVisible(false));

        // Ctrl+E unlocks the selected rows
        SwingUtilities.invokeLater(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_E, 'e')));
        confirm(UNLOCK);
        List<String> locked = refreshed(Ui.GROUP, Ui.SITE, MANAGE, LOCKED);
        assertEquals(List.of(false, false), List.of(locked.contains("LOCKED2"), locked.contains("LOCKED3")));
        assertEquals(List.of(true, true), List.of(connects("LOCKED2", "LOCKED2"), connects("LOCKED3", "LOCKED3")));
    }

    private static int auditFlag() throws Exception {
        ResultSet rs = catalog.executeQuery("SELECT GET_AUDIT()");
        rs.next();
        return rs.getInt(1);
    }

    @Test
    void auditorTogglesTheAuditFlagBothWays() throws Exception {
        JCheckBoxMenuItem item = (JCheckBoxMenuItem) MenuItemHash.get(ActionHandle.SET_AUDIT_FLAG_ACTION);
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
        disconnect();
        try {
            assertNull(Ui.connect("SYSAUDITOR", "SYSAUDITOR"));
            int before = auditFlag();
            assertEquals(List.of(true, before == 0), Ui.edt(() -> List.of(item.isEnabled(), item.getState())));
            for (int i = 0; i < 2; i++) {
                SwingUtilities.invokeLater(item::doClick);
                Ui.settle();
                int now = auditFlag();
                assertEquals(i == 0 ? (before == 0 ? 1 : 0) : before, now);
                assertEquals(now == 0, Ui.edt(item::getState));
            }
        } finally {
            disconnect();
        }
    }
}
