/*
 * Drives create, rename and drop of security policies, levels and categories through the actions,
 * dialogs and panes of the main window. Each result is checked three ways: the tree's child
 * labels, the right pane's table or fields, and the SYSSSO catalog tables queried through catalog.
 * Setup data goes straight to the server with CREATE and ALTER POLICY, after which the Policies
 * node is reloaded so the tree shows it. Each test uses its own policy names because the server
 * and window are shared. Actions are started with Ui.act, and their dialogs are found by taking
 * the action's name as the title.
 */
package com.dm.jpolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dm.jpolicy.action.BasicAction;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * Create, rename and drop of security policies, levels and categories, started from the tree as a
 * security officer does, checked in the tree, the right pane and the catalog.
 */
class PolicyJobsTest extends AsOfficer {
    private static final ResourceBundle res = Constant.res;
    private static final String CREATE = res.getString("button.create.text");
    private static final String OK = res.getString("Common.OK");
    private static final String LEVELS = res.getString("title.level.text");
    private static final String CATEGORIES = res.getString("title.category.text");

    /** A policy made on the server, then F5 on Policies; alters like ADD LEVEL "L" AS 1. */
    private static void policy(String name, String... alters) throws Exception {
        // Quoted identifiers keep the name's case. The policy is made in the SYSTEM database,
        // which is the SYSTEM node in path.
        catalog.executeUpdate("CREATE POLICY \"" + name + "\" AT \"SYSTEM\"");
        for (String alter : alters)
            catalog.executeUpdate("ALTER POLICY \"SYSTEM\".\"" + name + "\" " + alter);
        // With no labels, go selects the Policies node itself, which the refresh then reloads.
        go();
        Ui.run(() -> Ui.tree().refresh());
        Ui.settle();
    }

    private static String[] path(String... belowPolicies) {
        // Every path starts Group, Site, database node, SYSTEM, Policies; path("BETA", LEVELS)
        // gives seven labels.
        List<String> labels = new ArrayList<>(List.of(Ui.GROUP, Ui.SITE, res.getString("message.database.text"),
            "SYSTEM", res.getString("title.policy.text")));
        labels.addAll(List.of(belowPolicies));
        return labels.toArray(new String[0]);
    }

    /** Opens the tree down to the node and clicks it. */
    private static void go(String... belowPolicies) throws Exception {
        String[] labels = path(belowPolicies);
        // Expands each ancestor of the target in turn, from the group down to its parent, so each
        // level's children are present before the next label is looked up.
        for (int i = 1; i < labels.length; i++) {
            TreePath p = Ui.path(Arrays.copyOf(labels, i));
            Ui.run(() -> Ui.tree().expandPath(p));
        }
        Ui.select(labels);
        // Settling lets the pane of the selected node finish building before a test reads or fills
        // it.
        Ui.settle();
    }

    private static List<String> children(String... belowPolicies) throws Exception {
        // Unlike openedChildren, this leaves the node as it is, so it reads what the tree already
        // holds after an action updated it.
        return Ui.children(path(belowPolicies));
    }

    private static List<JTextField> editable(Container c) {
        // Read-only fields are skipped, so value i of fill goes to the i-th editable field in
        // component order.
        return Ui.all(c, JTextField.class).stream().filter(JTextField::isEditable).toList();
    }

    /** Types the values into the editable fields and presses the button. */
    private static void fill(Container c, String button, String... values) throws Exception {
        Ui.run(() -> {
            // With fewer values than fields, the remaining fields keep their text.
            for (int i = 0; i < values.length; i++)
                editable(c).get(i).setText(values[i]);
        });
        Ui.press(c, button);
    }

    /** The message a refused input gets. */
    private static String refused(Container c, String... values) throws Exception {
        // The dialog stays open after a refusal, so the same dialog can be tried again; Ui.message
        // closes only the message box.
        fill(c, CREATE, values);
        return Ui.message("JPolicy");
    }

    private static List<String> policies(String name) throws Exception {
        // The name is bound as a parameter; an empty list means no such policy exists.
        return StandIn.values(catalog, "SELECT NAME FROM SYSSSO.SYSPOLICIES WHERE NAME = ?", name);
    }

    /** "name id" of the policy's levels. */
    private static List<String> levels(String policy) throws Exception {
        // Each row reads like "SECRET 5", sorted by name, only for the named policy's ID.
        return StandIn.values(catalog, "SELECT NAME || ' ' || ID FROM SYSSSO.SYSLEVELS WHERE PID ="
            + " (SELECT ID FROM SYSSSO.SYSPOLICIES WHERE NAME = ?) ORDER BY NAME", policy);
    }

    private static List<String> categories(String policy) throws Exception {
        return StandIn.values(catalog, "SELECT NAME FROM SYSSSO.SYSCATEGORIES WHERE PID ="
            + " (SELECT ID FROM SYSSSO.SYSPOLICIES WHERE NAME = ?) ORDER BY NAME", policy);
    }

    @Test
    void createPolicy() throws Exception {
        go();
        Ui.act(BasicAction.CREATE_POLICY_ACTION);
        fill(Ui.dialog(BasicAction.CREATE_POLICY_ACTION), CREATE, "ALPHA");
        // In the Policies pane the policy names are in column 2.
        assertEquals(List.of(true, true), List.of(children().contains("ALPHA"), Ui.paneColumn(2).contains("ALPHA")));
        assertEquals(List.of("ALPHA"), policies("ALPHA"));
    }

    @Test
    void renamePolicyThrice() throws Exception {
        // The level gives the policy something under Levels for the last check, after the third
        // rename.
        policy("BETA", "ADD LEVEL \"L\" AS 1");
        go("BETA");
        Ui.act(BasicAction.EDIT_POLICY_ACTION);
        fill(Ui.dialog(BasicAction.EDIT_POLICY_ACTION), OK, "GAMMA");
        assertEquals(List.of("GAMMA"), policies("GAMMA"));
        // the second rename in the policy's own pane starts from the new name
        fill(Ui.pane(), res.getString("Common.apply"), "DELTA");
        assertEquals(List.of(false, true), List.of(children().contains("GAMMA"), children().contains("DELTA")));
        assertEquals("DELTA", Ui.edt(() -> editable(Ui.pane()).get(0).getText()));
        assertEquals(List.of(List.of(), List.of("DELTA")), List.of(policies("GAMMA"), policies("DELTA")));
        // the third, left unsaved, is saved on clicking the policy's Levels: they load under the new name
        Ui.run(() -> editable(Ui.pane()).get(0).setText("OMEGA"));
        // The answer thread starts before go because the tip dialog is modal. It shows during the
        // selection that go runs on the EDT, and only this thread's OK lets that selection return.
        Thread save = Ui.answer(res.getString("Common.tip"), d -> Ui.click(d, OK));
        go("DELTA", LEVELS);
        // join ensures the OK is queued, and settle then lets it and the save it starts run.
        save.join();
        Ui.settle();
        assertEquals(List.of("OMEGA"), policies("OMEGA"));
        // The Levels node is found under the new label OMEGA, and opening it lists the level,
        // proving it loaded under the saved name.
        assertEquals(List.of("L"), Ui.openedChildren(path("OMEGA", LEVELS)));
    }

    @Test
    void dropPolicy() throws Exception {
        // The policy holds a level, so the drop is of a policy that is not empty.
        policy("EPSILON", "ADD LEVEL \"L\" AS 1");
        go("EPSILON");
        Ui.act(BasicAction.DROP_POLICY_ACTION);
        Ui.confirm(BasicAction.DROP_POLICY_ACTION);
        assertEquals(false, children().contains("EPSILON"));
        assertEquals(List.of(), policies("EPSILON"));
    }

    @Test
    void createLevel() throws Exception {
        // the same level name in another policy, with another ID
        policy("ZETA", "ADD LEVEL \"SECRET\" AS 1");
        policy("ETA");
        go("ETA", LEVELS);
        Ui.act(BasicAction.CREATE_LEVEL_ACTION);
        fill(Ui.dialog(BasicAction.CREATE_LEVEL_ACTION), CREATE, "SECRET", "5");
        assertEquals(List.of("SECRET"), children("ETA", LEVELS));
        // In the Levels pane, column 1 holds the names and column 2 the IDs.
        assertEquals(List.of(List.of("SECRET"), List.of("5")), List.of(Ui.paneColumn(1), Ui.paneColumn(2)));
        assertEquals(List.of("SECRET 5"), levels("ETA"));
    }

    @Test
    void renameLevelInItsPane() throws Exception {
        policy("THETA", "ADD LEVEL \"LOW\" AS 1");
        go("THETA", LEVELS, "LOW");
        fill(Ui.pane(), res.getString("Common.apply"), "HIGH");
        assertEquals(List.of("HIGH"), children("THETA", LEVELS));
        assertEquals("HIGH", Ui.edt(() -> editable(Ui.pane()).get(0).getText()));
        // The rename keeps the level's ID: "HIGH 1".
        assertEquals(List.of("HIGH 1"), levels("THETA"));
    }

    @Test
    void dropLevel() throws Exception {
        policy("IOTA", "ADD LEVEL \"A\" AS 1", "ADD LEVEL \"B\" AS 2");
        go("IOTA", LEVELS, "A");
        Ui.act(BasicAction.DROP_LEVEL_ACTION);
        Ui.confirm(BasicAction.DROP_LEVEL_ACTION);
        assertEquals(List.of("B"), children("IOTA", LEVELS));
        assertEquals(List.of("B"), Ui.paneColumn(1));
        // B keeps its ID 2 after A is dropped.
        assertEquals(List.of("B 2"), levels("IOTA"));
    }

    @Test
    void createCategory() throws Exception {
        policy("KAPPA");
        go("KAPPA", CATEGORIES);
        Ui.act(BasicAction.CREATE_CATEGORY_ACTION);
        fill(Ui.dialog(BasicAction.CREATE_CATEGORY_ACTION), CREATE, "SALES");
        assertEquals(List.of("SALES"), children("KAPPA", CATEGORIES));
        assertEquals(List.of("SALES"), Ui.paneColumn(1));
        assertEquals(List.of("SALES"), categories("KAPPA"));
    }

    @Test
    void renameCategory() throws Exception {
        policy("LAMBDA", "ADD CATEGORY \"HR\"");
        go("LAMBDA", CATEGORIES, "HR");
        Ui.act(BasicAction.EDIT_CATEGORY_ACTION);
        fill(Ui.dialog(BasicAction.EDIT_CATEGORY_ACTION), OK, "STAFF");
        assertEquals(List.of("STAFF"), children("LAMBDA", CATEGORIES));
        assertEquals("STAFF", Ui.edt(() -> editable(Ui.pane()).get(0).getText()));
        assertEquals(List.of("STAFF"), categories("LAMBDA"));
    }

    @Test
    void dropCategory() throws Exception {
        policy("MU", "ADD CATEGORY \"HR\"", "ADD CATEGORY \"IT\"");
        go("MU", CATEGORIES, "IT");
        Ui.act(BasicAction.DROP_CATEGORY_ACTION);
        Ui.confirm(BasicAction.DROP_CATEGORY_ACTION);
        assertEquals(List.of("HR"), children("MU", CATEGORIES));
        assertEquals(List.of("HR"), Ui.paneColumn(1));
        assertEquals(List.of("HR"), categories("MU"));
    }

    @Test
    void refusedInputsChangeNothing() throws Exception {
        policy("NU", "ADD LEVEL \"L\" AS 1", "ADD CATEGORY \"C\"");
        go("NU", LEVELS);
        Ui.act(BasicAction.CREATE_LEVEL_ACTION);
        JDialog level = Ui.dialog(BasicAction.CREATE_LEVEL_ACTION);
        // A 129-character name gets the invalid-name message. In the same dialog, the existing
        // name L with a new ID 2 then gets the level-exists message.
        assertEquals(res.getString("error.invalidObjectName.text"), refused(level, "N".repeat(129), "2"));
        assertEquals(res.getString("message.error.levelexist"), refused(level, "L", "2"));
        // Cancel closes the dialog that the refusals left open.
        Ui.press(level, res.getString("Common.Cancel"));

        go("NU", CATEGORIES);
        Ui.act(BasicAction.CREATE_CATEGORY_ACTION);
        JDialog category = Ui.dialog(BasicAction.CREATE_CATEGORY_ACTION);
        assertEquals(res.getString("message.error.categoryexist"), refused(category, "C"));
        Ui.press(category, res.getString("Common.Cancel"));

        go();
        Ui.act(BasicAction.CREATE_POLICY_ACTION);
        JDialog policy = Ui.dialog(BasicAction.CREATE_POLICY_ACTION);
        // A policy name already in use gets the policy-exists message.
        assertEquals(res.getString("message.error.policyexist"), refused(policy, "NU"));
        Ui.press(policy, res.getString("Common.Cancel"));

        // After all the refusals, NU still holds only its original level and category.
        assertEquals(List.of(List.of("L 1"), List.of("C")), List.of(levels("NU"), categories("NU")));
    }
}
