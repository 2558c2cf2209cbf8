/*
 * Collects one server group name in a modal window whose title comes from the resource bundle and
 * whose label shows the caller's title text. The constructor builds the layout through jbInit and
 * then packs. Every button click, and the Enter and Escape keys, ends in okButton_actionPerformed
 * or cancelButton_actionPerformed, which record a result in selectType and close the window. A
 * name is accepted only when it is non-blank and at most 128 characters after trimming; otherwise
 * the window stays open.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.swing.DmTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog that asks for a server group name. After it closes, callers check getSelectType()
 * and read the text from groupNameT.
 */
public class CreateServerGroupDialog extends JDialog {
	/**
	 * Read only in jbInit to decide whether the name field is case sensitive; may be null.
	 */
	private JmDatabase jmDb;
	//标题
	private String title = "";
    //国际化信息
    private static ResourceBundle res = Constant.res;;
    
    //输入的服务器组名
    public DmTextField groupNameT;
    
    //对话框容器
    private JPanel mainPanel = new JPanel(new BorderLayout());
    private JPanel ccPanel = new JPanel(new BorderLayout());
    /**
     * Shows the title passed to the constructor, not the window title.
     */
    private JLabel csL;
    
    //按钮部分
    private JPanel buttonPanel = new JPanel(new BorderLayout());
    private JPanel helpButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel normalButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    
    //确定按钮
    private JButton okButton = new JButton();
    //取消按钮
    private JButton cancelButton = new JButton();
    //帮助按钮
    private JButton helpButton = new JButton();
    
    //清空布局
    private JPanel nPanel = new JPanel();
    private JPanel sPanel = new JPanel();
    private JPanel wPanel = new JPanel();
    private JPanel ePanel = new JPanel();
    private JPanel cPanel = new JPanel(new BorderLayout());
    
    //选择类型,初始值为-1,没有选择
    private int selectType = -1;
    
    //确认
    public static final int OK_SELECT = 0;
    //取消
    public static final int CANCEL_SELECT = 1;
    
    public CreateServerGroupDialog(Frame frame, String title, JmDatabase jmDb) {
        // Modal, with a window title from the bundle regardless of the title argument.
        super(frame,res.getString("message.action.createServerGroup"), true);
        this.jmDb = jmDb;
        // Must be stored before jbInit runs, because jbInit reads it for the label.
        this.title = title;
        // A failure inside jbInit is only printed; the constructor still sets the help ID and
        // packs whatever was built.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Ties the root pane to the same help topic the Help button opens.
        HelpConstant.setHelpIDString(this.getRootPane(), "CONFIG_SERVERGROUP_DIALOG_HELP_ID");
        // Sizes the window from the 250 by 70 preferred size set on the content pane.
        pack();
    }

    /**
     * 组件初始化
     * @throws Exception
     */
    private void jbInit() throws Exception {
    	// The field follows the database's case setting; with no database it is created with
    	// false.
    	if(jmDb != null) {
			groupNameT = new DmTextField(jmDb.caseSensitive);
		}
		else {
			groupNameT = new DmTextField(false);
		}
        this.setResizable(false);
        
        //为对话框添加组件
        mainPanel = (JPanel) getContentPane();
        mainPanel.setPreferredSize(new Dimension(250, 70));        
        
        // The north, east and west panels hold nothing and only add padding around the center
        // panel.
        mainPanel.add(this.nPanel, BorderLayout.NORTH);
        mainPanel.add(this.ePanel, BorderLayout.EAST);
        mainPanel.add(this.wPanel, BorderLayout.WEST);
        mainPanel.add(this.cPanel, BorderLayout.CENTER);
        
        csL = new JLabel(title);
        
        cPanel.add(ccPanel, BorderLayout.CENTER);
        cPanel.add(this.buttonPanel, BorderLayout.SOUTH);
        
        ccPanel.add(csL, BorderLayout.WEST);
        ccPanel.add(groupNameT, BorderLayout.CENTER);
        
        this.buttonPanel.add(helpButtonPanel, BorderLayout.WEST);
        this.buttonPanel.add(normalButtonPanel, BorderLayout.CENTER);
        this.helpButtonPanel.add(this.helpButton);
        this.normalButtonPanel.add(this.okButton);
        this.normalButtonPanel.add(this.cancelButton);
        
        this.okButton.setText(res.getString("Common.OK"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed();
            }
        });
        this.cancelButton.setText(res.getString("Common.Cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed();
            }
        });
        this.helpButton.setText(res.getString("Common.help"));
        HelpConstant.showHelpOnButton(helpButton, "CONFIG_SERVERGROUP_DIALOG_HELP_ID");  
        groupNameT.setPreferredSize(new Dimension(120, 23));
        
        //按键监听
        this.groupNameT.addKeyListener(new KeyAdapter() {
            // Enter in the name field goes through the same checks as the OK button, so blank or
            // over-long names are still rejected.
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
                else if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed();
                }
            } 
        });
        
        this.okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }
                else if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed();
                }
            } 
        });
        
        // On the Cancel button both Enter and Escape cancel, so keyboard focus on Cancel never
        // submits a name.
        this.cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    cancelButton_actionPerformed();
                }
            }
        });
        
      //按键监听
        this.helpButton.addKeyListener(new KeyAdapter() {
		      // The Help button handles only Escape here; its click behaviour is attached by
		      // HelpConstant.showHelpOnButton.
		      public void keyPressed(KeyEvent e) {
		          if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
		        	  cancelButton_actionPerformed();
		             }	        
		        } 
        });
    }

    /**
     * 确定按钮按下时调用
     */
    final void okButton_actionPerformed() {
        // The untrimmed text is what the caller later reads from groupNameT; trimming below
        // applies only to the checks.
        String strGroupName = groupNameT.getText();
        
        // Blank input returns without a message and without closing, leaving selectType unchanged.
        if ((strGroupName == null) || (strGroupName.trim().length() == 0)) {
            return;
        }

        // Example: a 130-character entry with one leading and one trailing space trims to 128 and
        // is accepted, while 129 non-blank characters open the error below and keep the dialog
        // open.
        if (strGroupName.trim().length() > 128) {
        	// Fills the bundle's message pattern with the localized object name and the limit 128.
        	Object[] args = {res.getString("message.server.group"),""+String.valueOf(128)};
    	      MessageFormat form = new MessageFormat(res.getString("message.name.tooLong"));
    	      JOptionPane.showMessageDialog(this, form.format(args), res.getString("Common.error"), JOptionPane.ERROR_MESSAGE);
    	      return;
        }
        
        dispose();
        selectType = OK_SELECT;
    }

    /**
     * 取消按钮按下时调用
     */
    final void cancelButton_actionPerformed() {
        // Cancel always records CANCEL_SELECT, even if the field holds a valid name.
        selectType = CANCEL_SELECT;
        dispose();
    }

    /**
     * 返回选择的类型
     * @return
     */
    public int getSelectType() {
        // Returns -1 when the window was closed without OK or Cancel, for example from its title
        // bar, since no other path sets selectType.
        return selectType;
    }
}
