package oracle.sysman.emo.perf.metric.ash;

/**
 * Event-level row that also carries the raw row's client ID.
 */
public class AshClientEventData extends AshEventData
{
  protected String m_clientID;

    /**
     * Constructor for AshClientEventData.
     * @param rData raw row to take the data from
     */
  public AshClientEventData(AshRawData rData)
  {
    super(rData);
    m_clientID = rData.getClientID();
  }
 
  public String getClientID()
  {
    return m_clientID;
  }
}
