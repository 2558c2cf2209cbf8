/*
 * Builds the context-menu actions and tree keyboard handling for the labeler (user) folder node,
 * and creates new labelers. getActions picks the menu from three inputs: the selected tree node's
 * label, the current database's user type and two popup flags. On each call it also replaces its
 * tree key listener with a fresh one. The user and label actions hold this factory as owner and
 * pass work either to createUser here or to the UserActions factory of the selected User.
 * createUser shows a dialog, then on success builds the new User through DBUtil and adds it as a
 * child in the main tree.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.dialog.CreateOrEditUserDialog;
import com.dm.jpolicy.util.DBUtil;
import com.dm.jpolicy.util.ExceptionTracer;
import com.dm.jpolicy.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class UsersActions extends ActionFactory
{
    /**
     * Shared localized strings; both the menu text and the labeler folder label come from here.
     */
    ResourceBundle res = Constant.res;
    /**
     * Passed to the create dialog as its last argument; nothing in this class sets it to anything
     * but false.
     */
    private boolean labelUser = false;
    /**
     * Selected tree node as of the latest getActions call; the key listener reads this field when
     * a key is pressed.
     */
    SimpleNode curNode = null;

    /**
     * The factory's node is the Users folder it serves; the actions reach the selected sub-nodes
     * through it.
     */
    public UsersActions(Users users)
    {
        node = users;
    }

    public List getActions(SimpleNode node)
    {
        List list = new LinkedList();

        // Role string of the logged-in account; only "DB_POLICY_ADMIN" unlocks the labeler create,
        // manage and drop entries.
        String curUserRole = BasicAction.mainFrame.getCurrentJmDb().getUserType();

        BasicAction.mainFrame.getCurrentJmDb().getLoginRole();

        // The cast assumes the tree's current object is a SimpleNode; the folder is recognized
        // below by comparing its toString with the localized labeler text, not by its type.
        curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();

        // With both popup flags at these values the full menu is built; otherwise the list holds
        // at most the create entry, and only on the labeler folder for an admin.
        if (Constant.POPMENU_SHOW == 1 && Constant.POPMENU_SELECT == 0)
        {
            if (curNode.toString().equals(res.getString("message.labeler.text")))
            {
                // the labeler folder node is selected

                if (curUserRole.equals("DB_POLICY_ADMIN"))
                {
                    // Example: an admin on the labeler folder gets three entries (create, manage
                    // and drop), while a non-admin gets an empty list.
                    list.add(new CreateUserAction(this));
                    list.add(new ManageUserAction(this));
                    list.add(new DropUserAction(this));
                }
            }
            else
            {
                // a node below the labeler folder is selected

                list.add(new CreateUserLabelAction(this));
                // These label entries appear for any role, unlike the labeler entries above.
                list.add(new EditUserLabelAction(this));
                list.add(new DropUserLabelAction(this));
            }
        }
        else
        {
            if (curNode.toString().equals(res.getString("message.labeler.text")))
            {
                if (curUserRole.equals("DB_POLICY_ADMIN"))
                {
                    list.add(new CreateUserAction(this));
                }
            }
        }


        // Removes the listener this factory added on its previous call, so repeated menu builds
        // leave one listener from it on the tree rather than a growing stack.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);

        // The listener uses curUserRole as captured in this call and curNode through the field.
        keyListener = new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // Shared static flag that stops a second key action from starting while one is
                // running. Every path past this check clears it again, also one that throws.
                if (Constant.ACTION_IS_RUNNING)
                {
                    return;
                }
                else
                {
                    Constant.ACTION_IS_RUNNING = true;
                }

                try
                {
                // The equality test on getModifiersEx means Ctrl alone, so Ctrl+Shift+N does not
                // match. As in the menu, only DB_POLICY_ADMIN may create a labeler.
                if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                {
                    if (curNode.toString().equals(res.getString("message.labeler.text"))
                        && curUserRole.equals("DB_POLICY_ADMIN"))
                    {
                        createUser();
                        e.consume();
                    }
                }
                else if (e.getKeyCode() == KeyEvent.VK_F5)
                {
                    // F5 refreshes the whole main tree whatever node is selected and whatever the
                    // role.
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                }
                }
                finally
                {
                    Constant.ACTION_IS_RUNNING = false;
                }
            }
        };

        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);

        return list;
    }

    /**
     * Menu entry for creating a labeler; its Ctrl+N accelerator matches the shortcut the key
     * listener handles.
     */
    public static class CreateUserAction extends BasicAction
    {
        private final UsersActions owner;

        public CreateUserAction(UsersActions owner)
        {
            putValue(Action.NAME, CREATE_LABELER_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.createUser();
        }
    }

    /**
     * Drop entry; like the manage entry, it delegates to the selected User's own factory rather
     * than acting on the folder.
     */
    public static class DropUserAction extends BasicAction
    {
        private final UsersActions owner;

        public DropUserAction(UsersActions owner)
        {
            putValue(Action.NAME, DROP_LABELER_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            // As for editing, dropping needs exactly one selected user, a User whose actionFactory
            // is a UserActions.
            if (owner.node.selectSubNode.size() != 1)
                return;

            User user = (User)owner.node.selectSubNode.get(0);

            UserActions userActions = (UserActions)user.actionFactory;

            userActions.dropUser();
        }
    }

    /**
     * Carries the edit text; it does nothing unless exactly one sub-node is selected, then calls
     * that User's editUser.
     */
    public static class ManageUserAction extends BasicAction
    {
        private final UsersActions owner;

        public ManageUserAction(UsersActions owner)
        {
            putValue(Action.NAME, EDIT_LABELER_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            if (owner.node.selectSubNode.size() != 1)
                return;

            User user = (User)owner.node.selectSubNode.get(0);

            UserActions userActions = (UserActions)user.actionFactory;

            userActions.editUser();
        }
    }

    /**
     * Shares Ctrl+N with CreateUserAction, but the two never share a menu: one is built for the
     * labeler folder, the other for nodes below it.
     */
    public static class CreateUserLabelAction extends BasicAction
    {
        private final UsersActions owner;

        public CreateUserLabelAction(UsersActions owner)
        {
            putValue(Action.NAME, CREATE_USER_LABEL_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Needs at least one selected User with a UserActions factory.
            User user = (User)owner.node.selectSubNode.get(0);

            UserActions userActions = (UserActions)user.actionFactory;

            userActions.createUserLabel();
        }
    }

    /**
     * Takes its name straight from the resource bundle and, like the other label actions, works on
     * the first selected sub-node only.
     */
    public static class EditUserLabelAction extends BasicAction
    {
        private final UsersActions owner;

        public EditUserLabelAction(UsersActions owner)
        {
            putValue(Action.NAME, owner.res.getString("message.action.editUserLabel"));
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            User user = (User)owner.node.selectSubNode.get(0);

            UserActions userActions = (UserActions)user.actionFactory;

            userActions.editUserLabel();
        }
    }

    public static class DropUserLabelAction extends BasicAction
    {
        private final UsersActions owner;

        public DropUserLabelAction(UsersActions owner)
        {
            putValue(Action.NAME, DROP_USER_LABEL_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            User user = (User)owner.node.selectSubNode.get(0);

            UserActions userActions = (UserActions)user.actionFactory;

            userActions.dropUserLabel();
        }
    }

    /**
     * Creates a labeler: shows the create dialog centered on the main frame and, if the dialog
     * reports a created user, loads it from the database and appends it to the tree.
     */
    public void createUser()
    {
        // The wait cursor covers building the dialog and is reset before show(), so the dialog
        // opens with the normal cursor.
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);

        CreateOrEditUserDialog cud = new CreateOrEditUserDialog(BasicAction.mainFrame,
                             res.getString("message.user.create"), true,
                             node, BasicAction.mainFrame.getCurrentJmDb(), 0,
                             labelUser);

        WindowCenter.centerWindow(cud);

        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);

        cud.show();

        String catalogName = null;

        // node may be a User or the Users folder, and the catalog comes from whichever it is; it
        // is computed even when the dialog was cancelled.
        if (node.getNodeType() == TreeNodeType.USER)
        {
            catalogName = ((User) node).getCatalog();
        }
        else
        {
            catalogName = ((Users) node).getCatalog();
        }

        // The outcome is read once show() returns; a cancelled dialog leaves the tree untouched.
        if (cud.panel.isUserCreated())
        {
            // add the new user node to the tree
            User newUser = null;

            try
            {
                // The new User is built under the tree's current object, the node whose menu or
                // shortcut started this.
                newUser = DBUtil.makeUser( BasicAction.mainFrame.getCurrentJmDb(),
                                          catalogName,
                                          cud.panel.getUserName(),
                                          (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject());
            }
            catch (SQLException ex)
            {
                // On failure the error is reported and no node is added.
                ExceptionTracer.traceException(BasicAction.mainFrame, ex, this.getClass().getName());

                return;
            }

            // Wraps the User in a Swing tree node before handing it to the main tree.
            DefaultMutableTreeNode newUserNode = new DefaultMutableTreeNode(newUser);

            BasicAction.mainFrame.getMainTree().addChildNode(newUserNode);
        }

        cud = null;
    }
}
