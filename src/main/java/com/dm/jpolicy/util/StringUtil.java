package com.dm.jpolicy.util;

/**
 * Title:  数据库策略管理 <p>
 * Description:  字符串工具 <p>
 */
public class StringUtil {

	/**
	 * Escapes a name for use inside a double-quoted identifier: each " is doubled.
	 */
	public static String escapeQuotes(String name) {
		return name.replace("\"", "\"\"");
	}
}
