/*
 * Drops sequences with the commands of SchemaObjectCommandHandler, supplying only the object type;
 * one instance is shared through getInstance.
 */
package oracle.sysman.emo.adm.schema.sequence;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;

/**
 * Runs the commands of the sequence pages: dropping sequences.
 */
public class SequenceCommandHandler extends SchemaObjectCommandHandler
{
  private static SequenceCommandHandler s_instance;

  private SequenceCommandHandler()
  {
  }

  public static SequenceCommandHandler getInstance()
  {
    // Created lazily on first use; the constructor is private.
    if (s_instance == null)
      s_instance = new SequenceCommandHandler();
    return s_instance;
  }

  /** The statements name the type SEQUENCE. */
  protected String getObjectType(AdminObjectContext context)
  {
    return "SEQUENCE";
  }
}
