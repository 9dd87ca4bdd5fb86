package oracle.sysman.db.ob;
import javax.servlet.http.HttpServletRequest;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;

/**
 * Page handler for the admin host and media server pages. The fields hold state between requests
 * handled by this controller, so the order of handlers matters.
 */
public class ObController extends PageHandler {
  private static final org.apache.log4j.Category m_logger =
    org.apache.log4j.Category.getInstance("em.ob");

  private ObBean obBean = null;
  private java.util.ResourceBundle obBundle = null;
  private String currentPage = null;
  private String current_as = null;
  /**
   * Repository connection shared by every query and helper object in this controller.
   */
  private oracle.sysman.util.jdbc.EMConnection repConn = null;
  /**
   * Current admin host. Several handlers overwrite it and later pages read it.
   */
  private String adminHost = null;
  private String adminHostOSUser = null;
  private String adminHostOSPass = null;

  protected String onAdminSettings(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("event");

    // With no event, this holds in DBC-and-not-RAC mode and in embedded DB console mode. If no
    // admin host row exists yet, the add form is forced.
    if ((event == null || event.length() == 0) &&
       ((!isDBCAndNotRac(pageInfo) &&
         EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext())) ||
         isDBCAndNotRac(pageInfo)))
    {
      String ah = getStringSQLQuery("SELECT ob_admin_host FROM MGMT_OB_ADMIN_HOSTS");
      if (ah == null || ah.length() == 0) { event = "addAdmin"; }
    }

    // The add form shows for "addAdmin", or for an empty, submit, cancel or okCred event when both
    // the bean's optype and old event are set and neither is "updateAdmin". A null optype or old
    // event leads to the edit form instead.
    if (((event != null) && event.equals("addAdmin")) ||
        ((event == null || event.length() == 0 || event.equals("submitAdminHost")
        || event.equals("cancelObCred") || event.equals("okCred")) &&
        ((obBean.getOptype() != null &&
          obBean.getOptype().equals("updateAdmin") == false) &&
         (obBean.getOldEvent() != null &&
          obBean.getOldEvent().equals("updateAdmin") == false)))
       )
    {
      // The ob type is read before resetBean and restored after it, so the add form keeps the type
      // chosen earlier.
      String obType = obBean.getObType();
      resetBean(pageInfo);
      obBean.setObType(obType);
      obBean.setAdminName(obBundle.getString("ADD_AH"));
      obBean.setCreateUpdateText(obBundle.getString("ADD"));
      obBean.setCreateUpdateValue("submitAdminHost");
      obBean.setSettingsUser("admin");

      if (isDBCAndNotRac(pageInfo))
      {
        String where = "";
        adminHost = getStringSQLQuery("select target_name FROM mgmt_targets where target_type = 'host'", null);
        obBean.setAdminName(obBundle.getString("ADD_AH"));
        obBean.setDBC("yes");
        obBean.setSettingsName(adminHost);
        obBean.setIntroText("yes");
        obBean.setStatus("addAdminds");
        obBean.setSettingsName(adminHost);
        obBean.setText(obBundle.getString("HEADING_CAS_DS"));
      }
      else
      {
        String ahl = getStringSQLQuery("SELECT ob_admin_host FROM MGMT_OB_ADMIN_HOSTS");

        if (ahl == null) { obBean.setIntroText("yes"); }
        else { obBean.setIntroText(null); }

        obBean.setStatus("addAdmin");
        obBean.setText(obBundle.getString("HEADING_CAS"));
        obBean.setDest("/em" + ObUtil.buildURL(request, "target", "adminName",
                                                  adminHost, null, null));
      }

      // The event is recorded as "addAdmin" on the bean. The test above reads it as the old event
      // on the next request.
      event = "addAdmin";
      obBean.setOldEvent(event);
    }
    else if (event.equals("lovUpdate") || event.equals("lovSelect"))
    {
      obBean.setStatus("addAdmin");
      obBean.setText(obBundle.getString("HEADING_CAS"));
      obBean.setDest("/em" + ObUtil.buildURL(request, "target", "adminName",
                                                adminHost, null, null));
    }
    else
    {
      // Choose which host to edit. After okCred from an update the name comes from the form, and
      // on page "0" from the selected row. Otherwise the adminHost kept from an earlier request is
      // used.
      if ((event != null) && event.equals("okCred") &&
          (obBean.getOldEvent() != null) &&
          obBean.getOldEvent().equals("updateAdmin") )
      {
        adminHost = request.getParameter("adminName");
      }
      else if ((request.getParameter("pageNum") != null) &&
               (request.getParameter("pageNum").equals("0") == true) )
      {
        adminHost = getSelectedAdminHost(pageInfo);
      }

      current_as = adminHost;
      obBean.setAdminName(obBundle.getString("EDIT_AH"));
      obBean.setCreateUpdateText(obBundle.getString("UPDATE"));
      obBean.setCreateUpdateValue("updateAdminHost");
      obBean.setSettingsName(adminHost);
      obBean.setSettingsUser(getStringSQLQuery("SELECT ob_username FROM MGMT_OB_ADMIN_HOSTS where ob_admin_host = ?", adminHost));
      obBean.setSettingsPath(getStringSQLQuery("SELECT ob_path FROM MGMT_OB_ADMIN_HOSTS where ob_admin_host = ?", adminHost));
      // Only a mask is shown here. The stored password never goes to the form.
      obBean.setSettingsPass("**********");
      obBean.setStatus("updateAdmin");
      obBean.setOldEvent("updateAdmin");
      obBean.setText(obBundle.getString("HEADING_EAS"));

      oracle.sysman.emo.ob.AdminhostObject ah = new oracle.sysman.emo.ob.AdminhostObject(repConn,
                                                     obBundle, adminHost,
                                                     adminHostOSUser, adminHostOSPass, pageInfo);
      ah.getAdminInfo("1", adminHost);

      if (ah.isMS())
      {
        obBean.setMsRole("yes");
      }
      else
      {
        obBean.setMsRole(null);
      }
    }

    setCachedObject( pageInfo, "obBean", obBean );
    return("database/ob/obAdminSettings.jsp");
  }

  /**
   * Checks the form, then adds or updates the admin host. If its credentials check out it finishes
   * at once; otherwise it shows the credentials page.
   */
  protected String onSubmitAdminHost(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    oracle.sysman.emo.ob.AdminhostObject adminObject = new oracle.sysman.emo.ob.AdminhostObject(repConn,
                                                    obBundle, adminHost,
                                                    adminHostOSUser, adminHostOSPass, pageInfo);
    String newAdmin   = request.getParameter("adminHostName");
    String op         = request.getParameter("oldEvent");
    String installPath = request.getParameter("installPath");
    String userName = request.getParameter("adminUserName");
    String password = request.getParameter("adminUserPassword");
    java.util.Hashtable errors = new java.util.Hashtable();
    String event = request.getParameter("event");
    onSubmitForm(pageInfo);

    // Required fields are checked in order: install path, user name, then admin host. Only the
    // first one missing is reported.
    if (installPath == null || installPath.length() == 0)
    {
      errors.put("titleText", obBundle.getString("ERROR"));
      errors.put("mainText", obBundle.getString("OB_IP_MISSING"));
      request.setAttribute("errors", errors);
      return "database/ob/obAdminSettings.jsp";
    }
    else if (userName == null || userName.length() == 0)
    {
      errors.put("titleText", obBundle.getString("ERROR"));
      errors.put("mainText", obBundle.getString("OB_UN_MISSING"));
      request.setAttribute("errors", errors);
      return "database/ob/obAdminSettings.jsp";
    }
    else
    {
      // A blank host name falls back to the original name, so an edit that leaves the field empty
      // keeps the host.
      String oAdmin = request.getParameter("origAdmin");
      if ((newAdmin == null || newAdmin.length() == 0) &&
          (oAdmin != null && oAdmin.length() > 0))
      { newAdmin = oAdmin; }
      else if (newAdmin == null || newAdmin.length() == 0)
      {
        errors.put("titleText", obBundle.getString("ERROR"));
        errors.put("mainText", obBundle.getString("OB_AH_MISSING"));
        request.setAttribute("errors", errors);
        return "database/ob/obAdminSettings.jsp";
      }

      // A missing password is stored as an empty string.
      if (password == null) { password = ""; }
      boolean status;

      // Only "addAdmin" adds. Any other old event value updates the host.
      if (op.equals("addAdmin"))
      {
        String sHost = getStringSQLQuery("SELECT ob_admin_host FROM MGMT_OB_ADMIN_HOSTS where ob_admin_host = ?", newAdmin);
        // The duplicate check is an exact string match on the host name.
        if (sHost != null && sHost.equals(newAdmin))
        {
          errors.put("titleText", obBundle.getString("ERROR"));
          errors.put("mainText", obBundle.getString("ERR_AS_EXISTS"));
          request.setAttribute("errors", errors);
          return "database/ob/obAdminSettings.jsp";
        }

        status = adminObject.addAdminHost(newAdmin, installPath,
                                          userName, password);
      }
      else
      {
        // The current path, user and password are saved on the bean before the update.
        // finishAdminSubmit writes them back if the host cannot be pinged afterwards.
        boolean results = false;
        java.sql.PreparedStatement stmt = null;
        java.sql.ResultSet rs = null;

        try
        {
          stmt = repConn.prepareStatement("SELECT ob_path, ob_username, ob_password FROM MGMT_OB_ADMIN_HOSTS WHERE ob_admin_host = ?");
          stmt.setString(1, newAdmin);
          rs = stmt.executeQuery();
          if (rs.next())
          {
            obBean.setAsPath(rs.getString(1));
            obBean.setAsUser(rs.getString(2));
            obBean.setAsPass(rs.getString(3));
            results = true;
          }
        }
        catch(java.sql.SQLException e)
        {
          m_logger.error("ObController.onSubmitAdminHost() SQLException: " + e);
        }
        finally
        {
          oracle.sysman.util.jdbc.JDBCUtil.close(stmt, rs);
        }

        status = adminObject.updateAdminHost(newAdmin, installPath,
                                             userName, password,
                                             request.getParameter("origAdmin"));

        // The media server role is changed only when the checkbox differs from the current role.
        // Set runs only if the host was not yet a media server, and unset only if it was.
        if (request.getParameter("msr") != null &&
            request.getParameter("msr").equals("yes") )
        {
          if ((obBean.getMsRole() == null) ||
              (obBean.getMsRole().equals("yes") == false) )
          {
            adminObject.setMSRole(newAdmin);
          }
        }
        else
        {
          if ((obBean.getMsRole() != null) &&
              (obBean.getMsRole().equals("yes") == true) )
          {
            adminObject.unsetMSRole(newAdmin);
          }

          obBean.setMsRole(null);
        }
      }

      // The operation type is recorded even when the add or update fails.
      obBean.setOptype(op);

      if (status == false)
      {
        errors.put("titleText", obBundle.getString("OB_SQL_CREATE_ERROR"));
        errors.put("mainText", obBundle.getString("OB_SQL_CREATE_ERROR"));
        request.setAttribute("errors", errors);
        return "database/ob/obAdminSettings.jsp";
      }
    }

    // adminHost is set to the new name after the reset, so the credentials check and later pages
    // use it.
    resetBean(pageInfo);
    adminHost = newAdmin;

    // With valid credentials the submit finishes now. Otherwise the credentials page opens with
    // finishAdminSubmit as the pending step.
    if (newAdmin != null && newAdmin.length() != 0 &&
        (validateAdminHostCredentials(pageInfo, newAdmin, errors) == true))
    {
      return finishAdminSubmit(pageInfo, newAdmin);
    }

    obBean.setOldEvent("finishAdminSubmit");
    obBean.setAdminName(newAdmin);
    obBean.setAdminSelection("finishAdminSubmit");
    setCachedObject(pageInfo, "obBean", obBean);
    Help.setHelpTopic(request,
                      "oembkup_cs_oracle_backup_host_credentials_page");
    return "database/ob/obAdminCredentials.jsp";
  }

  /**
   * Pings the new or updated admin host, reports success or failure, and chooses the next page
   * from the ob type.
   */
  public String finishAdminSubmit(PageInfo pageInfo,
                                  String newAdmin)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    java.util.Hashtable errors = new java.util.Hashtable();
    oracle.sysman.emo.ob.MediaserverObject mediaserverObject  = new oracle.sysman.emo.ob.MediaserverObject(repConn,
                                                         obBundle, adminHost,
                                                         adminHostOSUser, adminHostOSPass, pageInfo);

    String As;
    // Ping uses the short host name, so "host1.example.com" becomes "host1". A name with no dot,
    // or one starting with a dot, is used whole.
    if (newAdmin != null && newAdmin.indexOf(".") > 0)
    {
      As = newAdmin.substring(0, newAdmin.indexOf(".")).trim();
    }
    else
    {
      As = newAdmin;
    }

    mediaserverObject.msActions("pingHost", As);
    // If the ping fails, the change is undone. An update restores the values saved in
    // onSubmitAdminHost, and an add removes the new host.
    if (mediaserverObject.getErrors().size() > 0)
    {
      Object[] args = { mediaserverObject.getErrors().get("mainText") };
      String msg = java.text.MessageFormat.format(obBundle.getString("AH_ADD_ERROR"),
                                        args);

      errors.put("titleText", obBundle.getString("ERROR"));
      errors.put("mainText", msg);
      request.setAttribute("errors", errors);

      if ((request.getParameter("oldEvent") != null) &&
          (request.getParameter("oldEvent").equals("updateAdmin") == true) )
      {
        oracle.sysman.emo.ob.AdminhostObject adminObject = new oracle.sysman.emo.ob.AdminhostObject(repConn,
                                                        obBundle, adminHost,
                                                        adminHostOSUser, adminHostOSPass, pageInfo);
        adminObject.updateAdminHost(newAdmin, obBean.getAsPath(),
                                    obBean.getAsUser(),
                                    obBean.getAsPass(), newAdmin);
      }
      else { removeAdminServer(newAdmin); }

      obBean.setOptype("");
      obBean.setOldEvent(request.getParameter("oldEvent"));
      return getAdminSettingsPage(pageInfo);
    }

    Object[] args = { newAdmin };
    String msg;

    if ((request.getParameter("oldEvent") != null) &&
        (request.getParameter("oldEvent").equals("updateAdmin") == true) )
    {
       msg = java.text.MessageFormat.format(obBundle.getString("AS_UPDATED"),
                                        args);
    }
    else
    {
       msg = java.text.MessageFormat.format(obBundle.getString("AS_ADDED"), args);
    }

    errors.put("titleText", obBundle.getString("SUCCESS"));
    errors.put("mainText", msg);
    request.setAttribute("info", errors);

    // Ob types "1", "2" and "3" also link the database to this admin host.
    if ((obBean.getObType() != null) &&
        ((obBean.getObType().equals("1") == true) ||
         (obBean.getObType().equals("2") == true) ||
         (obBean.getObType().equals("3") == true)) )
    {
      setDBAH(pageInfo);
    }

    // For ob type "2" the admin host name is returned instead of a JSP path.
    if ((obBean.getObType() != null) &&
        (obBean.getObType().equals("2") == true) )
    {
      return newAdmin;
    }
    else if ((obBean.getObType() != null) &&
        (obBean.getObType().equals("1") == true) )
    {
      return getAdminObjectPage(pageInfo);
    }
    else if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
    {
      obBean.setAdminNameShort(newAdmin);
      return onAdminObject(pageInfo);
    }
    else
    {
      return getDefaultPage(pageInfo);
    }
  }

  public String getDBAdminServerSelectionPage (PageInfo pageInfo, String dbGUID,
                                               String opType)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request,
                      "oembkup_cs_oracle_backup_select_administrative_server_page");
    // Recorded so later requests know which page is showing.
    currentPage = "obAdminDBCreds";
    return onDBAdminServerSelectionPage(pageInfo, dbGUID, opType);
  }

  public String onDBAdminServerSelectionPage (PageInfo pageInfo, String dbGUID,
                                              String opType)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String[] results = null;
    String dbHost = getStringSQLQuery("select host_name from mgmt_targets where target_gui=?", dbGUID);

    Object[] args = { dbHost };
    String msg = java.text.MessageFormat.format(obBundle.getString("DB_AH_SELECT_HEADING"), args);
    obBean.setText(msg);

    // The database name is kept on the bean so setDBAH can use it after the credentials step.
    obBean.setDatabaseName(request.getParameter("target"));
    java.sql.PreparedStatement stmt = null;
    java.util.Vector vector = new java.util.Vector();
    java.sql.ResultSet rs = null;

    try
    {
      stmt = repConn.prepareStatement("SELECT ob_admin_host FROM MGMT_OB_ADMIN_HOSTS");
      rs = stmt.executeQuery();

      while (rs.next())
      {
        String name = rs.getString(1);
        vector.add(name);
      }

      // If the query fails, results stays null and the bean gets null rather than an empty array.
      results = new String[vector.size()];
      vector.copyInto(results);
      vector.removeAllElements();
    }
    catch(java.sql.SQLException e)
    {
      m_logger.error("ObObject.getStringListSQLQuery() SQLException: " + e);
    }
    finally
    {
      oracle.sysman.util.jdbc.JDBCUtil.close(stmt, rs);
    }

    obBean.setObAdminHosts(results);
    // The refresh button value is stored as the old event.
    obBean.setOldEvent(request.getParameter("refreshButton"));
    return "database/ob/obAdminDBCreds.jsp";
  }

  /**
   * Returns true once the admin host, target and GUID all resolve. A failed insert is only logged
   * and still returns true.
   */
  public boolean setDBAH(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("oldEvent");
    String as;

    // In embedded DB console mode the admin host comes from the first table row. Otherwise it
    // comes from the form.
    if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
    {
      as = getStringSQLQuery("SELECT ob_admin_host FROM MGMT_OB_ADMIN_HOSTS");
    }
    else
    {
      as = request.getParameter("adminNameWrapper");
    }

    // On return from the credentials page the form holds no host, so the name saved on the bean is
    // used.
    if (as == null && event != null && event.equals("finishAdminSubmit"))
    {
      as = obBean.getAdminName();
    }

    if (as != null && as.length() != 0)
    {
      String target = request.getParameter("target");
      if (target == null && event != null && event.equals("finishAdminSubmit"))
      {
        target = obBean.getDatabaseName();
      }

      if (target != null && target.length() != 0)
      {
        String guid = getStringSQLQuery("select target_GUID from mgmt_targets where target_name=?", target);

        if (guid != null && guid.length() != 0)
        {
          boolean status = false;
          java.sql.PreparedStatement stmt = null;
          java.sql.ResultSet rs = null;

          try
          {
            stmt = repConn.prepareStatement("INSERT INTO MGMT_OB_ADMIN_CLIENT_DB (OB_ADMIN_HOST, OB_CLIENT_HOST, OB_TARGET_GUID) values (?,?,?)");
            stmt.setString(1, as);
            // The client host column is stored as SQL NULL for a database link.
            stmt.setString(2, null);
            stmt.setString(3, guid);

            stmt.execute();
            status = true;
            stmt.close();
          }
          catch (java.sql.SQLException e)
          {
            m_logger.error("ObController.setDBAH() SQLException: "+e);
          }
          finally
          {
            oracle.sysman.util.jdbc.JDBCUtil.close(stmt, rs);
          }

          // Later handlers on this controller work against the host just linked.
          adminHost = as;
          return true;
        }
        else { return false; }
      }
      else { return false; }
    }
    else { return false; }
  }

  public String getRemoveMediaServerPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    Help.setHelpTopic(request,
                      "oembkup_cs_oracle_backup_remove_media_server_page");
    currentPage = "obMediaserver";
    return onRemoveMediaServer(pageInfo);
  }

  public String getMediaServersPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    Help.setHelpTopic(request,
                      "oembkup_cs_oracle_backup_media_servers_page");
    currentPage = "obMediaserver";
    return onMediaServer(pageInfo);
  }

  public String getCreateMediaServersPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    Help.setHelpTopic(request,
                      "oembkup_cs_oracle_backup_create_edit_media_servers_page");
    currentPage = "obCreateMediaserver";
    return onCreateMediaServer(pageInfo);
  }

  public String getSubmitMediaServersPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    currentPage = "obMediaserver";
    return onSubmitMediaServer(pageInfo);
  }

  protected String onMediaServer(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    obBean.setAdminNameShort(getAdminFromTable(pageInfo));
    String refresh = request.getParameter("refreshButton");

    //clear for refresh
    if (refresh != null)
    {
      // A "yes" refresh drops the cached data source so that populateMediaserverDataSourceBean
      // rebuilds it.
      if (request.getParameter("refreshButton").equals("yes"))
      {
        request.setAttribute("mediaserverDataSourceBean", null);
        setCachedObject(pageInfo, "mediaserverDataSourceBean", null);
        obBean.setMediaserverDataSource(null);
      }
    }

    oracle.sysman.emo.ob.DeviceObject device = new oracle.sysman.emo.ob.DeviceObject(repConn,
                                                    obBundle, adminHost,
                                                    adminHostOSUser, adminHostOSPass, pageInfo);
    // Device names go into the same admin hosts array the other pages use.
    java.util.ArrayList lTmp = device.getDeviceNames("");
    String[] aTmp = new String[lTmp.size()];
    for (int i=0; i < lTmp.size(); i++) {
      aTmp[i] = (String)lTmp.get(i);
    }
    obBean.setObAdminHosts(aTmp);

    String pageNum = request.getParameter("pageNum");
    // Only for page "56" is a note with a link to the device management page added.
    if ((pageNum != null) &&
        (pageNum.equals("56") == true) )
    {
      java.util.Hashtable infoUrls = new java.util.Hashtable();
      infoUrls.put(obBundle.getString("MANAGE_DEVICES"),
      ObUtil.getDevicesURLWithLabel(pageInfo,
                                     obBundle.getString("MANAGE_DEVICES"),
                                     adminHost));

      request.setAttribute("idest", infoUrls);
      java.util.Hashtable errors = new java.util.Hashtable();
      errors.put("titleText", obBundle.getString("OB_NOTE"));
      errors.put("mainText", obBundle.getString("OB_DD_TEXT"));
      request.setAttribute("info", errors);
    }

    populateMediaserverDataSourceBean(pageInfo);
    return "database/ob/obMediaserver.jsp";
  }

  protected String onProcessMSVars(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("event");
    VarsDS ds = (VarsDS) getVarsDataSourceBean(pageInfo);

    // The form values are saved before any row is added or removed.
    saveMSVars(pageInfo);

    if (event.equals("deleteMSVarRow"))
    {
      // The selected row index is parsed from the form. A missing or non-numeric value throws
      // NumberFormatException.
      Integer tmpI = new Integer(request.getParameter("varsUI:selected"));
      ds.deleteVarsItem(tmpI);
    }
    else if (event.equals("addMSVarRow"))
    {
      ds.addVarsItem();
    }

    return "database/ob/obCreateMediaserver.jsp";
  }

}
