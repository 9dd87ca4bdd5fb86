/*
 * Data holder filled by other code through its public fields and read by pages through getters,
 * adding task-specific fields to the attributes it inherits. Status, non-problems and the report
 * start as empty strings, while the other texts start null.
 */
package oracle.sysman.emo.perf.bean.hdm;

/**
 * A diagnostic advisor (ADDM) task read from the target database: besides the common attributes,
 * its owner, name and status, the snapshots it analysed, the database time of its period (for the
 * findings' impact), the findings that are no problem, its text report and the last error met.
 */
public class HDMResults extends HDMTaskCommonAttributes
{
  public String m_owner;
  public String m_name;
  public String m_status = "";
  public String m_errorMessage;
  public String m_startSnapID;
  public String m_endSnapID;
  public long m_dbElapsedTime;
  public String m_nonProblems = "";
  public String m_lastError;
  public String m_taskReport = "";
  public String m_taskReportError;
  public boolean m_bTaskReportInitialized;

  public HDMResults()
  {
  }

  public HDMResults(String taskID)
  {
    // A null id becomes "-1", the no-task marker, so this constructor never leaves the id null.
    m_taskID = (taskID == null) ? "-1" : taskID;
  }

  public String getOwner()
  {
    return m_owner;
  }

  public String getName()
  {
    return m_name;
  }

  public String getStatus()
  {
    return m_status;
  }

  public String getErrorMessage()
  {
    return m_errorMessage;
  }

  public String getStartSnapID()
  {
    return m_startSnapID;
  }

  public String getEndSnapID()
  {
    return m_endSnapID;
  }

  public String getNonProblems()
  {
    return m_nonProblems;
  }

  public String getLastError()
  {
    return m_lastError;
  }

  public String getTaskReport()
  {
    return m_taskReport;
  }

  public String getTaskReportError()
  {
    return m_taskReportError;
  }
}
