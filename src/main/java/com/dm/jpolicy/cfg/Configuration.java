/* SKELETON */
package com.dm.jpolicy.cfg;
import com.dm.jpolicy.DmException;
import java.util.ArrayList;
public class Configuration {
  public static void addGroup(String group) throws DmException {}
  public static ArrayList getAllGroups() { return new ArrayList(); }
  public static ArrayList getAllServers(String group) { return new ArrayList(); }
  public static String getEncoding() { return null; }
  public static void removeGroup(String group) throws DmException {}
  public static void removeServer(String group, String server) throws DmException {}
}
