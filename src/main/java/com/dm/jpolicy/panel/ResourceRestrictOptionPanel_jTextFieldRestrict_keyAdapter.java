/*
 * Passes each key release in the limit field to the panel's jTextFieldRestrict_keyReleased; other
 * key events use KeyAdapter's empty defaults.
 */
package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * keyboard事件: "restrictSize数值文本框"
 */
class ResourceRestrictOptionPanel_jTextFieldRestrict_keyAdapter extends KeyAdapter {
    ResourceRestrictOptionPanel adaptee;

    ResourceRestrictOptionPanel_jTextFieldRestrict_keyAdapter(ResourceRestrictOptionPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void keyReleased(KeyEvent e) {
        adaptee.jTextFieldRestrict_keyReleased(e);
    }

}
