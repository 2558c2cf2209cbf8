/*
 * Actions for the password-management node: it offers no menu items, only an F5 binding on the
 * main tree that refreshes it.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

public class PasswordManagementActions extends ActionFactory {
    public PasswordManagementActions(PasswordManagement passwordManagement) {
        node = passwordManagement;
    }

    /**
     * Always returns an empty list, but still replaces the factory's earlier key listener so
     * repeated calls do not stack handlers.
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();

        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Ignores key presses while another action holds ACTION_IS_RUNNING, and releases
                // the flag after handling.
                if (Constant.ACTION_IS_RUNNING)
                    return;
                Constant.ACTION_IS_RUNNING = true;
                try {
                    // All keys except F5 pass through unhandled and unconsumed.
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


}
