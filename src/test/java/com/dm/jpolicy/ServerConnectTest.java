package com.dm.jpolicy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.SQLDialect;
import com.dm.jpolicy.object.Databases;
import com.dm.jpolicy.object.DisabledUser;
import com.dm.jpolicy.object.DisabledUsers;
import com.dm.jpolicy.object.Logins;
import com.dm.jpolicy.object.PasswordManagement;
import com.dm.jpolicy.object.ServerUrl;

import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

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
    void securityOfficerSeesDatabasesLoginsAndPasswordManagement() throws Exception {
        ServerUrl site = connect("SYSSSO", "SYSSSO");
        List<?> children = site.getChildren();
        assertEquals(List.of(Databases.class, Logins.class, PasswordManagement.class),
            children.stream().map(Object::getClass).toList());
        site.disconnectDB();
    }

    @Test
    void wrongPasswordsInARowLockTheLogin() throws Exception {
        JmDatabase sso = StandIn.connect("SYSSSO", "SYSSSO");
        Properties p = new Properties();
        p.setProperty("loginName", "CLERK");
        p.setProperty("password", "CLERK");
        p.setProperty("defaultDBName", "SYSTEM");
        p.setProperty("role", "SYS_POLICY_OPER");
        p.setProperty("authent_type", "1");
        for (String limit : new String[] {"session_per_user", "connect_idle_time", "password_life_time",
            "password_reuse_time", "password_reuse_max", "password_lock_time", "password_grace_time"})
            p.setProperty(limit, "UNLIMITED");
        p.setProperty("failed_login_attemps", "3");
        sso.execute(new Logins(sso, null).getCreateLoginSql(p));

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
