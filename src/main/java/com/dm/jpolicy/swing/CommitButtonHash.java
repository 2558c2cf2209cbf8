/*
 * Static map from action name to button, shared by the whole process; callers store entries with
 * put and read them back by key or as views.
 */
package com.dm.jpolicy.swing;

import java.util.Collection;
import java.util.HashMap;

public class CommitButtonHash {
	private static HashMap hash;

	static {
		hash = new HashMap(3);
	}

	public static void put(Object key, Object value) {
		hash.put(key, value);
	}

	public static Object get(Object key) {
		return hash.get(key);
	}

	/**
	 * The HashMap's key and value views are live, so they reflect later puts, and their iteration
	 * order is unspecified.
	 */
	public static Collection getActionNames() {
		return hash.keySet();
	}

	public static Collection getButtons() {
		return hash.values();
	}
}
