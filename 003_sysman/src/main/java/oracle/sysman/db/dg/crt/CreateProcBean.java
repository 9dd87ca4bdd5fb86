/*
 * Runs the background work of a standby creation and reports it on a page that refreshes slowly.
 * The steps come from initSteps, and execute runs the creation bean's addConfig. Any exception
 * becomes the page's error message, and then the creation bean's handleFailure runs.
 */
package oracle.sysman.db.dg.crt;

import java.util.ResourceBundle;

import oracle.sysman.db.dg.StateBean;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The processing page of a new standby: the work of the creation runs in
 * the background through its steps.
 */
public class CreateProcBean extends StateBean
{
  protected CreateConfigBean m_addBean;

  public CreateProcBean(ResourceBundle rb, PageInfo pageInfo, CreateConfigBean addBean)
  {
    super(rb, pageInfo);
    m_addBean = addBean;
    setRefreshType(SLOW);
    // The completion message uses the target name as it was at construction, while getDescription
    // reads the name again each time.
    Object[] args = { addBean.getStbyTargetName() };
    setCompletionMsg(StandbyUtil.getMessage("CREATE_COMPLETE", args, rb));
  }

  public String getHeader()
  {
    return StandbyUtil.getMessage("CREATE_PROCESSING", m_DGBundle);
  }

  public String getDescription()
  {
    Object[] args = { m_addBean.getStbyTargetName() };
    return StandbyUtil.getMessage("CREATE_SHORT_DESC", args, m_DGBundle);
  }

  public String getPageName()
  {
    return "createNewPage";
  }

  protected String[] initSteps()
  {
    return new String[] { StandbyUtil.getMessage("CREATE_STEP_PREPARE", m_DGBundle),
                          StandbyUtil.getMessage("CREATE_STEP_JOB", m_DGBundle),
                          StandbyUtil.getMessage("CREATE_STEP_CONFIG", m_DGBundle) };
  }

  public void execute()
  {
    try
    {
      m_addBean.addConfig();
    }
    catch (Exception e)
    {
      StandbyUtil.logger.error("CreateProcBean.execute: " + e.getMessage());
      // For an exception without a message, toString supplies its class name instead.
      setCompletedWithError((e.getMessage() == null) ? e.toString() : e.getMessage());
      m_addBean.handleFailure();
    }
  }
}
