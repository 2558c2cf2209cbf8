package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.object.User;
import com.dm.jpolicy.panel.CreateOrEditUserLabelPanel;

import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;

/**
 * 用户标记标准的创建或编辑对话框。
 */
public class CreateOrEditUserLabelDialog extends JDialog {
    /** 用户标记安全标准创建或编辑面板 */
    public CreateOrEditUserLabelPanel panel=null;

    /**
     * 用户标记标准创建或编辑对话框的默认构造方法。
     * @param owner 父窗口句柄。
     * @param title 对话框标题。
     * @param jmDb 数据库连结。
     * @param user 用户对象。
     * @param type 操作类型0，表示创建用户标记标准。1，表示编辑用户标记标准。
     * @exception java.awt.HeadlessException 无图形环境时抛出。
     */
    public CreateOrEditUserLabelDialog(Frame owner, String title,
                                       JmDatabase jmDb, User user, int type) throws
        HeadlessException {
        // Modal, so the caller blocks in setVisible(true) until the panel disposes this dialog.
        super(owner, title, true);
        setResizable(false);

        // The panel gets this dialog as its owner; type 0 creates a user label standard, 1 edits
        // one.
        panel = new CreateOrEditUserLabelPanel(this, jmDb, user, type);
        getContentPane().add(panel);
        HelpConstant.setHelpIDString(getRootPane(), "MANAGE_USER_POLICY_HELP");
        // Packed after the panel is added so the fixed-size dialog fits it.
        this.pack();
    }
}
