/*
 * Represents one login in the navigation tree and builds the SQL that manages it. The constructor
 * stores the identity fields and attaches a LoginActions factory. The lookup methods query system
 * catalog tables through the JmDatabase, keyed by loginId, to find the default database and, for a
 * named database, the user name, whether a user exists and its roles. getAlterLoginSql compares
 * new and old values from a Properties map and emits one ALTER LOGIN statement containing only the
 * clauses that changed, while getDropLoginSql builds DROP LOGIN. Each name and password placed in
 * these statements is wrapped in double quotes, with embedded quotes doubled.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.panel.CreateOrEditLoginPanel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;

public class Login extends SimpleNode  {
    SimpleNode parent;
    String loginName;
    ArrayList subNodes;
    String defaultDB;
    /**
     * This is the key in every catalog query in this class.
     */
    int loginId;    
    private boolean labelFlag = false;
    private int roleid;
    private int authentType;
    
    public Login( JmDatabase jmDb, SimpleNode parent, String loginName, int id, int authentType, String defaultDB, boolean flag) {
        this.actionFactory = new LoginActions(this);
        this.jmDb = jmDb;
        this.parent = parent;
        this.loginName = loginName;
        this.loginId = id;
        this.authentType = authentType;
        this.defaultDB = defaultDB;
        labelFlag = flag;
    }
    @Override
    public int getNodeType() { return TreeNodeType.LOGIN; }
    
    protected ArrayList getSubNodes() throws SQLException {
        return subNodes;
    }
    
    public String getLoginName() {
        return loginName;
    }
    
    public void setDefaultDB(String db) {
        this.defaultDB = db;
    }       
    
    // Reads the name of the login's default database from the system catalog.
    public String getDefaultDB() {
        // The subquery maps the login id to its DEFAULTDB id in SYSLOGINS, and the outer query
        // turns that id into a database name.
        String sql = new StringBuffer().
                append("SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES").
                append(" WHERE ID = (SELECT DEFAULTDB FROM SYSTEM.SYSDBA.SYSLOGINS WHERE ID = ").
                append(loginId).append(")").toString();
        try {
            ResultSet rs = jmDb.executeQuery(sql);
            // Only the first row is read. When no row matches or the query throws, the value last
            // stored in defaultDB (from the constructor or setDefaultDB) is returned unchanged.
            if (rs.next()) {
                defaultDB = rs.getString(1);
            }
        } catch (SQLException ex) {
        }
        return defaultDB;
    }
    
    public String toString() {
        return loginName;
    }
            
    @Override
    public boolean isNodeExpanded(){
        // Only a login whose grandparent node is a database uses the tracked expansion state;
        // anywhere else it reports itself as expanded.
        if (parent.getParent().getNodeType() == TreeNodeType.DATABASE)
            return isNodeExpanded;
        else
            return true;
    }
    
    @Override
    public JPanel getContentPane(int idx) {
        // Only index 0 has a panel; any other index yields null.
        if (idx != 0) return null;
        CreateOrEditLoginPanel panel = new CreateOrEditLoginPanel(null,
                jmDb, this, 1, true);
        panel.setDataSource(this, BasicAction.mainFrame);
        return panel;
    }
    
    public String getDropLoginSql(String name) {
        // Example: the name a"b yields DROP LOGIN "a""b".
        return new String(new StringBuffer().append("DROP LOGIN ").append("\"").append(name.replace("\"", "\"\"")).append("\"").toString());
    }
    
    public String getAlterLoginSql(Properties prop) {
        String sql = "";
        // login common
        String loginName = prop.getProperty("loginName");
        String oldLoginName = prop.getProperty("oldLoginName");
        // Every key read here must be present. A missing old_authent_type or authent_type makes
        // parseInt throw NumberFormatException, and a missing string key makes a later equals call
        // throw NullPointerException.
        int oldAuthentType = Integer.parseInt(prop.getProperty("old_authent_type"));        
        String oldDefaultDBName = prop.getProperty("oldDefaultDBName");
        String oldRole = prop.getProperty("old_role");
        String oldSessionPerUser = prop.getProperty("old_session_per_user");
        String oldConnectIdleTime = prop.getProperty("old_connect_idle_time");
        String oldFailedLoginAttemps = prop.getProperty("old_failed_login_attemps");
        String oldPasswordLifeTime = prop.getProperty("old_password_life_time");
        String oldPasswordReuseTime = prop.getProperty("old_password_reuse_time");
        String oldPasswordReuseMax = prop.getProperty("old_password_reuse_max");
        String oldPasswordLockTime = prop.getProperty("old_password_lock_time");
        String oldPasswordGraceTime = prop.getProperty("old_password_grace_time");
        String password = prop.getProperty("password");
        String defaultDBName = prop.getProperty("defaultDBName");
        String role = prop.getProperty("role");
        int authentType = Integer.parseInt(prop.getProperty("authent_type"));
        
        String sessionPerUser = prop.getProperty("session_per_user");
        String connectIdleTime = prop.getProperty("connect_idle_time");
        String failedLoginAttemps = prop.getProperty("failed_login_attemps");
        String passwordLifeTime = prop.getProperty("password_life_time");
        String passwordReuseTime = prop.getProperty("password_reuse_time");
        String passwordReuseMax = prop.getProperty("password_reuse_max");
        String passwordLockTime = prop.getProperty("password_lock_time");
        String passwordGraceTime = prop.getProperty("password_grace_time");
        
        // login name
        sql = new StringBuffer().append(sql).append("ALTER LOGIN ").append("\"").append(oldLoginName.replace("\"", "\"\"")).append("\"").toString();
        if ( !loginName.equals(oldLoginName) )
            sql = new StringBuffer().append(sql).append(" RENAME TO ").append("\"").append(loginName.replace("\"", "\"\"")).append("\"").toString();
        
        // autentication type 
        if (authentType != oldAuthentType) {
            // When the type changes, type 2 adds IDENTIFIED EXTERNALLY and any other type sets the
            // password. When the type stays at 1, the password is sent only if it differs from the
            // eight-asterisk string.
            if (authentType == 2) {
                sql = new StringBuffer().append(sql).append(" IDENTIFIED EXTERNALLY ").toString();
            }
            else
                sql = new StringBuffer().append(sql).append(" IDENTIFIED BY ").append("\"").append(password.replace("\"", "\"\"")).append("\"").toString();
        } else if (oldAuthentType == 1 && !password.equals("********")) {
            sql = new StringBuffer().append(sql).append(" IDENTIFIED BY ").append("\"").append(password.replace("\"", "\"\"")).append("\"").toString();
        }
        
        // default database
        if (!defaultDBName.equals(oldDefaultDBName)) {
            // DEFAULT DATABASE is emitted only when the database name changed.
            sql = new StringBuffer().append(sql).append(" DEFAULT DATABASE ").toString();
            sql = new StringBuffer().append(sql).append("\"").append(defaultDBName.replace("\"", "\"\"")).append("\"").toString();
        }
        // role
        if (!role.equals(oldRole)) {
            // ROLE is emitted only when the role name changed.
            sql = new StringBuffer().append(sql).append(" ROLE ").toString();
            sql = new StringBuffer().append(sql).append("\"").append(role.replace("\"", "\"\"")).append("\"").toString();
        }
        
        // limit
        if (sessionPerUser.equals(oldSessionPerUser) && connectIdleTime.equals(oldConnectIdleTime) &&
                failedLoginAttemps.equals(oldFailedLoginAttemps) && passwordLifeTime.equals(oldPasswordLifeTime) &&
                passwordReuseTime.equals(oldPasswordReuseTime) && passwordReuseMax.equals(oldPasswordReuseMax) &&
                passwordLockTime.equals(oldPasswordLockTime) && passwordGraceTime.equals(oldPasswordGraceTime) )
            return sql;
        sql = new StringBuffer().append(sql).append(" LIMIT ").toString();
        if (!sessionPerUser.equals(oldSessionPerUser)) {
            sql = new StringBuffer().append(sql).append(" SESSION_PER_USER ").toString();
            sql = new StringBuffer().append(sql).append(sessionPerUser).toString();
            sql = new StringBuffer().append(sql).append(", ").toString();
        }
        if (!connectIdleTime.equals(oldConnectIdleTime)) {
            sql = new StringBuffer().append(sql).append(" CONNECT_IDLE_TIME ").toString();
            sql = new StringBuffer().append(sql).append(connectIdleTime).toString();
            // With authentType 2 the statement ends right after CONNECT_IDLE_TIME. No separator is
            // appended, and later limit clauses are not emitted even if their values changed.
            if (authentType == 2) return sql;
            sql = new StringBuffer().append(sql).append(", ").toString();
        }
        if (!failedLoginAttemps.equals(oldFailedLoginAttemps)) {
            sql = new StringBuffer().append(sql).append(" FAILED_LOGIN_ATTEMPS ").toString();
            sql = new StringBuffer().append(sql).append(failedLoginAttemps).toString();
            sql = new StringBuffer().append(sql).append(", ").toString();
        }
        if (!passwordLifeTime.equals(oldPasswordLifeTime)) {
            sql = new StringBuffer().append(sql).append(" PASSWORD_LIFE_TIME ").toString();
            sql = new StringBuffer().append(sql).append(passwordLifeTime).toString();
            sql = new StringBuffer().append(sql).append(", ").toString();
        }
        if (!passwordReuseTime.equals(oldPasswordReuseTime)) {
            sql = new StringBuffer().append(sql).append(" PASSWORD_REUSE_TIME ").toString();
            sql = new StringBuffer().append(sql).append(passwordReuseTime).toString();
            sql = new StringBuffer().append(sql).append(", ").toString();
        }
        if (!passwordReuseMax.equals(oldPasswordReuseMax)) {
            sql = new StringBuffer().append(sql).append(" PASSWORD_REUSE_MAX ").toString();
            sql = new StringBuffer().append(sql).append(passwordReuseMax).toString();
            sql = new StringBuffer().append(sql).append(", ").toString();
        }
        if (!passwordLockTime.equals(oldPasswordLockTime)) {
            sql = new StringBuffer().append(sql).append(" PASSWORD_LOCK_TIME ").toString();
            sql = new StringBuffer().append(sql).append(passwordLockTime).toString();
            sql = new StringBuffer().append(sql).append(", ").toString();
        }
        if (!passwordGraceTime.equals(oldPasswordGraceTime)) {
            sql = new StringBuffer().append(sql).append(" PASSWORD_GRACE_TIME ").toString();
            sql = new StringBuffer().append(sql).append(passwordGraceTime).toString();
            sql = new StringBuffer().append(sql).append(", ").toString();
        }
        // Removes the final ", ". Example: if only SESSION_PER_USER changed to 5, the text ends "
        // LIMIT  SESSION_PER_USER 5, ", and the trim leaves it ending in "5".
        sql = sql.substring(0, sql.length() - 2);
        return sql;
    }
    
    /**
     * Finds this login's user id in the named database's SYSUSERS and then collects the role names
     * granted to that id. Only the first user row is used. The result is empty when the login has
     * no user there or when either query fails.
     */
    public Vector getDBRoles(String dbName) throws SQLException {
        Vector priv = new Vector();
        String sql = new StringBuffer().
                     append("SELECT USERID FROM \"").append(dbName.replace("\"", "\"\"")).
                     append("\".SYSDBA.SYSUSERS WHERE LOGINID = ").
                     append(loginId).toString();
        try {
            ResultSet rs = jmDb.executeQuery(sql);
            if (rs.next()) {
                sql = new StringBuffer().
                      append("SELECT ROLENAME FROM SYSDBA.SYSROLES WHERE ROLEID = ").
                      append("(SELECT ROLEID FROM SYSURGRANTS WHERE URID = ").
                      append(rs.getInt(1)).append(")").toString();
                rs = jmDb.executeQuery(sql);
                while(rs.next()) {
                    priv.add(rs.getString(1));
                }
            }
        } catch (SQLException ex) {
        }
        return priv;
    }
    
    /**
     * Returns true when at least one SYSUSERS row in the named database carries this login id, and
     * false when none does or the query fails.
     */
    public boolean hasUser(String dbName) {
        boolean hasUser = false;
        String sql = new StringBuffer().
                     append("SELECT USERID FROM \"").append(dbName.replace("\"", "\"\"")).
                     append("\".SYSDBA.SYSUSERS WHERE LOGINID = ").
                     append(loginId).toString();
        try {
            ResultSet rs = jmDb.executeQuery(sql);
            if (rs.next()) hasUser = true;            
        } catch (SQLException ex) {
        }
        return hasUser;
    }
    
    /**
     * Returns the first matching user name, or an empty string when there is no match or the query
     * fails.
     */
    public String getUserName (String dbName) {
        String name="";
        String sql = new StringBuffer().
                     append("SELECT USERNAME FROM \"").append(dbName.replace("\"", "\"\"")).
                     append("\".SYSDBA.SYSUSERS WHERE LOGINID = ").
                     append(loginId).toString();
        try {
            ResultSet rs = jmDb.executeQuery(sql);
            if (rs.next()) { name = rs.getString(1); }
        } catch (SQLException ex) {
        }
        return name;
    }
    
    public int getRoleId() {
        return roleid;
    }
    
    public int getLoginId() {
        return loginId;
    }
    public int getAuthentType() {
        return authentType;
    }
}
