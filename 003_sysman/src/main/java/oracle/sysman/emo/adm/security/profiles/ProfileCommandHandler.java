/*
 * Gives the base command handler the profile drop statement through its getDeleteSQL hook;
 * getInstance creates one shared instance on first use.
 */
package oracle.sysman.emo.adm.security.profiles;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.adm.security.DictionaryRow;

/**
 * The commands of the profile pages: drop the profile (context attribute oname); its users get
 * the default profile.
 */
public class ProfileCommandHandler extends DBObjectCommandHandler
{
  private static ProfileCommandHandler s_instance;

  public static ProfileCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new ProfileCommandHandler();
    return s_instance;
  }

  private ProfileCommandHandler()
  {
  }

  protected String getDeleteSQL(AdminObjectContext context) throws DBObjectCommandException
  {
    // The name is quoted by DictionaryRow.quote before it replaces %s; CASCADE lets the drop
    // succeed while users are still assigned the profile.
    return doSubs("DROP PROFILE %s CASCADE", new String[] { DictionaryRow.quote(getObjectName(context)) });
  }
}
