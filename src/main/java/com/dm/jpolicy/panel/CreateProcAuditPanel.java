/*
 * Builds a form inside CreateProcAuditDialog that composes an AUDIT statement for one
 * schema-qualified procedure from an EXECUTE checkbox, a user picker filled from the database and
 * a condition picker. The constructor stores its arguments, then jbInit lays out nested
 * BorderLayout panels, fills both combo boxes and wires the buttons and the Escape and Enter keys
 * to the OK and Cancel handlers. On OK the selections are concatenated into auditSQL, confirmed is
 * set and the dialog is disposed, while Cancel only disposes it. isConfirmed and getAuditSQL
 * expose the result, and no statement is executed here.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.dialog.CreateProcAuditDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class CreateProcAuditPanel
	extends JPanel implements ActionListener
{
	private ResourceBundle res = Constant.res;
	private BorderLayout borderLayout1 = new BorderLayout();
	private Border border1 = BorderFactory.createLineBorder(Color.gray, 2);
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
	 * Audit-type chooser holding a single EXECUTE checkbox; the owner reference lets Escape on the
	 * checkbox dispose the owner's dialog when one is set.
	 */
	public static class ProcAuditTypePanel extends JPanel
	{
		final CreateProcAuditPanel owner;
		private JCheckBox executeBox ;
		private JPanel panel;
		public ProcAuditTypePanel(CreateProcAuditPanel owner)
		{
			this.owner = owner;
			executeBox = new JCheckBox("EXECUTE");
			panel = new JPanel();
	
			setLayout(new GridLayout(1,1));    
			setBorder(BorderFactory.createLineBorder(Color.gray,1));
			
			add(executeBox);
			
			setPreferredSize(new Dimension(480,30));
			
			executeBox.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e)
				{
					if(!(owner.dlg == null))
						if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
							owner.dlg.dispose();
				}
			});
		}

		/**
		 * True exactly when the EXECUTE box is ticked; okButton_actionPerformed shows a warning
		 * and builds nothing when this returns false.
		 */
		public boolean isAnySelected()
		{
			boolean flag;
			if(executeBox.isSelected()) flag = true;  
			else flag = false; 
			return flag;
		}
		
		/**
		 * Returns the fixed keyword whatever the checkbox state, so callers check isAnySelected
		 * first, as okButton_actionPerformed does.
		 */
		public String getAuditTypes()
		{
			return "EXECUTE";
		}
	}
	private ProcAuditTypePanel auditTypePanel;
	private BorderLayout borderLayout6 = new BorderLayout();
	private JPanel userPanel = new JPanel();
	private JPanel jPanel3 = new JPanel();
	private JLabel userLabel = new JLabel(res.getString("message.audit.chooseAuditUser"));
	private BorderLayout borderLayout7 = new BorderLayout();
	private BorderLayout borderLayout8 = new BorderLayout();
	private JPanel conditionPanel = new JPanel();
	private JPanel jPanel4 = new JPanel();
	private JLabel conditionLabel = new JLabel(res.getString("message.audit.chooseAuditCondition"));
	private BorderLayout borderLayout9 = new BorderLayout();
	
	private JPanel buttonPanel = new JPanel(new BorderLayout());
	private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JPanel normalPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JButton helpButton = new JButton();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private JmDatabase jmDb;
	/**
	 * Package-visible so the nested ProcAuditTypePanel can reach it and dispose the dialog on
	 * Escape.
	 */
	CreateProcAuditDialog dlg;
	private String schemaName;
	private String procName;
	private JComboBox auditUserComboBox = new JComboBox();
	private JComboBox auditConditionComboBox = new JComboBox();
	/**
	 * Starts empty and is only appended to by okButton_actionPerformed, so it is still empty after
	 * a cancel.
	 */
	private String auditSQL = "";
	
	/**
	 * Becomes true only once a statement has been built; false means the dialog closed without a
	 * successful OK.
	 */
	private boolean confirmed = false;
	
	/**
	 * Any exception from jbInit is printed and swallowed, so a failure during layout or the user
	 * query still yields a panel, possibly only partly built.
	 */
	public CreateProcAuditPanel(CreateProcAuditDialog dlg, JmDatabase jmDb, String schemaName,String procName)
	{
		try
		{
			this.jmDb = jmDb;
			this.dlg = dlg;
			this.schemaName = schemaName;
			this.procName = procName;
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception
	{
		setLayout(borderLayout1);
		cPanel.setLayout(borderLayout2);
		generalPanel.setLayout(borderLayout3);
		ccPanel.setLayout(borderLayout4);
		typePanel.setLayout(borderLayout5);
		setPreferredSize(new Dimension(600, 600));
		typeLabel.setPreferredSize(new Dimension(100, 16));
		jPanel2.setLayout(borderLayout6);
		userLabel.setPreferredSize(new Dimension(100, 16));
		userPanel.setLayout(borderLayout7);
		jPanel3.setLayout(borderLayout8);
		conditionLabel.setPreferredSize(new Dimension(100, 16));
		conditionPanel.setLayout(borderLayout9);
		
		okButton.setText(res.getString("Common.OK"));
		cancelButton.setText(res.getString("Common.Cancel"));
		add(nPanel, BorderLayout.NORTH);
		add(wPanel, BorderLayout.WEST);
		add(ePanel, BorderLayout.EAST);
		add(sPanel, BorderLayout.SOUTH);
		add(cPanel, BorderLayout.CENTER);
		cPanel.add(jTabbedPane, BorderLayout.CENTER);
		cPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(helpPanel, BorderLayout.WEST);
		buttonPanel.add(normalPanel, BorderLayout.CENTER);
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
		auditTypePanel = new ProcAuditTypePanel(this);
		typePanel.add(typeLabel, BorderLayout.WEST);
		
		userPanel.add(userLabel, BorderLayout.WEST);
		userPanel.add(auditUserComboBox, BorderLayout.CENTER);
		normalPanel.add(cancelButton, null);

		typePanel.add(auditTypePanel, BorderLayout.CENTER);
		buttonPanel.setPreferredSize(new Dimension(600, 35));
		
		// The user query needs jmDb, which the constructor assigns before calling jbInit, so this
		// order must be kept.
		initAuditUserComboBox();
		initAuditConditionComboBox();

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// Escape on any of these components disposes the dialog, but only when one was supplied;
		// the null check lets the panel be built with no dialog.
		jTabbedPane.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e)
			{
				if(!(dlg == null))
					if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
						dlg.dispose();
			}
		});
		
		jTabbedPane.addKeyListener(new KeyAdapter()
			{
			public void keyPressed(KeyEvent e)
			{
				if(!(dlg == null))
					if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
						dlg.dispose();
			}
		});
		
		auditTypePanel.addKeyListener(new KeyAdapter()
			{
			public void keyPressed(KeyEvent e)
			{
				if(!(dlg == null))
					if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
						dlg.dispose();
			}
		});
		
		auditUserComboBox.addKeyListener(new KeyAdapter()
			{
			public void keyPressed(KeyEvent e)
			{
				if(!(dlg == null))
					if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
						dlg.dispose();
			}
		});
		
		auditConditionComboBox.addKeyListener(new KeyAdapter()
			{
			public void keyPressed(KeyEvent e)
			{
				if(!(dlg == null))
					if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
						dlg.dispose();
			}
		});
		
		helpButton.addKeyListener(new KeyAdapter()
			{
			public void keyPressed(KeyEvent e)
			{
				if(!(dlg==null))
					if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
						dlg.dispose();
			}
		});
		
		// Enter on the focused OK button runs the same path as clicking it, and Escape runs the
		// cancel path.
		okButton.addKeyListener(new KeyAdapter()
			{
			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
				{
					cancelButton_actionPerformed();
				}
				else if(e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					okButton_actionPerformed();
				}
			}
		});
		
		// On the Cancel button both Escape and Enter simply close the dialog.
		cancelButton.addKeyListener(new java.awt.event.KeyAdapter()
			{
			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyCode()==KeyEvent.VK_ESCAPE || e.getKeyCode()==KeyEvent.VK_ENTER)
					cancelButton_actionPerformed();
			}
		});
	}
	
	/**
	 * The all-users entry must stay at index 0 because okButton_actionPerformed treats index 0 as
	 * no BY clause; SYSDBA follows at index 1, then the queried names.
	 */
	public void initAuditUserComboBox()
	{
		auditUserComboBox.addItem("All USERS");

		ResultSet rs = null;
		auditUserComboBox.addItem("SYSDBA");

		try
		{
			// Selects users granted the PUBLIC role and reads only the first column, the user
			// name; if an SQLException occurs, the list keeps the two fixed entries plus any names
			// already added, and the error is printed.
			rs = jmDb.executeQuery("select username, userid from (select sysdba.sysusers.username,sysdba.sysusers.userid,rolename from sysdba.sysusers,sysdba.sysroles,sysdba.sysurgrants " + " where sysdba.sysroles.roleid = sysdba.sysurgrants.roleid and sysdba.sysurgrants.urid = sysdba.sysusers.userid) where rolename ='PUBLIC'");
			while(rs.next())
			{
				auditUserComboBox.addItem(rs.getString(1));
			}
		}
		catch(SQLException e)
		{
			System.out.println("In ChooseUserPanel, " + e.toString());
		}
		finally
		{
			// Errors while closing are ignored, since the combo box has already been filled by
			// this point.
			try
			{
				if(rs != null)
					rs.close();
			}
			catch(SQLException e)
			{
				;
			}
		}
	}

	/**
	 * Order matters: okButton_actionPerformed maps index 0 to no condition, 1 to WHENEVER
	 * SUCCESSFUL and 2 to WHENEVER NOT SUCCESSFUL, so the keys are added as condition3,
	 * condition0, condition1.
	 */
	public void initAuditConditionComboBox()
	{
		auditConditionComboBox.addItem(res.getString("message.audit.condition3"));
		auditConditionComboBox.addItem(res.getString("message.audit.condition0"));
		auditConditionComboBox.addItem(res.getString("message.audit.condition1"));
	}

	/**
	 * Any source other than okButton is handled as Cancel; only the OK and Cancel buttons register
	 * this listener.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == okButton)
		{
			okButton_actionPerformed();
		}
		else  
		{
			cancelButton_actionPerformed();
		}
	}
			
	/**
	 * Example: schema S, procedure P, user index 2 holding U and condition index 1 give "AUDIT
	 * EXECUTE ON S.P BY U WHENEVER SUCCESSFUL"; with index 0 in both pickers the result is "AUDIT
	 * EXECUTE ON S.P".
	 */
	final void okButton_actionPerformed()
	{
		if(!auditTypePanel.isAnySelected())
		{
			JOptionPane.showMessageDialog(this, res.getString("message.audit.error1"), "JPolicy", JOptionPane.WARNING_MESSAGE);
		}  
		else
		{
			// Pieces are appended in statement order: the AUDIT keyword, the audit types, ON, then
			// schema and procedure joined by a dot.
			auditSQL += "AUDIT ";
			auditSQL += auditTypePanel.getAuditTypes();
			auditSQL += " ON ";
			auditSQL += schemaName;
			auditSQL += ".";
			auditSQL += procName;
			// Index 0 is the all-users entry, which emits no BY clause; any other index appends
			// the displayed user name.
			if(auditUserComboBox.getSelectedIndex() != 0)
			{
				auditSQL += " BY ";
				auditSQL += auditUserComboBox.getSelectedItem().toString();
			}
			
			switch(auditConditionComboBox.getSelectedIndex())
			{
				case 1:
					auditSQL += " WHENEVER SUCCESSFUL";
					break;
				case 2:
					auditSQL += " WHENEVER NOT SUCCESSFUL";
					break;
				// Index 0, and any index outside 1 and 2, adds no WHENEVER clause.
				case 0:
				default:                     
			}
			// The flag is set before dispose so it is already true by the time the dialog closes.
			confirmed = true;
			dlg.dispose();
		}
	}
		
	/**
	 * Leaves confirmed false and auditSQL unchanged, so the caller sees no statement.
	 */
	final void cancelButton_actionPerformed()
	{
		dlg.dispose();
	}
		
	/**
	 * True only after OK has built a statement with EXECUTE selected.
	 */
	public boolean isConfirmed()
	{
		return confirmed;
	}
		
	/**
	 * Holds the built statement after a confirmed OK, and the empty string otherwise.
	 */
	public String getAuditSQL()
	{
		return auditSQL;
	}
}
