/*
 * Checks the main window that Ui opens over a one-group, one-site configuration, and checks that
 * JPolicyUtil.getPackageFile finds the program's jar in a folder whose name holds a space. The
 * first test opens the group and reads the tree rows. It then selects the root and compares the
 * pane's group list with the configuration.
 */
package com.dm.jpolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dm.jpolicy.cfg.Configuration;
import com.dm.jpolicy.util.JPolicyUtil;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** The main window as the program opens it: the tree of the configured groups and sites. */
class MainWindowTest {

    @Test
    void treeShowsTheConfiguredSitesAndTheRootListsTheGroups() throws Exception {
        Ui.open();
        TreePath group = Ui.path(Ui.GROUP);
        Ui.run(() -> Ui.tree().expandPath(group));
        // Only the first three rows are compared: the root, then the group, then the site that the
        // expanded group shows.
        assertEquals(List.of(Constant.res.getString("string.console.root"), Ui.GROUP, Ui.SITE), Ui.rows().subList(0, 3));

        Ui.select(Ui.GROUP);
        // With no labels, Ui.path stops at the root, so this selects the root node.
        Ui.select();
        List<String> groups = Ui.paneColumn(1);
        assertEquals(Configuration.getAllGroups(), groups);
        assertEquals(Ui.GROUP, groups.get(0));
    }

    /** The start finds the program's folder by its jar (Constant.USER_DIR), also in a folder with a space. */
    @Test
    void theJarOfTheStartIsFoundInAFolderWithASpace() throws Exception {
        // The jar sits in the "my programs" folder, so its URL holds the space escaped as %20. The
        // assertion expects the plain file back.
        Path jar = Files.createDirectories(Files.createTempDirectory("jpolicy").resolve("my programs")).resolve("jpolicy.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new JarEntry("com/dm/jpolicy/MainApplet.class"));
            out.write(MainApplet.class.getResourceAsStream("MainApplet.class").readAllBytes());
        }
        // The null parent keeps the application loader out, so MainApplet is defined from this
        // jar. Class.forName with false leaves its static initializer unrun.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, null)) {
            assertEquals(jar.toFile(), JPolicyUtil.getPackageFile(Class.forName(MainApplet.class.getName(), false, loader)));
        }
    }
}
