/*
 * Base data holder for a table constraint: a type code, a name, a dropped flag and a newly-added
 * flag, with accessors for each. The constants supply the type codes, their keyword strings and
 * two sets of cell positions. emptyRow's seven cells line up with positions CONSICON to
 * CONSCLUSTER.
 */
package com.dm.jpolicy.panel;

//The data class in table constraint
class Constraint {
	public static final int CONSICON = 0;
	public static final int CONSNAME = 1;
	public static final int CONSTYPE = 2;

	public static final int CONSREFSCHEMA = 3;
	public static final int CONSREFTAB = 4;
	public static final int CONSCHECK = 5;
	public static final int CONSCLUSTER = 6;
	
	public static final int COLUMNNAME = 0;
	public static final int SELECTCOLUMN = 1;
	public static final int REFCOLUMNNAME = 2;

	// constraint type
	public static final int UNKNOWN		= -1;
	public static final int PRIMARY_KEY = 0;
	public static final int FOREIGN_KEY = 1;
	public static final int UNIQUE 		= 2;
	public static final int CHECK 		= 3;

	public static final String PRIMARY_KEY_NAME =  "PRIMARY";
	public static final String FOREIGN_KEY_NAME =  "FOREIGN";
	public static final String UNIQUE_NAME =  "UNIQUE";
	public static final String CHECK_NAME =  "CHECK";
	
	/**
	 * A template row with one cell for each position from CONSICON to CONSCLUSTER.
	 */
	public static final Object[] emptyRow = {	"new",
											"SYSTEMDEFAULT",
											"UNIQUE",
											"",
											"",
											"",
											new Boolean(false) };
											
	/**
	 * Stays UNKNOWN until set through setType or the two-argument constructor.
	 */
	int type = UNKNOWN;
	String name = "";
	boolean dropped = false;
	/**
	 * Defaults to false, unlike ColumnInfo, whose default constructor marks a column as newly
	 * added.
	 */
	boolean newAdd;

	public Constraint() {
	}

	public Constraint(int type, String name) {
		this.type = type;
		this.name = name;
		this.dropped = false;
	}
	
	public int getType() {
		return type;
	}
		
	public void setType(int type) {
		this.type = type;
	}

	public String getConstraintName() {
		return name;
	}
	
	public void setConstraintName(String name) {
		this.name = name;
	}
	
	public boolean getDropped() {
		return dropped;
	}
	
	/**
	 * Package-private, so only classes in this package can change the dropped flag.
	 */
	void setDropped(boolean dropped) {
		this.dropped = dropped;
	}

	public boolean getNewAdd() {
		return newAdd;
	}

	public void setNewAdd(boolean newAdd) {
		this.newAdd = newAdd;
	}
}
