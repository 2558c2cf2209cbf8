/*
 * Action factory for a single Database tree node: it stores the node and returns a new, empty
 * action list on each call.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;

import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

public class DatabaseActions extends ActionFactory {
	
	private ResourceBundle		res	= Constant.res;

	public DatabaseActions(Database database) {
		node = database;
	}
	
	/**
	 * The match is exact and case-sensitive on the node's display text, so "system" would not
	 * count.
	 */
	private boolean isDbSystem() {		
	    Database db = (Database)node;
	    if(db.toString().equals("SYSTEM")) {
	    	return true;
	    }		
		return false;	    
	}
	
	private boolean isDbActive() {		
	    Database db = (Database)node;
	    return db.getIsActived();
	}

	public List getActions(SimpleNode node) {
		List list = new LinkedList();
		return list;
	}
	
}
