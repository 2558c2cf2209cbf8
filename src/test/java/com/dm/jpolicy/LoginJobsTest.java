package com.dm.jpolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.panel.ResourceRestrictOptionPanel;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * Create, edit and drop of labeler logins, started from the tree and the Logins pane as the
 * security officer does, checked in the tree, the pane, the catalog and by connecting as the login.
 */
class LoginJobsTest extends AsOfficer {
    private static final ResourceBundle res = Constant.res;
    private static final String LOGINS = res.getString("message.labeler.login");
    private static final String CREATE = res.getString("button.create.text");
    private static final String OK = res.getString("Common.OK");
    private static final String ADMIN = res.getString("message.login.sysrole.syslabeladmin");
    private static final String OPER = res.getString("message.login.sysrole.syslabeloper");
    /** SYSLOGINS.SYSRID of the two system roles. */
    private static final String ADMIN_ID = "201326596", OPER_ID = "201326597";

    /** Logins made on the server (password = name in lower case), then F5 on Logins. */
    private static void logins(String... names) throws Exception {
        for (String name : names)
            catalog.executeUpdate("CREATE LOGIN \"" + name + "\" IDENTIFIED BY \"" + name.toLowerCase()
                + "\" DEFAULT DATABASE SYSTEM ROLE SYS_POLICY_OPER");
        go();
        Ui.run(() -> Ui.tree().refresh());
        Ui.settle();
    }

    /** Opens the tree down to the node below Logins and clicks it. */
    private static void go(String... belowLogins) throws Exception {
        List<String> labels = new ArrayList<>(List.of(Ui.GROUP, Ui.SITE, LOGINS));
        labels.addAll(List.of(belowLogins));
        Ui.select(labels.toArray(new String[0]));
        Ui.settle();
    }

    /** The logins under the Logins node, opened. */
    private static List<String> treeLogins() throws Exception {
        return Ui.openedChildren(Ui.GROUP, Ui.SITE, LOGINS);
    }

    /** "login default-database" of the Logins pane's rows. */
    private static List<String> paneRows() throws Exception {
        return Ui.edt(() -> {
            List<String> rows = new ArrayList<>();
            for (int row = 0; row < Ui.paneTable().getRowCount(); row++)
                rows.add(Ui.paneTable().getValueAt(row, 1) + " " + Ui.paneTable().getValueAt(row, 2));
            return rows;
        });
    }

    /** Selects the pane's rows of these logins. */
    private static void pick(String... names) throws Exception {
        Ui.run(() -> {
            JTable t = Ui.paneTable();
            t.clearSelection();
            for (int row = 0; row < t.getRowCount(); row++)
                if (List.of(names).contains(t.getValueAt(row, 1)))
                    t.addRowSelectionInterval(row, row);
        });
    }

    /** Right click on the first selected row of the Logins pane; its popup menu shows. */
    private static void rightClick() throws Exception {
        JTable t = Ui.paneTable();
        Ui.rightClick(t, Ui.edt(() -> t.getCellRect(t.getSelectedRow(), 1, true)));
    }

    /**
     * Fills the login form: name, password and confirmation (null: left as they are), the role
     * radio button, then each limit given as "index=value" ("index=" unticks Unlimited and leaves
     * the field empty).
     */
    private static void fill(Container c, String name, String password, String confirm, String role,
            String... limits) throws Exception {
        Ui.run(() -> {
            JTextField nameField = Ui.all(c, JTextField.class).stream()
                .filter(f -> !(f instanceof JPasswordField) && !(f.getParent() instanceof ResourceRestrictOptionPanel))
                .findFirst().get();
            if (name != null)
                nameField.setText(name);
            List<JPasswordField> pwd = Ui.all(c, JPasswordField.class);
            if (password != null)
                pwd.get(0).setText(password);
            if (confirm != null)
                pwd.get(1).setText(confirm);
            if (role != null)
                Ui.click(c, role);
            List<ResourceRestrictOptionPanel> panels = Ui.all(c, ResourceRestrictOptionPanel.class);
            for (String limit : limits) {
                ResourceRestrictOptionPanel p = panels.get(Integer.parseInt(limit.split("=")[0]));
                String value = limit.substring(limit.indexOf('=') + 1);
                JCheckBox unlimited = Ui.all(p, JCheckBox.class).get(0);
                if (unlimited.isSelected())
                    unlimited.doClick();
                JTextField field = Ui.all(p, JTextField.class).get(0);
                field.setText(value);
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_0, '0'));
            }
        });
    }

    /** "role failed-attempts lock-time default-db-id" of the login, none if it is gone. */
    private static List<String> login(String name) throws Exception {
        return StandIn.values(catalog, "SELECT SYSRID || ' ' || FAILED_NUM || ' ' || LOCK_TIME || ' ' || DEFAULTDB"
            + " FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = ?", name);
    }

    private static boolean selected(Container c, String radio) throws Exception {
        return Ui.edt(() -> {
            for (AbstractButton b : Ui.all(c, AbstractButton.class))
                if (radio.equals(b.getText()))
                    return b.isSelected();
            throw new AssertionError("no " + radio);
        });
    }

    private static String limit(Container c, int index) throws Exception {
        return Ui.edt(() -> Ui.all(c, ResourceRestrictOptionPanel.class).get(index).getRestrictText());
    }

    @Test
    void createLogin() throws Exception {
        // Ctrl+N right after selecting Logins
        go();
        Ui.key(Ui.tree(), KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK);
        JDialog d = Ui.dialog(res.getString("message.action.createLogin"));
        fill(d, "LG_A", "pw_a", "pw_a", ADMIN, "2=5");
        Ui.press(d, CREATE);
        assertEquals(List.of(ADMIN_ID + " 5 1 1"), login("LG_A"));
        assertTrue(treeLogins().contains("LG_A"));
        assertTrue(paneRows().contains("LG_A SYSTEM"), paneRows().toString());
        assertTrue(StandIn.connects("LG_A", "pw_a"));
        // reopened, the login's pane shows what was saved
        go("LG_A");
        assertEquals(List.of(true, "5"), List.of(selected(Ui.pane(), ADMIN), limit(Ui.pane(), 2)));

        // from a Login node: the new one goes beside it
        Ui.act(BasicAction.CREATE_LOGIN_ACTION);
        d = Ui.dialog(BasicAction.CREATE_LOGIN_ACTION);
        fill(d, "LG_A2", "pw_a2", "pw_a2", null);
        Ui.press(d, CREATE);
        assertEquals(List.of(OPER_ID + " 3 1 1"), login("LG_A2"));
        assertTrue(treeLogins().contains("LG_A2"));
    }

    @Test
    void editLoginInTheDialogAndThePane() throws Exception {
        logins("LG_B");
        // the login picked in the Logins pane, then Ctrl+E on the Logins node
        pick("LG_B");
        rightClick();
        Ui.choose(null);
        Ui.select(Ui.GROUP, Ui.SITE);
        go();
        Ui.key(Ui.tree(), KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK);
        JDialog d = Ui.dialog(res.getString("message.action.manageLogin"));
        fill(d, "LG_B2", "pw_b2", "pw_b2", ADMIN, "6=7");
        Ui.press(d, OK);
        assertEquals(List.of(List.of(), List.of(ADMIN_ID + " 0 7 1")), List.of(login("LG_B"), login("LG_B2")));
        assertEquals(List.of(false, true), List.of(treeLogins().contains("LG_B"), treeLogins().contains("LG_B2")));
        assertEquals(List.of(false, true),
            List.of(StandIn.connects("LG_B", "lg_b"), StandIn.connects("LG_B2", "pw_b2")));

        // the login's own pane: Apply
        go("LG_B2");
        Ui.run(() -> Ui.click(Ui.pane(), OPER));
        Ui.press(Ui.pane(), res.getString("Common.apply"));
        assertEquals(List.of(OPER_ID + " 0 7 1"), login("LG_B2"));
        assertEquals(List.of(true, "7"), List.of(selected(Ui.pane(), OPER), limit(Ui.pane(), 6)));
    }

    @Test
    void dropLoginFromItsNodeAndFromItsRow() throws Exception {
        logins("LG_C1", "LG_C2", "LG_C3");
        // from the popup of its row in the Logins pane, Logins not opened in the tree
        TreePath logins = Ui.path(Ui.GROUP, Ui.SITE, LOGINS);
        Ui.run(() -> Ui.tree().collapsePath(logins));
        Ui.run(() -> Ui.tree().refresh());
        pick("LG_C2");
        rightClick();
        Ui.choose(BasicAction.DROP_LOGIN_ACTION);
        Ui.confirm(BasicAction.DROP_LOGIN_ACTION);
        go("LG_C1");
        Ui.act(BasicAction.DROP_LOGIN_ACTION);
        Ui.confirm(BasicAction.DROP_LOGIN_ACTION);
        assertEquals(List.of(List.of(), List.of(), List.of(OPER_ID + " 0 0 1")),
            List.of(login("LG_C1"), login("LG_C2"), login("LG_C3")));
        assertEquals(typeTwoLogins(), treeLogins().stream().sorted().toList());
        assertEquals(typeTwoLogins(), paneRows().stream().map(r -> r.split(" ")[0]).sorted().toList());
        assertFalse(StandIn.connects("LG_C1", "lg_c1"));
    }

    @Test
    void dropSeveralLoginsFromTheLoginsPane() throws Exception {
        logins("LG_D1", "LG_D2", "LG_D3", "LG_D4");
        go();
        pick("LG_D1", "LG_D3", "LG_D4");
        Ui.key(Ui.paneTable(), KeyEvent.VK_DELETE, 0);
        Ui.confirm(res.getString("message.action.dropLogin"));
        assertEquals(List.of(List.of(), List.of(OPER_ID + " 0 0 1"), List.of(), List.of()),
            List.of(login("LG_D1"), login("LG_D2"), login("LG_D3"), login("LG_D4")));
        assertEquals(typeTwoLogins(), treeLogins().stream().sorted().toList());
        assertEquals(typeTwoLogins(), paneRows().stream().map(r -> r.split(" ")[0]).sorted().toList());
    }

    @Test
    void refusedInputsCreateNothing() throws Exception {
        logins("LG_E");
        Ui.act(res.getString("message.action.createLogin"));
        JDialog d = Ui.dialog(res.getString("message.action.createLogin"));
        fill(d, "LG_F", "", "", null);
        // Enter in the empty password field submits, and the refusal shows once
        Ui.key(Ui.all(d, JPasswordField.class).get(0), KeyEvent.VK_ENTER, 0);
        assertEquals(res.getString("error.login.invalidPassword"), Ui.message("JPolicy"));
        Ui.settle();
        assertFalse(Ui.edt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing()
            && w instanceof Dialog && "JPolicy".equals(((Dialog) w).getTitle()))));
        fill(d, null, "pw_f", "pw_x", null);
        assertEquals(res.getString("error.pwd.identity"), refused(d));
        fill(d, "LG_E", null, "pw_f", null);
        assertEquals(res.getString("message.login.exist"), refused(d));
        fill(d, "LG_F", null, null, null, "0=");
        assertEquals(res.getString("error.resource.notcomplete"), refused(d));
        // a limit typed, then Unlimited ticked and unticked: the field is empty, and so is the limit
        fill(d, null, null, null, null, "0=5");
        Ui.run(() -> {
            JCheckBox unlimited = Ui.all(Ui.all(d, ResourceRestrictOptionPanel.class).get(0), JCheckBox.class).get(0);
            unlimited.doClick();
            unlimited.doClick();
        });
        assertEquals(res.getString("error.resource.notcomplete"), refused(d));
        Ui.press(d, res.getString("Common.Cancel"));
        assertFalse(Ui.edt(d::isShowing));
        assertEquals(List.of(), login("LG_F"));
        assertFalse(treeLogins().contains("LG_F"));

        // renamed in its pane to a name that exists
        go("LG_E");
        fill(Ui.pane(), "SYSSSO", null, null, null);
        Ui.press(Ui.pane(), res.getString("Common.apply"));
        assertEquals(res.getString("message.login.exist"), Ui.message("JPolicy"));
        Ui.press(Ui.pane(), res.getString("button.reset.text"));
        assertEquals(List.of(OPER_ID + " 0 0 1"), login("LG_E"));
    }

    private static String refused(Container c) throws Exception {
        Ui.press(c, CREATE);
        return Ui.message("JPolicy");
    }

    /** The catalog's labeler logins by name. */
    private static List<String> typeTwoLogins() throws Exception {
        return StandIn.values(catalog, "SELECT NAME FROM SYSTEM.SYSDBA.SYSLOGINS WHERE TYPE = 2 ORDER BY NAME");
    }
}
