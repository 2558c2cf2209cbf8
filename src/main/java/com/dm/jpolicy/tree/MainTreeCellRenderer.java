/*
 * Renders main-tree nodes by first letting DefaultTreeCellRenderer set text and colours, then
 * replacing the icon according to the node type reported by the node's SimpleNode user object.
 * Icons are held in static fields loaded once through ImageFactory, so every renderer instance
 * shares one set. MainTreeCellEditor reads two of them through the public getters, so that editing
 * a node shows the same icon it is drawn with.
 */
package com.dm.jpolicy.tree;

import com.dm.jpolicy.object.Database;
import com.dm.jpolicy.object.SimpleNode;
import com.dm.util.ImageFactory;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class MainTreeCellRenderer extends DefaultTreeCellRenderer{
	/**
	 * Static, so all renderer instances and the editor share these icons; each stays null until
	 * the first constructor call assigns it.
	 */
	private static ImageIcon consoleRootIcon = null;
	private static ImageIcon serverGroupIcon = null;
	private static ImageIcon serverUrlConnectedIcon = null;
	private static ImageIcon serverUrlDisconnectedIcon = null;
	private static ImageIcon storageIcon = null;
	private static ImageIcon securityIcon = null;
	private static ImageIcon databaseIcon = null;
	private static ImageIcon offlineDatabaseIcon = null;
	private static ImageIcon schemaIcon = null;
	private static ImageIcon closeIcon = null;
	private static ImageIcon openIcon = null;
	private static ImageIcon tableIcon = null;
	private static ImageIcon viewIcon = null;
	private static ImageIcon procedureIcon = null;
	private static ImageIcon sequenceIcon = null;
	private static ImageIcon areaIcon = null;
	private static ImageIcon dictionaryIcon = null;
	private static ImageIcon userIcon = null;
	private static ImageIcon roleIcon = null;
	private static ImageIcon indexIcon = null;
	private static ImageIcon triggerIcon = null;
	private static ImageIcon columnIcon = null;
	private static ImageIcon taskIcon = null;
	private static ImageIcon fileIcon = null;
	private static ImageIcon manageIcon = null;
	private static ImageIcon agentIcon = null;
	private static ImageIcon alarmIcon = null;
	private static ImageIcon levelIcon = null;
	private static ImageIcon policyIcon = null;
	private static ImageIcon categoryIcon = null;
	private static ImageIcon disableduserIcon = null;
	private static ImageIcon pwdhistoryIcon = null;
	private static ImageIcon auditorIcon = null;

	public MainTreeCellRenderer(){
		super();
		// consoleRootIcon serves as the "already loaded" flag: only the first construction reads
		// the image files, and later instances reuse them.
		if(consoleRootIcon==null){
			consoleRootIcon = ImageFactory.getIcon("consoleroot.png");
			serverGroupIcon = ImageFactory.getIcon("servergroup.png");
			serverUrlConnectedIcon = ImageFactory.getIcon("server_connected.png");
			serverUrlDisconnectedIcon = ImageFactory.getIcon("server_disconnected.png");
			storageIcon = ImageFactory.getIcon("storage.png");
			securityIcon = ImageFactory.getIcon("security.png");
			databaseIcon = ImageFactory.getIcon("database.png");
			offlineDatabaseIcon = ImageFactory.getIcon("offlineDatabase.png");
			schemaIcon = ImageFactory.getIcon("schema.png");
			closeIcon = ImageFactory.getIcon("closedfolder.png");
			openIcon = ImageFactory.getIcon("openfolder.png");
			tableIcon = ImageFactory.getIcon("servertable.png");
			viewIcon = ImageFactory.getIcon("serverview.png");
			procedureIcon = ImageFactory.getIcon("serverprocedure.png");
			sequenceIcon = ImageFactory.getIcon("serversequence.png");
			areaIcon = ImageFactory.getIcon("serverarea.png");
			userIcon = ImageFactory.getIcon("serveruser.png");
			triggerIcon = ImageFactory.getIcon("servertrigger.png");
			manageIcon = ImageFactory.getIcon("management.png");
			disableduserIcon = ImageFactory.getIcon("disableduser.png");
			policyIcon = ImageFactory.getIcon("policy.png");
			levelIcon = ImageFactory.getIcon("level.png");
			categoryIcon = ImageFactory.getIcon("category.png");
			pwdhistoryIcon = ImageFactory.getIcon("pwdchangelog.png");
			auditorIcon = ImageFactory.getIcon("auditor.png");

		}
	}

	/**
	 * Read by MainTreeCellEditor.determineOffset for type-1 nodes.
	 */
	public ImageIcon getServerGroupIcon(){
		return serverGroupIcon;
	}

	/**
	 * Read by MainTreeCellEditor.determineOffset for type-2 nodes, so an edited server URL always
	 * shows the disconnected icon.
	 */
	public ImageIcon getServerUrlDisconnectedIcon(){
		return serverUrlDisconnectedIcon;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus){
		// Sets label text, selection colours and a default icon; the switch below only overrides
		// the icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		Object currentObj = ((DefaultMutableTreeNode) value).getUserObject();
		int currentNodeType = 0;
		// A user object that is not a SimpleNode throws here, and the component returns with the
		// default icon from super.
		try{
			currentNodeType = ((SimpleNode) currentObj).getNodeType();
		}catch(Exception e){
			return this;
		}
		switch(currentNodeType){
			case 0:
				setIcon(consoleRootIcon);
				break;
			case 1:
				setIcon(serverGroupIcon);
				break;
			// The icon follows the SimpleNode's own expanded flag rather than the tree's expanded
			// argument.
			case 2:{
				if(((SimpleNode) currentObj).isNodeExpanded())
					setIcon(serverUrlConnectedIcon);
				else
					setIcon(serverUrlDisconnectedIcon);
			}
				break;
			// Type 54 nodes must be Database objects; an inactive database gets the offline icon.
			case 54:{
				if(((Database) currentObj).getIsActived())
					setIcon(databaseIcon);
				else
					setIcon(offlineDatabaseIcon);
			}
				break;
			// Two node types share the user icon.
			case 37:
			case 122:
				setIcon(userIcon);
				break;
			case 99:
				setIcon(policyIcon);
				break;
			case 135:
				setIcon(levelIcon);
				break;
			case 137:
				setIcon(categoryIcon);
				break;
			case 118:
				setIcon(pwdhistoryIcon);
				break;
			case 120:
				setIcon(disableduserIcon);
				break;
			case 56:
				setIcon(schemaIcon);
				break;
			case 29:
				setIcon(tableIcon);
				break;
			case 31:
				setIcon(viewIcon);
				break;
			case 109:
				setIcon(sequenceIcon);
				break;
			case 32:
				setIcon(procedureIcon);
				break;

			// Any unlisted type is drawn as a folder, e.g. type 3 shows openIcon while expanded
			// and closeIcon while collapsed.
			default:
				if(expanded)
					setIcon(openIcon);
				else
					setIcon(closeIcon);
				break;
		}

		return this;
	}

}
