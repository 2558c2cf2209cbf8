/*
 * Swing panel that lists audit records for one database, schema, object and user, filters them by
 * client IP, and deletes them. The constructor builds a vertical split pane with a search bar on
 * top and a sortable table below, which starts with column headers only. A query checks the IP
 * format, loads rows through DBUtil and enables the delete button. A delete reuses the IP from the
 * last completed query, then empties the table and disables delete until the next query.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.table.TableSorter;
import com.dm.jpolicy.table.ViewAuditTableModel;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ViewAuditRecordsPanel extends JPanel implements ActionListener {
	private ResourceBundle res = Constant.res;	
	private JSplitPane jSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);	//整个的分割面板
	private JPanel nPanel = new JPanel();		//北边面板
	private JPanel sPanel = new JPanel(new BorderLayout());		//南边面板
	
	private ViewAuditTableModel tableModel = null;
	private TableSorter sorter = null;
	private JTable recordTable = null;		//审计记录表
    private JPanel conditionPanel = new JPanel();		//条件搜索面板
    private JScrollPane recordPane = null;			//滚动面板
    
    private JLabel conLabel = new JLabel(res.getString("message.audit.view.labelIP"));
	private JTextField ipTextField = new JTextField(15);
	private JButton viewButton = new JButton(res.getString("message.action.viewAudit"));		//查询审计按钮
	private JButton delButton = new JButton(res.getString("message.action.delAudit"));		//删除审计按钮
	
	private Vector dataVector = new Vector(0);		
	private Vector columnIdentifiers = new Vector(0);
	private JmDatabase jmDb;
	private String databaseName = null;
	private String schemaName = null;			//模式名称
	private String objectName = null;			//对象名
	private String userName = null;
	/**
	 * Set by showTableData after any query that throws no SQLException, even one that finds no
	 * records. deleteTableData passes this value rather than the current text field, so a delete
	 * applies the filter of the last query.
	 */
	private String ipAddress = "";
	
	public ViewAuditRecordsPanel(JmDatabase jmDb, String databaseName, String schemaName, String objectName, String userName){
		this.jmDb = jmDb;
		this.databaseName = databaseName;
		this.schemaName = schemaName;
		this.objectName = objectName;
		this.userName = userName;
		
		//设置布局
		this.setLayout(new BorderLayout());
		//向里面添加
		this.add(jSplitPane,BorderLayout.CENTER);
		
		//生成表内容
		initDataAndColumn();
		// initDataAndColumn has just set dataVector to null, so the model starts with the nine
		// headers and no rows.
		tableModel = new ViewAuditTableModel(dataVector, columnIdentifiers);
    	
		sorter = new TableSorter(tableModel);
        //实例化表格
    	recordTable = new JTable(sorter);
    	recordTable.setBackground(SystemColor.control);		//设置表格背景
    	
    	//设置排序的提示
    	recordTable.getTableHeader().setToolTipText(res.getString("message.audit.column.sort"));     
        // The table views the model through the sorter, and attaching the header lets clicks on
        // column titles drive the sort.
        sorter.setTableHeader(recordTable.getTableHeader());
    	
    	recordPane = new JScrollPane(recordTable);		//给表格加了滚动条
        
        jSplitPane.setTopComponent(nPanel);			//上面添加条件查询面板
		jSplitPane.setBottomComponent(sPanel);		//下面添加记录表面板
		sPanel.add(recordPane,BorderLayout.CENTER);	//向表格面板添加表格
		
		//向条件查询面板中添加组件
		nPanel.add(conLabel);
		nPanel.add(ipTextField);
		nPanel.add(viewButton);
		nPanel.add(delButton);
		
		// Delete stays off until a query returns non-null data, so it cannot run before rows have
		// been shown.
		delButton.setEnabled(false);		//设置删除审计不可用
		
		//注册监听
		ipTextField.addActionListener(this);
		viewButton.addActionListener(this);
		delButton.addActionListener(this);
	}
	
	public void actionPerformed(ActionEvent e) {
		//查询审计记录
		if(e.getSource() == ipTextField || e.getSource() == viewButton) {	
			showTableData();
		}
		//删除审计记录，可以根据IP、用户名、对象名、模式名
		else {					
			deleteTableData();			
		}
		
	}
	
	public void showTableData(){
		//对于控件的操作首先进行判断
		String ip = ipTextField.getText();
		//校验IP格式
		if(ip != null && !ip.equals("")){
			if(!Pattern.matches("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}", ip)){
				//弹出警告
				JOptionPane.showMessageDialog(this,res.getString("message.audit.error3"),"JPolicy",JOptionPane.WARNING_MESSAGE);
				ipTextField.requestFocus(true);
				return;
			}
		}
		
		// The wait cursor is set on the shared main frame, and the finally block restores it even
		// when the query throws.
		BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);		//设置等待状态
			
		try {
			dataVector = DBUtil.getAuditRecords(jmDb, databaseName, schemaName, objectName, userName, ip);
			if(dataVector != null){
				// A null result means no records. The model then keeps the rows it already showed
				// and the delete button keeps its state.
				tableModel.setDataVector(dataVector);
				tableModel.fireTableDataChanged();
				delButton.setEnabled(true);
			}
			else{
				//没有审计记录时提示
				JOptionPane.showMessageDialog(this,res.getString("message.auditRecord.norecords"),"JPolicy",JOptionPane.INFORMATION_MESSAGE);
			}
			
			ipAddress = ip;
		}
		catch(SQLException ex) {
			System.out.println("In ViewAuditRecordsPanel, " + ex.toString());
			JOptionPane.showMessageDialog(this,ex.getMessage(),"JPolicy",JOptionPane.ERROR_MESSAGE);
		}
		finally {
			BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
		}
	}
	
	public void deleteTableData(){
		//对话框选项
		String[] option = {res.getString("Common.OK"), 
				res.getString("Common.Cancel")};

		//弹出对话框
		int result = JOptionPane.showOptionDialog(
				this,
				res.getString("message.auditRecord.question"),
				res.getString("Common.tip"),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				option,
				option[1]);
		//确认就执行，取消则不做操作
		if(result == 0) {
			try {				
				//1.执行删除
				BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		
				DBUtil.delAuditRecords(jmDb, databaseName, schemaName, objectName, userName, ipAddress);
			
				//2.重新生成表记录
				initDataAndColumn();
				// This resets the headers and gives a null data vector, which clears every row
				// instead of querying again.
				tableModel.setDataVector(dataVector, columnIdentifiers);
				tableModel.fireTableDataChanged();
			}
			catch(SQLException e) {
				System.out.println("In ViewAuditRecordsPanel, " + e.toString());
				JOptionPane.showMessageDialog(this,e.getMessage(),"JPolicy",JOptionPane.ERROR_MESSAGE);
			}
			
			// This runs after a successful delete or a caught SQLException. Disabling delete
			// afterwards means a new query is needed before another delete.
			BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
			
			delButton.setEnabled(false);
		}
		else {
			return;
		}
	}
	
	//初始化表的列标识符和数据
	public void initDataAndColumn(){
		// The table matches each row's values to these nine localized headers by position.
		Vector temp = new Vector(0);
		
		//设置列
		temp.add(res.getString("message.audit.column.userName"));
		temp.add(res.getString("message.audit.column.auditIP"));
		temp.add(res.getString("message.audit.column.databaseName"));
		temp.add(res.getString("message.audit.column.auditSchema"));
		temp.add(res.getString("message.audit.column.auditObject"));
		temp.add(res.getString("message.audit.column.auditOperation"));
		temp.add(res.getString("message.audit.column.auditFlag"));
		temp.add(res.getString("message.audit.column.auditDescribe"));
		temp.add(res.getString("message.audit.column.auditOptime"));
		
		columnIdentifiers=temp;
		
		//数据置空，表中只显示表头
		dataVector = null;
	}
}
