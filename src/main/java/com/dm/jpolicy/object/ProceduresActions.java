/*
 * Supplies the tree menu and key bindings for a procedure or function collection node. Its create
 * and cancel actions act on the single selected child by calling that child's ProcedureActions.
 * Its tree key listener handles only F5, which refreshes the tree.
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

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * 系统审计存储过程集合动作类
 * 通过该类可以实现在树节点右键弹出菜单、键盘快捷键是哦那个对象集合的操作
 * 
 */
public class ProceduresActions extends ActionFactory {

    /** 资源包对象 */
    private ResourceBundle res = Constant.res;

    public ProceduresActions(Procedures procs) {
        this.node = procs;
    }
    /* (non-Javadoc)
     * @see com.dm.jpolicy.object.ActionFactory#getActions(com.dm.jpolicy.object.SimpleNode)
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();

            // The two actions are offered only when POPMENU_SHOW is 1 and POPMENU_SELECT is 0;
            // otherwise the list comes back empty, though the key listener is still replaced.
            if (Constant.POPMENU_SHOW == 1 && Constant.POPMENU_SELECT == 0) {
                list.add(new CreateAuditAction(this));
                list.add(new CancelAuditAction(this));

            }

        // Replaces the previous listener (keyListener is shared by all factories), so only one
        // stays on the tree. At collection level only F5 is handled.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Same guard as the other factories: a press arriving while the flag is set is
                // dropped.
                if (Constant.ACTION_IS_RUNNING)
                    return;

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

    /**
     * 获取该节点的类型
     * @return 返回该节点的类型
     */
    private int getNodeType() {
        return ((Procedures) node).type;
    }

    /**
     * 审计对象
     */
    public static class CreateAuditAction extends BasicAction {

        private final ProceduresActions actions;

        public CreateAuditAction(ProceduresActions actions) {
            this.actions = actions;

            // The name comes from the inherited CREATE_AUDIT_ACTION constant, not from the
            // resource bundle used by ProcedureActions.
            this.putValue(Action.NAME, CREATE_AUDIT_ACTION);
            this.putValue(
                Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(
                    KeyEvent.VK_N,
                    InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            // Acts only when exactly one child is selected; with none or several it returns
            // without auditing anything.
            if (actions.node.selectSubNode.size() != 1)
                return;

            ((ProcedureActions) ((Procedure) actions
                .node
                .selectSubNode
                .get(0)).actionFactory).createAudit();
        }
    }

    /**
     * 取消该对象审计
     */
    public static class CancelAuditAction extends BasicAction {
        private final ProceduresActions actions;

        public CancelAuditAction(ProceduresActions actions) {
            this.actions = actions;

            this.putValue(Action.NAME, CANCEL_AUDIT_ACTION);
            this.putValue(
                Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            // Same single-selection rule as creation: only one child's cancelAudit can run.
            if (actions.node.selectSubNode.size() != 1)
                return;

            ((ProcedureActions) ((Procedure) actions
                .node
                .selectSubNode
                .get(0)).actionFactory).cancelAudit();
        }
    }
}
