package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CreateOrEditLoginPanel$7 extends KeyAdapter {
    CreateOrEditLoginPanel$7(CreateOrEditLoginPanel panel) {
        this.panel = panel;
    }

    public void keyPressed(KeyEvent e) {
        // Any non-action key marks the form as changed
        if (!e.isActionKey()) {
            panel.flag = true;
            panel.okButton.setEnabled(true);
            // This runs before the field applies the pressed key, so the SQL reflects the previous
            // text.
            panel.setSqlEditorPaneText();
        }
    }

    private final CreateOrEditLoginPanel panel;
}
