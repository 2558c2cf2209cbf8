/*
 * Builds a Swing form that creates a new login or edits an existing one, turns the form into SQL
 * that can be previewed, and runs that SQL on the shared JmDatabase connection. The constructor
 * builds the widgets through jbInit, which fills the database list through dbInit. The owner must
 * then call setDataSource, which in edit mode loads the stored login row, fills the database table
 * and the old_* keys of prop, and only then attaches the table listener. Edits reach listeners
 * that set loginChanged, enable OK and call setSqlEditorPaneText, which fills prop and asks Logins
 * or Login for the CREATE and ALTER statements. okButton_actionPerformed checks the form, turns
 * off both kinds of autocommit, sets a savepoint, runs the statements, rolls back to the savepoint
 * on error, restores autocommit and refreshes the main tree.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.MainFrame;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.dialog.CreateOrEditLoginDialog;
import com.dm.jpolicy.object.Login;
import com.dm.jpolicy.object.Logins;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.object.TreeNodeType;
import com.dm.jpolicy.swing.DmTextField;
import com.dm.jpolicy.text.JPolicyTextPane;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class CreateOrEditLoginPanel extends JPanel {
    /**
     * Every label, button text and error message in this panel is looked up in this bundle by key.
     */
    private ResourceBundle res = Constant.res;

    private boolean auditFlag = false;

    private JmDatabase jmDb;

    /**
     * Set to true right after CREATE LOGIN has run in create mode, before the per-database user
     * statements run; isLoginCreated reports it.
     */
    private boolean isLoginCreated;

    /**
     * Holds the combo selection captured when OK is pressed; getDatabaseName returns it and is
     * null until then.
     */
    private String defaultDBName;

    /**
     * Holds the name with trailing spaces removed, captured in okButton_actionPerformed;
     * getLoginName returns null until OK has been pressed.
     */
    private String loginName;

    private String oldPassword;

    private String newPassword;

    private Vector dbLogins = new Vector();

    /**
     * Headers for the three table columns. Column 0 holds the Boolean check box, column 1 the
     * database name and column 2 the user name that the code maps to the login.
     */
    private String[] colNames = {res.getString("string.permission.text"), res.getString("message.database.text"), res.getString("message.labeler.text")};

    private Vector dbNames = new Vector();

    private Vector uName = new Vector();

    private Vector uFlag = new Vector();

    /**
     * The model receives this panel. Its rows are added by dbInit and setModel, and its cells are
     * written by setDataSource and the listeners.
     */
    private DMTableModel dbModel = new DMTableModel(this, colNames);

    /**
     * Holds the result of the autocommit query run by okButton_actionPerformed; finalize closes
     * it.
     */
    private ResultSet rs;

    private int dbNum;

    private Vector[] value;

    private boolean[] isSelected;

    private String currentDB;

    private Object currentObject;

    /**
     * Shared property set passed to the Logins and Login SQL builders. setDataSource writes the
     * old_* keys and oldLoginName once in edit mode, and setSqlEditorPaneText and
     * okButton_actionPerformed overwrite the current-value keys on every call.
     */
    private Properties prop = new Properties();

    CreateOrEditLoginDialog dlg;

    /**
     * Edit mode reads its id, name, user mappings and parent (cast to Logins) from this object.
     */
    private Login login;	//如果是创建的时候为null
    /**
     * Set once by the constructor to CREATE_ACTION or EDIT_ACTION and never changed afterwards, so
     * every mode test in this class sees the same value.
     */
    private int actionType = CREATE_ACTION;

    private MainFrame frame;
    /**
     * The table listener that is currently attached. resetButton_actionPerformed removes it before
     * setDataSource adds a new one, so only one listener is attached at a time.
     */
    private Listener lis;

    public static final int CREATE_ACTION = 0;
    public static final int EDIT_ACTION = 1;

    /**
     * Maps a database name to the mapped user name, with "" meaning no user. dbInit fills it with
     * "", setDataSource and okButton_actionPerformed store names, and setModel rebuilds the table
     * rows from it in HashMap iteration order.
     */
    private HashMap dbHash = new HashMap();

    private JPanel commonPanel = new JPanel();
    private JPanel dbPanel = new JPanel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel buttonPanel = new JPanel(new BorderLayout());
    private JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel normalPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    /**
     * OK is enabled by nearly every edit and disabled after loading or saving, and needSave reads
     * its state as the unsaved-changes flag.
     */
    JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton resetButton = new JButton();
    private JButton showandhideButton = new JButton();
    private JButton helpButton = new JButton();
    private ButtonGroup buttonGroup1 = new ButtonGroup();
    private JRadioButton dmRadioButton = new JRadioButton();
    private JLabel jLabel3 = new JLabel();
    private JComboBox jComboBox1 = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private DmTextField jTextField2;
	private DmTextField jTextField1;
    private JPasswordField jPasswordField1 = new JPasswordField();
    private JPasswordField jPasswordField2 = new JPasswordField();
    private JLabel jLabel8 = new JLabel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private ScrollPaneLayout scrollPaneLayout1 = new ScrollPaneLayout();
    private ScrollPaneLayout scrollPaneLayout2 = new ScrollPaneLayout();
    private JTable jTable1 = new JTable();
    private DefaultListModel listModel = new DefaultListModel();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private String[] rowTableName = {"", res.getString("string.permission.dbRole")};
    private BorderLayout borderLayout2 = new BorderLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JPanel jPanel1 = new JPanel();
    private JRadioButton osRadioButton = new JRadioButton();
    private JPanel jPanel3 = new JPanel();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JPanel jPanel5 = new JPanel();
    private JPanel jPanel6 = new JPanel();
    private BorderLayout borderLayout6 = new BorderLayout();
    private BorderLayout borderLayout7 = new BorderLayout();
    private JPanel jPanel7 = new JPanel();
    private JPanel jPanel8 = new JPanel();
    private BorderLayout borderLayout8 = new BorderLayout();
    private BorderLayout borderLayout9 = new BorderLayout();
    private JPanel jPanel9 = new JPanel();
    private JPanel jPanel10 = new JPanel();
    private BorderLayout borderLayout10 = new BorderLayout();
    private BorderLayout borderLayout11 = new BorderLayout();
    private JPanel jPanel11 = new JPanel();
    private JPanel jPanel12 = new JPanel();
    private BorderLayout borderLayout12 = new BorderLayout();
    private Border border1 = BorderFactory.createLineBorder(Color.gray, 2);
    private JPanel nPanel = new JPanel();
    private JPanel ePanel = new JPanel();
    private JPanel wPanel = new JPanel();
    private JPanel sPanel = new JPanel();
    private JPanel cPanel = new JPanel(new BorderLayout());
    private JPanel nnPanel = new JPanel();
    private JPanel eePanel = new JPanel();
    private JPanel wwPanel = new JPanel();
    private JPanel ssPanel = new JPanel();
    private JPanel ccPanel = new JPanel(new BorderLayout());
    private BorderLayout borderLayout14 = new BorderLayout();
    private JPanel jPanel15 = new JPanel();
    private JPanel jPanel16 = new JPanel();
    private BorderLayout borderLayout15 = new BorderLayout();
    private JPanel jPanel4 = new JPanel();
    private BorderLayout borderLayout5 = new BorderLayout();
    private BorderLayout borderLayout13 = new BorderLayout();
    private JPanel jPanel14 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    /**
     * Name of the stored default database in edit mode. resetButton_actionPerformed reselects it,
     * a failed save falls back to it, and a finished edit replaces it with the current selection.
     */
    private String defaultDB;
    private JPanel jPanel20 = new JPanel(new BorderLayout());
    private JPanel jPanel21 = new JPanel(new BorderLayout());
    private JScrollPane sqlScrollPanel = new JScrollPane();
    private JPolicyTextPane sqlEditorPane = new JPolicyTextPane();
    /**
     * True once a login-level field (name, password, role, authentication type, default database,
     * restrictions) has changed. It decides whether ALTER LOGIN is previewed and executed, and it
     * is cleared after loading, resetting and a successful alter.
     */
    boolean loginChanged = false;
    /**
     * Becomes true only after the connection's login user has been renamed while the user edits
     * their own login. The tree-refresh test in okButton_actionPerformed reads it.
     */
    private boolean isAlterSuccessful = false;
    
    private String unlimited = res.getString("message.login.resourceRestrict.unlimited");
    /**
     * setSqlEditorPaneText and okButton_actionPerformed copy each getRestrictText value into prop
     * under a matching key. okButton_actionPerformed refuses to save while any of the eight
     * returns an empty string.
     */
    private ResourceRestrictOptionPanel sessionPerUser = new ResourceRestrictOptionPanel(this, "0", 32768, unlimited, res.getString("message.login.sessionPerUser.tooltip"));
    private ResourceRestrictOptionPanel connectIdleTime = new ResourceRestrictOptionPanel(this, "0", 144, unlimited, res.getString("message.login.connectIdleTime.tooltip"));
    private ResourceRestrictOptionPanel failedLoginAttemps = new ResourceRestrictOptionPanel(this, "3", 100, unlimited, res.getString("message.login.failedLoginAttemps.tooltip"));
    private ResourceRestrictOptionPanel passwordLifeTime = new ResourceRestrictOptionPanel(this, "0", 365, unlimited, res.getString("message.login.passwordLifeTime.tooltip"));
    private ResourceRestrictOptionPanel passwordReuseTime = new ResourceRestrictOptionPanel(this, "0", 365, unlimited, res.getString("message.login.passwordReuseTime.tooltip"));
    private ResourceRestrictOptionPanel passwordReuseMax = new ResourceRestrictOptionPanel(this, "0", 32768, unlimited, res.getString("message.login.passwordReuseMax.tooltip"));
    private ResourceRestrictOptionPanel passwordLockTime = new ResourceRestrictOptionPanel(this, "1", 1440, unlimited, res.getString("message.login.passwordLockTime.tooltip"));
    private ResourceRestrictOptionPanel passwordGraceTime = new ResourceRestrictOptionPanel(this, "10", 30, unlimited, res.getString("message.login.passwordGraceTime.tooltip"));
    private BorderLayout borderLayout16 = new BorderLayout();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel13 = new JPanel();
    private JLabel jLabel1 = new JLabel(Constant.res.getString("message.login.sessionPerUser"));
    private BorderLayout borderLayout17 = new BorderLayout();
    private BorderLayout borderLayout18 = new BorderLayout();
    private JPanel jPanel17 = new JPanel();
    private JPanel jPanel18 = new JPanel();
    private JLabel jLabel2 = new JLabel(Constant.res.getString("message.login.connectIdleTime"));
    private BorderLayout borderLayout19 = new BorderLayout();
    private BorderLayout borderLayout20 = new BorderLayout();
    private JPanel jPanel19 = new JPanel();
    private JPanel jPanel22 = new JPanel();
    private JLabel jLabel7 = new JLabel(Constant.res.getString("message.login.failedLoginAttemps"));
    private BorderLayout borderLayout21 = new BorderLayout();
    private BorderLayout borderLayout22 = new BorderLayout();
    private JPanel jPanel23 = new JPanel();
    private JPanel jPanel24 = new JPanel();
    private JLabel jLabel9 = new JLabel(Constant.res.getString("message.login.passwordLifeTime"));
    private BorderLayout borderLayout23 = new BorderLayout();
    private BorderLayout borderLayout24 = new BorderLayout();
    private JPanel jPanel25 = new JPanel();
    private JPanel jPanel26 = new JPanel();
    private JLabel jLabel10 = new JLabel(Constant.res.getString("message.login.passwordReuseTime"));
    private BorderLayout borderLayout25 = new BorderLayout();
    private BorderLayout borderLayout26 = new BorderLayout();
    private JPanel jPanel27 = new JPanel();
    private JPanel jPanel28 = new JPanel();
    private JLabel jLabel11 = new JLabel(Constant.res.getString("message.login.passwordReuseMax"));
    private BorderLayout borderLayout27 = new BorderLayout();
    private BorderLayout borderLayout28 = new BorderLayout();
    private JPanel jPanel29 = new JPanel();
    private JPanel jPanel30 = new JPanel();
    private JLabel jLabel12 = new JLabel(Constant.res.getString("message.login.passwrodLockTime"));
    private BorderLayout borderLayout29 = new BorderLayout();
    private BorderLayout borderLayout30 = new BorderLayout();
    private JPanel jPanel31 = new JPanel();
    private JPanel jPanel32 = new JPanel();
    private JLabel jLabel13 = new JLabel(Constant.res.getString("message.login.passwordGraceTime"));
    private BorderLayout borderLayout31 = new BorderLayout();
    private BorderLayout borderLayout32 = new BorderLayout();
    private JPanel jPanel33 = new JPanel(new BorderLayout());
    private JPanel jPanel34 = new JPanel(new BorderLayout());
    private JPanel jPanel35 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JLabel roleLabel = new JLabel(res.getString("message.login.sysrole"));
    private ButtonGroup roleGroup = new ButtonGroup();	
    private JRadioButton syslabeladminButton = new JRadioButton(res.getString("message.login.sysrole.syslabeladmin"));
    private JRadioButton syslabeloperButton = new JRadioButton(res.getString("message.login.sysrole.syslabeloper"));
    
    /**
     * The three results of userExist, which pick between CREATE USER, ALTER USER or no statement
     * for a table row.
     */
    private static final int USER_NOT_EXIST = 0, USER_EXIST_WITHOUT_USED = 1, USER_EXIST_USED = 2;    

    /**
     * setDataSource must be called after construction before the panel is usable. An exception
     * thrown by jbInit or the help setup ends construction early and does not reach the caller.
     */
    public CreateOrEditLoginPanel(CreateOrEditLoginDialog dlg, JmDatabase jmDb, Login login, int type, boolean flag) {
    	try {
    		
    		this.actionType = type;
    		this.jmDb = jmDb;
    		this.oldPassword = jmDb.getLoginPassword();
   		    this.dlg = dlg;
   		    this.login = login;
   		    this.auditFlag = flag;
   		    // jbInit must come after the fields above are set, because dbInit reads actionType and
   		    // login, and the button setup reads dlg.
   		    jbInit();
   		    HelpConstant.setHelpIDString(this, this.actionType == CREATE_ACTION ?
						 "CREATE_LABELER_LOGIN_HELP" : "EDIT_LABELER_LOGIN_HELP");
        }
        catch (Exception ex) {
        }
    }
    
    /**
     * Builds the nested BorderLayout panels and wires every listener. dbInit runs before the
     * combo's ActionListener is added, so the items it adds cannot fire jComboBox1_actionPerformed
     * during construction.
     */
    private void jbInit() throws Exception {


    	jTextField1 = new DmTextField(true);
	dbInit();
	// The SQL preview is read-only and stays hidden until showOrHideSQL is used.
	sqlEditorPane.setEditable(false);
	sqlEditorPane.setLineHighlightEnabled(false);
	sqlEditorPane.setCaretVisible(false);
	sqlScrollPanel.setVisible(false);
	syslabeloperButton.addActionListener(new ActionListener() { 
    public void actionPerformed (ActionEvent e) {
        syslabeloperButton_actionPerformed (e);
    }
});
	syslabeladminButton.addActionListener(new ActionListener() { 
    public void actionPerformed (ActionEvent e) {
        syslabeladminButton_actionPerformed (e);
    }
});
	jComboBox1.addActionListener(new ActionListener() { 
    public void actionPerformed (ActionEvent e) {
        jComboBox1_actionPerformed (e);
    }
});
        // Grouping makes database login and OS login mutually exclusive; database login starts
        // selected.
        buttonGroup1.add(osRadioButton);
        buttonGroup1.add(dmRadioButton);

        osRadioButton.addActionListener(new OSRadioButtonAdapter(this));

        jPanel16.setLayout(borderLayout16);
        jLabel1.setPreferredSize(new Dimension(120, 25));
        jPanel2.setLayout(borderLayout17);
        jPanel13.setLayout(borderLayout18);
        jLabel2.setPreferredSize(new Dimension(120, 25));
        jPanel17.setLayout(borderLayout19);
        jPanel18.setLayout(borderLayout20);
        jLabel7.setPreferredSize(new Dimension(120, 25));
        jPanel19.setLayout(borderLayout21);
        jPanel22.setLayout(borderLayout22);
        jLabel9.setPreferredSize(new Dimension(120, 25));
        jPanel23.setLayout(borderLayout23);
        jPanel24.setLayout(borderLayout24);
        jLabel10.setPreferredSize(new Dimension(120, 25));
        jPanel25.setLayout(borderLayout25);
        jPanel26.setLayout(borderLayout26);
        jLabel11.setPreferredSize(new Dimension(120, 25));
        jPanel27.setLayout(borderLayout27);
        jPanel28.setLayout(borderLayout28);
        jLabel12.setPreferredSize(new Dimension(120, 25));
        jPanel29.setLayout(borderLayout29);
        jPanel30.setLayout(borderLayout30);
        jLabel13.setPreferredSize(new Dimension(120, 25));
        jPanel31.setLayout(borderLayout31);
        jPanel32.setLayout(borderLayout32);
        
        syslabeloperButton.setPreferredSize(new Dimension(150, 16));
        syslabeladminButton.setPreferredSize(new Dimension(150, 16));
        roleLabel.setPreferredSize(new Dimension(120, 16));

        sqlScrollPanel.getViewport().add(sqlEditorPane, null);
        jPanel21.add(sqlScrollPanel, BorderLayout.CENTER);
        jPanel20.add(jPanel21, BorderLayout.CENTER);
        jPanel20.add(buttonPanel, BorderLayout.NORTH);
        buttonPanel.add(helpPanel, BorderLayout.WEST);
        buttonPanel.add(normalPanel, BorderLayout.CENTER);
        jPanel21.setVisible(false);

        // Create mode shows an enabled Create button. Edit mode shows Apply when embedded without
        // a dialog and OK inside a dialog, and both stay disabled until something changes.
        if (actionType == CREATE_ACTION) {
            okButton.setText(res.getString("button.create.text"));
            okButton.setEnabled(true);
        }
        else if (dlg == null) {
            okButton.setText(res.getString("Common.apply"));
            okButton.setEnabled(false);
        }
        else {
            okButton.setText(res.getString("Common.OK"));
            //如果是编辑模式,点击完OK后,应该关闭编辑窗口
            okButton.setEnabled(false);
        }

        cancelButton.setText(res.getString("Common.Cancel"));
        resetButton.setText(res.getString("button.reset.text"));
        showandhideButton.setText(res.getString("message.show.SQL"));
        showandhideButton.setEnabled(true);
        showandhideButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showOrHideSQL();
                }
            });
        helpButton.setText(res.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, actionType == CREATE_ACTION ?
    						    "CREATE_LABELER_LOGIN_HELP" : "EDIT_LABELER_LOGIN_HELP");

        dmRadioButton.setText(res.getString("label.user.DBlogin"));
        dmRadioButton.setSelected(true);
        jLabel3.setText(res.getString("Constant.string.defaultDB1"));
        jLabel4.setText(res.getString("label.login.name"));
        jLabel5.setText(res.getString("label.pwd.text"));
        jLabel6.setText(res.getString("string.pwd.confirm"));

        jTextField1.setSelectionStart(11);
       
        jTextField1.setText("");
        // Any change to the name marks the form dirty, sets loginChanged, and rebuilds the preview.
        jTextField1.addCaretListener(new CaretListener(){
		    public void caretUpdate(CaretEvent e) {
		    	
		    	// A CaretListener also fires when the caret only moves, so a click in the name
		    	// field marks the form changed too. In create mode each checked row's user cell is
		    	// set to the typed name. The Listener sees those writes as column 2 changes and
		    	// rebuilds the preview as well.
		    	if (actionType == CREATE_ACTION) {
		    		// 设置默认对映到labeler的名称
		    		for (int i = 0; i < jTable1.getRowCount(); i++) {
		        		if ((Boolean)jTable1.getValueAt(i, 0)) {
		        			jTable1.setValueAt(getInputLoginName(), i, 2);
		        		}
		        	}
		    	}
				setOkButtonEnabled();
				setSqlEditorPaneText();
		    }
		});

        jLabel8.setText(res.getString("string.DB.access"));

        jPasswordField1.setText("");
        // Caret moves fire this as well, so focusing or clicking the password field is enough to
        // mark it changed.
        jPasswordField1.addCaretListener(new CaretListener(){

				public void caretUpdate(CaretEvent e) {
				    // Touching the password sets loginChanged so ALTER LOGIN is generated.
				    loginChanged = true;
					okButton.setEnabled(true);
					setSqlEditorPaneText();
				}
			});

        osRadioButton.setText(res.getString("label.user.OSlogin"));
        jPanel3.setLayout(borderLayout4);
        jPanel5.setLayout(borderLayout6);
        jPanel6.setLayout(borderLayout7);
        jPanel7.setLayout(borderLayout8);
        jPanel8.setLayout(borderLayout9);
        jPanel9.setLayout(borderLayout10);
        jPanel10.setLayout(borderLayout11);
        jPanel11.setLayout(borderLayout12);
        jPanel12.setLayout(borderLayout14);
        jPanel15.setLayout(borderLayout15);
        jPanel4.setLayout(borderLayout5);
        jScrollPane1.setLayout(scrollPaneLayout1);
        jScrollPane1.getViewport().add(jTable1, null);
        jPanel4.add(jPanel14, BorderLayout.NORTH);

        jLabel3.setPreferredSize(new Dimension(120, 16));
        jLabel4.setPreferredSize(new Dimension(120, 16));
        jLabel5.setPreferredSize(new Dimension(120, 16));
        jLabel6.setPreferredSize(new Dimension(120, 16));
        jPanel1.add(dmRadioButton, null);
        jPanel1.add(osRadioButton, null);
        jPanel15.add(jLabel3, BorderLayout.WEST);
        jPanel15.add(jComboBox1, BorderLayout.CENTER);
        jPanel5.add(jLabel4, BorderLayout.WEST);
        jPanel5.add(jTextField1, BorderLayout.CENTER);
        jPanel7.add(jLabel5, BorderLayout.WEST);
        jPanel7.add(jPasswordField1, BorderLayout.CENTER);
        jPanel9.add(jLabel6, BorderLayout.WEST);
        jPanel9.add(jPasswordField2, BorderLayout.CENTER);

        commonPanel.setLayout(borderLayout3);
        commonPanel.add(nnPanel, BorderLayout.NORTH);
        commonPanel.add(ssPanel, BorderLayout.SOUTH);
        commonPanel.add(eePanel, BorderLayout.EAST);
        commonPanel.add(wwPanel, BorderLayout.WEST);
        commonPanel.add(ccPanel, BorderLayout.CENTER);

        ccPanel.add(jPanel1, BorderLayout.NORTH);
        ccPanel.add(jPanel3, BorderLayout.CENTER);

        jPanel3.add(jPanel5, BorderLayout.NORTH);
        jPanel3.add(jPanel6, BorderLayout.CENTER);

        jPanel6.add(jPanel7, BorderLayout.NORTH);
        jPanel6.add(jPanel8, BorderLayout.CENTER);

        jPanel8.add(jPanel9, BorderLayout.NORTH);
        jPanel8.add(jPanel10, BorderLayout.CENTER);

        jPanel10.add(jPanel11, BorderLayout.NORTH);
        
        jPanel10.add(jPanel33, BorderLayout.CENTER);
        jPanel33.add(jPanel34, BorderLayout.NORTH);
        jPanel34.add(roleLabel, BorderLayout.WEST);
        jPanel34.add(jPanel35, BorderLayout.CENTER);
        jPanel35.add(syslabeloperButton, null);
        jPanel35.add(syslabeladminButton, null);
        roleGroup.add(syslabeloperButton);
        roleGroup.add(syslabeladminButton);
        syslabeloperButton.setSelected(true);
        
        jPanel33.add(jPanel12, BorderLayout.CENTER);
        jPanel12.add(jPanel15, BorderLayout.NORTH);
        jPanel12.add(jPanel16, BorderLayout.CENTER);

        jPanel16.add(jPanel2, BorderLayout.NORTH);
        jPanel2.add(jLabel1, BorderLayout.WEST);
        jPanel2.add(sessionPerUser, BorderLayout.CENTER);
        
        jPanel16.add(jPanel13, BorderLayout.CENTER);
        jPanel13.add(jPanel17, BorderLayout.NORTH);
        jPanel17.add(jLabel2, BorderLayout.WEST);
        jPanel17.add(connectIdleTime, BorderLayout.CENTER);
        
        jPanel13.add(jPanel18, BorderLayout.CENTER);
        jPanel18.add(jPanel19, BorderLayout.NORTH);
        jPanel19.add(jLabel7, BorderLayout.WEST);
        jPanel19.add(failedLoginAttemps, BorderLayout.CENTER);
        
        jPanel18.add(jPanel22, BorderLayout.CENTER);
        jPanel22.add(jPanel23, BorderLayout.NORTH);
        jPanel23.add(jLabel9, BorderLayout.WEST);
        jPanel23.add(passwordLifeTime, BorderLayout.CENTER);
        
        jPanel22.add(jPanel24, BorderLayout.CENTER);
        jPanel24.add(jPanel25, BorderLayout.NORTH);
        jPanel25.add(jLabel10, BorderLayout.WEST);
        jPanel25.add(passwordReuseTime, BorderLayout.CENTER);
        
        jPanel24.add(jPanel26, BorderLayout.CENTER);
        jPanel26.add(jPanel27, BorderLayout.NORTH);
        jPanel27.add(jLabel11, BorderLayout.WEST);
        jPanel27.add(passwordReuseMax, BorderLayout.CENTER);
        
        jPanel26.add(jPanel28, BorderLayout.CENTER);
        jPanel28.add(jPanel29, BorderLayout.NORTH);
        jPanel29.add(jLabel12, BorderLayout.WEST);
        jPanel29.add(passwordLockTime, BorderLayout.CENTER);
        
        jPanel28.add(jPanel30, BorderLayout.CENTER);
        jPanel30.add(jPanel31, BorderLayout.NORTH);
        jPanel31.add(jLabel13, BorderLayout.WEST);
        jPanel31.add(passwordGraceTime, BorderLayout.CENTER);
                
        jPanel4.add(jScrollPane1, BorderLayout.CENTER);
        jPanel14.add(jLabel8, null);

        dbPanel.setLayout(borderLayout2);
        dbPanel.add(jPanel4, BorderLayout.CENTER);

        cancelButton.addActionListener(new CancelButtonActionAdapter(this));
        okButton.addActionListener(new OKButtonActionAdapter(this));
        dmRadioButton.addActionListener(new DMRadioButtonAdapter(this));
        resetButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
           	        resetButton_actionPerformed();
                }
            });

        normalPanel.setPreferredSize(new Dimension(600, 35));
        normalPanel.add(okButton, null);
        // A panel embedded without a dialog gets Reset, and a dialog gets Cancel instead.
        if (dlg == null) {
        	normalPanel.add(resetButton, null);
        }
        else {
            normalPanel.add(cancelButton, null);
        }
        normalPanel.add(showandhideButton, null);
        
        helpPanel.add(helpButton, null);

        commonPanel.setBorder(border1);
        dbPanel.setBorder(border1);

        jTabbedPane1.add(commonPanel, res.getString("Common.general"));

        setPreferredSize(new Dimension(600, 660));
        setLayout(borderLayout1);

        cPanel.add(jTabbedPane1, BorderLayout.CENTER);
        cPanel.add(jPanel20, BorderLayout.SOUTH);

        add(nPanel, BorderLayout.NORTH);
        add(ePanel, BorderLayout.EAST);
        add(wPanel, BorderLayout.WEST);
        add(sPanel, BorderLayout.SOUTH);
        add(cPanel, BorderLayout.CENTER);
        // The model is set before jTextField2 becomes the default cell editor, so every column
        // without its own editor is edited through jTextField2.
        jTable1.setModel(dbModel);
        
        // The editor field is built with jmDb.caseSensitive. It serves every cell whose column
        // class has no editor of its own, so column 0, which reports Boolean, keeps the JTable
        // check box editor.
        jTextField2 = new DmTextField(jmDb.caseSensitive);
        jTable1.setDefaultEditor(Object.class, new DefaultCellEditor(jTextField2));

        resetButton.setEnabled(true);
        // Each caret change copies the editor text into the model at once, not only when editing
        // stops. If the text becomes empty, the cell falls back to the login name: for example, in
        // create mode with the typed name ABC, clearing the cell writes ABC to it and puts ABC
        // back into the editor afterwards.
        jTextField2.addCaretListener(new CaretListener(){
	   		public void caretUpdate(CaretEvent e) {
	   			int row = jTable1.getSelectedRow();
	   			int col = jTable1.getSelectedColumn();
	   			String userName = jTextField2.getText();
	   			if (userName.equals("")) {
	   				if (login == null) {
	   					userName = getInputLoginName();
	   				}
	   				else {
	   					userName = login.getLoginName();
	   				}
	   				final String name = userName;
	   				// Set afterwards: the document cannot change while it reports the removal.
	   				SwingUtilities.invokeLater(new Runnable() {
	   					public void run() {
	   						jTextField2.setText(name);
	   					}
	   				});
	   			}
	   			// This model write fires the Listener with column 2, which enables OK and rebuilds
	   			// the preview.
	   			jTable1.setValueAt(userName, row, col);
	   		}
		});
		
		// Every pressed key in these controls enables OK, and an enabled OK is what needSave reports
		// as unsaved edits.
		jTextField1.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				// Counts the bytes of the trimmed name in the platform default charset; only its
				// emptiness matters here.
				int n = jTextField1.getText().trim().getBytes().length;
				// Any key other than Enter enables OK. Enter on an empty name submits the form so
				// that its checks report what is missing, and Enter on a filled name moves focus
				// to the password field.
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					return;
				}
				else if (n < 1) {
					okButton_actionPerformed(true);
				}
				else {
					jPasswordField1.requestFocus();
				}
			}
		});

		// Enter moves focus along name, password, confirmation, default database, and then either
		// the first restriction field or Help. An empty field submits the form instead of moving
		// on.
		jPasswordField1.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				int n = jPasswordField1.getPassword().length;

				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					return;
				}
				else if (n < 1) {
					okButton_actionPerformed(true);
				}
				else {
					jPasswordField2.requestFocus();
				}
			}
		});
		jPasswordField2.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				int n = jPasswordField2.getPassword().length;
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					return;
				}
				if (n < 1) {
					okButton_actionPerformed(true);
				}
				else {
					jComboBox1.requestFocus();
				}
			}
		});
		// The first restriction field is a focus target only for database login; OS login hides
		// part of the restriction rows, so focus goes to Help.
		jComboBox1.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					return;
				}
				else {
					if (dmRadioButton.isSelected()) {
					    sessionPerUser.requestFocus();
					}
					else {
						helpButton.requestFocus();
					}
				}
			}
		});
		// Enter on Help, OK, Cancel, Reset or the SQL toggle runs that button's action directly,
		// and any other key just enables OK.
		helpButton.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					return;
				}
				else {
					okButton_actionPerformed(true);
				}
			}
			}
		);
		okButton.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					return;
				}
				else {
				    okButton_actionPerformed(true);
				}
			}
			}
		);
		cancelButton.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					return;
				}
				else {
					cancelButton_actionPerformed();
				}
			}
		}
		);
		resetButton.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					return;
				}
				else {
					resetButton_actionPerformed();
				}
			}
		}
		);
		showandhideButton.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					return;
				}
				else {
					showOrHideSQL();
				}
			}
		}
		);

		// Keys other than Enter also rebuild the preview here. Enter reapplies the selected
		// authentication mode and returns focus to the name field.
		dmRadioButton.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					setSqlEditorPaneText();
					return;
				}
				else {
				    dmRadioButton_actionPerformed();
				    jTextField1.requestFocus();
				}
			}
		}
		);
		osRadioButton.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					setSqlEditorPaneText();
					return;
				}
				else {
				    osRadioButton_actionPerformed();
				    jTextField1.requestFocus();
				}
			}
		}
		);
		// Enter on the tab strip reapplies whichever authentication mode is selected, then focuses
		// the name field.
		jTabbedPane1.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					return;
				}
				else {
				    if (dmRadioButton.isSelected())
				        dmRadioButton_actionPerformed();
				    else 
				        osRadioButton_actionPerformed();
				    
				    jTextField1.requestFocus();
				}
			}
		}
		);
		// Enter in the table moves focus to Help; other keys only enable OK.
		jTable1.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {	
					helpButton.requestFocus();
				}
				else {
					okButton.setEnabled(true);
					return;
				}
			}
		}
		);
		sqlEditorPane.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					return;
				}
				else {
				    okButton_actionPerformed(true);
				}
			}
		}
		);
		// Enter on the first role button moves to the second. Enter on the second goes to the name
		// field for database login and to the OS radio button otherwise.
		syslabeloperButton.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					return;
				}
				else {
				    syslabeladminButton.requestFocus();
				}
			}
		}	
		);
		syslabeladminButton.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_ENTER) {
					okButton.setEnabled(true);
					return;
				}
				else {
				    if (dmRadioButton.isSelected()) {
					    jTextField1.requestFocus();
					}
					else {
						osRadioButton.requestFocus();
					}
				}
			}
		}	
		);
    }
    /**
     * Removes only trailing spaces and keeps leading ones. For "  ab  " the loop stops at index 3
     * ('b') and the result is "  ab"; an all-space text leaves i at -1 and gives "".
     */
    private String getInputLoginName() {
        //只去右面的空格
        String str = jTextField1.getText();
        if(str == null)
            return "";
        int len = str.length();
        int i = len-1;
        for(; i >= 0; i--)
            if(str.charAt(i) != ' ')
                break;
        return str.substring(0,i+1);
    }
    
    /**
     * Rebuilds the read-only SQL preview from the current form. It queries each checked database
     * for the user state, one query per checked row on every call. In edit mode it may also clear
     * loginChanged and disable OK when the login-level fields match the stored ones.
     */
    public void setSqlEditorPaneText() {
    	prop.setProperty("loginName", getInputLoginName());
		prop.setProperty("password", new String(jPasswordField1.getPassword()));
		prop.setProperty("defaultDBName", (String)jComboBox1.getSelectedItem());
		// The role written to prop comes from the selected role button; setDataSource records the
		// stored role under old_role in the same form.
		if (syslabeloperButton.isSelected()) 
		    prop.setProperty("role", "SYS_POLICY_OPER");
		else
			prop.setProperty("role", "SYS_POLICY_ADMIN");
		// The values "1" for database login and "2" for OS login match the AUTHENT_TYPE values
		// setDataSource reads from the stored login.
		if (dmRadioButton.isSelected())
			prop.setProperty("authent_type", "1");
		else
		    prop.setProperty("authent_type", "2");
		String userName;
		StringBuffer sql = new StringBuffer();
		prop.setProperty("session_per_user", sessionPerUser.getRestrictText());
        prop.setProperty("connect_idle_time", connectIdleTime.getRestrictText());
        prop.setProperty("failed_login_attemps", failedLoginAttemps.getRestrictText());
        prop.setProperty("password_life_time", passwordLifeTime.getRestrictText());
        prop.setProperty("password_reuse_time", passwordReuseTime.getRestrictText());
        prop.setProperty("password_reuse_max", passwordReuseMax.getRestrictText());
        prop.setProperty("password_lock_time", passwordLockTime.getRestrictText());
        prop.setProperty("password_grace_time", passwordGraceTime.getRestrictText());
		
		// In create mode setDataSource receives a Logins object and in edit mode a Login, so this
		// type test chooses between create and edit statements.
		if (currentObject instanceof Logins) {
			// In create mode CREATE LOGIN comes first, followed by one user statement per checked
			// row.
			sql.append(((Logins)currentObject).getCreateLoginSql(prop) + "\n");
			for (int i = 0; i < jTable1.getRowCount(); i++) {
				if (jTable1.getValueAt(i, 0).equals(new Boolean(true))) {
					// Double quotes are removed from the cell; if nothing remains, the raw name
					// field text is used, without the trailing-space trim.
					userName =  standard((String) jTable1.getValueAt(i, 2));
					if (userName == null || userName.equals("")) {
						userName = jTextField1.getText();
					}
					int checkUser = userExist((String) dbModel.getValueAt(i, 1), userName);
					// USER_NOT_EXIST creates the user, USER_EXIST_WITHOUT_USED attaches an existing
					// unused user, and USER_EXIST_USED leaves the row out of the preview.
					if (checkUser == USER_NOT_EXIST) {
				    	// Each user statement receives the trimmed login name, the user name and
				    	// the row's database name from column 1.
				    	sql.append("\n" + ((Logins)currentObject).getCreateUserSql(getInputLoginName(), userName, (String) jTable1.getValueAt(i, 1)));
				    }
					else if (checkUser == USER_EXIST_WITHOUT_USED) {
				    	sql.append("\n" + ((Logins)currentObject).getAlterUserSql(getInputLoginName(), userName, (String) jTable1.getValueAt(i, 1)));
				    }
				}
			}
		}
		else {
			// In edit mode only rows that are checked and not already related produce statements,
			// and every userExist result other than USER_NOT_EXIST produces ALTER USER,
			// USER_EXIST_USED included.
			String dbName;
			for (int i = 0; i < dbModel.getRowCount(); i++) {
				dbName = (String) dbModel.getValueAt(i, 1);
				String username = standard((String) dbModel.getValueAt(i, 2));
				if (!dbModel.getAlreadyRelatedUser(i) && dbModel.getValueAt(i, 0).equals(new Boolean
							(true))) {
				    int checkUser = userExist(dbName, username);
				    if (checkUser == USER_NOT_EXIST) {
				    	sql.append(((Logins)login.getParent()).getCreateUserSql(getInputLoginName(), 
				    		username, dbName));
				    }
				    else {
				    	sql.append(((Logins)login.getParent()).getAlterUserSql(getInputLoginName(), 
				    		username, dbName));
				    }
					// In edit mode each statement is followed by a newline; in create mode each is
					// preceded by one.
					sql.append("\n");
				}
			}
			// ALTER LOGIN is appended after the user statements.
			if (loginChanged) {
				String alterSql = ((Login)currentObject).getAlterLoginSql(prop);
	    		// Output equal to the bare header, e.g. ALTER LOGIN "U1" for oldLoginName U1,
	    		// carries no change. So loginChanged and OK are cleared and nothing is appended.
	    		if (alterSql.equals("ALTER LOGIN \"" + prop.getProperty("oldLoginName") + "\"")) {
	    			loginChanged = false;
	    			okButton.setEnabled(false);
	    		}
	    		else {
	    			sql.append(alterSql + "\n");
	    		}
	        }
		}		
		// Selecting the empty range at 0 puts the caret at the start so the view shows the first
		// statement.
		sqlEditorPane.setText(sql.toString());
		sqlEditorPane.select(0, 0);
    }

    /**
     * The bottom area is 230 pixels high when the preview is shown and 30 when it is hidden. Only
     * showing rebuilds the text, so the preview is current when it becomes visible.
     */
    private void showOrHideSQL() {
        if (! sqlScrollPanel.isVisible()) {
            jPanel20.setPreferredSize(new Dimension(getSize().width, 230));
            sqlEditorPane.setVisible(true);
            sqlScrollPanel.setVisible(true);
            jPanel21.setVisible(true);
            showandhideButton.setText(res.getString("message.hide.SQL"));
            setSqlEditorPaneText();
        }
        else {
            jPanel20.setPreferredSize(new Dimension(getSize().width, 30));
            jPanel21.setVisible(false);
            sqlScrollPanel.setVisible(false);
            showandhideButton.setText(res.getString("message.show.SQL"));
        }
    }

    private String getCurDate() {
        ResultSet rs = null;
        String curdate = "";

        try {
            rs = jmDb.executeQuery("SELECT CURDATE");
            while (rs.next()) {
                curdate = rs.getString(1);
            }
            return curdate;
        }
        catch (SQLException ex) {
            return curdate;
        }
    }

    /**
     * Reloads the form from the database. Clearing dbHash and calling dbInit refills the combo and
     * the map, then setModel rebuilds every row unchecked because dbInit stores "" for each
     * database. The combo updates in dbInit and setSelectedItem fire jComboBox1_actionPerformed,
     * and setDataSource later disables OK and clears loginChanged again.
     */
    final void resetButton_actionPerformed() {
    	// 在编辑模式下显示原来的默认DB
    	dbHash.clear();
        dbInit();
        setModel();
        // Both password fields get the same eight-asterisk text, so the confirmation check in
        // okButton_actionPerformed passes until one of them is edited.
        jPasswordField1.setText("********");
        jPasswordField2.setText("********");
        jComboBox1.setSelectedItem(defaultDB);
		okButton.setEnabled(false);
		sqlEditorPane.setText("");
		// The listener is off while setDataSource writes cells, so those writes neither enable OK
		// nor rebuild the preview; setDataSource adds a new one at its end.
		dbModel.removeTableModelListener(lis);
		setDataSource(currentObject, frame);
		loginChanged = false;
    }

    /**
     * Always removes row 0 and never advances i, so the loop runs until the model is empty. Each
     * entry of dbHash then becomes a row that is checked exactly when its stored user name is not
     * "".
     */
    private void setModel() {
    	for (int i = 0; i < dbModel.getRowCount(); ) {
        	dbModel.removeRow(0);
    	}
    	String dbname, username;
        for (Iterator it = dbHash.keySet().iterator(); it.hasNext(); ) {
        	dbname = (String)it.next();
        	username = (String)dbHash.get(dbname);
        	if (username.equals("")) {
        		dbModel.addRow(new Object[] {
                new Boolean(false)	//无关联用户
                , dbname
                , username});
        	}
        	else {
            	dbModel.addRow(new Object[] {
                new Boolean(true)	//有关联用户
                , dbname
                , username});
            }
        }
    }

    public boolean isLoginCreated() {
        return isLoginCreated;
    }

    public String getDatabaseName() {
        return this.defaultDBName;
    }

    public String getLoginName() {
        return this.loginName;
    }

    /**
     * Reports the OK button state, which the listeners use as the unsaved-edits flag.
     */
    public boolean needSave() {
        return okButton.isEnabled();
    }

    //如果对象是创建的时候则login为null
    public void setDataSource(Object obj, MainFrame frame) {
        // In create mode obj must be a Logins node and in edit mode a Login node, because both
        // this method and setSqlEditorPaneText cast it that way.
        this.currentObject = obj;
        this.frame = frame;
        
        if (actionType == CREATE_ACTION) {
            dmRadioButton.setEnabled(true);
            // In create mode dbInit put only SYSTEM into the combo, so SYSTEM is the default
            // database.
            jComboBox1.setSelectedItem("SYSTEM");
        }

        if (actionType == EDIT_ACTION) {
            // Reads the stored row of the login being edited, matched by its id.
            String sql = "SELECT * FROM SYSTEM.SYSDBA.SYSLOGINS WHERE ID ='" + ((Login)currentObject).getLoginId() + "'";
            try {
            	ResultSet rs1 = jmDb.executeQuery(sql);
            	while (rs1.next()) {
            		String loginName = rs1.getString("NAME");
            		int roleid = rs1.getInt("SYSRID");
            		int authentType = rs1.getInt("AUTHENT_TYPE");
            		int defaultdb_id = rs1.getInt("DEFAULTDB");
            		String sess_per_user = rs1.getString("SESS_PER_USER");
            		String conn_time = rs1.getString("CONN_IDLE_TIME");
            		String failed_num = rs1.getString("FAILED_NUM");
            		String life_time = rs1.getString("LIFE_TIME");
            		String reuse_time = rs1.getString("REUSE_TIME");
            		String reuse_max = rs1.getString("REUSE_MAX");
            		String lock_time = rs1.getString("LOCK_TIME");
            		String grace_time = rs1.getString("GRACE_TIME");
            		
            		// The role button comes from the numeric SYSRID: 201326597 selects
            		// syslabeloperButton and records SYS_POLICY_OPER as old_role, and any other
            		// value selects the admin button.
            		if (roleid == 201326597) {
            			syslabeloperButton.setSelected(true);
                		prop.setProperty("old_role", "SYS_POLICY_OPER");
            		}
            		else {
            			syslabeladminButton.setSelected(true);
                		prop.setProperty("old_role", "SYS_POLICY_ADMIN");
            		}
            		// Authentication type 1 means database login and shows jPanel18, which holds
            		// the rows from failed login attempts through password grace time. Any other
            		// value selects OS login and hides them.
            		if (authentType == 1) {
            			dmRadioButton.setSelected(true);
            			jPanel18.setVisible(true);
                	}
                	else {
                		osRadioButton.setSelected(true);
                		jPanel18.setVisible(false);
                	}
            		
            		// If no database has the stored id, defaultDB keeps its previous value.
            		ResultSet rs2 = jmDb.executeQuery("SELECT NAME FROM SYSTEM.SYSDBA.SYSDATABASES WHERE ID=" + defaultdb_id);
                	if (rs2.next()) {
                		defaultDB = rs2.getString(1);
                	}
            		// These old_* keys let the Login SQL builder compare new values against the
            		// stored ones, and oldLoginName is also used by the bare-header check in
            		// setSqlEditorPaneText.
            		prop.setProperty("oldLoginName", loginName);
            		prop.setProperty("old_authent_type", authentType + "");
            		prop.setProperty("oldDefaultDBName", defaultDB);
            		
            		sessionPerUser.setRestrictText(sess_per_user);
            		connectIdleTime.setRestrictText(conn_time);
            		failedLoginAttemps.setRestrictText(failed_num);
            		passwordLifeTime.setRestrictText(life_time);
            		passwordReuseTime.setRestrictText(reuse_time);
            		passwordReuseMax.setRestrictText(reuse_max);
            		passwordLockTime.setRestrictText(lock_time);
            		passwordGraceTime.setRestrictText(grace_time);
            		
            		// The old restriction values are read back through getRestrictText after
            		// setRestrictText, so old and new values come from the panels in the same
            		// form.
            		prop.setProperty("old_session_per_user", sessionPerUser.getRestrictText());
            		prop.setProperty("old_connect_idle_time", connectIdleTime.getRestrictText());
            		prop.setProperty("old_failed_login_attemps", failedLoginAttemps.getRestrictText());
            		prop.setProperty("old_password_life_time", passwordLifeTime.getRestrictText());
            		prop.setProperty("old_password_reuse_time", passwordReuseTime.getRestrictText());
            		prop.setProperty("old_password_reuse_max", passwordReuseMax.getRestrictText());
            		prop.setProperty("old_password_lock_time", passwordLockTime.getRestrictText());
            		prop.setProperty("old_password_grace_time", passwordGraceTime.getRestrictText());
            		
            		// These writes can fire the combo and name listeners, which set loginChanged
            		// and enable OK. That is why this method disables OK and clears loginChanged
            		// at its end.
            		jComboBox1.setSelectedItem(defaultDB);
                    jTextField1.setText(loginName);
            	}
            	
            }
            catch (SQLException ex) {
            }
            // A current user who fails DBUtil.isRoleSyslabeladmin cannot change the role, and
            // jPanel16, which holds all eight restriction rows, is hidden.
            if (!DBUtil.isRoleSyslabeladmin(jmDb)) {
            	syslabeladminButton.setEnabled(false);
            	syslabeloperButton.setEnabled(false);
            	jPanel16.setVisible(false);
            }
            // The same lock applies when users edit their own login.
            if (jmDb.getLoginId() == login.getLoginId()) {
            	syslabeladminButton.setEnabled(false);
            	syslabeloperButton.setEnabled(false);
            	jPanel16.setVisible(false);
            }
            // For the login id 184549378 authentication type, role and default database are all
            // locked and the restriction rows are hidden.
            if (login.getLoginId() == 184549378) {
            	dmRadioButton.setEnabled(false);
            	osRadioButton.setEnabled(false);
            	syslabeladminButton.setEnabled(false);
            	syslabeloperButton.setEnabled(false);
            	jComboBox1.setEnabled(false);
            	jPanel16.setVisible(false);
            }
                
            // An OS-authenticated login has no password to edit, so both password fields are
            // disabled.
            if (prop.getProperty("old_authent_type").equals("2")) {
                jPasswordField1.setEnabled(false);
			    jPasswordField2.setEnabled(false);
			}
            
            jTextField1.setEditable(true);
            jPasswordField1.setText("********");
            jPasswordField2.setText("********");

            String username;
            String name;
            int index;
            // For each database where the login already has a user, the row is found by its column
            // 1 name, then checked, marked as already related and given the user name. Marked rows
            // lose an editable check box and are left out of later create or alter statements.
            for (Iterator it = dbHash.keySet().iterator(); it.hasNext(); ) {
            	index = -1;
            	name = (String)it.next();
            	if (login.hasUser(name)) {
            		for (int i = 0; i < dbModel.getRowCount(); i++) {
	        			if (jTable1.getValueAt(i, 1).equals(name)) {
	        				index = i;
	        				break;
	        			}
            		}
            		username = login.getUserName(name);
            		dbHash.put(name, username);
            		jTable1.setValueAt(new Boolean(true), index, 0);
            		dbModel.setAlreadyRelatedUser(index, true);
            		jTable1.setValueAt(username, index, 2);
            	}
            }
            // OK is disabled because loading, not the user, changed the fields above.
            okButton.setEnabled(false);
        }
        
        // The listener is added only after the programmatic setup above, so none of those writes
        // count as user edits. loginChanged is cleared for the same reason.
        lis = new Listener();
        dbModel.addTableModelListener(lis);
		sqlEditorPane.setText("");
        // setUName runs after the table reaches its loaded state.
        setUName();
        loginChanged = false;
    }

    private void setUName()
    {
        String user;
        for (int i = 0; i < dbModel.getRowCount(); i++) {
        	user = standard((String) dbModel.getValueAt(i, 2));
            uName.add(user);
            uFlag.add(new Boolean(false));
        }
    }

    /**
     * Create mode offers only SYSTEM and adds no table rows. Edit mode lists the databases from
     * DBUtil.getValidDB for the login's name, skips ROLL and TEMP, and adds each one unchecked
     * with an empty user name.
     */
    private void dbInit() {
	    int i = 0;
	    ArrayList validDB = new ArrayList();
	    String tempDbName = null;
    	if (actionType == CREATE_ACTION) {
    		jComboBox1.addItem("SYSTEM");
    		return;
    	}
	    jComboBox1.removeAllItems();
	    validDB = DBUtil.getValidDB(jmDb, login.getLoginName());
	    for (i = 0; i < validDB.size(); i++) {
	    	tempDbName = (String)validDB.get(i);
	    	if (tempDbName.equals("ROLL") || tempDbName.equals("TEMP")) {
	    		continue;
	    	}
	    	jComboBox1.addItem(tempDbName);
	    	dbHash.put(tempDbName, "");
	    	dbModel.addRow(new Object[] {
	                    new Boolean(false)
	                    , tempDbName
	                    , ""});
	    }
	    // The array is sized by validDB.size(). Because ROLL and TEMP are skipped, that is at
	    // least the number of rows added, so every row index has an entry.
	    dbModel.iniAlreadyRelatedUser(i);	//默认都跟用户无关联
    }

    /**
     * Only a dialog can be cancelled. It switches the session back to currentDB, which
     * okButton_actionPerformed records, and then closes the dialog.
     */
    final void cancelButton_actionPerformed() {
    	if (dlg != null) {
	        try {
	            jmDb.executeUpdate("SET CURRENT DATABASE \"" + currentDB + "\"");
	        }
	        catch (SQLException ex2) {
	        }
	        dlg.dispose();
	    }
    }

    /**
     * Returns true only when the database already has a user of that name whose LOGINID differs
     * from 201326591. An empty name returns false without a query, and a failed query also returns
     * false.
     */
    private boolean userHasAlreadyUsed(String userName,
        String dbName) {
        try {
        	if (userName.equals("")) {
        		return false;
        	}
            ResultSet rs = jmDb.executeQuery("SELECT LOGINID FROM " +
                "\"" + dbName + "\"" + ".SYSDBA.SYSUSERS WHERE USERNAME = " +
                "'" + userName.replace("'", "''") + "'");
            if (rs.next()) {

                //对应guest登录名的用户未被使用，可直接写入
                if (rs.getInt(1) == 201326591)
                    return false;
                else
                    return true;
            }
            else {
                return false;
            }
        }
        catch (SQLException ex) {
            return false;
        }
    }

    /**
     * Removes every double quote. For "ab"c the first pass keeps nothing before index 0, the
     * second keeps ab before the next quote, and the remaining c is appended, giving abc.
     */
    private String standard(String s) {
        String temp = s;
        String ret = "";

        while (temp.indexOf("\"") != -1) {
            ret = ret + temp.substring(0, temp.indexOf("\""));
            temp = temp.substring(temp.indexOf("\"") + 1);
        }

        return ret + temp;
    }
    
    /**
     * Validates the form, then runs either the create path or the edit path inside a savepoint.
     * needFresh asks for the current tree node to be refreshed after an edit; both the button and
     * the Enter-key handlers pass true.
     */
    public void okButton_actionPerformed(
        boolean needFresh) {
    	 
        // When DBUtil.isServerStart reports the server as stopped, the dialog is closed,
        // DBUtil.collapseCurrentServerUrl runs and nothing is saved.
        if (!DBUtil.isServerStart(jmDb)) {		//如果数据库没有启动，则返回
			if (dlg != null)
				dlg.dispose();
			DBUtil.collapseCurrentServerUrl();
            return;
        }
        
        // Each limit is 128 bytes in the platform default charset, not 128 characters. In a
        // charset that encodes a character in three bytes, a 43-character name already takes 129
        // bytes and is rejected.
        if (jTextField1.getText().getBytes().length > 128
        	|| jTextField2.getText().getBytes().length > 128	
        	|| new String(jPasswordField1.getPassword()).getBytes().length > 128
        	|| new String(jPasswordField2.getPassword()).getBytes().length > 128){
            
            JOptionPane.showMessageDialog(this, res.getString("error.invalidObjectName.text"), "JPolicy", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Only database login requires a password; OS login skips this check.
        if (dmRadioButton.isSelected() &&
            jPasswordField1.getPassword().length == 0) {
            JOptionPane.showMessageDialog(this,
                res.getString("error.login.invalidPassword"), "JPolicy", JOptionPane.ERROR_MESSAGE);
            return;
        
        }
        // Every restriction field must be filled, even the ones inside hidden panels.
        if (sessionPerUser.getRestrictText().equals("") 
    		|| connectIdleTime.getRestrictText().equals("") 
    		|| failedLoginAttemps.getRestrictText().equals("") 
    		|| passwordReuseTime.getRestrictText().equals("") 
    		|| passwordLifeTime.getRestrictText().equals("") 
    		|| passwordReuseMax.getRestrictText().equals("") 
    		|| passwordLockTime.getRestrictText().equals("") 
    		|| passwordGraceTime.getRestrictText().equals("")) {
    		
    		JOptionPane.showMessageDialog(this, res.getString("error.resource.notcomplete"), "JPolicy", JOptionPane.ERROR_MESSAGE);
    		return;
    	}
        // The values are captured before the duplicate check because that check and the later
        // statements use them.
        loginName = getInputLoginName();
        
        defaultDBName = (String) jComboBox1.getSelectedItem();
        newPassword = new String(jPasswordField1.getPassword());

		prop.setProperty("loginName", loginName);
		prop.setProperty("password", newPassword);
		prop.setProperty("defaultDBName", defaultDBName);
		
		if (syslabeloperButton.isSelected()) 
		    prop.setProperty("role", "SYS_POLICY_OPER");
		else
			prop.setProperty("role", "SYS_POLICY_ADMIN");
		
		if (dmRadioButton.isSelected())
			prop.setProperty("authent_type", "1");
		else
		    prop.setProperty("authent_type", "2");

		prop.setProperty("session_per_user", sessionPerUser.getRestrictText());
        prop.setProperty("connect_idle_time", connectIdleTime.getRestrictText());
        prop.setProperty("failed_login_attemps", failedLoginAttemps.getRestrictText());
        prop.setProperty("password_life_time", passwordLifeTime.getRestrictText());
        prop.setProperty("password_reuse_time", passwordReuseTime.getRestrictText());
        prop.setProperty("password_reuse_max", passwordReuseMax.getRestrictText());
        prop.setProperty("password_lock_time", passwordLockTime.getRestrictText());
        prop.setProperty("password_grace_time", passwordGraceTime.getRestrictText());

        Savepoint save = null;
        int serverAutoCommit = -1;
        boolean jdbcAutoCommit = false;
        boolean succ = false;
        
        // In create mode any existing login with the same name blocks the save. In edit mode the
        // check applies only when the name changed, so keeping the same name passes. The
        // comparison in loginExist is case-sensitive.
        if (loginExist(loginName) &&
            (actionType == CREATE_ACTION || (actionType == EDIT_ACTION &&
             !loginName.equals(login.getLoginName())))) {
            JOptionPane.showMessageDialog(this, res.getString("message.login.exist"), "JPolicy", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The two password fields must match exactly; in OS mode the disabled fields are still
        // compared.
        if (!newPassword.equals(
            new String(jPasswordField2.getPassword()))) {
            JOptionPane.showMessageDialog(this, res.getString("error.pwd.identity"), "JPolicy", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The empty-name check runs after the duplicate check, so an empty name is reported here.
        loginName = getInputLoginName();
        if (loginName.equals("")) {
            JOptionPane.showMessageDialog(this, res.getString("string.login.put"), "JPolicy", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Each new mapping (checked and not already related) is rejected when its user already
        // belongs to another login. The message names that user, and nothing has been executed
        // yet.
        for (int i = 0; i < dbModel.getRowCount(); i++) {
        	if (!dbModel.getAlreadyRelatedUser(i) && dbModel.getValueAt(i, 0).equals(new Boolean(true))) {
	    		if (userHasAlreadyUsed(standard((String) dbModel.getValueAt(i, 2)), (String) dbModel.getValueAt(i, 1))) {
	    			JOptionPane.showMessageDialog(this, standard((String) dbModel.getValueAt(i, 2)) + ":" +
                                                    res.getString("string.user.alreadyUse"), "JPolicy", JOptionPane.ERROR_MESSAGE);
	        		return;
	    		}
        	}
        }

        // 关闭自动提交并设置保存点，以便出错时回滚
        try {
	        // Autocommit is kept in two places, the JDBC connection and the server session. Both
	        // states are saved here in jdbcAutoCommit and serverAutoCommit so the finally blocks can
	        // restore them. serverAutoCommit stays -1 if the session query returns no row.
	        rs = jmDb.executeQuery("SELECT DM_GET_SESSION_AUTOCMT()");
	        jdbcAutoCommit = jmDb.getJdbcConnection().getAutoCommit();
	        
	        // If the query returns several rows, the last value wins; with no rows
	        // serverAutoCommit stays -1.
	        while (rs.next()) 
	        	serverAutoCommit = rs.getInt(1);
	        if (jdbcAutoCommit) {
	        	jmDb.getJdbcConnection().setAutoCommit(false);
	        }
	        // Server autocommit is switched off only when the session reported 1.
	        if (serverAutoCommit == 1) {
	        	jmDb.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(0)");
	        }
	        // The savepoint is set after JDBC autocommit is off, because a JDBC connection refuses
	        // setSavepoint in auto-commit mode.
	        save = jmDb.getJdbcConnection().setSavepoint();
	        
	        // currentDB records the session's database so the create path can switch to SYSTEM and
	        // back, and Cancel can switch back.
	        currentDB = jmDb.getJdbcConnection().getCatalog();
	    }
	    catch (SQLException ex4) {
	    }

        if (actionType == EDIT_ACTION) {
        	try {
	            // Each new mapping gets CREATE USER when no such user exists and ALTER USER
	            // otherwise. dbHash stores the name so that a later Reset shows the row as mapped.
	            for (int i = 0; i < dbModel.getRowCount(); i++) {
	            	String dbName = (String) dbModel.getValueAt(i, 1);
	            	String username = standard((String) dbModel.getValueAt(i, 2));
	            	if (!dbModel.getAlreadyRelatedUser(i) && dbModel.getValueAt(i, 0).equals(new Boolean(true))) {
	            		int checkUser = userExist(dbName, username);
					    if (checkUser == USER_NOT_EXIST) {
					    	jmDb.executeUpdate(((Logins)login.getParent()).getCreateUserSql(loginName, 
					    		username, dbName));
					    }
					    else {
					    	jmDb.executeUpdate(((Logins)login.getParent()).getAlterUserSql(loginName, 
					    		username, dbName));
					    }
	                    dbHash.put(dbName, username);
	            	}
	            }
	             
	        	// loginChanged is set by any change to login-level fields; when false, ALTER LOGIN
	        	// is left out.
	        	if (loginChanged) {
	        		try {
	        			// When users rename their own login, the connection's login user follows
	        			// the new name, and isAlterSuccessful becomes true only after that call
	        			// returns.
	        			jmDb.executeUpdate(((Login)currentObject).getAlterLoginSql(prop));
	        			if (login.getLoginId() == jmDb.getLoginId()) {
	        				isAlterSuccessful = false;
	        				jmDb.setLoginUser(getInputLoginName());
	        				isAlterSuccessful = true;
	        			}
	                    loginChanged = false;
	        		}
	            	catch (SQLException alterEx) {
	            		// The user statements above are undone with the login change. Two server
	            		// error codes get their own messages and leave at once; the finally block
	            		// still runs.
	            		jmDb.getJdbcConnection().rollback(save);
	            		if (alterEx.getErrorCode() == -1036) {
	    	    			JOptionPane.showMessageDialog(this, Constant.res.getString("error.usedPassword"), "JPolicy", JOptionPane.ERROR_MESSAGE);
	            			return;
	            		}
	            		else if (alterEx.getErrorCode() == -1162) {
	    	    			JOptionPane.showMessageDialog(this, Constant.res.getString("errorCode.text.EC-1162"), "JPolicy", JOptionPane.ERROR_MESSAGE);
	            			return;
	            		}
	                    // The message key is errorCode.text.EC followed by the code, so code -6001
	                    // looks up errorCode.text.EC-6001. A missing key makes
	                    // ResourceBundle.getString throw MissingResourceException, and the
	                    // exception text up to "sql:" is shown instead. Afterwards the method
	                    // still goes on to commit.
	                    int errorCode = alterEx.getErrorCode();
	                    String sError = null;
	                    try {
	                        sError = Constant.res.getString("errorCode.text.EC" + String.valueOf(errorCode));
	                    }
	                    catch (RuntimeException e2) {
	                        sError = null;
	                    }
			
	                    if (sError == null) {
	                        sError = alterEx.getMessage();
	                        int index = sError.indexOf("sql:");
	                        if (index != -1) {
	                            sError = sError.substring(0, index);
	                        }
	                    }
	                    JOptionPane.showMessageDialog(this, sError, "JPolicy", JOptionPane.ERROR_MESSAGE);
	        		}
	            }
	            // Statement warnings are shown as a warning dialog before the commit.
	            if (jmDb.getStatement().getWarnings() != null) {
	    			JOptionPane.showMessageDialog(this, jmDb.getStatement().getWarnings().getMessage(), "JPolicy", JOptionPane.WARNING_MESSAGE);
	            }
	            jmDb.getJdbcConnection().commit();
	            succ = true;
        	}
            catch (SQLException ex) {
            	try {
	                jComboBox1.setSelectedItem(defaultDB);
	                jmDb.getJdbcConnection().rollback(save);
	            }
	            catch (SQLException ex1) {
	            }

	            String error = ex.getMessage();
	            int index = error.indexOf("sql:");

	            if (index != -1) {
	                error = error.substring(0, index);
	            }

	            JOptionPane.showMessageDialog(this, error, "JPolicy", JOptionPane.ERROR_MESSAGE);
            }
            finally {
            	try {
            		// JDBC autocommit gets back its saved value, and server autocommit is written
            		// back whenever the saved value was not 0. If JDBC autocommit was off, a
            		// further commit follows.
            		jmDb.getJdbcConnection().setAutoCommit(jdbcAutoCommit);
            		if (serverAutoCommit != 0) {
        		    	jmDb.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(" + serverAutoCommit + ")");
        		    }
	            	if (!jdbcAutoCommit) {
	        			jmDb.getJdbcConnection().commit();
	        		}
	            }
	            catch (SQLException ex2) {
	            }
	            // Nothing is refreshed when the login name is unchanged and the save was not a
	            // successful change of one's own login from SYS_POLICY_ADMIN to SYS_POLICY_OPER. A
	            // renamed login, or that role change, refreshes the tree.
	            if ((!isAlterSuccessful || 
	        		!prop.getProperty("old_role").equals("SYS_POLICY_ADMIN") ||
	        		!prop.getProperty("role").equals("SYS_POLICY_OPER")) && 
	        		prop.getProperty("oldLoginName").equals(prop.getProperty("loginName"))){
	            }
	    		else {
	    			DefaultMutableTreeNode parent = frame.getMainTree().getCurrentNode();
	    			// When the current node is not the Logins node, refresh its parent and each child
	    			// whose label matches the new or old login name, ignoring case.
	    			if (((SimpleNode) parent.getUserObject()).getNodeType() != TreeNodeType.LOGINS) {
	    				parent = frame.getMainTree().getParentNode();
	    				okButton.setEnabled(false);
	    				frame.getMainTree().refresh(parent);
	                	DefaultMutableTreeNode child = null;
	                	for (int i = 0, len = parent.getChildCount(); i < len; i++) {
	                		child = (DefaultMutableTreeNode)parent.getChildAt(i);
	                		if (child.toString().equalsIgnoreCase(prop.getProperty("loginName")) || child.toString().equalsIgnoreCase(prop.getProperty("oldLoginName"))) {
	                			frame.getMainTree().refresh(child);
	                		}
	                	}
	    			}
	    			else {
	    				frame.getMainTree().refresh(parent);
	    			}
	            }
	    		//edit dialog finish modifying then close current dialog    
	    		if (dlg != null) {
	    			dlg.dispose();
	    		}
            }
            try {
                // After an edit the current selection becomes the new defaultDB, the session
                // switches back to currentDB, and OK is disabled.
                if (defaultDB.equals("")) {
                    jComboBox1.removeItem(defaultDB);
                }
                defaultDB = (String) jComboBox1.getSelectedItem();
            	jmDb.executeUpdate("SET CURRENT DATABASE \"" + currentDB + "\"");
                okButton.setEnabled(false);
            }
            catch (SQLException ex3) {
                return;
            }
        }

        if (actionType == CREATE_ACTION) {
            try {
            	// CREATE LOGIN runs while SYSTEM is the current database, and the session then
            	// switches back so the user statements run from the original database.
            	if (!currentDB.equals("SYSTEM")) {
            		jmDb.execute("SET CURRENT DATABASE SYSTEM");
            	}
                jmDb.execute(((Logins) currentObject).getCreateLoginSql(prop));
                isLoginCreated = true;
                
                if (!currentDB.equals("SYSTEM")) {
                	jmDb.execute("SET CURRENT DATABASE \"" + currentDB + "\"");
                }
                int checkUser;
                // Each checked row uses its quote-stripped user name, or the login name when that
                // is empty, and gets CREATE USER or ALTER USER depending on userExist.
                for (int i = 0; i < jTable1.getRowCount(); i++) {
                	if (jTable1.getValueAt(i, 0).equals(new Boolean(true))) {
						String userName = standard((String) jTable1.getValueAt(i, 2));
						if (userName == null || userName.equals("")) {
							userName = loginName;
						}
						checkUser = userExist((String) dbModel.getValueAt(i, 1), userName);
	            		// USER_NOT_EXIST creates the user; any other result alters it.
	            		if (checkUser == USER_NOT_EXIST) {
					    	jmDb.execute(((Logins)currentObject).getCreateUserSql(loginName, 
					    		userName, (String) jTable1.getValueAt(i, 1)));
					    }
	            		else {
					    	jmDb.execute(((Logins)currentObject).getAlterUserSql(loginName, 
					    		userName, (String) jTable1.getValueAt(i, 1)));
					    }
                	}
	            }
                // The dialog closes only after every statement has succeeded.
                dlg.dispose();
                succ = true;
            }
            catch (SQLException ee) {
                // Rolling back to the savepoint also undoes CREATE LOGIN, since it ran after the
                // savepoint. isLoginCreated keeps its true value.
                try {
                    jmDb.getJdbcConnection().rollback(save);
                    int error = ee.getErrorCode();
     		    	String sError = null;
     		    	try {
                        sError = Constant.res.getString("errorCode.text.EC" + String.valueOf(error));
     		    	}
                    catch (RuntimeException e1) {
                    	sError = null;
     		    	}
     		    	
     		    	if(sError == null) {
                        sError  = ee.getMessage();
     		    		int index = sError.indexOf("sql:");
 		                if(index != -1)
 		                    sError = sError.substring(0, index);
     		    	}
                    JOptionPane.showMessageDialog(this, sError, "JPolicy", JOptionPane.ERROR_MESSAGE);
                }
                catch (SQLException ex2) {
                }
            }
            finally {
	            // The same autocommit restore as in the edit path.
	            try {
	            	jmDb.getJdbcConnection().setAutoCommit(jdbcAutoCommit);
	            	if (serverAutoCommit != 0) {
	        	    	jmDb.executeQuery("SELECT DM_SET_SESSION_AUTOCMT(" + serverAutoCommit + ")");
	        	    }
	            	if (!jdbcAutoCommit) {
	        			jmDb.getJdbcConnection().commit();
	        		}
	            }
	            catch (SQLException ex3) {
	            }
            }

            // The session goes back to the database recorded before the save, even after a
            // failure.
            try {
                jmDb.executeUpdate("SET CURRENT DATABASE \"" + currentDB + "\"");
            }
            catch (SQLException ex6) {
                return;
            }
        }

        // setUName is called again after every save attempt that reaches this point.
        setUName();

        // Only the edit path refreshes the current tree node here, and only when needFresh is
        // true.
        if (actionType == EDIT_ACTION && needFresh) {
            frame.getMainTree().refresh(frame.getMainTree().getCurrentNode());
        }
        sqlEditorPane.setText("");
    }

    /**
     * No row returns USER_NOT_EXIST. A row with LOGINID 201326591 and TYPE 0 returns
     * USER_EXIST_WITHOUT_USED, and any other row returns USER_EXIST_USED. A failed query also
     * returns USER_NOT_EXIST. Unlike userHasAlreadyUsed, the catalog name is inserted without
     * quotes.
     */
    private int userExist(String catalog, String name) {
        try {
            ResultSet rs = jmDb.executeQuery("SELECT LOGINID, TYPE FROM " + catalog + ".SYSDBA.SYSUSERS WHERE USERNAME='" + name.replace("'", "''") + "'");
            
            if (rs.next()) {
	            if (rs.getInt(1) == 201326591) {
	            	if (rs.getInt(2) == 0) {
	            		return USER_EXIST_WITHOUT_USED;
	            	}
	            }
	            return USER_EXIST_USED;
	        }
            return USER_NOT_EXIST;
        }
        catch (SQLException ex) {
        }
        return USER_NOT_EXIST;
    }

    /**
     * Scans every login name and compares with String.equals, so AB and ab count as different
     * names. A failed query returns false.
     */
    private boolean loginExist(String name) {
        try {
            ResultSet rs = jmDb.executeQuery("SELECT NAME FROM SYSTEM.SYSDBA.SYSLOGINS");

            while (rs.next()) {
                if (rs.getString(1).equals(name)) {
                    return true;
                }
            }

            return false;
        }
        catch (SQLException ex) {
        }

        return false;
    }

    private boolean isAllUserRight() {
        String userName = "";
        for (int i = 0; i < jTable1.getRowCount(); i++) {
    		if (jTable1.getValueAt(i, 0).equals(new Boolean(true))) {
    			userName = standard((String) jTable1.getValueAt(i, 2));
				if (userName == null || userName.equals("")) {
					userName = loginName;
				}
    			if (userExist((String) dbModel.getValueAt(i, 1), userName) == USER_EXIST_USED) {
    				return false;
    			}
    		}
        }
        return true;
    }

    /**
     * Besides enabling OK, sets loginChanged so the next preview and save include ALTER LOGIN.
     */
    public void setOkButtonEnabled() {
        loginChanged = true;
        okButton.setEnabled(true);
    }

    /**
     * In create mode the name is filled with the OS user name, upper-cased when os.name starts
     * with "win" in any case. Choosing OS login hides jPanel18, disables both password fields and
     * marks the login as changed.
     */
    final void osRadioButton_actionPerformed() {
        if (actionType == CREATE_ACTION) {
            String osUserName = System.getProperty("user.name");
            
            if (System.getProperty("os.name").toLowerCase().startsWith("win"))
            	osUserName = osUserName.toUpperCase();
            jTextField1.setText(osUserName);
        }

        jPanel18.setVisible(false);
        okButton.setEnabled(true);
        loginChanged = true;
        jPasswordField1.setEnabled(false);
        jPasswordField2.setEnabled(false);
        setSqlEditorPaneText();
    }

    /**
     * jPanel18 is shown again only for a syslabeladmin user. The name is reset to oldLoginName;
     * create mode has no such key, so setText receives null and the field is emptied.
     */
    final void dmRadioButton_actionPerformed() {
        okButton.setEnabled(true);

        if (DBUtil.isRoleSyslabeladmin(jmDb)) {
        	jPanel18.setVisible(true);
        }
        jTextField1.setEnabled(true);
        jTextField1.setText(prop.getProperty("oldLoginName"));
    
        loginChanged = true;
        // An edited login that was OS-authenticated has no password yet, so the fields are cleared
        // and okButton_actionPerformed will require a new password.
        if (actionType == EDIT_ACTION && prop.getProperty("old_authent_type").equals("2")) {
            	jPasswordField1.setText("");
			    jPasswordField2.setText("");	
			}
        jPasswordField1.setEnabled(true);
        jPasswordField2.setEnabled(true);
        setSqlEditorPaneText();
    }

    /**
     * Closes the result set left by the autocommit query in okButton_actionPerformed when the
     * panel is garbage collected.
     */
    public void finalize() {
        try {
            if (rs != null) {
                rs.close();
            }
        }
        catch (SQLException ex) {
        }
    }
    /**
     * Changing either role button enables OK and sets loginChanged through setOkButtonEnabled,
     * then rebuilds the preview.
     */
    void syslabeloperButton_actionPerformed(ActionEvent e) {
    	setOkButtonEnabled();
    	setSqlEditorPaneText();
    }
    void syslabeladminButton_actionPerformed(ActionEvent e) {
    	setOkButtonEnabled();
    	setSqlEditorPaneText();
    }
    /**
     * Ignores events fired while the list is empty. In edit mode a new default database is part of
     * ALTER LOGIN, hence loginChanged.
     */
    void jComboBox1_actionPerformed(ActionEvent e) {
    	if (jComboBox1.getItemCount() < 1) {
    		return;
    	}
    	if(actionType == EDIT_ACTION){
    		loginChanged = true;
    	}
		okButton.setEnabled(true);
		setSqlEditorPaneText();
    }
    /**
     * Table model for the database list. It tracks, per row index, whether that row was already
     * mapped to a user when loaded. iniAlreadyRelatedUser must run before isCellEditable or the
     * getter are called, because the array starts as null.
     */
    static class DMTableModel extends DefaultTableModel {
        Vector dbNames;
        int dbRow;
        boolean flag;
        boolean[] alreadyRelatedUser;
        private final CreateOrEditLoginPanel panel;

        DMTableModel(CreateOrEditLoginPanel panel, String[] colNames) {
            this.panel = panel;
            dbRow = -1;
            flag = true;
            setColumnIdentifiers(colNames);
        }

        //默认都跟用户无关联
        public void iniAlreadyRelatedUser(int size) {
        	alreadyRelatedUser = new boolean[size];
        	for (int i = 0; i < size; i++) {
        		alreadyRelatedUser[i] = false;
        	}
        }
        //跟人用户发生关联后，则可以将行中的第一列打钩禁用，即不能更改
        public void setAlreadyRelatedUser(int row, boolean bool) {
        	// Rows are addressed by index, so the array must be at least as long as the number of
        	// rows.
        	alreadyRelatedUser[row] = bool;
        }
        
        public boolean getAlreadyRelatedUser(int row) {
        	return alreadyRelatedUser[row];
        }
        
        /**
         * The check box can be edited only for rows that were not mapped when loaded, the database
         * name can never be edited, and the user name can be edited only while the row is checked.
         * For example, an unchecked row returns false for column 2.
         */
        public boolean isCellEditable(int row, int col) {
        	if (col == 0) {
        		if (alreadyRelatedUser[row] == false)
        			return true;
        		else 
        			return false;
        	}
            else if (col == 1) {
                return false;
            }
            else if (col == 2) {
                if (getValueAt(row, 0).equals(new Boolean(false)))
                    return false;
                else
                    return true;
            }

            return true;
        }

        /**
         * Reporting Boolean for column 0 gives JTable its check box renderer and editor, and every
         * other column is treated as String.
         */
        public Class getColumnClass(int c) {
            if (c == 0)
                return new Boolean(true).getClass();
            else
                return new String().getClass();
        }

        public int getDBRow() {
            return dbRow;
        }
    }

    class Listener
        implements TableModelListener {
        /**
         * A column 2 change enables OK and rebuilds the preview. Events for other columns,
         * including the all-columns events fired by addRow and removeRow, end here unless they are
         * for column 0.
         */
        public void tableChanged(TableModelEvent e) {
        	if (e.getColumn() == 2) {
        		okButton.setEnabled(true);
        		setSqlEditorPaneText();
        	}
        	if (e.getColumn() != 0) {
            	return;
        	}
            String db;
            String user;
            // Checking a row fills an empty user cell with the login name: the typed one in create
            // mode and the stored one in edit mode. Unchecking empties the cell. The target row is
            // the table's selected row.
            if (jTable1.getValueAt(e.getFirstRow(),
                                          0).equals(new Boolean(true))) {
                db = (String) jTable1.getValueAt(
                    jTable1.getSelectedRow(), 1);
                user = (String) jTable1.getValueAt(
                    jTable1.getSelectedRow(), 2);
                if (user.equals("")) {
                	
                	if (login == null) {
	   					user = getInputLoginName();
	   				}
	   				else {
	   					user = login.getLoginName();
	   				}
                }
                // This write fires a nested column 2 event, so the preview is rebuilt there as
                // well as at the end of this method.
                dbModel.setValueAt(user,
                                                jTable1.getSelectedRow(), 2);
            }
            else {
                dbModel.setValueAt("",
                                                jTable1.getSelectedRow(), 2);
            }

            okButton.setEnabled(true);
            setSqlEditorPaneText();
        }
    }

    private class OSRadioButtonAdapter
    implements ActionListener {
    	CreateOrEditLoginPanel adaptee;
    	OSRadioButtonAdapter(CreateOrEditLoginPanel adaptee) {
    		this.adaptee = adaptee;
    	}
    	public void actionPerformed(ActionEvent e) {
    		adaptee.osRadioButton_actionPerformed();
    	}
    }

    private class DMRadioButtonAdapter
    implements ActionListener {
    	CreateOrEditLoginPanel adaptee;
    	DMRadioButtonAdapter(CreateOrEditLoginPanel adaptee) {
    		this.adaptee = adaptee;
    	}
    	public void actionPerformed(ActionEvent e) {
    		adaptee.dmRadioButton_actionPerformed();
    	}
    }

    private class OKButtonActionAdapter
    implements ActionListener {
    	CreateOrEditLoginPanel adaptee;
    	OKButtonActionAdapter(CreateOrEditLoginPanel adaptee) {
    		this.adaptee = adaptee;
    	}
    	/**
    	 * A mouse click on OK passes true, so an edit refreshes the current tree node.
    	 */
    	public void actionPerformed(ActionEvent e) {
    		adaptee.okButton_actionPerformed(true);
    	}
    }

    private class CancelButtonActionAdapter
    implements ActionListener {
    	CreateOrEditLoginPanel adaptee;
    	CancelButtonActionAdapter(CreateOrEditLoginPanel adaptee) {
    		this.adaptee = adaptee;
    	}
    	public void actionPerformed(ActionEvent e) {
    		adaptee.cancelButton_actionPerformed();
    	}
    }
}
