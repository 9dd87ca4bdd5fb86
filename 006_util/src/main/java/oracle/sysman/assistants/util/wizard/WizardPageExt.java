package oracle.sysman.assistants.util.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;

import oracle.ewt.EwtComponent;

/**
 * One page of an assistant wizard: an image, a title (label), a help topic and an interactive
 * area that the page fills in onCreatePage(). The wizard shows a page only while it is enabled
 * and visible; it creates the page's controls the first time it shows it and calls
 * initializePage() every time.
 */
public abstract class WizardPageExt
{
  private WizardObject m_wizard;
  private Image        m_image;
  private String       m_label;
  private String       m_helpTopic;
  private Component    m_initialFocus;
  private boolean      m_enabled = true;
  private boolean      m_visible = true;
  private boolean      m_created = false;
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

  /** Checks the page's values before the wizard leaves it with Next; false keeps the page. */
  public boolean validate()
  {
    return true;
  }

  /** Called when Next leaves the page after validate(); false keeps the page. */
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
    if (!m_created)
    {
      m_created = true;
      onCreatePage();
    }
    initializePage();
  }
}
