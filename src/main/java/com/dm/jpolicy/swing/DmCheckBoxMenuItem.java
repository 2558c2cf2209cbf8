/*
 * Builds check-box menu items that start ticked and report clicks to an ActionHandle. When
 * inMenuBar is set, each item is also registered under its text in MenuItemHash.
 */
package com.dm.jpolicy.swing;

import com.dm.jpolicy.action.handle.ActionHandle;

import javax.swing.JCheckBoxMenuItem;

public class DmCheckBoxMenuItem extends JCheckBoxMenuItem{
	public DmCheckBoxMenuItem(ActionHandle actionHandle,String actionName,boolean inMenuBar) {
		this.addActionListener(actionHandle);
		this.setActionCommand(actionName);
		this.setState(true);
		this.setText(actionName);
		if(inMenuBar){
			MenuItemHash.put(actionName,this);
		}
	}

	/**
	 * The command comes from action; the text and the registry key come from actionName.
	 */
	public DmCheckBoxMenuItem(ActionHandle actionHandle,String action,
	                 String actionName,boolean inMenuBar)
	{
		this.addActionListener(actionHandle);
		this.setActionCommand(action);
		this.setState(true);
		this.setText(actionName);
		if(inMenuBar){
			MenuItemHash.put(actionName,this);
		}
	}
}
