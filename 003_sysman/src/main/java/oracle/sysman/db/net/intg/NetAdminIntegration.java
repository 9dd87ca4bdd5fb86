/*
 * Wires the network administration pages into the console when `init` is called with the servlet
 * context. It adds a `NetLinkFactory`, registers an em2go URL generator for listener targets, and
 * maps page names to handler objects. One resolver or handler instance is shared by each group of
 * pages, so any state such an instance keeps is shared across its pages. Finally it builds a
 * dynamic link backed by the nested `NetAdminURLGenerator` and attaches it to `host_homepage`;
 * that generator copies a `target` property into `host` before the base class builds the URL.
 * `destroy` does nothing.
 */
package oracle.sysman.db.net.intg;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

import oracle.sysman.db.net.NetControllerResolver;
import oracle.sysman.db.net.NetLinkFactory;
import oracle.sysman.db.net.listener.LsnrHomePageHandler;
import oracle.sysman.db.net.listener.em2go.LsnrHomePageHandlerEm2go;
import oracle.sysman.db.net.profile.ProfileControllerResolver;
import oracle.sysman.emSDK.intg.Integration;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.intg.URLGenerator;
import oracle.sysman.emSDK.intg.em2go.URLGeneratorEm2go;
import oracle.sysman.emSDK.nav.DynamicLink;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.nav.LinkFactoryManager;
import oracle.sysman.emSDK.svlt.PageHandlerManager;
import oracle.sysman.emSDK.util.http.Em2goUtil;

public class NetAdminIntegration extends Integration
{

  public void init(ServletContext context)
  {
    LinkFactoryManager lfm = LinkFactoryManager.getInstance(context);
    lfm.addLinkFactory(new NetLinkFactory());

    IntegrationManager im = IntegrationManager.getInstance(context);

    // The em2go generator points at the listener home page name and the em2go path that
    // `Em2goUtil` derives from that same name; "REQUEST_PARAMETER" and false are passed as they
    // stand.
    URLGenerator ugEm2go =
      URLGeneratorEm2go.getInstance(
        LsnrHomePageHandler.LISTENER_HOME_PAGE,
        Em2goUtil.getEm2goPathForLink(LsnrHomePageHandler.LISTENER_HOME_PAGE),
        "REQUEST_PARAMETER",
        false);
    // Keyed by the `oracle_listener` type constant, so the integration manager has this generator
    // for listener targets.
    im.setTargetURLGenerator(LsnrHomePageHandler.LISTENER_TARGET_TYPE, ugEm2go);

    // Register the page handlers for each page
    PageHandlerManager phm = PageHandlerManager.getInstance(context);

    // One resolver instance serves all eleven page names below, so it is shared by every one of
    // them.
    NetControllerResolver netCR = new NetControllerResolver();
    phm.setPageHandler("net/sessionTimeout", netCR);
    phm.setPageHandler("net/administration", netCR);
    phm.setPageHandler("net/listener", netCR);
    phm.setPageHandler("net/em2go/listener", netCR);
    phm.setPageHandler("net/em2go/login", netCR);
    phm.setPageHandler("net/netService", netCR);
    phm.setPageHandler("net/localServices", netCR);
    phm.setPageHandler("net/directoryServices", netCR);
    phm.setPageHandler("net/alias", netCR);
    phm.setPageHandler("net/srvc", netCR);
    phm.setPageHandler("net/login", netCR);
    
    // One handler covers the four listener page constants; its `getHelpTopic` and `handleEvent`
    // branch on the page name and the `event` parameter to tell them apart.
    LsnrHomePageHandler lsnrHomePageHandler = new LsnrHomePageHandler();
    phm.setPageHandler(LsnrHomePageHandler.LISTENER_HOME_PAGE, lsnrHomePageHandler);
    phm.setPageHandler(LsnrHomePageHandler.LISTENER_PERFORMANCE_PAGE, lsnrHomePageHandler);
    phm.setPageHandler(LsnrHomePageHandler.LISTENER_SERVICED_DBS_PAGE, lsnrHomePageHandler);
    phm.setPageHandler(LsnrHomePageHandler.LISTENER_VIEW_DETAIL_PAGE, lsnrHomePageHandler);

    // The em2go pages are registered by literal names rather than by constants from the handler
    // class.
    LsnrHomePageHandlerEm2go lsnrHomePageHandlerEm2go = new LsnrHomePageHandlerEm2go();
    phm.setPageHandler("net/lsnr/em2go/home", lsnrHomePageHandlerEm2go);
    phm.setPageHandler("net/lsnr/em2go/databasesSubTab", lsnrHomePageHandlerEm2go);

    ProfileControllerResolver profileCR = new ProfileControllerResolver();
    phm.setPageHandler("net/profile", profileCR);

    // The generator fixes page `net/administration`, property `host` and request parameter
    // event=admin, so the related link leads to the administration page for one host.
    URLGenerator ug = new NetAdminURLGenerator(this);
    Link link = new DynamicLink(ug);
    link.setName("net/administration");
    link.setProperty("bundleClass", "oracle.sysman.db.rsc.net.NetMsg");
    link.setProperty("textKey", "NET_SERVICE_ADMIN_HDR");

    // Only hosts get this link; the link's URL is produced through `ug` rather than fixed here.
    im.addRelatedLink("host_homepage", link);
  }

  public void destroy(ServletContext context)
  {
  }

  static class NetAdminURLGenerator extends URLGenerator
  {
    private final NetAdminIntegration integration;

    public NetAdminURLGenerator(NetAdminIntegration integration)
    {
      this.integration = integration;

      // `host` is the only listed property, so a caller's `target` value has to be copied into it
      // in `getURL`.
      String[] propNames = {"host"};

      // Configure the URL generator...
      setPageName("net/administration");
      setProperties(propNames);
      addRequestParam("event", "admin");
    }

    // Pre-process the properties before passing to super.getURL()
    public String getURL(ServletContext context, ServletRequest request, Map properties)
    {
      // A null map skips the copy and goes straight to the base class.
      if (properties != null)
      {
        String targetName = (String)properties.get("target");

        // The caller's map is changed in place, and any existing `host` is overwritten; for
        // example {target=h1} becomes {target=h1, host=h1}.
        if (targetName != null)
          properties.put("host", targetName);
      }

      return super.getURL(context, request, properties);
    }
  }
}
