/*
 * Key listener that closes the owning panel's dialog on Escape and calls its cancel handler on
 * Enter.
 */
package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CreateOrEditLoginPanel$16 extends KeyAdapter {
    CreateOrEditLoginPanel$16(CreateOrEditLoginPanel panel) {
        this.panel = panel;
    }

    /**
     * Enter runs cancelButton_actionPerformed even when dlg is null, because only the Escape
     * branch checks dlg.
     */
    public void keyPressed(KeyEvent e) {
        // Escape closes the dialog, Enter triggers Cancel
        if (panel.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) panel.dlg.dispose(); else if (e.getKeyCode() == KeyEvent.VK_ENTER) panel.cancelButton_actionPerformed();
    }

    private final CreateOrEditLoginPanel panel;
}
