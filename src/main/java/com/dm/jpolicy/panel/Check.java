/*
 * Check-type constraint that adds a string value, which the copy constructor carries over along
 * with the name and the dropped flag.
 */
package com.dm.jpolicy.panel;

class Check extends Constraint {
	String value = "";

	public Check() {
		setType(CHECK);
	}

	public Check(String name) {
		super(CHECK, name);
	}

	public Check(Check ck) {
		super(CHECK, ck.getConstraintName());
		this.setDropped(ck.getDropped());
		value = ck.value;
	}

}
