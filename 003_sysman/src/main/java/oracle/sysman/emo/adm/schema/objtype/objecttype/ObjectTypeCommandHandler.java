/*
 * Object type command handler kept as one shared instance that the first getInstance call creates;
 * the inherited drop statements take TYPE from getObjectType, the same word the array and table
 * type handlers give.
 */
package oracle.sysman.emo.adm.schema.objtype.objecttype;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;

/**
 * Runs the commands of the object type pages: dropping the types.
 */
public class ObjectTypeCommandHandler extends SchemaObjectCommandHandler
{
  private static ObjectTypeCommandHandler s_instance;

  private ObjectTypeCommandHandler()
  {
  }

  public static ObjectTypeCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new ObjectTypeCommandHandler();
    return s_instance;
  }

  /** The statements name the type TYPE. */
  protected String getObjectType(AdminObjectContext context)
  {
    return "TYPE";
  }
}
