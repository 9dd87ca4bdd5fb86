/*
 * Base for the assistant's wizard pages. It reaches the UICompManager by casting the owning wizard
 * to DBMAWizard. It lays out a page's description and its labelled controls in a GridBagLayout,
 * and it records the rename choice that the database pages share. Subclasses call addDescription
 * from onCreatePage, and takeRenameChoice when they leave a page.
 */
package oracle.sysman.assistants.dbma.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import oracle.ewt.EwtComponent;
import oracle.ewt.lwAWT.LWCheckbox;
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
    // Works only once the page belongs to a DBMAWizard; otherwise the cast fails.
    return ((DBMAWizard)getWizard()).getUICompManager();
  }

  /**
   * Fills the interactive area with the page's description (text under key in the wizard's
   * texts), kept at the top of the page.
   */
  protected void addDescription(String key)
  {
    addDescriptionText(UIResource.getUIResource().getResource().getString(key));
  }

  /**
   * Fills the interactive area with the page's description (text under key in the wizard's
   * texts) and under it the controls, one a row, each after its label (text under labelKeys[i];
   * none when null), all kept at the top of the page.
   */
  protected void addDescription(String key, String[] labelKeys, Component[] controls)
  {
    ResourceBundle rbundle = UIResource.getUIResource().getResource();
    // Assumes the interactive area is an EwtComponent; the layout set on it replaces any earlier
    // one.
    EwtComponent contentPanel = (EwtComponent)getInteractiveArea();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    contentPanel.setLayout(gbl);
    Layout.AddComponent(new ConstrainedMultiLineLabel(WordWrapper.getTextWrapper(), rbundle.getString(key)),
                        contentPanel, gbl, gbc, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                        -1, -1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, new Insets(10, 0, 0, 0));
    // labelKeys must be at least as long as controls, because each row pairs labelKeys[i] with
    // controls[i].
    for (int i = 0; i < controls.length; i++)
    {
      if (labelKeys[i] != null)
      {
        LWLabel label = new LWLabel(rbundle.getString(labelKeys[i]));
        label.setLabelFor(controls[i]);
        // A RELATIVE width puts the label in the next-to-last cell, so the control added after it
        // ends the row.
        Layout.AddComponent(label, contentPanel, gbl, gbc, GridBagConstraints.NONE, GridBagConstraints.WEST,
                            -1, -1, GridBagConstraints.RELATIVE, 1, 0.0, 0.0, new Insets(10, 20, 0, 0));
      }
      // The control fills the rest of the row; with no label, its left inset is 20 to line up with
      // the labels, and after a label it is 10 to leave a gap.
      Layout.AddComponent(controls[i], contentPanel, gbl, gbc, GridBagConstraints.HORIZONTAL,
                          GridBagConstraints.WEST, -1, -1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                          new Insets(10, labelKeys[i] == null ? 20 : 10, 0, 0));
    }
    // An empty label with full vertical weight takes the spare height, which pushes every row to
    // the top.
    Layout.AddComponent(new LWLabel(""), contentPanel, gbl, gbc, GridBagConstraints.BOTH,
                        GridBagConstraints.NORTHWEST, -1, -1, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                        new Insets(0, 0, 0, 0));
  }

  /** The choice to rename the database, on the pages where the database to upgrade becomes known. */
  protected LWCheckbox createRenameOption()
  {
    return new LWCheckbox(UIResource.getUIResource().getResource().getString("RENAME_DATABASE_OPTION"));
  }

  /**
   * Takes the choice to rename the database; with the database to upgrade known, the wizard then
   * keeps only the pages that fit it.
   */
  protected void takeRenameChoice(LWCheckbox rename)
  {
    getUICompManager().getCloneAttributes().setRenameDatabase(rename.getState());
    // Page filtering needs a known database; before one is chosen, only the choice is stored.
    if (getUICompManager().getDatabase() != null)
      ((DBMAWizard)getWizard()).enableDisableDBSpecificPages();
  }
}
