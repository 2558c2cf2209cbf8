/*
 * Holds one list node in the tree for a database: its users when roleID is 0, its labelers for any
 * other roleID. The role decides which DBUtil loader fills subNodes and which caption toString
 * shows, and UserActions compares that caption to choose its actions. getContentPane shows the
 * users as a read-only numbered table. It binds the tree's Ctrl+N, Ctrl+P and Delete shortcuts and
 * forwards them to the selected row's UserActions. The SQL builders take names from a Properties
 * map and pass each one through StringUtil.escapeQuotes.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;
import com.dm.jpolicy.util.DBUtil;
import com.dm.jpolicy.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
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
 * 用户列表或用户标记列表节点对象。
 *
 */

public class Users extends SimpleNode {
    ResourceBundle res = Constant.res;
    private SimpleNode parent;          //父结点
    private String catalogName;         //所属数据库名
    private int dbID = 0;               //数据库ID
    private int roleID = 0;             // 0: 用户列表
                                        // 其他: 标记者列表

    /**
     *
     * @param jmDb JmDatabase
     * @param parent SimpleNode
     * @param dbId int
     * @param dbName String
     * @param roleId int
     */
    public  Users(JmDatabase jmDb,SimpleNode parent, int dbId, String dbName, int roleId) {
      actionFactory = new UsersActions(this);
      this.jmDb = jmDb;
      this.parent = parent;
      this.dbID = dbId;
      this.catalogName = dbName;
      this.roleID = roleId;
      // getSubNodes hands this node to the loader and then returns this same list.
      subNodes = new ArrayList();
    }
    /**
     * 获取当前节点的父结点
     * @return SimpleNode:当前节点的父结点
     */
     public SimpleNode getParent(){
      return parent;
    }
    /**
     *获取当前节点的所属数据库名
     * @return String:所属数据库名
     */
    public String getCatalog(){
      return catalogName;
    }
    /**
     *获取结点对象的类型。
     * @return int：15
     */
    public int getNodeType(){
      return TreeNodeType.USERS;
    }
    /**
     *当前结点是否伸展。
     * @return boolean：伸展为true
     */
    public boolean isNodeExpanded(){
      return  this.isNodeExpanded;
    }
    /**
     * 获取当前节点的子结点列表。
     * @return ArrayList:子结点列表。
     * @throws SQLException
     */
    protected ArrayList getSubNodes() throws SQLException{
      // Each call runs the loader again; both loaders get false as their last argument.
      if (roleID == 0) {
      DBUtil.getUsersOfDatabase((jmDb), dbID, catalogName, this, false);
      }
      else {
        DBUtil.getUsersOfLabel((jmDb), dbID, catalogName, this,
                                              false);
      }
    return subNodes;
  }
  /**
   * UserActions.getActions and the table's key handler compare with these exact strings, so
   * changing either resource changes which actions appear.
   */
  public  String toString(){
    if (roleID == 0) {
          return res.getString("message.user.text");
        }
        else {
           return res.getString("message.labeler.text");
        }
 }
 /**
  * Only index 0 builds a pane; any other index returns null.
  */
 public JPanel getContentPane(int index){
   int i=0;
    switch(index){
      case 0:{
        Vector row = null;
        JPanel pane= new JPanel();
        pane.setName(res.getString("Common.property"));
        pane.setLayout(new BorderLayout());
        Vector tableData=new Vector();
        ArrayList nodeList=this.getSubNodes2();
        for(i=0;i<nodeList.size();i++){
          row = new Vector();
         User s=(User)nodeList.get(i);
          // Row numbers start at 1, so the first user shows "1".
          row.add(new String(""+(i+1)));
          row.add(s.toString());
          row.add(s.getLoginName());
          tableData.add(row);
        }
        Vector columnNames = new Vector();
        columnNames.add(res.getString("Common.number"));
        columnNames.add(res.getString("CheckBox.name.user"));
        columnNames.add(res.getString("message.login.name"));


        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, columnNames);
        ObjectsTable table = new ObjectsTable(model);

        // The table is stored on the node so the key handler below can reach it through
        // GetObjectsTable.
        this.SetObjectsTable(table);
        table.setBackground(SystemColor.control);
        // Each row index is tied to its User so a selected row can be mapped back to its node and
        // that node's actions.
        for(i=0;i<nodeList.size();i++){
           User r=(User)nodeList.get(i);
           table.setRowNode(i,r);
        }
        JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane,BorderLayout.CENTER);
        //添加按键监听。
        table.addKeyListener(new KeyAdapter(){
          public void keyPressed(KeyEvent e) {
          // The tree selection, normally this list node, is read on each key press; its caption
          // decides between labeler and label operations.
          SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().
              getCurrentObject();
          // The flag is set without checking it first. It is cleared on every path, including the
          // early returns and a handler that throws.
          Constant.ACTION_IS_RUNNING = true;
          try {
          // As in the tree, only DB_POLICY_ADMIN may create, drop or edit labelers.
          boolean policyAdmin = BasicAction.mainFrame.getCurrentJmDb().getUserType().equals("DB_POLICY_ADMIN");
          if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
            // Exactly one selected row is needed; zero or several rows end the handler with no
            // action.
            int[] row = GetObjectsTable().getSelectedRows();
            if (row.length != 1) {
              Constant.ACTION_IS_RUNNING = false;
              return;
            }
            User u = (User) GetObjectsTable().getRowNode(row[0]);
            // In the labeler list a non-admin gets no action, yet the key is still consumed below.
            if (curNode.toString().equals(res.getString("message.labeler.text"))) {
              if (policyAdmin)
                ( (UserActions) u.actionFactory).createUser();
            }
            else {
              ( (UserActions) u.actionFactory).createUserLabel();

            }
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            int[] row = GetObjectsTable().getSelectedRows();
            if (row.length != 1) {
              Constant.ACTION_IS_RUNNING = false;
              return;
            }
            User u = (User) GetObjectsTable().getRowNode(row[0]);
            if (curNode.toString().equals(res.getString("message.labeler.text"))) {
              if (policyAdmin)
                ( (UserActions) u.actionFactory).dropUser();
            }
            else {
              ( (UserActions) u.actionFactory).dropUserLabel();
            }
            e.consume();
          }
          else if (e.getKeyCode() == KeyEvent.VK_P && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
            int[] row = GetObjectsTable().getSelectedRows();
            if (row.length != 1) {
              Constant.ACTION_IS_RUNNING = false;
              return;
            }
            User u = (User) GetObjectsTable().getRowNode(row[0]);
            if (curNode.toString().equals(res.getString("message.labeler.text"))) {
              if (policyAdmin)
                ( (UserActions) u.actionFactory).editUser();
            }
            else {
              ( (UserActions) u.actionFactory).editUserLabel();
            }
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
    }

   return null;
 }
 /**
  * 当前结点对应的创建用户SQL语句。
  * @param prop Properties:用户名称和登录名
  * @return String:创建用户SQL语句。
  */
  public String getCreateUserSql(Properties prop){
    // Example: userName u1 and loginName l1 give CREATE USER "u1" RELATED BY "l1" when
    // escapeQuotes leaves the names unchanged.
    StringBuffer createSql = new StringBuffer("CREATE USER \"");
    String userName = prop.getProperty("userName");
    String loginName = prop.getProperty("loginName");
    createSql.append(userName = (new StringBuffer()).append(StringUtil.escapeQuotes(userName)).append("\"").toString());
    // loginName must not be null, since trim is called on it. A blank or whitespace-only login
    // leaves out the RELATED BY clause.
    if(!loginName.trim().equals(""))
          createSql.append((new StringBuffer()).append(" RELATED BY \"").append(StringUtil.escapeQuotes(loginName)).append("\"").toString());
    return createSql.toString();
  }
/**
 * 当前结点对应的为登录添加用户语句。
 * @param prop Properties
 * @return String
 */
  public String getAlterUserSql(Properties prop){
      // Example: loginName l1, userName u1 and catalog db1 give ALTER LOGIN "l1" ADD USER "u1" AT
      // "db1" when escapeQuotes leaves the names unchanged.
      String loginName = prop.getProperty("loginName");
      String userName = prop.getProperty("userName");
      String catalog = prop.getProperty("catalog");
      return new String((new StringBuffer()).append("ALTER LOGIN \"").append(StringUtil.escapeQuotes(loginName)).append("\" ADD USER \"").append(StringUtil.escapeQuotes(userName)).append("\" AT \"").append(StringUtil.escapeQuotes(catalog)).append("\"").toString());
  }
  /**
   * 当前结点对应的从登录中删除用户语句。
   * @param prop Properties
   * @return String
   */
    public String getDropUserSql(Properties prop){
        String loginName = prop.getProperty("loginName");
        String userName = prop.getProperty("userName");
        String oldUserName = prop.getProperty("oldUserName");
        String catalog = prop.getProperty("catalog");
        // A present oldUserName is the name dropped. When it is absent, userName is used, so a map
        // with only userName u1 drops user "u1".
        if(oldUserName == null)
                oldUserName = userName;
        return new String((new StringBuffer()).append("ALTER LOGIN \"").append(StringUtil.escapeQuotes(loginName)).append("\" DROP USER \"").append(StringUtil.escapeQuotes(oldUserName)).append("\" AT \"").append(StringUtil.escapeQuotes(catalog)).append("\"").toString());
    }

}
