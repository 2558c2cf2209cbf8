package com.dm.jpolicy;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import com.dm.jpolicy.action.handle.ActionHandle;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.swing.DmTextField;
import com.dm.jpolicy.tree.MainTree;

/**
 * The one main window of the test JVM (MainFrame is a singleton), opened as MainApplet opens it
 * over a configuration file holding one server group with one site on the stand-in server.
 */
final class Ui {
    static final String GROUP = "Group";
    static final String SITE = "Site";

    private static MainFrame frame;

    private Ui() {
    }

    static synchronized MainFrame open() throws Exception {
        if (frame == null) {
            File config = File.createTempFile("jpolicy", ".properties");
            config.deleteOnExit();
            try (FileWriter out = new FileWriter(config)) {
                out.write("group.0=" + GROUP + "\ngroup.0.server.0=" + SITE
                    + "\ngroup.0.server.0.host=localhost\ngroup.0.server.0.port=" + StandIn.port() + "\n");
            }
            System.setProperty("jpolicy.config", config.getPath());
            // another test class may have loaded Constant already
            Constant.CONFIG_FILE = config.getPath();
            MainApplet.main(new String[0]);
            frame = MainFrame.getInstance();
            edt(() -> null);
        }
        return frame;
    }

    /** The main window with the site connected as the security officer, unless it is connected already. */
    static MainFrame openConnected() throws Exception {
        open();
        TreePath site = path(GROUP, SITE);
        if (!edt(() -> tree().isExpanded(site)))
            assertNull(connect("SYSSSO", "SYSSSO"));
        return frame;
    }

    static MainTree tree() {
        return frame.getMainTree();
    }

    static <T> T edt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null)
            throw error.get();
        return result.get();
    }

    static void run(Runnable r) throws Exception {
        edt(() -> {
            r.run();
            return null;
        });
    }

    /**
     * The tree path of the nodes with these labels, below the root; each node on the way is
     * expanded, as a user opens the way to a node.
     */
    static TreePath path(String... labels) throws Exception {
        return edt(() -> {
            TreeNode node = (TreeNode) tree().getModel().getRoot();
            TreePath path = new TreePath(node);
            for (String label : labels) {
                tree().expandPath(path);
                TreeNode next = null;
                for (int i = 0; i < node.getChildCount(); i++)
                    if (node.getChildAt(i).toString().equals(label))
                        next = node.getChildAt(i);
                if (next == null)
                    throw new AssertionError("no tree node " + label + " under " + node);
                node = next;
                path = path.pathByAddingChild(node);
            }
            return path;
        });
    }

    static void select(String... labels) throws Exception {
        TreePath path = path(labels);
        run(() -> tree().setSelectionPath(path));
    }

    /** Labels of the children the tree holds under the node, which is left as it is. */
    static List<String> children(String... labels) throws Exception {
        return children(false, labels);
    }

    /** Labels of the children of the node, expanded first as a user opens it. */
    static List<String> openedChildren(String... labels) throws Exception {
        return children(true, labels);
    }

    private static List<String> children(boolean expand, String... labels) throws Exception {
        TreePath path = path(labels);
        return edt(() -> {
            if (expand)
                tree().expandPath(path);
            TreeNode node = (TreeNode) path.getLastPathComponent();
            List<String> children = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++)
                children.add(node.getChildAt(i).toString());
            return children;
        });
    }

    /** Labels of the rows the tree shows. */
    static List<String> rows() throws Exception {
        return edt(() -> {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < tree().getRowCount(); i++)
                rows.add(tree().getPathForRow(i).getLastPathComponent().toString());
            return rows;
        });
    }

    /** The texts of the status bar's labels. */
    static List<String> statusBar() throws Exception {
        return edt(() -> {
            List<String> texts = new ArrayList<>();
            for (JLabel label : all(frame.getStatusBar(), JLabel.class))
                texts.add(label.getText());
            return texts;
        });
    }

    /** The right pane, which shows the selected node's properties. */
    static Container pane() {
        return frame.getMainTabbedPane();
    }

    static JTable paneTable() {
        return all(pane(), JTable.class).get(0);
    }

    /** A column of the right pane's table, once what is queued has run. */
    static List<String> paneColumn(int column) throws Exception {
        settle();
        return edt(() -> {
            List<String> values = new ArrayList<>();
            for (int row = 0; row < paneTable().getRowCount(); row++)
                values.add(String.valueOf(paneTable().getValueAt(row, column)));
            return values;
        });
    }

    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }

    static void click(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class))
            if (text.equals(b.getText())) {
                b.doClick();
                return;
            }
        throw new AssertionError("no button " + text);
    }

    /** Clicks the button as the user does (queued, so a modal dialog it opens holds nobody up). */
    static void press(Container c, String button) throws Exception {
        SwingUtilities.invokeLater(() -> click(c, button));
        settle();
    }

    /** Answers the confirmation with this title with OK. */
    static void confirm(String title) throws Exception {
        press(dialog(title), Constant.res.getString("Common.OK"));
    }

    /** A key pressed on the component, as the keyboard sends it there. */
    static void key(Component c, int code, int modifiers) throws Exception {
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED)));
        settle();
    }

    /** A right click at the place; the component's popup menu shows. */
    static void rightClick(JComponent c, Rectangle at) throws Exception {
        run(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
            InputEvent.BUTTON3_DOWN_MASK, at.x + 2, at.y + 2, 1, true, MouseEvent.BUTTON3)));
    }

    /** The item of the popup menu that shows, null when it has none of this text. */
    static AbstractButton popupItem(String item) throws Exception {
        return edt(() -> {
            for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath())
                for (AbstractButton b : all((Container) m.getComponent(), AbstractButton.class))
                    if (item.equals(b.getText()))
                        return b;
            return null;
        });
    }

    /** Clicks the item of the popup menu that shows (null: closes it unused). */
    static void choose(String item) throws Exception {
        AbstractButton button = item == null ? null : popupItem(item);
        if (item != null && button == null)
            throw new AssertionError("no popup item " + item);
        SwingUtilities.invokeLater(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            if (button != null)
                button.doClick();
        });
        settle();
    }

    /** The current node's action of this name, as its popup menu offers it. */
    static Action action(String name) throws Exception {
        return edt(() -> {
            for (Object a : ((SimpleNode) tree().getCurrentObject()).getActions())
                if (name.equals(((Action) a).getValue(Action.NAME)))
                    return (Action) a;
            throw new AssertionError("no action " + name);
        });
    }

    /** Runs the current node's action of this name, as its popup menu item does. */
    static void act(String name) throws Exception {
        Action action = action(name);
        SwingUtilities.invokeLater(() -> action.actionPerformed(null));
    }

    /** Closes the popup menu and the dialogs that a test left showing. */
    static void closeDialogs() throws Exception {
        run(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    w.dispose();
        });
    }

    /** Waits up to 10 s for a showing modal dialog with this title. */
    static JDialog dialog(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
                    return (JDialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Answers the dialog with this title once it shows, on the EDT (queued, so an answer that opens
     * another dialog holds nobody up); the returned thread ends when the answer is queued.
     */
    static Thread answer(String title, Consumer<JDialog> answer) {
        Thread t = new Thread(() -> {
            try {
                JDialog d = dialog(title);
                SwingUtilities.invokeLater(() -> answer.accept(d));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        return t;
    }

    /** The text of a message box, closed with OK. */
    static String message(String title) throws Exception {
        JDialog d = dialog(title);
        return edt(() -> {
            String text = String.valueOf(all(d.getContentPane(), JOptionPane.class).get(0).getMessage());
            click(d, "OK");
            return text;
        });
    }

    /** Lets everything queued on the EDT run, also what a closed modal dialog held up. */
    static void settle() throws Exception {
        for (int i = 0; i < 5; i++)
            edt(() -> null);
    }

    /**
     * Connects the site as a user does: expands it and answers the login dialog. Returns the
     * message shown when the server refuses the login, else null.
     */
    static String connect(String login, String password) throws Exception {
        TreePath site = path(GROUP, SITE);
        Thread login1 = answerLogin(login, password);
        SwingUtilities.invokeLater(() -> tree().expandPath(site));
        login1.join(10000);
        for (int i = 0; i < 200 && !edt(() -> tree().isExpanded(site)); i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && "JPolicy".equals(((Dialog) w).getTitle())) {
                    String text = message("JPolicy");
                    settle();
                    return text;
                }
            Thread.sleep(50);
        }
        settle();
        return null;
    }

    /** Answers the login dialog once it shows: login, password, Connect. */
    static Thread answerLogin(String login, String password) {
        return answer(Constant.res.getString("message.action.connect"), d -> {
            all(d.getContentPane(), DmTextField.class).get(0).setText(login);
            all(d.getContentPane(), JPasswordField.class).get(0).setText(password);
            click(d, Constant.res.getString("button.connect.text"));
        });
    }

    /**
     * Selects the site and runs the Disconnect action of its actions, offered while it is connected: the
     * shared main window is left as the test classes expect it.
     */
    static void disconnect() throws Exception {
        TreePath site = path(GROUP, SITE);
        run(() -> {
            tree().setSelectionPath(site);
            for (Object a : ((SimpleNode) tree().getCurrentObject()).getActions())
                if (ActionHandle.DISCONNECT_ACTION.equals(((Action) a).getValue(Action.NAME)))
                    ((Action) a).actionPerformed(null);
        });
        settle();
    }
}
