/*
 * Page whose label and description text both come from the util string resources; the step context
 * is kept from construction.
 */
package oracle.sysman.assistants.util.ha;

import oracle.sysman.assistants.util.UtilResource;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.wizard.WizardPageExt;

/**
 * Wizard page for the virtual IP addresses of the cluster's nodes.
 */
public class HAVirtualIPPage extends WizardPageExt
{
  private final StepContext m_context;

  public HAVirtualIPPage(StepContext context)
  {
    super();
    m_context = context;
    setLabel(UtilResource.getUtilResource().getStringResource().getString("HA_VIP_TITLE"));
  }

  protected void onCreatePage()
  {
    addDescriptionText(UtilResource.getUtilResource().getStringResource().getString("HA_VIP_DESC"));
  }
}
