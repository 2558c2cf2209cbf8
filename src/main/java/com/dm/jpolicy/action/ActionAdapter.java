/*
 * Wraps an Action looked up by name in the shared ActionHandle as a Swing action, so a Swing
 * button or menu item can run it; the same name serves as lookup key and displayed label.
 */
package com.dm.jpolicy.action;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.MainFrame;
import com.dm.jpolicy.action.handle.Action;
import com.dm.jpolicy.action.handle.ActionHandle;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

public class ActionAdapter extends AbstractAction {

    private ResourceBundle res = Constant.res;

    Action act;

    MainFrame mainFrame;

    ActionHandle handle;

    String name;

    Log log;

    public ActionAdapter(String act_name) {
        name = act_name;
        log = LogFactory.getFactory().getLog("JPolicy");
        mainFrame = MainFrame.getInstance();
        handle = ActionHandle.getInstance(mainFrame);
        // Resolved once at construction, so this adapter keeps the Action it found here for its
        // whole life.
        act = handle.getAction(act_name);
        putValue(javax.swing.Action.NAME, name);
    }

    public void actionPerformed(ActionEvent e) {
        // The guard means the message string is only built when trace logging is on.
        if (log.isTraceEnabled()) {
            log.trace("exec old action [" + name + "]");
        }
        act.execute(mainFrame, handle);
    }

}
