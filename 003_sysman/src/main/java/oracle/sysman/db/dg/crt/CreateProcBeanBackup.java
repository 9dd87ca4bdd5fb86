/*
 * Shows a single job step and replaces the completion message set by the parent constructor with
 * the backup one; the parent's execute still runs the work.
 */
package oracle.sysman.db.dg.crt;

import java.util.ResourceBundle;

import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The processing page of a backup made for a later standby: supplemental
 * logging, then the backup job.
 */
public class CreateProcBeanBackup extends CreateProcBean
{
  public CreateProcBeanBackup(ResourceBundle rb, PageInfo pageInfo, CreateConfigBean addBean)
  {
    super(rb, pageInfo, addBean);
    setCompletionMsg(StandbyUtil.getMessage("CREATE_BACKUP_COMPLETE", rb));
  }

  protected String[] initSteps()
  {
    return new String[] { StandbyUtil.getMessage("CREATE_STEP_JOB", m_DGBundle) };
  }
}
