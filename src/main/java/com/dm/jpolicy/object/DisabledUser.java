/*
 * Leaf tree node for one locked login, holding its name and the raw default database ID it was
 * given. It has no children, always reports itself expanded and offers the enable-user menu. Its
 * property pane shows a two-row table of login name and default database name, and that name is
 * looked up from SYSTEM.SYSDBA.SYSDATABASES on first request and then cached.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * 用户(Login)节点
 */

public class DisabledUser extends SimpleNode {

	private ResourceBundle 	res = Constant.res;
	private String		loginName = null;
	private String		defaultDBID = null;
	private String		defaultDBName = null;

	public  DisabledUser(JmDatabase jmDb, String UserName, String db){
		this.jmDb = jmDb;
		loginName = UserName;
		defaultDBID = db;
		actionFactory = new DisabledUserActions(this);
	}
	
	public int getNodeType() {
			return TreeNodeType.DISABLED_USER;
	}
	
	protected ArrayList getSubNodes() throws SQLException {
			return null;
	}	
	
	public boolean isNodeExpanded() {
	   return true;
	}

	public String[] getPopMenuItems(){
	  return Constant.ENABLE_USER_MENU;
	}

	/**
	 * Only a found name is cached. If the query throws or returns no row, the field stays null,
	 * null is returned and the lookup runs again on the next call; with several rows the last one
	 * wins. defaultDBID is placed in the SQL as is, without quotes.
	 */
	public String getDefaultDB() {
		if (defaultDBName == null){
			try {
				String sql = "SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES WHERE ID = "+defaultDBID;
				ResultSet rs= jmDb.executeQuery(sql);
				while (rs.next()) {
					defaultDBName = rs.getString(1);
				}
			} catch (SQLException ex) {
			}
		}
		return defaultDBName;
	}

	public String getLoginName() {
	    return loginName;
	}
	
	public String toString() {
		return loginName;
	} 
	

	public JPanel getContentPane(int idx) {

		if (idx != 0) return null;

		JPanel pane = new JPanel();
		pane.setName(res.getString("Common.property"));
		pane.setLayout(new BorderLayout());
		String[][] tableData = null;
		tableData = new String[][] { 
			{ res.getString("string.login.name"), getLoginName() },
			{ res.getString("Constant.string.defaultDB"), getDefaultDB() } };

		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData, Constant.BLANK_COLUMN_IDENTIFIER2);			
		JTable table = new JTable(model);
		table.setBackground(SystemColor.control);

		JScrollPane scrollPane = new JScrollPane(table);
		pane.add(scrollPane, "Center");

		return pane;
	}

}
