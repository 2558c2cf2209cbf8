/*
 * Supplies the menu actions and tree key bindings for a node that holds policies, and creates new
 * policies from it. Create runs here. Edit and drop are handed to the PolicyActions of the one
 * selected child policy. On each call, getActions builds the action list and replaces this
 * factory's key listener on the main tree with a new one. createPolicy shows a dialog, stores the
 * policy through DBUtil and adds the new node to the tree.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.dialog.CreateOrEditPolicyDialog;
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

/**
 * node, the Policies passed to the constructor, and keyListener are inherited fields, not declared
 * here.
 */
public class PoliciesActions extends ActionFactory {
    private ResourceBundle res = Constant.res;
    private boolean labelUser = false;

    /**
     * Menu entry bound to Ctrl+N. It calls the owner's createPolicy, so it passes the same
     * selection guard as the key binding.
     */
    public static class CreatePolicyAction extends BasicAction {
        private final PoliciesActions owner;

        public CreatePolicyAction(PoliciesActions policiesActions) {
            owner = policiesActions;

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
        private final PoliciesActions owner;

        public EditPolicyAction(PoliciesActions policiesActions) {
            owner = policiesActions;

            putValue(Action.NAME, EDIT_POLICY_ACTION);
            putValue(Action.ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_P,
                            InputEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            // Editing needs exactly one selected child; with none or several selected the action
            // does nothing. The casts below require that child to be a Policy whose factory is a
            // PolicyActions, or they throw ClassCastException.
            if (owner.node.selectSubNode.size() != 1) {
                return;
            }

            ((PolicyActions) ((Policy) owner.node.selectSubNode.get(0)).actionFactory)
                    .editPolicy();
        }
    }

    public static class DropPolicyAction extends BasicAction {
        private final PoliciesActions owner;

        public DropPolicyAction(PoliciesActions policiesActions) {
            owner = policiesActions;

            putValue(Action.NAME, DROP_POLICY_ACTION);
            putValue(Action.ACCELERATOR_KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        }

        public void actionPerformed(ActionEvent e) {
            // As for editing, dropping needs exactly one selected child.
            if (owner.node.selectSubNode.size() != 1) {
                return;
            }

            ((PolicyActions) ((Policy) owner.node.selectSubNode.get(0)).actionFactory)
                    .deletePolicy();
        }
    }

    public PoliciesActions(Policies policies) {
        node = policies;
    }

    public List getActions(SimpleNode node) {
        List list = new LinkedList();
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
                .getCurrentObject();

        // When the popup flags are 1 and 0, all three actions are offered. Otherwise only create
        // is offered, and only when the current tree node has type POLICIES, so any other
        // selection gets an empty list.
        if (Constant.POPMENU_SHOW == 1 && Constant.POPMENU_SELECT == 0) {
            list.add(new CreatePolicyAction(this));
            list.add(new EditPolicyAction(this));
            list.add(new DropPolicyAction(this));
        } else {
            if (curNode.getNodeType() == TreeNodeType.POLICIES) {
                list.add(new CreatePolicyAction(this));
            }
        }

        // The listener this factory added last time is removed first, so repeated calls do not
        // stack handlers that would each react to the same key.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
            @Override
			public void keyPressed(KeyEvent e) {
                // This shared flag ignores key presses that arrive while a key action is still
                // running. The handler clears it at its end, also when the action throws.
                if (Constant.ACTION_IS_RUNNING) {
                    return;
                } else {
                    Constant.ACTION_IS_RUNNING = true;
                }

                try {
                if (e.getKeyCode() == KeyEvent.VK_F5) {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_N
                        && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
                    createPolicy();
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
        Policy	 newPolicy = null;
        DefaultMutableTreeNode newPolicyNode;
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
                .getCurrentObject();

        // Creation goes on only when the current node is a Policies container or the popup flags
        // are 1 and 0. Any other selection returns before the wait cursor is set.
        if ((curNode instanceof Policies)
                || (Constant.POPMENU_SHOW == 1 && Constant.POPMENU_SELECT == 0)) {
        } else {
            return;
        }

        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);

        // Uses the create title and mode 0. The last argument tells the dialog whether the current
        // selection is a single Policy rather than the container.
        CreateOrEditPolicyDialog dlg = new CreateOrEditPolicyDialog(BasicAction.mainFrame,
                BasicAction.CREATE_POLICY_ACTION, true, BasicAction.mainFrame.getCurrentJmDb(),
                curNode, 0,
                curNode instanceof Policy);

        WindowCenter.centerWindow(dlg);
        // The cursors are restored and the panel is read only after show returns. If the panel
        // reports that nothing was created, neither the database nor the tree is touched.
        dlg.show();
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);

        JmDatabase jmDB = BasicAction.mainFrame.getCurrentJmDb();
        String PolicyName = dlg.panel.getPolicyName();

        if (!dlg.panel.isPolicyCreated()) {
            return;
        }
        // If the current node is not the titled container, its parent becomes the owner the new
        // policy is made under; curNode stays for the node type test below.
        SimpleNode parNode = curNode;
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

        // When a policy is selected, the new node is inserted beside it under the tree's parent
        // node; otherwise it is added as a direct child of the selection.
        if (curNode.getNodeType() == TreeNodeType.POLICY) {
            BasicAction.mainFrame.getMainTree().insertIntoParent(newPolicyNode,
                    BasicAction.mainFrame.getMainTree().getParentNode());
        } else {
            BasicAction.mainFrame.getMainTree().addChildNode(newPolicyNode);
        }

        dlg = null;
    }
}
