// Stand-in for the database package dbms_lob (host): temporary large objects and comparisons.
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsLob
{
  /** Duration of a temporary large object: the session or the call. */
  public static final Integer SESSION = Integer.valueOf(10);
  public static final Integer CALL = Integer.valueOf(12);
  public static final Integer LOB_READONLY = Integer.valueOf(0);
  public static final Integer LOB_READWRITE = Integer.valueOf(1);

  /** createtemporary(lob IN OUT, cache, dur): an empty large object. */
  public static void createtemporary(Call c) throws SQLException
  {
    // The cache and dur arguments are ignored and a CLOB is always created; Oracle honours both
    // and creates a BLOB for a BLOB locator.
    c.out(1, "lob_loc", c.conn().createClob());
  }

  /** freetemporary(lob IN OUT): the object is freed; the variable holds none after. */
  public static void freetemporary(Call c) throws SQLException
  {
    Object lob = c.obj(1, "lob_loc");
    if (lob instanceof java.sql.Clob)
      ((java.sql.Clob) lob).free();
    c.out(1, "lob_loc", null);
  }

  /** compare(lob1, lob2): 0 when the texts are equal, -1 or 1 by their order; null when either is null. */
  public static Integer compareLobs(String lob1, String lob2)
  {
    if (lob1 == null || lob2 == null)
      return null;
    return Integer.valueOf(Integer.signum(lob1.compareTo(lob2)));
  }

  public static void compare(Call c) throws SQLException
  {
    c.ret(compareLobs(c.str(1, "lob_1"), c.str(2, "lob_2")));
  }

  /** getlength(lob): its number of characters. */
  public static void getlength(Call c) throws SQLException
  {
    String s = c.str(1, "lob_loc");
    c.ret((s == null) ? null : Integer.valueOf(s.length()));
  }
}
