/*
 * Builds the popup actions for a views tree node and, on every request, re-installs an F5 key
 * listener on the main tree that refreshes it. Two audit actions are offered only under one
 * popup-flag combination. Both audit actions act only when exactly one sub-node is selected. They
 * pass the work to that selected View's own ViewActions factory.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ViewsActions extends ActionFactory {
    private ResourceBundle res = Constant.res;

    public ViewsActions(Views views) {
        super();
        // Stored as node so the nested actions can read its selected sub-nodes through owner.node.
        this.node = views;
    }

    public java.util.List getActions(SimpleNode node) {
        java.util.List list = new LinkedList();
        // Audit actions are listed only when POPMENU_SHOW is 1 and POPMENU_SELECT is 0; otherwise
        // the list comes back empty, but the key listener below is still installed.
        if (Constant.POPMENU_SHOW == 1 && Constant.POPMENU_SELECT == 0) {
            list.add(new CreateAuditAction(this));
            list.add(new CancelAuditAction(this));
        }

        // 说明：添加快捷键F5为刷新树。
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        // The previous listener is removed first, so repeated calls replace it rather than stack
        // copies; without that, F5 would refresh the tree once per earlier call.
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // The shared ACTION_IS_RUNNING flag makes the key ignored while another action
                // runs; it is cleared in finally so a failing refresh cannot leave it stuck at
                // true.
                if (Constant.ACTION_IS_RUNNING) return;
                Constant.ACTION_IS_RUNNING = true;
                try {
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

    public static class CreateAuditAction extends BasicAction {
        private final ViewsActions owner;

        public CreateAuditAction(ViewsActions owner) {
            this.owner = owner;
            putValue(Action.NAME, CREATE_AUDIT_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            // Zero or several selected sub-nodes make this a no-op.
            if (owner.node.selectSubNode.size() != 1) return;

            // The selected sub-node must be a View whose actionFactory is a ViewActions, or the
            // casts throw ClassCastException.
            ViewActions a = (ViewActions) ((View) owner.node.selectSubNode.get(0)).actionFactory;
            a.createAudit();
        }
    }

    public static class CancelAuditAction extends BasicAction {
        private final ViewsActions owner;

        public CancelAuditAction(ViewsActions owner) {
            this.owner = owner;
            putValue(Action.NAME, CANCEL_AUDIT_ACTION);
            // Bound to the Delete key, while create uses Ctrl+N.
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            if (owner.node.selectSubNode.size() != 1) return;

            ViewActions a = (ViewActions) ((View) owner.node.selectSubNode.get(0)).actionFactory;
            a.cancelAudit();
        }
    }
}
