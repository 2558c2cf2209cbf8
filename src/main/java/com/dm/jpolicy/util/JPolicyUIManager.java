/*
 * Applies application-wide look and feel and sets the JPolicy.png icon for frames, dialogs and
 * windows through UIManager defaults.
 */
package com.dm.jpolicy.util;

import com.dm.jpolicy.MainFrame;
import com.dm.ui.DmUI;
import com.dm.util.ImageFactory;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class JPolicyUIManager {

	public static void setFrameIcon(MainFrame frame) {
		ImageIcon imageIcon = ImageFactory.getIcon("JPolicy.png");
		UIManager.put("Frame.icon", imageIcon);
		UIManager.put("Dialog.icon", imageIcon);
		UIManager.put("Window.icon", imageIcon);
		frame.setIconImage(imageIcon.getImage());	
	}

	public static void initUI() {
		try {
			// Any failure is ignored, leaving the look and feel that was already active.
			DmUI.setLookAndFeel(4);
		}
		catch (Exception e) {}
	}
}
