package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CreateOrEditLoginPanel$24 extends KeyAdapter {
    CreateOrEditLoginPanel$24(CreateOrEditLoginPanel panel) {
        this.panel = panel;
    }

    public void keyPressed(KeyEvent e) {
        // Escape closes the dialog; any non-action key marks the form as changed
        if (panel.dlg != null && e.getKeyCode() == KeyEvent.VK_ESCAPE) panel.dlg.dispose();
        // Escape is not an action key, so after dispose it still sets loginChanged, enables OK and
        // rebuilds the SQL.
        if (!e.isActionKey()) {
            panel.loginChanged = true;
            panel.okButton.setEnabled(true);
            panel.setSqlEditorPaneText();
        }
    }

    private final CreateOrEditLoginPanel panel;
}
