/*
 * Event level that keeps only user I/O rows and merges them by the pair of wait event and object
 * number. Reads of one object under different events therefore stay separate rows.
 */
package oracle.sysman.emo.perf.metric.ash;

import oracle.sysman.db.util.HashKey;

public class AshObjEventLevel extends AshEventLevel
{
  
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
    
    return new HashKey(new Object[] {rData.getWaitEvent(), new Long(rData.getObjNum())});
  }

  public AshData createRow(AshData ashData)
  {
    AshRawData rData = (AshRawData) ashData;
    return new AshObjEventData(rData);
  } 
}
