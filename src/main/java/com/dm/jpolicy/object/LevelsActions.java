/*
 * Supplies the tree actions for a node that groups levels: create, edit and drop entries for its
 * popup menu, plus keyboard handling on the main tree. getActions picks the applicable actions
 * from the popup flags and the current tree node, and reinstalls a key listener that maps F5 to
 * refresh and Ctrl+N to createLevel. createLevel opens the level dialog, creates the level through
 * DBUtil and inserts the new node into the main tree. The edit and drop actions forward to the
 * LevelActions factory of the single selected Level.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.dialog.CreateOrEditLevelDialog;
import com.dm.jpolicy.util.DBUtil;
import com.dm.jpolicy.util.ExceptionTracer;
import com.dm.jpolicy.util.WindowCenter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class LevelsActions extends ActionFactory {
    private ResourceBundle res = Constant.res;
    
    public LevelsActions(Levels node) {
        super.node = node;
    }
    
    /**
     * Returns all three actions in popup mode (POPMENU_SHOW 1 and POPMENU_SELECT 0). Otherwise it
     * returns only the create action, and only when the current tree node has type LEVELS; in
     * every other case the list is empty.
     */
    public List getActions(SimpleNode node) {
        List list = new LinkedList();
        SimpleNode curNode =
                (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        if (Constant.POPMENU_SHOW == 1 && Constant.POPMENU_SELECT == 0) {
            list.add(new CreateLevelAction(this));
            list.add(new EditLevelAction(this));
            list.add(new DropLevelAction(this));
        } else if (curNode.getNodeType() == TreeNodeType.LEVELS)
            list.add(new CreateLevelAction(this));
        
        // The previous listener is removed first, so repeated calls leave one listener on the tree
        // instead of adding one per call.
        BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
        keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // ACTION_IS_RUNNING drops key presses that arrive while another action runs. The
                // finally block clears the flag even if refresh or createLevel throws.
                if (Constant.ACTION_IS_RUNNING) return;
                Constant.ACTION_IS_RUNNING = true;
                try {
                if ( e.getKeyCode() == KeyEvent.VK_F5) {
                    BasicAction.mainFrame.getMainTree().refresh();
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK) {
                    // Reached only when the modifiers equal exactly CTRL_DOWN_MASK, so
                    // Ctrl+Shift+N does not match.
                    createLevel();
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
    
    public void createLevel(){
        // Check state
        SimpleNode curNode =
                (SimpleNode) BasicAction.mainFrame.getMainTree().getCurrentObject();
        // Proceeds only when the current node is a Levels node or popup mode is on; otherwise the
        // call does nothing.
        if (!(curNode instanceof Levels)
                && !(Constant.POPMENU_SHOW == 1 && Constant.POPMENU_SELECT == 0)) return;
        // The wait cursor is set on both the frame and the tree, and is restored once show
        // returns, before the dialog's result is read.
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
        CreateOrEditLevelDialog dlg =
                new CreateOrEditLevelDialog(BasicAction.mainFrame,
                BasicAction.CREATE_LEVEL_ACTION, true, BasicAction.mainFrame.getCurrentJmDb(), 
                curNode, 0,
                (curNode instanceof Level));        
        WindowCenter.centerWindow(dlg);
        dlg.show();
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        
        JmDatabase jmDB = BasicAction.mainFrame.getCurrentJmDb();
        String LevelName = dlg.panel.getLevelName();
        // If the dialog panel reports that no level was created, nothing is written to the
        // database and the tree stays unchanged.
        if (!dlg.panel.isLevelCreated()) return;        
        // From a single level, its parent is the Levels node the new level is made under; curNode
        // stays for the test below.
        SimpleNode parNode = curNode;
        // The current node counts as the Levels node when its text equals the localized
        // title.level.text string.
        if (!curNode.toString().equals(res.getString("title.level.text"))) 
            parNode = curNode.getParent();
        Level newLevel = null;
        try {
            newLevel = DBUtil.makeLevel(jmDB, LevelName, parNode);
        } catch( SQLException se) {
            // On failure the error is shown through ExceptionTracer, and the method returns before
            // the tree is touched.
            ExceptionTracer.traceException(BasicAction.mainFrame, se, getClass().getName());
            return;
        }        
        DefaultMutableTreeNode newLevelNode = new DefaultMutableTreeNode(newLevel);
        
        // From a Level node the new node goes into the tree's parent node, beside its siblings.
        // Otherwise it is added as a child of the current node.
        if (curNode.getNodeType() == TreeNodeType.LEVEL) {
            BasicAction.mainFrame.getMainTree().insertIntoParent(newLevelNode,
                    BasicAction.mainFrame.getMainTree().getParentNode());
        } else {
            BasicAction.mainFrame.getMainTree().addChildNode(newLevelNode);
        }
        dlg = null;
        
        
    }
    
    public static class CreateLevelAction extends BasicAction {
        private final LevelsActions levelsActions;

        public CreateLevelAction(LevelsActions levelsActions) {
            this.levelsActions = levelsActions;
            putValue(NAME,CREATE_LEVEL_ACTION);
            putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }
        
        @Override
        public void actionPerformed( ActionEvent e) {
            // This shares createLevel with the Ctrl+N key listener, so the menu entry and the key
            // run the same checks.
            levelsActions.createLevel();
        }
    }
    
    public static class EditLevelAction extends BasicAction{
        private final LevelsActions levelsActions;

        public EditLevelAction(LevelsActions levelsActions) {
            this.levelsActions = levelsActions;
            putValue(NAME, EDIT_LEVEL_ACTION);
            putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // Acts only when exactly one sub-node is selected, and hands the work to that Level's
            // own LevelActions.
            if (levelsActions.node.selectSubNode.size() != 1) return;
            ((LevelActions)
            ((Level)levelsActions.node.selectSubNode.get(0)).actionFactory).editLevel();
        }
    }
    
    public static class DropLevelAction extends BasicAction {
        private final LevelsActions levelsActions;

        public DropLevelAction(LevelsActions levelsActions) {
            this.levelsActions = levelsActions;
            putValue(NAME, DROP_LEVEL_ACTION);
            putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke("DELETE"));
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // Like the edit action, this needs exactly one selected sub-node and forwards to that
            // Level's LevelActions.
            if (levelsActions.node.selectSubNode.size() != 1) return;
            ((LevelActions)
            ((Level)levelsActions.node.selectSubNode.get(0)).actionFactory).dropLevel();
        }
    }
    
}
