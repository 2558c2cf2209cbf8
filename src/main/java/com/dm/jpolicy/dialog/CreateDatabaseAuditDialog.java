/*
 * Wraps CreateDatabaseAuditPanel in a dialog that is always modal and fixed in size. It hands the
 * panel this dialog, the connection, the database name and the user name, and tags the root pane
 * with the apply-policy help ID.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.panel.CreateDatabaseAuditPanel;

import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;

public class CreateDatabaseAuditDialog  extends JDialog{

	public CreateDatabaseAuditPanel panel = null;
	
	public CreateDatabaseAuditDialog(Frame frame,String title,JmDatabase jmDb,String databaseName,String userName)throws HeadlessException{
		
		super(frame, title, true);
		this.setResizable(false);
		panel = new CreateDatabaseAuditPanel(this,jmDb,databaseName,userName);

		this.getContentPane().add(panel);
		
        HelpConstant.setHelpIDString(getRootPane(), "APPLY_POLICY_HELP");
        
		pack();
		
	}
	
}
