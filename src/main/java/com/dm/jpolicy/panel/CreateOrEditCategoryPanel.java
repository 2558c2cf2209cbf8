/* SKELETON */
package com.dm.jpolicy.panel;
import com.dm.jpolicy.dialog.CreateOrEditCategoryDialog; import com.dm.jpolicy.object.SimpleNode;
public class CreateOrEditCategoryPanel extends javax.swing.JPanel {
  public CreateOrEditCategoryPanel(CreateOrEditCategoryDialog dlg, com.dm.JmDatabase db, SimpleNode node, int type, boolean isCategory) {}
  public boolean needSave() { return false; } public void okButton_actionPerformed(boolean needFresh) {}
  public String getCategoryName() { return null; } public String getPolicyName() { return null; } public boolean isCategoryCreated() { return false; }
}
