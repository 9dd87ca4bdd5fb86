/*
 * Class level that merges client event rows by client ID alone, so rows for different wait events
 * of one client fold into one class row per wait state.
 */
package oracle.sysman.emo.perf.metric.ash;

public class AshClientClassLevel extends AshClassLevel
{
  public Object getKey(AshData ashData)
  {
    AshClientEventData eData = (AshClientEventData) ashData;
    return eData.getClientID();
  }
  
  public AshData createRow(AshData ashData)
  {
    AshClientEventData eData = (AshClientEventData) ashData;
    return new AshClientClassData(eData);
  } 
  
}
