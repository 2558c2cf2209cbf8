/*
 * Stand-in for the vendor's about box, which cannot be had: a plain modal dialog naming the
 * product, its version and the Java runtime, with an OK button.
 */
package com.dm.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DmAboutDialog extends JDialog {

	public DmAboutDialog(Frame owner, String productName) {
		super(owner, "About " + productName, true);
		JPanel text = new JPanel(new GridLayout(0, 1));
		text.setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
		text.add(new JLabel(productName + " V1.0"));
		text.add(new JLabel("Java " + System.getProperty("java.version")));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}
}
