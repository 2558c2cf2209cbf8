/*
 * A fixed-size modal dialog that hosts a CancelObjectAuditPanel for one schema object. It shares
 * the apply-policy help ID with the database-level dialog.
 */
package com.dm.jpolicy.dialog;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.HelpConstant;
import com.dm.jpolicy.panel.CancelObjectAuditPanel;

import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JDialog;

public class CancelObjectAuditDialog
    extends JDialog {
    public CancelObjectAuditPanel panel = null;

    public CancelObjectAuditDialog(Frame frame, String title,
                                   JmDatabase jmDb, String currentDBName,
                                   String schemaName,
                                   String tableName,
                                   int objectType
        ) throws HeadlessException {
        super(frame, title, true);

        setResizable(false);

        // The panel receives this dialog plus the constructor's database, schema, table and
        // object-type arguments unchanged.
        panel = new CancelObjectAuditPanel(this, jmDb, currentDBName, schemaName,
                                           tableName, objectType);
        this.getContentPane().add(panel);

        HelpConstant.setHelpIDString(this.getRootPane(),
                                     HelpConstant.APPLY_POLICY_HELP);

        // pack runs after the panel is added, so the fixed dialog size fits it.
        pack();
    }
}
