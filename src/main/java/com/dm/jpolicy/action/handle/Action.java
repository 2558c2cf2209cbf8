/*
 * Base for command classes: ActionHandle calls the public execute, which stores the frame and
 * handler before running the subclass's protected execute, so subclasses can use both fields
 * there.
 */
package com.dm.jpolicy.action.handle;

import com.dm.jpolicy.MainFrame;

/**
 * 响应单个控件事件的控制类  
 */
public abstract class Action {

	protected MainFrame mainFrame;

	protected ActionHandle actionHandle;

	public void execute(MainFrame _mainFrame, ActionHandle _actionHandle) {

		actionHandle = _actionHandle;
		mainFrame = _mainFrame;

		execute();
	}

	protected abstract void execute();
}
