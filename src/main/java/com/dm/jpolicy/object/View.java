/*
 * Tree node for one database view, holding its catalog, schema, name, IDs, type and options. At
 * construction it fills the list of objects the view depends on by querying SYSDBA.SYSDEPENDS
 * joined to SYSTABLES and SYSVIEWS. It has no real children: refresh empties its placeholder list
 * and drops the cached definition. getContentPane supplies the view's audit records panel, and a
 * ViewActions factory provides its menu actions.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.panel.ViewAuditRecordsPanel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public class View extends SimpleNode
{

    private ResourceBundle res = Constant.res;
    private String catalogName = null;
    private String schemaName = null;
    private String viewName = null;
    private int schemaID;
    private int viewID;
    private String viewType = null;
    private String remarks = null;
    private String viewDefinition = null;
    private String viewSite = null;
    private String viewArea = null;
    private String isUpdatable = null;
    /**
     * Column and row counts are kept as strings; setColumnCount converts, so 12 becomes "12", and
     * nothing here sets rowCount.
     */
    private String columnCount = null;
    private String rowCount = null;
    private String viewTableUsage = null;
    private String checkOption = null;

    /**
     * Sets only the action factory; every other field keeps its default.
     */
    private View()
    {
        actionFactory = new ViewActions(this);
    }

    public View(JmDatabase jmDb,
                String catalogName, String schemaName,
                String viewName, int schemaID, int viewID,
                String rviewType, String checkOpt, String updatable)
    {
        actionFactory = new ViewActions(this);
        this.jmDb = jmDb;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.viewName = viewName;
        this.schemaID = schemaID;
        this.viewID = viewID;
        this.viewType = rviewType;
        this.checkOption = checkOpt;
        this.isUpdatable = updatable;

        // Runs one query per dependency kind during construction, so jmDb must already be assigned
        // above.
        getTableUsage();

        // Capacity-1 list that nothing here fills; getSubNodes returns it without any query.
        subNodes = new ArrayList(1);
    }

    /**
     * Builds viewTableUsage as a space-joined list of dependency names, tables first and then
     * views, each name preceded by a space.
     */
    private void getTableUsage()
    {
        viewTableUsage = "";

        // A SQLException from either query is dropped, and viewTableUsage keeps whatever names
        // were added before it.
        try
        {
            // viewID is an int, so it is appended as digits; DEPTYPE 'T' selects table
            // dependencies, and 'V' in sql2 selects view dependencies.
            String sql1 = new StringBuffer().append("SELECT NAME FROM SYSDBA.SYSTABLES A,")
                .append("SYSDBA.SYSDEPENDS B WHERE B.DEPTYPE = 'T' AND A.ID = B.DEPID AND B.OID = ")
                .append(viewID).toString();

            String sql2 = new StringBuffer().append("SELECT NAME FROM SYSDBA.SYSVIEWS A,")
                .append("SYSDBA.SYSDEPENDS B WHERE B.DEPTYPE = 'V' AND A.ID = B.DEPID AND B.OID = ")
                .append(viewID).toString();
            
            ResultSet rs = jmDb.executeQuery2(sql1);

            while(rs.next())
            {
                // Example: tables T1 and T2 plus view V1 give " T1 T2 V1"; with no rows the value
                // stays "".
                viewTableUsage = new StringBuffer().append(viewTableUsage)
                    .append(" ").append(rs.getString(1)).toString();
            }

            rs = jmDb.executeQuery2(sql2);

            while (rs.next())
            {
                viewTableUsage = new StringBuffer().append(viewTableUsage)
                    .append(" ").append(rs.getString(1)).toString();
            }
        }
        catch (SQLException e)
        { }
    }

    public String toString()
    {
        return viewName;
    }

    public void setProperty(String rviewType, String remarks)
    {
        this.viewType = rviewType;
        this.remarks = remarks;
    }

    public void setViewDefinition(String defString)
    {
        this.viewDefinition = defString;
    }

    public void setViewSite(String viewSite)
    {
        this.viewSite = viewSite;
    }

    public void setViewArea(String viewArea)
    {
        this.viewArea = viewArea;
    }

    public void setIsUpdatable(String isUpdatable)
    {
        this.isUpdatable = isUpdatable;
    }

    public void setColumnCount(int columnCount)
    {
        this.columnCount = String.valueOf(columnCount);
    }

    public void setViewTableUsage(String viewTableUsage)
    {
        this.viewTableUsage = viewTableUsage;
    }

    public void setCheckOption(String checkOption)
    {
        this.checkOption = checkOption;
    }

    public String getViewCatalog()
    {
        return catalogName;
    }

    public String getViewSchema()
    {
        return schemaName;
    }

    public String getViewName()
    {
        return viewName;
    }

    public int getSchemaID()
    {
        return schemaID;
    }

    public int getViewID()
    {
        return viewID;
    }

    public String getViewType()
    {
        return viewType;
    }

    public String getRemarks()
    {
        return remarks;
    }

    public String getIsUpdatable()
    {
        return isUpdatable;
    }

    public String getViewTableUsage()
    {
        return viewTableUsage;
    }

    public String getCheckOption()
    {
        return checkOption;
    }

    protected ArrayList getSubNodes()
    {
        return subNodes;
    }

    public void refresh()
    {
        // here View use a fake subNodes
        subNodes.clear();

        // also drop the cached view definition
        needRefresh = true;
        // needRefresh and isNodeExpanded are inherited flags; setting them marks the node as stale
        // and collapsed.
        isNodeExpanded = false;
        viewDefinition = null;
    }

    public int getNodeType()
    {
        return TreeNodeType.VIEW;
    }

    public boolean isNodeExpanded()
    {
        return isNodeExpanded;
    }

    public String viewTypeString()
    {
        // Only "S" counts as system; any other value, including "U", yields the user label, and a
        // null viewType throws NullPointerException.
        if (viewType.equals("S"))
        {
            return res.getString("string.view.system");
        }
        else
        {
            return res.getString("string.view.user");            
        }
    }

    public JPanel getContentPane(int idx)
    {
        // Only tab 0 exists; every other index yields null.
        if (idx != 0)
            return null;

        ViewAuditRecordsPanel panel = new ViewAuditRecordsPanel(jmDb,
                                  this.catalogName, this.schemaName, viewName, "");

        return panel;
    }
}
