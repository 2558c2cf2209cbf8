/*
 * Shows a modal dialog that collects a new schema name and an owner chosen from the database's
 * user list. While the layout is built, the owner list is filled from SYSDBA.SYSUSERS with the
 * session's current user preselected. The owner list is disabled unless the caller allows choosing
 * another owner. No SQL that creates the schema runs here. The typed name and chosen owner stay in
 * the public schemaT and userCB fields, and OK records OK_SELECT only when DBUtil reports that the
 * server is running.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.swing.DmTextField;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 创建新的表模式。
 */
public class CreateSchemaDialog extends JDialog {
	private JmDatabase jmDb;

	private String title = "";

	private static ResourceBundle res = Constant.res; //得到程序的资源文件。

	public DmTextField schemaT;

	private JPanel mainPanel = new JPanel(new BorderLayout());

	private JPanel nnPanel = new JPanel(new BorderLayout());

	private JPanel ccPanel = new JPanel(new BorderLayout());

	private JLabel csL;

	private JPanel buttonPanel = new JPanel(new BorderLayout());

	private JPanel helpButtonPanel = new JPanel(new FlowLayout(
			FlowLayout.LEFT));

	private JPanel normalButtonPanel = new JPanel(
			new FlowLayout(FlowLayout.RIGHT));

	private JButton okButton = new JButton();

	private JButton cancelButton = new JButton();

	private JButton helpButton = new JButton();

	private JPanel nPanel = new JPanel();

	private JPanel sPanel = new JPanel();

	private JPanel wPanel = new JPanel();

	private JPanel ePanel = new JPanel();

	private JPanel cPanel = new JPanel(new BorderLayout());

	// 用于填写所有者信息
	private JLabel userL = new JLabel(res
			.getString("message.appointUser.text"));

	public JComboBox userCB = new JComboBox();

	/**
	 * Stays -1 when the window is closed directly, or when OK is pressed while the server check
	 * fails.
	 */
	private int selectType = -1;

	/** 用户按下确认按钮。 */
	public final static int OK_SELECT = 0;

	/** 用户按下取消按钮。 */
	public final static int CANCEL_SELECT = 1;

	/**
	 * When authorationUser is false, the owner list is disabled and stays on the default current
	 * user selected during initialization.
	 */
	public CreateSchemaDialog(Frame frame, String title, JmDatabase jmDb,
			boolean authorationUser) {
		super(frame, res.getString("message.action.createSchema"), true);
		this.jmDb = jmDb;
		this.title = title;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!authorationUser) {
			userCB.setEnabled(false);
		} else {
			userCB.setEnabled(true);
		}
		pack();
	}

	private void jbInit() throws Exception {
		if (jmDb != null) {
			schemaT = new DmTextField(jmDb.caseSensitive);
		} else {
			schemaT = new DmTextField(false);
		}
		this.setResizable(false);
		mainPanel = (JPanel) getContentPane();
		// The empty north, east and west panels around the center only pad the fixed 260x100
		// content area.
		mainPanel.setPreferredSize(new Dimension(260, 100));
		mainPanel.add(nPanel, BorderLayout.NORTH);
		mainPanel.add(ePanel, BorderLayout.EAST);
		mainPanel.add(wPanel, BorderLayout.WEST);
		mainPanel.add(cPanel, BorderLayout.CENTER);

		csL = new JLabel(title);
		csL.setPreferredSize(new Dimension(70, 23));
		userL.setPreferredSize(new Dimension(70, 23));
		cPanel.add(nnPanel, BorderLayout.NORTH);
		cPanel.add(ccPanel, BorderLayout.CENTER);
		cPanel.add(buttonPanel, BorderLayout.SOUTH);
		// The owner list is filled before it is placed in the layout, and it uses jmDb, which the
		// constructor assigns before jbInit runs.
		userCBInitialization();
		nnPanel.add(userL, BorderLayout.WEST);
		nnPanel.add(userCB, BorderLayout.CENTER);
		ccPanel.add(csL, BorderLayout.WEST);
		ccPanel.add(schemaT, BorderLayout.CENTER);
		buttonPanel.add(helpButtonPanel, BorderLayout.WEST);
		buttonPanel.add(normalButtonPanel, BorderLayout.CENTER);
		helpButtonPanel.add(helpButton);
		normalButtonPanel.add(okButton);
		normalButtonPanel.add(cancelButton);

		okButton.setText(res.getString("Common.OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed();
			}
		});
		cancelButton.setText(res.getString("Common.Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed();
			}
		});
		helpButton.setText(res.getString("Common.help"));
		schemaT.setPreferredSize(new Dimension(120, 23));
		// The owner list reacts only to Escape, so Enter there does not submit.
		userCB.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
					cancelButton_actionPerformed();
				}
			}
		});

		schemaT.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					okButton_actionPerformed();
				}

			}
		});
		okButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					okButton_actionPerformed();
				}

			}
		});
		// Both Escape and Enter on the Cancel button cancel the dialog.
		cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) {
					cancelButton_actionPerformed();
				}
			}
		});
		helpButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}

			}
		});

	}

    /**
     * 在所有者列表中选中指定的用户。
     */
    public void setUserName(String name) {
        // Callers can override the default owner that userCBInitialization selected.
        userCB.setSelectedItem(name);
    }
	
	/**
	 * 
	 * 功能: 填充所有者列表，并默认选中当前用户。
	 */
	private void userCBInitialization() {

		try {
			// The list is cleared first, so calling this again does not add duplicate entries.
			userCB.removeAllItems();
			// Returns the session's user name. If there is no row, getString throws a
			// SQLException, which the catch below shows to the user.
			ResultSet rs = jmDb.executeQuery("SELECT USER");
			rs.next();
			String defaultName=rs.getString(1);
			rs = jmDb.executeQuery("SELECT USERNAME FROM SYSDBA.SYSUSERS");
			while (rs.next()) {
				userCB.addItem(rs.getString(1));
			}
			// The current user is selected after all names are added, so it becomes the default
			// owner when present in the list.
			userCB.setSelectedItem(defaultName);
		} catch (SQLException ex) {
			// On failure, the list keeps whatever entries were added before the error.
			JOptionPane.showMessageDialog(this, ex.toString(), "JPolicy",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	final void okButton_actionPerformed() {
		// The dialog is disposed before the server check, so it closes whether or not OK_SELECT is
		// recorded.
		this.dispose();
		if (!DBUtil.isServerStart(jmDb)) {
			// 服务器不可用时不记录确认结果
			DBUtil.collapseCurrentServerUrl();
			return;
		} else {
			selectType = OK_SELECT;
		}

	}

	/**
	 * Sets CANCEL_SELECT before disposing, so the modal caller reads it as soon as setVisible
	 * returns.
	 */
	final void cancelButton_actionPerformed() {
		selectType = CANCEL_SELECT;
		this.dispose();
	}

	/**
	 * Read after the modal dialog closes: OK_SELECT, CANCEL_SELECT, or -1.
	 */
	public int getSelectType() {
		return selectType;
	}

}
