/*
 * Hosts CreateOrEditUserPanel in a fixed-size dialog whose modality the caller picks; the panel
 * gets this dialog, obj, the connection, the type, the owning frame and labelFlag.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.panel.CreateOrEditUserPanel;

import java.awt.Frame;

import javax.swing.JDialog;

public class CreateOrEditUserDialog extends JDialog{
	
	public CreateOrEditUserPanel panel;
	
	/**
	 * Keeps the owning frame, which is also handed to the panel.
	 */
	private Frame frame;

    public CreateOrEditUserDialog(Frame frame, String title, boolean modal,Object obj,JmDatabase jmDb,int type,boolean labelFlag) {
        super(frame, title, modal);
                
        this.frame = frame;
        
        panel =  new CreateOrEditUserPanel(this,obj,jmDb,type,frame,labelFlag);
        
        this.setResizable(false);
        
        try {
        	this.getContentPane().add(panel);
        	// A type of 0 selects the create help topic and any other value selects the edit
        	// topic; exceptions here are printed, not thrown.
        	HelpConstant.setHelpIDString(getRootPane(), type == 0 ?"CREATE_LABELER_HELP" : "EDIT_LABELER_HELP");
			pack();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
}
