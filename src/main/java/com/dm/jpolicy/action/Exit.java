/*
 * Closes the current JDBC connection, if any, then ends the JVM with status 0.
 */
package com.dm.jpolicy.action;

import com.dm.jpolicy.action.handle.Action;

import java.sql.SQLException;

public class Exit extends Action {
    protected void execute() {
        //close the current connection before exiting
        try {
            if (mainFrame.getCurrentJmDb() != null)
                mainFrame.getCurrentJmDb().getJdbcConnection().close();
        } catch (SQLException ex) {
        } catch (NullPointerException e) {
        }

        // Reached even if closing failed, since both exception handlers are empty.
        System.exit(0);
    }

}
