/*
 * A tree node that groups two fixed children, password history and disabled users. Its one content
 * tab lists them as a one-column table, and each table row is tied to its node. The constructor
 * prepares the sub-node list and action factory, and getSubNodes creates both children with this
 * node as parent and a null database name.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PasswordManagement extends SimpleNode {
    private ResourceBundle res = Constant.res;

    private SimpleNode parent;
    private String dbName;

    /**
     * Creates the sub-node list before getSubNodes fills it, and attaches the F5-only action
     * factory.
     */
    public PasswordManagement(JmDatabase jmDb, SimpleNode parent, String dbName) {
        this.jmDb = jmDb;
        this.parent = parent;
        this.dbName = dbName;
        subNodes = new ArrayList(3);
        actionFactory = new PasswordManagementActions(this);
    }

    public SimpleNode getParent() {
        return parent;
    }

    public String getDBName() {
        return dbName;
    }

    public int getNodeType() {
        return TreeNodeType.PASSWORD_MANAGEMENT;
    }

    /**
     * Each call appends two new nodes to the same list without clearing it, in this order: history
     * first, then disabled users.
     */
    protected ArrayList getSubNodes() throws SQLException {
        PasswordHistory passwordhistory = new PasswordHistory(jmDb, this, null);
        DisabledUsers disabledUsers = new DisabledUsers(jmDb, this, null);
        subNodes.add(passwordhistory);
        subNodes.add(disabledUsers);
        return subNodes;
    }

    public String toString() {
        return res.getString("string.login.manage");
    }
    /**
     * Only tab 0 exists; other indices give null.
     */
    public JPanel getContentPane(int idx) {
	    if (idx != 0)
	        return null;
	    
	    JPanel pane = new JPanel();
	    pane.setName(res.getString("Common.property"));
	    pane.setLayout(new BorderLayout());
	    
	          Vector  tableData = new Vector();;
	          
	          

	    // One single-column row per child, in sub-node order. setRowNode below ties row i to the same
	    // child, so each table row maps back to its node.
	    ArrayList nodeList = getSubNodes2();
		for (int i = 0; i < nodeList.size(); i++) {
            Vector row = new Vector(1);
            row.add(nodeList.get(i).toString());
            tableData.add(row);
		}
          
          
          
          // The single column has an empty header, so only the child labels show.
          Vector columnNames = new Vector(1);
          columnNames.add("");

          ReadOnlyTableModel model = new ReadOnlyTableModel();  
          model.setDataVector(tableData, columnNames);
          
                          
          // An ObjectsTable rather than a JTable is used, since it carries the row-to-node mapping
          // set below.
          ObjectsTable table = new ObjectsTable(model);
          table.setBackground(SystemColor.control);
          for (int i = 0; i < nodeList.size(); i++) {
              SimpleNode r = (SimpleNode) nodeList.get(i);
              table.setRowNode(i, r);
          }
          JScrollPane scrollPane = new JScrollPane(table);
          
          pane.add(scrollPane, BorderLayout.CENTER);
    
        return pane;

	}

}
