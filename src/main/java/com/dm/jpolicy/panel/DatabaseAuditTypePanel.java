/*
 * Shows a bordered grid of 23 check boxes, one per audit type, and turns the ticked ones into a
 * comma-separated list. The constructor records whether the database is SYSTEM before jbInit
 * builds the boxes, because that flag decides whether DATABASE and LOGIN can ever be enabled. ALL
 * is the only box with a listener: ticking it disables every other box, and getAuditTypes then
 * returns just ALL. isAnySelected reports whether any box at all is ticked.
 */
package com.dm.jpolicy.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DatabaseAuditTypePanel extends JPanel implements ItemListener {
    private JCheckBox[] jCheckBoxAuditType = new JCheckBox[23];
    /**
     * Eight rows by three columns gives 24 cells, so the 23 boxes leave the last cell empty.
     */
    private JPanel typePanel = new JPanel(new GridLayout(8, 3));
    private JPanel nPanel = new JPanel(new GridLayout());
    private boolean isSystemDatabase = false;

    public DatabaseAuditTypePanel(String databaseName) {
        try {
            // A null name throws here; the exception is printed and jbInit is skipped, leaving the
            // panel without boxes.
            if (databaseName.equals("SYSTEM")) {
                isSystemDatabase = true;
            }
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        for (int i = 0; i < 23; i++) {
            jCheckBoxAuditType[i] = new JCheckBox();
            jCheckBoxAuditType[i].setPreferredSize(new Dimension(150, 25));
            typePanel.add(jCheckBoxAuditType[i]);
        }

        // DATABASE and LOGIN (indices 1 and 2) are kept for the SYSTEM database, so they start
        // disabled for any other database.
        if (!isSystemDatabase) {
            jCheckBoxAuditType[1].setEnabled(false);
            jCheckBoxAuditType[2].setEnabled(false);
        }

        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createLineBorder(Color.gray,1));
        this.add(nPanel, BorderLayout.NORTH);
        this.add(typePanel, BorderLayout.CENTER);
        JLabel label = new JLabel();
        nPanel.add(label);

        jCheckBoxAuditType[0].setText("ALL");
        jCheckBoxAuditType[0].addItemListener(this);

        jCheckBoxAuditType[1].setText("DATABASE");
        jCheckBoxAuditType[2].setText("LOGIN");
        jCheckBoxAuditType[3].setText("USER");
        jCheckBoxAuditType[4].setText("ROLE");
        jCheckBoxAuditType[5].setText("REVOKE");
        jCheckBoxAuditType[6].setText("TABLE");
        jCheckBoxAuditType[7].setText("VIEW");
        jCheckBoxAuditType[8].setText("SCHEMA");
        jCheckBoxAuditType[9].setText("PROCEDURE");
        jCheckBoxAuditType[10].setText("TRIGGER");
        jCheckBoxAuditType[11].setText("INDEX");
        jCheckBoxAuditType[12].setText("CONTEXT");
        jCheckBoxAuditType[13].setText("GRANT");
        jCheckBoxAuditType[14].setText("SEQUENCE");
        jCheckBoxAuditType[15].setText("AUDIT");
        jCheckBoxAuditType[16].setText("NOAUDIT");
        jCheckBoxAuditType[17].setText("LOCK TABLE");
        jCheckBoxAuditType[18].setText("INSERT TABLE");
        jCheckBoxAuditType[19].setText("SELECT TABLE");
        jCheckBoxAuditType[20].setText("DELETE TABLE");
        jCheckBoxAuditType[21].setText("UPDATE TABLE");
        jCheckBoxAuditType[22].setText("EXECUTE PROCEDURE");
    }

    /**
     * Unticking ALL re-enables every box, so the SYSTEM check runs again after both branches to
     * keep DATABASE and LOGIN locked. Disabling a box does not clear its tick.
     */
    public void itemStateChanged(ItemEvent e) {
        if (jCheckBoxAuditType[0].isSelected()) {
            for (int i = 1; i < jCheckBoxAuditType.length; i++) {
                jCheckBoxAuditType[i].setEnabled(false);
            }
        } else {
            for (int i = 1; i < jCheckBoxAuditType.length; i++) {
                jCheckBoxAuditType[i].setEnabled(true);
            }
        }

        if (!isSystemDatabase) {
            jCheckBoxAuditType[1].setEnabled(false);
            jCheckBoxAuditType[2].setEnabled(false);
        }
    }

    /**
     * Ticks on disabled boxes count too, and so does ALL itself.
     */
    public boolean isAnySelected() {
        boolean flag = false;
        for (int i = 0; i < jCheckBoxAuditType.length; i++) {
            if (jCheckBoxAuditType[i].isSelected()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public String getAuditTypes() {
        String auditTypes = "";
        // When ALL is ticked, ticks left on the other boxes are ignored.
        if (!jCheckBoxAuditType[0].isSelected()) {
            for (int i = 1; i < jCheckBoxAuditType.length; i++) {
                if (jCheckBoxAuditType[i].isSelected()) {
                    auditTypes += jCheckBoxAuditType[i].getText();
                    auditTypes += ",";
                }
            }
            // Drops the trailing comma: TABLE and VIEW ticked build "TABLE,VIEW," and return
            // "TABLE,VIEW". With no box ticked the string is empty and substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            auditTypes = auditTypes.substring(0, auditTypes.length() - 1);
            return auditTypes;
        }
        auditTypes += jCheckBoxAuditType[0].getText();
        return auditTypes;
    }
}
