/*
 * Keeps server groups and their sites in a properties file, reading the whole file again on each
 * call and writing it back after each change. Readers walk the numbered keys group.i and
 * group.i.server.j upward from zero and stop at the first missing index. Writers load the file and
 * check the new name against it. They then turn the keys into a list of Group objects with
 * readGroups, change that list in memory, and let save renumber and store every group key while
 * leaving other keys alone.
 */
package com.dm.jpolicy.cfg;

import com.dm.jpolicy.Constant;
import com.dm.jpolicy.DmException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Title:  数据库策略管理 <p>
 * Description:  服务器组与站点的配置, 存放在属性文件 Constant.CONFIG_FILE 中 <p>
 * 格式: group.<i>=组名, group.<i>.server.<j>=站点名, 以及站点的 .host 和 .port;
 * 文件中的其他键 (如代理端口 port) 原样保留. 每次调用都重新读文件, 修改后立即写回.
 */
public class Configuration {

    private static ResourceBundle res = Constant.res;

    /**
     * Key parts: with these, the port of site 1 in group 0 is stored under group.0.server.1.port.
     */
    private static final String GROUP = "group.";
    private static final String SERVER = ".server.";
    private static final String HOST = ".host";
    private static final String PORT = ".port";

    /** 所有组名, 按显示顺序*/
    public static ArrayList getAllGroups() {
        Properties props = load();
        ArrayList groups = new ArrayList();
        // A gap ends the list: with group.0 and group.2 but no group.1, only the first group is
        // returned.
        for (int i = 0; props.getProperty(GROUP + i) != null; i++) {
            groups.add(props.getProperty(GROUP + i));
        }
        return groups;
    }

    /** 一个组的所有站点名, 按显示顺序*/
    public static ArrayList getAllServers(String groupName) {
        Properties props = load();
        ArrayList servers = new ArrayList();
        // An unknown group gives an empty list rather than null.
        String key = groupKey(props, groupName);
        if (key == null) {
            return servers;
        }
        for (int j = 0; props.getProperty(key + SERVER + j) != null; j++) {
            servers.add(props.getProperty(key + SERVER + j));
        }
        return servers;
    }

    /** 连接所用的字符集, 未配置时为 null*/
    public static String getEncoding() {
        return load().getProperty("encoding");
    }

    /** 站点的主机, 站点不存在时为 null*/
    public static String getHost(String groupName, String serverName) {
        Properties props = load();
        String key = serverKey(props, groupName, serverName);
        return key == null ? null : props.getProperty(key + HOST);
    }

    /** 站点的端口, 站点不存在时为 null*/
    public static String getPort(String groupName, String serverName) {
        Properties props = load();
        String key = serverKey(props, groupName, serverName);
        return key == null ? null : props.getProperty(key + PORT);
    }

    public static void addGroup(String groupName) throws DmException {
        // The name is checked against a second read of the file, and the new group goes last, so
        // it gets the next free index.
        Properties props = load();
        checkName(groupName, res.getString("message.server.group"), getAllGroups().contains(groupName));
        ArrayList groups = readGroups(props);
        groups.add(new Group(groupName));
        save(props, groups);
    }

    public static void renameGroup(String oldName, String newName) throws DmException {
        Properties props = load();
        // Renaming to the same name returns before any check, so it never fails as a duplicate.
        if (oldName.equals(newName)) {
            return;
        }
        checkName(newName, res.getString("message.server.group"), getAllGroups().contains(newName));
        ArrayList groups = readGroups(props);
        Group group = findGroup(groups, oldName);
        if (group != null) {
            group.name = newName;
            save(props, groups);
        }
    }

    /** 删除组及其所有站点*/
    public static void removeGroup(String groupName) throws DmException {
        // Removing a group renumbers those after it on save: with three groups, removing group.1
        // moves group.2 and its sites to group.1.
        Properties props = load();
        ArrayList groups = readGroups(props);
        Group group = findGroup(groups, groupName);
        if (group != null) {
            groups.remove(group);
            save(props, groups);
        }
    }

    public static void addServer(String groupName, String serverName, String host, String port) throws DmException {
        Properties props = load();
        checkName(serverName, res.getString("string.server.text"), getAllServers(groupName).contains(serverName));
        ArrayList groups = readGroups(props);
        Group group = findGroup(groups, groupName);
        // A site added to an unknown group creates that group at the end of the list.
        if (group == null) {
            group = new Group(groupName);
            groups.add(group);
        }
        group.servers.add(new String[] {serverName, host, port});
        save(props, groups);
    }

    /** 改站点名, 主机和端口*/
    public static void setServer(String groupName, String oldName, String serverName, String host, String port) throws DmException {
        Properties props = load();
        // Keeping the same name skips the duplicate check, so host and port alone can change.
        if (!oldName.equals(serverName)) {
            checkName(serverName, res.getString("string.server.text"), getAllServers(groupName).contains(serverName));
        }
        ArrayList groups = readGroups(props);
        String[] server = findServer(groups, groupName, oldName);
        // An unknown group or site leaves the file untouched and raises no error.
        if (server != null) {
            server[0] = serverName;
            server[1] = host;
            server[2] = port;
            save(props, groups);
        }
    }

    public static void renameServer(String groupName, String oldName, String newName) throws DmException {
        // Host and port are read before the change and passed back unchanged; one that is missing
        // from the file stays null and is not written.
        setServer(groupName, oldName, newName, getHost(groupName, oldName), getPort(groupName, oldName));
    }

    public static void removeServer(String groupName, String serverName) throws DmException {
        Properties props = load();
        ArrayList groups = readGroups(props);
        Group group = findGroup(groups, groupName);
        String[] server = findServer(groups, groupName, serverName);
        // A found site means findGroup also found its group, so group is not null here.
        if (server != null) {
            group.servers.remove(server);
            save(props, groups);
        }
    }

    /** 名字不能为空, 也不能与已有的重名*/
    private static void checkName(String name, String kind, boolean exists) throws DmException {
        // A blank name is reported before a duplicate, and both become the DmException message
        // with the kind filled into the resource pattern.
        if (name == null || name.trim().length() == 0) {
            throw new DmException(MessageFormat.format(res.getString("message.name.empty"), new Object[] {kind}));
        }
        if (exists) {
            throw new DmException(MessageFormat.format(res.getString("message.name.exist"), new Object[] {kind, name}));
        }
    }

    private static Properties load() {
        Properties props = new Properties();
        // Any IOException, such as a file that does not exist yet, yields empty properties, so
        // readers see no groups instead of failing.
        try {
            FileInputStream in = new FileInputStream(Constant.CONFIG_FILE);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException ex) {
            // 文件还不存在: 没有配置
        }
        return props;
    }

    /**
     * Returns the key of the first group with this name, so of two groups sharing a name only the
     * first is found.
     */
    private static String groupKey(Properties props, String groupName) {
        for (int i = 0; props.getProperty(GROUP + i) != null; i++) {
            if (props.getProperty(GROUP + i).equals(groupName)) {
                return GROUP + i;
            }
        }
        return null;
    }

    private static String serverKey(Properties props, String groupName, String serverName) {
        String key = groupKey(props, groupName);
        if (key == null) {
            return null;
        }
        for (int j = 0; props.getProperty(key + SERVER + j) != null; j++) {
            if (props.getProperty(key + SERVER + j).equals(serverName)) {
                return key + SERVER + j;
            }
        }
        return null;
    }

    /**
     * Each site becomes {name, host, port}; host or port is null when its key is absent.
     */
    private static ArrayList readGroups(Properties props) {
        ArrayList groups = new ArrayList();
        for (int i = 0; props.getProperty(GROUP + i) != null; i++) {
            Group group = new Group(props.getProperty(GROUP + i));
            String key = GROUP + i + SERVER;
            for (int j = 0; props.getProperty(key + j) != null; j++) {
                group.servers.add(new String[] {props.getProperty(key + j),
                        props.getProperty(key + j + HOST), props.getProperty(key + j + PORT)});
            }
            groups.add(group);
        }
        return groups;
    }

    private static Group findGroup(ArrayList groups, String groupName) {
        for (Iterator iter = groups.iterator(); iter.hasNext();) {
            Group group = (Group) iter.next();
            if (group.name.equals(groupName)) {
                return group;
            }
        }
        return null;
    }

    private static String[] findServer(ArrayList groups, String groupName, String serverName) {
        Group group = findGroup(groups, groupName);
        if (group == null) {
            return null;
        }
        for (Iterator iter = group.servers.iterator(); iter.hasNext();) {
            String[] server = (String[]) iter.next();
            if (server[0].equals(serverName)) {
                return server;
            }
        }
        return null;
    }

    /** 写回所有组和站点, 其他键不变*/
    private static void save(Properties props, ArrayList groups) throws DmException {
        // Every old group key is removed first, so indices left over after a removal cannot
        // survive, while keys outside the group. prefix, such as encoding or port, stay. The key
        // set is copied so that removing keys does not disturb the iteration.
        for (Iterator iter = new ArrayList(props.keySet()).iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            if (key.startsWith(GROUP)) {
                props.remove(key);
            }
        }
        // Indices are rewritten from zero in list order, which keeps them contiguous for the
        // readers above.
        for (int i = 0; i < groups.size(); i++) {
            Group group = (Group) groups.get(i);
            props.setProperty(GROUP + i, group.name);
            for (int j = 0; j < group.servers.size(); j++) {
                String[] server = (String[]) group.servers.get(j);
                String key = GROUP + i + SERVER + j;
                props.setProperty(key, server[0]);
                // A null host or port writes no key, matching how readGroups reads an absent one.
                if (server[1] != null) props.setProperty(key + HOST, server[1]);
                if (server[2] != null) props.setProperty(key + PORT, server[2]);
            }
        }
        try {
            // The whole file is rewritten with the version string as its header comment; a write
            // failure becomes a DmException carrying the IOException message.
            FileOutputStream out = new FileOutputStream(Constant.CONFIG_FILE);
            try {
                props.store(out, Constant.JAUDITOR_VERSION);
            } finally {
                out.close();
            }
        } catch (IOException ex) {
            throw new DmException(ex.getMessage());
        }
    }

    /** 一个服务器组: 组名和站点 {名, 主机, 端口}*/
    private static class Group {
        String name;
        /**
         * Holds String[3] arrays in display order; findServer returns the stored array itself, so
         * setServer edits it in place.
         */
        ArrayList servers = new ArrayList();

        Group(String name) {
            this.name = name;
        }
    }
}
