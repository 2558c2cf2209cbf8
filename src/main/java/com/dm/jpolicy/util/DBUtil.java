/*
 * Reads the database catalog through a JmDatabase and turns the rows into tree nodes, name lists
 * or row vectors for the policy administration tree. Most get* methods run one SELECT, wrap each
 * row in a node object and add it to the given parent SimpleNode, while make* methods build a
 * single node for one name. The audit readers return row vectors whose column order the matching
 * cancel methods depend on when they rebuild NOAUDIT statements from those rows. sendToAgent
 * exchanges one int with a local agent over a socket, and collapseCurrentServerUrl works on the
 * shared main tree. Names placed inside single-quoted SQL literals go through quoteLiteral, and
 * the shared ResourceBundle supplies the display texts that audit conditions are mapped to and
 * back from.
 */
package com.dm.jpolicy.util;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.JPolicyType;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.object.Categories;
import com.dm.jpolicy.object.Category;
import com.dm.jpolicy.object.Database;
import com.dm.jpolicy.object.Level;
import com.dm.jpolicy.object.Levels;
import com.dm.jpolicy.object.Login;
import com.dm.jpolicy.object.Policy;
import com.dm.jpolicy.object.Procedure;
import com.dm.jpolicy.object.Schema;
import com.dm.jpolicy.object.Sequence;
import com.dm.jpolicy.object.ServerUrl;
import com.dm.jpolicy.object.ServerUrlActions;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.object.SystemPrivilege;
import com.dm.jpolicy.object.Table;
import com.dm.jpolicy.object.User;
import com.dm.jpolicy.object.View;

import dm.jdbc.driver.DmdbConnection;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.tree.TreePath;

/**
 * This class is about getting catalog information from database.
 * 
 */




public class DBUtil {


	/**
	 * Shared bundle from Constant; its message keys label table, procedure and function kinds and
	 * audit conditions, and the cancel methods compare row text against the same keys, so both
	 * sides must use one bundle.
	 */
	private static ResourceBundle res = Constant.res;




	/**
	 * These queries name the SYSTEM database explicitly, so they read the same tables whichever
	 * database switchDatabase made current; the unqualified SYSDBA queries further down read the
	 * current database instead.
	 */
	public static final String GET_OPERATORS = "SELECT * FROM SYSTEM.SYSDBA.SYSOPERATORS ORDER BY NAME";


	public static final String GET_ALARMS = "SELECT * FROM SYSTEM.SYSDBA.SYSALERTS ORDER BY NAME";


	public static final String GET_JOBS = "SELECT * FROM SYSTEM.SYSDBA.SYSJOBS ORDER BY NAME";


	public static final String GET_DATABASES = "SELECT NAME, ID FROM SYSTEM.SYSDBA.SYSDATABASES ORDER BY NAME";


	public static final String GET_ALL_USERNAMES = "SELECT USERNAME FROM SYSDBA.SYSUSERS ORDER BY USERNAME";


	public static final String GET_ALL_NOT_DB_ROLES = "SELECT ROLENAME FROM SYSDBA.SYSROLES WHERE ROLENAME NOT IN ('DBA','RESOURCE','PUBLIC','AUDITOR') ORDER BY ROLENAME";


	public static final String GET_DATA_FILES = "SELECT DBID,ID,PATH FROM SYSTEM.SYSDBA.SYSFILES";




	private static final String GET_AUDITS = "SELECT * FROM SYSTEM.SYSSSO.SYSAUDIT";




	/**
	 * Makes dbName the session's current database, with the name in double quotes so its case is
	 * kept. currentCatalog is only updated after the statement succeeds; on failure the stack
	 * trace is printed and the previous catalog stays recorded.
	 */
	public static void switchDatabase(JmDatabase jmDb, String dbName) {
		String sql = null;
		sql = new StringBuffer().append("SET CURRENT DATABASE \"").append(dbName).append(
				"\"").toString();
		try {
			jmDb.executeUpdate(sql);
			jmDb.currentCatalog = dbName;
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Returns the names of the databases in which loginName has a user: for each database it asks
	 * that database's SYSUSERS for a row whose LOGINID equals the login's id in SYSLOGINS. Errors
	 * are swallowed, so a database that cannot be queried is simply left out, and a failure of the
	 * first query yields only SYSTEM.
	 */
	public static ArrayList getValidDB(JmDatabase jmDb, String loginName) {
		ResultSet rs = null;
		ArrayList databases = null;
		ArrayList dbTemp = new ArrayList();
		ArrayList validDB = new ArrayList();
		StringBuffer filterDBSql = new StringBuffer();

		try {
			rs = jmDb.executeQuery(DBUtil.GET_DATABASES);
			while (rs.next()) {
				dbTemp.add(rs.getString(1));
			}
		} catch (SQLException ex) {
		}

		for (int i = 0; i < dbTemp.size(); i++) {
			try {
				// StringBuffer.delete clamps an end past the length, so passing capacity() empties
				// the buffer before the next database's query is built.
				filterDBSql.delete(0, filterDBSql.capacity());
				filterDBSql.append(new StringBuffer().append("SELECT * FROM ").append(
						dbTemp.get(i)).append(".SYSDBA.SYSUSERS WHERE LOGINID ").append(
						"= (SELECT  ID  FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = ").append("'").append(
						quoteLiteral(loginName)).append("')").toString());
				rs = jmDb.executeQuery(filterDBSql.toString());
				if (rs.next()) {
					validDB.add(dbTemp.get(i));
				}
			} catch (SQLException ex) {
			}
		}

		// SYSTEM is always in the result and always first when it was not already found; if it was
		// found it keeps its place in name order.
		if (!validDB.contains("SYSTEM")) {
			validDB.add(0, "SYSTEM");
		}

		return validDB;

	}


	/**
	 * Refreshes the databases shown under parent, or, when parent is null, stores the names in
	 * AgentParams.databaseList instead of building nodes. A database counts as permitted only if a
	 * plain SELECT on its SYSUSERS succeeds for this connection.
	 */
	public static void getDatabases(JmDatabase jmDb, SimpleNode parent)
			throws SQLException {
		ResultSet rs = null;
		ArrayList databases = null;
		ArrayList dbTemp = new ArrayList();
		ArrayList dbNotPermit = new ArrayList();
		Database db;
		int num;
		StringBuffer filterDBSql = new StringBuffer();

		rs = jmDb.executeQuery(DBUtil.GET_DATABASES);
		while (rs.next()) {
			dbTemp.add(rs.getString(1));
		}

		// A failing probe marks the database as not permitted; the probe's rows are never read.
		for (int i = 0; i < dbTemp.size(); i++) {
			try {
				filterDBSql.delete(0, filterDBSql.capacity());
				filterDBSql
						.append(new StringBuffer().append("SELECT USERNAME FROM ")
								.append(dbTemp.get(i).toString()).append(
										".SYSDBA.SYSUSERS").toString());
				jmDb.executeQuery(filterDBSql.toString());
			} catch (SQLException ex) {
				dbNotPermit.add(dbTemp.get(i).toString());
			}
		}

		if (parent == null) {
			databases = new ArrayList();
		} else {
			// Children are removed from the last index down so each removal leaves the remaining
			// lower indexes unchanged.
			num = parent.getSubNodes2().size();
			if (num > 0) {
				for (int a = num - 1; a >= 0; a--)
					parent.removeChild(a);
			}
		}
		// The database list is read a second time so rows can be matched against dbNotPermit and
		// keep both name and id.
		rs = jmDb.executeQuery(DBUtil.GET_DATABASES);
		while (rs.next()) {
			if (dbNotPermit.contains(rs.getString(1))) {
				continue;
			}
			if (parent != null) {
				db = new Database(jmDb, parent, rs.getInt(2), rs.getString(1));
				parent.addChild(db);
			}
			if (parent == null) {
				databases.add(rs.getString(1));
			}
		}

		// If every database was filtered out, one Database node with id 0 and the default name is
		// still added, so the parent never ends up empty.
		if ((parent != null) && (parent.getSubNodes2().size() == 0)) {
			db = new Database(jmDb, parent, 0, Constant.DEFAULT_DATABASE);
			parent.addChild(db);
		}

		if (parent == null) {
			AgentParams.databaseList = databases;
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}


	/**
	 * Adds one Schema node per schema of the current database. The branch depends on the
	 * grandparent's node type: for type 54 every schema is listed with its own owner id from UID,
	 * otherwise only schemas owned by userID are listed and that id is passed as the owner.
	 */
	public static void getSchemas(JmDatabase jmDb, int dbID, String dbName,
			int userID, SimpleNode parent) throws SQLException {
		ResultSet rs = null;
		Schema schema;
		String sql;
		if (parent.getParent().getNodeType() == 54) {
			sql = "SELECT SCHID, NAME, UID FROM SYSDBA.SYSSCHEMAS ORDER BY NAME";
			rs = jmDb.executeQuery(sql);
			while (rs.next()) {
				schema = new Schema(jmDb, parent, dbID, dbName, rs.getInt(1), rs
						.getString(2), rs.getInt(3));
				parent.addChild(schema);
			}
		} else {
			sql = new StringBuffer().append(
					"SELECT SCHID, NAME FROM SYSDBA.SYSSCHEMAS WHERE UID = ")
					.append(userID).append(" ORDER BY NAME").toString();
			rs = jmDb.executeQuery(sql);
			while (rs.next()) {
				schema = new Schema(jmDb, parent, dbID, dbName, rs.getInt(1), rs
						.getString(2), userID);
				parent.addChild(schema);
			}
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}


	/**
	 * Adds one Table node per table in the schema, skipping rows with TYPE 'S' and names ending in
	 * DMBLOB, in name order.
	 */
	public static void getTables(JmDatabase jmDb, String catalogName,
			String schemaName, int schemaID, SimpleNode parent)
			throws SQLException {
		String sql = new StringBuffer().append(
				"SELECT NAME, ID FROM SYSDBA.SYSTABLES WHERE SCHID = ").append(
				schemaID).append(
				" AND TYPE != 'S' AND NAME NOT LIKE '%DMBLOB' ORDER BY NAME").toString();
		ResultSet rs = jmDb.executeQuery(sql);
		Table table;
		int tableId;
		while (rs.next()) {
			tableId = rs.getInt(2);
			table = new Table(jmDb, catalogName, schemaName, rs.getString(1),
					schemaID, tableId);
			// The id alone decides the kind label: an id below 1000 gets code S and the system
			// text, so id 999 is S and id 1000 is U with the user text.
			table.setProperty(tableId < 1000 ? "S" : "U", tableId < 1000 ? res
					.getString("message.table.system") : res
					.getString("message.table.user"));
			parent.addChild(table);
			table.setParent(parent);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}


	/**
	 * Adds one View node per view of the schema, passing through the view's TYPE, CHECK_OPT and
	 * UPDATABLE columns as text.
	 */
	public static void getViews(JmDatabase jmDb, String catalogName,
			String schemaName, int schemaID, SimpleNode parent)
			throws SQLException {
		String sql = new StringBuffer().append(
				"SELECT NAME, ID, TYPE, CHECK_OPT, UPDATABLE FROM SYSDBA.SYSVIEWS WHERE SCHID = ").append(
				schemaID).append(" ORDER BY NAME").toString();
		ResultSet rs = jmDb.executeQuery(sql);
		View view;
		while (rs.next()) {
			view = new View(jmDb, catalogName, schemaName, rs.getString(1),
					schemaID, rs.getInt(2), rs.getString(3), rs.getString(4), rs
							.getString(5));
			parent.addChild(view);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}


	/**
	 * Adds one Procedure node per row of SYSPROCS with PFFLAG 'Y' in the schema, reading through
	 * executeQuery2. The catalog name is put in double quotes to qualify the table, so the given
	 * catalog is read rather than the current one.
	 */
	public static void getProcedures(JmDatabase jmDb, String catalogName,
			String schemaName, int schemaID, SimpleNode parent)
			throws SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT SQLNAME, ID FROM \"");
		sql.append(catalogName);
		sql.append("\".SYSDBA.SYSPROCS WHERE SCHID = ");
		sql.append(schemaID);
		sql.append(" AND PFFLAG = 'Y' ORDER BY SQLNAME ASC");
		ResultSet rs = jmDb.executeQuery2(sql.toString());
		int procId;
		String procType = "";
		Procedure procedure;
		while (rs.next()) {
			procId = rs.getInt(2);
			procedure = new Procedure(jmDb, catalogName, schemaName, schemaID, rs
					.getString(1), procId, 0);
			// ids up to this value belong to system procedures
			if (procId <= Procedure.DICT_MAX_SYS_PROC_ID) {
				procType = res.getString("message.procedure.system");
			} else {
				procType = res.getString("message.procedure.user");
			}
			procedure.setProperty(procType, "");
			parent.addChild(procedure);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}


	/**
	 * Same as getProcedures but selects PFFLAG 'N' rows, passes 1 instead of 0 as the last
	 * Procedure argument, and labels by the function id limit and function message keys.
	 */
	public static void getFuncs(JmDatabase jmDb, String catalogName,
			String schemaName, int schemaID, SimpleNode parent)
			throws SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT SQLNAME, ID FROM \"");
		sql.append(catalogName);
		sql.append("\".SYSDBA.SYSPROCS WHERE SCHID = ");
		sql.append(schemaID);
		sql.append(" AND PFFLAG = 'N' ORDER BY SQLNAME ASC");
		ResultSet rs = jmDb.executeQuery2(sql.toString());
		int procId;
		String procType = "";
		Procedure procedure;
		while (rs.next()) {
			procId = rs.getInt(2);
			procedure = new Procedure(jmDb, catalogName, schemaName, schemaID, rs
					.getString(1), procId, 1);
			// ids up to this value belong to system functions
			if (procId <= Procedure.DICT_MAX_SYS_FUNC_ID) {
				procType = res.getString("message.function.system");
			} else {
				procType = res.getString("message.function.user");
			}
			procedure.setProperty(procType, "");
			parent.addChild(procedure);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}




	/**
	 * Uses JDBC metadata instead of a catalog query: column 1 of getSchemas() is the schema name,
	 * and each name becomes one User node with false as its last flag.
	 */
	public static void getUsers(JmDatabase jmDb, String catalog,
			SimpleNode parent) throws SQLException {
		ResultSet rs = jmDb.getMetaData().getSchemas();
		User user;
		while (rs.next()) {
			user = new User(jmDb, parent, catalog, rs.getString(1), false);
			parent.addChild(user);

		}

		if (rs != null) {
			rs.close();
			rs = null;
		}
	}


	/**
	 * Builds one User for userName in the given catalog by joining SYSDATABASES, filtered on the
	 * catalog name, with the current database's SYSUSERS. Only the first matching row is used;
	 * with no match the method returns null.
	 */
	public static User makeUser(JmDatabase jmDb, String catalog,
			String userName, SimpleNode parent) throws SQLException {
		String sql = new StringBuffer()
				.append(
						"SELECT DB.ID,DB.NAME,US.USERID,US.USERNAME FROM SYSTEM.SYSDBA.SYSDATABASES AS DB JOIN SYSDBA.SYSUSERS AS US ON DB.NAME = '")
				.append(quoteLiteral(catalog)).append("' AND US.USERNAME = '").append(
						quoteLiteral(userName)).append("'").toString();
		ResultSet rs = jmDb.executeQuery(sql);
		User user = null;
		if (rs.next()) {
			user = new User(jmDb, parent, rs.getInt(1), rs.getString(2), rs
					.getInt(3), rs.getString(4), true);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
		return user;

	}


	public static Policy makePolicy(JmDatabase jmDb, String PolicyName,
			SimpleNode parent) throws SQLException {
		String sql = new StringBuffer().append(
				"SELECT ID FROM  SYSSSO.SYSPOLICIES WHERE  NAME='").append(
				quoteLiteral(PolicyName)).append("'").toString();
		ResultSet rs1 = jmDb.executeQuery(sql);
		Policy policy = null;
		// The policy is built from the name and the grandparent node's text as its database name
		// with false as the last flag, whereas getDBPolicies passes true for policies it lists.
		policy = new Policy(jmDb, parent, parent.getParent().toString(),
				PolicyName, false);
		if (rs1 != null) {
			rs1.close();
			rs1 = null;
		}
		return policy;

	}


	/**
	 * Builds the Login for loginName among TYPE 2 logins. If several rows match, the last one read
	 * wins; with no row the result is null. The database argument is always "SYSTEM".
	 */
	public static Login makeLogin(JmDatabase jmDb, String loginName,
			SimpleNode parent) throws SQLException {
		String sql = new StringBuffer()
				.append(
						"SELECT ID, SYSRID, AUTHENT_TYPE, DEFAULTDB FROM SYSTEM.SYSDBA.SYSLOGINS WHERE TYPE = 2 AND NAME='")
				.append(quoteLiteral(loginName)).append("'").toString();
		ResultSet rs1 = jmDb.executeQuery(sql);
		Login login = null;

		while (rs1.next()) {
			int id = rs1.getInt("ID");
			int sysRID = rs1.getInt("SYSRID");
			int authentType = rs1.getInt("AUTHENT_TYPE");
			String defaultDB = rs1.getString("DEFAULTDB");
			login = new Login(jmDb, parent, loginName, id, authentType,
					"SYSTEM", false);

		}
		if (rs1 != null) {
			rs1.close();
			rs1 = null;
		}
		return login;

	}


	/**
	 * Adds one Login node with true as the last flag for each TYPE 2 login in name order. Any
	 * SQLException is swallowed, so a failure leaves whatever nodes were added before it.
	 */
	public static void getPolicyLogins(JmDatabase jmDb, SimpleNode parent)
			throws SQLException {
		String sql = "SELECT NAME, ID, SYSRID, AUTHENT_TYPE, DEFAULTDB FROM SYSTEM.SYSDBA.SYSLOGINS WHERE TYPE = 2 ORDER BY NAME";
		try {
			ResultSet rs1 = jmDb.executeQuery(sql);
			while (rs1.next()) {
				String loginName = rs1.getString("NAME");
				int id = rs1.getInt("ID");
				int sysRID = rs1.getInt("SYSRID");
				int authentType = rs1.getInt("AUTHENT_TYPE");
				String defaultDB = rs1.getString("DEFAULTDB");
				// The login with id 184549378 is skipped unless the connected login itself has
				// that id; every other login is added.
				if (!(jmDb.getLoginId() != 184549378
						&& id == 184549378)) {
					parent.addChild(new Login(jmDb, parent, loginName, id,
							authentType, "SYSTEM", true));
				}

			}

		} catch (SQLException ex) {
		}

	}


	/**
	 * Adds a User node for each TYPE 0 user of the current database. When isPublic is true nothing
	 * is queried and parent is left unchanged.
	 */
	public static void getUsersOfDatabase(JmDatabase jmDb, int dbID,
			String dbName, SimpleNode parent, boolean isPublic)
			throws SQLException {
		String sql = "SELECT USERNAME, USERID FROM SYSDBA.SYSUSERS WHERE TYPE = 0";
		ResultSet rs;
		if (!isPublic) {
			rs = jmDb.executeQuery(sql);
			while (rs.next()) {
				parent.addChild(new User(jmDb, parent, dbID, dbName, rs.getInt(2),
						rs.getString(1), false));
			}
			if (rs != null) {
				rs.close();
				rs = null;
			}
		}
	}


	/**
	 * Like getUsersOfDatabase but lists TYPE 2 users and passes true as the User's last flag;
	 * isPublic true again adds nothing.
	 */
	public static void getUsersOfLabel(JmDatabase jmDb, int dbID,
			String dbName, SimpleNode parent, boolean isPublic)
			throws SQLException {
		String tmpStr = "SELECT USERNAME, USERID FROM SYSDBA.SYSUSERS WHERE TYPE = 2";
		ResultSet rs;
		if (!isPublic) {
			rs = jmDb.executeQuery(tmpStr);
			while (rs.next()) {
				parent.addChild(new User(jmDb, parent, dbID, dbName, rs.getInt(2),
						rs.getString(1), true));
			}
			if (rs != null) {
				rs.close();
				rs = null;
			}
		}
	}


	/**
	 * Adds one Policy node per row of SYSSSO.SYSPOLICIES in name order with dbName as the database
	 * name; dbID and isPublic do not change the result.
	 */
	public static void getDBPolicies(JmDatabase jmDb, int dbID, String dbName,
			SimpleNode parent, boolean isPublic) throws SQLException {
		String tmpStr = "SELECT ID, NAME FROM SYSSSO.SYSPOLICIES ORDER BY NAME";
		ResultSet rs;
		rs = jmDb.executeQuery(tmpStr);
		while (rs.next()) {
			parent.addChild(new Policy(jmDb, parent, dbName, rs.getString(2),
					true));
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}


	/**
	 * Adds one Level node per level whose PID is the id of the policy named PolicyName. If no
	 * policy has that name the subquery yields no id and no levels are added.
	 */
	public static void getPolicyLevels(JmDatabase jmDb, String DBName,
			String PolicyName, SimpleNode parent, boolean isPublic)
			throws SQLException {
		String tmpStr = new StringBuffer()
				.append(
						"SELECT ID, NAME FROM SYSSSO.SYSLEVELS WHERE PID = (select ID FROM SYSSSO.SYSPOLICIES WHERE NAME = '")
				.append(quoteLiteral(PolicyName)).append("')").append(" ORDER BY NAME")
				.toString();
		ResultSet rs = jmDb.executeQuery(tmpStr);
		while (rs.next()) {
			parent.addChild(new Level(jmDb, parent, DBName, PolicyName, rs
					.getString(2), true));
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}


	/**
	 * Same as getPolicyLevels but reads SYSSSO.SYSCATEGORIES and adds Category nodes.
	 */
	public static void getPolicyCategories(JmDatabase jmDb, String DBName,
			String PolicyName, SimpleNode parent, boolean isPublic)
			throws SQLException {
		String tmpStr = new StringBuffer()
				.append(
						"SELECT ID, NAME FROM SYSSSO.SYSCATEGORIES WHERE PID = (select ID FROM SYSSSO.SYSPOLICIES WHERE NAME = '")
				.append(quoteLiteral(PolicyName)).append("')").append(" ORDER BY NAME")
				.toString();
		ResultSet rs = jmDb.executeQuery(tmpStr);
		while (rs.next()) {
			parent.addChild(new Category(jmDb, parent, DBName, PolicyName, rs
					.getString(2), true));
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}

	}


	public static Level makeLevel(JmDatabase jmDb, String LevelName,
			SimpleNode parent) throws SQLException {
		String sql = new StringBuffer().append(
				"SELECT ID FROM  SYSSSO.SYSLEVELS WHERE  NAME='").append(
				quoteLiteral(LevelName)).append("'").toString();
		ResultSet rs1 = jmDb.executeQuery(sql);
		Level level = null;
		// parent must be a Levels node: the database name comes from it and the policy name from
		// its parent's text, so any other node type fails the cast with a ClassCastException.
		level = new Level(jmDb, parent, ((Levels) parent).getDBName(), parent
				.getParent().toString(), LevelName, false);
		if (rs1 != null) {
			rs1.close();
			rs1 = null;
		}
		return level;

	}


	public static Category makeCategory(JmDatabase jmDb, String CategoryName,
			SimpleNode parent) throws SQLException {
		String sql = new StringBuffer().append(
				"SELECT ID FROM  SYSSSO.SYSCATEGORIES WHERE  NAME='").append(
				quoteLiteral(CategoryName)).append("'").toString();
		ResultSet rs1 = jmDb.executeQuery(sql);
		Category level = null;
		// parent must be a Categories node, which supplies the database name; its parent's text
		// supplies the policy name.
		level = new Category(jmDb, parent, ((Categories) parent).getDBName(),
				parent.getParent().toString(), CategoryName, false);
		if (rs1 != null) {
			rs1.close();
			rs1 = null;
		}
		return level;

	}


	/**
	 * Returns one two-element String array per user, holding the name and the fixed marker "G", in
	 * name order. With isPublic the users SYSDBA and SYSSSO are excluded, so for users A, SYSDBA
	 * and SYSSSO only A remains.
	 */
	public static Vector getUsersOfDB(JmDatabase jmDb, String dbName,
			boolean isPublic) throws SQLException {
		String tmpStr = null;
		Vector value = new Vector();
		tmpStr = "SELECT USERNAME FROM SYSDBA.SYSUSERS";
		if (isPublic) {

			tmpStr = new StringBuffer().append(tmpStr).append(
					" WHERE USERNAME <> 'SYSDBA' AND USERNAME <> 'SYSSSO'")
					.toString();
		}
		tmpStr = new StringBuffer().append(tmpStr).append(" ORDER BY USERNAME")
				.toString();

		ResultSet rs = jmDb.executeQuery(tmpStr);
		while (rs.next()) {
			String[] row = new String[2];
			row[0] = rs.getString(1);
			row[1] = "G";

			value.add(row);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
		return value;
	}


	/**
	 * Adds a User node for each user granted roleID, found by matching SYSURGRANTS.URID to
	 * SYSUSERS.USERID, in name order.
	 */
	public static void getUsersOfRole(JmDatabase jmDb, int dbID, String dbName,
			int roleID, SimpleNode parent) throws SQLException {
		String sql = new StringBuffer()
				.append(
						"SELECT USERNAME, SYSDBA.SYSUSERS.USERID FROM SYSDBA.SYSUSERS, SYSDBA.SYSURGRANTS WHERE SYSDBA.SYSURGRANTS.ROLEID = ")
				.append(roleID).append(
						" AND SYSDBA.SYSUSERS.USERID = SYSDBA.SYSURGRANTS.URID")
				.append(" ORDER BY USERNAME").toString();
		ResultSet rs = jmDb.executeQuery(sql);
		while (rs.next()) {
			parent.addChild(new User(jmDb, parent, dbID, dbName, rs.getInt(2), rs
					.getString(1), false));
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}


	/**
	 * Adds one SystemPrivilege node per system privilege granted to user or role urID, matching
	 * the grant's PRIV to the privilege id in the SYSTEM database's SYSPRIVILEGES table.
	 */
	public static void getSystemPrivilegesOfUR(JmDatabase jmDb, int urID,
			SimpleNode parent, String dbName) throws SQLException {
		String sql = "SELECT NAME FROM SYSTEM.SYSDBA.SYSPRIVILEGES, SYSDBA.SYSSYSGRANTS";
		sql = new StringBuffer().append(sql).append(" WHERE URID = ").append(
				urID).append(" AND PRIV = ID").toString();
		sql = new StringBuffer().append(sql).append(" ORDER BY NAME")
				.toString();
		ResultSet rs = jmDb.executeQuery(sql);
		String privName = null;
		while (rs.next()) {
			privName = rs.getString(1);
			SystemPrivilege priv = new SystemPrivilege(jmDb, privName, dbName);
			parent.addChild(priv);
		}
	}




	/**
	 * Adds one Sequence node per sequence of the schema, keyed by the ID column.
	 */
	public static void getSequences(JmDatabase jmDb, String catalogName,
			String schemaName, int schemaID, SimpleNode parent)
			throws SQLException {
		String sql = new StringBuffer()
				.append(
						"SELECT NAME, START_VALUE, STEP_BY, MAX_VALUE, MIN_VALUE, IS_CYCLE, IN_CACHE, IS_ORDER, ID FROM SYSDBA.SYSSEQUENCES WHERE SCHID = ")
				.append(schemaID).append(" ORDER BY NAME").toString();
		ResultSet rs = jmDb.executeQuery(sql);
		Sequence sequence;
		while (rs.next()) {
			sequence = new Sequence(jmDb, catalogName, schemaName, schemaID, rs
					.getString(1), rs.getInt("ID"));
			// Numeric columns are read as int and turned into strings; the arguments go in the
			// order start, step, max, min, then the cycle, cache and order flags as text.
			sequence
					.setProperty(new StringBuffer().append(rs.getInt(2)).append(
							"").toString(), new StringBuffer()
							.append(rs.getInt(3)).append("").toString(),
							new StringBuffer().append(rs.getInt(4)).append("")
									.toString(), new StringBuffer().append(rs.getInt(5))
									.append("").toString(),
							rs.getString(6), rs.getString(7), rs.getString(8));
			parent.addChild(sequence);
		}
		if (rs != null) {
			rs.close();
			rs = null;
		}
	}




	/**
	 * Returns the text of the named procedure or function starting after its name, so the CREATE
	 * keyword and the name are cut off. With no matching row the text stays a single space, and an
	 * SQLException also yields a single space.
	 */
	public static String getProcedureDefinition(JmDatabase jmDb,
			String catalog, int schemaID, String procName, int type) {
		String procDefinition = " ";
		String procedureName = "";
		try {
			String sql = new StringBuffer().append(
					"SELECT TXT, NAME FROM SYSDBA.SYSPROCS WHERE SCHID = ")
					.append(schemaID).append(" AND NAME = '").append(quoteLiteral(procName))
					.append("'").toString();
			ResultSet rs = jmDb.executeQuery(sql);
			if (rs.next()) {
				procDefinition = rs.getString(1);
				procedureName = rs.getString(2);
			}
			if (rs != null) {
				rs.close();
				rs = null;
			}
			// The driver connection parses the text; a nonzero result returns the full text
			// unchanged, and on success the word list and word offsets of statement 0 are read.
			StringReader reader = new StringReader(procDefinition);
			long err = ((DmdbConnection) jmDb.getJdbcConnection())
					.parse_it(reader);
			if (err != 0) {
				return procDefinition;
			}
			String[] sqlWordList = ((DmdbConnection) jmDb.getJdbcConnection())
					.getSqlWordList(0);
			int[] sqlWordPos = ((DmdbConnection) jmDb.getJdbcConnection())
					.getSqlWordPos(0);
			int bodyPos = 0;
			// skip the keyword and the (possibly qualified) object name
			for (int i = 0; i < sqlWordList.length; i++) {
				// The name after the keyword may be one word or dotted. For "CREATE PROCEDURE S.P
				// AS" the keyword is at i=1, word i+2 is ".", word i+4 is "AS", so bodyPos is 5
				// and the result starts at "AS"; an unqualified name gives i+2 and a two-dot name
				// i+6. If no keyword is found bodyPos stays 0 and the text starts at its first
				// word.
				if (sqlWordList[i].equalsIgnoreCase("PROCEDURE")
						|| sqlWordList[i].equalsIgnoreCase("FUNCTION")) {
					if (!sqlWordList[i + 2].equals(".")) {
						bodyPos = i + 2;
					} else if (!sqlWordList[i + 4].equals(".")) {
						bodyPos = i + 4;
					} else {
						bodyPos = i + 6;
					}
					break;
				} else {
					continue;
				}
			}

			procDefinition = procDefinition.substring(sqlWordPos[bodyPos]);

			return procDefinition;
		} catch (SQLException e) {
			procDefinition = " ";

		}
		return procDefinition;
	}




	/**
	 * Returns the file groups of the named database as Object[2] entries holding an Integer and a
	 * String from columns 1 and 2 of SP_FILEGROUPS.
	 */
	public static ArrayList getDBNameDataFileGroups(
			JmDatabase jmDb, String dbName) throws SQLException {
		ArrayList allFiles = new ArrayList();

		ResultSet rs = jmDb
				.executeQuery(new StringBuffer()
						.append(
								"SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = '")
						.append(quoteLiteral(dbName)).append("'").toString());
		// If several rows match, the last id wins; if none match, -1 is passed to SP_FILEGROUPS as
		// the database id.
		int dbID = -1;
		while (rs.next()) {
			dbID = rs.getInt(1);
		}
		String sql = new StringBuffer().append("SYSTEM.SYSDBA.SP_FILEGROUPS(")
				.append(dbID).append(")").toString();
		rs = jmDb.executeQuery(sql);
		Object[] oneFile;
		while (rs.next()) {
			oneFile = new Object[2];
			oneFile[0] = new Integer(rs.getInt(1));
			oneFile[1] = rs.getString(2);
			allFiles.add(oneFile);
		}
		return allFiles;
	}


	/**
	 * Returns false for a null handle; when the server is not running the handle is also
	 * disconnected as a side effect before false is returned.
	 */
	public static boolean isServerStart(JmDatabase jmDb) {
		if (jmDb == null) {
			return false;
		}
		if (!jmDb.isServerStart()) {
			jmDb.disconnect();
			return false;
		}
		return true;
	}


	/**
	 * Message code sent to the agent, followed by the status codes sendToAgent returns for its own
	 * outcomes.
	 */
	public static final int SendToAgent_For_CheckAlive = 91;
	public static final int SUC_RUN_VALID_ETC = 0;
	public static final int FAIL_STOP_INVALID_ETC = 1;
	public static final int EXCEPTION_ERROR_ETC = 2;
	public static final int NO_LISTENER = 3;


	/**
	 * Sends mes as one int to the agent listening on local port 4545 and, when waitEchoValue is
	 * true, returns the int the agent writes back, which need not be one of the status constants.
	 * Refusal to connect yields NO_LISTENER and a failed send FAIL_STOP_INVALID_ETC.
	 */
	public static int sendToAgent(int mes, boolean waitEchoValue) {
		Socket socket = null;
		ObjectInputStream in = null;
		ObjectOutputStream out = null;

		try {
			socket = new Socket("localhost", 4545);

		} catch (IllegalArgumentException ey) {
			System.out.println("IllegalArgumentException on creating socket to connect to agentserver!");

			return FAIL_STOP_INVALID_ETC;
		} catch (UnknownHostException e1) {

		} catch (IOException e2) {
			System.out.println("IOException on creating socket to connect to agentserver!");

			return NO_LISTENER;
		}

		// The ObjectInputStream constructor reads the peer's stream header, so this line waits
		// until the agent has written its own header before anything is sent.
		try {
			in = new ObjectInputStream(socket.getInputStream());
			out = new ObjectOutputStream(socket.getOutputStream());
			out.writeInt(mes);
			System.out.println(new StringBuffer().append(
					"send to agentserver:").append(mes).toString());
			out.flush();
		} catch (IOException e5) {
			System.out.println("IOException on messenging to agentserver!");

			return FAIL_STOP_INVALID_ETC;
		}

		// Without an echo the method reports success as soon as the int has been flushed, without
		// learning whether the agent handled it.
		if (!waitEchoValue) {
			try {
				out.close();
				socket.close();
			} catch (IOException e6) {
				System.out.println("IOException on closing out putstream or socket after send mes to agentserver!");

			}

			return SUC_RUN_VALID_ETC;
		}

		try {
			// The reply is awaited for at most 1000 ms; a timeout raises an IOException in
			// readInt, which returns EXCEPTION_ERROR_ETC.
			socket.setSoTimeout(1000);
		} catch (SocketException e3) {
			System.out.println("SocketException on set time wait for returning message of agentserver time!");
			try {
				socket.close();
			} catch (IOException e7) {
			}

			return EXCEPTION_ERROR_ETC;
		} catch (IllegalArgumentException e4) {
			System.out.println("IllegalArgumentException on set time wait for returning message of agentserver time!");
			try {
				socket.close();
			} catch (IOException e7) {
			}

			return EXCEPTION_ERROR_ETC;
		}

		int result;
		try {
			result = in.readInt();
			System.out.println(new StringBuffer().append(
					"received from agentserver\uff1a").append(result).toString());
		} catch (IOException e6) {
			System.out.println("IOException on accepting messenge from agentserver!");
			try {
				socket.close();
			} catch (IOException e7) {
			}

			return EXCEPTION_ERROR_ETC;
		}

		try {
			out.close();
			in.close();
			socket.close();
		} catch (IOException e6) {
			System.out.println("IOException on closing outputstream or inputstream or socket after send mes to agentserver!");

		}

		return result;
	}


	/**
	 * Finds the server url node that owns the current tree selection, disconnects it, then selects
	 * and collapses its path. The node and the TreePath are walked up together so that tp ends as
	 * the path of that node.
	 */
	public static void collapseCurrentServerUrl() {
		TreePath tp = BasicAction.mainFrame.getMainTree().getCurrentTreePath();
		SimpleNode node = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
		// walk up to the server url node
		while (node.getNodeType() != 2) {
			// The loop stops at the first ancestor of node type 2, which the next line casts to
			// ServerUrl.
			node = node.getParent();
			tp = tp.getParentPath();
		}
		((ServerUrlActions) ((ServerUrl) node).getActionFactory()).disconnectSite();
		BasicAction.mainFrame.getMainTree().setCurrentTreePath(tp);
		BasicAction.mainFrame.getMainTree().collapsePath(tp);
	}




	/**
	 * Runs the given audit statement as is; any SQLException reaches the caller.
	 */
	public static void setAudit(JmDatabase jmDb, String auditSQL)
			throws SQLException {
		try {
			jmDb.execute(auditSQL);
		} catch (SQLException ex) {
			throw ex;
		}
	}




	/**
	 * Same behaviour as setAudit, kept separate for the cancelling statement.
	 */
	public static void cancelAudit(JmDatabase jmDb, String auditSQL)
			throws SQLException {
		try {
			jmDb.execute(auditSQL);
		} catch (SQLException ex) {
			throw ex;
		}
	}




	/**
	 * Lists database-wide audit settings, rows with tvid null, for databaseName. Each row is a
	 * Vector of database name, type text, user name, condition text and Boolean false;
	 * cancelDatabaseAudit reads columns 1 to 3 by position. Returns null instead of an empty
	 * vector.
	 */
	public static Vector getDatabaseAudit(JmDatabase jmDb, String databaseName,
			String userName) throws SQLException {
		try {
			
			ResultSet rs = jmDb
					.executeQuery(new StringBuffer()
							.append("SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME='")
							.append(quoteLiteral(databaseName)).append("'").toString());
			rs.next();
			String dbid = rs.getString(1);
			
			// Maps user id text to user name for the current database, so each audit row's userid
			// can be shown as a name.
			HashMap userMap = new HashMap();
			rs = jmDb.executeQuery("SELECT userid, username FROM SYSDBA.SYSUSERS");

			while (rs.next()) {
				String userid = rs.getString("userid");
				String username = rs.getString("username");
				userMap.put(userid, username);
			}
			
			String sql = new StringBuffer()
					.append(
							"SELECT type,  userid, \"WHENEVER\" FROM SYSTEM.SYSSSO.SYSAUDIT WHERE dbid=")
					.append(dbid).append(" AND tvid is null").append(
							" ORDER BY type, userid, \"WHENEVER\" DESC")
					.toString();

			rs = jmDb.executeQuery(sql);
			
			Vector dataVector = new Vector(0);
			Vector temp = null;
			JPolicyType auditType = new JPolicyType();
			while (rs.next()) {
				String type = auditType.getType(rs.getInt("type"));
				String condition = "";
				// WHENEVER 0, 1 and 3 map to the condition0, condition1 and condition3 texts; any
				// other value leaves the condition empty.
				switch (rs.getInt("WHENEVER")) {
				case 0:
					condition = new StringBuffer().append(condition).append(
							res.getString("message.audit.condition0"))
							.toString();
					break;
				case 1:
					condition = new StringBuffer().append(condition).append(
							res.getString("message.audit.condition1"))
							.toString();
					break;
				case 3:
					condition = new StringBuffer().append(condition).append(
							res.getString("message.audit.condition3"))
							.toString();
					break;
				}
				
				String userid = rs.getString("userid");
				String username = "";
				// A null or empty userid gives an empty user name; an id missing from userMap
				// gives null.
				if (!(userid == null || userid.equals(""))) {
					username = (String) userMap.get(rs.getString("userid"));
				}
				
				// An empty userName keeps every row; otherwise only rows whose user name equals it
				// exactly, so a row with no user is kept only for an empty filter.
				if (userName.equals("")) {
					temp = new Vector(0);
					temp.add(databaseName);
					temp.add(type);
					temp.add(username);
					temp.add(condition);
					temp.add(new Boolean(false));
					dataVector.add(temp);
				} else if (userName.equals(username)) {
					temp = new Vector(0);
					temp.add(databaseName);
					temp.add(type);
					temp.add(username);
					temp.add(condition);
					temp.add(new Boolean(false));
					dataVector.add(temp);
				}
			}
			
			return (dataVector.size() == 0) ? null : dataVector;
		} catch (SQLException ex) {
			throw ex;
		}
	}




	/**
	 * Runs one NOAUDIT statement per row built by getDatabaseAudit. Statements run in row order
	 * and the first failure is thrown, leaving earlier rows already cancelled.
	 */
	public static void cancelDatabaseAudit(JmDatabase jmDb, Vector dataVector)
			throws SQLException {
		Vector temp = null;
		String type;
		String user;
		String condition;
		for (int i = 0; i < dataVector.size(); i++) {
			temp = (Vector) dataVector.elementAt(i);
			type = temp.elementAt(1).toString();
			user = temp.elementAt(2).toString();
			condition = temp.elementAt(3).toString();
			
			// The display text is mapped back: condition1 gives SUCCESSFUL and condition0 NOT
			// SUCCESSFUL, matching how codes 1 and 0 were shown; the condition3 text or an empty
			// one adds no WHENEVER clause.
			if (condition.equals(res.getString("message.audit.condition1"))) {
				condition = "SUCCESSFUL";
			} else if (condition.equals(res
					.getString("message.audit.condition0"))) {
				condition = "NOT SUCCESSFUL";
			} else {
				condition = "";
			}
			
			// For type T, user U and condition1 text the statement is "NOAUDIT T BY U WHENEVER
			// SUCCESSFUL"; with no user and no condition it is "NOAUDIT T ".
			String noauditSQL = "NOAUDIT ";
			noauditSQL = new StringBuffer().append(noauditSQL).append(type)
					.toString();
			noauditSQL = new StringBuffer().append(noauditSQL).append(" ")
					.toString();
			
			if (!user.equals("") && user != null) {
				noauditSQL = new StringBuffer().append(noauditSQL).append("BY ")
						.toString();
				noauditSQL = new StringBuffer().append(noauditSQL).append(user)
						.toString();
			}
			
			if (!condition.equals("") && condition != null) {
				noauditSQL = new StringBuffer().append(noauditSQL).append(
						" WHENEVER ").toString();
				noauditSQL = new StringBuffer().append(noauditSQL).append(
						condition).toString();
			}
			
			try {
				jmDb.execute(noauditSQL);
			} catch (SQLException ex) {
				throw ex;
			}
		}
	}




	/**
	 * Lists audit settings on one object of databaseName, the object kind chosen by objectType: 1
	 * looks it up among tables, 2 among views and 3 among procedures. Each row holds database,
	 * schema and object names, type, user, condition and Boolean false, in the order
	 * cancelSchemaObjectAudit reads.
	 */
	public static Vector getSchemaObjectAudit(JmDatabase jmDb,
			String databaseName, String schemaName, String objectName,
			int objectType) throws SQLException {
		try {
			
			ResultSet rs = jmDb
					.executeQuery(new StringBuffer()
							.append("SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME='")
							.append(quoteLiteral(databaseName)).append("'").toString());
			// An unknown database returns null before any other query runs.
			String dbid = "";
			if (rs.next()) {
				dbid = rs.getString(1);
			} else {
				return null;
			}
			
			HashMap userMap = new HashMap();
			rs = jmDb.executeQuery("SELECT userid, username FROM SYSDBA.SYSUSERS");

			while (rs.next()) {
				String userid = rs.getString("userid");
				String username = rs.getString("username");
				userMap.put(userid, username);
			}
			
			String tvid = "";
			
			switch (objectType) {
			case 1:
				rs = jmDb
						.executeQuery(new StringBuffer()
								.append(
										"SELECT id FROM sysdba.sysschemas AS a, sysdba.systables AS b WHERE a.name='")
								.append(quoteLiteral(schemaName)).append("' AND b.name='")
								.append(quoteLiteral(objectName)).append(
										"' AND a.schid=b.schid").toString());
				break;
			case 2:
				rs = jmDb
						.executeQuery(new StringBuffer()
								.append(
										"SELECT id FROM sysdba.sysschemas AS a, sysdba.sysviews AS b WHERE a.name='")
								.append(quoteLiteral(schemaName)).append("' AND b.name='")
								.append(quoteLiteral(objectName)).append(
										"' AND a.schid=b.schid").toString());
				break;
			case 3:
				rs = jmDb
						.executeQuery(new StringBuffer()
								.append(
										"SELECT id FROM sysdba.sysschemas AS a, sysdba.sysprocs AS b WHERE a.name='")
								.append(quoteLiteral(schemaName)).append("' AND b.name='")
								.append(quoteLiteral(objectName)).append("' AND a.schid=b.schid").toString());
				break;
			}
			
			// Only the first matching object's id is used as tvid.
			rs.next();

			tvid = rs.getString("id");
			
			String sql = new StringBuffer()
					.append("SELECT type,  userid, \"WHENEVER\" FROM SYSTEM.SYSSSO.SYSAUDIT WHERE dbid=")
					.append(dbid).append(" AND tvid=").append(tvid)
					.append(" ORDER BY type, userid, \"WHENEVER\" DESC")
					.toString();

			rs = jmDb.executeQuery(sql);
			
			Vector dataVector = new Vector(0);
			Vector temp = null;
			JPolicyType auditType = new JPolicyType();
			while (rs.next()) {
				String type = auditType.getType(rs.getInt("type"));
				String condition = "";
				switch (rs.getInt("WHENEVER")) {
				case 0:
					condition = new StringBuffer().append(condition).append(
							res.getString("message.audit.condition0"))
							.toString();
					break;
				case 1:
					condition = new StringBuffer().append(condition).append(
							res.getString("message.audit.condition1"))
							.toString();
					break;
				case 3:
					condition = new StringBuffer().append(condition).append(
							res.getString("message.audit.condition3"))
							.toString();
					break;
				}
				
				String userid = rs.getString("userid");
				String username = "";
				
				if (!(userid == null || userid.equals(""))) {
					username = (String) userMap.get(rs.getString("userid"));
				}
				// Unlike getDatabaseAudit there is no user filter; every audit row for the object
				// is returned.
				temp = new Vector(0);
				temp.add(databaseName);
				temp.add(schemaName);
				temp.add(objectName);
				temp.add(type);
				temp.add(username);
				temp.add(condition);
				temp.add(new Boolean(false));
				dataVector.add(temp);
			}
			
			return (dataVector.size() == 0) ? null : dataVector;
		} catch (SQLException ex) {
			throw ex;
		}
	}




	/**
	 * Runs "NOAUDIT type ON schema.object" for each row of getSchemaObjectAudit, adding BY and
	 * WHENEVER parts the same way as cancelDatabaseAudit. The first failure is thrown after
	 * earlier rows have already been cancelled.
	 */
	public static void cancelSchemaObjectAudit(JmDatabase jmDb,
			Vector dataVector) throws SQLException {
		Vector temp = null;
		String schemaName;
		String objectName;
		String type;
		String user;
		String condition;
		for (int i = 0; i < dataVector.size(); i++) {
			temp = (Vector) dataVector.elementAt(i);
			// Columns are read by position: 1 schema, 2 object, 3 type, 4 user, 5 condition;
			// column 0, the database name, is not used.
			schemaName = temp.elementAt(1).toString();
			objectName = temp.elementAt(2).toString();
			type = temp.elementAt(3).toString();
			user = temp.elementAt(4).toString();
			condition = temp.elementAt(5).toString();
			
			if (condition.equals(res.getString("message.audit.condition1"))) {
				condition = "SUCCESSFUL";
			} else if (condition.equals(res
					.getString("message.audit.condition0"))) {
				condition = "NOT SUCCESSFUL";
			} else {
				condition = "";
			}
			
			String noauditSQL = "NOAUDIT ";
			noauditSQL = new StringBuffer().append(noauditSQL).append(type)
					.toString();
			noauditSQL = new StringBuffer().append(noauditSQL).append(" ON ")
					.toString();
			noauditSQL = new StringBuffer().append(noauditSQL).append(
					schemaName).toString();
			noauditSQL = new StringBuffer().append(noauditSQL).append(".")
					.toString();
			noauditSQL = new StringBuffer().append(noauditSQL).append(
					objectName).toString();
			noauditSQL = new StringBuffer().append(noauditSQL).append(" ")
					.toString();
			
			if (!user.equals("") && user != null) {
				noauditSQL = new StringBuffer().append(noauditSQL).append("BY ")
						.toString();
				noauditSQL = new StringBuffer().append(noauditSQL).append(user)
						.toString();
			}
			
			if (!condition.equals("") && condition != null) {
				noauditSQL = new StringBuffer().append(noauditSQL).append(
						" WHENEVER ").toString();
				noauditSQL = new StringBuffer().append(noauditSQL).append(
						condition).toString();
			}
			
			try {
				jmDb.execute(noauditSQL);
			} catch (SQLException ex) {
				throw ex;
			}
		}
	}




	/**
	 * Returns the audit records of databaseName as Vectors of nine strings in the SELECT's column
	 * order, or null when none match. Each other filter is applied only when non-null and
	 * non-empty, so with only schemaName S1 given the WHERE part is dbname='D' AND schname='S1'.
	 */
	public static Vector getAuditRecords(JmDatabase jmDb, String databaseName,
			String schemaName, String objectName, String userName, String ip)
			throws SQLException {
		Vector dataVector = new Vector(0);
		Vector temp = null;
		String sql = "SELECT username, ip, dbname, schname, tvname, operation, succ_flag, describe, optime FROM system.sysauditor.sysauditrecords";
		sql = new StringBuffer().append(sql).append(" WHERE dbname='").append(
				quoteLiteral(databaseName)).append("'").toString();
		if (!(schemaName == null || schemaName.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND schname='")
					.append(quoteLiteral(schemaName)).append("'").toString();
		}
		if (!(objectName == null || objectName.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND tvname='").append(
					quoteLiteral(objectName)).append("'").toString();
		}
		if (!(userName == null || userName.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND username='")
					.append(quoteLiteral(userName)).append("'").toString();
		}
		if (!(ip == null || ip.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND ip='").append(quoteLiteral(ip))
					.append("'").toString();
		}
		try {
			ResultSet rs = jmDb.executeQuery(sql);
			while (rs.next()) {
				temp = new Vector(0);
				String data;
				for (int i = 1; i <= 9; ++i) {
					data = rs.getString(i);
					temp.add(data);
				}
				dataVector.add(temp);
			}
		} catch (SQLException ex) {
			throw ex;
		}
		return (dataVector.size() == 0) ? null : dataVector;
	}




	/**
	 * Deletes audit records with the same filter rules as getAuditRecords, so with only
	 * databaseName given every record of that database is removed.
	 */
	public static void delAuditRecords(JmDatabase jmDb, String databaseName,
			String schemaName, String objectName, String userName, String ip)
			throws SQLException {
		Vector dataVector = new Vector(0);
		Vector temp = null;
		String sql = "DELETE FROM system.sysauditor.sysauditrecords";
		sql = new StringBuffer().append(sql).append(" WHERE dbname='").append(
				quoteLiteral(databaseName)).append("'").toString();
		if (!(schemaName == null || schemaName.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND schname='")
					.append(quoteLiteral(schemaName)).append("'").toString();
		}
		if (!(objectName == null || objectName.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND tvname='").append(
					quoteLiteral(objectName)).append("'").toString();
		}
		if (!(userName == null || userName.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND username='")
					.append(quoteLiteral(userName)).append("'").toString();
		}
		if (!(ip == null || ip.equals(""))) {
			sql = new StringBuffer().append(sql).append(" AND ip='").append(quoteLiteral(ip))
					.append("'").toString();
		}
		try {
			jmDb.executeUpdate(sql);
		} catch (SQLException ex) {
			throw ex;
		}
	}




	/**
	 * Doubles each single quote so the value can sit inside a single-quoted SQL literal, for
	 * example it's becomes it''s; null stays null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replaceAll("'", "''");
	}


	/**
	 * Reads the system role id of the connected login; false is returned when no login row is
	 * found, the id differs, or the query fails.
	 */
	public static boolean isRoleSyslabeladmin(JmDatabase jmDb) {
		String sql = new StringBuffer().append(
				"SELECT SYSRID FROM SYSTEM.SYSDBA.SYSLOGINS WHERE ID=")
				.append(jmDb.getLoginId()).toString();

		try {
			ResultSet rs = jmDb.executeQuery(sql);
			if (rs.next()) {
				int sysrid = rs.getInt(1);
				// system role id of the label administrator
				if (sysrid == 201326596) {
					return true;
				}
			}
		} catch (SQLException ex) {
			return false;
		}
		return false;
	}

	
}
