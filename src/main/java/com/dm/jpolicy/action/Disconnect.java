/*
 * Disconnects the server selected in the main tree, collapses its node, clears the current
 * database and resets buttons, status bar, tree editing and tab selection.
 */
package com.dm.jpolicy.action;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.handle.Action;
import com.dm.jpolicy.object.ServerUrl;

public class Disconnect extends Action {

    protected void execute() {

        mainFrame.getMainTabbedPane().setCursor(Constant.OLD_CURSOR);
        mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        ((ServerUrl) mainFrame.getMainTree().getCurrentObject())
                .disconnectDB();

        // Collapses only when the path is expanded, leaving an already collapsed node untouched.
        if (!mainFrame.getMainTree().isCollapsed(
                mainFrame.getMainTree().getCurrentTreePath())) {
            mainFrame.getMainTree().collapsePath(
                    mainFrame.getMainTree().getCurrentTreePath());
        }

        // Cleared before the buttons and status bar are rebuilt, so both run with no current
        // database.
        mainFrame.setCurrentJmDb(null);

        mainFrame.showButtonsOfCurrentObj();

        mainFrame.setStatusBarContents();
        mainFrame.getMainTree().setTreeNodeEditable();

        mainFrame.getMainTabbedPane().setLastSelectedPane(0);

        mainFrame.setCursor(Constant.OLD_CURSOR);
    }

}
