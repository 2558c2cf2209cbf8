/*
 * Builds the content of a dialog that lists one database's audit settings for a user in a table,
 * so the user can pick entries to cancel. jbInit loads the rows once through
 * DBUtil.getDatabaseAudit and hands them to a CancelAuditTableModel. OK stores the model's
 * selection, marks the panel confirmed and disposes the dialog. Cancel and Escape only dispose it.
 * After the dialog closes, the caller reads isConfirmed and getSelectedDataVector.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.dialog.CancelDatabaseAuditDialog;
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

public class CancelDatabaseAuditPanel extends JPanel implements ActionListener {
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
     * Holds the selection taken from the model when OK is pressed; it starts as an empty vector.
     */
    private Vector selectedDataVector = new Vector(0);
    /**
     * Becomes true only on the OK path when the model returns a non-null selection;
     * getSelectedDataVector depends on it.
     */
    private boolean confirmed = false;
    private JmDatabase jmDb;
    CancelDatabaseAuditDialog dlg;

    private String databaseName, userName;

    /**
     * The fields are assigned before jbInit because jbInit queries with jmDb, databaseName and
     * userName, and its listeners use dlg. Any exception while building is printed, leaving the
     * panel partly built.
     */
    public CancelDatabaseAuditPanel(CancelDatabaseAuditDialog dlg, JmDatabase jmDb, String databaseName, String userName) {
        try {
            this.jmDb = jmDb;
            this.dlg = dlg;
            this.databaseName = databaseName;
            this.userName = userName;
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
        // Attaches the policy help topic to the help button.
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
        typePanel.add(typeLabel, BorderLayout.WEST);
        normalPanel.add(cancelButton, null);
        buttonPanel.setPreferredSize(new Dimension(600, 35));

        // Five column headers in display order; the last one reuses the Cancel label as its
        // heading.
        columnIdentifiers = new Vector(0);
        columnIdentifiers.add(res.getString("message.audit.column.databaseName"));
        columnIdentifiers.add(res.getString("message.audit.column.auditType"));
        columnIdentifiers.add(res.getString("message.audit.column.userName"));
        columnIdentifiers.add(res.getString("message.audit.column.auditCondition"));
        columnIdentifiers.add(res.getString("Common.Cancel"));
        dataVector = null;
        // On SQLException the error is shown, and dataVector stays null and is passed to the model as is.
        try {
            dataVector = DBUtil.getDatabaseAudit(jmDb, databaseName, userName);
        } catch (SQLException e) {
            System.out.println("in CancelDatabaseAuditPanel, " + e.toString());
            JOptionPane.showMessageDialog(this, e.getMessage(), "JPolicy", JOptionPane.ERROR_MESSAGE);
        }

        // When the query failed, dataVector is still null at this point and goes to the model
        // unchanged.
        tableModel = new CancelAuditTableModel();
        tableModel.setDataVector(dataVector, columnIdentifiers);
        auditTable = new JTable(tableModel);
        auditTable.setBackground(SystemColor.control);

        scrollPane = new JScrollPane(auditTable);
        jPanel2.add(scrollPane, BorderLayout.CENTER);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // Escape closes the dialog from the tabbed pane, scroll pane, table and help button. Each
        // component needs its own listener because key events go only to the focused component.
        // The null check covers a panel built without a dialog.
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
        // On the OK button, Enter accepts and Escape cancels through the same methods a click
        // uses.
        okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed();
                }
            }
        });
        // On the Cancel button, both Enter and Escape cancel.
        cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if ((e.getKeyCode() == KeyEvent.VK_ESCAPE)
                        || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    cancelButton_actionPerformed();
                }
            }
        });
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Reads the model's current selection only after OK was accepted. Otherwise it returns a fresh
     * empty vector, so after Cancel or Escape the caller gets no entries rather than null.
     */
    public Vector getSelectedDataVector() {
        if (isConfirmed()) {
            return tableModel.getSelectedDataVector();
        } else {
            return new Vector(0);
        }
    }

    /**
     * Only okButton and cancelButton register this listener, so any source other than okButton is
     * treated as Cancel.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            okButton_actionPerformed();
        } else {
            cancelButton_actionPerformed();
        }
    }

    final void okButton_actionPerformed() {
        selectedDataVector = tableModel.getSelectedDataVector();
        // A null selection shows a warning and returns early. The dialog stays open and confirmed
        // stays false, so the user can pick again.
        if (selectedDataVector == null) {
            javax.swing.JOptionPane.showMessageDialog(this,
                    res.getString("message.audit.error2"), "JPolicy",
                    javax.swing.JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Set before dispose so a caller checking after the dialog closes sees the confirmation.
        confirmed = true;
        dlg.dispose();
    }

    final void cancelButton_actionPerformed() {
        // Leaves confirmed as it was, false unless OK already succeeded, so getSelectedDataVector
        // then returns an empty vector.
        dlg.dispose();
    }
}
