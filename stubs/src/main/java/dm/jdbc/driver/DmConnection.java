/*
 * Stand-in for the DM JDBC driver's connection class: a DmdbConnection over a connection to the
 * stand-in server's engine (H2). Statements go to the engine unchanged, except the server's own
 * statements (DmSql), which are carried out on the catalog on the same connection, so within the
 * caller's transaction. getCatalog() is the current database (SET CURRENT DATABASE).
 */
package dm.jdbc.driver;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

final class DmConnection implements InvocationHandler {

  final java.sql.Connection engine;
  final DmdbConnection connection;
  String currentDb;
  private List<List<DmSql.Word>> parsed = List.of();

  DmConnection(java.sql.Connection engine, String db) {
    this.engine = engine;
    this.currentDb = db;
    connection = (DmdbConnection) Proxy.newProxyInstance(DmdbConnection.class.getClassLoader(),
        new Class<?>[] {DmdbConnection.class}, this);
  }

  public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
    switch (m.getName()) {
      case "createStatement":
        return statement((Statement) call(engine, m, args));
      case "getCatalog":
        return currentDb;
      case "parse_it":
        return parse((StringReader) args[0]);
      case "getSqlWordList":
        return parsed.get((Integer) args[0]).stream().map(DmSql.Word::text).toArray(String[]::new);
      case "getSqlWordPos":
        return parsed.get((Integer) args[0]).stream().mapToInt(DmSql.Word::pos).toArray();
      case "equals":
        return proxy == args[0];
      case "hashCode":
        return System.identityHashCode(proxy);
      case "toString":
        return "DmdbConnection over " + engine;
      default:
        return call(engine, m, args);
    }
  }

  private long parse(StringReader r) {
    try {
      StringBuilder text = new StringBuilder();
      for (int ch; (ch = r.read()) >= 0;)
        text.append((char) ch);
      parsed = DmSql.split(text.toString());
      return 0;
    } catch (IOException | SQLException e) {
      parsed = List.of();
      return 1;
    }
  }

  /** A statement whose execute/executeQuery/executeUpdate let the server's own statements through DmSql. */
  private Statement statement(Statement st) {
    return (Statement) Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class<?>[] {Statement.class},
        (proxy, m, args) -> {
          if (m.getName().equals("getConnection"))
            return connection;
          if (List.of("execute", "executeQuery", "executeUpdate").contains(m.getName()) && args[0] instanceof String sql
              && DmSql.isServerStatement(sql)) {
            if (m.getName().equals("executeQuery"))
              throw new SQLException("The statement returns no result set");
            DmSql.execute(this, sql);
            return m.getName().equals("execute") ? (Object) Boolean.FALSE : (Object) 0;
          }
          return call(st, m, args);
        });
  }

  private static Object call(Object target, Method m, Object[] args) throws Throwable {
    try {
      return m.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }
}
