/*
 * Page whose label and description both come from the util string resources. The step context is
 * stored at construction, and the description is added when the page is built.
 */
package oracle.sysman.assistants.util.em;

import oracle.sysman.assistants.util.UtilResource;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.wizard.WizardPageExt;

/**
 * Wizard page for the passwords of the database's administrative accounts.
 */
public class ServiceCredentialsPage extends WizardPageExt
{
  private final StepContext m_context;

  public ServiceCredentialsPage(StepContext context)
  {
    super();
    m_context = context;
    setLabel(UtilResource.getUtilResource().getStringResource().getString("DB_CREDENTIALS_TITLE"));
  }

  protected void onCreatePage()
  {
    addDescriptionText(UtilResource.getUtilResource().getStringResource().getString("DB_CREDENTIALS_DESC"));
  }
}
