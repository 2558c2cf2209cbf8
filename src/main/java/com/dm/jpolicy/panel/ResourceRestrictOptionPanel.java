/*
 * Edits one resource limit as a number field beside a no-limit check box and reports user changes
 * to its CreateOrEditLoginPanel parent. setRestrictText treats "0" as no limit, key releases clean
 * the typed text to digits between 1 and restrictMaxValue, and getRestrictText gives "UNLIMITED"
 * when the box is checked or else the cleaned text, which may be empty. Each user change calls the
 * parent's setOkButtonEnabled and then setSqlEditorPaneText.
 */
package com.dm.jpolicy.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 资源限制选项面板
 */
public class ResourceRestrictOptionPanel extends JPanel {

    FlowLayout flowLayout1 = new FlowLayout();
    JTextField jTextFieldRestrict = new JTextField();
    JCheckBox jCheckBoxNorestrict = new JCheckBox();

    //限制数字最大长度
    private int MAXLEN = 8;
    //"无限"
    String norestrict = null;
    //现有restrictSize值
    String restrictText = null;
    //restrictSize允许的最大值
    int restrictMaxValue;

    CreateOrEditLoginPanel parent;
    /**
     * restrict选项布局
     * @param parent CreateOrEditLoginPanel
     * @param restrictText String
     * @param restrictMaxValue Int
     * @param norestrict String
     * @param tooltip String
     */
    public ResourceRestrictOptionPanel(CreateOrEditLoginPanel parent,String restrictText,int restrictMaxValue,String norestrict, String tooltip) {
        try {
            this.parent = parent;
            this.norestrict = norestrict;
            this.restrictMaxValue = restrictMaxValue;
            this.tooltip = tooltip;
           
            // The components already exist from the field initializers, and jbInit writes the same
            // text into the field again. If either call throws, for example on a null
            // restrictText, the trace is printed and the panel stays partly built.
            setRestrictText(restrictText);
            
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String tooltip;
    
    private void jbInit() throws Exception {
        this.setDebugGraphicsOptions(0);
        this.setLayout(new BorderLayout());
        
        jTextFieldRestrict.setText(restrictText);
        jTextFieldRestrict.addKeyListener(new
            ResourceRestrictOptionPanel_jTextFieldRestrict_keyAdapter(this));

        jCheckBoxNorestrict.setPreferredSize(new Dimension(65, 25));
        jCheckBoxNorestrict.setText(norestrict);
        jCheckBoxNorestrict.addActionListener(new ResourceRestrictOptionPanel_jCheckBoxNorestrict_actionAdapter(this));

        
        this.add(jTextFieldRestrict, BorderLayout.CENTER);
        this.add(jCheckBoxNorestrict, BorderLayout.EAST);
        
        // The literal text "null" counts as no tooltip.
        if ((tooltip != null) && (!tooltip.equals("null"))) {
            jTextFieldRestrict.setToolTipText(tooltip);
        }
        
    }

    public void setEnabled(boolean bool){
        // The field stays disabled while the box is checked, even when the whole panel is enabled.
        this.jTextFieldRestrict.setEnabled(bool && !jCheckBoxNorestrict.isSelected());
        this.jCheckBoxNorestrict.setEnabled(bool);
    }
    /**
     * 客户组件接口: 取得某restrict的当前设置值
     * @return String  restrict设置值
     */
    public String getRestrictText(){
        if(jCheckBoxNorestrict.isSelected()){
            // The box overrides any typed value; when it is unchecked, an empty string comes back
            // if nothing has been typed.
            return "UNLIMITED";
        }else{
            return restrictText;
        }
    }
    
    public void setRestrictText(String num){
        // "0" is the stored form of no limit; any other value, including an empty string, is shown
        // as given and unchecks the box.
        if(num.equals("0")){
            jCheckBoxNorestrict.setSelected(true);
            jTextFieldRestrict.setText("");
            jTextFieldRestrict.setEnabled(false);
            restrictText = "";
        }else{
            jTextFieldRestrict.setEnabled(true);
            jTextFieldRestrict.setText(num);
            jCheckBoxNorestrict.setSelected(false);
            restrictText = num;
        }
    }

    /**
     * "Norestrict"mouse事件: 设定当前restrict的"不限制"状态
     * @param e ActionEvent
     */
    void jCheckBoxNorestrict_actionPerformed(ActionEvent e) {
        if (jCheckBoxNorestrict.isSelected()) {
            jTextFieldRestrict.setText("");
            jTextFieldRestrict.setEnabled(false);
        } else {
            jTextFieldRestrict.setText("");
            jTextFieldRestrict.setEnabled(true);
        }
        // Both branches clear the value, so unchecking the box leaves an empty limit until a
        // number is typed.
        restrictText = "";
        if(parent!=null){
            parent.setOkButtonEnabled();
            parent.setSqlEditorPaneText();
        }
    }

    /**
     * restrictSize数值文本框keyboard事件: 限制当前值数值情况
     * @param e KeyEvent
     */
    void jTextFieldRestrict_keyReleased(KeyEvent e) {
        restrictText = jTextFieldRestrict.getText();
        // Truncation comes before the digit filter, so letters count toward the eight characters:
        // "12a345678" becomes "12a34567" and then "1234567". At most eight digits also keeps
        // parseInt within int range.
        if (restrictText.length() > MAXLEN) {
            restrictText = restrictText.substring(0, MAXLEN);
        }
        //只输入0-9
        String digits = "";
        for (int i = 0; i < restrictText.length(); i++) {
            char ch = restrictText.charAt(i);
            if ( ch >= '0'&&ch <= '9'){
                digits += ch;
            }
        }
        //不能大于设置的最大值，不能为0
        if (!digits.equals("")) {
            // With restrictMaxValue 1000, "1234567" becomes "1000"; "00" parses to 0 and becomes
            // "1". An empty result stays empty.
            if (Integer.parseInt(digits)>restrictMaxValue) {
                digits = restrictMaxValue + "";
            }else
             if (Integer.parseInt(digits)==0){
                    digits = 1 + "";
            }
        }
        // Writing the cleaned value back means the field never keeps rejected characters after a
        // key is released.
        jTextFieldRestrict.setText(digits);
        restrictText = digits;
        if(parent!=null){
            parent.setOkButtonEnabled();
            parent.setSqlEditorPaneText();
        }
    }
}
