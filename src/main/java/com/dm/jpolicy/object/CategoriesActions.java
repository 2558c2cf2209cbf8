/*
 * Supplies the menu actions and tree key bindings for a category folder, and creates categories.
 * getActions picks the actions for the current popup state and installs a new key listener on the
 * main tree. That listener replaces the one kept in the shared static field. createCategory opens
 * the create dialog, adds the category with DBUtil.makeCategory and puts the new node into the
 * tree. Editing and dropping go to the selected Category's own CategoryActions.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.dialog.CreateOrEditCategoryDialog;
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

public class CategoriesActions extends ActionFactory {

	public CategoriesActions(Categories categories) {
		node = categories;
	}

	public List getActions(SimpleNode node) {
		List result = new LinkedList();
		SimpleNode curNode = (SimpleNode)(BasicAction.mainFrame.getMainTree().getCurrentObject());
		// With POPMENU_SHOW 1 and POPMENU_SELECT 0, all three actions are offered. Otherwise only
		// create is offered, and only when the current tree node is a Categories folder, so the
		// list can be empty.
		if(Constant.POPMENU_SHOW == 1 && Constant.POPMENU_SELECT == 0){
			result.add(new CreateCategoryAction(this));
			result.add(new EditCategoryAction(this));
			result.add(new DropCategoryAction(this));
		}else{
			if(curNode.getNodeType() == TreeNodeType.CATEGORIES)
				result.add(new CreateCategoryAction(this));
		}
		// The previous listener is removed before the new one is added, so repeated calls do not
		// stack listeners on the tree.
		BasicAction.mainFrame.getMainTree().removeKeyListener(keyListener);
		keyListener = new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				if(Constant.ACTION_IS_RUNNING == true){
					return;
				}
				Constant.ACTION_IS_RUNNING = true;
				try{
				// Ctrl+N must be pressed with Ctrl alone; F5 has no modifier check and calls the
				// tree's no-argument refresh.
				if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK){
					createCategory();
					e.consume();
				}else if(e.getKeyCode() == KeyEvent.VK_F5){
					BasicAction.mainFrame.getMainTree().refresh();
					e.consume();
				}
				}finally{
					Constant.ACTION_IS_RUNNING = false;
				}
			}
		};
		BasicAction.mainFrame.getMainTree().addKeyListener(keyListener);
		return result;
	}

    public static class CreateCategoryAction extends BasicAction
    {

        public void actionPerformed(ActionEvent actionevent)
        {
            owner.createCategory();
        }

        private final CategoriesActions owner;
        public CreateCategoryAction(CategoriesActions categoriesActions)
        {
            owner = categoriesActions;
            putValue("Name", BasicAction.CREATE_CATEGORY_ACTION);
            // This accelerator matches the Ctrl+N handled by the key listener in getActions.
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK));
        }
    }
    
    public static class EditCategoryAction extends BasicAction
    {

        public void actionPerformed(ActionEvent actionevent)
        {
            // Editing needs exactly one selected sub-node of the folder. It is cast to Category,
            // and its own factory does the edit.
            if(owner.node.selectSubNode.size() != 1)
                return;
            ((CategoryActions)((Category)owner.node.selectSubNode.get(0)).actionFactory).editCategory();
        }

        private final CategoriesActions owner;
        public EditCategoryAction(CategoriesActions categoriesactions)
        {
            owner = categoriesactions;
            putValue("Name", BasicAction.EDIT_CATEGORY_ACTION);
            putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK));
        }
    }
    
    public static class DropCategoryAction extends BasicAction
    {

        public void actionPerformed(ActionEvent actionevent)
        {
            // As for editing, dropping runs only when exactly one sub-node is selected.
            if(owner.node.selectSubNode.size() != 1)
                return;
			((CategoryActions)((Category)owner.node.selectSubNode.get(0)).actionFactory).dropCategory();
        }

        private final CategoriesActions owner;
        public DropCategoryAction(CategoriesActions categoriesactions)
        {
            owner = categoriesactions;
            putValue("Name", BasicAction.DROP_CATEGORY_ACTION);
            // The Delete keystroke has no modifier, matching the Delete handler in the Categories
            // table.
            putValue("AcceleratorKey", KeyStroke.getKeyStroke("DELETE"));
        }
    }

    public void createCategory()
    {
    	SimpleNode curNode = (SimpleNode)(BasicAction.mainFrame.getMainTree().getCurrentObject());
		// Creation runs only from a Categories folder or while the popup is in the POPMENU_SHOW 1,
		// POPMENU_SELECT 0 state. Any other current node returns before the dialog opens.
		if(!(((curNode instanceof Categories) || (Constant.POPMENU_SHOW == 1 && Constant.POPMENU_SELECT == 0))))
			return;
        // The wait cursor is set on both the frame and the tree and restored once show() returns.
        BasicAction.mainFrame.setCursor(Constant.WAIT_CURSOR);
		BasicAction.mainFrame.getMainTree().setCursor(Constant.WAIT_CURSOR);
        CreateOrEditCategoryDialog cateDlg = new CreateOrEditCategoryDialog(BasicAction.mainFrame, BasicAction.CREATE_CATEGORY_ACTION, true, BasicAction.mainFrame.getCurrentJmDb(), curNode, 0, (curNode instanceof Category));
        WindowCenter.centerWindow(cateDlg);
        cateDlg.show();
        BasicAction.mainFrame.setCursor(Constant.OLD_CURSOR);
        BasicAction.mainFrame.getMainTree().setCursor(Constant.OLD_CURSOR);
        JmDatabase jmDB = BasicAction.mainFrame.getCurrentJmDb();
        // The name is read before isCategoryCreated is checked, but it is used only when that
        // check passes.
        String CategoryName = cateDlg.panel.getCategoryName();
        // The node is matched by its display text. From a single category, its parent is the
        // Categories node the new category is created under; curNode stays for the test below.
        SimpleNode parNode = curNode;
        if(!curNode.toString().equals((res.getString("title.category.text")))) 
	        parNode = curNode.getParent();
        Category newCategory = null;
        if(!cateDlg.panel.isCategoryCreated())
        {
        	return; 
        }
		// On SQLException the error is reported and the method returns, so the tree is left
		// unchanged.
		try{
			newCategory = DBUtil.makeCategory(jmDB, CategoryName, parNode);
		}catch(SQLException e){
			ExceptionTracer.traceException(BasicAction.mainFrame, e, getClass().getName());
			return;
		}
		DefaultMutableTreeNode newCategoryNode = new DefaultMutableTreeNode(newCategory);
		// From a single category, the new node goes into the node returned by getParentNode. From
		// the folder, it is added as a child of the current node.
		if(curNode.getNodeType() == TreeNodeType.CATEGORY)
			BasicAction.mainFrame.getMainTree().insertIntoParent(newCategoryNode, BasicAction.mainFrame.getMainTree().getParentNode());
		else
			BasicAction.mainFrame.getMainTree().addChildNode(newCategoryNode);
        cateDlg = null;
    }

	private ResourceBundle res = Constant.res;

}
