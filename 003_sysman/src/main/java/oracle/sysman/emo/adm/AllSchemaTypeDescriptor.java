/*
 * Descriptor for the all-schema-objects list that hands every setting unchanged to
 * DBObjectDescriptor and adds no behaviour of its own.
 */
package oracle.sysman.emo.adm;

/**
 * Descriptor of the list of all schema objects: its rows are of mixed types, each row's type is in its OBJECT_TYPE column.
 */
public class AllSchemaTypeDescriptor extends DBObjectDescriptor
{
  public AllSchemaTypeDescriptor(String type, String typeKey, int typeOffset, String className, String url,
            String[] operationIds, DBObjectCommandHandler commandHandler,
            DBObjectsMCWInfo mcwInfo, int nameOffset, int schemaOffset)
  {
    super(type, typeKey, typeOffset, className, url, operationIds, commandHandler, mcwInfo, nameOffset,
          schemaOffset);
  }
}
