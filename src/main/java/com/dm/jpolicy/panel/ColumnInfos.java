/*
 * Keeps the ordered list of ColumnInfo objects for a table, including dropped ones, and maps
 * between display rows and positions in that list. Display rows count only non-dropped columns.
 * getDisplayColumnInfos exports the visible columns as row vectors. setColumnInfos writes edited
 * rows back through the same mapping and appends new columns for rows past the end. Deleting only
 * sets the dropped flag, so list positions never shift.
 */
package com.dm.jpolicy.panel;

import com.dm.jpolicy.Constant;

import java.util.Vector;

import javax.swing.JOptionPane;

public class ColumnInfos{
	Vector colInfos = new Vector(0);
	public ColumnInfos(){
	}
	
	/**
	 * A deep copy: each ColumnInfo, dropped ones included, is duplicated through its copy
	 * constructor.
	 */
	public ColumnInfos(ColumnInfos colInfos){
		for ( int i= 0; i < colInfos.getColumnCount(); i++ ){
			ColumnInfo colInfo = new ColumnInfo( colInfos.getColumnInfo(i) );
			this.colInfos.add( colInfo );
		}
	}
	public int getColumnCount(){
		return colInfos.size();
	}
	
	public Vector getDisplayColumnInfos(){
		Vector rowDatas = new Vector();
		for ( int i = 0; i< getColumnCount(); i++ ){
			ColumnInfo colInfo  = getColumnInfo(i);
			if ( ! colInfo.getDropped() )
				rowDatas.add( colInfo.getColInfoInVector() );
		}
		return rowDatas;
	}
	
	/**
	 * Row i updates the i-th visible column. Its cells are applied by position through setValue,
	 * so they must follow ColumnInfo's index order.
	 */
	public void setColumnInfos( Vector displayVector){
		for ( int i = 0; i < displayVector.size(); i++ ){
			Vector row = (Vector)displayVector.get(i);
			ColumnInfo colInfo = getColumnInfoByRow(i);
			if ( colInfo == null ){
				colInfo = new ColumnInfo();
				addNewColumnInfo( colInfo );
			}
			
			for ( int j = 0; j < row.size(); j++ ){
				colInfo.setValue( j, (row.get(j)));
			}
		}
	}
	
	/**
	 * Refuses and shows an error while any non-dropped column has a null or empty name. Otherwise
	 * it appends the column.
	 */
	public boolean addNewColumnInfo(ColumnInfo colInfo){
		if ( existNullColumn() ){
			JOptionPane.showMessageDialog ( null, Constant.res.getString("existNullColumnName"), "JPolicy", JOptionPane.ERROR_MESSAGE );
			return false;
		}else{
			colInfos.add(colInfo );
			return true;
		}
	}
	
	public void delColumn( int row ){
		ColumnInfo colInfo = getColumnInfo(getColNoByRow(row));
		colInfo.setDropped(true);
	}
	
	/**
	 * Counts visible columns until the count reaches row. For example, with A, dropped B and C,
	 * row 1 returns 2. A row beyond the visible count returns getColumnCount().
	 */
	public int getColNoByRow( int row ){
		int j = -1;
		int i = 0;
		for ( ; i < getColumnCount(); i++ ){
			ColumnInfo colInfo = getColumnInfo(i);
			if ( ! colInfo.getDropped() ){
				j++;
			}
			
			if ( j >= row )
				break;
		}
		return i;
	}
	
	/**
	 * colNo must be below getColumnCount(). For example, with A, dropped B and C, colNo 2 gives
	 * row 1. A dropped colNo gives the row of the nearest visible column before it, or -1 if there
	 * is none.
	 */
	public int getRowByColNo(int colNo){
		int row = -1;
		for ( int i = 0; i <= colNo; i++ ){
			ColumnInfo colInfo = getColumnInfo(i);
			if ( ! colInfo.getDropped() ){
				row++;
			}
		}
		return row;
	}
	
	public boolean existNullColumn(){
		for ( int i = 0; i < colInfos.size(); i++ ){
			ColumnInfo colInfo = (ColumnInfo) colInfos.get(i);
			if ( ! colInfo.getDropped() ){
				if ( colInfo.getName() == null || colInfo.getName().equals("") )
					return true;
			}
		}
		return false;	
	}
	
	public ColumnInfo getColumnInfo(int nth){
		if ( nth >= colInfos.size() )
			return null;
		else
			return (ColumnInfo) colInfos.get(nth);
	}
	
	public ColumnInfo getColumnInfoByRow(int row ){
		int nth = getColNoByRow(row);
		if ( nth >= colInfos.size() )
			return null;
		else
			return (ColumnInfo) colInfos.get(nth);
	}
}
