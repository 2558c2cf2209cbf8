/*
 * Builds the popup actions and keyboard shortcuts for a ServerUrl node, and carries out add,
 * delete, rename, connect and disconnect on the main tree. Each public operation first reads the
 * tree's current object and returns at once if it is a different ServerUrl, so a factory acts only
 * for its own node or from a non-server node such as its group. The static action classes only
 * forward to these methods through the factory they hold. getActions also replaces the tree's key
 * listener, so shortcuts follow whichever node last built its menu. Connecting happens through
 * tree expansion, while disconnecting goes through ServerUrl.disconnectDB and then resets frame
 * state.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.DmException;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.cfg.Configuration;
import com.dm.jpolicy.dialog.ConfigureServerDialog;
import com.dm.jpolicy.dialog.NetConfigDialog;
import com.dm.jpolicy.dialog.OptionDialog;
import com.dm.jpolicy.tree.MainTree;
import com.dm.jpolicy.util.ExceptionTracer;
import com.dm.jpolicy.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class ServerUrlActions extends ActionFactory {
	private ResourceBundle res = Constant.res;

	public ServerUrlActions(ServerUrl serverUrl) {
		super();
		node = serverUrl;
	}

	/**
	 * The list is add, delete and rename, then either disconnect or connect. A ServerUrl returns a
	 * null database while collapsed, so a collapsed server always gets the connect action.
	 */
	public List getActions(SimpleNode node) {
		List list = new LinkedList();

		list.add(new AddSiteAction(this));
		list.add(new DelSiteAction(this));
		// A row of the group's pane (POPMENU_SHOW 1) leaves the group current in the tree: the
		// group's variants act on the rows it holds in selectSubNode.
		ServerGroupActions group = Constant.POPMENU_SHOW == 1
				? (ServerGroupActions) node.getParent().getActionFactory() : null;
		// Reaching the group factory calls getParent, which throws UnsupportedOperationException
		// if the node has no parent.
		list.add(group != null ? new ServerGroupActions.RenameSiteAction(group) : new RenameSiteAction(this));

		if (node.getJmDatabase() != null && node.getJmDatabase().isConnected()) {
			list.add(group != null ? new ServerGroupActions.DisconnectSiteAction(group) : new DisconnectSiteAction(this));
		} else {
			list.add(group != null ? new ServerGroupActions.ConnectSiteAction(group) : new ConnectSiteAction(this));
		}
		// The previous listener, of whichever node installed it (keyListener is shared by all
		// factories), is removed before a new one is added, so the tree holds one shortcut
		// handler. Without this, each call would stack another handler and a key would fire
		// several times.
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);

		keyListener = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// ACTION_IS_RUNNING is a global guard, so a key that arrives while an action runs
				// is ignored. The finally block clears the guard even if the action throws.
				if (Constant.ACTION_IS_RUNNING)
					return;

				Constant.ACTION_IS_RUNNING = true;

				try {
					// Delete and F5 need no modifier. The letter shortcuts require getModifiersEx
					// to equal CTRL_DOWN_MASK exactly, so Ctrl+N adds a site while Ctrl+Shift+N
					// does nothing.
					if (e.getKeyCode() == KeyEvent.VK_DELETE)// delete
					{
						dropSite();
						e.consume();

					} else if (e.getKeyCode() == KeyEvent.VK_N
							&& e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
						addSite();
						e.consume();

					} else if (e.getKeyCode() == KeyEvent.VK_E
							&& e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
						editSite();
						e.consume();

					} else if (e.getKeyCode() == KeyEvent.VK_C
							&& e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
						connectSite();
						e.consume();

					} else if (e.getKeyCode() == KeyEvent.VK_D
							&& e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
						disconnectSite();
						e.consume();

					} else if (e.getKeyCode() == KeyEvent.VK_F5)// RefreshTree
					{
						// F5 refreshes the whole tree, not only this node.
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

	public static class AddSiteAction extends BasicAction {
		private final ServerUrlActions actions;

		public AddSiteAction(ServerUrlActions actions) {
			super();
			this.actions = actions;
			putValue(Action.NAME, BasicAction.ADD_SITE_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,
					InputEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			actions.addSite();
		}
	}

	public void addSite() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
				.getCurrentObject();

		// Proceeds when the current object is this server or any non-server node.
		if ((curNode instanceof ServerUrl) && !curNode.equals(node))
			return;

		int currentNodeType = curNode.getNodeType();
		// From a group node the group's own name is used; from any other node, the tree's parent
		// object is used. Example: adding from a server under group G passes G to the dialog.
		String groupName = (currentNodeType == TreeNodeType.SERVER_GROUP) ? curNode
				.toString()
				: BasicAction.mainFrame.getMainTree().getParentObject().toString();

		ConfigureServerDialog dlg = new ConfigureServerDialog(BasicAction.mainFrame,
				res.getString("string.site.add"), true);

		try {
		    // A DmException from setParameter is ignored, and the dialog still opens.
		    dlg.setParameter(0,groupName,null);
		} catch (DmException ex) {
		}

		WindowCenter.centerWindow(dlg);
		dlg.show();

		if (!dlg.isOK())
			return;

		String serverName = dlg.getServer();

		// A cancelled dialog or a blank name adds nothing to the tree.
		if (serverName == null || serverName.trim().length() == 0)
			return;

		ServerUrl svrUrl = new ServerUrl(serverName);

		DefaultMutableTreeNode newServerNode = new DefaultMutableTreeNode(
				svrUrl);
		// The LOADING placeholder makes the new node non-leaf, so it shows an expand handle before
		// any real children exist.
		DefaultMutableTreeNode nullSubNode = new DefaultMutableTreeNode(
				Constant.LOADING);
		newServerNode.add(nullSubNode);

		// From a server, the new node becomes a sibling under the parent node. From any other node
		// it is appended as a child of the current node.
		if (curNode.getNodeType() == TreeNodeType.SERVER_URL)
			BasicAction.mainFrame.getMainTree().insertIntoParent(newServerNode,
					BasicAction.mainFrame.getMainTree().getParentNode());
		else
			BasicAction.mainFrame.getMainTree().addChildNode(newServerNode);
	}

	public static class DelSiteAction extends BasicAction {
		private final ServerUrlActions actions;

		public DelSiteAction(ServerUrlActions actions) {
			super();
			this.actions = actions;
			putValue(Action.NAME, BasicAction.DEL_SITE_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("DELETE"));
		}

		public void actionPerformed(ActionEvent e) {
			actions.dropSite();
		}
	}

	/**
	 * Deletes the multi-selection recorded in the parent's selectSubNode, or only this node when
	 * that is empty or the drop was started from the tree. Each server is removed from
	 * Configuration before the tree. If a removal fails, the loop stops; servers already removed
	 * stay removed.
	 */
	public void dropSite() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
				.getCurrentObject();

		if ((curNode instanceof ServerUrl) && !curNode.equals(node))
			return;

		SimpleNode parentNode = node.getParent();
		Vector childVector = parentNode.selectSubNode;

		// Example: with two servers recorded and POPMENU_SHOW 1, both are deleted and the plural
		// message is shown. With POPMENU_SHOW 0, only this node is deleted.
		if (null == childVector || 0 == childVector.size() || Constant.POPMENU_SHOW == 0) {
			childVector = new Vector();
			childVector.add(node);
		}

		String message = res.getString("string.site.delete");

		if (childVector.size() > 1)
			message = res.getString("message.action.dropSeleteSite");

		OptionDialog dlg = new OptionDialog(BasicAction.mainFrame,
				res.getString("message.action.dropRole"), message);

		WindowCenter.centerWindow(dlg);
		dlg.show();

		if (dlg.getSelectType() != OptionDialog.OK_SELECT)
			return;

		// Configuration entries are keyed by the parent's display name and each server's display
		// name.
		String confName = parentNode.toString();

		try {
			for (int i = 0; i < childVector.size(); i++) {
				ServerUrl childServer = (ServerUrl) childVector.get(i);
				try {
					Configuration.removeServer(confName, childServer.toString());
				} catch (DmException ex) {
					ExceptionTracer.traceException(BasicAction.mainFrame, ex, getClass()
							.getName());
					return;
				}

				// Set only after the Configuration removal has succeeded for this server.
				childServer.deleteFlag = true;

				int nodeIndex = -1;

				// From a server, the index comes from the parent's children; otherwise it comes
				// from the current node's children. An index of -1 skips the tree removal.
				if (curNode instanceof ServerUrl)
					nodeIndex = parentNode.GetIndex(childServer);
				else
					nodeIndex = curNode.GetIndex(childServer);

				if (nodeIndex >= 0) {
					if (!(curNode instanceof ServerUrl)) {
						BasicAction.mainFrame.getMainTree().removeChildNodeFromCurrentNode(
								nodeIndex);
					} else {
						BasicAction.mainFrame.getMainTree().removeCurrentNodeFromParent(
								nodeIndex);
					}
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		} finally {
			// This runs even after the early return on a failed removal, so the recorded selection
			// is always cleared and the tree refreshed.
			parentNode.selectSubNode.clear();

			MainTree mainTree = BasicAction.mainFrame.getMainTree();

			if (curNode instanceof ServerUrl)
				mainTree.refresh(mainTree.getParentNode());
			else
				mainTree.refresh();
		}
	}

	public static class RenameSiteAction extends BasicAction {
		private final ServerUrlActions actions;

		public RenameSiteAction(ServerUrlActions actions) {
			super();
			this.actions = actions;
			putValue(Action.NAME, BasicAction.RENAME_SITE_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E,
					InputEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			actions.editSite();
		}
	}

	/**
	 * Renaming changes the node's display name and notifies the tree model. If the node is
	 * connected and the user agrees, the site is disconnected and the node refreshed.
	 */
	public void editSite() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
				.getCurrentObject();

		if ((curNode instanceof ServerUrl) && !curNode.equals(node))
			return;

		String groupName = BasicAction.mainFrame.getMainTree().getParentObject().toString();
		String oldServerName = node.toString();
		ServerUrl oldServer = (ServerUrl) node;

		ConfigureServerDialog dlg = new ConfigureServerDialog(BasicAction.mainFrame,
				res.getString("string.site.rename"), true);

		try {
			dlg.setParameter(1,
					groupName,
					oldServerName);
		} catch (DmException ex) {
			// Unlike addSite, a DmException here is shown as a warning and stops the rename before
			// the dialog opens.
			JOptionPane.showMessageDialog(BasicAction.mainFrame, ex.getMessage(),
					"JPolicy", JOptionPane.WARNING_MESSAGE);
			return;
		}

		WindowCenter.centerWindow(dlg);
		dlg.show();

		if (!dlg.isOK())
			return;

		String newServerName = dlg.getServer();

		DefaultMutableTreeNode oldServerNode = BasicAction.mainFrame
				.getMainTree().getCurrentNode();

		// Only an actual name change updates the node, and nodeChanged makes the tree model
		// repaint its label.
		if (!oldServerName.equals(newServerName)) {
			oldServer.setServerName(newServerName);
			BasicAction.mainFrame.getMainTree().getTreeModel()
					.nodeChanged(oldServerNode);
		}

		// isConnected reads the expanded flag, so any expanded server counts as connected here.
		boolean isConnected = ((ServerUrl) node).isConnected();

		if (isConnected) {
			int choice = JOptionPane.showConfirmDialog(BasicAction.mainFrame,
					res.getString("string.disconnect.info"), "JPolicy",
					JOptionPane.YES_NO_OPTION);

			if (choice == JOptionPane.YES_OPTION) {
				disconnectSite();
				// Refreshes the renamed node after the disconnect so it reloads on the next
				// expansion.
				BasicAction.mainFrame.getMainTree().refresh(oldServerNode);
			}
		}

	}

	public static class ConnectSiteAction extends BasicAction {
		private final ServerUrlActions actions;

		public ConnectSiteAction(ServerUrlActions actions) {
			super();
			this.actions = actions;
			putValue(Action.NAME, CONNECT_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C,
					InputEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			actions.connectSite();
		}
	}

	public void connectSite() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
				.getCurrentObject();

		if ((curNode instanceof ServerUrl) && !curNode.equals(node))
			return;
		// Makes no connection call itself and only expands the current tree path.
		BasicAction.mainFrame.getMainTree().expandPath(
				BasicAction.mainFrame.getMainTree().getCurrentTreePath());
	}

	public static class DisconnectSiteAction extends BasicAction {
		private final ServerUrlActions actions;

		public DisconnectSiteAction(ServerUrlActions actions) {
			super();
			this.actions = actions;
			putValue(Action.NAME, DISCONNECT_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D,
					InputEvent.CTRL_DOWN_MASK));
		}

		public void actionPerformed(ActionEvent e) {
			actions.disconnectSite();
		}
	}

	public void disconnectSite() {
		SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree()
				.getCurrentObject();

		if ((curNode instanceof ServerUrl) && !curNode.equals(node))
			return;

		// The default cursor is restored on the tabbed pane and the tree before disconnectDB runs.
		BasicAction.mainFrame.getMainTabbedPane().setCursor(Constant.OLD_CURSOR);
		BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
		((ServerUrl) node).disconnectDB();

		// disconnectDB has already cleared the node's children and expanded flag. The path is
		// collapsed only if the tree still shows it open.
		if (!BasicAction.mainFrame.getMainTree().isCollapsed(
				BasicAction.mainFrame.getMainTree().getCurrentTreePath())) {
			BasicAction.mainFrame.getMainTree().collapsePath(
					BasicAction.mainFrame.getMainTree().getCurrentTreePath());
		}

		// Clears the frame's current database and then rebuilds the buttons, status bar and node
		// editability from the current object.
		BasicAction.mainFrame.setCurrentJmDb(null);
		BasicAction.mainFrame.showButtonsOfCurrentObj();
		BasicAction.mainFrame.setStatusBarContents();
		BasicAction.mainFrame.getMainTree().setTreeNodeEditable();
		// Returns the tabbed pane to its first page, the only one a ServerUrl fills.
		BasicAction.mainFrame.getMainTabbedPane().setLastSelectedPane(0);
		BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
	}

	public static class NetConfigAction extends BasicAction {
		private final ServerUrlActions actions;

		public NetConfigAction(ServerUrlActions actions) {
			super();
			this.actions = actions;
			putValue(Action.NAME, NET_CONFIG_ACTION);
		}

		public void actionPerformed(ActionEvent e) {
			SimpleNode obj = (SimpleNode) getValue("Tree_Object");

			NetConfigDialog dlg = new NetConfigDialog(mainFrame,
					actions.res.getString("message.action.netConfig"), true);

			WindowCenter.centerWindow(dlg);
			dlg.show();
			dlg = null;
		}
	}

}
