/*
 * Holds fixed upper-case word lists grouped by kind: clause words, object keywords, statement
 * verbs, built-in functions, data types, operators and account names. Every array is public,
 * static and not final, so any code can read, reassign or change them in place. The class has no
 * methods and no lookup, so callers search the arrays themselves, and a word may sit in more than
 * one list.
 */
package com.dm.jpolicy.sql;

/**
 * Title:  数据库策略管理 <p>
 * Description:  SQL 预览窗口语法着色所用的关键字 <p>
 */
public class SQLKeyWords {

	/**
	 * Alphabetical, as are most lists here; Dm3SQLKeywords, Dm3ExtraKeywords, operators and names
	 * are not.
	 */
	public static String[] SQL99Labels = {"ALL", "AND", "ANY", "AS", "ASC", "BETWEEN", "BY", "CASE",
		"DEFAULT", "DESC", "DISTINCT", "ELSE", "END", "EXISTS", "FROM", "GROUP", "HAVING", "IN", "INTO",
		"IS", "JOIN", "LIKE", "NOT", "NULL", "ON", "OR", "ORDER", "SET", "THEN", "TO", "UNION", "VALUES",
		"WHEN", "WHERE", "WITH"};

	public static String[] SQL99Keywords = {"AUTHORIZATION", "CASCADE", "COLUMN", "CONSTRAINT",
		"DATABASE", "FOREIGN", "INDEX", "KEY", "OPTION", "PRIMARY", "PROCEDURE", "REFERENCES",
		"RESTRICT", "ROLE", "SCHEMA", "SEQUENCE", "TABLE", "TRIGGER", "USER", "VIEW"};

	public static String[] actions = {"ALTER", "COMMIT", "CREATE", "DELETE", "DROP", "GRANT",
		"INSERT", "REVOKE", "ROLLBACK", "SAVEPOINT", "SELECT", "UPDATE"};

	public static String[] Dm3StringFunctions = {"CONCAT", "LENGTH", "LOWER", "SUBSTRING", "TRIM",
		"UPPER"};

	public static String[] Dm3SystemFunctions = {"CHECK_LOGIN", "GET_AUDIT", "SET_AUDIT",
		"UNLOCK_LOGIN"};

	public static String[] Dm3TimeDateFunctions = {"CURDATE", "CURTIME", "NOW"};

	public static String[] Dm3SQLKeywords = {"AUDIT", "NOAUDIT", "LOGIN", "POLICY", "LEVEL",
		"CATEGORY", "RELATED", "RENAME", "IDENTIFIED"};

	public static String[] Dm3ExtraKeywords = {"SESSION_PER_USER",
		"CONNECT_IDLE_TIME", "FAILED_LOGIN_ATTEMPS", "PASSWORD_LIFE_TIME", "PASSWORD_REUSE_TIME",
		"PASSWORD_REUSE_MAX", "PASSWORD_LOCK_TIME", "PASSWORD_GRACE_TIME"};

	public static String[] Dm3NumericFunctions = {"ABS", "CEILING", "FLOOR", "MOD", "ROUND"};

	public static String[] Datatypes = {"BIGINT", "BINARY", "BIT", "CHAR", "DATE", "DECIMAL",
		"DOUBLE", "FLOAT", "INT", "INTEGER", "NUMERIC", "REAL", "SMALLINT", "TIME", "TIMESTAMP",
		"VARCHAR"};

	/**
	 * Each of these six also appears in SQL99Labels, so a lookup over all lists finds them twice.
	 */
	public static String[] operators = {"AND", "OR", "NOT", "LIKE", "IN", "IS"};

	/**
	 * Account names rather than syntax; they are upper-case like every other entry.
	 */
	public static String[] names = {"SYSTEM", "SYSDBA", "SYSSSO", "SYSAUDITOR"};
}
