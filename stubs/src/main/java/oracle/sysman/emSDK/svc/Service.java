// Stand-in for the console platform's service contract (host platform): a service the console
// creates at web-app start, initializes with the servlet context and destroys at shutdown.
package oracle.sysman.emSDK.svc;

import javax.servlet.ServletContext;

public interface Service
{
  void init(ServletContext context) throws Exception;

  void destroy();
}
