/* SKELETON */
package com.dm.jpolicy.tree;
import javax.swing.tree.*;
public class MainTree extends javax.swing.JTree {
  public static MainTree getInstance(com.dm.jpolicy.MainFrame f) { return null; }
  public Object getCurrentObject() { return null; }
  public DefaultMutableTreeNode getCurrentNode() { return null; }
  public int getCurrentNodeType() { return 0; }
  public TreePath getCurrentTreePath() { return null; }
  public int getCurrentTreePathLength() { return 0; }
  public TreePath getLastTreePath() { return null; }
  public void setCurrentTreePath(TreePath p) {}
  public DefaultMutableTreeNode getParentNode() { return null; }
  public Object getParentObject() { return null; }
  public void addChildNode(DefaultMutableTreeNode child) {}
  public void insertIntoParent(DefaultMutableTreeNode child, DefaultMutableTreeNode parent) {}
  public void refresh() {}
  public void refresh(DefaultMutableTreeNode node) {}
  public void removeChildNodeFromCurrentNode(int index) {}
  public void removeCurrentNodeFromParent(int index) {}
  public DefaultTreeModel getTreeModel() { return null; }
  public void setTreeNodeEditable() {}
  public class RefreshAction extends javax.swing.AbstractAction { public RefreshAction() {} public void actionPerformed(java.awt.event.ActionEvent e) {} }
}
