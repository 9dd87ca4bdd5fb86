/*
 * Handles the events of one queue's subscriber pages on top of StreamsController. A create event
 * fills the opened Subscriber with the queue the request names and opens the create page. The
 * list, redisplay and search events read the subscribers into a SubscribersList that is cached
 * under SUBS_LIST_BEAN, with SUBS_LIST_QUEUE holding the schema.name of the queue it belongs to.
 * Both delete events remove a row and return to the list page, and setRequestAttributes hands the
 * cached list to that page. SQL failures go to the page's error box through setSQLError.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.dist.streams.subscriber.Subscriber;
import oracle.sysman.emo.dist.streams.subscriber.SubscribersList;

/**
 * The subscribers page of a queue (console path database/dist/streams/queueSubscriber, objectType
 * SUBSCRIBER; the queue QSCHEMA.QNAME of the queue table QTABLENAME, its type QTYPE): the list of
 * its subscribers with a search, the add of a subscriber (local or remote, with a rule and a
 * transformation) and the remove of one (doDelete; deleteNP on a non-persistent queue).
 */
public class QueueSubscriberController extends StreamsController
{
  private static final String SUBSCRIBERS_LIST_PAGE = "/database/dist/streams/queue/subscriber/subscribersList";
  private static final String CREATE_SUBSCRIBER_PAGE = "/database/dist/streams/queue/subscriber/createSubscriber";

  private static final String SUBS_LIST_BEAN = "subscribersList";
  private static final String SUBS_LIST_QUEUE = "subscribersListQueue";

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if ("create".equals(event))
    {
      // getBean returns the main bean that StreamsController.handleEvent caches for a create
      // event; the queue fields are set only when it is a Subscriber, otherwise the create page
      // opens without them.
      Object bean = getBean(pageInfo);
      if (bean instanceof Subscriber)
      {
        Subscriber subscriber = (Subscriber) bean;
        subscriber.setQName(request.getParameter("QNAME"));
        subscriber.setQSchema(request.getParameter("QSCHEMA"));
        subscriber.setQTableName(request.getParameter("QTABLENAME"));
        subscriber.setIsCompatibleWith80(request.getParameter("IS_80_COMPATIBLE"));
      }
      return CREATE_SUBSCRIBER_PAGE;
    }
    if ("".equals(event) || "redisplay".equals(event) || "search".equals(event))
    {
      // A search reuses the cached list so the typed criteria can go into it; the plain list and
      // redisplay events ask for a new list, so the queue is read again.
      SubscribersList list = getSubscribersList(pageInfo, !"search".equals(event));
      if ("search".equals(event))
        BeanUtils.setPropertiesFromRequest(list, request, new Hashtable());
      populate(pageInfo, list);
      return SUBSCRIBERS_LIST_PAGE;
    }
    if ("deleteNP".equals(event))
    {
      SubscribersList list = getSubscribersList(pageInfo, false);
      // a list made just now for this queue is read before its row is removed
      if (list.getRowCount() == 0)
        populate(pageInfo, list);
      try
      {
        // On a failed statement the message goes to the error box and the list page is still
        // returned.
        list.doDelete(getEMConnection(pageInfo), getOname(pageInfo), Integer.parseInt(request.getParameter("rowIndex")));
      }
      catch (SQLException e)
      {
        setSQLError(request, e);
      }
      return SUBSCRIBERS_LIST_PAGE;
    }
    if ("doDelete".equals(event))
    {
      // The base runs onDoDelete for the page's object type; the page it returns is dropped and
      // the list page is shown instead.
      super.onEvent(event, pageInfo);
      // The list is read again only when the delete left no errors attribute on the request, so a
      // failed delete keeps the rows already shown.
      if (request.getAttribute("errors") == null)
        populate(pageInfo, getSubscribersList(pageInfo, false));
      return SUBSCRIBERS_LIST_PAGE;
    }
    return super.onEvent(event, pageInfo);
  }

  /** The subscriber to remove: its name (oname), address and link, and its queue. */
  protected AdminObjectContext getContextForOperation(PageInfo pageInfo)
  {
    AdminObjectContext context = super.getContextForOperation(pageInfo);
    // Only the parameters the request carries are copied, so an absent one leaves the base
    // context's value unchanged.
    String[] names = { "QNAME", "QSCHEMA", "ADDRESS", "DBLINK" };
    for (int i = 0; i < names.length; i++)
      if (pageInfo.getServletRequest().getParameter(names[i]) != null)
        context.setContextAttribute(names[i], pageInfo.getServletRequest().getParameter(names[i]));
    return context;
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    // Only the list page gets the list, and it is taken from the cache without forcing a new read.
    if (SUBSCRIBERS_LIST_PAGE.equals(pageInfo.getFileName()))
      pageInfo.getServletRequest().setAttribute(SUBS_LIST_BEAN, getSubscribersList(pageInfo, false));
  }

  /** The subscribers of the request's queue; anew when asked, or when another queue is named. */
  private SubscribersList getSubscribersList(PageInfo pageInfo, boolean anew)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    SubscribersList list = (SubscribersList) getCachedObject(pageInfo, SUBS_LIST_BEAN);
    String qName = request.getParameter("QNAME");
    // The cache key is schema.name, for example S1.Q1; a missing QSCHEMA gives null.Q1.
    String queue = request.getParameter("QSCHEMA") + "." + qName;
    // The list is rebuilt when nothing is cached, or when QNAME is given and either a new read is
    // asked for or the cached list belongs to another queue. Without QNAME the cached list is
    // reused even when anew is true.
    if (list == null || (qName != null && (anew || !queue.equals(getCachedObject(pageInfo, SUBS_LIST_QUEUE)))))
    {
      list = new SubscribersList(qName, request.getParameter("QTABLENAME"), request.getParameter("QSCHEMA"),
                                 request.getParameter("QTYPE"), request.getParameter("target"),
                                 request.getParameter("type"), request.getParameter("IS_80_COMPATIBLE"));
      setCachedObject(pageInfo, SUBS_LIST_BEAN, list);
      // The key is stored beside the list so a later request can tell whether it names the same
      // queue.
      setCachedObject(pageInfo, SUBS_LIST_QUEUE, queue);
    }
    return list;
  }

  private void populate(PageInfo pageInfo, SubscribersList list)
  {
    try
    {
      list.populate(getEMConnection(pageInfo));
    }
    catch (SQLException e)
    {
      setSQLError(pageInfo.getServletRequest(), e);
    }
  }

  private void setSQLError(HttpServletRequest request, SQLException e)
  {
    // String.valueOf turns a null message into the text "null"; the title is SQL_ERROR from the
    // DBObjectMsg bundle.
    setErrorMessage(request, String.valueOf(e.getMessage()), "error",
                    NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString("SQL_ERROR"), null);
  }
}
