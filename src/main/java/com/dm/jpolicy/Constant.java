package com.dm.jpolicy;

import com.dm.jpolicy.util.JPolicyUtil;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.ResourceBundle;

/**
 * Title:  数据库策略管理 <p>
 * Description:  全局常量 <p>
 * res must stay the first field: the static initialisers of ActionHandle, BasicAction,
 * SwingFactory and MainFrame read it while this class may still be initialising.
 */
public class Constant {

	/** 资源文件*/
	public static ResourceBundle res = ResourceBundle.getBundle("com.dm.jpolicy.jpolicy");

	/** 快捷键动作正在执行*/
	public static boolean ACTION_IS_RUNNING = false;

	/** 0: actions asked for by the tree or the tool bar; 1: by rows of a property table*/
	public static int POPMENU_SHOW = 0;

	/** 0: one row selected; 1: several rows*/
	public static int POPMENU_SELECT = 0;

	public static Cursor OLD_CURSOR = Cursor.getDefaultCursor();
	public static Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

	public static Font FONT = new Font("Dialog", Font.PLAIN, 12);

	/** 属性表的空白列名*/
	public static String[] BLANK_COLUMN_IDENTIFIER2 = {"", ""};

	public static String FILE_SEPARATOR = File.separator;
	public static String USER_DIR = JPolicyUtil.getUserDir();
	public static boolean IS_WINDOWS = File.separatorChar == '\\';
	public static boolean DEBUG = false;

	/** 服务器组与站点的配置文件, 也存放代理端口 port*/
	public static String CONFIG_FILE = System.getProperty("jpolicy.config",
		System.getProperty("user.home") + FILE_SEPARATOR + ".jpolicy.properties");

	/** 未展开节点下的占位子节点*/
	public static String LOADING = "Loading...";

	public static String JAUDITOR_VERSION = "JPolicy V1.0";
	public static String JRE_VERSION = System.getProperty("java.version");

	public static String DEFAULT_DATABASE = "SYSTEM";
	public static String DEFAULT_SCHEMA = "SYSDBA";

	public static Dimension TOOLBAR_BUTTON_SIZE = new Dimension(26, 26);
	public static Dimension MAIN_FRAME_SIZE = new Dimension(900, 650);

	/** Popup name lists of getPopMenuItems; the tree builds its popups from getActions()*/
	public static String[] DEFAULT_MENU = {};
	public static String[] CONSOLE_ROOT_MENU = {};
	public static String[] SERVER_GROUP_CONNECTED_MENU = {};
	public static String[] SERVER_GROUP_DISCONNECTED_MENU = {};
	public static String[] SERVER_URL_CONNECTED_MENU = {};
	public static String[] SERVER_URL_DISCONNECTED_MENU = {};
	public static String[] AGENT_MENU = {};
	public static String[] DATABASES_MENU = {};
	public static String[] DATABASE_MENU = {};
	public static String[] ENABLE_USER_MENU = {};
	public static String[] PROCEDURES_DM_MENU = {};
	public static String[] SCHEMAS_MENU = {};
	public static String[] SCHEMA_MENU = {};
	public static String[] SEQUENCES_MENU = {};
	public static String[] SEQUENCE_MENU = {};
	public static String[] TABLES_MENU = {};
	public static String[] VIEWS_MENU = {};
}
