/*
 * Presents another table model's rows in sorted order without copying cells: rows maps each view
 * row to a model row, and every cell read goes through it. A header click picks the column and
 * direction, sort rebuilds the mapping, and a change in the wrapped model also rebuilds it and
 * reports a structure change.
 */
package com.dm.jpolicy.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another model sorted by the column whose header was clicked last; a second
 * click on the same header reverses the order.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	private TableModel model;
	/**
	 * Index i holds the model row shown at view row i; its length is the row count.
	 */
	private Integer[] rows = new Integer[0];
	/**
	 * -1 keeps model order; otherwise a model, not view, column index.
	 */
	private int sortColumn = -1;
	private boolean ascending = true;

	public TableSorter(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
		sort();
	}

	public void setTableHeader(final JTableHeader header) {
		header.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int column = header.columnAtPoint(e.getPoint());
				if (column < 0) {
					return;
				}
				// Mapped because the user may have dragged columns into another order.
				column = header.getTable().convertColumnIndexToModel(column);
				ascending = column == sortColumn ? !ascending : true;
				sortColumn = column;
				sort();
				fireTableDataChanged();
			}
		});
	}

	private void sort() {
		rows = new Integer[model.getRowCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = Integer.valueOf(i);
		}
		if (sortColumn < 0) {
			return;
		}
		Arrays.sort(rows, new ByColumn());
	}

	/** Orders row numbers by the text of their cells in the sort column. */
	private class ByColumn implements Comparator {
		public int compare(Object a, Object b) {
			// Cells compare as text, so "10" sorts before "9" and a null cell reads as "null";
			// Arrays.sort is stable, so equal rows keep model order.
			String x = String.valueOf(model.getValueAt(((Integer) a).intValue(), sortColumn));
			String y = String.valueOf(model.getValueAt(((Integer) b).intValue(), sortColumn));
			return ascending ? x.compareTo(y) : y.compareTo(x);
		}
	}

	public void tableChanged(TableModelEvent e) {
		sort();
		fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}

	public int getRowCount() {
		return rows.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(rows[row].intValue(), column);
	}
}
