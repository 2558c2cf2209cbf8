/*
 * Represents a named server group as a tree node whose children are server URL nodes built from
 * the names that Configuration returns for the group. getSubNodes fills the shared subNodes list
 * and refresh disconnects expanded children, empties that list and marks the node collapsed and
 * due for refresh. The popup menu depends on whether any child is expanded, and getContentPane
 * lists the children in a read-only table with keyboard shortcuts for group actions.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.cfg.Configuration;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ServerGroup extends SimpleNode {
	private ResourceBundle res = Constant.res;
	private String groupName = null;

	/**
	 * Unlike the public constructor, this one sets neither the group name nor a child list.
	 */
	private ServerGroup() {
		actionFactory = new ServerGroupActions(this);
	}

	public ServerGroup(String groupName) {
		this.groupName = groupName;
		subNodes = new ArrayList<SimpleNode>();
		actionFactory = new ServerGroupActions(this);
	}

	public JmDatabase getJmDatabase() {
		return null;
	}

	public void renameServer(ServerUrl oldServerUrl, ServerUrl newServerUrl) {
		newServerUrl.setParent(this);
		// indexOf matches with equals; if oldServerUrl is not a child it returns -1 and
		// ArrayList.set throws IndexOutOfBoundsException.
		subNodes.set(subNodes.indexOf(oldServerUrl), newServerUrl);
		oldServerUrl = null;
	}

	protected ArrayList getSubNodes() {
		ArrayList servers = Configuration.getAllServers(this.groupName);
		// With no server list for this group, the current children are returned unchanged.
		if (servers == null) {
			return subNodes;
		}

		// New nodes are appended to whatever subNodes already holds, which refresh empties.
		for (int i = 0; i < servers.size(); i++) {
			ServerUrl serverUrl = new ServerUrl((String) servers.get(i));
			serverUrl.setParent(this);
			subNodes.add(serverUrl);
		}

		return subNodes;
	}

	public int getNodeType() {
		return TreeNodeType.SERVER_GROUP;
	}

	public String[] getPopMenuItems() {
		boolean isAnyConnectedServerExisted = false;
		SimpleNode node = null;
		// Stops at the first expanded child; with no children or none expanded, the disconnected
		// menu is chosen.
		for (Iterator iter = subNodes.iterator(); iter.hasNext();) {
			node = (SimpleNode) iter.next();
			if (node.isNodeExpanded()) {
				isAnyConnectedServerExisted = true;
				break;
			}
		}

		return isAnyConnectedServerExisted ? Constant.SERVER_GROUP_CONNECTED_MENU
				: Constant.SERVER_GROUP_DISCONNECTED_MENU;
	}

	public void refresh() {
		ServerUrl svr;
		for (Iterator iter = subNodes.iterator(); iter.hasNext();) {
			// The cast requires every child to be a ServerUrl, otherwise ClassCastException is
			// thrown.
			svr = (ServerUrl) iter.next();
			if (svr.isNodeExpanded()) {
				svr.disconnectDB();
			}
		}
		// Children are disconnected before the list is dropped, and the node is then marked
		// collapsed so it reloads.
		subNodes.clear();
		needRefresh = true;
		isNodeExpanded = false;
	}

	public String toString() {
		return groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Builds the property panel listing the servers of this group.
	 */
	public JPanel getContentPane(int idx) {
		// Only tab index 0 has a panel; any other index yields null.
		if (idx != 0) {
			return null;
		}
		JPanel pl = new JPanel();
		pl.setName(res.getString("Common.property"));
		pl.setLayout(new BorderLayout());

		Vector data = new Vector();
		// Row numbers are 1-based: three servers show as 1, 2 and 3.
		int index = 1;
		for (Iterator iter = getSubNodes2().iterator(); iter.hasNext();) {
			Vector one = new Vector();
			one.add(String.valueOf(index));
			one.add(((ServerUrl) iter.next()).toString());
			data.add(one);
			index++;
		}

		Vector titles = new Vector();
		titles.add(res.getString("Common.number"));
		titles.add(res.getString("string.server.text"));

		ObjectsTable table;

		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(data, titles);
		table = new ObjectsTable(model);

		SetObjectsTable(table);

		table.setBackground(SystemColor.control);
		// Row indexes start at 0, so each node is attached to the row built for it above when both
		// iterations return the same order.
		int rowIndex = 0;
		for (Iterator iter = getSubNodes2().iterator(); iter.hasNext();) {
			SimpleNode simpleNode = (SimpleNode) iter.next();
			table.setRowNode(rowIndex++, simpleNode);
		}

		JScrollPane sc = new JScrollPane(table);
		pl.add(sc, BorderLayout.CENTER);
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// A key pressed while an action is running is ignored; the flag is claimed here
				// and released in the finally block even if an action throws.
				if (Constant.ACTION_IS_RUNNING) {
					return;
				}
				Constant.ACTION_IS_RUNNING = true;

				try {
					if (e.getKeyCode() == KeyEvent.VK_N
							&& e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
						// Ctrl+N: add a server group
						((ServerGroupActions) actionFactory).addServerGroup();
						e.consume();
					} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
						// Delete: drop the server group
						((ServerGroupActions) actionFactory).dropServerGroup();
						e.consume();
					} else if (e.getKeyCode() == KeyEvent.VK_R
							&& e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
						// Ctrl+R: rename, only with exactly one row selected
						int[] row = GetObjectsTable().getSelectedRows();
						// With zero or several rows selected, nothing is renamed.
						if (row.length != 1) {
							Constant.ACTION_IS_RUNNING = false;
							return;
						}
						((ServerGroupActions) actionFactory).renameServerGroup();
						e.consume();
					} else if (e.getKeyCode() == KeyEvent.VK_C
							&& e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
						// Ctrl+C: add a site
						((ServerGroupActions) actionFactory).addSite();
						e.consume();
					}
				} finally {
					Constant.ACTION_IS_RUNNING = false;
				}
			}
		});
		return pl;
	}
}
