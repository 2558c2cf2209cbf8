/*
 * Stand-in for the DM client library's com.dm.JmDatabase: one session with the database server over
 * a JDBC connection opened through the driver class it is given (dm.jdbc.driver.DmDriver, see the
 * stand-in server there). executeQuery, executeUpdate and execute share one statement (getStatement);
 * executeQuery2 runs on a statement of its own, so its result set lives beside an open executeQuery
 * one. The login facts are read from the catalog once connected.
 */
package com.dm;

import java.sql.*;
import java.util.Properties;

public class JmDatabase {
  /** Unquoted names are upper case on the server, so name fields upper-case what is typed. */
  public boolean caseSensitive = true;
  /** The current database, as last switched to by SET CURRENT DATABASE. */
  public String currentCatalog;

  private final String url;
  private final String driver;
  private String user;
  private final String pwd;
  private int userType = 1;

  private Connection con;
  private Statement stmt;
  private int loginId;
  private int loginType;
  private int authentType = 1;
  private String loginRole;
  private String userRole;

  public JmDatabase(String url, String driver, String user, String pwd, String encoding) throws SQLException {
    this.url = url;
    this.driver = driver;
    this.user = user;
    this.pwd = pwd;
  }

  /** 0: the operating-system login, 1: a database login with a password. */
  public void setUserType(int t) {
    userType = t;
  }

  public void connect(int i) throws SQLException {
    try {
      Class.forName(driver);
    } catch (ClassNotFoundException e) {
      throw new SQLException("JDBC driver not found: " + driver, e);
    }
    Properties props = new Properties();
    props.setProperty("user", user == null ? "" : user);
    props.setProperty("password", pwd == null ? "" : pwd);
    if (userType == 0)
      props.setProperty("osAuth", "true");
    con = DriverManager.getConnection(url, props);
    stmt = con.createStatement();
    currentCatalog = con.getCatalog();

    PreparedStatement ps = con.prepareStatement("SELECT L.ID, L.TYPE, L.AUTHENT_TYPE, R.ROLENAME"
        + " FROM SYSTEM.SYSDBA.SYSLOGINS L LEFT JOIN SYSTEM.SYSDBA.SYSROLES R ON R.ROLEID = L.SYSRID WHERE L.NAME = ?");
    ps.setString(1, user);
    ResultSet rs = ps.executeQuery();
    if (rs.next()) {
      loginId = rs.getInt(1);
      loginType = rs.getInt(2);
      authentType = rs.getInt(3) == 2 ? 0 : 1;
      loginRole = rs.getString(4);
    }
    ps.close();
    // the login's user's role in the database: the first granted one in role-id order
    ps = con.prepareStatement("SELECT R.ROLENAME FROM SYSDBA.SYSUSERS U"
        + " JOIN SYSDBA.SYSURGRANTS G ON G.URID = U.USERID JOIN SYSDBA.SYSROLES R ON R.ROLEID = G.ROLEID"
        + " WHERE U.LOGINID = ? AND R.ROLENAME NOT IN ('PUBLIC', 'DB_POLICY_PUBLIC') ORDER BY R.ROLEID");
    ps.setInt(1, loginId);
    rs = ps.executeQuery();
    userRole = rs.next() ? rs.getString(1) : "";
    ps.close();
  }

  public void disconnect() {
    try {
      if (con != null)
        con.close();
    } catch (SQLException e) {
    }
    con = null;
    stmt = null;
  }

  public boolean execute(String sql) throws SQLException {
    return stmt.execute(sql);
  }

  public ResultSet executeQuery(String sql) throws SQLException {
    return stmt.executeQuery(sql);
  }

  public ResultSet executeQuery2(String sql) throws SQLException {
    Statement own = con.createStatement();
    own.closeOnCompletion();
    return own.executeQuery(sql);
  }

  public int executeUpdate(String sql) throws SQLException {
    return stmt.executeUpdate(sql);
  }

  /** 0 for a login identified by the operating system, 1 for a password login. */
  public int getAuthentType() {
    return authentType;
  }

  public String getDatabaseProductName() {
    try {
      return con.getMetaData().getDatabaseProductName();
    } catch (SQLException e) {
      return null;
    }
  }

  public String getDatabaseProductVersion() {
    try {
      return con.getMetaData().getDatabaseProductVersion();
    } catch (SQLException e) {
      return null;
    }
  }

  public String getDriverVersion() {
    try {
      return con.getMetaData().getDriverVersion();
    } catch (SQLException e) {
      return null;
    }
  }

  public String getIdentifierQuoteString() {
    try {
      return con.getMetaData().getIdentifierQuoteString();
    } catch (SQLException e) {
      return "\"";
    }
  }

  public Connection getJdbcConnection() {
    return con;
  }

  /** SYSLOGINS.ID of the login. */
  public int getLoginId() {
    return loginId;
  }

  public String getLoginPassword() {
    return pwd;
  }

  /** The login's system role (SYSLOGINS.SYSRID), e.g. SYS_POLICY_ADMIN or SYS_POLICY_OPER. */
  public String getLoginRole() {
    return loginRole;
  }

  /** SYSLOGINS.TYPE of the login: 2 for the label-security logins. */
  public int getLoginType() {
    return loginType;
  }

  public String getLoginUser() {
    return user;
  }

  /** The role of the login's user, e.g. DB_POLICY_ADMIN, AUDITOR ("" if none). */
  public String getLoginUserType() {
    return userRole;
  }

  public DatabaseMetaData getMetaData() throws SQLException {
    return con.getMetaData();
  }

  public String getServerUrl() {
    return url;
  }

  public Statement getStatement() throws SQLException {
    return stmt;
  }

  /** The role of the connected user in the database; the server has one database, so as getLoginUserType. */
  public String getUserType() {
    return userRole;
  }

  public boolean isClosed() {
    try {
      return con == null || con.isClosed();
    } catch (SQLException e) {
      return true;
    }
  }

  public boolean isConnected() {
    return !isClosed();
  }

  /** Whether the server still answers. */
  public boolean isServerStart() {
    try {
      return con != null && con.isValid(5);
    } catch (SQLException e) {
      return false;
    }
  }

  public void setAutoCommit(boolean b) throws SQLException {
    con.setAutoCommit(b);
  }

  public void setLoginUser(String s) {
    user = s;
  }
}
