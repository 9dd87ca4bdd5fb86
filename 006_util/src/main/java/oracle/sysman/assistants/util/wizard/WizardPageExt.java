/*
 * Holds one wizard page's state: owning wizard, image, label, help topic, initial focus control,
 * enabled and visible flags, and a fixed panel for its controls. The owning wizard is assigned
 * through the package-private setWizard, and the page is driven through showing(). showing() runs
 * onCreatePage at most once, guarded by m_created, and runs initializePage on every call after
 * that. Subclasses override the empty hooks to build and load controls, and override validate,
 * doNext and doPrevious to return false when the page must stay.
 */
package oracle.sysman.assistants.util.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import oracle.ewt.EwtComponent;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.sysman.assistants.util.ConstrainedMultiLineLabel;
import oracle.sysman.assistants.util.Layout;

/**
 * One page of an assistant wizard: an image, a title (label), a help topic and an interactive
 * area that the page fills in onCreatePage(). The wizard shows a page only while it is enabled
 * and visible; it creates the page's controls the first time it shows it and calls
 * initializePage() every time.
 */
public abstract class WizardPageExt
{
  /**
   * Null until setWizard is called, and setWizard is package-private, so only code in this package
   * can attach the page to a wizard.
   */
  private WizardObject m_wizard;
  private Image        m_image;
  private String       m_label;
  private String       m_helpTopic;
  /**
   * Null until setInitialFocus is called; this class stores it but never reads it.
   */
  private Component    m_initialFocus;
  /**
   * Both flags start true and are only stored and returned here, so a page counts as enabled and
   * visible until a caller clears them.
   */
  private boolean      m_enabled = true;
  private boolean      m_visible = true;
  /**
   * Becomes true on the first showing() and is never reset, so onCreatePage cannot run twice for
   * one page object.
   */
  private boolean      m_created = false;
  /**
   * Final, so getInteractiveArea returns the same panel for the page's whole life, and controls
   * added in onCreatePage stay in it across showings.
   */
  private final EwtComponent m_interactiveArea = new EwtComponent();

  public WizardPageExt()
  {
  }

  public WizardObject getWizard()
  {
    return m_wizard;
  }

  void setWizard(WizardObject wizard)
  {
    m_wizard = wizard;
  }

  public Image getImage()
  {
    return m_image;
  }

  public void setImage(Image image)
  {
    m_image = image;
  }

  public String getLabel()
  {
    return m_label;
  }

  public void setLabel(String label)
  {
    m_label = label;
  }

  public String getHelpTopic()
  {
    return m_helpTopic;
  }

  public void setHelpTopic(String helpTopic)
  {
    m_helpTopic = helpTopic;
  }

  /** The panel that holds the page's controls. */
  public Container getInteractiveArea()
  {
    return m_interactiveArea;
  }

  /**
   * Fills the interactive area with a description (none when text is null), kept at the top
   * of the page.
   */
  protected void addDescriptionText(String text)
  {
    // The cast holds because getInteractiveArea returns m_interactiveArea, an EwtComponent, unless
    // a subclass overrides it to return another container.
    EwtComponent contentPanel = (EwtComponent)getInteractiveArea();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    contentPanel.setLayout(gbl);
    // The description takes one full-width row (REMAINDER), stretches only horizontally with
    // weighty 0, and has a 10-pixel top inset.
    if (text != null)
      Layout.AddComponent(new ConstrainedMultiLineLabel(WordWrapper.getTextWrapper(), text),
                          contentPanel, gbl, gbc, GridBagConstraints.HORIZONTAL,
                          GridBagConstraints.NORTHWEST, -1, -1, GridBagConstraints.REMAINDER, 1,
                          1.0, 0.0, new Insets(10, 0, 0, 0));
    // The empty label takes weight 1.0 in both directions and absorbs all leftover space, which
    // keeps the description pinned to the top left. Without it every weighty would be 0 and
    // GridBagLayout would centre the description vertically.
    Layout.AddComponent(new LWLabel(""), contentPanel, gbl, gbc, GridBagConstraints.BOTH,
                        GridBagConstraints.NORTHWEST, -1, -1, GridBagConstraints.REMAINDER, 1,
                        1.0, 1.0, new Insets(0, 0, 0, 0));
  }

  /** The control that gets the keyboard focus when the page is shown. */
  public void setInitialFocus(Component c)
  {
    m_initialFocus = c;
  }

  public Component getInitialFocus()
  {
    return m_initialFocus;
  }

  public boolean isEnabled()
  {
    return m_enabled;
  }

  public void setEnabled(boolean enabled)
  {
    m_enabled = enabled;
  }

  public boolean isVisible()
  {
    return m_visible;
  }

  public void setVisible(boolean visible)
  {
    m_visible = visible;
  }

  /** Fills the interactive area; called once, before the page is first shown. */
  protected void onCreatePage()
  {
  }

  /** Loads the page's values; called every time the page is shown. */
  protected void initializePage()
  {
  }

  /** Checks the page's values before the wizard leaves it with Next or Finish; false keeps the page. */
  public boolean validate()
  {
    return true;
  }

  /** Called when Next or Finish leaves the page after validate(); false keeps the page. */
  public boolean doNext()
  {
    return true;
  }

  /** Called when Back leaves the page; false keeps the page. */
  public boolean doPrevious()
  {
    return true;
  }

  /** Creates the page's controls the first time, then initializes the page. */
  void showing()
  {
    // The flag is set before onCreatePage runs, so if onCreatePage throws, the next showing() does
    // not try to create the controls again.
    if (!m_created)
    {
      m_created = true;
      onCreatePage();
    }
    // On the first showing this runs after onCreatePage, so initializePage can rely on the
    // controls already existing.
    initializePage();
  }
}
