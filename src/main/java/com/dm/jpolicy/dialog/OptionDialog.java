/*
 * Shows one line of text in a modal dialog with OK and Cancel, and records which one ended it. The
 * constructor builds the layout and listeners. Clicks and the Enter and Escape keys end in the two
 * handlers, which set selectType and dispose the window. Callers show the dialog and then read
 * getSelectType. The res field must stay declared above the buttons, because field initializers
 * run in order and the button labels read it.
 */
package com.dm.jpolicy.dialog;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.object.SimpleNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OptionDialog extends JDialog {
	//国际化信息
    private ResourceBundle res = Constant.res;
    
    //确定按钮
    private JButton okButton = new JButton(res.getString("Common.OK"));
    //取消按钮
    private JButton cancelButton = new JButton(res.getString("Common.Cancel"));
    
    //清空布局
    private JPanel nPanel = new JPanel();
    private JPanel sPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    private JPanel ePanel = new JPanel();
    private JPanel wPanel = new JPanel();
    private JPanel cPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    
    /**
     * Displays the labelText passed to the constructor, centred in the middle panel.
     */
    private JLabel  label = new JLabel();
    
    //选择类型,初始值为-1,没有选择
    private int selectType = -1;
    
    //节点变量
    private SimpleNode node = null;
	   
    //确认
    public static final int OK_SELECT = 0;
    //取消
    public static final int CANCEL_SELECT = 1;
	   
	public OptionDialog(Frame frame, String title,String labelText) {
        // true makes the dialog modal, so showing it blocks the caller until a handler disposes
        // it.
        super(frame, title, true);
        this.setResizable(false);
        
        //为对话框添加组件
        ((JPanel) getContentPane()).setPreferredSize(new Dimension(250, 80));
        
        ((JPanel) getContentPane()).setLayout(new BorderLayout());
        ((JPanel) getContentPane()).add(this.nPanel, BorderLayout.NORTH);
        ((JPanel) getContentPane()).add(this.sPanel, BorderLayout.SOUTH);
        ((JPanel) getContentPane()).add(this.ePanel, BorderLayout.EAST);
        ((JPanel) getContentPane()).add(this.wPanel, BorderLayout.WEST);
        ((JPanel) getContentPane()).add(this.cPanel, BorderLayout.CENTER);
        
        label.setText(labelText);
        cPanel.add(label);
        
        // Only the 40 pixel height matters here. The content pane's fixed 250 by 80 preferred size
        // decides the packed width, BorderLayout stretches the south panel across it, and the rest
        // of the 80 pixels goes to the empty north panel and the label row.
        this.sPanel.setPreferredSize(new Dimension(1000, 40));
        this.sPanel.add(this.okButton);
        this.sPanel.add(this.cancelButton);
        
        //确定按钮事件
        this.okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	okButton_actionPerformed();
            }
        });
        //取消按钮事件
        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	cancelButton_actionPerformed();
            }
        });
        
        //按键监听
        this.okButton.addKeyListener(new KeyAdapter() {
            // Escape on the focused OK button cancels instead of confirming.
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
                else if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed();
                }
            } 
        });
        
        this.cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Enter on the focused Cancel button cancels, so the keyboard never confirms from
                // there.
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) {
                	cancelButton_actionPerformed();
                }
            }
        });
        
       
        this.pack();
	}

    /**
     * 取消按钮按下
     */
    final void cancelButton_actionPerformed() {
        // Both handlers set selectType before dispose, so the value is already recorded when the
        // window closes.
        selectType = CANCEL_SELECT;
        dispose();
    }

    /**
     * 确定按钮按下
     */
    final void okButton_actionPerformed() {
        selectType = OK_SELECT;
        dispose();
    }

    /**
     * 返回选择的类型
     * @return
     */
    public int getSelectType() {
        // -1 means the window was closed from its title bar, since only the two handlers change
        // selectType.
        return selectType;
    }

}
