/*
 * A tree node for one database table, identified by catalog, schema, table name, schema ID and
 * table ID. The full constructor attaches a TableActions factory for the create, edit and drop
 * label actions. setProperty and setTableDefinition store details supplied elsewhere, and
 * hasGetTableProperty records whether they were set. getContentPane shows a table policy panel,
 * and refresh clears the children, that flag and the definition.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.panel.CreateOrEditTablePolicyPanel;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JPanel;

public class Table extends SimpleNode {
  String tableName = null;
  String tableType = null;
  private String remarks = null;
  private String tableDefinition = null;
  private String columnCount = null;
  private String rowCount = null;
  String catalogName;
  String schemaName;
  int schemaID;
  int tableID;
  /**
   * Set through setHasGetTableProperty; refresh puts it back to false.
   */
  boolean hasGetTableProperty = false;

  /**
   * Unlike the full constructor, this leaves actionFactory and subNodes null.
   */
  public Table() {
  }

  public Table(JmDatabase jmDb, String catalogName, String schemaName,
               String tableName, int schemaID, int tableID) {
    actionFactory = new TableActions(this);
    this.jmDb = jmDb;
    this.catalogName = catalogName;
    this.schemaName = schemaName;
    this.tableName = tableName;
    this.schemaID = schemaID;
    this.tableID = tableID;
    // Capacity 1; getSubNodes returns this list as is and adds nothing to it.
    subNodes = new ArrayList(1);
  }

  public String toString() {
    return tableName;
  }

  public void setProperty(String tableType, String remarks) {
    this.tableType = tableType;
    this.remarks = remarks;
  }

  public void setTableDefinition(String tableDefinition) {
    this.tableDefinition = tableDefinition;
  }

  public String getTableSchema() {
    return schemaName;
  }

  public String getTableName() {
    return tableName;
  }

  public String getTableCatalog() {
    return this.catalogName;
  }

  public int getSchemaID() {
    return this.schemaID;
  }

  public int getTableID() {
    return this.tableID;
  }

  public String getTableType() {
    return this.tableType;
  }

  public String getRemarks() {
    return remarks;
  }

  //沒有subNode
  protected ArrayList getSubNodes() throws SQLException {
    return subNodes;
  }

  public boolean hasGetTableProperty() {
    return hasGetTableProperty;
  }

  public void setHasGetTableProperty(boolean hasGetTableProperty) {
    this.hasGetTableProperty = hasGetTableProperty;
  }

  public void setTableName(String name) {
    this.tableName = name;
  }

  /**
   * Besides the usual reset of children and expansion state, this clears hasGetTableProperty and
   * tableDefinition.
   */
  public void refresh() {
    subNodes.clear();
    needRefresh = true;
    isNodeExpanded = false;
    hasGetTableProperty = false;
    tableDefinition = null;
  }

  public int getNodeType() {
    return TreeNodeType.TABLE;
  }

  public boolean isNodeExpanded() {
    return isNodeExpanded;
  }

  public JPanel getContentPane(int idx) {
    // The ID becomes a plain string, so 42 gives "42". TableActions instead prefixes a space and
    // gives " 42".
    String sTableID = "" + tableID;
    if (idx != 0) {
      return null;
    }
    // Passes null as the first argument and mode 1; TableActions opens the dialog with 0 for
    // create and 1 for edit.
    CreateOrEditTablePolicyPanel panel = new CreateOrEditTablePolicyPanel(null,
        this.jmDb,
        this.
        schemaName,
        this.tableName,
        sTableID,
        1);
    return panel;

  }

}
