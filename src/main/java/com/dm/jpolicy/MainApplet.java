package com.dm.jpolicy;

import com.dm.jpolicy.action.handle.ActionHandle;
import com.dm.jpolicy.util.JPolicyUIManager;
import com.dm.jpolicy.util.WindowCenter;

import javax.swing.JDialog;

/**
 * Title:  数据库策略管理 <p>
 * Description:  程序入口: 启动画面, 然后主界面 <p>
 * JPolicyUtil.getUserDir() locates the program's jar through this class, so it holds no static
 * state that needs Constant.
 */
public class MainApplet {

	public static void main(String[] args) {
		JPolicyUIManager.initUI();

		SplashWindow splash = new SplashWindow((JDialog) null, SplashWindow.START_FLAG);
		splash.setVisible(true);

		MainFrame frame = MainFrame.getInstance();
		frame.initFrame(ActionHandle.getInstance(frame));
		JPolicyUIManager.setFrameIcon(frame);
		WindowCenter.centerWindow(frame);
		frame.setVisible(true);

		splash.dispose();
	}
}
