/*
 * Dispatches Swing action events to command classes by reflection and holds the localized command
 * strings. actionPerformed records the event, turns its action command into a class name in the
 * action package through getAction, and calls Action.execute with the shared frame and this
 * handler, so the action can read the triggering event back through getActionEvent. One instance
 * is shared through getInstance, and the frame it holds is set by the first call. The constants
 * are read from the shared resource bundle when the class is initialized, so their text comes from
 * that bundle's locale.
 */
package com.dm.jpolicy.action.handle;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.MainFrame;
import com.dm.jpolicy.action.NullAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * 响应控件事件的控制类  
 */
public class ActionHandle implements ActionListener {

	/**
	 * getAction appends the command string to this prefix, so a command dispatches only if it
	 * equals the simple name of a class in the action package.
	 */
	private static final String PACKAGE_PREFIX = "com.dm.jpolicy.action.";
	private static final int ACTION_COUNT = 82; //设置Action个数
	/**
	 * The shared instance, created by the first getInstance call and kept for the life of the
	 * class.
	 */
	private static ActionHandle handle = null;
	/**
	 * Written by each non-null actionPerformed before the action runs, so getActionEvent called
	 * during execute returns the event that triggered it; it is not cleared afterwards and keeps
	 * the last event.
	 */
	private ActionEvent actionEvent = null;
	/**
	 * The frame handed to every action. It is fixed by the first getInstance call.
	 */
	private MainFrame frame = null;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private ActionHandle(MainFrame aFrame) {
		this.frame = aFrame;
	}

	/**
	 * Only the first call's frame is kept; later calls return the existing instance and ignore
	 * their argument, even a different frame.
	 */
	public static ActionHandle getInstance(MainFrame aFrame) {//单例模式保证ActionHandle单实例
		if (handle == null) { // 如果为空,则新建
			handle = new ActionHandle(aFrame);
		}
		return handle;
	}

	public ActionEvent getActionEvent() { // 返回最近处理的事件
		return actionEvent;
	}

	/**
	 * Builds a new instance on each call, so action objects hold no state between events. Example:
	 * command NetConfig loads com.dm.jpolicy.action.NetConfig. An absent class, a class that is
	 * not an Action (cast failure), one without an accessible no-argument constructor, or a
	 * constructor that throws an Exception is caught and becomes a NullAction, so an unmatched
	 * command is ignored without any message.
	 */
	public Action getAction(String actionName) {
		try {
			return (Action) Class.forName(PACKAGE_PREFIX + actionName).newInstance();
		} catch (Exception ex) {
			return new NullAction();
		}
	}

	/**
	 * A null event is ignored and leaves the previously recorded event in place.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e == null) { // 空决定不执行
			return;
		}
		this.actionEvent = e; // 记录当前事件
		// The command string is used unchanged, case included, as the class name.
		getAction(e.getActionCommand()).execute(this.frame, this);
	}

	/**
	 * Must stay above the constants: static fields initialize in text order, and if this moved
	 * below them res would still be null when they run, failing class initialization. Each
	 * getString also throws MissingResourceException for an absent key, which likewise fails
	 * initialization of the whole class.
	 */
	private static ResourceBundle res = Constant.res;

	//添加组
	public static final String ADD_GROUP_ACTION = res.getString("message.action.addGroup");
	//删除组
	public static final String DEL_GROUP_ACTION = res.getString("message.action.delGroup");;
	//重命名组
	public static final String RENAME_GROUP_ACTION = res.getString("message.action.renameGroup");;
	//添加地址
	public static final String ADD_SITE_ACTION = res.getString("message.action.addNewSite");;
	//删除地址
	public static final String DEL_SITE_ACTION = res.getString("message.action.removeSite");;
	//重命名地址
	public static final String RENAME_SITE_ACTION = res.getString("message.action.renameSite");
	//连结
	public static final String CONNECT_ACTION = res.getString("message.action.connect");;
	//断开
	public static final String DISCONNECT_ACTION = res.getString("message.action.disconnect");;
	//网络配置
	public static final String NET_CONFIG_ACTION = res.getString("message.action.netConfig");

	//启动服务
	public static final String START_AGENT_ACTION = res.getString("message.action.startAgent");
	//关闭服务
	public static final String STOP_AGENT_ACTION = res.getString("message.action.stopAgent");
	//新建报警
	public static final String CREATE_ALARM_ACTION = res.getString("message.action.createAlarm");
	//新建操作员
	public static final String CREATE_OPERATOR_ACTION = res.getString("message.action.createOperator");
	//新建作业
	public static final String CREATE_JOB_ACTION = res.getString("message.action.createJob");

	//打开审计
	public static final String SET_AUDIT_ACTION = res.getString("message.action.setAudit");
	/**
	 * The constants hold bundle text, so their values follow the locale and are fixed once at
	 * class initialization; the same text can serve as on-screen labels, as NetConfig titles its
	 * dialog with the netConfig entry that NET_CONFIG_ACTION also reads.
	 */
	public static final String CANCEL_AUDIT_ACTION = res.getString("message.action.cancelAudit");

	//管理登录
	public static final String MANAGE_LOGIN_ACTION = res.getString("message.action.manageLogin");
	public static final String MANAGE_LOGIN_SYS_PRIV_ACTION = res.getString("message.action.manageLoginSystemPrivilege");
	/**
	 * ENABLE_USER_ACTION below reads this same key, so the two constants hold equal strings.
	 */
	public static final String ENABLE_LOGIN_ACTION = res.getString("message.action.enableLogin");
	//更改登录密码
	public static final String CHANGE_PASSWORD_ACTION = res.getString("message.action.changePassword");
	/**
	 * Reads the same key as CHANGE_PASSWORD_ACTION, so the two constants are equal strings and any
	 * lookup keyed on the text sees one entry for both.
	 */
	public static final String SYSDBA_CHANGE_PASSWORD_ACTION = res.getString("message.action.changePassword");

	//新建用户
	public static final String CREATE_USER_ACTION = res.getString("message.action.createNewUser");
	//删除用户
	public static final String DROP_USER_ACTION = res.getString("message.action.dropUser");
	public static final String MANAGE_USER_ACTION = res.getString("message.action.manageUser");;
	public static final String MANAGE_USER_SYS_PRIV_ACTION = res.getString("message.action.manageUserSysPrivilege");;
	/**
	 * Same key as ENABLE_LOGIN_ACTION; the two values are equal.
	 */
	public static final String ENABLE_USER_ACTION = res.getString("message.action.enableLogin");

	//新建角色
	public static final String CREATE_ROLE_ACTION = res.getString("message.action.createRole");
	//删除角色
	public static final String DROP_ROLE_ACTION = res.getString("message.action.dropRole");;
	//管理角色
	public static final String MANAGE_ROLE_ACTION = res.getString("message.action.manageRole");;
	/**
	 * Distinct keys do not guarantee distinct values: if the bundle maps two keys to the same
	 * text, their constants are equal strings and cannot be told apart by value.
	 */
	public static final String MANAGE_ROLE_SYS_PRIV_ACTION = res.getString("message.action.manageRoleSysPrivilege");;
	public static final String MANAGE_ROLES_OF_ROLE_ACTION = res.getString("message.action.manageRolesOfRole");;

	//新建数据库
	public static final String CREATE_DATABASE_ACTION = res.getString("message.action.createDatabase");;
	//编辑数据库
	public static final String EDIT_DATABASE_ACTION = res.getString("message.action.editDatabase");
	//删除数据库
	public static final String DROP_DATABASE_ACTION = res.getString("message.action.dropDatabase");;
	//更新统计信息
	public static final String UPDATE_DATABASE_STATISTIC = res.getString("message.action.updateDatabaseStatistic");;
	//新建模式
	public static final String CREATE_SCHEMA_ACTION = res.getString("message.action.createSchema");
	//删除模式
	public static final String DROP_SCHEMA_ACTION = res.getString("message.action.dropSchema");
	//指定模式
	public static final String APPOINT_SCHEMA_ACTION = res.getString("message.action.appointSchema");
	//创建表
	public static final String CREATE_TABLE_ACTION = res.getString("message.action.createTable");
	//编辑表
	public static final String EDIT_TABLE_ACTION = res.getString("message.action.editTable");
	//删除表
	public static final String DROP_TABLE_ACTION = res.getString("message.action.dropTable");
	//表合并
	public static final String MERGE_TABLE_ACTION = res.getString("message.action.mergeTable");
	/**
	 * Its key is dropDupSlaveTable, not a spelling of the constant name, so keys here have to be
	 * matched against the bundle rather than derived from the field names.
	 */
	public static final String DROP_DUPLICATESLAVE_TABLE_ACTION = res.getString("message.action.dropDupSlaveTable");
	//新建视图
	public static final String CREATE_VIEW_ACTION = res.getString("message.action.createView");;
	//编辑视图
	public static final String EDIT_VIEW_ACTION = res.getString("message.action.editView");;
	//删除视图
	public static final String DROP_VIEW_ACTION = res.getString("message.action.dropView");;
	//新建存储过程
	public static final String CREATE_PROCEDURE_ACTION = res.getString("message.action.createProcedure");;
	//编辑存储过程
	public static final String EDIT_PROCEDURE_ACTION = res.getString("message.action.editProcedure");;
	//删除存储过程
	public static final String DROP_PROCEDURE_ACTION = res.getString("message.action.dropProcedure");;
	//新建序列
	public static final String CREATE_SEQUENCE_ACTION = res.getString("message.action.createSequence");;
	//删除序列
	public static final String DROP_SEQUENCE_ACTION = res.getString("message.action.dropSequence");;
	//权限管理
	public static final String MANAGE_PRIVILEGE_ACTION = res.getString("message.action.managePrivilege");;

	/**
	 * Below, ALTER_INDEX_ACTION reads message.action.manageIndex while MANAGE_INDEX_ACTION reads
	 * message.action.ManageIndex; bundle keys are case-sensitive, so these are two separate
	 * entries, whereas ALTER_TRIGGER_ACTION and MANAGE_TRIGGER_ACTION read one shared key and are
	 * equal.
	 */
	public static final String RELATIVITY_ACTION = res.getString("message.action.relativity");;
	//创建索引
	public static final String CREATE_INDEX_ACTION = res.getString("message.action.createIndex");;
	//删除索引
	public static final String DROP_INDEX_ACTION = res.getString("message.action.dropIndex");;
	//修改索引
	public static final String ALTER_INDEX_ACTION = res.getString("message.action.manageIndex");;
	//重建索引
	public static final String REORGANIZE_INDEX_ACTION = res.getString("message.action.reorganizeIndex");;
	//管理索引存储
	public static final String MANAGE_INDEX_STORAGE_ACTION = res.getString("message.action.manageIndexStorage");;

	//创建触发子
	public static final String CREATE_TRIGGER_ACTION = res.getString("message.action.createTrigger");;
	//编辑触发子
	public static final String EDIT_TRIGGER_ACTION = res.getString("message.action.editTrigger");;
	//修改触发子
	public static final String ALTER_TRIGGER_ACTION = res.getString("message.action.manageTrigger");;
	//删除触发子
	public static final String DROP_TRIGGER_ACTION = res.getString("message.action.dropTrigger");;

	//属性查看
	public static final String PROPERTY_ACTION = res.getString("message.action.Property");;
	//刷新列表
	public static final String REFRESH_ACTION = res.getString("message.action.Refresh");;
	//审计分析
	public static final String ANALYSE_AUDIT_ACTION = res.getString("message.action.AnalyseAudit");;
	//管理索引
	public static final String MANAGE_INDEX_ACTION = res.getString("message.action.ManageIndex");;
	//管理触发子
	public static final String MANAGE_TRIGGER_ACTION = res.getString("message.action.manageTrigger");;

	//删除列表记录
	public static final String DELETE_ACTION = res.getString("message.action.Delete");;
	//查询
	public static final String QUERY_ACTION = res.getString("message.action.Query");;
	//取所有行
	public static final String GET_ALL_ROWS_ACTION = res.getString("message.action.getAllRows");;

	//打开文档
	public static final String OPEN_ACTION = res.getString("message.action.open");;
	//文档保存
	public static final String SAVE_ACTION = res.getString("message.action.save");
	//另存为
	public static final String SAVE_AS_ACTION = res.getString("message.action.saveAs");
	//撤销
	public static final String UNDO_ACTION = res.getString("message.action.undo");
	//重做
	public static final String REDO_ACTION = res.getString("message.action.redo");
	//剪切
	public static final String CUT_ACTION = res.getString("message.action.cut");
	//复制
	public static final String COPY_ACTION = res.getString("message.action.copy");
	//粘贴
	public static final String PASTE_ACTION = res.getString("message.action.paste");
	//全部选中
	public static final String SELECT_ALL_ACTION = res.getString("message.action.SelectAll");
	//变成小写
	public static final String TO_LOWERCASE_ACTION = res.getString("message.action.lowercase");
	//变成大写
	public static final String TO_UPPERCASE_ACTION = res.getString("message.action.uppercase");
	//转到行
	public static final String GO_TO_LINE_ACTION = res.getString("message.action.goToLine");
	//查找
	public static final String FIND_ACTION = res.getString("message.action.find");
	//找下一个
	public static final String FIND_NEXT_ACTION = res.getString("message.action.findNext");
	//替换
	public static final String REPLACE_ACTION = res.getString("message.action.replace");
	//是否显示工具栏
	public static final String SHOW_TOOL_BAR_ACTION = res.getString("message.action.showToolBar");
	//是否显示状态栏
	public static final String SHOW_STATUS_BAR_ACTION = res.getString("message.action.showStatusBar");
	//是否显示行号
	public static final String SHOW_LINE_NUMBER_ACTION = res.getString("message.action.showLineNumber");
	//新建
	public static final String NEW_ACTION = res.getString("message.action.new");
	//清除
	public static final String CLEAR_ACTION = res.getString("message.action.clear");
	//执行当前语句
	public static final String EXECUTE_ACTION = res.getString("message.action.executeFromCursor");;
	//设置最大结果集
	public static final String SET_MAX_ROWS_ACTION = res.getString("message.action.setMaxRows");
	//自动提交
	public static final String AUTOCOMMIT_ACTION = res.getString("message.action.autoCommit");
	//提交
	public static final String COMMIT_ACTION = res.getString("message.action.commit");
	//回滚
	public static final String ROLLBACK_ACTION = res.getString("message.action.rollback");

	//打开JISQL
	public static final String OPEN_JISQL_ACTION = res.getString("message.action.OpenJISQL");;
	//打开数据流
	public static final String OPEN_JDTS_ACTION = res.getString("message.action.OpenJDTS");;
	//打开导入导出
	public static final String OPEN_JIMPEXP_ACTION = res.getString("message.action.OpenJImpExp");
	//打开Jconsole
	public static final String OPEN_JCONSOLE_ACTION = res.getString("message.action.OpenJConsole");
	//打开Jmonitor
	public static final String OPEN_JMONITOR_ACTION = res.getString("message.action.OpenJMonitor");

	//显示执行计划
	public static final String SHOW_PLAN_ACTION = res.getString("message.action.ShowPlan");;
	//设置审计
	public static final String SET_AUDIT_FLAG_ACTION = res.getString("message.action.setAuditFlag");;

	//添加设备
	public static final String ADD_DEVICE_ACTION = res.getString("message.action.addDevice");;
	//删除设备
	public static final String DEL_DEVICE_ACTION = res.getString("message.action.delDevice");;
	//删除归档
	public static final String DEL_ARCHIVE_ACTION = res.getString("message.action.delArchive");;
	//设置日志
	public static final String SET_LOG_PROPERTY_ACTION = res.getString("message.action.setLogProperty");;

	//创建增量备份
	public static final String CREATE_MAINTAIN_ACTION = res.getString("message.action.createMaintain");;
	//刷新增量备份
	public static final String REFRESH_MAINTAIN_ACTION = res.getString("message.action.refreshMaintain");;

	//设置数据备份设备
	public static final String SET_BAK_DEV_ACTION = res.getString("message.action.setBakDev");;
	//创建在线备份 
	public static final String CREATE_ONLINEBAK_ACTION = res.getString("message.action.createOnlinebak");;
	//刷新在线备份
	public static final String REFRESH_ONLINEBAK_ACTION = res.getString("message.action.refreshOnlinebak");;

	//创建表镜像
	public static final String CREATE_TABLE_COPY_ACTION = res.getString("message.action.createTableCopy");;
	//检查表镜像
	public static final String CHECK_TABLE_COPY_ACTION = res.getString("message.action.checkTableCopy");;
	//删除表镜像
	public static final String DROP_TABLE_COPY_ACTION = res.getString("message.action.dropTableCopy");;

	//打开帮助
	public static final String HELP_ACTION = res.getString("Common.help");;
	//关于
	public static final String ABOUT_ACTION = res.getString("Common.about");
	//退出
	public static final String EXIT_ACTION = res.getString("Common.exit");

	/**
	 * This entry and the help, about and exit entries above read Common keys rather than
	 * message.action keys.
	 */
	public static final String ENCODING_ACTION = res.getString("Common.encoding"); //字符集

	//创建登录
	public static final String CREATE_LOGIN_ACTION = res.getString("message.action.createLogin");;
	//编辑登录
	public static final String EDIT_LOGIN_ACTION = res.getString("message.action.editLogin");;
	//删除登录
	public static final String DROP_LOGIN_ACTION = res.getString("message.action.dropLogin");;
	//创建标记器
	public static final String CREATE_LABELER_ACTION = res.getString("message.action.createLabeler");;
	//编辑标记器
	public static final String EDIT_LABELER_ACTION = res.getString("message.action.editLabeler");;
	//删除标记器
	public static final String DROP_LABELER_ACTION = res.getString("message.action.dropLabeler");;
	//创建安全策略
	public static final String CREATE_POLICY_ACTION = res.getString("message.action.createPolicy");;
	//编辑安全策略
	public static final String EDIT_POLICY_ACTION = res.getString("message.action.editPolicy");;
	//删除安全策略
	public static final String  DROP_POLICY_ACTION = res.getString("message.action.dropPolicy");;
	//创建安全级别
	public static final String CREATE_LEVEL_ACTION = res.getString("message.action.createLevel");;
	//编辑安全级别
	public static final String EDIT_LEVEL_ACTION = res.getString("message.action.editLevel");;
	//删除安全级别
	public static final String DROP_LEVEL_ACTION = res.getString("message.action.dropLevel");;
	//创建安全范畴
	public static final String CREATE_CATEGORY_ACTION = res.getString("message.action.createCategory");;
	//编辑安全范畴
	public static final String EDIT_CATEGORY_ACTION = res.getString("message.action.editCategory");;
	//删除安全范畴
	public static final String DROP_CATEGORY_ACTION = res.getString("message.action.dropCategory");;
	//创建用户标签
	public static final String CREATE_USER_LABEL_ACTION = res.getString("message.action.createUserLabel");;
	//编辑用户标签
	public static final String EDIT_USER_LABEL_ACTION = res.getString("message.action.editUserLabel");;
	//删除用户标签
	public static final String DROP_USER_LABEL_ACTION = res.getString("message.action.dropUserLabel");;
	//创建标签列
	public static final String CREATE_TABLE_LABEL_ACTION = res.getString("message.action.createTableLabel");;
	//编辑标签列
	public static final String EDIT_TABLE_LABEL_ACTION = res.getString("message.action.editTableLabel");;
	//删除标签列
	public static final String DROP_TABLE_LABEL_ACTION = res.getString("message.action.dropTableLabel");;

}
