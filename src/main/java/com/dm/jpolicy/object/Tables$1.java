package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener on the table list. Ctrl+N, Ctrl+P and Delete run the matching label action of the
 * single selected table.
 */
class Tables$1
    extends KeyAdapter {

  private final Tables tables;

  Tables$1(Tables tables) {
    this.tables = tables;
  }

  public void keyPressed(KeyEvent e) {
    if (Constant.ACTION_IS_RUNNING) {
      return;
    }
    Constant.ACTION_IS_RUNNING = true;
    try {
      if (e.getKeyCode() == KeyEvent.VK_N &&
          e.getModifiersEx() ==
          java.awt.event.InputEvent.CTRL_DOWN_MASK) {
        int[] row = tables.GetObjectsTable().getSelectedRows();
        // Exactly one row must be selected.
        if (row.length != 1) {
          Constant.ACTION_IS_RUNNING = false;
          return;
        }
        else {
          // The row index is mapped back to its Table through the binding made in
          // Tables.getContentPane.
          Table t = (Table) tables.GetObjectsTable().getRowNode(row[0]);
          ( (TableActions) t.actionFactory).createTableLabel();
          e.consume();
        }
      }
      else if (e.getKeyCode() == KeyEvent.VK_P &&
               e.getModifiersEx() ==
               java.awt.event.InputEvent.CTRL_DOWN_MASK) {
        int[] row = tables.GetObjectsTable().getSelectedRows();
        if (row.length != 1) {
          Constant.ACTION_IS_RUNNING = false;
          return;
        }
        Table t = (Table) tables.GetObjectsTable().getRowNode(row[0]);
        ( (TableActions) t.actionFactory).editTableLabel();
        e.consume();
      }
      else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
        int[] row = tables.GetObjectsTable().getSelectedRows();
        if (row.length != 1) {
          Constant.ACTION_IS_RUNNING = false;
          return;
        }
        Table t = (Table) tables.GetObjectsTable().getRowNode(row[0]);
        ( (TableActions) t.actionFactory).dropTableLabel();
        e.consume();
      }
    } finally {
      Constant.ACTION_IS_RUNNING = false;
    }

  }
}
