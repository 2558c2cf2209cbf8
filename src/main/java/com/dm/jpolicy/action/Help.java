/*
 * Opens the help topic registered under the MAIN_HELP id.
 */
package com.dm.jpolicy.action;

import com.dm.jpolicy.action.handle.Action;
import com.dm.jpolicy.cfg.HelpConstant;

public class Help extends Action {
    protected void execute() {
        HelpConstant.showID("MAIN_HELP");
    }
}
