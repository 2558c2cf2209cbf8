/*
 * Static, insertion-ordered registry of SQL buttons keyed by action name and filled by DmButton.
 * getButtons returns them in first-put order, and a repeated key replaces the stored button.
 */
package com.dm.jpolicy.swing;

import java.util.Collection;
import java.util.LinkedHashMap;

public class SQLButtonHash {
	private static LinkedHashMap hash;

	static {
		hash = new LinkedHashMap(SwingFactory.SQL_BUTTON_COUNT);
	}

	public static void put(Object key, Object value) {
		hash.put(key, value);
	}

	public static Object get(Object key) {
		return hash.get(key);
	}

	public static Collection getActionNames() {
		return hash.keySet();
	}

	public static Collection getButtons() {
		return hash.values();
	}
}
