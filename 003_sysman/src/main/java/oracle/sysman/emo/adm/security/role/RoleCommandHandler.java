/*
 * Gives the base command handler the role drop statement through its getDeleteSQL hook;
 * getInstance creates one shared instance on first use.
 */
package oracle.sysman.emo.adm.security.role;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.adm.security.DictionaryRow;

/**
 * The commands of the role pages: drop the role (context attribute oname).
 */
public class RoleCommandHandler extends DBObjectCommandHandler
{
  private static RoleCommandHandler s_instance;

  public static RoleCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new RoleCommandHandler();
    return s_instance;
  }

  private RoleCommandHandler()
  {
  }

  protected String getDeleteSQL(AdminObjectContext context) throws DBObjectCommandException
  {
    // The role name from the context is quoted by DictionaryRow.quote before it replaces %s;
    // unlike the profile and user drops, there is no CASCADE.
    return doSubs("DROP ROLE %s", new String[] { DictionaryRow.quote(getObjectName(context)) });
  }
}
