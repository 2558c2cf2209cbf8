/*
 * A tree node for the policies of one database. getSubNodes loads them through DBUtil, and
 * getContentPane lists them in a numbered table whose Ctrl+N, Delete and Ctrl+P keys call the
 * selected Policy's PolicyActions. Three methods build the CREATE, ALTER and DROP POLICY
 * statements, putting each name in a double-quoted identifier with any embedded quotes doubled.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Policies extends SimpleNode {
    private ResourceBundle res = Constant.res;

    private SimpleNode parent;
    /**
     * Shown in every table row and used as the database part of the drop statement.
     */
    private String DBName;
    /**
     * Passed to DBUtil when the policies are loaded; 0 unless the constructor sets it.
     */
    private int dbID = 0;

    public Policies(JmDatabase jmDb, SimpleNode parent, int dbID, String dbName) {
        actionFactory = new PoliciesActions(this);
        this.jmDb = jmDb;
        this.parent = parent;
        this.dbID = dbID;
        DBName = dbName;
        subNodes = new ArrayList();
    }

    public SimpleNode getParent() {
        return parent;
    }

    public String getDBName() {
        return DBName;
    }

    public int getDBID() {
        return dbID;
    }

    public int getNodeType() {
        return TreeNodeType.POLICIES;
    }

    public boolean isNodeExpanded() {
        return isNodeExpanded;
    }

    /**
     * Returns subNodes as they stand after DBUtil.getDBPolicies, which receives this node together
     * with the database ID and name.
     */
    protected ArrayList getSubNodes() throws SQLException {
        DBUtil.getDBPolicies(jmDb, dbID, DBName, this, false);        
        return subNodes;
    }

    public String toString() {
        return res.getString("title.policy.text");
    }

    public JPanel getContentPane(int idx) {
        if (idx != 0)
            return null;
        Vector row = null;
        JPanel pane = new JPanel();
        pane.setName(res.getString("Common.property"));
        pane.setLayout(new BorderLayout());

        Vector tableData = new Vector();

        // Rows are numbered from 1, so the second policy shows "2". setRowNode below ties each row
        // index to its Policy, which the key handlers rely on.
        ArrayList nodeList = getSubNodes2();
        for (int i = 0; i < nodeList.size(); i++) {
            row = new Vector();
            Policy p = (Policy) nodeList.get(i);
            row.add(String.valueOf(i + 1));
            // Every row repeats the same database name, as all the policies belong to this node's
            // database.
            row.add(DBName);
            row.add(p.toString());
            tableData.add(row);
        }

        Vector columnNames = new Vector();
        columnNames.add(res.getString("Common.number"));
        columnNames.add(res.getString("title.policy.databasename"));
        columnNames.add(res.getString("title.policy.policyname"));

        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, columnNames);

        ObjectsTable table = new ObjectsTable(model);
        // Stores the table so the key handler below can reach it through GetObjectsTable.
        SetObjectsTable(table);
        table.setBackground(SystemColor.control);
        for (int i = 0; i < nodeList.size(); i++) {
            Policy r = (Policy) nodeList.get(i);
            table.setRowNode(i, r);
        }
        JScrollPane scrollPane = new JScrollPane(table);

        pane.add(scrollPane, BorderLayout.CENTER);

        // Ctrl+N, Delete and Ctrl+P act only when exactly one row is selected, and delegate to
        // that row's Policy actions. The shared ACTION_IS_RUNNING flag blocks re-entry and is
        // cleared on each return path, also when an action throws.
        table.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                SimpleNode curNode = (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
                if (Constant.ACTION_IS_RUNNING)
                    return;
                Constant.ACTION_IS_RUNNING = true;
                try {

                if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    int[] row = GetObjectsTable().getSelectedRows();
                    if (row.length != 1) {
                        Constant.ACTION_IS_RUNNING = false;
                        return;
                    }
                    Policy p = (Policy) GetObjectsTable().getRowNode(row[0]);
                    ((PolicyActions) p.actionFactory).createPolicy();
                    e.consume();
                }

                else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    int[] row = GetObjectsTable().getSelectedRows();
                    if (row.length != 1) {
                        Constant.ACTION_IS_RUNNING = false;
                        return;
                    }
                    Policy p = (Policy) GetObjectsTable().getRowNode(row[0]);
                    ((PolicyActions) p.actionFactory).deletePolicy();
                    e.consume();
                }

                else if (e.getKeyCode() == KeyEvent.VK_P && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    int[] row = GetObjectsTable().getSelectedRows();
                    if (row.length != 1) {
                        Constant.ACTION_IS_RUNNING = false;
                        return;
                    }
                    Policy p = (Policy) GetObjectsTable().getRowNode(row[0]);
                    ((PolicyActions) p.actionFactory).editPolicy();
                    e.consume();
                }
                } finally {
                    Constant.ACTION_IS_RUNNING = false;
                }
            }
        });

        return pane;
    }

    //sql statement , create policy under some db
    public String getCreatePolicySql(Properties prop) {
        // Example: PolicyName p"1 and DBName db give CREATE POLICY "p""1" AT "db". A missing
        // property reaches quoteName as null, and StringBuffer appends it as the text "null".
        return new String(new StringBuffer().append("CREATE POLICY \"").append(quoteName(prop.getProperty("PolicyName")))
                .append("\" AT \"").append(quoteName(prop.getProperty("DBName"))).append("\"").toString());
    }

    //doubles embedded double quotes so a name stays inside its quoted identifier
    private static String quoteName(String name) {
        // Null passes through, so callers decide how a missing name is written.
        if (name == null)
            return null;
        return name.replace("\"", "\"\"");
    }

    //sql statement , alter policy's name
    public String getAlterPolicySql(Properties prop) {
        // Unlike the create statement, missing properties become empty identifiers here.
        String DBName = prop.getProperty("DBName");
        String PrePolicyName = prop.getProperty("PrePolicyName");
        String PolicyName = prop.getProperty("PolicyName");
        if (DBName == null)
            DBName = "";
        if (PrePolicyName == null)
            PrePolicyName = "";
        if (PolicyName == null)
            PolicyName = "";
        // Example: db, old and new give ALTER POLICY "db"."old" RENAME TO "new".
        return new String(new StringBuffer().append("ALTER POLICY \"").append(quoteName(DBName)).append("\".\"").append(
                quoteName(PrePolicyName)).append("\" RENAME TO \"").append(quoteName(PolicyName)).append("\"").toString());
    }

    //sql statement , delete some policy from some db
    public String getDropPolicySql(String PolicyName) {
        // The database part always comes from this node. Example: with DBName db and name p, this
        // gives DROP POLICY "db"."p".
        return new String(new StringBuffer().append("DROP POLICY \"").append(quoteName(getDBName())).append("\".\"").append(
                quoteName(PolicyName)).append("\"").toString());
    }
}
