/*
 * Tree node grouping the schemas of one database for one user, loading its Schema children through
 * DBUtil.getSchemas. getContentPane lists those children as numbered rows with schema and user
 * names and binds each row to its Schema node. getCreateSchemaSql builds a CREATE SCHEMA statement
 * with both names quoted. The label from toString depends on whether the parent is a USER node.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Schemas extends SimpleNode {

	private ResourceBundle res = Constant.res;

	private SimpleNode parent;
	
	private int dbID;
	private String catalogName;
	
	private int userID;
	
	
	public Schemas(JmDatabase jmDb, SimpleNode parent, int dbID,String dbName, int userID)
	{
		this.jmDb = jmDb;
		this.parent = parent;
		this.dbID = dbID;
		this.userID = userID ;
		
		this.catalogName = dbName ;
		
		subNodes = new ArrayList();
		
		actionFactory = new SchemasActions(this) ;
	}
	
	
	public SimpleNode getParent()
    {
        return parent;
    }
	
	public int getDbID()
	{
		return dbID ;
	}
	
	public int getNodeType()
    {
       
            return TreeNodeType.SCHEMAS;
       
    }
	
	public boolean isNodeExpanded()
	{
		return isNodeExpanded;
	}
	
	public String[] getPopMenuItems()
    {
      
            return Constant.SCHEMAS_MENU;
      
    }
	
	
    protected ArrayList getSubNodes() 
    	throws SQLException
    {
       
        // DBUtil receives this node along with the ids; the list returned is subNodes as it stands
        // after that call.
        DBUtil.getSchemas(jmDb,dbID,catalogName,userID,this) ;	    
       
        return subNodes;
    }
    
    public String toString()
    { 
    	
    	// A USER parent picks the string.schema.hold label; any other parent gets
    	// message.schemas.text.
    	if (parent.getNodeType() == TreeNodeType.USER) {
    		return res.getString("string.schema.hold");
    	} 
        
    	return res.getString("message.schemas.text");
    	
    }
    
    public JPanel getContentPane(int idx){
    	
        // Only tab 0 exists; any other index yields null.
        if( idx != 0 ) {
        	return null ;
        }
        
        Vector row = null ;
    	
    	JPanel pane = new JPanel() ;
		pane.setName(res.getString("Common.property")) ;
		pane.setLayout(new BorderLayout()) ;
		
		
		Vector tableData = new Vector() ;
		
			
		// Every child is cast to Schema, and numbering starts at 1, so the third schema shows 3;
		// getUserName may query once per schema whose user name is not yet cached.
		ArrayList nodeList = this.getSubNodes2() ;
		 
		for(int i = 0 ; i < nodeList.size() ; i++){
			
			
			row = new Vector() ;
			
			Schema s = (Schema)nodeList.get(i) ;
			
			row.add(String.valueOf((i+1))) ;
			row.add(s.toString()) ;
			row.add(s.getUserName()) ;
			
			tableData.add(row) ;
		}
		
		Vector columnNames = new Vector() ;
		
		columnNames.add(res.getString("Common.number")) ;
		columnNames.add(res.getString("string.schem.name")) ;
		columnNames.add(res.getString("CheckBox.name.user")) ;
		
		ReadOnlyTableModel model = new ReadOnlyTableModel() ;
		model.setDataVector(tableData,columnNames) ;
		ObjectsTable table = new ObjectsTable(model) ;
		SetObjectsTable(table) ;
		table.setBackground(SystemColor.control) ;
		
		// Rows were added in the same list order, so row i is bound to the node at index i.
		for(int i = 0 ; i < nodeList.size() ; i ++ ){
			
			Schema r = (Schema)nodeList.get(i) ;
			table.setRowNode(i, r) ;
		}
		
		JScrollPane scrollPane = new JScrollPane(table) ;
		pane.add(scrollPane, BorderLayout.CENTER) ;
		
		table.addKeyListener(new KeyAdapter(){
			
	    	public void keyPressed(KeyEvent e) {
				
	    		if(Constant.ACTION_IS_RUNNING){
	    			return ;
	    		}
	    	
	    		Constant.ACTION_IS_RUNNING = true ;
				
	    		Constant.ACTION_IS_RUNNING = false ;
	    	} });
	    
	    	return pane;
    }
    
    
    public String getCreateSchemaSql(String name, String userName) {
    
    	// For name S1 and user U1 this gives CREATE SCHEMA "S1" AUTHORIZATION "U1"; a name a"b is
    	// written as "a""b".
    	String sql = new String("CREATE SCHEMA \"" + quoteIdentifier(name) + "\" " 
    			+ "AUTHORIZATION \"" + quoteIdentifier(userName) + "\"" ) ;
    	
    	return sql ;
    }    
    
    // Doubles embedded double quotes so the value stays inside the quoted identifier
    private static String quoteIdentifier(String identifier) {
    	return identifier == null ? null : identifier.replace("\"", "\"\"") ;
    }
}
