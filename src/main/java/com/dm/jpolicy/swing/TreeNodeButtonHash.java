/*
 * Keeps one program-wide static map whose values SwingFactory.getToolBar adds to the toolbar in
 * insertion order. Putting an existing key again replaces its value without moving its position.
 */
package com.dm.jpolicy.swing;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * <p>Description: 对象树上的工具栏功能按钮对象的集合,初始容量为 SwingFactory.TREE_NODE_BUTTON_COUNT
 *
 */
public class TreeNodeButtonHash {

	private static LinkedHashMap hash = new LinkedHashMap(SwingFactory.TREE_NODE_BUTTON_COUNT);

	public static void put(Object key ,Object value){
		hash.put(key,value);
	}

	public static Object get(Object key){
		return hash.get(key);
	}

	public static Collection getActionNames() {
		return hash.keySet();
	}

	public static Collection getButtons() {
		return hash.values();
	}
}
