package com.dm.jpolicy.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Title:  数据库策略管理 <p>
 * Description:  窗口居中 <p>
 */
public class WindowCenter {

	/**
	 * Centres the window on the screen; call it once the window has its final size.
	 */
	public static void centerWindow(Window w) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = w.getSize();
		w.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}
}
