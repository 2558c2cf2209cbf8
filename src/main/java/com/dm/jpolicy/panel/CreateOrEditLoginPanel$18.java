/*
 * Key listener that disposes the owning panel's dlg on Escape.
 */
package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CreateOrEditLoginPanel$18 extends KeyAdapter {
    CreateOrEditLoginPanel$18(CreateOrEditLoginPanel panel) {
        this.panel = panel;
    }

    /**
     * Escape does nothing while dlg is null; other keys are ignored.
     */
    public void keyPressed(KeyEvent e) {
        // Escape closes the dialog
        if (panel.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) panel.dlg.dispose();
    }

    private final CreateOrEditLoginPanel panel;
}
