/*
 * Always-modal, fixed-size dialog around CreateOrEditTablePolicyPanel, which receives this dialog,
 * the connection, the schema, the table name, the table ID and the type.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.panel.CreateOrEditTablePolicyPanel;

import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;

public class CreateOrEditTablePolicyDialog extends JDialog {

	public CreateOrEditTablePolicyPanel panel = null;
	
	public CreateOrEditTablePolicyDialog(Frame frame,String title,JmDatabase jmDb,String schemaName,String tableName,String tableID,int type)throws HeadlessException{
		
		super(frame, title, true);
		this.setResizable(false);
		panel = new CreateOrEditTablePolicyPanel(this,jmDb,schemaName,tableName,tableID,type);

		// No help ID is set and nothing is caught here, so a runtime failure while building the
		// panel reaches the caller.
		this.getContentPane().add(panel);
       
		pack();
		
	}

}
