/*
 * Shared handler that replaces the inherited drop commands for logs. Each selected log table is
 * first looked up in the dictionary to find its master table, and then a DROP statement naming
 * that master is executed. Single and multiple deletes both validate first and end in the same
 * drop method.
 */
package oracle.sysman.emo.adm.schema.mvlog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Runs the commands of the materialized view log pages: dropping logs. A log is named by its log
 * table; it is dropped through its master table (DROP MATERIALIZED VIEW LOG ON "S"."MASTER"),
 * which the dictionary gives.
 */
public class MViewLogCommandHandler extends SchemaObjectCommandHandler
{
  private static MViewLogCommandHandler s_instance;

  private MViewLogCommandHandler()
  {
  }

  public static MViewLogCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new MViewLogCommandHandler();
    return s_instance;
  }

  public Object onDelete(EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException
  {
    validateParameters(conn, context);
    // The schema and log table name come from the request context.
    drop(conn, getSchemaName(context), getObjectName(context));
    return null;
  }

  public Object onMultiDelete(EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException
  {
    validateParameters(conn, context);
    // The method reference gives deleteEach the same per-object drop that a single delete uses.
    deleteEach(conn, context, this::drop);
    return null;
  }

  /** Drops the log of the log table through its master table. */
  private void drop(EMConnection conn, String sname, String logTable) throws SQLException, DBObjectCommandException
  {
    executeDDL(conn, dropSQL(sname, getMaster(conn, sname, logTable)));
  }

  /** The master table of the log table. */
  private String getMaster(EMConnection conn, String sname, String logTable)
    throws SQLException, DBObjectCommandException
  {
    if (conn == null)
      throw new SQLException("No connection to the database.");
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT master FROM sys.dba_snapshot_logs WHERE log_owner = ? AND log_table = ?");
      stmt.setString(1, sname);
      stmt.setString(2, logTable);
      rs = stmt.executeQuery();
      // No matching row means the table is not a log of that owner; this becomes a command error
      // rather than a null master.
      if (!rs.next())
        throw new DBObjectCommandException("No materialized view log " + sname + "." + logTable);
      return rs.getString(1);
    }
    finally
    {
      // Runs whether the query succeeds or throws, so the statement and result set are not left
      // open.
      JDBCUtil.close(stmt, rs);
    }
  }

  private String dropSQL(String sname, String master)
  {
    // Embedded double quotes are doubled before the names go inside quoted identifiers; e.g.
    // schema S and master A"B give DROP MATERIALIZED VIEW LOG ON "S"."A""B".
    String[] bindings = { sname.replace("\"", "\"\""), master.replace("\"", "\"\"") };
    return doSubs("DROP MATERIALIZED VIEW LOG ON \"%s\".\"%s\"", bindings);
  }
}
