/*
 * Builds toolbar buttons that send their action command to a shared ActionHandle and, depending on
 * two flags, register themselves in a static registry under their action name. A tree-node button
 * starts hidden and goes only into TreeNodeButtonHash. An SQL button goes into SQLButtonHash. The
 * tree flag wins when both flags are set.
 */
package com.dm.jpolicy.swing;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.handle.ActionHandle;

import javax.swing.Icon;
import javax.swing.JButton;

public class DmButton extends JButton{
	/**
	 * Bare button with no listener, no command and no registry entry.
	 */
	public DmButton(){
	}

	/**
	 * The action name serves as the command, the tooltip and the registry key.
	 */
	public DmButton(ActionHandle actionHandle,String actionName,boolean treeNodeButton,
	                boolean sqlButton)
	{
		this.addActionListener(actionHandle);
		this.setActionCommand(actionName);
		this.setToolTipText(actionName);
		this.setPreferredSize(Constant.TOOLBAR_BUTTON_SIZE);
		if (treeNodeButton) {												// 树型菜单
			this.setVisible(false);
			TreeNodeButtonHash.put(actionName,this);
		}
		else if (sqlButton) {											// SQL菜单
			SQLButtonHash.put(actionName,this);
		}
	}

	public DmButton(ActionHandle actionHandle,String actionName,Icon icon,
	                boolean treeNodeButton,boolean sqlButton)
	{
		this.addActionListener(actionHandle);
		this.setActionCommand(actionName);
		this.setIcon(icon);
		this.setToolTipText(actionName);
		this.setPreferredSize(Constant.TOOLBAR_BUTTON_SIZE);
		if (treeNodeButton) {												// 树型菜单
			this.setVisible(false);
			TreeNodeButtonHash.put(actionName,this);
		}
		else if (sqlButton) {											// SQL菜单
			SQLButtonHash.put(actionName,this);
		}
	}

	/**
	 * Here the handler receives action, while the tooltip and the registry key use actionName, so
	 * a registry lookup goes by display name, not by command.
	 */
	public DmButton(ActionHandle actionHandle,String action,String actionName,
	                Icon icon,boolean treeNodeButton,boolean sqlButton)
	{
		this.addActionListener(actionHandle);
		this.setActionCommand(action);
		this.setIcon(icon);
		this.setToolTipText(actionName);
		this.setPreferredSize(Constant.TOOLBAR_BUTTON_SIZE);
		if (treeNodeButton) {												// 树型菜单
			this.setVisible(false);
			TreeNodeButtonHash.put(actionName,this);
		}
		else if (sqlButton) {											// SQL菜单
			SQLButtonHash.put(actionName,this);
		}
	}
}
