/*
 * Supplies the actions for a single Table node: create, edit and drop a table label, each opening
 * a centered dialog for that table. getActions builds the three menu actions and installs a tree
 * key listener that maps Ctrl+N, Ctrl+P, Delete and F5. Menu actions and keys both lead to
 * createTableLabel, editTableLabel and dropTableLabel, which first check that the tree's current
 * object is not a different Table. The shared flag Constant.ACTION_IS_RUNNING keeps a key press
 * from starting while another action runs.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.dialog.CreateOrEditTablePolicyDialog;
import com.dm.jpolicy.dialog.DeleteTablePolicyDialog;
import com.dm.jpolicy.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

public class TableActions
    extends ActionFactory {

  private ResourceBundle res = Constant.res;

  /**
   * 构造函数
   *
   * @param node Table
   */
  public TableActions(Table node) {
    // node comes from ActionFactory and is cast to Table throughout, so only a Table may be passed
    // here.
    this.node = node;
  }

  /**
   * True only for a type of exactly "S"; a null type gives false because equals is called on the
   * literal.
   */
  private boolean isTableSystem() {
    if ("S".equals( ( (Table) node).getTableType())) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Builds a new list on each call, in menu order create, edit, drop. The node parameter is not
   * read; the actions use the node given to the constructor.
   */
  public List getActions(SimpleNode node) {
    List list = new LinkedList();
    CreateTableLabelAction createTableLabelAction = new CreateTableLabelAction(
        this);
    EditTableLabelAction editTableLabelAction = new EditTableLabelAction(this);
    DropTableLabelAction dropTableLabelAction = new DropTableLabelAction(this);

    list.add(createTableLabelAction);
    list.add(editTableLabelAction);
    list.add(dropTableLabelAction);
    // keyListener is shared by all factories: removing the one that the last node installed first
    // keeps a single listener on the tree, so one key press cannot fire an action twice.
    BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
    keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Ignores the key while another action runs; otherwise it sets the flag, and the finally
        // block clears it even if a dialog throws.
        if (Constant.ACTION_IS_RUNNING) {
          return;
        }
        Constant.ACTION_IS_RUNNING = true;
        try {
          // getModifiersEx must equal CTRL_DOWN_MASK exactly, so Ctrl+Shift+N does not match.
          if (e.getKeyCode() == KeyEvent.VK_N &&
              e.getModifiersEx() ==
              java.awt.event.InputEvent.CTRL_DOWN_MASK) {
            createTableLabel();
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_P &&
                   e.getModifiersEx() ==
                   java.awt.event.InputEvent.CTRL_DOWN_MASK) {
            editTableLabel();
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            dropTableLabel();
            e.consume();
          }
          // F5 is tested in its own if, outside the else chain, so it refreshes the tree
          // regardless of the branches above.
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

  public void createTableLabel() {
    // Only a different Table as the current object stops the action. A non-Table current object,
    // such as the parent Tables node, lets it go ahead for this node.
    SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
    if ( (curNode instanceof Table) && !curNode.equals(node)) {
      return;
    }
    // The ID string carries a leading space: ID 42 becomes " 42".
    String sTableID = " " + ( (Table) node).getTableID();
    String schemaName = ( (Table) node).getTableSchema();
    String tableName = ( (Table) node).getTableName();
    CreateOrEditTablePolicyDialog dlg = new
        CreateOrEditTablePolicyDialog(BasicAction.mainFrame,
                                      BasicAction.CREATE_TABLE_LABEL_ACTION,
                                      BasicAction.mainFrame.getCurrentJmDb(),
                                      schemaName,
                                      tableName,
                                      sTableID,
                                      0);
    WindowCenter.centerWindow(dlg);
    dlg.show();
  }

  public void editTableLabel() {
    SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
    if ( (curNode instanceof Table) && !curNode.equals(node)) {
      return;
    }
    String sTableID = " " + ( (Table) node).getTableID();
    String schemaName = ( (Table) node).getTableSchema();
    String tableName = ( (Table) node).getTableName();
    CreateOrEditTablePolicyDialog dlg = new
        CreateOrEditTablePolicyDialog(BasicAction.mainFrame,
                                      BasicAction.EDIT_TABLE_LABEL_ACTION,
                                      BasicAction.mainFrame.getCurrentJmDb(),
                                      schemaName,
                                      tableName,
                                      sTableID,
                                      1);
    WindowCenter.centerWindow(dlg);
    dlg.show();

  }

  public void dropTableLabel() {
    SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
    if ( (curNode instanceof Table) && !curNode.equals(node)) {
      return;
    }
    String sTableID = " " + ( (Table) node).getTableID();
    String schemaName = ( (Table) node).getTableSchema();
    String tableName = ( (Table) node).getTableName();
    // The delete dialog gets the same schema, table name and ID string, but no mode argument.
    DeleteTablePolicyDialog dlg = new DeleteTablePolicyDialog(BasicAction.mainFrame,
        BasicAction.DROP_TABLE_LABEL_ACTION, BasicAction.mainFrame.getCurrentJmDb(),
        schemaName,
        tableName,
        sTableID);
    WindowCenter.centerWindow(dlg);
    dlg.show();

  }

  /**
   * Each nested action stores its localized name and accelerator, and actionPerformed delegates to
   * the owning TableActions, so menu clicks and the key listener share one code path.
   */
  public static class CreateTableLabelAction
      extends BasicAction {

    private final TableActions tableActions;

    public CreateTableLabelAction(TableActions tableActions) {
      this.tableActions = tableActions;
      putValue(NAME, BasicAction.CREATE_TABLE_LABEL_ACTION);
      putValue(ACCELERATOR_KEY,
               KeyStroke.getKeyStroke(KeyEvent.VK_N,
                                      InputEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e) {
      tableActions.createTableLabel();
    }
  }

  public static class EditTableLabelAction
      extends BasicAction {

    private final TableActions tableActions;

    public EditTableLabelAction(TableActions tableActions) {
      this.tableActions = tableActions;
      putValue(NAME, BasicAction.EDIT_TABLE_LABEL_ACTION);
      putValue(ACCELERATOR_KEY,
               KeyStroke.getKeyStroke(KeyEvent.VK_P,
                                      InputEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e) {
      tableActions.editTableLabel();
    }
  }

  public static class DropTableLabelAction
      extends BasicAction {

    private final TableActions tableActions;

    public DropTableLabelAction(TableActions tableActions) {
      this.tableActions = tableActions;
      putValue(NAME, BasicAction.DROP_TABLE_LABEL_ACTION);
      // Modifier 0: plain Delete is the shown accelerator.
      putValue(ACCELERATOR_KEY,
               KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    }

    public void actionPerformed(ActionEvent e) {
      tableActions.dropTableLabel();
    }
  }
}
