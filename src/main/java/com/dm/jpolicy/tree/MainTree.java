package com.dm.jpolicy.tree;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.DmException;
import com.dm.jpolicy.MainFrame;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.cfg.Configuration;
import com.dm.jpolicy.cfg.SQLDialect;
import com.dm.jpolicy.dialog.ConnectDialog;
import com.dm.jpolicy.object.ActionFactory;
import com.dm.jpolicy.object.ConsoleRoot;
import com.dm.jpolicy.object.ServerGroup;
import com.dm.jpolicy.object.ServerUrl;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.util.ExceptionTracer;
import com.dm.jpolicy.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Title:  数据库策略管理 <p>
 * Description:  对象导航树 <p>
 * Every tree node is a DefaultMutableTreeNode whose user object is a SimpleNode, the root a
 * ConsoleRoot. A node's children are loaded from SimpleNode.getChildren() when it is expanded;
 * until then it holds one Constant.LOADING placeholder. Expanding a site that is not connected
 * connects it first.
 */
public class MainTree extends JTree {

	private ResourceBundle res = Constant.res;

	private static MainTree mainTree = null;

	private MainFrame mainFrame;

	private DefaultTreeModel treeModel;

	/** 当前结点的路径, 与上一个当前结点的路径*/
	private TreePath currentTreePath;
	private TreePath lastTreePath;

	/**
	 * Only the first call builds the tree; later calls return it and ignore the frame.
	 */
	public static MainTree getInstance(MainFrame frame) {
		if (mainTree == null) {
			mainTree = new MainTree(frame);
		}
		return mainTree;
	}

	private MainTree(MainFrame frame) {
		mainFrame = frame;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new ConsoleRoot());
		treeModel = new DefaultTreeModel(root) {
			// An in-place edit ends here: the node keeps its SimpleNode and only the name changes.
			public void valueForPathChanged(TreePath path, Object newValue) {
				renameNode(path, newValue.toString());
			}
		};
		// The root is shown expanded from the start, so its groups are loaded now.
		loadChildren(root);
		setModel(treeModel);
		// The root is current but not selected, so the first click on it shows its actions.
		currentTreePath = new TreePath(root);
		lastTreePath = currentTreePath;

		MainTreeCellRenderer renderer = new MainTreeCellRenderer();
		setCellRenderer(renderer);
		setCellEditor(new MainTreeCellEditor(this, renderer));
		setEditable(true);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
				if (!expandNode(e.getPath())) {
					throw new ExpandVetoException(e);
				}
			}

			public void treeWillCollapse(TreeExpansionEvent e) {
			}
		});

		// A site that was disconnected gets its placeholder back, so that expanding it connects
		// it again, also when it had no children.
		addTreeExpansionListener(new TreeExpansionListener() {
			public void treeCollapsed(TreeExpansionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
				if (node.getUserObject() instanceof ServerUrl && !((ServerUrl) node.getUserObject()).isConnected()) {
					node.removeAllChildren();
					node.add(new DefaultMutableTreeNode(Constant.LOADING));
					treeModel.nodeStructureChanged(node);
				}
			}

			public void treeExpanded(TreeExpansionEvent e) {
			}
		});

		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				TreePath path = getSelectionPath();
				// A removed selection leaves nothing selected; the current node stays until the
				// next one is chosen.
				if (path == null || !(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof SimpleNode)) {
					return;
				}
				nodeSelected(path);
			}
		});

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					showPopupMenu(e);
				}
			}
		});

		// F5 refreshes every node, also those whose actions install no key listener; a node's own
		// listener consumes F5 first.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), BasicAction.REFRESH_ACTION);
		getActionMap().put(BasicAction.REFRESH_ACTION, new RefreshAction());
	}

	/**
	 * The new current node: its actions, key listener, tool bar buttons, status bar and pane.
	 */
	private void nodeSelected(TreePath path) {
		lastTreePath = currentTreePath;
		currentTreePath = path;
		Constant.POPMENU_SHOW = 0;
		// The previous node's shortcuts go; the new node's getActions installs its own, if any.
		removeKeyListener(ActionFactory.keyListener);
		SimpleNode node = (SimpleNode) getCurrentObject();
		mainFrame.setCurrentJmDb(node.getJmDatabase());
		mainFrame.setStatusBarContents();
		mainFrame.showButtonsOfCurrentObj();
		mainFrame.getMainTabbedPane().showNodePane(node);
	}

	/** Makes the path current, also when it is already the selected one. */
	private void makeCurrent(TreePath path) {
		if (path.equals(getSelectionPath())) {
			nodeSelected(path);
		} else {
			setSelectionPath(path);
		}
	}

	/**
	 * Right click: the node under the mouse becomes current and its actions are offered, with
	 * Refresh.
	 */
	private void showPopupMenu(MouseEvent e) {
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (!(node.getUserObject() instanceof SimpleNode)) {
			return;
		}
		setSelectionPath(path);
		Constant.POPMENU_SHOW = 0;
		SimpleNode obj = (SimpleNode) node.getUserObject();
		List list = new ArrayList(obj.getActions());
		list.add(new RefreshAction());
		JPopupMenu popmenu = new JPopupMenu();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Action item = (Action) iter.next();
			item.putValue("Tree_Node", node);
			item.putValue("Tree_Object", obj);
			popmenu.add(item);
		}
		popmenu.show(this, e.getX(), e.getY());
	}

	/**
	 * Loads the children of a node about to expand, unless they are loaded already. A site that
	 * is not connected is connected first. False vetoes the expansion.
	 */
	private boolean expandNode(TreePath path) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (!(node.getUserObject() instanceof SimpleNode)) {
			return false;
		}
		SimpleNode obj = (SimpleNode) node.getUserObject();
		if (obj.isNodeExpanded() && !isPlaceholder(node)) {
			return true;
		}
		if (obj.getNodeType() == 2) {
			JmDatabase jmDb = ((ServerUrl) obj).getTheJmDatabase();
			// A site that was only refreshed keeps its open session.
			if (jmDb == null || !jmDb.isConnected()) {
				if (!connect((ServerUrl) obj)) {
					return false;
				}
				if (!loadChildren(node)) {
					return false;
				}
				connected((ServerUrl) obj, path);
				return true;
			}
		}
		return loadChildren(node);
	}

	/**
	 * Replaces the node's tree children by the node's sub-nodes, in their order, each with a
	 * placeholder. False when loading failed (getChildren has shown the error).
	 */
	private boolean loadChildren(DefaultMutableTreeNode node) {
		SimpleNode obj = (SimpleNode) node.getUserObject();
		// getSubNodes appends to the old list, so it is emptied first; a list that the property
		// pane has loaded and that was never expanded is kept, so pane rows and tree hold the
		// same objects.
		if (obj.isNodeExpanded() || obj.needRefresh()) {
			obj.refresh();
		}
		ArrayList children = obj.getChildren();
		if (children == null && !obj.isNodeExpanded()) {
			return false;
		}
		node.removeAllChildren();
		if (children != null) {
			for (Iterator iter = children.iterator(); iter.hasNext();) {
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(iter.next());
				child.add(new DefaultMutableTreeNode(Constant.LOADING));
				node.add(child);
			}
		}
		treeModel.nodeStructureChanged(node);
		return true;
	}

	private boolean isPlaceholder(DefaultMutableTreeNode node) {
		for (int i = 0; i < node.getChildCount(); i++) {
			if (!(((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject() instanceof SimpleNode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks for the login of the site (host and port from the configuration) and opens the
	 * session. Cancel or a failed login returns false; the server's message is shown.
	 */
	private boolean connect(ServerUrl server) {
		String groupName = server.getParent().toString();
		String serverName = server.getServerName();
		SQLDialect sqlDialect = new SQLDialect(SQLDialect.DM, 1,
				SQLDialect.getDefaultJdbcstring(SQLDialect.DM),
				Configuration.getHost(groupName, serverName),
				Configuration.getPort(groupName, serverName),
				SQLDialect.getDefaultDatabase(SQLDialect.DM), "SYSSSO", "");
		ConnectDialog dlg = new ConnectDialog(mainFrame, res.getString("message.action.connect"), sqlDialect, true);
		WindowCenter.centerWindow(dlg);
		dlg.show();
		if (!dlg.isOK()) {
			return false;
		}
		sqlDialect.setUsername(dlg.getUserName());
		sqlDialect.setPassword(dlg.getUserPwd());
		sqlDialect.setUserType(dlg.getUserType());
		server.setProperty(sqlDialect);
		mainFrame.setCursor(Constant.WAIT_CURSOR);
		try {
			server.connectDB();
			return true;
		} catch (SQLException ex) {
			ExceptionTracer.traceException(mainFrame, ex, getClass().getName());
			return false;
		} finally {
			mainFrame.setCursor(Constant.OLD_CURSOR);
		}
	}

	/** After a new connection: the site becomes current; renaming stops while it is connected. */
	private void connected(ServerUrl server, TreePath path) {
		setTreeNodeEditable();
		makeCurrent(path);
		// The audit switch shows the server's state to an auditor.
		if ("AUDITOR".equals(server.getJmDatabase().getLoginUserType())) {
			mainFrame.setAuditState(mainFrame.getAuditFlag());
		}
	}

	/** Editing in place renames server groups and sites that are not connected. */
	public boolean isPathEditable(TreePath path) {
		if (!super.isPathEditable(path)) {
			return false;
		}
		Object obj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return (obj instanceof ServerGroup) || ((obj instanceof ServerUrl) && !((ServerUrl) obj).isConnected());
	}

	/**
	 * Commits an in-place rename to the configuration and to the node. A blank or unchanged name
	 * keeps the old one; a refused name is reported.
	 */
	private void renameNode(TreePath path, String newName) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		SimpleNode obj = (SimpleNode) node.getUserObject();
		newName = newName.trim();
		if (newName.length() == 0 || newName.equals(obj.toString())) {
			treeModel.nodeChanged(node);
			return;
		}
		try {
			if (obj instanceof ServerGroup) {
				Configuration.renameGroup(obj.toString(), newName);
				((ServerGroup) obj).setGroupName(newName);
			} else if (obj instanceof ServerUrl) {
				Configuration.renameServer(obj.getParent().toString(), obj.toString(), newName);
				((ServerUrl) obj).setServerName(newName);
			}
		} catch (DmException ex) {
			JOptionPane.showMessageDialog(mainFrame, ex.getMessage(), "JPolicy", JOptionPane.WARNING_MESSAGE);
		}
		treeModel.nodeChanged(node);
		// The parent's pane lists the names.
		if (path.getParentPath().equals(currentTreePath) || path.equals(currentTreePath)) {
			mainFrame.getMainTabbedPane().showNodePane((SimpleNode) getCurrentObject());
		}
	}

	/**
	 * Editing in place is allowed while no site is connected.
	 */
	public void setTreeNodeEditable() {
		boolean anyConnected = false;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode group = (DefaultMutableTreeNode) root.getChildAt(i);
			for (int j = 0; j < group.getChildCount(); j++) {
				Object obj = ((DefaultMutableTreeNode) group.getChildAt(j)).getUserObject();
				if ((obj instanceof ServerUrl) && ((ServerUrl) obj).isConnected()) {
					anyConnected = true;
				}
			}
		}
		setEditable(!anyConnected);
	}

	public Object getCurrentObject() {
		return getCurrentNode().getUserObject();
	}

	public DefaultMutableTreeNode getCurrentNode() {
		return (DefaultMutableTreeNode) currentTreePath.getLastPathComponent();
	}

	public int getCurrentNodeType() {
		return ((SimpleNode) getCurrentObject()).getNodeType();
	}

	public TreePath getCurrentTreePath() {
		return currentTreePath;
	}

	public int getCurrentTreePathLength() {
		return currentTreePath.getPathCount();
	}

	public TreePath getLastTreePath() {
		return lastTreePath;
	}

	/** Sets the current path without selecting it. */
	public void setCurrentTreePath(TreePath path) {
		if (!path.equals(currentTreePath)) {
			lastTreePath = currentTreePath;
			currentTreePath = path;
		}
	}

	/** The parent of the current node, null for the root. */
	public DefaultMutableTreeNode getParentNode() {
		TreePath parentPath = currentTreePath.getParentPath();
		return parentPath == null ? null : (DefaultMutableTreeNode) parentPath.getLastPathComponent();
	}

	public Object getParentObject() {
		return getParentNode().getUserObject();
	}

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	/** Adds a new node below the current node. */
	public void addChildNode(DefaultMutableTreeNode child) {
		insertIntoParent(child, getCurrentNode());
	}

	/**
	 * Adds a new node, with its object, at the end of the parent. A parent whose children are not
	 * loaded yet is expanded instead, which loads the new one with the others.
	 */
	public void insertIntoParent(DefaultMutableTreeNode child, DefaultMutableTreeNode parent) {
		SimpleNode parentObj = (SimpleNode) parent.getUserObject();
		TreePath parentPath = new TreePath(parent.getPath());
		if (isPlaceholder(parent)) {
			parentObj.refresh();
			expandPath(parentPath);
		} else if (!(child.getUserObject() instanceof SimpleNode)) {
			// the new object could not be read back: the parent is read again
			refresh(parent);
		} else {
			parentObj.addChild((SimpleNode) child.getUserObject());
			if (child.getChildCount() == 0) {
				child.add(new DefaultMutableTreeNode(Constant.LOADING));
			}
			treeModel.insertNodeInto(child, parent, parent.getChildCount());
			scrollPathToVisible(new TreePath(child.getPath()));
		}
		if (parent == getCurrentNode()) {
			mainFrame.getMainTabbedPane().showNodePane(parentObj);
		}
	}

	/**
	 * The current node is one of the children of its parent that are dropped: child index goes
	 * from the parent. The current path stays on it until the parent is refreshed or selected.
	 */
	public void removeCurrentNodeFromParent(int index) {
		DefaultMutableTreeNode parent = getParentNode();
		removeChild(parent, index);
		final TreePath parentPath = new TreePath(parent.getPath());
		// Selected once the dropping action has finished, unless it refreshed the parent.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (getSelectionPath() == null) {
					setSelectionPath(parentPath);
				}
			}
		});
	}

	/** Drops child index of the current node; the node's pane lists the rest. */
	public void removeChildNodeFromCurrentNode(int index) {
		DefaultMutableTreeNode node = getCurrentNode();
		removeChild(node, index);
		mainFrame.getMainTabbedPane().showNodePane((SimpleNode) node.getUserObject());
	}

	private void removeChild(DefaultMutableTreeNode parent, int index) {
		((SimpleNode) parent.getUserObject()).removeChild(index);
		if (!isPlaceholder(parent) && index < parent.getChildCount()) {
			treeModel.removeNodeFromParent((MutableTreeNode) parent.getChildAt(index));
		}
	}

	/** Reloads the current node. */
	public void refresh() {
		refresh(getCurrentNode());
	}

	/**
	 * Reloads a node: its object drops its sub-nodes, and an expanded node loads them again. When
	 * the current node was the node or below it, the node is made current again.
	 */
	public void refresh(DefaultMutableTreeNode node) {
		TreePath path = new TreePath(node.getPath());
		boolean expanded = isExpanded(path);
		((SimpleNode) node.getUserObject()).refresh();
		node.removeAllChildren();
		node.add(new DefaultMutableTreeNode(Constant.LOADING));
		treeModel.nodeStructureChanged(node);
		if (expanded) {
			collapsePath(path);
			expandPath(path);
		}
		if (path.isDescendant(currentTreePath)) {
			makeCurrent(path);
		}
		// a refreshed server group or root has disconnected its sites
		setTreeNodeEditable();
	}

	/**
	 * Refresh of the tree popup and of the property tables: reloads the current node.
	 */
	public class RefreshAction extends AbstractAction {
		public RefreshAction() {
			putValue(Action.NAME, BasicAction.REFRESH_ACTION);
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		}

		public void actionPerformed(ActionEvent e) {
			refresh();
		}
	}
}
