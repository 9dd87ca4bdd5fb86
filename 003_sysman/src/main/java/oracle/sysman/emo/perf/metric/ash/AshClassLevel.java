/*
 * Aggregates a lower level's per-wait-state working memory into this level's own working memory,
 * which has one slot per wait state, and merges rows using the key and row factory that a subclass
 * supplies. beginProcessing clears that memory. processData then folds the input into it and
 * returns the same memory object for the next level.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * This is the base class for Class Level 
 **/
public abstract class AshClassLevel extends AshLevel                
{                                                                   
  /**
   * getWaitStateCount can be overridden and is called here during construction, so an override
   * must not read subclass fields; AshFileClassLevel returns a constant 1.
   */
  protected WorkingMemory m_workingMem = new WorkingMemory(getWaitStateCount());
  
  protected void beginProcessing()
  {
    m_workingMem.clear();    
  }
  
  /**
   * ashData[0] must be the WorkingMemory returned by the level below. Rows in its slot idx are
   * merged into slot idx here, so both memories must use the same slot numbering.
   */
  protected Object[] processData(Object[] ashData)
  {
    WorkingMemory eventMem = (WorkingMemory)ashData[0];
    for (int idx=0; idx < eventMem.getWaitStateCount(); idx++)
    {
      AshData[] eventData = eventMem.getAshData(idx);
      
      for (int j=0; j < eventData.length; j++)
      {
        m_workingMem.upsertAshData(idx, eventData[j], this);
      }
    } 
    Object[] res = new Object[1];
    res[0] = m_workingMem;
    
    return res;    
  }

  protected Object[][] processData(Object[][] ashData)
  {
    // Reads only ashData[0], which in the event level's [1][1] result is the array holding its
    // working memory. This level's memory is then wrapped the same way.
    processData(ashData[0]);
                                              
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
  
  public abstract Object getKey(AshData ashData);
  
  public abstract AshData createRow(AshData ashData);
  
  protected int getWaitStateCount()
  {
      return AshHelper.NON_IDLE_WAIT_STATES;
  }
}
