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

/**
 * Page handler for the backup media family, volumes, targets, sections and attachments screens.
 * Its fields carry state from one request to the next, so each page method depends on what earlier
 * requests left in them.
 */
public class ObController extends PageHandler
{

  private ObBean obBean = null;
  private ResourceBundle obBundle = null;
  private String currentPage = null;
  private String current_volume = null;
  private String current_device = null;
  /**
   * The connection and admin host credentials are passed unchanged to every data source populate
   * call and every MediafamilyObject or MediaserverObject constructor in this class.
   */
  private EMConnection repConn = null;
  private String adminHost = null;
  private String adminHostOSUser = null;
  private String adminHostOSPass = null;

  /*
   * Handle page requests
   */

  /*
   * Remove Media Family confirmation page.
   * Base action: confMediafamily
   */
  public String getConfirmRemoveMediafamilyPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    MediafamilyDS ds = null;
    // current_volume is written by onSections and then read by populateSectionsDataSourceBean, so
    // it must be set before the sections data source is populated.
    String confirmMsg = null;
    String oc = null;

    try
    {
      // ds stays null only when fetching or casting the data source throws. If populate or the
      // selection lookup throws, ds is still set and the confirm page is shown with whatever oc
      // holds.
      ds = (MediafamilyDS)getMediafamilyDataSourceBean(pageInfo);
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
      oc = ds.getSelectedElements(pageInfo, "mediafamilyUI");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    if (ds != null) // Data source available: ask for confirmation
    {
      Object[] args = {oc};

      confirmMsg = MessageFormat.format(obBundle.getString("CONFIRM_RMMF"), args);

      // The confirm page reads these fields back from the cached obBean. confirmAction names the
      // handler to run on confirmation, and baseAction names the page to return to.
      obBean.setActionObject(oc);
      obBean.setSelectedMF(ds.getSelectedMF());
      obBean.setConfirmAction("removeMediafamily");
      obBean.setBaseAction("confMediafamily");
      obBean.setConfirmMsg(confirmMsg);
      setCachedObject(pageInfo, "obBean", obBean);

      // The selected index is cleared only after the bean has been cached for the confirm page.
      obBean.setSelectedMF(0);

      return("database/ob/obConfirm.jsp");
    }

    // Data source unavailable
    // Display error msg
    Hashtable errors = new Hashtable();
    errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
    errors.put("mainText", obBundle.getString("ERR_SELECT_MF"));
    request.setAttribute("errors", errors);

    return(getMediaFamilyPage(pageInfo));
  }

  /*
   * Remove a mediafamily.
   */
  protected String onRemoveMediaFamily(PageInfo pageInfo)
  {
    Hashtable errors = onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();

    String oc = request.getParameter("oaction");
    request.getParameter("adminName");

    MediafamilyObject mediafamilyObject = new MediafamilyObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    mediafamilyObject.removeMF(oc);

    // The data source is dropped from the request, the cache and obBean. Without this,
    // populateMediafamilyDataSourceBean would get the old cached instance back and the list would
    // not be rebuilt.
    request.setAttribute("mediafamilyDataSourceBean", null);
    setCachedObject(pageInfo, "mediafamilyDataSourceBean", null);
    obBean.setMediafamilyDataSource(null);
    obBean.setCountMF(null);

    if (mediafamilyObject.getErrors().size() == 0)
    {
      Object[] args = {oc};

      errors = new Hashtable();
      errors.put("titleText", obBundle.getString("SUCCESS"));
      request.setAttribute("info", errors);
    }
    else
      request.setAttribute("errors", mediafamilyObject.getErrors());

    request.setAttribute("warnings", mediafamilyObject.getWarnings());
    // The list is repopulated whether or not the removal reported errors.
    populateMediafamilyDataSourceBean(pageInfo);

    return(getMediaFamilyPage(pageInfo));
  }

  /*
  ** Submit form page for creating/editing a media family.
  */
  protected String onSubmitMediaFamily(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = onSubmitForm(pageInfo);

    String other = null;
    String writeWindow = null;
    String keepVolumeSet = null;
    String comment = request.getParameter("comment");
    String oldEvent = request.getParameter("pageOp");
    // volID is always "unique" here, and other is always passed as null.
    String volID ="unique";

    MediafamilyObject mediafamilyObject = new MediafamilyObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    // Get write window value
    String ww_unit = request.getParameter("cxt");
    String ww_num  = request.getParameter("xt");
    // "forever" wins no matter what number is given. Otherwise the number is joined to the unit
    // with no separator, so xt "7" with cxt "d" gives "7d". If either part is missing, writeWindow
    // stays null.
    if (ww_unit != null && ww_unit.equals("forever"))
      writeWindow = "forever";
    else if (ww_unit != null && ww_num != null && ww_num.length() > 0)
      writeWindow = request.getParameter("xt") + ww_unit;

    // Get keep volume set value
    String kvs = request.getParameter("mfkvs");
    // ccnt and cnt are read only when mfkvs is "rt". "content" is passed through as is, and any
    // other value leaves keepVolumeSet null.
    if (kvs != null && kvs.equals("rt"))
    {
      String kvs_unit = request.getParameter("ccnt");
      String kvs_num  = request.getParameter("cnt");
      if (kvs_unit.equals("forever"))
        keepVolumeSet = "forever";
      else if (kvs_num != null && kvs_num.length() > 0)
        keepVolumeSet = request.getParameter("cnt") + kvs_unit;
    }
    else if (kvs != null && kvs.equals("content"))
      keepVolumeSet = "content";

    String mfn = null;

    // When editing, the name comes from newmfn. Otherwise it comes from mfn.
    if (oldEvent != null && oldEvent.equals("edit"))
      mfn = request.getParameter("newmfn");
    else
      mfn = request.getParameter("mfn");

    // A missing comment becomes empty so the replace below has a value. Newlines are flattened to
    // spaces before the comment is passed to createMF.
    if (comment == null) comment="";

    mediafamilyObject.createMF(oldEvent, mfn, volID, other, writeWindow, keepVolumeSet, comment.replace('\n', ' '));
    request.setAttribute("mediafamilyDataSourceBean", null);
    // The cache is cleared before the repopulate on the next lines, for the same reason as in
    // onRemoveMediaFamily.
    setCachedObject(pageInfo, "mediafamilyDataSourceBean", null);
    obBean.setMediafamilyDataSource(null);
    obBean.setCountMF(null);
    populateMediafamilyDataSourceBean(pageInfo);

    if (mediafamilyObject.getErrors().size() == 0)
    {
      Object[] args = {mfn};

      errors.put("titleText", obBundle.getString("SUCCESS"));
      request.setAttribute("info", errors);
    }
    else
      request.setAttribute("errors", mediafamilyObject.getErrors());

    request.setAttribute("warnings", mediafamilyObject.getWarnings());

    return(getMediaFamilyPage(pageInfo));
  }

  /**
   * The cached instance is preferred and ObBean supplies one only when the cache is empty. The
   * result is always stored again under the same key, both in the request and in the cache, which
   * is the name the JSP looks up.
   */
  protected Object getMediafamilyDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    Object bean = getCachedObject(pageInfo, "mediafamilyDataSourceBean");
    MediafamilyDS ds = (MediafamilyDS)bean;

    if (bean == null)
    {
      ObBean obj = (ObBean)getBean(pageInfo);
      ds = obj.getMediafamilyDataSource(request);
    }

    request.setAttribute("mediafamilyDataSourceBean", ds);
    setCachedObject(pageInfo, "mediafamilyDataSourceBean", ds);

    return ds;
  }

  /*
   * Repopulate the data source bean by querying the database.
   */
  protected void populateMediafamilyDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    String event = request.getParameter("event");

    try
    {
      MediafamilyDS ds = (MediafamilyDS)getMediafamilyDataSourceBean(pageInfo);

      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

      // Paging goes back to the first row except on "goto", which keeps the user's current page
      // position.
      if (event == null || !event.equals("goto"))
        ds.getMediafamilyUI().setIndexOfFirstVisibleRow(0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /*
   * Backup Volumes
   */
  public String getVolumesPage(PageInfo pageInfo)
  {
    return(onVolumes(pageInfo));
  }

  /*
   * Manage Volumes page
   * 
   * Called by onVolumes
   */
  public String getManageVolumesPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request,"oembkup_cs_oracle_backup_manage_volumes_page");
    currentPage = "obManageVolumes";
    return("database/ob/obManageVolumes.jsp");
    
  }

  /*
   * Displays Volumes page
   */
  protected String onVolumes(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    HttpServletRequest request     = pageInfo.getServletRequest();
    String             event       = request.getParameter("event");
    
    // Sorting returns at once, without repopulating, so the cached data source keeps its current
    // rows.
    if (event.equals("sort"))
      return(getManageVolumesPage(pageInfo)); // No further checks
    
    String refresh = request.getParameter("refreshButton");
    // A refresh drops the cached volumes data source so the populate call below builds it again.
    if (refresh != null && request.getParameter("refreshButton").equals("yes"))
    {  // reset
      request.setAttribute("volumesDataSourceBean", null);
      setCachedObject(pageInfo, "volumesDataSourceBean", null);
      obBean.setVolumesDataSource(null);
    }

    boolean haveFilter = false;
    boolean haveSearch = false;    
    String filter = request.getParameter("searchCriteria");
    String search = request.getParameter("searchString");
    String crntEvent = request.getParameter("event");

    // keep what user enter even if it is not in the dropdown
    if (filter != null && filter.length() > 0 && !filter.equals("none"))
    {
      haveFilter = true;
      obBean.setSearchCriteria(filter);
    }
    else
      obBean.setSearchCriteria("");
      
    if (search != null && search.length() > 0)
    {
      haveSearch = true;      
      obBean.setSearchSections(search);
    }
    else
     obBean.setSearchSections("");

    obBean.setBackupReportLink(ObUtil.getBackupReportsLink(pageInfo));
    obBean.setAdminNameShort(getAdminFromTable(pageInfo));

    // A manageVolumes event with a search or a filter goes through the process page instead of a
    // direct populate.
    if (crntEvent.equals("manageVolumes")
    &&  (haveSearch || haveFilter))
    {
      return(populateVolumesDataSourceBeanInProcessBean(pageInfo));
    }
    // repopulate data source
    populateVolumesDataSourceBean(pageInfo);

    return(getManageVolumesPage(pageInfo));
    
  }

  
  /*
   * Retrieve the volumes data source bean
   */
  protected Object getVolumesDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    Object bean = getCachedObject(pageInfo, "volumesDataSourceBean");
    VolumesDS ds = (VolumesDS)bean;

    if (bean == null)
    {
      ObBean obj = (ObBean)getBean(pageInfo);
      ds = obj.getVolumesDataSource(request);
    }

    request.setAttribute("volumesDataSourceBean", ds);
    setCachedObject(pageInfo, "volumesDataSourceBean", ds);

    return ds;
  }

  /*
   * Repopulate the data source bean by querying the database.
   */
  protected void populateVolumesDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String filter = request.getParameter("searchCriteria");
    String search = request.getParameter("searchString");
    String page = null;
    String event = request.getParameter("event");

    try
    {
      VolumesDS ds = (VolumesDS)getVolumesDataSourceBean(pageInfo);

      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, filter, search, pageInfo);

      if (event == null || !event.equals("goto"))
        ds.getVolumesUI().setIndexOfFirstVisibleRow(0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  
  /*
   * Sets and returns the Manage Volume page
   */
  protected String populateVolumesDataSourceBeanInProcessBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String filter = request.getParameter("searchCriteria");
    String search = request.getParameter("searchString");
    String page = null;

    try
    {
      // If setupProcessPage throws, page stays null and null is returned.
      page = setupProcessPage(pageInfo, null, "manageVolumes", "manageVolumes", null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return(page);
  }


  /*
  ** Takes the selected target as settings name and shows the admin settings page
  */
public String getLovSelectPage(PageInfo pageInfo)
{
  HttpServletRequest request = pageInfo.getServletRequest();

  String target = null;

  TargetsDS ds = null;

  String event = request.getParameter("event");

  try
  {
    ds = (TargetsDS)getTargetsDataSourceBean(pageInfo);
    ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, null, null, false, pageInfo);
    target = ds.getSelectedItem(pageInfo, "targetsUI");
  }
  catch(Exception e)
  {
    e.printStackTrace();
  }
  // target is null if the targets lookup fails. It is stored as the settings name anyway.
  obBean.setSettingsName(target);
  return(getAdminSettingsPage(pageInfo));
}

  /*
   * Displays available targets
   */
  public String getTargetsPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request,"oembkup_cs_oracle_backup_manage_volumes_page");
    currentPage = "obTargets";
    return(onTargets(pageInfo));
  }
  protected String onTargets(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    HttpServletRequest request     = pageInfo.getServletRequest();
    String             event       = request.getParameter("event");
    boolean            populate    = true;

    // On a sort, populate is still called, but with fRepopulate false.
    if (event != null && event.equals("sort"))
      populate = false;

    if (request.getParameter("searchText") != null)
      obBean.setSearchFilter(request.getParameter("searchText"));
    else
      obBean.setSearchFilter("");

    populateTargetsDataSourceBean(pageInfo, event, request.getParameter("searchText"), populate);

    return("database/ob/obTargets.jsp");
  }
  
  /*
   * Retrieve the targets data source bean
   */
  protected Object getTargetsDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    Object bean = getCachedObject(pageInfo, "targetsDataSourceBean");
    TargetsDS ds = (TargetsDS)bean;

    if (bean == null)
    {
      ObBean obj = (ObBean)getBean(pageInfo);
      ds = obj.getTargetsDataSource(request);
    }

    request.setAttribute("targetsDataSourceBean", ds);
    setCachedObject(pageInfo, "targetsDataSourceBean", ds);

    return ds;
  }

  /*
   * Repopulate the data source bean by querying the database.
   */
  protected void populateTargetsDataSourceBean(PageInfo pageInfo, String event, String searchText, boolean fRepopulate)
  {
    pageInfo.getServletRequest();
    String page = null;

    try
    {
      TargetsDS ds = (TargetsDS)getTargetsDataSourceBean(pageInfo);
      
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, event, searchText, fRepopulate, pageInfo);
      if (event == null || !event.equals("goto"))
        ds.getTargetsUI().setIndexOfFirstVisibleRow(0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /*
   * Sections page
   */
  public String getSectionsPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request,"oembkup_cs_oracle_backup_view_archive_sections_page");
    return(onSections(pageInfo));
  }
  protected String onSections(PageInfo pageInfo){
    Hashtable errors = onSubmitForm(pageInfo);
    HttpServletRequest request     = pageInfo.getServletRequest();
    VolumesDS          ds          = null;
    String             vol         = null;
    String             event       = request.getParameter("event");

    String refresh = request.getParameter("refreshButton");
    if (refresh != null && request.getParameter("refreshButton").equals("yes"))
    {  // reset
      request.setAttribute("sectionsDataSourceBean", null);
      setCachedObject(pageInfo, "sectionsDataSourceBean", null);
      obBean.setSectionsDataSource(null);
    }
    // Outside of a sort, the volume comes from parentVolume. If that is empty, it comes from the
    // row selected in the volumes list. On a sort, the volume saved earlier in obBean is reused.
    if (!event.equals("sort"))
    {
      vol = request.getParameter("parentVolume");
      if (vol == null || vol.length() == 0)
      {
        try
        {
          String filter = request.getParameter("searchCriteria");
          String search = request.getParameter("searchString");
          ds = (VolumesDS)getVolumesDataSourceBean(pageInfo);
          ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, filter, search, pageInfo);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        if (ds != null) // take the selected volume
        {
          vol = ds.getSelectedElements(pageInfo,"volumesUI");
          obBean.setSelectedV(ds.getSelectedV());
        }//end if ds != null
      } // end if parent == ""
      // With no volume, an error is shown and the volumes page is displayed again.
      if (vol == null || vol.equals(""))
      {
        // ask user to choose a volume 
        errors = new Hashtable();
        errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
        errors.put("mainText", obBundle.getString("ERR_SELECT_VOL"));
        request.setAttribute("errors", errors);
        return(onVolumes(pageInfo));
      }
      obBean.setParentVolume(vol);
      // current_volume must be set before populateSectionsDataSourceBean, which reads it as the
      // volume to query.
      current_volume = vol;
      populateSectionsDataSourceBean(pageInfo);
    } // end if (!event.equals("sort"))
    else
      current_volume = obBean.getParentVolume();

    currentPage = "obManageSections";
    return("database/ob/obManageSections.jsp");
  }

  /*
   * Retrieve the sections data source bean
   */
  protected Object getSectionsDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    Object bean = getCachedObject(pageInfo, "sectionsDataSourceBean");
    SectionsDS ds = (SectionsDS)bean;

    if (bean == null)
    {
      ObBean obj = (ObBean)getBean(pageInfo);
      ds = obj.getSectionsDataSource(request);
    }

    request.setAttribute("sectionsDataSourceBean", ds);
    setCachedObject(pageInfo, "sectionsDataSourceBean", ds);

    return ds;
  }

  /*
   * Repopulate the data source bean by querying the database.
   */
  protected void populateSectionsDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String filter = request.getParameter("searchCriteria");
    String search = request.getParameter("searchString");
    String event  = request.getParameter("event");

    try
    {
      SectionsDS ds = (SectionsDS)getSectionsDataSourceBean(pageInfo);
      
      // current_volume is the only selector passed here. filter and search do not reach this call.
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, current_volume, pageInfo);

      if (event == null || !event.equals("goto"))
        ds.getSectionsUI().setIndexOfFirstVisibleRow(0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /*
   * Removes selected attachments and displays updated list
   */
  public String getRemoveAttachmentsPage(PageInfo pageInfo)
  {
    return(onRemoveAttachments(pageInfo));
  }
  /*
   * Adds an attachment to the list
   */
  public String getSubmitAttachmentsPage(PageInfo pageInfo)
  {
    return(onSubmitAttachments(pageInfo));
  }

  /*
   * Called when a user wants to add attachments.
   *
   * Builds up the attachments page.
   */
  public String getAttachmentsPage(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request,"oembkup_cs_oracle_backup_add_device_attachments_page");
    return(onAttachments(pageInfo));
  }
  /*
   * Remove selected attachments and display updated list
   */
  protected String onRemoveAttachments(PageInfo pageInfo){
    onSubmitForm(pageInfo);
    HttpServletRequest request     = pageInfo.getServletRequest();
    String             oc          = null;
    AttachmentsDS      ds          = null;
    String             device      = request.getParameter("newdn");  // Device Name


    try
    {
      ds = (AttachmentsDS)getAttachmentsDataSourceBean(pageInfo);
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, device, pageInfo);
      ds.removeSelectedElements(pageInfo, "attachmentsUI");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // preserve values that we may have already entered
    setDeviceBeanValues(pageInfo);
    request.setAttribute("attachmentsDataSourceBean" , ds);
    setCachedObject(pageInfo, "attachmentsDataSourceBean", ds);
    return getCreateDevicePage(pageInfo);
  
  }

  /*
   * Adds the entered attachment to the list and displays the device page
   */
  protected String onSubmitAttachments(PageInfo pageInfo){
    Hashtable errors = onSubmitForm(pageInfo);
    HttpServletRequest request          = pageInfo.getServletRequest();
    AttachmentsDS      ds               = null;
    String             device           = request.getParameter("newdn");    // Device Name
    String             host             = request.getParameter("host");
    String             file             = request.getParameter("file");


    // Both are required
    if (host == null || host.length() == 0)
    {
      errors = new Hashtable();
      errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
      errors.put("mainText", obBundle.getString("ERR_SELECT_MS"));
      request.setAttribute("errors", errors);
      return onCancelAttachments(pageInfo);
    }
    else
    if (file == null || file.length() == 0)
    {
      errors = new Hashtable();
      errors.put("titleText", obBundle.getString("ERROR"));
      errors.put("mainText", obBundle.getString("ERR_RAW_FILE_NS"));
      request.setAttribute("errors", errors);
      return onCancelAttachments(pageInfo);
    }

    // All is good
    try
    {
      ds = (AttachmentsDS)getAttachmentsDataSourceBean(pageInfo);
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, device, pageInfo);
      // The view goes back to the first row before the new attachment is added.
      ds.getAttachmentsUI().setIndexOfFirstVisibleRow(0);
      ds.addElements(pageInfo,
                     request.getParameter("host"),
                     request.getParameter("file"),
                     request.getParameter("stdevice"),
                     request.getParameter("stcontroller"),
                     request.getParameter("sttarget"),
                     request.getParameter("stlun"),
                     request.getParameter("scsidevice"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    request.setAttribute("attachmentsDataSourceBean", ds);
    setCachedObject(pageInfo, "attachmentsDataSourceBean", ds);


    return getCreateDevicePage(pageInfo);
  }

  /*
   * Keeps the current attachments list and returns to the device page
   */
  protected String onCancelAttachments(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    AttachmentsDS      ds      = null;
    request.getParameter("newdn");

    try
    {
      ds = (AttachmentsDS)getAttachmentsDataSourceBean(pageInfo);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    request.setAttribute("attachmentsDataSourceBean", ds);
    setCachedObject(pageInfo, "attachmentsDataSourceBean", ds);
    return getCreateDevicePage(pageInfo);
  }

  /*
   * This page is called in all cases when the
   * user wants to add attachment to the disk in question.
   */
  protected String onAttachments(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    HttpServletRequest request      = pageInfo.getServletRequest();
    String             device       = request.getParameter("newdn");    // Device Name
    String             oldEvent     = request.getParameter("oldEvent");


    // get ob mediaserver list
    MediaserverObject mso = new MediaserverObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
    ArrayList lTmp = mso.getObMSNames();
    // The list of names is copied into a String array for obBean. Every element must be a String
    // or the cast fails. An empty list gives an empty array.
    String []aTmp = new String[lTmp.size()];
    for (int i = 0; i<lTmp.size(); i++)
      aTmp[i] =(String)lTmp.get(i);
    obBean.setObMS(aTmp);
    current_device = device;
    currentPage = "obAttachments";
    obBean.setDn(device);
    obBean.setOldEvent(oldEvent);
    // pageNum is kept as the action object so the attachments page can carry it forward.
    obBean.setActionObject(request.getParameter("pageNum"));

     // preserve values that we may have already entered
    setDeviceBeanValues(pageInfo);
    
    // attachments page
    return("database/ob/obAttachments.jsp");
  }

  /*
   * Retrieve the attachments data source bean
   */
  protected Object getAttachmentsDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    Object bean = getCachedObject(pageInfo, "attachmentsDataSourceBean");
    AttachmentsDS ds = (AttachmentsDS)bean;

    if (bean == null)
    {
      ObBean obj = (ObBean)getBean(pageInfo);
      ds = obj.getAttachmentsDataSource(request);
    }

    request.setAttribute("attachmentsDataSourceBean", ds);
    setCachedObject(pageInfo, "attachmentsDataSourceBean", ds);

    return ds;
  }

}
