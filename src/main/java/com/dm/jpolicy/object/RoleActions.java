/*
 * Supplies the actions for a role node: getActions returns an empty list, so the menu offers
 * nothing, and swaps the shared tree key listener for one that only refreshes the tree on F5,
 * guarded by the ACTION_IS_RUNNING flag.
 */
package com.dm.jpolicy.object;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 系统审计角色动作类
 * 通过该类，可以实现用在树节点右键弹出菜单、键盘快捷键对角色的操作
 *
 */
public class RoleActions extends ActionFactory {

    /** 资源包对象 */
    private ResourceBundle res = Constant.res;

    public RoleActions(Role role) {
        this.node = role;
    }

    private boolean addCreateMenu() {
        // True when the parent's label equals the role text from the resource bundle.
        if (node.parent.toString().equals(res.getString("message.role.text")))
            return true;

        return false;
    }

    private boolean isRoleSystem() {
        // Matches the "S" type that Role assigns to IDs at or below its system bound.
        if(((Role)node).getRoleType().equalsIgnoreCase("S"))
              return true;
        else
            return false;
    }

    /* (non-Javadoc)
     * @see com.dm.jpolicy.object.ActionFactory#getActions(com.dm.jpolicy.object.SimpleNode)
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();

        // Removing the listener left by the previous factory keeps a single listener on the tree;
        // otherwise F5 would refresh once per earlier selection.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (Constant.ACTION_IS_RUNNING)
                    return;

                Constant.ACTION_IS_RUNNING = true;

                try {
                    if (e.getKeyCode() == KeyEvent.VK_F5) {
                        BasicAction.mainFrame.getMainTree().refresh();
                        e.consume();
                    }
                } finally {
                    Constant.ACTION_IS_RUNNING = false;
                }
            }
        };
        BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);

        return list;
    }
}
