/*
 * Tree folder node that groups the databases of one connection. DBUtil.getDatabases receives the
 * connection and this node, and getSubNodes then returns the subNodes list, while refresh empties
 * that list and flags the node. getContentPane builds the property view. Two single-value queries
 * fill a read-only page-size and extent-size block, and a table below lists the children with
 * 1-based numbers, each row linked back to its node.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;
import com.dm.jpolicy.util.DBUtil;
import com.dm.jpolicy.util.ExceptionTracer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * 数据库文件夹（Databases）对象
 */

public class Databases extends SimpleNode {

	private ResourceBundle res = Constant.res;

	/**
	 * Sets only the action factory; the connection and the child list are not assigned here.
	 */
	private Databases() {
		actionFactory = new DatabasesActions(this);
	}

	/**
	 * subNodes starts empty here, and refresh calls clear on it, so it must not be null.
	 */
	public Databases(JmDatabase jmDb) {
		actionFactory = new DatabasesActions(this);
		this.jmDb = jmDb;
		subNodes = new ArrayList();
	}

	/**
	 * The list returned is this node's subNodes field as it stands after DBUtil.getDatabases runs;
	 * nothing here clears it first.
	 */
	protected ArrayList getSubNodes() throws java.sql.SQLException {

		// 取出所有Database
		DBUtil.getDatabases(jmDb, this);
		return subNodes;
	}

	public int getNodeType() {
		return TreeNodeType.DATABASES;
	}

	public String[] getPopMenuItems() {
		return Constant.DATABASES_MENU;
	}

	/**
	 * Sets needRefresh and clears isNodeExpanded so the node is treated as not yet loaded, and the
	 * emptied list drops the old children.
	 */
	public void refresh() {
		subNodes.clear();
		needRefresh = true;
		isNodeExpanded = false;
	}

	public String toString() {
		return res.getString("message.database.text");
	}

	/**
	 * Only pane index 0 exists; any other index returns null, which callers must handle.
	 */
	public JPanel getContentPane(int idx) {
		if (idx != 0)
			return null;
		else {

			// Both sizes start as empty strings, so the panel can still be built if a query throws
			// before a value is read.
			String query = null;
			String page_size = "";
			String extent_size = "";

			try {
				query = "SELECT PAGE";
				ResultSet rs = jmDb.executeQuery(query);

				// If several rows come back the last one wins. With no row the value stays empty, so
				// the field shows only the suffix, e.g. "B" instead of "8192B". An SQLException is
				// reported.
				while (rs.next())
					page_size = rs.getString(1);
				page_size = page_size + "B";

				query = "SELECT EXTENT";
				rs = jmDb.executeQuery(query);

				while (rs.next())
					extent_size = rs.getString(1);
				// Uses the same last-row rule as the page query, but the suffix is the localized
				// page word from the bundle rather than a byte unit.
				extent_size = extent_size + res.getString("message.database.page");

			} catch (SQLException e) {
				// The exception is only reported and the panel is still built. If the extent query
				// fails, the page size read before it is still shown.
				ExceptionTracer.traceException(e, getClass().getName());
			}
			JPanel pane = new JPanel();
			pane.setName(res.getString("Common.property"));
			pane.setLayout(new BorderLayout());

			JSplitPane splitpane = new JSplitPane();

			JLabel pageLabel = new JLabel();
			pageLabel.setText("    " + res.getString("label.page.size") + "   ");
			JTextField pageTextField = new JTextField();
			pageTextField.setText("   " + page_size);
			pageTextField.setEditable(false);
			JPanel pagePanel = new JPanel();
			pagePanel.setLayout(new BorderLayout());
			pagePanel.add(pageLabel, BorderLayout.WEST);
			pagePanel.add(pageTextField, BorderLayout.CENTER);
			// Fixing minimum, maximum and preferred size at 700 by 30 stops the vertical BoxLayout
			// from stretching each row to fill the height.
			pagePanel.setMaximumSize(new Dimension(700, 30));
			pagePanel.setMinimumSize(new Dimension(700, 30));
			pagePanel.setPreferredSize(new Dimension(700, 30));
			pagePanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

			JLabel extentLabel = new JLabel();
			extentLabel.setText("    " + res.getString("label.extent.size") + "   ");
			JTextField extentTextField = new JTextField();
			extentTextField.setText("   " + extent_size);
			extentTextField.setEditable(false);
			JPanel extentPanel = new JPanel();
			extentPanel.setLayout(new BorderLayout());
			extentPanel.add(extentLabel, BorderLayout.WEST);
			extentPanel.add(extentTextField, BorderLayout.CENTER);
			extentPanel.setMaximumSize(new Dimension(700, 30));
			extentPanel.setMinimumSize(new Dimension(700, 30));
			extentPanel.setPreferredSize(new Dimension(700, 30));
			extentPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

			JPanel infoPanel = new JPanel();
			infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
			infoPanel.add(pagePanel);
			infoPanel.add(extentPanel);
			// The glue takes the leftover height, so the two size rows stay at the top of the
			// split pane.
			infoPanel.add(Box.createVerticalGlue());

			Vector row = null;
			Vector tableData = new Vector();

			// Display numbers start at 1, and the cast assumes every child is a Database.
			Iterator iterator = getSubNodes2().iterator();
			int i = 1;
			while (iterator.hasNext()) {
				// 表数据总行集有两列
				row = new Vector();
				row.add(String.valueOf(i++)); // 编号
				row.add(((Database) iterator.next()).toString());
				tableData.add(row);
			}
			// 构建列名集两列
			Vector columnNames = new Vector();
			columnNames.add(res.getString("Common.number"));
			columnNames.add(res.getString("message.database.text"));
			// -------建立表
			ReadOnlyTableModel model = new ReadOnlyTableModel();
			model.setDataVector(tableData, columnNames);
			ObjectsTable table = new ObjectsTable(model);
			SetObjectsTable(table);
			table.setBackground(SystemColor.control);
			JScrollPane dbPanel = new JScrollPane(table);

			// setRowNode uses 0-based row indexes. This second pass must walk getSubNodes2 in the
			// same order as the first so each row maps to its own node.
			i = 0;
			iterator = getSubNodes2().iterator();
			SimpleNode af = null;
			while (iterator.hasNext()) {
				af = (SimpleNode) iterator.next();
				table.setRowNode(i++, af);
			}

			// The size block goes in the top half and the database list in the bottom.
			splitpane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitpane.add(infoPanel, "top");
			splitpane.add(dbPanel, "bottom");

			pane.add(splitpane, "Center");

			return pane;
		}
	}
}
