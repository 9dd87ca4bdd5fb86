/*
 * Holds, for one hierarchy, the rows and sample counts of its levels as plain arrays that callers
 * set and read. The rows of each level are kept as one array per wait state. The At setters
 * replace a single wait state's slot, so the whole array must be set first or they throw
 * NullPointerException. The getters return the held arrays themselves, so changes made through
 * them show up in this object.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshData;

/**
 * The roll-up of one hierarchy of the cluster's active session history: the rows of the event,
 * class, system (per instance) and database (all instances) levels per wait state, and the
 * samples per wait state of the event, system and database levels.
 */
public class RacHierarchyData
{
  /**
   * The first index is the wait state; the second runs over that state's rows.
   */
  private AshData[][] m_eventLevelData;
  private AshData[][] m_classLevelData;
  private AshData[][] m_systemLevelData;
  private AshData[][] m_databaseLevelData;
  /**
   * Only the event, system and database levels have counts; the class level has none.
   */
  private int[] m_count;
  private int[] m_systemLevelCount;
  private int[] m_databaseLevelCount;

  public AshData[][] getEventLevelData()
  {
    return m_eventLevelData;
  }

  public void setEventLevelData(AshData[][] data)
  {
    m_eventLevelData = data;
  }

  /**
   * waitStateIdx must be within the array last given to setEventLevelData.
   */
  public void setEventLevelDataAt(int waitStateIdx, AshData[] data)
  {
    m_eventLevelData[waitStateIdx] = data;
  }

  public AshData[][] getClassLevelData()
  {
    return m_classLevelData;
  }

  public void setClassLevelData(AshData[][] data)
  {
    m_classLevelData = data;
  }

  public void setClassLevelDataAt(int waitStateIdx, AshData[] data)
  {
    m_classLevelData[waitStateIdx] = data;
  }

  public AshData[][] getSystemLevelData()
  {
    return m_systemLevelData;
  }

  public void setSystemLevelData(AshData[][] data)
  {
    m_systemLevelData = data;
  }

  public void setSystemLevelDataAt(int waitStateIdx, AshData[] data)
  {
    m_systemLevelData[waitStateIdx] = data;
  }

  public AshData[][] getDatabaseLevelData()
  {
    return m_databaseLevelData;
  }

  public void setDatabaseLevelData(AshData[][] data)
  {
    m_databaseLevelData = data;
  }

  public void setDatabaseLevelDataAt(int waitStateIdx, AshData[] data)
  {
    m_databaseLevelData[waitStateIdx] = data;
  }

  /** The samples per wait state of the event level. */
  public int[] getCount()
  {
    return m_count;
  }

  public void setCount(int[] count)
  {
    m_count = count;
  }

  public int[] getSystemLevelCount()
  {
    return m_systemLevelCount;
  }

  public void setSystemLevelCount(int[] count)
  {
    m_systemLevelCount = count;
  }

  public void setSystemLevelCountAt(int waitStateIdx, int count)
  {
    m_systemLevelCount[waitStateIdx] = count;
  }

  public int[] getDatabaseLevelCount()
  {
    return m_databaseLevelCount;
  }

  public void setDatabaseLevelCount(int[] count)
  {
    m_databaseLevelCount = count;
  }

  public void setDatabaseLevelCountAt(int waitStateIdx, int count)
  {
    m_databaseLevelCount[waitStateIdx] = count;
  }
}
