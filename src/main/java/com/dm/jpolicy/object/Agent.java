/*
 * Represents the agent entry of the tree and checks on expansion whether the agent process
 * answers. getSubNodes sends a check-alive request through DBUtil and, on any result other than
 * SUC_RUN_VALID_ETC, tells the user the agent is not started. Either way it returns the list
 * created in the constructor. getContentPane builds a read-only one-column table of the names of
 * the nodes from getSubNodes2 and binds each row to its node.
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
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Agent extends SimpleNode {

    public Agent(JmDatabase jmDb) {
        this.jmDb = jmDb;
        subNodes = new ArrayList(3);
    }

    public int getNodeType() {
       return TreeNodeType.AGENT;
    }

    protected ArrayList getSubNodes()
        throws SQLException
    {
        int result = DBUtil.sendToAgent(DBUtil.SendToAgent_For_CheckAlive, true);
        // Any code other than SUC_RUN_VALID_ETC counts as the agent not running. The dialog is
        // only informational, and the same subNodes list is returned on both paths.
        if(result != DBUtil.SUC_RUN_VALID_ETC)
        {
        	JOptionPane.showMessageDialog(BasicAction.mainFrame, res.getString("message.agent.notStart"), "JPolicy", JOptionPane.INFORMATION_MESSAGE);
        	return subNodes;
        }
        return subNodes;
    }

    public String[] getPopMenuItems() {
        return Constant.AGENT_MENU;
    }

    public String toString() {
        return res.getString("message.agent.dm");
    }

    public JPanel getContentPane(int i)
    {
        // Only pane index 0 exists; every other index gives null.
        if(i != 0)
            return null;
        JPanel propPanel = new JPanel();
        propPanel.setName(res.getString("Common.property"));
        propPanel.setLayout(new BorderLayout());
        Vector rowData = new Vector();
        ArrayList nodeList = getSubNodes2();
        for(Iterator iterator = nodeList.iterator(); iterator.hasNext();)
        {
            SimpleNode sNode = (SimpleNode)iterator.next();
            Vector row = new Vector(1);
            row.add(sNode.toString());
            rowData.add(row);
        }
        Vector columnNames = new Vector(1);
        // The single column has an empty header, so the table shows just the node names.
        columnNames.add("");
        ReadOnlyTableModel tableModel = new ReadOnlyTableModel();
        tableModel.setDataVector(rowData, columnNames);
        ObjectsTable propTable = new ObjectsTable(tableModel);
        propTable.setBackground(SystemColor.control);
        int rowIndex = 0;
        SimpleNode sNode;
        // setRowNode runs after each assignment, so row rowIndex gets the rowIndex-th node of the same
        // list the rows were built from; the key handlers depend on that row-to-node match.
        for(Iterator iterator = nodeList.iterator(); iterator.hasNext(); propTable.setRowNode(rowIndex++, sNode))
            sNode = (SimpleNode)iterator.next();

        JScrollPane propScrollPane = new JScrollPane(propTable);
        propPanel.add(propScrollPane, "Center");
        return propPanel;
    }

    private ResourceBundle res = Constant.res;

}
