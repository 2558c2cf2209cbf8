/*
 * Actions for a single locked-login node. getActions returns the enable-user action and replaces
 * this factory's key listener on the main tree: E unlocks and F5 refreshes. The old listener is
 * removed first so only one from this instance stays attached. enableUser asks for confirmation,
 * runs UNLOCK_LOGIN on the current connection, reports the result in a dialog and, on success,
 * refreshes the parent of the current tree node.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.dialog.OptionDialog;
import com.dm.jpolicy.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * 用户(Login)动作
 * 
 */

public class DisabledUserActions extends ActionFactory {

	private ResourceBundle res = Constant.res;

	public DisabledUserActions(DisabledUser disabledUser) {
		node = disabledUser;
	}

	public List getActions(SimpleNode node) {
		List list = new LinkedList();
		list.add(new EnableUserAction(this));
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// ACTION_IS_RUNNING is a shared guard: a key press while another action runs is
				// dropped. Every path that sets it must clear it again, or all later key actions
				// stay blocked.
				if (Constant.ACTION_IS_RUNNING){
					return;
				}else {
					Constant.ACTION_IS_RUNNING = true;
				}			   	
				
				try {
					// Modifiers are not checked, so a plain E and Ctrl+E both trigger the unlock
					// here.
					if (e.getKeyCode() == KeyEvent.VK_E) {
						enableUser();
						e.consume();
					}else if (e.getKeyCode() == KeyEvent.VK_F5) {
						BasicAction.mainFrame.getMainTree().refresh();
						e.consume();
					}
				} finally {
					Constant.ACTION_IS_RUNNING = false;
				}
			}
		};
		BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
		return list;
	}

	/**
	 * Proceeds only when the selected tree object is this node or is not a DisabledUser at all; if
	 * a different locked login is selected, the call is ignored. The name always comes from this
	 * factory's node, not from the selection.
	 */
	public void enableUser() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		if (curNode instanceof DisabledUser && !curNode.equals(node)) return;
		String disabledUserName = ((DisabledUser) node).toString();

		JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame,
				 res.getString("message.unlockLogin.text"),
				 res.getString("message.login.unlock") + disabledUserName
				+ "?");
		WindowCenter.centerWindow(dlg);
		dlg.show();

		// Any choice other than OK leaves the login unchanged.
		if (dlg.getSelectType() == OptionDialog.OK_SELECT) {
			try {
				// 单引号转义后作为字符串字面量
				String unlock_Plogin = "SELECT UNLOCK_LOGIN('"
					       + String.valueOf(disabledUserName).replace("'", "''")
					       + "')";
			 // The result set is not read, so success means only that the call did not throw.
			 jmDb.executeQuery(unlock_Plogin); 
				
				Object[] args = { disabledUserName };
				MessageFormat form = new MessageFormat(res.getString("message.login.hasUnlock"));
				JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args), "JPolicy",
						        JOptionPane.INFORMATION_MESSAGE);
				BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
			} catch (Exception ex) {
				Object[] args = { disabledUserName };
				MessageFormat form = new MessageFormat(res.getString("error.login.unlock"));
				JOptionPane.showMessageDialog(BasicAction.mainFrame, form.format(args), "JPolicy",
								JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Menu action with a Ctrl+E accelerator that delegates to the owning factory's enableUser.
	 */
	static class EnableUserAction extends BasicAction {
		
		private JmDatabase jmDb 	= null;
		private final DisabledUserActions actions;

		public EnableUserAction(DisabledUserActions actions) {
			this.actions = actions;
			jmDb = null;
			putValue(Action.NAME, ENABLE_USER_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			actions.enableUser();
		}
	}

}
