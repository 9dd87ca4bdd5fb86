/*
 * Turns the PLACE_ONLINE and TAKE_OFFLINE commands into an ALTER DATABASE DATAFILE statement for
 * the file named in the context, and passes every other command to the base handler. One lazily
 * created instance serves all callers.
 */
package oracle.sysman.emo.adm.storage.datafile;

import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The commands of the data file pages: place the file online or take it offline (context
 * attribute oname, the file name).
 */
public class DatafileCommandHandler extends DBObjectCommandHandler
{
  private static DatafileCommandHandler s_instance;

  public static DatafileCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new DatafileCommandHandler();
    return s_instance;
  }

  private DatafileCommandHandler()
  {
  }

  public Object commandIssued(String commandId, EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException, AdminObjectException
  {
    String state = null;
    if ("PLACE_ONLINE".equals(commandId))
      state = "ONLINE";
    else if ("TAKE_OFFLINE".equals(commandId))
      state = "OFFLINE";
    // Any other command id falls through to the base handler unchanged.
    if (state == null)
      return super.commandIssued(commandId, conn, context);
    validateParameters(conn, context);
    // The file name sits inside a string literal, so each quote is doubled: a file a'b.dbf becomes
    // 'a''b.dbf'. Parameters are validated before any DDL is built.
    executeDDL(conn, doSubs("ALTER DATABASE DATAFILE '%s' %s", new String[] { getObjectName(context).replace("'", "''"), state }));
    return null;
  }
}
