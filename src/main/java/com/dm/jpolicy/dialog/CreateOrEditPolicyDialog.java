/*
 * Places CreateOrEditPolicyPanel in a fixed-size dialog with caller-chosen modality; the panel
 * gets this dialog, the connection, the node, isEdit and isPolicy.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.panel.CreateOrEditPolicyPanel;

import java.awt.Frame;

import javax.swing.JDialog;

public class CreateOrEditPolicyDialog extends JDialog{
	
	public CreateOrEditPolicyPanel panel;
	
	 public CreateOrEditPolicyDialog(Frame frame, String title, boolean modal, JmDatabase jmDb,SimpleNode myNode,int isEdit,boolean isPolicy) {
			super(frame,title,modal);

			panel =  new CreateOrEditPolicyPanel(this,jmDb,myNode,isEdit,isPolicy);
			
			this.setResizable(false);
			
			// Failures while adding the panel, setting the policy help ID or packing are printed,
			// and construction carries on.
			try {
				this.getContentPane().add(panel);
				HelpConstant.setHelpIDString(getRootPane(), "MANAGE_POLICY_HELP");
				pack();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
	    
	}
	    
}
