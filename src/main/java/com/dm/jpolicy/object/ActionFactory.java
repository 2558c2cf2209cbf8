package com.dm.jpolicy.object;

import com.dm.jpolicy.action.BasicAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class ActionFactory {

	/**
	 * Shared by every factory: each one removes the listener held here from the main tree before
	 * it installs a new one, and the tree removes it when the selection changes.
	 */
	public static KeyListener keyListener = null;
	public SimpleNode node = null;

	public KeyListener getKeyListener() {
		return keyListener;
	}

	public SimpleNode getSimpleNode() {
		return node;
	}

	/**
	 * The base factory offers no actions and returns a new empty list; subclasses build their own.
	 */
	public List getActions(SimpleNode inObj) {
		List tActions = new LinkedList();
		return tActions;
	}

	public ActionFactory() {
	}

	public static class RefreshAction extends BasicAction {
		private final ActionFactory owner;

		public RefreshAction(ActionFactory owner2) {
			super();
			owner = owner2;
		}

		public void actionPerformed(ActionEvent ae) {
			DefaultMutableTreeNode tTreeNode = 
			    (DefaultMutableTreeNode) getValue("Tree_Node");
			// Nothing is refreshed when no tree node was stored under "Tree_Node".
			if (tTreeNode != null)
				mainFrame.getMainTree().refresh(tTreeNode);
		}

	}
}
