/*
 * Stand-in for the vendor's UI library, which cannot be had: sets Swing's cross-platform look and
 * feel whatever code is asked for.
 */
package com.dm.ui;

import javax.swing.UIManager;

public class DmUI {

	public static void setLookAndFeel(int code) throws Exception {
		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
	}
}
