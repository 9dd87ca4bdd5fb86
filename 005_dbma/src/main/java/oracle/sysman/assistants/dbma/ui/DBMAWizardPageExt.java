package oracle.sysman.assistants.dbma.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import oracle.ewt.EwtComponent;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.sysman.assistants.util.ConstrainedMultiLineLabel;
import oracle.sysman.assistants.util.Layout;
import oracle.sysman.assistants.util.wizard.WizardPageExt;

/**
 * A page of the upgrade assistant's wizard: it reaches the assistant's state through the wizard
 * it belongs to.
 */
public abstract class DBMAWizardPageExt extends WizardPageExt
{
  public DBMAWizardPageExt()
  {
    super();
  }

  public UICompManager getUICompManager()
  {
    return ((DBMAWizard)getWizard()).getUICompManager();
  }

  /**
   * Fills the interactive area with the page's description (text under key in the wizard's
   * texts), kept at the top of the page.
   */
  protected void addDescription(String key)
  {
    EwtComponent contentPanel = (EwtComponent)getInteractiveArea();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    contentPanel.setLayout(gbl);
    Layout.AddComponent(new ConstrainedMultiLineLabel(WordWrapper.getTextWrapper(),
                        UIResource.getUIResource().getResource().getString(key)),
                        contentPanel, gbl, gbc, GridBagConstraints.HORIZONTAL,
                        GridBagConstraints.NORTHWEST, -1, -1, GridBagConstraints.REMAINDER, 1,
                        1.0, 0.0, new Insets(10, 0, 0, 0));
    Layout.AddComponent(new LWLabel(""), contentPanel, gbl, gbc, GridBagConstraints.BOTH,
                        GridBagConstraints.NORTHWEST, -1, -1, GridBagConstraints.REMAINDER, 1,
                        1.0, 1.0, new Insets(0, 0, 0, 0));
  }
}
