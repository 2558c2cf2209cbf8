/*
 * Key listener that closes the owning panel's dialog on Escape.
 */
package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CreateOrEditLoginPanel$14 extends KeyAdapter {
    CreateOrEditLoginPanel$14(CreateOrEditLoginPanel panel) {
        this.panel = panel;
    }

    public void keyPressed(KeyEvent e) {
        // Escape closes the dialog
        if (panel.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) panel.dlg.dispose();
    }

    /**
     * Owning panel, read on every key press to reach its dlg.
     */
    private final CreateOrEditLoginPanel panel;
}
