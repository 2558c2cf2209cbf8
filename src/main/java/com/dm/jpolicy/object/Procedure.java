/*
 * Represents a stored procedure or function as a leaf tree node that carries its catalog, schema,
 * name, numeric ID and type code. The constructor marks it "S" or leaves it "U" by testing the ID
 * against the dictionary ranges below. getContentPane shows an audit records panel for it. Refresh
 * clears the cached children and definition text, and the node reports itself as always expanded
 * while adding no children of its own.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.panel.ViewAuditRecordsPanel;

import java.util.ArrayList;

import javax.swing.JPanel;

public class Procedure extends SimpleNode {
    private String procedureSchema = null;
    private int schemaID = 0;
    private String procedureName = null;
    private int procedureID = -1;
    private String procedureCatalog = null;
    private String procedureType = null;
    private String procedureDefinition = null;
    private String remarks = null;
    public int type;
    private String sysType = "U";

    /**
     * Inclusive ID bounds. The constructor uses only the two maximums and the function minimum.
     */
    public static final int DICT_MIN_SYS_PROC_ID = 83886080;
    public static final int DICT_MAX_SYS_PROC_ID = 83887079;
    public static final int DICT_MIN_SYS_FUNC_ID = 100663296;
    public static final int DICT_MAX_SYS_FUNC_ID = 100665295;

    private Procedure() {
        actionFactory = new ProcedureActions(this);
    }

    public Procedure(JmDatabase jmDb, String procedureCatalog, String procedureSchema,
    								int schemaID, String procedureName, int procID, int type) {
        this.jmDb = jmDb;
        this.procedureCatalog = procedureCatalog;
        this.procedureSchema = procedureSchema;
        this.schemaID = schemaID;
        this.procedureName = procedureName;
        this.procedureID = procID;

        // An ID up to DICT_MAX_SYS_PROC_ID, or from DICT_MIN_SYS_FUNC_ID through
        // DICT_MAX_SYS_FUNC_ID, gets "S". For example, 83886100 and 100663300 give "S", while
        // 90000000 and 100665296 keep "U".
        if ((procedureID <= DICT_MAX_SYS_PROC_ID)
                || ((procedureID >= DICT_MIN_SYS_FUNC_ID)
                && (procedureID <= DICT_MAX_SYS_FUNC_ID))) {
            sysType = "S";
        }

        subNodes = new ArrayList(1);
        this.actionFactory = new ProcedureActions(this);

        this.type = type;
    }

    /**
     * Sets the type and remarks that are later returned by getProcedureType and getRemarks.
     */
    public void setProperty(String procedureType, String remarks) {
        this.procedureCatalog = procedureCatalog;
        this.procedureType = procedureType;
        this.remarks = remarks;
    }

    public String toString() {
        return procedureName;
    }

    public String getProcedureCreator() {
        return procedureSchema;
    }

    public int getSchemaID() {
        return schemaID;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public int getProcedureID() {
        return procedureID;
    }

    public String getProcedureCatalog() {
        return procedureCatalog;
    }

    public String getProcedureSchema() {
        return procedureSchema;
    }

    public String getProcedureType() {
        return procedureType;
    }

    public String isProcSysOrUser() {
        return sysType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setProcedureText(String text) {
        procedureDefinition = text;
    }

    private void getManageObjectsFromServer() {
    }

    /**
     * Returns the list as it is; nothing here fills it, so it holds only what other code adds.
     */
    protected ArrayList getSubNodes() {
        return subNodes;
    }

    /**
     * Also drops any definition text set through setProcedureText.
     */
    public void refresh() {
        subNodes.clear();
        isNodeExpanded = false;
        procedureDefinition = null;
    }

    public int getNodeType() {
        return TreeNodeType.PROCEDURE;
    }

    public boolean isNodeExpanded() {
        return true;
    }

    /**
     * Only tab 0 has content; any other idx gives null. The panel gets this object's catalog,
     * schema and name, and an empty string as its last argument.
     */
    public JPanel getContentPane(int idx) {
        if (idx != 0) {
            return null;
        }
        ViewAuditRecordsPanel panel = new ViewAuditRecordsPanel(jmDb,
                procedureCatalog, procedureSchema, procedureName, "");

        return panel;
    }
}
