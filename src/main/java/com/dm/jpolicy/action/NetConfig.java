/*
 * Opens a NetConfigDialog over the main frame, titled with the bundle's netConfig text, and
 * centers it before showing it so it appears already centered.
 */
package com.dm.jpolicy.action;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.handle.Action;
import com.dm.jpolicy.dialog.NetConfigDialog;
import com.dm.jpolicy.util.WindowCenter;

import java.util.ResourceBundle;

public class NetConfig extends Action {
	
	private ResourceBundle res = Constant.res;

	protected void execute() {
		NetConfigDialog dlg = new NetConfigDialog(mainFrame, res.getString("message.action.netConfig"),true);
		WindowCenter.centerWindow(dlg);
		dlg.show();
	}
	
}
