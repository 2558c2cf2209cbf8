/*
 * Static, insertion-ordered registry of popup-menu items keyed by action name and filled by
 * DmMenuItem. Values come back in first-insertion order, and a repeated key overwrites the earlier
 * item.
 */
package com.dm.jpolicy.swing;

import java.util.Collection;
import java.util.LinkedHashMap;

public class PopMenuItemHash {
	private static LinkedHashMap hash;

	static {
		hash = new LinkedHashMap(SwingFactory.POP_MENUITEM_COUNT);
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

	public static Collection getMenuItems() {
		return hash.values();
	}
}
