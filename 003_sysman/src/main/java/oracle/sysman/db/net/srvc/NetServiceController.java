/*
 * Edits one local net service through session state. The create or edit event of onEvent stores
 * the attributes, the address and, for edit, the old name under three session keys.
 * setRequestAttributes and getHeader read those keys to render the page, and onApply checks the
 * posted form, rewrites the in-memory service list, saves it on the host and clears the keys.
 * Apply with no stored attributes or address just returns to the list, so a create or edit event
 * must come first. getNetServices keeps the service list in the session, so every call in that
 * session works on the same list.
 */
package oracle.sysman.db.net.srvc;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.net.common.dataStore.DataStoreException;
import oracle.net.common.netObject.Description;
import oracle.net.common.netObject.NetObject;
import oracle.net.common.netObject.NetObjectException;
import oracle.net.common.netObject.NetService;
import oracle.sysman.db.net.NetController;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.common.addr.IPCAddress;
import oracle.sysman.emo.net.common.addr.ProtocolAddress;
import oracle.sysman.emo.net.common.addr.TCPAddress;
import oracle.sysman.emo.net.config.srvc.Address;
import oracle.sysman.emo.net.config.srvc.AddressAttributes;
import oracle.sysman.emo.net.config.srvc.NetServiceAttributes;
import oracle.sysman.emo.net.config.srvc.NetServices;
import oracle.sysman.emo.net.config.srvc.Services;

/**
 * The page of one local net service (console path net/srvc/netService, the service controller of
 * the local services list): creates a net service or edits one (event create, or edit with its
 * name as id): its name, the service it connects to and its protocol address. Apply saves the
 * naming file on the host and goes back to the list.
 */
public class NetServiceController extends NetController
{
  public static final String SERVICE_PAGE = "/net/netService/netService";

  /**
   * Session keys: ATTRS and ADDRESS hold the form's working objects, and OLD_NAME holds the name
   * being edited; when OLD_NAME is absent the page creates a new service.
   */
  private static final String ATTRS = "netServiceAttributes";
  private static final String ADDRESS = "netServiceAddress";
  private static final String OLD_NAME = "netServiceOldName";
  /**
   * Console path of the list page; every exit from this page forwards there.
   */
  private static final String LIST = "net/srvc/localServices";

  protected int getAdminType()
  {
    return LOCAL_NAMING_ADMIN;
  }

  protected String getDefaultPage()
  {
    return SERVICE_PAGE;
  }

  protected String getHelpTopic(PageInfo pageInfo)
  {
    return "net_cs_nets_netService";
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    // Create starts from empty attributes and a blank TCP address marked as new. OLD_NAME is
    // removed so that a leftover edit cannot turn this create into a rename in onApply.
    if (event.equals("create"))
    {
      NetServiceAttributes attrs = new NetServiceAttributes();
      attrs.setLocale(NLSUtil.getClientLocale(request));
      try
      {
        attrs.initializeCreate(NetServiceAttributes.NET_SERVICES);
      }
      catch (NetObjectException e)
      {
        // A failed initializeCreate is reported, but the attributes are still stored below, so the
        // page still opens.
        setErrorMessage(request, msg(request, "oracle.sysman.db.rsc.net.NetMsg", "ERROR_TITLE"), e.getMessage());
      }
      session.setAttribute(ATTRS, attrs);
      session.setAttribute(ADDRESS, newAddress(new TCPAddress(), true, request));
      session.removeAttribute(OLD_NAME);
    }
    else if (event.equals("edit"))
    {
      String name = request.getParameter("id");
      try
      {
        NetObject service = getNetServices(pageInfo).getServiceObject(name);
        NetServiceAttributes attrs = new NetServiceAttributes();
        attrs.setLocale(NLSUtil.getClientLocale(request));
        attrs.initialize(service);
        Description d = ((NetService) service).getFirstDescription();
        // The form edits a single address: the first one of the service's first description, or a
        // blank TCP address when that list is empty.
        ProtocolAddress pa = (d.getAddressList().getListSize() > 0)
                             ? ProtocolAddress.forAddress(d.getAddressList().getAddress(0)) : new TCPAddress();
        session.setAttribute(ATTRS, attrs);
        session.setAttribute(ADDRESS, newAddress(pa, false, request));
        // OLD_NAME keeps the name as it was, so onApply can tell a rename and replace the old
        // entry.
        session.setAttribute(OLD_NAME, name);
      }
      catch (Exception e)
      {
        setErrorMessage(request, msg(request, "oracle.sysman.db.rsc.net.NetMsg", "ERROR_TITLE"), e.getMessage());
        // Any failure, such as an id that names no service, is reported and the user is forwarded
        // back to the list.
        setPageForward(pageInfo, new PageForward(getServletContextPath(request, LIST), true));
      }
    }
    return SERVICE_PAGE;
  }

  private static Address newAddress(ProtocolAddress pa, boolean creating, HttpServletRequest request)
  {
    // Sets pa as the current address of a new Address; creating is true for a new service and
    // false for an edit.
    Address address = new Address();
    ((AddressAttributes) address.getCurrentAttributes()).m_address = pa;
    address.setCreating(creating);
    address.setLocale(NLSUtil.getClientLocale(request));
    return address;
  }

  /**
   * Checks the posted service (netServiceName, serviceName, protocol with host and port or key)
   * and saves it: the name must be given, plain ASCII without @ ( ) + # =, and new when creating;
   * the service name must be given; the address must be complete.
   */
  protected Hashtable onApply(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    NetServiceAttributes attrs = (NetServiceAttributes) session.getAttribute(ATTRS);
    Address address = (Address) session.getAttribute(ADDRESS);
    Hashtable errors = new Hashtable();
    // Without a prior create or edit in this session there is nothing to save, so apply returns to
    // the list with an empty error table.
    if (attrs == null || address == null)
    {
      setPageForward(pageInfo, new PageForward(getServletContextPath(request, LIST), true));
      return errors;
    }
    String oldName = (String) session.getAttribute(OLD_NAME);
    // trim turns missing or blank fields into null, so each null check below catches both cases.
    String name = trim(request.getParameter("netServiceName"));
    String serviceName = trim(request.getParameter("serviceName"));
    String protocol = trim(request.getParameter("protocol"));
    // Any protocol other than IPC (in any case) becomes a TCPAddress under the upper-cased name,
    // and a missing protocol means TCP; for example tcps gives TCPAddress("TCPS"). HOST, PORT and
    // KEY are all set whatever the protocol, and the Address takes pa before any check, so it
    // holds what was posted.
    ProtocolAddress pa = "IPC".equalsIgnoreCase(protocol) ? new IPCAddress()
                         : new TCPAddress(protocol == null ? "TCP" : protocol.toUpperCase());
    pa.setParam("HOST", trim(request.getParameter("host")));
    pa.setParam("PORT", trim(request.getParameter("port")));
    pa.setParam("KEY", trim(request.getParameter("key")));
    ((AddressAttributes) address.getCurrentAttributes()).m_address = pa;

    String srvcBundle = "oracle.sysman.db.rsc.net.srvc.ServiceMsg";
    // Field errors are keyed by the form field's name; general errors are keyed by a message
    // title.
    if (name == null)
      errors.put("netServiceName", msg(request, srvcBundle, "NO_NAME"));
    else if (!isValidName(name))
      errors.put("netServiceName", MessageFormat.format(msg(request, srvcBundle, "NAME_INVALID_CHARS"),
                                                        new Object[] { name }));
    Services services;
    try
    {
      // Without the service list nothing more can be checked, so the load error is returned
      // together with any name errors already found.
      services = getNetServices(pageInfo);
    }
    catch (DataStoreException e)
    {
      errors.put(msg(request, "oracle.sysman.db.rsc.net.NetMsg", "ERROR_TITLE"), String.valueOf(e.getMessage()));
      return errors;
    }
    // The clash check is skipped when the name equals the old name ignoring case, so an edit may
    // keep its name or change only its case. On create oldName is null, so every existing name
    // counts as a clash.
    if (name != null && !name.equalsIgnoreCase(oldName) && services.exists(name))
      errors.put("netServiceName", MessageFormat.format(msg(request, "oracle.sysman.db.rsc.net.NetMsg",
                                                            "NAME_ALREADY_EXISTS"), new Object[] { name }));
    if (serviceName == null)
      errors.put("serviceName", msg(request, srvcBundle, "NO_NAME"));
    // address.validate adds its entries to the same table, so all errors found are returned
    // together.
    address.validate(errors);
    if (!errors.isEmpty())
      return errors;

    try
    {
      attrs.name = name;
      attrs.m_connectData.m_connectData.setSERVICE_NAME(serviceName);
      // The service keeps exactly one address: the posted one replaces the whole list.
      attrs.m_connectData.m_addresses.m_addressList.removeAllAddresses();
      attrs.m_connectData.m_addresses.m_addressList.addAddress(pa.getAddress());
      // Removing the old entry before adding makes a rename replace the service instead of leaving
      // both names in the list.
      if (oldName != null)
        services.remove(oldName);
      services.add(attrs.getNetObject());
      // saveService writes the list through an I/O handler built from the session's configuration
      // context.
      services.saveService(getWebIOHandler(pageInfo, (WebConfigContext) session.getAttribute(CONTEXT_ATTR)), name);
    }
    catch (DataStoreException e)
    {
      errors.put(msg(request, "oracle.sysman.db.rsc.net.NetMsg", "SAVE_MSG"), String.valueOf(e.getMessage()));
      return errors;
    }
    catch (NetObjectException e)
    {
      // Errors from building the address object are reported under the ADDRESS key.
      errors.put("ADDRESS", String.valueOf(e.getMessage()));
      return errors;
    }
    Hashtable info = new Hashtable();
    info.put("titleText", msg(request, "oracle.sysman.db.rsc.net.NetMsg", "INFO_TITLE"));
    info.put("mainText", MessageFormat.format(msg(request, srvcBundle, "SAVED"), new Object[] { name }));
    // The saved message goes into the session so the list page can show it after the forward. The
    // three keys are cleared so the next visit starts fresh.
    session.setAttribute("infoMessage", info);
    session.removeAttribute(ATTRS);
    session.removeAttribute(ADDRESS);
    session.removeAttribute(OLD_NAME);
    setPageForward(pageInfo, new PageForward(getServletContextPath(request, LIST), true));
    return errors;
  }

  /** Back to the list, the edits dropped. */
  protected String onCancel(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true).removeAttribute(ATTRS);
    setPageForward(pageInfo, new PageForward(getServletContextPath(request, LIST), true));
    return null;
  }

  /** The services of the session's list, read from the loaded naming file when there is none yet. */
  private Services getNetServices(PageInfo pageInfo) throws DataStoreException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    NetServices services = (NetServices) session.getAttribute("netServices");
    if (services == null)
    {
      services = new NetServices();
      services.reinitialize((WebConfigContext) session.getAttribute(CONTEXT_ATTR), NLSUtil.getClientLocale(request));
      session.setAttribute("netServices", services);
    }
    return services;
  }

  /** Plain ASCII without @ ( ) + # = and blanks. */
  private static boolean isValidName(String name)
  {
    try
    {
      // Each ASCII character is one UTF-8 byte and every other character takes more, so a length
      // mismatch means a non-ASCII character; for example café has 4 characters but 5 bytes.
      if (name.getBytes("UTF-8").length != name.length())
        return false;
    }
    catch (UnsupportedEncodingException e)
    {
      return false;
    }
    for (int i = 0; i < name.length(); i++)
      if ("@()+#= \t".indexOf(name.charAt(i)) >= 0)
        return false;
    return true;
  }

  private static String trim(String s)
  {
    // A null or all-blank value gives null, and " orcl " gives "orcl".
    return (s == null || s.trim().length() == 0) ? null : s.trim();
  }

  private static String msg(HttpServletRequest request, String bundle, String key)
  {
    return NLSUtil.getBundle(bundle, request).getString(key);
  }

  /** The service and its address being edited, and the page header. */
  public void setRequestAttributes(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    NetServiceAttributes attrs = (NetServiceAttributes) session.getAttribute(ATTRS);
    Address address = (Address) session.getAttribute(ADDRESS);
    // Either object may be missing when the page renders without a create or edit, so each set of
    // attributes is written only when its object is there.
    if (attrs != null)
    {
      request.setAttribute("netServiceName", attrs.name);
      request.setAttribute("connectData", attrs.getConnectDataNV());
    }
    if (address != null)
    {
      ProtocolAddress pa = address.getProtocolAddress();
      request.setAttribute("protocol", pa.getProtocolString());
      request.setAttribute("host", pa.getParam("HOST"));
      request.setAttribute("port", pa.getParam("PORT"));
      request.setAttribute("key", pa.getParam("KEY"));
    }
    super.setRequestAttributes(pageInfo);
  }

  protected String getHeader(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String oldName = (String) request.getSession(true).getAttribute(OLD_NAME);
    String bundle = "oracle.sysman.db.rsc.net.srvc.ServiceMsg";
    // A stored OLD_NAME means the page is editing, so the header names that service; otherwise the
    // header is the create header.
    return (oldName == null) ? msg(request, bundle, "NET_SERVICE_HDR_CREATE")
                             : MessageFormat.format(msg(request, bundle, "NET_SERVICE_HDR_EDIT"), new Object[] { oldName });
  }
}
