/*
 * Page labelled from the util string resources. The caller supplies the description text and
 * decides whether the page shows it; the step context is kept from construction.
 */
package oracle.sysman.assistants.util.ha;

import oracle.sysman.assistants.util.UtilResource;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.wizard.WizardPageExt;

/**
 * Wizard page for the services of a cluster database and the instances each runs on.
 */
public class HAConfigServicesPage extends WizardPageExt
{
  private final StepContext m_context;
  private final String m_description;
  private final boolean m_showDescription;

  public HAConfigServicesPage(StepContext context, String description, boolean showDescription)
  {
    super();
    m_context = context;
    m_description = description;
    m_showDescription = showDescription;
    setLabel(UtilResource.getUtilResource().getStringResource().getString("HA_SERVICES_TITLE"));
  }

  protected void onCreatePage()
  {
    // When showDescription was false, null is passed instead of the caller's text.
    addDescriptionText(m_showDescription ? m_description : null);
  }
}
