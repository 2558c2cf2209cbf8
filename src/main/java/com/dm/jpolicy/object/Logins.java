/*
 * Represents the container node that lists policy logins under a parent node. It obtains its
 * children through DBUtil.getPolicyLogins and shows them as a read-only table of number, login
 * name and default database. The table maps each row back to its Login, so Ctrl+N, Delete and
 * Ctrl+E on the table can pass the selected logins to the container's LoginsActions or to a single
 * login's own LoginActions. It also builds the SQL text for creating logins and for creating or
 * relinking database users, doubling any double quotes inside quoted names.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Logins extends SimpleNode {

	private ResourceBundle res = Constant.res; 
	private SimpleNode parent;
	Vector dropLogins = new Vector();

	public Logins(JmDatabase jmDb, SimpleNode parent) {
        actionFactory = new LoginsActions(this);            
		this.jmDb = jmDb;
		this.parent = parent;
		subNodes = new ArrayList();
	}

	/**
	 * Calls DBUtil.getPolicyLogins with this node, then returns subNodes, the list created in the
	 * constructor.
	 */
	protected ArrayList getSubNodes() throws SQLException {
		DBUtil.getPolicyLogins(jmDb, this);
		return subNodes;
	}

	public SimpleNode getParent() {
		return parent;
	}

	public int getNodeType() {
		return TreeNodeType.LOGINS; 
	}
	
	/**
	 * Shows a label only under a SERVER_URL parent; under any other parent the node's text is
	 * empty.
	 */
	public String toString() {
		String name = "";
		if (parent.getNodeType() == TreeNodeType.SERVER_URL) {
			name = res.getString("message.labeler.login"); //$NON-NLS-1$
		}
		return name;
	}
	
	/**
	 * Only pane index 0 exists; any other index yields null.
	 */
	public JPanel getContentPane(int idx) {
		if (idx != 0)
			return null;
		Vector row = null;
		Login login = null;
		int i = 1;

		JPanel pane = new JPanel();
		pane.setName(res.getString("Common.property")); //$NON-NLS-1$
		pane.setLayout(new BorderLayout());

		Vector tableData = new Vector();
		// Row numbers start at 1, so the third login becomes row "3".
		Iterator iterator = getSubNodes2().iterator();
		while (iterator.hasNext()) {
			row = new Vector(3);
			login = (Login) iterator.next();
			row.add(String.valueOf(i));
			row.add(login.getLoginName());
			row.add(login.getDefaultDB());
			tableData.add(row);
			i++;
		}
		
		Vector columnNames = new Vector(3);
		columnNames.add(res.getString("Common.number")); //$NON-NLS-1$
		columnNames.add(res.getString("string.login.name")); //$NON-NLS-1$
		columnNames.add(res.getString("Constant.string.defaultDB")); //$NON-NLS-1$
	
		ReadOnlyTableModel model = new ReadOnlyTableModel();
		model.setDataVector(tableData, columnNames);

		ObjectsTable table = new ObjectsTable(model);
		
		this.SetObjectsTable(table);
		
		
		table.setBackground(SystemColor.control);
		i = 0;
		// A second pass over getSubNodes2() ties table row i to the i-th login. Both passes must
		// therefore see the logins in the same order, or key actions would act on the wrong login.
		iterator = getSubNodes2().iterator();
		while (iterator.hasNext()) {
			Login r = (Login) iterator.next();
			table.setRowNode(i++, r);
		}
		
		JScrollPane scrollPane = new JScrollPane(table);
		pane.add(scrollPane, BorderLayout.CENTER);
		
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// Uses the same global Constant.ACTION_IS_RUNNING guard as the tree's key
				// listener, so a key press while another action runs is dropped.
				if (Constant.ACTION_IS_RUNNING) 
					return;
				
				Constant.ACTION_IS_RUNNING = true;
				
				try {
					if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
						((LoginsActions) actionFactory).createLogin();
						e.consume();
					}
					else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
						// Delete needs at least one selected row. The chosen logins replace any
						// earlier contents of selectSubNode before the container's drop runs.
						int[] row = GetObjectsTable().getSelectedRows(); 
						if (row.length == 0) {
							Constant.ACTION_IS_RUNNING = false;
							return;
						}
						selectSubNode.removeAllElements();
						for (int i = 0; i< row.length; i ++) {
							selectSubNode.add((Login)GetObjectsTable().getRowNode(row[i]));
						}
						((LoginsActions) actionFactory).dropLogin();
						e.consume();
					}
					else if (e.getKeyCode() == KeyEvent.VK_E && e.getModifiersEx() == InputEvent.CTRL_DOWN_MASK) {
						// Edit needs exactly one selected row and goes to that login's own
						// LoginActions rather than to the container's.
						int[] row = GetObjectsTable().getSelectedRows();
						if (row.length != 1) {
							Constant.ACTION_IS_RUNNING = false;
							return;
						}
						Login l = (Login)GetObjectsTable().getRowNode(row[0]);
						((LoginActions) l.actionFactory).editLogin();
						e.consume();
					}
				} finally {
					Constant.ACTION_IS_RUNNING = false;
				}
			}
		});
		return pane;	
	}

	public String getCreateLoginSql(Properties prop) {
		String sql = ""; //$NON-NLS-1$
		
		String loginName = prop.getProperty("loginName"); //$NON-NLS-1$
		String password  = prop.getProperty("password"); //$NON-NLS-1$
		String defaultDBName = prop.getProperty("defaultDBName"); //$NON-NLS-1$
		String role = prop.getProperty("role"); //$NON-NLS-1$
		// authent_type must be present and numeric, or parseInt throws. Every limit property must
		// also be present, since each one is compared with equals below.
		int authentType = Integer.parseInt(prop.getProperty("authent_type")); //$NON-NLS-1$
		
		String sessionPerUser    = prop.getProperty("session_per_user"); //$NON-NLS-1$
		String connectIdleTime   = prop.getProperty("connect_idle_time"); //$NON-NLS-1$
		String failedLoginAttemps = prop.getProperty("failed_login_attemps"); //$NON-NLS-1$
		String passwordLifeTime   = prop.getProperty("password_life_time"); //$NON-NLS-1$
		String passwordReuseTime  = prop.getProperty("password_reuse_time"); //$NON-NLS-1$
		String passwordReuseMax   = prop.getProperty("password_reuse_max"); //$NON-NLS-1$
		String passwordLockTime   = prop.getProperty("password_lock_time"); //$NON-NLS-1$
		String passwordGraceTime  = prop.getProperty("password_grace_time"); //$NON-NLS-1$
	
		sql = sql + "CREATE LOGIN \"" + escapeQuotes(loginName) + "\""; //$NON-NLS-1$

		// authentication type 2: externally identified login
		if (authentType == 2) {
			sql = sql + " IDENTIFIED EXTERNALLY";
		}
		else {
			sql = sql + " IDENTIFIED BY \"" + escapeQuotes(password) + "\"";		
		}

		// The default database and the role are appended as given, without quotes.
		sql = sql + " DEFAULT DATABASE ";
		sql = sql + defaultDBName;
		
		sql = sql + " ROLE ";
		sql = sql + role;
		
		// When every limit is empty, the statement ends after the role with no LIMIT clause.
		if (sessionPerUser.equals("") && 
				connectIdleTime.equals("") &&
				failedLoginAttemps.equals("") &&
				passwordLifeTime.equals("") &&
				passwordReuseTime.equals("") &&
				passwordReuseMax.equals("") &&
				passwordLockTime.equals("") &&
				passwordGraceTime.equals("")
				)
			return sql;
		
		// Each non-empty limit adds its keyword, its value and ", "; with only session_per_user
		// set to 5 this gives " LIMIT  SESSION_PER_USER 5, " before the final trim.
		sql = sql + " LIMIT ";
		
		if (!sessionPerUser.equals("")) {
			sql = sql + " SESSION_PER_USER ";
			sql = sql + sessionPerUser; 
			sql = sql + ", ";
		}
		
		if (!connectIdleTime.equals("")) {
			sql = sql + " CONNECT_IDLE_TIME ";
			sql = sql + connectIdleTime;
			// For an externally identified login, the statement ends right after the idle time
			// with no trailing comma to trim. Any password limits set after it are left out.
			if (authentType == 2) {
				return (sql); 
			}
			else {
				sql = sql + ", ";		
			}
		}
		
		if (!failedLoginAttemps.equals("")) {
			sql = sql + " FAILED_LOGIN_ATTEMPS ";
			sql = sql + failedLoginAttemps;
			sql = sql + ", ";		
		}
		
		if (!passwordLifeTime.equals("")) {
			sql = sql + " PASSWORD_LIFE_TIME ";
			sql = sql + passwordLifeTime;
			sql = sql + ", ";		
		}
		
		if (!passwordReuseTime.equals("")) {
			sql = sql + " PASSWORD_REUSE_TIME ";
			sql = sql + passwordReuseTime;
			sql = sql + ", ";		
		}
	
		if (!passwordReuseMax.equals("")) {
			sql = sql + " PASSWORD_REUSE_MAX ";
			sql = sql + passwordReuseMax;
			sql = sql + ", ";		
		}
		
		if (!passwordLockTime.equals("")) {
			sql = sql + " PASSWORD_LOCK_TIME ";
			sql = sql + passwordLockTime;
			sql = sql + ", ";		
		}
		
		if (!passwordGraceTime.equals("")) {
			sql = sql + " PASSWORD_GRACE_TIME ";
			sql = sql + passwordGraceTime;
			sql = sql + ", ";		
		}
	
		// strip the trailing ", "
		sql = sql.substring(0, (sql.length() - 2));
		
		return sql;
	}
	
	/**
	 * Creates a user in dbName bound to loginName, with all three names quoted.
	 */
	public String getCreateUserSql(String loginName, String userName, String dbName) {
		String sql = ""; //$NON-NLS-1$
		sql = sql + "CREATE USER \"" + escapeQuotes(userName) + "\" ";
		sql = sql + "RELATED BY \"" + escapeQuotes(loginName) + "\" ";
		sql = sql + "AT \"" + escapeQuotes(dbName) + "\"";
			
		return new String(sql);
	}	
	
	/**
	 * Relinks an existing user, named as "db"."user", to loginName.
	 */
	public String getAlterUserSql(String loginName, String userName, String dbName) {
		String sql = ""; //$NON-NLS-1$
		
		sql = sql + "ALTER USER \"" + escapeQuotes(dbName) + "\".\"" + escapeQuotes(userName) + "\" ";
		sql = sql + "RELATED BY \"" + escapeQuotes(loginName) + "\"";
			
		return new String(sql);
	}
	
	/**
	 * Same as the three-argument form but without a RELATED BY clause.
	 */
	public String getCreateUserSql(String userName, String dbName) {
		String sql = ""; //$NON-NLS-1$
		sql = sql + "CREATE USER \"" + escapeQuotes(userName) + "\" ";
		sql = sql + "AT \"" + escapeQuotes(dbName) + "\"";	
		return new String(sql);
	}

	/**
	 * Doubles each double quote so the name can sit inside a quoted identifier: a"b becomes a""b.
	 * A null name is returned as null.
	 */
	private static String escapeQuotes(String s) {
		if (s == null)
			return null;
		return s.replaceAll("\"", "\"\"");
	}
	
}
