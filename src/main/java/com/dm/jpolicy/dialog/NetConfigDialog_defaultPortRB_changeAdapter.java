/*
 * Forwards state changes of the default port radio button to NetConfigDialog's package-private
 * handler, which checks the selection itself.
 */
package com.dm.jpolicy.dialog;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class NetConfigDialog_defaultPortRB_changeAdapter implements ChangeListener {
    NetConfigDialog adaptee;

    NetConfigDialog_defaultPortRB_changeAdapter(NetConfigDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void stateChanged(ChangeEvent e) {
        adaptee.defaultPortRB_stateChanged(e);
    }
}
