// Stand-in for the console's target home page handler (host platform): runs the page's event;
// unless the event forwards elsewhere, the page gets its model (request attribute homePageModel)
// and its help topic, and the page file of the request is rendered.
package oracle.sysman.emSDK.tgt.home;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;

public abstract class HomePageHandler extends PageHandler
{
  /** Request attribute holding the page's model. */
  public static final String MODEL_ATTR = "homePageModel";

  public PageForward handleRequest(String path, Map properties, Map queryParams, ServletContext context,
                                   HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    PageInfo pageInfo = new PageInfo(path, properties, queryParams, context, request, response);
    PageForward fwd = handleEvent(pageInfo);
    if (fwd != null)
      return fwd;
    request.setAttribute(MODEL_ATTR, getHomePageModel(pageInfo));
    String topic = getHelpTopic(pageInfo);
    if (topic != null)
      Help.setHelpTopic(request, topic);
    return null;
  }

  /** The model of the target's home page. */
  public abstract HomePageModel getHomePageModel(PageInfo pageInfo);
}
