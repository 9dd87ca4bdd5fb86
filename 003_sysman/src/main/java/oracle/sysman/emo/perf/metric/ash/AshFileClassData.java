/*
 * Class row for one file that keeps a running time alongside the class totals. incr and decr
 * change that time by the time of the row passed in, and both ignore a null row.
 */
package oracle.sysman.emo.perf.metric.ash;

public class AshFileClassData extends AshClassData 
{
  protected long m_time;
  protected int m_fileNum;
  
  public AshFileClassData(AshRawData rData) 
  {
    super(rData);
    m_time = rData.getTime();
    m_fileNum = rData.getFileNum();
  }

  public long getTime()
  {
    return m_time;
  }
  
  
  public void setTime(long time)
  {
    m_time = time;
  }
 
  /**
   * Returns the new total; for example, a time of 10 incremented by 5 returns 15.
   */
  public long incrTime(long time)
  {
    return m_time += time;
  }
  
  public long decrTime(long time)
  {
    return m_time -= time;
  }
  
  public void incr(AshData data)
  {
    if (data != null)
    {
      super.incr(data);
      m_time += data.getTime();
    }
    // else do nothing
  }

  public void decr(AshData data)
  {
    if (data != null)
    {
      super.decr(data);
      m_time -= data.getTime();
    }
    // else do nothing
  }
  
  public int getfileNum(){
    return m_fileNum;
  }
}
