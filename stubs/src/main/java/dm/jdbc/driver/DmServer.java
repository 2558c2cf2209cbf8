/*
 * Stand-in for the DM database server itself: H2's TCP server over a data folder, holding one
 * database SYSTEM whose catalog (SYSTEM.SYSDBA.*, SYSTEM.SYSSSO.*) has the tables and columns the
 * program reads. The catalog is created and seeded on first start. The server's own functions
 * (GET_AUDIT, SET_AUDIT, CHECK_LOGIN, UNLOCK_LOGIN, DB_IS_ONLINE, DM_GET/SET_SESSION_AUTOCMT) are
 * the static methods below, and PAGE / EXTENT are constants of the database.
 * Start: java -cp jpolicy-1.0.jar dm.jdbc.driver.DmServer [port] [folder]
 */
package dm.jdbc.driver;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.h2.tools.Server;

public final class DmServer {

  /** The engine account the driver uses under every login. */
  static final String ENGINE_USER = "DM_ENGINE";
  static final String ENGINE_PASSWORD = "DM_ENGINE";

  /** A login is locked from LOCKED_TIME for LOCK_TIME minutes ("0": until unlocked). */
  static final String LOCKED = "LOCKED_TIME IS NOT NULL AND (LOCK_TIME = '0'"
      + " OR DATEADD(MINUTE, CAST(LOCK_TIME AS INT), LOCKED_TIME) > LOCALTIMESTAMP)";

  private static final String[] CATALOG = {
    "CREATE SCHEMA SYSDBA",
    "CREATE SCHEMA SYSSSO",
    "CREATE TABLE SYSDBA.SYSDATABASES(ID INT PRIMARY KEY, NAME VARCHAR(128) NOT NULL UNIQUE)",
    "CREATE TABLE SYSDBA.SYSROLES(ROLEID INT PRIMARY KEY, ROLENAME VARCHAR(128) NOT NULL UNIQUE)",
    // limits are text, "0" = UNLIMITED; PASSWORD, FAILED_TIMES and LOCKED_TIME are the server's own
    "CREATE TABLE SYSDBA.SYSLOGINS(ID INT PRIMARY KEY, NAME VARCHAR(128) NOT NULL UNIQUE,"
        + " TYPE INT NOT NULL, SYSRID INT NOT NULL, AUTHENT_TYPE INT NOT NULL, DEFAULTDB INT NOT NULL,"
        + " SESS_PER_USER VARCHAR(10) NOT NULL, CONN_IDLE_TIME VARCHAR(10) NOT NULL,"
        + " FAILED_NUM VARCHAR(10) NOT NULL, LIFE_TIME VARCHAR(10) NOT NULL,"
        + " REUSE_TIME VARCHAR(10) NOT NULL, REUSE_MAX VARCHAR(10) NOT NULL,"
        + " LOCK_TIME VARCHAR(10) NOT NULL, GRACE_TIME VARCHAR(10) NOT NULL,"
        + " PASSWORD VARCHAR(128), FAILED_TIMES INT DEFAULT 0 NOT NULL, LOCKED_TIME TIMESTAMP)",
    "CREATE TABLE SYSDBA.SYSPWDCHGS(LOGINID INT NOT NULL, MODIFIED_TIME TIMESTAMP NOT NULL)",
    "CREATE TABLE SYSDBA.SYSUSERS(USERID INT PRIMARY KEY, USERNAME VARCHAR(128) NOT NULL UNIQUE,"
        + " LOGINID INT NOT NULL, TYPE INT NOT NULL)",
    "CREATE TABLE SYSDBA.SYSURGRANTS(URID INT NOT NULL, ROLEID INT NOT NULL, PRIMARY KEY(URID, ROLEID))",
    "CREATE TABLE SYSDBA.SYSSCHEMAS(SCHID INT PRIMARY KEY, NAME VARCHAR(128) NOT NULL UNIQUE, UID INT NOT NULL)",
    "CREATE TABLE SYSDBA.SYSTABLES(ID INT PRIMARY KEY, NAME VARCHAR(128) NOT NULL, SCHID INT NOT NULL,"
        + " TYPE CHAR(1) NOT NULL)",
    "CREATE TABLE SYSDBA.SYSPARAMS(NAME VARCHAR(128) PRIMARY KEY, PARA_VALUE INT NOT NULL)",
    "CREATE TABLE SYSSSO.SYSPOLICIES(ID INT PRIMARY KEY, NAME VARCHAR(128) NOT NULL UNIQUE)",
    "CREATE TABLE SYSSSO.SYSLEVELS(ID INT NOT NULL, NAME VARCHAR(128) NOT NULL, PID INT NOT NULL,"
        + " PRIMARY KEY(PID, ID))",
    "CREATE TABLE SYSSSO.SYSCATEGORIES(ID INT PRIMARY KEY, NAME VARCHAR(128) NOT NULL, PID INT NOT NULL)",
    // a user label: the level (LID) and the categories (SYSUSERCATEGORIES) of one policy
    "CREATE TABLE SYSSSO.SYSUSERPOLICIES(UID INT NOT NULL, PID INT NOT NULL, LID INT NOT NULL,"
        + " PRIMARY KEY(UID, PID))",
    "CREATE TABLE SYSSSO.SYSUSERCATEGORIES(UID INT NOT NULL, PID INT NOT NULL, CID INT NOT NULL)",
    "CREATE TABLE SYSSSO.SYSTABLEPOLICIES(TID INT NOT NULL, PID INT NOT NULL, PRIMARY KEY(TID, PID))",
    "CREATE SCHEMA HR",
    "CREATE TABLE HR.EMPLOYEE(ID INT PRIMARY KEY, NAME VARCHAR(128))",
    "CREATE CONSTANT PUBLIC.PAGE VALUE 8192",
    "CREATE CONSTANT PUBLIC.EXTENT VALUE 16",
    "CREATE ALIAS GET_AUDIT FOR 'dm.jdbc.driver.DmServer.getAudit'",
    "CREATE ALIAS SET_AUDIT FOR 'dm.jdbc.driver.DmServer.setAudit'",
    "CREATE ALIAS CHECK_LOGIN FOR 'dm.jdbc.driver.DmServer.checkLogin'",
    "CREATE ALIAS UNLOCK_LOGIN FOR 'dm.jdbc.driver.DmServer.unlockLogin'",
    "CREATE ALIAS DB_IS_ONLINE FOR 'dm.jdbc.driver.DmServer.dbIsOnline'",
    "CREATE ALIAS DM_GET_SESSION_AUTOCMT FOR 'dm.jdbc.driver.DmServer.getSessionAutocmt'",
    "CREATE ALIAS DM_SET_SESSION_AUTOCMT FOR 'dm.jdbc.driver.DmServer.setSessionAutocmt'",
    "INSERT INTO SYSDBA.SYSDATABASES VALUES (1, 'SYSTEM')",
    "INSERT INTO SYSDBA.SYSROLES VALUES (67108864, 'DBA'), (67108865, 'RESOURCE'), (67108866, 'PUBLIC'),"
        + " (67108867, 'AUDITOR'), (67108868, 'DB_POLICY_ADMIN'), (67108869, 'DB_POLICY_OPER'),"
        + " (67108870, 'DB_POLICY_PUBLIC'), (201326596, 'SYS_POLICY_ADMIN'), (201326597, 'SYS_POLICY_OPER')",
    "INSERT INTO SYSDBA.SYSLOGINS(ID, NAME, TYPE, SYSRID, AUTHENT_TYPE, DEFAULTDB, SESS_PER_USER,"
        + " CONN_IDLE_TIME, FAILED_NUM, LIFE_TIME, REUSE_TIME, REUSE_MAX, LOCK_TIME, GRACE_TIME, PASSWORD) VALUES"
        + " (184549377, 'SYSDBA', 0, 67108864, 1, 1, '0', '0', '3', '0', '0', '0', '1', '10', 'SYSDBA'),"
        + " (184549378, 'SYSSSO', 2, 201326596, 1, 1, '0', '0', '3', '0', '0', '0', '1', '10', 'SYSSSO'),"
        + " (184549379, 'SYSAUDITOR', 1, 67108867, 1, 1, '0', '0', '3', '0', '0', '0', '1', '10', 'SYSAUDITOR')",
    "INSERT INTO SYSDBA.SYSUSERS VALUES (50331649, 'SYSDBA', 184549377, 0),"
        + " (50331650, 'SYSAUDITOR', 184549379, 0), (50331651, 'SYSSSO', 184549378, 2)",
    "INSERT INTO SYSDBA.SYSURGRANTS VALUES (50331649, 67108864), (50331649, 67108866),"
        + " (50331650, 67108867), (50331650, 67108866), (50331651, 67108868), (50331651, 67108870)",
    "INSERT INTO SYSDBA.SYSSCHEMAS VALUES (150994945, 'HR', 50331649)",
    "INSERT INTO SYSDBA.SYSTABLES VALUES (1001, 'EMPLOYEE', 150994945, 'U')",
    "INSERT INTO SYSDBA.SYSPARAMS VALUES ('ENABLE_AUDIT', 0)",
  };

  private DmServer() {
  }

  public static void main(String[] args) throws SQLException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 12345;
    File dir = new File(args.length > 1 ? args[1] : "dmdata");
    Server server = start(port, dir);
    System.out.println("Database server listening on port " + server.getPort()
        + ", data in " + dir.getAbsolutePath());
  }

  /** Creates the catalog in dir on first start, then listens on port (0: a free port). */
  public static Server start(int port, File dir) throws SQLException {
    dir.mkdirs();
    String file = new File(dir, "SYSTEM").getAbsolutePath();
    try (Connection c = engine("jdbc:h2:file:" + file);
         Statement st = c.createStatement()) {
      if (DmSql.queryInt(c, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'SYSDBA'") == 0) {
        for (String sql : CATALOG)
          st.execute(sql);
      }
    }
    return Server.createTcpServer("-tcpPort", String.valueOf(port), "-baseDir", dir.getAbsolutePath()).start();
  }

  /** A connection to the engine under the server (H2), by its own driver. */
  static Connection engine(String url) throws SQLException {
    Properties account = new Properties();
    account.setProperty("user", ENGINE_USER);
    account.setProperty("password", ENGINE_PASSWORD);
    return org.h2.Driver.load().connect(url, account);
  }

  public static int getAudit(Connection c) throws SQLException {
    return DmSql.queryInt(c, "SELECT PARA_VALUE FROM SYSTEM.SYSDBA.SYSPARAMS WHERE NAME = 'ENABLE_AUDIT'");
  }

  public static int setAudit(Connection c, int value) throws SQLException {
    DmSql.update(c, "UPDATE SYSTEM.SYSDBA.SYSPARAMS SET PARA_VALUE = ? WHERE NAME = 'ENABLE_AUDIT'", value);
    return value;
  }

  /** 1 if the login is locked now, else 0. */
  public static int checkLogin(Connection c, String login) throws SQLException {
    return DmSql.id(c, "Login \"" + login + "\"",
        "SELECT CASE WHEN " + LOCKED + " THEN 1 ELSE 0 END FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = ?", login);
  }

  public static int unlockLogin(Connection c, String login) throws SQLException {
    DmSql.id(c, "Login \"" + login + "\"", "SELECT ID FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = ?", login);
    return DmSql.update(c, "UPDATE SYSTEM.SYSDBA.SYSLOGINS SET FAILED_TIMES = 0, LOCKED_TIME = NULL WHERE NAME = ?", login);
  }

  /** The server runs every database it has, so a known database is online. */
  public static int dbIsOnline(Connection c, String db) throws SQLException {
    DmSql.id(c, "Database \"" + db + "\"", "SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = ?", db);
    return 1;
  }

  /** The session's own autocommit flag (1 = on), kept in a session variable; on at the start. */
  public static int getSessionAutocmt(Connection c) throws SQLException {
    return DmSql.queryInt(c, "SELECT COALESCE(@DM_AUTOCMT, 1)");
  }

  public static int setSessionAutocmt(Connection c, int value) throws SQLException {
    DmSql.queryInt(c, "SELECT SET(@DM_AUTOCMT, " + value + ")");
    return value;
  }
}
