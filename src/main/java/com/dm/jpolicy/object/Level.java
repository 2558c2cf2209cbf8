package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.panel.CreateOrEditLevelPanel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Tree node for a single level of a policy. It also builds the ALTER POLICY statements that add,
 * rename and drop levels.
 */
public class Level extends SimpleNode {
  // retrieve the current resource bundle
  private ResourceBundle res = Constant.res;

  private SimpleNode parent;
  private String DBName = null;
  private String PolicyName = null;
  /**
   * Stays -1 until an ID is read from the database or set, so getLevelID returns "-1" for an
   * unknown level.
   */
  private int LevelID = -1;
  private String LevelName = null;
  private String LevelName2;

  private Level() {
  }

  public Level(JmDatabase jmDb, SimpleNode parent, String DBName,
               String PolicyName, String LevelName, boolean flag) {
    try {
      this.jmDb = jmDb;
      this.parent = parent;
      this.DBName = DBName;
      this.PolicyName = PolicyName;
      this.LevelName = LevelName;
      subNodes = new ArrayList(4);
      // single quotes are doubled so the name stays inside the SQL literal
      String quotedName = LevelName == null ? null : LevelName.replace("'", "''");
      // The query filters on NAME within this level's policy. A null name is concatenated as the
      // text null, giving WHERE NAME = 'null'. With no matching row, or on SQLException, LevelID
      // stays -1 and the node is still built.
      ResultSet rs = jmDb.executeQuery2("SELECT ID FROM SYSSSO" +
                                   "." + "SYSLEVELS" +
                                   " WHERE NAME = " + "'" + quotedName + "'" +
                                   " AND PID = (SELECT ID FROM SYSSSO.SYSPOLICIES WHERE NAME = '" +
                                   String.valueOf(PolicyName).replace("'", "''") + "')");
      if (rs.next()) {
        LevelID = rs.getInt(1);
      }
    }
    catch (SQLException ex) {
    }

    // Set outside the try so the node gets its actions even when the ID lookup fails.
    actionFactory = new LevelActions(this);
  }

  /**
   * Use when the ID is already known; this constructor runs no query.
   */
  public Level(JmDatabase jmDb, SimpleNode parent, String DBName,
               String PolicyName, String LevelName, int LevelID, boolean flag) {
    this.jmDb = jmDb;
    this.parent = parent;
    this.DBName = DBName;
    this.PolicyName = PolicyName;
    this.LevelName = LevelName;
    this.LevelID = LevelID;
    subNodes = new ArrayList(4);
    actionFactory = new LevelActions(this);
  }

  public String getDBName(){
    return DBName;
  }

  public String getPolicyName() {
    return PolicyName;
  }

  public String toString() {
    return LevelName;
  }

  public String getLevelName() {
    return LevelName;
  }

  /**
   * Returns the ID as decimal text, e.g. 7 gives "7".
   */
  public String getLevelID() {
    String LevelIDS = "";
    LevelIDS += LevelID;
    return LevelIDS;
  }

  /*
   * Sets the LevelID to given LevelID
   */
public void setLevelID(String levelID){
  // Throws NumberFormatException for null or non-numeric text, and LevelID then keeps its old
  // value.
  LevelID= Integer.parseInt(levelID);
  }

public void setLevelName(String name) {
  LevelName = name;
  // Example: name abc gives LevelName2 "abc", quotes included.
  LevelName2 = "\"" + LevelName + "\"";
}

  public SimpleNode getParent() {
    return parent;
  }

  public boolean isNodeExpanded() {
    return isNodeExpanded;
  }

  public void refresh() {
    // Clears the children only when the grandparent node has type 98; otherwise refresh does
    // nothing. Requires a parent that itself has a parent.
    if (parent.getParent().getNodeType() == TreeNodeType.POLICIES) {
      subNodes.clear();
      isNodeExpanded = false;
      needRefresh = true;
    }
  }

  public int getNodeType() {
    // LevelActions compares against 135 to tell a selected Level from a selected container.
    return TreeNodeType.LEVEL;
  }

  protected ArrayList getSubNodes() {
    // Under a parent of type 51 this node reports no children at all.
    if (parent.getNodeType() == TreeNodeType.SECURITY) {
      return null;
    }
    return subNodes;
  }

  public JPanel getContentPane(int idx) {
    CreateOrEditLevelPanel panel = new
      CreateOrEditLevelPanel(null, jmDb, this, 1, true);
    return panel;
  }

  public String getCreateLevelSql(Properties prop) {
    String DBName = prop.getProperty("DBName");
    String PolicyName = prop.getProperty("PolicyName");
    String LevelName = prop.getProperty("LevelName");
    String LevelID = prop.getProperty("LevelID");

    // LevelID is appended unquoted. DBName=D, PolicyName=P, LevelName=L, LevelID=5 gives ALTER
    // POLICY "D"."P" ADD LEVEL "L" AS 5.
    String sql = new String("ALTER POLICY " +
        quoteIdentifier(DBName) + "." + quoteIdentifier(PolicyName) + " " +
        "ADD LEVEL " +
        quoteIdentifier(LevelName) + " " + "AS" + " " +
        LevelID);
    return sql;
  }

  /*
   * Returns the paresd sql statement which modifies given level
   */
public String getAlterLevelSql(Properties prop){

String DBName=prop.getProperty("DBName");
String PolicyName=prop.getProperty("PolicyName");

String PreLevelName=prop.getProperty("PreLevelName");
String LevelName = prop.getProperty("LevelName");
// Missing keys become empty, so quoteIdentifier yields "" rather than "null".
if (DBName == null) {
  DBName = "";
}
if (PolicyName == null) {
  PolicyName = "";
}
if (PreLevelName == null) {
  PreLevelName = "";
}
if (LevelName == null) {
  LevelName = "";
}

String sql=new String("ALTER POLICY " +
                      quoteIdentifier(DBName) + "." +
                      quoteIdentifier(PolicyName) + " " +
                      "MODIFY LEVEL " +
                      quoteIdentifier(PreLevelName) + " " +
                      "RENAME TO " + quoteIdentifier(LevelName));
return sql;
}

/*
 * Return the parsed sql string which drops a given level
 */
public String getDropLevelSql(Properties prop){
  String DBName=prop.getProperty("DBName");
  String PolicyName=prop.getProperty("PolicyName");
  String LevelName=prop.getProperty("LevelName");

  // Missing keys are not defaulted here; a null name becomes "null" inside the quotes.
  String sql=new String("ALTER POLICY "+
                        quoteIdentifier(DBName)+"."+quoteIdentifier(PolicyName)+" "+
                        "DROP LEVEL "+quoteIdentifier(LevelName));
  return sql;

}

/*
 * Returns the name as a delimited identifier, embedded double quotes doubled
 */
private static String quoteIdentifier(String name) {
  // Example: a"b gives "a""b".
  return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
}

}
