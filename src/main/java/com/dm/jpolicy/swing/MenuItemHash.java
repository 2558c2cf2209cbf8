/*
 * Static, insertion-ordered registry of menu-bar items keyed by action name. getMenuItems lists
 * the items in first-put order, and a repeated key replaces the item in its old slot.
 */
package com.dm.jpolicy.swing;

import java.util.Collection;
import java.util.LinkedHashMap;

public class MenuItemHash {
	private static LinkedHashMap hash;

	static {
		hash = new LinkedHashMap(SwingFactory.MENUITEM_COUNT);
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
