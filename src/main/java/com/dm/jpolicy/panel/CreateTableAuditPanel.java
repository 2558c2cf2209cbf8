/*
 * Builds a Swing form that composes a table AUDIT statement for one schema-qualified table and
 * keeps the text for the dialog that hosts it. The constructor stores the database handle, dialog,
 * schema and table names, and then jbInit lays out nested panels. jbInit also fills the user and
 * condition combo boxes, querying the database for the user list, and wires the button and
 * Escape/Enter key handlers. The nested TableAuditTypePanel owns the action checkboxes. On OK the
 * outer panel asks it for the chosen actions, appends the target, an optional BY user and an
 * optional WHENEVER clause, sets confirmed and disposes the dialog. isConfirmed and getAuditSQL
 * expose that outcome.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.dialog.CreateTableAuditDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

/**
 * Acts as its own ActionListener for the OK and Cancel buttons, so actionPerformed below must tell
 * the two sources apart.
 */
public class CreateTableAuditPanel extends JPanel implements ActionListener{

	/** 资源文件 */
	private ResourceBundle res = Constant.res;

	private BorderLayout borderLayout1 = new BorderLayout();
	private Border border1;
	private JPanel nPanel = new JPanel();
	private JPanel wPanel = new JPanel();
	private JPanel ePanel = new JPanel();
	private JPanel sPanel = new JPanel();
	private JPanel cPanel = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();

	private JTabbedPane jTabbedPane = new JTabbedPane();
	private JPanel generalPanel = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private JPanel nnPanel = new JPanel();
	private JPanel wwPanel = new JPanel();
	private JPanel eePanel = new JPanel();
	private JPanel ssPanel = new JPanel();
	private JPanel ccPanel = new JPanel();
	private BorderLayout borderLayout4 = new BorderLayout();

	private JPanel typePanel = new JPanel();
	private JPanel jPanel2 = new JPanel();
	private JLabel typeLabel = new JLabel(res.getString("message.audit.chooseAuditType"));
	private BorderLayout borderLayout5 = new BorderLayout();
	/**
	 * Built in jbInit rather than here because its constructor needs this panel as owner, and its
	 * key handlers reach the dialog through owner.dlg.
	 */
	private TableAuditTypePanel auditTypePanel;
	private BorderLayout borderLayout6 = new BorderLayout();

	private JPanel userPanel = new JPanel();
	private JPanel jPanel3 = new JPanel();
	private JLabel userLabel = new JLabel(res.getString("message.audit.chooseAuditUser"));
	private JComboBox auditUserComboBox;
	private BorderLayout borderLayout7 = new BorderLayout();
	private BorderLayout borderLayout8 = new BorderLayout();

	private JPanel conditionPanel = new JPanel();
	private JPanel jPanel4 = new JPanel();
	private JLabel conditionLabel = new JLabel(res.getString("message.audit.chooseAuditCondition"));
	private JComboBox auditConditionComboBox;
	private BorderLayout borderLayout9 = new BorderLayout();

	private JPanel buttonPanel = new JPanel(new BorderLayout());
	private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JPanel normalPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JButton helpButton = new JButton();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();

	//保存传递进来的数据库对象
	private JmDatabase jmDb = null;
	//生成SQL语句所需要的对象所属schema名
	private String schemaName;
	//生成SQL语句所需要的表名
	private String tableName;
	//记录是否按了确定键
	private boolean confirmed = false;
	//生成的DCL语句
	private String auditSQL = "";
	//记录所在的对话框
	CreateTableAuditDialog dlg;

	/**
	 * 构造函数
	 * @param dlg 记录所在的对话框
	 * @param jmDb 保存传递进来的数据库对象
	 * @param schemaName 记录schema名
	 * @param tableName 记录table名
	 */
	public CreateTableAuditPanel(CreateTableAuditDialog dlg, JmDatabase jmDb, String schemaName, String tableName) {
		// Any exception from jbInit is printed and swallowed, so construction never fails; a
		// partly built panel is the result instead.
		try {
			this.jmDb = jmDb;
			this.dlg = dlg;
			this.schemaName = schemaName;
			this.tableName = tableName;
			// The combo boxes must exist before jbInit, which adds them to panels, fills them and
			// attaches key listeners; creating them afterwards would make those calls hit null.
			this.auditUserComboBox = new JComboBox();
			this.auditConditionComboBox = new JComboBox();

			jbInit();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		//create the border
		border1 = BorderFactory.createLineBorder(Color.gray,2);

		this.setLayout(borderLayout1);
		cPanel.setLayout(borderLayout2);
		generalPanel.setLayout(borderLayout3);
		ccPanel.setLayout(borderLayout4);
		typePanel.setLayout(borderLayout5);
		this.setPreferredSize(new Dimension(600, 600));
		typeLabel.setPreferredSize(new Dimension(100, 16));
		jPanel2.setLayout(borderLayout6);
		userLabel.setPreferredSize(new Dimension(100, 16));
		userPanel.setLayout(borderLayout7);
		jPanel3.setLayout(borderLayout8);
		conditionLabel.setPreferredSize(new Dimension(100, 16));
		conditionPanel.setLayout(borderLayout9);
		this.okButton.setText(res.getString("Common.OK"));
		this.cancelButton.setText(res.getString("Common.Cancel"));

		this.add(nPanel, BorderLayout.NORTH);
		this.add(wPanel, BorderLayout.WEST);
		this.add(ePanel, BorderLayout.EAST);
		this.add(sPanel, BorderLayout.SOUTH);
		this.add(cPanel, BorderLayout.CENTER);
		cPanel.add(jTabbedPane, BorderLayout.CENTER);
		cPanel.add(buttonPanel, BorderLayout.SOUTH);

		buttonPanel.add(helpPanel, BorderLayout.WEST);
	    buttonPanel.add(normalPanel, BorderLayout.CENTER);

	    //设置"帮助"按钮键
	    helpButton.setText(res.getString("Common.help"));
		HelpConstant.showHelpOnButton(helpButton, "APPLY_POLICY_HELP");
		helpPanel.add(helpButton);

		normalPanel.add(okButton, null);
		jTabbedPane.add(generalPanel, res.getString("Common.general"));
		generalPanel.setBorder(border1);
		generalPanel.add(nnPanel, BorderLayout.NORTH);
		generalPanel.add(wwPanel, BorderLayout.WEST);
		generalPanel.add(eePanel, BorderLayout.EAST);
		generalPanel.add(ssPanel, BorderLayout.SOUTH);
		generalPanel.add(ccPanel, BorderLayout.CENTER);
		ccPanel.add(typePanel, BorderLayout.NORTH);
		ccPanel.add(jPanel2, BorderLayout.CENTER);
		jPanel2.add(userPanel, BorderLayout.NORTH);
		jPanel2.add(jPanel3, BorderLayout.CENTER);
		jPanel3.add(conditionPanel, BorderLayout.NORTH);
		conditionPanel.add(conditionLabel, BorderLayout.WEST);
		conditionPanel.add(auditConditionComboBox, BorderLayout.CENTER);
		jPanel3.add(jPanel4, BorderLayout.CENTER);
		// Must be created before it is added to typePanel and before the Escape listener is
		// attached to it further down.
		auditTypePanel = new TableAuditTypePanel(this);
		typePanel.add(typeLabel, BorderLayout.WEST);

		userPanel.add(userLabel, BorderLayout.WEST);
		userPanel.add(auditUserComboBox, BorderLayout.CENTER);
		normalPanel.add(cancelButton, null);
		typePanel.add(auditTypePanel, BorderLayout.CENTER);
		buttonPanel.setPreferredSize(new Dimension(600,35));

		//初始化组合框
		initAuditUserComboBox();
		// Entry order in both boxes matters, because okButton_actionPerformed reads them by
		// selected index rather than by text.
		initAuditConditionComboBox();

		//监听事件
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		//注册事件监听器，按ESC键取消当前对话框
		jTabbedPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dlg.dispose();
				}
			}
		});
		//注册事件监听器，按ESC键取消当前对话框
		jTabbedPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dlg.dispose();
				}
			}
		});
		//注册事件监听器，按ESC键取消当前对话框
		auditTypePanel.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dlg.dispose();
				}
			}
		});
		//注册事件监听器，按ESC键取消当前对话框
		auditUserComboBox.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dlg.dispose();
				}
			}
		});
		//注册事件监听器，按ESC键取消当前对话框
		auditConditionComboBox.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dlg.dispose();
				}
			}
		});
		//注册事件监听器，按ESC键取消当前对话框
		helpButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dlg.dispose();
				}
			}
		});
		//注册事件监听器，按回车或ESC键执行相应的事件
		okButton.addKeyListener(new KeyAdapter() {
			// Enter on OK runs the same path as a click, so the keyboard can confirm and build the
			// SQL; Escape goes through the cancel path.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					okButton_actionPerformed();
				}
			}
		});

		//注册事件监听器，按回车或ESC键执行相应的事件
		cancelButton.addKeyListener(new KeyAdapter() {
			// On Cancel both Escape and Enter dismiss, so pressing Enter while Cancel has focus
			// never confirms.
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE ||
					e.getKeyCode() == KeyEvent.VK_ENTER) {
					cancelButton_actionPerformed();
				}
			}
		});

	}


	/**
	 * 初始化要审计的用户组合框
	 */
	public void initAuditUserComboBox() {
		// Index 0 is the catch-all entry; okButton_actionPerformed adds no BY clause when it is
		// selected, so its text never reaches the SQL.
		auditUserComboBox.addItem("All USERS");
		ResultSet rs = null;

		// Joins users, roles and user-role grants and keeps only users granted the role named
		// PUBLIC; only column 1, the user name, is read below.
		String SysdbaSQL ="select username, userid from (select sysdba.sysusers.username,sysdba.sysusers.userid,rolename from sysdba.sysusers,sysdba.sysroles,sysdba.sysurgrants"+
       "  where sysdba.sysroles.roleid = sysdba.sysurgrants.roleid and sysdba.sysurgrants.urid = sysdba.sysusers.userid) where rolename ='PUBLIC'";

		// SYSDBA is added as a fixed entry at index 1, ahead of the query results, so it shows
		// even if the query fails.
		auditUserComboBox.addItem("SYSDBA");
		try {
			rs = jmDb.executeQuery(SysdbaSQL);
			while (rs.next()) {
				auditUserComboBox.addItem(rs.getString(1));
			}
		}catch (SQLException e) {
			// A SQLException is only logged, leaving the box with its two fixed entries; the
			// finally block still closes the result set if one was returned.
			System.out.println("In ChooseUserPanel, " + e.toString());
		}finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}catch (SQLException ex) {
			}

		}
	}

	/**
	 * 初始化审计条件组合框
	 */
	public void initAuditConditionComboBox() {
		// The index order fixes the clause: 0 (condition3) adds no WHENEVER, 1 (condition0) adds
		// WHENEVER SUCCESSFUL, 2 (condition1) adds WHENEVER NOT SUCCESSFUL.
		auditConditionComboBox.addItem(res.getString("message.audit.condition3"));
		auditConditionComboBox.addItem(res.getString("message.audit.condition0"));
		auditConditionComboBox.addItem(res.getString("message.audit.condition1"));
	}

	/**
	 * 方法功能描述：返回是否按的确认键
	 * @return boolean 是或否
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * 方法功能描述：返回生成的DCL语句
	 * @return String DCL语句
	 */
	public String getAuditSQL() {
		return auditSQL;
	}

	/**
	 * 表审计选择面板
	 */
	public static class TableAuditTypePanel extends JPanel implements ItemListener {

		private JCheckBox allBox;
		private JCheckBox selectBox;
		private JCheckBox insertBox;
		private JCheckBox updateBox;
		private JCheckBox deleteBox;
		private JPanel panel;
		/**
		 * Held so the Escape handlers can dispose the owner's dialog; dlg is read when a key is
		 * pressed, not copied at construction.
		 */
		final CreateTableAuditPanel owner;

		/**
		 * 构造函数
		 */
		public TableAuditTypePanel(CreateTableAuditPanel owner) {
			this.owner = owner;
			allBox = new JCheckBox("ALL");
			selectBox = new JCheckBox("SELECT");
			insertBox = new JCheckBox("INSERT");
			updateBox = new JCheckBox("UPDATE");
			deleteBox = new JCheckBox("DELETE");
			panel = new JPanel();
			// A 3x2 grid; the empty filler panel sits beside ALL on the first row, so the four
			// single actions fill rows two and three.
			this.setLayout(new GridLayout(3, 2));
			this.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
			this.setPreferredSize(new Dimension(480, 90));
			this.add(allBox);
			this.add(panel);
			this.add(selectBox);
			this.add(insertBox);
			this.add(updateBox);
			this.add(deleteBox);

			allBox.addItemListener(this);
			selectBox.addItemListener(this);
			insertBox.addItemListener(this);
			updateBox.addItemListener(this);
			deleteBox.addItemListener(this);

			//注册事件监听器，按ESC键取消当前对话框
			allBox.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (owner.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						owner.dlg.dispose();
					}
				}
			});
			selectBox.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (owner.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						owner.dlg.dispose();
					}
				}
			});
			insertBox.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (owner.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						owner.dlg.dispose();
					}
				}
			});
			updateBox.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (owner.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						owner.dlg.dispose();
					}
				}
			});
			deleteBox.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (owner.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						owner.dlg.dispose();
					}
				}
			});
		}

		/**
		 * 方法功能描述：事件处理
		 * @param e 事件
		 * @return void
		 */
		public void itemStateChanged(ItemEvent e) {
			// Runs for a change on any box but only looks at ALL; disabled boxes keep their
			// checked state, and getAuditTypes ignores them while ALL is checked.
			if (allBox.isSelected()) {
				selectBox.setEnabled(false);
				insertBox.setEnabled(false);
				updateBox.setEnabled(false);
				deleteBox.setEnabled(false);
			}else {
				selectBox.setEnabled(true);
				insertBox.setEnabled(true);
				updateBox.setEnabled(true);
				deleteBox.setEnabled(true);
			}
		}

		/**
		 * 方法功能描述：判断选择面板中是否有被选中的
		 * @return boolean 是、否
		 */
		public boolean isAnySelected() {
			// Guards okButton_actionPerformed: when this is true, either ALL or at least one
			// single action is checked, which getAuditTypes relies on.
			return allBox.isSelected() || selectBox.isSelected() || insertBox.isSelected()
				|| updateBox.isSelected() || deleteBox.isSelected();
		}

		/**
		 * 方法功能描述：获取选定的表审计项
		 * @param 无参数
		 * @return String 选定的表审计项
		 */
		public String getAuditTypes() {
			// Example: SELECT and UPDATE checked builds " SELECT, UPDATE,", and dropping the last
			// character gives " SELECT, UPDATE". The leading space puts two spaces after AUDIT in
			// the final statement.
			String auditTypes = "";
			if (allBox.isSelected()) {
				auditTypes += "ALL";
			}else {
				if (selectBox.isSelected()) {
					auditTypes += " SELECT";
					auditTypes += ",";
				}
				if (insertBox.isSelected()) {
					auditTypes += " INSERT";
					auditTypes += ",";
				}
				if (updateBox.isSelected()) {
					auditTypes += " UPDATE";
					auditTypes += ",";
				}
				if (deleteBox.isSelected()) {
					auditTypes += " DELETE";
					auditTypes += ",";
				}
				// Precondition: at least one single action is checked, otherwise the string is
				// empty and substring with end -1 throws; the isAnySelected check before this call
				// ensures it.
				auditTypes = auditTypes.substring(0, auditTypes.length() - 1);
			}
			return auditTypes;
		}
	}

	/**
	 * 方法功能描述：事件处理
	 * @param e 点击按钮事件
	 * @return void
	 */
	public void actionPerformed(ActionEvent e) {
		// Only okButton and cancelButton register this listener, so any source other than OK is
		// treated as Cancel.
		if (e.getSource() == okButton) {
			okButton_actionPerformed();
		} else {
			cancelButton_actionPerformed();
		}
	}

	/**
	 * 函数功能简介：确定表审计
	 * 若没有选择审计动作, 则直接提示, 不做任何处理
	 * 若选中了审计动作, 则直接生成相应的审计语句
	 * @param 无
	 * @return 无
	 */
	final void okButton_actionPerformed() {
		//表审计时动作选项必须选中其中之一
		if (!auditTypePanel.isAnySelected()) {
			// Without a chosen action only a warning shows; confirmed stays false and the dialog
			// stays open so the user can correct the choice.
			JOptionPane.showMessageDialog(
				this, res.getString("message.audit.error1"), 
				"JPolicy", JOptionPane.WARNING_MESSAGE);
		}else {
			// Text is appended to auditSQL, which starts empty. Example: ALL, SYSDBA and index 1
			// on schema S, table T give "AUDIT ALL ON S.T BY SYSDBA WHENEVER SUCCESSFUL".
			auditSQL += "AUDIT ";
			auditSQL += auditTypePanel.getAuditTypes();
			auditSQL += " ON ";
			auditSQL += this.schemaName;
			auditSQL += ".";
			auditSQL += this.tableName;
			// Any index other than 0 adds BY with the displayed text, so SYSDBA (index 1) and
			// queried user names are used as shown.
			if (auditUserComboBox.getSelectedIndex() != 0) {
				auditSQL += " BY ";
				auditSQL += auditUserComboBox.getSelectedItem().toString();
			}
			// Index 0 falls to default and adds no WHENEVER clause, so success and failure are
			// both audited under the statement as written.
			switch (auditConditionComboBox.getSelectedIndex()) {
				case 1:
					auditSQL += " WHENEVER SUCCESSFUL";
					break;
				case 2:
					auditSQL += " WHENEVER NOT SUCCESSFUL";
					break;
				default:
					break;
			}
			// Set only after the statement is complete, so confirmed being true means auditSQL
			// holds the full text.
			confirmed = true;
			dlg.dispose();
		}
	}

	/**
	 * 函数功能简介：取消表审计
	 * @return void
	 */
	final void cancelButton_actionPerformed() {
		// Leaves confirmed false and auditSQL unchanged, so isConfirmed reports cancellation.
		dlg.dispose();
	}

}
