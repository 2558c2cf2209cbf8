/*
 * Represents one policy as a tree node that holds its database name, policy name and numeric ID.
 * It also builds the CREATE, ALTER and DROP POLICY statements that the action classes run. The
 * first constructor looks up the ID in SYSSSO.SYSPOLICIES by name; the second takes the ID as
 * given. Expanding the node yields a Levels child and a Categories child, and both the expansion
 * state and refresh depend on whether the parent's parent is a DATABASE node.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.panel.CreateOrEditPolicyPanel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public class Policy extends SimpleNode {
    private ResourceBundle res = Constant.res;
    private String DBName = null;
    /**
     * Stays -1 until a lookup or the second constructor sets it.
     */
    private int policyID = -1;
    private String policyName = null;
    private String policyName2;
    private SimpleNode parent;

    private Policy() {
    }

    public Policy(JmDatabase jmDb, SimpleNode parent,
    				String dbname, String PolicyName, boolean hasChildren) {
        this.jmDb = jmDb;
        this.parent = parent;
        DBName = dbname;
        policyName = PolicyName;

		subNodes = new ArrayList();

		try {
			// single quotes are doubled so the name stays inside the literal
			ResultSet rs = jmDb.executeQuery2(
                        "SELECT ID FROM SYSSSO.SYSPOLICIES WHERE POLICYNAME = '"
                        + String.valueOf(policyName).replace("'", "''") + "'");

            // If no row matches, or the query throws and the empty catch swallows it, policyID
            // keeps -1.
            if (rs.next()) {
                policyID = rs.getInt(1);
            }
        } catch (SQLException ex) {
        }

		this.actionFactory = new PolicyActions(this);
    }

    public Policy(JmDatabase jmDb, SimpleNode parent, String dbName,
            int PolicyID, String PolicyName, boolean hasChildren) {
        this.jmDb = jmDb;
        this.parent = parent;
        DBName = dbName;
        policyName = PolicyName;
        policyID = PolicyID;

        subNodes = new ArrayList();

        this.actionFactory = new PolicyActions(this);
    }

    public String getDBName() {
        return DBName;
    }

    @Override
	public String toString() {
        return policyName;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String name) {
        policyName = name;
        policyName2 = new StringBuffer().append("\"").append(policyName).append("\"").toString();
    }

    public int getPolicyID() {
        return policyID;
    }

    @Override
	public SimpleNode getParent() {
        return parent;
    }

    @Override
	public boolean isNodeExpanded() {
    	// Under a DATABASE grandparent the stored flag is reported; in any other place the node
    	// always counts as expanded.
    	if(parent.getParent().getNodeType() == TreeNodeType.DATABASE) {
    		return isNodeExpanded;
    	} else {
    		return true;
    	}
    }

    @Override
	public void refresh()
    {
    	// Only under a DATABASE grandparent are the children dropped and a reload flagged; in any
    	// other place refresh does nothing.
    	if(parent.getParent().getNodeType() == TreeNodeType.DATABASE) {
    		subNodes.clear();
    		isNodeExpanded = false;
	        needRefresh = true;
    	}
    }

    @Override
	public int getNodeType() {
        return TreeNodeType.POLICY;
    }

    @Override
	protected ArrayList getSubNodes() {
        // Each call appends both children to the existing list without clearing it first; refresh
        // is what empties the list.
        subNodes.add(new Levels(jmDb, this, DBName, this.policyName));
        subNodes.add(new Categories(jmDb, this, DBName, this.policyName));

        return subNodes;
    }

    @Override
	public JPanel getContentPane(int idx) {
    	// Ignores idx and always builds the panel in mode 1, the value editPolicy passes for
    	// editing, with no dialog owner.
    	CreateOrEditPolicyPanel policyJPanel = 
    				new CreateOrEditPolicyPanel(null, jmDb, this, 
    						1, true);
    	return policyJPanel;
    }
    
    public String getCreatePolicySql(Properties prop){
        // Example: name a"b at database D gives CREATE POLICY "a""b" AT "D".
        String newP = "CREATE POLICY \"" + escapeIdentifier(prop.getProperty("PolicyName"))
                + "\" AT \"" + escapeIdentifier(prop.getProperty("DBName"));
        newP = new StringBuffer().append(newP).append("\"").toString();
        
        return newP;
    }

    public String getAlterPolicySql(Properties prop){
        String DBName = prop.getProperty("DBName");
        String PrePolicyName = prop.getProperty("PrePolicyName");
        String PolicyName = prop.getProperty("PolicyName");

        // Missing properties become empty strings, so a statement is always built. Example: DB, P1
        // and P2 give ALTER POLICY "DB"."P1" RENAME TO "P2".
        if (DBName == null) {
            DBName = "";
        }

        if (PrePolicyName == null) {
            PrePolicyName = "";
        }

        if (PolicyName == null) {
            PolicyName = "";
        }

        return new StringBuffer().append("ALTER POLICY \"").append(escapeIdentifier(DBName)).append("\".\"")
                .append(escapeIdentifier(PrePolicyName))
                .append("\" RENAME TO ").append("\"").append(escapeIdentifier(PolicyName)).append("\"").toString();
    }

    public String getDropPolicySql(String PolicyName) {
    	// The database part comes from this node and only the policy name from the argument.
    	// Example: DB and P give DROP POLICY "DB"."P".
    	return new StringBuffer().append("DROP POLICY \"").append(escapeIdentifier(getDBName())).append("\".\"")
    			.append(escapeIdentifier(PolicyName))
                		.append("\"").toString();

    }

    // double quotes are doubled so the name stays inside the quoted identifier
    private static String escapeIdentifier(String name) {
        // String.valueOf turns a null name into the text null instead of throwing.
        return String.valueOf(name).replace("\"", "\"\"");
    }
}
