/*
 * Shows the about dialog for JPolicy, owned by the main frame.
 */
package com.dm.jpolicy.action;

import com.dm.jpolicy.action.handle.Action;
import com.dm.ui.DmAboutDialog;

public class About extends Action {

    protected void execute() {
        DmAboutDialog dlg = new DmAboutDialog(mainFrame, "JPolicy");
        dlg.show();
    }

}
