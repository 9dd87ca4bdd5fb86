// Stand-in for the database package dbms_mview (host): materialized view advice. The stand-in
// rewrites no query through a materialized view, so explain_rewrite records that the query was
// not rewritten, with the materialized views it considered (those named, or all of them).
package dbstandin.pkg;

import java.sql.ResultSet;
import java.sql.SQLException;

import dbstandin.Call;

public class DbmsMview
{
  /** explain_rewrite(query, mv, statement_id): rows of rewrite_table for the statement id. */
  public static void explain_rewrite(Call c) throws SQLException
  {
    String query = c.str(1, "query");
    String mv = c.str(2, "mv");
    String id = c.str(3, "statement_id");
    ResultSet rs = c.query("select owner, object_name from dba_objects where object_type = 'MATERIALIZED VIEW' "
                           + "and (? is null or ? = '' or object_name = upper(?) or owner || '.' || object_name = upper(?)) "
                           + "order by owner, object_name", mv, mv, mv, mv);
    int seq = 0;
    while (rs.next())
      c.update("insert into rewrite_table (statement_id, mv_owner, mv_name, sequence, query, message, pass, original_cost, "
               + "rewritten_cost) values (?, ?, ?, ?, ?, ?, 'NO', 0, 0)", id, rs.getString(1), rs.getString(2),
               Integer.valueOf(++seq), query, "QSM-01150: query did not rewrite");
    if (seq == 0)
      c.update("insert into rewrite_table (statement_id, sequence, query, message, pass, original_cost, rewritten_cost) "
               + "values (?, 1, ?, ?, 'NO', 0, 0)", id, query, "QSM-01150: query did not rewrite");
  }
}
