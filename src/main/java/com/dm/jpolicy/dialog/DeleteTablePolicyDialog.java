/*
 * Hosts a DeleteTablePolicyPanel in a modal, non-resizable dialog for the table given by schema
 * name, table name and table ID; the dialog passes itself to the panel and pack sizes the window
 * to it.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.panel.DeleteTablePolicyPanel;

import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;

public class DeleteTablePolicyDialog extends JDialog {
	
	//删除表的策略
	public DeleteTablePolicyPanel panel = null;
	/**
     * 对话框构造函数
     * @param frame 父窗口
     * @param title 标题
     * @throws HeadlessException
     */
    public DeleteTablePolicyDialog(Frame frame, String title, JmDatabase jmDb,
    		String schemaName,String tableName,String tableID) throws HeadlessException {
        super(frame, title, true);
        this.setResizable(false);
        
        panel = new DeleteTablePolicyPanel(this, jmDb, schemaName,tableName,tableID);
        
        this.getContentPane().add(panel);
        
        this.pack();
    }
}
