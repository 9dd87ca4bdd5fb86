/*
 * Adds three column indexes to a descriptor; the other arguments pass unchanged to
 * DBObjectDescriptor.
 */
package oracle.sysman.emo.adm;

/**
 * Descriptor of the index type: an index row also names the object the index is on (its schema,
 * name and type columns).
 */
public class IndexDescriptor extends DBObjectDescriptor
{
  /**
   * Column indexes into each search-list row, counted from 0 like the name offset, for the schema,
   * name and type of the object the index is on.
   */
  private final int m_objectSchemaOffset;
  private final int m_objectNameOffset;
  private final int m_objectTypeOffset;

  public IndexDescriptor(String type, String typeKey, int typeOffset, String className, String url,
                         String[] operationIds, DBObjectCommandHandler commandHandler,
                         DBObjectsMCWInfo mcwInfo, int nameOffset, int schemaOffset,
                         int objectSchemaOffset, int objectNameOffset, int objectTypeOffset)
  {
    super(type, typeKey, typeOffset, className, url, operationIds, commandHandler, mcwInfo, nameOffset,
          schemaOffset);
    m_objectSchemaOffset = objectSchemaOffset;
    m_objectNameOffset = objectNameOffset;
    m_objectTypeOffset = objectTypeOffset;
  }
}
