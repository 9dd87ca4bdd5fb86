/*
 * Event level that aggregates raw rows into a working memory with one slot per non-idle wait
 * state. Each row's wait state index picks its slot, and rows are merged by the key a subclass
 * supplies. Rows for which needAggregated is false are skipped. Both process methods return the
 * working memory itself, wrapped in an array, as input for the next level.
 */
package oracle.sysman.emo.perf.metric.ash;

abstract public class AshEventLevel extends AshLevel
{
  protected WorkingMemory m_workingMem = new WorkingMemory(AshHelper.NON_IDLE_WAIT_STATES);                  
  
  protected void beginProcessing()
  {
    m_workingMem.clear();    
  }
 
  protected Object[] processData(Object[] ashData)
  {
    for (int i=0; i < ashData.length; i++)
    {
      AshRawData rawData = (AshRawData) ashData[i];
      
      if (needAggregated(rawData))
      {
        int waitStateIdx = rawData.getWaitStateIdx();
        m_workingMem.upsertAshData(waitStateIdx, rawData, this);
      }
    }
    
    // The returned array holds the live memory rather than a copy, so the next beginProcessing
    // clears what a caller received.
    Object[] res = new Object[1];
    res[0] = m_workingMem;
    
    return res;
  }
  
  // ashData[0] holds rows to remove, ashData[1] rows to add
  protected Object[][] processData(Object[][] ashData)
  {
    // Removals are applied before additions, so a row present in both lists is taken out and then
    // put back. Nothing is cleared here, so the changes land on the totals already in memory.
    for (int i=0; i < ashData[0].length; i++)
    {
      AshRawData rawData = (AshRawData) ashData[0][i];
            
      if (needAggregated(rawData))
      {
        int waitStateIdx = rawData.getWaitStateIdx();
        m_workingMem.decrDeleteAshData(waitStateIdx, rawData, this);
      }
    }
    
    for (int i=0; i < ashData[1].length; i++)
    {
      AshRawData rawData = (AshRawData) ashData[1][i];
      
      if (needAggregated(rawData))
      {
        int waitStateIdx = rawData.getWaitStateIdx();
        m_workingMem.upsertAshData(waitStateIdx, rawData, this);
      }
    }
     
    Object[][] res = new Object[1][1];
    res[0][0] = m_workingMem;
    
    return res;
  }  
  
  protected Object[] finishProcessing(Object[] ashData)
  {
    return ashData;
  } 
  
  public WorkingMemory getWorkingMemory()
  {
    return m_workingMem;
  }
  
  public abstract Object   getKey(AshData ashData);
  public abstract AshData createRow(AshData ashData);
}
