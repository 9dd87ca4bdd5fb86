/*
 * File level that reads raw rows directly instead of a lower level's working memory. It keeps only
 * user I/O rows and merges them by file number into a single slot, using AshFileClassData rows.
 * The two-array form removes the slot-0 rows before adding the slot-1 rows, and both forms return
 * the live working memory.
 */
package oracle.sysman.emo.perf.metric.ash;

public class AshFileClassLevel extends AshClassLevel
{
  
  protected Object[] processData(Object[] ashData)
  {
    // A null input returns null instead of a wrapped memory, so the next level receives null.
    if (ashData == null)
    {
      return null;
    }
    
    for (int i = 0; i < ashData.length; i++)
    {
      AshRawData rawData = (AshRawData) ashData[i];
      rawData.getWaitStateIdx();
      if (needAggregated(rawData))
      {
        // only one array at file level
        m_workingMem.upsertAshData(0, rawData, this);
      }
    }
        
    Object[] res = new Object[1];
    res[0] = m_workingMem;
       
    return res;
  }

  protected Object[][] processData(Object[][] ashData)
  {
    for (int i = 0; i < ashData[0].length; i++)
    {
      AshRawData rawData = (AshRawData) ashData[0][i];
      rawData.getWaitStateIdx();
      if (needAggregated(rawData))
      {
        m_workingMem.decrDeleteAshData(0, rawData, this);
      }
    }

    for (int i = 0; i < ashData[1].length; i++)
    {
      AshRawData rawData = (AshRawData) ashData[1][i];
      if (needAggregated(rawData))
      {
        m_workingMem.upsertAshData(0, rawData, this);
      }
    }

    Object[][] res = new Object[1][1];
    res[0][0] = m_workingMem;

    return res;
  }

  /**
   * Keeps only the user I/O wait state; a null row or any other wait state is skipped.
   */
  protected boolean needAggregated(AshRawData rawData)
  {
    boolean ret = false;

    if (rawData != null)
    {
      int waitStateIdx = rawData.getWaitStateIdx();
      ret = (waitStateIdx == AshHelper.USER_IO_IDX);
    }
    return ret;
  }

  public Object getKey(AshData ashData)
  {
    AshRawData rData = (AshRawData) ashData;
    
    // Files are keyed by their number boxed as an Integer, so all rows for file 4 merge into one
    // row.
    return new Integer(rData.getFileNum());
  }

  public AshData createRow(AshData ashData)
  {
    AshRawData rData = (AshRawData) ashData;
    return new AshFileClassData(rData);
  }

  
  /**
   * A single slot, which both process methods address as slot 0. This runs while the superclass
   * field is being initialized.
   */
  protected int getWaitStateCount()
  {
    return 1;
  }
  
  // AshFileClassData only
  void incr(AshData rowData, AshData rawData)
  {
    rowData.incr(rawData); 
  }

  // AshFileClassData only
  void decr(AshData rowData, AshData rawData)
  {
    rowData.decr(rawData);     
  }
}
