/*
 * Shows or hides the toolbar obtained from SwingFactory to match the check state of the
 * JCheckBoxMenuItem registered under SHOW_TOOL_BAR_ACTION.
 */
package com.dm.jpolicy.action;

import com.dm.jpolicy.action.handle.Action;
import com.dm.jpolicy.action.handle.ActionHandle;
import com.dm.jpolicy.swing.MenuItemHash;
import com.dm.jpolicy.swing.SwingFactory;

import javax.swing.JCheckBoxMenuItem;

public class ShowToolBar extends Action {

	protected void execute() {
		
		SwingFactory.getToolBar(null).setVisible(
				((JCheckBoxMenuItem) MenuItemHash.get(ActionHandle.SHOW_TOOL_BAR_ACTION)).getState());
	}
}
