/*
 * Tree node for one configured database server. setProperty copies connection settings from an
 * SQLDialect, connectDB opens a JmDatabase with them, and SimpleNode.getChildren later calls
 * getSubNodes to build child nodes from that connection. The connected state is the inherited
 * isNodeExpanded flag, not the database object. So refresh, which clears the children and that
 * flag, makes the node read as disconnected, and both the popup menu and the property pane switch
 * on the flag.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.handle.ActionHandle;
import com.dm.jpolicy.cfg.Configuration;
import com.dm.jpolicy.cfg.SQLDialect;
import com.dm.jpolicy.swing.PopMenuItemHash;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ServerUrl extends SimpleNode {
    private ResourceBundle res = Constant.res;
    private String serverName = null;
    private String jdbcDriverString = null;
    private String serverUrl = null;
    private String serverUser = null;
    private String serverPwd = null;
    /**
     * Defaults to 1 until setProperty overwrites it, and is handed to JmDatabase.setUserType
     * before connecting.
     */
    private int userType = 1;
    private String host = null;
    private String port = null;

    public ServerUrl(String serverName) {
        super();
        this.serverName = serverName;
        // Children start empty. The action factory is bound to this node so its menu actions and
        // shortcuts act on it.
        subNodes = new ArrayList(4);
        actionFactory = new ServerUrlActions(this);
    }

    /**
     * connectDB reads every field set here, so this call has to come first.
     */
    public void setProperty(SQLDialect sqlDialect) {
        jdbcDriverString = sqlDialect.getJdbcdriver();
        serverUrl = sqlDialect.getURL();
        userType = sqlDialect.getUserType();
        serverUser = sqlDialect.getUsername();
        serverPwd = sqlDialect.getPassword();
        host = sqlDialect.getHost();
        port = sqlDialect.getPort();
    }

    public boolean isConnected() {
        return isNodeExpanded;
    }

    /**
     * Each call builds a new JmDatabase from the fields set by setProperty, using the encoding
     * from Configuration, and applies userType before connecting.
     */
    public void connectDB() throws SQLException {
        jmDb = new JmDatabase(serverUrl, jdbcDriverString,
            serverUser, serverPwd, Configuration.getEncoding());
        jmDb.setUserType(userType);
        jmDb.connect(1);
    }

    public void disconnectDB() {
        if (jmDb != null)
            jmDb.disconnect();

        // refresh runs even when jmDb is null, so the node ends collapsed with its children
        // cleared and marked for reload.
        this.refresh();
    }

    protected void finalize() throws Throwable {
        try {
            // Any exception from disconnect is swallowed so finalization itself does not fail.
            if (jmDb != null)
                jmDb.disconnect();
        } catch (Exception e) {}

    }

    public JmDatabase getJmDatabase() {
        // Returns null while the node is collapsed, even if jmDb is set. getTheJmDatabase returns
        // the field regardless of that flag.
        return isNodeExpanded ? jmDb : null;
    }

    public JmDatabase getTheJmDatabase() {
        return jmDb;
    }

    /**
     * Appends to the existing list without clearing it, which is why refresh clears it first. With
     * no jmDb, or a login type other than 2, the list comes back unchanged.
     */
    protected ArrayList getSubNodes() {
        if (jmDb == null)
            return subNodes;

        int loginType = jmDb.getLoginType();

        if (loginType == 2) {
            subNodes.add(new Databases(jmDb));
            subNodes.add(new Logins(jmDb, this));

            /* Password management is shown only for this login id */
            if (jmDb.getLoginId() == 184549378)
                subNodes.add(new PasswordManagement(jmDb, this, null));

        }

        return subNodes;
    }

    public int getNodeType() {
        return TreeNodeType.SERVER_URL;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String[] getPopMenuItems() {
        if (isNodeExpanded) {
            JMenuItem netConfigMI = (JMenuItem) PopMenuItemHash.get(ActionHandle.NET_CONFIG_ACTION);
            // Enables the shared network-configuration menu item only on the connected branch; the
            // disconnected branch leaves that item as it is.
            netConfigMI.setEnabled(true);
            return Constant.SERVER_URL_CONNECTED_MENU;
        } else {
            return Constant.SERVER_URL_DISCONNECTED_MENU;
        }
    }

    public void refresh() {
        // Unlike SimpleNode.refresh, this clears subNodes unconditionally, relying on the
        // constructor having created the list.
        subNodes.clear();
        needRefresh = true;
        isNodeExpanded = false;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String toString() {
        return serverName;
    }

    public JPanel getContentPane(int idx) {
        // Only index 0 yields a pane; a null result is skipped by
        // SimpleNode.getContentPane(int[]).
        if (idx != 0) {
            return null;
        }

        JPanel pane = new JPanel();

        pane.setName(res.getString("Common.property"));
        pane.setLayout(new BorderLayout());

        String[][] tableData;

        if (isNodeExpanded && (jmDb != null) && !jmDb.isClosed()) {
            tableData = new String[][] {
                        {"Database Product", jmDb.getDatabaseProductName()},
                        {"Database Version", jmDb.getDatabaseProductVersion()},
                        {"Database Url", serverUrl},
                        {"Jdbc Driver", jdbcDriverString},
                        {"Driver Version", jmDb.getDriverVersion()},
                        {"User Name", serverUser},
                        {"JPolicy Version", Constant.JAUDITOR_VERSION},
                        {"JRE Version", Constant.JRE_VERSION}
                    };
        } else {
            // A collapsed or closed connection gives a table with two columns and zero rows.
            tableData = new String[0][2];
        }

        ReadOnlyTableModel model = new ReadOnlyTableModel();
        model.setDataVector(tableData, Constant.BLANK_COLUMN_IDENTIFIER2);
        ObjectsTable table = new ObjectsTable(model);
        // Registers the table so GetObjectsTable returns the one currently shown.
        this.SetObjectsTable(table);
        table.setBackground(SystemColor.control);

        JScrollPane scrollPane = new JScrollPane(table);
        pane.add(scrollPane, BorderLayout.CENTER);

        return pane;
    }

    public String getServerName() {
        return serverName;
    }

}
