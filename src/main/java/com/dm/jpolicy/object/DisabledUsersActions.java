/*
 * Actions for the locked-logins folder. getActions offers the enable-user menu entry only when
 * Constant.POPMENU_SHOW is 1, and replaces this factory's main-tree key listener with one that
 * handles only F5. enableUser confirms once, then runs UNLOCK_LOGIN for each node in the folder's
 * selectSubNode list, counting failures instead of stopping. Afterwards it refreshes the tree and,
 * if any unlock failed, reports how many.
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
 * 启用用户账户的动作
 * 
 * 
 */

public class DisabledUsersActions extends ActionFactory {

	private ResourceBundle res = Constant.res;

	public DisabledUsersActions(DisabledUsers disabledUsers) {
		node = disabledUsers;
	}

	public List getActions(SimpleNode node) {
		List list = new LinkedList();
		if (Constant.POPMENU_SHOW == 1){
		  list.add(new EnableUserAction(this));
		}

		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
			   	if (Constant.ACTION_IS_RUNNING){
					return;
				}else {
					Constant.ACTION_IS_RUNNING = true;
				}
				   
				try {
					if (e.getKeyCode() == KeyEvent.VK_F5) {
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
	 * Menu entry with the same Ctrl+E accelerator that the folder table's key handler checks.
	 */
	static class EnableUserAction extends BasicAction {

		private JmDatabase jmDb = null;
		private final DisabledUsersActions actions;

		public EnableUserAction(DisabledUsersActions actions) {
			this.actions = actions;
			jmDb = null;
			putValue(Action.NAME, ENABLE_USER_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			actions.enableUser();
		}
	}
	
	// 启用用户
	public void enableUser() {
	  // selectSubNode is filled, for example, by the folder table's Ctrl+E handler. An empty
	  // selection returns before any dialog is shown.
	  if(node.selectSubNode.size() == 0) return;
		JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
		int unlockFailed = 0;

		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame,
				 res.getString("message.unlockLogin.text"),
				 res.getString("message.action.unlockSelectLogins"));
		WindowCenter.centerWindow(dlg);
		dlg.show();

		if (dlg.getSelectType() == OptionDialog.OK_SELECT) {
		  for(int i=0; i<node.selectSubNode.size(); i++){	
			String disabledUserName = ((DisabledUser)node.selectSubNode.get(i)).toString();
  		try {
				// 单引号转义后作为字符串字面量
				String unlock_Plogin = "SELECT UNLOCK_LOGIN('"
					              + String.valueOf(disabledUserName).replace("'", "''")
					              + "')";
				jmDb.executeQuery(unlock_Plogin); 				  
		    }catch  (Exception ex) {
				  // A failure only raises the count and the remaining names are still tried. With
				  // 3 selected and 1 failure, two logins are unlocked and the error message is
				  // formatted with 1.
				  unlockFailed++;
		    }//try
		  }//for
			// This local node shadows the factory's node field and is the tree's current
			// selection. If it is a single locked login, its parent is refreshed; otherwise the
			// whole tree is. The refresh runs even when every unlock failed, and before the error
			// dialog.
			SimpleNode node = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentNode().getUserObject();
			if(node.getNodeType() == TreeNodeType.DISABLED_USER){
				BasicAction.mainFrame.getMainTree().refresh(BasicAction.mainFrame.getMainTree().getParentNode());
			}else {
				BasicAction.mainFrame.getMainTree().refresh();
			}
			
			if(unlockFailed != 0){
				Object[] args = new Object[1];
				args[0] = new String(String.valueOf(unlockFailed));
				MessageFormat form = new MessageFormat(res.getString("error.action.unlockLogin"));
				JOptionPane.showMessageDialog(BasicAction.mainFrame,
						form.format(args), "JPolicy", JOptionPane.ERROR_MESSAGE);
		    }
		}		
	}
}
