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

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.nav.SelectionLink;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Oracle Backup
 *
 */
public class ObController extends PageHandler {

   private static final Category m_logger =
            Category.getInstance("em.ob");
   /**
    * This field and the current_* fields, currentPage and adminHost are instance state. Values set
    * while handling one request stay for later calls on the same controller.
    */
   private ObBean obBean = null;
   private EMConnection repConn = null;

   private ResourceBundle obBundle  = null;
   private String  currentPage  = null;
   private ObUtil obUtil = null;

   private static final String DEFAULT_NDMP_USER = "root";
   private String      adminHost          = null;
   private String      adminHostOSUser    = null;
   private String      adminHostOSPass    = null;

   // Default constructor
   public ObController()
      {
      obUtil   = new ObUtil();
      }

   private String _lastPageNum = null;

   protected void  logException( Throwable t ) {

    // The whole stack trace is written as one error entry.
    StringWriter stack = new StringWriter(1000);
    t.printStackTrace(new PrintWriter(stack));
    m_logger.error(stack.toString());
  }

   protected String getPageHeader(PageInfo pageInfo)
      {
       HttpServletRequest request = pageInfo.getServletRequest();


       String event = pageInfo.getServletRequest().getParameter("event");
       String oldEvent = pageInfo.getServletRequest().getParameter("oldEvent");

       String heading = obBundle.getString("ORACLE_BACKUP");


       // Lets the string comparisons below run when no page has been chosen yet. A page that
       // matches no branch keeps the ORACLE_BACKUP heading.
       if(currentPage == null) currentPage = "";
       if(oldEvent == null) oldEvent = "";

      if(currentPage.equals("obAdminSettings")){
        // A missing or empty event counts the same as addAdmin, so the form opens in add mode.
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
        if(obBean.getDtype().equals("drive")) {
          heading = obBundle.getString("TAPE_SETTINGS");
        }else {
          heading = obBundle.getString("LIBRARY_SETTINGS");
        }
      }else if(currentPage.equals("obCreateDevice")) {
        // show and hide re-render the form without changing its mode. The mode is carried in
        // oldEvent, so the heading still follows the editDevice, createDrive or createLib event
        // that opened it.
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
        // The request parameter that names the action depends on which event fired. Any other
        // event leaves action as "", not null, so bean_action is not used then.
        if(event.equals("deviceAction")) {
          action = request.getParameter("deviceAction");
        }else if(event.equals("deviceAction2")){
          action = request.getParameter("deviceAction2");
        }
        if(action == null && bean_action != null) {
          action = bean_action;
        }
        // The action name fills the {0} argument of the DEVICE_ACTIONS pattern.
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
        // Starts true and is cleared only by a rac_database target, a cached value of 2, or
        // non-embedded mode, so it is true if the lookup fails.
        boolean rtn = true;
        if(EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
        {
            PreparedStatement stmt = null;
            ResultSet rs              = null;

            // getIsRac caches this answer on the bean: 0 means not checked yet, 1 means no
            // rac_database target, 2 means one was found, and 3 means not in embedded console
            // mode. Only 0 runs the query.
            if (obBean.getIsRac() == 0)
            {
                try {

                stmt = repConn.prepareStatement("select target_type FROM mgmt_targets");
                rs = stmt.executeQuery();

                // Records whether a rac_database row was seen, so the cache is set to 1 only after
                // the whole result set has been read without a match.
                boolean f_in =false;
                while(rs.next())
                  {
                  String results  = rs.getString(1);

                  // The first rac_database row decides the answer, so the scan stops there.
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
                  // The finally block still closes the statement and result set after this return.
                  return rtn;
                  } catch(SQLException e) {
                  // The cache is left at 0, so the next call queries again, and this call returns
                  // true.
                  m_logger.error("isDBCAndNotRac.getStringSQLQuery() SQLException: " + e);
                  } finally {

                        JDBCUtil.close(stmt, rs );
                       }
                }else if(obBean.getIsRac() == 2) {
                  // Cached answer from an earlier call, so no query is made.
                  rtn = false;
                }
          }
          else {
                  // Outside embedded console mode the answer is always false, and it is cached as
                  // 3.
                  obBean.setIsRac(3);
                  rtn = false;
          }
        return rtn;
    }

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
       // This runs before any obBundle lookup below.
       updateResourceBundle(pageInfo);
       // In embedded console mode the path has no product root link and starts at the "/"
       // selection link.
       if(!EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext())) {
         tmpLink.setDestination(ObUtil.getControllerURI(pageInfo));
         tmpLink.setText(obBundle.getString( "ORACLE_BACKUP"));
         links.addElement(tmpLink);
       }
       // Links which will be added to navigation bar in run time
       tmpLink = new Link();
       links.addElement(new SelectionLink("/"));

       // The admin host is looked up only while adminHost is still unset and the request is for
       // the default page, meaning pageNum is missing or "0". After that the field keeps the value
       // for later calls on this instance.
       if(adminHost == null && (pageInfo.getServletRequest().getParameter("pageNum") == null || pageInfo.getServletRequest().getParameter("pageNum").equals("0"))) {
         adminHost = getAdminFromTable(pageInfo);
       }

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

          // Defaulting event to "" keeps the equals calls on event below from throwing when the
          // parameter is absent.
          if ((event == null)){
              event = "";
          }

          // The admin host link is left out only on obAdminSettings when event is addAdmin.
          if (!currentPage.equals("obAdmin")&&(!currentPage.equals("obAdminSettings")||(currentPage.equals("obAdminSettings")&&!event.equals("addAdmin")))){
             tmpLink = new Link();
             tmpLink.setName("obAdminObject");
             tmpLink.setDestination(ObUtil.getControllerURIWithPageNum(pageInfo,"adminObject", adminHost ));
             tmpLink.setText(ahn);
             links.addElement(tmpLink);
          }
       }else if(currentPage.equals("obAdmin")) {
          // obAdmin is the top page, so it gets no breadcrumb at all.
          return null;
       }

       if(currentPage.equals("obAdminSettings")){
          // Links which will be added to navigation bar in run time
          tmpLink = new Link();
          tmpLink.setName("obAdminSettings");
          tmpLink.setDestination("");
          // This uses the same add or edit rule as getPageHeader, so the heading and the last link
          // agree.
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
          tmpLink = new Link();
          // Device settings are reached from a media server, so the path goes back through the
          // media servers page.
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
          // pageNum "21" is the admin object page (see getPage). Coming from there, the manage
          // devices link is left out. A missing pageNum still adds it.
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
          // Only show and hide fall back to oldEvent here. Any other event, including createDrive
          // or createLib itself, gets the generic CREATE_DEVICE text.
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
          // Unlike obCreateDevice, a missing pageNum also leaves this link out.
          if(pageNum != null && !pageNum.equals("21")) {
            // DEVICE_LINK is filled with current_device as {0}, so the link names the device being
            // worked on.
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
          if(event.equals("deviceAction")) {
            action = request.getParameter("deviceAction");
          }else if(event.equals("deviceAction2")){
            action = request.getParameter("deviceAction2");
          }
          // This uses the same action lookup as getPageHeader, so the heading and the last link
          // show the same action.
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
          Object[] targs = { current_device };
          String dev;
          if(!pageNum.equals("21")) {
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
          Object[] targs = { current_ms };
          String dev;
          if(!pageNum.equals("21")) {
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
          if(!pageNum.equals("21")) {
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
          if(!pageNum.equals("21")) {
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
          // Link text is the MANAGE_VOLUMES label, a colon, and the current volume name, for
          // example a label followed by ":" and the volume.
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

       // Copies the links into an array in insertion order, root first and current page last.
       Link[] path = new Link[links.size()];
       links.copyInto(path);
       return path;
    }

    protected PageForward prepareData(PageInfo pageInfo) throws IOException, ServletException {
       PageForward fwd = null;


       // The help topic is set before the base class prepares the page.
       ObUtil.setHelpTopic( pageInfo );

       fwd = super.prepareData( pageInfo );
       return fwd;
    }

    private String getPage(PageInfo pageInfo) {

       if(m_logger.isDebugEnabled())
          m_logger.debug("ObController:getPage");

       String pageNum = pageInfo.getServletRequest().getParameter("pageNum");
       // A missing pageNum is treated as "0", the default page. Any value not listed below also
       // goes to the default page.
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

    public String getDefaultPage(PageInfo pageInfo) {
       HttpServletRequest request = pageInfo.getServletRequest();

       Help.setHelpTopic(request, "oembkup_cs_oracle_backup_page");

       // Setting currentPage to "obAdmin" makes getNavigatorPath return no path for this page.
       currentPage = "obAdmin";

       return onObAdmin(pageInfo);
    }

   private String getDisplayPage(PageInfo pageInfo) {

      if(m_logger.isDebugEnabled())
         m_logger.debug("ObController:getDisplayPage");

      String pageNum = pageInfo.getServletRequest().getParameter( "pageNum" );
      if(pageNum == null)  pageNum = "0";

      // Pages 7 and 21 get the devices data source before their JSP path is returned. Every other
      // pageNum renders the default page.
      if (pageNum.equals("7")) {
         DevicesDS ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);

          return "database/ob/obManageDevices.jsp";
      }else if (pageNum.equals("21")) {
        DevicesDS ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);
        return "database/ob/obAdminObject.jsp";
      }else
        return getDefaultPage(pageInfo);

    }

    private Locale m_locale = null;

    private String current_volume = null;
    private String current_device = null;
    private String current_ms = null;
    private String current_mf = null;
    private String current_as = null;
    private String bean_action = null;
}
