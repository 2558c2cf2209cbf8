/*
 * Drives one shared main window through its menus, keys, tree and right pane, and checks what each
 * job shows. The window is opened once before all tests and disconnected after them. The static
 * frame and the menuItem, help, open, fields and barsShown helpers reach it through Ui.edt and
 * Ui.run. Because the tests share the window, tidy restores the bars and closes dialogs after each
 * test, and the F5 test removes what it adds in finally blocks. Exit is checked in child JVMs
 * running Exiting, because ending the program ends its JVM.
 */
package com.dm.jpolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dm.JmDatabase;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.cfg.Configuration;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.swing.SwingFactory;
import com.dm.ui.DmAboutDialog;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the main window, started as a user does: exit, the View switches, help, about, F5,
 * and the property panes of a group, a site, the databases and a database.
 */
class WindowJobsTest {
    private static final ResourceBundle res = Constant.res;
    /**
     * The resource-bundle label used as the databases step in the tree paths of two tests.
     */
    private static final String DATABASES = res.getString("message.database.text");
    /**
     * Set once in open and shared by all tests; barsShown reads its status bar.
     */
    private static MainFrame frame;

    @BeforeAll
    static void open() throws Exception {
        frame = Ui.open();
    }

    @AfterAll
    static void disconnect() throws Exception {
        Ui.disconnect();
    }

    /** Closes help, about and other dialogs, and shows the tool bar and the status bar again. */
    @AfterEach
    void tidy() throws Exception {
        Ui.closeDialogs();
        // A test such as viewHidesAndShowsTheToolBarAndTheStatusBar may leave a bar unselected,
        // even when it fails midway. Clicking an unselected item toggles it back, so the next test
        // starts with both bars on.
        for (String command : List.of("ShowToolBar", "ShowStatusBar")) {
            AbstractButton item = menuItem(command);
            if (!item.isSelected())
                Ui.run(item::doClick);
        }
    }

    /** The item of the menu bar's menus that runs this command. */
    static AbstractButton menuItem(String command) throws Exception {
        // Menus are searched in menu-bar order, and the first button whose action command equals
        // command wins. An unknown command fails the test with an AssertionError instead of
        // returning null.
        return Ui.edt(() -> {
            JMenuBar bar = MainFrame.getInstance().getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++)
                for (AbstractButton b : Ui.all(bar.getMenu(i).getPopupMenu(), AbstractButton.class))
                    if (command.equals(b.getActionCommand()))
                        return b;
            throw new AssertionError("no menu item " + command);
        });
    }

    /** The topic the help window shows, which is then closed; null when it does not show. */
    private static String help() throws Exception {
        return Ui.edt(() -> {
            // The help window DmHelp.showID opens is a dialog titled "Help". It is hidden here, so
            // a later call finds it only if a new topic shows it again, and otherwise returns
            // null.
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && "Help".equals(((Dialog) w).getTitle()) && w.isShowing()) {
                    w.setVisible(false);
                    String text = Ui.all(w, JLabel.class).get(0).getText();
                    // The label reads the help set, ": " and then the ID, so the text after the
                    // last space is the ID. For example, "set: main" has its last space at 4, and
                    // substring(5) gives "main".
                    return text.substring(text.lastIndexOf(' ') + 1);
                }
            return null;
        });
    }

    /** Opens the tree down to the node, expands it and clicks it. */
    private static void open(String... labels) throws Exception {
        TreePath p = Ui.path(labels);
        Ui.run(() -> {
            Ui.tree().expandPath(p);
            Ui.tree().setSelectionPath(p);
        });
        Ui.settle();
    }

    /** The texts of the fields in the right pane. */
    private static List<String> fields() throws Exception {
        // Texts are trimmed, so padding in a field does not spoil the comparisons with exact
        // strings such as "SYSTEM".
        return Ui.edt(() -> Ui.all(Ui.pane(), JTextField.class).stream()
            .map(f -> f.getText().trim()).toList());
    }

    private static List<Boolean> barsShown() throws Exception {
        // The order is tool bar, then status bar. isShowing is true only when the bar and all its
        // ancestors are visible.
        return Ui.edt(() -> List.of(SwingFactory.getToolBar(null).isShowing(), frame.getStatusBar().isShowing()));
    }

    @Test
    void viewHidesAndShowsTheToolBarAndTheStatusBar() throws Exception {
        AbstractButton toolBar = menuItem("ShowToolBar");
        AbstractButton statusBar = menuItem("ShowStatusBar");
        // Each click toggles one bar. Tool bar off gives [false, true], status bar off gives
        // [false, false], and two more clicks give [true, true] again.
        Ui.run(toolBar::doClick);
        assertEquals(List.of(false, true), barsShown());
        Ui.run(statusBar::doClick);
        assertEquals(List.of(false, false), barsShown());
        Ui.run(toolBar::doClick);
        Ui.run(statusBar::doClick);
        assertEquals(List.of(true, true), barsShown());
    }

    @Test
    void helpMenuShowsTheMainTopic() throws Exception {
        Ui.run(menuItem("Help")::doClick);
        assertEquals(HelpConstant.MAIN_HELP, help());
    }

    @Test
    void f1OnATreeNodeShowsTheTopicOfItsKindAndInThePaneTheMainTopic() throws Exception {
        // The same F1 key gives a topic by where it is pressed: the group topic on a group node,
        // the main topic in the pane table, and the connect-dialog topic on a site node.
        Ui.select(Ui.GROUP);
        Ui.key(Ui.tree(), KeyEvent.VK_F1, 0);
        assertEquals(HelpConstant.CONFIG_SERVERGROUP_DIALOG_HELP_ID, help());
        Ui.run(() -> Ui.paneTable().setRowSelectionInterval(0, 0));
        Ui.key(Ui.paneTable(), KeyEvent.VK_F1, 0);
        assertEquals(HelpConstant.MAIN_HELP, help());
        Ui.select(Ui.GROUP, Ui.SITE);
        Ui.key(Ui.tree(), KeyEvent.VK_F1, 0);
        assertEquals(HelpConstant.CONNECT_DIALOG_HELP, help());
    }

    @Test
    void helpButtonOfADialogShowsItsTopic() throws Exception {
        Ui.run(() -> Ui.tree().setSelectionRow(0));
        // The first action of the node at row 0 is checked to be add-group before it runs, so a
        // change in the action order fails here instead of opening another dialog.
        Action add = Ui.edt(() -> (Action) ((SimpleNode) Ui.tree().getCurrentObject()).getActions().get(0));
        assertEquals(BasicAction.ADD_GROUP_ACTION, add.getValue(Action.NAME));
        // Started with invokeLater and not waited for; the test then finds the dialog by its
        // title, checks its help button and closes it with Cancel.
        SwingUtilities.invokeLater(() -> add.actionPerformed(null));
        JDialog dialog = Ui.dialog(res.getString("message.action.createServerGroup"));
        Ui.run(() -> Ui.click(dialog, res.getString("Common.help")));
        assertEquals(HelpConstant.CONFIG_SERVERGROUP_DIALOG_HELP_ID, help());
        Ui.press(dialog, res.getString("Common.Cancel"));
    }

    @Test
    void aboutShowsTheProductsAboutBox() throws Exception {
        AbstractButton about = menuItem("About");
        SwingUtilities.invokeLater(about::doClick);
        boolean shown = false;
        // Polls up to 200 times, 50 ms apart, for about 10 seconds in all. The loop's update
        // sleeps after each check, and the loop stops as soon as the about box is showing.
        for (int i = 0; i < 200 && !shown; i++, Thread.sleep(50))
            shown = Ui.edt(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof DmAboutDialog && w.isShowing()));
        assertTrue(shown);
    }

    @Test
    void f5ReloadsTheSelectedNodeFromTheSettingsAndFromTheServer() throws Exception {
        // a site another copy of the program added to the settings
        open(Ui.GROUP);
        // Changes the saved settings behind the window. After F5, both the tree's children of the
        // group and pane column 1 must list SITE then Other.
        Configuration.addServer(Ui.GROUP, "Other", "localhost", "1");
        try {
            Ui.key(Ui.tree(), KeyEvent.VK_F5, 0);
            assertEquals(List.of(List.of(Ui.SITE, "Other"), List.of(Ui.SITE, "Other")),
                List.of(Ui.children(Ui.GROUP), Ui.paneColumn(1)));
        } finally {
            // Removed in finally, so the settings keep only SITE for later tests even if a check
            // fails. The second F5 then checks that the removal shows as well.
            Configuration.removeServer(Ui.GROUP, "Other");
        }
        Ui.key(Ui.tree(), KeyEvent.VK_F5, 0);
        assertEquals(List.of(List.of(Ui.SITE), List.of(Ui.SITE)), List.of(Ui.children(Ui.GROUP), Ui.paneColumn(1)));

        // a policy another security officer made and then dropped on the server
        Ui.openConnected();
        // The path from the group down to the policy folder of the SYSTEM database, whose label
        // comes from the resource bundle.
        String[] policies = {Ui.GROUP, Ui.SITE, DATABASES, "SYSTEM", res.getString("title.policy.text")};
        open(policies);
        // A second session as SYSSSO; its statements change the server without going through the
        // window.
        JmDatabase other = StandIn.connect("SYSSSO", "SYSSSO");
        try {
            other.executeUpdate("CREATE POLICY \"WINDOW\" AT \"SYSTEM\"");
            Ui.key(Ui.tree(), KeyEvent.VK_F5, 0);
            assertEquals(List.of(true, true),
                List.of(Ui.children(policies).contains("WINDOW"), Ui.paneColumn(2).contains("WINDOW")));
            other.executeUpdate("DROP POLICY \"SYSTEM\".\"WINDOW\"");
            Ui.key(Ui.tree(), KeyEvent.VK_F5, 0);
            assertEquals(List.of(false, false),
                List.of(Ui.children(policies).contains("WINDOW"), Ui.paneColumn(2).contains("WINDOW")));
        } finally {
            // Ends the second session even when a check above fails.
            other.disconnect();
        }
    }

    @Test
    void propertyPanesOfAGroupASiteTheDatabasesAndADatabase() throws Exception {
        Ui.select(Ui.GROUP);
        // In the right pane of a group, column 1 lists its sites.
        assertEquals(List.of(Ui.SITE), Ui.paneColumn(1));

        Ui.openConnected();
        Ui.select(Ui.GROUP, Ui.SITE);
        assertEquals(List.of("Database Product", "Database Version", "Database Url", "Jdbc Driver", "Driver Version",
            "User Name", "JPolicy Version", "JRE Version"), Ui.paneColumn(0));
        // The indexes follow the labels in column 0: 2 is the URL, 3 the driver and 5 the user
        // name. Product and version, at 0 and 1, are only checked to be non-empty.
        List<String> site = Ui.paneColumn(1);
        assertEquals(List.of("jdbc:dm://localhost:" + StandIn.port() + "/SYSTEM", "dm.jdbc.driver.DmDriver", "SYSSSO"),
            List.of(site.get(2), site.get(3), site.get(5)));
        assertFalse(site.get(0).isEmpty() || site.get(1).isEmpty(), site.toString());

        Ui.select(Ui.GROUP, Ui.SITE, DATABASES);
        assertEquals(List.of("8192B", "16" + res.getString("message.database.page")), fields());
        assertEquals(List.of("SYSTEM"), Ui.paneColumn(1));
        Ui.select(Ui.GROUP, Ui.SITE, DATABASES, "SYSTEM");
        assertEquals(List.of("SYSTEM"), fields());
    }

    @Test
    void exitFromTheMenuOrTheCloseButtonClosesTheConnection() throws Exception {
        // System.exit ends the JVM it runs in, and Exit has no other way out: each start exits a
        // program of its own, in a JVM of its own
        Map<String, Process> programs = new LinkedHashMap<>();
        Map<String, File> outputs = new LinkedHashMap<>();
        // Both child JVMs start before either is waited for, so they run side by side. Each one
        // writes its merged stdout and stderr to a temp file of its own.
        for (String start : List.of("menu", "close")) {
            File out = File.createTempFile("exit", ".txt");
            out.deleteOnExit();
            outputs.put(start, out);
            // Same java binary and class path as this JVM, running Exiting with the start name as
            // args[0].
            programs.put(start, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Exiting.class.getName(), start)
                .redirectErrorStream(true).redirectOutput(out).start());
        }
        try {
            for (String start : programs.keySet()) {
                // Each child gets up to 60 seconds. Then its exit status must be 0 and its output
                // must hold "closed true", with the output's lines put in the failure message.
                assertTrue(programs.get(start).waitFor(60, TimeUnit.SECONDS), start + " did not end");
                List<String> lines = Files.readAllLines(outputs.get(start).toPath());
                assertEquals(List.of(0, true), List.of(programs.get(start).exitValue(), lines.contains("closed true")),
                    start + ": " + lines);
            }
        } finally {
            // Ends any child still running after a failed or timed-out wait.
            programs.values().forEach(Process::destroyForcibly);
        }
    }

    /**
     * The program in a JVM of its own: connected as the security officer, then ended by the start
     * named in args[0]; on the way out it reports whether the session's connection was closed.
     */
    static class Exiting {
        public static void main(String[] args) throws Exception {
            MainFrame frame = Ui.openConnected();
            // The connection is taken before the exit starts, so the hook can still ask it whether
            // it is closed.
            Connection session = frame.getCurrentJmDb().getJdbcConnection();
            // The hook runs when the JVM shuts down and prints "closed true" or "closed false". If
            // asking throws, it prints the exception instead, which the parent test will not
            // match.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    System.out.println("closed " + session.isClosed());
                } catch (Exception e) {
                    System.out.println(e);
                }
            }));
            // "menu" clicks the Exit item; any other value sends WINDOW_CLOSING to the frame, as
            // the close button does.
            if (args[0].equals("menu"))
                Ui.run(menuItem("Exit")::doClick);
            else
                Ui.run(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        }
    }
}
