package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Tree key listener for the Tables node. It acts only on F5, which refreshes the tree.
 */
class TablesActions$1
    extends KeyAdapter {

  private final TablesActions tablesActions;

  TablesActions$1(TablesActions tablesActions) {
    this.tablesActions = tablesActions;
  }

  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_F5) {
      BasicAction.mainFrame.getMainTree().refresh();
      e.consume();
    }
    // Clears the shared busy flag on every key press, even though this listener never sets it.
    Constant.ACTION_IS_RUNNING = false;

  }
}
