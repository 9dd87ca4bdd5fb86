// Stand-in for the console integration base (host platform): a component the console starts by
// name from its integration list; init registers its pages, URL generators and links with the
// running console, destroy undoes it at shutdown.
package oracle.sysman.emSDK.intg;

import javax.servlet.ServletContext;

public abstract class Integration
{
  public abstract void init(ServletContext context);

  public void destroy(ServletContext context)
  {
  }
}
