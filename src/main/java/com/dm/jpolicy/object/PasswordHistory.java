/*
 * A leaf tree node whose only content tab lists password changes in a read-only table.
 * getContentPane reads the login IDs and change times from SYSPWDCHGS, then runs a second query
 * per record to look up the login name in SYSLOGINS. A row is added only when a name is found. SQL
 * errors are caught and ignored, so the panel shows whatever rows were gathered before the
 * failure.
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
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class PasswordHistory extends SimpleNode {
    /**
     * Shared bundle that supplies the node label and column titles.
     */
    private ResourceBundle res = Constant.res;

    /**
     * Returned by getParent; set only by the constructor.
     */
    private SimpleNode parent;
    /**
     * May be null, as PasswordManagement creates this node with a null name.
     */
    private String dbName;
  

    /**
     * No action factory or sub-node list is set, unlike the sibling nodes.
     */
    public PasswordHistory(JmDatabase jmDb, SimpleNode parent, String dbName) {
         this.jmDb = jmDb;
              this.parent = parent;
              this.dbName = dbName;
     }

    public int getNodeType() {
        return TreeNodeType.PASSWORD_HISTORY;
    }

    public String getDBName() {
            return dbName;
        }
    
    /**
     * The node has no children, so this returns null instead of a list.
     */
    protected ArrayList getSubNodes() throws SQLException {
        return null;
    }

    public SimpleNode getParent() {
        return parent;
    }

    /**
     * Always reported as expanded, whatever the tree's state.
     */
    public boolean isNodeExpanded() {
        return true;
    }

    public String toString() {
        return res.getString("string.pwd.history");
    }
    /**
     * Only tab 0 exists; any other index gives null.
     */
    public JPanel getContentPane(int idx) {
        if (idx != 0)
            return null;
        
        JPanel pane = new JPanel();
        pane.setName(res.getString("Common.property"));
        pane.setLayout(new BorderLayout());
        
              Vector  tableData = null;
              String  sql = "SELECT LOGINID, MODIFIED_TIME FROM SYSTEM.SYSDBA.SYSPWDCHGS";
              try {
            	  tableData = new Vector();
        	    Vector row = null;
        		ResultSet rs;
        		// Counts only the rows actually added, so numbering stays dense. Example: with 3
        		// change records where the second ID has no SYSLOGINS row, the rows are numbered 1
        		// and 2.
        		int i = 1;
        		String username = null;
        		   // The outer rows come from executeQuery, while each name lookup inside the loop
        		   // goes through executeQuery2 as rs is still being read.
        		   rs = jmDb.executeQuery(sql);
                   while (rs.next()) {
                       // Holds number, name and change time, in the column order set below.
                       row = new Vector(3);
                       rs.getString("LOGINID");
                       // The login ID is appended straight into the SQL text, and sql is reused
                       // for each lookup.
                       sql = new StringBuffer().append("SELECT NAME FROM SYSTEM.SYSDBA.SYSLOGINS WHERE ID = ")
                       .append(rs.getString("LOGINID")).toString();
                       try {
                  		   ResultSet rs_username = jmDb.executeQuery2(sql);
                  		   // Only the first matching name is used; with no match, the record is
                  		   // left out.
                  		   if(rs_username.next())
                  		   {
                  		   	username = rs_username.getString(1);
                  		   	
                            row.add(String.valueOf(i));
                            row.add(username);
                            row.add(rs.getString("MODIFIED_TIME"));
                            tableData.add(row);
                            i++;
                  		   }
                  	   } catch (SQLException ex) {
                       }  
                       
                       
                   }

                   // Reached only when the loop ends without an exception; otherwise the rows
                   // gathered so far are kept.
                   if (rs !=null) {
                       rs.close();
                       rs = null;
                   }
		} catch (SQLException e1) {
		}
              
              // The titles must follow the same order as each row's three values.
              Vector columnNames = new Vector(3);
              columnNames.add(res.getString("Common.number"));
              columnNames.add(res.getString("message.login.name"));
              columnNames.add(res.getString("message.pwd.changeDate"));

              ReadOnlyTableModel model = new ReadOnlyTableModel();  
              model.setDataVector(tableData, columnNames);
              
                              
              JTable table = new JTable(model);
              table.setBackground(SystemColor.control);
              JScrollPane scrollPane = new JScrollPane(table);
              
              pane.add(scrollPane, BorderLayout.CENTER);
        
        return pane;
    }

}
