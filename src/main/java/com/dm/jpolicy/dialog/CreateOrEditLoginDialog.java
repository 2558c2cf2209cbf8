/*
 * Hosts CreateOrEditLoginPanel in a fixed-size dialog whose modality the caller picks, passing the
 * connection, the login, the type and labelFlag through to the panel.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.object.Login;
import com.dm.jpolicy.panel.CreateOrEditLoginPanel;

import java.awt.Frame;

import javax.swing.JDialog;

public class CreateOrEditLoginDialog extends JDialog{
	
	public CreateOrEditLoginPanel panel;

	/**
	 * type and login are handed to the panel in swapped order: login, then type.
	 */
	public CreateOrEditLoginDialog(Frame frame, String title, boolean modal,JmDatabase jmDb,int type,Login login,boolean labelFlag) {
			super(frame,title,modal);

			panel =  new CreateOrEditLoginPanel(this,jmDb,login,type,labelFlag);
			
			this.setResizable(false);
			
			try {
				this.getContentPane().add(panel);
				// A type of 0 selects the create-login help topic and any other value selects the
				// edit topic; exceptions in this block are printed, not thrown.
				HelpConstant.setHelpIDString(getRootPane(), type == 0 ?"CREATE_LABELER_LOGIN_HELP" : "EDIT_LABELER_LOGIN_HELP");
				pack();
		    } catch(Exception ex) {
		        ex.printStackTrace();
		    }
	}
}
