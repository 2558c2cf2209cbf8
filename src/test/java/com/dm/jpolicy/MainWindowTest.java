package com.dm.jpolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dm.jpolicy.cfg.Configuration;

import java.util.List;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** The main window as the program opens it: the tree of the configured groups and sites. */
class MainWindowTest {

    @Test
    void treeShowsTheConfiguredSitesAndTheRootListsTheGroups() throws Exception {
        Ui.open();
        TreePath group = Ui.path(Ui.GROUP);
        Ui.run(() -> Ui.tree().expandPath(group));
        assertEquals(List.of(Constant.res.getString("string.console.root"), Ui.GROUP, Ui.SITE), Ui.rows().subList(0, 3));

        Ui.select(Ui.GROUP);
        Ui.select();
        List<String> groups = Ui.paneColumn(1);
        assertEquals(Configuration.getAllGroups(), groups);
        assertEquals(Ui.GROUP, groups.get(0));
    }
}
