/*
 * Materialized view command handler kept as one shared instance that the first getInstance call
 * creates; the inherited commands take the two-word type from getObjectType.
 */
package oracle.sysman.emo.adm.schema.mview;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;

/**
 * Runs the commands of the materialized view pages: dropping materialized views.
 */
public class MViewCommandHandler extends SchemaObjectCommandHandler
{
  private static MViewCommandHandler s_instance;

  private MViewCommandHandler()
  {
  }

  public static MViewCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new MViewCommandHandler();
    return s_instance;
  }

  /** The statements name the type MATERIALIZED VIEW. */
  protected String getObjectType(AdminObjectContext context)
  {
    return "MATERIALIZED VIEW";
  }
}
