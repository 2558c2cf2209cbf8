/*
 * Starts the JISQL tool as a separate process from a JISQL folder two levels above the user
 * directory, after checking that its library jar exists there. A wait cursor is shown while this
 * runs and is put back on each exit path. An absent jar and a failed launch are each reported in a
 * dialog.
 */
package com.dm.jpolicy.action;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.handle.Action;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class OpenJISQL extends Action {

	private ResourceBundle res = Constant.res;

	protected void execute() {

		mainFrame.setCursor(Constant.WAIT_CURSOR);
		System.out.println("Constant.USER_DIR: " + Constant.USER_DIR);
		// Example: USER_DIR /opt/app/bin gives parent /opt/app, then its parent /opt, so workDir
		// is /opt/JISQL/ with a trailing separator; a USER_DIR less than two levels deep makes
		// getParent return null and the StringBuffer constructor throw.
		String workDir = new StringBuffer(new File(Constant.USER_DIR).getParentFile().getParent()).append(Constant.FILE_SEPARATOR).append("JISQL").append(Constant.FILE_SEPARATOR).toString();

		try {
			File jisqlJar = new File(new StringBuffer().append(workDir).append("lib").append(Constant.FILE_SEPARATOR).append("JISQL.jar").toString());
			// Only the jar is checked here; whether the executable itself exists is left to exec,
			// whose IOException is handled below.
			if (!jisqlJar.exists()) { // 异常情况
				mainFrame.setCursor(Constant.OLD_CURSOR);
				JOptionPane.showMessageDialog(mainFrame, new StringBuffer(res.getString("message.buffer.underPath")).append(
						workDir).append(res.getString("message.buffer.UnableFindJISQL")).toString(), "JManager",
						JOptionPane.WARNING_MESSAGE);
				return;
			}

			System.out.println(new StringBuffer().append("workDir is ").append(workDir).toString());

			//调用JISQL目录下的可执行程序
			Runtime.getRuntime().exec(new String[] {
					Constant.IS_WINDOWS ? new StringBuffer().append(workDir).append("JISQLW.exe").toString() : new StringBuffer().append(workDir).append(
							"JISQL-linux").toString() });
			// exec returns once the process has started and does not wait for it to finish, so the
			// cursor is restored at once.
			mainFrame.setCursor(Constant.OLD_CURSOR);
		} catch (IOException ex) {
			mainFrame.setCursor(Constant.OLD_CURSOR);
			JOptionPane.showMessageDialog(mainFrame, //
					new StringBuffer().append(res.getString("message.buffer.WrongPath")).append(ex.toString()).toString(), //
					"JPolicy", JOptionPane.ERROR_MESSAGE);
		}

	}
}
