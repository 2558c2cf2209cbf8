/*
 * Swing panel that creates a database user, or edits an existing one, either inside a
 * CreateOrEditUserDialog or embedded without one. It has a General tab for the user and login
 * names and a tab of role and privilege settings held by RolePrivilegePane. The constructor fills
 * the login list from the system catalogs and builds the role pane, and jbInit then lays out the
 * controls and wires the buttons, keys and listeners. Typing a name or picking a login rebuilds an
 * SQL preview from Users or User plus the role pane's statements, and the OK button's enabled
 * state follows whether that preview has text. OK runs the same statements in one transaction: it
 * turns off JDBC and server auto-commit, sets a savepoint and executes, then restores the earlier
 * settings, or rolls back to the savepoint on failure.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.dmtree.SimpleObject;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.MainFrame;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.dialog.CreateOrEditUserDialog;
import com.dm.jpolicy.object.User;
import com.dm.jpolicy.object.Users;
import com.dm.jpolicy.swing.DmTextField;
import com.dm.jpolicy.text.JPolicyTextPane;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class CreateOrEditUserPanel extends JPanel {
	private ResourceBundle res = Constant.res;
	private String							helpID 					= "EDIT_LABELER_HELP";
	/**
	 * Passed in by the caller; when false, reset rebuilds every tab after the first so the role
	 * pane is shown fresh.
	 */
	private boolean 						labelFlag 				= false;
	private JmDatabase                        jmDb;
	private boolean                         isUserCreated = false;
	private String                            databaseName;
	private String                             loginName;
	private String                             userName;
	private Frame                             frame;
	/**
	 * A Users container in create mode and a single User in edit mode; each use casts it according
	 * to actionType.
	 */
	private Object                         currentObject;
	/**
	 * Shared by the preview and the commit: both write loginName, userName and catalog here before
	 * asking User or Users for SQL.
	 */
	private Properties                        prop = new Properties();
	private CreateOrEditUserDialog          dlg;
	private RolePrivilegePane rpPanel;
	/**
	 * Holds CREATE_ACTION or EDIT_ACTION and picks between create SQL and alter SQL, the button
	 * texts and the help IDs.
	 */
	private int                            actionType                = CREATE_ACTION;
	public static final int                CREATE_ACTION             = 0;
	public static final int                EDIT_ACTION             = 1;	
	private JTabbedPane jTabbedPane1 = new JTabbedPane();	
	private ResultSet rs;
	/**
	 * Savepoint of the current OK attempt, cleared at the start of each attempt so a rollback
	 * never targets an earlier one.
	 */
	private Savepoint save;
	private DmTextField        userNameTF;
	private JPanel                     jPanel1                 = new JPanel();
	private JPanel                     jPanel2                = new JPanel(new BorderLayout());
	private JPanel                     buttonPanel            = new JPanel(new BorderLayout());
	private JPanel                     helpPanel                = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JPanel                     normalPanel                = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JLabel jLabel2 = new JLabel();
	private JComboBox loginNameComboBox = new JComboBox();
	private JLabel jLabel1                = new JLabel();
	private JButton okButton                = new JButton();
	private JButton cancelButton            = new JButton();
	private JButton resetButton                   = new JButton();
	private JButton showOrHideButton       = new JButton();
	private JButton helpButton       = new JButton();
	private JScrollPane sqlScrollPanel                = new JScrollPane();
	private JPolicyTextPane sqlEditorPane                          = new JPolicyTextPane();
	
	private JPanel nPanel                = new JPanel(   );
	private JPanel                     ePanel                = new JPanel();
	private JPanel                     wPanel                = new JPanel();
	private JPanel                     sPanel                = new JPanel();
	private JPanel                     cPanel                = new JPanel(new BorderLayout());
	
	
	private JPanel                     nnPanel                = new JPanel(   );
	private JPanel                     eePanel                = new JPanel();
	private JPanel                     wwPanel                = new JPanel();
	private JPanel                     ssPanel                = new JPanel();
	private JPanel                     ccPanel                = new JPanel(new BorderLayout());		
	private Border border1                = BorderFactory.createLineBorder(Color.gray,2);
	private BorderLayout borderLayout1               = new BorderLayout()   ;
	
	
	
  private JPanel jPanel3 = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel jPanel4 = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private JPanel jPanel5 = new JPanel();
  private JPanel jPanel6 = new JPanel();
  private BorderLayout borderLayout4 = new BorderLayout();
	
	
	/**
	 * The type argument must match obj: a Users for CREATE_ACTION, a User for EDIT_ACTION.
	 */
	public CreateOrEditUserPanel(CreateOrEditUserDialog dlg, Object obj, JmDatabase jmDb, int type, Frame frame,boolean labelFlag) {
		try{
		this.frame                            = frame;
		this.dlg 							  = dlg;
		currentObject                         = obj;
		actionType                            = type;
		this.jmDb = jmDb;
		this.labelFlag = labelFlag;
		// The text field is built with the database's case-sensitivity flag before anything else
		// touches userNameTF.
		userNameTF		                             = new DmTextField(jmDb.caseSensitive);
		loginNameComboBoxInitialization(null);
		okButton.setEnabled(false);
		if(actionType == EDIT_ACTION){
			loginNameComboBox.setEnabled(true);
			// The login query excludes logins already mapped to a user, so the user's own login is
			// added back here to make it selectable and shown.
			if(!((User) currentObject).getLoginName().equals(""))
			{
				loginNameComboBox.addItem(((User) currentObject).getLoginName());
				loginNameComboBox.setSelectedItem(((User) currentObject).getLoginName());
			}
			// A user named SYSSSO, in any letter case, may not have its login changed.
			if(((User) currentObject).getUserName().equalsIgnoreCase("SYSSSO"))
				loginNameComboBox.setEnabled(false);
			userNameTF.setText(((User) currentObject).getUserName());
			userNameTF.setEditable(false);
			rpPanel = new RolePrivilegePane(this, jmDb,(User) currentObject);
		}
		else
		{
			User user = new User(jmDb, (Users)currentObject, ((Users)currentObject).getCatalog(),"",false);
			rpPanel  = new RolePrivilegePane(this, jmDb,user);
		}	
		jbInit();
		// OK starts disabled; it is enabled later by a login selection or a non-empty SQL preview.
		okButton.setEnabled(false);
		HelpConstant.setHelpIDString(this,type == CREATE_ACTION ? "CREATE_LABELER_HELP":"EDIT_LABELER_HELP");
	}catch(Exception ex)
	{
		// Any failure during setup, including a wrong object type, is shown in an error dialog
		// instead of reaching the caller.
		JOptionPane.showMessageDialog(this, ex.getMessage(), "JPolicy", JOptionPane.ERROR_MESSAGE);
	}
	}

  private void jbInit() {
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(600,600));
	jPanel3.setLayout(borderLayout2);
	jPanel4.setLayout(borderLayout3);
	jPanel5.setLayout(borderLayout4);
		add(nPanel ,BorderLayout.NORTH); 	
        add(ePanel, BorderLayout.EAST); 
        add(wPanel, BorderLayout.WEST);
        add(sPanel, BorderLayout.SOUTH);
        add(cPanel, BorderLayout.CENTER);	
         jPanel1.setBorder(border1); 
         cPanel.add(jTabbedPane1, BorderLayout.CENTER);
         cPanel.add(jPanel2,BorderLayout.SOUTH);
         sqlEditorPane.setLineHighlightEnabled(false);
         sqlEditorPane.setEditable(false);
         sqlEditorPane.setCaretVisible(false);
        jPanel1.setLayout(borderLayout1);		
		jLabel2.setText(res.getString("message.user.name"));
		jLabel1.setText(res.getString("message.login.name1"));
		loginNameComboBox.addItemListener(new LoginNameComboBoxAdapter());
		loginNameComboBox.setPreferredSize(new Dimension(600,22));
	  loginNameComboBox.addItemListener(new CreateOrEditUserPanel_loginNameComboBox_itemAdapter(this));
		jPanel3.add(loginNameComboBox, BorderLayout.CENTER);
		jPanel3.add(jLabel1, BorderLayout.WEST);
		
		
		jPanel4.add(jPanel5,BorderLayout.NORTH);
		jPanel4.add(jPanel6,BorderLayout.CENTER);		
		
		jPanel5.add(jLabel2,BorderLayout.WEST);
		userNameTF.setPreferredSize(new Dimension(600,22));
		jPanel5.add(userNameTF,BorderLayout.CENTER);		
		
		
        jPanel1.add(nnPanel, BorderLayout.NORTH);
        jPanel1.add(ssPanel, BorderLayout.SOUTH);
        jPanel1.add(wwPanel, BorderLayout.WEST);
        jPanel1.add(eePanel, BorderLayout.EAST);
        jPanel1.add(ccPanel, BorderLayout.CENTER);               
        ccPanel.add(jPanel3, BorderLayout.NORTH); 
        ccPanel.add(jPanel4, BorderLayout.CENTER); 
		
		sqlScrollPanel.getViewport().add(sqlEditorPane, null);
    sqlScrollPanel.setVisible(false);
		cancelButton.setText(res.getString("Common.Cancel"));
		if( actionType == CREATE_ACTION)
			okButton.setText(res.getString("button.create.text"));
		else
			if(dlg == null)
				okButton.setText(res.getString("Common.apply"));
			else
				okButton.setText(res.getString("Common.OK"));
		resetButton.setText(res.getString("button.reset.text"));
		showOrHideButton.setText(res.getString("message.show.SQL"));
		helpButton.setText(res.getString("Common.help"));        
    // The help ID follows the mode: CREATE_LABELER_HELP for creation and EDIT_LABELER_HELP for
    // editing.
    HelpConstant.showHelpOnButton(helpButton, actionType == CREATE_ACTION ? "CREATE_LABELER_HELP":"EDIT_LABELER_HELP");				
		okButton.addActionListener(new OKButtonActionAdapter());
		cancelButton.addActionListener(new CancelButtonActionAdapter());
		resetButton.addActionListener(new ResetButtonActionAdapter());
		showOrHideButton.addActionListener(new ShowandhideButtonActionAdapter());
		normalPanel.add(okButton);
		// Cancel is offered only inside a dialog, because it just disposes the dialog; the
		// embedded form gets Reset instead.
		if(dlg != null){
			normalPanel.add(cancelButton);
		} else normalPanel.add(resetButton);		
		normalPanel.add(showOrHideButton);
		helpPanel.add(helpButton);
		
		jTabbedPane1.add(res.getString("message.panel.general"),jPanel1);
		jTabbedPane1.add(res.getString("message.role.text"),rpPanel);	
		jTabbedPane1.setPreferredSize(new Dimension(this.getSize().width,580));	
		jPanel2.add(buttonPanel,BorderLayout.NORTH);
		jPanel2.add(sqlScrollPanel,BorderLayout.CENTER);
		buttonPanel.add(helpPanel,BorderLayout.WEST);
		buttonPanel.add(normalPanel,BorderLayout.CENTER);
		jPanel2.setPreferredSize(new Dimension(this.getSize().width,40));			
		// The caret listener fires on each caret move, typing included, so the preview and OK
		// state follow every keystroke.
		userNameTF.addCaretListener(new javax.swing.event.CaretListener()
	      {
	        public void caretUpdate(CaretEvent e)
	        {
	          userNameTF_caretUpdate(e);
	        }
	      });
		 // Keyboard handling: Escape on any of these controls closes the dialog, while Enter on
		 // OK, Cancel, Reset or Show SQL runs that button's action.
		 okButton.addKeyListener(new java.awt.event.KeyAdapter()
		 {
			 public void keyPressed(KeyEvent e){
				 if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
					 cancelButton_actionPerformed();
				 }
				 else if(e.getKeyCode() == KeyEvent.VK_ENTER){
					 // Enter runs the same path as a click, including the tree refresh in edit
					 // mode.
					 okButton_actionPerformed(true);
				 }
			 }
		 });
		 cancelButton.addKeyListener(new java.awt.event.KeyAdapter()
		 {
			 public void keyPressed(KeyEvent e){
				 if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
					 cancelButton_actionPerformed();
				 }
				 else
					 if(e.getKeyCode() == KeyEvent.VK_ENTER){
						 cancelButton_actionPerformed();
					 }
			 }
		 });
		 resetButton.addKeyListener(new java.awt.event.KeyAdapter()
		 {
			 public void keyPressed(KeyEvent e){
				 if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
					 cancelButton_actionPerformed();
				 }
				 else
					 if(e.getKeyCode() == KeyEvent.VK_ENTER){
						 resetButton_actionPerformed();
					 }
			 }
		 });
		 helpButton.addKeyListener(new java.awt.event.KeyAdapter()
		 {
			 public void keyPressed(KeyEvent e){
				 if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
					 cancelButton_actionPerformed();
				 }
			 }
		 });
		 
		 showOrHideButton.addKeyListener(new java.awt.event.KeyAdapter()
		 {
			 public void keyPressed(KeyEvent e){
				 if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
					 cancelButton_actionPerformed();
				 }
				 else
					 if(e.getKeyCode() == KeyEvent.VK_ENTER){
						 showOrHideButton_actionPerformed();
					 }
			 }
		 });
		 
		 jTabbedPane1.addKeyListener(new java.awt.event.KeyAdapter()
		 {
			 public void keyPressed(KeyEvent e){
				 if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
					 cancelButton_actionPerformed();
				 }
			 }
		 });
		 
		 loginNameComboBox.addKeyListener(new java.awt.event.KeyAdapter()
		 {
			 public void keyPressed(KeyEvent e){
				 if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
					 cancelButton_actionPerformed();
				 }
			 }
		 });
		 
		 userNameTF.addKeyListener(new java.awt.event.KeyAdapter()
		 {
			 public void keyPressed(KeyEvent e){
				 if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
					 cancelButton_actionPerformed();
				 }
			 }
		 });
		 
		 sqlEditorPane.addKeyListener(new java.awt.event.KeyAdapter()
		 {
			 public void keyPressed(KeyEvent e){
				 if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
					 cancelButton_actionPerformed();
				 }
				 
			 }
		 });
		 // In edit mode the login cannot be changed once the user has one, nor for POLICY_GUEST.
		 if(actionType == EDIT_ACTION && (!((User)currentObject).getLoginName().trim().equals("") || ((User)currentObject).toString().equals("POLICY_GUEST")))
		 {
			 loginNameComboBox.setEnabled(false);
		 }				
	}
	
	public void setDataSource(){
		
	}
	
	/**
	 * Publishes the typed name through SimpleObject and then rebuilds the preview from the new
	 * text.
	 */
	private void userNameTF_caretUpdate(CaretEvent e){
		SimpleObject.setUserName(userNameTF.getText());	
		setSqlEditorPaneText();
		}
	
	
    /**
     * Starts the list with an empty entry so "no login" can be chosen, then appends each TYPE = 2
     * login not yet tied to a row of SYSUSERS. A null argument leaves the first entry, the empty
     * one, selected.
     */
    private void loginNameComboBoxInitialization(String loginName)
    {
      try{
          loginNameComboBox.removeAllItems();
          loginNameComboBox.addItem("");
          String sql = "SELECT NAME FROM SYSTEM.SYSDBA.SYSLOGINS WHERE TYPE = 2 AND ID " +
            "NOT IN (SELECT LOGINID FROM SYSDBA.SYSUSERS)";
         rs = jmDb.executeQuery(sql);
          while(rs.next())
                    {
                        loginNameComboBox.addItem(rs.getString(1));
                    }

          if(loginName != null)
              loginNameComboBox.setSelectedItem(loginName);
      }catch(SQLException ex)
      {
        // A query failure leaves the list with just the entries added so far.
        JOptionPane.showMessageDialog(this, ex.getMessage(), "JPolicy", JOptionPane.ERROR_MESSAGE);
      }
      
    }
    
    /**
     * True only after an OK attempt has run to completion without an exception.
     */
    public boolean isUserCreated()
    {
    	return isUserCreated;
    }
    public String getDatabaseName()
    {
    	return databaseName;
    }
    /**
     * Returns what is typed now, which may differ from what was last committed.
     */
    public String getUserName()
    {
    	return userNameTF.getText();
    }
    /**
     * Compares with String.equals, so the match is exact and case-sensitive: "ALICE" does not
     * match a stored "Alice". A query error is treated as "not found".
     */
    private boolean userExist(String name){
    	try{
    		ResultSet rs = jmDb.executeQuery("SELECT USERNAME FROM SYSDBA.SYSUSERS");
    		while(rs.next()) if(rs.getString(1).equals(name)) return true;
    	}
    	catch(SQLException ex)
    	{
    		return false;
    	}
		return false;
    }
		/**
		 * Looks up the user mapped to the named login through a parameterized subquery; any
		 * SQLException, including one raised when no row exists, yields the empty string.
		 */
		private String getOldUserName(String loginname)
		{
			String username = "";
			try{
				PreparedStatement ps = jmDb.getJdbcConnection().prepareStatement(
					"SELECT USERNAME FROM SYSDBA.SYSUSERS WHERE LOGINID = " +
					"(SELECT ID FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = ?)");
				ps.setString(1, loginname);
				ResultSet rs = ps.executeQuery();
				rs.next();
				username = rs.getString(1);
			}
			catch(SQLException ex)
			{
				return username;
			}
			return username;
		}
		
		/**
		 * Unsaved changes are judged purely by whether OK is currently enabled.
		 */
		public boolean needSave(){
			return okButton.isEnabled();
		}
    /**
     * needFresh asks for the main tree's current node to be refreshed after a successful edit.
     */
    public void okButton_actionPerformed(boolean needFresh) {
    	//优化试着连一下数据库
			if(!DBUtil.isServerStart(jmDb))
			{
				//服务器不可用，先把本对话框销毁
				if(dlg != null) dlg.dispose();
				// When the server check fails the dialog is closed first, and nothing else in this
				// method runs.
				DBUtil.collapseCurrentServerUrl();
				return;
			}
				
		// The limit counts bytes in the platform default charset, not characters: under UTF-8 a
		// 43-character CJK name takes 43 × 3 = 129 bytes and is rejected.
		if(userNameTF.getText().getBytes().length > 128)
    {
      JOptionPane.showMessageDialog(this, res.getString("error.invalidObjectName.text"), "JPolicy", JOptionPane.ERROR_MESSAGE);
      return;
    }
		if(userNameTF.getText().equals(""))
		{
			JOptionPane.showMessageDialog(this, res.getString("message.audit.user.error2"), "JPolicy", JOptionPane.ERROR_MESSAGE);
			return;
		}
		Boolean isOK = new Boolean(true);
		int serverAutoCommit = -1;
		boolean jdbcAutoCommit = false;
		userName = userNameTF.getText();
		save = null;
        try{
        	// A duplicate name only blocks creation; in edit mode the name field is read-only and
        	// is the user's own name.
        	if(userExist(userName) && (actionType == CREATE_ACTION)){
        		 JOptionPane.showMessageDialog(this, res.getString("error.user.exist"), "JPolicy", JOptionPane.ERROR_MESSAGE);
        		return;
        	}
			// The empty combo entry produces an empty loginName property, which the SQL builders
			// receive as is.
			loginName = (String)loginNameComboBox.getSelectedItem();
			prop.setProperty("loginName", loginName);
			prop.setProperty("userName", userName);
			prop.setProperty("catalog", jmDb.getJdbcConnection().getCatalog());
			ResultSet rs = jmDb.executeQuery("SELECT DM_GET_SESSION_AUTOCMT()");
			//保存第一个sql的结果集，因为只有一个
			jdbcAutoCommit = jmDb.getJdbcConnection().getAutoCommit();
			// Only the last row is kept; serverAutoCommit stays -1 if the query returns no row.
			while(rs.next())
			{
				serverAutoCommit = rs.getInt(1);
			}
			
			if(jdbcAutoCommit)//自动提交，关掉保证事务
				jmDb.getJdbcConnection().setAutoCommit(false);
			if(serverAutoCommit == 1)//服务器自动提交,关掉哇
				jmDb.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(0)");
			// JDBC savepoints need auto-commit off, which is why both auto-commit switches are
			// turned off before this call.
			save = jmDb.getJdbcConnection().setSavepoint();
			if(actionType == CREATE_ACTION){//创建模式
				Users users = (Users)currentObject;
				jmDb.execute(users.getCreateUserSql(prop));
			}
			else{//编辑模式
				User user = (User)currentObject;
				// In edit mode an ALTER is issued only when the chosen login differs from the
				// stored one, so an unchanged login sends nothing for the user itself.
				if(!user.getLoginName().equals(loginName))//名字发生改变了
					jmDb.execute(user.getAlterUserSql(prop));
			}						
      // Role and privilege changes run after the user statement and inside the same transaction,
      // so a failure there also undoes the create or alter.
      rpPanel.go();	
      // The commit is issued only if the connection had auto-commit on; otherwise the work stays
      // in the connection's open transaction.
      if(jdbcAutoCommit)//自动提交，设置成功后给jdbccon
					jmDb.getJdbcConnection().commit();
			jmDb.getJdbcConnection().setAutoCommit(jdbcAutoCommit);
			//都没错，把dmserver端的自动提交状态设回去
			jmDb.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(" + serverAutoCommit + ")");					
			if(dlg != null) dlg.dispose();
		}catch(Exception ex){
	      	try {
				if(save != null)
					jmDb.getJdbcConnection().rollback(save);
				JOptionPane.showMessageDialog(this, ex.getMessage(), "JPolicy", JOptionPane.ERROR_MESSAGE);
				jmDb.getJdbcConnection().setAutoCommit(jdbcAutoCommit);
				//把dmserver端的自动提交状态设回去
				jmDb.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(" + serverAutoCommit + ")");
			} catch (HeadlessException e) 
			{
			} catch (SQLException e) 
			{
			}    	    	
      return;
   }
		// Reached only on success: OK is disabled until the next change, and the preview is
		// cleared.
		okButton.setEnabled(false);
		if(actionType == EDIT_ACTION && needFresh){		
			// The refresh assumes the frame given to the constructor is the MainFrame.
			MainFrame mainframe = (MainFrame)frame;
			mainframe.getMainTree().refresh(mainframe.getMainTree().getCurrentNode());
		}
		isUserCreated = true;
		sqlEditorPane.setText("");
    }

    /**
     * With no dialog, as in the embedded form, this does nothing.
     */
    public void cancelButton_actionPerformed() {
		if(dlg != null) dlg.dispose();
    }

  /**
   * Restores the combo and the name field from the stored User, and the role pane from its own
   * saved state in edit mode. For example, with 2 tabs and tab 1 selected, the loop removes one
   * tab, the role pane is re-added at index 1, and index 1 is selected again.
   */
  final void resetButton_actionPerformed() {
		int idx = -1;
		int i = 0;
		int len = 0;
		loginNameComboBox.setSelectedItem(((User) currentObject).getLoginName());
		userNameTF.setText(((User) currentObject).getUserName());
		if (actionType == EDIT_ACTION)
			rpPanel.reset();
		if (!labelFlag) {
			idx = jTabbedPane1.getSelectedIndex();
			len = jTabbedPane1.getTabCount();
			for (i = 0; i < len - 1; i++)
				jTabbedPane1.remove(1);
			jTabbedPane1.add(res.getString("message.role.text"), rpPanel);
			jTabbedPane1.setSelectedIndex(idx);
		}
		sqlEditorPane.setText("");
		okButton.setEnabled(false);
  }

    /**
     * Toggles the SQL area by resizing the bottom panel: 180 pixels high when shown and 40 when
     * hidden. The preview text is regenerated only when the area is being shown.
     */
    final void showOrHideButton_actionPerformed() {
		if (!sqlScrollPanel.isVisible()) {
			jPanel2.setPreferredSize(new Dimension(this.getSize().width, 180));
			sqlScrollPanel.setVisible(true);
			sqlScrollPanel.setEnabled(true);

			showOrHideButton.setText(res.getString("message.hide.SQL"));
			setSqlEditorPaneText();
		} else {
			jPanel2.setPreferredSize(new Dimension(this.getSize().width, 40));
			sqlScrollPanel.setVisible(false);
			sqlScrollPanel.setEnabled(true);

			showOrHideButton.setText(res.getString("message.show.SQL"));
		}
    }

    /**
     * Builds the preview text and sets OK from it. A null combo selection is treated as an empty
     * login, and a catalog lookup error keeps whatever catalog prop already held. In edit mode,
     * with the login unchanged and the role pane returning no statements, the text is blank and OK
     * ends disabled.
     */
    public void setSqlEditorPaneText(){
		StringBuffer sql = new StringBuffer();

		String loginName = (String)loginNameComboBox.getSelectedItem();
		String userName = userNameTF.getText();

		if (loginName == null)
			loginName = "";


		prop.setProperty("loginName", loginName);
		prop.setProperty("userName", userNameTF.getText());
		try {
			prop.setProperty("catalog", jmDb.getJdbcConnection().getCatalog());
		} catch (SQLException ex) {
		}
		// In create mode a blank name stops here with an empty preview, so the role pane's
		// statements are not shown without a user name.
		if(actionType == CREATE_ACTION){
			if (userNameTF.getText().trim().equals("")) {
				sqlEditorPane.setText("");
				okButton.setEnabled(false);
				return;
			}
			Users users = (Users)currentObject;
			sql.append(users.getCreateUserSql(prop) + "\n");
		}
		else
		{
			if(!((User)currentObject).getLoginName().equals(loginName)){
				User user = (User)currentObject;
				sql.append(user.getAlterUserSql(prop) + "\n");
			}
		}
		Vector rpSqlVector;
		// The role pane supplies one statement per vector element, each appended on its own line
		// after the user statement.
		rpSqlVector = rpPanel.setSqlEditorPaneText();
		for (int i = 0; i < rpSqlVector.size(); i++) {
			sql.append((rpSqlVector.get(i) + "\n"));
		}
		sqlEditorPane.setText ( sql.toString ()  + "\n" );
		// Selecting 0..0 moves the view back to the first line after the text is replaced.
		sqlEditorPane.select(0, 0);
		if(!sql.toString().trim().equals(""))
		okButton.setEnabled(true);
		else
		okButton.setEnabled(false);
    }

    /**
     * Table model whose column class comes from the value in row 0, falling back to String when
     * that cell is null; only column 0 accepts edits, and model change events are ignored.
     */
    private static class RoleListTableModel extends DefaultTableModel
        implements TableModelListener
    {
      private final CreateOrEditUserPanel panel;
      private RoleListTableModel(CreateOrEditUserPanel panel)
      {
        this.panel = panel;
      }

      public Class getColumnClass(int c)
      {
        if( getValueAt(0, c) == null)
          return new String().getClass();
        return getValueAt(0, c).getClass();
      }

      public boolean isCellEditable(int row, int col)
      {
          if (col == 0)
          {
            return true;
          }
          else
            return false;
      }

      public void tableChanged(TableModelEvent e)
      {

      }
    }

      private class OKButtonActionAdapter 
      implements ActionListener
      {
    	OKButtonActionAdapter()
    	{  		
    	}
    	
    	/**
    	 * A mouse click always asks for the tree refresh.
    	 */
    	public void actionPerformed(ActionEvent e)
    	{
    		okButton_actionPerformed(true);
    	}
      }

      private class CancelButtonActionAdapter
      implements ActionListener {
        CancelButtonActionAdapter() {
        }

        public void actionPerformed(ActionEvent e) {
          cancelButton_actionPerformed();
        }
      }

      private class ResetButtonActionAdapter
      implements ActionListener {
        ResetButtonActionAdapter() {
        }

        public void actionPerformed(ActionEvent e) {
          resetButton_actionPerformed();
        }
      }

      private class ShowandhideButtonActionAdapter
      implements ActionListener {
        ShowandhideButtonActionAdapter() {
        }

        public void actionPerformed(ActionEvent e) {
          showOrHideButton_actionPerformed();
        }
      }
      
      private class LoginNameComboBoxAdapter
      implements java.awt.event.ItemListener {
          LoginNameComboBoxAdapter() {
          }

          /**
           * Item events are received here and ignored.
           */
          public void itemStateChanged(java.awt.event.ItemEvent e) {
          }
      }

	/**
	 * A JComboBox sends one item event for the deselected entry and one for the selected entry, so
	 * this runs twice per change. OK is enabled first and then recomputed from the preview, which
	 * may disable it again.
	 */
	void loginNameComboBox_itemStateChanged(ItemEvent e) {
	      resetButton.setEnabled(true);
	      okButton.setEnabled(true);
	      setSqlEditorPaneText();
	}
 }
