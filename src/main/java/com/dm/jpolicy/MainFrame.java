/*
 * A single main window is built when the class loads: the constructor only sizes, titles and lays
 * out the content pane, and initFrame must then supply the ActionHandle before anything else is
 * used. initFrame builds the menu bar, tool bar, a split pane holding MainTree and MainTabbedPane,
 * the status bar and F1 help. setCurrentJmDb records the logged-in database, passes login details
 * to AgentParams and may switch database through DBUtil. setStatusBarContents, setAutoCommitState
 * and setAuditState change menu items and buttons looked up in the static MenuItemHash and
 * CommitButtonHash, so those hashes must be filled before these methods are called.
 */
package com.dm.jpolicy;

import com.dm.JmDatabase;
import com.dm.jpolicy.action.handle.ActionHandle;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.panel.MainTabbedPane;
import com.dm.jpolicy.swing.CommitButtonHash;
import com.dm.jpolicy.swing.MenuItemHash;
import com.dm.jpolicy.swing.SwingFactory;
import com.dm.jpolicy.swing.TreeNodeButtonHash;
import com.dm.jpolicy.tree.MainTree;
import com.dm.jpolicy.util.AgentParams;
import com.dm.jpolicy.util.DBUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Title:  数据库策略管理 <p>
 * Description:  主界面 <p>
 */

public class MainFrame extends JFrame {

	/** 资源文件对象*/
	private ResourceBundle res = Constant.res;

	/**
	 * Created eagerly during class initialisation, so the private constructor runs here and
	 * getInstance returns this same instance on every call.
	 */
	private static MainFrame mainFrame = new MainFrame();

	/** 动作控制器*/
	private ActionHandle actionHandle = null;

	/** 查询表时，选择显示表记录的数量*/
	public static int QUERY_MAX_ROWS = 0;

	/** 登入数据库*/
	private JmDatabase currentJmDb = null;

	/**
	 * Set in init from getContentPane; initFrame adds to it, so init must run first, which the
	 * constructor ensures.
	 */
	private JPanel contentPane;

	private JSplitPane mainSplitPane = new JSplitPane();
	private JScrollPane treeScrollPane = new JScrollPane();

	/**
	 * These stay null until initFrame runs, and setCurrentJmDb, showButtonsOfCurrentObj and the F1
	 * handler all dereference them.
	 */
	MainTree mainTree;
	MainTabbedPane mainTabbedPane;

	private JPanel statusPane = new JPanel();
	private JPanel statusBarLeft = new JPanel();
	private JPanel statusBarRight = new JPanel();

	private JPanel URLPanel = new JPanel();
	private JPanel userPanel = new JPanel();
	private JPanel rsPanel = new JPanel();
	private JPanel autocommitPanel = new JPanel();		//auto commit
	private JPanel coordinatePanel = new JPanel();

	private JLabel statusBarUrlLabel = new JLabel();
	private JLabel statusBarUrl = new JLabel();

	private JLabel statusBarLoginUserLabel = new JLabel();
	private JLabel statusBarLoginUser = new JLabel();

	private JLabel autoCommitStateLabel = new JLabel();			//auto commit
	private JLabel autoCommitState = new JLabel();				//auto commit

	private JLabel coordinateLabel = new JLabel();

	public static JLabel rsLabel = new JLabel();

	public static boolean isAutoCommit = false;

	//设置帮助ID所用的菜单栏和工具栏
	JMenuBar menuBar_for_help;
	/**
	 * The F1 handler compares components with these by identity, and initHelp registers the main
	 * help ID on them.
	 */
	JToolBar toolBar_for_help;

	private MainFrame() {
		super();
		// Enabling the window event mask makes processWindowEvent receive window events even
		// though no WindowListener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		init();
	}

	public static MainFrame getInstance() {
		return mainFrame;
	}

	private void init() {
		this.setSize(Constant.MAIN_FRAME_SIZE);
		this.setTitle(res.getString("title.JPolicy.text"));
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(new BorderLayout());
	}

	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		// The Exit action runs after the default processing; actionHandle is null until initFrame,
		// so closing the window earlier throws a NullPointerException.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			actionHandle.getAction("Exit").execute(this, actionHandle);
		}
	}

	/**
	 * The tree and tabbed pane are created here, so initHelp and showNodePane must come after
	 * them. initHelp registers help on mainTabbedPane, and showNodePane reads the tree's current
	 * object.
	 */
	public void initFrame(ActionHandle _actionHandle){
		// Stored first because SwingFactory builds the menu bar and tool bar from it.
		this.actionHandle = _actionHandle;
		this.menuBar_for_help = SwingFactory.getMenuBar(actionHandle);
		this.toolBar_for_help = SwingFactory.getToolBar(actionHandle);

		this.setJMenuBar(SwingFactory.getMenuBar(actionHandle));

		contentPane.add(SwingFactory.getToolBar(actionHandle),BorderLayout.NORTH);
		contentPane.add(mainSplitPane, BorderLayout.CENTER);
		contentPane.add(statusPane, BorderLayout.SOUTH);

		// Both singletons receive this frame. They must exist before initHelp and showNodePane use
		// them.
		mainTree = MainTree.getInstance(this);
		mainTabbedPane = MainTabbedPane.getInstance(this);

		treeScrollPane.getViewport().add(mainTree, null);

		mainSplitPane.add(treeScrollPane, JSplitPane.LEFT);
		mainSplitPane.add(mainTabbedPane, JSplitPane.RIGHT);
		mainSplitPane.setDividerSize(8);
		// The tree side starts 250 px wide, with an 8 px divider.
		mainSplitPane.setDividerLocation(250);
		initStatusBar();
		initHelp();

		// The argument is not read: this call only hides the autocommit check-box item and the
		// commit and rollback buttons.
		setAutoCommitState(true);
		mainTabbedPane.showNodePane((SimpleNode) mainTree.getCurrentObject());
	}

	/**
	 * A GridLayout with no arguments makes a single row of equal cells. The left half is split
	 * between the URL and user panels, and the right half holds the coordinate label.
	 */
	private void initStatusBar(){
		statusPane.setLayout(new GridLayout());
		statusPane.add(statusBarLeft, null);
		statusPane.add(statusBarRight, null);

		statusBarLeft.setLayout(new GridLayout());
		statusBarLeft.add(URLPanel, null);
		statusBarLeft.add(userPanel, null);

		statusBarRight.setLayout(new GridLayout());
		statusBarRight.add(coordinatePanel, null);

		URLPanel.setLayout(new BorderLayout());
		URLPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		URLPanel.add(statusBarUrlLabel, BorderLayout.WEST);
		URLPanel.add(statusBarUrl, BorderLayout.CENTER);
		statusBarUrlLabel.setText(res.getString("message.current.site"));

		userPanel.setLayout(new BorderLayout());
		userPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		userPanel.add(statusBarLoginUserLabel, BorderLayout.WEST);
		userPanel.add(statusBarLoginUser, BorderLayout.CENTER);
		statusBarLoginUserLabel.setText(res
				.getString("message.current.user"));

		autocommitPanel.setLayout(new BorderLayout());
		autocommitPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		autocommitPanel.add(autoCommitStateLabel, BorderLayout.WEST);
		autocommitPanel.add(autoCommitState, BorderLayout.CENTER);
		autoCommitStateLabel.setText(res.getString("message.commit.auto")+" ");

		coordinatePanel.setLayout(new BorderLayout());
		coordinatePanel.setBorder(BorderFactory.createLoweredBevelBorder());
		coordinatePanel.add(coordinateLabel, BorderLayout.CENTER);
		coordinateLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		coordinateLabel.setFont(Constant.FONT);



		rsPanel.setLayout(new BorderLayout());
		rsPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		rsPanel.add(rsLabel, BorderLayout.CENTER);
		rsLabel.setText(res.getString("message.result.query"));
		rsLabel.setFont(Constant.FONT);
	}

	public void setStatusBarContents(){

		// With no database or no JDBC connection, the labels are cleared and the commit and audit
		// controls disabled. The casts assume the hashes already hold these entries.
		if ((currentJmDb == null) || (currentJmDb.getJdbcConnection() == null)) {
			statusBarUrl.setText("");
			statusBarLoginUser.setText("");
			autoCommitState.setText("");
			((JMenuItem) MenuItemHash.get(ActionHandle.AUTOCOMMIT_ACTION))
					.setEnabled(false);
			((JMenuItem) MenuItemHash.get(ActionHandle.SET_AUDIT_FLAG_ACTION))
					.setEnabled(false);
			((JButton) CommitButtonHash.get(ActionHandle.AUTOCOMMIT_ACTION))
					.setEnabled(false);
			((JButton) CommitButtonHash.get(ActionHandle.COMMIT_ACTION))
					.setEnabled(false);
		} else {
			// The autoCommitState label is not refreshed in this branch.
			statusBarUrl.setText(currentJmDb.getServerUrl());
			statusBarLoginUser.setText(currentJmDb.getLoginUser());
			((JMenuItem) MenuItemHash.get(ActionHandle.AUTOCOMMIT_ACTION))
					.setEnabled(true);
			//console set audit info
			// The audit-flag menu item is enabled only when the login user type is exactly
			// "AUDITOR".
			if ("AUDITOR".equals(currentJmDb.getLoginUserType())) {
				((JMenuItem) MenuItemHash
						.get(ActionHandle.SET_AUDIT_FLAG_ACTION))
						.setEnabled(true);
			} else {
				((JMenuItem) MenuItemHash
						.get(ActionHandle.SET_AUDIT_FLAG_ACTION))
						.setEnabled(false);
			}

			((JButton) CommitButtonHash.get(ActionHandle.AUTOCOMMIT_ACTION))
					.setEnabled(true);
			// The state is read from the live JDBC connection. An SQLException is shown in an
			// error dialog, and the controls are left as they were.
			try {
				setAutoCommitState(currentJmDb.getJdbcConnection()
						.getAutoCommit());
			} catch (SQLException ex) {
				JOptionPane.showMessageDialog(this, ex.getMessage(),
						"JPolicy", JOptionPane.ERROR_MESSAGE);
			}
		}

	}

//get the audit state
	public boolean getAuditFlag()
	{
		//query the audit state and invoke setAuditState to set
		boolean auditFlag = false;

		// This needs currentJmDb to be set. A null ResultSet makes the method return false without
		// showing anything.
		try {
			ResultSet rs = currentJmDb.executeQuery("select get_audit();");
			if (rs == null)
				return auditFlag;

			//result should be one line ,this value is the audit state
			rs.next();
			byte auditOn = rs.getByte(1);
			rs.close();

			// Only a first-column value of 0 yields true. For example, 0 gives true and 1 gives
			// false. An SQLException also ends in false, after a dialog is shown.
			if (auditOn == 0)
				auditFlag = true;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(),
					"JPolicy", JOptionPane.ERROR_MESSAGE);
		}

		return auditFlag;
	}

	/**
	 * Lookups that return null are skipped here, unlike the casts in setStatusBarContents. The
	 * components are hidden whatever the argument is.
	 */
	public void setAutoCommitState(boolean autoCommit) {
		JCheckBoxMenuItem comp = (JCheckBoxMenuItem) MenuItemHash
				.get(ActionHandle.AUTOCOMMIT_ACTION);
		if (comp != null) {
			comp.setVisible(false);
		}

		//autocommit commit rollback button
		JButton btnComp = (JButton) CommitButtonHash
				.get(ActionHandle.COMMIT_ACTION);
		if (btnComp != null)
			btnComp.setVisible(false);

		btnComp = (JButton) CommitButtonHash.get(ActionHandle.ROLLBACK_ACTION);
		if (btnComp != null)
			btnComp.setVisible(false);
	}

	//set the set_audit menu item and button flag
	public void setAuditState(boolean auditFlag)
	{
		((JCheckBoxMenuItem) MenuItemHash
				.get(ActionHandle.SET_AUDIT_FLAG_ACTION)).setEnabled(true);
		((JCheckBoxMenuItem) MenuItemHash
				.get(ActionHandle.SET_AUDIT_FLAG_ACTION)).setState(auditFlag);
	}



	//显示当前结点的按钮
	public void showButtonsOfCurrentObj() {
		//隐藏上一个结点的所有按钮
		Iterator iterator = TreeNodeButtonHash.getButtons().iterator();
		// Every registered tree-node button is hidden first, so only buttons that match the new
		// node's actions become visible again.
		for (; iterator.hasNext();)
			((JButton) iterator.next()).setVisible(false);

		SimpleNode cur_obj = ((SimpleNode) mainTree.getCurrentObject());
		// If the node has no actions, the method returns here and every button stays hidden.
		List list = cur_obj.getActions();
		if (list.size() == 0)
			return;

		JPopupMenu menu = new JPopupMenu();
		for (iterator = list.iterator(); iterator.hasNext();) {
			Action a = (Action) iterator.next();
			String s = (String) a.getValue(Action.NAME);
			// Each action carries the current tree node and node object under the keys Tree_Node
			// and Tree_Object, which makes them available to the action when it fires.
			a.putValue("Tree_Node", mainTree.getCurrentNode());
			a.putValue("Tree_Object", cur_obj);
			// The button is found by the action's NAME. An action with no matching button gets no
			// visible control.
			JButton jb = (JButton) TreeNodeButtonHash.get(s);
			if (jb != null) {
				// setAction replaces the button's text, icon and tooltip with the action's own
				// values, so the old icon and tooltip are saved here and put back, and the text is
				// cleared.
				Icon i = jb.getIcon();
				String tip = jb.getToolTipText();
				jb.setAction(a);
				jb.setText("");
				jb.setIcon(i);
				jb.setToolTipText(tip);
				jb.setVisible(true);
			}

		}
	}

	public JmDatabase getCurrentJmDb() {
		return currentJmDb;
	}

	public void setCurrentJmDb(JmDatabase jmDb) {

		this.currentJmDb = jmDb;

		// The login information is passed on only when the tree path has at least 3 components,
		// and the database is compared only when it has at least 5.
		int treePathLength =  mainTree.getCurrentTreePathLength();

		// This if has no braces, so it governs the whole inner if/else below. With an
		// authentication type of 0, the user name gets a "//" prefix.
		if(treePathLength >= 3 && this.currentJmDb != null)
		if(jmDb.getAuthentType() == 0)
		{
			this.setParameter(jmDb.getServerUrl(),"//" + jmDb.getLoginUser(),jmDb.getLoginUserType(),jmDb.getLoginPassword());
		}else
		{
			this.setParameter(jmDb.getServerUrl(),jmDb.getLoginUser(),jmDb.getLoginUserType(),jmDb.getLoginPassword());
		}

		if(treePathLength >= 5 && this.currentJmDb != null)
		{
			// The database nodes are compared by reference. The switch happens only when the
			// selection differs from the last path and component 3's text equals the resource
			// string message.database.text.
			Object currentDatabase = mainTree.getCurrentTreePath().getPathComponent(4);
			Object lastDatabase = null;
			if(mainTree.getLastTreePath().getPathCount() >= 5)
			lastDatabase = mainTree.getLastTreePath().getPathComponent(4);

			//所选数据库改变时切换到该数据库
			if(currentDatabase != lastDatabase && res.getString("message.database.text").equals(mainTree.getCurrentTreePath().getPathComponent(3).toString()) )
				DBUtil.switchDatabase(this.currentJmDb,currentDatabase.toString());
		}

	}

	public void setParameter(String url,String userName,String userRole,String userPassword)
	{
		int index1 = url.indexOf("//");
		int index2 = url.lastIndexOf(":");
		String retUrl = "";
		if(index2 > index1)
			retUrl = url.substring(index1+2,index2);
		else
			retUrl = url.substring(index1+2);

		AgentParams.setLoginInfo(userName, userPassword, userRole, retUrl);
	}


	// 帮助文件的设置
	private void initHelp() {
		// The root pane, menu bar, tool bar, tree scroll pane and tabbed pane all get MAIN_HELP as
		// their default help ID.
		HelpConstant.setHelpIDString(getRootPane(), "MAIN_HELP");
		HelpConstant.setHelpID(menuBar_for_help, "MAIN_HELP");
		HelpConstant.setHelpID(toolBar_for_help, "MAIN_HELP");
		HelpConstant.setHelpID(this.treeScrollPane, "MAIN_HELP");
		HelpConstant.setHelpID(this.mainTabbedPane, "MAIN_HELP");


		// This replaces the global focus manager. After the normal key handling, it reacts only to
		// F1 key-press events.
		FocusManager.setCurrentManager(new DefaultFocusManager() {
			public void processKeyEvent(Component c, KeyEvent e) {
				super.processKeyEvent(c, e);
				if (e.getID() != KeyEvent.KEY_PRESSED)
					return;
				if (e.getKeyCode() != KeyEvent.VK_F1)
					return;
				// Outside the tree, main help is shown only when the key came from within the menu
				// bar, tool bar or tabbed pane. Otherwise nothing is shown.
				if (!c.equals(mainTree)) {
					Component com = c;
					boolean show = false;
					while (com != null) {
						if (com == menuBar_for_help) {
							HelpConstant
									.showID("MAIN_HELP");
							show = true;
							break;
						}
						if (com == toolBar_for_help) {
							HelpConstant
									.showID("MAIN_HELP");
							show = true;
							break;
						}
						if (com == mainTabbedPane) {
							HelpConstant
									.showID("MAIN_HELP");
							show = true;
							break;
						}
						// The walk climbs through parents until a registered container matches or
						// the top is passed.
						com = com.getParent();
					}
					return;
				}
				// MainTree
				TreePath path = mainTree.getSelectionPath();
				// With no tree selection, the main help is shown.
				if (path == null) {
					HelpConstant.showID("MAIN_HELP");
					return;
				}
				//get current selected treenode
				DefaultMutableTreeNode last_Comp = (DefaultMutableTreeNode) path
						.getLastPathComponent();
				if (last_Comp == null) {
					HelpConstant.showID("MAIN_HELP");
					return;
				}
				//note tree node and help
				treeNodeShowHelp(last_Comp);
			}
		});
	}




	/**
	 * The node's type number is mapped to a help ID, which is then set on the tree with
	 * setHelpIDString. Help is not displayed here. For example, type 29 gives
	 * MANAGE_TABLE_POLICY_HELP, and any unlisted type gives MAIN_HELP.
	 */
	final void treeNodeShowHelp(DefaultMutableTreeNode last_Comp) {
		String mainFrameHelpIdString;
		int nodeType = ((SimpleNode) last_Comp.getUserObject()).getNodeType();
		SimpleNode sn = (SimpleNode) last_Comp.getUserObject();
		switch (nodeType) {
		case 1:		// server group
			mainFrameHelpIdString = "CONFIG_SERVERGROUP_DIALOG_HELP_ID";
			break;

		case 2:		// database server
			mainFrameHelpIdString = "CONNECT_DIALOG_HELP";
			break;

		case 3:		// table
		case 29:
			mainFrameHelpIdString = "MANAGE_TABLE_POLICY_HELP";
			break;

		case 15:	// user
			// Type 15 is resolved by the node's own text, and type 37 below by its parent's text,
			// each compared with the resource string message.user.text.
			if (sn.toString().equals(res.getString("message.user.text")))
				mainFrameHelpIdString = "MANAGE_USER_POLICY_HELP";
			else{
				mainFrameHelpIdString = "MANAGE_LABELER_HELP";
			}
			break;

		case 37:	// label
			if (sn.getParent().toString().equals(res.getString("message.user.text")))
				mainFrameHelpIdString = "MANAGE_USER_POLICY_HELP";
			else{
				mainFrameHelpIdString = "MANAGE_LABELER_HELP";
			}
			break;

		case 98:	// policy
		case 99:
			mainFrameHelpIdString = "MANAGE_POLICY_HELP";
			break;

		case 116:
		case 118:
		case 119:
		case 120:
			mainFrameHelpIdString = "DISABLED_AUDITLOGIN_HELP";
			break;

		case 121:	// labeler login
		case 122:
			mainFrameHelpIdString = "MANAGE_LABELER_LOGIN_HELP";
			break;

		case 134:	// level
		case 135:
			mainFrameHelpIdString = "MANAGE_LEVEL_HELP";
			break;

		case 136:	// category
		case 137:
			mainFrameHelpIdString = "MANAGE_CATEGORY_HELP";
			break;

		default:
			mainFrameHelpIdString = "MAIN_HELP";
		}

		HelpConstant.setHelpIDString(getMainTree(), mainFrameHelpIdString);
	}



	public void setCoordinate(int xAxis, int yAxis) {

		// The text is the two values joined by a colon. For example, 3 and 7 show as "3:7".
		coordinateLabel.setText(xAxis + ":" + yAxis);
	}

	public void setCoordinateEnabled(boolean b) {
		// This only hides the label. Its last text is kept and reappears when it is shown again.
		coordinateLabel.setVisible(b);
	}


	/**
	 * @return Returns the mainTree.
	 */
	public MainTree getMainTree() {
		return mainTree;
	}

	/**
	 * @return Returns the statusBar.
	 */
	public JPanel getStatusBar() {
		return statusPane;
	}

	/**
	 * @return Returns the mainSplitPane.
	 */
	public JSplitPane getMainSplitPane() {
		return mainSplitPane;
	}

	/**
	 * @return Returns the treeScrollPane.
	 */
	public JScrollPane getTreeScrollPane() {
		return treeScrollPane;
	}

	/**
	 * @return Returns the mainTabbedPane.
	 */
	public MainTabbedPane getMainTabbedPane() {
		return mainTabbedPane;
	}

	/**
	 * @return Returns the actionHandle.
	 */
	public ActionHandle getActionHandle() {
		return actionHandle;
	}
}
