/*
 * Shows child nodes of the main tree as read-only table rows and turns right and double clicks on
 * them into tree actions. Callers map each row index to its SimpleNode with setRowNode, and
 * mouseClicked looks rows up in that map. A right click fixes the selection, records the selected
 * nodes in the parent node's selectSubNode list, sets Constant.POPMENU_SHOW and POPMENU_SELECT,
 * and shows a popup built from the first selected node's actions plus a refresh action. A double
 * click selects the matching child of the tree's current node and scrolls the tree to it.
 */
package com.dm.jpolicy.table;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.MainFrame;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.tree.MainTree;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The implementation of objects table.
 */

public class ObjectsTable extends JTable implements MouseListener {
	protected ReadOnlyTableModel model = new ReadOnlyTableModel();
	protected JTable table = new JTable(model);	
		
	//variables needed between object and its sub-node   
	protected static MainFrame mainFrame = null;
	protected static MainTree mainTree = null;
	private int type = 0;
	
	private SimpleNode parentNode;
	
	/**
	 * Maps a row index, boxed as Integer, to the SimpleNode in that row. setRowNode fills it and
	 * right clicks read it. An entry stays until the same row is mapped again.
	 */
	private HashMap rowNodes = new HashMap();
	
	/**
	 * Creates a new instance of ObjectsTable.
	 * 
	 * @param model Table model.
	 */
	public ObjectsTable(DefaultTableModel model) {
		super(model);
		
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps a table row to its tree node.
	 * 
	 * @param key Row index.
	 * @param node Tree node.
	 */
	public void setRowNode(int key, SimpleNode node) {
		// Integer keys compare by value, so a later lookup with the same int finds this node.
		// Mapping a row a second time replaces its node.
		rowNodes.put(new Integer(key), node);
	}
	
	public SimpleNode getRowNode(int key) {
		// Returns null for a row that was never mapped.
		return (SimpleNode)rowNodes.get(new Integer(key));
	}
	
	/**
	 * The default constructor.
	 */
	public ObjectsTable() {
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		// Both constructors call this, so the table always receives its own clicks.
		this.addMouseListener(this);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * 
	 * {@inheritDoc}
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public synchronized void mouseClicked(MouseEvent e) {
		int[] row ;
		SimpleNode curObj;

        // rowAtPoint gives -1 for a click below the last row, and such clicks are ignored.
        int currentRow = this.rowAtPoint(new Point(e.getX(),e.getY()));
        if (currentRow == -1) {
			return;
        }
		if (SwingUtilities.isRightMouseButton(e)) {
			row = this.getSelectedRows();
            // A multi-row selection is kept. If nothing is selected, or one other row is, only the
            // clicked row becomes selected. For example, with row 2 selected, a right click on row
            // 5 leaves just row 5 selected.
            if ((row.length == 0) || ((row.length == 1)&&(row[0] != currentRow))) {
				this.setRowSelectionInterval(currentRow, currentRow);
				row = this.getSelectedRows();
			}
			mainFrame = MainFrame.getInstance();
			mainTree = MainTree.getInstance(mainFrame);		
			if (!mainTree.hasBeenExpanded(mainTree.getCurrentTreePath()))
				mainTree.expandPath(mainTree.getCurrentTreePath());
			// The first selected row supplies the parent and the actions, so that row must have
			// been mapped with setRowNode.
			curObj = (SimpleNode)rowNodes.get(new Integer(row[0]));

			parentNode = curObj.getParent();			

			// Clearing first makes selectSubNode hold only the current selection, in row order.
			parentNode.selectSubNode.removeAllElements();
			for(int i=0; i<row.length; i++)
				parentNode.selectSubNode.add((SimpleNode)rowNodes.get(new Integer(row[i])));

			// POPMENU_SELECT becomes 0 for one selected row and 1 for several.
			Constant.POPMENU_SHOW = 1;
			if(row.length == 1)
				Constant.POPMENU_SELECT = 0;
			else if(row.length > 1)
				Constant.POPMENU_SELECT = 1;
			
			// The ArrayList constructor copies, so adding the refresh action leaves the node's own
			// action list unchanged.
			List list = new ArrayList(curObj.getActions());
			list.add(mainTree.new RefreshAction());
			JPopupMenu popmenu = new JPopupMenu();
	
			Action item;

			for(Iterator iter = list.iterator(); iter.hasNext(); ) {
				item = (Action) iter.next();
				// Every action gets the first selected node under both keys, even when several
				// rows are selected.
				item.putValue("Tree_Node", curObj);	
				item.putValue("Tree_Object", curObj);
				popmenu.add(item);
			}
	
			try {
				popmenu.show( this, e.getX(), e.getY() );
			}	catch (Exception ex) {
	
			}
		}
	      	/* double click object and its sub-node 
	      	  and switch to tree panel */
       if(e.getClickCount() == 2) {

		mainFrame = MainFrame.getInstance();
		mainTree = MainTree.getInstance(mainFrame);
			
		if(mainTree.getCurrentNodeType() == 56)
			return;	
		if (!mainTree.hasBeenExpanded(mainTree.getCurrentTreePath()))
 			mainTree.expandPath(mainTree.getCurrentTreePath());

		if(this.getSelectedRowCount() < 2) {
			// The selected row index serves as the child index under the tree's current node, so
			// table rows must follow that node's child order.
			TreePath treePath = new TreePath(((DefaultMutableTreeNode)mainTree.getCurrentNode().getChildAt(getSelectedRow())).getPath());
			mainTree.setSelectionPath(treePath);
			SimpleNode currentObj = (SimpleNode)((DefaultMutableTreeNode)treePath.getLastPathComponent()).getUserObject();
				
			mainTree.setCurrentTreePath(treePath);
			mainTree.scrollPathToVisible(treePath);
		}
	}
	}
}
