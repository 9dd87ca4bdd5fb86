/*
 * Runs the backup-only variant of standby creation. Page 1 validates the primary and warns about
 * supplemental logging, and pages 2 and 3 validate the clone settings. addConfig here enables
 * supplemental logging on the primary and then submits a clone job.
 */
package oracle.sysman.db.dg.crt;

import java.sql.SQLException;
import java.util.Hashtable;

import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;

public class CreateJobBackup extends CreateJob 
{
  public CreateJobBackup(CreateBean bean)
  {
    super(bean);
  }

  protected boolean isBackupOnly()
  {
    return true;
  }

  public String validatePage1() throws VxxStandbyException, SQLException
  {
    getPrmyInfo();

    validatePrimary();

    createBean.initCreds();
    String warning = StandbyUtil.getMessage("BU_ONLY_SUPPLEMENTAL_LOG_WARN", m_DGBundle);
    StandbyUtil.setWarning(createBean.getPageInfo().getServletRequest(), warning);

    return null;
  }

  public String validatePage2() throws VxxStandbyException, SQLException
  {
    return validateClone();
  }

  public String validatePage3() throws VxxStandbyException, SQLException
  {
    Hashtable errors = new Hashtable();
    // Fills default destination properties; any errors collected are handed to
    // StandbyUtil.checkErrors before the clone attributes are set and validated.
    createBean.setDefaultBeanProperties(errors, "destination");

    StandbyUtil.checkErrors(errors);

    setCloneAttributes();
    return validateClone();
  }

  public String getSummaryIntro()
  {
    Object[] args = { "<b>" + createBean.getJobName() +"</b>"};
    return StandbyUtil.getMessage("ADD_DRWIZ_SUMMARY_PAGE_INTRO_BU_ONLY", args, m_DGBundle);
  }

  /**
   * Marks the job submitted and counts progress only after submitDBCloneJob returns, so a failed
   * submission leaves jobSubmitted unchanged.
   */
  public void submitJob() throws VxxStandbyException, SQLException, Exception
  {
    cloneObj = new DGCloneObject(cloneAttr, this);
    cloneObj.submitDBCloneJob();

    jobSubmitted = true;
    incrProcess();
  }

  public void addConfig() throws VxxStandbyException, SQLException, Exception
  {
    suppLog(prmySess);

    submitJob();
    doneProcess();
  }

  protected CreateProcBean getProcBean()
  {
    return new CreateProcBeanBackup(m_DGBundle, createBean.getPageInfo(), this);
  }

  public String getClonePurpose()
  {
    return ALL_STANDBY;
  }
}
