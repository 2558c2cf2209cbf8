/*
 * Base for Swing actions that work on nodes of the main tree: each instance binds to the single
 * MainFrame and its ActionHandle, reads its target node from the action's key-value table and
 * refreshes the tree around it. The class also holds the application's localized action labels,
 * all read from Constant.res when the class initializes. insertNode only works after a node has
 * been stored under TREE_NODE with putValue.
 */
package com.dm.jpolicy.action;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.MainFrame;
import com.dm.jpolicy.action.handle.ActionHandle;
import com.dm.jpolicy.object.SimpleNode;

import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class BasicAction extends AbstractAction {

    /**
     * Key in the AbstractAction key-value table for the DefaultMutableTreeNode the action applies
     * to; insertNode reads it back and casts it, so storing any other type here makes that cast
     * throw ClassCastException.
     */
    public static final String TREE_NODE = "Tree_Node";

    /**
     * Key for keeping the tree object alongside the node in the same putValue and getValue table
     * as TREE_NODE.
     */
    public static final String TREE_OBJECT = "Tree_Object";

    /**
     * Set in the constructor from ActionHandle.getInstance for the shared main frame; each
     * instance holds its own reference.
     */
    protected ActionHandle actionHandle;

    /**
     * Static, so all BasicAction instances and subclasses share one frame; each constructor
     * reassigns it from MainFrame.getInstance(), and it stays null until the first action is
     * built.
     */
    public static MainFrame mainFrame;

    /**
     * Must stay above the label constants: static fields initialize in textual order, and a
     * constant placed before this field would call getString on a null bundle and make class
     * loading fail.
     */
    private static ResourceBundle res = Constant.res;

    /**
     * Both lookups happen here, so MainFrame.getInstance() must already return a usable frame when
     * any action is constructed.
     */
    public BasicAction() {
        mainFrame = MainFrame.getInstance();

        actionHandle = ActionHandle.getInstance(mainFrame);

    }

    /**
     * Refreshes the main tree around the node stored under TREE_NODE. With isParent true that node
     * itself is refreshed; with false the refresh moves up one level, so a stored node at depth 3
     * leads to its depth-2 parent being refreshed. If nothing was stored under TREE_NODE the null
     * node throws NullPointerException.
     */
    public void insertNode(SimpleNode child, boolean isParent) {
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) getValue(TREE_NODE);
        if (!isParent) {
            // For the root node getParent() returns null, and that null is what gets passed to
            // refresh.
            parentNode = (DefaultMutableTreeNode) parentNode.getParent();
        }
        mainFrame.getMainTree().refresh(parentNode);
    }

    /**
     * Each constant from here to the end is a localized display label read once, at class
     * initialization, from the bundle in Constant.res; the values follow that bundle's locale and
     * do not change afterwards. A key missing from the bundle makes getString throw
     * MissingResourceException, which surfaces as an ExceptionInInitializerError the first time
     * BasicAction is used.
     */
    public static final String ADD_GROUP_ACTION = res
            .getString("message.action.addGroup");

    public static final String DEL_GROUP_ACTION = res
            .getString("message.action.delGroup");

    public static final String RENAME_GROUP_ACTION = res
            .getString("message.action.renameGroup");

    /**
     * Constant names and bundle keys do not always match: this one reads addNewSite and the next
     * reads removeSite, so search the bundle by key, not by constant name.
     */
    public static final String ADD_SITE_ACTION = res
            .getString("message.action.addNewSite");

    public static final String DEL_SITE_ACTION = res
            .getString("message.action.removeSite");

    public static final String RENAME_SITE_ACTION = res
            .getString("message.action.renameSite");

    /**
     * Connection and server labels; the agent labels follow.
     */
    public static final String CONNECT_ACTION = res
            .getString("message.action.connect");

    public static final String DISCONNECT_ACTION = res
            .getString("message.action.disconnect");

    public static final String NET_CONFIG_ACTION = res
            .getString("message.action.netConfig");

    public static final String START_AGENT_ACTION = res
            .getString("message.action.startAgent");

    public static final String STOP_AGENT_ACTION = res
            .getString("message.action.stopAgent");

    /**
     * Labels for alarms, operators and jobs; their keys mostly follow the constant names.
     */
    public static final String CREATE_ALARM_ACTION = res
            .getString("message.action.createAlarm");

    public static final String EDIT_ALARM_ACTION = res
            .getString("message.action.editAlarm");

    public static final String DROP_ALARM_ACTION = res
            .getString("message.action.dropAlarm");

    /**
     * Reads the plain notify key rather than a key ending in Alarm.
     */
    public static final String NOTIFY_ALARM_ACTION = res
            .getString("message.action.notify");

    public static final String CREATE_OPERATOR_ACTION = res
            .getString("message.action.createOperator");

    public static final String DROP_OPERATOR_ACTION = res
            .getString("message.action.dropOperator");

    public static final String EDIT_OPERATOR_ACTION = res
            .getString("message.action.editOperator");

    public static final String CREATE_JOB_ACTION = res
            .getString("message.action.createJob");

    public static final String EDIT_JOB_ACTION = res
            .getString("message.action.editJob");

    public static final String DROP_JOB_ACTION = res
            .getString("message.action.dropJob");

    public static final String ENABLE_JOB_ACTION = res
            .getString("message.action.enableJob");

    public static final String DISABLE_JOB_ACTION = res
            .getString("message.action.disableJob");

    public static final String BROWSE_JOB_STEP_ACTION = res
            .getString("message.action.browseJobStep");

    public static final String BROWSE_JOB_SCHEDULE_ACTION = res
            .getString("message.action.browseJobSchedule");

    /**
     * Reads the historyQuery key, not one named after the job.
     */
    public static final String JOB_HISTORY_QUERY_ACTION = res
            .getString("message.action.historyQuery");

    /**
     * These three backup labels read the Onlinebak keys; CREATE_ONLINEBAK_ACTION further down
     * reads the same createOnlinebak key, so the two constants hold equal text.
     */
    public static final String CREATE_BACKUP_ACTION = res
            .getString("message.action.createOnlinebak");

    public static final String EDIT_BACKUP_ACTION = res
            .getString("message.action.editOnlinebak");

    public static final String DROP_BACKUP_ACTION = res
            .getString("message.action.dropOnlinebak");

    public static final String CREATE_DATAREGROUP_ACTION = res
            .getString("message.action.createDataregroup");

    public static final String EDIT_DATAREGROUP_ACTION = res
            .getString("message.action.editDataregroup");

    public static final String DROP_DATAREGROUP_ACTION = res
            .getString("message.action.dropDataregroup");

    public static final String CREATE_DATACONSISTENCY_ACTION = res
            .getString("message.action.createDataconsistency");

    public static final String EDIT_DATACONSISTENCY_ACTION = res
            .getString("message.action.editDataconsistency");

    public static final String DROP_DATACONSISTENCY_ACTION = res
            .getString("message.action.dropDataconsistency");

    public static final String CREATE_UPDATESTATINFO_ACTION = res
            .getString("message.action.createUpdatestatinfo");

    public static final String EDIT_UPDATESTATINFO_ACTION = res
            .getString("message.action.editUpdatestatinfo");

    public static final String DROP_UPDATESTATINFO_ACTION = res
            .getString("message.action.dropUpdatestatinfo");

    /**
     * Audit labels; the login labels follow.
     */
    public static final String SET_AUDIT_ACTION = res
            .getString("message.action.setAudit");

    public static final String CANCEL_AUDIT_ACTION = res
            .getString("message.action.cancelAudit");

    public static final String CREATE_LOGIN_ACTION = res
            .getString("message.action.createLogin");

    public static final String DROP_LOGIN_ACTION = res
            .getString("message.action.dropLogin");

    public static final String EDIT_LOGIN_ACTION = res
            .getString("message.action.editLogin");

    public static final String MANAGE_LOGIN_SYS_PRIV_ACTION = res
            .getString("message.action.manageLoginSystemPrivilege");

    public static final String ENABLE_LOGIN_ACTION = res
            .getString("message.action.enableLogin");

    public static final String CHANGE_PASSWORD_ACTION = res
            .getString("message.action.changePassword");

    /**
     * Shares the changePassword key with CHANGE_PASSWORD_ACTION, so the two constants are equal
     * strings and cannot be told apart by their text alone.
     */
    public static final String SYSDBA_CHANGE_PASSWORD_ACTION = res
            .getString("message.action.changePassword");

    /**
     * Reads createNewUser, so the key and constant name differ here.
     */
    public static final String CREATE_USER_ACTION = res
            .getString("message.action.createNewUser");

    public static final String DROP_USER_ACTION = res
            .getString("message.action.dropUser");

    public static final String MANAGE_USER_ACTION = res
            .getString("message.action.manageUser");

    public static final String MANAGE_USER_SYS_PRIV_ACTION = res
            .getString("message.action.manageUserSysPrivilege");

    public static final String ENABLE_USER_ACTION = res
            .getString("message.action.enableUser");

    public static final String CREATE_ROLE_ACTION = res
            .getString("message.action.createRole");

    public static final String DROP_ROLE_ACTION = res
            .getString("message.action.dropRole");

    public static final String MANAGE_ROLE_ACTION = res
            .getString("message.action.manageRole");

    public static final String MANAGE_ROLE_SYS_PRIV_ACTION = res
            .getString("message.action.manageRoleSysPrivilege");

    public static final String MANAGE_ROLES_OF_ROLE_ACTION = res
            .getString("message.action.manageRolesOfRole");

    /**
     * Labels for databases, schemas and tables; CREATE_AUDIT_ACTION sits among them but reads its
     * own createAudit key.
     */
    public static final String CREATE_DATABASE_ACTION = res
            .getString("message.action.createDatabase");

    public static final String CREATE_AUDIT_ACTION = res
            .getString("message.action.createAudit");

    public static final String EDIT_DATABASE_ACTION = res
            .getString("message.action.editDatabase");

    public static final String DROP_DATABASE_ACTION = res
            .getString("message.action.dropDatabase");

    public static final String UPDATE_DATABASE_STATISTIC = res
            .getString("message.action.updateDatabaseStatistic");

    public static final String CREATE_SCHEMA_ACTION = res
            .getString("message.action.createSchema");

    public static final String DROP_SCHEMA_ACTION = res
            .getString("message.action.dropSchema");

    public static final String APPOINT_SCHEMA_ACTION = res
            .getString("message.action.appointSchema");

    public static final String CREATE_TABLE_ACTION = res
            .getString("message.action.createTable");

    public static final String EDIT_TABLE_ACTION = res
            .getString("message.action.editTable");

    public static final String DROP_TABLE_ACTION = res
            .getString("message.action.dropTable");

    public static final String MERGE_TABLE_ACTION = res
            .getString("message.action.mergeTable");

    /**
     * Reads the abbreviated dropDupSlaveTable key.
     */
    public static final String DROP_DUPLICATESLAVE_TABLE_ACTION = res
            .getString("message.action.dropDupSlaveTable");

    public static final String CREATE_VIEW_ACTION = res
            .getString("message.action.createView");

    public static final String EDIT_VIEW_ACTION = res
            .getString("message.action.editView");

    public static final String DROP_VIEW_ACTION = res
            .getString("message.action.dropView");

    public static final String CREATE_PROCEDURE_ACTION = res
            .getString("message.action.createProcedure");

    public static final String EDIT_PROCEDURE_ACTION = res
            .getString("message.action.editProcedure");

    public static final String DROP_PROCEDURE_ACTION = res
            .getString("message.action.dropProcedure");

    public static final String CREATE_SEQUENCE_ACTION = res
            .getString("message.action.createSequence");

    public static final String DROP_SEQUENCE_ACTION = res
            .getString("message.action.dropSequence");

    public static final String MANAGE_PRIVILEGE_ACTION = res
            .getString("message.action.managePrivilege");

    public static final String RELATIVITY_ACTION = res
            .getString("message.action.relativity");

    public static final String CREATE_INDEX_ACTION = res
            .getString("message.action.createIndex");

    public static final String EDIT_INDEX_ACTION = res
            .getString("message.action.editIndex");

    public static final String DROP_INDEX_ACTION = res
            .getString("message.action.dropIndex");

    /**
     * Reads the same editIndex key as EDIT_INDEX_ACTION, so both labels are equal text.
     */
    public static final String ALTER_INDEX_ACTION = res
            .getString("message.action.editIndex");

    public static final String REORGANIZE_INDEX_ACTION = res
            .getString("message.action.reorganizeIndex");

    public static final String MANAGE_INDEX_STORAGE_ACTION = res
            .getString("message.action.manageIndexStorage");

    public static final String CREATE_TRIGGER_ACTION = res
            .getString("message.action.createTrigger");

    public static final String EDIT_TRIGGER_ACTION = res
            .getString("message.action.editTrigger");

    /**
     * Reads the same editTrigger key as EDIT_TRIGGER_ACTION, so the two labels are equal strings.
     */
    public static final String ALTER_TRIGGER_ACTION = res
            .getString("message.action.editTrigger");

    public static final String DROP_TRIGGER_ACTION = res
            .getString("message.action.dropTrigger");

    /**
     * Several keys from here on start with a capital letter after message.action; ResourceBundle
     * keys are case-sensitive, so Property, Refresh, AnalyseAudit, ManageIndex, Delete and Query
     * must appear in the bundle exactly as written.
     */
    public static final String PROPERTY_ACTION = res
            .getString("message.action.Property");

    public static final String REFRESH_ACTION = res
            .getString("message.action.Refresh");

    public static final String ANALYSE_AUDIT_ACTION = res
            .getString("message.action.AnalyseAudit");

    public static final String MANAGE_INDEX_ACTION = res
            .getString("message.action.ManageIndex");

    public static final String MANAGE_TRIGGER_ACTION = res
            .getString("message.action.manageTrigger");

    public static final String DELETE_ACTION = res
            .getString("message.action.Delete");

    public static final String QUERY_ACTION = res
            .getString("message.action.Query");

    public static final String GET_ALL_ROWS_ACTION = res
            .getString("message.action.getAllRows");

    /**
     * Text-editing labels run from here through SHOW_LINE_NUMBER_ACTION.
     */
    public static final String OPEN_ACTION = res
            .getString("message.action.open");

    public static final String SAVE_ACTION = res
            .getString("message.action.save");

    public static final String SAVE_AS_ACTION = res
            .getString("message.action.saveAs");

    public static final String UNDO_ACTION = res
            .getString("message.action.undo");

    public static final String REDO_ACTION = res
            .getString("message.action.redo");

    public static final String CUT_ACTION = res.getString("message.action.cut");

    public static final String COPY_ACTION = res
            .getString("message.action.copy");

    public static final String PASTE_ACTION = res
            .getString("message.action.paste");

    public static final String SELECT_ALL_ACTION = res
            .getString("message.action.SelectAll");

    public static final String TO_LOWERCASE_ACTION = res
            .getString("message.action.lowercase");

    public static final String TO_UPPERCASE_ACTION = res
            .getString("message.action.uppercase");

    public static final String GO_TO_LINE_ACTION = res
            .getString("message.action.goToLine");

    public static final String FIND_ACTION = res
            .getString("message.action.find");

    public static final String FIND_NEXT_ACTION = res
            .getString("message.action.findNext");

    public static final String REPLACE_ACTION = res
            .getString("message.action.replace");

    public static final String SHOW_TOOL_BAR_ACTION = res
            .getString("message.action.showToolBar");

    public static final String SHOW_STATUS_BAR_ACTION = res
            .getString("message.action.showStatusBar");

    public static final String SHOW_LINE_NUMBER_ACTION = res
            .getString("message.action.showLineNumber");

    /**
     * Query-window labels; EXECUTE_ACTION reads executeFromCursor, not a key named execute.
     */
    public static final String NEW_ACTION = res.getString("message.action.new");

    public static final String CLEAR_ACTION = res
            .getString("message.action.clear");

    public static final String EXECUTE_ACTION = res
            .getString("message.action.executeFromCursor");

    public static final String SET_MAX_ROWS_ACTION = res
            .getString("message.action.setMaxRows");

    public static final String AUTOCOMMIT_ACTION = res
            .getString("message.action.autoCommit");

    public static final String COMMIT_ACTION = res
            .getString("message.action.commit");

    public static final String ROLLBACK_ACTION = res
            .getString("message.action.rollback");

    /**
     * Labels for opening the companion tools, each under its own OpenJ key.
     */
    public static final String OPEN_JISQL_ACTION = res
            .getString("message.action.OpenJISQL");

    public static final String OPEN_JDTS_ACTION = res
            .getString("message.action.OpenJDTS");

    public static final String OPEN_JIMPEXP_ACTION = res
            .getString("message.action.OpenJImpExp");

    public static final String OPEN_JCONSOLE_ACTION = res
            .getString("message.action.OpenJConsole");

    public static final String OPEN_JMONITOR_ACTION = res
            .getString("message.action.OpenJMonitor");

    public static final String SHOW_PLAN_ACTION = res
            .getString("message.action.ShowPlan");

    /**
     * Labels for audit flags, devices, archives, log settings and maintenance.
     */
    public static final String SET_AUDIT_FLAG_ACTION = res
            .getString("message.action.setAuditFlag");

    public static final String ADD_DEVICE_ACTION = res
            .getString("message.action.addDevice");

    public static final String DEL_DEVICE_ACTION = res
            .getString("message.action.delDevice");

    public static final String DEL_ARCHIVE_ACTION = res
            .getString("message.action.delArchive");

    public static final String SET_LOG_PROPERTY_ACTION = res
            .getString("message.action.setLogProperty");

    public static final String CREATE_MAINTAIN_ACTION = res
            .getString("message.action.createMaintain");

    public static final String REFRESH_MAINTAIN_ACTION = res
            .getString("message.action.refreshMaintain");

    public static final String SET_BAK_DEV_ACTION = res
            .getString("message.action.setBakDev");

    /**
     * Reads createOnlinebak, the same key as CREATE_BACKUP_ACTION, so both constants carry
     * identical text.
     */
    public static final String CREATE_ONLINEBAK_ACTION = res
            .getString("message.action.createOnlinebak");

    public static final String REFRESH_ONLINEBAK_ACTION = res
            .getString("message.action.refreshOnlinebak");

    public static final String CREATE_TABLE_COPY_ACTION = res
            .getString("message.action.createTableCopy");

    public static final String CHECK_TABLE_COPY_ACTION = res
            .getString("message.action.checkTableCopy");

    public static final String DROP_TABLE_COPY_ACTION = res
            .getString("message.action.dropTableCopy");

    /**
     * These three read Common keys rather than message.action keys, so they live in a different
     * part of the bundle.
     */
    public static final String HELP_ACTION = res.getString("Common.help");

    public static final String ABOUT_ACTION = res.getString("Common.about");

    public static final String EXIT_ACTION = res.getString("Common.exit");

    /**
     * Labels for taking a database offline and online.
     */
    public static final String OFFLINE_DB_ACTION = res
            .getString("message.action.offlineDB");

    public static final String ONLINE_DB_ACTION = res
            .getString("message.action.onlineDB");

    /**
     * Reads logProperty, a different key from setLogProperty used by SET_LOG_PROPERTY_ACTION, so
     * the two labels can differ.
     */
    public static final String LOG_PROPERTY = res
            .getString("message.action.logProperty");

    
    public static final String ADD_DATAFILE_ACTION = res
            .getString("message.action.addDatafile");
    
    /**
     * Reads recoverOnlineDB, whose name does not follow the Onlinebak pattern of its neighbours.
     */
    public static final String RECOVER_ONLINEBAK_ACTION=res
            .getString("message.action.recoverOnlineDB");
    
    public static final String DEL_ONLINEBAK_ACTION=res
            .getString("message.action.delOnlinebak");
    
    public static final String BACKUP_ACTION=res
            .getString("message.action.backup");

    /**
     * Labels for labelers, policies, levels and categories, each group in create, edit, drop
     * order.
     */
    public static final String CREATE_LABELER_ACTION =res
            .getString("message.action.createLabeler");
    
    public static final String EDIT_LABELER_ACTION =res
            .getString("message.action.editLabeler");
    
    public static final String DROP_LABELER_ACTION =res
            .getString("message.action.dropLabeler");
    
    public static final String CREATE_POLICY_ACTION =res
            .getString("message.action.createPolicy");
    
    public static final String EDIT_POLICY_ACTION =res
            .getString("message.action.editPolicy");
    
    public static final String DROP_POLICY_ACTION =res
            .getString("message.action.dropPolicy");
    
    public static final String CREATE_LEVEL_ACTION =res
            .getString("message.action.createLevel");
    
    public static final String EDIT_LEVEL_ACTION =res
            .getString("message.action.editLevel");
    
    public static final String DROP_LEVEL_ACTION =res
            .getString("message.action.dropLevel");
    
    public static final String CREATE_CATEGORY_ACTION =res
            .getString("message.action.createCategory");
    
    public static final String EDIT_CATEGORY_ACTION =res
            .getString("message.action.editCategory");
    
    public static final String DROP_CATEGORY_ACTION =res
            .getString("message.action.dropCategory");
    
    /**
     * User and table label entries close the list, in the same create, edit, drop order.
     */
    public static final String CREATE_USER_LABEL_ACTION =res
            .getString("message.action.createUserLabel");
    
    public static final String EDIT_USER_LABEL_ACTION =res
            .getString("message.action.editUserLabel");
    
    public static final String DROP_USER_LABEL_ACTION =res
            .getString("message.action.dropUserLabel");
    
    public static final String CREATE_TABLE_LABEL_ACTION =res
            .getString("message.action.createTableLabel");
    
    public static final String EDIT_TABLE_LABEL_ACTION=res
            .getString("message.action.editTableLabel");
    
    public static final String DROP_TABLE_LABEL_ACTION=res
            .getString("message.action.dropTableLabel");
}
