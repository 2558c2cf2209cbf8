/*
 * Forwards action events from the add button to the pane's addButton_actionPerformed, which moves
 * the selected available roles into the granted table.
 */
package com.dm.jpolicy.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RolePrivilegePane_addButton_actionAdapter implements ActionListener {
	RolePrivilegePane adaptee;

	RolePrivilegePane_addButton_actionAdapter(RolePrivilegePane adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.addButton_actionPerformed();
	}
}
