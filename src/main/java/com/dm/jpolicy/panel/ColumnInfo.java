/*
 * Holds one table column's editable definition: name, type, precision, scale, default,
 * nullability, and identity seed and increment. It also holds flags for whether the column was
 * dropped or newly added. The index constants NAME to INCREMENT fix the cell order that
 * getColInfoInVector, getColInfoInObject and setValue share, so a row exported by one can be
 * written back through setValue. The dropped and newAdd flags are not part of that row and are
 * reached only through constructors and accessors.
 */
package com.dm.jpolicy.panel;

import java.util.Vector;

// The data class in table column
public class ColumnInfo {
	String name;
	String type;
	int prec;
	int scale;
	String defVal;
	boolean nullable;
	boolean identity;
	String seed;
	String increment;
	boolean dropped;
	boolean newAdd;
	
	/**
	 * Positions 0 to 8 of a row. Changing one means the two export methods and setValue must
	 * change together.
	 */
	public static final int NAME	 	= 0;
	public static final int TYPE		= 1;
	public static final int PREC 		= 2;
	public static final int SCALE		= 3;
	public static final int DEFVAL		= 4;
	public static final int NULLABLE	= 5;
	public static final int IDENTITY	= 6;
	public static final int SEED 		= 7;
	public static final int INCREMENT   = 8;

	/**
	 * The defaults describe a newly added CHAR column with precision 10, scale 0, not nullable and
	 * no identity.
	 */
	public ColumnInfo(){
		this.name = "";
		this.type = "CHAR";
		this.prec = 10;
		this.scale = 0;

		this.defVal = "";
		this.nullable = false;
		identity = false;
		seed = "";
		increment = "";	
		dropped = false;
		newAdd = true;
	}
	
	public ColumnInfo(String name, String type, int prec, int scale, String defVal, boolean nullable, boolean identity,
				String seed, String increment, boolean dropped, boolean newAdd ){
		this.name = name;
		this.type = type;
		this.prec = prec;
		this.scale = scale;
		this.defVal = defVal;
		this.nullable = nullable;
		this.identity = identity;
		// Seed and increment are kept only for identity columns. With identity false, both become
		// empty whatever was passed in.
		if ( identity ){
			this.seed = seed;
			this.increment = increment;
		}else{
			this.seed = "";
			this.increment = "";	
		}
		
		this.dropped = dropped;
		this.newAdd = newAdd;
	}
	
	/**
	 * Copies every field, including both flags. Seed and increment are copied as they are, even
	 * when identity is false.
	 */
	public ColumnInfo(ColumnInfo colInfo){
		this.name = colInfo.name;
		this.type = colInfo.type;
		this.prec = colInfo.prec;
		this.scale = colInfo.scale;
		
		this.defVal = colInfo.defVal;
		this.nullable = colInfo.nullable;
		this.identity = colInfo.identity;
		this.seed = colInfo.seed;
		this.increment = colInfo.increment;
		
		this.dropped = colInfo.dropped;
		this.newAdd = colInfo.newAdd;
	}

	public Vector getColInfoInVector(){
		Vector colData = new Vector();
		colData.add(name);
		colData.add(type);
		// Numbers and flags are boxed so the vector can serve as a table row, with its cells in
		// index-constant order.
		colData.add(new Integer(prec));
		colData.add(new Integer(scale));
		colData.add(defVal);
		colData.add(new Boolean(nullable));
		colData.add(new Boolean(identity));
		colData.add(seed);
		colData.add(increment);
		return colData;		
	}
	
	public Object[] getColInfoInObject(){
		// Nine cells, one per index constant from NAME to INCREMENT.
		Object[] row = new Object[9];
		row[NAME] = name;
		row[TYPE] = type;
		row[PREC] = new Integer(prec);
		row[SCALE] = new Integer(scale);
		row[DEFVAL] = defVal;
		row[NULLABLE] = new Boolean(nullable);
		row[IDENTITY] = new Boolean(identity);
		row[SEED] = seed;
		row[INCREMENT] = increment;
		return row;		
	}
	
	public String getName() { return name; }
	public void setName( String name ) { this.name = name; }
	public String getType(){ return type; }
	public void setType( String type ) { this.type = type; }
	public int getPrec(){ return prec; }
	public void setPrec( int prec ) {this.prec = prec; }
	public int getScale(){ return scale; }
	public void setScale( int scale ) {this.scale = scale; }
	public String getDefValue(){ return defVal; }
	public void setDefValue(String defVal){ this.defVal = defVal; }
	public boolean getNullable(){ return nullable; }
	public void setNullable(boolean nullable) { this.nullable = nullable; }
	public boolean getIdentity(){ return identity; }
	public void setIdentity(boolean identity){ this.identity = identity; }
	public String getSeed(){ return seed;}
	public void setSeed(String seed){ this.seed = seed; }
	public String getIncrement(){ return increment;}
	public void setIncrement(String increment){ this.increment = increment; }
	public boolean getDropped(){ return dropped; }
	public void setDropped(boolean dropped){ this.dropped = dropped; }
	public boolean getNewAdd(){ return newAdd; }
	public void setNewAdd(boolean newAdd){ this.newAdd = newAdd; }
	
	/**
	 * The value must match the cell type. NAME, TYPE, DEFVAL, SEED and INCREMENT take a String,
	 * PREC and SCALE an Integer, and NULLABLE and IDENTITY a Boolean. Any other type throws
	 * ClassCastException, and null for a numeric or flag cell throws NullPointerException. An nth
	 * outside 0 to 8 changes nothing. Unlike the full constructor, setting IDENTITY to false
	 * leaves seed and increment untouched.
	 */
	public void setValue( int nth, Object val){
		switch( nth ){
			case NAME:
				this.name = ((String) val);
				break;
			case TYPE:
				this.type = ((String)val);
				break;
			case PREC:
				this.prec = ((Integer)val).intValue();
				break;
			case SCALE:
				this.scale = ((Integer)val).intValue();
				break;
			case DEFVAL:
				this.defVal = ((String)val);
				break;
			case NULLABLE:
				this.nullable = ((Boolean)val).booleanValue();
				break;
			case IDENTITY:
				this.identity = ((Boolean)val).booleanValue();
				break;
			case SEED:
				this.seed = ((String)val);
				break;
			case INCREMENT:
				this.increment = ((String)val);
				break;	
		}
	}
}
