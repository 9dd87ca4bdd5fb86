/*
 * Array type command handler kept as one shared instance that the first getInstance call creates;
 * the inherited drop statements take TYPE from getObjectType, the same word the object and table
 * type handlers give.
 */
package oracle.sysman.emo.adm.schema.objtype.arraytype;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;

/**
 * Runs the commands of the array type pages: dropping the types.
 */
public class ArrayTypeCommandHandler extends SchemaObjectCommandHandler
{
  private static ArrayTypeCommandHandler s_instance;

  private ArrayTypeCommandHandler()
  {
  }

  public static ArrayTypeCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new ArrayTypeCommandHandler();
    return s_instance;
  }

  /** The statements name the type TYPE. */
  protected String getObjectType(AdminObjectContext context)
  {
    return "TYPE";
  }
}
