/*
 * A plain holder: the constructor stores each argument as given, with no checks and no copies, and
 * the getters return the same references, so one descriptor can serve every page of its type. A
 * page runs the query of getMCWInfo, reads the chosen row's object through the name and schema
 * offsets, and then acts on it with getCommandHandler or links to it by getUrl.
 */
package oracle.sysman.emo.adm;

/**
 * Describes one type of database object for the object pages: its type key, the class of its
 * admin object, the URL of its pages, the operations its search list offers, the command handler
 * running commands on objects of the type, and its search list (the query and its columns, with
 * the columns holding each row's object name and schema). DBObjectDescriptors holds one for each
 * type.
 */
public class DBObjectDescriptor
{
  private final String m_type;
  private final String m_typeKey;
  private final int m_typeOffset;
  private final String m_className;
  private final String m_url;
  /**
   * The array is kept as passed in, so a caller that changes it later changes this descriptor's
   * operations.
   */
  private final String[] m_operationIds;
  private final DBObjectCommandHandler m_commandHandler;
  private final DBObjectsMCWInfo m_mcwInfo;
  /**
   * These are column indexes into each Object[] row that DBObjectsMCWInfo.getRows builds, counted
   * from 0. A negative schema offset makes DBObjectsTwoDUIDataSource.getSchemaName return null.
   */
  private final int m_nameOffset;
  private final int m_schemaOffset;

  /**
   * @param type           the type key (TABLE, USER ...)
   * @param typeKey        the key of the type's display name in the object messages
   * @param typeOffset     the list column holding each row's object type, for lists of mixed
   *                       types, else DBObjectDescriptors.UNDEFINED_OFFSET
   * @param className      the class of the type's admin object
   * @param url            the path of the type's pages, under the web application
   * @param operationIds   the operations the search list offers on a chosen object
   * @param commandHandler runs commands on objects of the type
   * @param mcwInfo        the search list
   * @param nameOffset     the list column holding the object name
   * @param schemaOffset   the list column holding the schema, or UNDEFINED_OFFSET
   */
  public DBObjectDescriptor(String type, String typeKey, int typeOffset, String className, String url,
                            String[] operationIds, DBObjectCommandHandler commandHandler,
                            DBObjectsMCWInfo mcwInfo, int nameOffset, int schemaOffset)
  {
    m_type = type;
    m_typeKey = typeKey;
    m_typeOffset = typeOffset;
    m_className = className;
    m_url = url;
    m_operationIds = operationIds;
    m_commandHandler = commandHandler;
    m_mcwInfo = mcwInfo;
    m_nameOffset = nameOffset;
    m_schemaOffset = schemaOffset;
  }

  public String getClassName()
  {
    return m_className;
  }

  public String getUrl()
  {
    return m_url;
  }

  public DBObjectCommandHandler getCommandHandler()
  {
    return m_commandHandler;
  }

  public DBObjectsMCWInfo getMCWInfo()
  {
    return m_mcwInfo;
  }

  public int getNameOffset()
  {
    return m_nameOffset;
  }

  public int getSchemaOffset()
  {
    return m_schemaOffset;
  }
}
