package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.panel.CreateOrEditUserLabelPanel;
import com.dm.jpolicy.panel.CreateOrEditUserPanel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * 用户
 */

public class User extends SimpleNode
{
  private ResourceBundle res = Constant.res;
  private SimpleNode parent;
  private int defaultDB = 0;
  private String catalog = null;
  private String userName = null;
  private String userName2;
  private int loginID = -1;
  private int userID = -1;
  private String dmremarks = res.getString("message.user.dm");
  private String OSremarks = res.getString("message.user.os");
  private String type = "U";
  /**
   * A user ID at or below this value is marked "S"; anything above is "U".
   */
  private static final int DICT_MAX_SYS_USER_ID = 50331747;
  private boolean labelFlag = false;

  private User()
  {
  }

  /**
   * 构造函数
   * @param jmDb JmDatabase
   * @param parent SimpleNode
   * @param catalog String
   * @param userName String
   * @param labelFlag boolean
   */
  public User(JmDatabase jmDb, SimpleNode parent, String catalog,
              String userName, boolean labelFlag)
  {
    this.jmDb = jmDb;
    this.parent = parent;
    this.catalog = catalog;
    setUserName(userName);
    this.labelFlag = labelFlag;

    try
    {
      ResultSet rs;
      // If no row matches or the query fails, userID stays -1 and type keeps its default "U".
      rs = jmDb.executeQuery2("SELECT USERID FROM SYSDBA.SYSUSERS WHERE USERNAME = '" + escapeLiteral(userName) + "'");
      if(rs.next())
      {
        userID = rs.getInt(1);
      }
    }
    catch(SQLException ex)
    {
    }
    actionFactory = new UserActions(this);
  }

  /**
   * 构造函数
   * @param jmDb JmDatabase
   * @param parent SimpleNode
   * @param defaultDB int
   * @param dbName String
   * @param userID int
   * @param userName String
   * @param labelFlag boolean
   */
  public User(JmDatabase jmDb, SimpleNode parent, int defaultDB, String dbName,
              int userID, String userName, boolean labelFlag)
  {
    this.jmDb = jmDb;
    this.parent = parent;
    this.defaultDB = defaultDB;
    this.catalog = dbName;
    setUserName(userName);
    this.userID = userID;
    this.labelFlag = labelFlag;

    // This split applies only here; the other constructor never sets type from the ID.
    if(this.userID <= DICT_MAX_SYS_USER_ID)
      type = "S";
    else
      type = "U";
    subNodes = new ArrayList(4);
    actionFactory = new UserActions(this);
  }

  /**
   * 转义SQL字符串常量中的单引号
   * @param value String
   * @return String
   */
  private static String escapeLiteral(String value)
  {
    // Doubles single quotes so the value can sit inside a '...' literal, e.g. a'b becomes a''b.
    // Null stays null.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * 以双引号界定标识符，并转义其中的双引号
   * @param name String
   * @return String
   */
  private static String quoteIdentifier(String name)
  {
    // Doubles embedded double quotes, e.g. my"user becomes "my""user". String.valueOf turns null
    // into the text null, so a null name becomes "null".
    return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
  }

  /**
   * get the catalog of this user.
   * @return String
   */
  public String getCatalog()
  {
    return catalog;
  }

  /**
   * To string
   * @return String
   */
  public String toString()
  {
    return userName;
  }

  /**
   * 获取user name
   * @return String
   */
  public String getUserName()
  {
    return userName;
  }

  /**
   * 设置用户名
   * @param name String
   */
  public void setUserName(String name)
  {
    userName = name;
    // userName2 is assigned only here, which both constructors call, and every grant, revoke and
    // change statement below uses it.
    userName2 = quoteIdentifier(userName);
  }

  /**
   * 获取user ID
   * @return int
   */
  public int getUserID()
  {
    return userID;
  }

  /**
  * 根据syslogins中的ID信息查询出NAME
  * @return String
  */
  public String getLoginName()
  {
    String loginName = "";
    String sql = "SELECT NAME FROM SYSTEM.SYSDBA.SYSLOGINS WHERE ID = "
      + "(SELECT LOGINID FROM SYSDBA.SYSUSERS "
      + "WHERE USERID = " + userID + ")";
    try
    {
      ResultSet rs = jmDb.executeQuery(sql);
      // Keeps the last row read. Gives "" when nothing matches or the query fails.
      while(rs.next())
      {
        loginName = rs.getString(1);
      }
      return loginName;
    }
    catch(SQLException ex)
    {
      return loginName;
    }
  }

  /**
   * 获取用户/外部用户的说明
   * @return String
   */
  public String getRemarks()
  {
    // getUserType queries the database, so every call here costs a round trip.
    if(getUserType() == 0)
      return OSremarks;
    return dmremarks;
  }

  /**
   * 判断结点是否展开
   * @return boolean
   */
  public boolean isNodeExpanded()
  {
    // Requires a parent that has a parent. Under any grandparent other than DATABASE, the node
    // always reports itself as expanded.
    if (parent.getParent().getNodeType() == TreeNodeType.DATABASE)
    {
      return isNodeExpanded;
    }
    else
    {
      return true;
    }
  }

  /**
   * Refresh the node.
   */
  public void refresh()
  {
    // Only nodes whose grandparent is DATABASE are cleared and marked for reload; elsewhere this
    // does nothing.
    if (parent.getParent().getNodeType() == TreeNodeType.DATABASE)
    {
      subNodes.clear();
      isNodeExpanded = false;
      needRefresh = true;
    }
  }

  /**
   * 根据SYSAUTHS中的OS_USERNAME查询出userType
   * @return int 1:表示是用户,0:表示是外部用户
   */
  public int getUserType()
  {
    int userType = 1;
    String sql = "SELECT UID " +
      "FROM SYSTEM.SYSDBA.SYSAUTHS WHERE OS_USERNAME = '" + escapeLiteral(userName) + "'";
    try
    {
      ResultSet rs = jmDb.executeQuery(sql);
      // Any SYSAUTHS row whose OS_USERNAME equals the user name makes this 0. No row, or a query
      // error, leaves it 1.
      if(rs.next())
      {
        userType = 0;
      }
      else
      {
        userType = 1;
      }
    }
    catch(SQLException ex)
    {
    }
    return userType;
  }

  /**
   * 返回当前字符S/U
   * @return String
   */
  public String isSysOrUser()
  {
    return type;
  }

  /**
   * Get the node type.
   * @return int
   */
  public int getNodeType()
  {
    return TreeNodeType.USER;
  }

  /**
   * Get the sub nodes.
   * @return ArrayList
   */
  protected ArrayList getSubNodes()
  {
    // Under SECURITY the node has no children and returns null, so callers must handle null.
    if (parent.getNodeType() == TreeNodeType.SECURITY)
    {
      return null;
    }
    else
    {
      return subNodes;
    }
  }

  /**
   * Get the properties panel.
   * @param type int
   * @return JPanel
   */
  public JPanel getContentPane(int type)
  {
    // labelFlag true picks CreateOrEditUserPanel and passes the flag along; false picks the label
    // panel.
    if(labelFlag == true)
    {
      CreateOrEditUserPanel panel = new CreateOrEditUserPanel(null,
        this, jmDb, 1, BasicAction.mainFrame, labelFlag);
      return panel;
    }
    else
    {
      CreateOrEditUserLabelPanel panel = new CreateOrEditUserLabelPanel(null,
        jmDb, this, 1);
      panel.setDataSource(this, BasicAction.mainFrame);
      return panel;
    }
  }

  /**
   * grantSysPrivilege
   * @param priv String
   * @param grantable boolean
   * @exception SQLException
   */
  public void grantSysPrivilege(String priv, boolean grantable)
      throws SQLException
  {
    String sql;
    sql = grantSysPrivilegeSql(priv, grantable);
    try
    {
      jmDb.execute(sql);
    }
    catch(SQLException e)
    {
      throw e;
    }
  }

  /**
   * grantSysPrivilegeSql
   * @param priv String
   * @param grantable boolean
   * @return String
   */
  public String grantSysPrivilegeSql(String priv, boolean grantable)
  {
    String grantOption = "";
    String sql = "";
    if(grantable)
    {
      grantOption = " WITH GRANT OPTION";
    }
    // priv is inserted unquoted, so it must already be valid privilege text. Only the user name is
    // quoted.
    sql = "GRANT " + priv + " TO " + userName2 + grantOption;
    return sql;
  }

  /**
   * revokeSysPrivilege
   * @param priv String
   * @exception SQLException
   */
  public void revokeSysPrivilege(String priv) throws SQLException
  {
    String sql;
    sql = revokeSysPrivilegeSql(priv);
    try
    {
      jmDb.execute(sql);
    }
    catch(SQLException e)
    {
      throw e;
    }
  }

  /**
   * revokeSysPrivilegeSql
   * @param priv String
   * @return String
   */
  public String revokeSysPrivilegeSql(String priv)
  {
    String sql = "REVOKE " + priv + " FROM " + userName2;
    return sql;
  }

  /**
   * changeSysPrivilege
   * @param priv String
   * @param grantable String
   * @exception SQLException
   */
  public void changeSysPrivilege(String priv, String grantable)
      throws SQLException
  {
    String sql = changeSysPrivilegeSql(priv, grantable);
    try
    {
      jmDb.execute(sql);
    }
    catch(SQLException e)
    {
      throw e;
    }
  }

  /**
   * changeSysPrivilegeSql
   * @param priv String
   * @param grantable String
   * @return String
   */
  public String changeSysPrivilegeSql(String priv, String grantable)
  {
    String sql = "";
    // Only "N" and "Y" produce a statement. Any other value returns "", and a null grantable
    // throws NullPointerException.
    if(grantable.equals("N"))
    {
      // CASCADE also takes back the grants this user passed on using the grant option.
      sql = "REVOKE GRANT OPTION FOR "
          + priv + " FROM " + userName2 + " CASCADE";
    }
    else if(grantable.equals("Y"))
    {
      sql = "GRANT " + priv + " TO " + userName2 + " WITH GRANT OPTION";
    }
    return sql;
  }

  /**
   * grantRolePrivilege
   * @param priv String
   * @param grantable boolean
   * @exception SQLException
   */
  public void grantRolePrivilege(String priv, boolean grantable)
      throws SQLException
  {
    String sql;
    sql = grantRolePrivilegeSql(priv, grantable);
    try
    {
      jmDb.execute(sql);
    }
    catch(SQLException e)
    {
      throw e;
    }
  }

  /**
   * grantRolePrivilegeSql
   * @param priv String
   * @param grantable boolean
   * @return String
   */
  public String grantRolePrivilegeSql(String priv, boolean grantable)
  {
    //目前所有角色授权均不带有WITH ADMIN字句
    String grantOption = "";
    String sql = "";
    // Unlike system privileges, the role name is quoted as an identifier, and no grant option is
    // ever added.
    sql = "GRANT " + quoteIdentifier(priv) + " TO " + userName2 + "" + grantOption;
    return sql;
  }

  /**
   * revokeRolePrivilege
   * @param priv String
   * @exception SQLException
   */
  public void revokeRolePrivilege(String priv) throws SQLException
  {
    String sql;
    sql = revokeRolePrivilegeSql(priv);
    try
    {
      jmDb.execute(sql);
    }
    catch(SQLException e)
    {
      throw e;
    }
  }

  /**
   * revokeRolePrivilegeSql
   * @param priv String
   * @return String
   */
  public String revokeRolePrivilegeSql(String priv)
  {
    String sql = "REVOKE " + quoteIdentifier(priv) + " FROM " + userName2;
    return sql;
  }

  /**
   * getDropUserSql
   * 删除用户的sql语句
   * @param name String
   * @return String
   */
  public String getDropUserSql(String name)
  {
    // Quotes the given name, not this node's userName. CASCADE also drops the objects that depend
    // on the user.
    return new String("DROP USER " + quoteIdentifier(name) + " CASCADE");
  }

  /**
   * getAlterUserSql
   * 修改用户关联登录的sql语句
   * @param prop Properties
   * @return String
   */
  public String getAlterUserSql(Properties prop)
  {
    // Both names come from prop, not from this node's fields. A missing key quotes as "null".
    String loginName = prop.getProperty("loginName");
    String userName = prop.getProperty("userName");
    prop.getProperty("catalog");
    return new String("ALTER USER " + quoteIdentifier(userName) + " RELATED BY "
                      + quoteIdentifier(loginName));
  }

  /**
   * 判断一个用户是否拥有role DB_POLICY_ADMIN
   * @return boolean
   */
  public boolean hasRoleDbPolicyAdmin()
  {
    ResultSet rs = null;
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT SYSDBA.SYSROLES.ROLEID " +
               "FROM SYSDBA.SYSURGRANTS,SYSDBA.SYSROLES " +
               "WHERE  SYSDBA.SYSURGRANTS.ROLEID=SYSDBA.SYSROLES.ROLEID " +
               "AND SYSDBA.SYSURGRANTS.URID="+userID+" "+
               "AND SYSDBA.SYSROLES.ROLENAME='DB_POLICY_ADMIN'");
    try
    {
      rs = jmDb.executeQuery(sql.toString());
      // Returns false when there is no grant and also on any SQL error, so a failure looks the
      // same as no role.
      if(!rs.next())
      {
        return false;
      }
      return true;
    }
    catch(SQLException e)
    {
      return false;
    }
  }

  public Vector getUserRoles()
  {
    ResultSet rs = null;
    Vector got = new Vector(0);
    // SYSSSO is answered without a query and always gets only DB_POLICY_ADMIN.
    if(userName.equals("SYSSSO"))
    {
      got.add("DB_POLICY_ADMIN");
      return got;
    }
    String sql = "SELECT ROLENAME " +
      "FROM SYSDBA.SYSUSERS AS USERS, SYSDBA.SYSURGRANTS AS GRANTS, " +
      "SYSDBA.SYSROLES AS ROLES " +
      "WHERE USERS.USERID = GRANTS.URID AND GRANTS.ROLEID = ROLES.ROLEID " +
      "AND USERS.USERNAME = '" + escapeLiteral(getUserName()) + "'";
    try
    {
      rs = jmDb.executeQuery(sql);
      while(rs.next())
      {
        // DB_POLICY_PUBLIC is left out of the result. On an SQL error, the roles gathered so far
        // are returned.
        if(!rs.getString(1).equals("DB_POLICY_PUBLIC"))
          got.add(rs.getString(1));
      }
      return got;
    }
    catch(SQLException e)
    {
      return got;
    }
  }
}
