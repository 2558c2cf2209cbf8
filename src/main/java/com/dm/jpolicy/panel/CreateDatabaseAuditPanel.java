/*
 * Builds a panel where the user picks audit types, a user and a success condition, and turns the
 * choice into an AUDIT statement. The user list comes from a query through the shared JmDatabase,
 * the type choices from a DatabaseAuditTypePanel, and the condition list holds three fixed
 * entries. OK, by button or Enter, checks that a type is selected, appends the statement to
 * auditSQL, sets confirmed and disposes the dialog. Cancel and Escape dispose it without
 * confirming. The caller reads isConfirmed and getAuditSQL once the dialog closes.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.dialog.CreateDatabaseAuditDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

public class CreateDatabaseAuditPanel extends JPanel implements ActionListener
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
  private DatabaseAuditTypePanel auditTypePanel;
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
   * Dialog that holds this panel. OK and Cancel dispose it, and the Escape listeners do so only
   * when it is not null.
   */
  CreateDatabaseAuditDialog dlg;
  private String databaseName;
  /**
   * Preselected user; a non-empty value fixes the user choice and locks the combo box.
   */
  private String userName;
  private JComboBox auditUserComboBox = new JComboBox();
  private JComboBox auditConditionComboBox = new JComboBox();
  /**
   * Built only by okButton_actionPerformed; stays empty when the dialog is cancelled.
   */
  private String auditSQL = "";
  /**
   * Set only once OK passes the selection check; it tells the caller to use auditSQL.
   */
  private boolean confirmed = false;

  /**
   * Any exception during layout is printed and shown, and the panel may be left partly built.
   */
  public CreateDatabaseAuditPanel(CreateDatabaseAuditDialog dlg,JmDatabase jmDb,String databaseName,String userName)
  {
    try
    {
      // Fields are set before jbInit because the layout code reads databaseName, userName and jmDb
      // while building the lists.
      this.jmDb = jmDb;
      this.dlg = dlg;
      this.databaseName = databaseName;
      this.userName = userName;
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      JOptionPane.showMessageDialog(this, e.toString(), "JPolicy", JOptionPane.ERROR_MESSAGE);
    }
  }
  private void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
    cPanel.setLayout(borderLayout2);
    generalPanel.setLayout(borderLayout3);
    ccPanel.setLayout(borderLayout4);
    typePanel.setLayout(borderLayout5);
    this.setPreferredSize(new Dimension(700, 600));
    typeLabel.setPreferredSize(new Dimension(100, 16));
    jPanel2.setLayout(borderLayout6);
    userLabel.setPreferredSize(new Dimension(100, 16));
    userPanel.setLayout(borderLayout7);
    jPanel3.setLayout(borderLayout8);
    conditionLabel.setPreferredSize(new Dimension(100, 16));
    conditionPanel.setLayout(borderLayout9);
    okButton.setText(res.getString("Common.OK"));
    cancelButton.setText(res.getString("Common.Cancel"));
    // The four edge panels are empty and only frame the tabbed pane in the center.
    this.add(nPanel, BorderLayout.NORTH);
    this.add(wPanel, BorderLayout.WEST);
    this.add(ePanel, BorderLayout.EAST);
    this.add(sPanel, BorderLayout.SOUTH);
    this.add(cPanel, BorderLayout.CENTER);
    cPanel.add(jTabbedPane, BorderLayout.CENTER);
    cPanel.add(buttonPanel,BorderLayout.SOUTH);
    buttonPanel.add(helpPanel,BorderLayout.WEST);
    buttonPanel.add(normalPanel,BorderLayout.CENTER);
    helpButton.setText(res.getString("Common.help"));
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
    // Rows stack through nested BorderLayouts: type on top of ccPanel, user on top of jPanel2,
    // condition on top of jPanel3, with jPanel4 taking the remaining space.
    ccPanel.add(typePanel, java.awt.BorderLayout.NORTH);
    ccPanel.add(jPanel2,  java.awt.BorderLayout.CENTER);
    jPanel2.add(userPanel, BorderLayout.NORTH);
    jPanel2.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(conditionPanel, BorderLayout.NORTH);
    conditionPanel.add(conditionLabel, BorderLayout.WEST);
    conditionPanel.add(auditConditionComboBox, BorderLayout.CENTER);
    jPanel3.add(jPanel4, BorderLayout.CENTER);
    // Created here rather than with the fields because it needs databaseName, which the
    // constructor sets just before jbInit.
    auditTypePanel = new DatabaseAuditTypePanel(databaseName);
    typePanel.add(typeLabel, BorderLayout.WEST);
    userPanel.add(userLabel, BorderLayout.WEST);
    userPanel.add(auditUserComboBox,BorderLayout.CENTER);
    normalPanel.add(cancelButton, null);
    typePanel.add(auditTypePanel, BorderLayout.CENTER);
    buttonPanel.setPreferredSize(new Dimension(700, 35));
    // okButton_actionPerformed reads both choices by index, so the lists must hold items in
    // exactly the order their init methods add them.
    initAuditUserComboBox();
    initAuditConditionComboBox();
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    // Escape on these components closes the dialog without confirming.
    this.jTabbedPane.addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            if ((dlg != null) && e.getKeyCode() == KeyEvent.VK_ESCAPE)
              dlg.dispose();
          }
        });
    this.jTabbedPane.addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            if ((dlg != null) && e.getKeyCode() == KeyEvent.VK_ESCAPE)
              dlg.dispose();
          }
        });
    this.auditTypePanel.addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            if ((dlg != null) && e.getKeyCode() == KeyEvent.VK_ESCAPE)
              dlg.dispose();
          }
        });
    this.auditUserComboBox.addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            if ((dlg != null) && e.getKeyCode() == KeyEvent.VK_ESCAPE)
              dlg.dispose();
          }
        });
    this.auditConditionComboBox.addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            if ((dlg != null) && e.getKeyCode() == KeyEvent.VK_ESCAPE)
              dlg.dispose();
          }
        });
    this.helpButton.addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            if ((dlg != null) && e.getKeyCode() == KeyEvent.VK_ESCAPE)
              dlg.dispose();
          }
        });
    // On OK, Escape cancels and Enter confirms, the same as clicking.
    this.okButton.addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            if ( e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                cancelButton_actionPerformed();
            }
            else if ( e.getKeyCode() == KeyEvent.VK_ENTER) {
                okButton_actionPerformed();
            }
          }
        });
    // Enter on Cancel also cancels, so the focused button decides the outcome.
    this.cancelButton.addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) {
              cancelButton_actionPerformed();
            }
          }
        });
  }

  public void initAuditUserComboBox()
  {
    // Index 0 stands for all users and produces no BY clause; index 1 and later are user names.
    this.auditUserComboBox.addItem("All USERS");
    ResultSet rs=null;
    String syntax;
    this.auditUserComboBox.addItem("SYSDBA");
    try
    {
      // users holding the PUBLIC role
      syntax="select username, userid from (select sysdba.sysusers.username,sysdba.sysusers.userid,rolename from sysdba.sysusers,sysdba.sysroles,sysdba.sysurgrants"+
             "  where sysdba.sysroles.roleid = sysdba.sysurgrants.roleid and sysdba.sysurgrants.urid = sysdba.sysusers.userid)"+
             " where rolename ='PUBLIC'";
       // Only the user name column is read; the userid selected with it is ignored.
       rs = jmDb.executeQuery(syntax);
      while(rs.next())
      {
        this.auditUserComboBox.addItem(rs.getString(1));
      }
    }
    catch (java.sql.SQLException e)
    {
      // On a query error the list keeps only its two fixed entries and the message goes to
      // standard output.
      System.out.println("In ChooseUserPanel, " + e.toString());
    }
    finally
    {
      try
      {
                   // Closing is attempted on every path, and a failure to close is ignored.
                   if (rs != null)
                     rs.close();
               }
               catch (SQLException e) {
               }
    }
    // When a user name is given, it is selected and the box is locked so the statement is built
    // for that user.
    if(!userName.equals(""))
    {
      this.auditUserComboBox.setSelectedItem(userName);
      this.auditUserComboBox.setEnabled(false);
    }
  }

  public void initAuditConditionComboBox()
  {
    // Index 0 adds no WHENEVER clause, index 1 adds WHENEVER SUCCESSFUL and index 2 adds WHENEVER
    // NOT SUCCESSFUL, matching the switch in okButton_actionPerformed.
    this.auditConditionComboBox.addItem(res.getString("message.audit.condition3"));
    this.auditConditionComboBox.addItem(res.getString("message.audit.condition0"));
    this.auditConditionComboBox.addItem(res.getString("message.audit.condition1"));
  }

  public boolean isConfirmed()
  {
    return confirmed;
  }

  public String getAuditSQL()
  {
    return auditSQL;
  }
  public void actionPerformed(ActionEvent e)
  {
    // Only OK and Cancel register this listener, so any other source is treated as Cancel.
    if(e.getSource()==this.okButton)
    {
      okButton_actionPerformed();
    }else
    {
      cancelButton_actionPerformed();
    }
  }

  final void okButton_actionPerformed()
  {
    // With no type selected, a warning is shown and the dialog stays open, leaving auditSQL and
    // confirmed unchanged.
    if(!auditTypePanel.isAnySelected())
    {
      JOptionPane.showMessageDialog(this, res.getString("message.audit.error1"), "JPolicy", JOptionPane.WARNING_MESSAGE);
    }else
    {
      // The statement is appended to auditSQL. Example: types text T, user index 1 (SYSDBA) and
      // condition index 2 give "AUDIT T BY SYSDBA WHENEVER NOT SUCCESSFUL".
      auditSQL = auditSQL + "AUDIT ";
      auditSQL = auditSQL + auditTypePanel.getAuditTypes();
      if(this.auditUserComboBox.getSelectedIndex()!=0)
      {
        auditSQL=auditSQL+" BY ";
        auditSQL=auditSQL+this.auditUserComboBox.getSelectedItem().toString();
      }
      switch (auditConditionComboBox.getSelectedIndex())
      {
        case 1:
          auditSQL = auditSQL + " WHENEVER SUCCESSFUL";
          break;
        case 2:
          auditSQL = auditSQL + " WHENEVER NOT SUCCESSFUL";
          break;
      }
      confirmed = true;
      dlg.dispose();
    }
  }

  final void cancelButton_actionPerformed()
  {
        // Disposes without touching confirmed or auditSQL, so the caller sees an unconfirmed
        // result.
        dlg.dispose();
  }
}
