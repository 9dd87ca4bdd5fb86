/*
 * Event level that keys raw rows by the pair of wait event and client ID, and creates a client
 * event row for each new key.
 */
package oracle.sysman.emo.perf.metric.ash;

import oracle.sysman.db.util.HashKey;

public class AshClientEventLevel extends AshEventLevel
{
  public Object getKey(AshData ashData)
  {
    AshRawData rData = (AshRawData) ashData;
    return new HashKey(new Object[] {rData.getWaitEvent(), rData.getClientID()});
  }

  public AshData createRow(AshData ashData)
  {
    AshRawData rData = (AshRawData) ashData;
    return new AshClientEventData(rData);
  }
}
