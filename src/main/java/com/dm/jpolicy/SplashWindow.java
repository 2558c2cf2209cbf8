/*
 * An undecorated window owned by a dialog shows a logo above two centred lines of text. The second
 * line is chosen by the flag passed to the constructor: a version string at start-up, or a wait
 * message during database work. The window gets a fixed size, a black border and is centred on
 * screen.
 */
package com.dm.jpolicy;

import com.dm.jpolicy.util.WindowCenter;
import com.dm.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Title:  数据库策略管理 <p>
 * Description:  启动画面 <p>
 */

public class SplashWindow extends JWindow {

	/** 资源文件*/
	private ResourceBundle res = Constant.res;

	/** 字库*/
	private final Font font = new Font("Dialog", Font.PLAIN, 13);

	/** 颜色*/
	private final Color color = new Color(98, 160, 138);

	/** logo*/
	private JLabel logoLabel = new JLabel(ImageFactory.getIcon("dm2.gif"));

	/** 表示*/
	private JPanel jPanel1 = new JPanel();
	/**
	 * A GridLayout with 0 rows and 1 column stacks the two labels vertically, one row each.
	 */
	private GridLayout gridLayout1 = new GridLayout(0, 1);
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();

	public static final int START_FLAG = 0;
	public static final int DATABASE_FLAG = 1;

	/**
	 * This is read only in jbInit, so the constructor assigns it before calling jbInit.
	 */
	private int flag = 0;

	public SplashWindow(JDialog frm, int flag) {
		super(frm);
		this.flag = flag;
		jbInit();
		this.pack();
		// The size is set after pack, so the fixed 450 by 180 replaces the packed size, and
		// centring then uses that final size.
		this.setSize(450, 180);
		this.getRootPane().setBorder(BorderFactory.createLineBorder(Color.black));
		WindowCenter.centerWindow(this);
	}

	private void jbInit() {
		this.getContentPane().setBackground(color);
		this.setForeground(Color.orange);
		jLabel1.setFont(font);
		jLabel1.setForeground(Color.orange);
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText(res.getString("title.JPolicy.mainFrame"));
		jLabel1.setPreferredSize(new Dimension(450, 30));
		jPanel1.setLayout(gridLayout1);
		jPanel1.setBackground(color);
		jPanel1.setForeground(Color.orange);
		jLabel2.setFont(font);
		jLabel2.setForeground(Color.orange);
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		// Any flag other than the two constants leaves the second label empty.
		if(flag == START_FLAG) {
			jLabel2.setText(Constant.JAUDITOR_VERSION);
		} else if(flag == DATABASE_FLAG) {
			jLabel2.setText(res.getString("message.wait.text"));
		}
		jLabel2.setPreferredSize(new Dimension(450, 30));
		logoLabel.setPreferredSize(new Dimension(450, 125));
		logoLabel.setBorder(BorderFactory.createLineBorder(Color.yellow));
		jPanel1.add(jLabel1, null);
		jPanel1.add(jLabel2, null);

		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		this.getContentPane().add(logoLabel, BorderLayout.NORTH);
	}

}
