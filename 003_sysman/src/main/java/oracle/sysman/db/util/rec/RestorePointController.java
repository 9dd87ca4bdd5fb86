package oracle.sysman.db.util.rec;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.db.util.DBJobObjectLinkFactory;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;

import org.apache.log4j.Category;

/**
 * This controller is used to create or drop restore points and to flash the
 * database back to a restore point.
 */
public class RestorePointController extends DBJobController
{

  private static final Category m_logger = Category.getInstance("em.jobs");

  /**
   * These stay null until setRequestAttributes first needs each bundle. classForName then fills
   * them.
   */
  static Class recoveryMsgClass;
  static Class commonMsgClass;
  static Class changeStateMsgClass;

  /**
   * Get RestorePointBean from page. If it does not exist, create new
   * RestorePointBean.
   * <p>
   * @param pageInfo the HTML request
   * @return the RestorePointBean
   */
  @SuppressWarnings("unchecked")
  protected Object getBean( PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The bean lives in the controller cache under "defaultBean", which setRequestAttributes also
    // reads directly. A new one is built only when nothing is cached.
    Object bean = this.getCachedObject( pageInfo, "defaultBean");
    if (bean == null)
    {
      RestorePointBean obj = new RestorePointBean( pageInfo);

      super.initializeBean(obj, pageInfo);

      bean = obj;
      obj.setEmbeddedDBConsoleMode(EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()));

      setBean( pageInfo, bean);

      // Reset bean
      this.removeCachedObject( pageInfo, "restorePointsDataSourceBean");

    }
    return bean;
  }

  /**
   * Get RestorePointsDS from page. If it does not exist, create new
   * RestorePointsDS.
   * <p>
   * @param pageInfo the HTML request
   * @return the RestorePointsDS
   */
  @SuppressWarnings("unchecked")
  protected Object getRestorePointsDataSourceBean( PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object bean = this.getCachedObject( pageInfo, "restorePointsDataSourceBean");
    RestorePointsDS ds = (RestorePointsDS)bean;
    // A cache miss takes the data source from the bean and caches it. Either way it is also placed
    // on the request for the JSP.
    if (bean == null)
    {
      RestorePointBean obj = (RestorePointBean) this.getBean( pageInfo);
      ds = obj.getRestorePointsDataSource();
      this.setCachedObject( pageInfo, "restorePointsDataSourceBean", ds);
    }
    request.setAttribute( "restorePointsDataSourceBean", ds);
    return ds;
  }

  /**
   * Called to retrieve the DBHostCredsBean from the RestorePointBean.
   * 
   * @param pageInfo
   *            the HTML request.
   * @return a DBHostCredsBean object.
   */
  private Object getDBHostCredsBean(PageInfo pageInfo)
  {

    // ask RestorePointBean to return DBHostCredsBean object.
    RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);
    DBHostCredsBean dbHostCredsBean = obj.getDBHostCredsBean(pageInfo);

    return dbHostCredsBean;
  }

  /**
   * Return the data object specified by the source.
   * <p>
   * @param pageInfo the HTML request
   * @param source the property path used to read the data object from the
   * restore points data source bean
   * @return an Object containing the data source; null otherwise
   * @throws IntrospectionException an error calling property get method
   * @throws InvocationTargetException an error calling property get method
   * @throws IllegalAccessException an error calling property get method
   */
  protected Object getSourceObject( PageInfo pageInfo, String source) throws IntrospectionException,
      InvocationTargetException, IllegalAccessException
  {
    Object bean = this.getRestorePointsDataSourceBean(pageInfo);

    if (bean == null)
      return null;

    return BeanUtils.readBeanProperty(bean, source);
  }

  /**
   * Set these attributes in the HTTP request:
   * <br>- message bundles
   * <br>- defaultBean
   * <br>- restore points data source
   * <br>- credentials bean on the confirmation page
   * <p>
   * @param pageInfo the HTML request
   */
  @SuppressWarnings("unchecked")
  protected void setRequestAttributes( PageInfo pageInfo)
  {
    // default handler
    super.setRequestAttributes(pageInfo);

    this.setLoggedInUserNameInRequest(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();

    // Set message bundle as bundleDataObject
    request.setAttribute( "recoveryBundle", new BundleDataObject(NLSUtil.getBundle((recoveryMsgClass == null
                ? (recoveryMsgClass = RestorePointController.classForName("oracle.sysman.db.rsc.rec.RecoveryMsg"))
                : recoveryMsgClass).getName(), request)));
    request.setAttribute( "commonBundle", new BundleDataObject(NLSUtil.getBundle((commonMsgClass == null
        ? (commonMsgClass = RestorePointController.classForName("oracle.sysman.db.rsc.rec.CommonMsg"))
        : commonMsgClass).getName(), request)));

    // Set defaultBean
    request.setAttribute( "defaultBean", this.getCachedObject( pageInfo, "defaultBean"));

    // Set DataSource Bean
    getRestorePointsDataSourceBean(pageInfo);

    // Set creds bean. It is used when bounce needs to be done.
    String fileName = pageInfo.getFileName();

    // Only the confirmation page needs host credentials, because only its actions can bounce the
    // database.
    if (fileName.equals("database/rec/restorePoint/restorePointConfirm.jsp"))
    {
      RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);
      obj.getDBHostCredsBean(pageInfo);
      request.setAttribute("credsBean", getDBHostCredsBean(pageInfo));
    }

    request.setAttribute("ChangeStateMsgBundle", new BundleDataObject(NLSUtil.getBundle((changeStateMsgClass == null
            ? (changeStateMsgClass = RestorePointController.classForName("oracle.sysman.db.rsc.inst.ChangeStateMsg"))
            : changeStateMsgClass).getName(), request)));

  }

  /**
   * Handle the start event: refresh the restore points and show the
   * management page.
   * <p>
   * @param pageInfo the HTML request
   * @return next jsp page
   * @throws ServletException an error int the servlet
   * @throws IOException an error reading the JSP
   */
  @SuppressWarnings("unchecked")
  protected String handleStart( PageInfo pageInfo) throws ServletException, IOException
  {
    super.handleStart(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request, "oembkup_cs_manage_restore_points_page");

    RestorePointBean obj = (RestorePointBean) this.getBean( pageInfo);

    populateRestorePointsDataSourceBean( pageInfo);

    return "database/rec/restorePoint/restorePointMgmt.jsp";
  }

  /**
   * Populate RestorePointsDS
   * <p>
   * @param pageInfo the HTML request
   */
  protected void populateRestorePointsDataSourceBean( PageInfo pageInfo)
  {
    try
    {

      RestorePointsDS ds = (RestorePointsDS) this.getRestorePointsDataSourceBean(pageInfo);
      ds.populate();
      // After repopulating, the table goes back to its first row so a stale scroll position cannot
      // point past the new row count.
      ds.getRestorePointsUI().setIndexOfFirstVisibleRow(0);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Moves the table named by the source parameter to the row given by the
   * value parameter; other sources are handled by the default handler.
   * <p>
   * @param pageInfo the HTML request
   */
  protected String handleGoto( PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String source = request.getParameter("source");

    // Table navigation and a missing source go to the default handler. Any other source is read as
    // a property path on the data source.
    if ((source != null) && !source.equals("tableNav"))
    {
      onSubmitForm(pageInfo);
      Object o = null;
      try
      {
        o = this.getSourceObject( pageInfo, source);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw new ServletException(e.toString());
      }
      if (o == null)
        return null;

      String val = request.getParameter("value");

      // The cast assumes the source names a RestorePointsUI. Any other type throws
      // ClassCastException here.
      RestorePointsUI ui = (RestorePointsUI)o;

      if ((val != null) && !val.equals(""))
      {
        // Set the row index for UI Bean
        int i = Integer.parseInt(val) - 1;
        ui.setIndexOfFirstVisibleRow(i);
      }
      return "database/rec/restorePoint/restorePointMgmt.jsp";
    }
    else
    {
      return super.handleGoto(pageInfo);
    }
  }

  /**
   * Handle all of the events in RestorePointController
   * <p>
   * @param name the name of the event that was triggered
   * @param pageInfo the HTML request
   * @return next jsp page
   * @throws ServletException an error int the servlet
   * @throws IOException an error reading the JSP
   */
  @Override
  protected String onEvent( String name, PageInfo pageInfo) throws ServletException, IOException
  {

    HttpServletRequest request = pageInfo.getServletRequest();

    if (name.equals("create"))
    {
      return onCreate( pageInfo);
    }
    else if (name.equals("cancel"))
    {
      return onCancel( pageInfo);
    }
    else if (name.equals("createRestorePoint"))
    {
      return onCreateRestorePoint( pageInfo);
    }
    else if (name.equals("delete"))
    {
      return onDelete( pageInfo);
    }
    else if (name.equals("confirmYes"))
    {
      return onConfirmYes( pageInfo);
    }
    else if (name.equals("deleteRestorePoint"))
    {
      return onDeleteRestorePoint( pageInfo);
    }
    else if (name.equals("recoverDatabase"))
    {
      return onRecoverDatabase( pageInfo);
    }
    else
    { // other cases will treat as START
      Help.setHelpTopic(request, "oembkup_cs_manage_restore_points_page");
      return "database/rec/restorePoint/restorePointMgmt.jsp";
    }
  }

  /**
   * Handle onCreate event. It clears the error message and forwards to
   * restorePointCreate page.
   * <p>
   * 
   * @param pageInfo
   *            the HTML request
   * @return String jsp page to forward to
   */
  protected String onCreate( PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);

    //Initialize error message
    obj.setErrMsg("");
    Help.setHelpTopic(request, "oembkup_cs_create_restore_points_page");
    return "database/rec/restorePoint/restorePointCreate.jsp";
  }

  /**
   * Handle onCancel event. It goes back to restorePointMgmt.jsp
   * 
   * @param pageInfo
   *            the HTML request
   * @return String jsp page to forward to
   */
  protected String onCancel( PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);

    //Initialize rpName and restore point type
    obj.setRestorePointName("");
    // "NO" is the restore point type used for a blank create form. "YES" is the type that can lead
    // to a bounce.
    obj.setRestorePointType("NO");

    populateRestorePointsDataSourceBean(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();

    Help.setHelpTopic(request, "oembkup_cs_manage_restore_points_page");
    return "database/rec/restorePoint/restorePointMgmt.jsp";

  }

  /**
   * Handle onCreateRestorePoint event. It creates the restore point, or asks
   * for confirmation when a database bounce is needed.
   * <p>
   * @param pageInfo the HTML request
   * @return String jsp page to forward to
   */
  protected String onCreateRestorePoint( PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();

    String rpName = obj.getRestorePointName();
    Hashtable msgBox = new Hashtable();
    ResourceBundle bundle = obj.getMsgBundle();

    // An empty name never reaches the database. The create page is shown again with the error.
    // When the name is null, MessageFormat renders it as "null".
    if (rpName == null || rpName.length() == 0)
    {
      //If rpName is not entered then show the create page again with an error
      msgBox.put("titleText", bundle.getString("ERROR_TITLE"));
      msgBox.put("mainText", MessageFormat.format(bundle.getString("RP_NAME_ERROR"), new String[]{rpName}));
      // The message box shows the entry under the empty key as detail text, here the bean's last
      // error.
      msgBox.put("", obj.getErrMsg());
      request.setAttribute("messageType", "error");
      request.setAttribute("msgBox", msgBox);

      Help.setHelpTopic(request, "oembkup_cs_create_restore_points_page");
      return "database/rec/restorePoint/restorePointCreate.jsp";
    }

    // A "YES" type point with flashback off and no guaranteed point already present is not created
    // directly. The user is asked to confirm a bounce, and the "create" action then returns
    // through onConfirmYes to onBounceAndCreateRestorePoint.
    if ("YES".equals(obj.getRestorePointType()) && !obj.getFlashbackOn() && !obj.getGuaranteedExist())
    {
      request.setAttribute("confirmMsg", MessageFormat.format(bundle.getString("BOUNCE_CONFIRM"), new String[]{bundle
          .getString("CREATE_ACTION"), obj.getRestorePointName()}));
      request.setAttribute("confirmAction", "create");

      return "database/rec/restorePoint/restorePointConfirm.jsp";
    }

    if (obj.createRestorePoint())
    {
      msgBox.put("titleText", bundle.getString("INFO_TITLE"));
      msgBox.put("mainText", MessageFormat.format(bundle.getString("RP_CREATION_SUCCESS"), new String[]{rpName}));
      request.setAttribute("messageType", "info");
    }
    else
    {
      msgBox.put("titleText", bundle.getString("ERROR_TITLE"));
      msgBox.put("mainText", MessageFormat.format(bundle.getString("RP_CREATION_FAILURE"), new String[]{rpName}));
      msgBox.put("", obj.getErrMsg());
      request.setAttribute("messageType", "error");
    }
    request.setAttribute("msgBox", msgBox);

    // The name and type are cleared whatever the outcome, so the next create starts from a blank
    // form.
    obj.setRestorePointName("");
    obj.setRestorePointType("NO");
    populateRestorePointsDataSourceBean(pageInfo);
    Help.setHelpTopic(request, "oembkup_cs_manage_restore_points_page");
    return "database/rec/restorePoint/restorePointMgmt.jsp";
  }

  /**
   * Handle onConfirmYes event. It dispatches to the create, delete, bounce
   * and delete, recover database or bounce database handler according to
   * the confirmed action.
   * <p>
   * @param pageInfo the HTML request
   * @return String jsp page to forward to
   */
  protected String onConfirmYes( PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String confirmAction = request.getParameter("confirmAction");

    // Without a confirmAction parameter nothing is run. The management page is shown without a
    // refresh.
    if (confirmAction == null)
    {
      Help.setHelpTopic(request, "oembkup_cs_manage_restore_points_page");
      return "database/rec/restorePoint/restorePointMgmt.jsp";
    }

    if (confirmAction.equals("create"))
    {
      // "create" is only set as a confirm action when a bounce is needed, so it always takes the
      // bounce path. Plain deletes use "delete", and "bounceAndDelete" is the bounce variant.
      return onBounceAndCreateRestorePoint( pageInfo);
    }
    else if (confirmAction.equals("delete"))
    {
      return onDeleteRestorePoint( pageInfo);
    }
    else if (confirmAction.equals("bounceAndDelete"))
    {
      return onBounceAndDeleteRestorePoint( pageInfo);
    }
    else if (confirmAction.equals("recoverDatabase"))
    {
      return onRecoverDatabaseToRestorePoint( pageInfo);
    }
    else if (confirmAction.equals("bounceDb"))
    {
      return onBounceDb( pageInfo);
    }
    else
    { //other cases will treat as START
      Help.setHelpTopic(request, "oembkup_cs_manage_restore_points_page");
      return "database/rec/restorePoint/restorePointMgmt.jsp";
    }
  }

  /**
   * This method returns the common message bundle container object.
   * 
   * @param pageInfo
   *            the HTML request
   */
  private ResourceBundle getCommonMsgBundle(PageInfo pageInfo)
  {
    RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);
    ResourceBundle msg = obj.getCommonMsgBundle();
    return msg;
  }

  /**
   * Updates, validates and saves the host credentials.
   * <p>
   * @param pageInfo the HTML request
   * @return boolean false upon error; true otherwise
   */
  private boolean validateHostCredentials( PageInfo pageInfo)
  {
    // Bean properties are set from the request in the parameters.
    Hashtable msgBox = new Hashtable();

    DBHostCredsBean dbHostCredsBean = (DBHostCredsBean) this.getDBHostCredsBean(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();

    if (dbHostCredsBean != null)
    {
      // Populate DBHostCredsBean from the request
      BeanUtils.setPropertiesFromRequest(dbHostCredsBean, request, msgBox);

      // validate the creds
      String errorMsg = dbHostCredsBean.validateCreds(pageInfo);

      // If there are any error, report it to the user.
      if (errorMsg != null)
      {
        ResourceBundle bundle = getCommonMsgBundle(pageInfo);

        // Set properties on the error page.
        msgBox.put("titleText", bundle.getString("ERROR_VALIDATION_TITLE"));
        msgBox.put("mainText", bundle.getString("ERROR_VALIDATION_TEXT"));
        msgBox.put(bundle.getString("ERROR"), errorMsg);

        // Inform the jsp page to display error message.
        request.setAttribute("messageType", "error");
        request.setAttribute("msgBox", msgBox);

        return false;
      }
      else
      { // no error found
        // since there is no error, we should save all the host creds
        dbHostCredsBean.saveCreds(pageInfo);
      }
    }
    return true;
  }

  /**
   * It returns Restore Point URL
   * <p>
   * @param pageInfo the HTML request
   * @return Restore Point URL
   */
  private String getRestorePointUrl(PageInfo pageInfo)
  {

    HttpServletRequest request = pageInfo.getServletRequest();

    // This URL restarts the management page and carries over the target and type parameters. The
    // bounce warning page uses it to refresh once the bounce is done.
    return ParamUtil.appendParams(new StringBuffer().append(request.getContextPath()).append("/console/database/rec/restorePoint").append("?event=start").toString(), "target,type", request);
  }

  /**
   * Handle onBounceAndCreateRestorePoint event. It is called from
   * onConfirmYes() method.
   * <p>
   * @param pageInfo the HTML request
   * @return String RestorePoint Mgmt jsp page to forward to, confirmation page
   *         if validation is failed , WebBounce page if runMode is embedded
   *         console.
   */
  protected String onBounceAndCreateRestorePoint( PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle bundle = obj.getMsgBundle();

    // If validation fails, the same confirmation and action are shown again, so the user can
    // re-enter credentials and retry without starting over.
    if (!validateHostCredentials(pageInfo))
    {
      request.setAttribute("confirmMsg", MessageFormat.format(bundle.getString("BOUNCE_CONFIRM"), new String[]{bundle
          .getString("CREATE_ACTION"), obj.getRestorePointName()}));
      request.setAttribute("confirmAction", "create");

      return "database/rec/restorePoint/restorePointConfirm.jsp";
    }

    Hashtable msgBox = new Hashtable();

    String rpName = obj.getRestorePointName();
    // The credentials bean is cached so later requests to this controller can reuse it during the
    // bounce.
    this.setCachedObject(pageInfo, "credsBean", getDBHostCredsBean(pageInfo));

    //Bring repository connection into bean to run bounce from bean
    obj.setRepositoryConnection(getRepositoryConnection(pageInfo));
    // In embedded mode the bounce runs in a background thread that closes its connection when
    // done. It therefore gets a private repository connection in place of the shared one set just
    // above.
    if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
    {
      obj.setRepositoryConnection(getPrivateRepConnection(pageInfo));
      Thread bounceAndCreateRestorePointThread = new Thread(new BounceDBProcessThread(obj,"create"));
      bounceAndCreateRestorePointThread.start();

      String webBounceWarningMsg = "";

      webBounceWarningMsg = MessageFormat.format(bundle.getString("BOUNCE_DB_RP"), new String[]{bundle
          .getString("CREATE_ACTION")});
      request.setAttribute("webBounceWarningMsg", webBounceWarningMsg);

      request.setAttribute("currentOperationHeader", bundle.getString("CREATE_RESTORE_POINT"));
      request.setAttribute("refreshUrl", getRestorePointUrl(pageInfo));

      // The request returns before the bounce finishes. The warning page reloads refreshUrl, and
      // the outcome is not reported in the message box.
      return "/database/instance/changeState/webBounceWarningPage";
    }

    // This runs synchronously. Element 0 is the exit status as a decimal string and element 1 is
    // the command output. A non-numeric status throws NumberFormatException when parsed below.
    ArrayList executedMessageAndStatus = obj.bounceAndCreateOrDeleteRP("create");
    String connectionAfterBounce="";
    try
    {
      // The target connection is reopened after the bounce. An empty connectionAfterBounce means
      // the reconnect worked. Otherwise it holds the SQLException text.
      obj.refreshTargetConnection();
    }
    catch (SQLException e)
    {
      connectionAfterBounce = e.toString();
    }
    String actionStatus = ((String) executedMessageAndStatus.get(0));
    int exitValue = Integer.parseInt(actionStatus);
    String actionOutput = ((String) executedMessageAndStatus.get(1));

    // Success needs both exit status 0 and a working reconnect. Exit 0 with a failed reconnect is
    // still shown as an error, using the SUCCESS_NO_CONN text, which names the connection failure.
    if ((exitValue == 0) && (connectionAfterBounce.length() == 0))
    {
      msgBox.put("titleText", bundle.getString("INFO_TITLE"));
      msgBox.put("mainText", MessageFormat.format(bundle.getString("RP_CREATION_SUCCESS"), new String[]{rpName}));
      request.setAttribute("messageType", "info");
    }
    else
    {
      msgBox.put("titleText", bundle.getString("ERROR_TITLE"));
      if (exitValue == 0)
        msgBox.put("mainText", MessageFormat.format(bundle.getString("RP_CREATION_SUCCESS_NO_CONN"), new String[]{
            rpName, connectionAfterBounce}));
      else
        msgBox.put("mainText", MessageFormat.format(bundle.getString("RP_CREATION_FAILURE"), new String[]{rpName}));
      msgBox.put("", actionOutput);
      request.setAttribute("messageType", "error");
    }
    request.setAttribute("msgBox", msgBox);

    obj.setRestorePointName("");
    obj.setRestorePointType("NO");
    populateRestorePointsDataSourceBean(pageInfo);
    Help.setHelpTopic(request, "oembkup_cs_manage_restore_points_page");

    return "database/rec/restorePoint/restorePointMgmt.jsp";
  }

  /**
   * Handle onBounceAndDeleteRestorePoint event. It is called from
   * onConfirmYes() method.
   * <p>
   * @param pageInfo the HTML request
   * @return String RestorePoint Mgmt jsp page to forward to, confirmation page
   *         if validation is failed , WebBounce page if runMode is embedded
   *         console.
   */
  protected String onBounceAndDeleteRestorePoint( PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle bundle = obj.getMsgBundle();

    if (!validateHostCredentials(pageInfo))
    {
      request.setAttribute("confirmMsg", MessageFormat.format(bundle.getString("BOUNCE_CONFIRM"), new String[]{bundle
          .getString("DELETE_ACTION"), obj.getRestorePointName()}));
      request.setAttribute("confirmAction", "bounceAndDelete");

      return "database/rec/restorePoint/restorePointConfirm.jsp";
    }

    Hashtable msgBox = new Hashtable();

    String rpName = obj.getRestorePointName();
    this.setCachedObject(pageInfo, "credsBean", getDBHostCredsBean(pageInfo));

    //Bring repository connection into bean to run bounce from bean
    obj.setRepositoryConnection(getRepositoryConnection(pageInfo));
    // Same split as the create path: embedded mode bounces in a background thread on a private
    // connection. Otherwise the bounce runs inline.
    if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
    {
      obj.setRepositoryConnection(getPrivateRepConnection(pageInfo));
      Thread bounceThread = new Thread(new BounceDBProcessThread(obj,"delete"));
      bounceThread.start();

      String webBounceWarningMsg = "";

      webBounceWarningMsg = MessageFormat.format(bundle.getString("BOUNCE_DB_RP"), new String[]{bundle
          .getString("DELETE_ACTION")});

      request.setAttribute("webBounceWarningMsg", webBounceWarningMsg);

      request.setAttribute("currentOperationHeader", bundle.getString("DELETE_RESTORE_POINT"));

      request.setAttribute("refreshUrl", getRestorePointUrl(pageInfo));

      return "/database/instance/changeState/webBounceWarningPage";
    }

    ArrayList executedMessageAndStatus = obj.bounceAndCreateOrDeleteRP("delete");
    String connectionAfterBounce="";
    try
    {
      obj.refreshTargetConnection();
    }
    catch (SQLException e)
    {
      connectionAfterBounce = e.toString();
    }
    String actionStatus = ((String) executedMessageAndStatus.get(0));
    int exitValue = Integer.parseInt(actionStatus);
    String actionOutput = ((String) executedMessageAndStatus.get(1));

    // As for create, exit status 0 is only reported as success when the target connection was also
    // reopened.
    if ((exitValue == 0) && (connectionAfterBounce.length() == 0))
    {
      msgBox.put("titleText", bundle.getString("INFO_TITLE"));
      msgBox.put("mainText", MessageFormat.format(bundle.getString("RP_DELETION_SUCCESS"), new String[]{rpName}));
      request.setAttribute("messageType", "info");
    }
    else
    {
      msgBox.put("titleText", bundle.getString("ERROR_TITLE"));
      if (exitValue == 0)
        msgBox.put("mainText", MessageFormat.format(bundle.getString("RP_DELETION_SUCCESS_NO_CONN"), new String[]{
            rpName, connectionAfterBounce}));
      else
        msgBox.put("mainText", MessageFormat.format(bundle.getString("RP_DELETION_FAILURE"), new String[]{rpName}));
      msgBox.put("", actionOutput);
      request.setAttribute("messageType", "error");
    }
    request.setAttribute("msgBox", msgBox);

    obj.setRestorePointName("");
    obj.setRestorePointType("NO");
    populateRestorePointsDataSourceBean(pageInfo);
    Help.setHelpTopic(request, "oembkup_cs_manage_restore_points_page");

    return "database/rec/restorePoint/restorePointMgmt.jsp";
  }

  /**
   * Handle onDeleteRestorePoint event. It is called from onConfirmYes() method.
   * <p>
   * @param pageInfo the HTML request
   * @return String RestorePoint Mgmt jsp page to forward to
   */
  protected String onDeleteRestorePoint( PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();

    Hashtable msgBox = new Hashtable();
    ResourceBundle bundle = obj.getMsgBundle();

    // This deletes without a bounce. Deletes that need a bounce go through
    // onBounceAndDeleteRestorePoint.
    if (obj.deleteRestorePoint())
    {
      msgBox.put("titleText", bundle.getString("INFO_TITLE"));
      msgBox.put("mainText", MessageFormat.format(bundle.getString("RP_DELETION_SUCCESS"), new String[]{obj
          .getRestorePointName()}));
      request.setAttribute("messageType", "info");
    }
    else
    {
      msgBox.put("titleText", bundle.getString("ERROR_TITLE"));
      msgBox.put("mainText", MessageFormat.format(bundle.getString("RP_DELETION_FAILURE"), new String[]{obj
          .getRestorePointName()}));
      msgBox.put("", obj.getErrMsg());
      request.setAttribute("messageType", "error");
    }
    request.setAttribute("msgBox", msgBox);

    obj.setRestorePointName("");
    obj.setRestorePointType("NO");

    populateRestorePointsDataSourceBean(pageInfo);
    Help.setHelpTopic(request, "oembkup_cs_manage_restore_points_page");
    return "database/rec/restorePoint/restorePointMgmt.jsp";
  }

  /**
   * Handle onDelete event. It forwards to restorePointConfirm that ask for
   * confirmation of delete action.
   * <p>
   * @param pageInfo the HTML request
   * @return String RestorePoint Confirm jsp page to forward to
   */
  protected String onDelete( PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);

    //Initialize error message
    obj.setErrMsg("");

    HttpServletRequest request = pageInfo.getServletRequest();

    ResourceBundle bundle = obj.getMsgBundle();
    // A bounce is offered only when deleting the last guaranteed point of type "YES" with
    // flashback off, and only for a SYSDBA target. In every other case a plain delete confirmation
    // is shown.
    if ("YES".equals(obj.getRestorePointType()) && !obj.getFlashbackOn() && obj.isLastGuaranteed()
        && obj.isTargetSYSDBA())
    {
      request.setAttribute("confirmMsg", MessageFormat.format(bundle.getString("BOUNCE_CONFIRM"), new String[]{bundle
          .getString("DELETE_ACTION"), obj.getRestorePointName()}));
      request.setAttribute("confirmAction", "bounceAndDelete");
    }
    else
    {
      request.setAttribute("confirmMsg", MessageFormat.format(bundle.getString("RP_DELETION_CONFIRM"), new String[]{obj
          .getRestorePointName()}));
      request.setAttribute("confirmAction", "delete");
    }
    return "database/rec/restorePoint/restorePointConfirm.jsp";
  }

  /**
   * Handle onRecoverDatabase event. It forwards to restorePointConfirm jsp that
   * ask for confirmation of recover database action.
   * <p>
   * @param pageInfo the HTML request
   * @return String RestorePoint Confirm jsp page
   */
  protected String onRecoverDatabase( PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);

    RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle bundle = obj.getMsgBundle();

    // In embedded mode the flashback goes through a database bounce in this controller
    // ("bounceDb"). Otherwise it is handed to the recovery controller ("recoverDatabase").
    if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
    {
      request.setAttribute("confirmMsg", MessageFormat.format(bundle.getString("RP_FLASHBACK_CONFIRM_DBCTRL"), new String[]{obj.getRestorePointName()}));
      request.setAttribute("confirmAction", "bounceDb");
    }
    else
    {
      request.setAttribute("confirmMsg", MessageFormat.format(bundle.getString("RP_FLASHBACK_CONFIRM"), new String[]{obj.getRestorePointName()}));
      request.setAttribute("confirmAction", "recoverDatabase");
    }
    return "database/rec/restorePoint/restorePointConfirm.jsp";
  }

  /**
   * Handle onRecoverDatabaseToRestorePoint event which is called from
   * onConfirmYes(). It forwards to the recovery controller to flash the
   * database back to the restore point.
   * <p>
   * @param pageInfo the HTML request
   * @return null, the page forward is set on the page
   */
  protected String onRecoverDatabaseToRestorePoint( PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Hand the creds bean of RestorePointBean to the recovery controller.
    this.setCachedObject( pageInfo, "oracle.sysman.db.util.rec.RecoveryController", "credsBean", getDBHostCredsBean(pageInfo));

    RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);

    HashMap map = new HashMap();
    map.put("event", "recoverDatabaseToRestorePoint");
    map.put("restorePointName", obj.getRestorePointName());
    map.put("restorePointType", obj.getRestorePointType());
    // The SCN is passed as a string URL parameter, built by appending it to a StringBuffer.
    map.put("restorePointSCN", new String(new StringBuffer().append(obj.getRestorePointSCN()).append("").toString()));
    String dest = URLUtil.getURL("/console/database/rec/recovery", map);

    String url = ParamUtil.appendParams( dest, "target,type", request);

    PageForward pf = new PageForward(new StringBuffer().append(request.getContextPath()).append(url).toString(), true);
    this.setPageForward( pageInfo, pf);

    // Null tells the framework to follow the page forward set above rather than render a JSP.
    return null;
  }

  /**
   * Handle onBounceDb event which is called from onConfirmYes method. It
   * forwards to webBounce page.
   * <p>
   * @param pageInfo the HTML request
   * @return String WebBounce jsp page to forward to
   */
  protected String onBounceDb( PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);
    ResourceBundle bundle = obj.getMsgBundle();

    if (!validateHostCredentials(pageInfo))
    {
      request.setAttribute("confirmMsg", MessageFormat.format(bundle.getString("RP_FLASHBACK_CONFIRM_DBCTRL"), new String[]{obj
          .getRestorePointName()}));
      request.setAttribute("confirmAction", "bounceDb");

      return "database/rec/restorePoint/restorePointConfirm.jsp";
    }

    // This always bounces in the background, because the confirm page offers "bounceDb" only in
    // embedded mode.
    obj.setRepositoryConnection(getPrivateRepConnection(pageInfo));

    // "bounce" makes the thread bounce the database to the "mount" state only. No restore point is
    // created or deleted.
    Thread bounceDbThread = new Thread(new BounceDBProcessThread(obj,"bounce"));
    bounceDbThread.start();

    String webBounceWarningMsg = "";

    webBounceWarningMsg = bundle.getString("BOUNCE_DB_RP_REC");
    request.setAttribute("webBounceWarningMsg", webBounceWarningMsg);

    request.setAttribute("currentOperationHeader", bundle.getString("FLASHBACK_DB_TO"));

    request.setAttribute("refreshUrl", getRestorePointUrl(pageInfo));

    return "/database/instance/changeState/webBounceWarningPage";
  }

  /**
   * Sets the selected checkboxes from the request for restorePointsUI.
   * <p>
   * @param pageInfo the HTML request
   * @param index unused
   */
  protected void setCheckBoxes( PageInfo pageInfo, int index)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RestorePointsDS dmDS = (RestorePointsDS) this.getRestorePointsDataSourceBean(pageInfo);
    dmDS.setSelectedIndex(request, "restorePointsUI"); //$NON-NLS-1$
  }

  /**
   * Gets uri for restorePointController
   * 
   * @param pageInfo
   *            the HTML request
   */
  private String getControllerURI( PageInfo pageInfo)
  {
    String path = pageInfo.getServletRequest().getContextPath();
    return new StringBuffer().append(path).append("/console/database/rec/restorePoint").toString();
  }

  /**
   * Gets uri for Recovery Controller
   * 
   * @param pageInfo
   *            the HTML request
   */
  private String getRecoveryControllerURI( PageInfo pageInfo)
  {
    String path = pageInfo.getServletRequest().getContextPath();
    return new StringBuffer().append(path).append("/console/database/rec/recovery").toString();
  }

  /**
   * @param pageInfo the HTML request
   * @return Link[] bread crumb
   */
  @Override
  public Link[] getNavigatorPath( PageInfo pageInfo)
  {
    Vector<Link> vector = new Vector<Link>();

    DBJobObjectLinkFactory.addTargetLinks(pageInfo, vector);


    Link tmpLink;
    HttpServletRequest request = pageInfo.getServletRequest();
    RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);
    ResourceBundle bundle = obj.getMsgBundle();
    String pageName = pageInfo.getFileName();

    // Only the management and create pages add crumbs after the target links. Other pages show the
    // target links alone.
    if (pageName.equals("database/rec/restorePoint/restorePointMgmt.jsp"))
    {
      tmpLink = new Link();
      tmpLink.setText(bundle.getString("MANAGE_RESTORE_POINTS"));
      vector.addElement(tmpLink);
    }
    else if (pageName.equals("database/rec/restorePoint/restorePointCreate.jsp"))
    {
      tmpLink = new Link();
      tmpLink.setText(bundle.getString("MANAGE_RESTORE_POINTS"));
      // The first crumb on the create page sends the cancel event, which clears the form and
      // refreshes the list before returning.
      tmpLink.setDestination(ParamUtil.appendParams(new StringBuffer().append(getControllerURI(pageInfo)).append(
          "?event=cancel").toString(), "target,type", pageInfo.getServletRequest()));
      vector.addElement(tmpLink);

      tmpLink = new Link();
      tmpLink.setText(bundle.getString("CREATE_RESTORE_POINT"));
      vector.addElement(tmpLink);
    }

    // Vector.copyInto needs an array at least as large as the vector, so it is sized from
    // vector.size().
    Link[] links = new Link[vector.size()];
    vector.copyInto(links);
    return links;

  }

  /**
   * Get Heading for restore pages
   * <p>
   * @param pageInfo the HTML request
   * @return heading of the page
   */
  protected String getPageHeader( PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    RestorePointBean obj = (RestorePointBean) this.getBean(pageInfo);
    ResourceBundle bundle = obj.getMsgBundle();

    String pageName = pageInfo.getFileName();
    // Every page except the create page uses the management heading.
    String header = bundle.getString("MANAGE_RESTORE_POINTS");

    if (pageName.equals("database/rec/restorePoint/restorePointCreate.jsp"))
    {
      header = bundle.getString("CREATE_RESTORE_POINT");
    }

    return header;
  }

  /**
   * Handle the "sortBy" event.
   * <p>
   * @param pageInfo the HTML request
   * @return next jsp page
   * @throws ServletException an error in the servlet
   * @throws IOException an error reading the request
   */
  protected String handleSort( PageInfo pageInfo) throws ServletException, IOException
  {
    onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    try
    {

      // The source property is used to identify the data object
      String source = request.getParameter("source");
      // Missing source, unknown source, non-table object or missing column all end on the
      // management page without sorting.
      if (source == null || source.equals(""))
        return "database/rec/restorePoint/restorePointMgmt.jsp";

      // Use the source property to get the data object
      Object o = this.getSourceObject( pageInfo, source);

      // If the object is not found, just ignore the sort
      if (o == null)
        return "database/rec/restorePoint/restorePointMgmt.jsp";

      if (o instanceof TwoDDataSource)
      {
        TwoDDataSource dataObject = (TwoDDataSource)o;

        String colNumParam = request.getParameter("value");
        // The sort event requires a column index
        if (colNumParam == null || colNumParam.equals(""))
          return "database/rec/restorePoint/restorePointMgmt.jsp";

        // get the column index
        int colIndex = Integer.parseInt(colNumParam);

        // determine the sort order
        String orderParam = request.getParameter("state");
        // Only a state of exactly "ascending" sorts ascending. A missing or different state sorts
        // descending.
        boolean isDescending = (orderParam != null && orderParam.equals("ascending")) ? false : true;

        // Do the sort on the data source
        dataObject.sort(colIndex, isDescending);

        // After a sort the table goes back to its first row.
        if (dataObject instanceof TableUIDataSource)
        {
          ((TableUIDataSource)dataObject).setIndexOfFirstVisibleRow(0);
        }
      }

      return "database/rec/restorePoint/restorePointMgmt.jsp";
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new ServletException(e.toString());
    }
  }

  /**
   * Runs the database bounce, or the bounce with restore point creation or
   * deletion, in the background and then closes the repository connection.
   */
  private class BounceDBProcessThread implements Runnable
  {
    RestorePointBean m_rpBean;
    String m_action = "";
    public BounceDBProcessThread(RestorePointBean rpBean, String action)
    {
      m_rpBean = rpBean;
      m_action = action;
    }
    public void run()
    {
      // "bounce" only bounces the database to mount. Any other action, "create" or "delete", is
      // passed to bounceAndCreateOrDeleteRP.
      if(m_action.equals("bounce"))
      {
        m_rpBean.bounceDb("mount");
      }
      else
      {
        m_rpBean.bounceAndCreateOrDeleteRP(m_action);
      }
      // The thread owns the connection handed to it and closes it after either action.
      m_rpBean.closeRepConnection();
    }

  }

  static Class classForName( String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException classnotfoundexception)
    {
      // The checked ClassNotFoundException is rethrown as an Error, so a missing message class
      // fails the request rather than being skipped.
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

}
