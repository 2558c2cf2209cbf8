/*
 * Tree folder node for the views of one schema. getSubNodes loads the View children through
 * DBUtil.getViews. getContentPane shows them in a read-only table whose rows are linked back to
 * their View nodes, so Ctrl+N or Delete on one selected row calls that view's createAudit or
 * cancelAudit. getCreateViewText assembles CREATE VIEW text from a property set.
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
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Views extends SimpleNode
{
    private ResourceBundle res = Constant.res;
    private String catalogName;
    private String schemaName;
    private int dbID;
    private int schemaID;
    private int userID;

    public Views(JmDatabase jmDb,
                int dbID,
                String catalogName, int schemaID,
                String schemaName,
                int userID)
    {
        actionFactory = new ViewsActions(this);
        this.jmDb = jmDb;
        this.dbID = dbID;
        this.catalogName = catalogName;
        this.schemaID = schemaID;
        this.schemaName = schemaName;
        this.userID = userID;
        this.subNodes = new ArrayList();
    }

    public int getDBId()
    {
        return dbID;
    }

    public String getCatalog()
    {
        return catalogName;
    }

    public String getSchema()
    {
        return schemaName;
    }

    public String[] getPopMenuItems()
    {
        return Constant.VIEWS_MENU;
    }

    public int getNodeType()
    {
        return TreeNodeType.VIEWS;
    }

    public boolean isNodeExpanded()
    {
        return isNodeExpanded;
    }

    protected ArrayList getSubNodes() throws SQLException
    {
        // DBUtil.getViews receives this node as its last argument, and the method then returns
        // this node's subNodes list.
        DBUtil.getViews(jmDb, catalogName, schemaName, schemaID, this);
        return subNodes;
    }

    public String toString()
    {
        // The folder's label in the tree is the localized views text, not the schema name.
        return res.getString("message.view.text");
    }

    public JPanel getContentPane(int idx)
    {
        // Only tab 0 exists; every other index yields null.
        if (idx != 0)
            return null;

        Vector row = null;

        JPanel pane = new JPanel();
        pane.setName(res.getString("Common.property"));

        pane.setLayout(new BorderLayout());

        Vector tableData = new Vector();

        ArrayList nodeList = getSubNodes2();

        for (int i = 0; i < nodeList.size(); i++)
        {
            row = new Vector();

            View r = (View) nodeList.get(i);

            // Column one is a 1-based row number, so the first view shows "1"; the ID column holds
            // an Integer, and the last column holds the localized system or user label.
            row.add(String.valueOf(i + 1));
            row.add(r.getViewSchema());
            row.add(r.getViewName());
            row.add(new Integer(r.getViewID()));
            row.add(r.viewTypeString());

            tableData.add(row);
        }

        // Five column names, in the same order as the row values above.
        Vector columnNames = new Vector();

        columnNames.add(res.getString("Common.number"));
        columnNames.add(res.getString("string.schema.view"));
        columnNames.add(res.getString("string.view.name"));
        columnNames.add("ID");
        columnNames.add(res.getString("Common.property"));

        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, columnNames);
        ObjectsTable table = new ObjectsTable(model);

        // Stores the table on the node so the key listener below can reach it through
        // GetObjectsTable.
        SetObjectsTable(table);

        table.setBackground(SystemColor.control);

        // Row i is linked to the i-th View, the same order used to fill the data, so a selected
        // row index maps straight to its node.
        for (int i = 0; i < nodeList.size(); i++)
        {
            View r = (View) nodeList.get(i);
            table.setRowNode(i, r);
        }

        JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane, BorderLayout.CENTER);

        table.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // Same shared running flag as the tree listeners, so table and tree shortcuts
                // cannot overlap.
                if (Constant.ACTION_IS_RUNNING)
                {
                    return;
                }
                else
                {
                    Constant.ACTION_IS_RUNNING = true;
                }

                try
                {
                    if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
                    {
                        int[] row = GetObjectsTable().getSelectedRows();

                        // With zero or several rows selected the key is ignored.
                        if (row.length != 1)
                        {
                            Constant.ACTION_IS_RUNNING = false;
                            return;
                        }

                        // The View's own factory does the work, so its selection check in
                        // createAudit applies here too.
                        View t = (View)GetObjectsTable().getRowNode(row[0]);

                        ((ViewActions)t.actionFactory).createAudit();

                        e.consume();
                    }
                    else if (e.getKeyCode() == KeyEvent.VK_DELETE)
                    {
                        // Delete cancels audits, matching the view menu's Delete accelerator.
                        int[] row = GetObjectsTable().getSelectedRows();

                        if (row.length != 1)
                        {
                            Constant.ACTION_IS_RUNNING = false;
                            return;
                        }

                        View t = (View)GetObjectsTable().getRowNode(row[0]);

                        ((ViewActions)t.actionFactory).cancelAudit();

                        e.consume();
                    }
                }
                finally
                {
                    Constant.ACTION_IS_RUNNING = false;
                }
            }
        });

        return pane;
    }

    /**
     * Builds a CREATE VIEW statement from the properties catalog, schema, view and search; the
     * search text follows on a new line.
     */
    public String getCreateViewText(Properties prop)
    {
        String catalog = prop.getProperty("catalog");
        String schema = prop.getProperty("schema");
        String view = prop.getProperty("view");
        String searchText = prop.getProperty("search");
        prop.getProperty("actionType");
        prop.getProperty("acrionType");

        StringBuffer sqlString = new StringBuffer();

        sqlString.append(("CREATE VIEW ")).append("\"");

        // Schema takes priority over catalog as the qualifier. Example: schema S, view V and
        // search "AS SELECT 1" give CREATE VIEW "S"."V", a newline, then AS SELECT 1; with only
        // catalog C the name is "C"."V", and with neither it is just "V".
        if (schema != null)
            sqlString.append(schema).append("\"").append(".").append("\"");
        else if (catalog != null)
            sqlString.append(catalog).append("\"").append(".").append("\"");

        sqlString.append(view).append("\"\n");

        sqlString.append(searchText);

        return sqlString.toString();
    }
}
