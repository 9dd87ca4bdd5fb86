// Stand-in for the page toolkit's rendering configuration (outside library, not served): named
// settings of the servlet the pages render in, read from its init parameters.
package oracle.cabo.share.config;

import javax.servlet.ServletConfig;

public class Configuration
{
  private final ServletConfig m_config;

  public Configuration(ServletConfig config)
  {
    m_config = config;
  }

  /** The setting of the name, or null when the servlet has none. */
  public Object getProperty(String name)
  {
    return (m_config == null) ? null : m_config.getInitParameter(name);
  }
}
