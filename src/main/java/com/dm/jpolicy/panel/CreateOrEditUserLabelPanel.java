/* SKELETON */
package com.dm.jpolicy.panel;
import com.dm.jpolicy.dialog.CreateOrEditUserLabelDialog; import com.dm.jpolicy.object.*;
public class CreateOrEditUserLabelPanel extends javax.swing.JPanel {
  public CreateOrEditUserLabelPanel(CreateOrEditUserLabelDialog dlg, com.dm.JmDatabase db, User user, int type) {}
  public boolean needSave() { return false; } public void okButton_actionPerformed(boolean needFresh) {}
  public void setDataSource(SimpleNode node, com.dm.jpolicy.MainFrame frame) {}
}
