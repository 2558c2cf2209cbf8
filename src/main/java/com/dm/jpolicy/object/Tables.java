/*
 * A tree folder node that lists the tables of one schema. getSubNodes passes catalog, schema,
 * schema ID and this node to DBUtil.getTables, then returns subNodes. getContentPane shows the
 * children as a numbered read-only grid of schema, name, ID and remarks, binds each row to its
 * Table, and stores the grid with SetObjectsTable. A key listener on the grid sends Ctrl+N, Ctrl+P
 * and Delete to the selected row's TableActions, guarded by the shared Constant.ACTION_IS_RUNNING
 * flag.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Tables extends SimpleNode {

  private ResourceBundle res = Constant.res;

  private String catalogName;
  private String schemaName;
  private int dbID;
  private int schemaID;
  private int userID;
  private StringBuffer tableConstraints = new StringBuffer();
  private ArrayList columns = new ArrayList();
  private boolean priKeyCluster = false;
  private String identifierQuoteString;
  private ArrayList priKeys = new ArrayList();

  public static final String ACTIONTYPE = "actionType";
  public static final String CATALOGNAME = "catalogName";
  public static final String SCHEMANAME = "schemaName";
  public static final String TABLENAME = "tableName";
  public static final String ALLCOLUMNSTRING = "allColumnString";
  public static final String PRIMARYKEY = "primaryKey";
  public static final String TABLECONSTRAINTS = "tableConstraints";
  public static final String UNIQUES = "uniques";
  public static final String INITCLUSTERSIZE = "initClusterSize";
  public static final String ALLOCCLUSTERSIZE = "allocClusterSize";
  public static final String MINRESERVECLUSTERSIZE = "minReserveClusterSize";
  public static final String DATABASENAME = "databaseName";
  public static final String IDENTIFIERQUOTESTRING = "identifierQuoteString";

  public Tables() {
  }

  /**
   * 构造一个Tables
   *
   * @param jmDb JmDatabase
   * @param dbID of int
   * @param catalogName of String
   * @param schemaID of int
   * @param schemaName of String
   * @param userID of int
   */
  public Tables(JmDatabase jmDb, int dbID, String catalogName, int schemaID,
                String schemaName, int userID) {
    // Reads the quote string from the jmDb argument before the field is assigned, so jmDb must not
    // be null.
    this.identifierQuoteString = jmDb.getIdentifierQuoteString();
    // Menu actions for this folder come from TablesActions, which forwards them to the selected
    // child Table.
    actionFactory = new TablesActions(this);
    this.jmDb = jmDb;
    this.dbID = dbID;
    this.catalogName = catalogName;
    this.schemaID = schemaID;
    this.schemaName = schemaName;
    this.userID = userID;
    subNodes = new ArrayList();
  }

  public int getDBId() {
    return dbID;
  }

  public String getCatalog() {
    return this.catalogName;
  }

  public String getSchema() {
    return this.schemaName;
  }

  /**
   * The popup menu entries are the shared Constant.TABLES_MENU array.
   */
  public String[] getPopMenuItems() {
    return Constant.TABLES_MENU;
  }

  public int getNodeType() {
    return TreeNodeType.TABLES;
  }

  /**
   *添加table及其子节点
   *
   * @return ArrayList
   * @throws SQLException
   */
  protected ArrayList getSubNodes() throws SQLException {
    DBUtil.getTables(jmDb, catalogName, schemaName, schemaID, this);
    return subNodes;
  }

  public String toString() {
    return res.getString("message.table.text");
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
    Table r = null;
    // Each child from getSubNodes2 is cast to Table, so the list must hold only Table nodes.
    ArrayList nodeList = getSubNodes2();
    for (int i = 0; i < nodeList.size(); i++) {
      row = new Vector();
      r = (Table) nodeList.get(i);
      // The row is number, schema, name, ID as Integer, remarks. Numbering starts at 1, so the
      // second child shows "2". Remarks stay null until setProperty is called.
      row.add(String.valueOf(i + 1));
      row.add(r.getTableSchema());
      row.add(r.getTableName());
      row.add(new Integer(r.getTableID()));
      row.add(r.getRemarks());
      tableData.add(row);
    }

    Vector columnNames = new Vector();
    columnNames.add(res.getString("Common.number"));
    columnNames.add(res.getString("string.schem.name"));
    columnNames.add(res.getString("message.table.name"));
    columnNames.add(res.getString("message.table.id"));
    // The remarks column reuses the "Common.property" caption, the same key that names the tab.
    columnNames.add(res.getString("Common.property"));
    r = null;
    ReadOnlyTableModel model = new ReadOnlyTableModel();
    model.setDataVector(tableData, columnNames);
    ObjectsTable table = new ObjectsTable(model);
    // The listener below fetches the grid through GetObjectsTable at key time, not through this
    // local variable.
    SetObjectsTable(table);
    table.setBackground(SystemColor.control);
        for (int i = 0; i < nodeList.size(); i++) {
      r = (Table) nodeList.get(i);
      // Row i maps to child i; the listener relies on this through getRowNode to find the Table to
      // act on.
      table.setRowNode(i, r);
    }
    JScrollPane scrollPane = new JScrollPane(table);
    pane.add(scrollPane, BorderLayout.CENTER);
    // Each call builds a new table and adds a fresh listener to that table only.
    // Key listener on the table list. Ctrl+N, Ctrl+P and Delete run the matching label action of the
    // single selected table.
    table.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Returns at once while another action holds the shared flag.
        if (Constant.ACTION_IS_RUNNING) {
          return;
        }
        Constant.ACTION_IS_RUNNING = true;
        try {
          if (e.getKeyCode() == KeyEvent.VK_N &&
              e.getModifiersEx() ==
              java.awt.event.InputEvent.CTRL_DOWN_MASK) {
            // Ctrl+N counts only with no other modifier held.
            int[] row = GetObjectsTable().getSelectedRows();
            // Exactly one row must be selected.
            if (row.length != 1) {
              Constant.ACTION_IS_RUNNING = false;
              return;
            }
            else {
              // The cast works for Tables built with Table's full constructor, which sets a
              // TableActions factory. createTableLabel then stops only if the tree's current
              // object is a different Table.
              Table t = (Table) GetObjectsTable().getRowNode(row[0]);
              ( (TableActions) t.actionFactory).createTableLabel();
              e.consume();
            }
          }
          else if (e.getKeyCode() == KeyEvent.VK_P &&
                   e.getModifiersEx() ==
                   java.awt.event.InputEvent.CTRL_DOWN_MASK) {
            int[] row = GetObjectsTable().getSelectedRows();
            // With no row or several rows selected, the key does nothing.
            if (row.length != 1) {
              Constant.ACTION_IS_RUNNING = false;
              return;
            }
            Table t = (Table) GetObjectsTable().getRowNode(row[0]);
            ( (TableActions) t.actionFactory).editTableLabel();
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            int[] row = GetObjectsTable().getSelectedRows();
            if (row.length != 1) {
              Constant.ACTION_IS_RUNNING = false;
              return;
            }
            Table t = (Table) GetObjectsTable().getRowNode(row[0]);
            ( (TableActions) t.actionFactory).dropTableLabel();
            e.consume();
          }
        } finally {
          // Clears the flag on every path, including the early returns and any exception from a
          // dialog.
          Constant.ACTION_IS_RUNNING = false;
        }

      }
    });
    return pane;
  }

}
