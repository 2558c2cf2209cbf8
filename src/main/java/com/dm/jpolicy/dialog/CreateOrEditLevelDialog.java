/*
 * Puts CreateOrEditLevelPanel into a fixed-size dialog whose modality is chosen by the caller,
 * passing the panel this dialog, the connection, the node, isEdit and isLevel.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.panel.CreateOrEditLevelPanel;

import java.awt.Frame;

import javax.swing.JDialog;

public class CreateOrEditLevelDialog extends JDialog{
	
	public CreateOrEditLevelPanel panel;

	 public CreateOrEditLevelDialog(Frame frame, String title, boolean modal,JmDatabase jmDb,SimpleNode myNode,int isEdit,boolean isLevel) {
			super(frame,title,modal);

			panel =  new CreateOrEditLevelPanel(this,jmDb,myNode,isEdit,isLevel);
			
			this.setResizable(false);
			
			// Any exception from adding the panel, setting the help ID or packing is printed
			// rather than thrown.
			try {
				this.getContentPane().add(panel);
				HelpConstant.setHelpIDString(getRootPane(), "MANAGE_LEVEL_HELP");
				pack();
		    } catch(Exception ex) {
		        ex.printStackTrace();
		    }
		    
	}
}
