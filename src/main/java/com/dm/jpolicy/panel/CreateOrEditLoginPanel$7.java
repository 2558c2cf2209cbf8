package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CreateOrEditLoginPanel$7 extends KeyAdapter {
    CreateOrEditLoginPanel$7(CreateOrEditLoginPanel panel) {
        this.panel = panel;
    }

    public void keyReleased(KeyEvent e) {
        // Any non-action key marks the form as changed
        if (!e.isActionKey()) {
            panel.loginChanged = true;
            panel.okButton.setEnabled(true);
            // This runs after the field has applied the key, so the SQL reflects the new text.
            panel.setSqlEditorPaneText();
        }
    }

    private final CreateOrEditLoginPanel panel;
}
