/*
 * Action factory for the databases folder node: it keeps a reference to the folder and returns a
 * new, empty action list on each call.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;

import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 数据库文件夹（Databases）动作
 */

public class DatabasesActions extends ActionFactory {
	
	private ResourceBundle res = Constant.res;

	public DatabasesActions(Databases databases) {
		node = databases;		
	}
	
	public List getActions(SimpleNode node) {
		List list = new LinkedList();
		return list;
	}	
}
