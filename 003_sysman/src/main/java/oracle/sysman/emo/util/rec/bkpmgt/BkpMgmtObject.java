/*
 * Holds the locale and references to the job list, job detail and job report beans, so each bean
 * can reach the others through one shared object.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.util.Locale;

import oracle.sysman.emo.util.rec.RmanObject;

public class BkpMgmtObject extends RmanObject implements java.lang.Cloneable
{
  /**
   * The fields use the base bean type, and each setter accepts only the matching subtype, so
   * values stored through the setters pass the casts in the getters.
   */
  protected BkpMgmtBaseBean m_dbJobs = null;
  protected BkpMgmtBaseBean m_jobDetails = null;
  protected BkpMgmtBaseBean m_jobReport = null;

  public BkpMgmtObject(Locale nlsLocale)
  {
    setLocale(nlsLocale);
  }

  public void setDBJobs(BkpMgmtDBJobs dbjobs)
  {
    m_dbJobs = dbjobs;
  }

  public BkpMgmtDBJobs getDBJobs()
  {
    return (BkpMgmtDBJobs) m_dbJobs;
  }

  public BkpMgmtJobDetails getJobDetails()
  {
    return (BkpMgmtJobDetails) m_jobDetails;
  }

  public void setJobDetails(BkpMgmtJobDetails jobDetails)
  {
    m_jobDetails = jobDetails;
  }

  public BkpMgmtReport getJobReport()
  {
    return (BkpMgmtReport) m_jobReport;
  }

  public void setJobReport(BkpMgmtReport jobReport)
  {
    m_jobReport = jobReport;
  }

}
