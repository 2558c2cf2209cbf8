/*
 * A fixed-size modal dialog that hosts a CancelDatabaseAuditPanel. The panel is given this dialog
 * together with the database handle, database name and user name. The root pane is tagged with the
 * apply-policy help ID.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.panel.CancelDatabaseAuditPanel;

import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;

public class CancelDatabaseAuditDialog
    extends JDialog {
    public CancelDatabaseAuditPanel panel = null;

    public CancelDatabaseAuditDialog(Frame frame, String title,
                                     JmDatabase jmDb, String currentDBName,
                                     String userName) throws HeadlessException {
        super(frame, title, true);

        setResizable(false);

        // The panel is built after super(...), so it receives the dialog once the dialog is
        // constructed.
        panel = new CancelDatabaseAuditPanel(this, jmDb, currentDBName,
                                             userName);
        this.getContentPane().add(panel);

        HelpConstant.setHelpIDString(this.getRootPane(),
                                     HelpConstant.APPLY_POLICY_HELP);

        // pack runs last so the size fits the panel just added; with resizing off, that size stays
        // fixed.
        pack();
    }
}
