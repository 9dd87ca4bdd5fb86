/*
 * Backs the SQL trace enable form for the consumers selected in a TopConsumers object. The form
 * sets the waits and binds options, with waits on and binds off at first. execute then enables
 * tracing through TopConsumers for each selected row not yet traced, refreshes TopConsumers and
 * records the outcome. The status and error message stay until resetStatus, so a page can show the
 * result once after execute.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

import java.util.List;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * The enabling of SQL trace for the consumers selected on the top consumers page: the consumers,
 * whether the trace records waits and bind values, and the outcome of enabling it (getStatus: 0
 * nothing to enable, 1 enabled, 2 failed, with the error message).
 */
public class SQLTraceEnableDataSource
{
  public static final int STATUS_NONE = 0;
  public static final int STATUS_SUCCESS = 1;
  public static final int STATUS_FAILURE = 2;

  private final TopConsumers m_consumers;
  private boolean m_waits = true;
  private boolean m_binds;
  private int m_status = STATUS_NONE;
  private String m_errorMessage;

  public SQLTraceEnableDataSource(TopConsumers consumers)
  {
    m_consumers = consumers;
  }

  /** The consumers the trace is for, String[] each (TopConsumers' row layout). */
  public List getRows()
  {
    return m_consumers.getSelectedRows();
  }

  public boolean getWaits()
  {
    return m_waits;
  }

  public void setWaits(boolean waits)
  {
    m_waits = waits;
  }

  public boolean getBinds()
  {
    return m_binds;
  }

  public void setBinds(boolean binds)
  {
    m_binds = binds;
  }

  /** Enables the trace of each selected consumer not traced yet; the status tells the outcome. */
  public void execute()
  {
    // One connection serves both the check and the enable call for every row.
    EMConnection conn = m_consumers.getConnection();
    int done = 0;
    try
    {
      List rows = getRows();
      for (int i = 0; i < rows.size(); i++)
      {
        String[] row = (String[]) rows.get(i);
        // Consumers already traced are skipped and not counted, so a selection of only traced rows
        // ends with STATUS_NONE.
        if (m_consumers.isSQLTraced(conn, row))
          continue;
        m_consumers.enableSQLTrace(conn, row, m_waits, m_binds);
        done++;
      }
      // Refreshing makes TopConsumers' rows show the new trace state; refresh can itself throw and
      // so end in STATUS_FAILURE.
      m_consumers.refresh();
      m_status = (done > 0) ? STATUS_SUCCESS : STATUS_NONE;
    }
    catch (Exception e)
    {
      // A failure partway leaves the earlier consumers traced, yet the status is STATUS_FAILURE
      // however many succeeded.
      m_errorMessage = e.getMessage();
      m_status = STATUS_FAILURE;
    }
  }

  public int getStatus()
  {
    return m_status;
  }

  /** Forgets the outcome once shown. */
  public void resetStatus()
  {
    m_status = STATUS_NONE;
    m_errorMessage = null;
  }

  public String getErrorMessage()
  {
    return m_errorMessage;
  }
}
