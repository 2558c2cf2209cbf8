package com.dm.jpolicy;

import com.dm.JmDatabase;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/**
 * The security officer's jobs: the main window connected as SYSSSO, and a session of the tests'
 * own on the catalog to set up and check what the jobs do.
 */
abstract class AsOfficer {
    static JmDatabase catalog;

    @BeforeAll
    static void connect() throws Exception {
        Ui.openConnected();
        catalog = StandIn.connect("SYSSSO", "SYSSSO");
    }

    @AfterAll
    static void disconnect() throws Exception {
        Ui.disconnect();
        catalog.disconnect();
    }

    @AfterEach
    void closeDialogs() throws Exception {
        Ui.closeDialogs();
    }
}
