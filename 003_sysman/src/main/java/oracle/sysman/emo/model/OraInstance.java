/*
 * Identifies an instance by database id and instance number and holds the connection used to read
 * its history. getHistoricalDataService creates the service on the first call and returns the same
 * one afterwards.
 */
package oracle.sysman.emo.model;

import oracle.sysman.emo.perf.hist.HistoricalDataService;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A database instance: its database id, its number, and the service that reads its history.
 */
public class OraInstance
{
  private final EMConnection m_conn;
  private final long m_dbId;
  private final int m_instanceNumber;
  private HistoricalDataService m_dataService;

  public OraInstance(EMConnection conn, long dbId, int instanceNumber)
  {
    m_conn = conn;
    m_dbId = dbId;
    m_instanceNumber = instanceNumber;
  }

  public long getDbId()
  {
    return m_dbId;
  }

  public int getInstanceNumber()
  {
    return m_instanceNumber;
  }

  public EMConnection getConnection()
  {
    return m_conn;
  }

  /**
   * Synchronized, so concurrent first calls create only one service.
   */
  public synchronized HistoricalDataService getHistoricalDataService()
  {
    if (m_dataService == null)
      m_dataService = new HistoricalDataService(m_conn);
    return m_dataService;
  }
}
