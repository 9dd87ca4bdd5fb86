/*
 * Holds a page's controller URL, fixed at construction, and a default URL that can be set.
 */
package oracle.sysman.emo.net.config;

/**
 * Names the controller a page's links and forms go back to: the URL of the page's controller
 * and the default one used when a page names none.
 */
public class ControllerIdentifier
{
  private String m_controllerURL;
  /**
   * Null until setDefaultControllerURL is called.
   */
  private String m_defaultControllerURL;

  public ControllerIdentifier(String controllerURL)
  {
    m_controllerURL = controllerURL;
  }

  public String getControllerURL()
  {
    return m_controllerURL;
  }

  public String getDefaultControllerURL()
  {
    return m_defaultControllerURL;
  }

  public void setDefaultControllerURL(String url)
  {
    m_defaultControllerURL = url;
  }
}
