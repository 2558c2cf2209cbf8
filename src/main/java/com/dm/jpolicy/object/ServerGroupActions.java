/*
 * Builds the popup-menu actions and a tree key handler for one server group, and carries out the
 * group and site operations they trigger. Each operation reads the tree's current object, returns
 * early when that object is another group or site, asks the user through a modal dialog, updates
 * Configuration where it applies, and then edits the tree through MainTree. Selected rows reach
 * these methods through the selectSubNode list, either on the group's parent or on the group
 * itself. The nested Action classes each hold the factory and forward actionPerformed to one of
 * its methods.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.DmException;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.cfg.Configuration;
import com.dm.jpolicy.dialog.ConfigureServerDialog;
import com.dm.jpolicy.dialog.CreateServerGroupDialog;
import com.dm.jpolicy.dialog.OptionDialog;
import com.dm.jpolicy.tree.MainTree;
import com.dm.jpolicy.util.ExceptionTracer;
import com.dm.jpolicy.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ServerGroupActions extends ActionFactory {
    /**
     * Resource bundle taken from Constant.res when the factory is created; every dialog title and
     * message below is looked up here.
     */
    private ResourceBundle res = Constant.res;

    /**
     * The group is kept in the inherited node field, and every operation compares the tree's
     * current object against it to decide whether to act.
     */
    public ServerGroupActions(ServerGroup node) {
        this.node = node;
    }

    /**
     * The menu depends on Constant.POPMENU_SHOW: 0 gives add, delete and rename group plus add
     * site, 1 gives only the three group actions, and any other value gives an empty list. Either
     * way the tree's key handler is replaced as a side effect.
     */
    @Override
    public List getActions(SimpleNode node) {
        List<Action> list = new LinkedList<Action>();
        if (Constant.POPMENU_SHOW == 0) {
            list.add(new AddGroupAction(this));
            list.add(new DelGroupAction(this));
            list.add(new RenameGroupAction(this));
            list.add(new AddSiteAction(this));
        } else if (Constant.POPMENU_SHOW == 1) {
            list.add(new AddGroupAction(this));
            list.add(new DelGroupAction(this));
            list.add(new RenameGroupAction(this));
        }
        // keyListener is shared by all factories: removing the one that the last node installed
        // before adding a new one keeps a single key handler on the tree, however often the menu
        // is rebuilt.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // A key that arrives while a handler is still inside one of these calls is
                // dropped. The finally block clears the flag even when the call throws, so one
                // failure does not block later keys.
                if (Constant.ACTION_IS_RUNNING) {
                    return;
                }
                Constant.ACTION_IS_RUNNING = true;
                try {
                    // The shortcuts mirror the menu accelerators. The modifier test is an exact
                    // match on CTRL_DOWN_MASK, so Ctrl+Shift+N, for example, is not treated as
                    // Ctrl+N.
                    if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                        dropServerGroup();
                        // Consuming the event marks it as handled, so later processing of the same
                        // key press skips it.
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        addServerGroup();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_R && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        renameServerGroup();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_C && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                        addSite();
                        e.consume();
                    } else if (e.getKeyCode() == KeyEvent.VK_F5) {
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
     * Works either from the group's own row or from a node above it. It returns when a different
     * group is current, so only one group's factory acts.
     */
    public void addServerGroup() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerGroup && !curNode.equals(node)) {
            return;
        }
        CreateServerGroupDialog dlg = new CreateServerGroupDialog(BasicAction.mainFrame, res.getString("string.group.put"), null);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // Cancel, an empty name or a blank name such as "  " (which trims to "") ends the call
        // with nothing changed.
        if (dlg.getSelectType() != CreateServerGroupDialog.OK_SELECT) {
            return;
        }
        String groupName = dlg.groupNameT.getText();
        if (groupName == null || groupName.trim().equals("")) {
            return;
        }
        // The configuration is updated before the tree. If addGroup throws, the message is shown
        // and the tree is never given a group that the configuration rejected.
        try {
            Configuration.addGroup(groupName);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, ex.getMessage(), "JPolicy", JOptionPane.WARNING_MESSAGE);
            return;
        }
        ServerGroup svrGroup = new ServerGroup(groupName);
        DefaultMutableTreeNode newGroupNode = new DefaultMutableTreeNode(svrGroup);
        // The placeholder child makes the new node a non-leaf, so the tree draws it as expandable
        // before any real contents exist.
        DefaultMutableTreeNode nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);
        newGroupNode.add(nullSubNode);
        // With a group current, the new group is inserted into that group's parent and so becomes
        // its sibling. From any other node it is added as a child of the current node.
        if (curNode.getNodeType() == TreeNodeType.SERVER_GROUP) {
            BasicAction.mainFrame.getMainTree().insertIntoParent(newGroupNode, BasicAction.mainFrame.getMainTree().getParentNode());
        } else {
            BasicAction.mainFrame.getMainTree().addChildNode(newGroupNode);
        }
    }

    /**
     * The user confirms once, with a singular or plural message depending on how many groups are
     * listed. Each group is then removed from the configuration, flagged as deleted and taken out
     * of the tree.
     */
    public void dropServerGroup() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerGroup && !curNode.equals(node)) {
            return;
        }
        SimpleNode parentNode = node.getParent();
        // The parent's selectSubNode holds the groups of the rows of a popup in the root's pane.
        // When nothing is recorded there, or a group is the current node (the drop was started
        // on it or in its own pane), only this factory's own group is deleted.
        Vector childVector = parentNode.selectSubNode;
        // Example: two rows selected in the root's pane gives a two-element list and the plural
        // message. Pressing Delete on the group's own row gives a one-element list.
        if (null == childVector || 0 == childVector.size() || curNode instanceof ServerGroup) {
            childVector = new Vector();
            childVector.add(node);
        }
        String message = res.getString("string.serverGroup.delete");
        if (childVector.size() > 1) {
            message = res.getString("message.action.dropSeleteServerGroup");
        }
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, res.getString("string.group.delete"), message);
        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (dlg.getSelectType() != OptionDialog.OK_SELECT) {
            return;
        }
        try {
            for (int i = 0; i < childVector.size(); i++) {
                ServerGroup childServerGroup = (ServerGroup) childVector.get(i);
                // When removeGroup fails, the error is reported and the method returns. Groups
                // removed earlier in the loop stay removed, and the finally block still clears the
                // selection and refreshes the tree.
                try {
                    Configuration.removeGroup(childServerGroup.toString());
                } catch (DmException ex) {
                    ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
                    return;
                }
                childServerGroup.deleteFlag = true;
                int nodeIndex = -1;
                // The index is looked up under whichever node holds the group's row: the parent
                // when the group itself is current, otherwise the current node. A negative index
                // skips the tree removal, but the configuration change has already been made.
                if (curNode instanceof ServerGroup) {
                    nodeIndex = parentNode.GetIndex(childServerGroup);
                } else {
                    nodeIndex = curNode.GetIndex(childServerGroup);
                }
                if (nodeIndex >= 0) {
                    if (!(curNode instanceof ServerGroup)) {
                        BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
                    } else {
                        BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
                    }
                }
            }
        } catch (Exception e) {
            // Any other exception, such as a list entry that is not a ServerGroup failing the
            // cast, is printed and stops the loop. The finally block still runs.
            System.err.println(e);
        } finally {
            parentNode.selectSubNode.clear();
            MainTree mainTree = BasicAction.mainFrame.getMainTree();
            // When the deleted group was the current row, that row is gone, so the refresh starts
            // from its parent.
            if (curNode instanceof ServerGroup) {
                mainTree.refresh(mainTree.getParentNode());
            } else {
                mainTree.refresh();
            }
        }
    }

    /**
     * Renaming is done by starting the tree's in-place editor on the group's row, not through a
     * dialog.
     */
    public void renameServerGroup() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerGroup && !curNode.equals(node)) {
            return;
        }
        TreePath path = BasicAction.mainFrame.getMainTree().getCurrentTreePath();
        // From a row of the console root's pane the current node is the root: edit the row's group.
        if (curNode != node) {
            // Example: the root's children are [A, B] and this factory's group is B. GetIndex
            // returns 1, so the path is extended with child 1 of the current tree node.
            path = path.pathByAddingChild(BasicAction.mainFrame.getMainTree().getCurrentNode().getChildAt(curNode.GetIndex(node)));
        }
        BasicAction.mainFrame.getMainTree().startEditingAtPath(path);
    }

    /**
     * Opens the site dialog with the group name filled in. That name comes from the current node
     * when it is a group, otherwise from the parent object.
     */
    public void addSite() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerGroup && !curNode.equals(node)) {
            return;
        }
        int currentNodeType = curNode.getNodeType();
        String groupName = ((currentNodeType == TreeNodeType.SERVER_GROUP) ? curNode.toString() : (BasicAction.mainFrame.getMainTree().getParentObject().toString()));
        ConfigureServerDialog dlg = new ConfigureServerDialog(BasicAction.mainFrame, res.getString("string.site.add"), true);
        try {
            dlg.setParameter(0, groupName, null);
        } catch (DmException ex) {}
        WindowCenter.centerWindow(dlg);
        dlg.show();
        // Cancel, or an empty or whitespace-only server name, ends the call without touching the
        // tree.
        if (!dlg.isOK()) {
            return;
        }
        String serverName = dlg.getServer();
        if (serverName == null || serverName.trim().length() == 0) {
            return;
        }
        ServerUrl svrUrl = new ServerUrl(serverName);
        DefaultMutableTreeNode newServerNode = new DefaultMutableTreeNode(svrUrl);
        DefaultMutableTreeNode nullSubNode = new DefaultMutableTreeNode(Constant.LOADING);
        newServerNode.add(nullSubNode);
        // Unlike a new group, a new site goes under the current group node itself, not under that
        // node's parent.
        if (curNode.getNodeType() == TreeNodeType.SERVER_GROUP) {
            BasicAction.mainFrame.getMainTree().insertIntoParent(newServerNode, BasicAction.mainFrame.getMainTree().getCurrentNode());
        } else {
            BasicAction.mainFrame.getMainTree().addChildNode(newServerNode);
        }

    }

    /**
     * The guard tests for ServerUrl here, not ServerGroup. The site to delete is the first entry
     * of this node's selectSubNode list.
     */
    public void dropSite() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerUrl && !curNode.equals(node)) {
            return;
        }


        SimpleNode group = node.getParent();


        // The group's name fills the first placeholder of the confirmation text through
        // MessageFormat.
        Object[] args = {group.toString()};
        MessageFormat form = new MessageFormat(res.getString("string.remove.sure"));
        OptionDialog dlg = new OptionDialog(BasicAction.mainFrame, res.getString("message.action.removeSite"), form.format(args));
        WindowCenter.centerWindow(dlg);
        dlg.show();

        // Only an explicit cancel result stops the call. Any other result goes on to the removal.
        if (dlg.getSelectType() == OptionDialog.CANCEL_SELECT) return;

        try {
            // The group name comes from the current node and the site name from the first selected
            // row. An empty selectSubNode list throws at get(0) before any change is made.
            Configuration.removeServer(curNode.toString(), node.selectSubNode.get(0).toString());
        } catch (DmException ex) {
            ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass().getName());
            return;
        }

        node.deleteFlag = true;
        int nodeIndex = curNode.GetIndex((SimpleNode) node.selectSubNode.get(0));
        // If the current object is a site, its row is removed from its parent. Otherwise the
        // site's row is removed from under the current node.
        if (curNode.getNodeType() == TreeNodeType.SERVER_URL) {
            if (nodeIndex >= 0)
                BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(nodeIndex);
        } else {
            if (nodeIndex >= 0)
                BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(nodeIndex);
        }
    }

    /**
     * The outcome depends on the site's state. Not connected with the same name: nothing happens.
     * Not connected with a new name: rename and refresh. Connected: the user chooses whether to
     * disconnect first, and the name is changed in both branches when it differs.
     */
    public void editSite() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerUrl && !curNode.equals(node)) {
            return;
        }
        String groupName = curNode.toString();
        String oldServerName = node.selectSubNode.get(0).toString();
        ServerUrl oldServer = (ServerUrl) node.selectSubNode.get(0);
        ConfigureServerDialog dlg = new ConfigureServerDialog(BasicAction.mainFrame, res.getString("string.site.rename"), true);

        try {
            dlg.setParameter(1, groupName, oldServerName);
        } catch (DmException ex) {
            JOptionPane.showMessageDialog(BasicAction.mainFrame, ex.getMessage(), "JPolicy", JOptionPane.WARNING_MESSAGE);
            return;
        }
        WindowCenter.centerWindow(dlg);
        dlg.show();
        if (!dlg.isOK()) {
            return;
        }
        String newServerName = dlg.getServer();
        int nodeIndex = curNode.GetIndex((SimpleNode) node.selectSubNode.get(0));
        // The site's tree row is found by its index under the current node. GetIndex must return a
        // valid child index, or getChildAt throws.
        DefaultMutableTreeNode oldServerNode = (DefaultMutableTreeNode) BasicAction.mainFrame.getMainTree().getCurrentNode().getChildAt(nodeIndex);
        boolean isConnected = ((ServerUrl) node.selectSubNode.get(0)).isConnected();
        if (!isConnected) {
            if (oldServerName.equals(newServerName)) {
                return; // name unchanged
            } else {
                // The cast requires the current object to be a ServerGroup; its pane is shown
                // again after the rename.
                ServerGroup serverGroup = (ServerGroup) BasicAction.mainFrame.getMainTree().getCurrentObject();
                oldServer.setServerName(newServerName);
                // setServerName only changes the user object. nodeChanged tells the tree model, so
                // the row's label is redrawn with the new name.
                BasicAction.mainFrame.getMainTree().getTreeModel().nodeChanged(oldServerNode);
                BasicAction.mainFrame.getMainTree().refresh(oldServerNode);
                BasicAction.mainFrame.getMainTabbedPane().showNodePane(serverGroup);
            }
        }
        if (isConnected) {
            if (JOptionPane.showConfirmDialog(BasicAction.mainFrame, res.getString("string.disconnect.info"), "JPolicy", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // disconnectSite applies the same guard and reads the same first selected site, so
                // the selection must not change in between. The rename follows only when the name
                // actually changed.
                disconnectSite();
                if (!oldServerName.equals(newServerName)) {
                    oldServer.setServerName(newServerName);
                    BasicAction.mainFrame.getMainTree().getTreeModel().nodeChanged(oldServerNode);
                    BasicAction.mainFrame.getMainTree().refresh(oldServerNode);
                }
            } else {
                // When the user declines to disconnect, the name is still changed and the group's
                // pane is shown again, but no refresh of the node is done.
                oldServer.setServerName(newServerName);
                BasicAction.mainFrame.getMainTree().getTreeModel().nodeChanged(oldServerNode);
                ServerGroup serverGroup = (ServerGroup) BasicAction.mainFrame.getMainTree().getCurrentObject();
                BasicAction.mainFrame.getMainTabbedPane().showNodePane(serverGroup);
            }
        }

    }

    public void connectSite() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerUrl && !curNode.equals(node)) {
            return;
        }
        // The site's row is the child at this index under the current tree node. A negative index
        // makes getChildAt throw.
        int nodeIndex = curNode.GetIndex((SimpleNode) node.selectSubNode.get(0));

        // Connecting is done by expanding the site's tree node.
        BasicAction.mainFrame.getMainTree().expandPath(new TreePath(((DefaultMutableTreeNode) BasicAction.mainFrame.getMainTree().getCurrentNode().getChildAt(nodeIndex)).getPath()));
    }

    /**
     * Closes the site's connection and then resets the frame's state. The frame's current database
     * is cleared before its buttons, status bar, tree editability and selected tab are updated.
     */
    public void disconnectSite() {
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (curNode instanceof ServerUrl && !curNode.equals(node)) {
            return;
        }
        BasicAction.mainFrame.getMainTabbedPane().setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        ((ServerUrl) node.selectSubNode.get(0)).disconnectDB();
        int nodeIndex = curNode.GetIndex((SimpleNode) node.selectSubNode.get(0));
        TreePath sitePath = new TreePath(((DefaultMutableTreeNode) BasicAction.mainFrame.getMainTree().getCurrentNode().getChildAt(nodeIndex)).getPath());
        // The site's path is collapsed only if it is not already collapsed.
        if (!BasicAction.mainFrame.getMainTree().isCollapsed(sitePath)) {
            BasicAction.mainFrame.getMainTree().collapsePath(sitePath);
        }
        BasicAction.mainFrame.setCurrentJmDb(null);
        BasicAction.mainFrame.showButtonsOfCurrentObj();
        BasicAction.mainFrame.setStatusBarContents();
        BasicAction.mainFrame.getMainTree().setTreeNodeEditable();
        BasicAction.mainFrame.getMainTabbedPane().setLastSelectedPane(0);
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);


    }


    /**
     * Ctrl+N as accelerator matches the key handler in getActions, so the menu shows the same
     * shortcut the tree responds to.
     */
    public static class AddGroupAction extends BasicAction {
        private final ServerGroupActions actions;

        public AddGroupAction(ServerGroupActions actions) {
            this.actions = actions;
            putValue(Action.NAME, ADD_GROUP_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            actions.addServerGroup();
        }
    }

    /**
     * Shares the Delete key with the tree's key handler, so the shortcut and the menu item both
     * call dropServerGroup.
     */
    public static class DelGroupAction extends BasicAction {
        private final ServerGroupActions actions;

        public DelGroupAction(ServerGroupActions actions) {
            this.actions = actions;
            putValue(Action.NAME, DEL_GROUP_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            actions.dropServerGroup();
        }
    }

    /**
     * Renaming works through in-tree editing, so the action starts out disabled when the tree is
     * not editable. Its enabled state is set only once, here in the constructor.
     */
    public static class RenameGroupAction extends BasicAction {
        private final ServerGroupActions actions;

        public RenameGroupAction(ServerGroupActions actions) {
            this.actions = actions;
            putValue(Action.NAME, RENAME_GROUP_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK));
            if (!BasicAction.mainFrame.getMainTree().isEditable()) {
                setEnabled(false);
            }
        }

        public void actionPerformed(ActionEvent e) {
            actions.renameServerGroup();
        }
    }

    /**
     * Forwards to addSite, with Ctrl+C shown as its shortcut.
     */
    public static class AddSiteAction extends BasicAction {
        private final ServerGroupActions actions;

        public AddSiteAction(ServerGroupActions actions) {
            this.actions = actions;
            putValue(Action.NAME, ADD_SITE_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            actions.addSite();
        }
    }

    /**
     * Forwards to dropSite. It also uses the Delete key as its accelerator.
     */
    public static class DelSiteAction extends BasicAction {
        private final ServerGroupActions actions;

        public DelSiteAction(ServerGroupActions actions) {
            this.actions = actions;
            putValue(Action.NAME, DEL_SITE_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
        }

        public void actionPerformed(ActionEvent e) {
            actions.dropSite();
        }
    }

    /**
     * Forwards to editSite, with Ctrl+E as its accelerator.
     */
    public static class RenameSiteAction extends BasicAction {
        private final ServerGroupActions actions;

        public RenameSiteAction(ServerGroupActions actions) {
            this.actions = actions;
            putValue(Action.NAME, RENAME_SITE_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            actions.editSite();
        }
    }

    /**
     * Forwards to connectSite, which opens the site by expanding its row.
     */
    public static class ConnectSiteAction extends BasicAction {
        private final ServerGroupActions actions;

        public ConnectSiteAction(ServerGroupActions actions) {
            this.actions = actions;
            putValue(Action.NAME, CONNECT_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            actions.connectSite();
        }
    }

    /**
     * Forwards to disconnectSite, with Ctrl+D as its accelerator.
     */
    public static class DisconnectSiteAction extends BasicAction {
        private final ServerGroupActions actions;

        public DisconnectSiteAction(ServerGroupActions actions) {
            this.actions = actions;
            putValue(Action.NAME, DISCONNECT_ACTION);
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK));
        }

        public void actionPerformed(ActionEvent e) {
            actions.disconnectSite();
        }
    }
}
