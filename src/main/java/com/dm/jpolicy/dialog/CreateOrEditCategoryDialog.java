/*
 * Hosts CreateOrEditCategoryPanel in a fixed-size dialog whose modality the caller picks; the
 * panel receives this dialog along with the connection, the node, isEdit and isCategory.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.panel.CreateOrEditCategoryPanel;

import java.awt.Frame;

import javax.swing.JDialog;

public class CreateOrEditCategoryDialog extends JDialog{
	
	public CreateOrEditCategoryPanel panel;

	 public CreateOrEditCategoryDialog(Frame frame, String title, boolean modal,JmDatabase jmDb,SimpleNode myNode,int isEdit,boolean isCategory) {
			super(frame,title,modal);

			panel =  new CreateOrEditCategoryPanel(this,jmDb,myNode,isEdit,isCategory);
			
			this.setResizable(false);
			
			// An exception while adding the panel, setting the help ID or packing is printed, and
			// the constructor still returns normally.
			try {
				this.getContentPane().add(panel);
				HelpConstant.setHelpIDString(getRootPane(), "MANAGE_CATEGORY_HELP");
				pack();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		    
	}
}
