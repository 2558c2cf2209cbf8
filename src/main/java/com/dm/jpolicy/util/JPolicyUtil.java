/*
 * Static helpers for detecting the operating system, locating the jar that holds a class, deriving
 * the working directory from that jar, and building schema-qualified object names.
 */
package com.dm.jpolicy.util;

import com.dm.jpolicy.MainApplet;

import java.io.File;
import java.net.URI;
import java.net.URL;

public class JPolicyUtil {
	private static String userDir = null;

	public static int OS_UNKNOWN = -1;

	public static int OS_WIN = 1;

	public static int OS_WIN_XP = 2;

	public static int OS_LINUX = 3;

	public static int OS_SOLARIS = 4;

	/**
	 * 0 means not yet computed; every detected value is nonzero, so detection runs at most once.
	 */
	private static int osType = 0;

	public static final int getOS() {
		if (osType != 0) {
			return osType;
		}

		String osname = System.getProperty("os.name").toLowerCase();
		if (osname.startsWith("win")) {
			// e.g. os.name "Windows XP" lowercases to "windows xp", which contains "xp", so
			// OS_WIN_XP; "Windows 10" gives OS_WIN.
			if (osname.indexOf("xp") != -1) {
				osType = OS_WIN_XP;
			}
			else{
				osType = OS_WIN;
			}
		}
		else if (osname.startsWith("linux")) {
			osType = OS_LINUX;
		}
		else if (osname.startsWith("solaris")) {
			osType = OS_SOLARIS;
		}
		else {
			osType = OS_UNKNOWN;
		}

		return osType;
	}
	/**
	 * Returns the jar file containing aClass, or null for a class in the default package, a class
	 * not found, a class loaded from a directory, or any parse error.
	 */
	public static File getPackageFile(Class aClass) {
		String fullName = aClass.getName();
		int idx = fullName.lastIndexOf(".");
		if (idx < 0) {
			return null;
		}

		String className = fullName.substring(idx + 1);
		URL url = aClass.getResource(new StringBuffer().append(className).append(".class").toString());
		if (url == null) {
			return null;
		}

		try {
			String pkg = url.toString();
			if (pkg.startsWith("file:")) { //in debug
				return null;
			}
			else { //in jar package
				// Drops "jar:file:" (9 characters) and everything from "!", e.g.
				// "jar:file:/opt/a.jar!/com/X.class" gives "/opt/a.jar"; escapes such as %20 are
				// decoded.
				pkg = pkg.substring(9);
				idx = pkg.lastIndexOf("!");
				if (idx < 0) {
					return null;
				}
				pkg = pkg.substring(0, idx);
				return new File(new URI(pkg).getSchemeSpecificPart());
			}
		}
		catch (Exception e) {
			return null;
		}
	}

	public static void setUserDir(String _userDir) {
		userDir = _userDir;
		System.setProperty("user.dir", _userDir);

	}
	/**
	 * Cached after the first call; a class loaded from a jar makes the jar's folder the user
	 * directory and updates the "user.dir" property, otherwise "." is returned without touching
	 * the property.
	 */
	public static final String getUserDir() {
		if (userDir != null) {
			return userDir;
		}
		File packageFile = getPackageFile(MainApplet.class);
		userDir = ".";
		if (packageFile != null) {
			userDir = packageFile.getParentFile().getAbsolutePath();
			System.setProperty("user.dir", userDir);
		}
		return userDir;
	}
	/**
	 * 获取schem.obj表达的全名称 返回 schema.obj 的全名
	 *
	 * @return String
	 */
	public static String getWholeObjectName(String schem, String name) {
		// e.g. ("SYSDBA", "T1") gives "SYSDBA.T1"; a null or empty schema returns name unchanged.
		return (schem != null && !schem.equals("")) ? (new StringBuffer().append(schem).append(".").append(name).toString()) : name;
	}

}
