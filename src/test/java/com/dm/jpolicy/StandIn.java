package com.dm.jpolicy;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.SQLDialect;

import dm.jdbc.driver.DmServer;

import java.nio.file.Files;

/**
 * The stand-in database server for tests: started in-process once per JVM, on a free port, over a
 * temp folder. Seeded logins SYSDBA, SYSSSO, SYSAUDITOR, each with its own name as password.
 */
public final class StandIn {
    private static int port;

    private StandIn() {
    }

    public static synchronized int port() throws Exception {
        if (port == 0)
            port = DmServer.start(0, Files.createTempDirectory("standin").toFile()).getPort();
        return port;
    }

    /** A session connected as the given login, as ServerUrl.connectDB opens it. */
    public static JmDatabase connect(String login, String password) throws Exception {
        JmDatabase jmDb = new JmDatabase("jdbc:dm://localhost:" + port() + "/SYSTEM",
            SQLDialect.getDefaultJdbcstring(SQLDialect.DM), login, password, null);
        jmDb.setUserType(1);
        jmDb.connect(1);
        return jmDb;
    }
}
