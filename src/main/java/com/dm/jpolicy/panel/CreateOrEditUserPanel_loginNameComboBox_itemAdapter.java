/*
 * Forwards every item-state change from the login-name combo box to
 * CreateOrEditUserPanel.loginNameComboBox_itemStateChanged, passing the same ItemEvent along
 * unchanged.
 */
package com.dm.jpolicy.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CreateOrEditUserPanel_loginNameComboBox_itemAdapter implements ItemListener
{
	CreateOrEditUserPanel adaptee;
	
	CreateOrEditUserPanel_loginNameComboBox_itemAdapter(CreateOrEditUserPanel adaptee)
	{
		this.adaptee = adaptee;
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		adaptee.loginNameComboBox_itemStateChanged(e);
	}
}
