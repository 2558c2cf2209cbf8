/*
 * Tree node for the levels of one policy, and the table of those levels shown for it. getSubNodes
 * hands this node to DBUtil to load the policy's levels and then returns the subNodes list.
 * getContentPane lists the nodes from getSubNodes2 as number, name and ID rows and links each row
 * to its Level, so shortcuts on the table run that level's own LevelActions. The SQL builders turn
 * DBName, PolicyName and level name properties into ALTER POLICY statements with each name written
 * as a quoted identifier.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *
 * <p>Title: Levels describe levels information in database</p>
 */
public class Levels
    extends SimpleNode {

  // retrieve the current resource bundle
  private ResourceBundle res = Constant.res;
  private SimpleNode parent;
  private String DBName;
  private String PolicyName;

  public Levels(JmDatabase jmDb, SimpleNode parent, String DBName,
                String PolicyName) {
    actionFactory = new LevelsActions(this);
    this.jmDb = jmDb;
    this.parent = parent;
    this.PolicyName = PolicyName;
    this.DBName = DBName;
    // Starts empty; getSubNodes has DBUtil fill it.
    subNodes = new ArrayList();
  }

  public SimpleNode getParent() {
    return parent;
  }

  public String getDBName() {
    return DBName;
  }

  public String getPolicyName() {
    return PolicyName;
  }

  public int getNodeType() {
    return TreeNodeType.LEVELS;
  }

  public boolean isNodeExpanded() {
    return isNodeExpanded;
  }

  protected ArrayList getSubNodes() throws SQLException {
    // Called on every access; an SQLException from the load passes to the caller.
    DBUtil.getPolicyLevels(jmDb, DBName, PolicyName, this, false);
    return subNodes;
  }

  public String toString() {
    // LevelActions.createLevel compares a node's toString against this same title to recognise the
    // container.
    return res.getString("title.level.text");
  }

  public JPanel getContentPane(int idx) {
    // Only tab 0 has content; any other index gets null.
    if (idx != 0) {
      return null;
    }

    Vector row = null;
    JPanel pane = new JPanel();
    pane.setName(res.getString("Common.property"));
    pane.setLayout(new BorderLayout());
    Vector tableData = new Vector();
    ArrayList nodeList = getSubNodes2();
    for (int i = 0; i < nodeList.size(); i++) {
      row = new Vector();
      Level l = (Level) nodeList.get(i);
      // Numbers are 1-based: the third level in the list gets "3".
      row.add(String.valueOf(i + 1));
      row.add(l.toString());
      // getLevelID returns the ID as text, "-1" for a level whose ID was never found.
      row.add(l.getLevelID());
      tableData.add(row);
    }
    Vector columnNames = new Vector();
    columnNames.add(res.getString("Common.number"));
    columnNames.add(res.getString("title.level.levelname"));
    columnNames.add(res.getString("title.level.levelID"));

    ReadOnlyTableModel model = new ReadOnlyTableModel();
    model.setDataVector(tableData, columnNames);
    ObjectsTable table = new ObjectsTable(model);
    SetObjectsTable(table);

    table.setBackground(SystemColor.control);

    for (int i = 0; i < nodeList.size(); i++) {
      // Rows were added in nodeList order, so index i here is the same row; the key handler reads
      // this Level back through getRowNode.
      Level r = (Level) nodeList.get(i);

      table.setRowNode(i, r);
    }

    JScrollPane scrollPane = new JScrollPane(table);
    pane.add(scrollPane, BorderLayout.CENTER);

    table.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        int[] row;
        Level l = null;
        SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().
            getCurrentObject();
        // Shares the reentry flag with the tree's shortcut handler, so only one of them acts at a
        // time. It is cleared on every path, also one that throws.
        if ( Constant.ACTION_IS_RUNNING ) {
          return;
        }
        Constant.ACTION_IS_RUNNING = true;
        try {
        if ( e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
          row = GetObjectsTable().getSelectedRows();
          // A shortcut acts only with exactly one selected row; with none or several it does
          // nothing.
          if (row.length != 1) {
            Constant.ACTION_IS_RUNNING = false;
            return;
          }
          // The command runs through the row's own LevelActions, whose check against the tree's
          // current object decides whether it acts.
          l = (Level) GetObjectsTable().getRowNode(row[0]);
          ( (LevelActions) l.actionFactory).createLevel();
          e.consume();
        }
        else if ( e.getKeyCode() == KeyEvent.VK_DELETE ) {
          row = GetObjectsTable().getSelectedRows();
          if (row.length != 1) {
            Constant.ACTION_IS_RUNNING = false;
            return;
          }
          l = (Level) GetObjectsTable().getRowNode(row[0]);
          ( (LevelActions) l.actionFactory).dropLevel();
          e.consume();
        }
        else if ( e.getKeyCode() == KeyEvent.VK_P && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK ) {
          row = GetObjectsTable().getSelectedRows();
          if (row.length != 1) {
            Constant.ACTION_IS_RUNNING = false;
            return;
          }
          l = (Level) GetObjectsTable().getRowNode(row[0]);
          ( (LevelActions) l.actionFactory).editLevel();
          e.consume();
        }

        }
        finally {
          Constant.ACTION_IS_RUNNING = false;
        }
      }
    });
    return pane;
  }

  public String getCreateLevelSql(Properties prop) {

    String DBName = prop.getProperty("DBName");
    String PolicyName = prop.getProperty("PolicyName");
    String LevelName = prop.getProperty("LevelName");
    String LevelID = prop.getProperty("LevelID");

    // With DBName D, PolicyName P, LevelName L and LevelID 5 this gives ALTER POLICY "D"."P" ADD
    // LEVEL "L" AS 5, the ID appended unquoted as given.
    String sql = new String("ALTER POLICY " +
                            quoteIdentifier(DBName) + "." + quoteIdentifier(PolicyName) +
                            " " + "ADD LEVEL " +
                            quoteIdentifier(LevelName) +
                            " " + "AS" + " " +
                            LevelID);
    return sql;
  }

  /*
   * Returns the paresd sql statement which modifies given level
   */
  public String getAlterLevelSql(Properties prop) {

    String DBName = prop.getProperty("DBName");
    String PolicyName = prop.getProperty("PolicyName");

    String PreLevelName = prop.getProperty("PreLevelName");
    String LevelName = prop.getProperty("LevelName");
    // A missing property becomes an empty name, quoted as two double quotes, rather than the text
    // null that quoteIdentifier would produce.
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

    // With PreLevelName A and LevelName B the statement ends MODIFY LEVEL "A" RENAME TO "B".
    String sql = new String("ALTER POLICY " +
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
  public String getDropLevelSql(Properties prop) {
    // These values are not defaulted, so a missing one reaches quoteIdentifier and becomes "null".
    String DBName = prop.getProperty("DBName");
    String PolicyName = prop.getProperty("PolicyName");
    String LevelName = prop.getProperty("LevelName");

    String sql = new String("ALTER POLICY " +
                            quoteIdentifier(DBName) + "." + quoteIdentifier(PolicyName) +
                            " " +
                            "DROP LEVEL " + quoteIdentifier(LevelName));
    return sql;

  }

  /*
   * Returns the name as a delimited identifier, embedded double quotes doubled
   */
  private static String quoteIdentifier(String name) {
    // A name a"b becomes "a""b"; a null name becomes "null" through String.valueOf.
    return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
  }

}
