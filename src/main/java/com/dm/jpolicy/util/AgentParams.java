/*
 * Process-wide static holder of the agent connection settings: login user, password, role and
 * server name set after login, a port read from the config file when the class loads, and the list
 * of database names fetched from the server.
 */
package com.dm.jpolicy.util;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;

import java.io.FileInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

public class AgentParams {

	public static String SERVER;
	public static int PORT;
	public static String owner_sid;
	public static ArrayList databaseList;
	public static String owner_role;
	private static String owner_pwd;
	public static String owner_default_database;

	static {
		// Runs once at class load, so PORT is set before any caller reads it.
		initPort();
	}

	public static void setLoginInfo(String loginUser, String loginPwd, String loginRole, String serverName ) {
		owner_sid = loginUser;
		owner_pwd = loginPwd;
		owner_role = loginRole;
		SERVER = serverName ;
	}

	public static String getLoginPwd(){
		return owner_pwd;
	}

	public static void initPort() {
		// Reads "port" from Constant.CONFIG_FILE; a missing file, missing key or non-numeric value
		// all end in the catch and set PORT to 4545.
		Properties props = new Properties();
		try {
			FileInputStream in = new FileInputStream(Constant.CONFIG_FILE);
			props.load(in);
			in.close();
			PORT = Integer.parseInt(props.getProperty("port"));
		}
		catch (Exception es) {
			if (Constant.DEBUG) {
				es.printStackTrace();
			}
			PORT = 4545;
		}
	}

	public static void  setDatabaseList(JmDatabase jmDb) {
		ResultSet rs =null;
		// Each call replaces the list with a new one holding only database names (column 1), in
		// name order; the ID column is not read.
		databaseList = new ArrayList();
		try {
			rs = jmDb.executeQuery2( "SELECT NAME, ID FROM SYSTEM.SYSDBA.SYSDATABASES ORDER BY NAME" );
			while ( rs.next() ) {
				databaseList.add( rs.getString(1) );
			}
			if(rs != null) {
				rs.close();
				rs = null;
			}
		} catch (SQLException ex) {
			// On a query error, the list keeps whatever names were read before the failure.
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException ex2) {
			}
		}
	}

}
