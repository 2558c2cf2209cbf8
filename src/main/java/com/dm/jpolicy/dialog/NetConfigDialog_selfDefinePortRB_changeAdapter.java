/*
 * Forwards state changes of the custom port radio button to the dialog's handler, which enables
 * the port field when it is selected.
 */
package com.dm.jpolicy.dialog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class NetConfigDialog_selfDefinePortRB_changeAdapter implements ChangeListener {
    NetConfigDialog adaptee;

    NetConfigDialog_selfDefinePortRB_changeAdapter(NetConfigDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void stateChanged(ChangeEvent e) {
        adaptee.selfDefinePortRB_stateChanged(e);
    }
}
