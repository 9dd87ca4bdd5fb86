// Stand-in for the console servlet framework's page handler (host platform): the console servlet
// calls handleRequest for each request on a registered path; the handler's handleEvent answers
// with a forward, or with null to render the page file named in the PageInfo.
package oracle.sysman.emSDK.svlt;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.emSDK.nav.Link;

public abstract class PageHandler
{
  public PageForward handleRequest(String path, Map properties, Map queryParams,
                                   ServletContext context, HttpServletRequest request,
                                   HttpServletResponse response)
    throws IOException, ServletException
  {
    PageInfo pageInfo = new PageInfo(path, properties, queryParams, context, request, response);
    return handleEvent(pageInfo);
  }

  protected PageForward handleEvent(PageInfo pageInfo)
    throws ServletException, IOException
  {
    return null;
  }

  /** Prepares the page's data before it is rendered; may answer a forward instead. */
  protected PageForward prepareData(PageInfo pageInfo)
    throws IOException, ServletException
  {
    return null;
  }

  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    return null;
  }

  protected String getHelpTopic(PageInfo pageInfo)
  {
    return null;
  }
}
