/*
 * Supplies the menu actions and tree key bindings for a single procedure or function node, and
 * runs the audit dialogs against the current database. getActions builds a create action and a
 * cancel action, each calling back into createAudit or cancelAudit on this factory. It also
 * installs a tree key listener that maps Ctrl+N, Ctrl+D and F5 to the same work. Key handling is
 * guarded by the shared Constant.ACTION_IS_RUNNING flag, so a press that arrives while an action
 * holds the flag is dropped. Both audit methods set a wait cursor, show a dialog, send its SQL or
 * selected rows to DBUtil if confirmed, and then restore the cursor.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.dialog.CancelObjectAuditDialog;
import com.dm.jpolicy.dialog.CreateProcAuditDialog;
import com.dm.jpolicy.util.DBUtil;
import com.dm.jpolicy.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * 审计存储过程动作类
 * 通过该类，可以实现在树节点右键弹出菜单、键盘快捷键对存储过程对象的操作
 */

public class ProcedureActions extends ActionFactory {

    /** 资源包对象 */
    private ResourceBundle res = Constant.res;

    /**
     * Binds the factory to its procedure node; node is the inherited field that createAudit and
     * cancelAudit cast back to Procedure.
     */
    public ProcedureActions(Procedure procedure) {
        this.node = procedure;
    }

    /**
     * 判断是否为系统存储过程
     * @return 系统存储过程返回true
     */
    private boolean isSystemProcedure() {
        // A procedure counts as system when its flag reads "S" in either letter case; any other
        // value gives false.
        if (((Procedure) node).isProcSysOrUser().equalsIgnoreCase("S"))
            return true;

        return false;
    }

    /* (non-Javadoc)
     * @see com.dm.jpolicy.object.ActionFactory#getActions(com.dm.jpolicy.object.SimpleNode)
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();

        list.add(new CreateAuditAction(this));
        list.add(new CancelAuditAction(this));

        // The previous listener, of whichever node installed it (keyListener is shared by all
        // factories), is removed before the new one is added, so each call leaves a single
        // listener on the tree. Without the removal, repeated selections would stack listeners
        // and run one key press several times.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Returns without touching the flag when another action holds it, so the finally
                // block below never clears a flag this press did not set.
                if (Constant.ACTION_IS_RUNNING)
                    return;

                Constant.ACTION_IS_RUNNING = true;

                try {
                    // getModifiersEx must equal CTRL_DOWN_MASK exactly, so Ctrl+Shift+N or
                    // Ctrl+Alt+N falls through and does nothing.
                    if (e.getKeyCode() == KeyEvent.VK_N
                        && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
                        createAudit();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_D
                            && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
                        cancelAudit();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_F5) {
                        BasicAction.mainFrame.getMainTree().refresh();
                        e.consume();
                    }

                } finally {
                    // Cleared in finally, so an exception thrown from a dialog or a refresh still
                    // frees the flag for later key presses.
                    Constant.ACTION_IS_RUNNING = false;
                }
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);

        return list;
    }

    /**
     * 获取当前选中节点类型
     * @return 对象类型
     */
    private int getNodeType() {
        return ((Procedure) node).type;
    }

    /**
     * 审计对象
     */
    public void createAudit() {
        // The tree's current selection gates the call: it goes ahead when the selection is not a
        // Procedure or is this very node, and returns silently when a different procedure is
        // selected.
        SimpleNode curNode =
            (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Procedure) && (!curNode.equals(this.node)))
            return;
        Properties props = new Properties();
        Procedure svrProcedure = (Procedure) node;

        String catalogName = svrProcedure.getProcedureCatalog();
        String schemaName = svrProcedure.getProcedureSchema();
        String procName = svrProcedure.getProcedureName();

        // Both the frame and the tree get the wait cursor; both are reset at the end whether the
        // dialog was confirmed, cancelled, or the SQL failed.
        BasicAction.mainFrame.setCursor(com.dm.jpolicy.Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(com.dm.jpolicy.Constant.WAIT_CURSOR);

        CreateProcAuditDialog dlg =
            new CreateProcAuditDialog(
                BasicAction.mainFrame,
                res.getString("message.action.createAudit"),
                BasicAction.mainFrame.getCurrentJmDb(),
                schemaName,
                procName);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // The confirmation is read only after show() returns, and nothing is sent to the database
        // unless the user confirmed.
        if (dlg.panel.isConfirmed()) {
            try {
                DBUtil.setAudit(
                    BasicAction.mainFrame.getCurrentJmDb(),
                    dlg.panel.getAuditSQL());
            } catch (SQLException e) {
                // SQL errors are shown in a message box over the dialog and not rethrown, so the
                // cursor reset below still runs.
                JOptionPane.showMessageDialog(dlg, e.toString(), "JPolicy", JOptionPane.ERROR_MESSAGE);
            }
        }

        BasicAction.mainFrame.setCursor(com.dm.jpolicy.Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(com.dm.jpolicy.Constant.OLD_CURSOR);
    }

    /**
     * 取消该对象审计
     */
    public void cancelAudit() {
        SimpleNode curNode =
            (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if ((curNode instanceof Procedure)
            && (!curNode.equals(this.node)))
            return;
        Properties props = new Properties();
        Procedure svrProcedure = (Procedure) node;

        String catalogName = svrProcedure.getProcedureCatalog();
        String schemaName = svrProcedure.getProcedureSchema();
        String procName = svrProcedure.getProcedureName();
        BasicAction.mainFrame.setCursor(com.dm.jpolicy.Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(com.dm.jpolicy.Constant.WAIT_CURSOR);
        // The object type passed to the cancel dialog is 3 by default and 4 when the parent's
        // label equals the function text; Procedures.toString returns that text when its type is
        // non-zero, so a child of a function collection gets 4.
        int type = 3;
        if(svrProcedure.parent.toString().equals(res.getString("string.function.text")))
            type = 4;

        CancelObjectAuditDialog dlg =
            new CancelObjectAuditDialog(
                BasicAction.mainFrame,
                res.getString("message.action.cancelAudit"),
                BasicAction.mainFrame.getCurrentJmDb(),
                catalogName,
                schemaName,
                procName,
                type);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (dlg.panel.isConfirmed()) {
            try {
                // The rows the user picked in the dialog are handed to DBUtil as a vector.
                DBUtil.cancelSchemaObjectAudit(
                    BasicAction.mainFrame.getCurrentJmDb(),
                    dlg.panel.getSelectedDataVector());
            } catch (SQLException e) {
                JOptionPane.showMessageDialog(dlg, e.toString(), "JPolicy", JOptionPane.ERROR_MESSAGE);
            }
        }

        BasicAction.mainFrame.setCursor(com.dm.jpolicy.Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(com.dm.jpolicy.Constant.OLD_CURSOR);
    }

    /**
     * 创建审计动作类
     * 对存储过程审计的动作
     */

    public static class CreateAuditAction extends BasicAction {

        /**
         * Keeps the owning factory, so actionPerformed works on that factory's node rather than on
         * whatever is selected later.
         */
        private final ProcedureActions actions;

        public CreateAuditAction(ProcedureActions actions) {
            this.actions = actions;

            this.putValue(
                Action.NAME,
                actions.res.getString("message.action.createAudit"));
            this.putValue(
                Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke(
                    KeyEvent.VK_N,
                    InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            actions.createAudit();
        }
    }

    /**
     * 取消审计动作类
     * 对存储过程取消审计的动作
     */
    public static class CancelAuditAction extends BasicAction {
        private final ProcedureActions actions;

        public CancelAuditAction(ProcedureActions actions) {
            this.actions = actions;

            this.putValue(
                Action.NAME,
                actions.res.getString("message.action.cancelAudit"));
            // DELETE is the accelerator shown for this action, while the tree key listener in
            // getActions cancels on Ctrl+D, so the two inputs differ.
            this.putValue(
                Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            actions.cancelAudit();
        }
    }

}
