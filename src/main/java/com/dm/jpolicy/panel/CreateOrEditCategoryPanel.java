/*
 * Creates a category in a policy or renames one, from a single editable name field. The
 * constructor copies the database and policy names from the tree node into read-only fields, and
 * jbInit then lays out the form and wires the listeners. Each caret move in the name field decides
 * again whether OK is enabled and, while the preview is open, rebuilds the SQL it shows. OK checks
 * the server, the name's byte length and SYSSSO.SYSCATEGORIES for duplicates, then runs the
 * statement that the node builds from prop. The enabled state of OK doubles as the unsaved-change
 * flag that needSave reports to the host.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.dialog.CreateOrEditCategoryDialog;
import com.dm.jpolicy.object.Categories;
import com.dm.jpolicy.object.Category;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.swing.DmTextField;
import com.dm.jpolicy.text.JPolicyTextPane;
import com.dm.jpolicy.tree.MainTree;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.tree.TreeNode;

/**
 * Panel for creating or renaming a category of a policy. It is hosted either in a
 * CreateOrEditCategoryDialog (dlg non-null) or embedded as the Category node's pane (dlg null).
 * Embedded, OK reads "apply", Reset replaces Cancel, and Cancel or Escape closes nothing.
 */
public class CreateOrEditCategoryPanel
    extends JPanel
{
    /**
     * Shared bundle from Constant; every label, button text and error message key used below is
     * looked up in it.
     */
    private ResourceBundle res = Constant.res;
    private String helpID = HelpConstant.MANAGE_CATEGORY_HELP;
    private JmDatabase jmDb;
    /**
     * Set only after a create statement has run without error; the host reads it through
     * isCategoryCreated().
     */
    private boolean isCategoryCreated = false;
    private boolean isCategory = false;
    /**
     * Name taken from the field when OK is pressed; it becomes PreCategoryName once a rename
     * succeeds.
     */
    private String CategoryName;
    /**
     * Baseline for edit mode: the caret rule compares the trimmed field with it, and prop hands it
     * to the alter builder. It stays null in create mode, where nothing reads it.
     */
    private String PreCategoryName;
    /**
     * The tree node being worked on, a Categories or a Category node as isCategory tells; its
     * builders produce the create and alter statements.
     */
    private SimpleNode currentObject;
    /**
     * Parameter bag for the node's SQL builders. CategoryName, PolicyName and DBName are rewritten
     * before each build; PreCategoryName is set only in edit mode.
     */
    private Properties prop = new Properties();
    /**
     * Null when the panel is embedded in a node pane. It decides the button set, the OK label, and
     * whether OK and Cancel close anything.
     */
    private CreateOrEditCategoryDialog dlg;
    /**
     * Holds CREATE_ACTION or EDIT_ACTION.
     */
    private int actionType = CREATE_ACTION;
    public static final int CREATE_ACTION = 0;
    public static final int EDIT_ACTION = 1;
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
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
    private JPanel jPanel4 = new JPanel(new BorderLayout());
    private JPanel jPanel5 = new JPanel(new BorderLayout());
    private JPanel jPanel6 = new JPanel(new BorderLayout());
    private JPanel jPanel7 = new JPanel(new BorderLayout());
    private JPanel jPanel8 = new JPanel(new BorderLayout());
    private JPanel jPanel9 = new JPanel(new BorderLayout());
    private DmTextField DBNameTF;
    private JLabel DBNameLabel = new JLabel();
    private DmTextField PolicyNameTF;
    private JLabel PolicyNameLabel = new JLabel();
    private DmTextField CategoryNameTF;
    private JLabel CategoryNameLabel = new JLabel();

    /**
     * ISCategory tells what obj is: true for a Category node, false for a Categories node.
     * EDIT_ACTION requires a Category. Any setup exception is shown in an error box.
     */
    public CreateOrEditCategoryPanel(CreateOrEditCategoryDialog dlg, JmDatabase jmDb, SimpleNode obj, int type,
                                     boolean ISCategory)
    {
        try
        {
            this.dlg = dlg;
            currentObject = obj;
            actionType = type;
            this.jmDb = jmDb;
            isCategory = ISCategory;
            // All three name fields are built with the database's caseSensitive flag.
            DBNameTF = new DmTextField(jmDb.caseSensitive);
            PolicyNameTF = new DmTextField(jmDb.caseSensitive);
            CategoryNameTF = new DmTextField(jmDb.caseSensitive);
            isCategoryCreated = false;
            // The flag picks the cast. If it does not match the node's real type, the
            // ClassCastException lands in the catch below and is shown as an error.
            if (!isCategory)
            {
                DBNameTF.setText(((Categories) currentObject).getDBName());
                PolicyNameTF.setText(((Categories) currentObject).getPolicyName());
            }
            else
            {
                DBNameTF.setText(((Category) currentObject).getDBName());
                PolicyNameTF.setText(((Category) currentObject).getPolicyName());
            }
            // The node fixes the database and the policy, so only the category name is user input.
            DBNameTF.setEditable(false);
            PolicyNameTF.setEditable(false);

            // Editing starts with OK disabled, so nothing can be applied until the name differs
            // from PreCategoryName.
            if (actionType == EDIT_ACTION)
            {
                PreCategoryName = ((Category) currentObject).getCategoryName();
                CategoryNameTF.setText(PreCategoryName);
                prop.setProperty("PreCategoryName", PreCategoryName);
            }
            // jbInit adds the caret listener only after the name text is set, so setting it here
            // cannot enable OK.
            jbInit();
            HelpConstant.setHelpIDString(this, helpID);
        }
        catch (Exception ex)
        {
            String error = ex.getMessage();
            // Text from the first "sql:" onward is dropped. For example, "name too long sql:
            // CREATE ..." is shown as "name too long ".
            int index = error.indexOf("sql:");
            if (index != -1)
            {
                error = error.substring(0, index);
            }
            JOptionPane.showMessageDialog(this, error, "JPolicy", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void jbInit()
    {
        this.setLayout(new BorderLayout());
        setPreferredSize(new Dimension(600, 600));

        DBNameLabel.setPreferredSize(new Dimension(120, 22));
        PolicyNameLabel.setPreferredSize(new Dimension(120, 22));
        CategoryNameLabel.setPreferredSize(new Dimension(120, 22));
        DBNameLabel.setText(res.getString("label.database.name"));
        PolicyNameLabel.setText(res.getString("label.policy.policyname"));
        CategoryNameLabel.setText(res.getString("title.category.categoryname"));
        DBNameTF.setPreferredSize(new Dimension(57, 22));
        PolicyNameTF.setPreferredSize(new Dimension(57, 22));
        CategoryNameTF.setPreferredSize(new Dimension(57, 22));
        CategoryNameTF.setRequestFocusEnabled(true);
        // The empty north, east, west and south panels only serve as margins around the central
        // form.
        add(nPanel, BorderLayout.NORTH);
        add(ePanel, BorderLayout.EAST);
        add(wPanel, BorderLayout.WEST);
        add(sPanel, BorderLayout.SOUTH);
        add(cPanel, BorderLayout.CENTER);
        jPanel1.setBorder(border1);
        cPanel.add(jTabbedPane1, BorderLayout.CENTER);
        cPanel.add(jPanel2, BorderLayout.SOUTH);

        // The preview is read-only output from setSqlEditorPaneText, with no caret and no
        // current-line highlight.
        sqlEditorPane.setLineHighlightEnabled(false);
        sqlEditorPane.setEditable(false);
        sqlEditorPane.setCaretVisible(false);

        // One row per field, stacked: database, policy, category name.
        jPanel1.setLayout(new BorderLayout());
        jPanel4.add(jPanel5, BorderLayout.NORTH);
        jPanel4.add(jPanel6, BorderLayout.CENTER);
        jPanel5.add(DBNameLabel, BorderLayout.WEST);
        jPanel5.add(DBNameTF, BorderLayout.CENTER);
        jPanel6.add(jPanel7, BorderLayout.NORTH);
        jPanel6.add(jPanel8, BorderLayout.CENTER);
        jPanel7.add(PolicyNameLabel, BorderLayout.WEST);
        jPanel7.add(PolicyNameTF, BorderLayout.CENTER);
        jPanel8.add(jPanel9, BorderLayout.NORTH);
        jPanel9.add(CategoryNameLabel, BorderLayout.WEST);
        jPanel9.add(CategoryNameTF, BorderLayout.CENTER);
        // The same margin scheme is used inside the bordered general tab.
        jPanel1.add(nnPanel, BorderLayout.NORTH);
        jPanel1.add(ssPanel, BorderLayout.SOUTH);
        jPanel1.add(wwPanel, BorderLayout.WEST);
        jPanel1.add(eePanel, BorderLayout.EAST);
        jPanel1.add(ccPanel, BorderLayout.CENTER);
        ccPanel.add(jPanel4, BorderLayout.CENTER);
        sqlScrollPanel.getViewport().add(sqlEditorPane, null);
        // The preview starts hidden. showOrHideButton_actionPerformed toggles it, and the caret
        // listener refreshes it only while it is visible.
        sqlScrollPanel.setVisible(false);

        cancelButton.setText(res.getString("Common.Cancel"));
        // Create mode labels OK as "create". Edit mode labels it "apply" when embedded and "OK"
        // inside a dialog.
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

        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A click always passes needFresh true, so a rename made with the button refreshes
                // the whole tree.
                okButton_actionPerformed(true);
            }
        });
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_actionPerformed();
            }
        });
        resetButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                resetButton_actionPerformed();
            }
        });
        showOrHideButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showOrHideButton_actionPerformed();
            }
        });
        normalPanel.add(okButton);
        // A dialog gets Cancel; an embedded pane gets Reset in its place, since it has no window
        // to close.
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
        jTabbedPane1.add(res.getString("Common.general"), jPanel1);
        // getSize() is still zero before the first layout, so only the 580 height has any effect
        // here.
        jTabbedPane1.setPreferredSize(new Dimension(this.getSize().width, 580));
        jPanel2.add(buttonPanel, BorderLayout.NORTH);
        jPanel2.add(sqlScrollPanel, BorderLayout.CENTER);
        buttonPanel.add(helpPanel, BorderLayout.WEST);
        buttonPanel.add(normalPanel, BorderLayout.CENTER);
        // jPanel2 sits in cPanel's SOUTH, where BorderLayout uses only this 40-pixel height,
        // enough for the button row while the preview is hidden.
        jPanel2.setPreferredSize(new Dimension(this.getSize().width, 40));
        // Neither mode starts with a valid change. The caret listener below is the only code that
        // enables OK again.
        okButton.setEnabled(false);
        // A caret update follows every edit of the field, so OK and the open preview track each
        // keystroke.
        CategoryNameTF.addCaretListener(new CaretListener()
        {
            public void caretUpdate(final CaretEvent e)
            {
                CategoryNameTF_caretUpdate(e);
            }
        });

        // Escape cancels everywhere; Enter runs the focused button.
        KeyAdapter escapeAdapter = new KeyAdapter()
        {
            public void keyPressed(final KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    cancelButton_actionPerformed();
                }
            }
        };
        okButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(final KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    cancelButton_actionPerformed();
                }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    // Enter on OK runs the same save as a click, with the full tree refresh.
                    okButton_actionPerformed(true);
                }
            }
        });
        cancelButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(final KeyEvent e)
            {
                // On Cancel, Enter also cancels, unlike on the other buttons.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    cancelButton_actionPerformed();
                }
            }
        });
        resetButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(final KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    cancelButton_actionPerformed();
                }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    resetButton_actionPerformed();
                }
            }
        });
        showOrHideButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(final KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    cancelButton_actionPerformed();
                }
                else if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    showOrHideButton_actionPerformed();
                }
            }
        });
        // Components without a button action get only the Escape adapter, so Enter in the name
        // field triggers nothing here.
        helpButton.addKeyListener(escapeAdapter);
        jTabbedPane1.addKeyListener(escapeAdapter);
        CategoryNameTF.addKeyListener(escapeAdapter);
        sqlEditorPane.addKeyListener(escapeAdapter);
    }

    /**
     * Edit mode enables OK only for a trimmed name that is non-empty and differs from
     * PreCategoryName. Create mode only needs a non-empty trimmed name.
     */
    private void CategoryNameTF_caretUpdate(CaretEvent e)
    {
        if (actionType == EDIT_ACTION)
        {
            // Example: with PreCategoryName "C1", typing "C1 " trims to "C1" and keeps OK off,
            // while "C2" turns it on.
            if ( (PreCategoryName.equals(CategoryNameTF.getText().trim())) ||
                 (CategoryNameTF.getText().trim().equals("")))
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
            if (CategoryNameTF.getText().trim().equals(""))
            {
                okButton.setEnabled(false);
            }
            else
            {
                okButton.setEnabled(true);
            }
        }
        // A hidden preview is not rebuilt; showing it later calls setSqlEditorPaneText anyway.
        if (sqlScrollPanel.isVisible() == false)
        {
            return;
        }
        setSqlEditorPaneText();
    }

    public boolean isCategoryCreated()
    {
        return isCategoryCreated;
    }

    public String getPolicyName()
    {
        return PolicyNameTF.getText();
    }

    public String getCategoryName()
    {
        // Returns the untrimmed text, the same text that goes into the statement.
        return CategoryNameTF.getText();
    }

    /**
     * True when the policy already has a category with this name. A failed query is reported and
     * counts as "not existing", so the caller carries on.
     */
    private boolean categoryExist(String name)
    {
        PreparedStatement ps = null;
        try
        {
            // The subquery turns the policy name into its ID. If no policy has that name, PID =
            // NULL matches no row and the result is false.
            ps = jmDb.getJdbcConnection().prepareStatement(
                "SELECT ID FROM SYSSSO.SYSCATEGORIES WHERE NAME = ? AND PID = " +
                "(SELECT ID FROM SYSSSO.SYSPOLICIES WHERE NAME = ?)");
            ps.setString(1, name);
            ps.setString(2, PolicyNameTF.getText());
            ResultSet rs = ps.executeQuery();
            // Only the existence of a row counts; the ID is never read. Closing ps in finally also
            // closes this ResultSet, as JDBC specifies.
            return rs.next();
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
        finally
        {
            try
            {
                if (ps != null)
                {
                    ps.close();
                }
            }
            catch (SQLException ignore)
            {
            }
        }
    }

    public boolean needSave()
    {
        // OK is enabled only while the name is valid and, in edit mode, changed. This therefore
        // reports a pending edit, and it turns false after each successful save.
        return okButton.isEnabled();
    }

    /**
     * Order: fill prop, check the server, check the length, check for duplicates, then execute.
     * Each failed check returns before any SQL is run. needFresh is false when the host saves on
     * leaving the pane; the tree is then not refreshed.
     */
    public void okButton_actionPerformed(boolean needFresh)
    {
        String sql = "";
        prop.setProperty("CategoryName", CategoryNameTF.getText());
        prop.setProperty("PolicyName", PolicyNameTF.getText());
        prop.setProperty("DBName", DBNameTF.getText());
        // With the server down, no SQL runs: the dialog closes and the current server URL node
        // collapses.
        if (!DBUtil.isServerStart(jmDb))
        {
            if (dlg != null)
            {
                dlg.dispose();
            }
            DBUtil.collapseCurrentServerUrl();
            return;
        }

        // The limit counts bytes in the platform default charset, as for policies.
        if (CategoryNameTF.getText().getBytes().length > 128)
        {
            // Example: with a UTF-8 default, 43 characters of three bytes each come to 129 bytes
            // and are refused, while 128 ASCII letters pass.
            JOptionPane.showMessageDialog(this, res.getString("error.invalidObjectName.text"), "JPolicy",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        CategoryName = CategoryNameTF.getText();
        if (actionType == CREATE_ACTION)
        {
            // The duplicate check uses the untrimmed field text, the same text that prop hands to
            // the builder.
            if (categoryExist(CategoryName))
            {
                JOptionPane.showMessageDialog(this, res.getString("message.error.categoryexist"), "JPolicy",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }

            // A create started from a Category node still builds its statement through that node.
            if (isCategory)
            {
                sql = ( (Category) currentObject).getCreateCategorySql(prop);
            }
            else
            {
                sql = ( (Categories) currentObject).getCreateCategorySql(prop);
            }

            try
            {
                // On failure the shortened message is shown and the dialog stays open, so the user
                // can change the name and try again.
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
            // The caller adds the new node to the tree once it sees isCategoryCreated.
            isCategoryCreated = true;
            // Turning OK off makes needSave report that nothing is pending.
            okButton.setEnabled(false);
            if (dlg != null)
            {
                dlg.dispose();
            }
            return;
        }
        else if (actionType == EDIT_ACTION)
        {
            // The rename is refused when the new name is already taken in this policy.
            if (categoryExist(CategoryName))
            {
                JOptionPane.showMessageDialog(this, res.getString("message.error.categoryexist"), "JPolicy",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }

            if (isCategory)
            {
                sql = ( (Category) currentObject).getAlterCategorySql(prop);
            }
            else
            {
                sql = ( (Categories) currentObject).getAlterCategorySql(prop);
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
            // The new name becomes the baseline of the caret rule and of the next rename.
            PreCategoryName = CategoryName;
            prop.setProperty("PreCategoryName", PreCategoryName);
            okButton.setEnabled(false);
            ( (Category) currentObject).setCategoryName(CategoryName);
            if (needFresh)
            {
                // needFresh is true when the save comes from a click or from Enter on OK.
                BasicAction.mainFrame.getMainTree().refresh();
            }
            else
            {
                // Saved on leaving the pane: the tree has moved on to the next node, so only the
                // renamed node, the last current one, is redrawn.
                MainTree tree = BasicAction.mainFrame.getMainTree();
                tree.getTreeModel().nodeChanged((TreeNode) tree.getLastTreePath().getLastPathComponent());
            }
            if (dlg != null)
            {
                dlg.dispose();
            }
            return;
        }
    } //end okButton_actionPerformed

    public void cancelButton_actionPerformed()
    {
        // Embedded, Cancel and Escape leave the typed text as it is.
        if (dlg != null)
        {
            dlg.dispose();
        }
    }

    /**
     * Restores the name held by the node (a Category in edit mode). It also clears the preview and
     * disables OK.
     */
    final void resetButton_actionPerformed()
    {
        // The node's name equals PreCategoryName after any save, so the caret rule that setText
        // may trigger would also leave OK off.
        CategoryNameTF.setText( ( (Category) currentObject).getCategoryName());
        // Clearing after setText wipes any preview that the caret listener may just have built.
        sqlEditorPane.setText("");
        okButton.setEnabled(false);
    }

    /**
     * jPanel2 grows from 40 to 180 pixels high to make room for the SQL pane and shrinks back when
     * hidden.
     */
    final void showOrHideButton_actionPerformed()
    {
        // The visibility of sqlScrollPanel is the toggle state, and the button label switches to
        // match it.
        if (sqlScrollPanel.isVisible() == false)
        {
            jPanel2.setPreferredSize(new Dimension(this.getSize().width, 180));
            sqlScrollPanel.setVisible(true);
            sqlScrollPanel.setEnabled(true);
            showOrHideButton.setText(res.getString("message.hide.SQL"));
            // The preview is built after the pane becomes visible, so it shows the current fields
            // at once.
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
     * Builds the create or alter statement from the current field values. When OK is disabled the
     * pane holds only a newline.
     */
    public void setSqlEditorPaneText()
    {
        // Example: in edit mode with OK enabled, the pane gets the alter statement followed by two
        // newlines, one appended below and one at setText.
        StringBuffer sql = new StringBuffer("");

        if (okButton.isEnabled() == false)
        {
            sqlEditorPane.setText(sql.toString() + "\n");
            return;
        }

        // These are the same keys that okButton_actionPerformed fills, so the preview shows the
        // statement that OK would run.
        prop.setProperty("CategoryName", CategoryNameTF.getText());
        prop.setProperty("PolicyName", PolicyNameTF.getText());
        prop.setProperty("DBName", DBNameTF.getText());
        if (actionType == CREATE_ACTION)
        {
            if (isCategory)
            {
                sql.append( ( (Category) currentObject).getCreateCategorySql(prop) + "\n");
            }
            else
            {
                sql.append( ( (Categories) currentObject).getCreateCategorySql(prop) + "\n");
            }
        }
        else
        {
            if (isCategory)
            {
                sql.append( ( (Category) currentObject).getAlterCategorySql(prop) + "\n");
            }
            else
            {
                sql.append( ( (Categories) currentObject).getAlterCategorySql(prop) + "\n");
            }
        }

        sqlEditorPane.setText(sql.toString() + "\n");
        // Puts the caret back at the start with nothing selected.
        sqlEditorPane.select(0, 0);
    }
}
