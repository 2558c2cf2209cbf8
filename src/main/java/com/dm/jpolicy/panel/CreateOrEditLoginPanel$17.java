/*
 * Key listener that closes the owning panel's dialog on Escape and calls its reset handler on
 * Enter.
 */
package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CreateOrEditLoginPanel$17 extends KeyAdapter {
    CreateOrEditLoginPanel$17(CreateOrEditLoginPanel panel) {
        this.panel = panel;
    }

    /**
     * Enter runs resetButton_actionPerformed regardless of dlg, because only the Escape branch
     * checks it for null.
     */
    public void keyPressed(KeyEvent e) {
        // Escape closes the dialog, Enter triggers Reset
        if (panel.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) panel.dlg.dispose(); else if (e.getKeyCode() == KeyEvent.VK_ENTER) panel.resetButton_actionPerformed();
    }

    private final CreateOrEditLoginPanel panel;
}
