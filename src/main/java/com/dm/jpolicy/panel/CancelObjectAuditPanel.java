/*
 * Builds the content of a dialog that lists the audit settings recorded for one database object
 * and lets the user mark entries to cancel. The constructor stores the target object and calls
 * jbInit. jbInit lays out the tab and the buttons, picks the column headers from objectType, loads
 * the rows through DBUtil.getSchemaObjectAudit, and wraps them in a CancelAuditTableModel shown in
 * a JTable. OK and Cancel both dispose the owning dialog, but only OK sets confirmed, and only
 * when the model reports a non-null selection. Callers read isConfirmed and getSelectedDataVector
 * after the dialog closes.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.dialog.CancelObjectAuditDialog;
import com.dm.jpolicy.table.CancelAuditTableModel;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.Border;

public class CancelObjectAuditPanel extends JPanel implements ActionListener{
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
	private JLabel typeLabel = new JLabel(res.getString("message.audit.cacelTip"));
	private BorderLayout borderLayout5 = new BorderLayout();
	private DatabaseAuditTypePanel auditTypePanel;
	private BorderLayout borderLayout6 = new BorderLayout();
	private JPanel buttonPanel = new JPanel(new BorderLayout());
	private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JPanel normalPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JButton helpButton = new JButton();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private JScrollPane scrollPane = null;
	private JTable auditTable = null;
	private CancelAuditTableModel tableModel = null;
	private Vector dataVector = null;
	private Vector columnIdentifiers = null;
	/**
	 * Starts empty and is overwritten with the model's selection each time OK is pressed.
	 */
	private Vector selectedDataVector = new Vector(0);
	/**
	 * Only the OK path sets this, and only with a non-null selection. Cancel, Escape and closing
	 * the window leave it false.
	 */
	private boolean confirmed = false;
	private JmDatabase jmDb;

	/**
	 * The dialog that every close path disposes. Only the Escape handlers on the tab, scroll pane,
	 * table and help button check it for null.
	 */
	CancelObjectAuditDialog dlg;
	private String databaseName;
	private String schemaName;
	private String tableName;
	/**
	 * The column headers treat 1 as table, 2 as view, 3 as procedure and 4 as function. jbInit
	 * rewrites 4 to 3, and the field keeps that value from then on.
	 */
	private int objectType;

	public CancelObjectAuditPanel(CancelObjectAuditDialog dlg, JmDatabase jmDb, String databaseName, String schemaName,
			String tableName, int objectType) {
		// Any exception from jbInit is printed and swallowed, so the constructor can return a
		// panel whose layout is only partly built.
		try {
			this.jmDb = jmDb;
			this.dlg = dlg;
			this.databaseName = databaseName;
			this.schemaName = schemaName;
			this.tableName = tableName;
			this.objectType = objectType;

			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		cPanel.setLayout(borderLayout2);
		generalPanel.setLayout(borderLayout3);
		ccPanel.setLayout(borderLayout4);
		typePanel.setLayout(borderLayout5);

		this.setPreferredSize(new Dimension(600, 600));
		typeLabel.setPreferredSize(new Dimension(200, 16));
		jPanel2.setLayout(borderLayout6);
		okButton.setText(res.getString("Common.OK"));
		cancelButton.setText(res.getString("Common.Cancel"));
		// The four outer slots hold empty panels, which frame the centre content.
		this.add(nPanel, BorderLayout.NORTH);
		this.add(wPanel, BorderLayout.WEST);
		this.add(ePanel, BorderLayout.EAST);
		this.add(sPanel, BorderLayout.SOUTH);
		this.add(cPanel, BorderLayout.CENTER);
		cPanel.add(jTabbedPane, BorderLayout.CENTER);
		cPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(helpPanel, BorderLayout.WEST);
		buttonPanel.add(normalPanel, BorderLayout.CENTER);
		helpButton.setText(res.getString("Common.help"));
		// Ties the help button to the help topic key, through HelpConstant.
		HelpConstant.showHelpOnButton(helpButton,"APPLY_POLICY_HELP");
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

		auditTypePanel = new DatabaseAuditTypePanel("");

		typePanel.add(typeLabel, BorderLayout.WEST);

		normalPanel.add(cancelButton, null);
		buttonPanel.setPreferredSize(new Dimension(600, 35));

		// getting source data
		columnIdentifiers = new Vector(0);
		columnIdentifiers.add(res.getString("message.audit.column.databaseName"));
		columnIdentifiers.add(res.getString("message.audit.column.auditSchema"));
        // The header order is database, schema, the object column, audit type, user, condition,
        // then cancel. For example, objectType 2 gives seven headers with the view label in third
        // place. A value outside 1 to 4 adds no object column and gives six headers.
        switch(objectType){
            case 1:
                columnIdentifiers.add(res.getString("message.audit.column.auditTable"));
                break;
            case 2:
                columnIdentifiers.add(res.getString("message.audit.column.auditView"));
                break;
            case 3:
                columnIdentifiers.add(res.getString("message.audit.column.auditProcedure"));
                break;
            case 4:
                columnIdentifiers.add(res.getString("message.audit.column.auditFunction"));
                // functions are queried as procedures
                objectType = 3;
                break;
            default:
                break;
        }
		columnIdentifiers.add(res.getString("message.audit.column.auditType"));
		columnIdentifiers.add(res.getString("message.audit.column.userName"));
		columnIdentifiers.add(res.getString("message.audit.column.auditCondition"));
		columnIdentifiers.add(res.getString("Common.Cancel"));

		// This local shadows the dataVector field, so the field stays null and only this local
		// reaches the model.
		Vector dataVector = null;
		// On SQLException the error is shown, and the model below is handed a null data vector.
		try {
			// The query receives objectType after the function-to-procedure rewrite above.
			dataVector = DBUtil.getSchemaObjectAudit(jmDb, databaseName, schemaName, tableName, objectType);
		} catch (SQLException e) {
			System.out.println("in CancelObjectAuditPanel, " + e.toString());
			JOptionPane.showMessageDialog(this, e.getMessage(), "JPolicy", JOptionPane.ERROR_MESSAGE);
		}

		// The model is built even when the load failed, so the table still shows its headers.
		tableModel = new CancelAuditTableModel();
		tableModel.setDataVector(dataVector, columnIdentifiers);
		auditTable = new JTable(tableModel);

		auditTable.setBackground(SystemColor.control);
		scrollPane = new JScrollPane(auditTable);

		jPanel2.add(scrollPane, BorderLayout.CENTER);

		// add listener
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// Escape on the tab pane, scroll pane, table or help button closes the dialog without
		// confirming, so the selection is discarded.
		jTabbedPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dlg.dispose();
				}
			}
		});

		scrollPane.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dlg.dispose();
				}
			}
		});

		auditTable.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dlg.dispose();
				}
			}
		});

		helpButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dlg.dispose();
				}
			}
		});

		// The OK button handles Enter itself and runs the same check as a click. Escape on it acts
		// as Cancel.
		okButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelButton_actionPerformed();
				}else if(e.getKeyCode() == KeyEvent.VK_ENTER ){
					okButton_actionPerformed();
				}
			}
		});

		// On the Cancel button, both Enter and Escape cancel.
		cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE ||e.getKeyCode() == KeyEvent.VK_ENTER) {
					cancelButton_actionPerformed();
				}
			}
		});
	}

	/**
	 * Only okButton and cancelButton register this listener, so any source other than OK is the
	 * cancel button.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			okButton_actionPerformed();
		} else {
			cancelButton_actionPerformed();
		}
	}

	// ok press
	final void okButton_actionPerformed() {
		// A null selection counts as nothing chosen: a warning is shown, the dialog stays open and
		// confirmed stays false.
		selectedDataVector = tableModel.getSelectedDataVector();
		if (selectedDataVector == null){
			JOptionPane.showMessageDialog(this, res.getString("message.audit.error2"), "JPolicy",
					JOptionPane.WARNING_MESSAGE);
		}else{
			confirmed = true;
			dlg.dispose();
		}
	}

	// cancel press
	final void cancelButton_actionPerformed() {
		dlg.dispose();
	}

	/** get if this dialog is confirmed before exit */
	public boolean isConfirmed() {
		return confirmed;
	}

	/** get selected data */
	public Vector getSelectedDataVector() {
		// Asks the model again rather than returning the stored field. Before confirmation it
		// returns an empty vector instead of null.
		if (isConfirmed())
			return tableModel.getSelectedDataVector();
		else
			return new Vector(0);
	}
}
