package com.dm.jpolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.SQLDialect;
import com.dm.jpolicy.object.DisabledUser;
import com.dm.jpolicy.object.DisabledUsers;
import com.dm.jpolicy.object.ServerUrl;

import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Connecting a site to the database server, and the server's answer to wrong passwords. */
class ServerConnectTest {

    /** Connects a site as the program does: a dialect from the site settings, setProperty, connectDB. */
    private static ServerUrl connect(String login, String password) throws Exception {
        SQLDialect dialect = new SQLDialect(SQLDialect.DM, 1, SQLDialect.getDefaultJdbcstring(SQLDialect.DM),
            "localhost", String.valueOf(StandIn.port()), SQLDialect.getDefaultDatabase(SQLDialect.DM),
            login, password);
        ServerUrl site = new ServerUrl("site");
        site.setProperty(dialect);
        site.connectDB();
        return site;
    }

    @Test
    void wrongPasswordsInARowLockTheLogin() throws Exception {
        JmDatabase sso = StandIn.connect("SYSSSO", "SYSSSO");
        StandIn.createLockableLogin(sso, "CLERK");

        for (int i = 0; i < 3; i++) {
            SQLException e = assertThrows(SQLException.class, () -> connect("CLERK", "wrong"));
            assertEquals("Invalid login name or password", e.getMessage());
        }
        List<?> locked = new DisabledUsers(sso, null, null).getChildren();
        assertEquals(List.of("CLERK"), locked.stream().map(n -> ((DisabledUser) n).getLoginName()).toList());
        SQLException e = assertThrows(SQLException.class, () -> connect("CLERK", "CLERK"));
        assertEquals("Login \"CLERK\" is locked", e.getMessage());
        sso.disconnect();
    }
}
