/*
 * Runs the redo log page commands as DDL on the given connection and answers the sizing advice
 * query, returning its Integer result to the caller. Any other command id goes to the base
 * handler. Only CLEAR_LOGFILE reads the context, and its object name must parse as a group number.
 */
package oracle.sysman.emo.adm.storage.redoLog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The commands of the redo log pages, on the connection of the group's instance: switch the log
 * file, force a checkpoint, clear the group (context attribute oname, its number), and the sizing
 * advice: the optimal redo log size in megabytes (v$instance_recovery), 0 when there is none yet.
 */
public class RedoLogCommandHandler extends DBObjectCommandHandler
{
  private static RedoLogCommandHandler s_instance;

  public static RedoLogCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new RedoLogCommandHandler();
    return s_instance;
  }

  private RedoLogCommandHandler()
  {
  }

  public Object commandIssued(String commandId, EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException, AdminObjectException
  {
    // Switching the log file and checkpointing act on the whole instance, so they ignore the
    // context's object name.
    if ("SWITCH_LOGFILE".equals(commandId))
      executeDDL(conn, "ALTER SYSTEM SWITCH LOGFILE");
    else if ("FORCE_CHECKPOINT".equals(commandId))
      executeDDL(conn, "ALTER SYSTEM CHECKPOINT");
    else if ("CLEAR_LOGFILE".equals(commandId))
      executeDDL(conn, doSubs("ALTER DATABASE CLEAR LOGFILE GROUP %s", new String[] { String.valueOf(getGroup(context)) }));
    else if ("SIZING_ADVICE".equals(commandId))
      return getOptimalSize(conn);
    else
      return super.commandIssued(commandId, conn, context);
    return null;
  }

  /** The group number; a name that is not a number is refused. */
  private int getGroup(AdminObjectContext context) throws DBObjectCommandException
  {
    try
    {
      return Integer.parseInt(getObjectName(context).trim());
    }
    catch (NumberFormatException e)
    {
      // A non-numeric name such as "A" is reported as a missing parameter.
      throw new DBObjectCommandException(getMessage("PARAMETER_NOT_AVAILABLE"));
    }
  }

  private Integer getOptimalSize(EMConnection conn) throws SQLException
  {
    // Checked here because this path never calls validateParameters.
    if (conn == null)
      throw new SQLException("No connection to the database.");
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT optimal_logfile_size FROM v$instance_recovery");
      rs = stmt.executeQuery();
      // No row yields 0, and a null value also reads as 0 through getInt.
      return new Integer(rs.next() ? rs.getInt(1) : 0);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
