/*
 * Supplies the popup-menu actions and tree key bindings for a Logins node, all routed to
 * createLogin, editLogin and dropLogin. getActions picks the menu items from the connected login's
 * role and the POPMENU constants, and it swaps the factory's key listener on the main tree.
 * createLogin opens a modal dialog and, if the dialog reports a new login, builds a Login with
 * DBUtil and adds it to the tree. dropLogin runs each selected login's drop statement, removes
 * each dropped node and counts the failures. The nested action classes forward to these methods,
 * except EditLoginAction, which calls the selected Login's own LoginActions.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.dialog.CreateOrEditLoginDialog;
import com.dm.jpolicy.dialog.OptionDialog;
import com.dm.jpolicy.util.DBUtil;
import com.dm.jpolicy.util.ExceptionTracer;
import com.dm.jpolicy.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The actions for the node Logins
 */
public class LoginsActions extends ActionFactory {
    /**
     * Shared bundle that supplies the dialog titles and message texts.
     */
    private ResourceBundle res = Constant.res;

    /**
     * Passed unchanged to both dialogs; nothing in this class sets it to true.
     */
    private boolean labelFlag = false;

    /**
     * The Logins node stored here is the field that every method below reads.
     */
    public LoginsActions(Logins logins) {
        node = logins;
    }

    /**
     * True only for the exact role text "SYS_POLICY_ADMIN"; because the constant is on the left, a
     * null role gives false rather than an exception.
     */
    final boolean isLoginSystem() {
	if ("SYS_POLICY_ADMIN".equals(node.getJmDatabase().getLoginRole()))
	    return true;
	else
	    return false;
    }

    /**
     * The parameter is never read, since the role check goes through the field node. Example: an
     * admin with POPMENU_SHOW 1 and POPMENU_SELECT 1 gets Create and Drop but no Edit; a non-admin
     * gets an empty list.
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();

        if (isLoginSystem()) {
            list.add(new CreateLoginAction(this));
            if (Constant.POPMENU_SHOW == 1) {
         	   if (Constant.POPMENU_SELECT == 0)
         		   list.add(new EditLoginAction(this));
                list.add(new DropLoginAction(this));
            }
        }

        // Drops the listener from an earlier call before a new one is made, so repeated calls do
        // not stack handlers. AWT ignores a null listener on the first call.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // ACTION_IS_RUNNING is a shared guard, so a key press that arrives while another
                // action runs is ignored. The early returns below clear it before leaving.
                if (Constant.ACTION_IS_RUNNING)
                    return;
                Constant.ACTION_IS_RUNNING = true;
                try {
                    if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                        // Delete follows the same rule as the popup menu: admin role and POPMENU_SHOW == 1.
                        if (!isLoginSystem() || Constant.POPMENU_SHOW != 1) {
                            Constant.ACTION_IS_RUNNING = false;
                            return;
                        }
                        dropLogin();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        // Ctrl+N, like the popup's Create item, needs the admin role alone.
                        if (!isLoginSystem()) {
                            Constant.ACTION_IS_RUNNING = false;
                            return;
                        }
                        createLogin();
                        e.consume();
                    }

                    else if (e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        // Ctrl+E has no role check here; editLogin makes its own selection checks.
                        editLogin();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_F5) {
                        BasicAction.mainFrame.getMainTree().refresh();
                        e.consume();
                    }
                } finally {
                    // Runs on every path, including a thrown exception, so the guard cannot stay
                    // set.
                    Constant.ACTION_IS_RUNNING = false;
                }
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);

        return list;
    }

    /**
     * Popup item for creating a login; its Ctrl+N accelerator matches the key listener's binding.
     */
    public static class CreateLoginAction extends BasicAction {
        private final LoginsActions loginsActions;

        public CreateLoginAction(LoginsActions loginsActions) {
            this.loginsActions = loginsActions;
            putValue(NAME, CREATE_LOGIN_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }
        public void actionPerformed(ActionEvent e) {
            loginsActions.createLogin();
        }
    }

    /**
     * The wait cursor covers only the dialog's construction and is restored before the modal show,
     * which blocks until the dialog closes. Mode 0 with a null login opens the dialog for
     * creation.
     */
    public void createLogin() {
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        CreateOrEditLoginDialog cld = new CreateOrEditLoginDialog(BasicAction.mainFrame, res
                .getString("message.action.createLogin"), true, BasicAction.mainFrame.getCurrentJmDb(), 0, null,
                labelFlag);
        cld.panel.setDataSource(node, BasicAction.mainFrame);
        WindowCenter.centerWindow(cld);
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        cld.show();
        if (cld.panel.isLoginCreated()) {
            Login newLogin = null;
            try {
        		// The same node-type test decides where the login is built here and where its tree
        		// node goes below: under the current node's parent for a LOGIN node, or under the
        		// current object otherwise.
        		if (node.getNodeType() == TreeNodeType.LOGIN)
        			// Node type 122: the new login goes under the parent of the current tree node
        			newLogin = DBUtil.makeLogin(BasicAction.mainFrame.getCurrentJmDb(), cld.panel.getLoginName(), (SimpleNode)BasicAction.mainFrame.getMainTree().getParentNode().getUserObject());
        		else
        			newLogin = DBUtil.makeLogin(BasicAction.mainFrame.getCurrentJmDb(), cld.panel.getLoginName(), (SimpleNode) BasicAction.mainFrame.getMainTree()
        						.getCurrentObject());
            } catch (SQLException ex) {
                // The error is shown and no tree node is added.
                ExceptionTracer.traceException(BasicAction.mainFrame, ex,this.getClass().getName());
                return;
            }
            DefaultMutableTreeNode newLoginNode = new DefaultMutableTreeNode(newLogin);
            if (node.getNodeType() == TreeNodeType.LOGIN) {
            	BasicAction.mainFrame.getMainTree().insertIntoParent(newLoginNode, BasicAction.mainFrame.getMainTree().getParentNode());
            } else {
            	BasicAction.mainFrame.getMainTree().addChildNode(newLoginNode);
            }
        }
        cld = null;
    }

    public static class EditLoginAction extends BasicAction {
        private final LoginsActions loginsActions;

        public EditLoginAction(LoginsActions loginsActions) {
            this.loginsActions = loginsActions;
            putValue(NAME, EDIT_LOGIN_ACTION);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
        }
        
        /**
         * Acts only when exactly one sub-node is selected, and calls that Login's own factory,
         * cast to LoginActions, rather than this class's editLogin.
         */
        public void actionPerformed(ActionEvent e) {
        	if (loginsActions.node.selectSubNode.size() != 1) {
            return;
        }

        ((LoginActions) ((Login) loginsActions.node.selectSubNode.get(0)).actionFactory).editLogin();
    }
    }
    /**
     * Opens the dialog in edit mode (1) for the one login picked in the Logins pane, as
     * EditLoginAction does; returns without opening anything when not exactly one is picked, or
     * when the tree's current object is a Login.
     */
    public void editLogin() {
        if (node.selectSubNode.size() != 1) {
            return;
        }
        Login login = (Login) node.selectSubNode.get(0);
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        // A null current object is not a Login, so it passes this check.
        if (curNode instanceof Login) {
            if (!curNode.equals(node)) {
                return;
            }
        }
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        CreateOrEditLoginDialog cpd = new CreateOrEditLoginDialog(BasicAction.mainFrame, res
                .getString("message.action.manageLogin"), true, BasicAction.mainFrame.getCurrentJmDb(), 1,
                login, labelFlag);
        // The selected login is the data source, whereas createLogin passes the Logins node
        // itself.
        cpd.panel.setDataSource(login, BasicAction.mainFrame);
        WindowCenter.centerWindow(cpd);
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        // Nothing in the tree is refreshed after the modal dialog returns.
        cpd.show();
    }

    public static class DropLoginAction extends BasicAction {
        private final LoginsActions loginsActions;

        public DropLoginAction(LoginsActions loginsActions) {
            this.loginsActions = loginsActions;
            putValue(NAME, DROP_LOGIN_ACTION);
            // The accelerator comes from the key name string, which matches the Delete binding in
            // the listener.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            loginsActions.dropLogin();
        }
    }

    /**
     * An empty selection returns before the confirmation dialog is shown.
     */
    public void dropLogin() {
        if (node.selectSubNode.size() == 0) {
            return;
        }

        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
        int i, dropFailed = 0;
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, res.getString("message.action.dropLogin"), res
                .getString("message.action.dropSelectLogins"));
        WindowCenter.centerWindow(dlg);
        dlg.show();

        // Any choice other than OK, such as closing the dialog, stops before any SQL runs.
        if (dlg.getSelectType() != OptionDialog.OK_SELECT) {//cancel
            return;
        }

        int nodeIndex = 0;
        SimpleNode pNode = null;
        // Each login is dropped in its own statement, so one failure does not stop the others.
        for (i = 0; i < node.selectSubNode.size(); i++) {
            Login l = (Login) node.selectSubNode.get(i);
            String sql = l.getDropLoginSql(l.getLoginName());
            try {
                jmDb.executeUpdate(sql);

                //移去节点
                
                pNode = l.getParent();
                // The index is looked up in the login's parent and then removed from the tree's
                // current node; an index below 0 skips the removal.
                nodeIndex = pNode.GetIndex(l);
                if (nodeIndex >= 0)
                	BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
            } catch (SQLException ex) {
                // Failed logins are skipped, so deleteFlag stays false for them.
                dropFailed++;

                continue;
            }
            // Reached only after the drop statement succeeded.
            l.deleteFlag = true;
        }

        // Example: if 2 of 5 drops fail, args[0] becomes "2" and fills the {0} slot of the error
        // message.
        if (dropFailed != 0) {
            Object[] args = { new String()
            };
            args[0] = String.valueOf(dropFailed);
            MessageFormat form = new MessageFormat(res.getString("error.action.dropLogin"));
            JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args), "JPolicy", JOptionPane.ERROR_MESSAGE);
        }
    }
}
