/*
 * Lists every policy in SYSSSO.SYSPOLICIES with a tick set when SYSSSO.SYSTABLEPOLICIES links it
 * to this table's id. The ticks loaded at that point are kept in applied, at the same row index as
 * the editable ticks in tableModel. Each model change compares the two and rebuilds the preview of
 * ALTER TABLE POLICY ADD/DROP statements, and OK is enabled only when that preview is non-empty.
 * OK runs the statements row by row and copies each successful tick into applied; Reset copies
 * applied back into the model.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.dialog.CreateOrEditTablePolicyDialog;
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
import java.sql.PreparedStatement;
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

/**
 * Lists every policy of the database with a tick for those applied to one table. Apply mode (0)
 * adds the newly ticked policies; edit mode (1) also removes the applied ones that were unticked.
 * Hosted in a CreateOrEditTablePolicyDialog, or embedded as the Table pane (dlg null: OK reads
 * "apply" and Reset replaces Cancel).
 */
public class CreateOrEditTablePolicyPanel extends JPanel {
    private ResourceBundle res = Constant.res;
    public static final int CREATE_ACTION = 0;
    public static final int EDIT_ACTION = 1;
    private JmDatabase jmDb;
    private String TableName = "";
    private String TableId = "";
    private String SchemaName = "";
    /**
     * Chooses the OK label, whether an unticked applied row yields a DROP (isDropped), and whether
     * applied rows can be unticked at all (isCellEditable).
     */
    private int actionType = CREATE_ACTION;
    /**
     * Field initializers run top to bottom, so res is already set here; column 0 holds the policy
     * name and column 1 the Boolean tick, and every index below relies on that order.
     */
    private String [] colNames = {res.getString("title.policy.text"),res.getString("Common.apply")};
    /**
     * Null when embedded: then Cancel is not added, Escape does nothing and OK leaves the panel
     * open.
     */
    CreateOrEditTablePolicyDialog dlg;
    /** 已应用于该表的策略，与表格行一一对应 */
    private Vector applied = new Vector();

    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JPanel commonPanel = new JPanel(new BorderLayout());
    private JPanel buttonPanel = new JPanel(new BorderLayout());
    private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel normalPanel=new JPanel(new FlowLayout(FlowLayout.RIGHT));
    /**
     * Its enabled state doubles as the unsaved-changes flag returned by needSave.
     */
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton resetButton = new JButton();
    private JButton showandhideButton = new JButton();
    private JButton helpButton = new JButton();
    private Border border1 = BorderFactory.createLineBorder(Color.gray,2);
    private JPanel cPanel = new JPanel(new BorderLayout());
    private JPanel jPanel20 = new JPanel(new BorderLayout());
    private JPanel jPanel21 = new JPanel(new BorderLayout());
    private JScrollPane sqlScrollPanel = new JScrollPane();
    private JPolicyTextPane sqlEditorPane = new JPolicyTextPane();
    private JScrollPane tableScrollPane = new JScrollPane();
    private JLabel selectLabel = new JLabel();
    private DMTableModel tableModel = new DMTableModel(colNames);
    private JTable policyTable = new JTable(tableModel);

    /**
     * type is CREATE_ACTION or EDIT_ACTION; tableID must be decimal integer text once trimmed,
     * because iniPolicyTable binds it with Integer.parseInt.
     */
    public CreateOrEditTablePolicyPanel(CreateOrEditTablePolicyDialog Dlg,JmDatabase jmDb,String schemaName,String tableName,String tableID,int type) {
        dlg = Dlg;
        this.jmDb = jmDb;
        TableName = tableName;
        // TableActions passes the id as " <id>"
        TableId = tableID.trim();
        SchemaName = schemaName;
        actionType = type;
        try {
            jbInit();
        }
        catch (Exception e) {
        }
        HelpConstant.setHelpIDString(this, "MANAGE_TABLE_POLICY_HELP");
    }

    private void jbInit() throws Exception {
        sqlEditorPane.setEditable(false);
        sqlEditorPane.setLineHighlightEnabled(false);
        sqlEditorPane.setCaretVisible(false);
        // The SQL area starts hidden; showOrHideSQL toggles both sqlScrollPanel and its holder
        // jPanel21.
        sqlScrollPanel.setVisible(false);
        selectLabel.setText(res.getString("message.table.name") + ": " + SchemaName + "." + TableName);
        sqlScrollPanel.getViewport().add(sqlEditorPane, null);
        jPanel21.add(sqlScrollPanel, BorderLayout.CENTER);
        jPanel21.setVisible(false);
        jPanel20.add(jPanel21, BorderLayout.CENTER);
        jPanel20.add(buttonPanel, BorderLayout.NORTH);
        buttonPanel.add(helpPanel,BorderLayout.WEST);
        buttonPanel.add(normalPanel, BorderLayout.CENTER);
        // 创建模式显示"创建"，编辑模式在对话框中显示"确定"，嵌入时显示"应用"
        if (actionType == CREATE_ACTION)
            okButton.setText(res.getString("button.create.text"));
        else if (dlg == null)
            okButton.setText(res.getString("Common.apply"));
        else
            okButton.setText(res.getString("Common.OK"));
        // Stays disabled until setSqlEditorPaneText finds at least one changed row.
        okButton.setEnabled(false);
        cancelButton.setText(res.getString("Common.Cancel"));
        resetButton.setText(res.getString("button.reset.text"));
        showandhideButton.setText(res.getString("message.show.SQL"));
        helpButton.setText(res.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, "MANAGE_TABLE_POLICY_HELP");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // true makes the main tree refresh after a successful run.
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
                resetButton_actionPerformed();
            }
        });
        showandhideButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showOrHideSQL();
            }
        });
        normalPanel.setPreferredSize(new Dimension(600,35));
        normalPanel.add(okButton, null);
        // Embedded panels have no dialog to close, so Reset takes Cancel's place.
        if (dlg != null)
            normalPanel.add(cancelButton, null);
        else
            normalPanel.add(resetButton, null);
        normalPanel.add(showandhideButton, null);
        helpPanel.add(helpButton, null);

        commonPanel.setBorder(border1);
        commonPanel.add(selectLabel, BorderLayout.NORTH);
        commonPanel.add(tableScrollPane, BorderLayout.CENTER);
        tableScrollPane.getViewport().add(policyTable);
        jTabbedPane1.add(commonPanel, res.getString("Common.general"));
        this.setPreferredSize(new Dimension(600, 600));
        this.setLayout(new BorderLayout());
        cPanel.add(jTabbedPane1, BorderLayout.CENTER);
        cPanel.add(jPanel20, BorderLayout.SOUTH);
        this.add(cPanel, BorderLayout.CENTER);
        // Rows are loaded before the model listener below is registered, so the addRow events
        // fired while loading do not rebuild the preview, and OK stays disabled.
        iniPolicyTable();
        // 勾选变化时重建SQL预览及OK按钮状态
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                setSqlEditorPaneText();
            }
        });
        // Escape关闭对话框，OK上的回车等同于点击
        KeyAdapter escAdapter = new KeyAdapter(){
            public void keyPressed(KeyEvent e){
                if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dlg.dispose();
                }
                else if (e.getSource() == okButton && e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed(true);
                }
            }
        };
        okButton.addKeyListener(escAdapter);
        cancelButton.addKeyListener(escAdapter);
        helpButton.addKeyListener(escAdapter);
        showandhideButton.addKeyListener(escAdapter);
        jTabbedPane1.addKeyListener(escAdapter);
        policyTable.addKeyListener(escAdapter);
        sqlEditorPane.addKeyListener(escAdapter);
    }

    /**
     * 列出数据库的全部策略，已应用于该表的策略打勾。
     */
    void iniPolicyTable()
    {
        // The correlated subquery counts the link rows between table id ? and policy B.ID; any
        // count above zero means applied. For example, a policy with one link row gets count 1 and
        // starts ticked, and one with none gets 0 and starts unticked.
        String sql = "SELECT B.NAME, (SELECT COUNT(*) FROM SYSSSO.SYSTABLEPOLICIES AS A"
            + " WHERE A.TID = ? AND A.PID = B.ID) FROM SYSSSO.SYSPOLICIES AS B ORDER BY B.NAME";
        try{
            PreparedStatement ps = jmDb.getJdbcConnection().prepareStatement(sql);
            ps.setInt(1, Integer.parseInt(TableId));
            ResultSet rs = ps.executeQuery();
            while(rs.next())
            {
                // The same Boolean goes into applied and into the model at the same index, so both
                // start equal and no row counts as changed.
                Boolean isApplied = new Boolean(rs.getInt(2) > 0);
                applied.addElement(isApplied);
                tableModel.addRow(new Object[]{rs.getString(1), isApplied});
            }
            ps.close();
        }
        catch(SQLException ex)
        {
            // On failure the rows read so far stay in the table and in applied.
            JOptionPane.showMessageDialog(this,ex.getMessage(),"JPolicy",JOptionPane.ERROR_MESSAGE);
        }
    }

    /** 新勾选的策略 */
    private boolean isAdded(int row){
        // Ticked now but not ticked when loaded.
        return tableModel.getValueAt(row, 1).equals(Boolean.TRUE) && !((Boolean) applied.elementAt(row)).booleanValue();
    }

    /** 编辑模式下取消勾选的已应用策略 */
    private boolean isDropped(int row){
        // A row cannot be both added and dropped, since the two need opposite ticks.
        return actionType == EDIT_ACTION && tableModel.getValueAt(row, 1).equals(Boolean.FALSE)
            && ((Boolean) applied.elementAt(row)).booleanValue();
    }

    private String getAddSql(int row){
        // For schema S, table T and policy P"x this builds ALTER TABLE POLICY "S"."T" ADD "P""x".
        return "ALTER TABLE POLICY " + quoteIdentifier(SchemaName) + "." + quoteIdentifier(TableName)
            + " ADD " + quoteIdentifier(tableModel.getValueAt(row, 0).toString());
    }

    /** DeleteTablePolicyPanel 的删除语句, 名称加引号 */
    private String getDropSql(int row){
        return "ALTER TABLE POLICY " + quoteIdentifier(SchemaName) + "." + quoteIdentifier(TableName)
            + " DROP " + quoteIdentifier(tableModel.getValueAt(row, 0).toString());
    }

    private static String quoteIdentifier(String name) {
        // Wraps the name in double quotes and doubles any quote inside it; String.valueOf turns
        // null into the text null.
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    /** 设置 SQLPane中的内容，并根据是否有改动设置OK按钮 */
    public void setSqlEditorPaneText(){
        StringBuffer sql = new StringBuffer();
        // Each changed row contributes one statement ending in a newline, in table order.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (isAdded(i))
                sql.append(getAddSql(i)).append("\n");
            else if (isDropped(i))
                sql.append(getDropSql(i)).append("\n");
        }
        // An empty buffer means every tick matches applied.
        okButton.setEnabled(sql.length() > 0);
        sqlEditorPane.setText(sql.toString());
        // Keeps the caret and view at the start of the preview.
        sqlEditorPane.select(0,0);
    }

    /**
     * True while a tick differs from what is applied.
     */
    public boolean needSave(){
        return okButton.isEnabled();
    }

    /** 显示或者隐藏SQL*/
    private void showOrHideSQL(){
        if(!sqlScrollPanel.isVisible()){
            // Height 230 shows the SQL area, and 30 below leaves room for the buttons only.
            jPanel20.setPreferredSize(new Dimension(this.getSize().width, 230));
            sqlScrollPanel.setVisible(true);
            jPanel21.setVisible(true);
            showandhideButton.setText(res.getString("message.hide.SQL"));
            // Rebuilt on show so the text matches the current ticks.
            setSqlEditorPaneText();
        }else{
            jPanel20.setPreferredSize(new Dimension(this.getSize().width, 30));
            jPanel21.setVisible(false);
            sqlScrollPanel.setVisible(false);
            showandhideButton.setText(res.getString("message.show.SQL"));
        }
        revalidate();
    }

    /** 恢复为已应用的策略 */
    final void resetButton_actionPerformed() {
        // Each setValueAt fires a model event that rebuilds the preview; after the last row no
        // tick differs, so OK ends up disabled.
        for (int i = 0; i < tableModel.getRowCount(); i++)
            tableModel.setValueAt(applied.elementAt(i), i, 1);
    }

    /** OK按钮事件*/
    public void okButton_actionPerformed(boolean needFresh) {
        // If the server is not running, no statement is sent: the dialog closes and the current
        // server URL is collapsed instead.
        if(!DBUtil.isServerStart(jmDb))
        {
            if(dlg != null)
                dlg.dispose();
            DBUtil.collapseCurrentServerUrl();
            return;
        }
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (!isAdded(i) && !isDropped(i))
                continue;
            try {
                // isAdded is checked again to pick ADD or DROP for the same row that passed the
                // test above.
                jmDb.executeUpdate(isAdded(i) ? getAddSql(i) : getDropSql(i));
                // Recording each success at once means that after a later failure, only rows not
                // yet sent count as changed.
                applied.setElementAt(tableModel.getValueAt(i, 1), i);
            }
            catch (SQLException e) {
                String error = e.getMessage();
                // Keeps only the text before the "sql:" marker; for "bad name sql: ALTER ..." the
                // dialog shows "bad name ".
                int index = error.indexOf("sql:");
                if(index != -1){
                    error = error.substring(0,index);
                }
                JOptionPane.showMessageDialog(this,error,"JPolicy",JOptionPane.ERROR_MESSAGE);
                // Rebuilds the preview from the rows still changed and stops; the dialog stays
                // open and the tree is not refreshed.
                setSqlEditorPaneText();
                return;
            }
        }
        // Reached only when every changed row succeeded; the preview is cleared directly, since no
        // model event fires here.
        okButton.setEnabled(false);
        sqlEditorPane.setText("");
        if (needFresh)
            BasicAction.mainFrame.getMainTree().refresh();
        if(dlg != null)
            dlg.dispose();
    }

    /**
     * An inner class, so it reads the enclosing panel's actionType and applied.
     */
    class DMTableModel extends DefaultTableModel{
        DMTableModel(String[] colNames){
            setColumnIdentifiers(colNames);
        }
        /**
         * Only the tick column can be edited; in apply mode an applied policy stays ticked.
         */
        public boolean isCellEditable(int row,int col){
            return col == 1 && (actionType == EDIT_ACTION || !((Boolean) applied.elementAt(row)).booleanValue());
        }
        public Class getColumnClass(int col){
            // Declaring Boolean for column 1 makes JTable render and edit it as a checkbox.
            return col == 1 ? Boolean.class : String.class;
        }
    }
}
