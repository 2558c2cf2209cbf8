/*
 * Stand-in for the DM database server's handling of its own statements: the login, user, role,
 * security-policy and label statements (CREATE/ALTER/DROP LOGIN, CREATE/ALTER/DROP USER, GRANT,
 * REVOKE, CREATE/ALTER/DROP POLICY, ALTER USER POLICY, ALTER TABLE POLICY, SET CURRENT DATABASE),
 * in the shapes the program sends them, carried out on the catalog tables of the stand-in server
 * (see DmServer) within the caller's transaction. Also the word splitter behind parse_it.
 */
package dm.jdbc.driver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

final class DmSql {

  /** A word of SQL text: a name, a number, a quoted name or string, or a single sign. */
  record Word(String text, int pos) {
    boolean quoted() {
      return text.charAt(0) == '"';
    }

    /** The name it stands for: quoted as written, otherwise in upper case. */
    String name() {
      return quoted() ? text.substring(1, text.length() - 1).replace("\"\"", "\"") : text.toUpperCase();
    }
  }

  /** Statements the server carries out itself; anything else goes to the engine unchanged. */
  private static final String[] HEADS = {"SET CURRENT DATABASE", "CREATE LOGIN", "ALTER LOGIN", "DROP LOGIN",
    "CREATE USER", "ALTER USER POLICY", "ALTER USER", "DROP USER", "GRANT", "REVOKE", "CREATE POLICY",
    "ALTER POLICY", "DROP POLICY", "ALTER TABLE POLICY"};

  private static final String[] LIMITS = {"SESSION_PER_USER", "CONNECT_IDLE_TIME", "FAILED_LOGIN_ATTEMPS",
    "PASSWORD_LIFE_TIME", "PASSWORD_REUSE_TIME", "PASSWORD_REUSE_MAX", "PASSWORD_LOCK_TIME", "PASSWORD_GRACE_TIME"};
  private static final String[] LIMIT_COLUMNS = {"SESS_PER_USER", "CONN_IDLE_TIME", "FAILED_NUM", "LIFE_TIME",
    "REUSE_TIME", "REUSE_MAX", "LOCK_TIME", "GRACE_TIME"};

  /** SYSUSERS.LOGINID of a user related to no login. */
  private static final int NO_LOGIN = 201326591;

  private final DmConnection con;
  private final Connection c;
  private final List<Word> w;
  private int i;

  private DmSql(DmConnection con, List<Word> words) {
    this.con = con;
    this.c = con == null ? null : con.engine;
    this.w = words;
  }

  /** Splits text into statements (at ";") of words; comments are skipped. */
  static List<List<Word>> split(String s) throws SQLException {
    List<List<Word>> stmts = new ArrayList<>();
    List<Word> cur = new ArrayList<>();
    int i = 0, n = s.length();
    while (i < n) {
      char ch = s.charAt(i);
      int start = i;
      if (Character.isWhitespace(ch)) {
        i++;
      } else if (s.startsWith("--", i)) {
        while (i < n && s.charAt(i) != '\n')
          i++;
      } else if (s.startsWith("/*", i)) {
        i = s.indexOf("*/", i + 2);
        if (i < 0)
          throw new SQLException("Unterminated comment");
        i += 2;
      } else if (ch == '"' || ch == '\'') {
        i++;
        while (i < n && !(s.charAt(i) == ch && !s.startsWith(String.valueOf(ch), i + 1)))
          i += s.charAt(i) == ch ? 2 : 1;  // a doubled quote stands for one
        if (i >= n)
          throw new SQLException("Unterminated quote at position " + start);
        cur.add(new Word(s.substring(start, ++i), start));
      } else if (Character.isLetterOrDigit(ch) || ch == '_' || ch == '$' || ch == '#') {
        while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || "_$#".indexOf(s.charAt(i)) >= 0))
          i++;
        cur.add(new Word(s.substring(start, i), start));
      } else if (ch == ';') {
        i++;
        if (!cur.isEmpty())
          stmts.add(cur);
        cur = new ArrayList<>();
      } else {
        cur.add(new Word(String.valueOf(ch), start));
        i++;
      }
    }
    if (!cur.isEmpty())
      stmts.add(cur);
    return stmts;
  }

  /** Whether the server carries out sql itself (see execute). */
  static boolean isServerStatement(String sql) {
    try {
      List<List<Word>> stmts = split(sql);
      // Only a text that splits into exactly one statement starting with one of HEADS is handled
      // here; anything else, scripts of several statements included, goes to H2 unchanged and so
      // must be H2 SQL, whereas the real server reads its own dialect in every statement.
      return stmts.size() == 1 && new DmSql(null, stmts.get(0)).head() != null;
    } catch (SQLException e) {
      return false;
    }
  }

  static void execute(DmConnection con, String sql) throws SQLException {
    new DmSql(con, split(sql).get(0)).run();
  }

  private String head() {
    for (String h : HEADS) {
      String[] k = h.split(" ");
      if (at(0, k))
        return h;
    }
    return null;
  }

  private void run() throws SQLException {
    String head = head();
    i = head.split(" ").length;
    switch (head) {
      case "SET CURRENT DATABASE" -> {
        String db = name();
        end();
        dbId(db);
        // Only the name that getCatalog returns changes; later statements still run on the same H2
        // connection against the one catalog under SYSTEM, where the real server would run them in
        // the chosen database.
        con.currentDb = db;
      }
      case "CREATE LOGIN" -> createLogin();
      case "ALTER LOGIN" -> alterLogin();
      case "DROP LOGIN" -> dropLogin();
      case "CREATE USER" -> createUser();
      case "ALTER USER POLICY" -> userPolicy();
      case "ALTER USER" -> alterUser();
      case "DROP USER" -> dropUser();
      case "GRANT" -> grant(true);
      case "REVOKE" -> grant(false);
      case "CREATE POLICY" -> createPolicy();
      case "ALTER POLICY" -> alterPolicy();
      case "DROP POLICY" -> dropPolicy();
      default -> tablePolicy();
    }
  }

  // ---- logins ----

  private void createLogin() throws SQLException {
    String login = name();
    expect("IDENTIFIED");
    String pwd = null;
    if (!kw("EXTERNALLY")) {
      expect("BY");
      pwd = name();
    }
    expect("DEFAULT", "DATABASE");
    int db = dbId(name());
    expect("ROLE");
    int role = roleId(name());
    String[] limits = limits();
    end();
    if (find(c, "SELECT ID FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = ?", login) != null)
      throw new SQLException("Login \"" + login + "\" already exists");
    List<Object> values = new ArrayList<>(List.of(
        id(c, "Login", "SELECT MAX(ID) + 1 FROM SYSTEM.SYSDBA.SYSLOGINS"), login, role, pwd == null ? 2 : 1, db));
    for (String limit : limits)
      values.add(limit == null ? "0" : limit);
    values.add(pwd);
    update(c, "INSERT INTO SYSTEM.SYSDBA.SYSLOGINS(ID, NAME, TYPE, SYSRID, AUTHENT_TYPE, DEFAULTDB, SESS_PER_USER,"
        + " CONN_IDLE_TIME, FAILED_NUM, LIFE_TIME, REUSE_TIME, REUSE_MAX, LOCK_TIME, GRACE_TIME, PASSWORD)"
        + " VALUES (?, ?, 2, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", values.toArray());
  }

  private void alterLogin() throws SQLException {
    String login = name();
    int id = loginId(login);
    StringBuilder set = new StringBuilder();
    List<Object> values = new ArrayList<>();
    boolean newPassword = false;
    if (kw("RENAME", "TO")) {
      String to = name();
      if (!to.equals(login) && find(c, "SELECT ID FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = ?", to) != null)
        throw new SQLException("Login \"" + to + "\" already exists");
      set(set, values, "NAME", to);
    }
    if (kw("IDENTIFIED")) {
      if (kw("EXTERNALLY")) {
        set(set, values, "AUTHENT_TYPE", 2);
        set(set, values, "PASSWORD", null);
      } else {
        expect("BY");
        set(set, values, "AUTHENT_TYPE", 1);
        set(set, values, "PASSWORD", name());
        newPassword = true;
      }
    }
    if (kw("DEFAULT", "DATABASE"))
      set(set, values, "DEFAULTDB", dbId(name()));
    if (kw("ROLE"))
      set(set, values, "SYSRID", roleId(name()));
    String[] limits = limits();
    end();
    for (int k = 0; k < 8; k++)
      if (limits[k] != null)
        set(set, values, LIMIT_COLUMNS[k], limits[k]);
    if (set.length() == 0)
      return;
    values.add(id);
    update(c, "UPDATE SYSTEM.SYSDBA.SYSLOGINS SET " + set + " WHERE ID = ?", values.toArray());
    if (newPassword)
      update(c, "INSERT INTO SYSTEM.SYSDBA.SYSPWDCHGS(LOGINID, MODIFIED_TIME) VALUES (?, LOCALTIMESTAMP)", id);
  }

  private void dropLogin() throws SQLException {
    int id = loginId(name());
    end();
    update(c, "UPDATE SYSTEM.SYSDBA.SYSUSERS SET LOGINID = ? WHERE LOGINID = ?", NO_LOGIN, id);
    update(c, "DELETE FROM SYSTEM.SYSDBA.SYSPWDCHGS WHERE LOGINID = ?", id);
    update(c, "DELETE FROM SYSTEM.SYSDBA.SYSLOGINS WHERE ID = ?", id);
  }

  /** LIMIT item value, ...: the values by item (null where not given), UNLIMITED as "0". */
  private String[] limits() throws SQLException {
    String[] v = new String[8];
    if (kw("LIMIT")) {
      do {
        int k = List.of(LIMITS).indexOf(name());
        String value = name();
        if (k < 0 || !value.matches("UNLIMITED|\\d+"))
          throw syntax();
        v[k] = value.equals("UNLIMITED") ? "0" : value;
      } while (sign(","));
    }
    return v;
  }

  // ---- users and roles ----

  private void createUser() throws SQLException {
    String user = name();
    String login = kw("RELATED", "BY") ? name() : "";
    if (kw("AT"))
      dbId(name());
    end();
    if (find(c, "SELECT USERID FROM SYSTEM.SYSDBA.SYSUSERS WHERE USERNAME = ?", user) != null)
      throw new SQLException("User \"" + user + "\" already exists");
    int uid = id(c, "User", "SELECT GREATEST(MAX(USERID), 50331747) + 1 FROM SYSTEM.SYSDBA.SYSUSERS");
    update(c, "INSERT INTO SYSTEM.SYSDBA.SYSUSERS(USERID, USERNAME, LOGINID, TYPE) VALUES (?, ?, ?, 2)",
        uid, user, relatable(login, uid));
    update(c, "INSERT INTO SYSTEM.SYSDBA.SYSURGRANTS(URID, ROLEID) VALUES (?, ?)", uid, roleId("DB_POLICY_PUBLIC"));
  }

  private void alterUser() throws SQLException {
    String user = name();
    if (sign(".")) {
      dbId(user);
      user = name();
    }
    expect("RELATED", "BY");
    String login = name();
    end();
    int uid = userId(user);
    update(c, "UPDATE SYSTEM.SYSDBA.SYSUSERS SET LOGINID = ? WHERE USERID = ?", relatable(login, uid), uid);
  }

  /** The id of a login that user uid may be related to ("" = none): one user per login. */
  private int relatable(String login, int uid) throws SQLException {
    if (login.isEmpty())
      return NO_LOGIN;
    int id = loginId(login);
    if (find(c, "SELECT USERID FROM SYSTEM.SYSDBA.SYSUSERS WHERE LOGINID = ? AND USERID <> ?", id, uid) != null)
      throw new SQLException("Login \"" + login + "\" is already related to a user of this database");
    return id;
  }

  private void dropUser() throws SQLException {
    int uid = userId(name());
    // CASCADE is read and ignored: the user's labels, grants and row are deleted whether or not it
    // is given, while the real server refuses DROP USER without CASCADE when the user owns
    // objects.
    kw("CASCADE");
    end();
    update(c, "DELETE FROM SYSTEM.SYSSSO.SYSUSERCATEGORIES WHERE UID = ?", uid);
    update(c, "DELETE FROM SYSTEM.SYSSSO.SYSUSERPOLICIES WHERE UID = ?", uid);
    update(c, "DELETE FROM SYSTEM.SYSDBA.SYSURGRANTS WHERE URID = ?", uid);
    update(c, "DELETE FROM SYSTEM.SYSDBA.SYSUSERS WHERE USERID = ?", uid);
  }

  private void grant(boolean grant) throws SQLException {
    String role = name();
    expect(grant ? "TO" : "FROM");
    String user = name();
    end();
    int rid = roleId(role);
    int uid = userId(user);
    boolean has = find(c, "SELECT URID FROM SYSTEM.SYSDBA.SYSURGRANTS WHERE URID = ? AND ROLEID = ?", uid, rid) != null;
    if (grant && !has)
      update(c, "INSERT INTO SYSTEM.SYSDBA.SYSURGRANTS(URID, ROLEID) VALUES (?, ?)", uid, rid);
    if (!grant && !has)
      throw new SQLException("Role \"" + role + "\" is not granted to \"" + user + "\"");
    if (!grant)
      update(c, "DELETE FROM SYSTEM.SYSDBA.SYSURGRANTS WHERE URID = ? AND ROLEID = ?", uid, rid);
  }

  // ---- policies, levels, categories ----

  private void createPolicy() throws SQLException {
    String policy = name();
    if (kw("AT"))
      dbId(name());
    end();
    if (find(c, "SELECT ID FROM SYSTEM.SYSSSO.SYSPOLICIES WHERE NAME = ?", policy) != null)
      throw new SQLException("Policy \"" + policy + "\" already exists");
    update(c, "INSERT INTO SYSTEM.SYSSSO.SYSPOLICIES(ID, NAME) VALUES"
        + " ((SELECT COALESCE(MAX(ID), 0) + 1 FROM SYSTEM.SYSSSO.SYSPOLICIES), ?)", policy);
  }

  /** "db"."policy": the policy's id. */
  private int qualifiedPolicy() throws SQLException {
    dbId(name());
    expect(".");
    return policyId(name());
  }

  private void alterPolicy() throws SQLException {
    int pid = qualifiedPolicy();
    if (kw("RENAME", "TO")) {
      String to = name();
      end();
      if (find(c, "SELECT ID FROM SYSTEM.SYSSSO.SYSPOLICIES WHERE NAME = ? AND ID <> ?", to, pid) != null)
        throw new SQLException("Policy \"" + to + "\" already exists");
      update(c, "UPDATE SYSTEM.SYSSSO.SYSPOLICIES SET NAME = ? WHERE ID = ?", to, pid);
    } else if (kw("ADD", "LEVEL")) {
      String level = name();
      expect("AS");
      String n = name();
      end();
      if (!n.matches("\\d{1,9}"))
        throw syntax();
      if (find(c, "SELECT ID FROM SYSTEM.SYSSSO.SYSLEVELS WHERE PID = ? AND (NAME = ? OR ID = ?)", pid, level,
          Integer.valueOf(n)) != null)
        throw new SQLException("Level \"" + level + "\" or level ID " + n + " already exists in this policy");
      update(c, "INSERT INTO SYSTEM.SYSSSO.SYSLEVELS(ID, NAME, PID) VALUES (?, ?, ?)", Integer.valueOf(n), level, pid);
    } else if (kw("ADD", "CATEGORY")) {
      String category = name();
      end();
      if (find(c, "SELECT ID FROM SYSTEM.SYSSSO.SYSCATEGORIES WHERE PID = ? AND NAME = ?", pid, category) != null)
        throw new SQLException("Category \"" + category + "\" already exists in this policy");
      update(c, "INSERT INTO SYSTEM.SYSSSO.SYSCATEGORIES(ID, NAME, PID) VALUES"
          + " ((SELECT COALESCE(MAX(ID), 0) + 1 FROM SYSTEM.SYSSSO.SYSCATEGORIES), ?, ?)", category, pid);
    } else {
      boolean modify = kw("MODIFY");
      if (!modify)
        expect("DROP");
      boolean level = kw("LEVEL");
      if (!level)
        expect("CATEGORY");
      String what = level ? "Level" : "Category";
      String table = level ? "SYSTEM.SYSSSO.SYSLEVELS" : "SYSTEM.SYSSSO.SYSCATEGORIES";
      String old = name();
      int id = level ? levelId(pid, old) : categoryId(pid, old);
      if (modify) {
        expect("RENAME", "TO");
        String to = name();
        end();
        if (find(c, "SELECT ID FROM " + table + " WHERE PID = ? AND NAME = ? AND ID <> ?", pid, to, id) != null)
          throw new SQLException(what + " \"" + to + "\" already exists in this policy");
        update(c, "UPDATE " + table + " SET NAME = ? WHERE PID = ? AND ID = ?", to, pid, id);
      } else {
        end();
        String used = level ? "SELECT UID FROM SYSTEM.SYSSSO.SYSUSERPOLICIES WHERE PID = ? AND LID = ?"
            : "SELECT UID FROM SYSTEM.SYSSSO.SYSUSERCATEGORIES WHERE PID = ? AND CID = ?";
        if (find(c, used, pid, id) != null)
          throw new SQLException(what + " \"" + old + "\" is used in a user label");
        update(c, "DELETE FROM " + table + " WHERE PID = ? AND ID = ?", pid, id);
      }
    }
  }

  private void dropPolicy() throws SQLException {
    int pid = qualifiedPolicy();
    end();
    for (String table : new String[] {"SYSUSERCATEGORIES", "SYSUSERPOLICIES", "SYSTABLEPOLICIES", "SYSLEVELS",
        "SYSCATEGORIES"})
      update(c, "DELETE FROM SYSTEM.SYSSSO." + table + " WHERE PID = ?", pid);
    update(c, "DELETE FROM SYSTEM.SYSSSO.SYSPOLICIES WHERE ID = ?", pid);
  }

  // ---- labels ----

  /** ALTER USER POLICY user ADD|MODIFY policy LEVEL l [CATEGORY c, ...] | DROP policy */
  private void userPolicy() throws SQLException {
    String user = name();
    int uid = userId(user);
    String op = kw("ADD") ? "ADD" : kw("MODIFY") ? "MODIFY" : word("DROP");
    if (op == null)
      throw syntax();
    String policy = name();
    int pid = policyId(policy);
    boolean has = find(c, "SELECT LID FROM SYSTEM.SYSSSO.SYSUSERPOLICIES WHERE UID = ? AND PID = ?", uid, pid) != null;
    List<Integer> categories = new ArrayList<>();
    int lid = 0;
    if (!op.equals("DROP")) {
      expect("LEVEL");
      lid = levelId(pid, name());
      if (kw("CATEGORY")) {
        do {
          categories.add(categoryId(pid, name()));
        } while (sign(","));
      }
    }
    end();
    if (op.equals("ADD") == has)
      throw new SQLException("User \"" + user + "\" " + (has ? "already has" : "has no") + " label of policy \""
          + policy + "\"");
    update(c, "DELETE FROM SYSTEM.SYSSSO.SYSUSERCATEGORIES WHERE UID = ? AND PID = ?", uid, pid);
    update(c, "DELETE FROM SYSTEM.SYSSSO.SYSUSERPOLICIES WHERE UID = ? AND PID = ?", uid, pid);
    if (op.equals("DROP"))
      return;
    update(c, "INSERT INTO SYSTEM.SYSSSO.SYSUSERPOLICIES(UID, PID, LID) VALUES (?, ?, ?)", uid, pid, lid);
    for (Integer cid : categories)
      update(c, "INSERT INTO SYSTEM.SYSSSO.SYSUSERCATEGORIES(UID, PID, CID) VALUES (?, ?, ?)", uid, pid, cid);
  }

  /** ALTER TABLE POLICY schema.table ADD|DROP policy */
  private void tablePolicy() throws SQLException {
    String schema = name();
    expect(".");
    String table = name();
    int schid = id(c, "Schema \"" + schema + "\"", "SELECT SCHID FROM SYSTEM.SYSDBA.SYSSCHEMAS WHERE NAME = ?", schema);
    int tid = id(c, "Table \"" + schema + "\".\"" + table + "\"",
        "SELECT ID FROM SYSTEM.SYSDBA.SYSTABLES WHERE SCHID = ? AND NAME = ?", schid, table);
    boolean add = kw("ADD");
    if (!add)
      expect("DROP");
    String policy = name();
    int pid = policyId(policy);
    end();
    boolean has = find(c, "SELECT TID FROM SYSTEM.SYSSSO.SYSTABLEPOLICIES WHERE TID = ? AND PID = ?", tid, pid) != null;
    if (add == has)
      throw new SQLException("Table \"" + schema + "\".\"" + table + "\" " + (has ? "already has" : "has no")
          + " policy \"" + policy + "\"");
    update(c, add ? "INSERT INTO SYSTEM.SYSSSO.SYSTABLEPOLICIES(TID, PID) VALUES (?, ?)"
        : "DELETE FROM SYSTEM.SYSSSO.SYSTABLEPOLICIES WHERE TID = ? AND PID = ?", tid, pid);
  }

  // ---- catalog look-ups ----

  private int dbId(String db) throws SQLException {
    return id(c, "Database \"" + db + "\"", "SELECT ID FROM SYSTEM.SYSDBA.SYSDATABASES WHERE NAME = ?", db);
  }

  private int loginId(String login) throws SQLException {
    return id(c, "Login \"" + login + "\"", "SELECT ID FROM SYSTEM.SYSDBA.SYSLOGINS WHERE NAME = ?", login);
  }

  private int userId(String user) throws SQLException {
    return id(c, "User \"" + user + "\"", "SELECT USERID FROM SYSTEM.SYSDBA.SYSUSERS WHERE USERNAME = ?", user);
  }

  private int roleId(String role) throws SQLException {
    return id(c, "Role \"" + role + "\"", "SELECT ROLEID FROM SYSTEM.SYSDBA.SYSROLES WHERE ROLENAME = ?", role);
  }

  private int policyId(String policy) throws SQLException {
    return id(c, "Policy \"" + policy + "\"", "SELECT ID FROM SYSTEM.SYSSSO.SYSPOLICIES WHERE NAME = ?", policy);
  }

  private int levelId(int pid, String level) throws SQLException {
    return id(c, "Level \"" + level + "\"", "SELECT ID FROM SYSTEM.SYSSSO.SYSLEVELS WHERE PID = ? AND NAME = ?",
        pid, level);
  }

  private int categoryId(int pid, String category) throws SQLException {
    return id(c, "Category \"" + category + "\"",
        "SELECT ID FROM SYSTEM.SYSSSO.SYSCATEGORIES WHERE PID = ? AND NAME = ?", pid, category);
  }

  private static void set(StringBuilder set, List<Object> values, String column, Object value) {
    set.append(set.length() == 0 ? "" : ", ").append(column).append(" = ?");
    values.add(value);
  }

  // ---- reading words ----

  private boolean at(int from, String... keywords) {
    for (int k = 0; k < keywords.length; k++) {
      int j = i + from + k;
      if (j >= w.size() || w.get(j).quoted() || !w.get(j).text().equalsIgnoreCase(keywords[k]))
        return false;
    }
    return true;
  }

  /** Reads the keywords if they come next. */
  private boolean kw(String... keywords) {
    if (!at(0, keywords))
      return false;
    i += keywords.length;
    return true;
  }

  /** Reads the keyword and returns it, or null if it does not come next. */
  private String word(String keyword) {
    return kw(keyword) ? keyword : null;
  }

  private void expect(String... keywords) throws SQLException {
    if (!kw(keywords))
      throw syntax();
  }

  private boolean sign(String s) {
    if (i < w.size() && w.get(i).text().equals(s)) {
      i++;
      return true;
    }
    return false;
  }

  /** A name, quoted or not; also a number or a keyword value. */
  private String name() throws SQLException {
    if (i >= w.size())
      throw syntax();
    Word word = w.get(i);
    char first = word.text().charAt(0);
    if (!word.quoted() && !Character.isLetterOrDigit(first) && first != '_')
      throw syntax();
    i++;
    return word.name();
  }

  private void end() throws SQLException {
    if (i < w.size())
      throw syntax();
  }

  private SQLException syntax() {
    return new SQLException(i < w.size() ? "Syntax error near \"" + w.get(i).text() + "\" at position "
        + w.get(i).pos() : "Syntax error: statement ends too early");
  }

  // ---- running statements with parameters ----

  static int update(Connection c, String sql, Object... args) throws SQLException {
    try (PreparedStatement ps = prepare(c, sql, args)) {
      return ps.executeUpdate();
    }
  }

  /** The first column of the first row as int, or null when there is no row. */
  static Integer find(Connection c, String sql, Object... args) throws SQLException {
    try (PreparedStatement ps = prepare(c, sql, args); ResultSet rs = ps.executeQuery()) {
      return rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
    }
  }

  /** As find, but a missing row is an error: "<what> does not exist". */
  static int id(Connection c, String what, String sql, Object... args) throws SQLException {
    Integer id = find(c, sql, args);
    if (id == null)
      throw new SQLException(what + " does not exist");
    return id;
  }

  static int queryInt(Connection c, String sql) throws SQLException {
    return id(c, "Value", sql);
  }

  private static PreparedStatement prepare(Connection c, String sql, Object... args) throws SQLException {
    PreparedStatement ps = c.prepareStatement(sql);
    for (int k = 0; k < args.length; k++)
      ps.setObject(k + 1, args[k]);
    return ps;
  }
}
