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
	private Integer[] rows = new Integer[0];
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
		Comparator<Integer> byColumn = Comparator.comparing(
			(Integer r) -> String.valueOf(model.getValueAt(r.intValue(), sortColumn)));
		Arrays.sort(rows, ascending ? byColumn : byColumn.reversed());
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
