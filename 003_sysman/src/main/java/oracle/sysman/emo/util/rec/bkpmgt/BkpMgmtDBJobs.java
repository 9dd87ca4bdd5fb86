/*
 * Builds the database's backup-jobs report through a BkpMgmtObject. The constructor registers the
 * bean with that object. setIgnoreRelogin must be called before doPopulate, because doPopulate
 * hands the flag to the jobs data source it creates. doPopulate then fills that source from a
 * query on the job-details view.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.text.MessageFormat;

/**
 * The backup jobs of a database (the report of its backups by job): each
 * job's name, start, time taken, status, type, devices, sizes and rate,
 * oldest first.
 **/
public class BkpMgmtDBJobs extends BkpMgmtBaseBean
{
  private BkpMgmtJobsDS m_jobsDS;
  private boolean m_ignoreRelogin = false;

  public BkpMgmtDBJobs(BkpMgmtObject dbmobj)
  {
    super(dbmobj);
    dbmobj.setDBJobs(this);
  }

  /** The links of the table carry ignoreRelogin (pages reached after a progress page). */
  public void setIgnoreRelogin(boolean ignore)
  {
    m_ignoreRelogin = ignore;
  }

  /** Reads the jobs. */
  public void doPopulate()
  {
    m_jobsDS = new BkpMgmtJobsDS(getLocale(), m_obj.getTargetName(), m_obj.getTargetType(), m_ignoreRelogin);
    // Fills {0} with the view name and {1} with an empty string.
    String sql = MessageFormat.format(BkpMgmtSQLList.getBackupJobs, new Object[] { getBackupJobDetailsViewName(), "" });
    m_jobsDS.populate(getConnection(), sql, 12);
  }

  /**
   * Returns null until doPopulate has run.
   */
  public BkpMgmtJobsDS getJobsDS()
  {
    return m_jobsDS;
  }
}
