package com.dm.jpolicy;

import com.dm.JmDatabase;
import com.dm.jpolicy.cfg.SQLDialect;
import com.dm.jpolicy.object.Logins;

import dm.jdbc.driver.DmServer;

import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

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

    /** Whether the login can open a session with this password. */
    static boolean connects(String login, String password) throws Exception {
        try {
            connect(login, password).disconnect();
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /** The first column of the query's rows, the arguments bound in order. */
    static List<String> values(JmDatabase session, String sql, String... args) throws Exception {
        try (PreparedStatement ps = session.getJdbcConnection().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++)
                ps.setString(i + 1, args[i]);
            ResultSet rs = ps.executeQuery();
            List<String> values = new ArrayList<>();
            while (rs.next())
                values.add(rs.getString(1));
            return values;
        }
    }

    /**
     * A login made with the program's own CREATE LOGIN builder, its name as password, no limits
     * but three failed logins, which lock it.
     */
    static void createLockableLogin(JmDatabase session, String name) throws Exception {
        Properties p = new Properties();
        p.setProperty("loginName", name);
        p.setProperty("password", name);
        p.setProperty("defaultDBName", "SYSTEM");
        p.setProperty("role", "SYS_POLICY_OPER");
        p.setProperty("authent_type", "1");
        for (String limit : new String[] {"session_per_user", "connect_idle_time", "password_life_time",
            "password_reuse_time", "password_reuse_max", "password_lock_time", "password_grace_time"})
            p.setProperty(limit, "UNLIMITED");
        p.setProperty("failed_login_attemps", "3");
        session.executeUpdate(new Logins(session, null).getCreateLoginSql(p));
    }
}
