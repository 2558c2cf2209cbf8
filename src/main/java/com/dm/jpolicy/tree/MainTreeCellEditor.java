/*
 * Swing tree cell editor whose text field ends editing on the tree when it loses focus, and which
 * switches the editing icon to a node-type-specific icon taken from the MainTreeCellRenderer it
 * was built with.
 */
package com.dm.jpolicy.tree;

import com.dm.jpolicy.object.SimpleNode;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

public class MainTreeCellEditor extends DefaultTreeCellEditor {
	public MainTreeCellEditor(final JTree tree, DefaultTreeCellRenderer renderer) {
		super(tree, renderer);
		// Only a DefaultCellEditor exposes a component to listen on; any other realEditor keeps
		// Swing's default focus handling.
		if(realEditor instanceof DefaultCellEditor){
			((DefaultCellEditor)realEditor).getComponent().addFocusListener( new FocusListener(){
				public void focusGained(FocusEvent e) { }
				public void focusLost(FocusEvent e) {
					try {
						// Commits the edit so that clicking elsewhere keeps the typed text; any
						// exception from stopEditing is ignored.
						tree.stopEditing();
					} catch (Exception ex) { }
				}});
		}
	}

	@Override
	protected void determineOffset(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		super.determineOffset(tree, value, isSelected, expanded, leaf, row);

		Object currentObj = ((DefaultMutableTreeNode) value).getUserObject();
		int currentNodeType = 0;
		try {
			currentNodeType = ((SimpleNode) currentObj).getNodeType();
		}
		catch (Exception e) {
			return;
		}
		switch (currentNodeType) {
			case 1: // server group
				// The cast requires the renderer passed to the constructor to be a
				// MainTreeCellRenderer.
				editingIcon = ((MainTreeCellRenderer)renderer).getServerGroupIcon();
				break;
			case 2: // server url
				editingIcon = ((MainTreeCellRenderer)renderer).getServerUrlDisconnectedIcon();
				break;
		}
	}
}
