/*
 * Forwards OK button clicks to the package-private okButton_actionPerformed of the dialog it was
 * built with.
 */
package com.dm.jpolicy.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NetConfigDialog_okButton_actionAdapter implements ActionListener {
    NetConfigDialog adaptee;

    NetConfigDialog_okButton_actionAdapter(NetConfigDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.okButton_actionPerformed(e);
    }
}
