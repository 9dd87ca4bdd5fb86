/*
 * Holds one apply server's row as seven strings: server id, three transaction id parts,
 * transactions assigned, transactions applied and state. Setters store values as given with no
 * checks, and getters return them, or null until set.
 */
package oracle.sysman.emo.dist.streams.apply;

public class ServerData implements Cloneable
{
  private String serverID;
  private String xidusn;
  private String xidslt;
  private String xidsqn;
  private String txnAssg;
  private String txnApplied;
  /**
   * state has a getter and setter like the other fields, but it is not one of the six columns that
   * ServerDataSource.getDataAt reads.
   */
  private String state;

  public String getServerID()
  {
    return serverID;
  }

  public void setServerID( String s )
  {
    serverID = s;
  }

  public String getXidusn()
  {
    return xidusn;
  }

  public void setXidusn( String s )
  {
    xidusn = s;
  }

  public String getXidslt()
  {
    return xidslt;
  }
  public void setXidslt( String s )
  {
    xidslt = s;
  }

  public String getXidsqn()
  {
    return xidsqn;
  }
  public void setXidsqn( String s )
  {
    xidsqn = s;
  }

  public String getTxnAssg()
  {
    return txnAssg;
  }

  public void setTxnAssg( String s )
  {
    txnAssg = s;
  }

  public String getTxnApplied()
  {
    return txnApplied;
  }

  public void setTxnApplied( String s )
  {
    txnApplied = s;
  }

  public String getState()
  {
    return state;
  }

  public void setState( String s )
  {
    state = s;
  }

}
