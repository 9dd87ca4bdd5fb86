/*
 * A search, or the first load with an empty event, builds a new QueueDataSource for the criteria
 * and caches it under queues, replacing the previous one. A select reads that cache, and
 * setRequestAttributes puts it on the request on every call. Every event renders the same page.
 */
package oracle.sysman.db.adm.schm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.schema.QueueDataSource;
import oracle.sysman.emo.adm.schema.QueueUIDataSource;

/**
 * The page picking an advanced queue: lists the normal queues whose name matches the search
 * criteria (searchCriteria, a name pattern), a page at a time, and takes the queue chosen
 * (event select, parameter Queue: the owner-qualified name), telling whether it is secure.
 */
public class QueueSearchController extends DBController
{
  private static final String QUEUES = "queues";
  private static final String PAGE = "/database/schema/queueSearch";

  protected String getDefaultPage()
  {
    return PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (event.equals("") || event.equals("search"))
    {
      QueueDataSource queues = new QueueDataSource(getEMConnection(pageInfo), request.getParameter("searchCriteria"));
      queues.setLocale(NLSUtil.getClientLocale(request));
      setCachedObject(pageInfo, QUEUES, queues);
    }
    else if (event.equals("select"))
    {
      QueueDataSource queues = (QueueDataSource) getCachedObject(pageInfo, QUEUES);
      String queue = request.getParameter("Queue");
      // A choice is accepted only when a search has been cached and the posted name is among its
      // queue names; otherwise no selection attributes are set.
      if (queues != null && queue != null && queues.getQueueNames().contains(queue))
      {
        request.setAttribute("selectedQueue", queue);
        request.setAttribute("selectedQueueSecure", Boolean.valueOf(queues.isQueueSecure(queue)));
      }
    }
    return PAGE;
  }

  /** The queues found and their view of a page of rows. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    QueueDataSource queues = (QueueDataSource) getCachedObject(pageInfo, QUEUES);
    // Before any search is cached, the list attributes are simply absent.
    if (queues != null)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      request.setAttribute("queueNames", queues.getQueueNames());
      request.setAttribute("queueList", new QueueUIDataSource(queues));
    }
  }
}
