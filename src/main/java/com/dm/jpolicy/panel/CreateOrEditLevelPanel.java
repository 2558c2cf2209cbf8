/* SKELETON */
package com.dm.jpolicy.panel;
import com.dm.jpolicy.dialog.CreateOrEditLevelDialog; import com.dm.jpolicy.object.SimpleNode;
public class CreateOrEditLevelPanel extends javax.swing.JPanel {
  public CreateOrEditLevelPanel(CreateOrEditLevelDialog dlg, com.dm.JmDatabase db, SimpleNode node, int type, boolean isLevel) {}
  public boolean needSave() { return false; } public void okButton_actionPerformed(boolean needFresh) {}
  public String getLevelName() { return null; } public String getPolicyName() { return null; } public boolean isLevelCreated() { return false; }
}
