/*
 * Shows or hides the status bar to match the check state of the menu item registered under
 * SHOW_STATUS_BAR_ACTION; that item must be a JCheckBoxMenuItem, or the cast fails.
 */
package com.dm.jpolicy.action;

import com.dm.jpolicy.action.handle.Action;
import com.dm.jpolicy.action.handle.ActionHandle;
import com.dm.jpolicy.swing.MenuItemHash;

import javax.swing.JCheckBoxMenuItem;

public class ShowStatusBar extends Action {

	protected void execute() {
		mainFrame.getStatusBar().setVisible(
				((JCheckBoxMenuItem) MenuItemHash.get(ActionHandle.SHOW_STATUS_BAR_ACTION)).getState());
	}
}
