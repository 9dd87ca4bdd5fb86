/*
 * Adds three ALTER USER commands to the base command handler and supplies its drop statement.
 * commandIssued maps the command id to a clause, calls validateParameters, and runs ALTER USER
 * with the quoted user name. Ids it does not know go to the base handler unchanged. getInstance
 * hands out one shared instance.
 */
package oracle.sysman.emo.adm.security.user;

import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.adm.security.DictionaryRow;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The commands of the user pages: lock or unlock the account, expire the password (context
 * attribute oname, the user), and drop the user with its objects.
 */
public class UserCommandHandler extends DBObjectCommandHandler
{
  private static UserCommandHandler s_instance;

  public static UserCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new UserCommandHandler();
    return s_instance;
  }

  private UserCommandHandler()
  {
  }

  public Object commandIssued(String commandId, EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException, AdminObjectException
  {
    String clause = null;
    if ("LOCK_USER".equals(commandId))
      clause = "ACCOUNT LOCK";
    else if ("UNLOCK_USER".equals(commandId))
      clause = "ACCOUNT UNLOCK";
    else if ("EXPIREPASSWD".equals(commandId))
      clause = "PASSWORD EXPIRE";
    // LOCK_USER gives ALTER USER with the quoted name followed by ACCOUNT LOCK; any other id falls
    // through to the base handler.
    if (clause == null)
      return super.commandIssued(commandId, conn, context);
    // validateParameters is called before executeDDL, so its checks come before any statement
    // runs.
    validateParameters(conn, context);
    executeDDL(conn, doSubs("ALTER USER %s %s", new String[] { DictionaryRow.quote(getObjectName(context)), clause }));
    // Returns null for these three commands, since they produce no result.
    return null;
  }

  protected String getDeleteSQL(AdminObjectContext context) throws DBObjectCommandException
  {
    // CASCADE drops the user's objects along with the user.
    return doSubs("DROP USER %s CASCADE", new String[] { DictionaryRow.quote(getObjectName(context)) });
  }
}
