package com.dm.jpolicy.table;

import java.util.Vector;

/**
 * Read-only audit records.
 */
public class ViewAuditTableModel extends ReadOnlyTableModel {

	public ViewAuditTableModel(Vector data, Vector columnIdentifiers) {
		setDataVector(data, columnIdentifiers);
	}

	/**
	 * Replaces the rows and keeps the columns.
	 */
	public void setDataVector(Vector data) {
		setDataVector(data, columnIdentifiers);
	}
}
