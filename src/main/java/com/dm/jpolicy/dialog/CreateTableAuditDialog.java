/*
 * Wraps a CreateTableAuditPanel for one table in a modal, non-resizable dialog; the panel gets the
 * dialog itself, the database handle and the schema and table names, and pack sizes the window to
 * the panel.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.panel.CreateTableAuditPanel;

import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;

public class CreateTableAuditDialog extends JDialog {
	
	//创建表审计面板
	public CreateTableAuditPanel panel = null;
	/**
     * 对话框构造函数
     * @param frame 父窗口
     * @param title 标题
     * @throws HeadlessException
     */
    public CreateTableAuditDialog(Frame frame, String title, JmDatabase jmDb,
    		String schemaName,String tableName) throws HeadlessException {
        super(frame, title, true);
        this.setResizable(false);
        
        panel = new CreateTableAuditPanel(this, jmDb, schemaName,tableName);
        
        this.getContentPane().add(panel);
        
        this.pack();
    }
}
