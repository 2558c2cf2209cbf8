/*
 * Toggles the database audit switch by reading it with GET_AUDIT, writing the opposite value with
 * SET_AUDIT, and then passing the resulting flag to the main frame; any failure is shown as an
 * error dialog.
 */
package com.dm.jpolicy.action;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.handle.Action;

import java.sql.ResultSet;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class SetAuditFlag extends Action {
	private static ResourceBundle res = Constant.res;
	protected void execute() {
		if (mainFrame.getCurrentJmDb() == null) {
			JOptionPane.showMessageDialog(mainFrame,
					res.getString("message.DBConnection.null"), //
					"JPolicy", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		JmDatabase jmDb = mainFrame.getCurrentJmDb();
		try
		{
			ResultSet rs = jmDb.executeQuery("SELECT GET_AUDIT()");
			rs.next();
			// Trace: a stored 0 makes auditFlag true, then false after negation, and writes 1; any
			// nonzero value ends with auditFlag true and writes 0.
			short audit_on = rs.getByte(1);
			boolean auditFlag = false;
			auditFlag = (audit_on==0)?true:false;
			auditFlag = !auditFlag;
			audit_on = (audit_on==0)?(short)1:(short)0;
			rs = jmDb.executeQuery("SELECT SET_AUDIT(" + audit_on +")");
			
			// Reached only if both queries succeed, so the frame state is left unchanged after a
			// failure.
			mainFrame.setAuditState(auditFlag);
		}catch(Exception e)
		{
			 JOptionPane.showMessageDialog(mainFrame,//
	                    e.getMessage(), //
	                    "JPolicy", JOptionPane.ERROR_MESSAGE);
		}
	}
}
