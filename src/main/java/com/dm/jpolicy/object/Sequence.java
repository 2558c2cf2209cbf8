/*
 * Leaf tree node for one sequence. It holds the sequence's catalog, schema, name and id, plus
 * property strings that setProperty fills in after construction. It never has children, always
 * reports itself expanded, and its refresh does nothing. getContentPane shows an audit-records
 * panel for the sequence, and getDropSequenceSql builds a DROP SEQUENCE statement with schema and
 * name quoted.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.panel.ViewAuditRecordsPanel;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JPanel;

public class Sequence extends SimpleNode {
    
    String catalogName = null ;
    String schemaName = null ;
    String sequenceName ;
    /**
     * dbID stays 0 because the constructor takes no database id.
     */
    int dbID = 0 ;
    int schemaID = 0 ;
    int sequenceID = 0 ;
    String startValue ;
    String stepBy ;
    String maxValue ;
    String minValue ;
    String isCycle ;
    String inCache ;
    String isOrder ;
    
    public Sequence(JmDatabase jmDb,String catalogName, String schemaName , int schemaID, 
        String sequenceName, int id) {
        actionFactory = new SequenceActions(this);
        this.jmDb = jmDb;
        this.catalogName = catalogName ;
        this.schemaName = schemaName ;
        this.schemaID = schemaID ;
        this.sequenceName = sequenceName ;
        this.sequenceID = id ;
        
        actionFactory = new SequenceActions(this) ;
    }
    
    /**
     * All seven properties are stored as the given strings; until this is called, their getters
     * return null.
     */
    public void setProperty(String startValue,
    String stepBy,
    String maxValue,
    String minValue,
    String isCycle,
    String inCache,
    String isOrder) {
        
        this.startValue = startValue ;
        this.stepBy = stepBy ;
        this.maxValue = maxValue ;
        this.minValue = minValue ;
        
        this.isCycle = isCycle ;
        this.inCache = inCache ;
        this.isOrder = isOrder ;
    }
    
    public String getCatalogName() {
        return this.catalogName ;
    }
    
    public String getSchemaName() {
        return this.schemaName ;
    }
    
    public String getSequenceName() {
        return sequenceName ;
    }
    
    public String getStartValue() {
        return startValue ;
    }
    
    public String getStepBy() {
        return stepBy ;
    }
    
    public String getMaxValue() {
        return maxValue ;
    }
    
    public String getMinValue() {
        return minValue ;
    }
    
    public int getSequenceID() {
        return sequenceID ;
    }
    
    public String getCycle() {
        return isCycle ;
    }
    
    public boolean isNodeExpanded() {
        return true;
    }
    
    public void refresh() {
    }
    
    public int getNodeType() {
        return TreeNodeType.SEQUENCE;
    }
    
    /**
     * A sequence node has no children to load.
     */
    protected java.util.ArrayList getSubNodes() throws SQLException {
        return null;
    }
    
    public String[] getPopMenuItems() {
        return Constant.SEQUENCE_MENU;
    }
    
    public String toString() {
        return this.sequenceName ;
    }
    
    /**
     * The index is ignored, so each call, for any tab, builds a new ViewAuditRecordsPanel for this
     * catalog, schema and sequence.
     */
    public javax.swing.JPanel getContentPane(int idx) {
        
        ViewAuditRecordsPanel panel = new ViewAuditRecordsPanel(jmDb,catalogName,schemaName,sequenceName,"");
        return panel;
    }
    
    /**
     * For schema S1 and sequence Q1 the result is DROP SEQUENCE "S1"."Q1"; any double quote inside
     * either name is doubled by quoteIdentifier.
     */
    public String getDropSequenceSql() {
        String sql = new String("DROP SEQUENCE \"" + quoteIdentifier(getSchemaName()) + "\".\""
        + quoteIdentifier(sequenceName) + "\"");
        
        return sql;
    }
    
    // Doubles embedded double quotes so the value stays inside the quoted identifier
    private static String quoteIdentifier(String identifier) {
        return identifier == null ? null : identifier.replace("\"", "\"\"") ;
    }
}
