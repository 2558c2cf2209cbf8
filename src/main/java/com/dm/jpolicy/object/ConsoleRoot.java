/*
 * Serves as the top node of the object tree. Its children are ServerGroup nodes, one for each
 * group name that Configuration returns. refresh passes down to the children and then empties the
 * list. getContentPane shows the groups as a numbered read-only table.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.cfg.Configuration;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *  ConsoleRoot is the entry for all others nodes.
 */
public class ConsoleRoot extends SimpleNode {
  ResourceBundle res = Constant.res;
  public ConsoleRoot() {
    subNodes = new ArrayList();
    actionFactory = new ConsoleRootActions(this);
  }
  /**
   *  renameGroup
   *  @param    oldServerGroup  ServerGroup the old ServerGroup
   *  @param    newServerGroup  ServerGroup the new ServerGroup
   */
  public void renameGroup(ServerGroup oldServerGroup, ServerGroup newServerGroup) {
    // Swaps the group in place, so its position is kept. If the old group is not in the list,
    // indexOf gives -1 and set throws IndexOutOfBoundsException.
    subNodes.set(subNodes.indexOf(oldServerGroup), newServerGroup);
  }
  /**
   *  getJmDatabase
   *  @return      always null
   */
  public JmDatabase getJmDatabase() {
    // The root has no database of its own.
    return null;
  }
  /**
   *  getSubNodes
   *  @return      subNodes  ArrayList
   */
  protected ArrayList getSubNodes() {
    // Each configured group name becomes a ServerGroup added through addChild. When Configuration
    // returns null, the list is returned unchanged.
    ArrayList groupNames = Configuration.getAllGroups();
    if (groupNames == null) return subNodes;
    for (int i = 0; i < groupNames.size(); i++) {
      addChild(new ServerGroup( (String) groupNames.get(i)));
    }
    return subNodes;
  }
  /**
   *  getNodeType
   *  @return      nodeType  int
   */
  public int getNodeType() {
    return TreeNodeType.CONSOLE_ROOT;
  }
  /**
   *  getPopMenuItems
   *  @return      menus  String[]
   */
  public String[] getPopMenuItems() {
    return Constant.CONSOLE_ROOT_MENU;
  }
  /**
   *  refresh
   */
  public void refresh() {
    // Each child is refreshed before the list is cleared, and then the flags mark the root as
    // needing a refresh and not expanded.
    Iterator iterator = subNodes.iterator();
    while (iterator.hasNext()) {
      SimpleNode node = (SimpleNode) iterator.next();
      node.refresh();
    }
    subNodes.clear();
    needRefresh = true;
    isNodeExpanded = false;
  }
  /**
   * toString  show the label in the tree
   */
  public String toString() {
    return res.getString("string.console.root");
  }
  /*
   * getContentPane
   * @param idx int Index of tabbed pane,0-details, 1-...
   */
  public JPanel getContentPane(int idx) {
    // Only tab 0, the details tab, has content.
    if (idx != 0) return null;
    JPanel pane = new JPanel();
    pane.setName(res.getString("Common.property"));
    pane.setLayout(new BorderLayout());
    Vector tableData = new Vector();
    Iterator iterator1 = getSubNodes2().iterator();
    // Row numbers start at 1, so the first group shows as row "1".
    int i = 1;
    while (iterator1.hasNext()) {
      Vector row = new Vector();
      row.add(String.valueOf(i));
      row.add( ( (ServerGroup) iterator1.next()).toString());
      tableData.add(row);
      i++;
    }
    Vector columnNames = new Vector(1);
    columnNames.add(res.getString("Common.number"));
    columnNames.add(res.getString("message.server.group"));
    ReadOnlyTableModel model = new ReadOnlyTableModel();
    model.setDataVector(tableData,columnNames);

    ObjectsTable table = new ObjectsTable(model);
    SetObjectsTable(table);
    table.setBackground(SystemColor.control);
    table.setAutoCreateColumnsFromModel(true);
    // The second pass links row i, counting from 0, to its ServerGroup in the same order as the
    // first pass, so row 0 is the group numbered "1".
    i = 0;
    iterator1 = getSubNodes2().iterator();
    while (iterator1.hasNext()) {
      ServerGroup serverGroup = (ServerGroup) iterator1.next();
      table.setRowNode(i++, serverGroup);
    }
    JScrollPane scrollPane = new JScrollPane(table);
    pane.add(scrollPane, BorderLayout.CENTER);
    return pane;
  }
}
