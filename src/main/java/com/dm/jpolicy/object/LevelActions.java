/*
 * Supplies the create, edit and drop commands for one level node, both as menu actions and as
 * keyboard shortcuts on the main tree. getActions builds three action objects, each of which only
 * forwards to the matching method here, and replaces the single tree key listener held in
 * ActionFactory with one bound to this factory. Each command first reads the tree's current object
 * and returns early when it is a Level other than this factory's node. createLevel and dropLevel
 * change the tree only after their database step succeeds.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.dialog.CreateOrEditLevelDialog;
import com.dm.jpolicy.dialog.OptionDialog;
import com.dm.jpolicy.panel.CreateOrEditLevelPanel;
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
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class LevelActions extends ActionFactory {
  // retrieve the current resource bundle
  private ResourceBundle res = Constant.res;
  /**
   * Reused by every drop; dropLevel overwrites the three keys it needs each time before building
   * the statement.
   */
  private Properties prop = new Properties();

  public LevelActions(Level level) {
    // The level these commands serve; each command compares the tree's current object against it.
    node = level;
  }

  public List getActions(SimpleNode node) {
    List list = new LinkedList();

    list.add(new CreateLevelAction(this));
    list.add(new EditLevelAction(this));
    list.add(new DeleteLevelAction(this));

    // Removing the previous listener before adding the new one keeps the tree from collecting one
    // handler per call, so a key press runs the commands of the factory that last built its
    // actions.
    BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
    ActionFactory.keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // The flag blocks a second shortcut while one is still being handled. It is cleared at the
        // end even when no key matched or the action throws.
        if ( Constant.ACTION_IS_RUNNING ) {
          return;
        }
        Constant.ACTION_IS_RUNNING = true;
        try {
        // getModifiersEx must equal CTRL_DOWN_MASK exactly, so Ctrl+Shift+N does not match, while
        // Delete and F5 match with any modifiers.
        if ( e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
          createLevel();
          e.consume();
        }
        else if ( e.getKeyCode() == KeyEvent.VK_DELETE ) {
          dropLevel();
          e.consume();
        }
        else if ( e.getKeyCode() == KeyEvent.VK_P && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK ) {
          editLevel();
          e.consume();
        }
        else if ( e.getKeyCode() == KeyEvent.VK_F5 ) {
          // F5 refreshes the whole main tree, not just this level.
          BasicAction.mainFrame.getMainTree().refresh();
          e.consume();
        }

        }
        finally {
          Constant.ACTION_IS_RUNNING = false;
        }
      }
    };
    BasicAction.mainFrame.getMainTree().addKeyListener(ActionFactory.keyListener);

    return list;
  }


  public void createLevel() {
    // if the current node is a level other than this one
    // return
    SimpleNode curNode = (SimpleNode)
                         BasicAction.mainFrame.getMainTree().getCurrentObject();
    // parNode stays the selected node only when it is the levels container, whose toString is the
    // title text checked below; otherwise it becomes the selection's parent, so makeLevel gets the
    // container.
    SimpleNode parNode = curNode;
    if (curNode instanceof Level) {
      if (!curNode.equals(node)) {
        return;
      }
    }
    // The wait cursor is set on both the frame and the tree and is put back once show returns.
    BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
    BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);

    CreateOrEditLevelDialog dlg = new CreateOrEditLevelDialog(
        BasicAction.mainFrame, BasicAction.CREATE_LEVEL_ACTION, true,
        BasicAction.mainFrame.getCurrentJmDb(), curNode, 0,
        (curNode instanceof Level));
    WindowCenter.centerWindow( dlg );
    dlg.show();

    BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);

    CreateOrEditLevelPanel panel = dlg.panel;
    // display the new level in the main tree
    // only if it was created
    if (!dlg.panel.isLevelCreated()) {
      return;
    }
    JmDatabase jmDB = BasicAction.mainFrame.getCurrentJmDb();
    panel.getPolicyName();
    String LevelName = panel.getLevelName();
    if(!curNode.toString().equals(res.getString("title.level.text"))){
    	parNode=curNode.getParent();
    }	
    Level newLevel = null;
    try {
     // An SQLException while building the node is reported and the method returns before touching
     // the tree.
     newLevel =
        DBUtil.makeLevel(jmDB, LevelName, parNode);
    }
    catch (SQLException ex) {
      ExceptionTracer.traceException( BasicAction.mainFrame, ex, getClass().getName() );
      return;
    }
    DefaultMutableTreeNode newLevelNode = new DefaultMutableTreeNode(newLevel);
    // insert the node
    if (curNode.getNodeType() == TreeNodeType.LEVEL) {
      BasicAction.mainFrame.getMainTree().insertIntoParent(newLevelNode, BasicAction.mainFrame.getMainTree().getParentNode());
    }
    else {
      BasicAction.mainFrame.getMainTree().addChildNode(newLevelNode);
    }

    dlg = null;
  }

  public void editLevel() {
    SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().
        getCurrentObject();
    if (curNode instanceof Level) {
      if (!curNode.equals(node)) {
        return;
      }
    }
    BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
    BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);

    CreateOrEditLevelDialog dlg = null;
    // On a policy node the dialog is opened for that policy; in every other case it is opened for
    // this factory's level.
    if (curNode instanceof Policy) {
      dlg = new CreateOrEditLevelDialog(
          BasicAction.mainFrame, BasicAction.EDIT_LEVEL_ACTION, true,
          BasicAction.mainFrame.getCurrentJmDb(), curNode, 1,
          (curNode instanceof Policy));
    }
    else {
      dlg = new CreateOrEditLevelDialog(BasicAction.mainFrame,
                                        BasicAction.EDIT_LEVEL_ACTION, true,
                                        BasicAction.mainFrame.getCurrentJmDb(), node,
                                        1,
                                        true);
    }

    WindowCenter.centerWindow( dlg );
    dlg.show();

    BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);

    dlg = null;
  }

  // declare the drop_level() action
  public void dropLevel() {
    // Stays -1 unless the selection is a level or the levels container, and the tree is only
    // changed for an index of 0 or more.
    int nodeIndex = -1;
    SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().
        getCurrentObject();
    if (curNode instanceof Level) {
      if (!curNode.equals(node)) {
        return;
      }
    }

    Level curLevel = (Level) node;
    // For a level named L the prompt reads the action name, then "L", then the resource suffix and
    // a question mark.
    OptionDialog dlg = new OptionDialog(
        BasicAction.mainFrame, BasicAction.DROP_LEVEL_ACTION,
        new StringBuffer(BasicAction.DROP_LEVEL_ACTION) .append(" ") .append(
        "\"").append(curLevel.getLevelName()).append("\"").append(res.getString(
        "string.resource.all")).append("?").toString());
    WindowCenter.centerWindow(dlg);
    dlg.show();

    // The database is changed only when the user confirms with OK.
    if (dlg.getSelectType() == OptionDialog.OK_SELECT) {

      prop.setProperty("PolicyName", curLevel.getPolicyName());
      prop.setProperty("DBName", curLevel.getDBName());
      prop.setProperty("LevelName", curLevel.getLevelName());

      try {
        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
        // Any exception from the drop is reported and the method returns before the node is
        // flagged or removed, so the tree keeps showing the level.
        jmDb.executeUpdate(curLevel.getDropLevelSql(prop));
      }
      catch (Exception ex) {
        ExceptionTracer.traceException( BasicAction.mainFrame, ex, getClass().getName() );
        return;
      }
      // The node is flagged as dropped before it is taken out of the tree.
      node.deleteFlag = true;
      // A selected level is looked up in its own parent; a selected container is searched for this
      // factory's level among its children.
      if (curNode instanceof Level) {
        nodeIndex = curNode.getParent().GetIndex(curNode);
      }
      else if (curNode instanceof Levels) {
        nodeIndex = curNode.GetIndex(node);
      }
      // A selected level is removed from its parent; otherwise the child at nodeIndex is removed
      // from the current node.
      if (curNode.getNodeType() == TreeNodeType.LEVEL) {
        if (nodeIndex >= 0) {
          BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
        }
      }
      else {
        if (nodeIndex >= 0) {
          BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
        }
      }
    }
  }

  public static class CreateLevelAction
      extends BasicAction {
    private final LevelActions levelActions;

    public CreateLevelAction(LevelActions levelActions) {
      this.levelActions = levelActions;
      // Ctrl+N here matches the shortcut the tree key listener handles for createLevel.
      putValue("Name", BasicAction.CREATE_LEVEL_ACTION);
      putValue("AcceleratorKey",
               KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e) {
      levelActions.createLevel();
    }
  }

  public static class EditLevelAction
      extends BasicAction {
    private final LevelActions levelActions;

    public EditLevelAction(LevelActions levelActions) {
      this.levelActions = levelActions;
      // Ctrl+P matches the edit shortcut in the tree key listener.
      putValue("Name", BasicAction.EDIT_LEVEL_ACTION);
      putValue("AcceleratorKey",
               KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e) {
      levelActions.editLevel();
    }
  }

  public static class DeleteLevelAction
      extends BasicAction {
    private final LevelActions levelActions;

    public DeleteLevelAction(LevelActions levelActions) {
      this.levelActions = levelActions;
      putValue("Name", BasicAction.DROP_LEVEL_ACTION);
      // The Delete accelerator matches the listener, which drops on Delete with any modifiers.
      putValue("AcceleratorKey",
               KeyStroke.getKeyStroke("DELETE"));
    }

    public void actionPerformed(ActionEvent e) {
      levelActions.dropLevel();
    }
  }
}
