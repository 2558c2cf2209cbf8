/* SKELETON: replaced by the stand-in driver (issue 3). */
package dm.jdbc.driver;

public interface DmdbConnection extends java.sql.Connection {
  long parse_it(java.io.StringReader r); String[] getSqlWordList(int i); int[] getSqlWordPos(int i);
}
