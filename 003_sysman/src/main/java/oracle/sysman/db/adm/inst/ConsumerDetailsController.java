/*
 * Runs the details page of one consumer. A load or reload opens the default page, and any other
 * event goes to the shared consumer handling, which falls back to the default page when it chose
 * no page and set no forward. Subclasses add the link back to the top consumers page. Before the
 * page renders, setRequestAttributes adds the message bundles and moves any messages a forwarding
 * event left in the session onto the request.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.rac.perform.cnsmr.SQLTraceDisableDataSource;

/**
 * Controller of the details page of one consumer (a service, module, action or client): the page
 * loads (doLoad, reload) with the consumer's data read anew, the other events are the top
 * consumers' events. Messages a consumer event left for the page it forwarded to are shown.
 */
public abstract class ConsumerDetailsController extends ConsumerController
{
  /** Adds the link of the top consumers page the details belong to. */
  protected abstract void addTopLink(PageInfo pageInfo, Vector links);

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    // A missing, empty or reload event all mean a load, so opening the page and refreshing it take
    // the same path.
    if (event == null || event.equals("") || event.equals("reload"))
      return onDoLoad(pageInfo);
    String page = handleConsumerEvent(event, pageInfo);
    // A handled event returns its page. An unhandled one with no forward set gives the default
    // page. An unhandled one after a forward was set returns null, with the forward left in place.
    return (page == null && getPageForward(pageInfo) == null) ? getDefaultPage(pageInfo) : page;
  }

  /** The page opened: the default page (the subclass reads the consumer's data first). */
  protected String onDoLoad(PageInfo pageInfo)
  {
    return getDefaultPage(pageInfo);
  }

  protected String onReload(PageInfo pageInfo)
  {
    return onDoLoad(pageInfo);
  }

  /** The refresh choice of the request, else the one kept for the page. */
  protected String getRefreshChoice(PageInfo pageInfo)
  {
    String choice = pageInfo.getServletRequest().getParameter("refreshChoice");
    // A posted choice wins even when empty. Only an absent parameter falls back to the cached one,
    // which is null if none was stored.
    return (choice != null) ? choice : (String) getCachedObject(pageInfo, "refreshChoice");
  }

  protected void setRefreshChoice(PageInfo pageInfo, String refreshChoice)
  {
    // Kept for later requests of the page, where getRefreshChoice reads it when no choice is
    // posted.
    setCachedObject(pageInfo, "refreshChoice", refreshChoice);
  }

  /** A details page disables no trace of a selection. */
  protected SQLTraceDisableDataSource getSQLTraceDisableDataSource(PageInfo pageInfo)
  {
    return null;
  }

  /** The page's bundles, and the messages an event left in the session for this page. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    request.setAttribute("DBMsgBundle", new BundleDataObject(NLSUtil.getBundle(
      oracle.sysman.db.rsc.inst.DBMsg.class.getName(), request)));
    request.setAttribute("TopConsumersMsgBundle", new BundleDataObject(getTopConsBundle(pageInfo)));
    showForwardedMessages(request);
  }

  /**
   * Moves the messages an event left in the session for the page it forwards to
   * (pageForwardInfo, pageForwardErrors) to the request (info, errors); the messages, or null.
   */
  public static Hashtable[] showForwardedMessages(HttpServletRequest request)
  {
    // Passing true creates a session when none exists, so a first request finds no messages.
    HttpSession session = request.getSession(true);
    Hashtable[] msgs = new Hashtable[2];
    // Each pair maps a session key to the request attribute the page reads.
    String[][] names = { { "pageForwardInfo", "info" }, { "pageForwardErrors", "errors" } };
    for (int i = 0; i < names.length; i++)
    {
      Object msg = session.getAttribute(names[i][0]);
      if (msg != null)
      {
        request.setAttribute(names[i][1], msg);
        // Removed once moved, so a message shows on one page load only.
        session.removeAttribute(names[i][0]);
        // A message that is not a Hashtable still reaches the request, but its slot in the result
        // stays null.
        if (msg instanceof Hashtable)
          msgs[i] = (Hashtable) msg;
      }
    }
    // Two slots, info then errors; a slot is null when that message was absent.
    return msgs;
  }
}
