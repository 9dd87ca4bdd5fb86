// Stand-in for the console's registry of link factories (host platform): per web application, the
// factories integrations add, each serving the pages under its name.
package oracle.sysman.emSDK.nav;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

public class LinkFactoryManager
{
  private final List m_factories = new ArrayList();

  public static synchronized LinkFactoryManager getInstance(ServletContext context)
  {
    String key = LinkFactoryManager.class.getName();
    LinkFactoryManager mgr = (LinkFactoryManager) context.getAttribute(key);
    if (mgr == null)
    {
      mgr = new LinkFactoryManager();
      context.setAttribute(key, mgr);
    }
    return mgr;
  }

  public synchronized void addLinkFactory(BaseLinkFactory factory)
  {
    m_factories.add(factory);
  }

  /** The factory of the name, or null. */
  public synchronized BaseLinkFactory getLinkFactory(String name)
  {
    for (int i = 0; i < m_factories.size(); i++)
    {
      BaseLinkFactory f = (BaseLinkFactory) m_factories.get(i);
      if (name.equals(f.getName()))
        return f;
    }
    return null;
  }
}
