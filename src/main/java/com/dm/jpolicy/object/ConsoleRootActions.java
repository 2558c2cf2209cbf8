package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.DmException;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.cfg.Configuration;
import com.dm.jpolicy.dialog.CreateServerGroupDialog;
import com.dm.jpolicy.dialog.OptionDialog;
import com.dm.jpolicy.util.ExceptionTracer;
import com.dm.jpolicy.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 *  ConsoleRootActions is the action class for ConsoleRoot.
 */
public class ConsoleRootActions extends ActionFactory {
  private ResourceBundle res = Constant.res;
  public ConsoleRootActions(ConsoleRoot consoleRoot) {
    node = consoleRoot;
  }
  /**
   *  getActions
   */
  public List getActions(SimpleNode node) {
    List list = new LinkedList();
    // The values 0 and 1 both offer the add action. Any other value returns an empty list, but the
    // key listener below is still installed.
    if (Constant.POPMENU_SHOW == 0) {
      list.add(new AddGroupAction(this));
    } else if (Constant.POPMENU_SHOW == 1) {
      list.add(new AddGroupAction(this));
    }
    // keyListener is shared by all factories: the one that the last node installed is removed
    // before this one is added, so one key listener stays on the tree.
    BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
    keyListener = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          // The shared flag makes a key press that arrives during a running action do nothing.
          if (Constant.ACTION_IS_RUNNING) return;
          Constant.ACTION_IS_RUNNING = true;
          try {
            if (e.getKeyCode() == KeyEvent.VK_DELETE) {
              // Delete on the root drops nothing: dropServerGroup returns at once for the root.
              dropServerGroup();
              e.consume();
            }
            else if (e.getKeyCode() == KeyEvent.VK_N &&
                     e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
              addServerGroup();
              e.consume();
            }
            else if (e.getKeyCode() == KeyEvent.VK_F5) {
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
   * class AddGroupAction the action of adding a server group below "ConsoleRoot".
   */
  public static class AddGroupAction extends BasicAction {
    private final ConsoleRootActions consoleRootActions;

    public AddGroupAction(ConsoleRootActions consoleRootActions) {
      this.consoleRootActions = consoleRootActions;
      putValue(NAME, ADD_GROUP_ACTION);
      putValue(ACCELERATOR_KEY,
               KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
    }
    public void actionPerformed(ActionEvent e) {
      consoleRootActions.addServerGroup();
    }
  }
  /**
   *  addServerGroup
   */
  public void addServerGroup() {
    SimpleNode curNode = ( (SimpleNode) BasicAction.mainFrame.getMainTree().
                          getCurrentObject());
    // Only this factory's own group, or a selection that is not a group, is handled.
    if (curNode instanceof ServerGroup && !curNode.equals(node)) {
      return;
    }
    CreateServerGroupDialog dlg = new CreateServerGroupDialog(BasicAction.mainFrame,
        res.getString("string.group.put"), null);
    WindowCenter.centerWindow(dlg);
    dlg.show();
    // only OK (0) goes on: Cancel (1) and the window's close button (-1) add nothing
    if (dlg.getSelectType() != CreateServerGroupDialog.OK_SELECT) {
      return;
    }
    String groupName = dlg.groupNameT.getText();
    // A null or blank name is dropped without a message.
    if (groupName == null || groupName.trim().equals("")) return;
    try {
    	Configuration.addGroup(groupName);
    }
    catch (Exception ex) {
      // A name the configuration rejects is reported as a warning, and the tree is not touched.
      JOptionPane.showMessageDialog(BasicAction.mainFrame, ex.getMessage(), "JPolicy",
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    ServerGroup svrGroup = null;
    svrGroup = new ServerGroup(groupName);
    DefaultMutableTreeNode newGroupNode = new DefaultMutableTreeNode(svrGroup);
    // The placeholder child makes the new group show as expandable before its own children are
    // loaded.
    DefaultMutableTreeNode nullSubNode = new DefaultMutableTreeNode(Constant.
        LOADING);
    newGroupNode.add(nullSubNode);
    // A collapsed selection gets a full tree refresh instead of an insert, so the new group
    // appears when the configuration is read again.
    boolean isConsoleRootExpanded = curNode.isNodeExpanded();
    if (isConsoleRootExpanded) {
      // the selected node is a server group: add the new one as its sibling
      if (curNode.getNodeType() == TreeNodeType.SERVER_GROUP) {
        BasicAction.mainFrame.getMainTree().insertIntoParent(newGroupNode,
                                                 BasicAction.mainFrame.getMainTree().
                                                 getParentNode());

      }
      else {
        BasicAction.mainFrame.getMainTree().addChildNode(newGroupNode);
      }
    }
    else {
      BasicAction.mainFrame.getMainTree().refresh();
    }
  }
  /**
   * class DelGroupAction
   */
  public static class DelGroupAction extends BasicAction {
    private final ConsoleRootActions consoleRootActions;
    public DelGroupAction(ConsoleRootActions consoleRootActions) {
      this.consoleRootActions = consoleRootActions;
      putValue(NAME, DEL_GROUP_ACTION);
      putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke("DELETE"));
    }
    public void actionPerformed(ActionEvent e) {
      consoleRootActions.dropServerGroup();
    }
  }
  /**
   *  dropServerGroup  remove a ServerGroup
   */
  public void dropServerGroup() {
    SimpleNode curNode = ( (SimpleNode) BasicAction.mainFrame.getMainTree().
                          getCurrentObject());
    if (curNode instanceof ServerGroup && !curNode.equals(node)) {
      return;
    }
    // the console root itself is never dropped: Delete on it does nothing
    if (curNode == node) return;
    OptionDialog dlg = new OptionDialog(BasicAction.mainFrame,
                                        res.getString("string.group.delete"),
                                        res.getString("string.group.deleteSure"));
    WindowCenter.centerWindow(dlg);
    dlg.show();
    // 0: the user confirmed
    if (dlg.getSelectType() == OptionDialog.OK_SELECT) {
      //update configuration file
    	try{
    		// The group is removed by the selected node's label. The configuration is changed
    		// first, and the tree only after that succeeds.
    		Configuration.removeGroup(curNode.toString());
    	}catch(DmException ex){
    		ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
    		return;
      	}
      curNode.deleteFlag = true;
      int nodeIndex = -1;
      // A negative index leaves the tree unchanged.
      nodeIndex = curNode.getParent().GetIndex(curNode);
      if (curNode.getNodeType() == TreeNodeType.SERVER_GROUP) {
        if (nodeIndex >= 0)
          BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
      }
      else {
        if (nodeIndex >= 0)
          BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
      }
    }
  }
}
