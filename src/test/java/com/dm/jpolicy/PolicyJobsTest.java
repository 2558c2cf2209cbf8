package com.dm.jpolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dm.JmDatabase;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.action.handle.ActionHandle;
import com.dm.jpolicy.object.SimpleNode;

import java.awt.Container;
import java.awt.Window;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Create, rename and drop of security policies, levels and categories, started from the tree as a
 * security officer does, checked in the tree, the right pane and the catalog.
 */
class PolicyJobsTest {
    private static final ResourceBundle res = Constant.res;
    private static final String CREATE = res.getString("button.create.text");
    private static final String OK = res.getString("Common.OK");
    private static final String LEVELS = res.getString("title.level.text");
    private static final String CATEGORIES = res.getString("title.category.text");
    private static JmDatabase catalog;

    @BeforeAll
    static void connect() throws Exception {
        Ui.open();
        TreePath site = Ui.path(Ui.GROUP, Ui.SITE);
        if (!Ui.edt(() -> Ui.tree().isExpanded(site)))
            assertNull(Ui.connect("SYSSSO", "SYSSSO"));
        catalog = StandIn.connect("SYSSSO", "SYSSSO");
    }

    /** Leaves the shared main window as the other test classes expect it: the site disconnected. */
    @AfterAll
    static void disconnect() throws Exception {
        Ui.select(Ui.GROUP, Ui.SITE);
        Ui.run(() -> {
            for (Object a : ((SimpleNode) Ui.tree().getCurrentObject()).getActions())
                if (ActionHandle.DISCONNECT_ACTION.equals(((Action) a).getValue(Action.NAME)))
                    ((Action) a).actionPerformed(null);
        });
        Ui.settle();
        catalog.disconnect();
    }

    @AfterEach
    void closeDialogs() throws Exception {
        Ui.run(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    w.dispose();
        });
    }

    /** A policy made on the server, then F5 on Policies; alters like ADD LEVEL "L" AS 1. */
    private static void policy(String name, String... alters) throws Exception {
        catalog.executeUpdate("CREATE POLICY \"" + name + "\" AT \"SYSTEM\"");
        for (String alter : alters)
            catalog.executeUpdate("ALTER POLICY \"SYSTEM\".\"" + name + "\" " + alter);
        go();
        Ui.run(() -> Ui.tree().refresh());
        Ui.settle();
    }

    private static String[] path(String... belowPolicies) {
        List<String> labels = new ArrayList<>(List.of(Ui.GROUP, Ui.SITE, res.getString("message.database.text"),
            "SYSTEM", res.getString("title.policy.text")));
        labels.addAll(List.of(belowPolicies));
        return labels.toArray(new String[0]);
    }

    /** Opens the tree down to the node and clicks it. */
    private static void go(String... belowPolicies) throws Exception {
        String[] labels = path(belowPolicies);
        for (int i = 1; i < labels.length; i++) {
            TreePath p = Ui.path(Arrays.copyOf(labels, i));
            Ui.run(() -> Ui.tree().expandPath(p));
        }
        Ui.select(labels);
        Ui.settle();
    }

    private static List<String> children(String... belowPolicies) throws Exception {
        TreePath p = Ui.path(path(belowPolicies));
        return Ui.edt(() -> {
            TreeNode node = (TreeNode) p.getLastPathComponent();
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++)
                labels.add(node.getChildAt(i).toString());
            return labels;
        });
    }

    /** Runs the current node's action of this name, as its popup menu item does. */
    private static void act(String name) throws Exception {
        Action action = Ui.edt(() -> {
            for (Object a : ((SimpleNode) Ui.tree().getCurrentObject()).getActions())
                if (name.equals(((Action) a).getValue(Action.NAME)))
                    return (Action) a;
            throw new AssertionError("no action " + name);
        });
        SwingUtilities.invokeLater(() -> action.actionPerformed(null));
    }

    private static Container pane() {
        return MainFrame.getInstance().getMainTabbedPane();
    }

    private static List<JTextField> editable(Container c) {
        return Ui.all(c, JTextField.class).stream().filter(JTextField::isEditable).toList();
    }

    /** Types the values into the editable fields and presses the button. */
    private static void fill(Container c, String button, String... values) throws Exception {
        Ui.run(() -> {
            for (int i = 0; i < values.length; i++)
                editable(c).get(i).setText(values[i]);
        });
        SwingUtilities.invokeLater(() -> Ui.click(c, button));
        Ui.settle();
    }

    /** The message a refused input gets. */
    private static String refused(Container c, String... values) throws Exception {
        fill(c, CREATE, values);
        return Ui.message("JPolicy");
    }

    private static List<String> paneColumn(int column) throws Exception {
        return Ui.edt(() -> {
            JTable table = Ui.all(pane(), JTable.class).get(0);
            List<String> values = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++)
                values.add(String.valueOf(table.getValueAt(row, column)));
            return values;
        });
    }

    private static List<String> catalog(String sql, String... args) throws Exception {
        try (PreparedStatement ps = catalog.getJdbcConnection().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++)
                ps.setString(i + 1, args[i]);
            ResultSet rs = ps.executeQuery();
            List<String> values = new ArrayList<>();
            while (rs.next())
                values.add(rs.getString(1));
            return values;
        }
    }

    private static List<String> policies(String name) throws Exception {
        return catalog("SELECT NAME FROM SYSSSO.SYSPOLICIES WHERE NAME = ?", name);
    }

    /** "name id" of the policy's levels. */
    private static List<String> levels(String policy) throws Exception {
        return catalog("SELECT NAME || ' ' || ID FROM SYSSSO.SYSLEVELS WHERE PID ="
            + " (SELECT ID FROM SYSSSO.SYSPOLICIES WHERE NAME = ?) ORDER BY NAME", policy);
    }

    private static List<String> categories(String policy) throws Exception {
        return catalog("SELECT NAME FROM SYSSSO.SYSCATEGORIES WHERE PID ="
            + " (SELECT ID FROM SYSSSO.SYSPOLICIES WHERE NAME = ?) ORDER BY NAME", policy);
    }

    private static void confirm(String title) throws Exception {
        JDialog d = Ui.dialog(title);
        Ui.run(() -> Ui.click(d, OK));
        Ui.settle();
    }

    @Test
    void createPolicy() throws Exception {
        go();
        act(BasicAction.CREATE_POLICY_ACTION);
        fill(Ui.dialog(BasicAction.CREATE_POLICY_ACTION), CREATE, "ALPHA");
        assertEquals(List.of(true, true), List.of(children().contains("ALPHA"), paneColumn(2).contains("ALPHA")));
        assertEquals(List.of("ALPHA"), policies("ALPHA"));
    }

    @Test
    void renamePolicyTwice() throws Exception {
        policy("BETA");
        go("BETA");
        act(BasicAction.EDIT_POLICY_ACTION);
        fill(Ui.dialog(BasicAction.EDIT_POLICY_ACTION), OK, "GAMMA");
        assertEquals(List.of("GAMMA"), policies("GAMMA"));
        // the second rename in the policy's own pane starts from the new name
        fill(pane(), res.getString("Common.apply"), "DELTA");
        assertEquals(List.of(false, true), List.of(children().contains("GAMMA"), children().contains("DELTA")));
        assertEquals("DELTA", Ui.edt(() -> editable(pane()).get(0).getText()));
        assertEquals(List.of(List.of(), List.of("DELTA")), List.of(policies("GAMMA"), policies("DELTA")));
    }

    @Test
    void dropPolicy() throws Exception {
        policy("EPSILON", "ADD LEVEL \"L\" AS 1");
        go("EPSILON");
        act(BasicAction.DROP_POLICY_ACTION);
        confirm(BasicAction.DROP_POLICY_ACTION);
        assertEquals(false, children().contains("EPSILON"));
        assertEquals(List.of(), policies("EPSILON"));
    }

    @Test
    void createLevel() throws Exception {
        // the same level name in another policy, with another ID
        policy("ZETA", "ADD LEVEL \"SECRET\" AS 1");
        policy("ETA");
        go("ETA", LEVELS);
        act(BasicAction.CREATE_LEVEL_ACTION);
        fill(Ui.dialog(BasicAction.CREATE_LEVEL_ACTION), CREATE, "SECRET", "5");
        assertEquals(List.of("SECRET"), children("ETA", LEVELS));
        assertEquals(List.of(List.of("SECRET"), List.of("5")), List.of(paneColumn(1), paneColumn(2)));
        assertEquals(List.of("SECRET 5"), levels("ETA"));
    }

    @Test
    void renameLevelInItsPane() throws Exception {
        policy("THETA", "ADD LEVEL \"LOW\" AS 1");
        go("THETA", LEVELS, "LOW");
        fill(pane(), res.getString("Common.apply"), "HIGH");
        assertEquals(List.of("HIGH"), children("THETA", LEVELS));
        assertEquals("HIGH", Ui.edt(() -> editable(pane()).get(0).getText()));
        assertEquals(List.of("HIGH 1"), levels("THETA"));
    }

    @Test
    void dropLevel() throws Exception {
        policy("IOTA", "ADD LEVEL \"A\" AS 1", "ADD LEVEL \"B\" AS 2");
        go("IOTA", LEVELS, "A");
        act(BasicAction.DROP_LEVEL_ACTION);
        confirm(BasicAction.DROP_LEVEL_ACTION);
        assertEquals(List.of("B"), children("IOTA", LEVELS));
        assertEquals(List.of("B"), paneColumn(1));
        assertEquals(List.of("B 2"), levels("IOTA"));
    }

    @Test
    void createCategory() throws Exception {
        policy("KAPPA");
        go("KAPPA", CATEGORIES);
        act(BasicAction.CREATE_CATEGORY_ACTION);
        fill(Ui.dialog(BasicAction.CREATE_CATEGORY_ACTION), CREATE, "SALES");
        assertEquals(List.of("SALES"), children("KAPPA", CATEGORIES));
        assertEquals(List.of("SALES"), paneColumn(1));
        assertEquals(List.of("SALES"), categories("KAPPA"));
    }

    @Test
    void renameCategory() throws Exception {
        policy("LAMBDA", "ADD CATEGORY \"HR\"");
        go("LAMBDA", CATEGORIES, "HR");
        act(BasicAction.EDIT_CATEGORY_ACTION);
        fill(Ui.dialog(BasicAction.EDIT_CATEGORY_ACTION), OK, "STAFF");
        assertEquals(List.of("STAFF"), children("LAMBDA", CATEGORIES));
        assertEquals("STAFF", Ui.edt(() -> editable(pane()).get(0).getText()));
        assertEquals(List.of("STAFF"), categories("LAMBDA"));
    }

    @Test
    void dropCategory() throws Exception {
        policy("MU", "ADD CATEGORY \"HR\"", "ADD CATEGORY \"IT\"");
        go("MU", CATEGORIES, "IT");
        act(BasicAction.DROP_CATEGORY_ACTION);
        confirm(BasicAction.DROP_CATEGORY_ACTION);
        assertEquals(List.of("HR"), children("MU", CATEGORIES));
        assertEquals(List.of("HR"), paneColumn(1));
        assertEquals(List.of("HR"), categories("MU"));
    }

    @Test
    void refusedInputsChangeNothing() throws Exception {
        policy("NU", "ADD LEVEL \"L\" AS 1", "ADD CATEGORY \"C\"");
        go("NU", LEVELS);
        act(BasicAction.CREATE_LEVEL_ACTION);
        JDialog level = Ui.dialog(BasicAction.CREATE_LEVEL_ACTION);
        assertEquals(res.getString("error.invalidObjectName.text"), refused(level, "N".repeat(129), "2"));
        assertEquals(res.getString("message.error.levelID"), refused(level, "M", ""));
        assertEquals(res.getString("message.error.levelID"), refused(level, "M", "two"));
        assertEquals(res.getString("message.error.levelexist"), refused(level, "L", "2"));
        Ui.run(() -> Ui.click(level, res.getString("Common.Cancel")));
        Ui.settle();

        go("NU", CATEGORIES);
        act(BasicAction.CREATE_CATEGORY_ACTION);
        JDialog category = Ui.dialog(BasicAction.CREATE_CATEGORY_ACTION);
        assertEquals(res.getString("message.error.categoryexist"), refused(category, "C"));
        Ui.run(() -> Ui.click(category, res.getString("Common.Cancel")));
        Ui.settle();

        go();
        act(BasicAction.CREATE_POLICY_ACTION);
        JDialog policy = Ui.dialog(BasicAction.CREATE_POLICY_ACTION);
        assertEquals(res.getString("message.error.policyexist"), refused(policy, "NU"));
        Ui.run(() -> Ui.click(policy, res.getString("Common.Cancel")));
        Ui.settle();

        assertEquals(List.of(List.of("L 1"), List.of("C")), List.of(levels("NU"), categories("NU")));
    }
}
