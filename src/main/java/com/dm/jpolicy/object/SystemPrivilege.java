/*
 * A leaf tree node for one system privilege of a user or role. It keeps the privilege name given
 * at construction and shows that name as its label. It reports itself as expanded with no children
 * to fetch, and its first content tab is a one-row read-only property table that pairs a localized
 * caption with the name.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SystemPrivilege extends SimpleNode {

  private ResourceBundle res = Constant.res;

  private String privilegeName;
  private String dbName;

  @SuppressWarnings("unused")
  private SystemPrivilege() {

  }

  /**
   *
   * @param jmDb JmDatabase
   * @param privilegeName 系统权限名
   * @param name 数据库name
   */
  public SystemPrivilege(JmDatabase jmDb, String privilegeName, String name) {
    this.jmDb = jmDb;
    this.dbName = name;
    this.privilegeName = privilegeName;
  }

  /**
   * Returns true unconditionally; with getSubNodes returning null, this node has no children to
   * load.
   */
  public boolean isNodeExpanded() {
    return true;
  }

  public int getNodeType() {
    return TreeNodeType.SYSTEM_PRIVILEGE;
  }

  protected ArrayList getSubNodes() throws SQLException {
    return null;
  }

  public String toString() {
    return privilegeName;
  }

  public JPanel getContentPane(int idx) {
    // Only tab index 0 has content; any other index gets null.
    if (idx != 0) {
      return null;
    }
    JPanel pane = new JPanel();
    pane.setName(res.getString("Common.property"));
    pane.setLayout(new BorderLayout());
    // One row, two cells: the localized privilege-content caption and toString(), which is the
    // privilege name.
    String strArraySysPri[][];
    strArraySysPri =
        new String[][] {
        {res.getString("string.pri.content"),toString()},
    };
    ReadOnlyTableModel model = new ReadOnlyTableModel();
    model.setDataVector(strArraySysPri,
                        Constant.BLANK_COLUMN_IDENTIFIER2);
    JTable table = new JTable(model);
    table.setBackground(SystemColor.control);
    JScrollPane scrollPane = new JScrollPane(table);
    pane.add(scrollPane, BorderLayout.CENTER);
    return pane;
  }

}
