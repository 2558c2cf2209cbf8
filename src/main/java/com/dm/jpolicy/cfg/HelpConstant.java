/*
 * Holds help-topic IDs and thin static wrappers that attach them to Swing components through
 * DmHelp. The static initializer runs once, when the class is first used. It loads a help broker
 * by class name and passes a three-element info array. Any exception there is swallowed, so the
 * wrappers stay callable even if that setup fails. setHelpButton makes an ordinary button behave
 * like the tracking button that DmHelp returns, by replaying each of its clicks to that button's
 * listeners.
 */
package com.dm.jpolicy.cfg;

import com.dm.help.DmHelp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;

public class HelpConstant
{
    /**
     * Each ID's value is the same as its name; dialogs pass these to the wrappers below to choose
     * a help topic.
     */
    public static final String MAIN_HELP = "MAIN_HELP";
    public static final String CONFIG_SERVERGROUP_DIALOG_HELP_ID = "CONFIG_SERVERGROUP_DIALOG_HELP_ID";
    public static final String CONFIG_SERVER_DIALOG_HELP_ID = "CONFIG_SERVER_DIALOG_HELP_ID";
    public static final String CONNECT_DIALOG_HELP = "CONNECT_DIALOG_HELP";
    public static final String MANAGE_POLICY_HELP = "MANAGE_POLICY_HELP";
    public static final String MANAGE_LEVEL_HELP = "MANAGE_LEVEL_HELP";
    public static final String MANAGE_CATEGORY_HELP = "MANAGE_CATEGORY_HELP";
    public static final String MANAGE_TABLE_POLICY_HELP = "MANAGE_TABLE_POLICY_HELP";
    public static final String APPLY_POLICY_HELP = "APPLY_POLICY_HELP";
    public static final String MANAGE_USER_POLICY_HELP = "MANAGE_USER_POLICY_HELP";
    public static final String MANAGE_LABELER_LOGIN_HELP = "MANAGE_LABELER_LOGIN_HELP";
    public static final String CREATE_LABELER_LOGIN_HELP = "CREATE_LABELER_LOGIN_HELP";
    public static final String EDIT_LABELER_LOGIN_HELP = "EDIT_LABELER_LOGIN_HELP";
    public static final String DISABLED_AUDITLOGIN_HELP = "DISABLED_AUDITLOGIN_HELP";
    public static final String MANAGE_LABELER_HELP      = "MANAGE_LABELER_HELP";
    public static final String CREATE_LABELER_HELP      = "CREATE_LABELER_HELP";
    public static final String EDIT_LABELER_HELP        = "EDIT_LABELER_HELP";

    static
    {
        try
        {

            DmHelp.loadHelpBroker(
                "com.dm.help.DmDefaultHelpBroker");
            // Only the third slot is filled; the first two stay null.
            Object[] helpInfo =
            {
                null, null, "dm.jpolicy"};
            DmHelp.setHelpInfo(helpInfo);

        }
        catch (Exception es)
        {
        }
    }

    public static void setHelpIDString(JComponent component, String id)
    {
        DmHelp.enableHelpKey(component, id);
    }

    /**
     * setHelpID and setEnableHelp make the same DmHelp call, so either name gives the same
     * behaviour.
     */
    public static void setHelpID(JComponent component, String id)
    {
        DmHelp.enableHelp(component, id);
    }

    public static void setEnableHelp(JComponent component, String id)
    {
        DmHelp.enableHelp(component, id);
    }

    public static void setHelpButton(JButton button)
    {
        if (button == null)
        {
            return;
        }

        // With no tracking button there is nothing to forward to, so the button is left without a
        // listener.
        final JButton trackingButton = DmHelp.getTrackingButton();
        if (trackingButton == null)
        {
            return;
        }

        // forward clicks to the help tracking button's listeners
        button.addActionListener(new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Listeners are read at click time, not when this listener is added, so listeners
                // added to the tracking button later are still reached.
                ActionListener[] acs = trackingButton.getActionListeners();
                if (acs == null)
                {
                    return;
                }
                // Each listener gets the original event, so its source is the clicked button, not
                // the tracking button.
                for (int i = 0; i < acs.length; i++)
                {
                    acs[i].actionPerformed(e);
                }

            }
        });
    }
    public static void showID(String id)
    {
        DmHelp.showID(id);
    }

    public static void showHelpOnButton(JButton component, String id)
    {
        DmHelp.enableHelpOnButton(component, id);
    }
}
