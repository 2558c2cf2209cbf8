/*
 * Builds the panel of a dialog that drops policies from one user. On construction it queries the
 * policies linked to the user's ID and fills a two-column table of policy name and delete
 * checkbox. Each table change fires the model listener, which rebuilds an ALTER USER POLICY ...
 * DROP preview and enables OK only while at least one row is checked. OK runs one DROP per checked
 * row, removes each dropped row, refreshes the main tree and disposes the dialog. Cancel, and
 * Escape in the buttons, tab pane, table and SQL pane, dispose the dialog.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.MainFrame;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.dialog.DeleteUserLabelDialog;
import com.dm.jpolicy.object.User;
import com.dm.jpolicy.text.JPolicyTextPane;
import com.dm.jpolicy.util.DBUtil;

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
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class DeleteUserLabelPanel extends JPanel {
  /**
   * Field initializers run in textual order, so res must come before colNames, and colNames before
   * tableModel, which receives them.
   */
  private ResourceBundle res = Constant.res;
  private boolean labelFlag = false;
  private JmDatabase jmDb;
  private String colNames[] = {res.getString("title.policy.text"),
      res.getString("message.label.delete")};

  private ResultSet rs;
  private String currentDB;
  private Object currentObject;
  DeleteUserLabelDialog dlg;
  private MainFrame frame;
  private JPanel commonPanel = new JPanel();
  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel buttonPanel = new JPanel(new BorderLayout());
  private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  private JPanel normalPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton showandhideButton = new JButton();
  private JButton helpButton = new JButton();
  private JTable policyTable = new JTable();
  private BorderLayout borderLayout3 = new BorderLayout();
  private Border border1 = BorderFactory.createLineBorder(Color.gray, 2);
  private JPanel nPanel = new JPanel();
  private JPanel ePanel = new JPanel();
  private JPanel wPanel = new JPanel();
  private JPanel sPanel = new JPanel();
  private JPanel cPanel = new JPanel(new BorderLayout());
  private JPanel nnPanel = new JPanel();
  private JPanel eePanel = new JPanel();
  private JPanel wwPanel = new JPanel();
  private JPanel ssPanel = new JPanel();
  private JPanel ccPanel = new JPanel(new BorderLayout());
  private BorderLayout borderLayout5 = new BorderLayout();
  private BorderLayout borderLayout13 = new BorderLayout();
  private JPanel jPanel14 = new JPanel(new FlowLayout(FlowLayout.LEFT));
  private User user;

  private String defaultDB;
  private JPanel jPanel20 = new JPanel(new BorderLayout());
  private JPanel jPanel21 = new JPanel(new BorderLayout());
  private JScrollPane sqlScrollPanel = new JScrollPane();
  private JPolicyTextPane sqlEditorPane = new JPolicyTextPane();
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private BorderLayout borderLayout4 = new BorderLayout();
  private JScrollPane tableScrollPane = new JScrollPane();
  private BorderLayout borderLayout6 = new BorderLayout();
  private JLabel selectLabel = new JLabel();
  /**
   * The listener is attached later in jbInit, before iniPolicyTable runs, so every row it adds
   * fires setSqlEditorPaneText.
   */
  private DMTableModel tableModel = new DMTableModel(this, colNames);
  private Listener lis = new Listener();

  // Regenerates the SQL preview whenever a checkbox in the table changes
  class Listener implements TableModelListener {
    public void tableChanged(TableModelEvent e) {
      setSqlEditorPaneText();
    }
  }

  /**
   * Any exception from building the layout or loading the policies is shown in a message dialog
   * rather than thrown, which can leave the panel partly built.
   */
  public DeleteUserLabelPanel(DeleteUserLabelDialog dlg, JmDatabase jmDb, User
      user) {
    try {
      this.jmDb = jmDb;
      this.dlg = dlg;

      this.user = user;

      jbInit();

      HelpConstant.setHelpIDString(this, "MANAGE_LABELER_LOGIN_HELP");
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(this, ex.toString(), "JPolicy",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  private void jbInit() throws Exception {
    sqlEditorPane.setEditable(false);
    sqlEditorPane.setLineHighlightEnabled(false);
    sqlEditorPane.setCaretVisible(false);
    // The SQL preview starts hidden; showOrHideSQL toggles it using sqlScrollPanel's visibility as
    // its state.
    sqlScrollPanel.setVisible(false);
    selectLabel.setText(res.getString("message.policy.delete"));
    jPanel1.setLayout(borderLayout4);
    jPanel2.setLayout(borderLayout6);
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed();
      }
    });

    sqlScrollPanel.getViewport().add(sqlEditorPane, null);
    jPanel21.add(sqlScrollPanel, BorderLayout.CENTER);
    jPanel20.add(jPanel21, BorderLayout.CENTER);
    jPanel20.add(buttonPanel, BorderLayout.NORTH);
    buttonPanel.add(helpPanel, BorderLayout.WEST);
    buttonPanel.add(normalPanel, BorderLayout.CENTER);
    jPanel21.setVisible(false);
    okButton.setText(res.getString("Common.OK"));
    // OK starts disabled and is enabled only by setSqlEditorPaneText once some checkbox is ticked.
    okButton.setEnabled(false);
    cancelButton.setText(res.getString("Common.Cancel"));
    showandhideButton.setText(res.getString("message.show.SQL"));
    showandhideButton.setEnabled(true);
    showandhideButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showOrHideSQL();
      }
    });
    helpButton.setText(res.getString("Common.help"));
    HelpConstant.showHelpOnButton(helpButton, "MANAGE_LABELER_LOGIN_HELP");
    commonPanel.setLayout(borderLayout3);
    commonPanel.add(nnPanel, BorderLayout.NORTH);
    commonPanel.add(ssPanel, BorderLayout.SOUTH);
    commonPanel.add(eePanel, BorderLayout.EAST);
    commonPanel.add(wwPanel, BorderLayout.WEST);
    commonPanel.add(ccPanel, BorderLayout.CENTER);
    ccPanel.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(selectLabel, BorderLayout.CENTER);
    ccPanel.add(jPanel2, BorderLayout.CENTER);
    okButton.addActionListener(new OKButtonActionAdapter(this));
    normalPanel.setPreferredSize(new Dimension(600, 35));
    normalPanel.add(okButton, null);
    normalPanel.add(cancelButton, null);
    normalPanel.add(showandhideButton, null);
    helpPanel.add(helpButton, null);
    commonPanel.setBorder(border1);

    jTabbedPane1.add(commonPanel, res.getString("Common.general"));
    this.setPreferredSize(new Dimension(600, 600));
    this.setLayout(borderLayout1);
    cPanel.add(jTabbedPane1, BorderLayout.CENTER);
    cPanel.add(jPanel20, BorderLayout.SOUTH);
    this.add(nPanel, BorderLayout.NORTH);
    this.add(ePanel, BorderLayout.EAST);
    this.add(wPanel, BorderLayout.WEST);
    this.add(sPanel, BorderLayout.SOUTH);
    this.add(cPanel, BorderLayout.CENTER);
    jPanel2.add(tableScrollPane, BorderLayout.CENTER);

    // Replaces the JTable created at field initialization before either is placed in the scroll
    // pane, so the key listener below attaches to the table actually shown.
    policyTable = new JTable(tableModel);
    tableScrollPane.getViewport().add(policyTable, null);
    tableModel.addTableModelListener(lis);

    // Runs after the listener is attached: with every loaded row unchecked, each added row leaves
    // OK disabled.
    iniPolicyTable();
    helpButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          dlg.dispose();
        }
      }
    });

    okButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          dlg.dispose();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          // Enter on the focused OK button runs the same drop as a click.
          okButton_actionPerformed(true);
        }
      }
    });

    cancelButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          dlg.dispose();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          cancelButton_actionPerformed();
        }
      }
    });

    showandhideButton.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          dlg.dispose();
        }
      }
    });

    jTabbedPane1.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          dlg.dispose();
        }
      }
    });

    policyTable.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          dlg.dispose();
        }
      }
    });

    sqlEditorPane.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          dlg.dispose();
        }
      }
    });

  }

  /**
   * Joins SYSUSERPOLICIES to SYSPOLICIES on the policy ID and keeps rows whose UID equals the
   * user's ID, appended as is; for example, an ID of 42 gives "... WHERE UID = 42 AND ...", and
   * each matching policy NAME becomes one table row.
   */
  void iniPolicyTable() {
    StringBuffer str = new StringBuffer();
    str.append("SELECT NAME FROM ");
    str.append("SYSSSO.");
    str.append("SYSUSERPOLICIES");
    str.append(", ");
    str.append("SYSSSO.");
    str.append("SYSPOLICIES ");
    str.append("WHERE ");
    str.append("UID = ");
    str.append(user.getUserID());
    str.append(" ");
    str.append("AND ");
    str.append("SYSSSO.");
    str.append("SYSPOLICIES.ID = ");
    str.append("SYSSSO.");
    str.append("SYSUSERPOLICIES.PID");

    String sql = str.toString();
    ResultSet rs = null;

    try {
      rs = jmDb.executeQuery(sql);

      while (rs.next()) {
        // Every policy starts unchecked, so nothing is selected for deletion until the user ticks
        // a box.
        tableModel.addRow(new Object[] {rs.getString(1), new Boolean(false)});
      }
      rs.close();

    }
    catch (SQLException e) {
      JOptionPane.showMessageDialog(this, e.getMessage(), "JPolicy",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * With an empty table it returns without touching OK or the preview. Example: rows P1 (checked),
   * P2, P3 (checked) for user U give two lines, ALTER USER POLICY "U" DROP "P1" and the same for
   * "P3", with the last newline removed.
   */
  public void setSqlEditorPaneText() {
    StringBuffer sql = new StringBuffer();
    if (tableModel.getRowCount() == 0) {
      return;
    }
    boolean anyChecked = false;
    String sqlPrefix = "ALTER USER POLICY \"" + user.getUserName() + "\" DROP \"";
    for (int i = 0; i < tableModel.getRowCount(); i++) {
      // Column 1 holds a Boolean, so its toString is compared with "true".
      if (tableModel.getValueAt(i, 1).toString().equals("true")) {
        anyChecked = true;
        sql.append(sqlPrefix);
        sql.append(tableModel.getValueAt(i, 0).toString());
        sql.append("\"");
        sql.append("\n");
      }
    }
    if (!anyChecked) {
      okButton.setEnabled(false);
      return;
    }
    okButton.setEnabled(true);
    // anyChecked guarantees at least one line, so dropping the final newline never indexes an empty
    // buffer.
    sqlEditorPane.setText(sql.substring(0, sql.length() - 1));
    // Collapses any selection to the start of the text so the preview is shown from its first
    // line.
    sqlEditorPane.select(0, 0);

  }

  private void showOrHideSQL() {
    if (!sqlScrollPanel.isVisible()) {
      // The bottom area grows to 230 pixels high to make room for the preview and shrinks back to
      // 30 when it is hidden.
      jPanel20.setPreferredSize(new Dimension(this.getSize().width, 230));
      sqlEditorPane.setVisible(true);
      sqlScrollPanel.setVisible(true);
      jPanel21.setVisible(true);
      showandhideButton.setText(res.getString("message.hide.SQL"));
      // Rebuilds the preview each time it is shown so it matches the current checkboxes.
      setSqlEditorPaneText();
    }
    else {
      jPanel20.setPreferredSize(new Dimension(this.getSize().width, 30));
      jPanel21.setVisible(false);
      sqlScrollPanel.setVisible(false);
      showandhideButton.setText(res.getString("message.show.SQL"));
    }
  }

  /**
   * Reflects OK's enabled state, which setSqlEditorPaneText sets from the checkboxes and a failed
   * drop clears.
   */
  public boolean needSave() {
    return okButton.isEnabled();
  }

  private class OKButtonActionAdapter
      implements ActionListener {
    DeleteUserLabelPanel adaptee;

    OKButtonActionAdapter(DeleteUserLabelPanel adaptee) {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      adaptee.okButton_actionPerformed(true);

    }
  }

  final void cancelButton_actionPerformed() {
    if (dlg != null) {
      dlg.dispose();
    }
  }

  // Wraps a name as a quoted SQL identifier, doubling embedded quotes
  private static String quoteIdentifier(String name) {
    return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
  }

  /**
   * If DBUtil reports the server not started, the dialog is disposed and the current server URL
   * collapsed, and nothing is dropped. Otherwise the checked names and their row indexes are
   * collected in table order.
   */
  public void okButton_actionPerformed(boolean needFresh) {
    if (!DBUtil.isServerStart(jmDb)) {
      if (dlg != null) {

        dlg.dispose();
      }
      DBUtil.collapseCurrentServerUrl();
      return;

    }
    Vector delPolicyVec = new Vector(10, 5);
    Vector delRowVec = new Vector(10, 5);
    String sql = "";
    String sqlPrefix = "";
    int delPolicyCount = 0;

    sqlPrefix += "ALTER USER POLICY ";
    // The user name goes through quoteIdentifier here, so a name such as a"b becomes "a""b".
    sqlPrefix += quoteIdentifier(user.getUserName()) + " DROP ";

    for (int i = 0; i < tableModel.getRowCount(); i++) {
      if (tableModel.getValueAt(i, 1).toString().equals("true")) {
        delPolicyVec.addElement(tableModel.getValueAt(i, 0).toString());
        delRowVec.addElement(new Integer(i));
        delPolicyCount++;
      }
    }
    // Drop the selected policies one statement at a time, last selected first
    while (delPolicyCount > 0) {
      // Working from the last collected entry removes the highest row index first, so lower
      // recorded indexes stay valid: with rows 1 and 3 checked, row 3 is removed, then row 1 is
      // still at index 1.
      sql = sqlPrefix + quoteIdentifier((String) delPolicyVec.elementAt(delPolicyCount - 1));
      try {
        jmDb.executeUpdate(sql);
        // Decremented only on success, so the first failure stops the remaining drops; statements
        // already sent are not undone here, and their rows leave the table.
        tableModel.removeRow(((Integer) delRowVec.elementAt(delPolicyCount - 1)).intValue());
        delPolicyCount--;
      }
      catch (SQLException e) {
        String error = e.getMessage();
        // Cuts the message at the first "sql:", so "err sql: ..." is shown as "err ".
        int index = error.indexOf("sql:");
        if (index != -1) {
          error = error.substring(0, index);
        }
        JOptionPane.showMessageDialog(this, error, "JPolicy",
                                      JOptionPane.ERROR_MESSAGE);
        // After a failure the preview is cleared and OK disabled until a checkbox changes again;
        // the tree shows the drops done before it.
        okButton.setEnabled(false);
        sqlEditorPane.setText("");
        BasicAction.mainFrame.getMainTree().refresh();
        return;
      }
    }

    // Every selected drop has succeeded.
    BasicAction.mainFrame.getMainTree().refresh();

    dlg.dispose();

  }

  /**
   * Closes the rs field if it holds a result set, ignoring any close error.
   */
  public void finalize() {
    try {
      if (rs != null) {
        rs.close();
      }
    }
    catch (SQLException ex) {
    }
  }

  // Column 0 holds the policy name, column 1 an editable delete checkbox
  static class DMTableModel extends DefaultTableModel {
    /**
     * Stored at construction; the methods shown here do not read it.
     */
    private final DeleteUserLabelPanel panel;
    
    DMTableModel(DeleteUserLabelPanel panel, String colNames[]) {
      this.panel = panel;
      setColumnIdentifiers(colNames);

    }

    /**
     * Only the checkbox column can be edited; policy names are read-only.
     */
    public boolean isCellEditable(int row, int col) {
      if (col == 1) {
        return true;
      }
      else {
        return false;
      }
    }

    /**
     * Returning Boolean for column 1 makes JTable render and edit it as a checkbox; other columns
     * are treated as strings.
     */
    public Class getColumnClass(int col) {
      if (col == 1) {
        return new Boolean(true).getClass();
      }
      else {
        return (new String()).getClass();
      }
    }

  }

}
