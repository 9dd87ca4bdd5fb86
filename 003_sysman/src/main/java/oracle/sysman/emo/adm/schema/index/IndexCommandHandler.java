/*
 * Command handler for the index pages, kept as one shared instance that the first getInstance call
 * creates and later calls return; the inherited statements take their object type from
 * getObjectType.
 */
package oracle.sysman.emo.adm.schema.index;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;

/**
 * Runs the commands of the index pages: dropping indexes.
 */
public class IndexCommandHandler extends SchemaObjectCommandHandler
{
  private static IndexCommandHandler s_instance;

  private IndexCommandHandler()
  {
  }

  public static IndexCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new IndexCommandHandler();
    return s_instance;
  }

  /** The statements name the type INDEX. */
  protected String getObjectType(AdminObjectContext context)
  {
    return "INDEX";
  }
}
