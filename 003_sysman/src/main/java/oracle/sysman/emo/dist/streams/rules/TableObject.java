/*
 * Holds one table's owner and name as a plain bean, filled through the constructor or the setters;
 * TableList reads both into its rows.
 */
package oracle.sysman.emo.dist.streams.rules;

/**
 * A table a table rule can name: its owner and name.
 */
public class TableObject
{
  private String m_owner;
  private String m_tableName;

  public TableObject()
  {
  }

  public TableObject(String owner, String tableName)
  {
    m_owner = owner;
    m_tableName = tableName;
  }

  public String getOwner()
  {
    return m_owner;
  }

  public void setOwner(String owner)
  {
    m_owner = owner;
  }

  public String getTableName()
  {
    return m_tableName;
  }

  public void setTableName(String tableName)
  {
    m_tableName = tableName;
  }
}
