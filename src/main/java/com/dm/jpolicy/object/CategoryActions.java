/*
 * Gives a Category node in the policy tree its create, edit and drop commands, both as actions for
 * menus and as keys on the main tree. getActions returns the three actions and puts in a key
 * listener that calls the same methods. Each command reads the tree's current selection and does
 * nothing when another Category is selected. Create and drop first write to the database through
 * DBUtil or the category's own drop SQL, and only change the tree after that succeeds.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.dialog.CreateOrEditCategoryDialog;
import com.dm.jpolicy.dialog.OptionDialog;
import com.dm.jpolicy.util.DBUtil;
import com.dm.jpolicy.util.ExceptionTracer;
import com.dm.jpolicy.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 *  CategoryActions is the action for Category who belongs to Policy node.
 */
public class CategoryActions extends ActionFactory {
  private ResourceBundle res = Constant.res;
  /**
   * Every dropCategory call reuses this object and overwrites the same three keys in it, so
   * between calls it holds the names from the last drop.
   */
  private Properties prop = new Properties();
  /**
   * node is the Category these commands work on. Each command compares the tree selection with it
   * to decide whether to act.
   */
  public CategoryActions(Category category) {
    node = category;
  }
  /**
   *  getActions
   */
  public List getActions(SimpleNode node) {
    // Returns create, edit and drop in that order, and swaps in a fresh key listener on the main
    // tree.
    List list = new LinkedList();
    list.add(new CreateCategoryAction(this));
    list.add(new EditCategoryAction(this));
    list.add(new DropCategoryAction(this));
    // The listener held in keyListener comes off before a new one goes on, so calling this again
    // does not stack listeners.
    BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
    keyListener = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          // The shared flag is set before the key is dispatched and cleared after it, also when
          // the action throws, so a second key press during a running action is ignored.
          if (Constant.ACTION_IS_RUNNING) return;
          Constant.ACTION_IS_RUNNING = true;
          try {
          // The keys match the actions' accelerators: F5 refreshes, Ctrl+N creates, Delete drops,
          // Ctrl+P edits. The modifier test needs an exact match, so Ctrl+Shift+N does nothing.
          if (e.getKeyCode() == KeyEvent.VK_F5) {
            BasicAction.mainFrame.getMainTree().refresh();
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_N &&
                   e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
            createCategory();
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            dropCategory();
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_P &&
                   e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
            editCategory();
            e.consume();
          }
          }
          finally {
            Constant.ACTION_IS_RUNNING = false;
          }
        }
      };
    BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
    return list;
  }
  /**
   *  createCategory
   */
  public void createCategory() {
    SimpleNode curNode = ( (SimpleNode) BasicAction.mainFrame.getMainTree().
                          getCurrentObject());
    SimpleNode parNode = curNode;
    // When some other Category is selected, this command does nothing. A selection that is not a
    // Category at all, such as the category folder, goes on.
    if (curNode instanceof Category && !curNode.equals(node)) return;
    // The wait cursor is put on both the frame and the tree, and both go back to the old cursor
    // once show returns.
    BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
    BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
    // Create passes 0 where edit passes 1. The last argument tells the dialog whether the
    // selection is itself a category.
    CreateOrEditCategoryDialog dlg =
        new CreateOrEditCategoryDialog(BasicAction.mainFrame, BasicAction.CREATE_CATEGORY_ACTION, true,
                                       BasicAction.mainFrame.getCurrentJmDb(), curNode, 0,
        curNode instanceof Category);
    WindowCenter.centerWindow(dlg);
    dlg.show();
    BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
    // Nothing is written to the database when the dialog reports that no category was created.
    if (dlg.panel.isCategoryCreated() == false)     return;
    // update database
    JmDatabase jmDB = BasicAction.mainFrame.getCurrentJmDb();
    dlg.panel.getPolicyName();
    String CategoryName = dlg.panel.getCategoryName();
    // The parent is the selection itself only when its label equals the category-title text.
    // Otherwise it is the selection's parent, so with category "A" selected, the new category gets
    // A's parent.
    if (!curNode.toString().equals(res.getString("title.category.text")))   parNode = curNode.getParent();
    Category newCategory = null;
    try {
      // The category is made in the database first. On an SQLException the error is shown and the
      // tree stays unchanged.
      newCategory = DBUtil.makeCategory(jmDB,CategoryName,parNode);

    }
    catch (java.sql.SQLException e) {
      ExceptionTracer.traceException(BasicAction.mainFrame, e, getClass().getName());
      return;
    }
    DefaultMutableTreeNode newCategoryNode = new DefaultMutableTreeNode(
        newCategory);
    // the selected node is a category itself: add the new one as its sibling
    if (curNode.getNodeType() == TreeNodeType.CATEGORY) {
      BasicAction.mainFrame.getMainTree().insertIntoParent(newCategoryNode,
                                               BasicAction.mainFrame.getMainTree().
                                               getParentNode());
    }
    else {
      // Any other selection, such as the category folder, gets the new node as a child.
      BasicAction.mainFrame.getMainTree().addChildNode(newCategoryNode);
    }
    dlg = null;
  }
  /**
   *  editCategory
   */
  public void editCategory() {
    SimpleNode curNode = ( (SimpleNode) BasicAction.mainFrame.getMainTree().
                          getCurrentObject());
    if (curNode instanceof Category && !curNode.equals(node)) return;
    BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
    BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
    CreateOrEditCategoryDialog dlg = null;
    // A selected Category is edited as itself. For any other selection, this factory's own
    // category is edited. This method updates neither the tree nor the database itself.
    if (curNode instanceof Category)
      dlg = new CreateOrEditCategoryDialog(BasicAction.mainFrame,
                                           BasicAction.EDIT_CATEGORY_ACTION, true,
                                           BasicAction.mainFrame.getCurrentJmDb(), curNode,
                                           1, (curNode instanceof Category));
    else
      dlg = new CreateOrEditCategoryDialog(BasicAction.mainFrame,
                                           BasicAction.EDIT_CATEGORY_ACTION, true,
                                           BasicAction.mainFrame.getCurrentJmDb(), node,
                                           1, true);

    WindowCenter.centerWindow(dlg);
    dlg.show();
    BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
    BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
    dlg = null;
  }
  /**
   *  dropCategory
   */
  public void dropCategory() {
    // The index stays -1 unless the selection is a Category or Categories, and -1 means no node is
    // removed from the tree.
    int nodeIndex = -1;
    SimpleNode curNode = ( (SimpleNode) BasicAction.mainFrame.getMainTree().
                          getCurrentObject());
    if (curNode instanceof Category && !curNode.equals(node)) return;
    // The drop always targets this factory's category, whichever allowed node is selected.
    Category curCategory = (Category) node;
    // The prompt is the action name, the quoted category name, a resource suffix and "?", for
    // example: <action> "A"<suffix>?
    OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, BasicAction.DROP_CATEGORY_ACTION,
                                        new StringBuffer(BasicAction.DROP_CATEGORY_ACTION).
                                        append(" \"").append(curCategory.
        getCategoryName()).append("\"").append(res.getString(
        "string.resource.all")).append("?").toString());
    WindowCenter.centerWindow(dlg);
    dlg.show();
    // 0: the user confirmed
    if (dlg.getSelectType() == OptionDialog.OK_SELECT) {
      //update table
      prop.setProperty("PolicyName", curCategory.getPolicyName());
      // This object, filled with the policy, database and category names, is the only input given
      // to getDropCategorySql.
      prop.setProperty("DBName", curCategory.getDBName());
      prop.setProperty("CategoryName", curCategory.getCategoryName());
      try {
        JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
        // Any exception here, not just an SQL one, is shown and stops the drop before deleteFlag
        // or the tree is touched.
        jmDb.executeUpdate(curCategory.getDropCategorySql(prop));
      }
      catch (Exception ex) {
        ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
        return;
      }
      node.deleteFlag = true;
      if (curNode instanceof Category) {
        // With a Category selected, the index is its place under its parent. With the Categories
        // folder selected, it is this category's place among the folder's children.
        nodeIndex = curNode.getParent().GetIndex(curNode);
      }
      else if (curNode instanceof Categories) {
        nodeIndex = curNode.GetIndex(node);
      }
      // The selection's type chooses the removal: a selected category is removed from its parent,
      // and otherwise the child at nodeIndex is removed from the selected node.
      if (curNode.getNodeType() == TreeNodeType.CATEGORY) {
        if (nodeIndex >= 0)
          BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
      }
      else {
        if (nodeIndex >= 0)
          BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
      }
    }
  }
  /**
   * CreateCategoryAction
   */
  public static class CreateCategoryAction extends BasicAction {
    /**
     * The action only forwards to this owner, so menu use and key use run the same code.
     */
    private final CategoryActions categoryActions;
    public CreateCategoryAction(CategoryActions categoryActions) {
      this.categoryActions = categoryActions;
      putValue(NAME, CREATE_CATEGORY_ACTION);
      putValue(ACCELERATOR_KEY,
               KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));

    }
    public void actionPerformed(ActionEvent e) {
      categoryActions.createCategory();
    }
  }
  /**
   * EditCategoryAction
   */
  public static class EditCategoryAction extends BasicAction {
    private final CategoryActions categoryActions;
    public EditCategoryAction(CategoryActions categoryActions) {
      this.categoryActions = categoryActions;
      putValue(NAME, EDIT_CATEGORY_ACTION);
      putValue(ACCELERATOR_KEY,
               KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
    }
    public void actionPerformed(ActionEvent e) {
      categoryActions.editCategory();
    }
  }
  /**
   * DropCategoryAction
   */
  public static class DropCategoryAction extends BasicAction {
    private final CategoryActions categoryActions;
    public DropCategoryAction(CategoryActions categoryActions) {
      this.categoryActions = categoryActions;
      putValue(NAME, DROP_CATEGORY_ACTION);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
    }
    public void actionPerformed(ActionEvent e) {
      categoryActions.dropCategory();
    }
  }
}
