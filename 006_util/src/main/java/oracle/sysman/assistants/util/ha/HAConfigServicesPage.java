package oracle.sysman.assistants.util.ha;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import oracle.ewt.EwtComponent;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.sysman.assistants.util.ConstrainedMultiLineLabel;
import oracle.sysman.assistants.util.Layout;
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
    ResourceBundle rbundle = UtilResource.getUtilResource().getStringResource();
    EwtComponent contentPanel = (EwtComponent)getInteractiveArea();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    contentPanel.setLayout(gbl);
    if (m_showDescription)
      Layout.AddComponent(new ConstrainedMultiLineLabel(WordWrapper.getTextWrapper(), m_description),
                          contentPanel, gbl, gbc, GridBagConstraints.HORIZONTAL,
                          GridBagConstraints.NORTHWEST, -1, -1, GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0, new Insets(10, 0, 0, 0));
    Layout.AddComponent(new LWLabel(""), contentPanel, gbl, gbc, GridBagConstraints.BOTH,
                        GridBagConstraints.NORTHWEST, -1, -1, GridBagConstraints.REMAINDER, 1,
                        1.0, 1.0, new Insets(0, 0, 0, 0));
  }
}
