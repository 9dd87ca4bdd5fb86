/*
 * Shows the listener.ora entries of the listener target stored in the session. It reads the file
 * through the host's agent with a fresh configuration context built from the listener's repository
 * properties. Credentials come from that context's loadDefaultCredentials, so a missing login
 * forwards to the administration page of the listener's machine instead of going through the base
 * class redirect. Every event is handled the same way.
 */
package oracle.sysman.db.net.listener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.net.config.Config;
import oracle.net.nl.NLParamParser;
import oracle.sysman.db.net.NetController;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.net.common.BaseWebConfigContext;
import oracle.sysman.emo.net.common.ContextException;
import oracle.sysman.emo.net.common.Host;
import oracle.sysman.emo.net.common.IOHandlerFactory;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.common.WebIOHandler;

/**
 * The details of the listener chosen on its home page (console path net/listener/listener, event
 * viewDetail; the home keeps the target in the session under lsnTName): the entries of the
 * listener.ora in the listener's ListenerOraDir, read through the host's agent with the host
 * credentials given for the listener's home in this session's network administration. Without
 * them, the administration page of the listener's host. Cancel goes back to the home
 * (viewDetailCancelURL).
 */
public class ListenerController extends NetController
{
  public static final String LISTENER_PAGE = "/net/listener/listener";

  protected String getDefaultPage()
  {
    return LISTENER_PAGE;
  }

  /** The credentials are those of the listener's home, looked up when the file is read. */
  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
  {
    return null;
  }

  protected String onCancel(PageInfo pageInfo)
  {
    // With no cancel URL in the session, no forward is set and null leaves the choice of page to
    // the base class.
    String url = (String) pageInfo.getServletRequest().getSession(true).getAttribute("viewDetailCancelURL");
    if (url != null)
      setPageForward(pageInfo, new PageForward(url, true));
    return null;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    String target = (String) session.getAttribute("lsnTName");
    Hashtable props = LsnrHomePageModel.getProperties(pageInfo, target);
    String machine = (String) props.get("MachineName");
    WebConfigContext admin = (WebConfigContext) session.getAttribute(CONTEXT_ATTR);
    // The session's host is reused only when it names the listener's machine. Otherwise a Host
    // without a file separator is built for the machine.
    Host host = (admin == null || machine == null || !machine.equals(admin.getHost().getHostName()))
      ? new Host(machine, null) : admin.getHost();
    // The new context stays local to this request, so the session's administered configuration is
    // never replaced or reloaded here.
    BaseWebConfigContext context = new BaseWebConfigContext(host);
    context.setOracleHome((String) props.get("OracleHome"));
    context.setTNSAdmin((String) props.get("ListenerOraDir"));
    context.loadDefaultCredentials(null);
    // No credentials for this home means the user must first log in on the administration page,
    // and the listener page itself is not shown.
    if (context.getCredentials() == null)
    {
      LinkedHashMap params = new LinkedHashMap();
      if (machine != null)
        params.put("host", machine);
      params.put("event", "admin");
      setPageForward(pageInfo, new PageForward(
        URLUtil.getURL(getServletContextPath(request, "net/administration"), params), true));
      return null;
    }
    request.setAttribute("listener", target);
    request.setAttribute("listenerOra", context.getTNSAdmin() + host.getFileSeparator() + "listener.ora");
    try
    {
      WebIOHandler ioHandler = IOHandlerFactory.getWebIOHandler(host, pageInfo.getServletContext(), request);
      // Loading with LISTENER_ADMIN fills the context's Config, and the parsed listener.ora is
      // then taken from it.
      context.loadContext(ioHandler, LISTENER_ADMIN);
      NLParamParser file = context.getConfig().getNlpa(Config.LISTENER);
      List entries = new ArrayList();
      // A missing parsed file gives an empty list. Otherwise each name becomes one line, such as
      // NAME = value.
      String[] names = (file == null) ? new String[0] : file.getNames();
      for (int i = 0; i < names.length; i++)
        entries.add(names[i] + " = " + file.getParameter(names[i]));
      request.setAttribute("parameters", entries);
    }
    catch (ContextException e)
    {
      // On failure the page still shows, with the listener name and file path already set but no
      // parameters attribute.
      setErrorMessage(request, NLSUtil.getBundle("oracle.sysman.db.rsc.net.NetMsg", request).getString("ERROR_TITLE"),
                      e.getMessage());
    }
    return LISTENER_PAGE;
  }
}
