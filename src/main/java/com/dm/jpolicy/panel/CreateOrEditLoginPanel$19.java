/*
 * Key listener that closes the owning panel's dialog on Escape and runs
 * dmRadioButton_actionPerformed on Enter.
 */
package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CreateOrEditLoginPanel$19 extends KeyAdapter {
    CreateOrEditLoginPanel$19(CreateOrEditLoginPanel panel) {
        this.panel = panel;
    }

    /**
     * Only Escape checks dlg for null, so Enter still reaches dmRadioButton_actionPerformed when
     * dlg is unset.
     */
    public void keyPressed(KeyEvent e) {
        // Escape closes the dialog, Enter selects the radio button
        if (panel.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) panel.dlg.dispose(); else if (e.getKeyCode() == KeyEvent.VK_ENTER) panel.dmRadioButton_actionPerformed();
    }

    private final CreateOrEditLoginPanel panel;
}
