/*
 * Shows a modal dialog that creates a named security policy in the database. The user types a name
 * and presses OK or Enter. The name is checked for emptiness and length, then looked up in
 * SYSSSO.SYSPOLICIES, and a CREATE POLICY statement runs only when no row matches. Because the
 * dialog is modal, the caller's setVisible call returns only after dispose. The caller can then
 * read getSelectType and isCreated, which are set only on the paths that dispose the dialog.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.swing.DmTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 创建安全策略对话框。
 */
public class CreatePolicyDialog extends JDialog {
    private JmDatabase jmDb;
    private String title = "";

    private static ResourceBundle res = Constant.res; //得到程序的资源文件。
    public DmTextField policyT;
    private JPanel mainPanel = new JPanel(new BorderLayout());
    private JPanel ccPanel = new JPanel(new BorderLayout());
    private JLabel csL;
    private JPanel buttonPanel = new JPanel(new BorderLayout());
    private JPanel helpButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel normalButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton helpButton = new JButton();
    private JPanel nPanel = new JPanel();
    private JPanel sPanel = new JPanel();
    private JPanel wPanel = new JPanel();
    private JPanel ePanel = new JPanel();
    private JPanel cPanel = new JPanel(new BorderLayout());
    /**
     * Stays -1 if the window is closed by any means other than the OK or Cancel handlers, so
     * callers can tell "closed" apart from both constants.
     */
    private int selectType = -1;
    /**
     * Set to true only after CREATE POLICY returns without a SQLException.
     */
    private boolean isCreated = false;

    /** 用户按下确认按钮。 */
    public final static int OK_SELECT = 0;
    /** 用户按下取消按钮。 */
    public final static int CANCEL_SELECT = 1;

    /**
     * The window title always comes from the resource key; the title argument becomes the text of
     * the label next to the name field.
     */
    public CreatePolicyDialog(Frame frame, String title,JmDatabase jmDb) {
        super(frame, res.getString("message.action.createpolicy"), true);
        this.jmDb = jmDb;
        this.title = title;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        pack();
    }

    private void jbInit() throws Exception {
        if (jmDb != null) {
            // The field receives the connection's caseSensitive flag, or false when no connection
            // is given.
            policyT = new DmTextField(jmDb.caseSensitive);
        } else {
            policyT = new DmTextField(false);
        }
        this.setResizable(false);
        // The content pane is used as mainPanel, so the JPanel built in the field initializer is
        // replaced. The empty north, east and west panels act only as margins.
        mainPanel = (JPanel) getContentPane();
        mainPanel.setPreferredSize(new Dimension(200, 70));
        mainPanel.add(nPanel, BorderLayout.NORTH);
        mainPanel.add(ePanel, BorderLayout.EAST);
        mainPanel.add(wPanel, BorderLayout.WEST);
        mainPanel.add(cPanel, BorderLayout.CENTER);

        csL = new JLabel(title);
        cPanel.add(ccPanel, BorderLayout.CENTER);
        cPanel.add(buttonPanel, BorderLayout.SOUTH);

        ccPanel.add(csL, BorderLayout.WEST);
        ccPanel.add(policyT, BorderLayout.CENTER);

        buttonPanel.add(helpButtonPanel, BorderLayout.WEST);
        buttonPanel.add(normalButtonPanel, BorderLayout.CENTER);
        helpButtonPanel.add(helpButton);
        normalButtonPanel.add(okButton);
        normalButtonPanel.add(cancelButton);

        okButton.setText(res.getString("Common.OK"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed();
            }
        });
        cancelButton.setText(res.getString("Common.Cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed();
            }
        });
        helpButton.setText(res.getString("Common.help"));
        policyT.setPreferredSize(new Dimension(120, 23));
        // In the name field, Enter submits and Escape cancels, so the dialog works from the
        // keyboard alone.
        policyT.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed();
                }

            }
        });
        okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton_actionPerformed();
                }

            }
        });
        // On the Cancel button, Enter cancels rather than submits, unlike the field and the OK
        // button.
        cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    cancelButton_actionPerformed();
                }
            }
        });
        helpButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelButton_actionPerformed();
                }

            }
        });

    }

    /**
     * A blank or whitespace-only name returns silently, leaving the dialog open and selectType
     * unchanged.
     */
    final void okButton_actionPerformed() {
        String policyName = policyT.getText();
        if (policyName == null || policyName.trim().length() == 0) {
            return;
        }else if(policyName.trim().length()>128){
            JOptionPane.showMessageDialog(this,res.getString("message.name.tooLong"),res.getString("Common.error"),JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // Single quotes are doubled inside the string literal, so a name like o'k is matched
            // as the literal 'o''k'.
            ResultSet rs = jmDb.executeQuery("Select * from SYSSSO.SYSPOLICIES WHERE NAME = '" + policyName.replace("'", "''") + "'");
            boolean isContain = rs.next();
            //如果存在同名策略，创建失败。
            if(isContain){
                JOptionPane.showMessageDialog(this,res.getString("message.error.policyexist"),res.getString("Common.error"),JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The name is wrapped as a double-quoted identifier, so its case and spaces are kept
            // as typed.
            jmDb.execute("CREATE POLICY " + quoteIdentifier(policyName));
        }catch (SQLException ex) {
            // Any database error shows its message and returns without disposing, so the user can
            // edit the name and retry.
            JOptionPane.showMessageDialog(this,ex.getMessage(),res.getString("Common.error"),JOptionPane.ERROR_MESSAGE);
            return;
        }
        // These flags are set before dispose, so they are already in place when the modal
        // setVisible call returns to the caller.
        selectType = OK_SELECT;
        isCreated = true;
        this.dispose();
        return;
    }
    /**
     * Doubles each embedded double quote and wraps the result in quotes, e.g. a"b becomes "a""b".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
    /**
	 * 返回是否已经创建成功
	 */
	public boolean isCreated()
	{
		return isCreated;
	}
    /**
     * Cancel never touches the database; isCreated keeps its previous value.
     */
    final void cancelButton_actionPerformed() {
        selectType = CANCEL_SELECT;
        this.dispose();
    }

    /**
     * Returns OK_SELECT, CANCEL_SELECT, or -1 when neither handler ran.
     */
    public int getSelectType() {
        return selectType;
    }

}
