/*
 * Lets the shared schema-object command handling run for views by naming their type VIEW. One
 * instance, made on first use, serves all callers.
 */
package oracle.sysman.emo.adm.schema.view;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;

/**
 * Runs the commands of the view pages: dropping views (also the XML views).
 */
public class ViewCommandHandler extends SchemaObjectCommandHandler
{
  private static ViewCommandHandler s_instance;

  private ViewCommandHandler()
  {
  }

  public static ViewCommandHandler getInstance()
  {
    // Made on the first call and reused on every later one.
    if (s_instance == null)
      s_instance = new ViewCommandHandler();
    return s_instance;
  }

  /** The statements name the type VIEW. */
  protected String getObjectType(AdminObjectContext context)
  {
    return "VIEW";
  }
}
