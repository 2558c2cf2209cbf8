package com.dm.jpolicy.swing;

import com.dm.jpolicy.action.handle.ActionHandle;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class DmMenuItem extends JMenuItem{
	public DmMenuItem(ActionHandle actionHandle,String actionName,boolean flag1,
	                  boolean flag2)
	{
		this.addActionListener(actionHandle);
		this.setActionCommand(actionName);
		this.setText(actionName);
		// flag1 takes precedence, so an item goes into the menu registry or the popup registry,
		// never both, and into neither when both flags are false.
		if (flag1) {
			MenuItemHash.put(actionName,this);
		}
		else if (flag2) {
			PopMenuItemHash.put(actionName,this);
		}
	}

	public DmMenuItem(ActionHandle actionHandle,String actionName,Icon icon,
	                  boolean flag1,boolean flag2)
	{
		this.addActionListener(actionHandle);
		this.setActionCommand(actionName);
		this.setIcon(icon);
		this.setText(actionName);
		if (flag1) {
			MenuItemHash.put(actionName,this);
		}
		else if (flag2) {
			PopMenuItemHash.put(actionName,this);
		}
	}

	public DmMenuItem(ActionHandle actionHandle,String action,String actionName,
	                  Icon icon,boolean flag1,boolean flag2)
	{
		this.addActionListener(actionHandle);
		this.setActionCommand(action);
		this.setIcon(icon);
		this.setText(actionName);
		if (flag1) {
			// Registries are keyed by the displayed text, not the action command.
			MenuItemHash.put(actionName,this);
		}
		else if (flag2) {
			PopMenuItemHash.put(actionName,this);
		}
	}
}
