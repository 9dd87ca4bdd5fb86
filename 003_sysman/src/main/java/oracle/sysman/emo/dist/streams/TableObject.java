/*
 * Holds one listed table's owner and name as two plain strings that the setters store unchanged,
 * with no checks.
 */
package oracle.sysman.emo.dist.streams;

/**
 * A table the setup wizard lists: its owner and name.
 */
public class TableObject
{
  private String m_owner;
  private String m_tableName;

  public TableObject()
  {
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
