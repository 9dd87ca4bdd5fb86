/*
 * Class-level row that adds a client ID to the class totals, built from either a client event row
 * or another class row, and matches rows by that ID.
 */
package oracle.sysman.emo.perf.metric.ash;

public class AshClientClassData extends AshClassData 
{
  protected String m_clientID;

  public AshClientClassData(AshClientEventData eData) 
  {
    super(eData);
    m_clientID = eData.getClientID();
  }
  
  // copy constructor
  public AshClientClassData(AshClientClassData cData) 
  {
    super(cData);
    m_clientID = cData.getClientID();
  }
  
  public String getClientID()
  {
    return m_clientID;
  }



  public boolean isMatching(AshData iData)
  {
    if (iData instanceof AshClientClassData)
    {
      AshClientClassData eData = (AshClientClassData) iData;      
      // Two null IDs count as a match through the == test, and a null ID never matches a non-null
      // one. Any type other than these two client row types returns false.
      return (getClientID() == eData.getClientID() || 
                (getClientID() != null && getClientID().equals(eData.getClientID())));
    }
    else if (iData instanceof AshClientEventData)
    {
      AshClientEventData eData = (AshClientEventData) iData;      
      return (getClientID() == eData.getClientID() || 
                (getClientID() != null && getClientID().equals(eData.getClientID())));
    }
    
    return false;    
  }
}
