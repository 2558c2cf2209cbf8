package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * 重设按钮键盘监听适配类
 */
class ResetButtonKeyAdapter extends KeyAdapter
{
    private final CreateOrEditPolicyPanel panel;

    /**
     * <code>ResetButtonKeyAdapter</code> 的构造函数。 <br>
     * 设置<code>panel</code> 成员变量的初始值。 <br>
     *
     * @param panel CreateOrEditPolicyPanel
     */
    ResetButtonKeyAdapter(CreateOrEditPolicyPanel panel)
    {
        this.panel = panel;
    }

    /**
     * 当按下某键时触发的事件 <br>
     * 按 ESC 键时，执行取消按钮的动作，关闭对话框。 <br>
     * 按 ENTER 键时，执行重设按钮的动作。 <br>
     *
     * @param e KeyEvent
     */
    public void keyPressed(final KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            panel.cancelButton_actionPerformed();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            //各项属性设成默认值
            panel.resetButton_actionPerformed();
        }
    }
}
