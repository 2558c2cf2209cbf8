/*
 * Builds the form for creating a new security policy or renaming an existing one, shown either
 * inside a dialog or embedded without one. The constructor picks the mode from its type and flag
 * arguments, fills the read-only database field from the selected tree node, and lays out the
 * widgets. A caret listener on the name field then keeps the OK button's enabled state and the SQL
 * preview in step with the typed name. On OK, the panel checks the server, the name length and
 * whether the name is taken, asks the node for CREATE or ALTER text built from the shared
 * Properties, and runs it. Whether a dialog is present decides which buttons show and whether
 * success closes the window.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.dialog.CreateOrEditPolicyDialog;
import com.dm.jpolicy.object.Policies;
import com.dm.jpolicy.object.Policy;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.swing.DmTextField;
import com.dm.jpolicy.text.JPolicyTextPane;
import com.dm.jpolicy.tree.MainTree;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Works in one of two modes, CREATE_ACTION or EDIT_ACTION, fixed at construction, and on one of
 * two node kinds, chosen by isPolicy.
 */
public class CreateOrEditPolicyPanel
    extends JPanel
{
    private ResourceBundle res = Constant.res;
    private String helpID = "MANAGE_POLICY_HELP";
    private JmDatabase jmDb;
    /**
     * Set only after a CREATE statement runs without error; callers read it through
     * isPolicyCreated to learn the outcome.
     */
    private boolean isPolicyCreated = false;
    /**
     * True when the selected node is a Policy and false when it is a Policies container; every
     * cast of currentObject below follows this flag.
     */
    private boolean isPolicy = false;
    private Policy policy = null;
    private String databaseName;
    /**
     * Name taken from the field at the last OK press.
     */
    private String PolicyName;
    /**
     * Name the policy had when editing started, replaced after each successful rename; OK stays
     * disabled while the field still equals it.
     */
    private String PrePolicyName;
    private Frame frame;
    /**
     * Node the panel was opened on, a Policy or a Policies object depending on isPolicy.
     */
    private SimpleNode currentObject;
    /**
     * Carries PolicyName, DBName and, in edit mode, PrePolicyName to the node's SQL builders; the
     * same object is reused across submits and previews.
     */
    private Properties prop = new Properties();
    private CreateOrEditPolicyDialog dlg;
    private int actionType = CREATE_ACTION;
    /**
     * Mode values passed as the type argument; only these two are tested in this class.
     */
    public static final int CREATE_ACTION = 0;
    public static final int EDIT_ACTION = 1;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private ResultSet rs;
    private Savepoint save;
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel(new BorderLayout());
    private JPanel buttonPanel = new JPanel(new BorderLayout());
    private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel normalPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton resetButton = new JButton();
    private JButton showOrHideButton = new JButton();
    private JButton helpButton = new JButton();
    private JScrollPane sqlScrollPanel = new JScrollPane();
    private JPolicyTextPane sqlEditorPane = new JPolicyTextPane();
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
    private Border border1 = BorderFactory.createLineBorder(Color.gray, 2);
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel3 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel jPanel4 = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JPanel jPanel5 = new JPanel();
    private JPanel jPanel6 = new JPanel();
    private BorderLayout borderLayout4 = new BorderLayout();
    private BorderLayout borderLayout6 = new BorderLayout();
    private BorderLayout borderLayout5 = new BorderLayout();
    private JPanel jPanel7 = new JPanel();
    private JPanel jPanel8 = new JPanel();
    private DmTextField DBNameTF;
    private JLabel DBNameLabel = new JLabel();
    private DmTextField PolicyNameTF;
    private JLabel PolicyNameLabel = new JLabel();

    /**
     * The selected node must match the flag: a Policy when it is true and a Policies otherwise,
     * and edit mode always casts it to Policy. Any exception here, including a failed cast, is
     * shown in a message box and the remaining setup is skipped, so the panel can be left without
     * its layout.
     */
    public CreateOrEditPolicyPanel(CreateOrEditPolicyDialog dlg, JmDatabase jmDb, SimpleNode obj, int type,
                                   boolean ISPolicy)
    {
        try
        {
            this.dlg = dlg;
            currentObject = obj;
            actionType = type;
            this.jmDb = jmDb;
            isPolicy = ISPolicy;
            // Both text fields take the database's case-sensitivity setting from jmDb.
            DBNameTF = new DmTextField(jmDb.caseSensitive);
            PolicyNameTF = new DmTextField(jmDb.caseSensitive);
            isPolicyCreated = false;
            // The database name comes from the node and is read-only in both branches.
            if (!isPolicy)
            {
                DBNameTF.setText(((Policies) currentObject).getDBName());
                DBNameTF.setEditable(false);
            }
            else
            {
                DBNameTF.setText(((Policy) currentObject).getDBName());
                DBNameTF.setEditable(false);
            }

            // In edit mode the old name seeds both the field and the properties, and OK starts
            // disabled until the text differs from it.
            if (actionType == EDIT_ACTION)
            {
                policy = (Policy) currentObject;
                PolicyNameTF.setEnabled(false);
                PrePolicyName = policy.getPolicyName();
                PolicyNameTF.setText(PrePolicyName);
                prop.setProperty("PrePolicyName", PrePolicyName);

                PolicyNameTF.setEnabled(true);
                okButton.setEnabled(false);
            }
            else if (ISPolicy)
            {
                // In create mode a new Policy with an empty name is built under a container: for a
                // selected Policy that container is its parent, for a Policies node it is the node
                // itself.
                policy = new Policy(jmDb, ((Policy) currentObject).getParent(), ( (Policy) currentObject).getDBName(), "",
                    false);
            }
            else
            {
                policy = new Policy(jmDb, (Policies) currentObject, ( (Policies) currentObject).getDBName(), "", false);
            }
            jbInit();
            HelpConstant.setHelpIDString(this, helpID);
        }
        catch (Exception ex)
        {
            // Database messages are cut just before the first sql: marker, so for a message shaped
            // like reason sql:statement only reason is shown.
            String error = ex.getMessage();
            int index = error.indexOf("sql:");
            if (index != -1)
            {
                error = error.substring(0, index);
            }
            JOptionPane.showMessageDialog(this, error, "JPolicy", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Lays out a five-region border frame around one tab holding the two name rows, with the
     * button row and the SQL preview beneath; the preview is read-only and starts hidden in a 40
     * pixel strip.
     */
    private void jbInit()
    {
        this.setLayout(new BorderLayout());
        setPreferredSize(new Dimension(600, 600));

        jPanel3.setLayout(borderLayout2);
        jPanel4.setLayout(borderLayout3);
        jPanel5.setLayout(borderLayout4);
        jPanel6.setLayout(borderLayout5);
        DBNameLabel.setPreferredSize(new Dimension(80, 22));
        PolicyNameLabel.setPreferredSize(new Dimension(80, 22));
        PolicyNameLabel.setText(res.getString("label.policy.policyname"));
        jPanel7.setLayout(borderLayout6);
        PolicyNameTF.setPreferredSize(new Dimension(57, 22));
        PolicyNameTF.setRequestFocusEnabled(true);
        DBNameTF.setPreferredSize(new Dimension(57, 22));
        add(nPanel, BorderLayout.NORTH);
        add(ePanel, BorderLayout.EAST);
        add(wPanel, BorderLayout.WEST);
        add(sPanel, BorderLayout.SOUTH);
        add(cPanel, BorderLayout.CENTER);
        jPanel1.setBorder(border1);
        cPanel.add(jTabbedPane1, BorderLayout.CENTER);
        cPanel.add(jPanel2, BorderLayout.SOUTH);

        sqlEditorPane.setLineHighlightEnabled(false);
        sqlEditorPane.setEditable(false);
        sqlEditorPane.setCaretVisible(false);

        jPanel1.setLayout(borderLayout1);
        DBNameLabel.setText(res.getString("label.database.name"));
        jPanel4.add(jPanel5, BorderLayout.NORTH);
        jPanel4.add(jPanel6, BorderLayout.CENTER);
        jPanel6.add(jPanel7, BorderLayout.NORTH);
        jPanel7.add(PolicyNameLabel, BorderLayout.WEST);
        jPanel7.add(PolicyNameTF, BorderLayout.CENTER);
        jPanel6.add(jPanel8, BorderLayout.CENTER);
        jPanel5.add(DBNameLabel, BorderLayout.WEST);
        jPanel5.add(DBNameTF, BorderLayout.CENTER);
        jPanel1.add(nnPanel, BorderLayout.NORTH);
        jPanel1.add(ssPanel, BorderLayout.SOUTH);
        jPanel1.add(wwPanel, BorderLayout.WEST);
        jPanel1.add(eePanel, BorderLayout.EAST);
        jPanel1.add(ccPanel, BorderLayout.CENTER);
        ccPanel.add(jPanel3, BorderLayout.NORTH);
        ccPanel.add(jPanel4, BorderLayout.CENTER);
        sqlScrollPanel.getViewport().add(sqlEditorPane, null);
        sqlScrollPanel.setVisible(false);

        cancelButton.setText(res.getString("Common.Cancel"));
        // Create mode labels OK as create; edit mode uses apply when embedded without a dialog and
        // OK inside one.
        if (actionType == CREATE_ACTION)
        {
            okButton.setText(res.getString("button.create.text"));
        }
        else
        {
            if (dlg == null)
            {
                okButton.setText(res.getString("Common.apply"));
            }
            else
            {
                okButton.setText(res.getString("Common.OK"));
            }
        }
        resetButton.setText(res.getString("button.reset.text"));
        showOrHideButton.setText(res.getString("message.show.SQL"));
        helpButton.setText(res.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, helpID);

        okButton.addActionListener(new OKButtonActionAdapter());
        cancelButton.addActionListener(new CancelButtonActionAdapter());
        resetButton.addActionListener(new ResetButtonActionAdapter());
        showOrHideButton.addActionListener(new ShowandhideButtonActionAdapter());
        normalPanel.add(okButton);
        // Cancel only closes a dialog, so an embedded panel gets Reset in its place.
        if (dlg != null)
        {
            normalPanel.add(cancelButton);
        }
        else
        {
            normalPanel.add(resetButton);
        }
        normalPanel.add(showOrHideButton);
        helpPanel.add(helpButton);
        jTabbedPane1.add(res.getString("title.policy.policyinfo"), jPanel1);
        // The panel has not been laid out yet, so getSize gives zero width here and only the
        // heights take effect.
        jTabbedPane1.setPreferredSize(new Dimension(this.getSize().width, 580));
        jPanel2.add(buttonPanel, BorderLayout.NORTH);
        jPanel2.add(sqlScrollPanel, BorderLayout.CENTER);
        buttonPanel.add(helpPanel, BorderLayout.WEST);
        buttonPanel.add(normalPanel, BorderLayout.CENTER);
        jPanel2.setPreferredSize(new Dimension(this.getSize().width, 40));
        // OK starts disabled in every mode; only the caret listener below ever turns it on.
        okButton.setEnabled(false);
        // Each caret update re-evaluates OK and refreshes the preview when it is visible.
        PolicyNameTF.addCaretListener(new CaretListener()
        {
            public void caretUpdate(final CaretEvent e)
            {
                PolicyNameTF_caretUpdate(e);
            }
        });

        // The key adapters let ESC cancel from each focusable part, while ENTER on OK, Reset or
        // the show button runs that button's action.
        okButton.addKeyListener(new OkButtonKeyAdapter(this));
        cancelButton.addKeyListener(new CancelButtonKeyAdapter(this));
        resetButton.addKeyListener(new ResetButtonKeyAdapter(this));
        helpButton.addKeyListener(new HelpButtonKeyAdapter(this));
        showOrHideButton.addKeyListener(new ShowOrHideButtonKeyAdapter(this));
        jTabbedPane1.addKeyListener(new TabbedPaneKeyAdapter(this));
        PolicyNameTF.addKeyListener(new PolicyNameKeyAdapter(this));
        sqlEditorPane.addKeyListener(new SqlEditorKeyAdapter(this));

    }

    /**
     * Edit mode enables OK only for a non-blank trimmed name that differs from the starting name,
     * so a starting name P1 with field text " P1 " stays disabled; create mode needs only a
     * non-blank name. OK is set before the preview refresh because setSqlEditorPaneText reads it
     * to decide whether to show SQL.
     */
    private void PolicyNameTF_caretUpdate(CaretEvent e)
    {
        if (actionType == EDIT_ACTION)
        {
            if ( (PrePolicyName.equals(PolicyNameTF.getText().trim())) ||
                 (PolicyNameTF.getText().trim().equals("")))
            {
                okButton.setEnabled(false);
            }
            else
            {
                okButton.setEnabled(true);
            }
        }
        else
        {
            if (PolicyNameTF.getText().trim().equals(""))
            {
                okButton.setEnabled(false);
            }
            else
            {
                okButton.setEnabled(true);
            }
        }
        if (sqlScrollPanel.isVisible() == false)
        {
            return;
        }
        setSqlEditorPaneText();
    }

    /**
     * Reports whether a submit in create mode has run its statement.
     */
    public boolean isPolicyCreated()
    {
        return isPolicyCreated;
    }

    public String getDatabaseName()
    {
        return databaseName;
    }

    /**
     * Returns the raw field text, untrimmed, whether or not anything has been submitted.
     */
    public String getPolicyName()
    {
        return PolicyNameTF.getText();
    }

    /**
     * Builds the query from the name field's text, which each caller in this class has just copied
     * into the argument; true means at least one row in the system policy table matched. A query
     * error is shown and counted as not existing, so the caller goes on to try its statement.
     */
    private boolean policyExist(String name)
    {
        ResultSet rs = null;
        // single quotes are doubled so the name stays inside the SQL literal
        String sqlStr = "SELECT * FROM SYSSSO.SYSPOLICIES WHERE NAME = '" + PolicyNameTF.getText().replace("'", "''") + "'";

        try
        {
            rs = jmDb.executeQuery(sqlStr);
            if (!rs.next())
            {
                rs.close();
                return false;
            }
            rs.close();
            return true;

        }
        catch (SQLException ex)
        {
            String error = ex.getMessage();
            int index = error.indexOf("sql:");
            if (index != -1)
            {
                error = error.substring(0, index);
            }
            JOptionPane.showMessageDialog(this, error, "JPolicy", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    private String getOldUserName(String loginname)
    {
        String username = "";
        try
        {
            ResultSet rs = jmDb.executeQuery("SELECT USERNAME FROM SYSDBA.SYSUSERS WHERE LOGINID = " +
                                             "(SELECT ID FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = '" +
                                             String.valueOf(loginname).replace("'", "''") + "')");
            username = rs.getString(1);
        }
        catch (SQLException ex)
        {
            String error = ex.getMessage();
            int index = error.indexOf("sql:");
            if (index != -1)
            {
                error = error.substring(0, index);
            }
            JOptionPane.showMessageDialog(this, error, "JPolicy", JOptionPane.ERROR_MESSAGE);
        }
        return username;
    }

    /**
     * Pending changes are judged only by OK being enabled, meaning a non-blank name that, when
     * editing, differs from the saved one.
     */
    public boolean needSave()
    {
        return okButton.isEnabled();
    }

    /**
     * needFresh true refreshes the whole tree at once; false is for saving after the tree
     * selection has already moved, so only the renamed node is reloaded later. Each validation or
     * SQL failure after the server check shows a message and returns with the dialog still open.
     */
    public void okButton_actionPerformed(boolean needFresh)
    {
        String sql = "";
        // The properties are updated before any check so the SQL builders always see the current
        // field text.
        prop.setProperty("PolicyName", PolicyNameTF.getText());
        prop.setProperty("DBName", DBNameTF.getText());
        // When the server is down the dialog is closed and the server node collapsed instead of an
        // error being shown.
        if (!DBUtil.isServerStart(jmDb))
        {
            if (dlg != null)
            {
                dlg.dispose();
            }
            DBUtil.collapseCurrentServerUrl();
            return;
        }

        // The limit counts bytes in the platform default charset, not characters, so 50 characters
        // of three bytes each (150 bytes) are rejected while 128 ASCII letters pass.
        if (PolicyNameTF.getText().getBytes().length > 128)
        {
            JOptionPane.showMessageDialog(this, res.getString("error.invalidObjectName.text"), "JPolicy",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        PolicyName = PolicyNameTF.getText();
        if (actionType == CREATE_ACTION)
        {
            // A duplicate name is refused before any SQL is built.
            if (policyExist(PolicyName))
            {
                JOptionPane.showMessageDialog(this, res.getString("message.error.policyexist"), "JPolicy",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (isPolicy)
            {
                sql = ( (Policy) currentObject).getCreatePolicySql(prop);
            }
            else
            {
                sql = ( (Policies) currentObject).getCreatePolicySql(prop);
            }

            try
            {
                jmDb.executeUpdate(sql);
            }
            catch (SQLException e)
            {
                String error = e.getMessage();
                int index = error.indexOf("sql:");
                if (index != -1)
                {
                    error = error.substring(0, index);
                }
                JOptionPane.showMessageDialog(this, error, "JPolicy", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Success disables OK, so needSave then reports no pending change.
            isPolicyCreated = true;
            okButton.setEnabled(false);
            if (dlg != null)
            {
                dlg.dispose();
            }
            return;
        }
        else if (actionType == EDIT_ACTION)
        {
            // A rename is refused when the new name already exists in the table.
            if (policyExist(PolicyName))
            {
                JOptionPane.showMessageDialog(this, res.getString("message.error.policyexist"), "JPolicy",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (isPolicy)
            {
                sql = ( (Policy) currentObject).getAlterPolicySql(prop);
            }
            else
            {
                sql = ( (Policies) currentObject).getAlterPolicySql(prop);
            }
            try
            {
                jmDb.executeUpdate(sql);
            }
            catch (SQLException ex)
            {
                String error = ex.getMessage();
                int index = error.indexOf("sql:");
                if (index != -1)
                {
                    error = error.substring(0, index);
                }
                JOptionPane.showMessageDialog(this, error, "JPolicy", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Only after the ALTER succeeds does the new name become the baseline that the caret
            // listener and the next ALTER compare against.
            PrePolicyName = PolicyName;
            prop.setProperty("PrePolicyName", PrePolicyName);
            okButton.setEnabled(false);
            ( (Policy) currentObject).setPolicyName(PolicyNameTF.getText());
            if (needFresh)
            {
                BasicAction.mainFrame.getMainTree().refresh();
            }
            else
            {
                // Saved on leaving the pane: the tree has moved on to the next node. The renamed
                // policy, the last current one, is reloaded once that node is shown, so that its
                // levels and categories carry the new name.
                final MainTree tree = BasicAction.mainFrame.getMainTree();
                // Read here, before the deferred call, so the runnable refreshes the node found at
                // submit time.
                final DefaultMutableTreeNode renamed = (DefaultMutableTreeNode) tree.getLastTreePath().getLastPathComponent();
                // invokeLater queues the refresh behind events already pending on the Swing event
                // thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        tree.refresh(renamed);
                    }
                });
            }
            if (dlg != null)
            {
                dlg.dispose();
            }
            return;
        }
    } //end okButton_actionPerformed

    /**
     * Without a dialog this does nothing, which is why embedded panels hide Cancel; the ESC
     * handlers of the key adapters all route here.
     */
    public void cancelButton_actionPerformed()
    {
        if (dlg != null)
        {
            dlg.dispose();
        }
    }

    /**
     * Restores the name held by the node when editing, or empties the field when creating. It also
     * clears the preview and disables OK.
     */
    final void resetButton_actionPerformed()
    {
        if (actionType == EDIT_ACTION)
        {
            // The node's name is updated after each successful rename, so Reset returns to the
            // last saved name rather than the one the panel opened with.
            PolicyNameTF.setText( ( (Policy) currentObject).getPolicyName());
        }
        else
        {
            PolicyNameTF.setText("");
        }
        // These run after setText so they override whatever state the caret listener set in
        // response to the new text.
        sqlEditorPane.setText("");
        okButton.setEnabled(false);
    }

    /**
     * Toggles the preview strip between 180 and 40 pixels tall; showing it rebuilds the SQL at
     * once, while hiding keeps the old text for next time.
     */
    final void showOrHideButton_actionPerformed()
    {
        if (sqlScrollPanel.isVisible() == false)
        {
            jPanel2.setPreferredSize(new Dimension(this.getSize().width, 180));
            sqlScrollPanel.setVisible(true);
            sqlScrollPanel.setEnabled(true);
            showOrHideButton.setText(res.getString("message.hide.SQL"));
            setSqlEditorPaneText();
        }
        else
        {
            jPanel2.setPreferredSize(new Dimension(this.getSize().width, 40));
            sqlScrollPanel.setVisible(false);
            sqlScrollPanel.setEnabled(true);
            showOrHideButton.setText(res.getString("message.show.SQL"));
        }
    }

    /**
     * When OK is disabled the preview shows only a blank line, so no SQL appears for an empty or
     * unchanged name. Otherwise the current field values go into the properties and the node's
     * CREATE or ALTER builder is chosen by mode and isPolicy; in edit mode with isPolicy false,
     * for example, the Policies node builds the ALTER text. The caret is then put back at the
     * start.
     */
    public void setSqlEditorPaneText()
    {
        StringBuffer sql = new StringBuffer("");

        if (okButton.isEnabled() == false)
        {
            sqlEditorPane.setText(sql.toString() + "\n");
            return;
        }

        if (PolicyName == null)
        {
            PolicyName = "";
        }
        prop.setProperty("PolicyName", PolicyNameTF.getText());
        prop.setProperty("DBName", DBNameTF.getText());
        if (actionType == CREATE_ACTION)
        {
            if (isPolicy)
            {
                sql.append( ( (Policy) currentObject).getCreatePolicySql(prop) + "\n");
            }
            else
            {
                sql.append( ( (Policies) currentObject).getCreatePolicySql(prop) + "\n");
            }
        }

        else
        {
            if (isPolicy)
            {
                sql.append( ( (Policy) currentObject).getAlterPolicySql(prop) + "\n");
            }
            else
            {
                sql.append( ( (Policies) currentObject).getAlterPolicySql(prop) + "\n");
            }
        }

        sqlEditorPane.setText(sql.toString() + "\n");
        sqlEditorPane.select(0, 0);
    }

    /**
     * A button press always asks for a full tree refresh after a rename.
     */
    private class OKButtonActionAdapter
        implements ActionListener
    {
        OKButtonActionAdapter()
        {
        }

        public void actionPerformed(ActionEvent e)
        {
            okButton_actionPerformed(true);
        }
    }

    /**
     * Button presses on Cancel share the same close logic as the ESC handlers.
     */
    private class CancelButtonActionAdapter
        implements ActionListener
    {
        CancelButtonActionAdapter()
        {
        }

        public void actionPerformed(ActionEvent e)
        {
            cancelButton_actionPerformed();
        }
    }

    /**
     * Button presses on Reset share the logic used by ENTER on the Reset button.
     */
    private class ResetButtonActionAdapter
        implements ActionListener
    {
        ResetButtonActionAdapter()
        {
        }

        public void actionPerformed(ActionEvent e)
        {
            resetButton_actionPerformed();
        }
    }

    /**
     * Button presses here toggle the preview exactly as ENTER on the same button does.
     */
    private class ShowandhideButtonActionAdapter
        implements ActionListener
    {
        ShowandhideButtonActionAdapter()
        {
        }

        public void actionPerformed(ActionEvent e)
        {
            showOrHideButton_actionPerformed();
        }
    }

}
