package com.dm.jpolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.cfg.Configuration;
import com.dm.jpolicy.dialog.CreateServerGroupDialog;
import com.dm.jpolicy.dialog.OptionDialog;
import com.dm.jpolicy.object.ServerUrl;
import com.dm.jpolicy.swing.TreeNodeButtonHash;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Server groups and their sites: add, rename or edit, drop, started in the tree as a user does
 * (popup, tool bar, keys, rows of the property panes), checked in the tree, the property table and
 * the settings file that the next start reads.
 */
class GroupSiteJobsTest {
    private static final ResourceBundle res = Constant.res;
    private static final String OK = res.getString("Common.OK");
    private static final String NEW_GROUP = res.getString("message.action.createServerGroup");
    private static final String ADD_SITE = res.getString("string.site.add");
    private static final String EDIT_SITE = res.getString("string.site.rename");
    private static final int CTRL = InputEvent.CTRL_DOWN_MASK;

    @BeforeAll
    static void open() throws Exception {
        Ui.open();
    }

    /** Leaves the main window as the other test classes expect it: their group alone, collapsed. */
    @AfterEach
    void dropOwnGroups() throws Exception {
        Ui.closeDialogs();
        for (Object group : Configuration.getAllGroups())
            if (!Ui.GROUP.equals(group))
                Configuration.removeGroup((String) group);
        Ui.select();
        Ui.run(() -> Ui.tree().refresh());
        Ui.settle();
    }

    /** A group with sites written to the settings file, then F5 on the root. */
    private static void group(String name, String... sites) throws Exception {
        Configuration.addGroup(name);
        for (String site : sites)
            Configuration.addServer(name, site, "localhost", "1");
        Ui.select();
        Ui.run(() -> Ui.tree().refresh());
        Ui.settle();
    }

    /** Groups, or "name host port" of a group's sites, as the next start reads them. */
    private static List<String> settings(String... group) {
        List<String> found = new ArrayList<>();
        if (group.length == 0)
            for (Object name : Configuration.getAllGroups())
                found.add((String) name);
        else
            for (Object name : Configuration.getAllServers(group[0]))
                found.add(name + " " + Configuration.getHost(group[0], (String) name) + " "
                    + Configuration.getPort(group[0], (String) name));
        return found;
    }

    /** A right click on the node, then the popup menu's item. */
    private static void treePopup(String item, String... labels) throws Exception {
        TreePath path = Ui.path(labels);
        Ui.rightClick(Ui.tree(), Ui.edt(() -> Ui.tree().getPathBounds(path)));
        Ui.choose(item);
    }

    /** The rows with these names selected in the selected node's pane, then the popup's item (null: closed). */
    private static void rowsPopup(String item, String... names) throws Exception {
        List<String> rows = Ui.paneColumn(1);
        JTable table = Ui.edt(Ui::paneTable);
        Ui.run(() -> {
            table.clearSelection();
            for (String name : names)
                table.addRowSelectionInterval(rows.indexOf(name), rows.indexOf(name));
        });
        Ui.rightClick(table, Ui.edt(() -> table.getCellRect(rows.indexOf(names[0]), 1, true)));
        Ui.choose(item);
    }

    /** Types into the add-group dialog and presses OK. */
    private static CreateServerGroupDialog nameGroup(String name) throws Exception {
        CreateServerGroupDialog d = (CreateServerGroupDialog) Ui.dialog(NEW_GROUP);
        Ui.run(() -> d.groupNameT.setText(name));
        Ui.press(d, OK);
        return d;
    }

    /** Types name, host and port into the site dialog and presses OK. */
    private static JDialog site(String title, String... values) throws Exception {
        JDialog d = Ui.dialog(title);
        Ui.run(() -> {
            for (int i = 0; i < values.length; i++)
                Ui.all(d.getContentPane(), JTextField.class).get(i).setText(values[i]);
        });
        Ui.press(d, OK);
        return d;
    }

    /** Types into the tree's in-place editor and presses Enter. */
    private static void typeInPlace(String name) throws Exception {
        Ui.settle();
        JTextField field = Ui.edt(() -> Ui.all(Ui.tree(), JTextField.class).get(0));
        Ui.run(() -> field.setText(name));
        SwingUtilities.invokeLater(field::postActionEvent);
        Ui.settle();
    }

    /** Answers the confirmation with OK; returns its question. */
    private static String confirm() throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof OptionDialog && w.isShowing()) {
                    String question = Ui.edt(() -> Ui.all((Container) w, JLabel.class).get(0).getText());
                    SwingUtilities.invokeLater(() -> Ui.click((Container) w, OK));
                    Ui.settle();
                    return question;
                }
            Thread.sleep(50);
        }
        throw new AssertionError("no confirmation");
    }

    private static boolean anyDialog() throws Exception {
        return Ui.edt(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    return true;
            return false;
        });
    }

    @Test
    void addGroups() throws Exception {
        Ui.select();
        Ui.settle();
        JButton add = (JButton) TreeNodeButtonHash.get(BasicAction.ADD_GROUP_ACTION);
        assertTrue(Ui.edt(add::isShowing));
        // the window's close button adds nothing
        SwingUtilities.invokeLater(add::doClick);
        CreateServerGroupDialog closed = (CreateServerGroupDialog) Ui.dialog(NEW_GROUP);
        Ui.run(() -> {
            closed.groupNameT.setText("GS Closed");
            closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING));
        });
        Ui.settle();
        SwingUtilities.invokeLater(add::doClick);
        nameGroup("GS One");
        // Ctrl+N on a group adds one beside it
        Ui.select("GS One");
        Ui.key(Ui.tree(), KeyEvent.VK_N, CTRL);
        nameGroup("GS Two");
        List<String> groups = List.of(Ui.GROUP, "GS One", "GS Two");
        assertEquals(groups, Ui.openedChildren());
        Ui.select();
        assertEquals(groups, Ui.paneColumn(1));
        assertEquals(groups, settings());
    }

    @Test
    void shortcutsStillWorkAfterOneThatFailed() throws Exception {
        group("GS Keys");
        // after a popup on a group row of the root's pane, Ctrl+C in the tree fails
        Ui.select();
        rowsPopup(null, "GS Keys");
        Ui.key(Ui.tree(), KeyEvent.VK_C, CTRL);
        Ui.key(Ui.tree(), KeyEvent.VK_N, CTRL);
        nameGroup("GS Next");
        assertEquals(List.of(Ui.GROUP, "GS Keys", "GS Next"), settings());
    }

    @Test
    void renameGroupInPlace() throws Exception {
        group("GS Old");
        treePopup(BasicAction.RENAME_GROUP_ACTION, "GS Old");
        typeInPlace("GS New");
        assertEquals(List.of(Ui.GROUP, "GS New"), settings());
        // from the group's row in the root's pane
        Ui.select();
        rowsPopup(BasicAction.RENAME_GROUP_ACTION, "GS New");
        typeInPlace("GS Newer");
        assertEquals(List.of(Ui.GROUP, "GS Newer"), Ui.openedChildren());
        Ui.select();
        assertEquals(List.of(Ui.GROUP, "GS Newer"), Ui.paneColumn(1));
        assertEquals(List.of(Ui.GROUP, "GS Newer"), settings());
    }

    @Test
    void dropGroups() throws Exception {
        group("GS A");
        group("GS B");
        group("GS C");
        group("GS D");
        // Delete on the root drops nothing
        Ui.select();
        Ui.key(Ui.tree(), KeyEvent.VK_DELETE, 0);
        Ui.settle();
        assertFalse(anyDialog());
        // a popup on a row, closed, is not what the next drop drops
        rowsPopup(null, "GS D");
        treePopup(BasicAction.DEL_GROUP_ACTION, "GS A");
        assertEquals(res.getString("string.serverGroup.delete"), confirm());
        // two rows of the root's pane
        Ui.select();
        rowsPopup(BasicAction.DEL_GROUP_ACTION, "GS B", "GS C");
        assertEquals(res.getString("message.action.dropSeleteServerGroup"), confirm());
        List<String> groups = List.of(Ui.GROUP, "GS D");
        assertEquals(groups, Ui.openedChildren());
        assertEquals(groups, Ui.paneColumn(1));
        assertEquals(groups, settings());
    }

    @Test
    void deleteInAGroupsPaneDropsThatGroup() throws Exception {
        group("GS X");
        group("GS Y", "Y1");
        // popups closed unused: on a row of the root's pane, then on a site row of the group's pane
        Ui.select();
        rowsPopup(null, "GS X");
        Ui.select("GS Y");
        rowsPopup(null, "Y1");
        Ui.key(Ui.paneTable(), KeyEvent.VK_DELETE, 0);
        assertEquals(res.getString("string.serverGroup.delete"), confirm());
        assertEquals(List.of(Ui.GROUP, "GS X"), settings());
        assertEquals(List.of(Ui.GROUP, "GS X"), Ui.openedChildren());
    }

    @Test
    void addSites() throws Exception {
        group("GS Add");
        treePopup(BasicAction.ADD_SITE_ACTION, "GS Add");
        site(ADD_SITE, "S1", "host1", "5001");
        // Ctrl+N on a site adds one beside it
        Ui.select("GS Add", "S1");
        Ui.key(Ui.tree(), KeyEvent.VK_N, CTRL);
        site(ADD_SITE, "S2", "host2", "5002");
        assertEquals(List.of("S1", "S2"), Ui.openedChildren("GS Add"));
        Ui.select("GS Add");
        assertEquals(List.of("S1", "S2"), Ui.paneColumn(1));
        assertEquals(List.of("S1 host1 5001", "S2 host2 5002"), settings("GS Add"));
    }

    @Test
    void editSites() throws Exception {
        group("GS Edit", "E1", "E2");
        // the row of the group's pane edits that site
        Ui.select("GS Edit");
        rowsPopup(BasicAction.RENAME_SITE_ACTION, "E2");
        site(EDIT_SITE, "E2x", "hostx", "5012");
        assertEquals(List.of("E1", "E2x"), Ui.paneColumn(1));
        // Ctrl+E on the site
        Ui.select("GS Edit", "E1");
        Ui.key(Ui.tree(), KeyEvent.VK_E, CTRL);
        site(EDIT_SITE, "E1x", "hosty", "5011");
        assertEquals(List.of("E1x", "E2x"), Ui.openedChildren("GS Edit"));
        assertEquals(List.of("E1x hosty 5011", "E2x hostx 5012"), settings("GS Edit"));
        // Ctrl+E on a connected site, Yes to disconnecting it first
        String port = String.valueOf(StandIn.port());
        Configuration.addServer("GS Edit", "E3", "localhost", port);
        Ui.select("GS Edit");
        Ui.run(() -> Ui.tree().refresh());
        Thread login = Ui.answerLogin("SYSSSO", "SYSSSO");
        TreePath e3 = Ui.path("GS Edit", "E3");
        SwingUtilities.invokeLater(() -> Ui.tree().expandPath(e3));
        login.join(10000);
        Ui.select("GS Edit", "E3");
        Ui.key(Ui.tree(), KeyEvent.VK_E, CTRL);
        Thread yes = Ui.answer("JPolicy", d -> Ui.click(d, "Yes"));
        site(EDIT_SITE, "E3x");
        yes.join(10000);
        Ui.settle();
        assertEquals(List.of(List.of("E1x", "E2x", "E3x"), "E3x localhost " + port),
            List.of(Ui.children("GS Edit"), settings("GS Edit").get(2)));
        assertTrue(Ui.edt(() -> Ui.tree().isCollapsed(e3) && !((ServerUrl) ((DefaultMutableTreeNode)
            e3.getLastPathComponent()).getUserObject()).getTheJmDatabase().isConnected()));
    }

    @Test
    void dropSites() throws Exception {
        group("GS Drop", "D1", "D2", "D3", "D4");
        // a popup on a row, closed, is not what the next Delete drops
        Ui.select("GS Drop");
        rowsPopup(null, "D4");
        Ui.select("GS Drop", "D1");
        Ui.key(Ui.tree(), KeyEvent.VK_DELETE, 0);
        assertEquals(res.getString("string.site.delete"), confirm());
        // two rows of the group's pane
        Ui.select("GS Drop");
        rowsPopup(BasicAction.DEL_SITE_ACTION, "D2", "D3");
        assertEquals(res.getString("message.action.dropSeleteSite"), confirm());
        assertEquals(List.of("D4"), Ui.openedChildren("GS Drop"));
        Ui.select("GS Drop");
        assertEquals(List.of("D4"), Ui.paneColumn(1));
        assertEquals(List.of("D4 localhost 1"), settings("GS Drop"));
    }

    @Test
    void connectAndDisconnectFromTheGroupsPane() throws Exception {
        TreePath site = Ui.path(Ui.GROUP, Ui.SITE);
        Ui.select(Ui.GROUP);
        Thread login = Ui.answerLogin("SYSSSO", "SYSSSO");
        rowsPopup(BasicAction.CONNECT_ACTION, Ui.SITE);
        login.join(10000);
        Ui.settle();
        assertTrue(Ui.edt(() -> Ui.tree().isExpanded(site)));
        Ui.select(Ui.GROUP);
        rowsPopup(BasicAction.DISCONNECT_ACTION, Ui.SITE);
        Ui.settle();
        assertTrue(Ui.edt(() -> Ui.tree().isCollapsed(site) && !((ServerUrl) ((DefaultMutableTreeNode)
            site.getLastPathComponent()).getUserObject()).getTheJmDatabase().isConnected()));
    }

    @Test
    void blankAndTakenNamesAreRefused() throws Exception {
        group("GS Taken", "T1");
        group("GS Other");
        String group = res.getString("message.server.group");
        String server = res.getString("string.server.text");
        String taken = res.getString("message.name.exist");
        // a new group: a blank name keeps the dialog open, a taken one is refused
        Ui.select();
        Ui.key(Ui.tree(), KeyEvent.VK_N, CTRL);
        assertTrue(Ui.edt(nameGroup(" ")::isShowing));
        nameGroup("GS Taken");
        assertEquals(MessageFormat.format(taken, group, "GS Taken"), Ui.message("JPolicy"));
        // renaming in place to a taken name
        treePopup(BasicAction.RENAME_GROUP_ACTION, "GS Other");
        typeInPlace("GS Taken");
        assertEquals(MessageFormat.format(taken, group, "GS Taken"), Ui.message("JPolicy"));
        // a site: blank and taken names keep the site dialog open
        treePopup(BasicAction.ADD_SITE_ACTION, "GS Taken");
        site(ADD_SITE, " ");
        assertEquals(MessageFormat.format(res.getString("message.name.empty"), server),
            Ui.message(res.getString("Common.error")));
        JDialog d = site(ADD_SITE, "T1");
        assertEquals(MessageFormat.format(taken, server, "T1"), Ui.message(res.getString("Common.error")));
        assertTrue(Ui.edt(d::isShowing));
        assertEquals(List.of(List.of(Ui.GROUP, "GS Taken", "GS Other"), List.of("T1 localhost 1")),
            List.of(settings(), settings("GS Taken")));
        assertEquals(List.of(Ui.GROUP, "GS Taken", "GS Other"), Ui.openedChildren());
    }
}
