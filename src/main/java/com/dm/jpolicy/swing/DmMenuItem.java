/*
 * Builds menu items wired to a shared ActionHandle and records each one, keyed by its display
 * text, in MenuItemHash or PopMenuItemHash so that other code can look items up by name.
 */
package com.dm.jpolicy.swing;

import com.dm.jpolicy.action.handle.ActionHandle;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class DmMenuItem extends JMenuItem{
	/**
	 * The name is both the command the handler sees and the visible text.
	 */
	public DmMenuItem(ActionHandle actionHandle,String actionName,boolean inMenuBar,
	                  boolean inPopupMenu)
	{
		this.addActionListener(actionHandle);
		this.setActionCommand(actionName);
		this.setText(actionName);
		// inMenuBar takes precedence, so an item goes into the menu registry or the popup registry,
		// never both, and into neither when both flags are false.
		if (inMenuBar) {
			MenuItemHash.put(actionName,this);
		}
		else if (inPopupMenu) {
			PopMenuItemHash.put(actionName,this);
		}
	}

	/**
	 * Same as the first constructor, plus an icon.
	 */
	public DmMenuItem(ActionHandle actionHandle,String actionName,Icon icon,
	                  boolean inMenuBar,boolean inPopupMenu)
	{
		this.addActionListener(actionHandle);
		this.setActionCommand(actionName);
		this.setIcon(icon);
		this.setText(actionName);
		if (inMenuBar) {
			MenuItemHash.put(actionName,this);
		}
		else if (inPopupMenu) {
			PopMenuItemHash.put(actionName,this);
		}
	}

	/**
	 * The handler receives action, while the text and the registry key are actionName; two items
	 * with the same name leave only the later one registered.
	 */
	public DmMenuItem(ActionHandle actionHandle,String action,String actionName,
	                  Icon icon,boolean inMenuBar,boolean inPopupMenu)
	{
		this.addActionListener(actionHandle);
		this.setActionCommand(action);
		this.setIcon(icon);
		this.setText(actionName);
		if (inMenuBar) {
			MenuItemHash.put(actionName,this);
		}
		else if (inPopupMenu) {
			PopMenuItemHash.put(actionName,this);
		}
	}
}
