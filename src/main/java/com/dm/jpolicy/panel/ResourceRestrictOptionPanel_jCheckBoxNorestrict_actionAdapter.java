/*
 * Passes each action event from the no-limit check box, unchanged, to the panel's package-private
 * jCheckBoxNorestrict_actionPerformed.
 */
package com.dm.jpolicy.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * mouse事件: "norestrict"
 */
class ResourceRestrictOptionPanel_jCheckBoxNorestrict_actionAdapter implements
    ActionListener {
    ResourceRestrictOptionPanel adaptee;

    ResourceRestrictOptionPanel_jCheckBoxNorestrict_actionAdapter(ResourceRestrictOptionPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jCheckBoxNorestrict_actionPerformed(e);
    }
}
