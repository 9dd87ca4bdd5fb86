/*
 * Holds one subset table's owner, name and row condition as strings, stored as given with no
 * checks.
 */
package oracle.sysman.emo.dist.streams;

/**
 * A table of a subset rule of the setup wizard: its owner, name and the condition that selects
 * its rows.
 */
public class SubsetObject
{
  private String m_owner;
  private String m_tabName;
  /**
   * The row-selecting condition is kept as typed; nothing here quotes or checks it.
   */
  private String m_condition;

  public SubsetObject()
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

  public String getTabName()
  {
    return m_tabName;
  }

  public void setTabName(String tabName)
  {
    m_tabName = tabName;
  }

  public String getCondition()
  {
    return m_condition;
  }

  public void setCondition(String condition)
  {
    m_condition = condition;
  }
}
