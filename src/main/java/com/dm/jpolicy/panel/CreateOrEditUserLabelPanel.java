/*
 * Builds one ALTER USER POLICY statement from four linked selectors: user, policy, level and
 * category list. setDataSource fills the users, userComboBox_actionPerformed then fills that
 * user's policies, and policyComboBox_actionPerformed fills the policy's levels and categories;
 * each step ends by calling the next. While a step refills its boxes, the loading flag keeps their
 * listeners from starting the cascade again. userIDs and policyIDs turn combo indices into
 * database ids. oldLevel and oldCategories hold the stored label that edit mode compares against
 * to decide whether OK is enabled.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.MainFrame;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.dialog.CreateOrEditUserLabelDialog;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.object.User;
import com.dm.jpolicy.text.JPolicyTextPane;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 用户标记的创建或编辑面板：为用户指定某一策略的等级及范畴。
 * Create mode (0) lists the users of the database and, for the chosen user, the policies it has no
 * label in yet; edit mode (1) lists the policies the user has a label in, with the stored level and
 * categories selected. Hosted in a CreateOrEditUserLabelDialog, or embedded as the User pane (dlg
 * null: OK reads "apply" and Reset replaces Cancel). setDataSource must be called after construction.
 */
public class CreateOrEditUserLabelPanel extends JPanel {
  private ResourceBundle res = Constant.res;
  /**
   * Used both for the panel's help id and for the help button.
   */
  private String helpID = "MANAGE_USER_POLICY_HELP";
  public static final int CREATE_ACTION = 0;
  public static final int EDIT_ACTION = 1;
  private int actionType = CREATE_ACTION;
  private JmDatabase jmDb;
  /**
   * In create mode this user is preselected among all users; in edit mode it is the only entry.
   */
  private User user;
  private CreateOrEditUserLabelDialog dlg;
  /**
   * Kept, together with frame, so Reset can call setDataSource again with the same arguments.
   */
  private SimpleNode currentObject;
  private MainFrame frame;
  /** 与下拉框各项对应的用户ID及策略ID */
  private Vector userIDs = new Vector();
  private Vector policyIDs = new Vector();
  /** 编辑模式下当前策略中已有的等级及范畴 */
  private String oldLevel = "";
  private Vector oldCategories = new Vector();
  /** 程序填充下拉框时不响应选择事件 */
  private boolean loading = false;

  private JTabbedPane jTabbedPane1 = new JTabbedPane();
  private JPanel jPanel1 = new JPanel(new BorderLayout());
  /**
   * Four grid rows: three labelled combos and the category heading; the list itself sits below in
   * CENTER.
   */
  private JPanel fieldPanel = new JPanel(new GridLayout(4, 1, 0, 5));
  private JPanel jPanel2 = new JPanel(new BorderLayout());
  private JPanel buttonPanel = new JPanel(new BorderLayout());
  private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  private JPanel normalPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  private JComboBox userComboBox = new JComboBox();
  private JComboBox policyComboBox = new JComboBox();
  private JComboBox levelComboBox = new JComboBox();
  private JList categoryList = new JList();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton resetButton = new JButton();
  private JButton showOrHideButton = new JButton();
  private JButton helpButton = new JButton();
  private JScrollPane sqlScrollPanel = new JScrollPane();
  private JPolicyTextPane sqlEditorPane = new JPolicyTextPane();
  private Border border1 = BorderFactory.createLineBorder(Color.gray, 2);

  /**
   * type is CREATE_ACTION or EDIT_ACTION; no data is loaded here.
   */
  public CreateOrEditUserLabelPanel(CreateOrEditUserLabelDialog dlg, JmDatabase jmDb, User user,
                                    int type) {
    try {
      this.dlg = dlg;
      this.jmDb = jmDb;
      this.user = user;
      actionType = type;
      jbInit();
      HelpConstant.setHelpIDString(this, helpID);
    }
    catch (Exception ex) {
    }
  }

  private void jbInit() throws Exception {
    setLayout(new BorderLayout());
    setPreferredSize(new Dimension(600, 600));
    sqlEditorPane.setLineHighlightEnabled(false);
    sqlEditorPane.setEditable(false);
    sqlEditorPane.setCaretVisible(false);
    sqlScrollPanel.getViewport().add(sqlEditorPane, null);
    sqlScrollPanel.setVisible(false);

    fieldPanel.add(row(res.getString("message.user.name"), userComboBox));
    fieldPanel.add(row(res.getString("label.policy.policyname"), policyComboBox));
    fieldPanel.add(row(res.getString("title.level.levelname"), levelComboBox));
    fieldPanel.add(new JLabel(res.getString("title.category.text")));
    jPanel1.add(fieldPanel, BorderLayout.NORTH);
    jPanel1.add(new JScrollPane(categoryList), BorderLayout.CENTER);
    jPanel1.setBorder(border1);
    // 编辑模式下用户固定为当前用户
    userComboBox.setEnabled(actionType == CREATE_ACTION);

    if (actionType == CREATE_ACTION)
      okButton.setText(res.getString("button.create.text"));
    else if (dlg == null)
      okButton.setText(res.getString("Common.apply"));
    else
      okButton.setText(res.getString("Common.OK"));
    // Enabled only by setSqlEditorPaneText once a complete and, in edit mode, changed label is
    // chosen.
    okButton.setEnabled(false);
    cancelButton.setText(res.getString("Common.Cancel"));
    resetButton.setText(res.getString("button.reset.text"));
    showOrHideButton.setText(res.getString("message.show.SQL"));
    helpButton.setText(res.getString("Common.help"));
    HelpConstant.showHelpOnButton(helpButton, helpID);

    normalPanel.add(okButton);
    if (dlg != null)
      normalPanel.add(cancelButton);
    else
      normalPanel.add(resetButton);
    normalPanel.add(showOrHideButton);
    helpPanel.add(helpButton);
    buttonPanel.add(helpPanel, BorderLayout.WEST);
    buttonPanel.add(normalPanel, BorderLayout.CENTER);
    jPanel2.add(buttonPanel, BorderLayout.NORTH);
    jPanel2.add(sqlScrollPanel, BorderLayout.CENTER);
    // Before layout getSize().width is 0, but BorderLayout.SOUTH stretches the panel to full
    // width, so only the height of 40 matters.
    jPanel2.setPreferredSize(new Dimension(this.getSize().width, 40));
    jTabbedPane1.add(res.getString("Common.general"), jPanel1);
    add(jTabbedPane1, BorderLayout.CENTER);
    add(jPanel2, BorderLayout.SOUTH);

    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(true);
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (dlg != null)
          dlg.dispose();
      }
    });
    resetButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Reset reloads every box from the database, dropping the current choices; create mode
        // reselects this panel's user.
        setDataSource(currentObject, frame);
      }
    });
    showOrHideButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showOrHideButton_actionPerformed();
      }
    });
    // 选择用户后重新列出其策略，选择策略后重新列出该策略的等级及范畴
    userComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!loading)
          userComboBox_actionPerformed();
      }
    });
    policyComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!loading)
          policyComboBox_actionPerformed();
      }
    });
    levelComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A level change only recomputes OK and the preview; no box is refilled.
        if (!loading)
          setSqlEditorPaneText();
      }
    });
    categoryList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Every selection change in the list recomputes the state, including each step of a drag.
        if (!loading)
          setSqlEditorPaneText();
      }
    });
    // Escape关闭对话框，OK上的回车等同于点击
    KeyAdapter keyAdapter = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE)
          dlg.dispose();
        else if (e.getSource() == okButton && e.getKeyCode() == KeyEvent.VK_ENTER)
          okButton_actionPerformed(true);
      }
    };
    okButton.addKeyListener(keyAdapter);
    cancelButton.addKeyListener(keyAdapter);
    helpButton.addKeyListener(keyAdapter);
    showOrHideButton.addKeyListener(keyAdapter);
    jTabbedPane1.addKeyListener(keyAdapter);
    userComboBox.addKeyListener(keyAdapter);
    policyComboBox.addKeyListener(keyAdapter);
    levelComboBox.addKeyListener(keyAdapter);
    categoryList.addKeyListener(keyAdapter);
  }

  /**
   * The fixed 120-pixel label width lines the three combos up.
   */
  private JPanel row(String text, JComboBox box) {
    JPanel panel = new JPanel(new BorderLayout());
    JLabel label = new JLabel(text);
    label.setPreferredSize(new Dimension(120, 22));
    panel.add(label, BorderLayout.WEST);
    panel.add(box, BorderLayout.CENTER);
    return panel;
  }

  /**
   * 创建时node为当前结点的父结点（用户列表或数据库），编辑时为用户本身。
   * Create lists the users of the current database with this panel's user selected; edit lists
   * only the user.
   */
  public void setDataSource(SimpleNode node, MainFrame frame) {
    currentObject = node;
    this.frame = frame;
    // Set while the user combo is refilled, so removeAllItems, addItem and setSelectedItem do not
    // start the cascade; it is started once, explicitly, at the end.
    loading = true;
    userComboBox.removeAllItems();
    userIDs.clear();
    if (actionType == CREATE_ACTION) {
      try {
        // Only rows with TYPE 0 are listed.
        ResultSet rs = jmDb.executeQuery(
            "SELECT USERNAME, USERID FROM SYSDBA.SYSUSERS WHERE TYPE = 0 ORDER BY USERNAME");
        while (rs.next()) {
          userComboBox.addItem(rs.getString(1));
          userIDs.add(new Integer(rs.getInt(2)));
        }
      }
      catch (SQLException ex) {
        // On failure the users read so far stay in the combo and userIDs.
        showError(ex);
      }
      // The first addItem already selected the first user; if this name is not in the list, that
      // selection stays.
      userComboBox.setSelectedItem(user.getUserName());
    }
    else {
      userComboBox.addItem(user.getUserName());
      userIDs.add(new Integer(user.getUserID()));
    }
    loading = false;
    // Starts the cascade that fills policies, levels and categories.
    userComboBox_actionPerformed();
  }

  private int getSelectedUserID() {
    int i = userComboBox.getSelectedIndex();
    // -1 when the combo is empty; setSqlEditorPaneText then keeps OK disabled.
    return i < 0 ? -1 : ( (Integer) userIDs.get(i)).intValue();
  }

  private int getSelectedPolicyID() {
    int i = policyComboBox.getSelectedIndex();
    return i < 0 ? -1 : ( (Integer) policyIDs.get(i)).intValue();
  }

  /**
   * 创建时列出该用户尚未标记的策略，编辑时列出已标记的策略。
   */
  private void userComboBox_actionPerformed() {
    loading = true;
    policyComboBox.removeAllItems();
    policyIDs.clear();
    try {
      // Only the NOT IN/IN keyword is concatenated, and the user id is bound. If the user has
      // labels in policies 3 and 5, create lists every other policy and edit lists only 3 and 5.
      PreparedStatement ps = jmDb.getJdbcConnection().prepareStatement(
          "SELECT ID, NAME FROM SYSSSO.SYSPOLICIES WHERE ID "
          + (actionType == CREATE_ACTION ? "NOT IN" : "IN")
          + " (SELECT PID FROM SYSSSO.SYSUSERPOLICIES WHERE UID = ?) ORDER BY NAME");
      ps.setInt(1, getSelectedUserID());
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        policyIDs.add(new Integer(rs.getInt(1)));
        policyComboBox.addItem(rs.getString(2));
      }
      ps.close();
    }
    catch (SQLException ex) {
      showError(ex);
    }
    // Cleared before the next step, because policyComboBox_actionPerformed sets its own flag and
    // clears it again.
    loading = false;
    policyComboBox_actionPerformed();
  }

  /**
   * 列出所选策略的等级及范畴；编辑时选中用户已有的等级及范畴。
   * Create mode starts with the blank level, so OK stays disabled until a level is chosen.
   */
  private void policyComboBox_actionPerformed() {
    loading = true;
    levelComboBox.removeAllItems();
    Vector categories = new Vector();
    Vector levels = new Vector();
    // Reset first, so create mode and a failed query compare against an empty label.
    oldLevel = "";
    oldCategories.clear();
    // The blank first entry is selected in create mode, which keeps OK disabled until a real level
    // is picked.
    levelComboBox.addItem("");
    int policyID = getSelectedPolicyID();
    try {
      // Levels are ordered by ID and categories by name.
      levels = names("SELECT NAME FROM SYSSSO.SYSLEVELS WHERE PID = ? ORDER BY ID", new int[] {policyID});
      categories = names("SELECT NAME FROM SYSSSO.SYSCATEGORIES WHERE PID = ? ORDER BY NAME", new int[] {policyID});
      if (actionType == EDIT_ACTION) {
        // Joins the user's stored LID to its level name; the vector is empty when no row matches,
        // and oldLevel then stays empty.
        Vector level = names("SELECT L.NAME FROM SYSSSO.SYSUSERPOLICIES AS U, SYSSSO.SYSLEVELS AS L "
            + "WHERE U.UID = ? AND U.PID = ? AND L.PID = U.PID AND L.ID = U.LID",
            new int[] {getSelectedUserID(), policyID});
        if (!level.isEmpty())
          oldLevel = (String) level.get(0);
        // Ordered by name like the category list, so the Vector.equals check in
        // setSqlEditorPaneText compares two vectors in the same order.
        oldCategories = names("SELECT C.NAME FROM SYSSSO.SYSUSERCATEGORIES AS U, SYSSSO.SYSCATEGORIES AS C "
            + "WHERE U.UID = ? AND U.PID = ? AND C.ID = U.CID ORDER BY C.NAME",
            new int[] {getSelectedUserID(), policyID});
      }
    }
    catch (SQLException ex) {
      showError(ex);
    }
    for (int i = 0; i < levels.size(); i++)
      levelComboBox.addItem(levels.get(i));
    categoryList.setListData(categories);
    // An empty oldLevel selects the blank entry.
    levelComboBox.setSelectedItem(oldLevel);
    selectCategories(oldCategories);
    // Cleared before the single recompute, so the selections made above count as the starting
    // state.
    loading = false;
    setSqlEditorPaneText();
  }

  /** 第一列的值，参数依次为ids */
  private Vector names(String sql, int[] ids) throws SQLException {
    Vector names = new Vector();
    PreparedStatement ps = jmDb.getJdbcConnection().prepareStatement(sql);
    // The ids are bound to parameters 1 to n in array order.
    for (int i = 0; i < ids.length; i++)
      ps.setInt(i + 1, ids[i]);
    ResultSet rs = ps.executeQuery();
    while (rs.next())
      names.add(rs.getString(1));
    ps.close();
    return names;
  }

  private void selectCategories(Vector names) {
    Vector indices = new Vector();
    // Selects each list entry whose text is in names; names not in the list are ignored, and an
    // empty vector clears the selection.
    for (int i = 0; i < categoryList.getModel().getSize(); i++)
      if (names.contains(categoryList.getModel().getElementAt(i)))
        indices.add(new Integer(i));
    int[] idx = new int[indices.size()];
    for (int i = 0; i < idx.length; i++)
      idx[i] = ( (Integer) indices.get(i)).intValue();
    categoryList.setSelectedIndices(idx);
  }

  /**
   * ALTER USER POLICY "user" ADD|MODIFY "policy" LEVEL "level"[ CATEGORY "c1","c2"]
   */
  private String getUserLabelSql() {
    // For user U, create mode, policy P, level L and categories A and B, this builds ALTER USER
    // POLICY "U" ADD "P" LEVEL "L" CATEGORY "A","B"; with no categories there is no CATEGORY
    // clause.
    StringBuffer sql = new StringBuffer("ALTER USER POLICY ");
    sql.append(quoteIdentifier( (String) userComboBox.getSelectedItem()));
    sql.append(actionType == CREATE_ACTION ? " ADD " : " MODIFY ");
    sql.append(quoteIdentifier( (String) policyComboBox.getSelectedItem()));
    sql.append(" LEVEL ").append(quoteIdentifier( (String) levelComboBox.getSelectedItem()));
    // Returned in list order, so the categories appear sorted by name.
    Object[] categories = categoryList.getSelectedValuesList().toArray();
    for (int i = 0; i < categories.length; i++)
      sql.append(i == 0 ? " CATEGORY " : ",").append(quoteIdentifier( (String) categories[i]));
    return sql.toString();
  }

  private static String quoteIdentifier(String name) {
    return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
  }

  /**
   * OK is enabled once a user, a policy and a level are chosen and, in edit mode, the level or the
   * categories differ from the stored label. The preview shows the statement OK would send.
   */
  public void setSqlEditorPaneText() {
    String level = (String) levelComboBox.getSelectedItem();
    // Requires a selected user and policy and a non-blank level.
    boolean ready = userComboBox.getSelectedIndex() >= 0 && policyComboBox.getSelectedIndex() >= 0
        && level != null && !level.equals("");
    if (ready && actionType == EDIT_ACTION) {
      // If the stored label is L1 with [A] and the user keeps L1 but selects A and B, the category
      // vectors differ, so OK is enabled.
      ready = !level.equals(oldLevel)
          || !new Vector(categoryList.getSelectedValuesList()).equals(oldCategories);
    }
    okButton.setEnabled(ready);
    // When not ready, the preview shows only a newline.
    sqlEditorPane.setText(ready ? getUserLabelSql() + "\n" : "\n");
    sqlEditorPane.select(0, 0);
  }

  public boolean needSave() {
    return okButton.isEnabled();
  }

  public void okButton_actionPerformed(boolean needFresh) {
    // If the server is not running, nothing is sent: the dialog closes and the current server URL
    // is collapsed instead.
    if (!DBUtil.isServerStart(jmDb)) {
      if (dlg != null)
        dlg.dispose();
      DBUtil.collapseCurrentServerUrl();
      return;
    }
    try {
      // One statement carries the whole label; on failure the error is shown and every choice
      // stays, so the user can retry.
      jmDb.executeUpdate(getUserLabelSql());
    }
    catch (SQLException ex) {
      showError(ex);
      return;
    }
    okButton.setEnabled(false);
    // 编辑后以新的标记为基准
    oldLevel = (String) levelComboBox.getSelectedItem();
    oldCategories = new Vector(categoryList.getSelectedValuesList());
    // true makes the main tree refresh after success.
    if (needFresh)
      BasicAction.mainFrame.getMainTree().refresh();
    if (dlg != null)
      dlg.dispose();
  }

  private void showError(SQLException ex) {
    String error = ex.getMessage();
    // Keeps only the text before the "sql:" marker.
    int index = error.indexOf("sql:");
    if (index != -1)
      error = error.substring(0, index);
    JOptionPane.showMessageDialog(this, error, "JPolicy", JOptionPane.ERROR_MESSAGE);
  }

  final void showOrHideButton_actionPerformed() {
    if (!sqlScrollPanel.isVisible()) {
      // Height 180 shows the preview, and 40 below leaves room for the buttons only.
      jPanel2.setPreferredSize(new Dimension(this.getSize().width, 180));
      sqlScrollPanel.setVisible(true);
      showOrHideButton.setText(res.getString("message.hide.SQL"));
      // Rebuilt on show so the text matches the current choices.
      setSqlEditorPaneText();
    }
    else {
      jPanel2.setPreferredSize(new Dimension(this.getSize().width, 40));
      sqlScrollPanel.setVisible(false);
      showOrHideButton.setText(res.getString("message.show.SQL"));
    }
    revalidate();
  }
}
