/*
 * Key listener that closes the owning panel's dialog on Escape and calls its OK handler on Enter.
 */
package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CreateOrEditLoginPanel$15 extends KeyAdapter {
    CreateOrEditLoginPanel$15(CreateOrEditLoginPanel panel) {
        this.panel = panel;
    }

    /**
     * Enter is tested only when the Escape test fails, and calls okButton_actionPerformed(true)
     * whether or not dlg is set.
     */
    public void keyPressed(KeyEvent e) {
        // Escape closes the dialog, Enter triggers OK
        if (panel.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) panel.dlg.dispose(); else if (e.getKeyCode() == KeyEvent.VK_ENTER) panel.okButton_actionPerformed(true);
    }

    private final CreateOrEditLoginPanel panel;
}
