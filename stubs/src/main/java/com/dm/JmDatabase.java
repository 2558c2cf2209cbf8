/* SKELETON: replaced by the stand-in session (issue 3). */
package com.dm;

import java.sql.*;

public class JmDatabase {
  public boolean caseSensitive; public String currentCatalog;
  public JmDatabase(String url, String driver, String user, String pwd, String encoding) throws SQLException {}
  public void connect(int i) throws SQLException {}
  public void disconnect() {}
  public boolean execute(String sql) throws SQLException { return false; }
  public ResultSet executeQuery(String sql) throws SQLException { return null; }
  public ResultSet executeQuery2(String sql) throws SQLException { return null; }
  public int executeUpdate(String sql) throws SQLException { return 0; }
  public int getAuthentType() { return 1; } public String getDatabaseProductName() { return null; } public String getDatabaseProductVersion() { return null; }
  public String getDriverVersion() { return null; } public String getIdentifierQuoteString() { return "\""; }
  public Connection getJdbcConnection() { return null; } public int getLoginId() { return 0; } public String getLoginPassword() { return null; }
  public String getLoginRole() { return null; } public int getLoginType() { return 0; } public String getLoginUser() { return null; } public String getLoginUserType() { return null; }
  public DatabaseMetaData getMetaData() throws SQLException { return null; } public String getServerUrl() { return null; }
  public Statement getStatement() throws SQLException { return null; } public String getUserType() { return null; }
  public boolean isClosed() { return true; } public boolean isConnected() { return false; } public boolean isServerStart() { return false; }
  public void setAutoCommit(boolean b) throws SQLException {} public void setLoginUser(String s) {} public void setUserType(int t) {}
}
