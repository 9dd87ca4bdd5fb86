package oracle.sysman.db.ob;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emo.ob.AdminhostObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Page handler for the admin host, media server, media family, device and volume pages. The admin
 * host and its OS credentials are kept in fields, so they carry over between calls on the same
 * instance.
 */
public class ObController
  extends PageHandler
{
  // log4j support
  private static final Category m_logger = Category.getInstance("em.ob");

  private ObBean         obBean           = null;
  private ResourceBundle obBundle         = null;
  private String         currentPage      = null;
  private ObUtil         obUtil           = null;
  private String _lastPageNum     = null;
  private EMConnection   repConn          = null;
  private String adminHost        = null;
  private String adminHostOSUser  = null;
  private String adminHostOSPass  = null;

  protected String getAdminFromTable(PageInfo pageInfo)
  {
      AdminhostDS  ds    = null;
      try
      {
        ds =  (AdminhostDS) getAdminhostDataSourceBean(pageInfo);
        // The data source is filled using the connection and admin host credentials currently held
        // in the fields.
        ds.populate(repConn,adminHost,adminHostOSUser,adminHostOSPass, pageInfo);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return ds.getSelectedElements(pageInfo, "adminhostUI");
  }

  public String getStringSQLQuery(String query)
  {
    return getStringSQLQuery(query,null);
  }

  /**
   * Returns column 1 of the first row, or null for a null or empty query, no rows, or a logged
   * SQLException. The where value is bound to the first placeholder only when it is non-null. The
   * statement and result set are closed either way.
   */
  public String getStringSQLQuery(String query,String where)
  {
    String                    results     = null;

    if (query == null || query.length() == 0)
      return null;
    PreparedStatement         stmt        = null;
    Vector                    vector = new Vector();
    ResultSet                 rs     = null;
    String                    tsName = null;

    try
    {
      stmt = repConn.prepareStatement(query);
      if (where != null)
        stmt.setString(1,where);

      rs =  stmt.executeQuery();
      if (rs.next())
      {
        results = rs.getString(1);
      }
    }

    catch ( SQLException e )
    {
      m_logger.error("ObObject.getStringSQLQuery) SQLException: " + e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return results;
  }


  // ***********************************************************************
  // Route each event to the page that handles it
  // ***********************************************************************
  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest  request        = pageInfo.getServletRequest();
    request.getSession(true);
    String              pageName       = "obAdmin"; // return this page by default
    String              pageNum        = null;
    String              oldAdmin       = "";
    String              newAdmin       = null;
    String              tmp            = null;
    ObUtil              obUtil         = null;
    Hashtable           errors         = new Hashtable ();
    String              obtype         = null;
    int                 f_dbc         = 0;
    boolean             f_have_as      = false;

    // get the repository connection
    obUtil   = this.obUtil;
    // The repository connection is fetched again for every event, before any query helper uses
    // repConn.
    repConn = ObUtil.getRepositoryConnection(pageInfo);

    if (m_logger.isDebugEnabled())
      m_logger.debug("ObController: onEvent");

    // get the session attributes
    obBean = (ObBean)getBean(pageInfo);

    // okCred re-runs the event named by the oldEvent request parameter, so the rest of this method
    // sees the original action.
    if (event.equals("okCred"))
    {
      event = request.getParameter("oldEvent");
    }

    obtype = request.getParameter("obtype");
    String target = request.getParameter("target");

    if (obtype != null && target != null)
    {
      obBean.setObType(obtype);

      // get the guid of this target so we can look up its admin host
      String targetGUID = getStringSQLQuery("select target_GUID from mgmt_targets where target_name=?",target);
      // A target that already has an admin host goes straight to the admin object page for that
      // host.
      String admin = getStringSQLQuery("SELECT OB_ADMIN_HOST FROM MGMT_OB_ADMIN_CLIENT_DB WHERE (OB_TARGET_GUID = ?)",targetGUID);
      if (admin != null && admin.length() != 0)
      {
        event     = "adminObject";
        adminHost = admin;
        f_have_as =  true;
      }
      // its in embedded mode then set up the admin server
      else if (EMServletUtil.isEmbeddedDBConsoleMode(
        pageInfo.getServletContext()) || event.equals("adminObject"))
      {
          if (setDBAH(pageInfo) == true)
          {
             f_have_as = true;
          }
      }
      else if (!event.equals("addAdmin"))
      {
        // The target doesn't have an admin server yet, so go to selection page.
        // Note: do not do this if user is trying to add a new admin server
        return getDBAdminServerSelectionPage(pageInfo, targetGUID, obtype);
      }
    }

    // save the page number

    pageNum = request.getParameter("pageNum");
    // The page number is remembered when present. Otherwise it becomes "" so the pageNum.equals
    // checks below never see null.
    if (pageNum != null)
    {
      _lastPageNum = pageNum;
    }
    else
    {
      pageNum = "";
    }

    // These events name the real action in another request parameter. The parameter may be absent,
    // which leaves event null; the check below treats that like a load.
    if (event.equals("adminSelection"))
      event = request.getParameter("optionChoice");
    else if (event.equals("confirmYes") == true)
    {
       event = request.getParameter("caction");
    }
    else if (event.equals("redisplay") == true)
    {
       event = request.getParameter("baction");
    }
    else if (event.equals("deviceAction") == true)
    {
       event = request.getParameter("deviceAction");
    }
    else if (event.equals("deviceAction2") == true)
    {
       event = request.getParameter("deviceAction2");
    }
    else if (event.equals("msActions") == true)
    {
      event = request.getParameter("msActions");
    }

    if (event == null || event.equals("") || event.equals("doLoad"))
    {
      if (EMServletUtil.isEmbeddedDBConsoleMode(
        pageInfo.getServletContext()) && (event == null || event.equals("")))
      {
         AdminhostObject ahobj = null;

         ahobj = new AdminhostObject(repConn,obBundle,adminHost,adminHostOSUser,adminHostOSPass, pageInfo);
         String  ahList[] = ahobj.adminHostList(null, repConn);
         // In embedded mode with no admin hosts, the settings page is shown. Otherwise the first
         // host in the list is used.
         if (ahList == null || ahList.length  <= 0)
         {
           return  getAdminSettingsPage(pageInfo);
         }
         else
         {
           // f_dbc set to 1 marks newAdmin as taken from the admin host list, so the block further
           // down does not replace it with a request parameter.
           f_dbc      = 1;
           newAdmin   = ahList[0];
           event      = "adminObject";
           obBean.setAdminName(newAdmin);
           obBean.setAdminNameShort(newAdmin);
         }
      }
      else
      {
        // Ob type "2" with a known admin host returns the host name, not a page; handleEvent turns
        // it into a redirect.
        if (f_have_as == true && obtype != null && obtype.equals("2"))
        {
          obBean.setObType(obtype);
          return adminHost;
        }
        return onDoLoad(pageInfo);
      }
    }
    else if (event.equals("submitAdminHost") == true)
    {
      return onSubmitAdminHost(pageInfo);
    }
    else if (event.equals("lovUpdate") == true)
    {
      return getAdminSettingsPage(pageInfo);
    }
    else if (event.equals("lovSelect") == true)
    {
      return getLovSelectPage(pageInfo);
    }
    else if (event.equals("target") || event.equals("lovFilter"))
    {
      return getTargetsPage(pageInfo);
    }
    else if (event.equals("sort") == true && pageNum.equals("37") == true)
    {
      return handleSort(pageInfo);
    }
    else if (event.equals("goto") && pageNum.equals("37"))
    {
      return handleGoto(pageInfo);
    }
    else if (event.equals("cancelAH"))
    {
      if (EMServletUtil.isEmbeddedDBConsoleMode(
      pageInfo.getServletContext()) == true)
      {
        // get the hostname from the database.
        adminHost = getStringSQLQuery("SELECT ob_admin_host FROM MGMT_OB_ADMIN_HOSTS");
        obBean.setAdminName(adminHost);
        // No admin host row: type "3" with an empty result makes handleEvent redirect to the
        // database home page.
        if (adminHost == null || adminHost.length() == 0)
        {
          obBean.setObType("3");
          return "";
        }
        else
        {
          return getAdminObjectPage(pageInfo);
        }
      }
      else
        return getDefaultPage(pageInfo);
    }
    else if (event.equals("addAdmin") == true)
    {
      return getAdminSettingsPage(pageInfo);
    }
    else if (event.equals("removeAdminhost"))
    {
      return onRemoveAdminHost(pageInfo);
    }
    else if (event.equals("confirmRemoveAdminhost"))
    {
      return getConfirmRemoveAdminhostPage(pageInfo);
    }
    else if (event.equals("setDBAH"))
    {
      // If setDBAH fails, the type "3" redirect applies. If it succeeds, the event saved in the
      // bean before the detour is resumed.
      if (setDBAH(pageInfo) == false)
         {
         obBean.setObType("3");
         return event;
      }
      else
      {
          // go back to the event that was being submitted.
          event = obBean.getOldEvent();
      }
    }

    // oldAdmin keeps the host in effect before this request, so a newly chosen host can be
    // detected below.
    if (adminHost != null && adminHost.length() > 0)
      oldAdmin = adminHost;
    if (f_have_as == false)
    {
      // adminName from the request is used only on page "0" for non-refresh events, or on refresh
      // while no host is known yet.
      if ((!event.equals("refresh")  && pageNum.equals("0")) ||
        (event.equals("refresh")    &&
        (adminHost == null  || adminHost.length() == 0 )))
      {
        tmp = request.getParameter("adminName");
        if (tmp != null )
          adminHost = tmp;
      }
    }
    else if (f_have_as == true && obtype != null && obtype.equals("2"))
    {
      obBean.setObType(obtype);
      return adminHost;
    }

    if (((event.equals("confMediaserver") || event.equals("confMediafamily") ||
      event.equals("manageVolumes")   ||
      event.equals("adminObject") || event.equals("manageSection")
      || event.equals("manageDevices")) && adminHost != null)
      || (event.equals("adminObject") && newAdmin != null && newAdmin.length() > 0))
    {
      if (event.equals("adminObject") && f_dbc == 0)
      {
        newAdmin = request.getParameter("adminName");
      }
      else if (f_dbc == 0)
        newAdmin = getSelectedAdminHost(pageInfo);

      // Switching to a different, non-empty admin host resets the bean before the new host is
      // recorded.
      if (newAdmin != null  &&  !newAdmin.equals(oldAdmin) &&  newAdmin.length() > 0 )
      {
        resetBean(pageInfo);
        adminHost = newAdmin;
        obBean.setAdminSelection(adminHost);
        obtype = request.getParameter("obtype");
        if (obtype != null && obtype.equals("2"))
        {
          obBean.setObType(obtype);
          return adminHost;
        }
      }
    }
    else
    {
        // With no host from the request or the selection table, an error is shown on the default
        // page rather than running the event.
        if (adminHost == null || adminHost.length() == 0)
        {
            // at this point there is no default admin host, get it from the query.
            adminHost = getSelectedAdminHost(pageInfo);
            if (adminHost == null || adminHost.length() == 0)
            {
                  if (request.getParameter("adminSelection") != null )
                  {
                      // select the admin host named here.
                      obBean.setAdminSelection(adminHost);
                  }
                  else
                  {
                      // select the Admin object section.
                      obBean.setAdminSelection("adminObject");
                  }
                  obBean.setAdminName(adminHost);
                  errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
                  errors.put("mainText",  obBundle.getString("ERR_SELECT_AH"));
                  request.setAttribute("errors", errors);
                  return getDefaultPage(pageInfo);
              }
        }
    }

    // Cancelling credentials while finishing an admin submit removes the admin server named by
    // adminHost and returns to the settings page.
    if (event.equals("cancelObCred") == true  &&
        request.getParameter("oldEvent")     != null &&
        request.getParameter("oldEvent").equals("finishAdminSubmit") == true)
    {
      // remove the admin server here.
      removeAdminServer(adminHost);
      return getAdminSettingsPage(pageInfo);
    }


    if (event.equals("cancelDBAH") == true)
    {
        obBean.setObType("3");
        return adminHost;
    }
    else if (event.equals("cancelObCred") == true)
    {
        // if we are in the database control mode,
        // go back to the database home page.
        if (EMServletUtil.isEmbeddedDBConsoleMode(
            pageInfo.getServletContext()) == true)
        {
            obBean.setObType("3");
            return adminHost;
        }
        else
        {
            return getDefaultPage(pageInfo);
        }
    }
    // Every event handled below this point needs valid credentials for adminHost. If they fail,
    // the event is saved in the bean and the credentials page is shown instead.
    if (!validateAdminHostCredentials(pageInfo, adminHost, errors))
    {
      // save off the current event
      if (request.getParameter("event") != null && request.getParameter("event").equals("okCred") == true)
      {
        obBean.setOldEvent(event);
      }
      else
      {
        obBean.setOldEvent(request.getParameter("event"));
      }

      obBean.setAdminName(adminHost);
      obBean.setAdminSelection(request.getParameter("optionChoice"));
      setCachedObject(pageInfo, "obBean", obBean);


      // A credential failure during finishAdminSubmit also removes the admin server and returns to
      // the settings page.
      if (event.equals("finishAdminSubmit") == true)
      {
          Help.setHelpTopic(request, "oembkup_cs_oracle_backup_add_edit_admin_host_page");
          currentPage = "obAdminSettings";
          // remove the admin server here.
          removeAdminServer(adminHost);
          return  "database/ob/obAdminSettings.jsp";
      }
      else
      {
          Help.setHelpTopic(request, "oembkup_cs_oracle_backup_host_credentials_page");
          currentPage = "obAdminCredentials";
          return  "database/ob/obAdminCredentials.jsp";
      }
    }

    if (event.equals("finishAdminSubmit") == true)
    {
        return finishAdminSubmit(pageInfo, adminHost);
    }
    else if (event.equals("updateAdmin") == true)
    {
      return getAdminSettingsPage(pageInfo);
    }
    else if (event.equals("show") ||
      event.equals("hide"))
    {
      return handleOptions(pageInfo,event,pageName);
    }
    else if (event.equals("cancelObCred") == true)
    {
      return getDefaultPage(pageInfo);
    }
    else if (event.equals("goto"))
    {
      return handleGoto(pageInfo);
    }
    else if (event.equals("sort"))
    {
      return handleSort(pageInfo);
    }
    else if (event.equals("confirmRemoveDevice") == true)
    {
      return getRemoveDevicePage(pageInfo);
    }
    else if (event.equals("confirmRemoveMediafamily") == true)
    {
      return getRemoveMediaFamilyPage(pageInfo);
    }
    else if (event.equals("confirmRemoveMediaserver") == true)
    {
      return getConfirmRemoveMediaserverPage(pageInfo);
    }
    else if (event.equals("confirmRemoveAdminhost") == true)
    {
      return getConfirmRemoveAdminhostPage(pageInfo);
    }
    else if (event.equals("addAttachments") == true)
    {
      return getAttachmentsPage(pageInfo);
    }
    else if (event.equals("refresh") == true)
    {
      return onRefresh(pageInfo);
    }
    else if (event.equals("removeAttachments") == true)
    {
      return getRemoveAttachmentsPage(pageInfo);
    }
    else if (event.equals("canelAttachments") == true)
    {
      return onCancelAttachments(pageInfo);
    }
    else if (event.equals("submitAttachments") == true)
    {
      return getSubmitAttachmentsPage(pageInfo);
    }
    else if (event.equals("confMediaserver") == true)
    {
      return getMediaServersPage(pageInfo);
    }
    else if (event.equals("showDeviceVolumes") == true)
    {
       return getDeviceVolumesPage(pageInfo);
    }
    else if (event.equals("showDeviceOutput") || event.equals("clearLog"))
    {
       return getDeviceOutputPage(pageInfo);
    }
    else if (event.equals("deviceCommand") == true)
    {
       return getDeviceCommandPage(pageInfo);
    }
    else if (event.equals("pingdev"))
    {
       return onPingDev(pageInfo);
    }
    else if (event.equals("showDeviceList"))
    {
       return getDeviceListPage(pageInfo);
    }
    else if (event.equals("confMediafamily") == true)
    {
      return getMediaFamilyPage(pageInfo);
    }
    else if (event.equals("createMS") == true)
    {
      return getCreateMediaServersPage(pageInfo);
    }
    else if (event.equals("editMediaserver") == true)
    {
      return getCreateMediaServersPage(pageInfo);
    }
    else if (event.equals("addMSVarRow") || event.equals("deleteMSVarRow"))
    {
      return onProcessMSVars(pageInfo);
    }
    else if (event.equals("reuse")  ||
             event.equals("clean")  ||
             event.equals("borrow") ||
             event.equals("exportvol")  ||
             event.equals("extractvol") ||
             event.equals("identifyvol") ||
             event.equals("importvol") ||
             event.equals("insertvol")   ||
             event.equals("mountdev")    ||
             event.equals("unmountdev")  ||
             event.equals("labelvol")    ||
             event.equals("loadvol")     ||
             event.equals("movevol")     ||
             event.equals("unlabelvol")  ||
             event.equals("return")      ||
             event.equals("unloadvol")   ||
             event.equals("inventory"))
    {
      return getDeviceActionPage(pageInfo);
    }
    else if (event.equals("discoverDevices") == true)
    {
      return getDiscoverDevicesPage(pageInfo);
    }
    else if (event.equals("audms") == true)
    {
      return getConfDiscDevicesPage(pageInfo);
    }
    else if (event.equals("previousMSDev") == true)
    {
      return handlePreviousMSDev(pageInfo);

    }
    else if (event.equals("finishMSDev") == true)
    {
      return handleFinishMSDev(pageInfo);

    }
    else if (event.equals("cancelMSDev") == true)
    {
      return handleCancelMSDev(pageInfo);

    }
    else if (event.equals("nextMSDev") == true)
    {
       return handleNextMSDev(pageInfo);

    }
    else if (event.equals("pingHost") ||
             event.equals("updateHost"))
    {
      return onMSActions(pageInfo);
    }
    else if (event.equals("removeDevice") == true)
    {
      return onRemoveDevice(pageInfo);
    }
    else if (event.equals("removeMediafamily") == true)
    {
      return onRemoveMediaFamily(pageInfo);
    }
    else if (event.equals("removeMediaserver") == true)
    {
      return getRemoveMediaServerPage(pageInfo);
    }
    else if (event.equals("createMF") == true)
    {
      return getCreateMediaFamilyPage(pageInfo);
    }
    else if (event.equals("createLib") == true ||
             event.equals("createDrive") == true)
    {
      // A new library or drive starts with advanced options hidden and no cached attachments.
      obBean.setAdvancedOptions(false);
      obBean.setAttachmentsDataSource(null);
      setCachedObject(pageInfo, "attachmentsDataSourceBean", null);
      return getCreateDevicePage(pageInfo);
    }
    else if (event.equals("editMediafamily") == true)
    {
      return getCreateMediaFamilyPage(pageInfo);
    }
    else if (event.equals("editDevice") == true)
    {
      obBean.setAttachmentsDataSource(null);
      setCachedObject(pageInfo, "attachmentsDataSourceBean", null);
      return getCreateDevicePage(pageInfo);
    }
    else if (event.equals("submitDev") == true)
    {
      return getSubmitDevicePage(pageInfo);
    }
    else if (event.equals("submitMS") == true)
    {
      return getSubmitMediaServersPage(pageInfo);
    }
    else if (event.equals("submitMF") == true)
    {
      return getSubmitMediaFamiliesPage(pageInfo);
    }
    else if ((event.equals("cancelMS") == true))
    {
      return getMediaServersPage(pageInfo);
    }
    else if ((event.equals("cancelMF") == true))
    {
      return getMediaFamilyPage(pageInfo);
    }
    else if ((event.equals("cancelDev") == true))
    {
      return getDevicesPage(pageInfo);
    }
    else if (event.equals("manageVolumes") == true)
    {
      return getVolumesPage(pageInfo);
    }
    else if (event.equals("manageSections") == true)
    {
      return getSectionsPage(pageInfo);
    }
    else if (event.equals("manageDevices") == true)
    {
      return getDevicesPage(pageInfo);
    }
    else if (event.equals("adminObject") == true)
    {
      return getAdminObjectPage(pageInfo);
    }
    else if (event.equals("updateAdminHost") == true)
    {
       return onSubmitAdminHost(pageInfo);
    }
    else if (event.equals("collapseAll") || event.equals("expandAll") || event.equals("expand") || event.equals("focus"))
    {
      return getDisplayPage(pageInfo);
    }
    return pageName;
  } // end onEvent(..)

  protected String handleOptions(PageInfo pageInfo, String event, String pageName)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    if (event.equals("show") ||
        event.equals("hide"))
    {
      if (event.equals("show"))
      {
        obBean.setAdvancedOptions(true);
      }
      else
      {
        obBean.setAdvancedOptions(false);
      }
    }
    else
    {
      obBean.setAdvancedOptions(false);
    }
    return getCreateDevicePage(pageInfo);
  }

  // ***********************************************************************
  // onDoLoad()
  // ***********************************************************************
  protected String onDoLoad(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    return getPage(pageInfo);


  } // end onDoLoad(..)

  // ***********************************************************************
  // protected void loadObBean(PageInfo pageInfo)
  // ***********************************************************************
  protected void loadObBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // get the ObBean from the session
    obBean = (ObBean)getCachedObject(pageInfo,"obBean");

    // A new bean is created when none is cached under "obBean".
    if (obBean == null)
      obBean = new ObBean();
    // always set the ResourceBundle
    obBean.setObBundle(obBundle);

  } // end loadObBean(..)

  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();


    loadObBean(pageInfo);
    // The bean is stored back under "obBean" so a newly created one is kept for later requests.
    setCachedObject(pageInfo,"obBean",obBean);
    return obBean;
  }

  protected String handleGoto(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest  request      = pageInfo.getServletRequest();
    Object DSObject = null;
    Object UIObject = null;

    try
    {
      String source = request.getParameter("source");
      DSObject  = getSourceObject(pageInfo,source);
      UIObject  = getSourceObject(pageInfo,source);

      if ((UIObject != null) && (UIObject instanceof TableUIDataSource))
      {
        String value = request.getParameter("value");
        if ((value == null) || (value.equals("")))
          value = null;
        int rowIndex = 0;
        if (value != null)
        {
          // value is a 1-based row number, so "3" makes row index 2 the first visible row. A
          // non-numeric value raises NumberFormatException, which is rethrown below as a
          // ServletException.
          rowIndex = Integer.parseInt(value) - 1;
          ((TableUIDataSource) UIObject).setIndexOfFirstVisibleRow (rowIndex);
        }
      }
      // The page shown is chosen by the type of the source object. Unknown types fall back to the
      // default page.
      if (DSObject instanceof AdminhostUI)
      {
        return getDefaultPage(pageInfo);
      }
      else if (DSObject instanceof TargetsUI)
      {
        return getTargetsPage(pageInfo);
      }
      else if (DSObject instanceof AttachmentsUI)
      {
        return getAttachmentsPage(pageInfo);
      }
      else  if (DSObject instanceof MediafamilyUI)
      {
        return getMediaFamilyPage(pageInfo);
      }
      else  if (DSObject instanceof MediaserverUI)
      {
        return getMediaServersPage(pageInfo);
      }
      else  if (DSObject instanceof SectionsUI)
      {
        return getSectionsPage(pageInfo);
      }
      else  if (DSObject instanceof VolumesUI)
      {
        return getVolumesPage(pageInfo);
      }
    }
    catch (Exception e)
    {
      m_logger.error("ObController.handleGoto() Exception: " + e );
      throw new ServletException(e.toString());
    }

    return getDefaultPage(pageInfo);

  }

  protected PageForward handleEvent(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest  request  = pageInfo.getServletRequest();
    request.getSession(true);
    String              pageName = request.getParameter("pageName");

     // update the ResourceBundle
    updateResourceBundle(pageInfo);

    if (m_logger.isDebugEnabled())
      m_logger.debug("ObController: handleEvent");

    String event = request.getParameter("event");
    // A missing event becomes "", which onEvent treats as a load.
    if (event == null)
      event = "";

    if (m_logger.isDebugEnabled())
      m_logger.debug("ObController: handleEvent: " + event);

    // let onEvent(..) handle each event
    String newPage = null;
    newPage = onEvent(event, pageInfo);

    // A result with no ".jsp" is not a page file when the bean's ob type is "2" or "3": type "2"
    // redirects to the link ObUtil.getPHPLink builds from it, and type "3" redirects to the
    // database home page. The type is cleared first so the redirect happens only once.
    if (obBean.getObType() != null && obBean.getObType().equals("2") && newPage != null && newPage.indexOf(".jsp") == -1)
    {
      obBean.setObType(null);
      return new PageForward(ObUtil.getPHPLink(pageInfo,newPage), true);
    }

    if (obBean.getObType() != null && obBean.getObType().equals("3") && newPage != null && newPage.indexOf(".jsp") == -1)
    {
      obBean.setObType(null);
      return new PageForward(ObUtil.getDBHomePage(pageInfo), true);
    }

    // A null result keeps the file name already set on pageInfo.
    if (newPage != null)
      pageInfo.setFileName(newPage);

    setRequestAttributes(pageInfo);

    return null;

  } // end handleEvent(..)

  // ***********************************************************************
  // onCancel()
  // ***********************************************************************
  protected String onCancel(PageInfo pageInfo)
  {
    HttpServletRequest  request   = pageInfo.getServletRequest();
    String cancelurl="";
    if (request.getParameter("cancelURL") != null &&
        isLocalUrl(request.getParameter("cancelURL")))
      cancelurl = request.getParameter("cancelURL");

    // cancel back to the previous page
    setPageForward(pageInfo, new PageForward (cancelurl, true));
    return null;

  } // end onCancel(..)

  /**
   * A URL counts as local when it is relative, has no authority part and does not start with "//".
   * A URL that cannot be parsed is not local.
   */
  private static boolean isLocalUrl(String url)
  {
    try
    {
      URI uri = new URI(url);
      return !uri.isAbsolute() && uri.getRawAuthority() == null
        && !url.startsWith("//");
    }
    catch (URISyntaxException e)
    {
      return false;
    }
  }

} // end class ObController
