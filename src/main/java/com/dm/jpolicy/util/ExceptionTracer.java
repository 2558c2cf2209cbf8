/*
 * Shows an exception's message in a modal error dialog captioned "JPolicy", parented to the main
 * frame or to a given frame or dialog.
 */
package com.dm.jpolicy.util;

import com.dm.jpolicy.MainFrame;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ExceptionTracer {

	public static void traceException(Exception e, String title) {
		// Centres the dialog on the application's MainFrame instance.
		JOptionPane.showMessageDialog(MainFrame.getInstance(), e.getMessage(), "JPolicy", JOptionPane.ERROR_MESSAGE);
	}

	public static void traceException(JFrame parent, Exception e, String title) {
		JOptionPane.showMessageDialog(parent, e.getMessage(), "JPolicy", JOptionPane.ERROR_MESSAGE);
	}

	public static void traceException(JDialog parent, Exception e, String title) {
		JOptionPane.showMessageDialog(parent, e.getMessage(), "JPolicy", JOptionPane.ERROR_MESSAGE);
	}

}
