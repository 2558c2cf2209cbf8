/*
 * Tree node grouping the sequences of one schema, loading Sequence children through
 * DBUtil.getSequences. getContentPane builds a property tab that lists each child as a numbered
 * row with schema, name and id. It binds each row to its Sequence node so the table can map a row
 * back to it.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;


public class Sequences extends SimpleNode {
    
    private ResourceBundle res = Constant.res ;
    private String catalogName ;
    private String schemaName ;
    private int schemaID ;
    public Sequences(JmDatabase jmDb, String catalogName, String schemaName , int schemaID) {
        
        
        actionFactory = new SequencesActions(this);
        this.jmDb = jmDb;
        this.catalogName = catalogName ;
        this.schemaName = schemaName ;
        this.schemaID = schemaID ;
        subNodes = new ArrayList();
    }
    
    public String getCatalogName() {
        return catalogName;
    }
    
    public String getSchemaName() {
        return schemaName;
    }
    
    public boolean isNodeExpanded() {
        return isNodeExpanded;
    }
    
    public int getNodeType() {
        return TreeNodeType.SEQUENCES;
    }
    
    protected ArrayList getSubNodes() throws SQLException {
        // DBUtil gets this node plus the catalog, schema and schema id; the method then returns
        // subNodes as left by that call.
        DBUtil.getSequences(jmDb,catalogName, schemaName, schemaID,this);
        
        return subNodes;
    }
    
    public String[] getPopMenuItems() {
        return Constant.SEQUENCES_MENU;
    }
    
    public String toString() {
        return res.getString("string.sequence.text") ;
    }
    
    public JPanel getContentPane(int idx) {
        // Only tab 0 is built; other indexes return null.
        if( idx != 0 ) {
            return null ;
        }
        
        Vector row = null ;
        JPanel pane = new JPanel() ;
        pane.setName(res.getString("Common.property")) ;
        pane.setLayout(new BorderLayout()) ;
        
        Vector tableData = new Vector() ;
        // Each child is cast to Sequence, so any other node type in the list throws
        // ClassCastException.
        ArrayList nodeList = this.getSubNodes2() ;
        for(int i = 0 ; i < nodeList.size() ; i++){
            row = new Vector() ;
            Sequence r = (Sequence)nodeList.get(i) ;
            row.add(String.valueOf((i+1))) ;
            row.add(r.getSchemaName()) ;
            row.add(r.getSequenceName()) ;
            
            // The id goes in as an Integer while the other cells are strings; a second child with
            // id 42 gives the row 2, schema, name, 42.
            row.add(new Integer(r.getSequenceID())) ;
            tableData.add(row) ;
        }
        
        Vector columnNames = new Vector() ;
        columnNames.add(res.getString("Common.number")) ;
        
        columnNames.add(res.getString("string.sequence.schem")) ;
        
        columnNames.add(res.getString("string.sequence.name"));
        
        
        
        // Four headers match the four cells of each row; the last is the literal ID rather than a
        // localized string.
        columnNames.add("ID") ;
        ReadOnlyTableModel model = new ReadOnlyTableModel() ;
        model.setDataVector(tableData,columnNames) ;
        ObjectsTable table = new ObjectsTable(model) ;
        
        SetObjectsTable(table);
        
        
        
        table.setBackground(SystemColor.control) ;
        
        // These nodes come in the same list order as the rows above, so row i maps to node i.
        for(int i = 0 ; i < nodeList.size() ; i ++ ){
            
            Sequence r = (Sequence)nodeList.get(i) ;
            table.setRowNode(i, r) ;
        }
        
        JScrollPane scrollPane = new JScrollPane(table) ;
        pane.add(scrollPane, BorderLayout.CENTER);
        
        return pane ;
    }
}
