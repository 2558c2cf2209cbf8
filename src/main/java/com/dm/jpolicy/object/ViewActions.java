/*
 * Supplies the menu actions and tree shortcuts for a single view node; both open audit dialogs for
 * that view. getActions always returns the create-audit and cancel-audit entries. It also swaps in
 * a new key listener on the main tree for Ctrl+N, Ctrl+D and F5, guarded by the shared
 * ACTION_IS_RUNNING flag. createAudit and cancelAudit each check the tree selection, set wait
 * cursors on the frame and tree, and show a dialog. On confirmation they pass the dialog's result
 * to DBUtil, show any SQLException in a message box, and then restore the cursors.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.dialog.CancelObjectAuditDialog;
import com.dm.jpolicy.dialog.CreateTableAuditDialog;
import com.dm.jpolicy.util.DBUtil;
import com.dm.jpolicy.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class ViewActions extends ActionFactory 
{
    private ResourceBundle res = Constant.res;

    public ViewActions(View view)
    {
        node = view;
    }

    /**
     * Only type "U" counts as a user view; any other value, such as "S", counts as system, and a
     * null type throws NullPointerException.
     */
    private boolean isViewSystem()
    {
        String type = ((View)node).getViewType();

        if (type.equals("U"))
            return false;
        else
            return true;
    }

    public List getActions(SimpleNode node)
    {
        List list = new LinkedList();
        
        // Both entries are offered for every view, system or user, and for every role.
        list.add(new CreateAuditAction(this));
        list.add(new CancelAuditAction(this));

        // Drops the listener from this factory's previous call before adding a new one, so this
        // factory keeps a single listener on the tree.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);

        keyListener = new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {

                // The flag is static and shared with the other factories' listeners, so a key
                // press is ignored while any guarded action runs; the finally block below clears
                // it on every path.
                if (Constant.ACTION_IS_RUNNING)
                {
                    return;
                }
                else
                {
                    Constant.ACTION_IS_RUNNING = true;
                }

                try
                {
                    // Ctrl alone: the equality test on getModifiersEx rejects Ctrl+Shift+N.
                    if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                    {
                        createAudit();
                        e.consume();
                    }
                    else if (e.getKeyCode() == KeyEvent.VK_D &&
                             e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                    {
                        // Here Ctrl+D cancels audits, while the menu entry's accelerator is
                        // Delete.
                        cancelAudit();
                        e.consume();
                    }
                    else if (e.getKeyCode() == KeyEvent.VK_F5)
                    {
                        BasicAction.mainFrame.getMainTree().refresh();
                        e.consume();
                    }
                }
                finally
                {
                    Constant.ACTION_IS_RUNNING = false;
                }
            }
        };

        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);

        return list;
    }

    public static class CreateAuditAction extends BasicAction
    {
        private final ViewActions owner;

        public CreateAuditAction(ViewActions owner)
        {
            putValue(Action.NAME, owner.res.getString("message.action.createAudit"));
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.createAudit();
        }
    }

    public static class CancelAuditAction extends BasicAction
    {
        private final ViewActions owner;

        public CancelAuditAction(ViewActions owner)
        {
            putValue(Action.NAME, owner.res.getString("message.action.cancelAudit"));
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            owner.cancelAudit();
        }
    }

    public void createAudit()
    {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();

        // Each view's factory registers its own listener on the shared tree, so this returns when
        // a different View is selected. When the selection is not a View at all, as when the Views
        // folder acts through a table row, it goes on.
        if (curNode instanceof View)
        {
            if (!curNode.equals(node))
            {
                return;
            }
        }

        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);       

        View view = (View)node;

        String schemaName = view.getViewSchema();
        String viewName = view.getViewName();

        // The create dialog gets only the schema and view name; the SQL text it produces is passed
        // to DBUtil.setAudit on the current database.
        CreateTableAuditDialog dlg = new CreateTableAuditDialog(BasicAction.mainFrame, res.getString("message.action.createAudit"),
               BasicAction.mainFrame.getCurrentJmDb(), schemaName, viewName);

        WindowCenter.centerWindow(dlg);

        dlg.show();

        if (dlg.panel.isConfirmed())
        {
            try
            {
                DBUtil.setAudit(BasicAction.mainFrame.getCurrentJmDb(), dlg.panel.getAuditSQL());
            }
            catch (SQLException e)
            {
                // The dialog is the parent of the error box, and the cursors are still reset
                // below.
                JOptionPane.showMessageDialog(dlg, e.toString(), "JPolicy", JOptionPane.ERROR_MESSAGE);             
            }
        }

        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);    
    }

    public void cancelAudit()
    {
        SimpleNode curNode = (SimpleNode)BasicAction.mainFrame.getMainTree().getCurrentObject();

        if (curNode instanceof View)
        {
            if (!curNode.equals(node))
            {
                return;
            }
        }

        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);

        View view = (View)node;

        String catalogName = view.getViewCatalog();
        String schemaName = view.getViewSchema();
        String viewName = view.getViewName();

        // Unlike creation, cancelling also passes the catalog; the dialog's selected rows are
        // handed whole to DBUtil.cancelSchemaObjectAudit.
        CancelObjectAuditDialog dlg = new CancelObjectAuditDialog(BasicAction.mainFrame,
                res.getString("message.action.cancelAudit"), BasicAction.mainFrame.getCurrentJmDb(),
                catalogName, schemaName, viewName, 2);

        WindowCenter.centerWindow(dlg);

        dlg.show();

        if (dlg.panel.isConfirmed())
        {
            try
            {
                DBUtil.cancelSchemaObjectAudit(BasicAction.mainFrame.getCurrentJmDb(), dlg.panel.getSelectedDataVector());
            }
            catch (SQLException e)
            {
                JOptionPane.showMessageDialog(dlg, e.toString(), "JPolicy", JOptionPane.ERROR_MESSAGE);
            }
        }

        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);        
    }
}
