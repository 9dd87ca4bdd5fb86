/*
 * Base of the history readers that HistoricalDataService creates by class name. The service calls
 * init with itself and its connection and then calls getData with the caller's context, so a
 * subclass's _getConnection is set only after init.
 */
package oracle.sysman.emo.perf.hist;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * Reads one kind of history of a database instance (from the workload repository, or
 * Statspack before release 10) for a historical data service: getData gets a context of its own
 * (what to read), the database id, the instance number and the interval of time.
 */
public abstract class DataGatherer
{
  /** The service the gatherer works for (a HistoricalDataService). */
  protected Object m_dataService;
  private EMConnection m_conn;

  /** Sets the service and the connection to the database the gatherer reads. */
  public void init(Object dataService, EMConnection conn)
  {
    m_dataService = dataService;
    m_conn = conn;
  }

  protected EMConnection _getConnection()
  {
    return m_conn;
  }

  public abstract Object getData(Object clientContext, long dbId, int instanceNumber, Interval interval)
    throws Exception;
}
