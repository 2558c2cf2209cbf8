/*
 * Stand-in for the vendor's tree library, which cannot be had: keeps the user name last typed.
 */
package com.dm.dmtree;

public class SimpleObject {

	private static String userName;

	public static void setUserName(String name) {
		userName = name;
	}
}
