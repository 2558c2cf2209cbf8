package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CreateOrEditLoginPanel$25 extends KeyAdapter {
    CreateOrEditLoginPanel$25(CreateOrEditLoginPanel panel) {
        this.panel = panel;
    }

    public void keyReleased(KeyEvent e) {
        // Escape closes the dialog; any non-action key marks the form as changed, read once
        // the field has applied the key
        if (panel.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) panel.dlg.dispose();
        // Shift, Ctrl, Backspace and Enter are not action keys, so each one marks the form
        // changed.
        if (!e.isActionKey()) {
            panel.loginChanged = true;
            panel.okButton.setEnabled(true);
            panel.setSqlEditorPaneText();
        }
    }

    private final CreateOrEditLoginPanel panel;
}
