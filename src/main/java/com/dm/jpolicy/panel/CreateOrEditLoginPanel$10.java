/*
 * Key listener that closes the owning panel's dialog when Escape is pressed.
 */
package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CreateOrEditLoginPanel$10 extends KeyAdapter {
    CreateOrEditLoginPanel$10(CreateOrEditLoginPanel panel) {
        this.panel = panel;
    }

    /**
     * When dlg is null, Escape does nothing; every other key is ignored.
     */
    public void keyPressed(KeyEvent e) {
        // Escape closes the dialog
        if (panel.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) panel.dlg.dispose();
    }

    private final CreateOrEditLoginPanel panel;
}
