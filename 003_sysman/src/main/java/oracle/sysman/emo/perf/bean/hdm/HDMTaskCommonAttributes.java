/*
 * Plain holder of the public fields that advisor task pages share; subclasses such as HDMResults
 * add details, and other code fills the fields directly. The id starts as "-1" and the findings as
 * an empty list, so both getters return non-null before anything is filled.
 */
package oracle.sysman.emo.perf.bean.hdm;

import java.util.ArrayList;
import java.util.Date;

/**
 * What the pages show of a diagnostic advisor (ADDM) task: its id ("-1" for none), the period it
 * analysed, how many findings it has (null when there is no task, "0" for a task without
 * findings) and its findings (each an Object[6], see HDMResultsInitializer.initializeHDMFindings).
 */
public class HDMTaskCommonAttributes
{
  public String m_taskID = "-1";
  public Date m_startPeriodDate;
  public Date m_endPeriodDate;
  public String m_recCount;
  public ArrayList m_findingsList = new ArrayList();

  public String getTaskID()
  {
    return m_taskID;
  }

  public Date getStartPeriodDate()
  {
    return m_startPeriodDate;
  }

  public Date getEndPeriodDate()
  {
    return m_endPeriodDate;
  }

  /** The number of findings, null when there is no task. */
  public String getRecCount()
  {
    return m_recCount;
  }

  public ArrayList getFindingsList()
  {
    return m_findingsList;
  }
}
