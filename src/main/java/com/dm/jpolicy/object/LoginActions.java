/*
 * Supplies the tree actions for one login node: create, edit and drop, each reachable from a menu
 * action or a shortcut key on the main tree. getActions builds the action list and offers create
 * and drop only when the current database passes DBUtil.isRoleSyslabeladmin. It also installs one
 * key listener per factory that maps Delete, Ctrl+N, Ctrl+E and F5. The three nested actions
 * forward to createLogin, editLogin and dropLogin on the shared LoginActions, so the menu and
 * keyboard paths run the same code against the main frame's current tree selection and current
 * database.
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

public class LoginActions extends ActionFactory {
	
	private ResourceBundle res = Constant.res; 
	private boolean labelFlag = false;

	public LoginActions(SimpleNode node) {
		this.node = node;
	}

	private boolean isLoginSystem() {
		return DBUtil.isRoleSyslabeladmin(BasicAction.mainFrame.getCurrentJmDb());
	}
	
	public List getActions(SimpleNode node) {
		List list = new LinkedList();

		if (isLoginSystem()) {
			list.add(new CreateLoginAction(this));
			list.add(new DropLoginAction(this));
		}
		list.add(new EditLoginAction(this));
		
		// Removes the listener this factory installed on an earlier call before adding a new one,
		// so repeated calls leave only one listener from this factory on the tree.
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Constant.ACTION_IS_RUNNING is a global flag; a key press while an action runs is
				// ignored, and the finally block clears the flag even if the action throws.
				if (Constant.ACTION_IS_RUNNING) 
					return;
				
				Constant.ACTION_IS_RUNNING = true;
				try {
					if (e.getKeyCode() == KeyEvent.VK_DELETE) {
						dropLogin();
						e.consume();
					}
					else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
						createLogin();
						e.consume();
					}
					else if (e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
						editLogin();
						e.consume();
					}
					else if(e.getKeyCode() == KeyEvent.VK_F5) {
						BasicAction.mainFrame.getMainTree().refresh();
						e.consume();
					}
				} finally {
					Constant.ACTION_IS_RUNNING = false;
				}
			}
		};
		BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
		
		return (list);
	}

	public static class CreateLoginAction extends BasicAction {
		private final LoginActions loginActions;

		public CreateLoginAction(LoginActions loginActions) {
			this.loginActions = loginActions;
			putValue(Action.NAME, BasicAction.CREATE_LOGIN_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			loginActions.createLogin();
		}
	}

	public void createLogin() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
				.getCurrentObject();
		// When a login is selected, only the factory belonging to that same login proceeds and
		// every other listening factory returns here. Non-login selections, such as the Logins
		// list, pass through.
		if (curNode instanceof Login) { 
			if (!curNode.equals(node)) 
				return;
		}
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		CreateOrEditLoginDialog cud = new CreateOrEditLoginDialog(BasicAction.mainFrame,
				BasicAction.CREATE_LOGIN_ACTION, true, BasicAction.mainFrame.getCurrentJmDb(), 0,
										null, labelFlag);
		// The dialog is given this node's parent rather than the node itself.
		cud.panel.setDataSource(node.getParent(), BasicAction.mainFrame);
		WindowCenter.centerWindow(cud);
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
		cud.show();
		// Only a successful create changes the tree; a cancelled dialog leaves it as it is.
		if (cud.panel.isLoginCreated()) {
			Login newLogin = null;
			try {
				// Parent for the new login: with a login selected, that tree node's parent;
				// otherwise the selected object itself.
				if (curNode.getNodeType() == TreeNodeType.LOGIN) {
					newLogin = DBUtil.makeLogin(BasicAction.mainFrame.getCurrentJmDb(),
						cud.panel.getLoginName(), (SimpleNode) (BasicAction.mainFrame.getMainTree().getParentNode()
                            .getUserObject()));
				}
				else {
					newLogin = DBUtil.makeLogin(BasicAction.mainFrame.getCurrentJmDb(),
							cud.panel.getLoginName(), (SimpleNode) BasicAction.mainFrame.getMainTree()
	                                .getCurrentObject());					
				}
			} catch (SQLException ex) {
				ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass()
						.getName());
				return;
			}
			DefaultMutableTreeNode newLoginNode = new DefaultMutableTreeNode(
					newLogin);
			// The new node is inserted as a sibling of the selected login, or added as a child of
			// the selected container.
			if (curNode.getNodeType() == TreeNodeType.LOGIN) {
				BasicAction.mainFrame.getMainTree().insertIntoParent(newLoginNode, BasicAction.mainFrame.getMainTree().getParentNode());
			} else {
				BasicAction.mainFrame.getMainTree().addChildNode(newLoginNode);
			}
		}
		cud = null;
	}

	public static class EditLoginAction extends BasicAction {
		private final LoginActions loginActions;

		public EditLoginAction(LoginActions loginActions) {
			this.loginActions = loginActions;
			putValue(Action.NAME, BasicAction.EDIT_LOGIN_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
					KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			loginActions.editLogin();
		}
	}

	public void editLogin() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
				.getCurrentObject();
		if (curNode instanceof Login) { 
			if (!curNode.equals(node)) 
				return;
		}
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		// Edit mode casts this node to Login, so the factory's node must be a Login.
		CreateOrEditLoginDialog cpd = new CreateOrEditLoginDialog(BasicAction.mainFrame,
				BasicAction.EDIT_LOGIN_ACTION, true, BasicAction.mainFrame.getCurrentJmDb(), 1, 
											 (Login) node, labelFlag);
		cpd.panel.setDataSource(node, BasicAction.mainFrame);

		WindowCenter.centerWindow(cpd);
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
		cpd.show();
	}

	public static class DropLoginAction extends BasicAction {
		private final LoginActions loginActions;

		public DropLoginAction(LoginActions loginActions) {
			this.loginActions = loginActions;
			putValue(Action.NAME, BasicAction.DROP_LOGIN_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		}

		public void actionPerformed(ActionEvent e) {
			loginActions.dropLogin();
		}
	}

	public void dropLogin() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
				.getCurrentObject();
		if (curNode instanceof Login) { 
			if (!curNode.equals(node)) 
				return;
		}
		JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
		
		// The drop proceeds only if the user picks OK in a confirmation that shows the login name
		// in quotes.
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, BasicAction.DROP_LOGIN_ACTION,
				res.getString("message.action.dropLogin") + " \"" //$NON-NLS-1$
						+ ((Login) node).getLoginName() + "\"?");
		WindowCenter.centerWindow(dlg);
		dlg.show();
		if (dlg.getSelectType() == OptionDialog.OK_SELECT) {
			try {
				// The drop statement runs in the SYSTEM database, so the session is switched there
				// first. Any exception is reported, and the tree is then left unchanged.
				jmDb.execute("SET CURRENT DATABASE SYSTEM"); //$NON-NLS-1$
				String sql = ((Login) node).getDropLoginSql(((Login) node).getLoginName());
				jmDb.executeUpdate(sql);
			} catch (Exception ex) {
				ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass()
						.getName());
				return;
			}
			// The node is marked deleted before it is taken out of the tree.
			node.deleteFlag = true;
			// From the Logins pane the current node is the Logins list: this login's index in it.
			int nodeIndex = curNode.getNodeType() == TreeNodeType.LOGINS ? curNode.GetIndex(node) : curNode.getParent().GetIndex(curNode);
			// With a login selected, that node is removed from its parent at its own index;
			// otherwise the child at nodeIndex is removed from the selected container. A negative
			// index removes nothing.
			if (curNode.getNodeType() == TreeNodeType.LOGIN) {
				if (nodeIndex >= 0)
					BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
			} else {
				if (nodeIndex >= 0)
					BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
			}
		}
	}
}
