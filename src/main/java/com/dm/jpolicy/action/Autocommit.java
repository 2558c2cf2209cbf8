/*
 * Toggles auto-commit on the current database connection and mirrors the new state in the main
 * frame.
 */
package com.dm.jpolicy.action;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.handle.Action;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class Autocommit extends Action {

    private ResourceBundle res = Constant.res;

    protected void execute() {

        // With no current database there is no connection to toggle, so only a warning is shown.
        if (mainFrame.getCurrentJmDb() == null) {
            JOptionPane.showMessageDialog(mainFrame, res
                    .getString("message.DBConnection.null"), "JPolicy",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        try {
            // Read from the JDBC connection itself, then inverted: true becomes false and false
            // becomes true.
            boolean autoCommitFlag = mainFrame.getCurrentJmDb()
                    .getJdbcConnection().getAutoCommit();
            autoCommitFlag = !autoCommitFlag;
            mainFrame.getCurrentJmDb().setAutoCommit(autoCommitFlag);
            // Reached only if setAutoCommit succeeded; on any exception the frame keeps its old
            // state and the message is shown instead.
            mainFrame.setAutoCommitState(autoCommitFlag);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(mainFrame, e.getMessage(),
                    "JPolicy", JOptionPane.ERROR_MESSAGE);
        }

    }

}
