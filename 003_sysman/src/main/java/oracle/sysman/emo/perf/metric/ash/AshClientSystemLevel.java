/*
 * System level that keys client class rows by client ID and starts each new key with a copy of the
 * class row.
 */
package oracle.sysman.emo.perf.metric.ash;

public class AshClientSystemLevel extends AshSystemLevel
{
  public Object getKey(AshData ashData)
  {
    AshClientClassData cData = (AshClientClassData) ashData;
    return cData.getClientID();
  }

  public AshData createRow(AshData ashData)
  {
    AshClientClassData cData = (AshClientClassData) ashData;
    return new AshClientClassData(cData);
  }
}
