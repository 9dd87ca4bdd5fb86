package oracle.sysman.db.ob;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.ArrayList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.nav.SelectionLink;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emo.ob.AdminhostObject;
import oracle.cabo.ui.data.BundleDataObject;
import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.cabo.ui.data.tree.HGridDataProxy;
import oracle.sysman.db.rsc.ob.OBMsg;
import oracle.sysman.emSDK.creds.HostCredsBean;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.util.jdk.BeanUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.gui.TimeUtil;
import oracle.sysman.emo.ob.MediafamilyObject;
import oracle.sysman.emo.ob.MediaserverObject;
import oracle.sysman.emo.ob.DeviceObject;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emo.ob.DevicesItem;
import oracle.sysman.emo.ob.ObObject;
import oracle.sysman.emo.ob.ObRemoteOpProcessBean;

import org.apache.log4j.Category;

/**
 * Oracle Backup
 *
 */
public class ObController extends PageHandler {

   /**
    * One log4j category, "em.ob", shared by all instances. SQL and handler failures are logged
    * here. Debug traces are guarded by isDebugEnabled, so their text is built only when debugging
    * is on.
    */
   private static final Category m_logger =
            Category.getInstance("em.ob");
   /**
    * Handle on the session-scoped ObBean. getBean and loadObBean reassign it from the session
    * attribute "obBean", and resetBean replaces it with a fresh instance. A reference kept across
    * those calls may therefore point to a bean that is no longer in the session.
    */
   private ObBean obBean = null;
   /**
    * Set at the start of onEvent from ObUtil.getRepositoryConnection. Every SQL helper,
    * data-source populate call and domain object built here uses it, so it must be set before
    * those methods run.
    */
   private EMConnection repConn = null;

   /**
    * Message bundle for all user-visible text. updateResourceBundle loads it whenever the request
    * locale differs from m_locale and pushes it into obBean, so the bean and the JSPs use the same
    * language.
    */
   private ResourceBundle obBundle  = null;
   /**
    * Page key written by the page methods and by onObAdmin, onSections and onAttachments.
    * getPageHeader and getNavigatorPath branch on it to pick titles and breadcrumb links, so a new
    * page needs a key here and matching branches there.
    */
   private String  currentPage  = null;
   /**
    * Instance helper, used only for getMsgBundle in updateResourceBundle; the other ObUtil calls
    * in this class are static.
    */
   private ObUtil obUtil = null;

   private static final String DEFAULT_NDMP_USER = "root";
   /**
    * Name of the admin host the user is working with. It is set by onEvent, onSubmitAdminHost,
    * setDBAH and others. Together with the two fields below it is passed to every populate call
    * and domain-object constructor.
    */
   private String      adminHost          = null;
   /**
    * OS user and password for adminHost. They are copied from the host credentials bean only after
    * validateAdminHostCredentials succeeds; until then they hold the previous value or null.
    */
   private String      adminHostOSUser    = null;
   private String      adminHostOSPass    = null;

   // Default constructor
   public ObController()
      {
      // Only the helper is created here. The bundle, bean, connection and host fields stay null
      // until the first request fills them.
      obUtil   = new ObUtil();
      }

   /**
    * Last non-null pageNum seen by onEvent. onRefresh falls back to it when a polling request
    * carries no pageNum, so a destination page can still be derived.
    */
   private String _lastPageNum = null;

   /**
    * Writes the full stack trace of t to the error log. The trace is printed into a StringWriter,
    * whose initial capacity of 1000 characters grows as needed, and the collected text is logged
    * as one message.
    */
   protected void  logException( Throwable t ) {

    StringWriter stack = new StringWriter(1000);
    t.printStackTrace(new PrintWriter(stack));
    m_logger.error(stack.toString());
  }

   /**
    * Chooses the page title from currentPage and, for pages shared by several actions, from the
    * event and oldEvent parameters. Anything unmatched keeps the default title read at the start.
    * Example: currentPage "obCreateDevice" with event "hide" and oldEvent "createLib" skips the
    * edit and drive branches and returns the CREATE_LIBRARY text.
    */
   protected String getPageHeader(PageInfo pageInfo)
      {
       HttpServletRequest request = pageInfo.getServletRequest();


       String event = pageInfo.getServletRequest().getParameter("event");
       String oldEvent = pageInfo.getServletRequest().getParameter("oldEvent");

       String heading = obBundle.getString("ORACLE_BACKUP");


       // Replaces null with "" for the two values compared below, so their equals calls do not
       // throw. event is not normalised, so the branches that call event.equals expect the request
       // to carry an event.
       if(currentPage == null) currentPage = "";
       if(oldEvent == null) oldEvent = "";

      if(currentPage.equals("obAdminSettings")){
        // No event, or the addAdmin event, means the settings page is adding a host. Any other
        // event, such as updateAdmin or okCred after an update, means it is editing one.
        if ((event == null) || (event.length() == 0) || event.equals("addAdmin"))
          heading = obBundle.getString("ADD_AH");
        else
          heading = obBundle.getString("EDIT_AH");
      }
      else if(currentPage.equals("obManageDevcies")) {
        heading = obBundle.getString("MANAGE_DEVICES");
      }
      else if(currentPage.equals("obManageVolumes")) {
        heading = obBundle.getString("MANAGE_VOLUMES");
      }
      else if(currentPage.equals("obMediafamily")) {
        heading = obBundle.getString("MEDIA_FAMILIES");
      }
      else if(currentPage.equals("obMediaserver")) {
        heading = obBundle.getString("MEDIASERVERS");
      }else if(currentPage.equals("obDiscDeviceConf")) {
        // The bean's device type chooses between the tape and library settings headings; any value
        // other than "drive" gives the library heading.
        if(obBean.getDtype().equals("drive")) {
          heading = obBundle.getString("TAPE_SETTINGS");
        }else {
          heading = obBundle.getString("LIBRARY_SETTINGS");
        }
      }else if(currentPage.equals("obCreateDevice")) {
        // show and hide only toggle advanced options on the device form. oldEvent therefore
        // carries the action that opened the form, and picks between the edit, create-drive and
        // create-library headings.
        if (event.equals("editDevice")) {
          heading = obBundle.getString("EDIT_DEVICE");
        }else if((event.equals("show") || event.equals("hide")) && oldEvent.equals("editDevice")) {
          heading = obBundle.getString("EDIT_DEVICE");
        }else if(event.equals("createDrive") || ((event.equals("show") || event.equals("hide")) && oldEvent.equals("createDrive"))) {
          heading = obBundle.getString("CREATE_DRIVE");
        }else if(event.equals("createLib") || ((event.equals("show") || event.equals("hide")) && oldEvent.equals("createLib"))) {
          heading = obBundle.getString("CREATE_LIBRARY");
        }
      }else if(currentPage.equals("obDeviceActions")) {
        //get the action name;
        String action = "";
        // For deviceAction and deviceAction2 the chosen action name is in the request parameter of
        // the same name. When that yields null, for example after the process page round trip,
        // bean_action (set by setupProcessPage and onRefresh) supplies the name.
        if(event.equals("deviceAction")) {
          action = request.getParameter("deviceAction");
        }else if(event.equals("deviceAction2")){
          action = request.getParameter("deviceAction2");
        }
        if(action == null && bean_action != null) {
          action = bean_action;
        }
        // The action name fills the DEVICE_ACTIONS pattern; e.g. action "labelvol" produces that
        // pattern with its placeholder replaced by labelvol.
        Object[] targs = { action };
        String dev = MessageFormat.format(obBundle.getString("DEVICE_ACTIONS"), targs );
        heading = dev;
      }else if(currentPage.equals("obViewDeviceList")) {
        heading = obBundle.getString("VIEW_DEVICE_LIST");
      }
      else if(currentPage == "obDiscoverDevices") {
        heading = obBundle.getString("DISCOVER_DEVICES");
      }else if(currentPage.equals("obViewDeviceVolumes")) {
        heading = obBundle.getString("VIEW_DEVICE_VOLUMES");
      }
      else if(currentPage.equals("obViewDeviceLog")) {
        heading = obBundle.getString("VIEW_DEVICE_LOG");
      }
      else if(currentPage.equals("obManageSections")) {
        heading = obBundle.getString("MANAGE_SECTIONS");
      }
      else if(currentPage.equals("obCreateMediafamily")) {
        if(event.equals("editMediafamily")) {
          heading = obBundle.getString("EDIT_MEDIA_FAMILY");
        }else{
          heading = obBundle.getString("CREATE_MEDIA_FAMILY");
        }
      }
      else if(currentPage.equals("obCreateMediaserver")) {
        if(event.equals("editMediaserver")) {
          heading = obBundle.getString("EDIT_MEDIA_SERVER");
        }else {
          heading = obBundle.getString("CREATE_MEDIA_SERVER");
        }
      }
      return heading;
    }

    /**
     * Retrieves whether or not this is a Database Control
     * Non-RAC target
     * @return - true if it is Database Control
     *           and not RAC; otherwise, false
     */
    public boolean isDBCAndNotRac(PageInfo pageInfo) {
        // obBean.getIsRac caches the answer across requests. 0 means not yet checked, 1 means
        // checked with no rac_database target found, 2 means a rac_database target exists, and 3
        // means the console is not in embedded mode.
        boolean rtn = true;
        if(EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
        {
            PreparedStatement stmt = null;
            ResultSet rs              = null;

            // Only the unchecked state queries the repository. State 1 leaves rtn true, and state
            // 2 forces false without a query.
            if (obBean.getIsRac() == 0)
            {
                try {

                // Reads the type of every target in mgmt_targets and stops at the first
                // "rac_database". Example: rows host, rac_database end with isRac 2 and a false
                // result, and the next call returns false without querying.
                stmt = repConn.prepareStatement("select target_type FROM mgmt_targets");
                rs = stmt.executeQuery();

                boolean f_in =false;
                while(rs.next())
                  {
                  String results  = rs.getString(1);

                  if(results.equals("rac_database"))
                    {
                    rtn = false;
                    f_in = true;
                    obBean.setIsRac(2);
                    break;
                    }
                  }
                if(!f_in)
                  {
                  obBean.setIsRac(1);
                  }
                  // Returning inside try still runs the finally block, which closes the statement
                  // and result set. On SQLException the error is logged and the method falls
                  // through to return rtn, which is still true at that point.
                  return rtn;
                  } catch(SQLException e) {
                  m_logger.error("isDBCAndNotRac.getStringSQLQuery() SQLException: " + e);
                  } finally {

                        JDBCUtil.close(stmt, rs );
                       }
                }else if(obBean.getIsRac() == 2) {
                  rtn = false;
                }
          }
          else {
                  // Outside embedded console mode the answer is false and state 3 is stored.
                  // Because state 3 matches neither branch above, a later call in embedded mode
                  // returns true without querying.
                  obBean.setIsRac(3);
                  rtn = false;
          }
        return rtn;
    }

    /**
     * Builds the breadcrumb trail as Link objects, from the console root through the admin host to
     * the current page, whose own link has an empty destination. Returns null before any page is
     * chosen, on the credentials page and on the host list page. getPage maps pageNum "21" to the
     * admin host page; for requests carrying it, several branches leave out the intermediate
     * devices or media-server link, so the trail runs host then current page.
     */
    public Link[] getNavigatorPath(PageInfo pageInfo) {

       HttpServletRequest request = pageInfo.getServletRequest();

       String pageNum = pageInfo.getServletRequest().getParameter("pageNum");
       String event = pageInfo.getServletRequest().getParameter("event");
       String oldEvent = pageInfo.getServletRequest().getParameter("oldEvent");

       // Create a vector for all the Links of the page
       Vector links = new Vector();

       // First Link to be added to the vector
       // For Oracle Backup
       if((currentPage == null) || (currentPage.equals("obAdminCredentials")))
         return null;

       Link tmpLink = new Link();
       tmpLink.setName("ob");
       // Calls updateResourceBundle here so the link texts below use the request's locale.
       updateResourceBundle(pageInfo);
       // Outside embedded console mode the trail starts with a link to this controller's own URI,
       // labelled with the default title.
       if(!EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext())) {
         tmpLink.setDestination(ObUtil.getControllerURI(pageInfo));
         tmpLink.setText(obBundle.getString( "ORACLE_BACKUP"));
         links.addElement(tmpLink);
       }
       // Links which will be added to navigation bar in run time
       tmpLink = new Link();
       // A SelectionLink for "/" is added after the optional root link in every trail that reaches
       // this point.
       links.addElement(new SelectionLink("/"));

       // The host name is looked up from the admin host table only when no host is known and the
       // request is on the host list page (pageNum absent or "0"), where the table selection names
       // the host.
       if(adminHost == null && (pageInfo.getServletRequest().getParameter("pageNum") == null || pageInfo.getServletRequest().getParameter("pageNum").equals("0"))) {
         adminHost = getAdminFromTable(pageInfo);
       }

       // ahn is the AH pattern filled with the host name; it labels the host-level link added
       // below.
       Object[] args = {adminHost};
       String ahn = MessageFormat.format(obBundle.getString("AH"), args );

       if(currentPage != "obAdmin"){
          if(!EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext())) {
          tmpLink = new Link();
          tmpLink.setName("obAdmin");
          tmpLink.setDestination(ObUtil.getControllerAdminURI(pageInfo));
          tmpLink.setText(obBundle.getString("ORACLE_BACKUP"));
          links.addElement(tmpLink);
          }

          if ((event == null)){
              event = "";
          }

          // The host-level link is added on every page below the host list, except the admin
          // settings page in add mode, where no host exists yet. Example: currentPage
          // "obAdminSettings" with event "updateAdmin" gets the host link; with event "addAdmin"
          // it does not.
          if (!currentPage.equals("obAdmin")&&(!currentPage.equals("obAdminSettings")||(currentPage.equals("obAdminSettings")&&!event.equals("addAdmin")))){
             tmpLink = new Link();
             tmpLink.setName("obAdminObject");
             tmpLink.setDestination(ObUtil.getControllerURIWithPageNum(pageInfo,"adminObject", adminHost ));
             tmpLink.setText(ahn);
             links.addElement(tmpLink);
          }
       }else if(currentPage.equals("obAdmin")) {
          return null;
       }

       // From here each page appends its parent link, when it has one, then its own entry with an
       // empty destination that marks the current page.
       if(currentPage.equals("obAdminSettings")){
          // Links which will be added to navigation bar in run time
          tmpLink = new Link();
          tmpLink.setName("obAdminSettings");
          tmpLink.setDestination("");
          if ((event == null) || (event.length() == 0) || event.equals("addAdmin"))
              tmpLink.setText(obBundle.getString("ADD_AH"));
          else
             tmpLink.setText(obBundle.getString("EDIT_AH"));
          links.addElement(tmpLink);
        }else if(currentPage.equals("obManageDevcies")) {
          tmpLink = new Link();
          tmpLink.setName("obManageDevcies");
          tmpLink.setDestination("");
          tmpLink.setText(obBundle.getString("MANAGE_DEVICES"));
          links.addElement(tmpLink);
        }else if (currentPage.equals("obTodo")) {
          tmpLink = new Link();
          tmpLink.setName("obTodo");
          tmpLink.setDestination("");
          // This entry's label is literal text, not read from the bundle.
          tmpLink.setText("To do");
          links.addElement(tmpLink);
        }else if (currentPage.equals("obManageVolumes")) {
          tmpLink = new Link();
          tmpLink.setName("obManageVolumes");
          tmpLink.setDestination("");
          tmpLink.setText(obBundle.getString("MANAGE_VOLUMES"));
          links.addElement(tmpLink);
        }else if(currentPage.equals("obMediafamily")) {
          tmpLink = new Link();
          tmpLink.setName("obMediafamily");
          tmpLink.setDestination("");
          tmpLink.setText(obBundle.getString("MEDIA_FAMILIES"));
          links.addElement(tmpLink);
        }else if(currentPage.equals("obMediaserver")) {
          tmpLink = new Link();
          tmpLink.setName("obMediaserver");
          tmpLink.setDestination("");
          tmpLink.setText(obBundle.getString("MEDIASERVERS"));
          links.addElement(tmpLink);
        }else if(currentPage.equals("obDiscDeviceConf")) {
          // The device configuration page sits under the media server list, so that list's link
          // goes first. The tape or library settings entry follows, chosen by the bean's device
          // type.
          tmpLink = new Link();
          tmpLink.setName("obMediaserver");
          tmpLink.setDestination(ObUtil.getControllerURIWithPageNum(pageInfo, "confMediaserver", adminHost ));
          tmpLink.setText(obBundle.getString("MEDIASERVERS"));
          links.addElement(tmpLink);
          tmpLink = new Link();
          tmpLink.setName("obDiscDeviceConf");
          tmpLink.setDestination("");
          if(obBean.getDtype().equals("drive")) {
            tmpLink.setText(obBundle.getString("TAPE_SETTINGS"));
          }else
          {
            tmpLink.setText(obBundle.getString("LIBRARY_SETTINGS"));
          }
          links.addElement(tmpLink);
        }else if(currentPage.equals("obCreateDevice")){
          // The manage-devices parent link is added unless the request came from the admin host
          // page (pageNum "21"). The current entry's text then follows the same event and oldEvent
          // rules as getPageHeader, falling back to CREATE_DEVICE.
          if(pageNum == null || !pageNum.equals("21")) {
            tmpLink = new Link();
            tmpLink.setName("obManageDevcies");
            tmpLink.setDestination(ObUtil.getControllerURIWithPageNum(pageInfo,"manageDevices", adminHost));
            tmpLink.setText(obBundle.getString("MANAGE_DEVICES"));
            links.addElement(tmpLink);
          }
          tmpLink = new Link();
          tmpLink.setName("obCreateDevice");
          tmpLink.setDestination("");
          if (event.equals("editDevice")) {
            tmpLink.setText(obBundle.getString("EDIT_DEVICE"));
          }else if((event.equals("show") || event.equals("hide")) && oldEvent.equals("editDevice")) {
            tmpLink.setText(obBundle.getString("EDIT_DEVICE"));
          }else if((event.equals("show") || event.equals("hide")) && oldEvent.equals("createDrive")) {
            tmpLink.setText(obBundle.getString("CREATE_DRIVE"));
          }else if((event.equals("show") || event.equals("hide")) && oldEvent.equals("createLib")) {
            tmpLink.setText(obBundle.getString("CREATE_LIBRARY"));
          }else {
            tmpLink.setText(obBundle.getString("CREATE_DEVICE"));
          }
          links.addElement(tmpLink);
        }
        else if(currentPage.equals("obDeviceActions")){
          // This parent link needs a pageNum other than "21". Its text is DEVICE_LINK filled with
          // current_device, the device chosen by onDeviceAction.
          if(pageNum != null && !pageNum.equals("21")) {
            Object[] targs = { current_device };
            String dev = MessageFormat.format(obBundle.getString("DEVICE_LINK"), targs );
            tmpLink = new Link();
            tmpLink.setName("obManageDevcies");
            tmpLink.setDestination(ObUtil.getControllerURIWithPageNum(pageInfo,"manageDevices", adminHost));
            tmpLink.setText(dev);
            links.addElement(tmpLink);
          }
          //get the action name;
          String action = "";
          // Same action lookup as in getPageHeader: first the menu parameter named by the event,
          // then bean_action left by the background process.
          if(event.equals("deviceAction")) {
            action = request.getParameter("deviceAction");
          }else if(event.equals("deviceAction2")){
            action = request.getParameter("deviceAction2");
          }
          if(action == null && bean_action != null) {
            action = bean_action;
          }
          Object[] targs = { action };
          String dev = MessageFormat.format(obBundle.getString("DEVICE_ACTIONS"), targs );
          tmpLink = new Link();
          tmpLink.setName("obManageDevcies");
          tmpLink.setDestination("");
          tmpLink.setText(dev);
          links.addElement(tmpLink);
        }else if(currentPage.equals("obViewDeviceList")) {
          // The device list, volumes and log pages share one pattern: an optional parent link
          // labelled with current_device, then a fixed title for the current page.
          Object[] targs = { current_device };
          String dev;
          if(pageNum == null || !pageNum.equals("21")) {
            dev = MessageFormat.format(obBundle.getString("DEVICE_LINK"), targs);
            tmpLink = new Link();
            tmpLink.setName("obManageDevcies");
            tmpLink.setDestination(ObUtil.getControllerURIWithPageNum(pageInfo,"manageDevices", adminHost));
            tmpLink.setText(dev);
            links.addElement(tmpLink);
          }
          tmpLink = new Link();
          tmpLink.setName("obManageDevcies");
          tmpLink.setDestination("");
          tmpLink.setText(obBundle.getString("VIEW_DEVICE_LIST"));
          links.addElement(tmpLink);
        }
        else if(currentPage == "obDiscoverDevices") {
          // The discover-devices trail names the media server held in current_ms, which
          // onDiscoverDevices and onCreateMediaServer set.
          Object[] targs = { current_ms };
          String dev;
          if(pageNum == null || !pageNum.equals("21")) {
            dev = MessageFormat.format(obBundle.getString("MS_LINK"), targs);
            tmpLink = new Link();
            tmpLink.setName("obMediaserver");
            tmpLink.setDestination(ObUtil.getControllerURIWithPageNum(pageInfo,"confMediaserver", adminHost));
            tmpLink.setText(dev);
            links.addElement(tmpLink);
          }
          tmpLink = new Link();
          tmpLink.setName("obMediaserver");
          tmpLink.setDestination("");
          tmpLink.setText(obBundle.getString("DISCOVER_DEVICES"));
          links.addElement(tmpLink);
        }else if(currentPage.equals("obViewDeviceVolumes")) {
          Object[] targs = { current_device };
          String dev;
          if(pageNum == null || !pageNum.equals("21")) {
            dev = MessageFormat.format(obBundle.getString("DEVICE_LINK"), targs);
            tmpLink = new Link();
            tmpLink.setName("obManageDevcies");
            tmpLink.setDestination(ObUtil.getControllerURIWithPageNum(pageInfo,"manageDevices", adminHost));
            tmpLink.setText(dev);
            links.addElement(tmpLink);
          }
          tmpLink = new Link();
          tmpLink.setName("obManageDevcies");
          tmpLink.setDestination("");
          tmpLink.setText(obBundle.getString("VIEW_DEVICE_VOLUMES"));
          links.addElement(tmpLink);
        }
        else if(currentPage.equals("obViewDeviceLog")) {
          Object[] targs = { current_device };
          String dev;
          if(pageNum == null || !pageNum.equals("21")) {
            dev = MessageFormat.format(obBundle.getString("DEVICE_LINK"), targs);
            tmpLink = new Link();
            tmpLink.setName("obManageDevcies");
            tmpLink.setDestination(ObUtil.getControllerURIWithPageNum(pageInfo,"manageDevices", adminHost));
            tmpLink.setText(dev);
            links.addElement(tmpLink);
          }
          tmpLink = new Link();
          tmpLink.setName("obManageDevcies");
          tmpLink.setDestination("");
          tmpLink.setText(obBundle.getString("VIEW_DEVICE_LOG"));
          links.addElement(tmpLink);
        }
        else if(currentPage.equals("obManageSections")) {
          // The volumes parent link reads "<MANAGE_VOLUMES text>:<volume>"; e.g. a title "Manage
          // Volumes" and volume VOL000003 give "Manage Volumes:VOL000003". current_volume is set
          // by onSections.
          StringBuffer vol = new StringBuffer(obBundle.getString("MANAGE_VOLUMES"));
          vol.append(":");
          vol.append(current_volume);
          tmpLink = new Link();
          tmpLink.setName("obManageVolumes");
          tmpLink.setDestination(ObUtil.getControllerURIWithPageNum(pageInfo,"manageVolumes", adminHost));
          tmpLink.setText(vol.toString());
          links.addElement(tmpLink);
          tmpLink = new Link();
          tmpLink.setName("obManageSections");
          tmpLink.setDestination("");
          tmpLink.setText(obBundle.getString("MANAGE_SECTIONS"));
          links.addElement(tmpLink);
        }
        else if(currentPage.equals("obCreateMediafamily")) {
          // The create and edit pages for media families and media servers link back to their list
          // page, built with getControllerURIWithPageNum and the event that opens that list.
          tmpLink = new Link();
          tmpLink.setName("obMediafamily");
          tmpLink.setDestination(ObUtil.getControllerURIWithPageNum(pageInfo, "confMediafamily", adminHost ));
          tmpLink.setText(obBundle.getString("MEDIA_FAMILIES"));
          links.addElement(tmpLink);
          tmpLink = new Link();
          tmpLink.setName("obCreateMediafamily");
          tmpLink.setDestination("");
          if(event.equals("editMediafamily")) {
            tmpLink.setText(obBundle.getString("EDIT_MEDIA_FAMILY"));
          }else {
            tmpLink.setText(obBundle.getString("CREATE_MEDIA_FAMILY"));
          }
          links.addElement(tmpLink);
        }
        else if(currentPage.equals("obCreateMediaserver")) {
          tmpLink = new Link();
          tmpLink.setName("obMediaserver");
          tmpLink.setDestination(ObUtil.getControllerURIWithPageNum(pageInfo, "confMediaserver", adminHost ));
          tmpLink.setText(obBundle.getString("MEDIASERVERS"));
          links.addElement(tmpLink);
          tmpLink = new Link();
          tmpLink.setName("obCreateMediaserver");
          tmpLink.setDestination("");
          if(event.equals("editMediaserver")) {
            tmpLink.setText(obBundle.getString("EDIT_MEDIA_SERVER"));
          }else {
            tmpLink.setText(obBundle.getString("CREATE_MEDIA_SERVER"));
          }
          links.addElement(tmpLink);
        }

       // The Vector is copied into an array of exactly its size; Vector.copyInto needs the target
       // array to be at least that long.
       Link[] path = new Link[links.size()];
       links.copyInto(path);
       return path;
    }

    /**
     * Sets the help topic through ObUtil before the superclass prepares its data, so the topic is
     * already set when the base class continues.
     */
    protected PageForward prepareData(PageInfo pageInfo) throws IOException, ServletException {
       PageForward fwd = null;


       ObUtil.setHelpTopic( pageInfo );

       fwd = super.prepareData( pageInfo );
       return fwd;
    }

    /**
     * Maps the pageNum parameter to a page method, treating an absent value as "0". Example: "44"
     * opens the create media server form and "21" the admin host page. Numbers not listed, such as
     * "3", fall back to the default host list.
     */
    private String getPage(PageInfo pageInfo) {

       if(m_logger.isDebugEnabled())
          m_logger.debug("ObController:getPage");

       String pageNum = pageInfo.getServletRequest().getParameter("pageNum");
       if(pageNum == null)  pageNum = "0";

       // default page
       if (pageNum.equals("0"))
          return getDefaultPage(pageInfo);
       else if (pageNum.equals("1"))
          return getMediaServersPage(pageInfo);
       else if (pageNum.equals("2"))
          return getMediaFamilyPage(pageInfo);
       else if (pageNum.equals("44"))
          return getCreateMediaServersPage(pageInfo);
       else if (pageNum.equals("4"))
          return getCreateMediaFamilyPage(pageInfo);
       else if (pageNum.equals("5"))
          return getVolumesPage(pageInfo);
       else if (pageNum.equals("9"))
          return getSectionsPage(pageInfo);
       else if (pageNum.equals("7"))
          return getDevicesPage(pageInfo);
       else if (pageNum.equals("21"))
          return getAdminObjectPage(pageInfo);
       else if (pageNum.equals("22"))
          return getAdminSettingsPage(pageInfo);
       else if (pageNum.equals("18"))
          return getDeviceOutputPage(pageInfo);
       else if (pageNum.equals("19"))
          return getDeviceListPage(pageInfo);
       else
          return getDefaultPage(pageInfo);

    }

    /**
     * The default page is the admin host list. This sets the help topic and currentPage, then
     * onObAdmin fills the bean.
     */
    public String getDefaultPage(PageInfo pageInfo) {
       HttpServletRequest request = pageInfo.getServletRequest();

       Help.setHelpTopic(request, "oembkup_cs_oracle_backup_page");

       currentPage = "obAdmin";

       return onObAdmin(pageInfo);
    }

   /**
    * Re-renders the devices table without repopulating it; handleSort uses this as its fallback
    * page. getDevicesDataSourceBean is called only for its side effect of putting the cached data
    * source into the request and session. Other page numbers build the default page, which does
    * query.
    */
   private String getDisplayPage(PageInfo pageInfo) {

      if(m_logger.isDebugEnabled())
         m_logger.debug("ObController:getDisplayPage");

      String pageNum = pageInfo.getServletRequest().getParameter( "pageNum" );
      if(pageNum == null)  pageNum = "0";

      if (pageNum.equals("7")) {
         DevicesDS ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);

          return "database/ob/obManageDevices.jsp";
      }else if (pageNum.equals("21")) {
        DevicesDS ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);
        return "database/ob/obAdminObject.jsp";
      }else
        return getDefaultPage(pageInfo);

    }

    /**
     * Locale the bundle was last loaded for. It starts null, so the first updateResourceBundle
     * call on an instance reloads the bundle and resets the session caches.
     */
    private Locale m_locale = null;

    /**
     * Names of the currently chosen volume, device, media server and admin host, set by the page
     * handlers. They label breadcrumbs and feed repopulation: current_volume drives
     * populateSectionsDataSourceBean and current_ms drives populateVarsDataSourceBean.
     */
    private String current_volume = null;
    private String current_device = null;
    private String current_ms = null;
    private String current_mf = null;
    private String current_as = null;
    /**
     * Action name of the most recent background process, set by setupProcessPage and onRefresh.
     * The header and breadcrumb fall back to it when the request carries no action parameter.
     */
    private String bean_action = null;

  /**
   * Returns the admin host name selected in the adminhostUI table, after repopulating the host
   * data source with the current host and credentials. The list pages call it to show the short
   * host name.
   */
  protected String getAdminFromTable(PageInfo pageInfo)
  {
      AdminhostDS  ds    = null;
      try
      {
        ds =  (AdminhostDS) getAdminhostDataSourceBean(pageInfo);
        ds.populate(repConn,adminHost,adminHostOSUser,adminHostOSPass, pageInfo);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return ds.getSelectedElements(pageInfo, "adminhostUI");
  }

  /**
   * Convenience form for queries with no bind variable.
   */
  public String getStringSQLQuery(String query)
  {
    return getStringSQLQuery(query,null);
  }

  /**
   * Runs query and returns column 1 of the first row as a String. Returns null when the query is
   * empty, yields no row, or raises SQLException, which is logged. where is bound to the first
   * placeholder only when non-null, so a query containing "?" needs a non-null argument. Statement
   * and result set are closed in finally once preparation has been attempted.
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
    // Central dispatcher that resolves the event in stages: the database-target context (obtype
    // and target), pageNum bookkeeping, indirect events whose real action sits in another
    // parameter, events that need no admin host, host selection, the credentials check, and
    // finally the table that maps events to page methods. The String result is a JSP path, or, for
    // obType "2" and "3" flows, a bare host name or event that handleEvent turns into a redirect.
    HttpServletRequest  request        = pageInfo.getServletRequest();
    request.getSession(true);
    // pageName is returned only when no branch below handles the event.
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
    // Fresh repository connection for this request; every query and domain object below uses it
    // through the repConn field.
    repConn = ObUtil.getRepositoryConnection(pageInfo);

    if (m_logger.isDebugEnabled())
      m_logger.debug("ObController: onEvent");

    // get the session attributes
    obBean = (ObBean)getBean(pageInfo);

    // The credentials page submits okCred with the interrupted event in oldEvent. Replacing event
    // with it resumes that action now that credentials may have been entered.
    if (event.equals("okCred"))
    {
      event = request.getParameter("oldEvent");
    }

    obtype = request.getParameter("obtype");
    String target = request.getParameter("target");

    // A request carrying both obtype and target comes from a database target. The admin host
    // linked to that database is found through its GUID in MGMT_OB_ADMIN_CLIENT_DB. Example:
    // target "db1" with a link row to host "bk1" sets adminHost to bk1 and turns the event into
    // adminObject.
    if (obtype != null && target != null)
    {
      obBean.setObType(obtype);

      // get the guid of this target so we can look up its admin host
      String targetGUID = getStringSQLQuery("select target_GUID from mgmt_targets where target_name=?",target);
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
          // With no link yet, embedded mode or an explicit adminObject event tries setDBAH. That
          // method links the database to the host found in the repository or named in the request.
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
    // A non-null pageNum is remembered for onRefresh. A missing one becomes "", so the equals
    // calls below do not throw.
    if (pageNum != null)
    {
      _lastPageNum = pageNum;
    }
    else
    {
      pageNum = "";
    }

    // Several forms post a generic event and put the real action in another field. Example:
    // event=confirmYes with caction=removeDevice continues below as removeDevice, and
    // event=deviceAction with deviceAction=labelvol continues as labelvol.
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

    // No event, or doLoad, means a first visit. In embedded console mode with no event, the host
    // list is read. If it is empty the add-host settings page opens. Otherwise the first host is
    // taken, f_dbc records that it came from here, and processing continues as adminObject so the
    // host page opens directly.
    if (event == null || event.equals("") || event.equals("doLoad"))
    {
      if (EMServletUtil.isEmbeddedDBConsoleMode(
        pageInfo.getServletContext()) && (event == null || event.equals("")))
      {
         AdminhostObject ahobj = null;

         ahobj = new AdminhostObject(repConn,obBundle,adminHost,adminHostOSUser,adminHostOSPass, pageInfo);
         String  ahList[] = ahobj.adminHostList(null, repConn);
         if (ahList == null || ahList.length  <= 0)
         {
           return  getAdminSettingsPage(pageInfo);
         }
         else
         {
           f_dbc      = 1;
           newAdmin   = ahList[0];
           event      = "adminObject";
           obBean.setAdminName(newAdmin);
           obBean.setAdminNameShort(newAdmin);
         }
      }
      else
      {
        // Outside that case, a known host on an obtype "2" request returns the host name so
        // handleEvent redirects; otherwise onDoLoad shows the page named by pageNum.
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
      // The branches from here down to setDBAH need no validated credentials, so they run before
      // the credentials check further down.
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
      // sort and goto on pageNum "37" (the targets table in getSourceObject) are handled here,
      // before the host and credentials checks; the same events on other pages are handled after
      // them.
      return handleSort(pageInfo);
    }
    else if (event.equals("goto") && pageNum.equals("37"))
    {
      return handleGoto(pageInfo);
    }
    else if (event.equals("cancelAH"))
    {
      // In embedded mode, cancelling the add-host form returns to the host page when a host row
      // exists. With no row, obType "3" and the non-JSP result "" make handleEvent redirect to the
      // database home page.
      if (EMServletUtil.isEmbeddedDBConsoleMode(
      pageInfo.getServletContext()) == true)
      {
        // get the hostname from the database.
        adminHost = getStringSQLQuery("SELECT ob_admin_host FROM MGMT_OB_ADMIN_HOSTS");
        obBean.setAdminName(adminHost);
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
      // setDBAH links the current database target to an admin host. On failure, obType "3" and the
      // non-JSP event string send the user to the database home page. On success, processing
      // resumes with the event saved in the bean before the detour.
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

    // oldAdmin keeps the host in use before this request, so a changed selection can be detected
    // below.
    if (adminHost != null && adminHost.length() > 0)
      oldAdmin = adminHost;
    if (f_have_as == false)
    {
      // Without a host from the database context, the host name in the adminName parameter is
      // used. This happens on the host list page (pageNum "0") for any event except refresh, and
      // on refresh only when no host is known yet.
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

    // Events that work on one admin host may switch hosts. For adminObject without f_dbc the name
    // comes from the adminName parameter; for the others it comes from the selected row of the
    // host table. Example: with bk1 in use, adminObject with adminName=bk2 resets the session
    // beans, sets adminHost to bk2 and records the selection.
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

      if (newAdmin != null  &&  !newAdmin.equals(oldAdmin) &&  newAdmin.length() > 0 )
      {
        // resetBean drops every cached data source and creates a new bean, because lists built for
        // the previous host do not apply to the new one.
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
        // Other events need a host. If none is known and none is selected in the table, the host
        // list is shown with a selection error.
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

    // Cancelling the credentials page right after adding a host deletes that host's rows, so a
    // host whose credentials were never validated is not left in the repository.
    if (event.equals("cancelObCred") == true  &&
        request.getParameter("oldEvent")     != null &&
        request.getParameter("oldEvent").equals("finishAdminSubmit") == true)
    {
      // remove the admin server here.
      removeAdminServer(adminHost);
      return getAdminSettingsPage(pageInfo);
    }


    // cancelDBAH, and cancelObCred in embedded mode, leave these pages. obType "3" with the host
    // name as result makes handleEvent redirect to the database home page.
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
    // Every event that reaches this point needs valid OS credentials for adminHost. On failure the
    // event to resume is saved so a later okCred replays it: the resolved event if the user just
    // pressed okCred, otherwise the raw event parameter. The credentials page is then shown. A
    // failing finishAdminSubmit instead removes the new host and returns to the settings page.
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

    // Credentials are valid from here, and each remaining event maps to one page method.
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
      // show and hide redraw the device form with advanced options switched on or off.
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
      // The confirmRemove events only build a confirmation page. The removal itself runs when the
      // confirmed action comes back through confirmYes and its caction parameter.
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
      // refresh events come from the process page while it polls a background operation; onRefresh
      // decides whether to keep polling or move on.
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
      // Variable rows are added to or removed from the media server form without saving the
      // server.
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
      // Every volume and device action opens the action form for the selected device.
      // onDeviceAction reads the action again from the event or menu parameter.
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
      // previousMSDev, finishMSDev, cancelMSDev and nextMSDev step through the device
      // configuration wizard that the audms event starts.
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
      // onMSActions reads msActions from the request again to know which of the two actions to
      // run.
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
      // removeMediaserver arrives from the confirmation page; getRemoveMediaServerPage performs
      // the removal through onRemoveMediaServer.
      return getRemoveMediaServerPage(pageInfo);
    }
    else if (event.equals("createMF") == true)
    {
      return getCreateMediaFamilyPage(pageInfo);
    }
    else if (event.equals("createLib") == true ||
             event.equals("createDrive") == true)
    {
      // A new device starts with advanced options hidden and without the attachments of a device
      // edited earlier; both the bean reference and the session copy are cleared.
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
      // Editing a device reloads its attachments from the repository instead of reusing a cached
      // list.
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
      // Expand, collapse and focus only change the HGrid proxy built in setRequestAttributes, so
      // the cached devices table is re-rendered without a query.
      return getDisplayPage(pageInfo);
    }
    // Unhandled events return the default key set at the top.
    return pageName;
  } // end onEvent(..)

  /**
   * Sets the advanced-options flag on the device form to true for show and false for hide, then
   * redraws the form through getCreateDevicePage. For these events that method copies the typed
   * values into the bean instead of reloading the device.
   */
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
    // The bean is loaded first, so the page method chosen by getPage can write to it.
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

    // A missing session bean (first visit, or after resetBean cleared it) is replaced by a new
    // one. The bundle is set each time because the locale may have changed since the bean was
    // cached.
    if (obBean == null)
      obBean = new ObBean();
    // always set the ResourceBundle
    obBean.setObBundle(obBundle);

  } // end loadObBean(..)

  /**
   * Loads the bean and stores it back in the session, so a newly created bean survives to the next
   * request. The data-source getters call this when they have to create a data source.
   */
  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();


    loadObBean(pageInfo);
    setCachedObject(pageInfo,"obBean",obBean);
    return obBean;
  }

  /**
   * Handles table paging. The request's source names a bean property holding the table, and value
   * is the one-based number of the first row to show. Example: value "11" sets the first visible
   * row index to 10; an empty value leaves paging unchanged. The page is then rebuilt for the
   * table's type, with the host list as fallback. Any exception, including a non-numeric value,
   * becomes a ServletException.
   */
  protected String handleGoto(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest  request      = pageInfo.getServletRequest();
    Object DSObject = null;
    Object UIObject = null;

    try
    {
      String source = request.getParameter("source");
      // Both variables receive the same property read: the first drives the type dispatch below,
      // the second the paging.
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
          rowIndex = Integer.parseInt(value) - 1;
          ((TableUIDataSource) UIObject).setIndexOfFirstVisibleRow (rowIndex);
        }
      }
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

  /**
   * Entry point for each request. It refreshes the bundle for the request locale, runs onEvent and
   * turns the result into a page. If obType is "2" or "3" and the result lacks ".jsp", it
   * redirects: to getPHPLink built from the result (normally a host name), or to the database home
   * page. obType is reset to null, so the redirect happens once. Otherwise the result becomes the
   * page file name and the request attributes the JSPs need are set. Returns null.
   */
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
    // A missing event becomes "", which onEvent treats like a first visit.
    if (event == null)
      event = "";

    if (m_logger.isDebugEnabled())
      m_logger.debug("ObController: handleEvent: " + event);

    // let onEvent(..) handle each event
    String newPage = null;
    newPage = onEvent(event, pageInfo);

    // obType "2" is set where the result is a host name rather than a page, by onEvent and
    // finishAdminSubmit. Clearing it before redirecting keeps later requests on the normal path.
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
    // Only a local cancelURL becomes the forward target; anything else, including a missing value,
    // forwards to "". The forward is stored in the fwdRqd request attribute that getPageForward
    // reads.
    if (request.getParameter("cancelURL") != null &&
        isLocalUrl(request.getParameter("cancelURL")))
      cancelurl = request.getParameter("cancelURL");

    // cancel back to the previous page
    setPageForward(pageInfo, new PageForward (cancelurl, true));
    return null;

  } // end onCancel(..)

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
 
  /**
   * Sets the refresh time, the cached ObBean, the OB message bundle,
   * the admin host credentials bean and the HGrid proxy as request attributes.
   *
   * @param pageInfo
   */
  
  protected void setRequestAttributes(PageInfo pageInfo) 
  { 
    HttpServletRequest request = pageInfo.getServletRequest();
    
    // The refresh target is rebuilt from the request as context path, "/console", path info, "?"
    // and query string. Example: "/em", "/database/ob" and "event=refresh" give
    // "/em/console/database/ob?event=refresh".
    TimeUtil.setRefreshTime(request, new Date(),
        new StringBuffer().append(request.getContextPath()).append("/console")
        .append(request.getPathInfo()).append("?")
        .append(request.getQueryString()).toString());

    request.setAttribute("obBean", getCachedObject(pageInfo, "obBean"));
    
    // The JSPs read labels from this bundle wrapper, which NLSUtil loads for the request locale
    // from the OBMsg class name.
    request.setAttribute("obBundle", 
        new BundleDataObject(
            NLSUtil.getBundle(
                OBMsg.class.getName() /* package & class name */,
                        request)));

    // Credentials bean for the current host, read through obBean; obBean must be set before this
    // runs.
    request.setAttribute("credsBean",getHostCredsBean(pageInfo, adminHost));
    
    setHGridProxy(pageInfo);
  }
  
  /**
   * Builds the client-state HGrid proxy from the tree parameters. expand uses state, root and
   * node; focus uses state and root; expandAll and collapseAll pass true and false; any other
   * event gets an empty proxy. root falls back to the "_root" parameter. Breadcrumbs inside the
   * grid are turned off, and the proxy is exposed as request attribute "proxy".
   */
  private void setHGridProxy(PageInfo pageInfo) 
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    String event = request.getParameter("event");
    String state = request.getParameter("state");
    String root = request.getParameter("root");
    String node = request.getParameter("node");
    
    if (root == null)
      root = request.getParameter("_root");


    HGridDataProxy proxy;
    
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
   * Clears the session beans after a locale change so lists and labels are rebuilt in the new
   * language. The process table and the credentials of the host named in adminHostName are kept.
   * The credentials are read from the old bean before it is dropped, then set on the new bean that
   * getBean creates. The process table is saved first and put back last, so running background
   * operations stay reachable.
   */
  protected void resetBeanForLocaleChange(PageInfo pageInfo)
  {
      HttpServletRequest request   = pageInfo.getServletRequest();

      Hashtable    processTable = (Hashtable) getCachedObject(pageInfo, "processTable");
      
      // Retrieve the admin host name and its credentials
      String admHost = request.getParameter("adminHostName");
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
      obBean.setHostCredsBean(hostCreds);
      
      // Restore the process table
      setCachedObject(pageInfo, "processTable", processTable);
  }

  /**
   * Drops the bean and every cached data source, including the admin host table, and leaves a
   * fresh bean in obBean. The counters are cleared and the bean cached first, but the following
   * line removes it, so none of its values carry over; callers set what they need afterwards, as
   * onAdminSettings does for obType. The process table is not touched.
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
   * Session storage for objects reused across requests. HttpSession.setAttribute with null data
   * acts like removeAttribute, which is how the handlers drop cached data sources.
   */
  protected void setCachedObject(PageInfo pageInfo, String name, Object data)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Saves a java Object so its doesn't have to be recreated for later use
    HttpSession session = request.getSession(true);
    
    session.setAttribute(name, data);
  }

  /**
   * Returns the session attribute, or null. getSession(true) creates a session when none exists,
   * so the call also works on a first request.
   */
  protected Object getCachedObject(PageInfo pageInfo, String name)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    // Retrieve the cached object so it can be reuse
    HttpSession session = request.getSession(true);

    return session.getAttribute(name);
  }

  /**
   * Makes sure obBean is loaded and returns an empty Hashtable. Handlers use that table to collect
   * their own messages before putting it into the request.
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

  /**
   * The forward is a request attribute, so it lasts only for the current request.
   */
  private PageForward getPageForward(PageInfo pageInfo)
  {
    HttpServletRequest request   = pageInfo.getServletRequest();

    PageForward pageFwd = (PageForward) request.getAttribute("fwdRqd");

    return pageFwd;
  }

  /**
   * Stores the forward under "fwdRqd", the key getPageForward reads.
   */
  protected void setPageForward(PageInfo pageInfo, PageForward pageFwd)
  {
    HttpServletRequest request  = pageInfo.getServletRequest();

    request.setAttribute("fwdRqd", pageFwd);
  }

  //used in handleSort to retrieve DataSourceBeans based on the current taskpage
  protected Object getSourceObject(PageInfo pageInfo, String source) throws IntrospectionException, InvocationTargetException, IllegalAccessException
  {
     // Picks the data source for the page given by pageNum (see the table below), then uses
     // BeanUtil to read the property named by source from it. Example: pageNum "1" with source
     // "mediaserverUI" returns the media server table. An unknown pageNum or a null data source
     // gives null.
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
    return BeanUtil.readBeanProperty(bean, source);
  }

   //handles sorting of tables for the current pageNum
   protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
   {
      // Sorts the table named by source on the column given in value, then shows the page that
      // owns it. defaultPage is computed before sorting; for page numbers other than 7 and 21,
      // getDisplayPage builds the host list page even when a more specific page is returned later.
      // Missing parameters or a non-table source return defaultPage unsorted, and any exception
      // becomes a ServletException.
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

        // state is the column's current direction: sort receives false only when state is
        // "ascending". Example: value "2" with state "ascending" calls sort(2, false);
        // "descending" or no state calls sort(2, true). Paging then returns to the first row.
        twoDDataSource.sort(columnIndex, state == null || !state.equals("ascending"));

        if(twoDDataSource instanceof TableUIDataSource)
        {
          ((TableUIDataSource)  twoDDataSource).setIndexOfFirstVisibleRow(0);
        }

        /* The devices table also keeps tree data and a sort state that
        have to be reset when resorting */
        if(sourceObject instanceof DevicesUI)
        {
          // The devices table also keeps tree rows and a sort state of its own. The tree is
          // rebuilt, and the state stored as (column, false) after an ascending column and
          // (column, true) otherwise, matching the flag given to sort.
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
   * Returns whether usable credentials exist for target. userName and secretPassword in the
   * request, both non-empty, replace the stored ones. Without them, empty stored values give false
   * with no error message, so onEvent shows the credentials page without one. validateCreds
   * returns an error text or null. On null the credentials are saved and copied into the
   * adminHostOS fields that every domain object uses; on an error the errors table is filled and
   * set on the request.
   */
  private boolean validateAdminHostCredentials(PageInfo pageInfo,
                                   String target,
                                   Hashtable errors)
  {
    HttpServletRequest request   = pageInfo.getServletRequest();


    boolean valid = true;

    HostCredsBean hostCredsBean = (HostCredsBean)getHostCredsBean(pageInfo, target);

    // Without a credentials bean for the host nothing can be validated, so the caller shows the
    // credentials page.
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
    // On both paths the request parameters are copied onto the credentials bean after validation,
    // and any copy problems are added to errors.
    BeanUtil.setPropertiesFromRequest(hostCredsBean, request, errors);
    return valid;
  }

  /**
   * Delegates to obBean with the host name; the result is returned as Object for the callers that
   * cast it.
   */
  private Object getHostCredsBean(PageInfo pageInfo, String target)
  {

    pageInfo.getServletRequest();

    HostCredsBean hostCredsBean = obBean.getHostCredsBean(pageInfo, target);

    return hostCredsBean;
  }

  /**
   * Removes the host named in oaction, which the confirmation step stored. Then it clears the
   * cached host table and admin status, rebuilds the table, selects its first row and shows the
   * host list. A missing oaction skips the delete but still refreshes.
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
   * Deletes the host row from MGMT_OB_ADMIN_HOSTS and its database links from
   * MGMT_OB_ADMIN_CLIENT_DB. Each delete has its own try block, so if the first fails it is logged
   * and the second still runs; matching no rows is not an error.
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
   * Asks for confirmation before removing the selected host. The CONFIRM_RMAH message names it,
   * actionObject holds it, and confirmAction "removeAdminhost" is the event onEvent later routes
   * to onRemoveAdminHost. With nothing selected, the host list is shown with a selection error.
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
   * Repopulates the host table with the current host and credentials, returns the selected row's
   * name and stores its index in the bean. An exception is printed and null is returned.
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
  
  /**
   * Builds the host list page. It loads the bean, repopulates the host table, and sets the jobs,
   * backup report and recovery catalog links. The jobs link uses adminHost, which may still be
   * null on a first visit.
   */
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
   * Returns the cached host table data source, asking obBean to create one when the session has
   * none. The result is stored both in the request for the JSP and in the session for later
   * requests; the other data-source getters follow the same pattern.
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
  
  /**
   * Repopulates the host table. Paging returns to the first row except on goto, so the row chosen
   * by handleGoto is kept. Exceptions are only printed.
   */
  protected void populateAdminhostDataSourceBean(PageInfo pageInfo)
  {
    HttpServletRequest request= pageInfo.getServletRequest();
    String      event = request.getParameter("event");
    
    try {
      AdminhostDS ds = (AdminhostDS) getAdminhostDataSourceBean(pageInfo);
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

      if(event == null || !event.equals("goto"))
        ds.getAdminhostUI().setIndexOfFirstVisibleRow(0);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets the help topic and currentPage "obAdminObject", then builds the page for the current
   * host.
   */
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
   * Builds the page for one admin host: header, console links, status counters and the devices
   * table. The counters are fetched through AdminhostObject.getAdminInfo only when they are
   * missing from the bean. They are reused across requests until a refresh or resetBean clears
   * them. The device list shows problem devices unless deviceListOptions asks for active or all
   * devices.
   */
  protected String onAdminObject(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    Object[] args = { adminHost };
    
    // In embedded console mode the header is the default title, ": ", then the AHPN pattern filled
    // with the host name; otherwise it is that pattern alone.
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
    // refreshButton=yes forces the counters and the devices table to be read again.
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

    // The fetch runs when the status, media server count or media family count is missing. The
    // NISMS count is filled in the same pass if it is missing too. The AdminhostObject's messages
    // go into the request for the page.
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
      
        request.setAttribute("errors", ah.getErrors());
        request.setAttribute("warnings", ah.getWarnings());
        request.setAttribute("info", ah.getInfo());
    }
    // An absent option or "probDevices" lists problem devices (flag true), "activeDevices" passes
    // false, and any other value uses the unfiltered populate. The option is recorded in optype
    // for the page.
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

  /**
   * Prepares the add or edit form for an admin host. Add mode resets the bean but keeps obType,
   * and sets the add labels; in an embedded non-rac console it prefills the host name from the
   * first host target. Edit mode reads the host's user and path from MGMT_OB_ADMIN_HOSTS, masks
   * the password, and sets msRole from AdminhostObject.isMS.
   */
  protected String onAdminSettings(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("event");

    // isDBCAndNotRac returns false outside embedded console mode, so this condition holds exactly
    // for an empty event in embedded mode. There, an empty host table switches the form to add
    // mode.
    if ((event == null || event.length() == 0) &&
       ((!isDBCAndNotRac(pageInfo) &&
         EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext())) ||
         isDBCAndNotRac(pageInfo)))
    {
      String ah = getStringSQLQuery("SELECT ob_admin_host FROM MGMT_OB_ADMIN_HOSTS");
      if (ah == null || ah.length() == 0) { event = "addAdmin"; }
    }

    // Add mode applies to addAdmin. It also applies to an empty event, submitAdminHost,
    // cancelObCred or okCred when both optype and the saved oldEvent are non-null and differ from
    // updateAdmin. Example: okCred with optype "addAdmin" and oldEvent "addAdmin" stays in add
    // mode, while oldEvent "updateAdmin" goes to edit mode.
    if (((event != null) && event.equals("addAdmin")) ||
        ((event == null || event.length() == 0 || event.equals("submitAdminHost")
        || event.equals("cancelObCred") || event.equals("okCred")) &&
        ((obBean.getOptype() != null &&
          obBean.getOptype().equals("updateAdmin") == false) &&
         (obBean.getOldEvent() != null &&
          obBean.getOldEvent().equals("updateAdmin") == false)))
       )
    {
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
        // In an embedded console for a non-rac database, the first host target name is offered as
        // the admin host, with the heading for that case.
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
        // The intro text shows only when no admin host row exists. dest is the URL of the "target"
        // event, which opens the targets list for filling adminName.
        String ahl = getStringSQLQuery("SELECT ob_admin_host FROM MGMT_OB_ADMIN_HOSTS");

        if (ahl == null) { obBean.setIntroText("yes"); }
        else { obBean.setIntroText(null); }

        obBean.setStatus("addAdmin");
        obBean.setText(obBundle.getString("HEADING_CAS"));
        obBean.setDest("/em" + ObUtil.buildURL(request, "target", "adminName",
                                                  adminHost, null, null));
      }

      event = "addAdmin";
      obBean.setOldEvent(event);
    }
    else if (event.equals("lovUpdate") || event.equals("lovSelect"))
    {
      // Returning from the targets list keeps the add-mode labels without resetting the bean, so
      // the name getLovSelectPage put in settingsName stays.
      obBean.setStatus("addAdmin");
      obBean.setText(obBundle.getString("HEADING_CAS"));
      obBean.setDest("/em" + ObUtil.buildURL(request, "target", "adminName",
                                                adminHost, null, null));
    }
    else
    {
      // In edit mode the host comes from adminName when an update resumes after the credentials
      // page, or from the table selection on the host list page; otherwise the current adminHost
      // is edited.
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
      // The stored password is not shown; the form gets a fixed mask instead.
      obBean.setSettingsPass("**********");
      obBean.setStatus("updateAdmin");
      obBean.setOldEvent("updateAdmin");
      obBean.setText(obBundle.getString("HEADING_EAS"));

      oracle.sysman.emo.ob.AdminhostObject ah = new oracle.sysman.emo.ob.AdminhostObject(repConn,
                                                     obBundle, adminHost,
                                                     adminHostOSUser, adminHostOSPass, pageInfo);
      // The role flag comes from a new AdminhostObject for this host, after getAdminInfo("1") is
      // called on it.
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
   * Handles the add or update form. Required fields are checked in order: install path, user name,
   * then host name, where an empty host name falls back to origAdmin. Add refuses a name already
   * in MGMT_OB_ADMIN_HOSTS. Update also switches the media server role when the msr checkbox
   * differs from the stored role. On success the session beans are reset and the new host becomes
   * current. If its credentials validate, finishAdminSubmit pings it; otherwise the credentials
   * page opens with finishAdminSubmit saved as the event to resume.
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

      // A missing password is passed on as empty text.
      if (password == null) { password = ""; }
      boolean status;

      // The form's oldEvent tells add from update; any value other than addAdmin is treated as an
      // update.
      if (op.equals("addAdmin"))
      {
        String sHost = getStringSQLQuery("SELECT ob_admin_host FROM MGMT_OB_ADMIN_HOSTS where ob_admin_host = ?", newAdmin);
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
        boolean results = false;
        java.sql.PreparedStatement stmt = null;
        java.sql.ResultSet rs = null;

        try
        {
          // The host's stored path, user and password are read into the bean before
          // updateAdminHost changes them.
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

        // msr=yes sets the role only when it is not already set. Without msr, a role that is set
        // is removed and the bean flag cleared.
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

      obBean.setOptype(op);

      if (status == false)
      {
        errors.put("titleText", obBundle.getString("OB_SQL_CREATE_ERROR"));
        errors.put("mainText", obBundle.getString("OB_SQL_CREATE_ERROR"));
        request.setAttribute("errors", errors);
        return "database/ob/obAdminSettings.jsp";
      }
    }

    resetBean(pageInfo);
    adminHost = newAdmin;

    if (newAdmin != null && newAdmin.length() != 0 &&
        (validateAdminHostCredentials(pageInfo, newAdmin, errors) == true))
    {
      return finishAdminSubmit(pageInfo, newAdmin);
    }

    // The saved oldEvent makes the next okCred replay finishAdminSubmit. If the user cancels
    // instead, onEvent removes the host.
    obBean.setOldEvent("finishAdminSubmit");
    obBean.setAdminName(newAdmin);
    obBean.setAdminSelection("finishAdminSubmit");
    setCachedObject(pageInfo, "obBean", obBean);
    Help.setHelpTopic(request,
                      "oembkup_cs_oracle_backup_host_credentials_page");
    return "database/ob/obAdminCredentials.jsp";
  }

  /**
   * Checks a newly added or updated host by pinging it through MediaserverObject.msActions, using
   * the name up to its first dot. On failure an update is rolled back with updateAdminHost using
   * the values in the bean, an added host is removed, and the settings page shows the error. On
   * success an added or updated message is set, a database link is created for obType "1", "2" or
   * "3", and the next page depends on obType and the console mode.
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
    // Example: "bk1.dom.local" gives "bk1". "bk1", and names starting with a dot, are used
    // unchanged, because the dot must come after the first character.
    if (newAdmin != null && newAdmin.indexOf(".") > 0)
    {
      As = newAdmin.substring(0, newAdmin.indexOf(".")).trim();
    }
    else
    {
      As = newAdmin;
    }

    mediaserverObject.msActions("pingHost", As);
    if (mediaserverObject.getErrors().size() > 0)
    {
      // The ping's own mainText fills the AH_ADD_ERROR pattern, so the user sees why the host
      // could not be reached.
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

    if ((obBean.getObType() != null) &&
        ((obBean.getObType().equals("1") == true) ||
         (obBean.getObType().equals("2") == true) ||
         (obBean.getObType().equals("3") == true)) )
    {
      setDBAH(pageInfo);
    }

    // obType "2" returns the host name so handleEvent redirects, and "1" opens the host page.
    // Otherwise embedded mode shows the host page through onAdminObject without setting
    // currentPage, and other modes show the host list.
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

  /**
   * Opens the page where the user picks the admin host for a database that has none linked yet,
   * with its own help topic and currentPage.
   */
  public String getDBAdminServerSelectionPage (PageInfo pageInfo, String dbGUID,
                                               String opType)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Help.setHelpTopic(request,
                      "oembkup_cs_oracle_backup_select_administrative_server_page");
    currentPage = "obAdminDBCreds";
    return onDBAdminServerSelectionPage(pageInfo, dbGUID, opType);
  }

  /**
   * Fills the selection page with a heading naming the database host, the database name from the
   * target parameter, and every host in MGMT_OB_ADMIN_HOSTS. On SQLException the list stays null
   * and the error is logged.
   */
  public String onDBAdminServerSelectionPage (PageInfo pageInfo, String dbGUID,
                                              String opType)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String[] results = null;
    String dbHost = getStringSQLQuery("select host_name from mgmt_targets where target_gui=?", dbGUID);

    Object[] args = { dbHost };
    String msg = java.text.MessageFormat.format(obBundle.getString("DB_AH_SELECT_HEADING"), args);
    obBean.setText(msg);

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
    obBean.setOldEvent(request.getParameter("refreshButton"));
    return "database/ob/obAdminDBCreds.jsp";
  }

  /**
   * Links a database target to an admin host by inserting the row (host, null client host, target
   * GUID) into MGMT_OB_ADMIN_CLIENT_DB. The host is the first MGMT_OB_ADMIN_HOSTS row in embedded
   * mode, or the adminNameWrapper parameter otherwise. When finishing an add, it falls back to the
   * bean's admin name and database name. Returns false when the host, target or GUID is missing.
   * Once a GUID is found it sets adminHost and returns true; an SQLException from the insert is
   * only logged.
   */
  public boolean setDBAH(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("oldEvent");
    String as;

    if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
    {
      as = getStringSQLQuery("SELECT ob_admin_host FROM MGMT_OB_ADMIN_HOSTS");
    }
    else
    {
      as = request.getParameter("adminNameWrapper");
    }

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

  /**
   * Most page methods in this class set a help topic and currentPage, which drive the header and
   * breadcrumbs, then call the matching on... handler.
   */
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

  /**
   * Builds the media server list. It takes the host short name from the host table, applies an
   * optional refresh, puts the device names into the bean's obAdminHosts array, adds an info note
   * when pageNum is "56", and repopulates the table.
   */
  protected String onMediaServer(PageInfo pageInfo)
  {
    onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    obBean.setAdminNameShort(getAdminFromTable(pageInfo));
    String refresh = request.getParameter("refreshButton");

    //clear for refresh
    if (refresh != null)
    {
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
    // getDeviceNames("") fills the same bean array that other handlers fill with names for their
    // forms; here it holds device names.
    java.util.ArrayList lTmp = device.getDeviceNames("");
    String[] aTmp = new String[lTmp.size()];
    for (int i=0; i < lTmp.size(); i++) {
      aTmp[i] = (String)lTmp.get(i);
    }
    obBean.setObAdminHosts(aTmp);

    String pageNum = request.getParameter("pageNum");
    // pageNum "56" adds a note with a link to the devices page. The link goes into request
    // attribute idest, keyed by its label.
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

  /**
   * Adds or deletes a row of the media server variables table. saveMSVars runs first so values
   * typed into existing rows are kept. deleteMSVarRow removes the row whose index is in
   * varsUI:selected, which must parse as an integer.
   */
  protected String onProcessMSVars(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("event");
    VarsDS ds = (VarsDS) getVarsDataSourceBean(pageInfo);

    saveMSVars(pageInfo);

    if (event.equals("deleteMSVarRow"))
    {
      Integer tmpI = new Integer(request.getParameter("varsUI:selected"));
      ds.deleteVarsItem(tmpI);
    }
    else if (event.equals("addMSVarRow"))
    {
      ds.addVarsItem();
    }

    return "database/ob/obCreateMediaserver.jsp";
  }

  /**
   * Prepares the media server form, where values typed in the form take precedence over stored
   * ones. For editMediaserver it reads the server's settings from getObMS output and maps them
   * onto the bean. For a new server it resets the NDMP fields to their defaults: user "root" and
   * the default password option. The variables table is then rebuilt for current_ms.
   */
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

    // When the form posts oldEvent, that value decides between edit and add mode instead of event.
    if (request.getParameter("oldEvent") != null)
      event = request.getParameter("oldEvent");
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
      // A server named in newmsn, with its rowIndex, is edited directly. Otherwise the selected
      // row of the media server table is used, and no selection returns to the list with an error.
      String nmsn = request.getParameter("newmsn");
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
      current_ms = oc;
      commandOutput = mso.getObMS(oc);
      for (int i=0; i<commandOutput.size(); i++)
      {
        String sTmp = (String)commandOutput.get(i);
        if (sTmp != null && !sTmp.equals(""))
        {
          String sName = sTmp.substring(0, sTmp.indexOf(":")).trim();
          String sValue = sTmp.substring(sTmp.indexOf(":") + 1).trim();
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
            // Values containing "default" are left unset, so the form shows its default choice. A
            // password shown as "(set)" selects the text option with "(set)" as placeholder.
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
             // In-service status is read from the output only when the form supplied none: "yes"
             // maps to "is", anything else to "nis".
             if ((status == null) || (status.length() ==0)) {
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
      // For a new server, fields the form did not supply are cleared, and the NDMP settings return
      // to their defaults.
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
    // The messages from getObMS go into the request. The cached vars data source is dropped and
    // rebuilt for current_ms, so the table matches the server being edited.
    request.setAttribute("errors",   mso.getErrors() );
    request.setAttribute("warnings", mso.getWarnings() );
    request.setAttribute("info",     mso.getInfo() );
    request.setAttribute("varsDataSourceBean", null);
    setCachedObject(pageInfo, "varsDataSourceBean", null);
    obBean.setVarsDataSource(null);
    populateVarsDataSourceBean(pageInfo, current_ms);
    setCachedObject(pageInfo, "obBean", obBean);
    return "database/ob/obCreateMediaserver.jsp";
  }


  /**
   * Removes the server named in oaction. It clears the cached table and the server counts, so the
   * host page reads them again, rebuilds the table and shows the object's messages.
   */
  protected String onRemoveMediaServer(PageInfo pageInfo){
     HttpServletRequest request = pageInfo.getServletRequest();
     onSubmitForm(pageInfo);

     String oc = request.getParameter("oaction");
     request.getParameter("adminName");

     MediaserverObject mediaserverObject =
          new MediaserverObject(repConn, obBundle,
                              adminHost, adminHostOSUser, adminHostOSPass,
                              pageInfo );

     mediaserverObject.removeMS(oc);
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

  /**
   * Runs pingHost or updateHost, as named by msActions, on the selected media server. A successful
   * updateHost shows UPDATE_HOST_SUC, naming the server, as the title. Every other outcome shows
   * the object's errors, warnings and info. Without a selection the list shows a selection error.
   */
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
   * Copies the vars table cells from the form into the data source, row by row. Parameter names
   * are "varsUI:<column>:<row>", with column 0 the type, 1 the name and 2 the value; e.g. row 3's
   * name comes from "varsUI:1:3". Rows at or beyond getRowCount are not read.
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

 /**
  * Creates or updates a media server from the form. pageOp "editMediaserver" sends the name from
  * newmsn plus the added and removed variables; any other value creates a server named by msn with
  * no variable lists. The table and counts are then refreshed. On success a newly created NDMP
  * server goes on to device discovery and others return to the list; errors show on the list.
  */
 protected String onSubmitMediaServer(PageInfo pageInfo){
  Hashtable  errors = onSubmitForm(pageInfo);
  HttpServletRequest request = pageInfo.getServletRequest();
  String oldEvent = request.getParameter("pageOp");
  String ms;
  String am = request.getParameter("accessMode");
  ArrayList addVars = null;
  ArrayList removeVars = null;

  saveMSVars(pageInfo);

  MediaserverObject mediaserverObject =
      new MediaserverObject(repConn, obBundle,
                            adminHost, adminHostOSUser, adminHostOSPass,
                            pageInfo);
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
      // Discovery follows only a creation with accessMode "ndmp". When the request's pageNum is
      // "44", onDiscoverDevices takes the server from msn instead of the table.
      if (am != null && am.equals("ndmp") && !oldEvent.equals("editMediaserver")) {
            return getDiscoverDevicesPage(pageInfo);
      }
      return getMediaServersPage(pageInfo);
  }
  // if error, show the errors on the media server page
  request.setAttribute("errors", mediaserverObject.getErrors());
  return getMediaServersPage(pageInfo);
 }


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

  /**
   * Repopulates the media server table for the current host; paging returns to the first row
   * except on goto.
   */
  protected void populateMediaserverDataSourceBean(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();
      String event = request.getParameter("event");
       
      try
      {
          MediaserverDS ds = (MediaserverDS)getMediaserverDataSourceBean(pageInfo); 
          ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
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


  /**
   * Shows the confirmation step for removing the selected family; the removal itself happens in
   * onRemoveMediaFamily.
   */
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

  /**
   * Shows the media family list, reading the table again when refreshButton=yes.
   */
  protected String onMediaFamily(PageInfo pageInfo) {
    onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String refresh = request.getParameter("refreshButton");
    if (refresh!=null && request.getParameter("refreshButton").equals("yes")) {
       request.setAttribute("mediafamilyDataSourceBean", null);
       setCachedObject(pageInfo, "mediafamilyDataSourceBean", null);
       obBean.setMediafamilyDataSource(null);
    }
    obBean.setAdminNameShort(getAdminFromTable(pageInfo));
    populateMediafamilyDataSourceBean(pageInfo);
    return "database/ob/obMediafamily.jsp";
   }


   /**
    * Prepares the media family form and puts all family names into the bean's obAdminHosts array.
    * For editMediafamily it picks the family from mediafamilyName or the table selection. It
    * refuses an empty selection and one reserved name, then maps getObMF output lines onto the
    * bean. Otherwise it sets defaults for a new family: unique volume IDs, unit days, and reuse
    * managed by content.
    */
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
   ArrayList lTmp = mfo.getObMFNames();
   String[] aTmp = new String[lTmp.size()];
   for (int i=0; i<lTmp.size(); i++)
        aTmp[i] = (String)lTmp.get(i);

   obBean.setObAdminHosts(aTmp);

   if (event.equals("editMediafamily")) { 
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
     if (oc == null || oc.length() == 0) {
        Hashtable errors2 = new Hashtable();
        errors2.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
        errors2.put("mainText", obBundle.getString("ERR_SELECT_MF"));
        request.setAttribute("errors", errors2);
        return getMediaFamilyPage(pageInfo);
     }
     // This one family name is refused for editing with ERR_DEFAULT_MF.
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
        if (sTmp != null && !sTmp.equals(""))
        {
          String sName = sTmp.substring(0, sTmp.indexOf(":")).trim();
          String sValue = sTmp.substring(sTmp.indexOf(":") + 1).trim();
          // "Volume ID used" maps to mfvu. "unique to this media family" gives unique and "system
          // default" gives system. "same as for media family X" gives same with X, starting one
          // character after the phrase; e.g. "same as for media family weekly" yields "weekly".
          // "from file" gives file with the text between the first and last double quote.
          if (sName.equals("Volume ID used"))
          {
            if (sValue.equals("unique to this media family"))
               obBean.setMfvu("unique");
            else if (sValue.equals("system default"))
               obBean.setMfvu("system");
            else if (sValue.indexOf("same as for media family") != -1) {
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
            // The write window is "forever" or "<number> <unit>". "14 days" sets xt "14" and cxt
            // "days", while "forever" sets an empty xt and cxt "forever".
            if (sValue.length() > 0) {
               String ww_value = "";
               String ww_units = "";
               if (sValue.equals("forever"))
                  ww_units = "forever";
               else
               {
                  ww_value = sValue.substring(0, sValue.indexOf(' ')).trim();
                  ww_units = sValue.substring(sValue.indexOf(' ')+1).trim();
               }
               obBean.setXt(ww_value);
               obBean.setCxt(ww_units);
            }
          }
          else if (sName.equals("Keep volume set"))
          {
            // "Keep volume set" is either "content manages reuse" (rt "content") or a retention
            // such as "2 weeks" (rt "rt", rtv "2", rtu "weeks").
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
             // Several Comment lines are joined without a separator into one comment.
             if (obBean.getComment() != null) {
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

  /*
   * Handle page requests
   */

  /*
   * Remove Media Family confirmation page.
   * Base action: confMediafamily
   */
  public String getConfirmRemoveMediafamilyPage(PageInfo pageInfo)
  {
    // Builds the remove confirmation for the selected family. CONFIRM_RMMF names it, confirmAction
    // removeMediafamily is the event to run, and baseAction confMediafamily is the list to return
    // to. The error branch below is reached only when the data source could not be obtained.
    HttpServletRequest request = pageInfo.getServletRequest();

    MediafamilyDS ds = null;
    String confirmMsg = null;
    String oc = null;

    try
    {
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

      obBean.setActionObject(oc);
      obBean.setSelectedMF(ds.getSelectedMF());
      obBean.setConfirmAction("removeMediafamily");
      obBean.setBaseAction("confMediafamily");
      obBean.setConfirmMsg(confirmMsg);
      setCachedObject(pageInfo, "obBean", obBean);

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
    // Removes the family named in oaction and drops the cached table and family count. It then
    // shows a SUCCESS title, or the object's errors.
    Hashtable errors = onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();

    String oc = request.getParameter("oaction");
    request.getParameter("adminName");

    MediafamilyObject mediafamilyObject = new MediafamilyObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    mediafamilyObject.removeMF(oc);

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
    populateMediafamilyDataSourceBean(pageInfo);

    return(getMediaFamilyPage(pageInfo));
  }

  /*
  ** Submit form page for creating/editing a media family.
  */
  protected String onSubmitMediaFamily(PageInfo pageInfo)
  {
    // Builds the write window and keep-volume-set values, then calls createMF. Number and unit are
    // joined without a space: xt "7" with cxt "days" gives "7days", cxt "forever" gives "forever",
    // and an empty number gives null. mfkvs "rt" combines cnt and ccnt the same way, and "content"
    // passes "content". The volume ID rule is fixed at "unique" and other is null. Newlines in the
    // comment become spaces.
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = onSubmitForm(pageInfo);

    String other = null;
    String writeWindow = null;
    String keepVolumeSet = null;
    String comment = request.getParameter("comment");
    String oldEvent = request.getParameter("pageOp");
    String volID ="unique";

    MediafamilyObject mediafamilyObject = new MediafamilyObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    // Get write window value
    String ww_unit = request.getParameter("cxt");
    String ww_num  = request.getParameter("xt");
    if (ww_unit != null && ww_unit.equals("forever"))
      writeWindow = "forever";
    else if (ww_unit != null && ww_num != null && ww_num.length() > 0)
      writeWindow = request.getParameter("xt") + ww_unit;

    // Get keep volume set value
    String kvs = request.getParameter("mfkvs");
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

    // pageOp "edit" takes the name from newmfn; otherwise it comes from mfn.
    if (oldEvent != null && oldEvent.equals("edit"))
      mfn = request.getParameter("newmfn");
    else
      mfn = request.getParameter("mfn");

    if (comment == null) comment="";

    mediafamilyObject.createMF(oldEvent, mfn, volID, other, writeWindow, keepVolumeSet, comment.replace('\n', ' '));
    request.setAttribute("mediafamilyDataSourceBean", null);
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
    // Sets the help topic and currentPage and returns the JSP; it reads no data.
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
    // Shows the volumes table. A sort returns the page at once, because handleSort has already
    // sorted the cached table. The filter and search text are stored in the bean, with "none"
    // meaning no filter, so the form shows what the user entered. A manageVolumes event with a
    // filter or search runs the query as a background process; every other case populates the
    // table in this request.
    onSubmitForm(pageInfo);
    HttpServletRequest request     = pageInfo.getServletRequest();
    String             event       = request.getParameter("event");
    
    if ("sort".equals(event))
      return(getManageVolumesPage(pageInfo)); // No further checks
    
    String refresh = request.getParameter("refreshButton");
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

    if ("manageVolumes".equals(crntEvent)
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
    // Passes the request's filter and search text to populate; paging returns to the first row
    // except on goto.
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
    // Starts the filtered volume query through setupProcessPage, with cmd and destination
    // "manageVolumes", no action name and no domain object; setupProcessPage reads the criteria
    // from the bean. Returns the process page, or null if starting failed.
    HttpServletRequest request = pageInfo.getServletRequest();
    String filter = request.getParameter("searchCriteria");
    String search = request.getParameter("searchString");
    String page = null;

    try
    {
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
  // Takes the selected row of the targets table as the host name in the settings form, then
  // returns to that form.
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
    // Shows the targets list filtered by searchText, which is echoed into the bean. On sort the
    // data source gets fRepopulate false, so the sorted order is kept.
    onSubmitForm(pageInfo);
    HttpServletRequest request     = pageInfo.getServletRequest();
    String             event       = request.getParameter("event");
    boolean            populate    = true;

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
    // Passes event, search text and the repopulate flag to populate; paging returns to the first
    // row except on goto.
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
    // Shows the archive sections of one volume. Unless sorting, the volume comes from
    // parentVolume, or from the selected volumes row after that table is repopulated with the
    // current filter. No volume returns to the volumes page with an error. The volume is kept in
    // the bean and in current_volume, which populateSectionsDataSourceBean and the breadcrumb use;
    // a sort reuses the bean's volume.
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
    if (!"sort".equals(event))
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
    // Populates the sections of current_volume, which onSections sets just before calling this.
    HttpServletRequest request = pageInfo.getServletRequest();
    String filter = request.getParameter("searchCriteria");
    String search = request.getParameter("searchString");
    String event  = request.getParameter("event");

    try
    {
      SectionsDS ds = (SectionsDS)getSectionsDataSourceBean(pageInfo);
      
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
    // Removes the selected attachment rows from the list for device newdn. setDeviceBeanValues
    // keeps the form values already typed, and the device form is redrawn with the updated list
    // cached.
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
    // Adds one attachment, made of host, raw file and SCSI coordinates, to the list for device
    // newdn. Host and file are both required; a missing one returns to the device form with an
    // error and the list unchanged.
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
    // Returns to the device form with the cached attachments list unchanged.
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
    // Opens the attachment form for device newdn. It loads media server names for the host field,
    // puts the device and the caller's oldEvent into the bean, and puts the caller's pageNum into
    // actionObject. The device form values typed so far are copied into the bean, so they survive
    // the detour.
    onSubmitForm(pageInfo);
    HttpServletRequest request      = pageInfo.getServletRequest();
    String             device       = request.getParameter("newdn");    // Device Name
    String             oldEvent     = request.getParameter("oldEvent");


    // get ob mediaserver list
    MediaserverObject mso = new MediaserverObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
    ArrayList lTmp = mso.getObMSNames();
    String []aTmp = new String[lTmp.size()];
    for (int i = 0; i<lTmp.size(); i++)
      aTmp[i] =(String)lTmp.get(i);
    obBean.setObMS(aTmp);
    current_device = device;
    currentPage = "obAttachments";
    obBean.setDn(device);
    obBean.setOldEvent(oldEvent);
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




    /**
     * Populates the attachments data table using current 
     * repository data.
     * The page will be redrawn, therefore the populate method is called. 
     *
     * @param pageInfo Server request information
     * @param device Primary key of device to attach
     */
    protected void populateAttachmentsDataSourceBean(PageInfo pageInfo, String device)
    {

        HttpServletRequest request = pageInfo.getServletRequest();
        String event = request.getParameter("event");

        try
        {
            // Paging returns to the first row except on goto, so a page chosen through handleGoto
            // is kept.
            AttachmentsDS ds = (AttachmentsDS)getAttachmentsDataSourceBean(pageInfo);
            ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, device, pageInfo);

            if (event == null || !event.equals("goto"))
                ds.getAttachmentsUI().setIndexOfFirstVisibleRow(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

   /**
     * Returns the vars dataSource bean for this request. If none is cached
     * then it is obtained from the ObBean. The bean is stored in the request
     * and also in the cache via setCachedObject method,
     * so the next time getCachedObject is called the bean can be returned
     * from the cache.
     *
     * @param pageInfo Server request information
     * @return dataSource bean
     * @see setCachedObject
     * @see getCachedObject
     */
    protected Object getVarsDataSourceBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();

        Object bean = getCachedObject(pageInfo, "varsDataSourceBean");
        VarsDS ds = (VarsDS)bean;

        if (bean == null)
        {
            ObBean obj = (ObBean)getBean(pageInfo);
            ds = obj.getVarsDataSource(request);
        }

        request.setAttribute("varsDataSourceBean", ds);
        setCachedObject(pageInfo, "varsDataSourceBean", ds);
        return ds;
    }

    protected void populateVarsDataSourceBean(PageInfo pageInfo, String ms)
    {
        pageInfo.getServletRequest();

        try
        {
            VarsDS ds = (VarsDS)getVarsDataSourceBean(pageInfo);
            ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, ms, pageInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Event Handler for onDevices
     *
     * @param pageInfo Server request information
     * @return Page to forward to, which is Devices page
     */
    public String getDevicesPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_manage_devices_page");
        // currentPage "obManageDevcies" is the key getPageHeader and getNavigatorPath test for
        // this page, spelled as it is there.
        currentPage = "obManageDevcies";
        return onDevices(pageInfo);
    }


    /**
     * Event Handler for onDeviceAction
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getDeviceActionPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_device_action_page");
        currentPage = "obDeviceActions";
        return onDeviceAction(pageInfo);
    }

    /**
     * Event Handler for onDeviceOutput
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getDeviceOutputPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_device_output_page");
        currentPage = "obViewDeviceLog";
        return onDeviceOutput(pageInfo);
    }

    /**
     * Event Handler for onDiscoverDevices
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getDiscoverDevicesPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_discover_devices_page");
        currentPage = "obDiscoverDevices";
        return onDiscoverDevices(pageInfo);
    }

    /**
     * Shows the devices of a media server for configuration
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getConfDiscDevicesPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_edit_media_server_devices_page");
        currentPage = "obDiscDeviceConf";
        return getMSDevices(pageInfo);
    }

    /**
     * Finishes the media server device configuration
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String handleFinishMSDev(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_media_servers_page");
        currentPage = "obDiscDeviceConf";
        return getFinishMSDevicePage(pageInfo);
    }

    /**
     * Goes to the previous step of the media server device configuration
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String handlePreviousMSDev(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_edit_media_server_devices_page");
        currentPage = "obDiscDeviceConf";
        return getPreviousMSDevicePage(pageInfo);
    }

    /**
     * Cancels the media server device configuration
     *
     * @param pageInfo Server request information
     * @return Page to forward to, which is Media Servers page
     */
    public String handleCancelMSDev(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();

        // Clears the wizard's device list and step index so the next configuration starts over,
        // then shows the list with a cancelled message.
        Hashtable errors = new Hashtable();
        errors.put("titleText", obBundle.getString("SUCCESS"));
        errors.put("mainText", obBundle.getString("OP_CANCELLED"));
        request.setAttribute("info", errors);

        obBean.setMSDev(null);
        obBean.setMSDevIt(0);

        return getMediaServersPage(pageInfo);
    }

    /**
     * Goes to the next step of the media server device configuration
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String handleNextMSDev(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_edit_media_server_devices_page");
        currentPage = "obDiscDeviceConf";
        return getNextMSDevicePage(pageInfo);
    }

    /**
     * Event Handler for onDeviceVolumes
     *
     * @param pageInfo Server request information
     * @return Page to forward to, which is vols page
     */
    public String getDeviceVolumesPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_device_volumes_page");
        currentPage = "obViewDeviceVolumes";
        return onDeviceVolumes(pageInfo);
    }

    /**
     * Event Handler for onDeviceCommand
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getDeviceCommandPage(PageInfo pageInfo)
    {
        pageInfo.getServletRequest();
        return onDeviceCommand(pageInfo);
    }

    /**
     * Event Handler for onDeviceList
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getDeviceListPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_device_list_page");
        currentPage = "obViewDeviceList";
        return onDeviceList(pageInfo);
    }

    /**
     * Shows the confirmation page for removing a device
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getRemoveDevicePage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_manage_devices_page");
        // currentPage "obDevices" matches no header or breadcrumb branch, so those show the
        // default title and the host-level trail.
        currentPage = "obDevices";
        return getConfirmRemoveDevicePage(pageInfo);
    }

    /**
     * Event Handler for onCreateDevice
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getCreateDevicePage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_create_device_page");
        currentPage = "obCreateDevice";
        return onCreateDevice(pageInfo);
    }

    /**
     * Event Handler for onSubmitDevice
     *
     * @param pageInfo Server request information
     * @return Page to forward to, which is Devices page
     */
    public String getSubmitDevicePage(PageInfo pageInfo)
    {
        return onSubmitDevice(pageInfo);
    }


    /**
     * Creates or changes a device from the submitted form
     *
     * @param pageInfo Server request information
     * @return Page to forward to, which is Devices page
     */
    protected String onSubmitDevice(PageInfo pageInfo)
    {

        // Creates or edits a tape drive or library from the device form. The name comes from newdn
        // when editing and from dn otherwise. The type is the bean's ocn when set, else the ocn
        // parameter. The attachments list for that name is rebuilt from the data source and passed
        // as one string. Afterwards the devices table is rebuilt and the result shown on the
        // devices page.
        Hashtable errors = onSubmitForm(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();

        String oldEvent = request.getParameter("pageOp");
        String deviceType = null;
        String att = null;

        onSubmitForm(pageInfo);
        DeviceObject deviceObject = new DeviceObject(repConn, obBundle,
                adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

        String dn = null;
        // get DN
        if (oldEvent.equals("editDevice")) {
            dn = request.getParameter("newdn");
        }
        else {
            dn = request.getParameter("dn");
        }

        // get oc name
        if (obBean.getOcn() != null && obBean.getOcn().length() > 0) {
            deviceType = obBean.getOcn();
        }
        else {
            deviceType = request.getParameter("ocn");
        }

        // populate attachment list

        AttachmentsDS ds = null;
        try
        {
            ds = (AttachmentsDS)getAttachmentsDataSourceBean(pageInfo);
            ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, dn, pageInfo);
            ds.getAttachmentsUI().setIndexOfFirstVisibleRow(0);
            att = ds.buildAttachmentsList(pageInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // create Device
        if (deviceType.equals("tape"))
        {
            // get and validate data
            String useList = request.getParameter("useList");
            // Use list "none" is passed as a pair of double quotes, "se" passes the typed range,
            // and anything else passes "all".
            if (useList != null && useList.equals("none")) {
                useList = "\"\"";
            }
            else if (useList != null && useList.equals("se")) {
                useList = request.getParameter("useListRange");
            }
            else {
                useList = "all";
            }

            // get and validate data
            String usage = null;
            String value = request.getParameter("usageValue");
            String units = request.getParameter("usageUnit");
            // Usage is number and unit joined with no space; e.g. usageValue "30" with usageUnit
            // "days" gives "30days". A unit of "none" or an empty number passes null.
            if (value != null && units != null && value.length() > 0 &&
                    !units.equals("none"))
            {
                usage = value + units;
            }

            // get and validate data

            String lib = null;
            // The NONE_UC entry at the top of the library list means no library and is passed as
            // null.
            if (request.getParameter("library") != null &&
                    !request.getParameter("library").
                    equals(obBundle.getString("NONE_UC"))) {
                lib = request.getParameter("library");
            }


            deviceObject.createTape(oldEvent, dn, deviceType, request.getParameter("wwn"),
                    request.getParameter("debug"), lib,
                    request.getParameter("dte"), request.getParameter("automount"),
                    request.getParameter("errorRate"), request.getParameter("blockingFactor"),
                    request.getParameter("maxBlockingFactor"), request.getParameter("currentTape"),
                    usage, useList, att, request.getParameter("status"));
        }
        else if (deviceType.equals("library"))
        {
            // get and validate data
            String cleanInterval = null;
            String value = request.getParameter("cleanIntervalValue");
            String units = request.getParameter("cleanIntervalUnit");

            // Clean interval: unit "forever" is passed alone; otherwise number plus unit when a
            // number was typed, else null.
            if (units != null && units.equals("forever"))
            {
                cleanInterval = units;
            }
            else if (!(value == null || value.length() == 0) && units != null)
            {
                cleanInterval = value + units;
            }

            deviceObject.createLib(oldEvent, dn, deviceType, request.getParameter("wwn"),
                    request.getParameter("debug"), request.getParameter("barcodeReader"),
                    request.getParameter("barcodeRequired"), request.getParameter("autoClean"),
                    cleanInterval, request.getParameter("cleanEmptiest"),
                    request.getParameter("unloadRequired"), att,
                    request.getParameter("status"));

            // A library is inventoried right after creation only when dii is "yes" and the status
            // is in service ("is").
            String sInv = request.getParameter("dii");
            String sS = request.getParameter("status");

            // after creation do inventory if requested and the library is in service

            if (sInv != null && sInv.equals("yes") &&
                    (sS != null && sS.equals("is")))
            {
                deviceObject.inventoryDevice(dn, "yes");
            }

        }

        // clean up & repopulate devices list

        request.setAttribute("devicesDataSourceBean", null);
        setCachedObject(pageInfo, "devicesDataSourceBean", null);
        obBean.setDevicesDataSource(null);
        populateDevicesDataSourceBean(pageInfo);

        // check for errors

        if ((deviceObject.getErrors()).size() == 0)
        {
            if (oldEvent.equals("editDevice"))
            {

                errors.put("titleText", obBundle.getString("SUCCESS"));
                errors.put("mainText", obBundle.getString("DEV_CHANGED"));
                request.setAttribute("info", errors);

            }
            else
            {
                errors.put("titleText", obBundle.getString("SUCCESS"));
                errors.put("mainText", obBundle.getString("DEV_CREATED"));
                request.setAttribute("info", errors);
            }

            request.setAttribute("warnings", deviceObject.getWarnings());
	     return getDevicesPage(pageInfo);
        }

        request.setAttribute("errors", deviceObject.getErrors());
        return getDevicesPage(pageInfo);
    }


    /**
     * Event Handler for onCreateDevice and onEditDevice
     *
     * @param pageInfo Server request information
     * @return Page to forward to, which is the new device page
     */
    protected String onCreateDevice(PageInfo pageInfo)
    {
        // Prepares the device form. sort, show and hide only copy the typed values into the bean
        // and reload the attachments. Other events fill the library list, then either read the
        // device through getObDevices and map each "name: value" line onto the bean (editDevice),
        // or reset to defaults with the matching labels (createLib or createDrive). The
        // attachments are reloaded except on pageNum "35" or removeAttachments, where the list
        // being edited is kept.
        Hashtable errors = onSubmitForm(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        String event = null;
        String oldEvent = request.getParameter("oldEvent");
        event = request.getParameter("event");
        String pageNum = request.getParameter("pageNum");

        if (!(event.equals("sort") || event.equals("show") || event.equals("hide")))
        {

            DeviceObject device = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

            // populate available library list

            String dt = request.getParameter("dtype");
            if (dt == null) dt = "";

            // For drives the library choices are NONE_UC followed by the library names; e.g.
            // libraries lib1 and lib2 give [NONE_UC text, lib1, lib2].
            if (!dt.equals("library"))
            {
                ArrayList lTmp = device.getDeviceNames("library");
                String[] aTmp = new String[lTmp.size() + 1];
                aTmp[0] = obBundle.getString("NONE_UC");
                for (int i = 0; i < lTmp.size(); i++)
                {
                    aTmp[i + 1] = (String)lTmp.get(i);
                }
                obBean.setObAdminHosts(aTmp);
            }

            // if editing populate fields

            obBean.setOldEvent(oldEvent);
            // The device is read only on the first editDevice request, the one without oldEvent;
            // later round trips keep what the bean holds.
            if (event.equals("editDevice") && (oldEvent == null || oldEvent.length() == 0))
            {

                obBean.setOldEvent(event);

                // get vals from checkbox or any supplied from calling pages

                if (request.getParameter("oldEvent") != null)
                    event = request.getParameter("oldEvent");
                if (request.getParameter("dn") != null)
                    obBean.setDn(request.getParameter("dn"));

                if (event.equals("editDevice"))
                {

                    DevicesDS ds = null;
                    String oc = null;
                    obBean.setOldEvent(event);

                    // reset any settings
                    resetDeviceAttributes();

                    // a device given in the request overrides the table selection
                    String vdev = request.getParameter("vdev");

                    // vdev in the request names the device directly. Otherwise the selected row of
                    // the devices table is used, and no selection returns to the devices list with
                    // an error.
                    if (vdev == null || vdev.length() == 0)
                    {
                    try
                        {
                        ds = (DevicesDS)getDevicesDataSourceBean(pageInfo);
                        ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
                        ds.getDevicesUI().setIndexOfFirstVisibleRow(0);
                        oc = ds.getSelectedElements(pageInfo, "devicesUI");
                    }
                        catch (Exception e) { e.printStackTrace(); }
                    }
                    else oc = vdev;

                    if (oc == null || oc.length() == 0)
                 {
                        errors = new Hashtable();
                        errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
                        errors.put("mainText", obBundle.getString("ERR_SELECT_DEV"));
                        request.setAttribute("errors", errors);
                        return getDevicesPage(pageInfo);
                    }

                    ArrayList commandOutput = device.getObDevices(oc);

                    obBean.setDn(oc);
                    current_device = oc;
                    // switch starts as "noinv", and a library that is not in service sets it to
                    // "inv". Since f_lib is set by the Device type line, this relies on that line
                    // coming before In service.
                    obBean.setSwitch("noinv");
                    int f_lib = 0;

                    for (int i = 0; i < commandOutput.size(); i++)
                    {
                        String sTmp = (String)commandOutput.get(i);

                        if (sTmp != null && !sTmp.equals(""))
                        {

                            // Lines are split at the first colon; a non-empty line without one
                            // would throw.
                            String sName = sTmp.substring(0, sTmp.indexOf(":")).trim();
                            String sValue = sTmp.substring(sTmp.indexOf(":") + 1).trim();

                            if (sName.equals("Device type"))
                            {
                                if (sValue.indexOf("tape") != -1)
                                {
                                    obBean.setText(obBundle.getString("HEADING_ED"));
                                    obBean.setDeviceText(obBundle.getString("EDIT_DRIVE"));
                                    obBean.setDtype(obBundle.getString("TYPE_TAPE"));
                                    obBean.setOcn("tape");
                                }
                                else
                                {
                                    obBean.setText(obBundle.getString("HEADING_EL"));
                                    obBean.setDeviceText(obBundle.getString("EDIT_LIBRARY"));
                                    obBean.setDtype(obBundle.getString("TYPE_LIB"));
                                    obBean.setOcn("library");
                                    f_lib = 1;
                                }
                            }
                            else if (sName.equals("In service"))
                            {
                                if (sValue != null)
                                {
                                    if (sValue.equals("yes"))
                                        obBean.setStatus("is");
                                    else
                                    {
                                        obBean.setStatus("nis");
                                        if (f_lib == 1) obBean.setSwitch("inv");
                                    }
                                }
                            }
                            else if (sName.equals("World Wide Name") ||
                                    sName.equals("WWN"))
                            {
                                if (sValue != null)
                                    obBean.setWwn(sValue);
                            }
                            else if (sName.equals("Debug mode"))
                            {
                                if (sValue != null)
                                    obBean.setDebug(sValue);
                            }
                            else if (sName.equals("Barcode reader"))
                            {
                                // Barcode reader values containing "yes" or "no" map to those;
                                // anything else maps to "default".
                                if (sValue != null)
                                    if (sValue.indexOf("yes") >
                                            -1) obBean.setBarcodeReader("yes");
                                    else if (sValue.indexOf("no") > -1) obBean.setBarcodeReader("no");
                                    else obBean.setBarcodeReader("default");
                            }
                            else if (sName.equals("Barcodes required"))
                            {
                                if (sValue != null)
                                    obBean.setBarcodeRequired(sValue);
                            }
                            else if (sName.equals("Auto clean"))
                            {
                                if (sValue != null)
                                    obBean.setAutoClean(sValue);
                            }
                            else if (sName.equals("Clean interval"))
                            {
                                // Clean interval: a value containing "set" clears value and unit,
                                // "disabled" is kept as the unit, "forever" sets only the unit,
                                // and "<n> <unit>" splits at the first space, e.g. "30 days" gives
                                // "30" and "days". Any of these sets autoClean to "interval".
                                if (sValue != null)
                                {
                                    obBean.setAutoClean("interval");
                                    if (sValue.indexOf("set") > -1)
                                    {
                                        obBean.setCleanIntervalUnit("");
                                        obBean.setCleanIntervalValue("");
                                    }
                                    else if (sValue.equals("disabled"))
                                    {
                                        obBean.setCleanIntervalUnit(sValue);
                                        obBean.setCleanIntervalValue("");
                                    }
                                    else
                                    {
                                        String ciValue = null;
                                        String ciUnit = null;
                                        if (!sValue.equals("forever"))
                                        {
                                            ciValue = sValue.substring(0, sValue.indexOf(' ')).trim();
                                            ciUnit = sValue.substring(sValue.indexOf(' ') + 1).trim();
                                        }
                                        else ciUnit = "forever";
                                        obBean.setCleanIntervalValue(ciValue);
                                        obBean.setCleanIntervalUnit(ciUnit);
                                    }
                                }
                            }
                            else if (sName.equals("Clean using emptiest"))
                            {
                                if (sValue != null)
                                    obBean.setCleanEmptiest(sValue);
                            }
                            else if (sName.equals("Unload required"))
                            {
                                if (sValue != null)
                                    obBean.setUnloadRequired(sValue);
                            }
                            else if (sName.equals("Library"))
                            {
                                if (sValue != null)
                                    obBean.setLibrary(sValue);
                            }
                            else if (sName.equals("DTE"))
                            {
                                if (sValue != null)
                                    obBean.setDte(sValue);
                            }
                            else if (sName.equals("Automount"))
                            {
                                if (sValue != null)
                                    obBean.setAutomount(sValue);
                            }
                            else if (sName.equals("Error rate"))
                            {
                                if (sValue != null)
                                    obBean.setErrorRate(sValue);
                            }
                            else if (sName.equals("Blocking factor"))
                            {
                                if (sValue != null && sValue.indexOf("default") == -1)
                                    obBean.setBlockingFactor(sValue);
                            }
                            else if (sName.equals("Max blocking factor"))
                            {
                                if (sValue != null && sValue.indexOf("default") == -1)
                                    obBean.setMaxBlockingFactor(sValue);
                            }
                            else if (sName.equals("Current tape"))
                            {
                                if (sValue != null && sValue.indexOf("unknown") == -1)
                                    obBean.setCurrentTape(sValue);
                            }
                            else if (sName.equals("Use list"))
                            {
                                // Use list "all" is kept as is, "none" or empty clears the range,
                                // and any other value is a range shown with option "se".
                                if (sValue != null)
                                {
                                    if (sValue.equals("all"))
                                    {
                                        obBean.setUseList(sValue);
                                        obBean.setUseListRange("");
                                    }
                                    else if (!sValue.equals("none") && sValue.length() > 0)
                                    {
                                        obBean.setUseList("se");
                                        obBean.setUseListRange(sValue);
                                    }
                                    else
                                    {
                                        obBean.setUseList("none");
                                        obBean.setUseListRange("");
                                    }
                                }
                            }
                            else if (sName.equals("Drive usage"))
                            {
                                // Drive usage follows the clean interval rules, with "none" kept
                                // as the unit.
                                if (sValue != null)
                                {
                                    if (sValue.indexOf("set") > -1)
                                    {
                                        obBean.setUsageUnit("");
                                        obBean.setUsageValue("");
                                    }
                                    else if (sValue.equals("none"))
                                    {
                                        obBean.setUsageValue("");
                                        obBean.setUsageUnit(sValue);
                                    }
                                    else
                                    {
                                        String ciValue = sValue.substring(0, sValue.indexOf(' ')).trim();
                                        String ciUnit = sValue.substring(sValue.indexOf(' ') + 1).trim();
                                        obBean.setUsageValue(ciValue);
                                        obBean.setUsageUnit(ciUnit);
                                    }
                                }
                            }
                        }
                    }
                }

                request.setAttribute("errors", device.getErrors());
                request.setAttribute("warnings", device.getWarnings());
                request.setAttribute("info", device.getInfo());
            }

            else if (event.equals("createLib") || event.equals("createDrive"))
            {

                obBean.setDn("");

                // reset attributes list
                resetDeviceAttributes();

                if (event.equals("createLib"))
                {
                    obBean.setOldEvent("createLib");
                    obBean.setText(obBundle.getString("HEADING_CL"));
                    obBean.setDtype(obBundle.getString("TYPE_LIB"));
                    obBean.setOcn("library");
                    obBean.setDeviceText(obBundle.getString("CREATE_LIBRARY"));
                    obBean.setSwitch("inv");

		    // The embedded-console heading replaces the one set a few lines above.
		    if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
		    {    
                      obBean.setText(obBundle.getString("HEADING_CL_DB"));
                    }
		    else
		    {
                      obBean.setText(obBundle.getString("HEADING_CL"));
		    }

                }
                else
                {
                    obBean.setOldEvent("createDrive");
                    obBean.setText(obBundle.getString("HEADING_CD"));
                    obBean.setDtype(obBundle.getString("TYPE_TAPE"));
                    obBean.setOcn("tape");
                    obBean.setDeviceText(obBundle.getString("CREATE_DRIVE"));
                    obBean.setSwitch("noinv");

                    if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
		    {
                        obBean.setText(obBundle.getString("HEADING_CD_DB"));
                    }
		    else
		    {
                        obBean.setText(obBundle.getString("HEADING_CD"));
                    }
                }

                current_device = "";
            }

            // don't reload the attachments list on page 35 or when removing attachments
            if (pageNum == null || !( (pageNum.equals("35")) || event.equals("removeAttachments")))
            {

                // The attachments are reloaded for current_device, which is "" for a new device.
                // Both the request and session copies are dropped first, so the reload starts from
                // the repository.
                request.setAttribute("attachmentsDataSourceBean", null);
                setCachedObject(pageInfo, "attachmentsDataSourceBean", null);
                obBean.setAttachmentsDataSource(null);

                populateAttachmentsDataSourceBean(pageInfo, current_device);

                setCachedObject(pageInfo, "obBean", obBean);
            }

            return "database/ob/obCreateDevice.jsp";

        }

        // For sort, show and hide, the bean keeps the typed form values and the attachments are
        // repopulated for current_device.
        obBean.setOldEvent(oldEvent);
        setDeviceBeanValues(pageInfo);

        populateAttachmentsDataSourceBean(pageInfo, current_device);
        return "database/ob/obCreateDevice.jsp";

    }

    // resets the device attributes held in the bean to their defaults

    public void resetDeviceAttributes()
    {
        // Defaults for a new device form: debug off, barcode reader default, barcodes required,
        // auto clean on, no unload required, automount on, use list "all"; all other fields are
        // cleared.
        obBean.setWwn(null);
        obBean.setDebug("no");
        obBean.setBarcodeReader("default");
        obBean.setBarcodeRequired("yes");
        obBean.setAutoClean("yes");
        obBean.setCleanIntervalValue(null);
        obBean.setCleanIntervalUnit(null);
        obBean.setCleanEmptiest("no");
        obBean.setUnloadRequired("no");
        obBean.setLibrary(null);
        obBean.setDte(null);
        obBean.setAutomount("yes");
        obBean.setErrorRate(null);
        obBean.setBlockingFactor(null);
        obBean.setMaxBlockingFactor(null);
        obBean.setCurrentTape(null);
        obBean.setUseList("all");
        obBean.setUseListRange(null);
        obBean.setUsageValue(null);
        obBean.setUsageUnit(null);
    }

  /** Populate all device attributes to determine type of device and
* show corresponding device form. Display default device settings.
*
* @param pageInfo The servlet pageinfo for this page.
* @param dn The name of the device to read.
*/
  public void deviceBean(PageInfo pageInfo, String dn) {
    // Reads one device with getObDevices and fills the bean for editing, using the same "name:
    // value" parsing as onCreateDevice. It does not reset attributes first, and it maps barcode
    // reader values default, enabled and disabled. The bean is cached at the end.
    DeviceObject device = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
    ArrayList commandOutput = device.getObDevices(dn);
    int commandOutputLineCount = commandOutput.size();
    obBean.setDn(dn);
    obBean.setOldEvent("editDevice");

    for (int i = 0; i < commandOutputLineCount; i++) {
      String sTmp = (String) commandOutput.get(i);
      if (sTmp != null && !sTmp.equals("")) {
        String sName = sTmp.substring(0, sTmp.indexOf(":")).trim();
        String sValue = sTmp.substring(sTmp.indexOf(":") + 1).trim();

        if (sName.equals("Device type")) {
          if (sValue.indexOf("tape") != -1) {
            obBean.setDtype(obBundle.getString("TYPE_TAPE"));
          } else {
            obBean.setDtype(obBundle.getString("TYPE_LIB"));
          }
        } else if (sName.equals("World Wide Name") || sName.equals("WWN")) {
          if (sValue != null) {
            obBean.setWwn(sValue);
          }
        } else if (sName.equals("Debug mode")) {
          if (sValue != null) {
            obBean.setDebug(sValue);
          }
        } else if (sName.equals("Barcode reader")) {
          if (sValue != null) {
            if (sValue.indexOf("default") > -1) {
              obBean.setBarcodeReader("default");
            } else {
              if (sValue.indexOf("enabled") > -1) {
                obBean.setBarcodeReader("yes");
              } else if (sValue.indexOf("disabled") > -1) {
                obBean.setBarcodeReader("no");
              }
            }
          }
        } else if (sName.equals("Barcodes required")) {
          if (sValue != null) {
            obBean.setBarcodeRequired(sValue);
          }
        } else if (sName.equals("Auto clean")) {
          if (sValue != null) {
            obBean.setAutoClean(sValue);
          }
        } else if (sName.equals("Clean interval")) {
          if (sValue != null) {
            if (sValue.indexOf("set") > -1) {
              obBean.setCleanIntervalUnit("");
              obBean.setCleanIntervalValue("");
            } else {
              if (sValue.equals("disabled")) {
                obBean.setCleanIntervalUnit(sValue);
                obBean.setCleanIntervalValue("");
              } else {
                // (char) 32 is the space character, so e.g. "30 days" splits into "30" and "days".
                String ciValue = sValue.substring(0, sValue.indexOf((char) 32)).trim();
                String ciUnit = sValue.substring(sValue.indexOf((char) 32) + 1).trim();
                obBean.setCleanIntervalValue(ciValue);
                obBean.setCleanIntervalUnit(ciUnit);
              }
            }
          }
        } else if (sName.equals("Clean using emptiest")) {
          if (sValue != null) {
            obBean.setCleanEmptiest(sValue);
          }
        } else if (sName.equals("Unload required")) {
          if (sValue != null) {
            obBean.setUnloadRequired(sValue);
          }
        } else if (sName.equals("Library")) {
          if (sValue != null) {
            obBean.setLibrary(sValue);
          }
        } else if (sName.equals("DTE")) {
          if (sValue != null) {
            obBean.setDte(sValue);
          }
        } else if (sName.equals("Automount")) {
          if (sValue != null) {
            obBean.setAutomount(sValue);
          }
        } else if (sName.equals("Error rate")) {
          if (sValue != null) {
            obBean.setErrorRate(sValue);
          }
        } else if (sName.equals("Blocking factor")) {
          if (sValue != null && sValue.indexOf("default") == -1) {
            obBean.setBlockingFactor(sValue);
          }
        } else if (sName.equals("Max blocking factor")) {
          if (sValue != null && sValue.indexOf("default") == -1) {
            obBean.setMaxBlockingFactor(sValue);
          }
        } else if (sName.equals("Current tape")) {
          if (sValue != null && sValue.indexOf("unknown") == -1) {
            obBean.setCurrentTape(sValue);
          }
        } else if (sName.equals("Use list")) {
          if (sValue != null) {
            if (sValue.equals("all")) {
              obBean.setUseList(sValue);
            } else if (sValue.equals("none") || sValue.length() <= 0) {
              obBean.setUseList("none");
            } else {
              obBean.setUseList("se");
              obBean.setUseListRange(sValue);
            }
          }
        } else if (sName.equals("Drive usage")) {
          if (sValue != null) {
            if (sValue.indexOf("set") > -1) {
              obBean.setUsageUnit("");
              obBean.setUsageValue("");
            } else {
              if (sValue.equals("none")) {
                obBean.setUsageUnit(sValue);
                obBean.setUsageValue("");
              } else {
                String ciValue = sValue.substring(0, sValue.indexOf((char) 32)).trim();
                String ciUnit = sValue.substring(sValue.indexOf((char) 32) + 1).trim();
                obBean.setUsageValue(ciValue);
                obBean.setUsageUnit(ciUnit);
              }
            }
          }
        }
      }
    }

    setCachedObject(pageInfo, "obBean", obBean);
    return;
  }

  /**   * Sets the state of the devices form based on what is contained in the HTTP request.
     *
     * @param pageInfo The servlet pageinfo for this page.
     */
  public void setDeviceBeanValues(PageInfo pageInfo) {
    // Copies device form fields from the request into the bean, only for parameters that are
    // present, so fields missing from a form keep their bean values. Library fields apply when
    // dtype is "library"; drive fields apply when it is "tape" or "drive".
    HttpServletRequest request = pageInfo.getServletRequest();
    if (request.getParameter("dn") != null) {
      obBean.setDn(request.getParameter("dn"));
    }
    if (request.getParameter("dtype") != null) {
      obBean.setDtype(request.getParameter("dtype"));
    }
    if (request.getParameter("wwn") != null) {
      obBean.setWwn(request.getParameter("wwn"));
    }
    if (request.getParameter("debug") != null) {
      obBean.setDebug(request.getParameter("debug"));
    }
    if (request.getParameter("dtype") != null && request.getParameter("dtype").equals("library")) {
      if (request.getParameter("barcodeReader") != null) {
        obBean.setBarcodeReader(request.getParameter("barcodeReader"));
      }
      if (request.getParameter("barcodeRequired") != null) {
        obBean.setBarcodeRequired(request.getParameter("barcodeRequired"));
      }
      if (request.getParameter("autoClean") != null) {
        // autoClean "interval" stores the interval value and unit but leaves autoClean unchanged;
        // other autoClean values are stored directly.
        if (request.getParameter("autoClean").equals("interval")) {
          if (request.getParameter("cleanIntervalValue") != null) {
            obBean.setCleanIntervalValue(request.getParameter("cleanIntervalValue"));
          }
          if (request.getParameter("cleanIntervalUnit") != null) {
            obBean.setCleanIntervalUnit(request.getParameter("cleanIntervalUnit"));
          }
        } else {
          obBean.setAutoClean(request.getParameter("autoClean"));
        }
      }
      if (request.getParameter("cleanEmptiest") != null) {
        obBean.setCleanEmptiest(request.getParameter("cleanEmptiest"));
      }
      if (request.getParameter("unloadRequired") != null) {
        obBean.setUnloadRequired(request.getParameter("unloadRequired"));
      }
    } else if (request.getParameter("dtype") != null && (request.getParameter("dtype").equals("tape") || request.getParameter("dtype").equals("drive"))) {
      if (request.getParameter("useList") != null) {
        obBean.setUseList(request.getParameter("useList"));
      }
      if (request.getParameter("useListRange") != null) {
        obBean.setUseListRange(request.getParameter("useListRange"));
      }
      if (request.getParameter("usageValue") != null) {
        obBean.setUsageValue(request.getParameter("usageValue"));
      }
      if (request.getParameter("usageUnit") != null) {
        obBean.setUsageUnit(request.getParameter("usageUnit"));
      }
      if (request.getParameter("library") != null) {
        obBean.setLibrary(request.getParameter("library"));
      }
      if (request.getParameter("dte") != null) {
        obBean.setDte(request.getParameter("dte"));
      }
      if (request.getParameter("automount") != null) {
        obBean.setAutomount(request.getParameter("automount"));
      }
      if (request.getParameter("errorRate") != null) {
        obBean.setErrorRate(request.getParameter("errorRate"));
      }
      if (request.getParameter("blockingFactor") != null) {
        obBean.setBlockingFactor(request.getParameter("blockingFactor"));
      }
      if (request.getParameter("maxBlockingFactor") != null) {
        obBean.setMaxBlockingFactor(request.getParameter("maxBlockingFactor"));
      }
      if (request.getParameter("currentTape") != null) {
        obBean.setCurrentTape(request.getParameter("currentTape"));
      }
    }

    setCachedObject(pageInfo, "obBean", obBean);
    return;
  } // change state

  public String getConfirmRemoveDevicePage(PageInfo pageInfo) {
    // Builds the remove confirmation for the selected devices. CONFIRM_RMDEV names them,
    // confirmAction removeDevice is the event to run, and baseAction manageDevices is the list to
    // return to. The error branch runs only when the data source is null.
    HttpServletRequest request = pageInfo.getServletRequest();
    DevicesDS ds = null;
    String oc = null; // Devices that have been selected
    String confirmMsg = null;
    Hashtable errors;

    try {
      ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
      ds.getDevicesUI().setIndexOfFirstVisibleRow(0);
      oc = ds.getSelectedElements(pageInfo, "devicesUI");
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (ds != null) {
      Object[] args = {oc};
      confirmMsg = MessageFormat.format(obBundle.getString("CONFIRM_RMDEV"), args);

      obBean.setActionObject(oc);
      obBean.setConfirmAction("removeDevice");
      obBean.setBaseAction("manageDevices");
      obBean.setConfirmMsg(confirmMsg);

      setCachedObject(pageInfo, "obBean", obBean);
      return "database/ob/obConfirm.jsp"; // show confirmation page
    } else {
      errors = new Hashtable();
      errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
      errors.put("mainText", obBundle.getString("ERR_SELECT_DEV"));
      request.setAttribute("errors", errors);

      return getDevicesPage(pageInfo);
    }
  }

  protected String onRemoveDevice(PageInfo pageInfo) {
    // Removes the device in oaction and rebuilds the devices table so it reflects the removal.
    // Reports DEVICE_REMOVED with the name, or the object's messages.
    Hashtable errors = onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String oc = request.getParameter("oaction");
    request.getParameter("adminName");

    DeviceObject deviceObject = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    deviceObject.removeDevice(oc);

    // make sure the table contents are rebuilt from the current devices
    request.setAttribute("devicesDataSourceBean", null);
    setCachedObject(pageInfo, "devicesDataSourceBean", null);
    obBean.setDevicesDataSource(null);
    populateDevicesDataSourceBean(pageInfo);

    if (deviceObject.getErrors().size() == 0) {
      Object[] args = {oc};
      String msg = MessageFormat.format(obBundle.getString("DEVICE_REMOVED"), args);
      errors.put("titleText", obBundle.getString("SUCCESS"));
      errors.put("mainText", msg);
      request.setAttribute("info", errors);
    } else {
      request.setAttribute("errors", deviceObject.getErrors());
      request.setAttribute("warnings", deviceObject.getWarnings());
      request.setAttribute("info", deviceObject.getInfo());
    }

    return getDevicesPage(pageInfo);
  }

  /**
 * Discovers the devices of the selected media server.
 *
 * @param pageInfo The servlet pageinfo for this page.
 */
  protected String onDiscoverDevices(PageInfo pageInfo) {
    // Runs device discovery on one media server and shows its output. The server is msn when the
    // request has pageNum "44" and a name, which is how onSubmitMediaServer reaches this after
    // creating a server; otherwise it is the selected table row. The devices cache is cleared
    // because discovery can change the device list. Errors send the user to the media server list.
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    MediaserverDS ds = null;
    String ms = request.getParameter("msn");
    String pageNum = request.getParameter("pageNum");
    String output = null;
    Hashtable errors = new Hashtable();

    DeviceObject deviceObject = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    if (pageNum == null || !pageNum.equals("44") || ms == null || ms.length() == 0) {
      try {
        ds = (MediaserverDS) getMediaserverDataSourceBean(pageInfo);
        ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (ds != null) {
        ms = ds.getSelectedElements(pageInfo, "mediaserverUI");
      }

      if (ms == null || ms.equals("")) {
        errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
        errors.put("mainText", obBundle.getString("ERR_SELECT_MS"));
        request.setAttribute("errors", errors);

        return getMediaServersPage(pageInfo);
      }
    }

    current_ms = ms;
    output = deviceObject.discoverDevices(ms);

    obBean.setDeviceText(output);
    obBean.setHostName(ms);

    request.setAttribute("devicesDataSourceBean", null);
    setCachedObject(pageInfo, "devicesDataSourceBean", null);
    obBean.setDevicesDataSource(null);

    setCachedObject(pageInfo, "obBean", obBean);

    errors.put("titleText", obBundle.getString("SUCCESS"));
    errors.put("mainText", obBundle.getString("MS_CREATED_AND_DISC"));
    request.setAttribute("info", errors);
    request.setAttribute("errors", deviceObject.getErrors());
    request.setAttribute("warnings", deviceObject.getWarnings());
    if (deviceObject.getErrors().size() != 0) {
      return getMediaServersPage(pageInfo);
    } else {
      return "database/ob/obDiscoverDevices.jsp";
    }
  }

  protected String onDeviceOutput(PageInfo pageInfo) {
    // Shows a device's log. clearLog names the device in deviceName and calls getDeviceDump with
    // true; otherwise the selected row is used with false. A success note is added only for a
    // clearLog without errors.
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    DevicesDS ds = null;
    String dev = null;
    String dump = null;
    String event = request.getParameter("event");

    DeviceObject deviceObject = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    if (event != null && event.equals("clearLog")) {
      dev = request.getParameter("deviceName");
    } else {
      try {
        ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);
        ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (ds != null) {
        dev = ds.getSelectedElements(pageInfo, "devicesUI");
      }
    }

    if (dev == null || dev.equals("")) {
      Hashtable errors = new Hashtable();
      errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
      errors.put("mainText", obBundle.getString("ERR_SELECT_DEV"));
      request.setAttribute("errors", errors);

      return getDevicesPage(pageInfo);
    }

    current_device = dev;

    if (event != null && event.equals("clearLog")) {
      dump = deviceObject.getDeviceDump(dev, true);
    } else {
      dump = deviceObject.getDeviceDump(dev, false);
    }

    obBean.setDeviceOutput(dump);
    obBean.setDeviceName(dev);

    setCachedObject(pageInfo, "obBean", obBean);
    if (event != null && event.equals("clearLog") && deviceObject.getErrors().size() == 0) {
      Hashtable errors = new Hashtable();
      errors.put("titleText", obBundle.getString("SUCCESS"));
      errors.put("mainText", obBundle.getString("CLEAR_LOG_SUCCESS"));
      request.setAttribute("info", errors);
    }

    request.setAttribute("errors", deviceObject.getErrors());
    request.setAttribute("warnings", deviceObject.getWarnings());
    return "database/ob/obViewDeviceLog.jsp";
  }

  protected String onDeviceVolumes(PageInfo pageInfo) {
    // Shows the volumes of the selected device, from getDeviceVolumes; no selection returns to the
    // devices list with an error.
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    DevicesDS ds = null;
    String dev = null;
    String dump = null;

    DeviceObject deviceObject = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    try {
      ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (ds != null) {
      dev = ds.getSelectedElements(pageInfo, "devicesUI");
    }

    if (dev == null || dev.equals("")) {
      Hashtable errors = new Hashtable();
      errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
      errors.put("mainText", obBundle.getString("ERR_SELECT_DEV"));
      request.setAttribute("errors", errors);

      return getDevicesPage(pageInfo);
    }

    current_device = dev;
    dump = deviceObject.getDeviceVolumes(dev);
    obBean.setDeviceVolumes(dump);
    obBean.setDeviceName(dev);

    setCachedObject(pageInfo, "obBean", obBean);

    request.setAttribute("errors", deviceObject.getErrors());
    request.setAttribute("warnings", deviceObject.getWarnings());
    request.setAttribute("info", deviceObject.getInfo());

    return "database/ob/obViewDeviceVolumes.jsp";
  }

  protected String onPingDev(PageInfo pageInfo) {
    // Pings the selected device and reports on the devices page. Non-empty ping text is shown as
    // info. Empty text with no errors or warnings puts PING_DEV_NO_INFO into the errors attribute,
    // and f_err stops the same table being shown as info too. Example: text "" and no messages
    // gives errors holding PING_DEV_NO_INFO and no info.
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    DevicesDS ds = null;
    String dev = null;
    String dump = null;

    DeviceObject deviceObject = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    try {
      ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (ds != null) {
      dev = ds.getSelectedElements(pageInfo, "devicesUI");
    }

    if (dev == null || dev.equals("")) {
      Hashtable errors = new Hashtable();
      errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
      errors.put("mainText", obBundle.getString("ERR_SELECT_DEV"));
      request.setAttribute("errors", errors);

      return getDevicesPage(pageInfo);
    }

    current_device = dev;
    dump = deviceObject.pingDev(dev);

    Hashtable info = new Hashtable();
    int f_err = 0;

    if (dump.length() > 0) {
      info.put("mainText", dump);
    } else if (dump.length() == 0 && deviceObject.getErrors().size() == 0 && deviceObject.getWarnings().size() == 0) {
      f_err = 1;
      info.put("mainText", obBundle.getString("PING_DEV_NO_INFO"));
      request.setAttribute("errors", info);
    }

    if (deviceObject.getErrors().size() > 0) {
      request.setAttribute("errors", deviceObject.getErrors());
    }
    if (info.size() > 0 && f_err == 0) {
      request.setAttribute("info", info);
    }
    if (deviceObject.getWarnings().size() > 0) {
      request.setAttribute("warnings", deviceObject.getWarnings());
    }

    setCachedObject(pageInfo, "obBean", obBean);

    return getDevicesPage(pageInfo);
  }

  protected String onDeviceList(PageInfo pageInfo) {
    // Shows the device list output for the selected device, from getDeviceList.
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    DevicesDS ds = null;
    String dev = null;
    String dump = null;

    DeviceObject deviceObject = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    try {
      ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (ds != null) {
      dev = ds.getSelectedElements(pageInfo, "devicesUI");
    }

    if (dev == null || dev.equals("")) {
      Hashtable errors = new Hashtable();
      errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
      errors.put("mainText", obBundle.getString("ERR_SELECT_DEV"));
      request.setAttribute("errors", errors);

      return getDevicesPage(pageInfo);
    }

    current_device = dev;
    dump = deviceObject.getDeviceList(dev);
    obBean.setDeviceOutput(dump);
    request.setAttribute("errors", deviceObject.getErrors());
    request.setAttribute("warnings", deviceObject.getWarnings());
    request.setAttribute("info", deviceObject.getInfo());

    setCachedObject(pageInfo, "obBean", obBean);

    return "database/ob/obViewDeviceList.jsp";
  }
    
    /**
     * Handles an action chosen for the selected OB device
     * @param pageInfo
     * @return
     */
    protected String onDeviceAction(
            PageInfo pageInfo) 
    {
    	// Prepares the form for a volume or device action on one device. The action comes from the
    	// event or the menu parameter, the device from vdev or the table selection. inventory on a
    	// tape is refused, volume-related actions also load the device's volumes, and most drive
    	// actions are refused on a library. clean, return, identifyvol and borrow use
    	// obActions.jsp; the others use obDeviceActions.jsp.
    	Hashtable errors = new Hashtable();
    	onSubmitForm(pageInfo);
    	HttpServletRequest request = pageInfo.getServletRequest();
    	
    	DevicesDS ds=null;
    	String dev=null;
    	String event=request.getParameter("event");
    	if (event.equals("deviceAction"))
    		event=request.getParameter("deviceAction");
    	else if (event.equals("deviceAction2"))
    		event=request.getParameter("deviceAction2");
    	
    	
    	DeviceObject deviceObject=new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser,   adminHostOSPass,pageInfo);
    	
    	if (request.getParameter("vdev")!=null)
    		dev=request.getParameter("vdev");
    	else
    	{
	    	try{
	    		ds = (DevicesDS)getDevicesDataSourceBean(pageInfo);
	    		ds.populate(repConn,adminHost, adminHostOSUser,adminHostOSPass,pageInfo);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		
	    	}
			if (ds!=null) 
			{
				dev = ds.getSelectedElements(pageInfo, "devicesUI");
			}
    	}
		if (event!=null && event.equals("inventory") && deviceObject.getDeviceType(dev).equals("tape"))
		{
			errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
    		errors.put("mainText",obBundle.getString("ERR_SELECT_LIB"));
            request.setAttribute("errors", errors);   
            return getDevicesPage(pageInfo);
		}
		else if (dev != null && !dev.equals("")) 
		{
			
			current_device=dev;
			obBean.setSelectedDevice(dev);
    		// The actions listed here work with volumes, so the device's volume list is loaded and
    		// showVols set to "vol".
    		if (event!=null && (event.equals("extractvol")||event.equals("importvol")||event.equals("labelvol")||event.equals("unlabelvol")
    			||event.equals("mountdev") || event.equals("unmountdev") || event.equals("loadvol") ||event.equals("unloadvol")
    			|| event.equals("movevol") || event.equals("insertvol") || event.equals("inventory") || event.equals("identifyvol")
    			||event.equals("clean") || event.equals("insertvol")||event.equals("exportvol")))
    		{
    			String dump=deviceObject.getDeviceVolumes(dev);
    			obBean.setDeviceVolumes(dump);
				obBean.setShowVols("vol");
    		}
    		
			Object[] args={event};
    		String msg=MessageFormat.format(obBundle.getString("DEVICE_ACTION"),args);
			obBean.setDeviceText(msg);
			obBean.setDn(dev);
			// dtype is set from the device itself before the drive-only checks below, which
			// compare it with "library".
			obBean.setDtype(deviceObject.getDeviceType(dev));
			obBean.setText(obBundle.getString("TYPE_LIB"));
			if (event.equals("inventory"))
			{
				obBean.setDeviceCommand("inventory");
				obBean.setDevOp("inventory");
				obBean.setDeviceOutput(obBundle.getString("INVENTORY_TIP"));
			}
			else if (event.equals("importvol")) 
			{
				msg=MessageFormat.format(obBundle.getString("SPECIFY_VOLUMES"),args);
				obBean.setComment(msg);
	    		obBean.setDeviceCommand("importvol");
				obBean.setDeviceOutput(obBundle.getString("IMPORT_VOL_TIP"));
			}
			else if (event.equals("exportvol")) 
			{
				msg=MessageFormat.format(obBundle.getString("SPECIFY_VOLUMES"),args);
				obBean.setComment(msg);
	    		obBean.setDeviceCommand("exportvol");
				obBean.setDeviceOutput(obBundle.getString("EXPORT_VOL_TIP"));
			}
			else if (event.equals("extractvol"))
			{
				msg=MessageFormat.format(obBundle.getString("SPECIFY_VOLUMES"),args);
				obBean.setComment(msg);
	    		obBean.setDeviceCommand("extractvol");
				obBean.setDeviceOutput(obBundle.getString("EXTRACT_TIP"));
			}
			else if (event.equals("borrow"))
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("borrow");
				obBean.setDeviceOutput(obBundle.getString("BORROW_VOLUME_TIP"));
			}
			else if (event.equals("return")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("return");
				obBean.setDeviceOutput(obBundle.getString("RETURN_TIP"));
			}
			else if (event.equals("reuse")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("reuse");
				obBean.setDeviceOutput(obBundle.getString("REUSE_VOLUME_TIP"));
			}
			else if (event.equals("insertvol")) 
			{
				obBean.setDeviceCommand("insertvol");
				obBean.setDeviceOutput(obBundle.getString("INSERT_VOLUME_TIP"));
			}
			else if (event.equals("movevol")) 
			{
				obBean.setDeviceCommand("movevol");
				obBean.setDeviceOutput(obBundle.getString("MOVE_VOL_TIP"));
			}
			else if (event.equals("labelvol")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("labelvol");
				obBean.setDeviceOutput(obBundle.getString("LABEL_VOLUME_TIP"));
			}
			else if (event.equals("unmountdev"))
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("unmountdev");
				obBean.setDeviceOutput(obBundle.getString("UNMOUNT_HEADING"));
			}
			else if (event.equals("mountdev")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("mountdev");
				obBean.setDeviceOutput(obBundle.getString("MOUNT_TIP"));
			}
			else if (event.equals("unlabelvol")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("unlabelvol");
				obBean.setDeviceOutput(obBundle.getString("UNLABEL_VOLUME_TIP"));
			}
			else if (event.equals("clean")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("clean");
				obBean.setDeviceOutput(obBundle.getString("CLEAN_TIP"));
			}
			else if (event.equals("loadvol")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("loadvol");
				obBean.setDeviceOutput(obBundle.getString("LOAD_VOL_TIP"));
			}
			else if (event.equals("identifyvol")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("identifyvol");
				obBean.setDeviceOutput(obBundle.getString("IDENTIFY_VOLUME_TIP"));
			}
			else if (event.equals("unloadvol")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("unloadvol");
				obBean.setDeviceOutput(obBundle.getString("UNLOAD_VOL_TIP"));
			}
			else if (event.equals("clean")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("clean");
				obBean.setDeviceOutput(obBundle.getString("CLEAN_TIP"));
			}
			
			
			request.setAttribute("errors",deviceObject.getErrors());
	    	request.setAttribute("warnings",deviceObject.getWarnings());
	    	request.setAttribute("info",deviceObject.getInfo());
	    	setCachedObject(pageInfo,"obBean",obBean);
			
			if (event.equals("clean") || event.equals("return") || event.equals("identifyvol") || event.equals("borrow"))
				return "database/ob/obActions.jsp";
			else
	    		return "database/ob/obDeviceActions.jsp";
		}
		
		else
		{
		//else give error, need to select a device
    		errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
    		errors.put("mainText",obBundle.getString("ERR_SELECT_DEV"));
            request.setAttribute("errors", errors);   
            return getDevicesPage(pageInfo);
		}
    }
    
    /**
     * Shows the OB devices management page
     */
    protected String onDevices(PageInfo pageInfo){
    	// Shows the devices table of the current host, with the host name from the host table or
    	// else the adminName parameter. deviceListOptions "probDevices" or "activeDevices" filters
    	// the table unless pageNum is "21"; otherwise all devices are listed.
    	onSubmitForm(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        String ah=null;
        ah=getAdminFromTable(pageInfo);
    	String refresh=request.getParameter("refreshButton");
        if (refresh!=null && request.getParameter("refreshButton").equals("yes"))
        {
        	request.setAttribute("devicesDataSourceBean", null);
        	setCachedObject(pageInfo,"devicesDataSourceBean",null);
        	obBean.setDevicesDataSource(null);
        }
        if (ah==null || ah.length()==0)
              ah=request.getParameter("adminName");
        obBean.setAdminNameShort(ah);
        
        if (request.getParameter("deviceListOptions")!=null && 
        		(request.getParameter("deviceListOptions").equals("probDevices") ||
        		 request.getParameter("deviceListOptions").equals("activeDevices"))
        		&& (request.getParameter("pageNum")==null 
        				|| !request.getParameter("pageNum").equals("21"))
                                                          )
        {
            if (request.getParameter("deviceListOptions").equals("activeDevices")) {
                populateDevicesDataSourceBean(pageInfo,false);
                obBean.setOptype("activeDevices");
            }
            else {
                populateDevicesDataSourceBean(pageInfo,true);
                obBean.setOptype("probDevices");    
            }
        } else {
            populateDevicesDataSourceBean(pageInfo);
            obBean.setOptype("allDevices");
        }
    	return "database/ob/obManageDevices.jsp";
    }
    
    /**
     * Runs the submitted device command and shows the process page
     */
    protected String onDeviceCommand(PageInfo pageInfo){
    	// Turns the action form into arguments for DeviceObject.action, then runs the command in
    	// the background. Each command reads its own option fields. loadvol uses vid, barcode or
    	// element (es), plus an optional mount mode. insertvol uses vid, barcode, unknown,
    	// unlabeled or cleaning options. extractvol uses the volume choice, and mountdev and
    	// unmountdev use their mode and rewind options. Other commands pass vid, bc and se as
    	// typed. Flags are "yes" or null.
    	onSubmitForm(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        String vid=null;
        String bc=null;
        String se=null;
        String read=null;
        String write=null;
        String overwrite=null;
        String unload=null;
        String unmount=null;
        String norewind=null;
        String use=null;
        String att1=null;
        String att2=null;
        String unknown=null;
        String unlabeled=null;
        String uses=null;
        String maxuses=null;
        String mount=null;
        String clean=request.getParameter("clean");
        
        DeviceObject deviceObject=new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser,   adminHostOSPass,pageInfo);
        String event=request.getParameter("deviceCommand");        
        if (event != null && event.equals("loadvol"))
    	{
    		if (request.getParameter("mount")!=null && request.getParameter("mount").length()>0)
    		{
	    		String op=request.getParameter("mountmode");
	    		if (op!=null)
		    		mount=op;
    		}
    		
    		// loadvolop picks one identifier: "vid" reads vid, "bc" reads bc, and "es" reads the
    		// element into se.
    		String op=request.getParameter("loadvolop");
    		if (op!=null && op.equals("vid"))
    			vid=request.getParameter("vid");
    		else if (op!=null && op.equals("bc"))
    			bc=request.getParameter("bc");
    		else if (op!=null && op.equals("es"))
    			se=request.getParameter("es");
    		
    	}
    	else if (event != null && event.equals("clean"))
    	{
    		att1=request.getParameter("es");
    		if (att1!=null)
    			use="yes";
    	}
    	else if (event != null && event.equals("insertvol"))
    	{
    		
    		String op=request.getParameter("insertop");
    		if (op!=null && op.equals("vid"))
    			vid=request.getParameter("vid");
    		else if (op!=null && op.equals("bc"))
    			bc=request.getParameter("bc");
    		else if (op!=null && op.equals("unknown"))
    			unknown="yes";
    		else if (op!=null && op.equals("unlabeled"))
    			unlabeled="yes";
    		else if (op!=null && op.equals("clean"))
    		{
    			// A cleaning insert sets uses, maxuses and clean to "yes" and passes att1 and
    			// att2.
    			uses="yes";
    			maxuses="yes";
    			att1=request.getParameter("att1");
    			att2=request.getParameter("att2");
    			clean="yes";
    		}
    	}
    	else if (event != null && event.equals("extractvol")) 
    	{
    		
    		String volume=request.getParameter("volume");
    		if (volume!=null && volume.equals("vid"))
    			vid=request.getParameter("vid");
    		else if (volume!=null && volume.equals("bc"))
    			bc=request.getParameter("bc");
    		else if (volume!=null && volume.equals("se"))
    			se=request.getParameter("se");
    	}
    	else if (event != null && event.equals("unmountdev")) 
    	{
    		if (request.getParameter("mountatt")!=null && request.getParameter("mountatt").equals("unload"))
    			unload="yes";
    		else if (request.getParameter("mountatt")!=null && request.getParameter("mountatt").equals("norewind"))
    			norewind="yes";
    	}
    	else if (event != null && event.equals("mountdev")) 
    	{
    		if (request.getParameter("mountopt")!=null && request.getParameter("mountopt").equals("read"))
    			read="yes";
    		else if (request.getParameter("mountopt")!=null && request.getParameter("mountopt").equals("write"))
    			write="yes";
    		else if (request.getParameter("mountopt")!=null && request.getParameter("mountopt").equals("overwrite"))
    			overwrite="yes";
    		
    		if (request.getParameter("mountatt")!=null && request.getParameter("mountatt").equals("unmount"))
    			unmount="yes";
    		else if (request.getParameter("mountatt")!=null && request.getParameter("mountatt").equals("norewind"))
    			norewind="yes";
    	}
    	else 
    	{
    		vid=request.getParameter("vid");
    		bc=request.getParameter("bc");
    		se=request.getParameter("se");
    	}
    	

    	
    	deviceObject.action(request.getParameter("deviceCommand"), request.getParameter("dn"), 
    			request.getParameter("dtype"), se, request.getParameter("vol"), vid, bc, 
    			clean,request.getParameter("force"),request.getParameter("obtaropt"),request.getParameter("iee"), 
    			request.getParameter("se_dest"),unload, unmount, norewind,request.getParameter("importopt"),
    			write,overwrite,read,use,mount,request.getParameter("req"),unknown,unlabeled,uses,maxuses,att1,att2);
		
    	// The command from deviceObject.getCommand runs through setupProcessPage, with the device
    	// command as action name and manageDevices as the page to return to.
    	return setupProcessPage(pageInfo,request.getParameter("deviceCommand"), "manageDevices", deviceObject.getCommand(), deviceObject);
	}
    
    /**
     * Returns the cached devices data source, creating it from the bean when none is cached
     */
    protected Object getDevicesDataSourceBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Object bean = getCachedObject(pageInfo,"devicesDataSourceBean");
        DevicesDS ds = (DevicesDS)bean;
        if(bean == null)
        {
            ObBean obj = (ObBean)getBean(pageInfo);
            ds = obj.getDevicesDataSource(request);
        }
        request.setAttribute("devicesDataSourceBean", ds);
        setCachedObject(pageInfo,"devicesDataSourceBean", ds);
        return ds;
    }
    
    
    /**
     * Repopulates the unfiltered devices table, resets paging and stores the data source's
     * DeviceObject in the bean.
     */
    protected void populateDevicesDataSourceBean(PageInfo pageInfo)
    {
    	try{
        DevicesDS ds = (DevicesDS)getDevicesDataSourceBean(pageInfo);
        ds.populate(repConn,adminHost, adminHostOSUser,adminHostOSPass,pageInfo);
        ds.getDevicesUI().setIndexOfFirstVisibleRow(0);
        ObBean obj = (ObBean)getBean(pageInfo);
        obj.setDeviceObject(ds.getDeviceObject());
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * pd is the filter flag; callers pass true for problem devices and false for active devices.
     */
    protected void populateDevicesDataSourceBean(PageInfo pageInfo,boolean pd)
    {
        try{
        DevicesDS ds = (DevicesDS)getDevicesDataSourceBean(pageInfo);
        ds.populate(repConn,adminHost, adminHostOSUser,adminHostOSPass,pd,pageInfo);
        ds.getDevicesUI().setIndexOfFirstVisibleRow(0);
        ObBean obj = (ObBean)getBean(pageInfo);
        obj.setDeviceObject(ds.getDeviceObject());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Builds the remove confirmation for the selected media server with CONFIRM_RMS, confirmAction
     * removeMediaserver and baseAction confMediaserver. onEvent routes the confirmed
     * removeMediaserver to getRemoveMediaServerPage.
     */
    public String getConfirmRemoveMediaserverPage(PageInfo pageInfo)
    {
    	MediaserverDS ds=null;
    	String confirmMsg=null;
    	String ms=null;
    	
        HttpServletRequest request = pageInfo.getServletRequest();
                
		onSubmitForm(pageInfo);

        try{
    		ds = (MediaserverDS)getMediaserverDataSourceBean(pageInfo);
    		ds.populate(repConn,adminHost, adminHostOSUser,adminHostOSPass,pageInfo);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		if (ds!=null) {
			ms = ds.getSelectedElements(pageInfo, "mediaserverUI");
				
			Object[] args={ms};
			confirmMsg=MessageFormat.format(obBundle.getString("CONFIRM_RMS"),args);
	        	
	        obBean.setActionObject(ms);
	    	Help.setHelpTopic(request, "oembkup_cs_oracle_backup_media_servers_page");
	        obBean.setSelectedMS(0);
			obBean.setConfirmAction("removeMediaserver");
			obBean.setBaseAction("confMediaserver");
	        obBean.setConfirmMsg(confirmMsg);
	 		setCachedObject(pageInfo,"obBean",obBean);
	
	 		currentPage = "obDevices";
	 		return "database/ob/obConfirm.jsp";
	          
        }else{
    	//else give error, need to select server to remove
			Hashtable errors = new Hashtable();
    		errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
    		errors.put("mainText",obBundle.getString("ERR_SELECT_MS"));
            request.setAttribute("errors", errors);   
            return onMediaServer(pageInfo);
		}

    }
    
    /**
     * Sets currentPage "obTodo", which getNavigatorPath labels with literal text, and returns the
     * placeholder JSP.
     */
    public String getTodoPage(PageInfo pageInfo){
    	currentPage = "obTodo";
		return "database/ob/todo.jsp";
    }
        
	 /**
     * Method to get a private connection to the repository database.
     */
    protected EMConnection getPrivateRepConnection(PageInfo pageInfo)
    {
        ConnectionService connSrv = (ConnectionService)ServiceUtil.getService(
                pageInfo.getServletContext(),
                ConnectionService.class.getName());
        EMConnection conn = null;
        try{
            // A separate connection lets the background process use the repository after this
            // request ends; onRefresh releases it through closeRepConnection. On SQLException null
            // is returned, and setupProcessPage then sets no connection on the domain object.
            conn = (EMConnection)connSrv.getPrivateConnection(pageInfo.getServletRequest());
        }catch(SQLException e){
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * Starts a remote admin operation in the background, registers its
     * process bean in the process table and returns the progress page.
     */
    public String setupProcessPage(PageInfo pageInfo, String action, String destination, String cmd, ObObject obj)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      EMConnection pConn = getPrivateRepConnection(pageInfo);
      // bean_action keeps the action name for the header and breadcrumb while the process page is
      // shown.
      bean_action = action;
      if (obj != null && pConn != null)
      {
        obj.setRepositoryConnection(pConn);
      }
      ObRemoteOpProcessBean processBean = null;
      // cmd "manageVolumes" builds a volume query process from the volumes data source and the
      // criteria saved in the bean; any other cmd runs that command through obj.
      if (cmd.equals("manageVolumes"))
      {
        VolumesDS ds = (VolumesDS) this.getVolumesDataSourceBean(pageInfo);
        processBean = new ObRemoteOpProcessBean(ds,adminHost,adminHostOSUser,adminHostOSPass,obBean.getSearchCriteria(),
                                                obBean.getSearchSections(),pConn,pageInfo);
      }
      else
      {
        processBean = new ObRemoteOpProcessBean(obj, cmd);
      }
      processBean.setAction(action);
      processBean.setDestination(destination);
      processBean.startProcessing();
      // The process bean is registered in the session process table under its id. The id is also
      // set as request attribute processId for the process page.
      Hashtable processTable = this.getProcessTable(pageInfo);
      processTable.put(processBean.getProcessId(), processBean);
      request.setAttribute("processId", processBean.getProcessId());
      obBean.setProcessBean(processBean);
      return "/database/ob/processPage.jsp";
    }

    /**
     * Created lazily in the session. resetBean does not clear it and resetBeanForLocaleChange
     * restores it, so running processes stay reachable.
     */
    protected Hashtable getProcessTable(PageInfo pageInfo)
    {
      Hashtable processTable = (Hashtable)this.getCachedObject(pageInfo, "processTable");
      if (processTable == null)
      {
        processTable = new Hashtable();
        this.setCachedObject(pageInfo, "processTable", processTable);
      }
      return processTable;
    }

    /**
     * Polls a background process. While it runs, the process page is returned again. A refresh
     * whose pageName is the process page returns redirect.jsp. A later refresh finishes the
     * process: it closes the private connection, removes the process from the table, puts its
     * messages into the request and shows the destination page. Without a process bean the
     * destination comes from pageNum: "5" gives volumes, "7" devices, anything else the host list.
     */
    public String onRefresh(PageInfo pageInfo)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      String processId = request.getParameter("processId");
      String pageNum = request.getParameter("pageNum");
      ObRemoteOpProcessBean processBean = null;
      if (pageNum == null)
      {
        pageNum = _lastPageNum;
      }
      Hashtable processTable = getProcessTable(pageInfo);
      if (processId != null)
      {
        processBean = (ObRemoteOpProcessBean)processTable.get(processId);
      }
      if (processBean != null)
      {
        bean_action = processBean.getAction();
      }
      else
      {
        bean_action = null;
      }
      if (processBean != null && !processBean.processingDone())
      {
        //  Still processing.  Return to proc jsp.
        return "/database/ob/processPage.jsp";
      }
      String pageName = request.getParameter("pageName");
      if (pageName != null && pageName.equals("/database/ob/processPage.jsp"))
      {
        //  Came from proc jsp with result.  Output messages from proc bean and
        //  transition to destination page.
        return "/database/ob/redirect.jsp";
      }
      Hashtable errors = new Hashtable();
      String errMsg = "";
      String destination = null;
      if (processBean != null)
      {
        processBean.closeRepConnection();
        processTable.remove(processId);
        // Successful operations get an OP_MSG note naming the action. Volume searches (destination
        // manageVolumes) show only their table.
        if (processBean.getErrors().size() == 0 && !"manageVolumes".equals(processBean.getDestination()))
        {
          Object args[] = { processBean.getAction() };
          String msg = MessageFormat.format(obBundle.getString("OP_MSG"),args);
          errors.put("titleText", obBundle.getString("SUCCESS"));
          errors.put("mainText", msg);
          request.setAttribute("info", errors);
        }
        else
        {
          //  Just for this request, send along the proc bean errors.
          request.setAttribute("errors", processBean.getErrors());
        }
        //  Just for this request, send along the proc bean warnings.
        request.setAttribute("warnings", processBean.getWarnings());
        destination = processBean.getDestination();
      }
      if (destination == null)
      {
        if (pageNum.equals("5"))
        {
          destination = "manageVolumes";
        }
        else
        if (pageNum.equals("7"))
        {
          destination = "manageDevices";
        }
        else
        {
          destination = "";
        }
      }
      if (destination.equals("manageDevices"))
      {
        return this.getDevicesPage(pageInfo);
      }
      else
      {
        if (destination.equals("manageVolumes"))
        {
          // A finished volume search leaves its results in the process bean's data source, which
          // replaces the cached one. Without a process bean the table is queried in this request.
          if (processBean != null)
          {
            VolumesDS ds = processBean.getVolumesDS();
            if (ds != null)
            {
              request.setAttribute("volumesDataSourceBean",ds);
              this.setCachedObject(pageInfo, "volumesDataSourceBean",ds);
            }
          }
          else
          {
            this.populateVolumesDataSourceBean(pageInfo);
            this.getVolumesDataSourceBean(pageInfo);
          }
          return this.getManageVolumesPage(pageInfo);
        }
        else
        {
          return this.getDefaultPage(pageInfo);
        }
      }
    }

    /**
     * Reloads the bundle and resets the session caches when the request locale differs from the
     * last one seen. m_locale starts null, so the first call on an instance does this too.
     */
    private void updateResourceBundle(PageInfo pi)
    {
      HttpServletRequest request = pi.getServletRequest();
      Locale tmpLoc = request.getLocale();
      if (m_locale == null || !m_locale.equals(tmpLoc))
      {
        // locale has changed
        m_locale = tmpLoc;
        obBundle = obUtil.getMsgBundle(pi);
        obBean = (ObBean) this.getBean(pi);
        obBean.setObBundle(obBundle);
        // resetBeanForLocaleChange drops the bean that just received the bundle and makes a new
        // one; loadObBean gives the new bean the updated obBundle.
        this.resetBeanForLocaleChange(pi);
      }
    }

    /**
     * Moves the device configuration wizard back one step, after recording changes posted for the
     * device on screen; at step 0 the page stays. Example: at step 2 the step-2 form is saved into
     * the list, the index becomes 1, and the form shows device 1.
     */
    private String getPreviousMSDevicePage(PageInfo pi)
    {
      this.onSubmitForm(pi);
      int itt = obBean.getMSDevIt() - 1;
      ArrayList m_devices = obBean.getMSDev();
      this.lookForMSDevChanges(pi);
      if (obBean.getMSDevIt() == 0)
        return "database/ob/obDiscDeviceConf.jsp";
      obBean.setMSDevIt(itt);
      this.setMSDevices(pi, m_devices, itt);
      return "database/ob/obDiscDeviceConf.jsp";
    }

    /**
     * Ends the wizard. It records the last step's changes, then calls createTape or createLib in
     * edit mode for every changed device, with only the wizard fields (library, DTE, status) set.
     * At most one library inventory follows, for the last changed library marked for it. f_inv
     * holds that index plus one, so 0 means none; e.g. marks on entries 1 and 3 give f_inv 4,
     * which inventories entry 3. The list is cleared and the media server page shows the result.
     */
    private String getFinishMSDevicePage(PageInfo pi)
    {
      HttpServletRequest request = pi.getServletRequest();
      this.onSubmitForm(pi);
      ArrayList m_devices = obBean.getMSDev();
      Hashtable errors = new Hashtable();
      // one-based index of the library to inventory, 0 for none
      int f_inv = 0;
      this.lookForMSDevChanges(pi);
      DeviceObject deviceObject = new DeviceObject(repConn, obBundle,adminHost,adminHostOSUser,adminHostOSPass,pi);
      obBean.setMSDevIt(0);
      for (int i = 0; m_devices != null && i < m_devices.size(); i++)
      {
        if (((DevicesItem)m_devices.get(i)).getDirty())
        {
          if (((DevicesItem)m_devices.get(i)).getType().equals("drive") ||
              ((DevicesItem)m_devices.get(i)).getType().equals("tape"))
          {
            deviceObject.createTape("editDevice", ((DevicesItem)m_devices.get(i)).getName(), null, null, null,
                                    ((DevicesItem)m_devices.get(i)).getLibrary(),
                                    ((DevicesItem)m_devices.get(i)).getDTE(), null, null, null, null, null, null, null, null, ((DevicesItem)m_devices.get(i)).getStatus());
          }
          else
          {
            deviceObject.createLib("editDevice", ((DevicesItem)m_devices.get(i)).getName(), null, null, null, null, null,
                                   null, null, null, null, null, ((DevicesItem)m_devices.get(i)).getStatus());
            if (((DevicesItem)m_devices.get(i)).getInventory())
            {
              f_inv = i + 1;
            }
          }
        }
      }
      if (f_inv != 0)
      {
        deviceObject.inventoryDevice(((DevicesItem)m_devices.get(f_inv - 1)).getName(), "yes");
      }
      if (deviceObject.getErrors().size() == 0)
      {
        errors.put("titleText", obBundle.getString("SUCCESS"));
        errors.put("mainText", obBundle.getString("DEVS_CHANGED"));
        request.setAttribute("info", errors);
        //  Just for this request, send along the device object warnings.
        request.setAttribute("warnings", deviceObject.getWarnings());
        obBean.setMSDev(null);
        return this.getMediaServersPage(pi);
      }
      else
      {
        request.setAttribute("errors", deviceObject.getErrors());
        obBean.setMSDev(null);
        return this.getMediaServersPage(pi);
      }
    }

    /**
     * Moves one step forward after recording the current step's changes. The index is not advanced
     * once it has reached the list size. setMSDevices loads the form for the new index and sets
     * the Next and Prev flags.
     */
    private String getNextMSDevicePage(PageInfo pi)
    {
        this.onSubmitForm(pi);
        int itt = obBean.getMSDevIt() + 1;
        ArrayList m_devices = obBean.getMSDev();
        this.lookForMSDevChanges(pi);
        if (obBean.getMSDevIt() >= m_devices.size())
          return "database/ob/obDiscDeviceConf.jsp";
        obBean.setMSDevIt(itt);
        this.setMSDevices(pi, m_devices, itt);
        return "database/ob/obDiscDeviceConf.jsp";
    }

    /**
     * Compares the wizard form with the device at the current step and marks the device dirty when
     * something differs. The stored status "In service" or "Not in service" maps to "is" or "nis"
     * for the comparison. Drives also compare DTE and library; libraries are marked for inventory
     * when dii is "yes". Only dirty devices are written by getFinishMSDevicePage.
     */
    private void lookForMSDevChanges(PageInfo pi)
    {
      HttpServletRequest request = pi.getServletRequest();
      int itt = obBean.getMSDevIt();
      ArrayList m_devices = obBean.getMSDev();
      String lstatus = "nis";
      if (((DevicesItem)m_devices.get(itt)).getStatus().equals("Not in service"))
      {
        lstatus = "nis";
      }
      else if (((DevicesItem)m_devices.get(itt)).getStatus().equals("In service"))
      {
        lstatus = "is";
      }
      String status = request.getParameter("status");
      // Example: a stored "In service" with posted status "nis" makes the device dirty and stores
      // "nis" as its status.
      if (status != null && !lstatus.equals(status))
      {
        ((DevicesItem)m_devices.get(itt)).setDirty(true);
        ((DevicesItem)m_devices.get(itt)).setStatus(status);
      }
      if (obBean.getDtype().equals("drive") || obBean.getDtype().equals("tape"))
      {
        String ldte = request.getParameter("dte");
        String llib = request.getParameter("library");
        String dte =  ((DevicesItem)m_devices.get(itt)).getDTE();
        if (ldte != null && !ldte.equals(dte))
        {
          ((DevicesItem)m_devices.get(itt)).setDirty(true);
          ((DevicesItem)m_devices.get(itt)).setDTE(ldte);
        }
        String lib =  ((DevicesItem)m_devices.get(itt)).getLibrary();
        if (llib != null && !llib.equals(lib))
        {
          ((DevicesItem)m_devices.get(itt)).setDirty(true);
          ((DevicesItem)m_devices.get(itt)).setLibrary(llib);
        }
      }
      else
      {
        String inv = request.getParameter("dii");
        if (inv != null && inv.equals("yes"))
        {
          ((DevicesItem)m_devices.get(itt)).setDirty(true);
          ((DevicesItem)m_devices.get(itt)).setInventory(true);
        }
      }
    }

    /**
     * Starts or resumes the wizard for the selected media server. If the bean still holds a list
     * for the same server (compared with msn), the wizard resumes at step 0 without reading again.
     * Otherwise it reads the devices through getSelectedDevices and keeps those whose host equals
     * the server. It then fills the library choices and shows the first device; an empty result
     * returns to the list with ERR_NO_DEVICES.
     */
    private String getMSDevices(PageInfo pageInfo)
    {
      this.onSubmitForm(pageInfo);
      HttpServletRequest request = pageInfo.getServletRequest();
      Hashtable errors = new Hashtable();
      ArrayList ms_devices = new ArrayList();
      MediaserverDS ds = null;
      String oc = "";
      try
      {
        ds = (MediaserverDS) this.getMediaserverDataSourceBean(pageInfo);
        ds.populate(repConn, adminHost,adminHostOSUser, adminHostOSPass, pageInfo);
        oc = ds.getSelectedElements(pageInfo,"mediaserverUI");
        obBean.setSelectedMS(ds.getSelectedMS());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if ((ds == null) || (oc == null) || (oc.length() == 0))
      {
        errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
        errors.put("mainText", obBundle.getString("ERR_SELECT_MS"));
        request.setAttribute("errors", errors);
        return this.getMediaServersPage(pageInfo);
      }
      ArrayList m_devices = obBean.getMSDev();
      if ((m_devices != null) && (oc.equals(obBean.getMsn())))
      {
        obBean.setMSDevIt(0);
        return "database/ob/obDiscDeviceConf.jsp";
      }
      obBean.setMsn(oc);
      DeviceObject device = new DeviceObject(repConn, obBundle,adminHost,adminHostOSUser,adminHostOSPass,pageInfo);
      m_devices = device.getSelectedDevices();
      ArrayList lTmp = device.getDeviceNames("library");
      String aTmp[] = new String[lTmp.size() + 1];
      aTmp[0] = (String)obBundle.getString("NONE_UC");
      for (int i = 0; i < lTmp.size(); i++)
      {
        aTmp[i + 1] = (String)lTmp.get(i);
      }
      obBean.setObAdminHosts(aTmp);
      if ((m_devices == null) || (m_devices.size() == 0))
      {
        errors.put("titleText", obBundle.getString("ERROR"));
        errors.put("mainText", obBundle.getString("ERR_NO_DEVICES"));
        request.setAttribute("errors", errors);
        return this.getMediaServersPage(pageInfo);
      }
      for (int i = 0; i < m_devices.size(); i++)
      {
        DevicesItem di = (DevicesItem)m_devices.get(i);
        if (di == null)
        {
          continue;
        }
        String ms = di.getHost();
        // Example: for server "ms1", devices on hosts ms1, ms2 and ms1 keep the first and third;
        // null entries are skipped.
        if (ms.equals(oc))
        {
          ms_devices.add((DevicesItem)m_devices.get(i));
        }
      }
      obBean.setMSDev(ms_devices);
      obBean.setMSDevIt(0);
      if ((ms_devices == null) || (ms_devices.size() == 0))
      {
        errors.put("titleText", obBundle.getString("ERROR"));
        errors.put("mainText", obBundle.getString("ERR_NO_DEVICES"));
        request.setAttribute("errors", errors);
        return this.getMediaServersPage(pageInfo);
      }
      this.setMSDevices(pageInfo, ms_devices, 0);
      return "database/ob/obDiscDeviceConf.jsp";
    }

    /**
     * Loads the wizard form from the device at index itt and sets the navigation flags; an index
     * at or past the end leaves everything unchanged. Types containing "tape" or "drive" get the
     * tape form with DTE and library; others get the library form with inventory allowed. Example:
     * with three devices, itt 1 sets Next and Prev to "yes", and itt 2 sets Next to null.
     */
    private void setMSDevices(PageInfo pi, ArrayList m_devices, int itt)
    {
      pi.getServletRequest();
      if (itt >= m_devices.size())
        return;
      obBean.setDn(((DevicesItem)m_devices.get(itt)).getName());
      if (((DevicesItem)m_devices.get(itt)).getStatus().equals("In service"))
      {
        obBean.setStatus("is");
      }
      else
      {
        obBean.setStatus("nis");
      }
      if ((((DevicesItem)m_devices.get(itt)).getType().indexOf("tape") != -1) ||
          (((DevicesItem)m_devices.get(itt)).getType().indexOf("drive") != -1))
      {
        obBean.setHeading(obBundle.getString("TAPE_SETTINGS"));
        obBean.setText(obBundle.getString("HEADING_CMSD"));
        obBean.setOcn(obBundle.getString("TYPE_DRIVE"));
        obBean.setDtype("tape");
        obBean.setDte(((DevicesItem)m_devices.get(itt)).getDTE());
        obBean.setLibrary(((DevicesItem)m_devices.get(itt)).getLibrary());
        obBean.setSwitch("noinv");
      }
      else
      {
        obBean.setHeading(obBundle.getString("LIBRARY_SETTINGS"));
        obBean.setText(obBundle.getString("HEADING_CMSL"));
        obBean.setOcn(obBundle.getString("TYPE_LIB"));
        obBean.setDtype("library");
        obBean.setSwitch("inv");
      }
      if (m_devices.size() > itt + 1)
      {
        obBean.setNext("yes");
      }
      else
      {
        obBean.setNext(null);
      }
      if (itt > 0)
      {
        obBean.setPrev("yes");
      }
      else
      {
        obBean.setPrev(null);
      }
    }
}
