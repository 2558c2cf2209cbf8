/*
 * Does nothing; ActionHandle returns it when a command names no usable action class.
 */
package com.dm.jpolicy.action;

import com.dm.jpolicy.action.handle.Action;

/**
 * 空操作
 */
public class NullAction extends Action {

	protected void execute() {
	}

}
