package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Tree key listener for a Table node. Ctrl+N, Ctrl+P and Delete open the label dialogs, and F5
 * refreshes the tree.
 */
class TableActions$1
    extends KeyAdapter {

  private final TableActions tableActions;

  TableActions$1(TableActions tableActions) {
    this.tableActions = tableActions;
  }

  public void keyPressed(KeyEvent e) {
    // The shared flag ignores key presses while another action is running. It is cleared again at
    // the end.
    if (Constant.ACTION_IS_RUNNING) {
      return;
    }
    Constant.ACTION_IS_RUNNING = true;
    try {
      // The modifiers must equal CTRL_DOWN_MASK exactly, so Ctrl+Shift+N is ignored.
      if (e.getKeyCode() == KeyEvent.VK_N &&
          e.getModifiersEx() ==
          java.awt.event.InputEvent.CTRL_DOWN_MASK) {
        tableActions.createTableLabel();
        e.consume();
      }
      else if (e.getKeyCode() == KeyEvent.VK_P &&
               e.getModifiersEx() ==
               java.awt.event.InputEvent.CTRL_DOWN_MASK) {
        tableActions.editTableLabel();
        e.consume();
      }
      else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
        tableActions.dropTableLabel();
        e.consume();
      }
      // F5 is checked separately from the label keys and refreshes the whole tree.
      if (e.getKeyCode() == KeyEvent.VK_F5) {
        BasicAction.mainFrame.getMainTree().refresh();
        e.consume();
      }
    } finally {
      Constant.ACTION_IS_RUNNING = false;
    }

  }
}
