/*
 * Supplies the actions for the Tables folder node. getActions offers create, edit and drop label
 * actions only when Constant.POPMENU_SHOW is 1 and Constant.POPMENU_SELECT is 0. Whether or not it
 * adds them, it replaces the tree key listener with one for F5. Each action runs only when exactly
 * one child is in node.selectSubNode, and forwards to that Table's own TableActions, which holds
 * the dialog logic.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

public class TablesActions
    extends ActionFactory {

  private ResourceBundle res = Constant.res;

  /**
   * 构造函数
   *
   * @param node Tables
   */
  public TablesActions(Tables node) {
    this.node = node;
  }

  public List getActions(SimpleNode node) {
    List list = new LinkedList();

    // Both conditions must hold; otherwise an empty list is returned, but the key listener is
    // still swapped below.
    if (Constant.POPMENU_SHOW == 1) {
      if (Constant.POPMENU_SELECT == 0) {
        CreateLabelAction createLabel = new CreateLabelAction(this);
        EditLabelAction editLabel = new EditLabelAction(this);
        DropLabelAction dropLabel = new DropLabelAction(this);
        list.add(createLabel);
        list.add(editLabel);
        list.add(dropLabel);
      }
    }
    // Replaces the tree key listener (shared by all factories) so only one stays attached. This one
    // handles only F5.
    BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
    keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_F5) {
          BasicAction.mainFrame.getMainTree().refresh();
          e.consume();
        }
        // Clears the shared running flag after every key press, whether or not the key was F5.
        Constant.ACTION_IS_RUNNING = false;

      }
    };
    BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
    return list;
  }

  public static class CreateLabelAction
      extends BasicAction {

    private final TablesActions tablesActions;

    public CreateLabelAction(TablesActions tablesActions) {
      this.tablesActions = tablesActions;
      putValue(NAME, BasicAction.CREATE_TABLE_LABEL_ACTION);
      putValue(ACCELERATOR_KEY,
               KeyStroke.getKeyStroke(KeyEvent.VK_N,
                                      InputEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e) {
      // Zero or several selected children make the action do nothing; two selected tables, for
      // example, return here.
      if (tablesActions.node.selectSubNode.size() != 1) {
        return;
      }
      // The selected child is cast to Table and its actionFactory to TableActions, so it must have
      // been built with Table's full constructor.
      TableActions bodyActions = (TableActions) ( (Table)
                                                 tablesActions.node.
                                                 selectSubNode.get(0)).
          actionFactory;
      bodyActions.createTableLabel();
    }
  }

  public static class EditLabelAction
      extends BasicAction {

    private final TablesActions tablesActions;

    public EditLabelAction(TablesActions tablesActions) {
      this.tablesActions = tablesActions;
      putValue(NAME, BasicAction.EDIT_TABLE_LABEL_ACTION);
      putValue(ACCELERATOR_KEY,
               KeyStroke.getKeyStroke(KeyEvent.VK_P,
                                      InputEvent.CTRL_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e) {
      // Same single-selection rule as create; the edit dialog opens only for exactly one selected
      // table.
      if (tablesActions.node.selectSubNode.size() != 1) {
        return;
      }
      TableActions bodyActions = (TableActions) ( (Table)
                                                 tablesActions.node.
                                                 selectSubNode.get(0)).
          actionFactory;
      bodyActions.editTableLabel();
    }
  }

  public static class DropLabelAction
      extends BasicAction {

    private final TablesActions tablesActions;

    public DropLabelAction(TablesActions tablesActions) {
      this.tablesActions = tablesActions;
      putValue(NAME, BasicAction.DROP_TABLE_LABEL_ACTION);
      // Modifier 0: plain Delete is the shown accelerator, matching TableActions.
      putValue(ACCELERATOR_KEY,
               KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    }

    public void actionPerformed(ActionEvent e) {
      // Same single-selection rule; the drop goes to the one selected Table's own actions.
      if (tablesActions.node.selectSubNode.size() != 1) {
        return;
      }
      TableActions bodyActions = (TableActions) ( (Table)
                                                 tablesActions.node.
                                                 selectSubNode.get(0)).
          actionFactory;
      bodyActions.dropTableLabel();
    }
  }

}
