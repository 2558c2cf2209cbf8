package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.panel.CreateProcAuditPanel;

import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;

/**
 * 增加对象审计。
 */
public class CreateProcAuditDialog extends JDialog {
	/** 存储过程审计创建面板 */
public CreateProcAuditPanel panel=null;

	/**
	 * 存储过程审计创建对话框的默认构造方法。
	 * @param owner 父窗口句柄。
          * @param title 对话框标题。
          * @param jmDb 数据库连结。
          * @param schemaName 模式名称。
          * @param procName 应用的存储过程。
          * @exception java.awt.HeadlessException 无图形环境时抛出。
	 */
	public CreateProcAuditDialog(Frame owner, String title,JmDatabase jmDb,String schemaName,String procName)
	throws HeadlessException {
		// Modal, so the caller blocks until the panel disposes this dialog.
		super(owner, title, true);
		this.setResizable(false);
		// The panel gets this dialog as its owner, together with the schema and procedure to
		// audit.
		panel=new CreateProcAuditPanel(this, jmDb, schemaName, procName);
		getContentPane().add(panel);
		HelpConstant.setHelpIDString(getRootPane(),"APPLY_POLICY_HELP");
		this.pack();
	}
}
