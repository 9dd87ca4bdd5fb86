/*
 * Maps the online, offline and shrink commands onto one ALTER ROLLBACK SEGMENT statement and
 * passes other command ids to the base handler. It also supplies the DROP statement the base
 * handler uses for deletion. One lazily created instance is shared.
 */
package oracle.sysman.emo.adm.storage.rbsegment;

import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.adm.security.DictionaryRow;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The commands of the rollback segment pages: place the segment online, take it offline, shrink
 * it (context attribute oname), and drop it.
 */
public class RbsegmentCommandHandler extends DBObjectCommandHandler
{
  private static RbsegmentCommandHandler s_instance;

  public static RbsegmentCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new RbsegmentCommandHandler();
    return s_instance;
  }

  private RbsegmentCommandHandler()
  {
  }

  public Object commandIssued(String commandId, EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException, AdminObjectException
  {
    String clause = null;
    // Each command id picks the clause placed after the segment name, e.g. SHRINK gives ALTER
    // ROLLBACK SEGMENT name SHRINK.
    if ("PLACE_ONLINE".equals(commandId))
      clause = "ONLINE";
    else if ("TAKE_OFFLINE".equals(commandId))
      clause = "OFFLINE";
    else if ("SHRINK".equals(commandId))
      clause = "SHRINK";
    if (clause == null)
      return super.commandIssued(commandId, conn, context);
    validateParameters(conn, context);
    // The segment name is an identifier rather than a literal, so it goes through
    // DictionaryRow.quote. Validation runs first.
    executeDDL(conn, doSubs("ALTER ROLLBACK SEGMENT %s %s", new String[] { DictionaryRow.quote(getObjectName(context)), clause }));
    return null;
  }

  protected String getDeleteSQL(AdminObjectContext context) throws DBObjectCommandException
  {
    // Overridden so that deletion drops the segment by its quoted name.
    return doSubs("DROP ROLLBACK SEGMENT %s", new String[] { DictionaryRow.quote(getObjectName(context)) });
  }
}
