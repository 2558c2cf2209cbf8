/*
 * Stand-in for the DM JDBC driver's connection type dm.jdbc.driver.DmdbConnection: a
 * java.sql.Connection that can also split SQL text into words (parse_it, getSqlWordList,
 * getSqlWordPos). The stand-in driver (DmDriver) returns connections of this type.
 */
package dm.jdbc.driver;

public interface DmdbConnection extends java.sql.Connection {

  /** Splits the text into statements and words; 0 when it could be read, else non-zero. */
  long parse_it(java.io.StringReader r);

  /** The words of statement i of the last parse_it ("." and other signs are words of their own). */
  String[] getSqlWordList(int i);

  /** The character offset in the parsed text of each word of statement i. */
  int[] getSqlWordPos(int i);
}
