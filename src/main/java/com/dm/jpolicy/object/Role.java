/*
 * Holds one role's identity and description, and builds the GRANT, REVOKE and DROP statements that
 * concern it. Each statement has an ...Sql method that returns the text, and a matching executing
 * method passes that text to jmDb.execute, so callers can preview or run the same SQL. The role
 * name is kept twice, plain for display and wrapped in double quotes for SQL; the constructor and
 * setRoleName update both together. Expanding and refreshing behave differently only when the
 * grandparent node is a database.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * 角色节点类
 * 保存角色的属性，并提供角色授权、回收权限的SQL语句
 */
public class Role extends SimpleNode {

    /** 系统角色最大的ID号 */
    private static final int DICT_MAX_SYS_ROLE_ID = 67108963;

    /** 保存对象的父节点 */
    private SimpleNode parent;

    /** 角色对象所在的数据库名称 */
    private String dbName;

    /** 角色对象所在的数据库id */
    private int dbID;

    /** 角色名称 */
    private String roleName;

    /** 角色id */
    private int roleID;

    /** 角色注释 */
    private String roleDescription;

    /** 角色备注 */
    private String remarks;

    /** 角色的默认数据库 */
    private String defaultDB;

    /** 角色默认数据库id */
    private int defaultDBID;

    /** 角色类型 */
    private String type = "U";

    /** 加双引号的角色名 */
    private String roleName2;

    private Role() {
        actionFactory = new RoleActions(this);
    }

    public Role(JmDatabase jmDb,
    SimpleNode  parent,
    int dbID,
    String    dbName,
    int        roleID,
    String    roleName) {
        this.jmDb = jmDb;
        this.parent = parent;
        this.dbID = dbID;
        this.dbName = dbName;
        this.roleID = roleID;
        this.roleName = roleName;
        // Every statement below embeds this quoted form; for a role named admin it holds "admin"
        // with the quotes.
        roleName2 = "\""+this.roleName+"\"";

        // Example: a roleID equal to the bound gives "S", and one above it gives "U".
        if(this.roleID <= DICT_MAX_SYS_ROLE_ID)
            this.type = "S";
        else
            this.type = "U";

        // refresh clears this list, so it must exist before refresh is called under a database
        // node.
        subNodes = new ArrayList(4);

        actionFactory = new RoleActions(this);
    }

    public void setProperty(String roleDescription, String remarks) {
        this.roleDescription = roleDescription;
        this.remarks = remarks;
    }

    public SimpleNode getParent() {
        return parent;
    }

    public String getDefaultDB() {
        String     sql ="SELECT NAME FROM SYSTEM.SYSDBA.SYSLOGINS WHERE ID = "+roleID;
        // Lazy lookup: the first call runs two queries, reading column 1 of the first row as
        // defaultDBID and then fetching that database's name; later calls return the cached name.
        if (defaultDB == null) {
            try {
                ResultSet rs = jmDb.executeQuery(sql);
                rs.next();
                defaultDBID = rs.getInt(1);

                sql = "SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES WHERE ID = "+defaultDBID;

                rs = jmDb.executeQuery(sql);

                rs.next();
                defaultDB = rs.getString(1);

            } catch (SQLException ex) {
            }
        }
        // A SQLException leaves defaultDB null, so null is returned and the next call runs both
        // queries again.
        return defaultDB;
    }

    public int getDBId() {
        return dbID;
    }

    public String getDBName() {
        return dbName;
    }

    public String toString() {
        return roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String name) {
        roleName=name;
        roleName2 = "\""+roleName+"\"";
    }

    public int getRoleID() {
        return roleID;
    }

    public String getRoleType() {
        return type;
    }

    public String getRoleDescription() {
        return roleDescription;
    }

    public String getRemarks() {
        return remarks;
    }

    public boolean isNodeExpanded() {
        // Needs a non-null parent with its own parent; under a database grandparent the stored
        // flag is reported, and anywhere else the role reports as expanded.
        if(parent.getParent().getNodeType()==TreeNodeType.DATABASE)
            return isNodeExpanded;
        return true;
    }

    /**
     * 刷新DB树节点
     */
    public void refresh(){
        // Clears the children, marks needRefresh and collapses only under a database grandparent;
        // elsewhere refresh changes nothing.
        if(parent.getParent().getNodeType()==TreeNodeType.DATABASE){
            subNodes.clear();
            needRefresh = true;
            isNodeExpanded = false;
        }
    }
    public int getNodeType() {
        return TreeNodeType.ROLE;
    }

    protected ArrayList getSubNodes() {
        return null;
    }

    public JPanel getContentPane(int tabIndex) {
        return null;
    }

    /**
     * 返回删除角色的SQL语句
     * @param roleName 角色名
     * @return SQL语句
     */
    public String getDropRoleSql(String roleName) {
        // Quotes the argument, not this role's own name, so any role name can be passed.
        return new String("DROP ROLE \"" +roleName+ "\"");
    }

    /**
     * 角色授予与该角色相关的系统权限（按SQL语句形式）
     * @param priv 系统权限
     * @param grantable WITH GRANT OPTION
     * @throws java.sql.SQLException
     */
    public void grantSysPrivilege(String priv, boolean grantable)
    throws SQLException {

        String sql = grantSysPrivilegeSql(priv, grantable);

        jmDb.execute(sql);
    }

    /**
     * 返回角色授予与该角色相关的系统权限的SQL语句
     * @param priv 系统权限
     * @param grantable WITH GRANT OPTION
     * @return SQL语句
     */
    public String grantSysPrivilegeSql(String priv, boolean grantable){
        String grantOption = "";
        String sql="";
        if(grantable)
           grantOption = " WITH GRANT OPTION";
        // Example: priv CREATE TABLE with grantable true gives GRANT CREATE TABLE TO "admin" WITH
        // GRANT OPTION; the system privilege is inserted unquoted, unlike in
        // grantRolePrivilegeSql.
        sql = "GRANT "+priv + " TO "+roleName2+grantOption;
        return sql;
    }

    /**
     * 角色从该角色回收与该角色相关的系统权限（按SQL语句形式）
     * @param priv 系统权限
     * @throws java.sql.SQLException
     */
    public void revokeSysPrivilege(String priv)
    throws SQLException {
        String sql = revokeSysPrivilegeSql(priv);
        jmDb.execute(sql);
    }
  /**
     * 返回角色从该角色回收与该角色相关的系统权限的SQL语句
     * @param priv 系统权限
     */
    public String revokeSysPrivilegeSql(String priv){
        String sql = "REVOKE "+priv+" FROM "+roleName2;
        return sql;
    }

    /**
     * 角色从该角色中修改系统权限 （使权限不可传递或可传递）
     * @param priv  权限
     * @param grantable <br>为N时，新权限为不允许传递；
     * <br>为Y时，新权限为允许传递
     * @throws java.sql.SQLException
     */
    public void changeSysPrivilege(String priv, String grantable)
    throws SQLException {
       String sql = changeSysPrivilegeSql(priv,grantable);
       jmDb.execute(sql);
    }

   /**
     * 返回角色从该角色中修改系统权限 的SQL语句（使权限不可传递或可传递）
     * @param priv  授权
     * @param grantable <br>为N时，新权限为不允许传递；
     * <br>为Y时，新权限为允许传递
     */
    public String changeSysPrivilegeSql(String priv, String grantable){
       String sql="";
       // Only exact "N" or "Y" produce SQL; any other value, lowercase included, returns an empty
       // string that changeSysPrivilege still passes to execute, and a null grantable throws
       // NullPointerException.
       if(grantable.equals("N")){
          sql = "REVOKE GRANT OPTION FOR "+priv+" FROM "+roleName2+" CASCADE";
       }
       else if(grantable.equals("Y")){
       sql = "GRANT "+priv + " TO "+roleName2+" WITH GRANT OPTION";
       }
       return sql;
    }

    /**
     * 角色授予与该角色相关的角色权限 （按SQL语句形式）
     * @param priv 角色权限
     * @param grantable  WITH GRANT OPTION
     * @throws java.sql.SQLException
     */
    public void grantRolePrivilege(String priv, boolean grantable)
    throws SQLException {
        String sql = grantRolePrivilegeSql(priv,grantable);
        jmDb.execute(sql);
    }

    /**
     * 返回角色授予与该角色相关的角色权限 的SQL语句
     * @param priv 角色权限
     * @param grantable  WITH GRANT OPTION
     * @return SQL语句
     */
    public String grantRolePrivilegeSql(String priv, boolean grantable) {
        String grantOption = "";
        String sql = "";
        if(grantable)
           grantOption = " WITH GRANT OPTION";
        // Here priv names a role, so it is quoted like the grantee, for example GRANT "r1" TO
        // "admin".
        sql = "GRANT \""+ priv + "\" TO "+roleName2+grantOption;
        return sql;
    }

    /**
     * 角色从该角色回收与该角色相关的角色权限（按SQL语句形式）
     * @param priv 角色权限
     * @throws java.sql.SQLException
     */
     public void revokeRolePrivilege(String priv)
     throws SQLException {
        String sql = revokeRolePrivilegeSql(priv);
        jmDb.execute(sql);
    }
  /**
     * 返回角色从该角色回收与该角色相关的角色权限的SQL语句
     * @param priv 角色权限
     */
    public String revokeRolePrivilegeSql(String priv) {
        String sql = "";
        sql = "REVOKE \""+priv+"\" FROM "+roleName2;
        return sql;
    }

     /**
     * 回收对这些用户相关角色的授权
     * @param strUser 用户
     * @throws java.sql.SQLException
     */
     public void revoke(String strUser)
     throws SQLException {
        jmDb.execute(revokeSql(strUser));
    }

  /**
     * 返回回收对这些用户相关角色的授权的SQL语句
     * @param strUser 用户
     */
    public String revokeSql(String strUser){
        // Revokes this role from the user; the user name is quoted inline while the role uses the
        // stored quoted form.
        String sql =  "REVOKE " + roleName2 + " FROM \"" +strUser+"\"";
        return sql;
    }

    /**
     * 授予用户相关的新角色
     * @param strUser 用户
     * @throws java.sql.SQLException
     */
    public void grant(String strUser)
    throws SQLException {
        jmDb.execute(grantSql(strUser));
    }

    /**
     * 返回授予用户相关的新角色 的SQL语句
     * @param strUser 用户
     */
    public String grantSql(String strUser) {
        String sql =  "GRANT " + roleName2 + " TO \"" +strUser+"\"";
        return sql;
    }

   /**
     * 被授予者修改角色权限（使权限可以传递或不可传递）
     * @param priv 角色权限
     * @param grantable 为N时，新权限为不允许传递；
     * <br>为Y时，新权限为允许传递
     * @throws java.sql.SQLException
     */
    public void changeRolePrivilege(String priv,String grantable)
    throws SQLException {
       String sql = changeRolePrivilegeSql(priv,grantable);
       jmDb.execute(sql);
    }

   /**
     * 被授予者修改角色权限（使权限可以传递或不可传递）的SQL语句
     * @param priv 角色权限
     * @param grantable 为N时，新权限为不允许传递；
     * <br>为Y时，新权限为允许传递
     */
    public String changeRolePrivilegeSql(String priv,String grantable){
       String sql="";
       // Same Y and N rule as changeSysPrivilegeSql, checked in the opposite order; other values
       // give an empty string.
       if(grantable.equals("Y")){
          sql =  "GRANT \"" + priv + "\" TO " + roleName2 + " WITH GRANT OPTION";
        }
        else if(grantable.equals("N")){
          sql = "REVOKE GRANT OPTION FOR \"" + priv + "\" FROM " + roleName2 + " CASCADE";
        }
       return sql;
    }

    public String getDropUserSql(String userName) {
        // Builds a user drop with CASCADE from the given name alone; none of this role's fields
        // are used.
        return new String("DROP USER \"" + userName+"\" CASCADE");
    }

}
