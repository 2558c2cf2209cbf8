/*
 * Hosts a DeleteUserLabelPanel for one User in a modal, non-resizable dialog, handing the panel
 * the dialog itself and the database handle. The root pane is tied to the user policy help topic
 * before pack sizes the window to the panel.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.object.User;
import com.dm.jpolicy.panel.DeleteUserLabelPanel;

import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;

public class DeleteUserLabelDialog extends JDialog {
	
	public DeleteUserLabelPanel panel = null;
	/**
     * 对话框构造函数
     * @param frame 父窗口
     * @param title 标题
     * @throws HeadlessException
     */
    public DeleteUserLabelDialog(Frame frame, String title, JmDatabase jmDb,User user) throws HeadlessException {
        super(frame, title, true);
        this.setResizable(false);
        
        panel = new DeleteUserLabelPanel(this, jmDb, user);
        
        this.getContentPane().add(panel);
        HelpConstant.setHelpIDString(this.getRootPane(), "MANAGE_USER_POLICY_HELP");
        this.pack();
    }
}
