package com.dm.jpolicy.table;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Audit rows with a tick column (the last one) that marks the rows to cancel.
 */
public class CancelAuditTableModel extends DefaultTableModel {

	/**
	 * Only the tick column can be edited.
	 */
	public boolean isCellEditable(int row, int col) {
		return col == getColumnCount() - 1;
	}

	public Class getColumnClass(int col) {
		return col == getColumnCount() - 1 ? Boolean.class : String.class;
	}

	/**
	 * The row vectors whose tick column is TRUE, or null when none is ticked.
	 */
	public Vector getSelectedDataVector() {
		Vector selected = new Vector();
		int last = getColumnCount() - 1;
		for (int i = 0; i < getRowCount(); i++) {
			if (Boolean.TRUE.equals(getValueAt(i, last))) {
				selected.add(getDataVector().get(i));
			}
		}
		return selected.isEmpty() ? null : selected;
	}
}
