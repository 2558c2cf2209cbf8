/*
 * Expands the main tree along the currently selected path; nothing more happens here.
 */
package com.dm.jpolicy.action;

import com.dm.jpolicy.action.handle.Action;

public class Connect extends Action {

    protected void execute() {
        mainFrame.getMainTree().expandPath(mainFrame.getMainTree().getCurrentTreePath());
    }

}
