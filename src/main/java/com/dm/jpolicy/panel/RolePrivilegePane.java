/*
 * A Swing panel that lets a user move database roles between a list of available roles at the top
 * and a table of granted roles at the bottom, then previews or runs the matching grant and revoke
 * statements. Each role is a String[4] row held in availableVector or gotVector, and add and
 * remove move rows between the two while keeping the list model and table model in step. Slot 3
 * records where a row started, so setSqlEditorPaneText (preview) and go (execution) revoke
 * available rows marked "G" and grant granted rows marked "A". The pre* vectors keep the starting
 * rows for reset.
 */
package com.dm.jpolicy.panel;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.object.Role;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.jpolicy.object.User;
import com.dm.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneLayout;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;

public class RolePrivilegePane extends JPanel {
	private ResourceBundle res = Constant.res;
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel buttonPane = new JPanel();
    private JPanel gotPanel = new JPanel();
    private JPanel jPanel1 = new JPanel(new BorderLayout());
    private ScrollPaneLayout gotScrollPaneLayout = new ScrollPaneLayout();
    private JButton removeButton = new JButton();
    private JButton addButton = new JButton();
    private BorderLayout borderLayout3 = new BorderLayout();
    private DefaultListModel availableListModel = new DefaultListModel();
    private JLabel gotLabel = new JLabel();
    private Model tableModel;
    CreateOrEditUserPanel userPanel = null;
    private JmDatabase jmDb;
    // Each row: [0] role name, [1] current grant option, [2] pending grant option,
    // [3] state ("G" = granted, "A" = available)
    private Vector availableVector, preAvailableVector;
    private Vector gotVector, preGotVector;
    private User user; 
    private Role role; 
    private JScrollPane gotScrollPane = new JScrollPane();
    private JTable gotTable = new JTable(); 
    /**
     * Set by add and remove just before they change table rows, so tableChanged skips its
     * grant-option handling for that event; tableChanged clears both flags after every event.
     */
    private boolean addAction = false;
    private boolean removeAction = false;
    private JLabel availableLabel = new JLabel();
    private JScrollPane availableScrollPane = new JScrollPane();
    private ScrollPaneLayout availableScrollPaneLayout = new
        ScrollPaneLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel availablePane = new JPanel();
    private JList availableList = new JList(availableListModel);
    private JSplitPane jSplitPane1 = new JSplitPane();
    private int roleAction = 1;
    /**
     * gotIcon marks roles that are granted or have just been applied; availableIcon marks rows
     * moved in by add and not yet applied.
     */
    private final ImageIcon gotIcon = ImageFactory.getIcon("insert.gif");
    private final ImageIcon availableIcon = ImageFactory.getIcon("delete.gif");
    
    public RolePrivilegePane(JPanel panel,    JmDatabase jmDb,
           SimpleNode obj) 
    {
        // The panel is cast only for a User node. For other nodes userPanel and user stay null,
        // yet go and setSqlEditorPaneText use them.
        try {
            this.jmDb = jmDb;
            if (obj instanceof User) {      
                userPanel = (CreateOrEditUserPanel) panel;    
                user = (User) obj;  
            } 
            jbInit();
        }
        catch (Exception e) {
            // If jbInit fails partway, the trace is printed and the panel stays partly built.
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.setPreferredSize(new Dimension(450, 580));
        this.add(jSplitPane1, BorderLayout.CENTER);

        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // The divider is fixed at 260 pixels and the split pane is disabled, so the user cannot
        // drag it.
        jSplitPane1.setDividerLocation(260);
        jSplitPane1.setEnabled(false);
        jSplitPane1.add(jPanel1, JSplitPane.TOP);
        jSplitPane1.add(gotPanel, JSplitPane.BOTTOM);
        
        jPanel1.add(availablePane, BorderLayout.CENTER);
        jPanel1.add(buttonPane, BorderLayout.SOUTH);
        removeButton.setText(res.getString("string.remove.text"));
		removeButton
				.addActionListener(new RolePrivilegePane_removeButton_actionAdapter(
						this));
        addButton.setText(res.getString("string.append.text"));
		addButton
				.addActionListener(new RolePrivilegePane_addButton_actionAdapter(
						this));
        
        gotPanel.setLayout(borderLayout3);
        gotLabel.setText(res.getString("label.grant.already"));
        buttonPane.setPreferredSize(new Dimension(450, 35));
        gotPanel.setPreferredSize(new Dimension(400, 350));
        availableLabel.setText(res.getString("label.role.text"));
        availablePane.setLayout(borderLayout2);
        availablePane.setPreferredSize(new Dimension(400, 200));
        availableList.setAutoscrolls(true);
        availableList.setModel(availableListModel);
        buttonPane.add(addButton);
        buttonPane.add(removeButton);
        gotPanel.add(gotLabel, BorderLayout.NORTH);

        gotPanel.add(gotScrollPane, BorderLayout.CENTER);
        gotScrollPane.setLayout(gotScrollPaneLayout);
        gotScrollPane.getViewport().add(gotTable, null);
        
        availablePane.add(availableLabel, BorderLayout.NORTH);
        availablePane.add(availableScrollPane, BorderLayout.CENTER);
        availableScrollPane.getViewport().add(availableList);

            // The buttons stay enabled only when the logged-in user type is DB_POLICY_ADMIN and
            // the edited user is not SYSSSO. isCellEditable checks addButton, so this also locks
            // grant-option edits.
            if (!jmDb.getLoginUserType().equals("DB_POLICY_ADMIN")||(user != null && user.getUserName().equals("SYSSSO"))) {
                    addButton.setEnabled(false);
                    removeButton.setEnabled(false);
                }
        gotVector = new Vector(0);
        preGotVector = new Vector(0);
        availableVector = new Vector(0);
        preAvailableVector = new Vector(0);
        // Only these two roles are ever offered. Any role the user already holds is left out of
        // the available list.
        Vector availableRoles = new Vector(0);
		availableRoles.add("DB_POLICY_ADMIN");
		availableRoles.add("DB_POLICY_OPER");
        if (user != null) {      
            Vector userRoles = user.getUserRoles();
            for (int i = 0; i < userRoles.size(); i++) {
                // Example: for a user holding only DB_POLICY_OPER, gotVector gets
                // {"DB_POLICY_OPER","N","N","G"} and availableVector gets
                // {"DB_POLICY_ADMIN","N","N","A"}.
                String[] row = new String[4];
                row[0] = userRoles.elementAt(i).toString();
                row[1] = "N";
                row[2] = "N";
                row[3] = "G";
                gotVector.add(row);
        		// The same array goes into both vectors, so later in-place slot edits also show in
        		// the snapshot that reset restores.
        		preGotVector.add(row);

            }
            for (int i = 0; i < availableRoles.size(); i++) {
                if (!userRoles.contains(availableRoles.elementAt(i))) {
                    String[] row = new String[4];
                    row[0] = availableRoles.elementAt(i).toString();
                    row[1] = "N";
                    row[2] = "N";
                    row[3] = "A";
                    availableVector.add(row);
                    preAvailableVector.add(row);
                }
            }
        } else {      
            // With no user, preAvailableVector stays empty, so reset has no available rows to
            // restore.
            for (int i = 0; i < availableRoles.size(); i++) {
                String[] row = new String[4];
                row[0] = availableRoles.elementAt(i).toString();
                row[1] = "N";
                row[2] = "N";
                row[3] = "A";
                availableVector.add(row);
            }
        }
        String[] s;
        for (int i = 0; i < availableVector.size(); i++) {
            s = (String[]) availableVector.get(i);
            availableListModel.addElement(s[0]);
            System.out.println(s[0]);
        }
        // Each row passed in holds an icon, the role name and a grant-option Boolean. Only rows
        // whose slot 1 is "N" or "Y" are shown.
        tableModel = new Model(this,this);
        tableModel.setColumnIdentifiers(new Object[] {"", res.getString("message.role.text")});
        if (gotVector != null) {
            for (int i = 0; i < gotVector.size(); i++) {
                s = (String[]) gotVector.get(i);
                if (s[1].equals("N")) {
                    tableModel.addRow(new Object[] {gotIcon, s[0], new Boolean(false)});
                } else
                if (s[1].equals("Y")) {
                    tableModel.addRow(new Object[] {gotIcon, s[0], new Boolean(true)});
                }
            }
        }
        tableModel.addTableModelListener(tableModel);
        gotTable.setModel(tableModel);
       ((DefaultTableColumnModel)
               gotTable.getColumnModel()).getColumn(0).setResizable(false);
        ((DefaultTableColumnModel)
               gotTable.getColumnModel()).getColumn(0).setMaxWidth(25);
          ((DefaultTableColumnModel)
               gotTable.getColumnModel()).getColumn(0).setPreferredWidth(25);
               
         // The key handlers exist only when the pane sits inside a CreateOrEditUserPanel. Escape
         // cancels through the host panel, and Enter on a button runs that button's action.
         if (userPanel != null) {
            availableList.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        userPanel.cancelButton_actionPerformed();
                    }
                }
            });
            gotTable.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                	if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                		userPanel.cancelButton_actionPerformed();
                	} 
                }
            });
            addButton.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        userPanel.cancelButton_actionPerformed();
                    }
                    else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        addButton_actionPerformed();
                    }
                }
            });
        removeButton.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        userPanel.cancelButton_actionPerformed();
                    }
                    else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        removeButton_actionPerformed();
                    }

                }
            });

        }
               
    }
    
    /**
     * For each selected name, add finds the matching available row, appends it to the table and
     * moves it to gotVector. The row keeps slot 3: an "A" row becomes a pending grant, while a "G"
     * row that had been removed returns to its first state and yields no statement.
     */
    private void add() {
        Object[] selectedVector = availableList.getSelectedValues();

        for (int i = 0; i < selectedVector.length; i++) {
            addAction = true;
            for (int j = 0; j < availableVector.size(); j++) {
                String[] s = (String[]) availableVector.get(j);

                if (((String) selectedVector[i]).equals(s[0])) {
                    try {
                        if (s[1].equals("N")) {
                            tableModel.addRow(new Object[] {availableIcon,
                                    s[0], new Boolean(false)});
                        } else
                        if (s[1].equals("Y")) {
                            tableModel.addRow(new Object[] {availableIcon,
                                    s[0], new Boolean(true)});
                        }

                        gotVector.addElement(s);

                        // The list model and availableVector are always appended and removed in
                        // the same order, so index j refers to the same role in both.
                        availableListModel.remove(j);

                        availableVector.remove(j);

                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(this,
                                                      ex.toString(),
                                                      "JPolicy",
                                                      JOptionPane.
                                ERROR_MESSAGE);
                    }
                }
            }
        }
        // userPanel is null when the node is not a User.
        if (userPanel != null)
            userPanel.setSqlEditorPaneText();
    }
    
    /**
     * reset rebuilds both lists from the pre* vectors. Table rows are removed by gotVector's size,
     * which relies on the table having exactly one row per gotVector entry. Restored rows are the
     * same arrays, so grant-option changes made in slot 2 remain.
     */
    public void reset() {
        availableListModel.removeAllElements();
       // Rows are removed from the end so the remaining indices stay valid.
       for (int j = gotVector.size() - 1; j >= 0; j--) {
                        tableModel.removeRow(j);
                    }
       gotVector.removeAllElements();
       availableVector.removeAllElements();
       String[] s;
         for(int i=0;i<preAvailableVector.size();i++){
         s = (String[]) preAvailableVector.get(i);
         availableListModel.addElement(s[0]);
         availableVector.add(s);
        System.out.println(s[0]);
         }
         for (int i = 0; i < preGotVector.size(); i++) {
            s = (String[]) preGotVector.get(i);
                             tableModel.addRow(new Object[] {gotIcon,
                        s[0], new Boolean(false)});
                gotVector.add(s);
        System.out.println(s[0]);
         }
    }
    
      /**
       * remove moves the selected granted roles back to the available list. A row marked "G" then
       * becomes a pending revoke, and a row added in this session and removed again yields
       * nothing.
       */
      private void remove() {
        String[] s;
        String cell;
        int[] selectedIndex = gotTable.getSelectedRows();

        // getSelectedRows is ascending, so walking it backwards keeps the indices of rows not yet
        // removed valid while removeRow shifts rows up.
        for (int i = selectedIndex.length - 1; i >= 0; i--) {
            removeAction = true;
            // The role name in column 1 is the key that links a table row to its gotVector entry.
            cell = (String) gotTable.getValueAt(selectedIndex[i], 1);
            for (int j = 0; j < gotVector.size(); j++) {
                s = (String[]) gotVector.get(j);

                if (s[0].equals(cell)) {

                    try {
                        // DB_POLICY_PUBLIC cannot be removed; an error is shown and the row stays.
                        if (cell.equals("DB_POLICY_PUBLIC")) {
                            JOptionPane.showMessageDialog(this,
                                                          res.
                                                          getString(
                                                                  "error.pri.role"),
                                                          "JPolicy",
                                                          JOptionPane.
                                                          ERROR_MESSAGE);

                        } else {
                            tableModel.removeRow(selectedIndex[i]);
                            gotVector.remove(j);
                            availableListModel.addElement(s[0]);
                            availableVector.add(s);
                        }
                    } catch (Exception ex) {
                        JOptionPane.showMessageDialog(this,
                                                      ex.toString(),
                                                      "JPolicy",
                                                      JOptionPane.
                                ERROR_MESSAGE);
                    }
                }
            }
        }
        if (userPanel != null)
            userPanel.setSqlEditorPaneText();
    }

    void  addButton_actionPerformed() {
         add();
         }

	void removeButton_actionPerformed() {
     remove();   
    }
    
    /**
     * go first revokes every available row still marked "G" and marks it "A". It then grants every
     * granted row marked "A", using slot 2 as the grant option, copies slot 2 into slot 1, marks
     * the row "G" and restores its icon, so a second call issues nothing more. Example: if OPER
     * was removed and ADMIN added, it revokes OPER and then grants ADMIN without grant option.
     */
    public  void go()   
      throws SQLException{
        String[] ava ;
        String[] get;        
        user.setUserName(userPanel.getUserName());
        int i=0;
      
         try{
         for(;i<availableVector.size();i++){
            ava=(String[])availableVector.get(i); 
            if(ava[3].equals("G")){
            user.revokeRolePrivilege(ava[0]);
            ava[3]="A";
            }
       }
       
        for(int j=0;j<gotVector.size();j++){
            get=(String[])gotVector.get(j);
            if(get[3].equals("A")){
                if(get[2].equals("N")){
        			user.grantRolePrivilege(get[0],false);
                    get[1] = get[2];
                }
                else if(get[2].equals("Y")){
        			user.grantRolePrivilege(get[0],true);
                    get[1] = get[2];
                }
                get[3]="G";
                tableModel.setValueAt(gotIcon,j,0);

            }
        }        
        }catch(SQLException ex) {
                JOptionPane.showMessageDialog(this, ex.toString(),
                                              "JPolicy",
                                              JOptionPane.ERROR_MESSAGE);
        }
                      
        }

   /**
   * Enables or disables only the add and remove buttons.
   */
  public void setEnabled(boolean bool) {
     // This replaces JPanel.setEnabled without calling super, so the panel and its list and table
     // stay enabled and only the buttons change.
     addButton.setEnabled(bool);
     removeButton.setEnabled(bool);
  }
  
    /**
     * setSqlEditorPaneText builds the same revoke-then-grant statements as go, in the same order,
     * without running them or changing slot 3, so it can be called again after every add or
     * remove. It does copy slot 2 into slot 1 and reset the icons of pending rows.
     */
    public Vector setSqlEditorPaneText()
    {
        Vector sql=new Vector();
        String[] ava;
        String[] get;
        user.setUserName(userPanel.getUserName());
       
          for(int i=0;i<availableVector.size();i++){
            ava=(String[])availableVector.get(i); 
            if(ava[3].equals("G")){
            	sql.add(user.revokeRolePrivilegeSql(ava[0]));
           }
       }
       
        for(int j=0;j<gotVector.size();j++){
            get=(String[])gotVector.get(j);
            if(get[3].equals("A")){
                if(get[2].equals("N")){
					sql
							.add(user.grantRolePrivilegeSql(get[0], false));
                    get[1] = get[2];
                }
                else if(get[2].equals("Y")){
					sql.add(user.grantRolePrivilegeSql(get[0], true));
                    get[1] = get[2];
                }
                tableModel.setValueAt(gotIcon,j,0);
            }
        }
        return sql;
    }

	/**
	 * Table model for the granted roles that also listens to its own
	 * changes to track edits of the grant option.
	 */
	public static class Model extends DefaultTableModel implements
			TableModelListener {
		/**
		 * pane is the parent for error dialogs.
		 */
		private JPanel pane;

		private final RolePrivilegePane owner;

		Model(RolePrivilegePane owner, JPanel p) {
			this.owner = owner;
			pane = p;
			// This registers on the table's model as it is at construction time, before
			// gotTable.setModel installs this model.
			owner.gotTable.getModel().addTableModelListener(this);
		}

		/*
		 * The role name column is always a String; other columns take the
		 * class of the value in the first row.
		 */
		public Class getColumnClass(int c) {
			if (c == 1) {
				return new String().getClass();
			} else {
				return getValueAt(0, c).getClass();
			}
		}

		/**
		 * The icon and name columns are never editable. Other cells can be edited only while the
		 * add button is enabled.
		 */
		public boolean isCellEditable(int row, int col) {
			if (col == 0 || col == 1)
				return false;
			if (!owner.addButton.isEnabled())
				return false;
			return true;
		}

		/**
		 * A user edit in column 2 of row i toggles slot 2 of gotVector entry i between "Y" and
		 * "N", which relies on table row i matching gotVector index i. Example: a row with slot 2
		 * "N" becomes "Y", and go then grants it with the grant option.
		 */
		public void tableChanged(TableModelEvent e) {
			if ((!owner.addAction) && (!owner.removeAction)) {
				if (e.getColumn() == 2) {
					int i = e.getFirstRow();
					String priv = (String) owner.gotTable.getValueAt(i, 1);
					Boolean grantable = (Boolean) owner.gotTable.getValueAt(i, 2);

					try {

						String[] s = (String[]) owner.gotVector.get(i);

						if (s[2].equals("Y")) {
							s[2] = "N";

						} else
							s[2] = "Y";
					} catch (Exception ex) {
						// addAction is set so that the corrective setValueAt below is not treated
						// as another user toggle.
						owner.addAction = true;
						if (grantable.booleanValue()) {
							owner.gotTable.setValueAt(new Boolean(false), i, 1);
						} else {
							owner.gotTable.setValueAt(new Boolean(true), i, 1);
						}
						JOptionPane.showMessageDialog(pane, ex.toString(),
								"JPolicy", JOptionPane.ERROR_MESSAGE);
					}
				}

			}

			// The flags are cleared after every event, so each flag set by add or remove covers
			// only the next model event.
			owner.addAction = false;
			owner.removeAction = false;
		}

	}
}
