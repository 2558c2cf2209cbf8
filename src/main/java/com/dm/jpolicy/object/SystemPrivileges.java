/*
 * Groups the system privileges of one user or one role under a single tree node. The owner is
 * whichever of setUserID or setRoleID was called last. getSubNodes passes that ID and this node to
 * DBUtil.getSystemPrivilegesOfUR, then returns the shared subNodes list. refresh empties the list
 * and flags a reload, and getContentPane lists the children as numbered rows of a read-only table.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SystemPrivileges extends SimpleNode {

  private ResourceBundle res = Constant.res;

  private int userID;
  private int roleID;
  /**
   * Defaults to true, so if neither setter is called the user ID, 0 by default, is sent.
   */
  private boolean isUser = true;
  private String dbName;

  /**
   * 构造一个SystemPrivileges
   *
   * @param jmDb JmDatabase
   * @param name 数据库name
   */
  public SystemPrivileges(JmDatabase jmDb,
      String name) {
    this.jmDb = jmDb;
    this.dbName = name;
    subNodes = new ArrayList();
  }

  /**
   *
   * @param userID of int
   */
  public void setUserID(int userID) {
    this.userID = userID;
    // Each setter also flips isUser, so the last setter called decides which ID getSubNodes sends.
    isUser = true;
  }

  public void setRoleID(int roleID) {
    this.roleID = roleID;
    isUser = false;
  }

  public int getNodeType() {
    return TreeNodeType.SYSTEM_PRIVILEGES;
  }

  public boolean isNodeExpanded() {
    return isNodeExpanded;
  }

  /**
   *按用户或角色ID,调用DBUtil.getSystemPrivilegesOfUR方法
   *添加SystemPrivileges及其子节点
   * @return
   * @throws SQLException
   */
  protected ArrayList getSubNodes() throws SQLException {
    // The DBUtil call is given this node to add the privileges to; afterwards subNodes is returned
    // as it stands.
    DBUtil.getSystemPrivilegesOfUR(jmDb, (isUser ? userID : roleID), this, this.dbName);
    return subNodes;
  }

  /**
   * 清除this下子节点
   */
  public void refresh() {
    // Empties the cached children, sets needRefresh and clears isNodeExpanded so the privileges
    // can be fetched again.
    subNodes.clear();
    needRefresh = true;
    isNodeExpanded = false;
  }

  public String toString() {
    return res.getString("string.SystemPri.grant");
  }

  public JPanel getContentPane(int idx) {
    Vector row = null;
    if (idx != 0) {
      return null;
    }
    JPanel pane = new JPanel();
    pane.setName(res.getString("Common.property"));
    pane.setLayout(new BorderLayout());
    Vector tableData = new Vector();
    SystemPrivilege s = null;
    // Every child is cast to SystemPrivilege, so the list must hold only that type. The row number
    // is i + 1, so the third child shows "3".
    ArrayList nodeList = getSubNodes2();
    for (int i = 0; i < nodeList.size(); i++) {
      row = new Vector();
      s = (SystemPrivilege) nodeList.get(i);
      row.add(String.valueOf(i + 1));
      row.add(s.toString());
      tableData.add(row);
    }
    Vector columnNames = new Vector();
    columnNames.add(res.getString("Common.number"));
    columnNames.add(res.getString("string.pri.content"));
    SystemPrivilege r = null;
    ReadOnlyTableModel model = new ReadOnlyTableModel();
    model.setDataVector(tableData, columnNames);
    ObjectsTable table = new ObjectsTable(model);
    table.setBackground(SystemColor.control);
    // Binds row i to child i so that a table row can be mapped back to its SystemPrivilege node.
    for (int i = 0; i < nodeList.size(); i++) {
      r = (SystemPrivilege) nodeList.get(i);
      table.setRowNode(i, r);
    }
    JScrollPane scrollPane = new JScrollPane(table);
    pane.add(scrollPane, BorderLayout.CENTER);
    return pane;
  }

}
