/*
 * Lets the user pick policies attached to one table and drop them. The constructor stores the
 * schema, table and table id, then jbInit lays out a two-column table (policy name, delete tick),
 * a hideable SQL preview and OK, Cancel, Show SQL and Help buttons. iniPolicyTable then fills the
 * rows from the policy catalog. Every table model change runs setSqlEditorPaneText, which rebuilds
 * the preview and enables OK only while a row is ticked. OK checks that the server is running,
 * runs one ALTER TABLE POLICY ... DROP per ticked row, removes each dropped row, refreshes the
 * main tree and closes the dialog.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.MainFrame;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.dialog.DeleteTablePolicyDialog;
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

public class DeleteTablePolicyPanel extends JPanel {
    private ResourceBundle res = Constant.res;
    private JmDatabase jmDb;
    private String TableName = "";
    private String TableId = "";
    private String SchemaName = "";
    /**
     * Column 0 holds the policy name and column 1 the delete tick; DMTableModel relies on this
     * order.
     */
    private String [] colNames = {res.getString("title.policy.text"),res.getString("message.label.delete")};
    private ResultSet rs;
    private String currentDB;
    private Object currentObject;
    DeleteTablePolicyDialog dlg;
    private MainFrame frame;

    private JPanel commonPanel = new JPanel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel buttonPanel = new JPanel(new BorderLayout());
    private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel normalPanel=new JPanel(new FlowLayout(FlowLayout.RIGHT));
    
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton showandhideButton = new JButton();
    private JButton helpButton = new JButton();
    private JTable policyTable = new JTable();
    private BorderLayout borderLayout3 = new BorderLayout();
    private Border border1 = BorderFactory.createLineBorder(Color.gray,2);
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
     * Built with these column names during field setup; only column 1 can be edited and it holds
     * Boolean values.
     */
    private DMTableModel tableModel = new DMTableModel(this,colNames);
    private Listener lis = new Listener();

    public DeleteTablePolicyPanel(DeleteTablePolicyDialog Dlg,JmDatabase jmDb,String schemaName,String tableName,String tableID) {
        dlg = Dlg;
        this.jmDb = jmDb;
        TableName = tableName;
        TableId = tableID;
        SchemaName = schemaName;
        // Any exception from jbInit is discarded, so the help id is still set on a panel that may
        // be only partly built.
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
        // The preview starts hidden and OK starts disabled until a row is ticked.
        sqlScrollPanel.setVisible(false);
        selectLabel.setText(res.getString("message.policy.delete"));
        jPanel1.setLayout(borderLayout4);
        jPanel2.setLayout(borderLayout6);
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed();
            }
        });
        sqlScrollPanel.getViewport().add(sqlEditorPane, null);
        jPanel21.add(sqlScrollPanel, BorderLayout.CENTER);
        jPanel20.add(jPanel21, BorderLayout.CENTER);
        jPanel20.add(buttonPanel, BorderLayout.NORTH);
        buttonPanel.add(helpPanel,BorderLayout.WEST);
        buttonPanel.add(normalPanel, BorderLayout.CENTER);
        jPanel21.setVisible(false);
        okButton.setText(res.getString("Common.OK"));
        okButton.setEnabled(false);
        cancelButton.setText(res.getString("Common.Cancel"));
        showandhideButton.setText(res.getString("message.show.SQL"));
        showandhideButton.setEnabled(true);
        showandhideButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showOrHideSQL();
            }
        });
        helpButton.setText(res.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, "MANAGE_TABLE_POLICY_HELP");
        commonPanel.setLayout(borderLayout3);
        commonPanel.add(nnPanel, BorderLayout.NORTH);
        commonPanel.add(ssPanel, BorderLayout.SOUTH);
        commonPanel.add(eePanel, BorderLayout.EAST);
        commonPanel.add(wwPanel, BorderLayout.WEST);
        commonPanel.add(ccPanel, BorderLayout.CENTER);
        ccPanel.add(jPanel1,BorderLayout.NORTH);
        jPanel1.add(selectLabel,BorderLayout.CENTER);
        ccPanel.add(jPanel2,BorderLayout.CENTER);
        okButton.addActionListener(new OKButtonActionAdapter(this));
        normalPanel.setPreferredSize(new Dimension(600,35));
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
        // Replaces the JTable created at field setup with one backed by tableModel; only this
        // instance is shown and gets the key listener.
        policyTable = new JTable(tableModel);
        tableScrollPane.getViewport().add(policyTable);
        // The listener is added before the rows are loaded, so each addRow in iniPolicyTable
        // already runs setSqlEditorPaneText; all rows arrive unticked, so OK stays disabled.
        tableModel.addTableModelListener(lis);
        iniPolicyTable();
        //每一个控件的keyAdapter
       helpButton.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e){
                if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dlg.dispose();
                }
            }
        });
        okButton.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e){
                if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dlg.dispose();
                }
                else if(e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                	okButton_actionPerformed(true);
                }
            }
        });
        cancelButton.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e){
                if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dlg.dispose();
                }
                else if(e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                	cancelButton_actionPerformed();
                }
            }
        });
        showandhideButton.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e){
                if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dlg.dispose();
                }
            }
        });
        this.jTabbedPane1.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e){
                if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dlg.dispose();
                }
            }
        });
        this.policyTable.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e){
                if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dlg.dispose();
                }
            }
        });
        this.sqlEditorPane.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e){
                if (dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    dlg.dispose();
                }
            }
        });
    }
    void iniPolicyTable()
    {
    	// Reads the names of the policies linked to the table id. On SQLException the error is
    	// shown and the list stays empty.
    	String sql = "SELECT B.NAME FROM SYSSSO.SYSTABLEPOLICIES AS A,SYSSSO.SYSPOLICIES AS B"
    		+" WHERE A.TID = "+TableId+" AND B.ID = A.PID";
    	ResultSet rs = null;
    	try{
    		rs = jmDb.executeQuery(sql);
    		while(rs.next())
    		{
   		    	// Every row starts with the delete box unticked.
   		    	tableModel.addRow(new Object[]{rs.getString(1),
    				new Boolean(false)
			    });
    		}
    		rs.close();
    	}
    	catch(SQLException ex)
    	{
    		JOptionPane.showMessageDialog(this,ex.getMessage(),"JPolicy",JOptionPane.ERROR_MESSAGE);
        }
    }
    /** 设置 SQLPane中的内容*/
    public void setSqlEditorPaneText(){
        StringBuffer sql = new StringBuffer();
        // With no rows the method returns at once, leaving OK and the preview text as they were;
        // this is also the path after the last row is removed by a drop.
        if(tableModel.getRowCount()==0)return;
        boolean anyChecked=false;
        // Names are double-quoted with embedded quotes doubled, so a table named a"b becomes
        // "a""b". Schema S and table T give the prefix ALTER TABLE POLICY "S"."T" DROP ".
        String sqlPrefix = "ALTER TABLE POLICY \""+SchemaName.replace("\"", "\"\"")+"\".\""+TableName.replace("\"", "\"\"")+"\" DROP \"";
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            // Column 1 holds a Boolean, so its string form is compared with "true".
            if (tableModel.getValueAt(i, 1).toString().equals("true")) {
                anyChecked=true;
                sql.append(sqlPrefix);
                sql.append(tableModel.getValueAt(i, 0).toString().replace("\"", "\"\""));
                sql.append("\"");
                sql.append("\n");
            }
        }
        // With nothing ticked the old preview text is left in the pane; only OK changes.
        if(!anyChecked){
            okButton.setEnabled(false);
            return;
        }
        okButton.setEnabled(true);
        // Cuts the newline after the last statement; ticking P1 and P2 shows two lines, one DROP
        // "P1" and one DROP "P2".
        sqlEditorPane.setText(sql.substring(0,sql.length()-1));
        sqlEditorPane.select(0,0);
    }
    public boolean needSave(){
        // OK is enabled only while at least one row is ticked, so this reports pending drops.
        return okButton.isEnabled();
    }
    /** 显示或者隐藏SQL*/
    private void showOrHideSQL(){
        if(!sqlScrollPanel.isVisible()){
            // The bottom area grows to 230 pixels to make room for the preview and shrinks back to
            // 30 when it is hidden.
            jPanel20.setPreferredSize(new Dimension(this.getSize().width, 230));
            sqlEditorPane.setVisible(true);
            sqlScrollPanel.setVisible(true);
            jPanel21.setVisible(true);
            showandhideButton.setText(res.getString("message.hide.SQL"));
            // The preview text is rebuilt each time it is shown.
            setSqlEditorPaneText();
        }else{
            jPanel20.setPreferredSize(new Dimension(this.getSize().width, 30));
            jPanel21.setVisible(false);
            sqlScrollPanel.setVisible(false);
            showandhideButton.setText(res.getString("message.show.SQL"));
        }
    }

    private class OKButtonActionAdapter implements ActionListener {
        DeleteTablePolicyPanel adaptee;
        OKButtonActionAdapter(DeleteTablePolicyPanel adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
            adaptee.okButton_actionPerformed(true);
        }
    }
    /**
     * Cancel按钮事件，关闭窗口
     */
    final void cancelButton_actionPerformed() {
        if(dlg != null)
            dlg.dispose();
    }
    /** OK按钮事件*/
	public void okButton_actionPerformed(boolean needFresh) {
		// If the server is not running, nothing is dropped: the dialog closes and the current
		// server node in the tree collapses.
		if(!DBUtil.isServerStart(jmDb))
		{
	        if(dlg != null)
	            dlg.dispose();
	        DBUtil.collapseCurrentServerUrl();
	        return;
		}
		// Parallel lists hold each ticked name and its row index, both in ascending row order.
		Vector<String> delPolicyVec = new Vector<String>(10,5);
		Vector<Integer> delRowVec = new Vector<Integer>(10,5);
		String sql = "", sqlPrefix = "";
		int delPolicyCount = 0;

        // These statements quote the names as the preview does.
        sqlPrefix = sqlPrefix + "ALTER TABLE POLICY ";
        sqlPrefix = sqlPrefix + "\"" + SchemaName.replace("\"", "\"\"") + "\".\"" + TableName.replace("\"", "\"\"") + "\" DROP ";
        for(int i = 0; i < tableModel.getRowCount(); i ++){
            if(tableModel.getValueAt(i,1).toString().equals("true")){
		        delPolicyVec.addElement(tableModel.getValueAt(i,0).toString());
		        delRowVec.addElement(i);
		        delPolicyCount ++;
	        }
        }
        
		// Drops run from the last ticked row back to the first. A failure stops the loop, and the
		// policies already dropped stay dropped and leave the table.
		while(delPolicyCount > 0)
		{
			sql = sqlPrefix + "\"" + delPolicyVec.elementAt(delPolicyCount-1).replace("\"", "\"\"") + "\"";
	        try {
	            jmDb.executeUpdate(sql);
				// removeRow fires the model listener, so the preview and OK state are rebuilt
				// after each successful drop.
				tableModel.removeRow(delRowVec.elementAt(delPolicyCount-1));
				delPolicyCount--;
	        } 
	        catch (SQLException e) {
	            String error = e.getMessage();
	            // Only the part of the message before "sql:" is shown.
	            int index = error.indexOf("sql:");
	            if(index != -1){
	                error = error.substring(0,index);
	            }
	            JOptionPane.showMessageDialog(this,error,"JPolicy",JOptionPane.ERROR_MESSAGE);
	            
	            // After a failure OK stays disabled until a tick changes, and the tree shows the
	            // drops done before it.
	            okButton.setEnabled(false);
	            sqlEditorPane.setText("");
	            // The tree is refreshed through the main frame held statically by BasicAction.
	            BasicAction.mainFrame.getMainTree().refresh();
	            return;
	        }
		}
		
        // Every drop succeeded.
        BasicAction.mainFrame.getMainTree().refresh();
        if(dlg != null)
            dlg.dispose();
    }
    /**
     * Closes the rs field when the panel is garbage collected; a failure on close is ignored.
     */
    public void finalize(){
        try{
            if(rs!=null)rs.close();
        }catch(SQLException ex){
        }
    }
    static class DMTableModel extends DefaultTableModel{
        private final DeleteTablePolicyPanel owner;
        DMTableModel(DeleteTablePolicyPanel owner, String[] colNames){
            this.owner = owner;
            setColumnIdentifiers(colNames);
        }
        /**
         * Only the delete column accepts edits; policy names are read-only.
         */
        public boolean isCellEditable(int row,int col){
            if(col == 1 ) return true;
            return false;
        }
        /**
         * Returning Boolean for column 1 makes JTable draw and edit that column as check boxes.
         */
        public Class getColumnClass(int col){
            if(col == 1)
                return new Boolean(true).getClass();
            return new String().getClass();
        }
    }
    class Listener implements TableModelListener{
        /**
         * Runs on every model change: ticks, rows added at load and rows removed after a drop.
         */
        public void tableChanged(TableModelEvent e) {
            setSqlEditorPaneText();
        }
    }
}
