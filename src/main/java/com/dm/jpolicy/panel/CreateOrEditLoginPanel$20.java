/*
 * Key listener that closes the owning panel's dialog on Escape and runs
 * osRadioButton_actionPerformed on Enter.
 */
package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CreateOrEditLoginPanel$20 extends KeyAdapter {
    CreateOrEditLoginPanel$20(CreateOrEditLoginPanel panel) {
        this.panel = panel;
    }

    /**
     * Only Escape checks dlg for null, so Enter still reaches osRadioButton_actionPerformed when
     * dlg is unset.
     */
    public void keyPressed(KeyEvent e) {
        // Escape closes the dialog, Enter selects the radio button
        if (panel.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) panel.dlg.dispose(); else if (e.getKeyCode() == KeyEvent.VK_ENTER) panel.osRadioButton_actionPerformed();
    }

    private final CreateOrEditLoginPanel panel;
}
