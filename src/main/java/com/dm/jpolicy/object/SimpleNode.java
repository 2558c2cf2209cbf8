package com.dm.jpolicy.object;

import com.dm.JmDatabase;
import com.dm.jpolicy.Constant;
import com.dm.jpolicy.action.ActionAdapter;
import com.dm.jpolicy.swing.PopMenuItemHash;
import com.dm.jpolicy.table.ObjectsTable;
import com.dm.jpolicy.util.ExceptionTracer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Abstract class for any tree node.If you wan't to add a new type of a tree
 * node on Object Navier,then your node should extends for SimpleNode.
 */
public abstract class SimpleNode
{
    /**
     * getChildren() loads only when the node is not expanded and a refresh is pending. refresh()
     * resets the expanded flag and, when a child list exists, clears the list and marks it for
     * reload.
     */
    protected boolean isNodeExpanded = false;
    protected boolean needRefresh = true;

    /** The Vector is used for delete Object **/
    public boolean deleteFlag = false;
    /**
     * Multi-selection used by site deletion. dropSite clears it when it finishes.
     */
    public Vector selectSubNode =new Vector();

    /** All descendants of this object.*/
    protected ArrayList subNodes = null;
    /** Parent node of this node*/
    protected SimpleNode parent = null;

    /** JmDatabase of Server URL*/
    protected JmDatabase jmDb;

    public JmDatabase getJmDatabase()
    {
	return jmDb;
    }

    public void setJmDatabase(JmDatabase jmDb)
    {
	this.jmDb = jmDb;
    }


    /** Localization information resources. */
    private ResourceBundle res = Constant.res;

    private ObjectsTable table = null;

    /** A factory of Action*/
    protected ActionFactory actionFactory;


    /** Default constructor. */
    public SimpleNode()
    {
    }


    /**
     * Throws for a node with no parent instead of returning null.
     */
    public SimpleNode getParent()
    {
        if (parent != null)
            return parent;

        throw new UnsupportedOperationException(res
                .getString("error.newPane.unfulfilment"));
    }

    public void setParent(SimpleNode parent)
    {
        this.parent = parent;
    }

    /**
     * Also sets the child's parent link. removeChild does not clear that link.
     */
    public final void addChild(SimpleNode node)
    {
        subNodes.add(node);
        node.setParent(this);
    }

    public final void insertChildAt(SimpleNode node,int index)
    {
        subNodes.add(index,node);
        node.setParent(this);
    }

    public final void removeChild(SimpleNode node)
    {
        subNodes.remove(node);
    }

    public final void removeChild(int index)
    {
        subNodes.remove(index);
    }

    /**
     * Matches by equals(); returns -1 when the node is absent.
     */
    public final int GetIndex(SimpleNode node)
    {
        return subNodes.indexOf(node);
    }

    public final SimpleNode GetNode(int index)
    {
        return (SimpleNode) subNodes.get(index);
    }

    public final int GetChildCount()
    {
        return subNodes.size();
    }

    public boolean needRefresh()
    {
        return needRefresh;
    }

    /**
     * Returns null if loading fails. In that case the list is emptied and the node is marked
     * collapsed and to be loaded again, so callers must handle null.
     */
    public final ArrayList getChildren()
    {
        if(!isNodeExpanded)
        {
            isNodeExpanded=true;
            try
            {
                if (needRefresh)
                {
                    needRefresh = false;
                    subNodes = getSubNodes();
                }
            }
            catch(Exception ex)
	    {
		ExceptionTracer.traceException(ex,getClass().getName());

                if(subNodes==null)
                    subNodes = new ArrayList();

		subNodes.clear();
                isNodeExpanded=false;
                needRefresh=true;
                return null;
            }
        }

        return subNodes;
    }

    protected abstract ArrayList getSubNodes() throws SQLException;

    /**
     * Loads without touching the expanded flag. On failure it marks a refresh as pending again, so
     * the next call retries.
     */
    public ArrayList getSubNodes2()
    {

        if (needRefresh)
        {
            try
            {
                needRefresh = false;
                subNodes = getSubNodes();
            }
            catch(Exception ex)
            {
                ExceptionTracer.traceException(ex,getClass().getName());

                if (subNodes == null)
                    subNodes = new ArrayList();

                subNodes.clear();
                needRefresh=true;
            }
        }

        return subNodes;
    }

    public abstract int getNodeType();


    /** Returns this node Properties Page to be shown in right pane.*/
    public List getContentPane()
    {
        // The default shows only page 0.
        int[] idxes = {0};
        return getContentPane(idxes);
    }

    /**
     * Returns this node Some Properties Page to be shown in right pane.
     * This function is overloaded.
     * @param idxes A list of content page IDs.(Please see MainTabbedPane)
     *
     */
    public List getContentPane(int[] idxes)
    {
	// Null panes are skipped, so the result can be shorter than idxes, or empty.
	List paneList = new ArrayList();

        for (int i = 0; i < idxes.length; i++)
        {
            JPanel pane = getContentPane(idxes[i]);

            if (pane != null)
                paneList.add(pane);
        }

        return paneList;
    }

    /** Extended method of getContentPane. */
    protected JPanel getContentPane(int idx)
    {
        return null;
    }

    /* ---------------- The following Actions are extended ---------------- */
    /** Return current Node PopMenuItems*/
    public String[] getPopMenuItems()
    {
        return Constant.DEFAULT_MENU;
    }

    /**
     * Returns all actions for this node in a list.
     */
    public List getActions()
    {
        return getActionFactory().getActions(this);
    }

    /**
     * Only names with a registered menu item become actions.
     */
    public List getOldActions()
    {
        List list =new LinkedList();
        String[] act_names  = getPopMenuItems();

        for(int i=0;i<act_names.length;i++)
        {
            String act_name = act_names[i];
            JMenuItem menu_item = (JMenuItem)PopMenuItemHash.get(act_name);

            if(menu_item!=null)
                list.add(new ActionAdapter(act_name));
        }

        return list;
    }

    public boolean isNodeExpanded()
    {
        return isNodeExpanded;
    }

    /**
     * needRefresh is set only when a child list exists; with a null list the previous value is
     * kept.
     */
    public void refresh()
    {
        isNodeExpanded=false;

        if (subNodes != null)
        {
            subNodes.clear();
            needRefresh = true;
        }

    }
    /* ---------------- The upper Actions are extended ---------------- */

    /**
     * Returns the Node name,used for displaying in navigator.
     */
    public abstract String toString();

    /**
     * Walks from the given object up through its parents and returns
     * the first one whose node type matches the given type.
     * @param object The object to start from.
     * @param type Node type to look for.
     * @return The first matching object, or null if there is none.
     */
    public SimpleNode getSomeObject(SimpleNode object,int type)
    {
        while (object != null)
        {
            if (object.getNodeType() == type)
                return object;

            object = object.parent;
        }

        return null;
    }

    /**
     * A plain ActionFactory is created on first use when a subclass set none.
     */
    public ActionFactory getActionFactory()
    {
        if (actionFactory == null)
        {
            actionFactory = new ActionFactory();
        }

        return actionFactory;
    }

    public void SetObjectsTable(ObjectsTable ObjTable)

    {
        table = ObjTable;
    }

    public ObjectsTable GetObjectsTable()

    {
        return table;
    }

}
// SimpleNode
