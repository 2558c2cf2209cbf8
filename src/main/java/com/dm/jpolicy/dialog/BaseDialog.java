/*
 * Base frame for dialogs. Content goes into a central panel, and a bottom strip below a separator
 * holds a Help button on the left and dialog-specific buttons on the right. getContentPane is
 * overridden to return the central panel, so subclass calls to getContentPane().add land there;
 * initDialog reaches the real pane through super.getContentPane(). The constructor lays out and
 * packs before any subclass constructor body runs, so content added afterwards is sized only by a
 * later pack call.
 */
package com.dm.jpolicy.dialog;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.cfg.HelpConstant;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class BaseDialog extends javax.swing.JDialog {
    //
    // Globals and Members
    //
    private ResourceBundle res = Constant.res;

    private JPanel mainPanel = new JPanel();
    private JPanel bottomPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private JPanel buttonLeftPanel = new JPanel();
    private JPanel buttonRightPanel = new JPanel();
    protected JButton helpButton = new JButton();

    //
    // Components
    //
    private javax.swing.JSeparator separator = new javax.swing.JSeparator();

    //
    // Constructors
    //
    public BaseDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        initDialog();
        pack();
    }

    //
    // Methods
    //
    private void initDialog() {

        // The cast relies on the real content pane being a JPanel, which the default Swing root
        // pane provides.
        JPanel pane = (JPanel)super.getContentPane();

        pane.add(this.mainPanel, BorderLayout.CENTER);
        pane.add(this.bottomPanel, BorderLayout.SOUTH);

        helpButton.setText(res.getString("Common.help"));

        this.bottomPanel.setLayout(new BorderLayout());
        this.bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
        this.bottomPanel.add(this.buttonPanel, BorderLayout.CENTER);
        // button panel
        this.buttonPanel.setLayout(new BoxLayout(this.buttonPanel,
            BoxLayout.X_AXIS)
            );
        this.buttonPanel.add(this.buttonLeftPanel);
        this.buttonPanel.add(this.buttonRightPanel);

        this.buttonLeftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.buttonRightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        this.buttonLeftPanel.add(this.helpButton, null);
        // Pressing Escape while the Help button has focus disposes the dialog; this class handles
        // the key nowhere else.
        helpButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {

                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    BaseDialog.this.dispose();
                }
            }
        });
    }

    @Override
    public Container getContentPane() {
        return this.mainPanel;
    }

    /**
     * Buttons are added in call order to the right-aligned group.
     */
    void addButton(JButton button) {
        this.buttonRightPanel.add(button, null);
    }

    /**
     * Until this is called, this class attaches no help ID to the Help button.
     */
    void setHelpID(String helpID) {
        HelpConstant.showHelpOnButton(this.helpButton, helpID);
    }
}
