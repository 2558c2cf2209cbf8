/*
 * Holds the connection settings for one database and builds its JDBC URL from them. Static lists
 * hold the default port, database and driver class, indexed by DBMS type code. Only index 0, DM,
 * is filled, so the default getters throw IndexOutOfBoundsException for any other code. getURL
 * fills in the default port when none was given and writes it back into the instance, so later
 * getPort calls return it.
 */
package com.dm.jpolicy.cfg;

import java.util.ArrayList;

public class SQLDialect {
    private int dbmsType = DM;
    private int userType = 1;
    public static final int DM = 0;

    /**
     * Indexed by DBMS type code; each list holds one entry, matching DM = 0.
     */
    private static ArrayList portList = new ArrayList(1);
    private static ArrayList databaseList = new ArrayList(1);
    private static ArrayList jdbcdriverList = new ArrayList(1);
    private String jdbcdriver = null;
    private String host = null;
    private String port = null;
    private String database = null;
    private String username = null;
    private String password = null;

    static {
        // default port
        portList.add("12345");
        databaseList.add("SYSTEM");
        jdbcdriverList.add("dm.jdbc.driver.DmDriver");
    }

    /**
     * Stores the arguments as given and checks none of them; a null host ends up as the text null
     * inside the URL.
     */
    public SQLDialect(int _dbmsType, int _userType, String _jdbcdriver,
                      String _host, String _port, String _database,
                      String _username, String _password) {
        this.dbmsType = _dbmsType;
        this.userType = _userType;
        this.jdbcdriver = _jdbcdriver;
        this.host = _host;
        this.port = _port;
        this.database = _database;
        this.username = _username;
        this.password = _password;
    }

    public static String getDefaultPort(int dbmsType) {
        return portList.get(dbmsType).toString();
    }

    public static String getDefaultDatabase(int dbmsType) {
        return databaseList.get(dbmsType).toString();
    }

    public static String getDefaultJdbcstring(int dbmsType) {
        return jdbcdriverList.get(dbmsType).toString();
    }

    public String getURL() {
        String url = null;
        if (port == null || port.length() == 0) {
            port = getDefaultPort(dbmsType);
        }
        switch (dbmsType) {
        case DM:
            if (database == null || database.length() == 0)
                url = "jdbc:dm://" + host + ":" + port;
            else
                url = "jdbc:dm://" + host + ":" + port +
                    "/" + database;
            break;
        // Any type code other than DM returns null, unless an empty port has already made
        // getDefaultPort throw.
        default:
            break;
        }
        return url;

    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int type) {
        this.userType = type;
    }

    public int getDBMSType() {
        return dbmsType;
    }

    public String getJdbcdriver() {
        return jdbcdriver;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getDatabase() {
        return database;
    }

    public void setUsername(String _username) {
        this.username = _username;
    }

    public void setPassword(String _password) {
        this.password = _password;
    }

}
