/*
 * Stand-in for the vendor's help system, which cannot be had: there are no help pages, so a
 * requested topic is shown by its ID in a plain "Help" window. F1 on a component, or a click on a
 * help button, shows the topic last set on it.
 */
package com.dm.help;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class DmHelp {

	private static final String HELP_ID = "DmHelp.id";
	private static String helpSet = "";
	private static JDialog window;
	private static JLabel topic;

	public static void loadHelpBroker(String className) {
	}

	public static void setHelpInfo(Object[] info) {
		helpSet = String.valueOf(info[info.length - 1]);
	}

	public static void enableHelpKey(final JComponent component, String id) {
		component.putClientProperty(HELP_ID, id);
		component.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_ID);
		component.getActionMap().put(HELP_ID, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				showID((String) component.getClientProperty(HELP_ID));
			}
		});
	}

	public static void enableHelp(JComponent component, String id) {
		enableHelpKey(component, id);
	}

	public static void enableHelpOnButton(final JButton button, String id) {
		button.putClientProperty(HELP_ID, id);
		button.addActionListener(e -> showID((String) button.getClientProperty(HELP_ID)));
	}

	public static JButton getTrackingButton() {
		return null;
	}

	public static void showID(String id) {
		if (window == null) {
			window = new JDialog((java.awt.Frame) null, "Help", false);
			// help asked for from a modal dialog shows in front of it, not blocked behind it
			window.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
			topic = new JLabel("", SwingConstants.CENTER);
			window.getContentPane().add(topic);
			window.setSize(360, 120);
			window.setLocationRelativeTo(null);
		}
		topic.setText(helpSet + ": " + id);
		window.setVisible(true);
	}
}
