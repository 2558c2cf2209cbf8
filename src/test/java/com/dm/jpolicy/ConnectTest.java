/*
 * Drives the main window through the Ui helpers against a server on localhost at StandIn.port().
 * Each test opens the window and disconnects first, so it starts from a closed site. A good login
 * must show the site's three child nodes and put the URL and user in the status bar; a rejected
 * one must leave the site collapsed.
 */
package com.dm.jpolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** Connecting a site through the tree, as a user does, and disconnecting it. */
class ConnectTest {

    @Test
    void securityOfficerConnectsAndDisconnects() throws Exception {
        Ui.open();
        Ui.disconnect();
        TreePath site = Ui.path(Ui.GROUP, Ui.SITE);
        String url = "jdbc:dm://localhost:" + StandIn.port() + "/SYSTEM";
        // Ui.connect gives null on success and the server's message otherwise, as the second test
        // expects.
        assertNull(Ui.connect("SYSSSO", "SYSSSO"));
        assertEquals(List.of(Constant.res.getString("message.database.text"),
            Constant.res.getString("message.labeler.login"), Constant.res.getString("string.login.manage")),
            Ui.children(Ui.GROUP, Ui.SITE));
        assertTrue(Ui.statusBar().containsAll(List.of(url, "SYSSSO")), Ui.statusBar().toString());

        Ui.disconnect();
        // Disconnecting collapses the site and clears both values from the status bar.
        assertTrue(Ui.edt(() -> Ui.tree().isCollapsed(site)));
        assertFalse(Ui.statusBar().contains(url), Ui.statusBar().toString());
        assertFalse(Ui.statusBar().contains("SYSSSO"), Ui.statusBar().toString());
    }

    @Test
    void wrongPasswordLeavesTheSiteClosedWithTheServersMessage() throws Exception {
        Ui.open();
        Ui.disconnect();
        TreePath site = Ui.path(Ui.GROUP, Ui.SITE);
        assertEquals("Invalid login name or password", Ui.connect("SYSAUDITOR", "wrong"));
        assertTrue(Ui.edt(() -> Ui.tree().isCollapsed(site)));
    }
}
