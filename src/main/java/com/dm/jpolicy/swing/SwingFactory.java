/*
 * Builds the application's main menu bar, right-click popup menu and toolbar, and wires each entry
 * to an ActionHandle with one of its action constants. Each getter creates its component on the
 * first call, keeps it in a static field and returns that same instance afterwards, so the handle
 * passed on later calls is not used. The popup and toolbar are not filled item by item from their
 * own bodies; after building their entries, they copy in whatever PopMenuItemHash or
 * TreeNodeButtonHash holds at that moment, in that collection's iteration order. Labels come from
 * the shared resource bundle and icons from static fields loaded through ImageFactory.
 */
package com.dm.jpolicy.swing;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.handle.ActionHandle;
import com.dm.util.ImageFactory;

import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class SwingFactory {

	/**
	 * Copied from Constant.res when this class initializes, so a later reassignment of
	 * Constant.res is not seen here. Each getString call below throws MissingResourceException if
	 * its key is absent from the bundle.
	 */
	private static ResourceBundle res = Constant.res;
	//各类按钮和菜单项的容量常数
	public static final int TREE_NODE_BUTTON_COUNT = 40;
	/**
	 * TREE_NODE_BUTTON_COUNT above is passed as the initial capacity of TreeNodeButtonHash's
	 * LinkedHashMap, which grows past it as entries are added, so it sizes the map but does not
	 * cap the number of buttons.
	 */
	public static final int SQL_BUTTON_COUNT = 18;
	public static final int MENUITEM_COUNT = 20;
	public static final int POP_MENUITEM_COUNT = 40;

	private static ActionHandle actionHandle;
	/**
	 * Lazily built singletons: each is null until its getter first runs, then reused for as long
	 * as the class stays loaded.
	 */
	private static JMenuBar menuBar = null;
	private static JToolBar toolBar = null;
	private static JPopupMenu popupMenu = null;



	/**
	 * Builds the bar on the first call with four menus, in this order: system (Exit), view (tool
	 * bar and status bar toggles), options (audit flag and autocommit toggles) and help (Help,
	 * About). The result is cached in menuBar, so only the first caller's actionHandle is wired
	 * into the items; later calls return the same bar untouched, whatever handle they pass.
	 */
	public static JMenuBar getMenuBar(ActionHandle actionHandle) {
		if (menuBar == null) {
			// Assigned before the menus are built, so menuBar is already non-null if any step
			// below throws, and a later call would return that partly built bar.
			menuBar = new JMenuBar();

			//系统菜单{退出  Alt-X}
			JMenu fileMenu = new JMenu(res.getString("message.system.text"));
			// Gets exitIcon1, while the toolbar's exit button gets exitIcon2, which is loaded from
			// the same file name. The Alt-X accelerator for this item is attached at the end of
			// this block, after every menu is in place.
			DmMenuItem exitMI = new DmMenuItem(actionHandle, "Exit",ActionHandle.EXIT_ACTION, exitIcon1, false,false);
			fileMenu.add(exitMI);
			// Menus appear left to right in the order they are added to menuBar, so this system
			// menu is always first.
			menuBar.add(fileMenu);

			//查看菜单{显示工具栏  显示状态栏}
			JMenu viewMenu = new JMenu(res.getString("menu.view.text"));
			// Both view toggles pass true as their final argument, as do the two option toggles
			// below.
			DmCheckBoxMenuItem showToolBarMI = new DmCheckBoxMenuItem(actionHandle,"ShowToolBar", ActionHandle.SHOW_TOOL_BAR_ACTION, true);
			DmCheckBoxMenuItem showStatusBarMI = new DmCheckBoxMenuItem(actionHandle,"ShowStatusBar", ActionHandle.SHOW_STATUS_BAR_ACTION, true);
			viewMenu.add(showToolBarMI);
			viewMenu.add(showStatusBarMI);
			menuBar.add(viewMenu);

			//选项{设置审计标志;自动提交}
			JMenu optionMenu = new JMenu(res.getString("menu.option.text"));
			DmCheckBoxMenuItem auditMI = new DmCheckBoxMenuItem(actionHandle,"SetAuditFlag", ActionHandle.SET_AUDIT_FLAG_ACTION, true);
			DmCheckBoxMenuItem autocommitMI = new DmCheckBoxMenuItem(actionHandle, ActionHandle.AUTOCOMMIT_ACTION,true);
			DmMenuItem encodingMI = new DmMenuItem(actionHandle, "Encoding", ActionHandle.ENCODING_ACTION,null, true,false);
			DmMenuItem setMaxRowsMI = new DmMenuItem(actionHandle, ActionHandle.SET_MAX_ROWS_ACTION,false, false);
			optionMenu.add(auditMI);
			optionMenu.add(autocommitMI);
			// Both option toggles are added to the menu but disabled, so they are visible but
			// cannot be chosen until other code enables them again. Swing allows the enabled state
			// to change after an item is added.
			autocommitMI.setEnabled(false);
			auditMI.setEnabled(false);
			menuBar.add(optionMenu);

			JMenu helpMenu = new JMenu(res.getString("Common.help"));
			DmMenuItem helpMI = new DmMenuItem(actionHandle, "Help",ActionHandle.HELP_ACTION, helpIcon1, false,false);
			DmMenuItem aboutMI = new DmMenuItem(actionHandle, "About",ActionHandle.ABOUT_ACTION, aboutIcon1, false,false);
			helpMenu.add(helpMI);
			// Enabled explicitly, whatever state the DmMenuItem constructor left the item in.
			helpMI.setEnabled(true);
			helpMenu.add(aboutMI);
			menuBar.add(helpMenu);
			// Alt+X with onKeyRelease set to false, so the exit action fires when the key is
			// pressed rather than released. Swing accepts the accelerator even though the item is
			// already in its menu.
			exitMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_DOWN_MASK, false));

		}
		return menuBar;
	}




	/**
	 * Builds the context menu once and caches it in popupMenu. Every item constructed here passes
	 * false, true as its last two arguments, where the menu-bar items pass false, false. None of
	 * them is added to the menu directly. Instead, the closing loop fills the menu from
	 * PopMenuItemHash, so which entries appear, and in what order, depends on what that collection
	 * holds when the loop runs.
	 */
	public static JPopupMenu getPopupMenu(ActionHandle actionHandle) {
		if (popupMenu == null) {
			// Assigned before filling, so popupMenu is non-null from here on even if a step below
			// throws.
			popupMenu = new JPopupMenu();
			// Items are grouped by object kind: server groups, sites, connection, audit, database,
			// logins, users and roles, schemas, tables, views, procedures and sequences,
			// privileges, indexes, triggers, agent jobs, maintenance and backup, then property and
			// refresh.
			DmMenuItem addGroupBtn = new DmMenuItem(actionHandle, ActionHandle.ADD_GROUP_ACTION,false, true);
			DmMenuItem delGroupBtn = new DmMenuItem(actionHandle, ActionHandle.DEL_GROUP_ACTION,false, true);
			DmMenuItem renameGroupBtn = new DmMenuItem(actionHandle, ActionHandle.RENAME_GROUP_ACTION,false, true);

			DmMenuItem addUrlBtn = new DmMenuItem(actionHandle, ActionHandle.ADD_SITE_ACTION,false, true);
			DmMenuItem delUrlBtn = new DmMenuItem(actionHandle, ActionHandle.DEL_SITE_ACTION,false, true);
			DmMenuItem renameUrlBtn = new DmMenuItem(actionHandle, ActionHandle.RENAME_SITE_ACTION,false, true);

			DmMenuItem netBtn = new DmMenuItem(actionHandle, ActionHandle.NET_CONFIG_ACTION,false, true);
			DmMenuItem connectBtn = new DmMenuItem(actionHandle, ActionHandle.CONNECT_ACTION,false, true);
			DmMenuItem disconnectBtn = new DmMenuItem(actionHandle, ActionHandle.DISCONNECT_ACTION,false, true);

			DmMenuItem setAuditBtn = new DmMenuItem(actionHandle, ActionHandle.SET_AUDIT_ACTION,false, true);
			DmMenuItem cancelAuditBtn = new DmMenuItem(actionHandle, ActionHandle.CANCEL_AUDIT_ACTION,false, true);

			DmMenuItem createDatabaseBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_DATABASE_ACTION,false, true);
			DmMenuItem editDatabaseBtn = new DmMenuItem(actionHandle, ActionHandle.EDIT_DATABASE_ACTION,false, true);
			DmMenuItem dropDatabaseBtn = new DmMenuItem(actionHandle, ActionHandle.DROP_DATABASE_ACTION,false, true);
			DmMenuItem updateStatisticBtn = new DmMenuItem(actionHandle, ActionHandle.UPDATE_DATABASE_STATISTIC,false, true);

			DmMenuItem createLoginBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_LOGIN_ACTION,false, true);
			DmMenuItem dropLoginBtn = new DmMenuItem(actionHandle, ActionHandle.DROP_LOGIN_ACTION,false, true);
			DmMenuItem changePwdBtn = new DmMenuItem(actionHandle, ActionHandle.CHANGE_PASSWORD_ACTION,false, true);
			DmMenuItem sysdbaChangePwdBtn = new DmMenuItem(actionHandle,ActionHandle.SYSDBA_CHANGE_PASSWORD_ACTION, false, true);
			DmMenuItem createUserBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_USER_ACTION,false, true);
			DmMenuItem dropUserBtn = new DmMenuItem(actionHandle, ActionHandle.DROP_USER_ACTION,false, true);
			DmMenuItem manageUserBtn = new DmMenuItem(actionHandle, ActionHandle.MANAGE_USER_ACTION,false, true);
			DmMenuItem manageUserSysPrivBtn = new DmMenuItem(actionHandle,ActionHandle.MANAGE_USER_SYS_PRIV_ACTION,false, true);
			DmMenuItem enableUserBtn = new DmMenuItem(actionHandle, ActionHandle.ENABLE_USER_ACTION,false, true);
			DmMenuItem createRoleBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_ROLE_ACTION,false, true);
			DmMenuItem dropRoleBtn = new DmMenuItem(actionHandle, ActionHandle.DROP_ROLE_ACTION,false, true);
			DmMenuItem manageRoleBtn = new DmMenuItem(actionHandle, ActionHandle.MANAGE_ROLE_ACTION,false, true);
			DmMenuItem manageRoleSysPrivBtn = new DmMenuItem(actionHandle,ActionHandle.MANAGE_ROLE_SYS_PRIV_ACTION,false, true);
			DmMenuItem manageRoleRolesBtn = new DmMenuItem(actionHandle,ActionHandle.MANAGE_ROLES_OF_ROLE_ACTION,false, true);

			DmMenuItem createSchemaBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_SCHEMA_ACTION,false, true);
			DmMenuItem appointBtn = new DmMenuItem(actionHandle, ActionHandle.APPOINT_SCHEMA_ACTION,false, true);
			DmMenuItem dropSchemaBtn = new DmMenuItem(actionHandle, ActionHandle.DROP_SCHEMA_ACTION,false, true);

			DmMenuItem createTableBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_TABLE_ACTION,false, true);
			DmMenuItem editTableBtn = new DmMenuItem(actionHandle, ActionHandle.EDIT_TABLE_ACTION,false, true);
			DmMenuItem dropTableBtn = new DmMenuItem(actionHandle, ActionHandle.DROP_TABLE_ACTION,false, true);
			DmMenuItem mergeTableBtn = new DmMenuItem(actionHandle, ActionHandle.MERGE_TABLE_ACTION,false, true);
			DmMenuItem dropDupliSlaveTableBtn = new DmMenuItem(actionHandle,ActionHandle.DROP_DUPLICATESLAVE_TABLE_ACTION,false,true);
			DmMenuItem createTableCopyBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_TABLE_COPY_ACTION,false, true);
			DmMenuItem checkTableCopyBtn = new DmMenuItem(actionHandle, ActionHandle.CHECK_TABLE_COPY_ACTION,false, true);
			DmMenuItem dropTableCopyBtn = new DmMenuItem(actionHandle, ActionHandle.DROP_TABLE_COPY_ACTION,false, true);

			DmMenuItem createViewBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_VIEW_ACTION,false, true);
			DmMenuItem editViewBtn = new DmMenuItem(actionHandle, ActionHandle.EDIT_VIEW_ACTION,false, true);
			DmMenuItem dropViewBtn = new DmMenuItem(actionHandle, ActionHandle.DROP_VIEW_ACTION,false, true);
			DmMenuItem createProcedureBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_PROCEDURE_ACTION,false, true);
			DmMenuItem editProcedureBtn = new DmMenuItem(actionHandle, ActionHandle.EDIT_PROCEDURE_ACTION,false, true);
			DmMenuItem dropProcedureBtn = new DmMenuItem(actionHandle, ActionHandle.DROP_PROCEDURE_ACTION,false, true);
			DmMenuItem createSequenceBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_SEQUENCE_ACTION,false, true);
			DmMenuItem dropSequenceBtn = new DmMenuItem(actionHandle, ActionHandle.DROP_SEQUENCE_ACTION,false, true);

			DmMenuItem managePrivilegeBtn = new DmMenuItem(actionHandle, ActionHandle.MANAGE_PRIVILEGE_ACTION,false, true);

			DmMenuItem createIndexBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_INDEX_ACTION,false, true);
			DmMenuItem dropIndexBtn = new DmMenuItem(actionHandle, ActionHandle.DROP_INDEX_ACTION,false, true);
			DmMenuItem alterIndexBtn = new DmMenuItem(actionHandle, ActionHandle.ALTER_INDEX_ACTION,false, true);
			DmMenuItem reorganizeIndexBtn = new DmMenuItem(actionHandle,ActionHandle.REORGANIZE_INDEX_ACTION,false, true);

			DmMenuItem createTriggerBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_TRIGGER_ACTION,false, true);
			DmMenuItem editTriggerBtn = new DmMenuItem(actionHandle, ActionHandle.EDIT_TRIGGER_ACTION,false, true);
			DmMenuItem alterTriggerBtn = new DmMenuItem(actionHandle, ActionHandle.ALTER_TRIGGER_ACTION,false, true);
			DmMenuItem dropTriggerBtn = new DmMenuItem(actionHandle, ActionHandle.DROP_TRIGGER_ACTION,false, true);

			DmMenuItem startAgentBtn = new DmMenuItem(actionHandle, ActionHandle.START_AGENT_ACTION,false, true);
			DmMenuItem stopAgentBtn = new DmMenuItem(actionHandle, ActionHandle.STOP_AGENT_ACTION,false, true);
			DmMenuItem createAlarmBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_ALARM_ACTION,false, true);
			DmMenuItem createOperatorBtn = new DmMenuItem(actionHandle,ActionHandle.CREATE_OPERATOR_ACTION, false, true);
			DmMenuItem createJobBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_JOB_ACTION,false, true);
			DmMenuItem relativityBtn = new DmMenuItem(actionHandle, ActionHandle.RELATIVITY_ACTION,false, true);

			DmMenuItem createMaintainBtn = new DmMenuItem(actionHandle, ActionHandle.CREATE_MAINTAIN_ACTION,false, true);
			DmMenuItem refreshMaintainBtn = new DmMenuItem(actionHandle, ActionHandle.REFRESH_MAINTAIN_ACTION,false, true);
			DmMenuItem setBakDevBtn = new DmMenuItem(actionHandle, ActionHandle.SET_BAK_DEV_ACTION,false, true);
			DmMenuItem createOnlineBakBtn = new DmMenuItem(actionHandle,ActionHandle.CREATE_ONLINEBAK_ACTION, false, true);
			DmMenuItem refreshOnlineBakBtn = new DmMenuItem(actionHandle,ActionHandle.REFRESH_ONLINEBAK_ACTION, false, true);
			DmMenuItem analyseAuditBtn = new DmMenuItem(actionHandle, ActionHandle.ANALYSE_AUDIT_ACTION,false, true);
			DmMenuItem addDeviceBtn = new DmMenuItem(actionHandle, ActionHandle.ADD_DEVICE_ACTION,false, true);
			DmMenuItem delDeviceBtn = new DmMenuItem(actionHandle, ActionHandle.DEL_DEVICE_ACTION,false, true);
			DmMenuItem delArchiveBtn = new DmMenuItem(actionHandle, ActionHandle.DEL_ARCHIVE_ACTION,false, true);
			DmMenuItem setLogPropertyBtn = new DmMenuItem(actionHandle,ActionHandle.SET_LOG_PROPERTY_ACTION, false, true);

			DmMenuItem propertyBtn = new DmMenuItem(actionHandle, ActionHandle.PROPERTY_ACTION,false, true);
			DmMenuItem refreshBtn = new DmMenuItem(actionHandle, ActionHandle.REFRESH_ACTION,false, true);

			// Uses a raw Iterator with a cast to JMenuItem for each element. Any other kind of
			// object in PopMenuItemHash throws ClassCastException and leaves popupMenu assigned
			// but only partly filled. A retry would then return that partial menu, because the
			// null check above no longer passes.
			Iterator iterator = PopMenuItemHash.getMenuItems().iterator();
			while (iterator.hasNext()) {
				popupMenu.add((JMenuItem) iterator.next());
			}

		}
		return popupMenu;
	}


	/**
	 * Creates the toolbar once and caches it. Tree-node buttons come from TreeNodeButtonHash's
	 * values in insertion order; help and exit are appended after them, so those two always sit
	 * after every tree-node button. The autocommit and commit buttons built here are not added
	 * directly; they are handed to CommitButtonHash instead.
	 */
	public static JToolBar getToolBar(ActionHandle actionHandle) {
		if (toolBar == null) {
			toolBar = new JToolBar();
			// Fixed in place so it cannot be dragged off, rollover borders shown on hover, and
			// margins of 0 above and below with 1 pixel on the left and right.
			toolBar.setFloatable(false);
			toolBar.setRollover(true);
			toolBar.setMargin(new Insets(0, 1, 0, 1));

			// From here down to manageUserBtn, each button passes true, false as its last two
			// arguments. Most object kinds share createIcon, editIcon and removeIcon. Add and
			// delete for groups and sites, and rename for sites, have their own images.
			DmButton addGroupBtn = new DmButton(actionHandle, ActionHandle.ADD_GROUP_ACTION, addGroupIcon,				true, false);
			DmButton delGroupBtn = new DmButton(actionHandle, ActionHandle.DEL_GROUP_ACTION, removeGroupIcon,				true, false);
			DmButton renameGroupBtn = new DmButton(actionHandle, ActionHandle.RENAME_GROUP_ACTION, editIcon, true, false);

			DmButton addUrlBtn = new DmButton(actionHandle, ActionHandle.ADD_SITE_ACTION, addUrlIcon,					true, false);
			DmButton delUrlBtn = new DmButton(actionHandle, ActionHandle.DEL_SITE_ACTION, delUrlIcon,					true, false);
			DmButton renameUrlBtn = new DmButton(actionHandle, ActionHandle.RENAME_SITE_ACTION, editUrlIcon, true, false);

			DmButton netBtn = new DmButton(actionHandle, ActionHandle.NET_CONFIG_ACTION, netIcon, true, false);
			DmButton connectBtn = new DmButton(actionHandle, ActionHandle.CONNECT_ACTION, connectIcon,true, false);
			DmButton disconnectBtn = new DmButton(actionHandle, ActionHandle.DISCONNECT_ACTION, disconnectIcon,true, false);

			// Reuses editIcon, the same image used by the rename-group button and every edit
			// button.
			DmButton enableUserBtn = new DmButton(actionHandle, ActionHandle.ENABLE_USER_ACTION, editIcon, true, false);

			DmButton createLoginBtn = new DmButton(actionHandle, ActionHandle.CREATE_LOGIN_ACTION, createIcon,true, false);
			DmButton editLoginBtn = new DmButton(actionHandle, ActionHandle.EDIT_LOGIN_ACTION, editIcon,true, false);
			DmButton dropLoginBtn = new DmButton(actionHandle, ActionHandle.DROP_LOGIN_ACTION, removeIcon,true, false);

			DmButton createLabelerBtn = new DmButton(actionHandle, ActionHandle.CREATE_LABELER_ACTION, createIcon,true, false);
			DmButton editLabelerBtn = new DmButton(actionHandle, ActionHandle.EDIT_LABELER_ACTION, editIcon,true, false);
			DmButton dropLabelerBtn = new DmButton(actionHandle, ActionHandle.DROP_LABELER_ACTION, removeIcon,true, false);

			DmButton createPolicyBtn = new DmButton(actionHandle, ActionHandle.CREATE_POLICY_ACTION, createIcon,true, false);
			DmButton editPolicyBtn = new DmButton(actionHandle, ActionHandle.EDIT_POLICY_ACTION, editIcon,true, false);
			DmButton dropPolicyBtn = new DmButton(actionHandle, ActionHandle.DROP_POLICY_ACTION, removeIcon,true, false);

			DmButton createLevelBtn = new DmButton(actionHandle, ActionHandle.CREATE_LEVEL_ACTION, createIcon,true, false);
			DmButton editLevelBtn = new DmButton(actionHandle, ActionHandle.EDIT_LEVEL_ACTION, editIcon, true, false);
			DmButton dropLevelBtn = new DmButton(actionHandle, ActionHandle.DROP_LEVEL_ACTION, removeIcon,true, false);
			DmButton createCategoryBtn = new DmButton(actionHandle, ActionHandle.CREATE_CATEGORY_ACTION, createIcon,true, false);
			DmButton editCategoryBtn = new DmButton(actionHandle, ActionHandle.EDIT_CATEGORY_ACTION, editIcon, true, false);
			DmButton dropCategoryBtn = new DmButton(actionHandle, ActionHandle.DROP_CATEGORY_ACTION, removeIcon,true, false);
			DmButton createUserLabelBtn = new DmButton(actionHandle, ActionHandle.CREATE_USER_LABEL_ACTION, createIcon,true, false);
			DmButton editUserLabelBtn = new DmButton(actionHandle, ActionHandle.EDIT_USER_LABEL_ACTION, editIcon, true, false);
			DmButton dropUserLabelBtn = new DmButton(actionHandle, ActionHandle.DROP_USER_LABEL_ACTION, removeIcon,true, false);
			// Uses appPolicyIcon, the only place that icon appears, instead of the createIcon that
			// the other create buttons use.
			DmButton createTableLabelBtn = new DmButton(actionHandle, ActionHandle.CREATE_TABLE_LABEL_ACTION, appPolicyIcon,true, false);
			DmButton editTableLabelBtn = new DmButton(actionHandle, ActionHandle.EDIT_TABLE_LABEL_ACTION, editIcon, true, false);
			DmButton dropTableLabelBtn = new DmButton(actionHandle, ActionHandle.DROP_TABLE_LABEL_ACTION, removeIcon,true, false);

			DmButton createUserBtn = new DmButton(actionHandle, ActionHandle.CREATE_USER_ACTION, createIcon,true, false);
			DmButton dropUserBtn = new DmButton(actionHandle, ActionHandle.DROP_USER_ACTION, removeIcon,true, false);
			DmButton manageUserBtn = new DmButton(actionHandle, ActionHandle.MANAGE_USER_ACTION, manageUserIcon,true, false);

			// From here on the buttons pass false as their fourth argument, unlike the tree-node
			// group above.
			DmButton autocommitB = new DmButton(actionHandle, ActionHandle.AUTOCOMMIT_ACTION, autocommitIcon,false, false);
			DmButton commitB = new DmButton(actionHandle, ActionHandle.COMMIT_ACTION, commitIcon, false, false);

			// The only button in this method that passes true as its last argument; its tooltip is
			// replaced below with localized show-or-hide text.
			DmButton planB = new DmButton(actionHandle, ActionHandle.SHOW_PLAN_ACTION, planIcon, false, true);

			DmButton jisqlB = new DmButton(actionHandle,ActionHandle.OPEN_JISQL_ACTION, jisqlIcon2, false, false);
			DmButton jdtsB = new DmButton(actionHandle,ActionHandle.OPEN_JDTS_ACTION, jdtsIcon2, false, false);

			// Uses the overload with a string key, the same "Help" and "Exit" keys the menu items
			// use. These are the only buttons added to the toolbar directly.
			DmButton helpB = new DmButton(actionHandle, "Help",ActionHandle.HELP_ACTION, helpIcon1, false, false);
			DmButton exitB = new DmButton(actionHandle, "Exit",ActionHandle.EXIT_ACTION, exitIcon2, false, false);
			// Appends a shortcut hint to the tooltip the constructor set. If no tooltip was set,
			// string concatenation yields the text null followed by the hint. The null guard on
			// toolBar keeps this block to one run, so the hint is never appended twice.
			helpB.setToolTipText(helpB.getToolTipText() + "  (F1)");
			exitB.setToolTipText(exitB.getToolTipText() + "  (Alt-X)");
			// Overwrites rather than appends, so any tooltip the constructor gave planB is
			// replaced.
			planB.setToolTipText(res.getString("ToolTip.Plan.showOrHide"));

			// Runs after every DmButton above has been constructed, so anything those constructors
			// put into TreeNodeButtonHash is included, in LinkedHashMap insertion order. Each
			// value is cast to JButton, so a value of any other kind throws ClassCastException
			// with the toolbar only partly filled.
			Iterator iterator = TreeNodeButtonHash.getButtons().iterator();
			while (iterator.hasNext()) {
				toolBar.add((JButton) iterator.next());
			}
			// Autocommit starts disabled. Help and exit are enabled explicitly, whatever state
			// their constructors left them in.
			autocommitB.setEnabled(false);
			helpB.setEnabled(true);
			exitB.setEnabled(true);
			toolBar.add(helpB);
			toolBar.add(exitB);
			// Stores both buttons in CommitButtonHash under their action constants as keys. This
			// runs only on the first getToolBar call.
			CommitButtonHash.put(ActionHandle.AUTOCOMMIT_ACTION, autocommitB);
			CommitButtonHash.put(ActionHandle.COMMIT_ACTION, commitB);
		}
		return toolBar;
	}



	/**
	 * Loaded through ImageFactory during class initialization. Although these fields are declared
	 * after the getters, the JVM completes static initialization on first use of the class before
	 * running the called method, so each getter sees them already assigned.
	 */
	private static final ImageIcon addGroupIcon = ImageFactory.getIcon("addservergroup.png");
	private static final ImageIcon removeGroupIcon = ImageFactory.getIcon("delservergroup.png");
	private static final ImageIcon addUrlIcon = ImageFactory.getIcon("addserver.png");
	private static final ImageIcon delUrlIcon = ImageFactory.getIcon("delserver.png");
	private static final ImageIcon editUrlIcon = ImageFactory.getIcon("editserver.png");
	private static final ImageIcon connectIcon = ImageFactory.getIcon("connect.png");
	private static final ImageIcon disconnectIcon = ImageFactory.getIcon("disconnect.png");
	private static final ImageIcon manageUserIcon = ImageFactory.getIcon("changeuserrole.png");
	@SuppressWarnings("unused")
	private static final ImageIcon manageRoleIcon = ImageFactory.getIcon("managerole.png");
	@SuppressWarnings("unused")
	private static final ImageIcon changePwdIcon = ImageFactory.getIcon("changepwd.png");
	private static final ImageIcon createIcon = ImageFactory.getIcon("create.png");
	private static final ImageIcon editIcon = ImageFactory.getIcon("edit.png");
	private static final ImageIcon removeIcon = ImageFactory.getIcon("delete.png");
	@SuppressWarnings("unused")
	private static final ImageIcon refreshIcon = ImageFactory.getIcon("refresh.png");
	@SuppressWarnings("unused")
	private static final ImageIcon propertyIcon = ImageFactory.getIcon("property.png");
	@SuppressWarnings("unused")
	private static final ImageIcon executeAllIcon = ImageFactory.getIcon("executeall.png");
	@SuppressWarnings("unused")
	private static final ImageIcon executeCurrentIcon = ImageFactory.getIcon("executecurrent.png");
	@SuppressWarnings("unused")
	private static final ImageIcon executeToCursorIcon = ImageFactory.getIcon("executetocursor.png");
	@SuppressWarnings("unused")
	private static final ImageIcon executeFromCursorIcon = ImageFactory.getIcon("executefromcursor.png");
	@SuppressWarnings("unused")
	private static final ImageIcon executeSelectedIcon = ImageFactory.getIcon("executeselected.png");
	@SuppressWarnings("unused")
	private static final ImageIcon clearSqlAreaIcon = ImageFactory.getIcon("clearsqlarea.png");
	@SuppressWarnings("unused")
	private static final ImageIcon clearInfoAreaIcon = ImageFactory.getIcon("clearinfoarea.png");
	@SuppressWarnings("unused")
	private static final ImageIcon undoIcon = ImageFactory.getIcon("undo.png");
	@SuppressWarnings("unused")
	private static final ImageIcon redoIcon = ImageFactory.getIcon("redo.png");
	@SuppressWarnings("unused")
	private static final ImageIcon cutIcon = ImageFactory.getIcon("cut.png");
	@SuppressWarnings("unused")
	private static final ImageIcon copyIcon = ImageFactory.getIcon("copy.png");
	@SuppressWarnings("unused")
	private static final ImageIcon pasteIcon = ImageFactory.getIcon("paste.png");
	@SuppressWarnings("unused")
	private static final ImageIcon toLowercaseIcon = ImageFactory.getIcon("tolower.png");
	@SuppressWarnings("unused")
	private static final ImageIcon toUppercaseIcon = ImageFactory.getIcon("toupper.png");
	@SuppressWarnings("unused")
	private static final ImageIcon goToLineIcon = ImageFactory.getIcon("gotoline.png");
	@SuppressWarnings("unused")
	private static final ImageIcon openFileIcon = ImageFactory.getIcon("openfile.png");
	@SuppressWarnings("unused")
	private static final ImageIcon saveFileIcon = ImageFactory.getIcon("savefile.png");
	@SuppressWarnings("unused")
	private static final ImageIcon relativityIcon = ImageFactory.getIcon("relativity.png");
	@SuppressWarnings("unused")
	private static final ImageIcon objPrivilegeIcon = ImageFactory.getIcon("objPrivilege.png");
	@SuppressWarnings("unused")
	private static final ImageIcon sysPrivilegeIcon = ImageFactory.getIcon("sysPrivilege.png");
	@SuppressWarnings("unused")
	private static final ImageIcon mergeIcon = ImageFactory.getIcon("merge.png");
	@SuppressWarnings("unused")
	private static final ImageIcon statisticIcon = ImageFactory.getIcon("statistic.png");
	@SuppressWarnings("unused")
	private static final ImageIcon configIcon = ImageFactory.getIcon("config.png");
	private static final ImageIcon netIcon = ImageFactory.getIcon("net.png");
	@SuppressWarnings("unused")
	private static final ImageIcon indexIcon = ImageFactory.getIcon("serverindex.png");
	@SuppressWarnings("unused")
	private static final ImageIcon appointIcon = ImageFactory.getIcon("handup.png");
	@SuppressWarnings("unused")
	private static final ImageIcon enabletriggerIcon = ImageFactory.getIcon("enabletrigger.png");
	private static final ImageIcon dropDupSlaveIcon = ImageFactory.getIcon("deleterecr.png");
	private static final ImageIcon commitIcon = ImageFactory.getIcon("commit.png");
	private static final ImageIcon rollbackIcon = ImageFactory.getIcon("rollback.png");
	private static final ImageIcon autocommitIcon = ImageFactory.getIcon("autocommit.png");
	/**
	 * Each of the jisql and jdts pairs is read from the same file name by two separate getIcon
	 * calls. The toolbar's OPEN_JISQL and OPEN_JDTS buttons use the second icon of each pair.
	 */
	private static final ImageIcon jisqlIcon1 = ImageFactory.getIcon("jisql.png");
	private static final ImageIcon jisqlIcon2 = ImageFactory.getIcon("jisql.png");
	private static final ImageIcon jdtsIcon1 = ImageFactory.getIcon("jdts.png");
	private static final ImageIcon jdtsIcon2 = ImageFactory.getIcon("jdts.png");
	private static final ImageIcon jconsoleIcon = ImageFactory.getIcon("jconsole.png");
	private static final ImageIcon aboutIcon1 = ImageFactory.getIcon("about.png");
	private static final ImageIcon jisqlIcon = ImageFactory.getIcon("JISQL.png");
	private static final ImageIcon helpIcon1 = ImageFactory.getIcon("help.png");
	@SuppressWarnings("unused")
	private static final ImageIcon helpIcon2 = ImageFactory.getIcon("jhelp.png");
	/**
	 * exitIcon1 goes on the Exit menu item and exitIcon2 on the toolbar exit button; both are read
	 * from exit.png.
	 */
	private static final ImageIcon exitIcon1 = ImageFactory.getIcon("exit.png");
	private static final ImageIcon exitIcon2 = ImageFactory.getIcon("exit.png");
	private static final ImageIcon planIcon = ImageFactory.getIcon("plan.png");
	private static final ImageIcon appPolicyIcon = ImageFactory.getIcon("apppolicy.png");


}
