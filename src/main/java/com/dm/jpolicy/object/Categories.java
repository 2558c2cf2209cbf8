/*
 * Represents a policy's category folder in the tree, keyed by a database name and a policy name.
 * Expanding it calls DBUtil.getPolicyCategories, passing this node along, and returns subNodes.
 * getContentPane lists the children as a numbered, read-only table and binds each row to its
 * Category. Its key handlers send Ctrl+N, Delete and Ctrl+P on one selected row to that category's
 * CategoryActions. The three get…Sql methods turn a Properties bag into ALTER POLICY statements
 * with every name quoted as an identifier.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.BasicAction;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.table.ReadOnlyTableModel;
import com.dm.jpolicy.util.DBUtil;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Categories extends SimpleNode {

    public Categories(JmDatabase jmDb, SimpleNode parent, String aDBName, String aPolicyName)
    {
        // The action factory is created before the fields are set. CategoriesActions only stores
        // this node, so the fields need not be filled yet.
        actionFactory = new CategoriesActions(this);
        this.jmDb = jmDb;
        this.parent = parent;
        PolicyName = aPolicyName;
        DBName = aDBName;
        subNodes = new ArrayList();
    }

    public SimpleNode getParent()
    {
        return parent;
    }
    
    public String getDBName()
    {
    	return DBName;
    }
    
    public String getPolicyName()
    {
    	return PolicyName;
    }

    public int getNodeType()
    {
        return TreeNodeType.CATEGORIES;
    }

	public boolean isNodeExpanded() {
		return isNodeExpanded;
	}

    protected ArrayList getSubNodes()
        throws SQLException
    {
        DBUtil.getPolicyCategories(jmDb, DBName, PolicyName, this, false);
        return subNodes;
    }

    public String toString()
    {
        return res.getString("title.category.text");
    }

    public JPanel getContentPane(int i)
    {
        if(i != 0)
            return null;
        ObjectsTable propTable = null;
        Vector row = null;
        JPanel propPanel = new JPanel();
        propPanel.setName(res.getString("Common.property"));
        propPanel.setLayout(new BorderLayout());
        Vector rowData = new Vector();
        // Every child is cast to Category, so a child of another type would throw
        // ClassCastException here and in the binding loop below.
        ArrayList objectList = getSubNodes2();
        for(int j = 0; j < objectList.size(); j++)
        {
            row = new Vector();
            final Category r = (Category)objectList.get(j);
            // The number column is 1-based: the first child shows as 1, the second as 2.
            row.add(String.valueOf(j + 1));
            row.add(r.toString());
            rowData.add(row);
        }
        Vector columnNames = new Vector();
        columnNames.add(res.getString("Common.number"));
        columnNames.add(res.getString("title.category.categoryname"));
        ReadOnlyTableModel tableModel = new ReadOnlyTableModel();
        tableModel.setDataVector(rowData, columnNames);
        propTable = new ObjectsTable(tableModel);
		// The key listener below reads its table through GetObjectsTable rather than through the
		// local variable.
		SetObjectsTable(propTable);
        propTable.setBackground(SystemColor.control);
		// Row i is bound to child i of the same list, in the order the rows were added.
		for(int rowIndex = 0; rowIndex < objectList.size(); rowIndex++)
        {
            final Category r = (Category)objectList.get(rowIndex);
            propTable.setRowNode(rowIndex, r);
        }

        JScrollPane propScrollPane = new JScrollPane(propTable);
        propPanel.add(propScrollPane, "Center");
		// ACTION_IS_RUNNING is a shared flag. A key pressed while it is set is ignored, and every
		// path that sets it clears it again before returning, also one that throws.
		propTable.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				SimpleNode curNode = (SimpleNode)(BasicAction.mainFrame.getMainTree().getCurrentObject());
//				 如果有Action正在执行,直接返回
				if(Constant.ACTION_IS_RUNNING == true){
					return;
				}
				Constant.ACTION_IS_RUNNING = true;
				try{
				// getModifiersEx must equal CTRL_DOWN_MASK exactly, so Ctrl+Shift+N or Ctrl+Alt+N
				// does not match.
				if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK){
					int rowsIndex[] = GetObjectsTable().getSelectedRows();
					// Only a single selected row is acted on; with zero or several rows the key
					// does nothing.
					if(rowsIndex.length != 1){
						Constant.ACTION_IS_RUNNING = false;
						return;
					}
					// The node bound to the row, not this folder, supplies the CategoryActions
					// that handles the key.
					Category mainObj = (Category)GetObjectsTable().getRowNode(rowsIndex[0]);
					((CategoryActions)(mainObj.actionFactory)).createCategory();
					e.consume();
				}else if(e.getKeyCode() == KeyEvent.VK_DELETE){
					// Delete is matched without a modifier check, so it fires whatever modifiers
					// are held.
					int rowsIndex[] = GetObjectsTable().getSelectedRows();
					if(rowsIndex.length != 1){
						Constant.ACTION_IS_RUNNING = false;
						return;
					}
					Category mainObj = (Category)GetObjectsTable().getRowNode(rowsIndex[0]);
					((CategoryActions)(mainObj.actionFactory)).dropCategory();
					e.consume();
				}else if(e.getKeyCode() == KeyEvent.VK_P && e.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK){
					int rowsIndex[] = GetObjectsTable().getSelectedRows();
					if(rowsIndex.length != 1){
						Constant.ACTION_IS_RUNNING = false;
						return;
					}
					Category mainObj = (Category)GetObjectsTable().getRowNode(rowsIndex[0]);
					((CategoryActions)(mainObj.actionFactory)).editCategory();
					e.consume();
				}
				}finally{
					Constant.ACTION_IS_RUNNING = false;
				}
			}
		});
        return propPanel;
    }
    
    /**
     * Example: DBName D, PolicyName P and CategoryName a"b give ALTER POLICY "D"."P" ADD CATEGORY
     * "a""b". A missing property is not replaced here, so String.valueOf turns it into the text
     * null.
     */
    public String getCreateCategorySql(Properties prop){
    	String result = null;
        String DBName = prop.getProperty("DBName");
        String PolicyName = prop.getProperty("PolicyName");
        String CategoryName = prop.getProperty("CategoryName");
        result = new String(new StringBuffer().append("ALTER POLICY \"").append(quoteIdentifierText(DBName)).append("\".\"").append(quoteIdentifierText(PolicyName)).append("\" ADD CATEGORY \"").append(quoteIdentifierText(CategoryName)).append("\"").toString());
    	return result;
    }
    
    /**
     * Renames PreCategoryName to CategoryName. Unlike the create and drop builders, this one
     * replaces each missing property with an empty string before quoting.
     */
    public String getAlterCategorySql(Properties prop){
    	String result = null;
        String DBName = prop.getProperty("DBName");
        String PolicyName = prop.getProperty("PolicyName");
        String PreCategoryName = prop.getProperty("PreCategoryName");
        String CategoryName = prop.getProperty("CategoryName");
        if(DBName == null)
        	DBName = "";
        if(PolicyName == null)
        	PolicyName = "";
        if(PreCategoryName == null)
        	PreCategoryName = "";
        if(CategoryName == null)
        	CategoryName = "";
        result = new String(new StringBuffer().append("ALTER POLICY \"").append(quoteIdentifierText(DBName)).append("\".\"").append(quoteIdentifierText(PolicyName)).append("\" MODIFY CATEGORY \"").append(quoteIdentifierText(PreCategoryName)).append("\" RENAME TO \"").append(quoteIdentifierText(CategoryName)).append("\"").toString());
    	return result;
    }

    /**
     * Same shape as the create statement, but with DROP CATEGORY, and the same null handling.
     */
    public String getDropCategorySql(Properties prop){
    	String result = null;
        String DBName = prop.getProperty("DBName");
        String PolicyName = prop.getProperty("PolicyName");
        String CategoryName = prop.getProperty("CategoryName");
        result = new String(new StringBuffer().append("ALTER POLICY \"").append(quoteIdentifierText(DBName)).append("\".\"").append(quoteIdentifierText(PolicyName)).append("\" DROP CATEGORY \"").append(quoteIdentifierText(CategoryName)).append("\"").toString());
    	return result;
    }

    // double quotes are doubled so the name stays inside the quoted identifier
    private static String quoteIdentifierText(String name){
    	// String.valueOf turns a null name into the text null instead of throwing.
    	return String.valueOf(name).replace("\"", "\"\"");
    }

    private SimpleNode parent;
    /**
     * The database and policy name identify the policy whose categories this folder lists;
     * getSubNodes passes them to DBUtil.
     */
    private String DBName;
    private String PolicyName;
    private ResourceBundle res = Constant.res;

}
