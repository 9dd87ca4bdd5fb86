/*
 * Holds one column's name, type and three values (old and new from the change, current from the
 * table) as strings; the class stores them as given and does no comparing itself.
 */
package oracle.sysman.emo.dist.streams.apply;

/**
 * A column of a row change (LCR) of an apply error: its name and type, the old and new values the
 * change carries and the value the table holds now.
 */
public class CompareObject
{
  private String m_colName;
  private String m_colType;
  private String m_oldValue;
  private String m_newValue;
  /**
   * The current value is kept apart from the old and new ones; all three start null and may differ
   * freely.
   */
  private String m_currentValue;

  public CompareObject()
  {
  }

  public String getColName()
  {
    return m_colName;
  }

  public void setColName(String colName)
  {
    m_colName = colName;
  }

  public String getColType()
  {
    return m_colType;
  }

  public void setColType(String colType)
  {
    m_colType = colType;
  }

  public String getOldValue()
  {
    return m_oldValue;
  }

  public void setOldValue(String oldValue)
  {
    m_oldValue = oldValue;
  }

  public String getNewValue()
  {
    return m_newValue;
  }

  public void setNewValue(String newValue)
  {
    m_newValue = newValue;
  }

  public String getCurrentValue()
  {
    return m_currentValue;
  }

  public void setCurrentValue(String currentValue)
  {
    m_currentValue = currentValue;
  }
}
