package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CreateOrEditLoginPanel$20 extends KeyAdapter {
    CreateOrEditLoginPanel$20(CreateOrEditLoginPanel panel) {
        this.panel = panel;
    }

    /**
     * Enter invokes the osRadioButton handler even with dlg null; the two key checks are
     * independent.
     */
    public void keyPressed(KeyEvent e) {
        // Escape (27) closes the dialog, Enter (10) selects the radio button
        if (panel.dlg != null && e.getKeyCode() == 27) panel.dlg.dispose(); else if (e.getKeyCode() == 10) panel.osRadioButton_actionPerformed();
    }

    private final CreateOrEditLoginPanel panel;
}
