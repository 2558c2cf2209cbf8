/*
 * A table model whose cells are never editable, for any row or column.
 */
package com.dm.jpolicy.table;

import javax.swing.table.DefaultTableModel;

/**
 * read only table implementation
 */
public class ReadOnlyTableModel extends DefaultTableModel {
    public boolean isCellEditable(int rowIndex, int columnIndex){
    	return(false);
    } 
}
