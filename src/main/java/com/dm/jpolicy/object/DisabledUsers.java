/*
 * Folder node listing the logins that are currently locked on one connection. getSubNodes reads
 * each login and its default database ID from SYSTEM.SYSDBA.SYSLOGINS, runs CHECK_LOGIN for it
 * through executeQuery2, and adds a DisabledUser child when the result is 1. getContentPane shows
 * those children in a numbered table with login name and default database, linking each row to its
 * node. A Ctrl+E handler on that table copies the selected rows into selectSubNode and then calls
 * the action factory's enableUser.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 已锁定用户登录的节点
 * 
 * 
 */

public class DisabledUsers extends SimpleNode {

	private ResourceBundle 	res = Constant.res;
	private SimpleNode      parent;
	private String			dbName;

	private DisabledUsers(){
	}

	public DisabledUsers(JmDatabase jmDb, SimpleNode parent, String dbName) {
		this.jmDb = jmDb;
		this.parent = parent;
		this.dbName = dbName;
		subNodes = new ArrayList();
		actionFactory = new DisabledUsersActions(this);
	}

	public int getNodeType() {
		return TreeNodeType.DISABLED_USERS;
	}

  public boolean isNodeExpanded() {
     return isNodeExpanded;
  }

	/**
	 * A login is added once for each CHECK_LOGIN row equal to 1. Its default database stays a raw
	 * ID string that DisabledUser resolves later.
	 */
	protected ArrayList getSubNodes() throws SQLException {
		try {
			String loginName_defaultDB = "SELECT NAME, DEFAULTDB FROM SYSTEM.SYSDBA.SYSLOGINS;";
			ResultSet rs= jmDb.executeQuery(loginName_defaultDB);			
			while (rs.next()) {
				// An error on one login skips only that login. An error on the outer query is passed
				// to the caller.
				try {
					// 单引号转义后作为字符串字面量
					String checkLogin = "SELECT CHECK_LOGIN('"+String.valueOf(rs.getString(1)).replace("'", "''")+"')";
					ResultSet rs_check = jmDb.executeQuery2(checkLogin);
					
					while (rs_check.next()) {
						if (rs_check.getInt(1) == 1) {
							addChild(new DisabledUser(jmDb, rs.getString(1), rs.getString(2)));
						}
					}
				} catch (SQLException ex) {
				}
			}
		} catch (SQLException ex) {
			// The listing failure reaches the caller unchanged, unlike failures for a single
			// login.
			throw ex;
		}
		return subNodes;
	}

	/**
	 * Returns the parent given to the constructor rather than one taken from the tree structure.
	 */
	public SimpleNode getParent() {
		return parent;
	}

	public String toString() {
		return res.getString("string.user.lock");
	}

	public JPanel getContentPane(int idx) {

		if (idx != 0) return null;
		Vector row = null;
		DisabledUser login = null;
		int i = 1;
		JPanel pane = new JPanel();
		pane.setName(res.getString("Common.property"));
		pane.setLayout(new BorderLayout());
		Vector tableData = new Vector();

		// 表数据总行集有三列
		Iterator iterator = getSubNodes2().iterator();
		while (iterator.hasNext()) {
			row = new Vector(3);
			login = (DisabledUser) iterator.next();
			row.add(String.valueOf(i++));
			row.add(login.getLoginName());
			row.add(login.getDefaultDB());
			tableData.add(row);
		}
		// 构建列名集三列
		Vector columnNames = new Vector(3);
		columnNames.add(res.getString("Common.number"));
		columnNames.add(res.getString("string.login.name"));
		columnNames.add(res.getString("Constant.string.defaultDB"));

		// 建立表
		ReadOnlyTableModel model = new ReadOnlyTableModel();

		model.setDataVector(tableData, columnNames);

		ObjectsTable table = new ObjectsTable(model);
		table.setBackground(SystemColor.control);
		JScrollPane scrollPane;

		// Row indexes here are 0-based while the displayed numbers start at 1. Both loops must
		// walk getSubNodes2 in the same order so each row maps to its own login.
		i = 0;
		iterator = getSubNodes2().iterator();
		while (iterator.hasNext()) {
			DisabledUser r = (DisabledUser) iterator.next();
			table.setRowNode(i++, r);
		}
		scrollPane = new JScrollPane(table);
		pane.add(scrollPane, "Center");
		// Each getContentPane call adds a listener, but it also builds a new table, so each table
		// gets exactly one.
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
			   	if (Constant.ACTION_IS_RUNNING){
					return;
				}else {
					Constant.ACTION_IS_RUNNING = true;
				}
				   
				try {
					// The modifiers must equal CTRL_DOWN_MASK exactly, so a plain E or
					// Ctrl+Shift+E is ignored.
					if (e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
						int[] row = table.getSelectedRows();
						// With no row selected nothing is unlocked; the finally block still runs
						// after this return.
						if(row.length == 0){
							Constant.ACTION_IS_RUNNING = false;
							return;
						}
					
						// selectSubNode is rebuilt from the current selection each time, in
						// ascending row order, so enableUser sees exactly the selected logins.
						selectSubNode.removeAllElements();
					   	for(int i=0; i<row.length; i++){
					   	  selectSubNode.add((DisabledUser)table.getRowNode(row[i]));
					   	}			

						((DisabledUsersActions)actionFactory).enableUser();
						e.consume();
					}
				} finally {
					Constant.ACTION_IS_RUNNING = false;
				}
			}
		});
		return pane;
	}
}
