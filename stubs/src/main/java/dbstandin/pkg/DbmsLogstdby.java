// Stand-in for the database package dbms_logstdby (host): the skip rules of a logical standby
// (dba_logstdby_skip) and the transactions it is told to skip (dba_logstdby_skip_transaction).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsLogstdby
{
  /** skip(stmt, schema_name, object_name): a skip rule, once. */
  public static void skip(Call c) throws SQLException
  {
    // Nothing checks whether SQL Apply is running, whereas Oracle requires SQL Apply to be stopped
    // before skip.
    unskip(c);
    c.update("insert into dba_logstdby_skip (statement_opt, owner, name) values (?, ?, ?)",
             c.str(1, "stmt"), c.str(2, "schema_name"), c.str(3, "object_name"));
  }

  /** unskip(stmt, schema_name, object_name): the skip rule removed. */
  public static void unskip(Call c) throws SQLException
  {
    c.update("delete from dba_logstdby_skip where statement_opt = ? and owner = ? and coalesce(name, '%') = coalesce(?, '%')",
             c.str(1, "stmt"), c.str(2, "schema_name"), c.str(3, "object_name"));
  }

  /** skip_transaction(xidusn, xidslt, xidsqn): the transaction the apply skips. */
  public static void skip_transaction(Call c) throws SQLException
  {
    c.update("insert into dba_logstdby_skip_transaction (xidusn, xidslt, xidsqn) values (?, ?, ?)",
             c.num(1, "xidusn"), c.num(2, "xidslt"), c.num(3, "xidsqn"));
  }
}
