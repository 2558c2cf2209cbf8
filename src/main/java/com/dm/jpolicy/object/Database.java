/*
 * Represents one database in the tree. The constructor asks the server whether the database is
 * online, and the answer sets hasUser and isActived. getSubNodes adds schemas, users and policies
 * children only when both flags are true and the parent is the databases node. getContentPane
 * builds a general tab that shows the database name read-only. setIsActived can later change the
 * online state that getSubNodes checks.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Database is the node of database of all.
 */
public class Database extends SimpleNode {
  /**
   * -1 stays as the ID only for the private constructor, which never sets it.
   */
  private int dbID = -1;
  private String dbName;
  private SimpleNode parent;
  /**
   * These defaults matter when the online query fails: hasUser stays false and isActived stays
   * true.
   */
  private boolean hasUser = false;
  private boolean isActived = true;
  private ResourceBundle res = Constant.res;

  /**
   * Sets only the action factory; jmDb, parent and the name stay unset.
   */
  private Database() {
    actionFactory = new DatabaseActions(this);
  }
  public Database(JmDatabase jmDb, SimpleNode parent, int dbID, String dbName) {
    actionFactory = new DatabaseActions(this);
    this.jmDb = jmDb;
    this.parent = parent;
    this.dbID = dbID;
    this.dbName = dbName;
  	ResultSet rs = null;
  	try{
  		//判断数据库是否在线
  		String quotedName = dbName == null ? null : dbName.replace("'", "''");
  		// Single quotes in the name are doubled so it fits the SQL string literal, for example a'b
  		// gives SELECT DB_IS_ONLINE('a''b').
  		rs = jmDb.executeQuery2(new StringBuffer("SELECT DB_IS_ONLINE('").append(quotedName).append("')").toString());
  		rs.next();
  		int ret = rs.getInt(1);
  		// A result of 0 means offline and clears both flags. Any other value sets both.
  		if(ret==0){
  			subNodes = new ArrayList(1);
  			hasUser = false;
  			isActived = false;
  		}else{
		    subNodes = new ArrayList(5);
		    hasUser = true;
		    isActived = true;
  		}
  	}catch(SQLException ex){
  		// On a failed query the list is empty and hasUser stays false, so getSubNodes adds no
  		// children.
  		subNodes = new ArrayList(0);
  	}finally{
  		// Errors while closing the result set are ignored.
  		if(rs!=null) try{ rs.close(); }catch(SQLException ex){}
  	}
  }
  /**
   *  getParent
   *
   */
  public SimpleNode getParent() {
    return parent;
  }
  /**
   *  getDbName
   *
   */
  public String getDbName() {
    return dbName;
  }
  /**
   *  getID
   *
   */
  public int getID() {
    return dbID;
  }
  /**
   * getSubNodes
   */
  protected ArrayList getSubNodes() throws SQLException {
    // children are only shown for an online database below the databases node
    if (parent.getNodeType() == TreeNodeType.DATABASES && isActived && hasUser) {
      // Four children are appended in this order: Schemas, Users with kind 0, Policies, and Users
      // with ID -1 and kind 2.
      subNodes.add(new Schemas(jmDb, this, this.dbID, this.dbName,-1));
      subNodes.add(new Users(jmDb, this, this.dbID, this.dbName,0));
      subNodes.add(new Policies(jmDb, this, this.dbID, this.dbName));
      subNodes.add(new Users(jmDb, this, -1, this.dbName,2));
    }
    return subNodes;
  }
  /**
   *  getNodeType
   *
   */
  public int getNodeType() {
    return TreeNodeType.DATABASE;
  }
  /**
   *  isNodeExpanded
   *
   */
  public boolean isNodeExpanded() {
    return this.isNodeExpanded;
  }
  /**
   *  getHasUser
   *
   */
  public boolean getHasUser() {
    return hasUser;
  }
  /**
   *  getPopMenuItems
   *
   */
  public String[] getPopMenuItems() {
    // The database menu is used only under the databases node; anywhere else the SimpleNode menu
    // is used.
    if (parent.getNodeType() == TreeNodeType.DATABASES) {
      return Constant.DATABASE_MENU;
    }
    else {
      return super.getPopMenuItems();
    }
  }

  /**
   * toString
   *
   */
  public String toString() {
    return dbName;
  }
  /*
   * getContentPane
   * @param idx int Index of tabbed pane,0-details, 1-...
   */
  public JPanel getContentPane(int idx) {
    // Only tab 0 has content: a general tab with a gray 2-pixel border holding an 80-pixel-wide
    // name label next to a read-only field, in a 600x600 pane.
    if (idx != 0) return null;
    JPanel jContentPane = new JPanel(new BorderLayout());
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel6 = new JPanel();
    JPanel jPanel7 = new JPanel();
    BorderLayout borderLayout4 = new BorderLayout();
    JPanel jPanel8 = new JPanel();
    JLabel jLabel1 = new JLabel();
    BorderLayout borderLayout5 = new BorderLayout();
    JTextField jTextField1 = new JTextField();
    jContentPane.setLayout(borderLayout1);
    jPanel2.setLayout(borderLayout2);
    jPanel3.setLayout(borderLayout3);
    jPanel7.setLayout(borderLayout4);
    jLabel1.setText(res.getString("label.database.dbName"));
    jPanel8.setLayout(borderLayout5);
    jTextField1.setText(this.getDbName());
    jTextField1.setEditable(false);
    jContentPane.add(jPanel1, BorderLayout.NORTH);
    jContentPane.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(jTabbedPane1, BorderLayout.CENTER);
    jTabbedPane1.add(jPanel3, res.getString("Common.general"));
    jPanel3.add(jPanel4, BorderLayout.NORTH);
    jPanel3.add(jPanel5, BorderLayout.WEST);
    jPanel3.add(jPanel6, BorderLayout.EAST);
    jPanel3.add(jPanel7, BorderLayout.CENTER);
    jPanel7.add(jPanel8, BorderLayout.NORTH);
    jPanel8.add(jLabel1, BorderLayout.WEST);
    jPanel8.add(jTextField1, BorderLayout.CENTER);
    jContentPane.setPreferredSize(new Dimension(600, 600));
    jPanel3.setBorder(BorderFactory.createLineBorder(Color.gray, 2));
    jLabel1.setPreferredSize(new Dimension(80, 16));
    return jContentPane;
  }
  /**
   *  getIsActived
   *
   */
  public boolean getIsActived(){
  	return isActived;
  }
  /**
   *  setIsActived
   *  @param  actived
   */
  public void setIsActived(boolean actived){
  	// Only isActived changes; hasUser keeps the value from the constructor, and getSubNodes needs
  	// both to be true.
  	this.isActived = actived;
  }
}
