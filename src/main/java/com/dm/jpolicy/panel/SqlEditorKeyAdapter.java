package com.dm.jpolicy.panel;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * SQL语句编辑区键盘监听适配类
 */
class SqlEditorKeyAdapter extends KeyAdapter
{
    private final CreateOrEditPolicyPanel panel;

    /**
     * <code>SqlEditorKeyAdapter</code> 的构造函数。 <br>
     * 设置<code>panel</code> 成员变量的初始值。 <br>
     *
     * @param panel CreateOrEditPolicyPanel
     */
    SqlEditorKeyAdapter(CreateOrEditPolicyPanel panel)
    {
        this.panel = panel;
    }

    /**
     * 当按下某键时触发的事件 <br>
     * 按 ESC 键时，执行取消按钮的动作，关闭对话框。 <br>
     *
     * @param e KeyEvent
     */
    public void keyPressed(final KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            panel.cancelButton_actionPerformed();
        }
    }
}
