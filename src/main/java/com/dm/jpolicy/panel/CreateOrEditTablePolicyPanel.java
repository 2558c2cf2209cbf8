/* SKELETON */
package com.dm.jpolicy.panel;
import com.dm.jpolicy.dialog.CreateOrEditTablePolicyDialog;
public class CreateOrEditTablePolicyPanel extends javax.swing.JPanel {
  public CreateOrEditTablePolicyPanel(CreateOrEditTablePolicyDialog dlg, com.dm.JmDatabase db, String schema, String table, String tableID, int type) {}
  public boolean needSave() { return false; } public void okButton_actionPerformed(boolean needFresh) {}
}
