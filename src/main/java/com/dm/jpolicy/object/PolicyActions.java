/*
 * Supplies create, edit and drop actions and key bindings for a single policy node; node holds
 * that Policy. Menu actions and the tree key listener both call createPolicy, editPolicy and
 * deletePolicy. Each of these first checks the current tree selection and does nothing when a
 * different policy is selected. Create and edit open CreateOrEditPolicyDialog in modes 0 and 1,
 * and create then stores the policy through DBUtil and inserts a tree node. Drop asks for
 * confirmation, runs the policy's DROP statement, marks the node deleted and removes it from the
 * tree.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.dialog.CreateOrEditPolicyDialog;
import com.dm.jpolicy.dialog.OptionDialog;
import com.dm.jpolicy.util.DBUtil;
import com.dm.jpolicy.util.ExceptionTracer;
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
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class PolicyActions extends ActionFactory {
    private ResourceBundle res = Constant.res;

    public static class CreatePolicyAction extends BasicAction {
        private final PolicyActions owner;

        public CreatePolicyAction(PolicyActions policyActions) {
            owner = policyActions;

            putValue(Action.NAME, CREATE_POLICY_ACTION);
            putValue(Action.ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_N,
                            InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            owner.createPolicy();
        }
    }

    public static class EditPolicyAction extends BasicAction {
        private final PolicyActions owner;

        public EditPolicyAction(PolicyActions policyActions) {
            owner = policyActions;

            putValue(Action.NAME, EDIT_POLICY_ACTION);
            putValue(Action.ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_P,
                            InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            owner.editPolicy();
        }
    }

    public static class DropPolicyAction extends BasicAction {
        private final PolicyActions owner;

        public DropPolicyAction(PolicyActions policyActions) {
            owner = policyActions;

            putValue(Action.NAME, DROP_POLICY_ACTION);
            putValue(Action.ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        }

        public void actionPerformed(ActionEvent e) {
            owner.deletePolicy();
        }
    }

    public PolicyActions(Policy policy) {
        node = policy;
    }

    public List getActions(SimpleNode node) {
        List list = new LinkedList();

        // All three actions are offered whatever is selected; each method checks the selection
        // itself when it runs.
        list.add(new CreatePolicyAction(this));
        list.add(new EditPolicyAction(this));
        list.add(new DropPolicyAction(this));

        // The listener this factory added before is removed first, so repeated calls leave only
        // one handler from this factory.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
            @Override
			public void keyPressed(KeyEvent e) {
                // Reentrancy flag shared through Constant with the other factories' listeners. It
                // is cleared when the handler ends, also when the action throws.
                if (Constant.ACTION_IS_RUNNING) {
                    return;
                } else {
                    Constant.ACTION_IS_RUNNING = true;
                }

                try {
                // For N and P, Ctrl must be the only modifier held. Delete fires with any
                // modifiers.
                if ((e.getKeyCode() == KeyEvent.VK_N)
                        && (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)) {
                    createPolicy();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    deletePolicy();
                    e.consume();
                } else if ((e.getKeyCode() == KeyEvent.VK_P)
                        && (e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK)) {
                    editPolicy();
                    e.consume();
                }

                // F5 is tested on its own after the chain. Its key code differs from the three
                // above, so at most one branch runs per key press.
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

    public void createPolicy() {
        Policy newPolicy = null;
        DefaultMutableTreeNode newPolicyNode;
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
                .getCurrentObject();
        SimpleNode parNode = curNode;

        // A factory bound to one policy does nothing while a different policy is selected. A
        // selection that is not a Policy passes this check.
        if ((curNode instanceof Policy) && (!curNode.equals(node))) {
            return;
        }

        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);

        Policy policy = (Policy) node;
        CreateOrEditPolicyDialog dlg = new CreateOrEditPolicyDialog(BasicAction.mainFrame,
                BasicAction.CREATE_POLICY_ACTION, true, BasicAction.mainFrame.getCurrentJmDb(),
                curNode, 0,
                curNode instanceof Policy);

        WindowCenter.centerWindow(dlg);
        dlg.show();
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);

        // If the dialog closes without a created policy, nothing is stored; the cursors have
        // already been restored by then.
        if (!dlg.panel.isPolicyCreated()) {
            return;
        }

        JmDatabase jmDB = BasicAction.mainFrame.getCurrentJmDb();
        String PolicyName = dlg.panel.getPolicyName();

        // The selection itself becomes the parent only when its text equals the policy title
        // resource. Otherwise its getParent is used, so a selected Policy yields the parent it was
        // built with.
        if(!(curNode.toString().equals(res.getString("title.policy.text")))){
            parNode = curNode.getParent();
        }

        try {
            newPolicy = DBUtil.makePolicy(jmDB, PolicyName, parNode);
        } catch (SQLException e) {
            ExceptionTracer.traceException(BasicAction.mainFrame, e,
                    getClass().getName());

            return;
        }

        newPolicyNode = new DefaultMutableTreeNode(newPolicy);

        // When a policy is selected, the new node goes beside it under the tree's parent node;
        // otherwise it is added as a child of the selection.
        if (curNode.getNodeType() == TreeNodeType.POLICY) {
            BasicAction.mainFrame.getMainTree().insertIntoParent(newPolicyNode,
                    BasicAction.mainFrame.getMainTree().getParentNode());
        } else {
            BasicAction.mainFrame.getMainTree().addChildNode(newPolicyNode);
        }

        dlg = null;
    }

    public void editPolicy() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
                .getCurrentObject();

        // Same guard as in createPolicy: a different selected policy makes this a no-op.
        if ((curNode instanceof Policy) && (!curNode.equals(node))) {
            return;
        }

        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);

        CreateOrEditPolicyDialog dlg = null;

        // With the matching policy selected, the dialog edits that selection. With any other
        // selection it edits this factory's node, and the last argument is always true.
        if (curNode instanceof Policy) {
            dlg = new CreateOrEditPolicyDialog(BasicAction.mainFrame, BasicAction.EDIT_POLICY_ACTION,
                    true, BasicAction.mainFrame.getCurrentJmDb(), curNode,
                    1,
                    curNode instanceof Policy);
        } else {
            dlg = new CreateOrEditPolicyDialog(BasicAction.mainFrame, BasicAction.EDIT_POLICY_ACTION,
                    true, BasicAction.mainFrame.getCurrentJmDb(), node,
                    1, true);
        }

        WindowCenter.centerWindow(dlg);
        dlg.show();
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        // This method makes no tree change after the dialog closes.
        dlg = null;
    }

    public void deletePolicy() {
        int nodeIndex = -1;
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
                .getCurrentObject();

        if ((curNode instanceof Policy) && (!curNode.equals(node))) {
            return;
        }

        Policy curPolicy = (Policy) node;
		OptionDialog dlg;
        // Example: for policy P the message is the drop title, a space, "P" in quotes, the
        // string.resource.all text and a question mark.
        dlg = new OptionDialog(BasicAction.mainFrame, BasicAction.DROP_POLICY_ACTION, 
        		new StringBuffer(BasicAction.DROP_POLICY_ACTION).append(" \"").
        		append(curPolicy.getPolicyName()).append("\"").
        		append(res.getString("string.resource.all")).append("?").toString());
        WindowCenter.centerWindow(dlg);
        dlg.show();

        // Only the OK choice drops the policy. If the update fails, the error is shown and both
        // deleteFlag and the tree stay as they were.
        if (dlg.getSelectType() == OptionDialog.OK_SELECT) {
            try {
                JmDatabase jmDb = BasicAction.mainFrame.getCurrentJmDb();
                jmDb.executeUpdate(
                        curPolicy.getDropPolicySql(curPolicy.getPolicyName()));
            } catch (Exception ex) {
                ExceptionTracer.traceException(BasicAction.mainFrame, ex,
                        getClass().getName());

                return;
            }

            // The node is marked deleted only after the database update succeeds.
            node.deleteFlag = true;

            // When this policy is selected, its index comes from its parent. When the container is
            // selected, the index comes from the container. For any other selection the index
            // stays -1.
            if (curNode instanceof Policy) {
                nodeIndex = curNode.getParent().GetIndex(curNode);
            } else if (curNode instanceof Policies) {
                nodeIndex = curNode.GetIndex(node);
            }

            // Removal happens only for an index of 0 or more. A selected policy is removed from
            // its parent; a selected container loses the child at that index.
            if (curNode.getNodeType() == TreeNodeType.POLICY) {
                if (nodeIndex >= 0){
                    BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
                }
            } else {
                if (nodeIndex >= 0){
                    BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
                }
            }
        }
    }
}
