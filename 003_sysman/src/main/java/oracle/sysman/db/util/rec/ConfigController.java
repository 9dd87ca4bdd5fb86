package oracle.sysman.db.util.rec;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.ob.ObBean;
import oracle.sysman.db.ob.OconfDS;
import oracle.sysman.db.ob.RestrictionsDS;
import oracle.sysman.db.rsc.ob.OBMsg;
import oracle.sysman.db.rsc.rec.CommonMsg;
import oracle.sysman.db.rsc.rec.ConfigMsg;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.db.util.DBJobObjectLinkFactory;
import oracle.sysman.db.util.DBJobParams;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.creds.HostCredsBean;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.page.prog.ProcessBean;
import oracle.sysman.emSDK.page.prog.ProgressPageUtils;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.ob.AdminhostObject;
import oracle.sysman.emo.ob.DeviceObject;
import oracle.sysman.emo.ob.MediafamilyObject;
import oracle.sysman.emo.ob.OconfItem;
import oracle.sysman.emo.ob.OconfObject;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.emo.util.rec.BackupConfig;
import oracle.sysman.util.gui.TimeUtil;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Page controller for the backup settings pages and their Oracle Backup storage selector
 * sub-pages. Per-user state lives in cached objects: the default BackupBean under "defaultBean",
 * its backup configuration under "configBean", the ObBean under "obBean", plus cached data sources
 * and error tables. Most handlers first save the posted form with onSubmitForm so that switching
 * pages never loses edits.
 */
public class ConfigController extends DBJobController {
    private static final Category m_logger = Category.getInstance("em.jobs");

    /**
     * Every value below is compared with pageInfo.getFileName() in setRequestAttributes and
     * getNavigatorPath. Changing one changes which credentials and breadcrumbs that page gets.
     */
    private static final String DEFAULT_BEAN = "defaultBean";
    private static final String CONFIG_BEAN = "configBean";

    private static final String VIEW_ERROR_PAGE = "/database/rec/config/errorDetails.jsp";
    private static final String OB_TAPE_MSG_PAGE = "database/rec/config/configDeviceMsg.jsp";
    private static final String OB_OCONF_PAGE = "database/rec/config/configObOconf.jsp";
    private static final String OB_CRED_PAGE = "database/rec/config/configObAdminCredentials.jsp";
    private static final String OB_ADD_OCONF_PAGE = "database/rec/config/configObAddOconf.jsp";
    private static final String OB_CONFIRM_PAGE = "database/rec/config/configObConfirm.jsp";
    private static final String OB_RESTRICTIONS_PAGE = "database/rec/config/configObRestrictions.jsp";
    private static final String OB_OVERRIDE_OCONF_PAGE = "database/rec/config/configObOverrideOconf.jsp";

    public String getDefaultPage(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_backup_settings_device_page");
        BackupBean obj = (BackupBean)getCachedObject(pageInfo, DEFAULT_BEAN);
        return "database/rec/config/configDevice.jsp";
    }

    /**
     * Get and build the page forward object for the Policy page and populate
     * the available and excluded tablespace tables.
     *
     * @return  The page forward object for the Configuration
     *                Policy page.
     *
     **/
    public String getPolicyPageAndPopulateTables(final PageInfo pageInfo) {
        // true shows the excluded tablespaces, as needed on the Policy page. The Excluded
        // Tablespace page passes false to list the ones still available.
        populateTablespacesDataSourceBean(pageInfo, true);    // display excluded tablespaces
        return getPolicyPage(pageInfo);
    }

    /**
     * Builds and returns the page forward object for the Policy page.
     *
     * @return  The page forward object for the Configuration
     *                Policy page.
     *
     **/
    public String getPolicyPage(final PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_backup_settings_policy_page");
        return "database/rec/config/configPolicy.jsp";
    }

    public String getBackupSetPage(final PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_backup_settings_backup_set_page");
        return "database/rec/config/configBackupSet.jsp";
    }

    public String getOverridePolicyPage(final PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_backup_settings_override_policy_page");
        return "database/rec/config/configOverridePolicy.jsp";
    }

    /**
     * Get and build the page forward object for the Excluded Tablespace page
     * and populate the available and excluded tablespace tables.
     *
     * @return  The page forward object for the  Configuration
     *                Excluded Tablespace page.
     *
     **/
    public String getExcludedTSPageAndPopulateTables(final PageInfo pageInfo) {
        populateTablespacesDataSourceBean(pageInfo, false);   // display available tablespaces
        return getExcludedTSPage(pageInfo);
    }

    /**
     * Builds and returns the page forward object for the Excluded Tablespace page.
     *
     * @return  The page forward object for the  Configuration
     *                Excluded Tablespace page.
     *
     **/
    public String getExcludedTSPage(final PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_backup_settings_available_tablespaces_page");
        return "database/rec/config/excludedTS.jsp";
    }

    /**
     * Builds and returns the page forward object for the Device Message pop-up window.
     *
     * @return  The page forward object for the  Configuration
     *                Device Message page.
     *
     **/
    public String getDeviceMsgPage(final PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_clear_mmv_library_parameters_page");
        return OB_TAPE_MSG_PAGE;
    }

    /**
     * Builds and returns the page forward object for the Oracle
     * Backup Storage Selectors page.
     *
     * @return  The page forward object for the  Configuration
     *                Oracle Backup Storage Selectors  page.
     *
     **/
    public String getObOconfPage(final PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_storage_selectors_page");
        return OB_OCONF_PAGE;
    }

    public String getObCredPage(final PageInfo pageInfo) {
        EMConnection repConn = getRepositoryConnection(pageInfo);
        ResourceBundle obBundle = getObMsgBundle(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_configure_admin_server_page");

        ObBean obBean = getObBean(pageInfo);
        AdminhostObject adminHost = new AdminhostObject(repConn, obBundle,
                obBean.getAdminName(),
                obBean.getHostUserName(),
                obBean.getHostPassword(),
                pageInfo);
        obBean.setObAdminHosts(adminHost.adminHostList(obBundle.getString("NONE"), repConn));

        return OB_CRED_PAGE;
    }

    /**
     * Builds and returns the page forward object for the Confirmation page.
     *
     * @return  The page forward object for the  Configuration
     *                Confirmation page.
     *
     **/
    public String getObConfirmPage(final PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_remove_oconf_page");
        return OB_CONFIRM_PAGE;
    }

    /**
     * Get and build the page forward object for the Add Storage Selector page
     * and populate the available and restricted devices tables.
     *
     * @return  The page forward object for the  Configuration
     *                Add Storage Selector page.
     *
     **/
    public String getObAddOconfPageAndPopulateTables(final PageInfo pageInfo)
    {
        // true lists the restricted devices. The Restrictions page passes false to list the
        // devices still available.
        populateRestrictionsDS(pageInfo, true);    // display restrictions
        return getObAddOconfPage(pageInfo);
    }

    /**
     * Builds and returns the page forward object for the Oracle Add
     * Storage Selector page.
     *
     * @return  The page forward object for the  Configuration
     *                Oracle Backup Storage Selectors  page.
     *
     **/
    public String getObAddOconfPage(final PageInfo pageInfo) {

        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_create_oracle_backup_storage_selector_page");
        return OB_ADD_OCONF_PAGE;
    }

    /**
     * Get and build the page forward object for the Restrictions page
     * and populate the restrictions table.
     *
     * @return  The page forward object for the  Configuration
     *                Restrictions page.
     *
     **/
    public String getObRestrictionsPageAndPopulateTables(final PageInfo pageInfo)
    {
        populateRestrictionsDS(pageInfo, false);    // display available restrictions
        return getObRestrictionsPage(pageInfo);
    }

    /**
     * Builds and returns the page forward object for the Device Restrictions page.
     *
     * @return  The page forward object for the  Configuration
     *                Restrictions page.
     *
     **/
    public String getObRestrictionsPage(final PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_devices_page");
        return OB_RESTRICTIONS_PAGE;
    }

    /**
     * Get and build the page forward object for the Override Storage Selector page
     * and populate the available and restricted devices tables.
     *
     * @return  The page forward object for the  Configuration
     *                Override Storage Selector page.
     *
     **/
    public String getObOverrideOconfPageAndPopulateTables(final PageInfo pageInfo)
    {
        populateRestrictionsDS(pageInfo, true);    // display restrictions
        return getObOverrideOconfPage(pageInfo);
    }

    /**
     * Builds and returns the page forward object for the Override
     * Storage Selector page.
     *
     * @return  The page forward object for the  Configuration
     *                 Override Storage Selector page.
     *
     **/
    public String getObOverrideOconfPage(final PageInfo pageInfo) {

        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_override_storage_selectors_page");
        return OB_OVERRIDE_OCONF_PAGE;
    }

    /**
     * Gets the bean used by this controller.  The config bean contains the
     * setting modified by the config, storage, override pages.
     * <p>
     * The config bean is kept in the cache.
     *
     * @param pageInfo   page information
     *
     * @return  The bean used by this controller.
     *
     **/
    protected Object getBean(PageInfo pageInfo) {
        Object configBean = getCachedObject(pageInfo, CONFIG_BEAN);
        if (configBean == null) {
            // first time for this user in this page - create a new bean
            // get the default bean
            Object obj = super.getBean(pageInfo);
            // Lookup order for a first visit: the bean the superclass holds, then the default bean
            // cached by BackupController, then a new BackupBean. Anything that is not a BackupBean
            // is ignored. The config bean is always the one owned by the chosen BackupBean, so
            // both cache entries stay in step.
            if (obj == null || !(obj instanceof BackupBean)) {
                obj = getCachedObject(pageInfo, BackupController.class.getName(), DEFAULT_BEAN);
            }
            if (obj == null || !(obj instanceof BackupBean)) {
                // still not, no cached default bean - get a new default bean
                BackupBean backupBean = new BackupBean(pageInfo);
                super.initializeBean(backupBean, pageInfo);
                setBean(pageInfo, backupBean);
                // The new bean is registered with the superclass and cached as the default bean,
                // so later super.getBean and getCachedObject calls return the same instance.
                setCachedObject(pageInfo, DEFAULT_BEAN, backupBean);
                configBean = backupBean.getBackupConfiguration();
            } else {
                // from BackupController, cast to BackupBean to get config object
                setCachedObject(pageInfo, DEFAULT_BEAN, obj);
                configBean = ((BackupBean)obj).getBackupConfiguration();
            }
            // cache the new config bean
            setCachedObject(pageInfo, CONFIG_BEAN, configBean);
        }
        return configBean;
    }

    
    /**
     * Sets some default attributes for use by the controller. Sets the refresh time,
     * the message bundles, the beans and the credentials bean to the request.
     *
     * @param pageInfo   page information
     *
     */
    protected void setRequestAttributes(PageInfo pageInfo) {
        super.setRequestAttributes(pageInfo);

        HttpServletRequest request = pageInfo.getServletRequest();
         //Set the refresh time
         TimeUtil.setRefreshTime(request, new Date(),
                                 request.getContextPath() + "/console" + request.getPathInfo() +
                                 "?" + request.getQueryString());

        //Set the various bundles for use by the pages
        request.setAttribute("configBundle", new BundleDataObject(NLSUtil.getBundle(ConfigMsg.class.getName(), request)));
        request.setAttribute("commonBundle", new BundleDataObject(NLSUtil.getBundle(CommonMsg.class.getName(), request)));
        request.setAttribute("obBundle", new BundleDataObject(NLSUtil.getBundle(OBMsg.class.getName(), request)));

        ObBean obBean = (ObBean)getCachedObject(pageInfo, "obBean");
        request.setAttribute("obBean", obBean);

        request.setAttribute(CONFIG_BEAN, getCachedObject(pageInfo, CONFIG_BEAN));
        request.setAttribute(DEFAULT_BEAN, getCachedObject(pageInfo, DEFAULT_BEAN));

        //set up various ui and dataSource Beans for use by the jsp pages
        getTablespacesDataSourceBean(pageInfo);

        // Need to set the either DB host creds or AH host creds in the request based on the current jsp page.
        String fileName = pageInfo.getFileName();
        // The admin host credentials page needs credentials for the admin host. Every other page
        // gets the database host credentials under the same "credsBean" attribute.
        if (fileName != null && fileName.equalsIgnoreCase(OB_CRED_PAGE))
            request.setAttribute("credsBean", getHostCredsBean(pageInfo, obBean.getAdminName()));
        else
            request.setAttribute("credsBean", getDBHostCredsBean(pageInfo));
    }


    /**
     * Put each of the jsp form values in the appropriate config bean.
     *
     * @param pageInfo page information
     *
     * @return the validation errors
     *
     **/
    protected Hashtable onSubmitForm(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        getObMsgBundle(pageInfo);

        Hashtable errors = new Hashtable();

        // save the form values into the config bean
        BackupBean obj = (BackupBean)getCachedObject(pageInfo, DEFAULT_BEAN);

        if (obj == null)
        {
            // lost default bean, get a new one
            getBean(pageInfo);
            obj = (BackupBean)getCachedObject(pageInfo, DEFAULT_BEAN);
        }

        // At this point we should have a BackupBean
        String currentPage = request.getParameter("currentPage");
        if (currentPage != null && currentPage.equals("2")) {
            // set the checkbox values from the Policy page
            BackupConfig bean = (BackupConfig)getCachedObject(pageInfo, CONFIG_BEAN);
            // Unchecked HTML checkboxes are not posted at all, so on the Policy page a missing
            // parameter has to clear the flag explicitly. The generic property copy below only
            // sets what is present.
            bean.setAutoBackup(request.getParameter("autoBackup") != null);
            bean.setOptimize(request.getParameter("optimize") != null);
            bean.setBlockChangeTracking(request.getParameter("blockChangeTracking") != null);
            bean.setNoExclude(request.getParameter("noExclude") != null);
        }
        BeanUtils.setPropertiesFromRequest(obj, request, errors);

        // The ObBean might have to be reset if the OB Admin Host, database or proxy database changes.
        // This should be done in cancel/apply processing.
        ObBean obBean = getObBean(pageInfo);
        
        String obURL = pageInfo.getServletRequest().getContextPath() + "/console" + "/database/ob";
        request.setAttribute("obURL", obURL);
        
        String pageNum = request.getParameter("pageNum");

        // Set the content type checkboxes.
        if (pageNum != null && pageNum.equals("5")) {
            // The content type checkboxes on page 5 are cleared in the same way, for the same
            // reason, before the ObBean is filled from the request.
            obBean.setAlContentType(request.getParameter("alContentType") != null);
            obBean.setAbContentType(request.getParameter("abContentType") != null);
            obBean.setFullContentType(request.getParameter("fullContentType") != null);
            obBean.setIncrContentType(request.getParameter("incrContentType") != null);
        }

        BeanUtils.setPropertiesFromRequest(obBean, request, errors);

        // Page 7 edits the admin host credentials. Every other page edits the database host
        // credentials, so only one credentials bean receives the posted values.
        if (pageNum != null && pageNum.equals("7"))
        {
            HostCredsBean hostCredsBean = (HostCredsBean) getHostCredsBean(pageInfo, obBean.getAdminName());
            if (hostCredsBean != null)
                BeanUtils.setPropertiesFromRequest(hostCredsBean, request, errors);
        }

        // Otherwise update the DB host creds
        else
        {
            DBHostCredsBean dbHostCredsBean = (DBHostCredsBean) getDBHostCredsBean(pageInfo);
            if (dbHostCredsBean != null)
                BeanUtils.setPropertiesFromRequest(dbHostCredsBean, request, errors);
        }
        // On success the superclass result is returned. On failure the localized title and main
        // text are added to the same table so the page can show the field errors under one header.
        if (errors.isEmpty())
            return super.onSubmitForm(pageInfo);
        else
        {
            ResourceBundle commonBundle = getCommonMsgBundle(pageInfo);
            errors.put("titleText", commonBundle.getString("ERROR_VALIDATION_TITLE"));
            errors.put("mainText", commonBundle.getString("ERROR_VALIDATION_TEXT"));
        }
        return errors;
    }

    private Object getDBHostCredsBean(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        BackupBean obj = (BackupBean)super.getBean(pageInfo);
        DBHostCredsBean dbHostCredsBean = obj.getDBHostCredsBean(pageInfo);
        return dbHostCredsBean;
    }

    private Object getHostCredsBean(PageInfo pageInfo, String target) {
        HttpServletRequest request = pageInfo.getServletRequest();
        ObBean obj = getObBean(pageInfo);
        HostCredsBean hostCredsBean = obj.getHostCredsBean(pageInfo, target);
        return hostCredsBean;
    }

    protected Object getTablespacesDataSourceBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();

        Object bean = getCachedObject(pageInfo, "tablespacesDataSourceBean");
        TablespacesDS ds = (TablespacesDS)bean;

        if (bean == null)
        {
            // Get the default DataSourceBean
            BackupBean obj = (BackupBean)super.getBean(pageInfo);
            ds = obj.getTablespacesDataSource();
        }

        // Set a datasource bean for the available tablespaces (i.e. what we can add to the list of excluded tablespaces).
        request.setAttribute("tablespacesDataSourceBean", ds);
        // The data source is put on the request and the cache on every call, so the pages and
        // later requests see the same instance.
        setCachedObject(pageInfo, "tablespacesDataSourceBean", ds);

        return ds;
    }

    /**
     * Populates the two Tablespaces tables (available and excluded tablespaces) by
     * setting up and executing the tablespace query.
     * Possible execution errors are logged
     *
     * @param pageInfo      page information
     * @param showExcluded  true to display the excluded tablespaces
     *
     */
    protected void populateTablespacesDataSourceBean(PageInfo pageInfo, boolean showExcluded)
    {
        try
        {
            TablespacesDS ds = (TablespacesDS) getTablespacesDataSourceBean(pageInfo);
            ds.populateForExclusion(showExcluded);
            ds.getTablespacesUI().setIndexOfFirstVisibleRow(0);
        }
        catch(Exception e)
        {
            // Failures are only logged, and the page is still shown with whatever the tables
            // already hold.
            m_logger.error("ConfigController.populateTablespacesDataSourceBean() Exception: " + e);
        }
    }

    /**
     * Reset the default BackupBean.
     *
     * @param pageInfo   page information
     *
     */
    protected void resetDefaultBean(PageInfo pageInfo) {
        super.resetBean(pageInfo);    // resets the backupBean
    }

    /**
     * Removes the cached config bean.
     *
     * @param pageInfo   page information
     *
     */
    protected void resetConfigBean(PageInfo pageInfo) {
        removeCachedObject(pageInfo, CONFIG_BEAN);
    }

    /**
     * Removes the cached ObBean.
     *
     * @param pageInfo   page information
     *
     */
    protected void resetObBean(PageInfo pageInfo) {
        removeCachedObject(pageInfo, "obBean");
    }
 
    protected String handleStart(PageInfo pageInfo) throws ServletException, IOException {
        resetConfigBean(pageInfo);
        resetDefaultBean(pageInfo);
        resetObBean(pageInfo);

        // Order matters here. The three caches are cleared first so the pages start from fresh
        // data. getBean then caches the default BackupBean, and getObBean reads that bean's target
        // GUID to look up the admin host, so it must run second.
        getBean(pageInfo);    // force config bean to get loaded

        getObBean(pageInfo);

        return getDefaultPage(pageInfo);
    }


    /**
   * Handles goto URL event or actions taken on the page.
   * Overrides the superclass method so that selected rows are saved.
   * @param pageInfo        page information.
   *
   * @return Returned page.
   * @exception ServletException if an error occurred
   * @exception IOException if an error occurred
   **/
    protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest  request = pageInfo.getServletRequest();

        try {
            String source = request.getParameter("source");
            // Plain table navigation posts "tableNav" and has no selection to save, so it goes
            // straight to the superclass handler.
            if (source != null && !source.equals("tableNav"))
            {
                // Saves the selected rows in dataSourceBean
                Object DSObject = getDSObject(pageInfo, source);
                if (DSObject != null) {
                    if (DSObject instanceof TablespacesDS) {
                        ((TablespacesDS)DSObject).setSelectedRows(request, source);
                    }
                    else if (DSObject instanceof OconfDS) {
                        ((OconfDS)DSObject).setSelectedRows(request, source);
                    }
                    else if (DSObject instanceof ObBean && source.equals("restrictionsDS")) {
                        ((ObBean)DSObject).getRestrictionsDS().saveSelectedRows(request, source);
                    }
                }
                Object UIObject = getUIObject(pageInfo, source);

                if (UIObject != null && UIObject instanceof TableUIDataSource)
                {
                    // put the selected value into the TableUIDataSource bean
                    String value = request.getParameter("value");
                    if (value != null && !value.equals(""))
                    {
                        // The posted value is a 1-based row number while the table index is
                        // 0-based, so "11" shows row index 10 first. A non-numeric value throws
                        // here and ends up as the ServletException below.
                        int rowIndex = Integer.parseInt(value) - 1;
                        ((TableUIDataSource)UIObject).setIndexOfFirstVisibleRow(rowIndex);
                    }
                }
                // Only the listed page sources return here. Any other value falls through to the
                // superclass goto handling below.
                if (request.getParameter("pageSource") != null)
                {
                    // return to the page we came from
                    String pageSource = (String)request.getParameter("pageSource");
                    if (pageSource.equals("excludedTS"))
                        return getExcludedTSPage(pageInfo);
                    else if (pageSource.equals("configPolicy"))
                        return getPolicyPage(pageInfo);
                    else if (pageSource.equals("oconf"))
                        return getObOconfPage(pageInfo);
                    else if (pageSource.equals("configObAddOconf"))
                        return getObAddOconfPage(pageInfo);
                    else if (pageSource.equals("restrictedDevices"))
                        return getObRestrictionsPage(pageInfo);

                }
            }
        }
        catch (Exception e){
            m_logger.error("ConfigController.handleGoto() Exception: " + e);
            throw new ServletException(e.toString());
        }

        return super.handleGoto(pageInfo);
    }

    /**
   * Handles sort URL event or actions taken on the page.
   * Overrides the superclass method so that view state and selected states
   * are not saved.
   * @param pageInfo        page information.
   *
   * @return Returned page.
   * @exception ServletException if an error occurred
   * @exception IOException if an error occurred
   **/
  protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
  {
    onSubmitForm(pageInfo);     // save whatever is in the page so we don't lose changes on sort

    HttpServletRequest request = pageInfo.getServletRequest();
    String defaultPage = getDefaultPage(pageInfo);

    try {
      String source = request.getParameter("source");
      if (source != null && !source.equals(""))
      {
      
        Object UIObject = getUIObject(pageInfo, source);

        if (UIObject == null)
        {
          // lost objects, go back to the default page
          return defaultPage;
        }
        else if (UIObject instanceof TwoDDataSource)
        {
          TwoDDataSource twoDDataSource = (TwoDDataSource)UIObject;

          // sort the table
          String value = request.getParameter("value");
          if (value != null && !value.equals(""))
          {
            int columnIndex = Integer.parseInt(value);
            // set ascending flag to true if previous state is either null or descending
            String state = request.getParameter("state");
            // The sort flag is the opposite of the current state. Only a posted state of exactly
            // "ascending" gives a descending sort; a missing or any other state sorts ascending.
            // Scrolling is reset so the user sees the top of the newly ordered rows.
            twoDDataSource.sort(columnIndex, (state == null || !state.equals("ascending")));
            if (twoDDataSource instanceof TableUIDataSource) {
              ((TableUIDataSource)twoDDataSource).setIndexOfFirstVisibleRow(0);
            }
          }
        }
      }
      // Without a page source, or with an unknown one, the sort returns to the device page. A lost
      // UI object above also returns there.
      if (request.getParameter("pageSource") == null)
      {
        return defaultPage;
      }
      else
      {
        // return to the page we came from
        String pageSource = (String)request.getParameter("pageSource");
        if (pageSource.equals("excludedTS"))
          return getExcludedTSPage(pageInfo);
        else if (pageSource.equals("configPolicy"))
          return getPolicyPage(pageInfo);
        else if (pageSource.equals("oconf"))
          return getObOconfPage(pageInfo);
        else if (pageSource.equals("configObAddOconf"))
          return getObAddOconfPage(pageInfo);
        else if (pageSource.equals("restrictedDevices"))
          return getObRestrictionsPage(pageInfo);
        else
          return defaultPage;
      }
    }
    catch (Exception e)
    {
      m_logger.error("ConfigController.handleSort() Exception: " + e);
      throw new ServletException(e.toString());
    }
  }

  /**
   * Get the data source Bean from the request whose name is listed in the request parameter "source".
   *
   * @return an Object containing the data source Bean which was set on the request
   */

  protected Object getDSObject(PageInfo pageInfo, String source)
            throws IntrospectionException, InvocationTargetException,
                   IllegalAccessException
  {
    Object bean = null;

    if (source != null)
    {
      // lookup the source (which is the name of the bean) and its parent to get the UIDataSourceBean object
      if (source.equals("tablespacesUI"))
      {
        bean = getTablespacesDataSourceBean(pageInfo);
      }
      else if (source.equals("oconfUI"))
      {
        bean = getOconfDataSourceBean(pageInfo);
      } else if (source.equals("restrictionsDS"))
      {
        bean = (Object)getObBean(pageInfo);
      }
    }

    return bean;
  }

  /**
   * Get the UI object named by the request parameter "source" from its data source Bean.
   *
   * @return the UI object read from the data source Bean, or null if there is no data source Bean
   */

  protected Object getUIObject(PageInfo pageInfo, String source)
            throws IntrospectionException, InvocationTargetException,
                   IllegalAccessException
  {
    Object bean = getDSObject(pageInfo, source);
    if (bean == null)
    {
      return bean;
    }
    // The source name is also the name of the UI property on its data source. For example,
    // "tablespacesUI" reads that property from the tablespaces data source.
    return BeanUtils.readBeanProperty(bean, source);
  }

    /**
     * Handles both well-known events and actions taken on the page.
     *
     * @param  event the value of the "event" property
     *
     * @return the returned page
     *
     **/
    protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        DBJobParams.initPageNames();

        String pageName = request.getParameter("pageName");

        // get the event that was originally posted from the form.  If the form was posted as a result
        // of selecting a link (caction), we want to use the caction.  if the user selects 'redisplay',
        // we want to take the baction.
        if (event != null && event.equals("confirmYes")) {
            event = request.getParameter("caction");
        }
        if (event != null && event.equals("redisplay")) {
            event = request.getParameter("baction");
        }

        if (event != null && !event.equals("")) {
            if (event.equals("doLoad")) {

                // Saves the inputs and returns method to populate current page
                return onDoLoad(pageInfo);

            } else if (event.equals("testDiskConnection")) {

                // Called when the Test button for the Disk Storage Location is selected
                return onTestConnection(pageInfo, "disk");

            } else if (event.equals("testTapeConnection")) {

                // Called when the Test button for the Tape Storage Location is selected
                return onTestConnection(pageInfo, "tape");

            } else if (event.equals("refreshTestDiskConnection")) {

                // Called to display the results of the test connection for disk
                return onRefreshTestConnection(pageInfo, "disk");

            } else if (event.equals("refreshTestTapeConnection")) {

                // Called to display the results of the test connection for tape
                return onRefreshTestConnection(pageInfo, "tape");

            } else if (event.equals("addTablespaces")) {

                // Called to add the selected tablespaces from the Available Tablespaces list
                // to the Excluded Tablespaces list
                return onAddTablespaces(pageInfo);

            } else if (event.equals("removeTablespaces")) {

                // Called to remove the selected tablespaces from the Excluded Tablespaces list
                // to the Available Tablespaces list
                return onRemoveTablespaces(pageInfo);

            } else if (event.equals("selectTablespaces")) {

                // Called to shuttle from the Available Tablespaces list to the 
                // Excluded Tablespaces list
                return onSelectTablespaces(pageInfo);

            } else if (event.equals("cancelSelect")) {

                // Called to cancel the selection from the available tablespace list
                return onCancelSelect(pageInfo);

            } else if (event.equals("redisplayWithError")) {
              
                // Called to redisplay the page after a validation error has been displayed
                return onRedisplayWithError(pageInfo);

            } else if (event.equals("viewError")) {
            
                // Called to view the errors from a submit
                return onViewError(pageInfo);
            } else if (event.equals("clearTapeParams")) {

                // Called when the Save button is selected in the configTapeMsg jsp
                return onClearTapeParams(pageInfo);

            } else if (event.equals("adminHostCredsCheck")) {

                // Checks for the tape warning before showing the admin host credentials
                return onObAdminHostCreds(pageInfo, true);
                          
            } else if (event.equals("adminHostCredsNoCheck")) {
            
                // Called when the Continue button is selected in the configTapeMsg jsp
                return onObAdminHostCreds(pageInfo, false);
            
            } else if (event.equals("addAdminHost")) {

                // Forward to the Oracle Backup page to add an admin host
                return onObAddAdminHost(pageInfo);

            } else if (event.equals("oconfSettings") ||
                       event.equals("cancelAddOconf")) {

                // Called when the OK button is selected in the add or editoc jsp
                return onObOconf(pageInfo);

             } else if (event.equals("submitOconf")) {

                // Called when the Continue button is selected in the add or editoc jsp
                return onSubmitOconf(pageInfo);

             } else if (event.equals("addOconf") ||
                        event.equals("editOconf") ) {

                // Called when the Add button or Edit button is selected in the configObOconf jsp
                return onObAddOconf(pageInfo);

            } else if (event.equals("addRestrictions")) {

                // Called to display the available devices for restriction
                return onAddRestrictions(pageInfo);

            } else if (event.equals("removeRestrictions")) {

                // Called to remove the selected devices from the restricted devices
                return onRemoveRestrictions(pageInfo);

            } else if (event.equals("selectRestrictions")) {

                // Called to add the selected devices to the restricted devices
                return onSelectRestrictions(pageInfo);

            } else if (event.equals("cancelSelectRestrictions")) {

                // Called to cancel the selection from the available devices list
                return onCancelSelectRestrictions(pageInfo);

            } else if (event.equals("confirmRemoveOC")) {

                // Called to display confirmation page from remove OC
                return getConfirmRemoveOCPage(pageInfo);

            } else if (event.equals("removeOconf")) {

                // Called when the Yes button is selected in the configObConfirm jsp
                return onObRemoveOconf(pageInfo);

            } else if (event.equals("cancelObCred")) {

                // Simply redisplay the default page if the cancel button was selected in the configObCred jsp
                return getDefaultPage(pageInfo);

            } else if (event.equals("overrideOconf")) {

                // Called when the OK button is selected on the backup machine configuration jsp page
                return onObOverrideOconf(pageInfo);

            } else if (event.equals("submitOverrideOconf")) {

                // Called when the OK button is selected in the add or editoc jsp
                return onSubmitOverrideOconf(pageInfo);

             } else if (event.equals("cancelOverrideOconf")) {

                // Simply redisplay the default page if the cancel button was selected in the configObCred jsp
                return getDefaultPage(pageInfo);

            }
            // An event that matches none of the names above simply re-shows the page named by the
            // "pageName" parameter.
            return pageName;

        }
        // A missing or empty event is handled as a plain page load.
        return onDoLoad(pageInfo);

    }

    /**
     * Tell controller to load the page. A tab or radio button was pressed.
     * Just store the current values and display the new page.
     *
     * @param pageInfo  page information
     *
     * @return the bean name for the new page
     *
     **/
    protected String onDoLoad(PageInfo pageInfo) {
         // Save any modified settings
        onSubmitForm(pageInfo);

        return getPage(pageInfo);
    }

    /**
     * Returns the page indicated by the pageNum request parameter
     *
     * @param pageInfo  page information
     *
     * @return the bean name for the new page
     *
     **/
    private String getPage(PageInfo pageInfo) {
    
        HttpServletRequest request = pageInfo.getServletRequest();

        String pagenum = request.getParameter("pageNum");
        // pageNum picks the page: -1 device message, 0 or anything unknown the device page, 1
        // backup set, 2 policy or override policy, 3 excluded tablespaces, 4 storage selectors, 5
        // add selector, 6 device restrictions, 7 admin host credentials, 8 override selector. A
        // missing pageNum counts as "0".
        if (pagenum == null)
          pagenum = "0";
        if (pagenum.equals("-1") )  
            return getDeviceMsgPage(pageInfo);
        if (pagenum.equals("0") )
            return getDefaultPage(pageInfo);
        else if (pagenum.equals("1"))
            return getBackupSetPage(pageInfo);
        else if (pagenum.equals("2")) {
            BackupBean obj = (BackupBean)super.getBean(pageInfo);
            // When the backup settings are being overridden, page 2 shows the override policy page
            // and does not load the tablespace tables.
            if (obj.getOverrideConfig())    
                return getOverridePolicyPage(pageInfo);
            else 
                return getPolicyPageAndPopulateTables(pageInfo);
        }
        else if (pagenum.equals("3"))
            return getExcludedTSPageAndPopulateTables(pageInfo);
        else if (pagenum.equals("4"))
            return onObOconf(pageInfo);
        else if (pagenum.equals("5"))
            return getObAddOconfPageAndPopulateTables(pageInfo);
        else if (pagenum.equals("6"))
            return getObRestrictionsPageAndPopulateTables(pageInfo);
        else if (pagenum.equals("7"))
            return getObCredPage(pageInfo);
        else if (pagenum.equals("8"))
            return getObOverrideOconfPage(pageInfo);
        else 
            return getDefaultPage(pageInfo);
    }
                    
    /**
     * Cancel button pressed by user.  If we were launched from 
     * the wizard, we don't want to undo anything.  Otherwise
     * make sure the curr config object is reverted to the
     * orig config object.
     *
     * @param pageInfo  page information
     *
     * @return the bean name for the new page
     *
     **/
    protected String onCancel(PageInfo pageInfo) {

        // Save any modified settings
        onSubmitForm(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();

        String url;      
        BackupBean obj = (BackupBean)super.getBean(pageInfo);
        if (obj.getLaunchedFromWizard()) 
            url = ParamUtil.appendParams(request.getContextPath() +
                                                       "/console/database/rec/backup",
                                                       "target,type", request);
        else 
            url = getCancelURL(pageInfo);
        PageForward newPage = new PageForward(url, true);
        setPageForward(pageInfo, newPage);

        // In wizard mode Cancel only undoes the wizard's own changes: a read-only view just drops
        // the flag, and an override restores the temporary values and ends override mode. Outside
        // the wizard the current configuration goes back to the original one. Both paths then drop
        // all three caches so the next visit reloads.
        if (obj.getLaunchedFromWizard()) {
            if (obj.getConfigReadOnly()) 
                obj.setConfigReadOnly(false);
            else if (obj.getOverrideConfig()) {
                obj.revertTempToCurr();
                obj.setOverrideConfig(false); 
            }
            resetConfigBean(pageInfo);
            resetDefaultBean(pageInfo);
            resetObBean(pageInfo);

        }
        else {
            obj.revertCurrToOrig();
            resetConfigBean(pageInfo);
            resetDefaultBean(pageInfo);
            resetObBean(pageInfo);
        }
        // null is returned because the page forward set above decides where the browser goes.
        return null;

    }

    /**
     * Apply button pressed by user. Validate any settings and write them to
     * the repository unless launched from the wizard.
     *
     * @param pageInfo  page information
     *
     * @return the bean name for the new page
     *
     **/
    protected String onApplyPage(PageInfo pageInfo) {
        // Save any modified settings
        Hashtable errors = onSubmitForm(pageInfo);

        if (!validateHostCredentials(pageInfo, errors)) {
             return onDoLoad(pageInfo);
        }

        HttpServletRequest request = pageInfo.getServletRequest();

        String url;
        BackupBean obj = (BackupBean)super.getBean(pageInfo);
        if (obj.getLaunchedFromWizard()) {
            // In wizard mode the temporary values are copied into the current configuration before
            // validation, so validateBackupSettings checks what the wizard will actually use.
            obj.updateCurrWithTemp();
        }

        // Check the BackupBean for tape and disk settings.
        if (!validateBackupSettings(obj, pageInfo, errors)) 
             return onDoLoad(pageInfo);

        // The wizard is sent back to the backup page with nothing written to the repository. The
        // default bean is kept there because it still carries the wizard's settings; only the
        // config and Oracle Backup caches are dropped.
        if (obj.getLaunchedFromWizard()) {
            url = ParamUtil.appendParams(request.getContextPath() +
                                                       "/console/database/rec/backup",
                                                       "target,type", request);
            resetConfigBean(pageInfo);
            resetObBean(pageInfo);
        }
        else {
            // Set the excluded tablespace list in the DBJobBackupObject
            obj.resetExcludedTSList();
            // Outside the wizard the configuration is written to the repository right away. The
            // result list holds the exit code as a string at index 0 and the error text at index
            // 1.
            ArrayList result = obj.saveConfiguration(getRepositoryConnection(pageInfo));

            String exitVal = (String)result.get(0);
            String errMsg  = (String)result.get(1);
            // A non-numeric exit value throws NumberFormatException out of this method. Any
            // non-zero code keeps the user on the current page with a link to the error details.
            int errCode = Integer.parseInt(exitVal);
            errors = new Hashtable();
            if (errCode != 0) 
            {
                ResourceBundle commonBundle = getCommonMsgBundle(pageInfo);
                prepareViewError(pageInfo, commonBundle.getString("ERROR"), errMsg);
                return onDoLoad(pageInfo);
            }
            url = getCancelURL(pageInfo);
            // After a successful save the saved values become the original values, so a later
            // Cancel reverts to what is in the repository.
            obj.updateOrigWithCurr(); 
            resetConfigBean(pageInfo);
            resetDefaultBean(pageInfo);
            resetObBean(pageInfo);
        }
        PageForward newPage = new PageForward(url, true);
        setPageForward(pageInfo, newPage);
        return null;

    }

    /**
     * Test Backup/Restore button pressed by user. Validate the disk or tape setting.
     *
     * @return the bean name for the new page
     *
     **/
   
    protected String onTestConnection(PageInfo pageInfo, String deviceType) {
        // Save any modified settings
        ResourceBundle configBundle = getMsgBundle(pageInfo);

        Hashtable errors = onSubmitForm(pageInfo);

        if (!validateHostCredentials(pageInfo, errors)) {
           return onDoLoad(pageInfo);        
        }
       
        HttpServletRequest request = pageInfo.getServletRequest();
        ProcessBean pb = null;

        String pageName = getDefaultPage(pageInfo);
        
        String title;
        String event, methodName;
        String progressPageMessage, progressPageHeader, progressPageMethodTitle;
        
        BackupBean obj = (BackupBean)getCachedObject(pageInfo, DEFAULT_BEAN);

        // Check the BackupBean for device settings.
        if (!validateDeviceSettings(obj, pageInfo, errors, deviceType))   
            return onDoLoad(pageInfo);

        if (deviceType.equals("disk")) {
            title = configBundle.getString("DISK_BACKUP_FAILURE");
            event = "refreshTestDiskConnection";
            methodName = "testDiskConnection";
            progressPageMessage = configBundle.getString("PROGRESS_PAGE_MESSAGE_DISK");
            progressPageHeader = configBundle.getString("PROGRESS_PAGE_HEADER_DISK");
            progressPageMethodTitle = configBundle.getString("PROGRESS_PAGE_TITLE_DISK");
        }
        else { 
            title = configBundle.getString("TAPE_BACKUP_FAILURE");
            event = "refreshTestTapeConnection";
            methodName = "testTapeConnection";
            progressPageMessage = configBundle.getString("PROGRESS_PAGE_MESSAGE_TAPE");
            progressPageHeader = configBundle.getString("PROGRESS_PAGE_HEADER_TAPE");
            progressPageMethodTitle = configBundle.getString("PROGRESS_PAGE_TITLE_TAPE");
        }
        
        if (obj == null)
        {
            errors = new Hashtable();
            errors.put("titleText", title);
            errors.put("mainText", configBundle.getString("NO_DEFAULT_BEAN"));
            request.setAttribute("errors", errors);
            return pageName;
        }
        EMConnection repConn = getRepositoryConnection(pageInfo);
        if (repConn == null)
        {
            errors = new Hashtable();
            errors.put("titleText", title);
            errors.put("mainText", configBundle.getString("NO_REP_CONN"));
            request.setAttribute("errors", errors);
            return pageName;
        }

        // Set the repository connection in the Backup object.
        obj.setRepositoryConnection(getPrivateRepConnection(pageInfo));

        // Run the test through the progress page
        pb = new ProcessBean();
        // The progress page runs the method named here on the BackupBean. The refresh event in the
        // return URL then reads the outcome from getRemoteOpResult.
        pb.setProcessingObject(obj);
        pb.addStep(methodName, progressPageMessage);
        pb.setPageHeader(progressPageHeader);
        pb.setPrimaryMessage(progressPageMethodTitle);
        pb.setSecondaryMessage("");
        // The return URL names the matching refresh event and keeps the target and type
        // parameters, so the result is shown for the same database.
        String returnUrl = ParamUtil.appendParams(getControllerURI(pageInfo) + "?event=" + event + "&ignoreRelogin=true", "target,type", pageInfo.getServletRequest());
        pb.setReturnURL(returnUrl);
        pb.setSelectedGlobalTabOrButton("targets");
        pb.setSelectedGlobalHeader("allTargets");           
        pb.storeData(request);
        setPageForward(pageInfo, ProgressPageUtils.getPageForwardForProgressPage(request, pb));
        return pageName;
    }
     
    /**
     * Refresh method to display the results of the test connection
     *
     * @return the bean name for the new page
     *
     **/
    protected String onRefreshTestConnection(PageInfo pageInfo, String deviceType) {
        
        ResourceBundle configBundle = getMsgBundle(pageInfo);
        
        Hashtable errors = new Hashtable();
        HttpServletRequest request = pageInfo.getServletRequest();

        String pageName = getDefaultPage(pageInfo);
        
        BackupBean obj = (BackupBean)getCachedObject(pageInfo, DEFAULT_BEAN);
        
        String title;
        if (deviceType.equals("disk"))
            title = configBundle.getString("DISK_BACKUP_FAILURE");
        else
            title = configBundle.getString("TAPE_BACKUP_FAILURE");

        // Need to get the ArrayList with the execute result for later.
        ArrayList result = obj.getRemoteOpResult();
        String exitVal = (String)result.get(0);
        String errMsg  = (String)result.get(1);
        int errCode = Integer.parseInt(exitVal);
        // Exit codes 0 and 1 mean success; otherwise put the error message in the failure message box.
        if (errCode == 0 || errCode == 1) {
            if (deviceType.equals("disk"))
                title = configBundle.getString("DISK_BACKUP_SUCCESS");
            else
                title = configBundle.getString("TAPE_BACKUP_SUCCESS");
                
            errors = new Hashtable();
            errors.put("titleText", title);
            errors.put("mainText", "");
            // A successful test is reported through the "info" attribute with an empty main text,
            // not through "errors".
            request.setAttribute("info", errors);
        }
        else
            prepareViewError(pageInfo, title, errMsg);

        return pageName;
   }

    /**
     * Add tablespaces button pressed by the user.  Displays the Available
     * Tablespaces page.
     *
     * @param pageInfo  page information
     *
     * @return the bean name for the new page
     *
     **/
    protected String onAddTablespaces(PageInfo pageInfo) {
        // The form is saved before switching pages so edits on the Policy page are not lost.
        onSubmitForm(pageInfo);
        return getExcludedTSPageAndPopulateTables(pageInfo);
    }

    /**
     * Remove tablespaces button pressed by the user.  Remove all tablespaces selected in
     * the Excluded Tablespaces table to the Available Tablespaces table and return
     * the bean name for the current page.
     *
     * @param pageInfo  page information
     *
     * @return the bean name for the new page
     *
     **/
    protected String onRemoveTablespaces(PageInfo pageInfo) {
        onSubmitForm(pageInfo);

        HttpServletRequest request = pageInfo.getServletRequest();
        TablespacesDS ds = (TablespacesDS) getTablespacesDataSourceBean(pageInfo);        
        // Same ordering rule as for restrictions: the selection is saved from the request before
        // the tablespaces are moved.
        ds.setSelectedRows(request, "tablespacesUI");   // save selected tablespaces
        ds.setExcludedTablespaces(false);   // remove selected tablespaces from exclusion
        ds.getTablespacesUI().setIndexOfFirstVisibleRow(0);
        return getPolicyPageAndPopulateTables(pageInfo);
    }

    /**
     * Select tablespaces button pressed by the user.  Exclude the selected
     * tablespaces and return to the Policy page.
     *
     * @param pageInfo  page information
     *
     * @return the bean name for the Policy page.
     *
     **/
    protected String onSelectTablespaces(PageInfo pageInfo) {
        onSubmitForm(pageInfo);

        TablespacesDS ds = (TablespacesDS) getTablespacesDataSourceBean(pageInfo);        
        HttpServletRequest request = pageInfo.getServletRequest();
        ds.setSelectedRows(request, "tablespacesUI");   // save selected tablespaces
        ds.setExcludedTablespaces(true);                // select for shuttle
        ds.getTablespacesUI().setIndexOfFirstVisibleRow(0);
        return getPolicyPageAndPopulateTables(pageInfo);
    }

    /**
     * Cancel select button on excluded tablespaces.  Simply return the policy page.
     *
     * @param pageInfo  page information
     *
     * @return the bean name for the new page
     *
     **/
    protected String onCancelSelect(PageInfo pageInfo) {
        onSubmitForm(pageInfo);
        return getPolicyPageAndPopulateTables(pageInfo);
    }

    /**
     * Get the Navigator links for the current page.
     *
     * @param pageInfo       page information
     * @return An array of navigator path links.
     *
     **/
    public Link[] getNavigatorPath(PageInfo pageInfo) {
        Vector links = new Vector();
        DBJobObjectLinkFactory.addTargetLinks(pageInfo, links);

        ResourceBundle configBundle = getMsgBundle(pageInfo);

        ResourceBundle obBundle = getObMsgBundle(pageInfo);

        String fileName = pageInfo.getFileName();

        // Builds the breadcrumbs. Earlier entries link back to their pages, and the entry for the
        // current page has an empty destination. The last link built in each branch is added once
        // after the branch.
        Link tmpLink = new Link();
        tmpLink.setName("backupConfig");
        if (fileName.equals(VIEW_ERROR_PAGE)){
            tmpLink.setDestination(getControllerURIWithPageNum(pageInfo, "redisplayWithError"));
            tmpLink.setText(configBundle.getString("BACKUP_SETTINGS"));

        } else if (fileName.equals(OB_RESTRICTIONS_PAGE)) {
            tmpLink.setDestination(getControllerURI(pageInfo, "start"));
            tmpLink.setText(configBundle.getString("BACKUP_SETTINGS"));
            links.addElement(tmpLink);

            tmpLink = new Link();
            tmpLink.setName("configOconf");
            tmpLink.setDestination(getControllerURIWithPageNum(pageInfo, "oconfSettings"));
            tmpLink.setText(obBundle.getString("CONF_OB_OCONF"));
            links.addElement(tmpLink);

            tmpLink = new Link();
            tmpLink.setName("configAddOconf");
            tmpLink.setDestination(getControllerURIWithPageNum(pageInfo, "addOconf"));
            tmpLink.setText(obBundle.getString("CREATE_OC"));
            links.addElement(tmpLink);

            tmpLink = new Link();
            tmpLink.setName("addRestrictions");
            // An empty destination marks the current page in the path.
            tmpLink.setDestination("");
            tmpLink.setText(obBundle.getString("DEVICE_RES"));


        } else if (fileName.equals(OB_ADD_OCONF_PAGE)) {
            tmpLink.setDestination(getControllerURI(pageInfo, "start"));
            tmpLink.setText(configBundle.getString("BACKUP_SETTINGS"));
            links.addElement(tmpLink);

            tmpLink = new Link();
            tmpLink.setName("configOconf");
            tmpLink.setDestination(getControllerURIWithPageNum(pageInfo, "oconfSettings"));
            tmpLink.setText(obBundle.getString("CONF_OB_OCONF"));
            links.addElement(tmpLink);

            tmpLink = new Link();
            tmpLink.setName("configAddOconf");
            tmpLink.setDestination("");
            tmpLink.setText(obBundle.getString("CREATE_OC"));

        } else if (fileName.equals(OB_OCONF_PAGE)) {
            tmpLink.setDestination(getControllerURI(pageInfo, "start"));
            tmpLink.setText(configBundle.getString("BACKUP_SETTINGS"));
            links.addElement(tmpLink);

            tmpLink = new Link();
            tmpLink.setName("configObOconf");
            tmpLink.setDestination("");
            tmpLink.setText(obBundle.getString("CONF_OB_OCONF"));

        } else {
            tmpLink.setDestination(getControllerURI(pageInfo, "start"));
            tmpLink.setText(configBundle.getString("BACKUP_SETTINGS"));
        }
        links.addElement(tmpLink);

        // The error details page gets one more text-only entry after the settings link.
        if (fileName.equals(VIEW_ERROR_PAGE)) {
            tmpLink = new Link();
            ResourceBundle commonBundle = getCommonMsgBundle(pageInfo);
            tmpLink.setText(commonBundle.getString("VIEW_ERROR"));
            links.addElement(tmpLink);
        }

        // copy the vector into the array
        Link path[] = new Link[links.size()];
        links.copyInto(path);
        return path;
    }

    /**
     * Returns this controller's URI given the event and the current pageNum.
     *
     * @param eventName     the event name for the uri
     *
     * @return the uri for this controller and the given event name
     */
    private String getControllerURIWithPageNum(PageInfo pageInfo, String eventName)  {
        String pageNum = (String) pageInfo.getServletRequest().getParameter("pageNum");
        // A missing pageNum is sent as "0". For example, a context path of "/em" with event
        // "viewError" and pageNum "3" gives
        // "/em/console/database/rec/config?event=viewError&pageNum=3", followed by the target and
        // type parameters.
        if (pageNum == null)
            pageNum = "0";
        return ParamUtil.appendParams(getControllerURI(pageInfo) + "?event=" + eventName + "&pageNum=" + pageNum, "target,type", pageInfo.getServletRequest());
    }
    /**
     * Returns this controller's URI given the event and pageNum.
     *
     * @param eventName     the event name for the uri
     *
     * @return the uri for this controller and the given event name
     */
    private String getControllerURIWithPageNum(PageInfo pageInfo, String eventName, String pageNum)  {
        if (pageNum == null)
            pageNum = "0";
        return ParamUtil.appendParams(getControllerURI(pageInfo) + "?event=" + eventName + "&pageNum=" + pageNum, "target,type", pageInfo.getServletRequest());
    }
    private String getControllerURI(PageInfo pageInfo, String eventName)  {
        return ParamUtil.appendParams(getControllerURI(pageInfo) + "?event=" + eventName, "target,type", pageInfo.getServletRequest());
    }

    /**
     * Returns this controller's URI.
     *
     * @return the uri for this controller
     */
    protected String getControllerURI(PageInfo pageInfo)
    {
        String contextPath = pageInfo.getServletRequest().getContextPath();
        return contextPath + "/console/" + "database/rec/config";
    }

    /**
     * Validates the provide host and platform credentials on the page.
     *
     * @param pageInfo              page information
     * @param errors                Hashtable populated from POST parameters.
     *
     * @return true, if either the host credentials are valid (and on the correct host), or
     *               no host credentials were supplied on the page
     *         false, if the host credentials supplied are incorrect for the host assocaiated with the database
     *
     **/
    private boolean validateHostCredentials(PageInfo pageInfo, Hashtable errors) {

        BackupBean obj = (BackupBean)super.getBean(pageInfo);

        boolean valid = true;
       
        // The wizard supplies its own credentials, so no check is made here and the result is
        // always true in that case.
        if (obj.getLaunchedFromWizard())
            return valid;

        ResourceBundle commonBundle = getCommonMsgBundle(pageInfo);
        
        DBHostCredsBean dbHostCredsBean = (DBHostCredsBean)getDBHostCredsBean(pageInfo);
        if (dbHostCredsBean != null) {
            String error = dbHostCredsBean.validateCreds(pageInfo);
            if (error == null) {
                // Check if the user is a DBA but not connecting as sysdba
                if (!obj.getTargetConnection().getConnectingRole().equals("sysdba"))
                    error = dbHostCredsBean.verifyIsDBA();
            }
            // The credentials are stored only when both the credentials check and the DBA check
            // pass. A missing credentials bean counts as valid.
            if (error != null) {
                errors.put(commonBundle.getString("ERROR"), error);
                valid = false;
            }
            else
                dbHostCredsBean.saveCreds(pageInfo);
        }
        if (!valid) {
            errors.put("titleText", commonBundle.getString("ERROR_VALIDATION_TITLE"));
            errors.put("mainText", commonBundle.getString("ERROR_VALIDATION_TEXT"));
            HttpServletRequest request = pageInfo.getServletRequest();
            request.setAttribute("errors", errors);
        }

        return valid;
    }


    /**
     * Validates the provide config settings for BackupBean attributes
     *
     * @return true, if the backup settings are valid
     *         false, otherwise
     *
     **/
    private boolean validateBackupSettings(BackupBean obj, PageInfo pageInfo, Hashtable errors) {

        boolean valid = true;

        ResourceBundle commonBundle = getCommonMsgBundle(pageInfo);
        
        ArrayList result = obj.validateBackupSettings();
        // validateBackupSettings returns the exit code as a string at index 0 and the error text
        // at index 1. Zero means the settings are valid.
        String exitVal = (String)result.get(0);
        int errCode = Integer.parseInt(exitVal);
        if (errCode != 0) {
            String errMsg  = (String)result.get(1);
            errors.put(commonBundle.getString("ERROR"), errMsg);
            errors.put("titleText", commonBundle.getString("ERROR_VALIDATION_TITLE"));
            errors.put("mainText", commonBundle.getString("ERROR_VALIDATION_TEXT"));
            HttpServletRequest request = pageInfo.getServletRequest();
            request.setAttribute("errors", errors);
            return false;
        }

        // For a disk backup launched from the wizard, an image copy disk backup type cannot be
        // combined with a level 0 or "inc1" incremental backup.
        if (obj.getLaunchedFromWizard() &&
            obj.getDeviceType().equals("disk")) {
            BackupConfig currentConfig = obj.getCurrentConfig();
            String diskBackupType = currentConfig.getDiskBackupType();
            if (diskBackupType.equals("COPY") &&
                (obj.getInc0() || obj.getBackupType().equals("inc1")))  {
                String errMsg = commonBundle.getString("COPY_INCR_ERR") ;
                errors.put(commonBundle.getString("ERROR"), errMsg);
                errors.put("titleText", commonBundle.getString("ERROR_VALIDATION_TITLE"));
                errors.put("mainText", commonBundle.getString("ERROR_VALIDATION_TEXT"));
                HttpServletRequest request = pageInfo.getServletRequest();
                request.setAttribute("errors", errors);
                return false;
            }
        }    
        
        return valid;
    }

    /**
     * Validates the provided device settings on the configDevices page.
     * @return true, if the settings are valid
     *         false, otherwise
     *
     **/
    private boolean validateDeviceSettings(BackupBean obj, PageInfo pageInfo, Hashtable errors, String deviceType) {

        boolean valid = true;
       
        ResourceBundle commonBundle = getCommonMsgBundle(pageInfo);
        
        ArrayList result = obj.validateDeviceSettings(deviceType);
        String exitVal = (String)result.get(0);
        String errMsg  = (String)result.get(1);
        int errCode = Integer.parseInt(exitVal);
        if (errCode != 0) {
            valid = false;
            errors.put(commonBundle.getString("ERROR"), errMsg);
            errors.put("titleText", commonBundle.getString("ERROR_VALIDATION_TITLE"));
            errors.put("mainText", commonBundle.getString("ERROR_VALIDATION_TEXT"));
            HttpServletRequest request = pageInfo.getServletRequest();
            request.setAttribute("errors", errors);
        }
        return valid;
    }
    
    /**
     *  Caches global errors strings for viewErrors and sets them on the request.
     * @param pageInfo          page information
     * @param title             the title of the error message box
     * @param errMsg            the error message to be shown
     *
     */
    private void prepareViewError(PageInfo pageInfo, String title, String errMsg)
    {
        ResourceBundle commonBundle = getCommonMsgBundle(pageInfo);
        ResourceBundle configBundle = getMsgBundle(pageInfo);

        HttpServletRequest request = pageInfo.getServletRequest();

        // Put the error message in failure message box.
        Hashtable errors = new Hashtable();
        errors.put("titleText", title);
        errors.put(commonBundle.getString("VIEW_ERROR"), "");
        errors.put("mainText", configBundle.getString("UPDATE_ERR"));
        request.setAttribute("errors", errors);
        // Both tables are cached as well as set on the request. The error details page and the
        // later redisplay are separate requests, and they read these entries back.
        setCachedObject(pageInfo, "configErrors", errors);

        Hashtable errUrls = new Hashtable();
        // The localized VIEW_ERROR text is the key in both tables, so the message box can link
        // that label to the details URL. The URL carries the current pageNum.
        errUrls.put(commonBundle.getString("VIEW_ERROR"), getControllerURIWithPageNum(pageInfo, "viewError"));
        errUrls.put("errorMsg", errMsg);

        request.setAttribute("errorUrls", errUrls);
        setCachedObject(pageInfo, "configErrorURLs", errUrls);
    }

    /**
     *  Sets up the error details page with the help topic and
     *  the error message from the last failed operation.
     *
     * @param pageInfo          page information
     *
     * @return The error detail page
     */
    public String onViewError(PageInfo pageInfo) {
        Hashtable errorUrls = (Hashtable)getCachedObject(pageInfo, "configErrorURLs");

        HttpServletRequest request = pageInfo.getServletRequest();
        
        request.setAttribute("errorMsg", errorUrls.get("errorMsg"));
                             
        // OK on the details page uses the same pageNum, so onRedisplayWithError returns the user
        // to the page where the error happened.
        String okURL = getControllerURIWithPageNum(pageInfo, "redisplayWithError");
        request.setAttribute("okURL", okURL);

        Help.setHelpTopic(request, "oembkup_cs_backup_settings_device_page");
        return VIEW_ERROR_PAGE;
    }

    /**
     *  OK is pressed on the error details page.  It simply redisplays the page with
     *  the errors listed on it.
     *
     * @param pageInfo          page information
     *
     * @return the page indicated by the pageNum request parameter
     */  
    public String onRedisplayWithError(PageInfo pageInfo) 
    {
        // If there were errors during processing, display them on
        // the Storage page.
        Hashtable errors = (Hashtable)getCachedObject(pageInfo, "configErrors");
        Hashtable errorUrls = (Hashtable)getCachedObject(pageInfo, "configErrorURLs");
        // Without a cached error table the page is shown with no message box.
        if (errors != null) {
            HttpServletRequest request = pageInfo.getServletRequest();
            // Need to update the request so the messages display after returning from processing.
            request.setAttribute("errors", errors);
            request.setAttribute("errorUrls", errorUrls);
        }
        return getPage(pageInfo);
    }

    /**
     * Gets the bundle containing localized messages for the ConfigPages.
     *
     * @param pageInfo   page information
     * @return The bundle containing localized messages for the ConfigPages.
     *
     **/
    private ResourceBundle getMsgBundle(PageInfo pageInfo) {
	HttpServletRequest request = pageInfo.getServletRequest();
        return NLSUtil.getBundle(ConfigMsg.class.getName(), request);
    }

    /**
     * Gets the bundle containing common localized messages.
     *
     * @param pageInfo   page information
     * @return The bundle containing common localized messages.
     *
     **/
    private ResourceBundle getCommonMsgBundle(PageInfo pageInfo) {
        // Unlike the other bundles, the common bundle comes from the BackupBean and not from the
        // request.
        BackupBean obj = (BackupBean)super.getBean(pageInfo);
        return obj.getCommonMsgBundle();
    }

    /**
     * Gets the bundle containing localized messages for Oracle Backup.
     *
     * @param pageInfo   page information
     * @return The bundle containing localized messages for Oracle Backup.
     *
     **/
    private ResourceBundle getObMsgBundle(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        return NLSUtil.getBundle(OBMsg.class.getName(), request);
    }
             
    /**
     *  Clear the tape parameters, save the configuration and continue processing.
     *
     * @param pageInfo          page information
     * 
     * @return the admin svr credential page
     *
     */
    private String onClearTapeParams(PageInfo pageInfo)
    {
        Hashtable errors = onSubmitForm(pageInfo);      // save inputs

        HttpServletRequest request = pageInfo.getServletRequest();

        BackupConfig configBean = (BackupConfig)getBean(pageInfo);

        if (configBean.getTapeParms() != null && configBean.getTapeParms().length() > 0) {
            configBean.setTapeParms("");
        }

        BackupBean obj = (BackupBean)super.getBean(pageInfo);        
        ArrayList result =obj.saveConfiguration(getRepositoryConnection(pageInfo));

        String exitVal = (String)result.get(0);
        String errMsg  = (String)result.get(1);
        int errCode = Integer.parseInt(exitVal);
        errors = new Hashtable();
        if (errCode != 0) 
        {
            ResourceBundle commonBundle = getCommonMsgBundle(pageInfo);
            prepareViewError(pageInfo, commonBundle.getString("ERROR"), errMsg);
            return getDefaultPage(pageInfo);
        }
        // The cleared tape parameters are saved immediately and the saved state is made the
        // original, so a later Cancel does not bring the old tape parameters back.
        obj.updateOrigWithCurr();

        // The tape check is skipped on this call, otherwise the device message page would be
        // offered again right after the user cleared the parameters.
        return onObAdminHostCreds(pageInfo, false);
    }
    
    /**
     * If requested and the tape warning applies, display a message to clear
     * the MMV library from the tape parameters for the test connection that
     * follows. Otherwise bring up the admin host credential page. 
     *
     * @param pageInfo          page information
     * 
     * @return the admin svr credential page
     *
     */
    protected String onObAdminHostCreds(PageInfo pageInfo, boolean checkTapeParms) {

        Hashtable errors = onSubmitForm(pageInfo);

        if (checkTapeParms) {
            BackupBean obj = (BackupBean)getCachedObject(pageInfo, DEFAULT_BEAN);
            if (obj != null) {

                // Check whether the tape warning has to be shown.
                if (obj.getShowTapeWarning()) {
                    // Database host credentials are checked before the tape warning is shown, so a
                    // credentials error sends the user back to the current page instead of to the
                    // message window.
                    if (!validateHostCredentials(pageInfo, errors)) {
                        return onDoLoad(pageInfo);
                    }
                    // Need to post warning message on Tape page
                    return getDeviceMsgPage(pageInfo);
                }
            }
        }

        return getObCredPage(pageInfo);
    }

    /**
     * Forwards to the Oracle Backup page to add an admin host.
     *
     * @param pageInfo   page information
     * @return  null, the page forward is set.
     *
     **/
    protected String onObAddAdminHost(PageInfo pageInfo) {
        
        onSubmitForm(pageInfo);

        HttpServletRequest request = pageInfo.getServletRequest();
      
        HashMap props = new HashMap();
        props.put("event", "addAdmin");
        String url = request.getContextPath() + "/console/" + "database/ob/";
        url = ParamUtil.appendParams(url, props);
        PageForward newPage = new PageForward(url, true);
        setPageForward(pageInfo, newPage);
        // null is returned because the forward to the Oracle Backup page has already been set.
        return null;
    }

     /**
     * Validates the admin host credentials, registers the database and client
     * host with the admin host and populates the storage selectors table.
     *
     * @return The Storage Selectors page.
     *
     **/
    protected String onObOconf(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        EMConnection repConn = getRepositoryConnection(pageInfo);
        String pageName = getObOconfPage(pageInfo);
        ResourceBundle obBundle = getObMsgBundle(pageInfo);

        Hashtable errors = onSubmitForm(pageInfo);
        ObBean obBean = getObBean(pageInfo);

        String refresh = (request.getParameter("refreshButton"));
        // A refresh drops the selector table from the request, the cache and the ObBean together.
        // getOconfDataSourceBean then builds a new one, because a copy left in any of the three
        // would be reused.
        if (refresh != null && request.getParameter("refreshButton").equals("yes")) {
            request.setAttribute("oconfDataSourceBean", null);
            setCachedObject(pageInfo, "oconfDataSourceBean", null);
            obBean.setOconfsDataSource(null);
        }

        BackupBean obj = (BackupBean)getCachedObject(pageInfo, DEFAULT_BEAN);
        Long l_dbid = Long.valueOf(obj.getDbid());
        String dbid = l_dbid.toString();

        // With no admin host known yet, the user must first pick one and enter credentials.
        if (obBean.getAdminName() == null)
            return getObCredPage(pageInfo);

        if (!validateAdminHostCredentials(pageInfo, obBean.getAdminName(), errors))
           return getObCredPage(pageInfo);

        // Have valid admin host selection and credentials need to create the AdminhostObject
        AdminhostObject adminHost = new AdminhostObject(repConn, obBundle,
                                                        obBean.getAdminName(),
                                                        obBean.getHostUserName(),
                                                        obBean.getHostPassword(),
                                                        pageInfo);

        // The database and its client host are registered with the admin host before the selectors
        // are listed.
        adminHost.registerHostAdminDB(repConn, obBean.getAdminName(), obj.getTargetGUID());

        // Need to ping the client host name and register it with the admin host
        // if it hasn't already been registered.
        registerClientHost(adminHost, obj);

        if (repConn == null)
        {
            errors.put("titleText", obBundle.getString("ERR_OB_FAILURE"));
            errors.put("mainText", obBundle.getString("NO_REP_CONN"));
            request.setAttribute("errors", errors);
            return pageName;
        }

        populateOconfDataSourceBean(pageInfo, repConn, dbid);
        return pageName;
    }

    protected String onSubmitOconf(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = getObOconfPage(pageInfo);
        ResourceBundle obBundle = getObMsgBundle(pageInfo);

        Hashtable errors = onSubmitForm(pageInfo);

        String event = (String) request.getParameter("oldEvent");

        BackupBean obj = (BackupBean)getCachedObject(pageInfo, DEFAULT_BEAN);
        ObBean obBean = getObBean(pageInfo);

        String obAdmin = obBean.getAdminName();
        if (obAdmin == null)
            return getObCredPage(pageInfo);

        if (!validateAdminHostCredentials(pageInfo, obAdmin, errors))
           return getObCredPage(pageInfo);

        if (obAdmin == null) {
            errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
            errors.put("mainText", obBundle.getString("ERR_SELECT_AH"));
            request.setAttribute("errors", errors);
            return getDefaultPage(pageInfo);
        }

        EMConnection repConn = getRepositoryConnection(pageInfo);

        if (repConn == null)
        {
            errors.put("titleText", obBundle.getString("ERR_OB_FAILURE"));
            errors.put("mainText", obBundle.getString("NO_REP_CONN"));
            request.setAttribute("errors", errors);
            return pageName;
        }

        // Create an AdminhostObject
        AdminhostObject adminHost = new AdminhostObject(repConn, obBundle,
                                                        obBean.getAdminName(),
                                                        obBean.getHostUserName(),
                                                        obBean.getHostPassword(),
                                                        pageInfo);

        boolean isObConfigured = adminHost.isObConfigured();
        obBean.setObConf(isObConfigured);

        // Create an OconfObject
        Long db_id = Long.valueOf(obj.getDbid());
        OconfObject oConf = new OconfObject(repConn, obBundle,
                                             obBean.getAdminName(),
                                             obBean.getHostUserName(),
                                             obBean.getHostPassword(),
                                             pageInfo);

        String contentList = obBean.getContentSelected();

        String ocn = request.getParameter("ocn");
        if (ocn == null || ocn.length() == 0) {
            int count = (int)(Math.random()*999);
            String uniqueId = Integer.toString(count);
            if (uniqueId.length() > 6)
                uniqueId = uniqueId.substring(0,6);
            // Name used when the form leaves the selector name empty: "sel", the bundle's DASH
            // text, the dbid, DASH again, then a random whole number from 0 to 998. For example,
            // dbid 1234567 and random value 42 give "sel", DASH, "1234567", DASH, "42".
            ocn = "sel" + obBundle.getString("DASH") + db_id.toString() +
                  obBundle.getString("DASH") + uniqueId;
        }

        // Massage the RWT and CRWT string to put the correct data in the cmdline
        String rwt = obBean.getRwt();
        String cwrt = obBean.getCrwt();
        cwrt = mapRWTUnitsOptionToString(cwrt);
        // The units option is mapped back to a word first. "forever" replaces the wait time
        // entirely. Any other unit is appended with no space, so rwt "30" with crwt option "2"
        // becomes "30minutes".
        if (cwrt == null || (cwrt.equals("forever"))) {
            rwt = cwrt;
        }
        else {
            rwt = rwt + cwrt;
        }
        String devicesList = obBean.getRestrictedDevicesSelected();

        // oldEvent tells registerOconf whether to create a new selector or change an existing one.
        // The content, devices, media family and copy number come straight from the bean and the
        // form.
        oConf.registerOconf(event, ocn, db_id.toString(), contentList,
                               devicesList, request.getParameter("mf"),
                               request.getParameter("copynum"), rwt);

        // The cached selector table is dropped in all three places so the new or changed selector
        // shows up when the table is rebuilt.
        request.setAttribute("oconfDataSourceBean", null);
        setCachedObject(pageInfo, "oconfDataSourceBean", null);
        obBean.setOconfsDataSource(null);

        populateOconfDataSourceBean(pageInfo, repConn, db_id.toString());

        // Messages from the admin host are set on the request only when the list is non-empty.
        if (oConf.getErrors() != null && oConf.getErrors().size() > 0)
            request.setAttribute("errors", oConf.getErrors());
        if (oConf.getWarnings() != null && oConf.getWarnings().size() > 0)
            request.setAttribute("warnings", oConf.getWarnings());
        if (oConf.getInfo() != null && oConf.getInfo().size() > 0)
            request.setAttribute("info", oConf.getInfo());

        return onObOconf(pageInfo);
    }

    protected String onObAddOconf(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        ResourceBundle obBundle = getObMsgBundle(pageInfo);
        Hashtable errors = onSubmitForm(pageInfo);

        ObBean obBean = getObBean(pageInfo);

        BackupBean obj = (BackupBean)getCachedObject(pageInfo, DEFAULT_BEAN);

        String obAdmin = obBean.getAdminName();
        if (obAdmin == null) {
            errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
            errors.put("mainText", obBundle.getString("ERR_SELECT_AH"));
            request.setAttribute("errors", errors);
            return getDefaultPage(pageInfo);
        }

        if (!validateAdminHostCredentials(pageInfo, obAdmin, errors))
           return getObCredPage(pageInfo);

        EMConnection repConn = getRepositoryConnection(pageInfo);

        if (repConn == null)
        {
            errors.put("titleText", obBundle.getString("ERR_OB_FAILURE"));
            errors.put("mainText", obBundle.getString("NO_REP_CONN"));
            request.setAttribute("errors", errors);
            return onObOconf(pageInfo);
        }

        String event = (String)request.getParameter("event");
        // When the form posts "oldEvent", it takes precedence over "event", which keeps the page
        // in add or edit mode. That value is set to "editOconf" or "add" on the ObBean below.
        if (request.getParameter("oldEvent") != null)
            event = (String)request.getParameter("oldEvent");

        DeviceObject dev = new DeviceObject(repConn, obBundle,
                                            obBean.getAdminName(),
                                            obBean.getHostUserName(),
                                            obBean.getHostPassword(),
                                            pageInfo);
        MediafamilyObject mfo = new MediafamilyObject(repConn, obBundle,
                                                      obBean.getAdminName(),
                                                      obBean.getHostUserName(),
                                                      obBean.getHostPassword(),
                                                      pageInfo);
        OconfObject oco = new OconfObject(repConn, obBundle,
                                          obBean.getAdminName(),
                                          obBean.getHostUserName(),
                                          obBean.getHostPassword(),
                                          pageInfo);

        if (event.equals("editOconf")) {
            OconfDS ds = null;
            String oc = null;
            OconfItem oconfItem = null;

            obBean.setOldEvent("editOconf");

            try {
                ds = (OconfDS)getOconfDataSourceBean(pageInfo);
                ds.populate(repConn,
                            request.getParameter("target"),
                            obBean.getAdminName(),
                            obBean.getHostUserName(),
                            obBean.getHostPassword(),
                            pageInfo);
                ds.getOconfUI().setIndexOfFirstVisibleRow(0);
                oc = ds.getSelectedElements(pageInfo, "oconfUI");
                oconfItem = ds.getSelectedItem(pageInfo, "oconfUI");
            }
            catch(Exception e)
            {
                m_logger.error("ConfigController.onObAddOconf() Exception: " + e);
            }


            // Editing needs exactly one chosen selector. A failed lookup or an empty selection
            // returns to the selector list with an error.
            if (ds == null || oc == null || oc.length() == 0) {
               errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
               errors.put("mainText", obBundle.getString("ERR_SELECT_OC"));
               request.setAttribute("errors", errors);
               return onObOconf(pageInfo);
            }

            // Global selectors are not edited from here.
            if (oconfItem != null && oconfItem.getGlobal()) {
                errors.put("titleText", obBundle.getString("ERROR"));
                errors.put("mainText", obBundle.getString("ERR_OPERATION_GLOBAL_OCONF"));
                request.setAttribute("errors", errors);
                return onObOconf(pageInfo);
            }

            // Populate the obBean with properties of the Oracle
            // Backup selector for edit/modification.
            obBean.resetContentTypes();
            obBean.resetRestrictedDevices();
            ArrayList commandOutput = oco.getObOconf(null, oc);
            for (int i=0; i < commandOutput.size(); i++) {
                String sTmp = (String)commandOutput.get(i);
                if (sTmp != null && !sTmp.equals("")) {
                    // Parse out the name for each field
                    String sName = sTmp.substring(0, sTmp.indexOf(":")).trim();
                    String sValue = sTmp.substring(sTmp.indexOf(":")+1).trim();

                    // Massage the obBean.
                    obBean.setOcn(oc);

                    // Both singular and plural field names are accepted. The label "incremental"
                    // is stored as "incr", the content type key the bean uses.
                    if (sName.equals("Content") || sName.equals("Contents")) {
                        if (sValue.equals("incremental"))
                            obBean.setContentTypes("incr");
                        else
                            obBean.setContentTypes(sValue);
                    }
                    else if (sName.equals("Position")) {
                        obBean.setPosition(sValue);
                    }
                    else if (sName.equals("Force")) {
                        obBean.setForce(sValue);
                    }
                    else if (sName.equals("Media family")) {
                        obBean.setMfn(sValue);
                    }
                    else if (sName.equals("Copy number")) {
                        obBean.setCopynum(sValue);
                    }
                    else if (sName.equals("Restrictions") || sName.equals("Restriction")) {
                        obBean.setRestrictedDevices(sValue);
                    }
                    else if (sName.equals("Resource wait time")) {
                        String val = "";
                        String units = "";
                        // A value with a space splits into number and unit, so "30 minutes" gives
                        // rwt "30" and unit option "2". A bare word such as "forever" leaves rwt
                        // empty and maps to option "0".
                        if (sValue.indexOf(' ') != -1) {
                           val = sValue.substring(0, sValue.indexOf(' ')).trim();
                           units = sValue.substring(sValue.indexOf(' ')+1).trim();
                        } else {
                            units = sValue;
                        }
                        units = mapRWTUnitsStringToOption(units);
                        obBean.setRwt(val);
                        obBean.setCrwt(units);
                    }
                }
            }
        }
        else {
            // reset the obBean for a new oconf creation
            obBean.resetContentTypes();
            // A new selector starts with every field empty, and the mode is set to "add".
            obBean.setOcn(null);
            obBean.setMfn(null);
            obBean.setPosition(null);
            obBean.setForce(null);
            obBean.resetRestrictedDevices();
            obBean.setCopynum(null);
            obBean.setRwt(null);
            obBean.setCrwt(null);
            obBean.setOldEvent("add");

        }

        Long db_id = Long.valueOf(obj.getDbid());
        obBean.setDatabaseName(request.getParameter("target"));
        obBean.setDatabaseID(db_id.toString());
        obBean.setHostName(obj.getHost());
        obBean.setHostName(obj.getHost());

        // Populate the mediaFamilies for the AddOconf dropdowns.
        ArrayList lTmp = mfo.getObMFNames();
        // The media family names are copied into an array in the order the admin host returned
        // them.
        String[] aTmp = new String[lTmp.size()];
        for (int i=0; i<lTmp.size(); i++) {
            aTmp[i] = (String)lTmp.get(i);
        }
        obBean.setMediaFamilies(aTmp);

        // Populate the devices list for the devices for Restrictions.
        ArrayList dTmp = dev.getObResDev();
        obBean.setObResDev(dTmp);

        return getObAddOconfPageAndPopulateTables(pageInfo);
    }
  
    /**
     * Add Restrictions button pressed by the user.  Displays the Device
     * Restrictions page with the available devices.
     *
     * @param pageInfo  page information
     *
     * @return the bean name for the new page
     *
     **/
    protected String onAddRestrictions(PageInfo pageInfo) {
        onSubmitForm(pageInfo);

        return getObRestrictionsPageAndPopulateTables(pageInfo);
    }

    /**
     * Remove Restrictions button pressed by the user.  Remove all selected devices
     * from the restricted devices and return the bean name for the current page.
     *
     * @param pageInfo  page information
     *
     * @return the bean name for the new page
     *
     **/
    protected String onRemoveRestrictions(PageInfo pageInfo) {
        onSubmitForm(pageInfo);

        // Save the selected devices.
        HttpServletRequest request = pageInfo.getServletRequest();
        // The restrictions data source belongs to the cached ObBean, so it is dropped whenever
        // that bean is reset.
        RestrictionsDS ds = getRestrictionsDS(pageInfo);

        // The posted selection has to be saved before the devices are moved, otherwise the move
        // would use the previous selection. Scrolling is reset to the first row.
        ds.saveSelectedRows(request, "restrictionsDS");
        ds.setRestrictedDevices(false);
        ds.setIndexOfFirstVisibleRow(0);

        BackupBean obj = (BackupBean)super.getBean(pageInfo);
        // The restrictions page serves both the wizard's override selector and the normal add
        // selector, so it returns to whichever one opened it.
        if (obj.getLaunchedFromWizard())
            return getObOverrideOconfPageAndPopulateTables(pageInfo);
        else
            return getObAddOconfPageAndPopulateTables(pageInfo);
    }

    /**
     * Select Restrictions button pressed by the user.  Add all Devices selected in
     * the Available Devices table to the restricted devices and return
     * the bean name for the current page.
     *
     * @param pageInfo  page information
     *
     * @return the bean name for the new page
     *
     **/
    protected String onSelectRestrictions(PageInfo pageInfo) {

        onSubmitForm(pageInfo);

        RestrictionsDS ds = getRestrictionsDS(pageInfo);

        HttpServletRequest request = pageInfo.getServletRequest();

        ds.saveSelectedRows(request, "restrictionsDS");
        ds.setRestrictedDevices(true);
        ds.setIndexOfFirstVisibleRow(0);

        BackupBean obj = (BackupBean)super.getBean(pageInfo);
        if (obj.getLaunchedFromWizard())
            return getObOverrideOconfPageAndPopulateTables(pageInfo);
        else
            return getObAddOconfPageAndPopulateTables(pageInfo);
    }

    /**
     * Cancel select button on restricted devices.  Simply return the storage selector page.
     *
     * @param pageInfo  page information
     *
     * @return the bean name for the new page
     *
     **/
    protected String onCancelSelectRestrictions(PageInfo pageInfo) {
        onSubmitForm(pageInfo);
    
        BackupBean obj = (BackupBean)super.getBean(pageInfo);
        if (obj.getLaunchedFromWizard())
             return getObOverrideOconfPageAndPopulateTables(pageInfo);
        else
             return getObAddOconfPageAndPopulateTables(pageInfo);
    }

    public String getConfirmRemoveOCPage(PageInfo pageInfo) {

        HttpServletRequest request = pageInfo.getServletRequest();

        String pageName = getObOconfPage(pageInfo);

        OconfDS ds = null;
        String db = null;
        String confirmMsg = null;
        String oc = null;
        OconfItem oconfItem = null;

        Hashtable errors = onSubmitForm(pageInfo);
        ResourceBundle obBundle = getObMsgBundle(pageInfo);
        db = request.getParameter("target");

        ObBean obBean = getObBean(pageInfo);
        String obAdmin = obBean.getAdminName();
        if (obAdmin == null)
            return getObCredPage(pageInfo);

        if (!validateAdminHostCredentials(pageInfo, obAdmin, errors))
           return getObCredPage(pageInfo);

        // Need to get the selected data source.

        EMConnection repConn = getRepositoryConnection(pageInfo);
        if (repConn == null)
        {
            errors.put("titleText", obBundle.getString("ERR_OB_FAILURE"));
            errors.put("mainText", obBundle.getString("NO_REP_CONN"));
            request.setAttribute("errors", errors);
            return pageName;
        }

        try {
            // Set the data source object.
            ds = (OconfDS)getOconfDataSourceBean(pageInfo);
            ds.populate(repConn, db,
                        obBean.getAdminName(),
                        obBean.getHostUserName(),
                        obBean.getHostPassword(),
                        pageInfo);
             ds.getOconfUI().setIndexOfFirstVisibleRow(0);
             oc = ds.getSelectedElements(pageInfo, "oconfUI");
             oconfItem = ds.getSelectedItem(pageInfo, "oconfUI");

        }
        catch (Exception e)
        {
            m_logger.error("ConfigController.getConfirmRemoveOCPage() Exception: " + e);
        }

        // A failed lookup or an empty selection is reported here. The global selector check follows.
        if (ds == null || oc == null || oc.length() == 0) {
            errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
            errors.put("mainText", obBundle.getString("ERR_SELECT_OC"));
            request.setAttribute("errors", errors);
            return pageName;
        }

        if (oconfItem != null && oconfItem.getGlobal()) {
            errors.put("titleText", obBundle.getString("ERROR"));
            errors.put("mainText", obBundle.getString("ERR_OPERATION_GLOBAL_OCONF"));
            request.setAttribute("errors", errors);
            return pageName;
        }

        Object[] args = {oc};
        // The selector name fills the first placeholder of the confirmation text.
        confirmMsg = MessageFormat.format(obBundle.getString("CONFIRM_RMOC"), args);

        // The pending removal is stored on the ObBean so the confirmation page can show the
        // message and post the selector name and the follow-up actions.
        obBean.setActionObject(oc);
        obBean.setConfirmAction("removeOconf");
        obBean.setBaseAction("oconfSettings");
        obBean.setConfirmMsg(confirmMsg);

        return getObConfirmPage(pageInfo);

    }

    protected String onObRemoveOconf(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();

        String db = request.getParameter("target");
        String pageName = getObConfirmPage(pageInfo);

        ResourceBundle obBundle = getObMsgBundle(pageInfo);
        Hashtable errors = onSubmitForm(pageInfo);

        // The name of the selector to remove comes back from the confirmation page in "oaction".
        String oc = request.getParameter("oaction");

        ObBean obBean = getObBean(pageInfo);

        String obAdmin = obBean.getAdminName();
        if (obAdmin == null)
            return getObCredPage(pageInfo);

        if (!validateAdminHostCredentials(pageInfo, obAdmin, errors))
           return getObCredPage(pageInfo);

        if (obAdmin == null) {
            errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
            errors.put("mainText", obBundle.getString("ERR_SELECT_AH"));
            request.setAttribute("errors", errors);
            return getDefaultPage(pageInfo);
        }

        EMConnection repConn = getRepositoryConnection(pageInfo);

        if (repConn == null)
        {
            errors.put("titleText", obBundle.getString("ERR_OB_FAILURE"));
            errors.put("mainText", obBundle.getString("NO_REP_CONN"));
            request.setAttribute("errors", errors);
            return pageName;
        }

        OconfObject oConf = new OconfObject(repConn, obBundle,
                                            obBean.getAdminName(),
                                            obBean.getHostUserName(),
                                            obBean.getHostPassword(),
                                            pageInfo);
       
        oConf.removeOC(oc);

        // The table is dropped in all three places so onObOconf rebuilds it without the removed
        // selector.
        request.setAttribute("oconfDataSourceBean", null);
        setCachedObject(pageInfo, "oconfDataSourceBean", null);
        obBean.setOconfsDataSource(null);

        if (oConf.getErrors() != null && oConf.getErrors().size() > 0)
            request.setAttribute("errors", oConf.getErrors());
        if (oConf.getWarnings() != null && oConf.getWarnings().size() > 0)
            request.setAttribute("warnings", oConf.getWarnings());
        if (oConf.getInfo() != null && oConf.getInfo().size() > 0)
            request.setAttribute("info", oConf.getInfo());

        return onObOconf(pageInfo);
    }
  
    protected String onObOverrideOconf(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        ResourceBundle obBundle = getObMsgBundle(pageInfo);
        Hashtable errors = onSubmitForm(pageInfo);

        ObBean obBean = getObBean(pageInfo);

        BackupBean obj = (BackupBean)getCachedObject(pageInfo, DEFAULT_BEAN);

        // With no admin host known yet, the credentials page comes first.
        if (obBean.getAdminName() == null)
            return getObCredPage(pageInfo);

        if (!validateAdminHostCredentials(pageInfo, obBean.getAdminName(), errors))
           return getObCredPage(pageInfo);


        EMConnection repConn = getRepositoryConnection(pageInfo);
        if (repConn == null)
        {
            errors.put("titleText", obBundle.getString("ERR_OB_FAILURE"));
            errors.put("mainText", obBundle.getString("NO_REP_CONN"));
            request.setAttribute("errors", errors);
            return getDefaultPage(pageInfo);
        }

        // Have valid admin host selection and credentials need to create the AdminhostObject
        AdminhostObject adminHost = new AdminhostObject(repConn, obBundle,
                                                        obBean.getAdminName(),
                                                        obBean.getHostUserName(),
                                                        obBean.getHostPassword(),
                                                        pageInfo);

        // The database and client host are registered here too, so overriding works even if the
        // selector page was never visited.
        adminHost.registerHostAdminDB(repConn, obBean.getAdminName(), obj.getTargetGUID());

        // Need to ping the client host name and register it with the admin host
        // if it hasn't already been registered.
        registerClientHost(adminHost, obj);

        // Create Device and Media family objects
        DeviceObject dev = new DeviceObject(repConn, obBundle,
                                            obBean.getAdminName(),
                                            obBean.getHostUserName(),
                                            obBean.getHostPassword(),
                                            pageInfo);
        MediafamilyObject mfo = new MediafamilyObject(repConn, obBundle,
                                                      obBean.getAdminName(),
                                                      obBean.getHostUserName(),
                                                      obBean.getHostPassword(),
                                                      pageInfo);

        // Populate the mediaFamilies for the AddOconf dropdowns.
        ArrayList lTmp = mfo.getObMFNames();
        // The override list has one extra first entry, the localized "no override" choice, so 2
        // media families give an array of 3 and the first real family sits at index 1.
        String[] aTmp = new String[lTmp.size()+1];
        aTmp[0] = obBundle.getString("NO_OVERRIDE_MEDIA_FAMILY");
        for (int i=0; i<lTmp.size(); i++) {
            aTmp[i+1] = (String)lTmp.get(i);
        }
        obBean.setMediaFamilies(aTmp);

        // Populate the devices list for the devices for Restrictions.
        ArrayList dTmp = dev.getObResDev();
        obBean.setObResDev(dTmp);

        return getObOverrideOconfPage(pageInfo);
    }

    protected String onSubmitOverrideOconf(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();

        Hashtable errors = onSubmitForm(pageInfo);

        ObBean obBean = getObBean(pageInfo);
        BackupConfig configBean = (BackupConfig)getBean(pageInfo);

        // Set the ObAddOconf parameters in the configBean
        String mediaFamilyName = obBean.getMfn();
        // Only values the user actually chose are copied. Null leaves the configuration's existing
        // media family or devices unchanged.
        if (mediaFamilyName != null)
            configBean.setMediaFamilyName(mediaFamilyName);
        ArrayList devicesList = obBean.getRestrictedDevices();
        if (devicesList != null) 
            configBean.setRestrictedDevices(devicesList);

        return getDefaultPage(pageInfo);
    }

  /**
   * Gets the data source Bean for the Backup Location Configuration objects.
   * If the data source bean has not been instantiated yet, it is instantiated
   * and cached first.
   *
   * @param pageInfo       page information
   *
   * @return an Object containing the data source Bean which was set on the request
   */

  protected Object getOconfDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    Object bean = getCachedObject(pageInfo, "oconfDataSourceBean");
    OconfDS ds = (OconfDS) bean;

    if (bean == null)
    {
      ObBean obj = getObBean(pageInfo);
      ds = obj.getOconfsDataSource(request);
    }

    // Set a datasource bean for the jsp tags.
    request.setAttribute("oconfDataSourceBean", ds);
    // As with the tablespaces, the data source is stored on the request and the cache each time so
    // the JSP tags and later requests share it.
    setCachedObject(pageInfo, "oconfDataSourceBean", ds);
    return ds;
  }

  /**
   * Executes the oconf query, and populates the Oconf table.
   * Warnings or errors are reported to the page.
   *
   * @param pageInfo   page information
   * @param repConn    Repository connection
   * @param dbid       The selected database id number
   **/
  protected void populateOconfDataSourceBean(PageInfo pageInfo, EMConnection repConn, String dbid)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    //populate the Oconf data source bean
    try {

        ObBean obBean = getObBean(pageInfo);

        OconfDS ds = (OconfDS) getOconfDataSourceBean(pageInfo);
        ds.populate(repConn,
                    dbid,
                    obBean.getAdminName(),
                    obBean.getHostUserName(),
                    obBean.getHostPassword(),
                    pageInfo);
        ds.getOconfUI().setIndexOfFirstVisibleRow(0);

        // Mark the backupConfig object as using Oracle Backup
        BackupConfig configBean = (BackupConfig)getBean(pageInfo);

        // Showing the selector table marks the configuration as using Oracle Backup.
        configBean.setUsingOracleBackup((true));

        OconfObject oConfObject = ds.getOconfObject();
        if (oConfObject != null)
        {
            if (oConfObject.getErrors() != null && oConfObject.getErrors().size() > 0)
                request.setAttribute("errors", oConfObject.getErrors());
            if (oConfObject.getWarnings() != null && oConfObject.getWarnings().size() > 0)
                request.setAttribute("warnings", oConfObject.getWarnings());
            if (oConfObject.getInfo() != null && oConfObject.getInfo().size() > 0)
                request.setAttribute("info", oConfObject.getInfo());
        }
    } catch (Exception e) {
        m_logger.error("ConfigController.populateOconfDataSourceBean() Exception: " + e);
    }
  }


    /**
     * Gets the cached Oracle Backup bean. If the bean has not been instantiated yet,
     * it is instantiated and cached first, and the admin host of the database is
     * looked up in the repository.
     *
     * @param pageInfo    page information
     *
     * @return  The Oracle Backup bean.
     *
     **/

    protected ObBean getObBean(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        ObBean obBean = (ObBean)getCachedObject(pageInfo, "obBean");

        ResourceBundle obBundle = getObMsgBundle(pageInfo);

        if (obBean == null) {
            obBean = new ObBean();
            // The new bean is cached before the repository lookup. The lookup reads the target
            // GUID from the cached default bean, so that bean must already be cached.
            setCachedObject(pageInfo, "obBean", obBean);

            String adminName = obBean.getAdminName();
            if (adminName == null) {
                // Go to the repository and retrieve the host administrated
                // by this database.
                EMConnection repConn = getRepositoryConnection(pageInfo);
                BackupBean obj = (BackupBean)getCachedObject(pageInfo, DEFAULT_BEAN);
                adminName = AdminhostObject.lookupHostAdminDBFromRep(repConn, obj.getTargetGUID());
                obBean.setAdminName(adminName);
            }
        }

        // The bundle is set again on every call, so the bean's messages always come from the
        // bundle for the current request.
        obBean.setObBundle(obBundle);
        return obBean;
    }

 /**
     * Validates the provided admin host credentials on the page.
     *
     * @param pageInfo              page information
     * @param target                the admin host
     * @param errors                Hashtable populated from POST parameters.
     *
     * @return true, if host credentials are valid
     *         false, otherwise
     *
     **/
    private boolean validateAdminHostCredentials(PageInfo pageInfo, String target, Hashtable errors) {
        HttpServletRequest request = pageInfo.getServletRequest();

        ResourceBundle commonBundle = getCommonMsgBundle(pageInfo);

        boolean valid = true;

        // A missing admin host or credentials bean returns false without adding any message to the
        // table.
        if (target == null)
            return false;

        String error;
        HostCredsBean hostCredsBean = (HostCredsBean)getHostCredsBean(pageInfo, target);
        if (hostCredsBean == null)
            return false;

        // for now assume properties were set in onSubmitForm()
        if (hostCredsBean != null) {
            String url = null;
            error = "";

            try {
                EMConnection repConn = getRepositoryConnection(pageInfo);
                url = DBVerify.getEmdURL(repConn, hostCredsBean.getCredTarget(), hostCredsBean.getCredType());
            }
            catch (SQLException e) {
                m_logger.error("ConfigController.validateAdminHostCredentials() SQLException: " + e);
            }

            // A repository error is logged and leaves the URL null, so it is reported as the
            // NO_EMD_ERROR message filled with the credential target and type.
            if (url == null) {
                Object[] args = {hostCredsBean.getCredTarget(), hostCredsBean.getCredType()};
                error = MessageFormat.format(commonBundle.getString("NO_EMD_ERROR"), args);
            }
            else
                error = hostCredsBean.validateCreds(pageInfo);

            if (error != null) {
                errors.put(commonBundle.getString("ERROR"), error);

                valid = false;
            }
            else {
                // The credentials are stored only after they pass validation.
                hostCredsBean.saveCreds(pageInfo);

            }
        }

        if (!valid) {
            errors.put("titleText", commonBundle.getString("ERROR_VALIDATION_TITLE"));
            errors.put("mainText", commonBundle.getString("ERROR_VALIDATION_TEXT"));
            request.setAttribute("errors", errors);
        }
        return valid;
   }

   /**
     * Pings the short host name of the database host from the admin host
     * and registers it as a client host if the ping returns no results.
     *
     * @param adminHost the admin host object
     * @param obj       Backup object
     *
     */
    private void registerClientHost(AdminhostObject adminHost, BackupBean obj) {

        String db_host = obj.getHost();
        String the_db_host;
        // Only the part before the first dot is pinged and registered, so "hostA.domainB" becomes
        // "hostA". A name without a dot is used as given.
        if (db_host.indexOf('.') != -1) {
            the_db_host = db_host.substring(0, db_host.indexOf('.')).trim();
            if (the_db_host != null && db_host.indexOf('.') >= 0) {
                db_host = the_db_host;
            }
        }
        // An empty ping result is taken to mean the admin host does not know this client yet, so
        // it is registered. Any result at all skips registration, which keeps repeated visits from
        // registering the host twice.
        ArrayList results = adminHost.pingHost(db_host);
        if (results.size() == 0)
            adminHost.registerClientHost(db_host);
    }


    protected RestrictionsDS getRestrictionsDS(PageInfo pageInfo)
    {
        ObBean obBean = getObBean(pageInfo);
        RestrictionsDS ds = obBean.getRestrictionsDS();
        return ds;
    }

    /**
     * Populates the two Restrictions tables (available and restricted devices) by
     * setting up and executing the restrictions query.
     * Possible execution errors are logged
     *
     * @param pageInfo          page information
     * @param showRestrictions  true to display the restricted devices
     *
     */
    protected void populateRestrictionsDS(PageInfo pageInfo, boolean showRestrictions)
    {
        try
        {
            RestrictionsDS ds = getRestrictionsDS(pageInfo);
            ds.populateForRestrictions(showRestrictions);
            ds.setIndexOfFirstVisibleRow(0);
        }
        catch(Exception e)
        {
            // Failures are only logged, so the page still renders even if the restrictions query
            // failed.
            m_logger.error("ConfigController.populateRestrictionsDS() Exception: " + e);
        }
    }

    /**
     * Map the RWT units string to the option value for the Add/Edit forms
     * @param unitsString   String containing the RWT units
     */
    private String mapRWTUnitsStringToOption(String unitsString) {
        // Accepts singular and plural unit words in any case. The options run from "0" forever to
        // "7" years, and null or an unknown word maps to "0".
        String unitsOption = "0";
        if (unitsString == null)
            return unitsOption;

        if (unitsString.equalsIgnoreCase("forever")) {
            unitsOption = "0";
        } else if (unitsString.equalsIgnoreCase("seconds") ||
                   unitsString.equalsIgnoreCase("second")) {
            unitsOption = "1";
        } else if (unitsString.equalsIgnoreCase("minutes") ||
                   unitsString.equalsIgnoreCase("minute")) {
            unitsOption = "2";
        } else if (unitsString.equalsIgnoreCase("hours") ||
                   unitsString.equalsIgnoreCase("hour")) {
            unitsOption = "3";
        } else if (unitsString.equalsIgnoreCase("days") ||
                   unitsString.equalsIgnoreCase("day")) {
            unitsOption = "4";
        } else if (unitsString.equalsIgnoreCase("weeks") ||
                   unitsString.equalsIgnoreCase("week")) {
            unitsOption = "5";
        } else if (unitsString.equalsIgnoreCase("months") ||
                   unitsString.equalsIgnoreCase("month")) {
            unitsOption = "6";
        } else if (unitsString.equalsIgnoreCase("years") ||
                   unitsString.equalsIgnoreCase("year")) {
            unitsOption = "7";
        }
        return unitsOption;   
    }

    /**
     * Map the RWT units option value of the Add/Edit forms to the units string
     * @param unitsOption   option value of the RWT units selection
     */
    private String mapRWTUnitsOptionToString(String unitsOption) {
        // The inverse of the mapping above, always giving the plural word. Null or an unknown
        // option gives "forever", so "minute" becomes "2" and then "minutes".
        String unitsString = "forever";
        if (unitsOption == null)
            return unitsString;

        if (unitsOption.equals("0")) {
            unitsString = "forever";
        } else if (unitsOption.equals("1")) {
            unitsString = "seconds";
        } else if (unitsOption.equals("2")) {
            unitsString = "minutes";
        } else if (unitsOption.equals("3")) {
            unitsString = "hours";
        } else if (unitsOption.equals("4")) {
            unitsString = "days";
        } else if (unitsOption.equals("5")) {
            unitsString = "weeks";
        } else if (unitsOption.equals("6")) {
            unitsString = "months";
        } else if (unitsOption.equals("7")) {
            unitsString = "years";
        }
        return unitsString;
    }
}
