package oracle.sysman.db.ob;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import javax.servlet.http.HttpServletRequest;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emo.ob.MediafamilyObject;
import oracle.sysman.emo.ob.MediaserverObject;
import oracle.sysman.util.jdbc.EMConnection;

public class ObController
  extends PageHandler
{
  private ObBean obBean   = null;
  private ResourceBundle obBundle = null;
  private String currentPage = null;
  private String current_ms = null;

  private EMConnection repConn = null;
  private String adminHost = null;
  private String adminHostOSUser = null;
  private String adminHostOSPass = null;

  protected String onCreateMediaServer(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = onSubmitForm(pageInfo);
    String event = request.getParameter("event");
    String access_method = request.getParameter("accessMode");
    String host_name = request.getParameter("msn");
    String ip = request.getParameter("msip");
    String status = request.getParameter("status");
    String suppress = request.getParameter("suppressComm");
    request.getParameter("pageNum");

    // A form re-posted from the create/edit page carries "oldEvent", which overrides "event", so
    // it stays in the mode it was opened in.
    if (request.getParameter("oldEvent") != null)
      event = request.getParameter("oldEvent");
    // Values the user already posted go onto the bean first. The parse loop below fills IP, status
    // and access mode only when the request left them out, so redisplaying the form keeps the
    // user's edits.
    if (access_method != null && access_method.length() > 0)
      obBean.setAccessMethod(access_method);
    if (host_name != null  && host_name.length() > 0)
      obBean.setMsn(host_name);
    if (ip != null  && ip.length() > 0)
      obBean.setIp(ip);
    if (status != null  && status.length() > 0)
      obBean.setStatus(status);
    if (suppress != null  && suppress.length() > 0)
      obBean.setSuppress(suppress);
    saveMSVars(pageInfo);

    MediaserverObject mso = new MediaserverObject(repConn,
                                                  obBundle,
                                                  adminHost, adminHostOSUser, adminHostOSPass,
                                                  pageInfo);
    ArrayList commandOutput = null;
    if (event.equals("editMediaserver"))
    {
      MediaserverDS ds = null;
      String oc = null;

      obBean.setOldEvent("editMediaserver");
      obBean.setText(obBundle.getString("EDIT_MEDIA_SERVER"));
      obBean.setHeading(obBundle.getString("HEADING_EMS"));
      obBean.setNdmpPort(null);
      obBean.setProtoVer(null);
      obBean.setAuthType(null);
      obBean.setNdmpPassOpt("default");
      obBean.setNdmpPass(null);
      obBean.setNdmpUser("root");
      obBean.setBackupType(null);
      String nmsn = request.getParameter("newmsn");
      // A name posted as "newmsn" comes straight from the request, so the table selection is not
      // read. A non-numeric rowIndex makes the Integer constructor throw NumberFormatException.
      if (nmsn != null && nmsn.length() != 0)
      {
        oc = nmsn;
        if (request.getParameter("rowIndex") !=null) {
          Integer tmpI = new Integer(request.getParameter("rowIndex"));
          obBean.setSelectedMS(tmpI);
        }
      }
      else
      {
        try
        {
          ds = (MediaserverDS)getMediaserverDataSourceBean(pageInfo);
          ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
          oc = ds.getSelectedElements(pageInfo, "mediaserverUI");
          obBean.setSelectedMS(ds.getSelectedMS());
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        if (ds == null || oc == null || oc.length() == 0) {
          errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
          errors.put("mainText", obBundle.getString("ERR_SELECT_MS"));
          request.setAttribute("errors", errors);
          return getMediaServersPage(pageInfo);
        }
      }
      // Kept on the controller so populateVarsDataSourceBean below loads variables for this
      // server. The add branch does not change it.
      current_ms = oc;
      commandOutput = mso.getObMS(oc);
      for (int i=0; i<commandOutput.size(); i++)
      {
        String sTmp = (String)commandOutput.get(i);
        if (sTmp != null && sTmp != "")
        {
          // Each non-empty output line must have the form "name: value"; a line without a colon
          // makes substring(0, -1) throw. Both parts are trimmed, so "In service: yes" gives "In
          // service" and "yes".
          String sName = sTmp.substring(0, sTmp.indexOf(":")).trim();
          String sValue = sTmp.substring(sTmp.indexOf(":") + 1).trim();
          // A line with a name but no value is taken as the media server's name header, e.g.
          // "srv1:" sets msn to "srv1". Names containing "PNI" are kept out of this rule.
          if (sValue.length() == 0 && sName.length() > 0 &&
              sName.indexOf("PNI") == -1)
            obBean.setMsn(sName);
          else if (sName.equals("IP names"))
          {
            if (ip == null || ip.length() == 0) 
              obBean.setIp(sValue);
          }
          else if (sName.equals("Access mode") && sValue.length() > 0 && access_method == null)
          {
            if (sValue.equals("NDMP"))
              obBean.setAccessMethod("ndmp");
            else if (sValue.equals("OB"))
              obBean.setAccessMethod("ob");
          }
          else if (sName.equals("NDMP port"))
          {
            // A value containing "default" leaves the field at the null set above, so the form
            // shows the default.
            if (sValue.indexOf("default") == -1)
              obBean.setNdmpPort(sValue);
          }
          else if (sName.equals("NDMP password"))
          {
            if (sValue.indexOf("default") != -1)
              obBean.setNdmpPassOpt("default");
            else if (sValue.equals("(set)"))
            {
              obBean.setNdmpPassOpt("text");
              obBean.setNdmpPass("(set)");
            }
          }
          else if (sName.equals("In service"))
          {
             if ((status == null) || (status.length() ==0)) {
               // "yes" maps to "is". Any other value maps to "nis".
               if (sValue.equals("yes"))
                  obBean.setStatus("is");
               else
                  obBean.setStatus("nis");
             }
          }
          else if (sName.equals("NDMP user name"))
          {
            if (sValue.indexOf("default") == -1)
              obBean.setNdmpUser(sValue);
          }
          else if (sName.equals("NDMP backup type"))
          {
            if (sValue.indexOf("default") == -1)
              obBean.setBackupType(sValue);
          }
          else if (sName.equals("NDMP protocol version"))
          {
            if (sValue.indexOf("default") == -1)
              obBean.setProtoVer(sValue);
          }
          else if (sName.equals("NDMP authorization type"))
          {
            if (sValue.indexOf("default") != -1)
              obBean.setAuthType("default");
            else
              obBean.setAuthType(sValue);
          }
        }
      } // for loop
     }
     else // add new media server
     {
      // Only fields the request did not supply are cleared, so a redisplayed add form keeps what
      // the user typed.
      if (host_name == null || host_name.length() == 0)
         obBean.setMsn(null); 
      if (ip == null || ip.length() == 0)
         obBean.setIp(null);
       if (status == null || status.length() == 0)
         obBean.setStatus(null);
       if (access_method == null || access_method.length() == 0)
         obBean.setAccessMethod(null);
      obBean.setNdmpUser("root");
      obBean.setBackupType(null);
      obBean.setNdmpPort(null);
      obBean.setProtoVer(null);
      obBean.setStatus(null);
      obBean.setAuthType(null);
      obBean.setText(obBundle.getString("CREATE_MEDIA_SERVER"));
      obBean.setHeading(obBundle.getString("HEADING_CMS"));
      obBean.setOldEvent("add");
      obBean.setNdmpPassOpt("default");
      obBean.setNdmpPass(null);
      if (suppress == null || suppress.length() == 0)
         obBean.setSuppress(null);
    }
    setCachedObject(pageInfo, "obBean", obBean);
    request.setAttribute("errors",   mso.getErrors() );
    request.setAttribute("warnings", mso.getWarnings() );
    request.setAttribute("info",     mso.getInfo() );
    // The vars data source is cleared in the request, the cache and the bean, so that
    // populateVarsDataSourceBean rebuilds it for current_ms.
    request.setAttribute("varsDataSourceBean", null);
    setCachedObject(pageInfo, "varsDataSourceBean", null);
    obBean.setVarsDataSource(null);
    populateVarsDataSourceBean(pageInfo, current_ms);
    // Stored again after the vars data source has been reset and repopulated.
    setCachedObject(pageInfo, "obBean", obBean);
    return "database/ob/obCreateMediaserver.jsp";
  }


  protected String onRemoveMediaServer(PageInfo pageInfo){
     HttpServletRequest request = pageInfo.getServletRequest();
     onSubmitForm(pageInfo);

     String oc = request.getParameter("oaction");
     request.getParameter("adminName");

     MediaserverObject mediaserverObject =
          new MediaserverObject(repConn, obBundle,
                              adminHost, adminHostOSUser, adminHostOSPass,
                              pageInfo );

     // The server name comes from the "oaction" parameter, not from the table selection.
     mediaserverObject.removeMS(oc);
     // After removal the list is cleared in the request, the cache and the bean, and the counts
     // are reset, so it is rebuilt from the current server state.
     request.setAttribute("mediaserverDataSourceBean", null);
     setCachedObject(pageInfo, "mediaserverDataSourceBean", null);
     obBean.setMediaserverDataSource(null);
     obBean.setCountMS(null);
     obBean.setCountNISMS(null);
     populateMediaserverDataSourceBean(pageInfo);
     request.setAttribute("errors",   mediaserverObject.getErrors() );
     request.setAttribute("warnings", mediaserverObject.getWarnings() );
     request.setAttribute("info",     mediaserverObject.getInfo() );
     return "database/ob/obMediaserver.jsp";
  }

  protected String onMSActions(PageInfo pageInfo){
   Hashtable errors = onSubmitForm(pageInfo);
   HttpServletRequest request = pageInfo.getServletRequest();

   MediaserverDS ds = null;
   String oc = "";
   try
   {
    ds = (MediaserverDS)getMediaserverDataSourceBean(pageInfo);
    ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
    oc = ds.getSelectedElements(pageInfo, "mediaserverUI");
    obBean.setSelectedMS(ds.getSelectedMS());
   }
   catch(Exception e)
   {
    e.printStackTrace();
   }
   if (ds == null || oc == null || oc.length() == 0) {
     errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
     errors.put("mainText", obBundle.getString("ERR_SELECT_MS"));
     request.setAttribute("errors", errors);
     return getMediaServersPage(pageInfo);
   }

   MediaserverObject mediaserverObject =
       new MediaserverObject(repConn, obBundle,
                             adminHost, adminHostOSUser, adminHostOSPass,
                              pageInfo );
   mediaserverObject.msActions(request.getParameter("msActions"), oc);
   // Only a clean "updateHost" gets a success message, formatted with the server name as its
   // argument. Other actions, or any errors, show the object's own errors, warnings and info.
   if (mediaserverObject.getErrors().size() == 0 &&
       request.getParameter("msActions").equals("updateHost")) {
      Object[] args = {oc};
      String msg = MessageFormat.format(obBundle.getString("UPDATE_HOST_SUC"),
              args);
      errors.put("titleText", msg);
      request.setAttribute("info", errors);
   }
   else {
      request.setAttribute("errors",   mediaserverObject.getErrors() );
      request.setAttribute("warnings", mediaserverObject.getWarnings() );
      request.setAttribute("info",     mediaserverObject.getInfo() );
   }

   return getMediaServersPage(pageInfo);
  }

  /**
   * Copies the posted variable table into the vars data source, row by row. Row i has parameters
   * "varsUI:0:i" (type), "varsUI:1:i" (name) and "varsUI:2:i" (value), e.g. "varsUI:1:3" for the
   * name in row 3. A missing parameter is passed on as null.
   */
  public void saveMSVars(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      VarsDS ds = (VarsDS)getVarsDataSourceBean(pageInfo);

      int rowCount = ds.getRowCount();
      for (int i=0; i<rowCount; i++) {
         String typeParam = new StringBuffer().append("varsUI:0:").append(i).toString();
         String nameParam = new StringBuffer().append("varsUI:1:").append(i).toString();
         String valueParam = new StringBuffer().append("varsUI:2:").append(i).toString();
         String type = request.getParameter(typeParam);
         String name = request.getParameter(nameParam);
         String value = request.getParameter(valueParam);
         ds.replaceVarsItem(i, name, value, type);
      }
   }

 protected String onSubmitMediaServer(PageInfo pageInfo){
  Hashtable  errors = onSubmitForm(pageInfo);
  HttpServletRequest request = pageInfo.getServletRequest();
  String oldEvent = request.getParameter("pageOp");
  String ms;
  String am = request.getParameter("accessMode");
  ArrayList addVars = null;
  ArrayList removeVars = null;

  // Posted variable rows are saved before the vars lists are read below, so edits in this post are
  // included.
  saveMSVars(pageInfo);

  MediaserverObject mediaserverObject =
      new MediaserverObject(repConn, obBundle,
                            adminHost, adminHostOSUser, adminHostOSPass,
                            pageInfo);
  // "pageOp" carries the mode of the form page. An edit takes the name from "newmsn" and sends the
  // added and removed variables. An add takes "msn" and passes null lists.
  if (oldEvent.equals("editMediaserver")) {
     VarsDS vDS = (VarsDS)getVarsDataSourceBean(pageInfo);
     addVars = vDS.getVars();
     removeVars = vDS.getRemovedVars();
     ms = request.getParameter("newmsn");     
  }
  else {
     ms = request.getParameter("msn");
  }
  mediaserverObject.createMS(oldEvent,
                             ms,
                             request.getParameter("msip"),
                             request.getParameter("accessMode"),
                             request.getParameter("authType"),
                             request.getParameter("ndmpUser"),
                             request.getParameter("passopt"),
                             request.getParameter("ndmpPass"),
                             request.getParameter("protoVer"),
                             request.getParameter("backupType"),
                             request.getParameter("ndmpPort"),
                             request.getParameter("suppressComm"),
                             request.getParameter("status"),
                             addVars,
                             removeVars);
  // The list is rebuilt whether createMS succeeded or not, so the media servers page reflects the
  // current state.
  request.setAttribute("mediaserverDataSourceBean", null);
  setCachedObject(pageInfo, "mediaserverDataSourceBean", null);
  obBean.setMediaserverDataSource(null);
  obBean.setCountMS(null);
  obBean.setCountNISMS(null);
  populateMediaserverDataSourceBean(pageInfo);
  // if no error, work is done; go on to the device discovery or media server page
  if (mediaserverObject.getErrors().size() == 0) {
      if (oldEvent.equals("editMediaserver")) {
        errors.put("titleText", obBundle.getString("SUCCESS"));
        errors.put("mainText", obBundle.getString("MS_CHANGED"));
        request.setAttribute("info", errors);
      }
      else {
        errors.put("titleText", obBundle.getString("SUCCESS"));
        errors.put("mainText", obBundle.getString("MS_CREATED"));
        request.setAttribute("info", errors);
      }
      request.setAttribute("warnings", mediaserverObject.getWarnings() );
      // A newly created NDMP server leads to device discovery. Edits and other access modes return
      // to the list.
      if (am != null && am.equals("ndmp") && !oldEvent.equals("editMediaserver")) {
            return getDiscoverDevicesPage(pageInfo);
      }
      return getMediaServersPage(pageInfo);
  }
  // if error, show the errors on the media server page
  request.setAttribute("errors", mediaserverObject.getErrors());
  return getMediaServersPage(pageInfo);
 }


  /**
   * Reuses the cached data source when present, otherwise gets it from the bean. It is put into
   * both the request and the cache on every call.
   */
  protected Object getMediaserverDataSourceBean(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      Object bean = getCachedObject(pageInfo, "mediaserverDataSourceBean");
      MediaserverDS ds = (MediaserverDS)bean;
      if (bean == null)
      {
        ObBean obj = (ObBean)getBean(pageInfo);
        ds = obj.getMediaserverDataSource(request); 
      }
      request.setAttribute("mediaserverDataSourceBean", ds);      
      setCachedObject(pageInfo, "mediaserverDataSourceBean", ds);
      return ds;
  }

  protected void populateMediaserverDataSourceBean(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      String event = request.getParameter("event");
       
      try
      {
          MediaserverDS ds = (MediaserverDS)getMediaserverDataSourceBean(pageInfo); 
          ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
          // Scrolls back to the first row unless the request is a "goto" paging event, which keeps
          // its position.
          if ((event == null) ||
               !event.equals("goto"))
          {
              ds.getMediaserverUI().setIndexOfFirstVisibleRow(0);
          }
      }
      catch(Exception e)
      {
          e.printStackTrace();
      }
  }


  public String getRemoveMediaFamilyPage(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      Help.setHelpTopic(request, "oembkup_cs_oracle_backup_media_families_page");
      currentPage = "obMediafamily";
      return getConfirmRemoveMediafamilyPage(pageInfo);
  }

  public String getMediaFamilyPage(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      Help.setHelpTopic(request, "oembkup_cs_oracle_backup_media_families_page");
      currentPage = "obMediafamily";
      return onMediaFamily(pageInfo);
  }

  public String getCreateMediaFamilyPage(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      Help.setHelpTopic(request, "oembkup_cs_oracle_backup_create_edit_media_family_page");
      currentPage = "obCreateMediafamily";
      return onCreateMediaFamily(pageInfo);
  }

  public String getSubmitMediaFamiliesPage(PageInfo pageInfo)
  {
      pageInfo.getServletRequest();
      currentPage = "obMediafamily";
      return onSubmitMediaFamily(pageInfo);
  }

  protected String onMediaFamily(PageInfo pageInfo) {
    onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String refresh = request.getParameter("refreshButton");
    // "refreshButton=yes" discards the cached media family data source so it is read again.
    if (refresh!=null && request.getParameter("refreshButton").equals("yes")) {
       request.setAttribute("mediafamilyDataSourceBean", null);
       setCachedObject(pageInfo, "mediafamilyDataSourceBean", null);
       obBean.setMediafamilyDataSource(null);
    }
    obBean.setAdminNameShort(getAdminFromTable(pageInfo));
    populateMediafamilyDataSourceBean(pageInfo);
    return "database/ob/obMediafamily.jsp";
   }


   protected String onCreateMediaFamily(PageInfo pageInfo) {
   onSubmitForm(pageInfo);
   HttpServletRequest request = pageInfo.getServletRequest();

   String event = request.getParameter("event");
   MediafamilyDS ds = null;
   String oc = null;

   MediafamilyObject mfo = new MediafamilyObject(repConn,
                                                 obBundle,
                                                 adminHost, adminHostOSUser,
                                                 adminHostOSPass, pageInfo);
   ArrayList commandOutput = null;
   // The media family names are stored on the bean through setObAdminHosts.
   ArrayList lTmp = mfo.getObMFNames();
   String[] aTmp = new String[lTmp.size()];
   for (int i=0; i<lTmp.size(); i++)
        aTmp[i] = (String)lTmp.get(i);

   obBean.setObAdminHosts(aTmp);

   if (event.equals("editMediafamily")) { 
     // Edit fields are reset to their defaults first, so that output lines not present leave
     // defaults rather than values from an earlier family.
     obBean.setOldEvent("edit");
     obBean.setText(obBundle.getString("EDIT_MEDIA_FAMILY"));
     obBean.setHeading(obBundle.getString("HEADING_EMF"));
     obBean.setXt(null);
     obBean.setCxt("days");
     obBean.setRt("content");
     obBean.setRtv(null);
     obBean.setRtu("days");
     obBean.setComment(null);
     if (request.getParameter("mediafamilyName") != null &&
         request.getParameter("mediafamilyName").length() > 0) {
       oc = request.getParameter("mediafamilyName");
       if (request.getParameter("rowIndex") !=null) {
          Integer tmpI = new Integer(request.getParameter("rowIndex"));
          obBean.setSelectedMF(tmpI);
       }
     }
     else {
       try
       {
         ds = (MediafamilyDS)getMediafamilyDataSourceBean(pageInfo);
         ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
         oc = ds.getSelectedElements(pageInfo, "mediafamilyUI");
       }
       catch(Exception e)
       {
         e.printStackTrace();
       }
       obBean.setSelectedMF(ds.getSelectedMF());
     }
     // A fresh table is used here, so messages gathered by onSubmitForm are not shown.
     if (oc == null || oc.length() == 0) {
        Hashtable errors2 = new Hashtable();
        errors2.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
        errors2.put("mainText", obBundle.getString("ERR_SELECT_MF"));
        request.setAttribute("errors", errors2);
        return getMediaFamilyPage(pageInfo);
     }
     // "RMAN-DEFAULT" cannot be edited; the user is returned to the media family list with an
     // error.
     if (oc.equals("RMAN-DEFAULT")) {
        Hashtable errors2 = new Hashtable();
        errors2.put("titleText", obBundle.getString("ERROR"));
        errors2.put("mainText", obBundle.getString("ERR_DEFAULT_MF"));
        request.setAttribute("errors", errors2);
        return getMediaFamilyPage(pageInfo);
     }
     commandOutput = mfo.getObMF(oc);
     obBean.setMfn(oc);
     for (int i=0; i<commandOutput.size(); i++) 
     {
        String sTmp = (String)commandOutput.get(i);
        if (sTmp != null && sTmp != "")
        {
          String sName = sTmp.substring(0, sTmp.indexOf(":")).trim();
          String sValue = sTmp.substring(sTmp.indexOf(":") + 1).trim();
          if (sName.equals("Volume ID used"))
          {
            if (sValue.equals("unique to this media family"))
               obBean.setMfvu("unique");
            else if (sValue.equals("system default"))
               obBean.setMfvu("system");
            else if (sValue.indexOf("same as for media family") != -1) {
               // The family name starts one character past the phrase, skipping its space: "same
               // as for media family mf1" gives "mf1".
               String mfName = sValue.substring("same as for media family".length()+1);
               obBean.setMfvu("same");
               obBean.setMfSame(mfName);
            }
            else if (sValue.indexOf("from file") != -1) {
               String fromFile = 
                  sValue.substring(sValue.indexOf('\"')+1, sValue.lastIndexOf('\"')).trim();
               if (fromFile != null && fromFile.length() > 0) {
                       obBean.setMfvu("file");
                       obBean.setMfFilename(fromFile);
               }
            }
          }
          else if (sName.equals("Write window"))
          {
            if (sValue.length() > 0) {
               String ww_value = "";
               String ww_units = "";
               if (sValue.equals("forever"))
                  ww_units = "forever";
               else
               {
                  // Anything but "forever" is split at the first space: "7 days" gives value "7"
                  // and units "days". A value with no space makes substring throw.
                  ww_value = sValue.substring(0, sValue.indexOf(' ')).trim();
                  ww_units = sValue.substring(sValue.indexOf(' ')+1).trim();
               }
               obBean.setXt(ww_value);
               obBean.setCxt(ww_units);
            }
          }
          else if (sName.equals("Keep volume set"))
          {
            // "content manages reuse" selects content-based retention. Any other value is a time,
            // parsed like the write window.
            if (sValue.equals("content manages reuse"))
                obBean.setRt("content");
            else
            {
               String kvs_value = "";
               String kvs_units = "";
               obBean.setRt("rt");
               if (sValue.equals("forever"))
                  kvs_units = "forever";
               else
               {
                  kvs_value = sValue.substring(0, sValue.indexOf(' ')).trim();
                  kvs_units = sValue.substring(sValue.indexOf(' ')+1).trim();
               }
               obBean.setRtv(kvs_value);
               obBean.setRtu(kvs_units);
            }
          }
          else if (sName.equals("Comment"))
          {
             if (obBean.getComment() != null) {
                // Several "Comment" lines are joined in order with no separator between them.
                obBean.setComment(new StringBuffer().append(obBean.getComment()).append(sValue).toString());
             }
             else {
                obBean.setComment(sValue);
             }
           }
         }
       } // for loop
      }
      else // add new media family
      {
       // A new media family starts from fixed defaults: unique volume IDs, days as units and
       // content-managed reuse.
       obBean.setMfn(null);
       obBean.setMfvu("unique");
       obBean.setMfSame(null);
       obBean.setMfSame(null);
       obBean.setXt(null);
       obBean.setCxt("days");
       obBean.setRt("content");
       obBean.setRtv(null);
       obBean.setRtu("days");
       obBean.setComment(null);
       obBean.setText(obBundle.getString("CREATE_MEDIA_FAMILY"));
       obBean.setOldEvent("add");
       obBean.setHeading(obBundle.getString("HEADING_CMF"));
      }
      setCachedObject(pageInfo, "obBean", obBean);
      request.setAttribute("errors",   mfo.getErrors() );
      request.setAttribute("warnings", mfo.getWarnings() );
      request.setAttribute("info",     mfo.getInfo() );
      return "database/ob/obCreateMediafamily.jsp";
   }

}
