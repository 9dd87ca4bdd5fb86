/*
 * Keeps the parent's completion message and execution, and changes only the step list to two
 * steps: configuring the broker, then waiting.
 */
package oracle.sysman.db.dg.crt;

import java.util.ResourceBundle;

import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The processing page of an existing database added as a standby: it is
 * prepared and added to the configuration.
 */
public class CreateProcBeanExisting extends CreateProcBean
{
  public CreateProcBeanExisting(ResourceBundle rb, PageInfo pageInfo, CreateConfigBean addBean)
  {
    super(rb, pageInfo, addBean);
  }

  protected String[] initSteps()
  {
    return new String[] { StandbyUtil.getMessage("CREATE_STEP_CONFIG", m_DGBundle),
                          StandbyUtil.getMessage("PM_STEP_WAITING", m_DGBundle) };
  }
}
