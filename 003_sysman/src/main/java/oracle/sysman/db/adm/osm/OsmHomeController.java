/*
 * Each request goes through onEvent. It fetches the session's OsmInstance through getBean, runs a
 * disk group command or reports a background create when the event asks for one, and then re-reads
 * the instance with init, so the page shows the state after the command. Outcomes reach the JSP as
 * request attributes: confirmation on success, errors on failure, each a Hashtable holding
 * titleText and mainText. The request path alone picks which of the three pages is rendered. The
 * navigator path links back to the home page from every page except the home page itself.
 */
package oracle.sysman.db.adm.osm;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.osm.OsmInstance;
import oracle.sysman.emo.adm.osm.OsmObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The storage instance's home (osmSitemap), administration (osmAdmin: its disk groups) and
 * configuration (osmConfig) pages. The instance (OsmInstance) is read for each request and kept in
 * the session as the home page's bean, whose start time the performance pages show. On the
 * administration page a disk group (oname) is mounted, dismounted, checked, rebalanced or removed,
 * its running operations are shown (viewOperations), and the outcome of a disk group created in
 * the background is reported (dgTab with createSuccess or createErrors).
 */
public class OsmHomeController extends OsmController
{
  /**
   * Serves both as the session cache key in getBean and as the request attribute name in
   * setRequestAttributes, so the page finds the bean under the same name it is cached under.
   */
  static final String SITEMAP_BEAN = "osmSitemapBean";

  /**
   * Each name is passed to the command handler as the command and also prefixes the key of its
   * success text, e.g. MOUNT reads MOUNT_DG_SUCC_MSG.
   */
  private static final String[] DG_COMMANDS = { "MOUNT", "DISMOUNT", "CHECK", "REBALANCE", "DELETE" };

  /**
   * Returns the single OsmInstance of the session, creating and caching it on first use; the
   * locale is set again on every call, so a client that switches language gets the new one on its
   * next request.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Passing true creates a session when none exists, so the cache always has a session to hold
    // the bean.
    HttpSession session = request.getSession(true);
    CacheManager cacheMgr = (CacheManager) ServiceUtil.getService(pageInfo.getServletContext(),
                                                                  CacheManager.class.getName());
    OsmInstance inst = (OsmInstance) cacheMgr.getCachedObject(session, SITEMAP_BEAN);
    if (inst == null)
    {
      inst = new OsmInstance();
      cacheMgr.setCachedObject(session, SITEMAP_BEAN, inst, Long.MAX_VALUE);
    }
    inst.setLocale(NLSUtil.getClientLocale(request));
    return inst;
  }

  /**
   * The command runs before init, so a disk group mounted or dismounted in this request already
   * shows its new state; readOperations comes after init. An AdminObjectException from init or
   * readOperations is logged and shown, and the page name is still returned, so the page renders
   * with the error.
   */
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    OsmInstance inst = (OsmInstance) getBean(pageInfo);
    EMConnection conn = getOSMConnection(pageInfo);
    String oname = request.getParameter("oname");

    try
    {
      if (isDiskGroupCommand(event))
      {
        // A command with a blank or missing disk group name is not run; for example, a MOUNT
        // posted with oname set to spaces only shows NO_SELECTION.
        if (oname == null || oname.trim().length() == 0)
          addErrorsToRequest(getString(request, "NO_SELECTION"), null, pageInfo, request);
        else
          runCommand(event, oname, pageInfo, conn);
      }
      else if ("dgTab".equals(event))
        reportCreate(pageInfo);

      // Runs for every event, including unknown ones and commands that failed, so the page always
      // reflects the instance as it is now.
      inst.init(conn, pageInfo);
      // Operations are read only for viewOperations; an empty oname passes this test and is handed
      // on as is.
      if ("viewOperations".equals(event) && oname != null)
        inst.readOperations(conn, oname);
    }
    catch (AdminObjectException e)
    {
      logException(e);
      addErrorsToRequest(e.getMessage(), null, pageInfo, request);
    }
    return getPageName(pageInfo);
  }

  /**
   * Linear scan over DG_COMMANDS; a null event matches nothing, because equals(null) is false.
   */
  private static boolean isDiskGroupCommand(String event)
  {
    for (int i = 0; i < DG_COMMANDS.length; i++)
      if (DG_COMMANDS[i].equals(event))
        return true;
    return false;
  }

  /** Runs the command on the disk group; the outcome is shown on the page. */
  private void runCommand(String command, String oname, PageInfo pageInfo, EMConnection conn)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    AdminObjectContext context = new AdminObjectContext();
    context.setContextAttribute("oname", oname);
    context.setContextAttribute("otype", "DISKGROUP");
    String option = request.getParameter("option");
    // Option and rebalance power are forwarded only when posted non-empty, so the handler finds
    // the attribute absent rather than blank.
    if (option != null && option.length() > 0)
      context.setContextAttribute("option", option);
    String power = request.getParameter("rebalancePower");
    if (power != null && power.length() > 0)
      context.setContextAttribute("power", power);
    try
    {
      // The handler's locale is set on each call, before commandIssued, so its messages follow the
      // current client.
      OsmObjectCommandHandler handler = OsmObjectCommandHandler.getInstance();
      handler.setLocale(NLSUtil.getClientLocale(request));
      handler.commandIssued(command, conn, context);
      Hashtable info = new Hashtable();
      info.put("titleText", getString(request, DBObjectMsg.class.getName(), "UPDATE_MESSAGE"));
      // The disk group name fills {0}; for example, DISMOUNT on DATA formats DISMOUNT_DG_SUCC_MSG
      // with DATA.
      info.put("mainText", MessageFormat.format(getString(request, command + "_DG_SUCC_MSG"), new Object[] { oname }));
      request.setAttribute("confirmation", info);
    }
    catch (Exception e)
    {
      logException(e);
      Hashtable errors = new Hashtable();
      errors.put("titleText", getString(request, DBObjectMsg.class.getName(), "SQL_ERROR"));
      // String.valueOf keeps the value non-null, since Hashtable rejects null values.
      errors.put("mainText", String.valueOf(e.getMessage()));
      request.setAttribute("errors", errors);
    }
  }

  /** The outcome of a disk group created in the background, which the disk group page left. */
  private void reportCreate(PageInfo pageInfo)
  {
    // createErrors is checked first, so a request carrying both flags reports only the errors.
    HttpServletRequest request = pageInfo.getServletRequest();
    String owner = DiskGroupController.class.getName();
    if (request.getParameter("createErrors") != null)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", getString(request, DBObjectMsg.class.getName(), "SQL_ERROR"));
      // The error text is read from the cache under DiskGroupController's class name, the same
      // owner used for the removal below.
      errors.put("mainText", String.valueOf(RootController.getCachedObject(pageInfo, owner, "createErrors")));
      request.setAttribute("errors", errors);
      // Removed once shown, so the text is not carried over to later requests.
      RootController.removeCachedObject(pageInfo, owner, "createErrors");
    }
    else if (request.getParameter("createSuccess") != null)
    {
      Hashtable info = new Hashtable();
      info.put("titleText", getString(request, DBObjectMsg.class.getName(), "UPDATE_MESSAGE"));
      info.put("mainText", getString(request, "DG_CREATED"));
      request.setAttribute("confirmation", info);
    }
  }

  /** The page of the path: home, administration or configuration. */
  private static String getPageName(PageInfo pageInfo)
  {
    // Matches on the path's ending only; a null path or any other ending gives the home page. Both
    // onEvent and getNavigatorPath rely on this.
    String path = pageInfo.getPath();
    if (path != null && path.endsWith("osmAdmin"))
      return "/database/osm/osmAdmin";
    if (path != null && path.endsWith("osmConfig"))
      return "/database/osm/osmConfig";
    return "/database/osm/osmSitemap";
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // Goes through getBean, which recreates the instance if the session lost it, so this attribute
    // is never null.
    request.setAttribute(SITEMAP_BEAN, getBean(pageInfo));
  }

  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    Vector links = new Vector();
    // The home step becomes a link on every page but the home page; on osmAdmin, for example, the
    // third argument is true.
    OsmLinkFactory.addTargetLinks(pageInfo, links, !"/database/osm/osmSitemap".equals(getPageName(pageInfo)));
    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }
}
