// Stand-in for the database package dbms_tts (host): the check of a transportable tablespace
// set, its violations written to transport_set_violations (emptied first): tablespaces the
// database does not have, SYSTEM in the set, and objects whose segments lie both inside and
// outside the set (dba_segments).
package dbstandin.pkg;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import dbstandin.Call;

public class DbmsTts
{
  /** transport_set_check(ts_list, incl_constraints, full_check). */
  public static void transport_set_check(Call c) throws SQLException
  {
    // incl_constraints and full_check are ignored here, while the real procedure uses them to also
    // check constraints across the set and dependencies in both directions.
    check(c, c.str(1, "ts_list"));
  }

  /** The console's block around the check: its first marker is the tablespace list. */
  public static void block(Call c) throws SQLException
  {
    check(c, c.str(1, null));
  }

  private static void check(Call c, String list) throws SQLException
  {
    c.update("delete from transport_set_violations");
    List set = new ArrayList();
    for (String t : list.split(","))
      if (t.trim().length() > 0)
        set.add(t.trim().replace("\"", "").toUpperCase());
    for (Object t : set)
    {
      if (c.value("select count(*) from dba_tablespaces where tablespace_name = ?", t).toString().equals("0"))
        violation(c, "Tablespace " + t + " not found");
      if ("SYSTEM".equals(t))
        violation(c, "Tablespace SYSTEM cannot be transported");
    }
    ResultSet rs = c.query("select owner, segment_name, tablespace_name from dba_segments order by owner, segment_name");
    java.util.Map inside = new java.util.HashMap();
    java.util.Map outside = new java.util.HashMap();
    while (rs.next())
      (set.contains(rs.getString(3)) ? inside : outside).put(rs.getString(1) + "." + rs.getString(2), rs.getString(3));
    for (Object o : new java.util.TreeSet(inside.keySet()))
      if (outside.containsKey(o))
        violation(c, "Object " + o + " in tablespace " + inside.get(o) + " has a part in tablespace " + outside.get(o)
                     + ", not contained in the transportable set");
  }

  private static void violation(Call c, String text) throws SQLException
  {
    c.update("insert into transport_set_violations (violations) values (?)", text);
  }
}
