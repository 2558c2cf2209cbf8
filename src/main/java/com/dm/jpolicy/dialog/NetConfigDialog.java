/*
 * Presents network settings (a port choice, a message length field and a check box) in a dialog
 * laid out with absolute coordinates. Two radio buttons in one group choose between the default
 * port and a custom one. Change adapters route their events to handlers that enable the port field
 * only for the custom choice. OK and Cancel are handed to the base dialog's addButton, and both
 * handlers only dispose the window.
 */
package com.dm.jpolicy.dialog;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.cfg.HelpConstant;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

public class NetConfigDialog extends BaseDialog {
    private ResourceBundle res = Constant.res;
    
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JLabel portLabel = new JLabel();
    private JRadioButton defaultPortRB = new JRadioButton();
    private JRadioButton selfDefinePortRB = new JRadioButton();
    private JTextField portTF = new JTextField();
    private JLabel messageBytesLabel = new JLabel();
    private JTextField messageTF = new JTextField();
    private JCheckBox checkCB = new JCheckBox();
    private ButtonGroup group = new ButtonGroup();

    public NetConfigDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        // The help ID is set on the root pane before jbInit, which also passes the same ID to the
        // base class.
        HelpConstant.setHelpIDString(this.getRootPane(), "CONFIG_SERVER_DIALOG_HELP_ID");
        jbInit();
    }
    
    private void jbInit() {
        this.setSize(new Dimension(400, 300));
        this.setResizable(false);
        // With a null layout each component appears only where setBounds places it; a component
        // added without bounds would have zero size.
        this.getContentPane().setLayout(null);
        okButton.setText(res.getString("Common.OK"));
        cancelButton.setText(res.getString("Common.Cancel"));
        portLabel.setText(res.getString("label.port.num"));
        defaultPortRB.setText(res.getString("label.port.default"));
        selfDefinePortRB.setText(res.getString("label.port.defined"));
        // The port field starts with this text but disabled, since the default port is selected
        // below.
        portTF.setText("12345");
        checkCB.setText(res.getString("label.check.whether"));
        messageBytesLabel.setText(res.getString("message.length.max"));
        portLabel.setBounds(new Rectangle(25, 22, 60, 18));
        defaultPortRB.setBounds(new Rectangle(125, 20, 160, 24));
        selfDefinePortRB.setBounds(new Rectangle(125, 50, 100, 24));
        portTF.setBounds(new Rectangle(230, 50, 106, 22));
        messageBytesLabel.setBounds(new Rectangle(25, 110, 110, 18));
        messageTF.setBounds(new Rectangle(136, 110, 200, 22));
        messageTF.setText("32K");
        checkCB.setBounds(new Rectangle(25, 175, 76, 24));
        okButton.addActionListener(new NetConfigDialog_okButton_actionAdapter(this));
        
        cancelButton.addActionListener(new NetConfigDialog_cancelButton_actionAdapter(this));
        
        // Listeners are registered before setSelected below, so that call already fires the
        // default port handler.
        defaultPortRB.addChangeListener(new NetConfigDialog_defaultPortRB_changeAdapter(this));
        
        selfDefinePortRB.addChangeListener(new NetConfigDialog_selfDefinePortRB_changeAdapter(this));
        
        portTF.setEnabled(false);
        defaultPortRB.setSelected(true);
        // Grouping makes the two radio buttons exclusive, so choosing one deselects the other and
        // both fire change events.
        group.add(defaultPortRB);
        group.add(selfDefinePortRB);
        this.getContentPane().add(messageBytesLabel, null);
        this.getContentPane().add(portLabel, null);
        this.getContentPane().add(defaultPortRB, null);
        this.getContentPane().add(selfDefinePortRB, null);
        this.getContentPane().add(portTF, null);
        this.getContentPane().add(messageTF, null);
        this.getContentPane().add(checkCB, null);
        
        super.addButton(okButton);
        super.addButton(cancelButton);
        super.setHelpID("CONFIG_SERVER_DIALOG_HELP_ID");
    }
    
    void okButton_actionPerformed(ActionEvent e) {
        this.dispose();
    }
    
    void cancelButton_actionPerformed(ActionEvent e) {
        this.dispose();
    }
    
    /**
     * Change events also fire on rollover and press, so the field changes only while this button
     * is actually selected; the other button's deselection is ignored here.
     */
    void defaultPortRB_stateChanged(ChangeEvent e) {
        if(defaultPortRB.isSelected()) {
            portTF.setEnabled(false);
        }
    }
    
    /**
     * Mirror of the default handler; switching back to the default port disables the field again
     * through that handler, not this one.
     */
    void selfDefinePortRB_stateChanged(ChangeEvent e) {
        if(selfDefinePortRB.isSelected()) {
            portTF.setEnabled(true);
        }
    }
}
