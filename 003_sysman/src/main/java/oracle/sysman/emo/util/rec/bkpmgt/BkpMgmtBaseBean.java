/*
 * Gives the report beans one place to get their database connection and locale, both read from the
 * shared BkpMgmtObject on every call, and one flag that picks control-file or catalog view names.
 * The view-name getters read the flag on each call, so setUseRCView affects only the names asked
 * for after it.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.util.Locale;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * Base of the beans of the backup reports of one database (its jobs, one
 * job's details, one job's report): the database's connection and locale
 * from the view's BkpMgmtObject, and the report views read: the control
 * file's (v$) or, when the backups are recorded in a recovery catalog and
 * the report reads it, the catalog's (rc_).
 **/
public class BkpMgmtBaseBean
{
  protected BkpMgmtObject m_obj;
  /**
   * False by default, which selects the control file's v$ views.
   */
  private boolean m_useRCView = false;

  public BkpMgmtBaseBean(BkpMgmtObject dbmobj)
  {
    m_obj = dbmobj;
  }

  /** The connection the report queries run on. */
  protected EMConnection getConnection()
  {
    return m_obj.getTargetConnection();
  }

  public Locale getLocale()
  {
    return m_obj.getLocale();
  }

  /** Whether the report reads the recovery catalog's views. */
  public boolean getUseRCView()
  {
    return m_useRCView;
  }

  public void setUseRCView(boolean useRCView)
  {
    m_useRCView = useRCView;
  }

  /** The view of the backup jobs. */
  protected String getBackupJobDetailsViewName()
  {
    return m_useRCView ? "rc_rman_backup_job_details" : "v$rman_backup_job_details";
  }

  /** The view of the jobs' RMAN output. */
  protected String getOutputViewName()
  {
    return m_useRCView ? "rc_rman_output" : "v$rman_output";
  }

  /** A time as the query gives it, in the locale's date and time format. */
  protected String formatTime(String value)
  {
    // A null time stays null; text that is not a timestamp comes back unchanged.
    return (value == null) ? null : BkpMgmtBaseDataSource.formatTime(value, getLocale());
  }
}
