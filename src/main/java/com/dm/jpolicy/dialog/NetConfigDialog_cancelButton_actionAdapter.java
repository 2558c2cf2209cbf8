/*
 * Forwards Cancel button clicks to NetConfigDialog's package-private handler, which is why it sits
 * in the same package.
 */
package com.dm.jpolicy.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NetConfigDialog_cancelButton_actionAdapter implements ActionListener {
    NetConfigDialog adaptee;

    NetConfigDialog_cancelButton_actionAdapter(NetConfigDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.cancelButton_actionPerformed(e);
    }
}
