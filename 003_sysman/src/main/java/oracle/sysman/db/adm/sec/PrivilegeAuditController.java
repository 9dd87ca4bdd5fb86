/*
 * Runs the database privilege-audit pages: creating an audited privilege, confirming the removal
 * of selected ones, and carrying out that removal. A single AuditPrivilegeItem bean is kept in the
 * page cache under "auditPrivilegeItem" and also as "mainEmoBean". getAuditPrivilegeBean builds it
 * lazily, choosing its mode from the request's event parameter. Deletion takes three requests:
 * "delete" resets the cache and shows a confirmation with an SQL preview, "show"/"hide" toggle
 * that preview, and "doDelete" runs MULTI_DELETE and redirects to the audit home page with a
 * result message.
 */
package oracle.sysman.db.adm.sec;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.sec.AuditMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.adm.security.audit.AuditCommandHandler;
import oracle.sysman.emo.adm.security.audit.AuditConstants;
import oracle.sysman.emo.adm.security.audit.AuditPrivilegeItem;

import org.apache.log4j.Category;

public class PrivilegeAuditController extends SecurityObjectController implements AuditConstants
{
  private static Category logger = Category.getInstance("em.db.adm.sec.user");

/**
 * Reads the page name from the page cache, not the request; only the create page has a help topic,
 * so every other page gets null.
 */
protected String getHelpTopic(PageInfo pageInfo)
  {
    String helpTopic = null;
    String pageName = (String) getCachedObject(pageInfo, "pageName");
    if (pageName != null)
      if (pageName.equals("/database/security/audit/createAuditPrivPage"))
        helpTopic = "oemdba_consens_audit_add_audited_privilege_page";
    return helpTopic;
  }

/**
 * The order of the checks matters: "delete" must reset the cache first, so that
 * getAuditPrivilegeBean sees event "delete" and builds a fresh bean in delete mode instead of
 * reusing a stale one.
 */
protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);

    String pageName = request.getParameter("pageName");
    String newPage = null;

    if (event.equals("doDelete"))
      return onDoDelete(pageInfo);


    if (event.equals("delete"))
    {
      //We are processing the delete operation
      resetBean(pageInfo);
      return onDelete(pageInfo);
    }


    if (event.equals("createAuditPriv"))
    {
      return onCreateAuditPriv( pageInfo);
    }

    // A show/hide request from the confirmation page no longer carries deleteURL and backURL, so
    // they are read back from the page cache that onDelete filled.
    if ((event.equals("show") || event.equals("hide")) && pageName.equals("/database/security/audit/deleteConfirmation"))
    {
      Hashtable hashtable = new Hashtable();
      ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
      hashtable.put("titleText", rb.getString("CONFIRMATION"));
      hashtable.put("msgText", getDeleteMsg(pageInfo));
      request.setAttribute("msgTable", hashtable);
      request.setAttribute("deleteURL", getCachedObject(pageInfo, "deleteURL"));
      request.setAttribute("backURL", getCachedObject(pageInfo, "backURL"));
      AuditPrivilegeItem bean = getAuditPrivilegeBean(pageInfo);
      bean.setShowDeleteSQL(event.equals("show"));
    }
    // newPage is never assigned here, so any event not handled above redisplays the page named by
    // the request's pageName parameter.
    return newPage == null? pageName : newPage;
  }

    protected String onCreateAuditPriv(PageInfo pageInfo)
      {
        // Clearing the cache lets the next bean lookup see event "createAuditPriv" and obtain the
        // bean through AdminObjectFactory.getObjectForCreate.
        resetBean(pageInfo);
        AuditPrivilegeItem bean = getAuditPrivilegeBean(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        String cancelUrl = request.getParameter("cancelURL");
        request.setAttribute("cancelURL", cancelUrl);
        // The cancel URL is cached as well as set on the request, so it is still available on
        // later requests for the create page.
        setCachedObject(pageInfo, "cancelURL", cancelUrl);
        return "/database/security/audit/createAuditPrivPage";
    }

  /**
   * Builds the confirmation text from the number of selected items cached under
   * "selectedItemsKey". With 3 items, "3" fills the pattern's argument. The count is passed as a
   * String, so MessageFormat adds no digit grouping (1200 stays "1200"). Returns "" when nothing
   * is cached.
   */
  private String getDeleteMsg(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle abBundle = ResourceBundle.getBundle(DBObjectMsg.class.getName(), request.getLocale());
    ResourceBundle msgBundle = ResourceBundle.getBundle(AuditMsg.class.getName(), request.getLocale());
    Vector deletedItems = (Vector)getCachedObject(pageInfo, "", "selectedItemsKey");
    if (deletedItems != null)
    {
      MessageFormat msgFmt = new MessageFormat(msgBundle.getString("SURE_NO_AUDIT_PRIVILEGES"));
      Object[] args =
      {
        String.valueOf(deletedItems.size())
      };
      return msgFmt.format(args);
    }
    else
      return "";
  }

  /**
   * The same context feeds both the SQL preview in onDelete and the real MULTI_DELETE in
   * onDoDelete, so both act on one selection. Returns null when no selection is cached.
   */
  protected AdminObjectContext getContextForOperation(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Vector deletedItems = (Vector)getCachedObject(pageInfo, "", "selectedItemsKey");
    if (deletedItems != null)
    {
      AdminObjectContext context = new AdminObjectContext();
      context.setContextAttribute("deleteObjectType", "privilegeType");
      context.setContextAttribute("deleteObjects", deletedItems);
      return context;
    }
    else
      return null;
  }

  /**
   * The result always goes back as query parameters on a redirect to auditHome with
   * event=redisplay. setupMsgInfo on that page reads operation_successful or operation_failed from
   * the request.
   */
  protected String onDoDelete(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    DBObjectCommandHandler commHandler = getAuditPrivilegeBean(pageInfo).getCommandHandler();
    ResourceBundle abBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
    ResourceBundle msgBundle = NLSUtil.getBundle(AuditMsg.class.getName(), request);
    AdminObjectContext context = getContextForOperation(pageInfo);
    boolean opSuccess = true;
    HashMap props = new HashMap();
    props.put("event", "redisplay");
    props.put("subTabIndex", request.getParameter("subTabIndex"));

    try
    {
      // MULTI_DELETE runs only when the bean has a command handler; otherwise opSuccess stays
      // true.
      if (commHandler != null)
        commHandler.commandIssued("MULTI_DELETE", getEMConnection(pageInfo), context);
    }
    catch (Exception e)
    {
      opSuccess = false;
      // The exception message becomes a URL parameter, so the failure text outlives the redirect.
      props.put("operation_failed", e.getMessage());
    }
    if (opSuccess)
      props.put("operation_successful", msgBundle.getString("SUCCESS_REMOVE_AUDITED_PRIVS"));
    // For context path "/em" this gives "/em/console/database/security/auditHome" plus the event,
    // subTabIndex, target and type parameters; the order of the map entries is not fixed.
    String baseURL = URLUtil.getURL((new StringBuffer()).append(request.getContextPath()).append("/console/database/security/auditHome").toString(), props);
    baseURL = ParamUtil.appendParams(baseURL, "target,type", request);
    setPageForward(pageInfo, new PageForward(baseURL, true));
    // Returning null means no page is named here; the PageForward set just above decides where the
    // browser goes.
    return null;
  }

  /**
   * Points back to this controller's "/console/database/security/audit" path with event=doDelete,
   * keeping target and type so the delete runs against the same database.
   */
  public String getDeleteURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put("event", "doDelete");
    String baseURL = URLUtil.getURL((new StringBuffer()).append(request.getContextPath()).append("/console/database/security/audit").toString(), props);
    baseURL = ParamUtil.appendParams(baseURL, "target,type", request);
    return baseURL;
  }

  /**
   * Cancelling the create page returns to the audit home page with only target and type carried
   * over.
   */
  protected String getCreateCancelUrl(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = ResourceBundle.getBundle(AuditMsg.class.getName(), request.getLocale());
    String baseURL = URLUtil.getURL((new StringBuffer()).append(request.getContextPath()).append("/console/database/security/auditHome").toString(), new HashMap());
    baseURL = ParamUtil.appendParams(baseURL, "target,type", request);
    return baseURL;
  }


  /**
   * get the cached AuditPrivilegeItem, creating and initializing
   * a new one if none is cached
   *
   * @param pageInfo PageInfo to store page data
   * @return AuditPrivilegeItem which stores data
   *         for audit security
   */
  protected AuditPrivilegeItem getAuditPrivilegeBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    AuditPrivilegeItem bean = (AuditPrivilegeItem)
      getCachedObject(pageInfo, "auditPrivilegeItem");
 // The event comes from the request parameter, not from the event passed to onEvent; a missing
 // value becomes "" so the equals checks below cannot throw.
 String event = request.getParameter("event");
    if (event == null) event = "";
    // A bean is built only when none is cached, so its mode is fixed by the event of the request
    // that first needed it.
    if (bean == null)
    {
      try
      {
        if (event.equals("createAuditPriv"))
          bean = (AuditPrivilegeItem)AdminObjectFactory.getObjectForCreate(AuditPrivilegeItem.class.getName());
        else if (event.equals("delete"))
        {
          bean = new AuditPrivilegeItem();
          bean.setDeleteMode();
        }
        else
          bean = new AuditPrivilegeItem();
        // The connection and locale are set before initialize, which comes last.
        bean.setEMConnection(getEMConnection(pageInfo));
        bean.setLocale(NLSUtil.getClientLocale(request));
        bean.initialize();
      }
      catch (AdminObjectException adminobjectexception) { }
    }
    // Both keys are rewritten on every call, so code that reads "mainEmoBean" gets the same
    // instance as this controller.
    setCachedObject(pageInfo, "auditPrivilegeItem", bean);
    setCachedObject(pageInfo, "mainEmoBean", bean);
    return bean;
  }

  protected Object getBean(PageInfo pageInfo)
  {
    return getAuditPrivilegeBean(pageInfo);
  }

  /**
   * set attributes to servlet request
   *
   * @param pageInfo PageInfo to store request data
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    // The superclass attributes are set first; page-specific attributes follow, and each branch
    // returns once its page is handled.
    super.setRequestAttributes(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession(true);

    String pageName = pageInfo.getFileName();
    if (pageName == null) pageName = "";
    ResourceBundle rb = ResourceBundle.getBundle(AuditMsg.class.getName(), request.getLocale());

    AuditPrivilegeItem bean = getAuditPrivilegeBean(pageInfo);

    if (pageName.equals("/database/security/audit/createAuditPrivPage"))
    {
      // The header set here is later shown by getNavigatorPath as the final breadcrumb.
      bean.setHeader(rb.getString("CREATE_PRIV_AUDIT_HDR"));
      request.setAttribute("auditPrivBean", bean);
      return;
    }
    if (pageName.equals("/database/security/audit/deleteConfirmation"))
    {
      request.setAttribute("mainEmoBean", getAuditPrivilegeBean(pageInfo));
      return;
    }
  }

  /**
   *  Get navigator path to the audit privilege page
   *
   *  @param pageInfo PageInfo to store page data
   *  @return Link[] which represents navigator path
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Vector links = new Vector();

    DBObjectLinkFactory.addTargetLinks(pageInfo, links);

    Link tmplink = new Link();
    ResourceBundle abBundle = ResourceBundle.getBundle(DBObjectMsg.class.getName(),
                                                   request.getLocale());
    ResourceBundle rb = ResourceBundle.getBundle(AuditMsg.class.getName(), request.getLocale());

    tmplink.setName(abBundle.getString("AUDIT"));
    tmplink.setText(abBundle.getString("AUDIT"));

    links.addElement(tmplink);

    String pageName = pageInfo.getFileName();
    if (pageName == null) pageName = "";
    // lastLink is the Audit link appended just above, so the destination is set on that crumb and
    // not on a target link.
    Link lastLink = (Link)links.lastElement();
    if (lastLink != null)
    {
        String url = (new StringBuffer()).append(request.getContextPath()).append("/console/database/security/auditHome").toString();
        url = ParamUtil.appendParams(url, "target,type", pageInfo.getServletRequest());
        url = appendURLParam(url, "subTabIndex", "0");
        url = appendURLParam(url, "event", "redisplay");
      lastLink.setDestination(url);
    }
    tmplink = new Link();
    tmplink.setText(getAuditPrivilegeBean(pageInfo).getHeader());
    links.addElement(tmplink);

    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  }

  /**
   * After the cached bean and confirmation URLs are removed, the next getAuditPrivilegeBean call
   * builds a new bean for the current event.
   */
  protected void resetBean(PageInfo pageInfo)
  {
    super.resetBean(pageInfo);
    removeCachedObject(pageInfo, "auditPrivilegeItem");

    removeCachedObject(pageInfo, "backURL");
    removeCachedObject(pageInfo, "deleteURL");
  }


    /**
     * Only the create page is processed. It copies the shuttle lists and the form fields into the
     * bean and validates them. It returns a table of errors, which is empty when there are none.
     */
    protected Hashtable onSubmitForm(PageInfo pageInfo)
      {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        String source = request.getParameter("source");
        String event = request.getParameter("event");
        Hashtable errors = new Hashtable();

        if (pageName == null)
          pageName = "";
        if (source == null)
          source = "";
        if (event == null)
          event = "";

        if (pageName.equals("/database/security/audit/createAuditPrivPage"))
        {
          AuditPrivilegeItem bean = getAuditPrivilegeBean(pageInfo);
          String availOptions = request.getParameter("auditPrivOptions:leading:items");
          if (availOptions != null)
          {
            // The shuttle sends its items as one ";"-separated string: "A;B" becomes a two-element
            // vector, an empty string gives an empty vector, and a missing parameter leaves the
            // bean's list unchanged.
            StringTokenizer tokenizer = new StringTokenizer(availOptions, ";");
            Vector options = new Vector();
            while (tokenizer.hasMoreTokens())
              options.addElement(tokenizer.nextToken());
            bean.setAvailPrivilegeOptions(options);
          }
          String selectedOptions = request.getParameter("auditPrivOptions:trailing:items");
          if (selectedOptions != null)
          {
            StringTokenizer tokenizer = new StringTokenizer(selectedOptions, ";");
            Vector options = new Vector();
            while (tokenizer.hasMoreTokens())
              options.addElement(tokenizer.nextToken());
            bean.setSelectedPrivilegeOptions(options);
          }
          // Unchecked HTML checkboxes send no parameter at all, which is why these three property
          // names are passed to BeanUtils explicitly alongside the request.
          Vector checkboxNames = new Vector();
          checkboxNames.add("connect");
          checkboxNames.add("dba");
          checkboxNames.add("resource");
          BeanUtils.setPropertiesFromRequest(bean, request, errors, checkboxNames);
          bean.validate(errors);
        }
        // Title and main text are added only when validation produced entries, so an empty table
        // still means the submission is valid.
        if (errors != null && !errors.isEmpty())
              {
                ResourceBundle rb = NLSUtil.getBundle(
                  DBObjectMsg.class.getName(), request);
                 errors.put("titleText", rb.getString("VALIDATION_ERROR"));
                 errors.put("mainText", rb.getString("CORRECT_ERROR"));
              }
        return errors;
      }



  /**
   * Chooses one banner: the createOK success message first, then information, then errors. For
   * information and errors a request attribute set in this request takes precedence over a
   * parameter carried by a redirect.
   */
  protected void setupMsgInfo(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle abBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(),
                                                request);
    ResourceBundle msgBundle = NLSUtil.getBundle(AuditMsg.class.getName(), request);

    String successMsg = null;
    if (request.getParameter("createOK") != null)
    {
      successMsg = msgBundle.getString("SUCCESS_CREATE_AUDITED_PRIVS");
    }

    String infoMsg = (String)request.getAttribute("operation_information");
    if (infoMsg == null)
      infoMsg = request.getParameter("operation_information");

    String errorMsg = (String)request.getAttribute("operation_failed");
    if (errorMsg == null)
      errorMsg = request.getParameter("operation_failed");

    if (successMsg != null)
    {
      Hashtable info = new Hashtable();
      info.put("titleText", abBundle.getString("UPDATE_MESSAGE"));
      info.put("mainText", successMsg);
      request.setAttribute("info", info);
    }
    else if (infoMsg != null)
    {
      Hashtable info = new Hashtable();
      info.put("titleText", abBundle.getString("INFORMATION"));
      info.put("mainText", infoMsg);
      request.setAttribute("info", info);
    }
    else if (errorMsg != null)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", abBundle.getString("ERRORS"));
      errors.put("mainText", errorMsg);
      request.setAttribute("errors", errors);
    }
  }


  /**
   * Builds the confirmation page from the deleteURL and backURL parameters, fills the bean's
   * delete-SQL preview, and caches both URLs for later show/hide requests.
   */
  protected String onDelete(PageInfo pageInfo)
  throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String deleteMsg = getDeleteMsg(pageInfo);

    // getDeleteMsg returns "" rather than null when nothing is selected.
    if (deleteMsg != null)
    {
      Hashtable hashtable = new Hashtable();
      ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
      hashtable.put("titleText", rb.getString("CONFIRMATION"));
      hashtable.put("msgText", deleteMsg);
      request.setAttribute("msgTable", hashtable);

      String deleteURL = request.getParameter( "deleteURL");
      request.setAttribute("deleteURL", deleteURL);
      String backURL = request.getParameter( "backURL");
      request.setAttribute("backURL", backURL);

      AuditPrivilegeItem bean = getAuditPrivilegeBean(pageInfo);
      AuditCommandHandler commHandler = bean.getCommandHandler();
      // If building the preview SQL throws, the exception is ignored and the confirmation page is
      // still returned.
      try
      {
        bean.setDeleteSQLs(commHandler.getDeleteSQLs(getContextForOperation(pageInfo)));
      }
      catch (Exception e) { }
      setCachedObject(pageInfo, "backURL", request.getParameter( "backURL"));
      setCachedObject(pageInfo, "deleteURL", request.getParameter( "deleteURL"));
      return "/database/security/audit/deleteConfirmation";
    }
    else

      return null;
  }
}
