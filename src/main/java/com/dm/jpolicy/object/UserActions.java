/*
 * Builds the popup actions and tree shortcuts for one user node in the policy tree, and carries
 * out creating, editing and dropping of users or user labels through dialogs. getActions reads the
 * caption of the node's parent to choose one of two action sets. It stores that choice in
 * labelUser and replaces the shared tree key listener, so shortcuts call the same methods as the
 * menu items. Each operation method first reads the tree's current selection and returns early
 * when a different User is selected; otherwise it opens a centered dialog on the main frame's
 * current database. createUser and dropUser also update the tree once the dialog's work has
 * succeeded.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.dialog.CreateOrEditUserDialog;
import com.dm.jpolicy.dialog.CreateOrEditUserLabelDialog;
import com.dm.jpolicy.dialog.DeleteUserLabelDialog;
import com.dm.jpolicy.dialog.OptionDialog;
import com.dm.jpolicy.util.DBUtil;
import com.dm.jpolicy.util.ExceptionTracer;
import com.dm.jpolicy.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class UserActions extends ActionFactory {

  /**
   * Shared bundle that supplies every menu name and dialog title here, and the two list captions
   * compared in getActions.
   */
  private ResourceBundle res = Constant.res;
  /**
   * getActions sets this from the parent's caption: true under the labeler list, false under the
   * user list. It keeps its last value when the caption matches neither. The key listener and the
   * dialogs in createUser and editUser read it, so getActions must run before they are used.
   */
  boolean labelUser = false;

  /**
   * Stores the user node this factory serves; every operation method casts it back to User.
   */
  public UserActions(User node) {
    this.node = node;
  }

  private boolean isUserLabeler() {
    return labelUser;
  }

  /**
   * Returns the popup actions and, as a side effect, swaps the tree's key listener. It reads the
   * parent of the node parameter, not of the stored field. In labeler mode only a DB_POLICY_ADMIN
   * gets the three user actions, so other roles get an empty list. Otherwise the three label
   * actions are returned for every role.
   */
  public List getActions(SimpleNode node) {
    // The role is read once here and captured by the key listener below, so the listener keeps the
    // role from the moment it was built.
    String curUserRole =BasicAction.mainFrame.getCurrentJmDb().getUserType();;
    BasicAction.mainFrame.getCurrentJmDb().getLoginRole();
        // Users.toString returns exactly these two captions, one for each of its role kinds.
        if(node.parent.toString().equals(res.getString("message.user.text"))){
            labelUser = false;
        }else if(node.parent.toString().equals(res.getString("message.labeler.text"))){
            labelUser = true;
        }
    List list = new LinkedList();

    if (labelUser) {
      if (curUserRole.equals("DB_POLICY_ADMIN")) {
        list.add(new CreateUserAction(this));
        list.add(new EditUserAction(this));
        list.add(new DropUserAction(this));
      }
    }
    else {
      list.add(new CreateUserLabelAction(this));
      list.add(new EditUserLabelAction(this));
      list.add(new DropUserLabelAction(this));
    }
    // The tree holds one such listener at a time. The previous one, kept in the shared static
    // field, is removed before the new one is stored and added, so shortcuts act on the node whose
    // actions were built last.
    BasicAction.mainFrame.getMainTree().removeKeyListener(ActionFactory.keyListener);
    ActionFactory.keyListener = new KeyAdapter() {

      public void keyPressed(KeyEvent e) {
        // A key pressed while another action is still running is ignored. The flag is cleared
        // again after the chosen handler returns, also when it throws.
        if (Constant.ACTION_IS_RUNNING) {
          return;
        }
        Constant.ACTION_IS_RUNNING = true;
        try {
        // As in the popup, only DB_POLICY_ADMIN may create, edit or drop labelers.
        if (labelUser) {
          if (e.getKeyCode() == KeyEvent.VK_DELETE && curUserRole.equals("DB_POLICY_ADMIN")) {
            dropUser();
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK
                   && curUserRole.equals("DB_POLICY_ADMIN")) {
            createUser();
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_P && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK
                   && curUserRole.equals("DB_POLICY_ADMIN")) {
            editUser();
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_F5) {
            BasicAction.mainFrame.getMainTree().refresh();
            e.consume();
          }
        }
        else {
          if (e.getKeyCode() == KeyEvent.VK_P && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
            editUserLabel();
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
            createUserLabel();
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            dropUserLabel();
            e.consume();
          }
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
/**
 * 创建用户标记。
 */
  public void createUserLabel() {
    SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().
        getCurrentObject();
    // A selected User other than this node makes the call do nothing. A selection that is not a
    // User, such as the list node, lets it go on with this node. Every operation method below uses
    // the same guard.
    if (curNode instanceof User && !curNode.equals(this.node)) {
      return;
    }
    User user = (User) node;
    user.getCatalog();
    // The last argument selects the dialog's use: 0 here for create, 1 in editUserLabel for edit.
    CreateOrEditUserLabelDialog dlg = new CreateOrEditUserLabelDialog(BasicAction.mainFrame,
        res.getString("message.action.createUserLabel"),
        BasicAction.mainFrame.getCurrentJmDb(), user,
        0);
    // The data source is the selected node's parent; editUserLabel passes the user itself instead.
    dlg.panel.setDataSource(curNode.parent, BasicAction.mainFrame);
    WindowCenter.centerWindow(dlg);
    dlg.show();

  }
/**
 * 编辑用户标记。
 */
  public void editUserLabel() {
    SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().
        getCurrentObject();
    if (curNode instanceof User && !curNode.equals(this.node)) {
      return;
    }
    User user = (User) node;
    user.getCatalog();
    // The wait cursor covers only the dialog's construction and is restored before show, so it is
    // not shown while the dialog is open.
    BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
    CreateOrEditUserLabelDialog dlg = new CreateOrEditUserLabelDialog(BasicAction.mainFrame,
        res.getString("message.action.editUserLabel"),
        BasicAction.mainFrame.getCurrentJmDb(), user,
        1);
    dlg.panel.setDataSource(user, BasicAction.mainFrame);
    WindowCenter.centerWindow(dlg);
    BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    dlg.show();
  }
/**
 *删除用户标记。
 */
  public void dropUserLabel() {
    SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().
        getCurrentObject();
    if (curNode instanceof User && !curNode.equals(this.node)) {
      return;
    }
    User user = (User) node;
    user.getCatalog();
    BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
    DeleteUserLabelDialog dlg = new DeleteUserLabelDialog(BasicAction.mainFrame,
        res.getString("message.action.dropUserLabel"),
        BasicAction.mainFrame.getCurrentJmDb(), user);
    WindowCenter.centerWindow(dlg);
    BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    dlg.show();
  }
/**
 * 创建用户或者用户标记
 */
  public void createUser() {
    SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().
        getCurrentObject();
    if (curNode instanceof User && !curNode.equals(this.node)) {
      return;
    }
    User user = (User) node;
    // The catalog name is taken before the dialog opens and is later handed to DBUtil.makeUser for
    // the new node.
    String catalogName = user.getCatalog();
    BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
    // The dialog gets the parent list node, mode 0 and the labelUser flag.
    CreateOrEditUserDialog cud = new CreateOrEditUserDialog(BasicAction.mainFrame,
        res.getString("message.user.create"), true, node.getParent(),
        BasicAction.mainFrame.getCurrentJmDb(), 0, isUserLabeler());
    WindowCenter.centerWindow(cud);
    BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    cud.show();
    // The tree changes only when the panel reports a created user; a cancelled dialog leaves it as
    // it was.
    if (cud.panel.isUserCreated()) {
      User newUser = null;
      try {
        // With a User selected, the new node goes under the tree's parent node, beside the
        // selection. Otherwise the selection is taken as the list and the new node becomes its
        // child.
        if (curNode.getNodeType() == TreeNodeType.USER) {
          newUser = (DBUtil.makeUser(BasicAction.mainFrame.getCurrentJmDb(), catalogName,
              cud.panel.getUserName(),
              (SimpleNode) BasicAction.mainFrame.getMainTree().getParentNode().
              getUserObject()));

        }
        else {
          newUser = (DBUtil.makeUser(BasicAction.mainFrame.getCurrentJmDb(), catalogName,
              cud.panel.getUserName(),
              (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject()));
        }
      }
      catch (SQLException ex) {
        ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
        return;
      }
      DefaultMutableTreeNode newUserNode = new DefaultMutableTreeNode(newUser);
      if (curNode.getNodeType() == TreeNodeType.USER) {
        BasicAction.mainFrame.getMainTree().insertIntoParent(newUserNode,
            BasicAction.mainFrame.getMainTree().getParentNode());
      }
      else {
        BasicAction.mainFrame.getMainTree().addChildNode(newUserNode);
      }
    }
    cud = null;
  }
/**
 * 删除用户或用户标记
 */
  public void dropUser() {
    SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().
        getCurrentObject();
    if (curNode instanceof User && !curNode.equals(this.node)) {
      return;
    }
    User svrUser = (User) node;
    // The prompt joins the drop caption, the user name in double quotes, the string.resource.all
    // text and a question mark.
    OptionDialog dlg = new OptionDialog(BasicAction.mainFrame,
                                        res.getString("message.action.dropUser"),
                                        new StringBuffer(res.getString(
        "message.action.dropUser")).
                                        append(" \"").
                                        append(svrUser.getUserName()).
                                        append("\"").
                                        append(res.getString(
        "string.resource.all")).append("?").toString());
    WindowCenter.centerWindow(dlg);
    dlg.show();
    // The drop statement runs only when OK is chosen. Any exception is reported and returns before
    // deleteFlag or the tree changes.
    if (dlg.getSelectType() == OptionDialog.OK_SELECT) {
      try {
        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
        jmDb.executeUpdate(svrUser.getDropUserSql(svrUser.getUserName()));
      }
      catch (Exception ex) {
        ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
        return;
      }
      node.deleteFlag = true;
      int nodeIndex = -1;
      // The index is taken relative to the selection. With the list selected, it is this node's
      // index among the list's children. With a user selected, it is the selection's index in its
      // parent. A negative index leaves the tree unchanged.
      if (curNode.getNodeType() == TreeNodeType.USERS) {
        nodeIndex = curNode.GetIndex(node);
      }
      else {
        nodeIndex = curNode.getParent().GetIndex(curNode);
      }
      if (curNode.getNodeType() == TreeNodeType.USER) {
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

/**
 *编辑用户和用户标记
 */
  public void editUser() {
    SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().
        getCurrentObject();
    if (curNode instanceof User && !curNode.equals(this.node)) {
      return;
    }
    BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
    User user = (User) node;
    user.getCatalog();
    // Unlike createUser, the dialog gets this user node itself with mode 1, and the tree is not
    // changed afterwards.
    CreateOrEditUserDialog cud = new CreateOrEditUserDialog(BasicAction.mainFrame,
        res.getString("message.action.editLabeler"), true, node,
        BasicAction.mainFrame.getCurrentJmDb(), 1, isUserLabeler());
    WindowCenter.centerWindow(cud);

    BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    cud.show();
    cud = null;
  }

  /**
   * Each nested action only forwards to its owner's method. Its accelerator is the same key the
   * listener in getActions binds for that mode.
   */
  public static class CreateUserLabelAction extends BasicAction {
    private final UserActions owner;

    public CreateUserLabelAction(UserActions owner) {
      this.owner = owner;
      putValue(Action.NAME,
               owner.res.getString("message.action.createUserLabel"));

      putValue(Action.ACCELERATOR_KEY,
               KeyStroke.
               getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));

    }

    public void actionPerformed(ActionEvent e) {
      owner.createUserLabel();
    }
  }

  public static class EditUserLabelAction extends BasicAction {
    private final UserActions owner;

    public EditUserLabelAction(UserActions owner) {
      this.owner = owner;
      putValue(Action.NAME, owner.res.getString("message.action.editUserLabel"));
      putValue(Action.ACCELERATOR_KEY,
               KeyStroke.
               getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e) {
      owner.editUserLabel();
    }
  }

  public static class DropUserLabelAction extends BasicAction {
    private final UserActions owner;

    public DropUserLabelAction(UserActions owner) {
      this.owner = owner;
      putValue(Action.NAME, owner.res.getString("message.action.dropUserLabel"));
      putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
    }

    public void actionPerformed(ActionEvent e) {
      owner.dropUserLabel();
    }
  }
  public static class CreateUserAction extends BasicAction {
    private final UserActions owner;

    public CreateUserAction(UserActions owner) {
      this.owner = owner;
      // The names of the three user actions come from constants, not from the resource bundle.
      putValue(Action.NAME, CREATE_LABELER_ACTION);

      putValue(Action.ACCELERATOR_KEY,
               KeyStroke.
               getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));

    }

    public void actionPerformed(ActionEvent e) {
      owner.createUser();
    }
  }


  public static class DropUserAction extends BasicAction {
    private final UserActions owner;

    public DropUserAction(UserActions owner) {
      this.owner = owner;
      putValue(Action.NAME, DROP_LABELER_ACTION);
      putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
    }

    public void actionPerformed(ActionEvent e) {
      owner.dropUser();
    }
  }

  public static class EditUserAction extends BasicAction {
    private final UserActions owner;

    public EditUserAction(UserActions owner) {
      this.owner = owner;
      // getActions creates this action only while labelUser is true, so in that path the name is
      // always set.
      if (owner.isUserLabeler()) {
        putValue(Action.NAME, EDIT_LABELER_ACTION);
      }
      putValue(Action.ACCELERATOR_KEY,
               KeyStroke.
               getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e) {
      owner.editUser();

    }
  }

}
