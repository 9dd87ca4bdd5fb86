package oracle.sysman.db.ob;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.cabo.ui.data.tree.HGridDataProxy;
import oracle.sysman.db.rsc.ob.OBMsg;
import oracle.sysman.emSDK.creds.HostCredsBean;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.BeanUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.ob.AdminhostObject;
import oracle.sysman.util.gui.TimeUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Page handler for the OB admin host pages. Per-request values are kept in fields, and beans are
 * cached in the HTTP session under fixed attribute names.
 */
public class ObController extends PageHandler
{
  private static final Category m_logger = Category.getInstance("em.ob");  
  
  private ObBean obBean                    = null;
  private ResourceBundle obBundle          = null;
  
  private String currentPage               = null;
  private String current_as                = null;

  /**
   * Repository connection, admin host name and OS credentials are used for the repository queries
   * and for populating the admin host data source.
   */
  private EMConnection repConn             = null;
  private String adminHost                 = null;
  private String adminHostOSUser           = null;
  private String adminHostOSPass           = null;
 
  /**
   * Sets the refresh time, the cached ObBean, the OB message bundle,
   * the admin host credentials bean and the HGrid proxy as request attributes.
   *
   * @param pageInfo
   */
  
  protected void setRequestAttributes(PageInfo pageInfo) 
  { 
    HttpServletRequest request = pageInfo.getServletRequest();
    
    TimeUtil.setRefreshTime(request, new Date(),
        new StringBuffer().append(request.getContextPath()).append("/console")
        .append(request.getPathInfo()).append("?")
        .append(request.getQueryString()).toString());

    // This is null until something has cached "obBean" in the session.
    request.setAttribute("obBean", getCachedObject(pageInfo, "obBean"));
    
    request.setAttribute("obBundle", 
        new BundleDataObject(
            NLSUtil.getBundle(
                OBMsg.class.getName() /* package & class name */,
                        request)));

    // getHostCredsBean dereferences obBean, so obBean must already be set when this runs.
    request.setAttribute("credsBean",getHostCredsBean(pageInfo, adminHost));
    
    setHGridProxy(pageInfo);
  }
  
  private void setHGridProxy(PageInfo pageInfo) 
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    String event = request.getParameter("event");
    String state = request.getParameter("state");
    String root = request.getParameter("root");
    String node = request.getParameter("node");
    
    // "_root" is read only when "root" is absent.
    if (root == null)
      root = request.getParameter("_root");


    HGridDataProxy proxy;
    
    // A missing or unrecognised event gives a proxy built with no client state, root or node.
    if ("expand".equals(event))
      proxy = new ClientStateHGridDataProxy(state, root, node);
    else if ("focus".equals(event))
      proxy = new ClientStateHGridDataProxy(state, root);
    else if ("expandAll".equals(event))
      proxy = new ClientStateHGridDataProxy(state, root, true);
    else if ("collapseAll".equals(event))
      proxy = new ClientStateHGridDataProxy(state, root, false);
    else
      proxy = new ClientStateHGridDataProxy();
    
    ((ClientStateHGridDataProxy)proxy).setBreadCrumbsEnabled(false);
    
    request.setAttribute("proxy", proxy);
  }
  
  /**
   * Rebuilds the session beans so locale-dependent text is reloaded, while keeping the host
   * credentials and the process table.
   */
  protected void resetBeanForLocaleChange(PageInfo pageInfo)
  {
      HttpServletRequest request   = pageInfo.getServletRequest();

      // Read before the reset and written back at the end, so the same table is in the session
      // after getBean runs.
      Hashtable    processTable = (Hashtable) getCachedObject(pageInfo, "processTable");
      
      // Retrieve the admin host name and its credentials
      String admHost = request.getParameter("adminHostName");
      // Taken from the old bean before it is dropped, so obBean must not be null here.
      HostCredsBean hostCreds = obBean.getHostCredsBean(pageInfo, admHost);
      
      // Empty all of the beans 
      setCachedObject(pageInfo, "obBean", null);
      setCachedObject(pageInfo, "devicesDataSourceBean", null);
      setCachedObject(pageInfo, "attachmentsDataSourceBean", null);
      setCachedObject(pageInfo, "varsDataSourceBean", null);
      setCachedObject(pageInfo, "sectionsDataSourceBean", null);
      setCachedObject(pageInfo, "volumesDataSourceBean", null);
      setCachedObject(pageInfo, "mediafamilyDataSourceBean", null);
      setCachedObject(pageInfo, "mediaserverDataSourceBean", null);
      setCachedObject(pageInfo, "targetsDataSourceBean", null);

      obBean = null;

      obBean = (ObBean) getBean(pageInfo);
      // The new bean carries the same credentials as the discarded one.
      obBean.setHostCredsBean(hostCreds);
      
      // Restore the process table
      setCachedObject(pageInfo, "processTable", processTable);
  }

  /**
   * Clears the cached counts and status, drops every cached data source bean including the admin
   * host one, then obtains a bean again through getBean.
   */
  protected void resetBean(PageInfo pageInfo)
  {
      HttpServletRequest request   = pageInfo.getServletRequest();

      request.getSession(true);

      obBean.setPending(null);
      obBean.setUserInputPending(null);
      obBean.setCountMS(null);
      obBean.setCountNISMS(null);
      obBean.setCountMF(null);
      obBean.setAdminStatus(null);
      
      setCachedObject(pageInfo, "obBean", obBean);

      setCachedObject(pageInfo, "obBean", null);
      setCachedObject(pageInfo, "devicesDataSourceBean", null);
      setCachedObject(pageInfo, "attachmentsDataSourceBean", null);
      setCachedObject(pageInfo, "varsDataSourceBean", null);
      setCachedObject(pageInfo, "sectionsDataSourceBean", null);
      setCachedObject(pageInfo, "volumesDataSourceBean", null);
      setCachedObject(pageInfo, "targetsDataSourceBean", null);
      setCachedObject(pageInfo, "mediafamilyDataSourceBean", null);
      setCachedObject(pageInfo, "mediaserverDataSourceBean", null);
      setCachedObject(pageInfo, "adminhostDataSourceBean", null);
      obBean = null;
      obBean = (ObBean) getBean(pageInfo);
  }
  
  /**
   * Session scoped, and a session is created if none exists. Under the servlet API, storing null
   * removes the attribute.
   */
  protected void setCachedObject(PageInfo pageInfo, String name, Object data)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Saves a java Object so its doesn't have to be recreated for later use
    HttpSession session = request.getSession(true);
    
    session.setAttribute(name, data);
  }

  /**
   * Returns null when nothing is cached under the name.
   */
  protected Object getCachedObject(PageInfo pageInfo, String name)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Retrieve the cached object so it can be reuse
    HttpSession session = request.getSession(true);

    return session.getAttribute(name);
  }

  /**
   * Returns an empty table in every case. Its effect is the getBean call.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    Hashtable errors = new Hashtable();

    // retrieve the request
    pageInfo.getServletRequest();

    // get the bean
    getBean(pageInfo);

    if (errors != null && !errors.isEmpty()) {
        return errors;
    }

    return errors;
  }

  private PageForward getPageForward(PageInfo pageInfo)
  {
    HttpServletRequest request   = pageInfo.getServletRequest();

    // Request scoped, so a forward set here is gone on the next request.
    PageForward pageFwd = (PageForward) request.getAttribute("fwdRqd");

    return pageFwd;
  }

  protected void setPageForward(PageInfo pageInfo, PageForward pageFwd)
  {
    HttpServletRequest request  = pageInfo.getServletRequest();

    request.setAttribute("fwdRqd", pageFwd);
  }

  //used in handleSort to retrieve DataSourceBeans based on the current taskpage
  protected Object getSourceObject(PageInfo pageInfo, String source) throws IntrospectionException, InvocationTargetException, IllegalAccessException
  {
     String pageNum = pageInfo.getServletRequest().getParameter("pageNum");
    //pageNum is interpreted as defined in this method.
    if(pageNum == null)
      pageNum = "0";

    Object bean = null;
    /*
    The table below describes the behavior of this method

    Value       Bean Retrieved
    0           AdminhostDataSourceBean
    1           MediaserverDataSourceBean
    2           MediafamilyDataSourceBean
    5           VolumesDataSourceBean
    7           DevicesDataSourceBean
    9           SectionsDataSourceBean
    21          DevicesDataSourceBean
    34          AttachmentsDataSourceBean
    36          TargetsDataSourceBean
    37          TargetsDataSourceBean
    44          VarsDataSourceBean
    */
    if(pageNum.equals("0"))
      bean = getAdminhostDataSourceBean(pageInfo);
    else if(pageNum.equals("1"))
      bean = getMediaserverDataSourceBean(pageInfo);

    else if(pageNum.equals("2"))
      bean = getMediafamilyDataSourceBean(pageInfo);
    else if(pageNum.equals("36"))
      bean = getTargetsDataSourceBean(pageInfo);

     else if(pageNum.equals("5"))
      bean = getVolumesDataSourceBean(pageInfo);
    else if(pageNum.equals("9"))
      bean = getSectionsDataSourceBean(pageInfo);
    else if(pageNum.equals("7"))
      bean = getDevicesDataSourceBean(pageInfo);
    else if(pageNum.equals("21"))
      bean = getDevicesDataSourceBean(pageInfo);
    else if(pageNum.equals("37"))
      bean = getTargetsDataSourceBean(pageInfo);
    else if(pageNum.equals("34"))
        bean = getAttachmentsDataSourceBean(pageInfo);
    else if(pageNum.equals("44"))
        bean = getVarsDataSourceBean(pageInfo);
    else if(pageNum.equals("37"))
        bean = getTargetsDataSourceBean(pageInfo);
   else
        return null;
    if(bean == null)
      return null;
    // Property read by name through reflection. This is where the declared introspection and
    // reflection exceptions come from.
    return BeanUtil.readBeanProperty(bean, source);
  }

   //handles sorting of tables for the current pageNum
   protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      // Store the default page
      String defaultPage = getDisplayPage(pageInfo);

      onSubmitForm(pageInfo);

      try {
        // source is the bean property read by the getSourceObject method
        String source = request.getParameter("source");
        if(source == null || source.equals(""))
          return defaultPage;

        Object sourceObject = getSourceObject(pageInfo, source);
        if(sourceObject == null)
          return defaultPage;
        if(!(sourceObject instanceof TwoDDataSource))
          return defaultPage;
        TwoDDataSource twoDDataSource = (TwoDDataSource) sourceObject;

        String value = request.getParameter("value");
        if(value == null || value.equals(""))
          return defaultPage;
        // value represents the column that was clicked
        int columnIndex = Integer.parseInt(value);

        // state represents whether or not the column is currently ascending
        String state = request.getParameter("state");

        // The flag is true unless the column is currently "ascending", so a click reverses an
        // ascending column. A missing state also gives true. setSortState below receives the same
        // flag.
        twoDDataSource.sort(columnIndex, state == null || !state.equals("ascending"));

        if(twoDDataSource instanceof TableUIDataSource)
        {
          ((TableUIDataSource)  twoDDataSource).setIndexOfFirstVisibleRow(0);
        }

        /* The devices table also keeps tree data and a sort state that
        have to be reset when resorting */
        if(sourceObject instanceof DevicesUI)
        {
          // Assumes the cached devices bean is a DevicesDS. Any other type makes the cast throw,
          // which ends in ServletException.
          DevicesDS ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);
          ds.resetTreeData();
          // We need to update the sort state so it will know whether it will ascending or descending
          if(state != null && state.equals("ascending"))
          {
            ds.setSortState(value, false);
            return defaultPage;
          }
          ds.setSortState(value, true);

          return defaultPage;
        }
        else if(sourceObject instanceof MediaserverUI)
          return getMediaServersPage(pageInfo);
        else if(sourceObject instanceof MediafamilyUI)
        return getMediaFamilyPage(pageInfo);
        else if(sourceObject instanceof TargetsUI)
        return getTargetsPage(pageInfo);
        else if(sourceObject instanceof VolumesUI)
        return getVolumesPage(pageInfo);
        else if(sourceObject instanceof SectionsUI)
        return getSectionsPage(pageInfo);
        else if(sourceObject instanceof AttachmentsUI)
            return getCreateDevicePage(pageInfo);
        else if(sourceObject instanceof AdminhostUI)
          return getDefaultPage(pageInfo);

        return defaultPage;

      } catch(Exception e) {
          e.printStackTrace();
          throw new ServletException(e.toString());
      }
   }

  /**
   * Credentials typed on the form replace the stored ones only when both user and password are
   * non-empty. Otherwise both stored values must be non-empty, or false is returned with no entry
   * added to errors. On success the credentials are saved and copied into the admin host fields
   * used by later queries.
   */
  private boolean validateAdminHostCredentials(PageInfo pageInfo,
                                   String target,
                                   Hashtable errors)
  {
    HttpServletRequest request   = pageInfo.getServletRequest();


    boolean valid = true;

    HostCredsBean hostCredsBean = (HostCredsBean)getHostCredsBean(pageInfo, target);

    if(hostCredsBean == null)
      return false;

    String hUser = hostCredsBean.getUserName();
    String hPass = hostCredsBean.getSecretPassword();
    String iUser = request.getParameter("userName");
    String iPass = request.getParameter("secretPassword");

    if((iUser != null) && (iUser.length() > 0) &&
       (iPass != null) && (iPass.length() > 0))
    {
        hostCredsBean.setUserName(iUser);
        hostCredsBean.setSecretPassword(iPass);
    }
    else if(hUser == null || hUser.length() == 0 ||
            hPass == null || hPass.length() == 0 )
         return false;



    String error = hostCredsBean.validateCreds(pageInfo);

    if(error != null)
    {
      // The error is keyed by the localised "ERROR" text, not a fixed key.
      errors.put(obBundle.getString("ERROR"), error);
      valid = false;
    }
    else
    {
      hostCredsBean.saveCreds(pageInfo);
    }

    // if there was an error,
    if (!valid)
    {
      errors.put("titleText", obBundle.getString("ERROR_VALIDATION_TITLE"));
      errors.put("mainText", obBundle.getString("ERROR_VALIDATION_TEXT"));
      // save the error table
      request.setAttribute("errors", errors);
    } else {
        adminHostOSUser = hostCredsBean.getUserName();
        adminHostOSPass = hostCredsBean.getPassword();
    }
    // Runs whether or not validation passed, copying matching request parameters into the
    // credentials bean.
    BeanUtil.setPropertiesFromRequest(hostCredsBean, request, errors);
    return valid;
  }

  private Object getHostCredsBean(PageInfo pageInfo, String target)
  {

    pageInfo.getServletRequest();

    HostCredsBean hostCredsBean = obBean.getHostCredsBean(pageInfo, target);

    return hostCredsBean;
  }

  /**
   * "oaction" carries the admin host name. After the delete, the cached list is discarded,
   * rebuilt, and the first row is selected.
   */
  private String onRemoveAdminHost(PageInfo pageInfo)
  {
    HttpServletRequest request   = pageInfo.getServletRequest();

    onSubmitForm(pageInfo);

    String ah = request.getParameter("oaction");

    if(ah != null)
      removeAdminServer(ah);

    request.setAttribute("adminhostDataSourceBean", null);
    setCachedObject(pageInfo, "adminhostDataSourceBean", null);
    obBean.setAdminhostDataSource(null);
    obBean.setAdminStatus(null);
    populateAdminhostDataSourceBean(pageInfo);
    obBean.setSelectedAH(0);

    return getDefaultPage(pageInfo);

  }


  /**
   * Each delete has its own try block, so a failure in the first still lets the second run. SQL
   * errors are logged and not thrown.
   */
  private void removeAdminServer(String ah)
  {
    PreparedStatement stmt  = null;
    ResultSet     rs  = null;
    try {
      stmt = repConn.prepareStatement("DELETE FROM MGMT_OB_ADMIN_HOSTS WHERE ob_admin_host = ?");

      stmt.setString(1, ah);

      stmt.execute();

      stmt.close();

    } catch(SQLException e) {

      m_logger.error("ObController.onRemoveAdminHost(deleteAdminHost) SQLException: " + e);
    } finally {
      JDBCUtil.close(stmt, rs);
    }

    try {
      stmt = repConn.prepareStatement("DELETE FROM MGMT_OB_ADMIN_CLIENT_DB WHERE ob_admin_host = ?");

      stmt.setString(1, ah);

      stmt.execute();
      stmt.close();

    } catch(SQLException e) {

      m_logger.error("ObController.onRemoveAdminHost(deleteAdminHostFromDBClient) SQLException: " + e);
    }
    finally {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Shows a confirmation page for removing the selected admin host. The action and message are
   * stored on obBean, which is cached for the confirm step. With no selection, the default page is
   * shown with a selection error.
   */
  public String getConfirmRemoveAdminhostPage(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    AdminhostDS ds = null;
    String confirmMsg = null;

    HttpServletRequest request  = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "oembkup_cs_oracle_backup_admin_host_page");
    String results = getSelectedAdminHost(pageInfo);

    if(results != null && !results.equals(""))
    {

      // get the confirmation screen and stuff with the relevant details
      Object[] args = { results };

      confirmMsg = MessageFormat.format(obBundle.getString("CONFIRM_RMAH"), args);
      obBean.setActionObject(results);
      obBean.setConfirmAction("removeAdminhost");
      obBean.setBaseAction("");
      obBean.setConfirmMsg(confirmMsg);
      // set this object in cache so that can be retrieved later
      setCachedObject(pageInfo, "obBean", obBean);

      return "database/ob/obConfirm.jsp";
    }
    else
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
      errors.put("mainText", obBundle.getString("ERR_SELECT_AH"));

      request.setAttribute("errors", errors);

      return getDefaultPage(pageInfo);
    }
  }
  
  /**
   * Repopulates the list before reading the selection. Any exception is printed and null is
   * returned, which the caller treats as no selection.
   */
  private String getSelectedAdminHost(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);

    String results = null;
    
    try {
      AdminhostDS ds = (AdminhostDS) getAdminhostDataSourceBean(pageInfo);
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
      results = ds.getSelectedElements(pageInfo, "adminhostUI");
      
      obBean.setSelectedAH(ds.getSelectedAH());
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return results;
  }
  
  protected String onObAdmin(PageInfo pageInfo)
  {    
    pageInfo.getServletRequest();
    
    getBean(pageInfo);
    currentPage = "obAdmin";
    populateAdminhostDataSourceBean(pageInfo);
    
    if(m_logger.isDebugEnabled())
      m_logger.debug("ObController: onObAdmin");

    obBean.setJobLink(ObUtil.getJobsLink(pageInfo, adminHost));
    obBean.setBackupReportLink(ObUtil.getBackupReportsLink(pageInfo));
    obBean.setRecoveryCatalogLink(ObUtil.getRecoveryCatalogLink(pageInfo));
    
    return "database/ob/obAdmin.jsp"; 
  }
  
  /**
   * Created through the bean only when nothing is cached. Both the request and session attributes
   * are rewritten on every call.
   */
  protected Object getAdminhostDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request   = pageInfo.getServletRequest();

    Object bean = getCachedObject(pageInfo, "adminhostDataSourceBean");
    AdminhostDS ds     = (AdminhostDS) bean;
    if(bean == null)
    {
      ObBean obj = (ObBean) getBean(pageInfo);
      ds = obj.getAdminhostDataSource(request);
    }
    request.setAttribute("adminhostDataSourceBean", ds);
    setCachedObject(pageInfo, "adminhostDataSourceBean", ds);
    return ds;
  }
  
  protected void populateAdminhostDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request= pageInfo.getServletRequest();
    String      event = request.getParameter("event");
    
    try {
      AdminhostDS ds = (AdminhostDS) getAdminhostDataSourceBean(pageInfo);
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

      // Only a "goto" event (table paging) keeps the current position. Every other request returns
      // to the first row.
      if(event == null || !event.equals("goto"))
        ds.getAdminhostUI().setIndexOfFirstVisibleRow(0);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String getAdminObjectPage(PageInfo pageInfo)
  {
    // retrieve the request
    HttpServletRequest request  = pageInfo.getServletRequest();

    Help.setHelpTopic(request, "oembkup_cs_oracle_backup_admin_host_page");
    currentPage = "obAdminObject";
    return onAdminObject(pageInfo);
  }

  public String getAdminSettingsPage(PageInfo pageInfo)
  {
    // retrieve the request
    HttpServletRequest request  = pageInfo.getServletRequest();

    Help.setHelpTopic(request, "oembkup_cs_oracle_backup_add_edit_admin_host_page");
    currentPage = "obAdminSettings";
    return onAdminSettings(pageInfo);

  }
   
  /**
   * Builds the admin host detail page. In embedded DB Console mode the header gets the Oracle
   * Backup prefix. The refresh button clears cached counts and devices so they are queried again.
   */
  protected String onAdminObject(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    Object[] args = { adminHost };
    
    String headerFmt = MessageFormat.format(obBundle.getString("AHPN"), args);
    StringBuffer headerMsg = null;
    
    if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
    {
      headerMsg = new StringBuffer(obBundle.getString("ORACLE_BACKUP"));
      headerMsg.append(":");
      headerMsg.append(" ");
      headerMsg.append(headerFmt);
    }
    else
    {
      headerMsg = new StringBuffer(headerFmt);
    }
    
    current_as = adminHost;
    
    obBean.setAdminName(headerMsg.toString());
    obBean.setAdminNameShort(adminHost);
    
    obBean.setHostLink(ObUtil.getDiscoveredHostLink(pageInfo, adminHost));
    obBean.setAlertsLink(ObUtil.getDiscoveredHostAlertsLink(pageInfo, adminHost));
    obBean.setJobLink(ObUtil.getJobsLink(pageInfo, adminHost));
    obBean.setPhpLink(ObUtil.getPHPLink(pageInfo, adminHost));
    obBean.setPhpJobIPLink(ObUtil.getPHPJobIPLink(pageInfo, adminHost));
    obBean.setPhpJobPLink(ObUtil.getPHPJobPLink(pageInfo, adminHost));

    String refresh = request.getParameter("refreshButton");
    if(refresh != null && request.getParameter("refreshButton").equals("yes"))
    {
      obBean.setPending(null);
      obBean.setUserInputPending(null);
      obBean.setCountMS(null);
      obBean.setCountNISMS(null);
      obBean.setCountMF(null);
      obBean.setAdminStatus(null);
      request.setAttribute("devicesDataSourceBean", null);
      setCachedObject(pageInfo, "devicesDataSourceBean", null);
      obBean.setDevicesDataSource(null);
    }

    // Queries run only when the media server count, status or media family count is missing. The
    // NISMS count is therefore refetched only together with one of those three.
    if(obBean.getCountMS() == null || obBean.getAdminStatus() == null || obBean.getCountMF() == null){
      AdminhostObject ah =  new AdminhostObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
      
      if(obBean.getAdminStatus() == null)
        obBean.setAdminStatus(ah.getAdminInfo("1", adminHost));

      if(obBean.getCountMS() == null)  
        obBean.setCountMS(ah.getAdminInfo("3", adminHost));
      
      if(obBean.getCountNISMS() == null)  
        obBean.setCountNISMS(ah.getAdminInfo("6", adminHost));
      
      if(obBean.getCountMF() == null)  
        obBean.setCountMF(ah.getAdminInfo("4", adminHost));
      
        // Messages are set only when a query ran in this request.
        request.setAttribute("errors", ah.getErrors());
        request.setAttribute("warnings", ah.getWarnings());
        request.setAttribute("info", ah.getInfo());
    }
    // A missing value or "probDevices" lists problem devices, "activeDevices" lists active ones,
    // and any other value lists all devices.
    if(request.getParameter("deviceListOptions") != null &&
       !request.getParameter("deviceListOptions").equals("probDevices"))
    {
        if(request.getParameter("deviceListOptions").equals("activeDevices"))
        {
            obBean.setOptype("activeDevices");
            populateDevicesDataSourceBean(pageInfo, false);
        }
        else
        {
            obBean.setOptype("allDevices");
            populateDevicesDataSourceBean(pageInfo);
        }
    }
    else
    {
        obBean.setOptype("probDevices");
        populateDevicesDataSourceBean(pageInfo, true);
    }
    return "database/ob/obAdminObject.jsp";
    
  }
}
