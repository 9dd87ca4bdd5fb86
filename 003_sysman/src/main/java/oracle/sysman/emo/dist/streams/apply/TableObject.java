/*
 * Holds one table's owner and name as two strings; the two-argument constructor sets both at once,
 * the empty one leaves both null.
 */
package oracle.sysman.emo.dist.streams.apply;

/**
 * A table of an apply error or handler: its owner and name.
 */
public class TableObject
{
  private String m_owner;
  private String m_name;

  public TableObject()
  {
  }

  public TableObject(String owner, String name)
  {
    m_owner = owner;
    m_name = name;
  }

  public String getOwner()
  {
    return m_owner;
  }

  public void setOwner(String owner)
  {
    m_owner = owner;
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }
}
