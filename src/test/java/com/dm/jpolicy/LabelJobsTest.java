/*
 * Drives the running client through label-security jobs as the security officer and checks each
 * outcome in the tree, the right pane and the server catalog. Most tests first call go, which runs
 * setup SQL through catalog, refreshes the SYSTEM database node and then selects the target node
 * that path builds below it. act runs a named action on the event thread and returns its dialog.
 * press clicks a button and, if the dialog closed, waits on the latch that act's runnable counts
 * down. label and tick fill dialogs by component position, and userLabels and tableLabels read the
 * results back from the SYSSSO tables.
 */
package com.dm.jpolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.dialog.CreateOrEditUserDialog;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Labelers, user labels, schemas and tables, and table labels, started from the tree as a security
 * officer does, checked in the tree, the right pane and the catalog.
 */
class LabelJobsTest extends AsOfficer {
    /**
     * All visible texts come from the client's own bundle, so nodes, buttons and dialogs are found
     * by the same strings the client shows.
     */
    private static final ResourceBundle res = Constant.res;
    private static final String CREATE = res.getString("button.create.text");
    private static final String OK = res.getString("Common.OK");
    private static final String USERS = res.getString("message.user.text");
    private static final String LABELERS = res.getString("message.labeler.text");
    /**
     * Path below SYSTEM to the tables of schema HR: the schemas node, HR, then its tables node;
     * with(TABLES, "EMPLOYEE") reaches the table itself.
     */
    private static final String[] TABLES = {res.getString("message.schemas.text"), "HR",
        res.getString("message.table.text")};
    /** Counted down when the action run by act has returned. */
    private static CountDownLatch running;

    /**
     * Builds a tree path of group, site, the database list label and SYSTEM, followed by the given
     * labels; with no arguments it names the SYSTEM node that go refreshes.
     */
    private static String[] path(String... belowDatabase) {
        List<String> labels = new ArrayList<>(List.of(Ui.GROUP, Ui.SITE, res.getString("message.database.text"),
            "SYSTEM"));
        labels.addAll(List.of(belowDatabase));
        return labels.toArray(new String[0]);
    }

    /** Statements run on the server, then the database node is read again and the node clicked. */
    private static void go(String[] node, String... server) throws Exception {
        // The setup statements run before the refresh below, so the nodes they create are loaded
        // when path(node) is opened.
        for (String sql : server)
            catalog.executeUpdate(sql);
        // SYSTEM is selected and refreshed first, and only then is the target opened, so its
        // children are read after the statements ran.
        Ui.select(path());
        Ui.run(() -> Ui.tree().refresh());
        Ui.select(path(node));
        Ui.settle();
    }

    /**
     * Only gathers labels into an array, so a call reads go(at(...), sql...), since go's own
     * varargs hold the SQL.
     */
    private static String[] at(String... labels) {
        return labels;
    }

    /**
     * Names of the tree children under a node below SYSTEM, opened first by Ui.openedChildren.
     */
    private static List<String> children(String... belowDatabase) throws Exception {
        return Ui.openedChildren(path(belowDatabase));
    }

    /** Runs the current node's action of this name, as its popup menu item does, and waits for its dialog. */
    private static JDialog act(String name, String dialog) throws Exception {
        // The latch is replaced before invokeLater, so the runnable always counts down the latch
        // that belongs to this call, and press waits on the latest one.
        Action action = Ui.action(name);
        running = new CountDownLatch(1);
        // actionPerformed runs later on the event thread because it may not return while its
        // dialog shows; meanwhile the test thread looks for that dialog by title.
        SwingUtilities.invokeLater(() -> {
            try {
                action.actionPerformed(null);
            } finally {
                // Counting down in finally lets press stop waiting even when the action throws.
                running.countDown();
            }
        });
        return Ui.dialog(dialog);
    }

    /** Clicks the button; once that closes the dialog, waits for the action to finish. */
    private static void press(JDialog d, String button) throws Exception {
        // If the dialog still shows, for example after refused input, press does not wait;
        // otherwise it waits up to ten seconds, ignores await's result and leaves the outcome to
        // the assertions that follow.
        Ui.press(d, button);
        if (!Ui.edt(d::isShowing))
            running.await(10, TimeUnit.SECONDS);
        Ui.settle();
    }

    /** Chooses a user label: policy, level and categories, in the label panel's lists. */
    private static void label(Container c, String policy, String level, String... categories) throws Exception {
        Ui.run(() -> {
            // Components are taken by position: the second combo box is the policy and the third
            // the level, and the first JList in c holds the categories.
            List<JComboBox> boxes = Ui.all(c, JComboBox.class);
            boxes.get(1).setSelectedItem(policy);
            boxes.get(2).setSelectedItem(level);
            JList list = Ui.all(c, JList.class).get(0);
            // Each list entry equal to a given category is selected. For example, entries HR and
            // IT with categories HR and IT give indices 0 and 1. With no categories the empty
            // array clears the selection.
            List<Integer> idx = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (List.of(categories).contains(list.getModel().getElementAt(i)))
                    idx.add(i);
            list.setSelectedIndices(idx.stream().mapToInt(Integer::intValue).toArray());
        });
    }

    /** Ticks or unticks the row of this policy in the first table. */
    private static void tick(Container c, String policy, boolean value) throws Exception {
        Ui.run(() -> {
            // Column 0 is matched against the policy name and column 1 is set to the flag; each
            // matching row is set, and a policy with no row changes nothing.
            JTable t = Ui.all(c, JTable.class).get(0);
            for (int row = 0; row < t.getRowCount(); row++)
                if (policy.equals(t.getValueAt(row, 0)))
                    t.setValueAt(value, row, 1);
        });
    }

    /** "policy level categories" of SYSAUDITOR's labels in the policies named like this. */
    private static List<String> userLabels(String policies) throws Exception {
        // Each row is the policy name, the level name and, when the user has categories in that
        // policy, a space and the category names joined by commas in name order. COALESCE gives an
        // empty tail when there are none. For example, UL1 at LOW with HR and IT reads "UL1 LOW
        // HR,IT". policies is a LIKE pattern, so % can match several policies.
        return StandIn.values(catalog, "SELECT P.NAME || ' ' || L.NAME || COALESCE((SELECT ' ' || LISTAGG(C.NAME, ',')"
            + " WITHIN GROUP (ORDER BY C.NAME) FROM SYSSSO.SYSUSERCATEGORIES AS UC, SYSSSO.SYSCATEGORIES AS C"
            + " WHERE UC.UID = U.UID AND UC.PID = U.PID AND C.ID = UC.CID), '')"
            + " FROM SYSSSO.SYSUSERPOLICIES AS U, SYSSSO.SYSPOLICIES AS P, SYSSSO.SYSLEVELS AS L,"
            + " SYSDBA.SYSUSERS AS S WHERE S.USERNAME = 'SYSAUDITOR' AND U.UID = S.USERID AND P.ID = U.PID"
            + " AND L.PID = U.PID AND L.ID = U.LID AND P.NAME LIKE '" + policies + "' ORDER BY P.NAME");
    }

    /** The policies named like this that the table HR.EMPLOYEE has. */
    private static List<String> tableLabels(String policies) throws Exception {
        // TID 1001 is the id that browseSchemasAndTables expects the pane to show for HR.EMPLOYEE;
        // the rows are the names of the policies applied to it, sorted.
        return StandIn.values(catalog, "SELECT P.NAME FROM SYSSSO.SYSTABLEPOLICIES AS T, SYSSSO.SYSPOLICIES AS P"
            + " WHERE T.TID = 1001 AND P.ID = T.PID AND P.NAME LIKE '" + policies + "' ORDER BY P.NAME");
    }

    /** A policy with levels LOW (1) and HIGH (2) and categories HR and IT. */
    private static String[] policy(String name) {
        // Returns five statements with the CREATE first, so element 0 alone makes a policy with no
        // levels or categories, as the table-label tests use.
        String alter = "ALTER POLICY \"SYSTEM\".\"" + name + "\" ADD ";
        return new String[] {"CREATE POLICY \"" + name + "\" AT \"SYSTEM\"", alter + "LEVEL \"LOW\" AS 1",
            alter + "LEVEL \"HIGH\" AS 2", alter + "CATEGORY \"HR\"", alter + "CATEGORY \"IT\""};
    }

    /**
     * Concatenates sqls and then more into a new array; the tests also use it to append EMPLOYEE
     * to the TABLES path.
     */
    private static String[] with(String[] sqls, String... more) {
        List<String> all = new ArrayList<>(List.of(sqls));
        all.addAll(List.of(more));
        return all.toArray(new String[0]);
    }

    // ---- labelers ----

    @Test
    void createLabeler() throws Exception {
        go(at(LABELERS));
        JDialog d = act(BasicAction.CREATE_LABELER_ACTION, res.getString("message.user.create"));
        // F1 in the form shows the topic of creating a labeler
        Ui.key(((CreateOrEditUserDialog) d).panel, KeyEvent.VK_F1, 0);
        // The help dialog is found by title, and its first label must end with the topic key; it
        // is then hidden so the form gets input again.
        JDialog help = Ui.dialog("Help");
        assertTrue(Ui.edt(() -> Ui.all(help, JLabel.class).get(0).getText().endsWith(": CREATE_LABELER_HELP")));
        Ui.run(() -> help.setVisible(false));
        // The first text field of the form is the labeler name.
        Ui.run(() -> Ui.all(d, JTextField.class).get(0).setText("LAB_A"));
        press(d, CREATE);
        assertEquals(true, children(LABELERS).contains("LAB_A"));
        assertEquals(List.of("2"),
            StandIn.values(catalog, "SELECT TYPE FROM SYSDBA.SYSUSERS WHERE USERNAME = 'LAB_A'"));
    }

    @Test
    void editLabeler() throws Exception {
        // The user is created on the server, and go opens it under the labelers node after the
        // refresh.
        go(at(LABELERS, "LAB_B"), "CREATE USER \"LAB_B\"");
        JDialog d = act(BasicAction.EDIT_LABELER_ACTION, res.getString("message.action.editLabeler"));
        // DB_POLICY_OPER is chosen in the first list and moved over with the append button, all on
        // the event thread.
        Ui.run(() -> {
            Ui.all(d, JList.class).get(0).setSelectedValue("DB_POLICY_OPER", false);
            Ui.click(d, res.getString("string.append.text"));
        });
        press(d, OK);
        // DB_POLICY_PUBLIC is left out of the query, so only the appended role is compared.
        assertEquals(List.of("DB_POLICY_OPER"), StandIn.values(catalog,
            "SELECT R.ROLENAME FROM SYSDBA.SYSURGRANTS AS G,"
            + " SYSDBA.SYSROLES AS R, SYSDBA.SYSUSERS AS U WHERE U.USERNAME = 'LAB_B' AND G.URID = U.USERID"
            + " AND R.ROLEID = G.ROLEID AND R.ROLENAME <> 'DB_POLICY_PUBLIC'"));
    }

    @Test
    void dropLabeler() throws Exception {
        go(at(LABELERS, "LAB_C"), "CREATE USER \"LAB_C\"");
        JDialog d = act(BasicAction.DROP_LABELER_ACTION, res.getString("message.action.dropUser"));
        press(d, OK);
        // The tree and the catalog must both lose the user.
        assertFalse(children(LABELERS).contains("LAB_C"));
        assertEquals(List.of(), StandIn.values(catalog, "SELECT USERID FROM SYSDBA.SYSUSERS WHERE USERNAME = 'LAB_C'"));
    }

    @Test
    void labelerKeysNeedPolicyAdmin() throws Exception {
        // a label-security login whose user is a DB_POLICY_OPER, not a DB_POLICY_ADMIN
        StandIn.createLockableLogin(catalog, "LAB_OPER");
        // The user is related to the login of the same name and holds only DB_POLICY_OPER.
        catalog.executeUpdate("CREATE USER \"LAB_OPER\" RELATED BY \"LAB_OPER\"");
        catalog.executeUpdate("GRANT \"DB_POLICY_OPER\" TO \"LAB_OPER\"");
        catalog.executeUpdate("CREATE USER \"LAB_D\"");
        // The officer's connection is dropped so that the client connects anew as LAB_OPER; the
        // finally block restores it for the tests that follow.
        Ui.disconnect();
        try {
            assertEquals(null, Ui.connect("LAB_OPER", "LAB_OPER"));
            // as the menus, the keys of a labeler, of the labeler list and of its pane's rows offer
            // no drop, create or edit
            Ui.select(path(LABELERS, "LAB_D"));
            // Each pair is a key code and its modifiers: Delete, Ctrl+N and Ctrl+P. Each is
            // pressed on the labeler node, on the labelers node and on the first row of its pane.
            for (int[] key : new int[][] {{KeyEvent.VK_DELETE, 0}, {KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK},
                {KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK}}) {
                Ui.key(Ui.tree(), key[0], key[1]);
                Ui.select(path(LABELERS));
                Ui.key(Ui.tree(), key[0], key[1]);
                Ui.run(() -> Ui.paneTable().setRowSelectionInterval(0, 0));
                Ui.key(Ui.edt(Ui::paneTable), key[0], key[1]);
                // No dialog may be showing after the three presses; the labeler node is then
                // selected again, so the next key starts from the same place.
                assertEquals(List.of(), Ui.edt(() -> Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof JDialog && w.isShowing()).map(w -> ((JDialog) w).getTitle()).toList()));
                Ui.select(path(LABELERS, "LAB_D"));
            }
        } finally {
            // Dialogs are closed before reconnecting, so a failed assertion does not leave one
            // open for later tests.
            Ui.closeDialogs();
            Ui.disconnect();
            Ui.openConnected();
        }
    }

    // ---- user labels ----

    @Test
    void createUserLabel() throws Exception {
        // For user labels, the action's name and its dialog's title are the same string.
        go(at(USERS, "SYSAUDITOR"), policy("UL1"));
        String title = res.getString("message.action.createUserLabel");
        JDialog d = act(title, title);
        label(d, "UL1", "LOW", "HR", "IT");
        press(d, CREATE);
        assertEquals(List.of("UL1 LOW HR,IT"), userLabels("UL1"));
        // the user's own pane reads the label back
        assertEquals("LOW", Ui.edt(() -> {
            // The pane's second combo box picks the policy, and the third then shows that policy's
            // level.
            Ui.all(Ui.pane(), JComboBox.class).get(1).setSelectedItem("UL1");
            return Ui.all(Ui.pane(), JComboBox.class).get(2).getSelectedItem();
        }));
    }

    @Test
    void editUserLabel() throws Exception {
        // SYSAUDITOR starts with UL2 at LOW and no categories; the edit moves it to HIGH with IT
        // only.
        go(at(USERS, "SYSAUDITOR"), with(policy("UL2"), "ALTER USER POLICY \"SYSAUDITOR\" ADD \"UL2\" LEVEL \"LOW\""));
        String title = res.getString("message.action.editUserLabel");
        JDialog d = act(title, title);
        label(d, "UL2", "HIGH", "IT");
        press(d, OK);
        assertEquals(List.of("UL2 HIGH IT"), userLabels("UL2"));
    }

    @Test
    void dropUserLabel() throws Exception {
        go(at(USERS, "SYSAUDITOR"), with(policy("UL3"), "ALTER USER POLICY \"SYSAUDITOR\" ADD \"UL3\" LEVEL \"LOW\""));
        String title = res.getString("message.action.dropUserLabel");
        JDialog d = act(title, title);
        // Ticking the UL3 row marks that label to drop; the catalog must then hold no row for it.
        tick(d, "UL3", true);
        press(d, OK);
        assertEquals(List.of(), userLabels("UL3"));
    }

    // ---- schemas, tables and table labels ----

    @Test
    void browseSchemasAndTables() throws Exception {
        // HR has one table, EMPLOYEE, and columns 1 to 3 of the first pane row must read schema,
        // table and id.
        go(at(TABLES));
        assertEquals(List.of("EMPLOYEE"), children(TABLES));
        assertEquals(List.of("HR", "EMPLOYEE", "1001"), Ui.edt(() -> {
            JTable t = Ui.paneTable();
            return List.of(String.valueOf(t.getValueAt(0, 1)), String.valueOf(t.getValueAt(0, 2)),
                String.valueOf(t.getValueAt(0, 3)));
        }));
        // a key pressed in the Schemas pane leaves the tree's shortcuts working
        Ui.select(path(TABLES[0]));
        // Down is pressed in the schemas pane's table; then, with the policy node selected, Ctrl+N
        // must still open the create-policy dialog that Ui.dialog waits for.
        Ui.key(Ui.edt(Ui::paneTable), KeyEvent.VK_DOWN, 0);
        Ui.select(path(res.getString("title.policy.text")));
        Ui.key(Ui.tree(), KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK);
        Ui.dialog(BasicAction.CREATE_POLICY_ACTION);
    }

    @Test
    void applyTableLabel() throws Exception {
        go(with(TABLES, "EMPLOYEE"), policy("TLA1"));
        JDialog d = act(BasicAction.CREATE_TABLE_LABEL_ACTION, BasicAction.CREATE_TABLE_LABEL_ACTION);
        tick(d, "TLA1", true);
        press(d, CREATE);
        // The pattern TLA% reads back only this test's policies.
        assertEquals(List.of("TLA1"), tableLabels("TLA%"));
    }

    @Test
    void editTableLabel() throws Exception {
        // Only element 0 of each policy is used, so TLB1 and TLB2 exist without levels; TLB1
        // starts applied to the table.
        go(with(TABLES, "EMPLOYEE"), policy("TLB1")[0], policy("TLB2")[0],
            "ALTER TABLE POLICY \"HR\".\"EMPLOYEE\" ADD \"TLB1\"");
        JDialog d = act(BasicAction.EDIT_TABLE_LABEL_ACTION, BasicAction.EDIT_TABLE_LABEL_ACTION);
        // TLB1 is unticked and TLB2 ticked in the same dialog, so one OK both removes one policy
        // and adds the other.
        tick(d, "TLB1", false);
        tick(d, "TLB2", true);
        press(d, OK);
        assertEquals(List.of("TLB2"), tableLabels("TLB%"));
        // the table's own pane shows what is applied
        assertEquals(List.of(false, true), Ui.edt(() -> {
            JTable t = Ui.paneTable();
            List<Object> ticks = new ArrayList<>();
            // Pane rows are kept by the TLB prefix in pane order, so the expected list is TLB1's
            // tick, then TLB2's.
            for (int row = 0; row < t.getRowCount(); row++)
                if (String.valueOf(t.getValueAt(row, 0)).startsWith("TLB"))
                    ticks.add(t.getValueAt(row, 1));
            return ticks;
        }));
    }

    @Test
    void removeTableLabel() throws Exception {
        // a policy name in lower case, which only a quoted name keeps
        go(with(TABLES, "EMPLOYEE"), policy("tlc")[0], "ALTER TABLE POLICY \"HR\".\"EMPLOYEE\" ADD \"tlc\"");
        JDialog d = act(BasicAction.DROP_TABLE_LABEL_ACTION, BasicAction.DROP_TABLE_LABEL_ACTION);
        tick(d, "tlc", true);
        press(d, OK);
        // tlc is passed with no wildcard, so only that name can match.
        assertEquals(List.of(), tableLabels("tlc"));
    }

    @Test
    void refusedInputsChangeNothing() throws Exception {
        // The user list is read before any attempt, so it can be compared after the refused
        // create.
        List<String> users = StandIn.values(catalog, "SELECT USERNAME FROM SYSDBA.SYSUSERS ORDER BY USERNAME");
        go(at(LABELERS));
        JDialog d = act(BasicAction.CREATE_LABELER_ACTION, res.getString("message.user.create"));
        JTextField name = Ui.edt(() -> Ui.all(d, JTextField.class).get(0));
        // A name made only of blanks must leave Create disabled.
        Ui.run(() -> name.setText("  "));
        assertFalse(enabled(d, CREATE));
        // An existing name passes the button check but is refused on create. The dialog stays
        // open, so press does not wait, and the JPolicy message must read error.user.exist.
        Ui.run(() -> name.setText("SYSSSO"));
        press(d, CREATE);
        assertEquals(res.getString("error.user.exist"), Ui.message("JPolicy"));
        assertEquals(users, StandIn.values(catalog, "SELECT USERNAME FROM SYSDBA.SYSUSERS ORDER BY USERNAME"));
        // Ui.press is used directly, so no wait on the latch follows the cancel.
        Ui.press(d, res.getString("Common.Cancel"));

        // a user label needs a level
        go(at(USERS, "SYSAUDITOR"), policy("UL4"));
        String title = res.getString("message.action.createUserLabel");
        JDialog label = act(title, title);
        // An empty level, even with a category chosen, must leave Create disabled.
        label(label, "UL4", "", "HR");
        assertFalse(enabled(label, CREATE));
    }

    /**
     * Reads isEnabled, on the event thread, of the first button whose text equals the label; get
     * throws if no such button exists.
     */
    private static boolean enabled(JDialog d, String button) throws Exception {
        return Ui.edt(() -> Ui.all(d, JButton.class).stream().filter(b -> button.equals(b.getText()))
            .findFirst().get().isEnabled());
    }
}
