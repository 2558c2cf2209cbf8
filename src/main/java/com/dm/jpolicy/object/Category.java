/*
 * Represents one category of a policy in the tree, holding its database, policy and category names
 * and a numeric ID. One constructor looks the ID up by name in SYSSSO.SYSCATEGORIES; the other
 * takes it as given. Each constructor creates its CategoryActions factory last. Expanding returns
 * the stored list without a query. getContentPane shows the category in a
 * CreateOrEditCategoryPanel, and the three SQL builders produce the same ALTER POLICY statements
 * as the folder's.
 */
package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.panel.CreateOrEditCategoryPanel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JPanel;

public class Category extends SimpleNode {

    private Category()
    {
    }

    public Category(JmDatabase jmDb, SimpleNode parent, String aDBName, String aPolicyName, String aCateName, boolean shouldGetCategoryID)
    {
    	DBName = null;
    	PolicyName = null;
    	CategoryID = -1;
    	CategoryName = null;
        this.jmDb = jmDb;
        this.parent = parent;
        DBName = aDBName;
        PolicyName = aPolicyName;
        CategoryName = aCateName;
        subNodes = new ArrayList(4);
        ResultSet rs;
        // The lookup matches on NAME alone and reads only the first row. A SQLException is caught
        // without any message, so CategoryID stays -1 when no row matches or the query fails.
        try {
			// single quotes are doubled so the name stays inside the SQL literal
			rs = jmDb.executeQuery2(new StringBuffer().append("SELECT ID FROM SYSSSO.SYSCATEGORIES WHERE NAME = '").append(String.valueOf(CategoryName).replace("'", "''")).append("'").toString());
			if(rs.next()){
				this.CategoryID = rs.getInt(1);
			}
        } catch (SQLException e) {
		}
        // The factory is created after the ID lookup, so it sees a node whose fields are all set.
        actionFactory = new CategoryActions(this);
    }

    public Category(JmDatabase jmDb, SimpleNode parent, String aDBName, String aPolicyName, String aCateName, int aCateID, boolean shouldGetCategoryID)
    {
    	DBName = null;
    	PolicyName = null;
    	CategoryID = -1;
    	CategoryName = null;
        this.jmDb = jmDb;
        this.parent = parent;
        DBName = aDBName;
        PolicyName = aPolicyName;
        CategoryName = aCateName;
        // The given ID is used without a database lookup.
        CategoryID = aCateID;
        subNodes = new ArrayList(4);
        actionFactory = new CategoryActions(this);
    }

    public String getDBName()
    {
    	return DBName;
    }
    
    public String getPolicyName()
    {
    	return PolicyName;
    }
    
    public String toString()
    {
        return CategoryName;
    }
    
    public String getCategoryName()
    {
    	return CategoryName;
    }
    
    public String getCategoryID()
    {
    	// Returns the ID as text: 12 gives "12", and an unresolved ID gives "-1".
    	String CategoryIDS = "";
    	CategoryIDS = new StringBuffer().append(CategoryIDS).append(CategoryID).toString();
    	return CategoryIDS;
    }
    
    public void setCategoryName(String nm)
    {
        this.CategoryName = nm;
        // CategoryName2 holds the name wrapped in double quotes, so abc becomes "abc". It is set
        // only here and stays null until this method is called.
        CategoryName2 = new StringBuffer().append("\"").append(CategoryName).append("\"").toString();
    }
    
    public SimpleNode getParent()
    {
        return parent;
    }

	public boolean isNodeExpanded() {
		return isNodeExpanded;
	}

    public void refresh()
    {
        // Only a category whose parent's parent is the POLICIES node is reset: it clears its
        // children and is marked collapsed and needing refresh. Any other placement makes this a
        // no-op.
        if(parent.getParent().getNodeType() == TreeNodeType.POLICIES){
        	subNodes.clear();
        	isNodeExpanded = false;
        	needRefresh = true;
        }
    }

    public int getNodeType()
    {
        return TreeNodeType.CATEGORY;
    }

    protected ArrayList getSubNodes()
    {
        // Returns the stored list as is; unlike Categories, it makes no query.
        return subNodes;
    }

    public JPanel getContentPane(int i)
    {
        // The pane index is ignored, so every index gives a new panel for this category.
        CreateOrEditCategoryPanel cePanel = new CreateOrEditCategoryPanel(null, jmDb, this, 1, true);
        return cePanel;
    }
    
    /**
     * Example: DBName D, PolicyName P and CategoryName x give ALTER POLICY "D"."P" ADD CATEGORY
     * "x".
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
     * Null properties become empty strings before quoting, unlike in the create and drop builders.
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
    	// A null name becomes the text null through String.valueOf.
    	return String.valueOf(name).replace("\"", "\"\"");
    }

	private ResourceBundle res = Constant.res;
    private SimpleNode parent;
    private String DBName;
    private String PolicyName;
    private String CategoryName;
    private String CategoryName2;
    /**
     * Stays -1 until a lookup finds an ID or the second constructor supplies one.
     */
    private int CategoryID;

}
