/*
 * Table type command handler kept as one shared instance that the first getInstance call creates;
 * the inherited drop statements take TYPE from getObjectType, the same word the array and object
 * type handlers give.
 */
package oracle.sysman.emo.adm.schema.objtype.tabletype;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;

/**
 * Runs the commands of the table type pages: dropping the types.
 */
public class TableTypeCommandHandler extends SchemaObjectCommandHandler
{
  private static TableTypeCommandHandler s_instance;

  private TableTypeCommandHandler()
  {
  }

  public static TableTypeCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new TableTypeCommandHandler();
    return s_instance;
  }

  /** The statements name the type TYPE. */
  protected String getObjectType(AdminObjectContext context)
  {
    return "TYPE";
  }
}
