/*
 * Handles the plan list's commands: ACTIVATE and DEACTIVATE check the parameters, then run an
 * ALTER SYSTEM that sets or clears the instance's resource manager plan; any other command goes to
 * the base handler.
 */
package oracle.sysman.emo.adm.instance.rsrcpln;

import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The commands on resource plans from their list: ACTIVATE makes the plan (context attribute
 * oname) the instance's resource manager plan, DEACTIVATE leaves the instance without one; the
 * other commands are the base ones.
 */
public class RsrcplnCommandHandler extends DBObjectCommandHandler
{
  /**
   * One shared handler, created by the first getInstance call.
   */
  private static RsrcplnCommandHandler s_instance;

  public static RsrcplnCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new RsrcplnCommandHandler();
    return s_instance;
  }

  private RsrcplnCommandHandler()
  {
  }

  public Object commandIssued(String commandId, EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException, AdminObjectException
  {
    if ("ACTIVATE".equals(commandId))
    {
      validateParameters(conn, context);
      // Single quotes in the name are doubled so the literal stays whole: a name O'X is sent as
      // 'O''X'.
      executeDDL(conn, "ALTER SYSTEM SET resource_manager_plan = '" + getObjectName(context).replace("'", "''") + "'");
      return null;
    }
    if ("DEACTIVATE".equals(commandId))
    {
      validateParameters(conn, context);
      // The empty value leaves the instance with no resource manager plan.
      executeDDL(conn, "ALTER SYSTEM SET resource_manager_plan = ''");
      return null;
    }
    return super.commandIssued(commandId, conn, context);
  }
}
