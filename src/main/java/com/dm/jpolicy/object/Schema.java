/*
 * Tree node for one schema. It holds the schema's catalog, schema and user ids and builds a single
 * child node, a Tables, on request. getUserName looks up the owner name in SYSDBA.SYSUSERS and
 * caches it. getContentPane shows the schema name and that user in a two-row property table. Nodes
 * whose grandparent is a USER node report themselves expanded and return no children, and refresh
 * empties the child list so the next getSubNodes call adds a fresh Tables node.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class Schema extends SimpleNode {

	private ResourceBundle res = Constant.res;

	private SimpleNode parent ;
	private String catalogName ;
	private String schemaName ;
	private String userName ;
	
	private int dbID ;
	private int schemaID ;
	private int userID ;
		
	public Schema( JmDatabase jmDb,SimpleNode parent, int dbID, String dbName,int schemaID, String schemaName, int userID)
	{
		this.jmDb = jmDb;
		this.parent = parent;
		this.dbID = dbID ;
		this.catalogName = dbName ;
		this.schemaID = schemaID ;
		this.schemaName = schemaName ;
		this.userID = userID ;
		subNodes = new ArrayList(8);
		actionFactory = new SchemaActions(this);
	}

	public int getDbID()
	{
		return dbID ;
	}
	
		
	public String getUserName()
	{
		
		// The SQL is rebuilt on every call but runs only while userName is still null; with userID
		// 7 it ends in WHERE USERID = 7.
		StringBuffer sqlBuffer = new StringBuffer() ;
		sqlBuffer.append("SELECT USERNAME FROM SYSDBA.SYSUSERS WHERE USERID = ") ;
		sqlBuffer.append(userID) ;
		String sql = sqlBuffer.toString() ;
		
		if(userName == null)
		{
		
			try{
				ResultSet rs = jmDb.executeQuery(sql) ;
			
				// If several rows come back, the last name wins; with no row or an SQLException
				// the field stays null and the next call queries again.
				while(rs.next()){
					userName = rs.getString(1) ;
				}
			}catch(SQLException ex){
							
			}
			
		}
			
			
		return userName ;
	}
	
    public SimpleNode getParent()
    {
        return parent;
    }

    protected ArrayList getSubNodes()
    {
    	// Under a USER grandparent the schema gets no children, and isNodeExpanded returns true
    	// for that same case.
    	if (parent.getParent().getNodeType() == TreeNodeType.USER) {
    		return null;
    	}
       
    	// The default schema is handed to Tables as a null schema name.
    	String schema = schemaName.equals(Constant.DEFAULT_SCHEMA) ? null : schemaName ;
	       
    	subNodes.add(new Tables(jmDb,dbID,catalogName,schemaID,schema,userID));
    	return subNodes;
       
    }

    public int getNodeType()
    {
        return TreeNodeType.SCHEMA;
    }

    public String[] getPopMenuItems()
    {
        return Constant.SCHEMA_MENU;
    }

    public boolean isNodeExpanded()
    {
    	if (parent.getParent().getNodeType() == TreeNodeType.USER) {
    		return true;
    	}
        return isNodeExpanded;
    }

    public void refresh(){
    	subNodes.clear();
    	needRefresh = true ;
    	isNodeExpanded = false ; 
    }

    public String toString()
    {
        return schemaName;
    }
    
    public String getSchemaName()
    {
    	return schemaName ;
    }
    
    
    public java.util.List getContentPane()
    {
    	java.util.List paneList = new ArrayList() ;
    	JPanel pane = new JPanel() ;
    	pane.setName(res.getString("Common.property")) ;
    	pane.setLayout(new BorderLayout()) ;
    	String[][] tableData = null ;

    	// Row 0 holds the localized labels and row 1 the values, so each label sits above its
    	// value; getUserName may query the database here.
    	tableData = new String[][]{
    			{res.getString("string.schem.name") , res.getString("CheckBox.name.user")},
    			{toString() , getUserName()}
    	} ;
        			
    	ReadOnlyTableModel model = new ReadOnlyTableModel() ;
    	model.setDataVector(tableData, Constant.BLANK_COLUMN_IDENTIFIER2) ;
    	JTable table = new JTable(model) ;
    	table.setBackground(SystemColor.control) ;
    	JScrollPane scrollPane = new JScrollPane(table) ;
    	pane.add(scrollPane, BorderLayout.CENTER) ;
    	paneList.add(pane) ;
    	return paneList;
    }
}
