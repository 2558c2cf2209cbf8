/*
 * Login dialog for a DM database connection. It shows a fixed JDBC driver name and a read-only URL
 * built from the dialect's host and port, and lets the user choose between OS login and database
 * login. The constructor runs init, which lays out absolutely positioned panels, fills the fields
 * from SQLDialect, and wires the radio, button and key listeners. Confirming copies the entered
 * name, the password (in database mode only) and the login type into fields. Callers read isOK and
 * the getters once the dialog has been disposed.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.cfg.SQLDialect;
import com.dm.jpolicy.swing.DmTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ConnectDialog extends BaseDialog{
    
    /**
     * Message bundle shared through Constant; the labels, border titles and button texts are
     * looked up from it by key.
     */
    private ResourceBundle res = Constant.res;

    private boolean conFlag = false;

    private  JmDatabase jmDb;

    boolean isOK = false;

    /**
     * Selected login mode, 0 for OS login and 1 for database login; okButton_actionPerformed reads
     * it to decide whether the password field is taken.
     */
    private int loginType = 1; //1:DM

    /**
     * Starts as the dialect's user type, set in init, and is overwritten with the chosen mode on
     * confirm, so getUserType reports the mode that was actually used.
     */
    private int userType = 1;

    private JRadioButton OSRB = new JRadioButton();
    private JRadioButton DmdbRB = new JRadioButton();
    private ButtonGroup buttonGroup = new ButtonGroup();

    private JTabbedPane mainTabbedPane = new JTabbedPane();
    private JPanel mainPanel = new JPanel();
    private JLabel URLLabel = new JLabel();
    private JTextField URLField = new JTextField();
    private JLabel driverLabel = new JLabel();
    private JLabel driverTF = new JLabel();
    private JPanel loginPanel = new JPanel();
    private JPanel connectPanel = new JPanel();
    private TitledBorder _loginBorder = BorderFactory.createTitledBorder("");
    /**
     * Each titled border wraps an empty titled border and draws its localized title in a plain
     * 12-point Dialog font, left-aligned.
     */
    private TitledBorder loginBorder = BorderFactory.createTitledBorder(_loginBorder,res.getString("message.login.info"),TitledBorder.LEFT,TitledBorder.DEFAULT_POSITION,new Font("Dialog", Font.PLAIN, 12));
    private TitledBorder _connectBorder = BorderFactory.createTitledBorder("");
    private TitledBorder connectBorder = BorderFactory.createTitledBorder(_connectBorder,res.getString("message.connect.info"),TitledBorder.LEFT,TitledBorder.DEFAULT_POSITION,new Font("Dialog", Font.PLAIN, 12));
    private JLabel usernameLabel = new JLabel();
    private DmTextField usernameTF = new DmTextField(false);
    private JLabel passwordLabel = new JLabel();
    private JPasswordField passwordField = new JPasswordField();
    private JButton okButton = new JButton(res.getString("button.connect.text"));
    private JButton cancelButton = new JButton(res.getString("Common.Cancel"));
    private JPanel nPanel = new JPanel();
    private JPanel ePanel =  new JPanel();
    private JPanel wPanel = new JPanel();
    private JPanel sPanel = new JPanel();
    private JPanel cPanel = new JPanel(new BorderLayout());
    private Border border1 = BorderFactory.createLineBorder(Color.gray, 2);
    private SQLDialect sqlDialect;
    /**
     * JDBC URL built once in init; setDMConnectUI writes it back into URLField on every mode
     * change.
     */
    private String url = "";
    /**
     * The constructor fills userName from the dialect, and okButton_actionPerformed replaces
     * userName and passwd with the trimmed input; the database-login listener restores the field
     * texts from these two values.
     */
    private String userName = null;
    private String passwd = "";


    /**
     * The dialect is stored before init because init reads host, port, user type and user name
     * from it; pack then sizes the window around the 380 by 390 content pane.
     */
    public ConnectDialog(Frame frame, String title,SQLDialect sqlDialect, boolean modal) {

        super(frame,title,modal);
        this.sqlDialect = sqlDialect;
        init();
        pack();
    }

    private void init(){
        setResizable(false);
        // The content pane is used as a JPanel with a BorderLayout, where four empty edge panels
        // pad the tabbed pane in the centre.
        JPanel panel = (JPanel)getContentPane();
        panel.setPreferredSize(new Dimension(380,390));
        panel.setLayout(new BorderLayout());
        panel.add(nPanel,BorderLayout.NORTH);
        panel.add(ePanel,BorderLayout.EAST);
        panel.add(wPanel,BorderLayout.WEST);
        panel.add(sPanel,BorderLayout.SOUTH);
        panel.add(cPanel,BorderLayout.CENTER);
        cPanel.add(mainTabbedPane,BorderLayout.CENTER);

        usernameLabel.setText(res.getString("label.login.name"));
        passwordLabel.setText(res.getString("label.pwd.text"));
        URLLabel.setText(res.getString("message.login.URL"));
        driverLabel.setText(res.getString("label.statusBar.driver"));

        // The login panel, the connect panel and the main panel all use null layouts, so each
        // child needs explicit bounds; the children of loginPanel get theirs from setDMLoginUI.
        loginPanel.setBounds(new Rectangle(10, 50, 330, 155));
        connectPanel.setBounds(new Rectangle(10, 225, 330, 100));
        loginPanel.setBorder(loginBorder);
        connectPanel.setBorder(connectBorder);

        loginPanel.setLayout(null);
        connectPanel.setLayout(null);
        mainPanel.setLayout(null);

        mainTabbedPane.add(mainPanel,res.getString("message.connect.info"));
        mainPanel.setBorder(border1);
        mainPanel.add(loginPanel, null);
        mainPanel.add(connectPanel, null);

        loginPanel.add(OSRB, null);
        loginPanel.add(DmdbRB, null);
        loginPanel.add(passwordField, null);
        loginPanel.add(usernameLabel, null);
        loginPanel.add(passwordLabel, null);
        loginPanel.add(usernameTF, null);
        
        connectPanel.add(driverLabel, null);
        connectPanel.add(driverTF, null);
        connectPanel.add(URLLabel, null);
        connectPanel.add(URLField, null);

        driverLabel.setBounds(new Rectangle(15, 25, 130, 18));
        driverTF.setBounds(new Rectangle(120, 25, 180, 22));
        URLLabel.setBounds(new Rectangle(15, 60, 50, 18));
        URLField.setBounds(new Rectangle(70, 60, 240, 22)); 
        
        driverTF.setText("dm.jdbc.driver.DmDriver");

        url = new StringBuffer().append("jdbc:dm://")
                        .append(sqlDialect.getHost()).append(":")
                        .append(sqlDialect.getPort())
                        .append("/SYSTEM").toString();
        URLField.setText(url);
        URLField.setEditable(false);

        // setUserName puts the dialect's name into the text field and moves focus to the password
        // field; the radio branch below sets the name text again.
        setUserType(sqlDialect.getUserType());
        userName = sqlDialect.getUsername();
        setUserName(userName);

        okButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed();
            }
        });

        // Escape closes the dialog unconfirmed and Enter confirms, the same pair the name,
        // password and URL fields use; on the cancel button, Enter cancels instead.
        okButton.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e){
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
                    isOK = false;
                    ConnectDialog.this.dispose();
                }else if(e.getKeyCode() == KeyEvent.VK_ENTER){
                    okButton_actionPerformed();
                }

            }
        });



        cancelButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed();
            }
        });

        cancelButton.addKeyListener(new KeyAdapter(){
            public void keyPressed(KeyEvent e){
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
                    isOK = false;
                    ConnectDialog.this.dispose();
                }else if(e.getKeyCode() == KeyEvent.VK_ENTER){
                    cancelButton_actionPerformed();
                }

            }
        });

        buttonGroup.add(OSRB);
        buttonGroup.add(DmdbRB);
        // This listener fires on both selection and deselection of DmdbRB. It is attached before
        // setSelected(true), so the initial selection lays out the login controls, and a later
        // switch to OSRB fires it again.
        DmdbRB.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e) {
                    setDMLoginUI();
            }
        });
        
        DmdbRB.setSelected(true);

        //set default user name
        if (sqlDialect.getUserType() == 0)
        {
            OSRB.setSelected(true);
            loginType = 0;
            usernameTF.setText(sqlDialect.getUsername());
            usernameTF.setEditable(true);
            passwordField.setText("************");
            passwordField.setEditable(false);
            setDMConnectUI();
        }
        else
        {
            // In database login, both fields are editable and refilled from userName and passwd;
            // passwd is still empty at this point.
            DmdbRB.setSelected(true);
            loginType = 1;
            usernameTF.setEditable(true);
            usernameTF.setText(userName);
            passwordField.setEditable(true);
            passwordField.setText(passwd);
            setDMConnectUI();
        }

        OSRB.setText(res.getString("label.user.OSlogin"));
        DmdbRB.setText(res.getString("label.user.DBlogin"));
        
        super.addButton(okButton);
        super.addButton(cancelButton);
        super.setHelpID("CONNECT_DIALOG_HELP");
        
        // Switching to OS login takes the name from the dialect when it is OS-type, and otherwise
        // from the JVM's user.name, upper-cased on Windows: os.name "Windows 10" with user.name
        // "admin" gives ADMIN.
        OSRB.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e) {
                // itemStateChanged also fires on deselection, so the isSelected check limits this
                // to the switch into OS mode.
                if(OSRB.isSelected())
                {
                    loginType = 0;
                    if (sqlDialect.getUserType() == 0)
                    {
                        usernameTF.setText(sqlDialect.getUsername());
                    }
                    else if (System.getProperty("os.name").toLowerCase().startsWith("win"))
                    {
                        usernameTF.setText(System.getProperty("user.name").toUpperCase());
                    }
                    else
                    {
                        usernameTF.setText(System.getProperty("user.name"));
                    }
                    usernameTF.setEditable(true);
                    passwordField.setText("************");
                    passwordField.setEditable(false);

                    setDMConnectUI();
                }
            }
        });

        // Switching to database login offers SYSSSO with an empty password when the dialect is
        // OS-type; otherwise it restores the last name and password held in userName and passwd.
        DmdbRB.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e) {
                if(DmdbRB.isSelected()){
                    loginType = 1;
                    usernameTF.setEditable(true);
                    passwordField.setEditable(true);
                    //set default user name
                    if(sqlDialect.getUserType() == 0)
                    {
                        usernameTF.setText("SYSSSO");
                        passwordField.setText("");
                    }
                    else
                    {
                        usernameTF.setText(userName);
                        passwordField.setText(passwd);
                    }
                    setDMConnectUI();
                }
            }
        });

      // The radio buttons, the driver label and the tab pane handle only Escape, so pressing Enter
      // on them neither confirms nor cancels.
      OSRB.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                isOK = false;
                ConnectDialog.this.dispose();
            }
        }
      });

      DmdbRB.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                isOK = false;
                ConnectDialog.this.dispose();
            }
        }
      });

      usernameTF.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                isOK = false;
                ConnectDialog.this.dispose();
            } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                okButton_actionPerformed();
            }
        }
      });

      passwordField.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                isOK = false;
                ConnectDialog.this.dispose();
            }else if(e.getKeyCode() == KeyEvent.VK_ENTER){
                okButton_actionPerformed();
            }
        }
      });

      driverTF.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                isOK = false;
                ConnectDialog.this.dispose();
            }
        }
      });

      URLField.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                isOK = false;
                ConnectDialog.this.dispose();
            }else if(e.getKeyCode() == KeyEvent.VK_ENTER){
                okButton_actionPerformed();
            }
        }
      });

      mainTabbedPane.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                isOK = false;
                ConnectDialog.this.dispose();
            }
        }
      });

      // The shared font also reaches helpButton, the help button inherited from BaseDialog.
      setAllFont(com.dm.jpolicy.Constant.FONT);
    }

    private void setAllFont(Font font)
    {
        usernameLabel.setFont(font);
        usernameTF.setFont(font);
        passwordLabel.setFont(font);
        passwordField.setFont(font);
        URLLabel.setFont(font);
        driverLabel.setFont(font);
        mainTabbedPane.setFont(font);
        driverTF.setFont(font);
        URLField.setFont(font);
        cancelButton.setFont(font);
        okButton.setFont(font);
        helpButton.setFont(font);
        OSRB.setFont(font);
        DmdbRB.setFont(font);
    }

    public boolean getConFlag(){
    	return conFlag;
    }
    
    public JmDatabase getJmDatabase() {
      return jmDb;
    }

    /**
     * Places the two radio buttons on one row, with the name and password rows below, inside
     * loginPanel's null layout; it sets only bounds and visibility, not field contents.
     */
    private void setDMLoginUI()
    {
        OSRB.setVisible(true);
        DmdbRB.setVisible(true);
        OSRB.setBounds(new Rectangle(15, 20, 150, 20));
        DmdbRB.setBounds(new Rectangle(170, 20, 150, 20));
        usernameLabel.setBounds(new Rectangle(25, 50, 50, 18));
        passwordLabel.setBounds(new Rectangle(25, 77, 50, 18));
        usernameTF.setBounds(new Rectangle(95, 50, 220, 20));
        passwordField.setBounds(new Rectangle(95, 77, 220, 20));
    }

    public boolean isOK()
    {
        return isOK;
    }

    /**
     * Returns a new string holding the trimmed URL field text, which equals url because the field
     * is read-only and setDMConnectUI keeps resetting it.
     */
    public String getURLString(){

        return new String(URLField.getText().trim());

    }

    /**
     * Holds the dialect's name until the user confirms, then the trimmed text of the name field.
     */
    public String getUserName(){

        return userName;

    }

    /**
     * Stays empty until a confirm in database mode; a confirm in OS mode leaves the previous value
     * untouched.
     */
    public String getUserPwd(){

        return passwd;

    }

    /**
     * Called at startup and on every mode change; it resets URLField to url and reapplies the
     * login layout.
     */
    private void setDMConnectUI()
    {
        URLField.setText(url);
        setDMLoginUI();
    }

    /**
     * Marks the dialog confirmed, copies the input into userName, passwd and userType, then
     * disposes, so a modal caller resumes and reads the results through the getters. In OS mode
     * the masked password text is ignored.
     */
    final void okButton_actionPerformed() {
        isOK = true;
        if (loginType == 0)
        {

            userName = usernameTF.getText().trim();
            userType = 0;
        }
        else
        {
            userName = usernameTF.getText().trim();
            passwd = passwordField.getText().trim();
            userType = 1;
        }

        dispose();
    }

    /**
     * Only stores the value; it does not switch the radio buttons or the field states.
     */
    public void setUserType(int userType)
    {
        this.userType = userType;
    }

    public int getUserType(){
        return userType;
    }

    /**
     * Fills the name field without touching the userName field, so getUserName is unchanged until
     * confirm; focus then goes to the password field.
     */
    public void setUserName(String userName)
    {
        usernameTF.setText(userName);
        passwordField.requestFocus();
    }

    /**
     * Clears isOK and disposes; the name, password and type fields keep their earlier values.
     */
    final void cancelButton_actionPerformed() {
        isOK = false;
        dispose();
    }
}
