/*
 * Stand-in for the DM JDBC driver dm.jdbc.driver.DmDriver: takes URLs jdbc:dm://host[:port][/database]
 * (port 12345 by default, database SYSTEM), connects to the stand-in server (DmServer) there, and
 * checks the login name and password against SYSTEM.SYSDBA.SYSLOGINS: FAILED_NUM wrong passwords in
 * a row lock the login for LOCK_TIME minutes ("0": until UNLOCK_LOGIN), a right one resets the count.
 * Property osAuth=true asks for an operating-system login (an IDENTIFIED EXTERNALLY login, no password).
 */
package dm.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DmDriver implements Driver {

  private static final String PREFIX = "jdbc:dm://";

  static {
    try {
      DriverManager.registerDriver(new DmDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url))
      return null;
    String address = url.substring(PREFIX.length());
    String db = "SYSTEM";
    int slash = address.indexOf('/');
    if (slash >= 0) {
      db = address.substring(slash + 1);
      address = address.substring(0, slash);
    }
    if (address.indexOf(':') < 0)
      address = address + ":12345";
    // The stub reaches an H2 TCP server under one fixed engine account, whatever login is given,
    // and checks that login itself in login() against catalog rows, whereas the real driver hands
    // the name and password to the database server, which checks them.
    Connection engine = DmServer.engine("jdbc:h2:tcp://" + address + "/SYSTEM");
    try {
      login(engine, info.getProperty("user", ""), info.getProperty("password", ""),
          "true".equals(info.getProperty("osAuth")));
      DmSql.id(engine, "Database \"" + db + "\"", "SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = ?", db);
    } catch (SQLException e) {
      engine.close();
      throw e;
    }
    return new DmConnection(engine, db).connection;
  }

  private static void login(Connection c, String user, String password, boolean osAuth) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement("SELECT AUTHENT_TYPE, PASSWORD, FAILED_NUM, FAILED_TIMES, "
        + DmServer.LOCKED + " FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = ?")) {
      ps.setString(1, user);
      ResultSet rs = ps.executeQuery();
      if (!rs.next())
        throw new SQLException("Invalid login name or password");
      if (rs.getBoolean(5))
        throw new SQLException("Login \"" + user + "\" is locked");
      boolean ok = osAuth ? rs.getInt(1) == 2 : rs.getInt(1) == 1 && password.equals(rs.getString(2));
      int failedNum = Integer.parseInt(rs.getString(3));
      int failed = ok ? 0 : rs.getInt(4) + 1;
      boolean lock = failedNum > 0 && failed >= failedNum;
      DmSql.update(c, "UPDATE SYSTEM.SYSDBA.SYSLOGINS SET FAILED_TIMES = ?, LOCKED_TIME = "
          + (lock ? "LOCALTIMESTAMP" : "NULL") + " WHERE NAME = ?", lock ? 0 : failed, user);
      if (!ok)
        throw new SQLException(osAuth ? "Login \"" + user + "\" is not identified externally"
            : "Invalid login name or password");
    }
  }

  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(PREFIX);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() {
    return 1;
  }

  public int getMinorVersion() {
    return 0;
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
