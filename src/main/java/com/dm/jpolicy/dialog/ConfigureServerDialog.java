/* SKELETON */
package com.dm.jpolicy.dialog;
import com.dm.jpolicy.DmException;
public class ConfigureServerDialog extends javax.swing.JDialog {
  public ConfigureServerDialog(java.awt.Frame owner, String title, boolean modal) { super(owner, title, modal); }
  public void setParameter(int mode, String group, String server) throws DmException {}
  public boolean isOK() { return false; }
  public String getServer() { return null; }
}
