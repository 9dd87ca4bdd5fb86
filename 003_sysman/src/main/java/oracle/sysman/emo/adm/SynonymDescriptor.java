/*
 * Descriptor for the synonym object type, a DBObjectDescriptor subclass that adds no fields or
 * behaviour of its own.
 */
package oracle.sysman.emo.adm;

/**
 * Descriptor of the synonym type: a synonym row also names the object the synonym stands for.
 */
public class SynonymDescriptor extends DBObjectDescriptor
{
  public SynonymDescriptor(String type, String typeKey, int typeOffset, String className, String url,
            String[] operationIds, DBObjectCommandHandler commandHandler,
            DBObjectsMCWInfo mcwInfo, int nameOffset, int schemaOffset)
  {
    // Every argument is handed unchanged to the superclass constructor.
    super(type, typeKey, typeOffset, className, url, operationIds, commandHandler, mcwInfo, nameOffset,
          schemaOffset);
  }
}
