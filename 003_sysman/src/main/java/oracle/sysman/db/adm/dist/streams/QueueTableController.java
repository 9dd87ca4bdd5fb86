/*
 * Runs the console pages for queue tables: the list of queue tables, the create/edit tabs for
 * general, storage and LOB settings, a page for one LOB's storage, the message list, message state
 * details and a subscriber picker. handleEvent and onEvent turn each request's event into the page
 * to show. getBean picks that page's bean from the pageName parameter, onSubmitForm copies form
 * fields into it and validates them, and setRequestAttributes passes beans, URLs and headers to
 * the JSP. The queue table being edited is the parent controller's main admin bean. The list,
 * message list, state details and subscriber beans sit in the controller cache under fixed keys
 * and are built again when the cache has none.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.AdminObjectInfoException;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObject;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.http.Em2goUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.Validation;
import oracle.sysman.emo.adm.schema.SchemaObjectSegment;
import oracle.sysman.emo.dist.streams.QueueMessageDetails;
import oracle.sysman.emo.dist.streams.QueueMessageList;
import oracle.sysman.emo.dist.streams.QueueSubsDataSource;
import oracle.sysman.emo.dist.streams.qtable.PayloadLobList;
import oracle.sysman.emo.dist.streams.qtable.QueueTable;
import oracle.sysman.emo.dist.streams.qtable.QueueTableList;
import oracle.sysman.emo.dist.streams.qtable.QueueTableLob;
import oracle.sysman.emo.dist.streams.qtable.QueueTablePayloadLOBs;
import oracle.sysman.emo.dist.streams.qtable.QueueTableSegment;

import org.apache.log4j.Category;

/**
 * QueueTableController class , handles all the event's related to QueueTables
 */


public class QueueTableController extends StreamsController
{

  // Category for logging
  private static final Category s_log = Category.getInstance("eml.streams");

  /**
   * Page identifiers. They are compared with pageInfo.getFileName() or the pageName request
   * parameter to choose the bean, help topic, header, navigator links and the page to forward to.
   */
  private static final String QTABLE_GENERAL_PAGE =
    "/database/dist/streams/queue/qtable/qTableGeneral";

  private static final String QTABLE_STORAGE_PAGE =
    "/database/dist/streams/queue/qtable/qTableStorage";

  private static final String QTABLE_LOB_GENERAL_PAGE =
    "/database/dist/streams/queue/qtable/qTableLOBGeneral";

  private static final String QTABLE_LOB_PAGE =
    "/database/dist/streams/queue/qtable/qTableLOB";

  private static final String QTABLE_LIST_PAGE =
    "/database/dist/streams/queue/qtable/queueTableList";

  /**
   * Console path of this controller. getQueueTableRedisplayURL and getDeleteURL put the context
   * path in front of it; the navigation and display-messages URLs use it as it stands.
   */
  private static final String QTABLE_REDISPLAY_PAGE =
    "/console/database/dist/streams/queueTable";

  /**
   * Comma-separated names that ParamUtil.appendParams copies from the current request onto
   * redisplay, delete and navigation URLs, so the next request names the same target and object.
   */
  private static final String REDISPLAY_PAGE_PARAMS =
    "target,type,otype, oname, sname,objectType";
    //OTYPE is Optional supplied by the Search Page

  private static final String MESSAGE_LIST_PAGE =
    "/database/dist/streams/queue/messageList";

  private static final String MESSAGE_DETAILS_PAGE =
    "/database/dist/streams/queue/messageDetails";

  private static final String SUBS_LOV_PAGE =
    "/database/dist/streams/queue/selectQueueSubs";

  /**
   * Request attribute name under which the message details page gets its bean; the cache key for
   * the same bean is MESSAGE_STATE_DETAILS_BEAN.
   */
  private static final String MESSAGE_DETAILS_BEAN = "stateDetailsBean";

  /**
   * Used both as the cache key and as the request attribute name for the subscriber picker's data
   * source.
   */
  private static final String SUBS_LOV_BEAN = "SUBS_LOV_BEAN";

  private static final String MESSAGE_LIST_BEAN ="messageListBean";

  private static final String MESSAGE_STATE_DETAILS_BEAN =
    "messageStateDetailsBean";

  //The attribute name for raw data used in jsps
  private static final String QTABLE_LIST_BEAN = "qTableList";

  /**
   * Request attribute names for the beans of the general tab, the storage tab and the LOB pages.
   */
  private static final String QTABLE_MAIN_BEAN = "qTableMainBean";

  private static final String QTABLE_LOB_SEG_BEAN = "lobSegBean";

  private static final String QTABLE_SEG_BEAN="qTableSegment";

  private static final String PAYLOAD_LOBS_BEAN="payloadLobsBean";

  // Parameter Names to be passed to redisplay page
  private static final String QTABLE_NAME = "QTABLE_NAME";

  private static final String QTABLE_SCHEMA = "QTABLE_SCHEMA";

  /**
   * Request attribute names that give the list page its administration and transformations URLs.
   */
  private static final String ADMINISTRATION_URL = "AdministrationURL";

  private static final String TRANSFORMATIONS_URL = "TransformationsURL";

  /**
   * Class objects for the three message bundles. loadClass fills each on first use and later calls
   * reuse it; only getName() is read, to find the resource bundle for a locale.
   */
  static Class aqMsgClass;
  static Class dbObjectMsgClass;
  static Class queueTableMsgClass;

  /**
   * Builds the navigator trail in this order: target links, the message tab link, the queue tables
   * link, then, on any page except the list, an optional middle link and a last link for the
   * current page. The message details page gets a middle link back to the message list, and the
   * page for one LOB gets one back to the LOB tab. The Vector is then copied into an array of
   * exactly its size.
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    if (s_log.isDebugEnabled())
      s_log.debug("QueueTableController : getNavigatorPath : IN");

    String pageName = pageInfo.getFileName();
    Vector links=new Vector();
    DBObjectLinkFactory.addTargetLinks(pageInfo,links,4);

    // These two calls fix the order of the links, so the queue tables link always comes right
    // after the message tab link.
    addMessageTabLink(pageInfo,links);
    addQTableLink(pageInfo,links);

    // On the list page the trail ends at the queue tables link, which avoids a second link for the
    // same page.
    if(!pageName.equals(QTABLE_LIST_PAGE))
    {
      if(pageName.equals(MESSAGE_DETAILS_PAGE))
      {
        // The conditional loads the bundle class only the first time and keeps it in the static
        // field. The bundle is looked up for the client locale taken from the request.
        ResourceBundle aqRb = ResourceBundle.getBundle(
           (aqMsgClass == null ?
               (aqMsgClass = loadClass("oracle.sysman.db.rsc.streams.AQMsg")) :
               aqMsgClass).getName(),
                                  NLSUtil.getClientLocale(pageInfo.getServletRequest()));

        String qTableName = getOname(pageInfo);

        // The header is the localized label, then ": ", then the queue table name from getOname; a
        // table named Q_TAB gives the label followed by ": Q_TAB".
        String header = aqRb.getString("DISPLAY_MESSAGES") +
                                        ": " + qTableName;

        DBObjectLinkFactory.addLink(pageInfo.getServletRequest(),
                                    links,"Display Messages",getDisplayMessagesListPageURL(pageInfo),
                                    null,null,header);
      }
      else if(pageName.equals(QTABLE_LOB_PAGE))
      {
         String otype   = null;
         String oname   = null;

         ResourceBundle rb =
           ResourceBundle.getBundle(
           (dbObjectMsgClass == null ?
              (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
              dbObjectMsgClass).getName(),
           NLSUtil.getClientLocale(pageInfo.getServletRequest()));

         otype = rb.getString("QTABLE");

         // getQueueTableAdminBean returns null unless the main bean is a QueueTable, and the name
         // lookup on the next line needs it to be one.
         QueueTable qTable = getQueueTableAdminBean(pageInfo);
         oname = qTable.getName();
         String header = super.getHeader(pageInfo,otype,oname);
         DBObjectLinkFactory.addLink(pageInfo.getServletRequest(),links,"lob",
         getLobStorageRedisplayURL(pageInfo),null,null,header);
      }

      // Last link, for the current page. It uses this class's private getHeader, not the
      // three-argument parent version called above.
      DBObjectLinkFactory.addLink(pageInfo.getServletRequest(),links,
       pageInfo.getPath(),"www",null,null,getHeader(pageInfo));
    }

    Link[] path = new Link[links.size()];
    links.copyInto(path);
    if (s_log.isDebugEnabled())
       s_log.debug("QueueTableController : getNavigatorPath : OUT");

    return path;
  }

  /**
   * Returns the cached key for the given focus,
   * @param pageInfo Parameter required to get access to the servlet request
   *                 in onApply()
   * @param key      The name to be used by the jsp when accessing the bean
   *                 representing the node (tab) being visited.
   * @return        key - The cached key for the specified key input param value
   */
  public String getCachedKey(PageInfo pageInfo,String key)
  {

    // The list bean's key is returned unchanged. Every other key is resolved by the parent's
    // getCachedKey.
    HttpServletRequest request = pageInfo.getServletRequest();

    if ( key.equals(QTABLE_LIST_BEAN) )
      return key;
    return super.getCachedKey(pageInfo,key);

  }

  //Returns the help page for the given page
  public String getHelpTopic(PageInfo pageInfo)
  {
    // Maps the current file name to a help topic id. On the general, storage and LOB tabs, the
    // QueueTable's isCreating picks the create topic or the edit topic; pages not named here fall
    // through to the parent.
    String pageName = pageInfo.getFileName();
    String topic = null;

    if(pageName.equals(QTABLE_LIST_PAGE))
      topic = "strms_cs_queue_tables";
    else if ( pageName.equals(QTABLE_GENERAL_PAGE) )
    {
      QueueTable table = getQueueTableAdminBean(pageInfo);
      if(table.isCreating())
        topic = "strms_cs_create_queue_table_general";
      else
        topic = "strms_cs_edit_queue_table";
    }
    else if ( pageName.equals(QTABLE_STORAGE_PAGE) )
    {
      QueueTable table = getQueueTableAdminBean(pageInfo);
      if(table.isCreating())
        topic = "strms_cs_create_queue_table_storage";
      else
        topic = "strms_cs_edit_queue_table_storage";
    }
    else if ( pageName.equals(QTABLE_LOB_GENERAL_PAGE) )
    {
      QueueTable table = getQueueTableAdminBean(pageInfo);
      if(table.isCreating())
        topic = "strms_cs_create_queue_table_lob_storage";
      else
        topic = "strms_cs_edit_queue_table_lob_storage";
    }
    else if ( pageName.equals(QTABLE_LOB_PAGE) )
    {
      QueueTable table = getQueueTableAdminBean(pageInfo);
      // On the page for one LOB the topic depends on the event that led there. With no event
      // parameter, topic stays null and null is returned.
      String event = pageInfo.getServletRequest().getParameter("event");
      if(event !=  null)
      {
        // setDefaultLob always selects the defaults topic. Any other event picks a topic by the
        // payload type held in the QueueTable.
        if(event.equals("setDefaultLob"))
        {
          // in create/edit mode, for default payload
          topic = "strms_cs_set_default_lob_attributes";
        }
        else
        {
          if(table.getPayloadType() == 0)
          // in create/edit mode, for a RAW payload
            topic = "strms_cs_specify_raw_lob_attributes";
          else
          // in create/edit mode, for object/spatial payload
            topic = "strms_cs_specify_lob_attributes";
        }
      }
    }
    else if(pageName.equals(MESSAGE_LIST_PAGE))
       topic = "strms_cs_messages_queue_table_name";
    else if(pageName.equals(MESSAGE_DETAILS_PAGE))
       topic = "strms_cs_message_details";
    else
      topic = super.getHelpTopic(pageInfo);
    return topic;
  }

  /**
   * This method is being overridden to handle the case when the event is
   * selected from the 'Objects' tab
   * and hence pageName is initialized as queueTableList and the onEvent method
   * in RootController is never called and hence the event does not have a value
   */

  protected PageForward handleEvent(PageInfo pageInfo)
      throws ServletException, IOException
  {
    // For edit, delete and displayMessages, finds out which queue table is meant before the parent
    // handles the event. It uses the selected list row if there is one, and otherwise the sname
    // and oname parameters. The pair is stored as the request attributes sname and oname, then the
    // parent's handleEvent runs in every case.
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = Em2goUtil.getParameterFromRequest(request, "event");

    if(event!=null &&
            (event.equals("edit")||
             event.equals("delete") ||
             event.equals("displayMessages"))
        )
    {
      //get the selected index
      int selectedIndex =  getSelectedIndex(pageInfo);
      String schemaName = null;
      String queueTableName = null;
      if(selectedIndex != -1)
      {
        // The list bean is found through the pageName parameter. In each row, column 0 holds the
        // queue table name and column 1 its schema.
        QueueTableList bean = (QueueTableList)getBean(pageInfo,request.getParameter("pageName"));
        queueTableName = (String)bean.getDataAt(selectedIndex,0);
        schemaName = (String)bean.getDataAt(selectedIndex,1);
      }
      else // when the delete comes from the confirmation page, the selectedIndex is -1
      {
        //get the params from the original url
        if(s_log.isDebugEnabled())
          s_log.debug("SelecteIndex is null .Will get from the URL");
      
        // From the confirmation page there is no selection, so the names come from the parameters
        // carried on that page's URL.
        schemaName = request.getParameter("sname");
        queueTableName = request.getParameter("oname");
      }
      if(s_log.isDebugEnabled())
      {
        s_log.debug("The selected queue table is "+queueTableName+
                    " and the schema is "+schemaName);
      }
      request.setAttribute("sname",schemaName);
      request.setAttribute("oname",queueTableName);
   }

    return super.handleEvent(pageInfo);
  }

  /**
   * Performs user defined operations for the event.
   *
   * @param event The event that occured.
   * @param pageInfo Parameter required to get access to the servlet request
   *                 in onApply()
   *
   * @return The name of the page to forward to.
   */

  protected String onEvent(String event,PageInfo pageInfo)
                                        throws ServletException,IOException
  {
    // Maps each event to the page to forward to. Events that leave a tab first copy the form into
    // the current bean. If that gives errors, they go into the errors attribute and the page named
    // by the pageName parameter is shown again instead of the requested tab. Events not handled
    // here go to the parent's onEvent.
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors;
    if(s_log.isDebugEnabled())
      s_log.debug("QueueTableController : onEvent -> IN Event is "+event);

    // A null, empty or blank event shows the queue table list.
    if ((event == null) || (event.trim().equals("")))
    {
      return QTABLE_LIST_PAGE;
    }
    else if (event.equals("search"))
    {
      // The form is submitted before searching, so the entered criteria reach the bean that
      // onSearch then populates; the same page is shown again.
      onSubmitForm(pageInfo);
      onSearch(pageInfo);
      return request.getParameter("pageName");
    }
    else if ( event.equals("create") ||
              event.equals("edit") )
    {
      // Create and edit share the general tab. Whether the table is new or existing is held by the
      // QueueTable bean, not by the page.
      return QTABLE_GENERAL_PAGE;
    }
    else if (event.equals("redisplay"))
    {
       return onRedisplay(pageInfo);
    }
    else if (event.equals("subTabGeneral"))
    {
       // The three tab events differ only in their target: general, storage or LOB. All three
       // refuse to switch tabs while the current tab's input has errors.
       errors = onSubmitForm(pageInfo);
       if (errors != null && !errors.isEmpty())
       {
         request.setAttribute("errors",errors);
         return request.getParameter("pageName");
       }
       else
         return QTABLE_GENERAL_PAGE;
    }
    else if(event.equals("subTabStorage"))
    {
      errors = onSubmitForm(pageInfo);
      if(errors != null && !errors.isEmpty())
      {
        request.setAttribute("errors",errors);
        return request.getParameter("pageName");
      }
      else
        return QTABLE_STORAGE_PAGE;
    }
    else if ( event.equals("subTabLOB"))
    {
      errors = onSubmitForm(pageInfo);
      if(errors != null && !errors.isEmpty())
      {
        request.setAttribute("errors",errors);
        return request.getParameter("pageName");
      }
      else
        return QTABLE_LOB_GENERAL_PAGE;
    }
    else if(event.equals("redisplayLobStorage"))
    {
      // Used by the navigator link from the page for one LOB back to the LOB tab, with no form
      // submit.
      return QTABLE_LOB_GENERAL_PAGE;
    }
    else if(event.equals("setDefaultLob"))
    {
        // Records the row chosen in the LOB list UI, then sets LOB choice 0. With choice 0,
        // getBean, getHeader and setRequestAttributes all use the default LOB segment on the page
        // for one LOB. The raw value of the lobList:selected parameter goes to setSelected without
        // the start-index adjustment.
        PayloadLobList ui =
                (PayloadLobList)getQueueTablePayloadLobsBean(pageInfo).getLobListUI();

        int relativeIndex = -1;
         String index = request.getParameter("lobList:selected");
         if (index != null)
         {
            relativeIndex = Integer.parseInt(index);
         }
        if(relativeIndex !=  -1)
           ui.setSelected(relativeIndex);

        getQueueTablePayloadLobsBean(pageInfo).setLobChoice(0);
        return QTABLE_LOB_PAGE;

    }
    else if(event.equals("setSpecificLob"))
    {
        PayloadLobList ui = (PayloadLobList)getQueueTablePayloadLobsBean(pageInfo).
                              getLobListUI();

         int relativeIndex = -1;

         String index = request.getParameter("lobList:selected");
         if (index != null)
         {
            relativeIndex = Integer.parseInt(index);
         }
        if(relativeIndex !=  -1)
           ui.setSelected(relativeIndex);




        // Choice 1 plus the stored absolute index makes later calls use getLobSegment for that
        // LOB. For example, row 2 on a view starting at index 6 gives 2 + 6 - 1 = 7.
        getQueueTablePayloadLobsBean(pageInfo).setLobChoice(1);
        int selectedIndex = getSelectedLobIndex(pageInfo);

        getQueueTablePayloadLobsBean(pageInfo).setSelectedLob(selectedIndex);
        return QTABLE_LOB_PAGE;
    }
    else if(event.equals("applyLob"))
    {
      // The form goes into the bean that getBean picks for the page named by pageName. On the page
      // for one LOB that is the default segment for choice 0 or the selected LOB's segment for
      // choice 1. Only choice 0 has a separate save step; after success the LOB tab is shown.
      errors = onSubmitForm(pageInfo);
      if(errors != null && !errors.isEmpty())
      {
        request.setAttribute("errors",errors);
        return request.getParameter("pageName");
      }
      else
      {
        QueueTablePayloadLOBs payloadLobs =
            getQueueTablePayloadLobsBean(pageInfo);

        if(payloadLobs.getLobChoice() == 0)
        { //set the lob defaults

          payloadLobs.saveLobDefaults();

        }
       return QTABLE_LOB_GENERAL_PAGE;
      }
    }
    else if ("changeTablespace".equals(event))
    {
        // The form is submitted first so that values already typed are kept. If that gives errors,
        // the current page is shown with them. Otherwise the bean for the current page is cast to
        // QueueTableLob and gets the tablespace named by the changeTablespace parameter.
        errors = onSubmitForm(pageInfo);
        if (errors != null && !errors.isEmpty())
           {
             request.setAttribute("errors",errors);
             return request.getParameter("pageName");
           }
        else{
        String tablespace = request.getParameter("changeTablespace");
        String pageName = request.getParameter("pageName");
        QueueTableLob lob = (QueueTableLob)getBean(pageInfo,pageName);
        lob.changeTablespace(tablespace);
        }
        return QTABLE_LOB_PAGE;

      }
    else if(event.equals("displayMessages"))
    {
      //set the IS_80_COMPATIBLE flag in the request if it is null
      String is80Compat = request.getParameter("IS_80_COMPATIBLE");
      // If the request has no compatibility flag, it is taken from column 4 of the selected list
      // row: the trimmed value "8.0" gives "true", anything else gives "false". With no selected
      // row the attribute stays unset, and getQueueMessageList reads the missing flag as false
      // through Boolean.valueOf.
      if(is80Compat == null || is80Compat.trim().equals(""))
      {
        int selectedIndex = getSelectedIndex(pageInfo);
        if (selectedIndex != -1)
        {
           QueueTableList list = getQueueTableList(pageInfo);
           String compatibility = (String)list.getDataAt(selectedIndex,4);
           if(compatibility != null && compatibility.trim().equals("8.0"))
             request.setAttribute("IS_80_COMPATIBLE","true");
           else
             request.setAttribute("IS_80_COMPATIBLE","false");
        }
      }
      return MESSAGE_LIST_PAGE;
    }
    else if(event.equals("showStateDetails"))
    {
       // Removing the cached details makes getQueueMessageStateDetailsBean build them again for
       // the message and state named in this request.
       removeCachedObject(pageInfo,MESSAGE_STATE_DETAILS_BEAN);
       return MESSAGE_DETAILS_PAGE;
    }
    else if(event.equals("dispLovValidationError"))
    {
       // Builds an error table with the titleText and mainText keys the pages read, with text from
       // the two bundles, and shows the message list again.
       ResourceBundle aqRb = NLSUtil.getBundle( (aqMsgClass == null ?
                    (aqMsgClass = loadClass("oracle.sysman.db.rsc.streams.AQMsg")) :
                    aqMsgClass).getName(), request);
       String error = aqRb.getString("QUEUE_NOT_SELECTED");

       ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ?
                           (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                           dbObjectMsgClass).getName(), request);

       errors = new Hashtable();
       errors.put("titleText",rb.getString("ERRORS"));
       errors.put("mainText",error);
       request.setAttribute("errors",errors);
       return MESSAGE_LIST_PAGE;
    }
    else if(event.equals("showSubsLov"))
    {
      // The cached subscriber source is removed so the picker is built again for the queue named
      // in this request.
      removeCachedObject(pageInfo,SUBS_LOV_BEAN);
      return SUBS_LOV_PAGE;
    }
    return  super.onEvent(event,pageInfo);
  }

  /**
   * The onApply method is used invoked when the user submits content on a
   * page that requires the commit() method to be invoked to the backend to
   * perform subsequent operations.
   *
   * @param pageInfo Parameter required to get access to the servlet request
   *                 in onApply()
   *
   */
  protected Hashtable onApply(PageInfo pageInfo)
      throws ServletException, IOException
  {
    // Commits the main admin object. It returns null on success, or an error table with titleText
    // and mainText on failure; a bean that is not an AdminObject is skipped and null is returned.
    // After a successful create, the browser is sent to the cancel URL with createOK and the new
    // table's schema and name added. After an edit, no forward is set here.
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    Hashtable errors = null;

    try
    {
      Object bean = getMainBean(pageInfo);
      if (!(bean instanceof AdminObject))
        return errors;

      AdminObject object = (AdminObject) bean;

      // Check the mode ( create or edit )
      if (object.isCreating())
        request.setAttribute("mode", "create");
      else
        request.setAttribute("mode", "edit");

      //Do the commit
      object.commit();

      // Reads back the attribute set above instead of calling isCreating again, so a change of
      // state made by commit does not affect this choice.
      if (request.getAttribute("mode").equals("create"))
      {

        String cancelurl = "";
        // Get the cancelURL from Request or from cache or from session
        if (request.getParameter("cancelURL") != null)
        {
          // A cancelURL that isLocalURL rejects, such as one starting with "//" or with a scheme,
          // is replaced by the queue table redisplay URL.
          cancelurl = request.getParameter("cancelURL").trim();
          if (!isLocalURL(cancelurl))
            cancelurl = getQueueTableRedisplayURL(pageInfo);
        }
        else
        {
          // not able to find in the request, try in cache/session
          cancelurl = (String) getCachedObject(pageInfo, "cancelURL");
          if (cancelurl == null)
          {
            cancelurl = (String) session.getAttribute("cancelURL");
          }
        }

        QueueTable qTableBean = (QueueTable)getBean(pageInfo);
        String qTableSchema = qTableBean.getSchemaName();
        String qTableName = qTableBean.getName();

        // The parameters are joined with "&", so the cancel URL is expected to carry a query
        // string already. For example, .../queueTable?event=redisplay becomes
        // ...&createOK=true&QTABLE_SCHEMA=APP&QTABLE_NAME=Q_TAB. The second argument, true, is
        // passed to PageForward together with the URL.
        setPageForward(pageInfo, new PageForward(cancelurl +
                        "&" + "createOK" + "=true" + "&" +
                        QTABLE_SCHEMA + "=" + qTableSchema +
                        "&" + QTABLE_NAME + "=" +
                        qTableName ,
                        true));

      }
    }

    catch(AdminObjectInfoException e)
    {
      // The parent's helper turns informational admin exceptions into the error table.
      errors = catchAdminObjectInfoException(e,pageInfo);
    }

    catch (AdminObjectException e)
    {
      // Any other admin failure becomes an SQL error table, with the exception message as its main
      // text.
      errors = new Hashtable();
      ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ?
                          (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                          dbObjectMsgClass).getName(), request);
      errors.put("titleText", rb.getString("SQL_ERROR"));
      errors.put("mainText", e.getMessage());
    }
    return errors;
  }

  /**
   * When the user chooses to delete an object, we prompt the user for
   * confirmation before performing the deletion.  When performing the deletion
   * we want to perform step-by-step procedure of onDelete().  The
   * onDelete() routine is called here before doing the deletion and in
   * RoorController.onDo_delete() after the deletion is performed.
   *
   * @param pageInfo Parameter required to get access to the servlet request
   *                 in onApply()
   *
   * @return PageForward to confirmation page or null otherwise.
   */
  protected String onDelete(PageInfo pageInfo)
       throws ServletException, IOException
  {

    // Shows the delete confirmation page. The request gets the confirmation text in msgTable, a
    // URL that performs the delete, and a back URL to the list. If no message is built, null is
    // returned.
    String deleteMsg = getQueueTableDeleteMsg(pageInfo);

    if (deleteMsg!= null)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      Hashtable hashtable = new Hashtable();
      ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ?
                          (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                          dbObjectMsgClass).getName(), request);
      hashtable.put("titleText", rb.getString("CONFIRMATION"));
      hashtable.put("msgText", deleteMsg);
      request.setAttribute("msgTable", hashtable);

      // This URL carries event=doDelete, which leads to onDoDelete when the user confirms.
      String deleteURL = getDeleteURL(pageInfo);
      request.setAttribute("deleteURL", deleteURL);

      String backURL = getQueueTableRedisplayURL(pageInfo);
      request.setAttribute("backURL", backURL);

      return "/database/confirmation";

    }

    return null;

  }

  /**
   * Gets the Back url which is used to populate the "Back value in the show
   * Sql button in the confirmation page.
   *
   * @param pageInfo Parameter required to get access to the servlet request
   *                 in onApply()
   *
   * @return String The back url
   */
  protected String getBackURL(PageInfo pageInfo)
  {

    // Get the return location and event type
    String baseURL = pageInfo.getServletRequest().getContextPath() +
                     "/console/" +
                     pageInfo.getPath() +
                     "?event=finishShowSql" +
                     "&prevPage=" +
                     pageInfo.getServletRequest().getParameter("pageName");

    //add the sname in the params to avoid errors from SqlDrillingAssistant while back is clicked
    //for query type objects
    String sname = pageInfo.getServletRequest().getParameter("sname");
    if(sname != null)
    {
      baseURL = ParamUtil.appendParams(baseURL,"target,type,sname,oname,otype,objectType,cancelURL",
                                                pageInfo.getServletRequest());
    }
    else
    {
      baseURL = ParamUtil.appendParams(baseURL,"target,type,oname,otype,objectType,cancelURL",
                                                pageInfo.getServletRequest());
    }
    return baseURL;
  }

  /**
   * Returns the first url called during object deletion.
   *
   * @param pageInfo Parameter required to get access to the servlet request.
   *
   * @return The first url during object deletion.
   */
  protected String getDeleteURL(PageInfo pageInfo)
  {
    // oname and sname come from the parent's getOname and getSname and are set in the URL
    // properties. The other redisplay parameters are then copied from the request, and the context
    // path goes in front.
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    // Set the event to doDelete
    String oname = getOname(pageInfo);
    String sname = getSname(pageInfo);
    props.put("oname",oname);
    props.put("sname",sname);
    props.put("event", "doDelete");
    String baseURL = URLUtil.getURL(
                            request.getContextPath() +
                            QTABLE_REDISPLAY_PAGE, props);
    baseURL = ParamUtil.appendParams(baseURL,REDISPLAY_PAGE_PARAMS, request);
    return baseURL;
  }


  /**
   * This method is used to get  the delete message when the delete button is
   * pressed.
   */
  private String getQueueTableDeleteMsg(PageInfo pageInfo)
  {
    // Builds the confirmation text from the localized SURE_DELETE pattern, filled with the
    // localized object type and the qualified name, then adds the queue-table DELETE_MSG text at
    // the end. For example, schema APP and name Q_TAB give the argument APP.Q_TAB. The type label
    // is looked up under the upper-case form of getRealOType's result.
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = NLSUtil.getBundle(
              (dbObjectMsgClass == null ?
                 (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                 dbObjectMsgClass).getName(),
              request);

    ResourceBundle qtRb = NLSUtil.getBundle(
                         (queueTableMsgClass == null ?
                         (queueTableMsgClass = loadClass("oracle.sysman.db.rsc.streams.QueueTableMsg")) :
                         queueTableMsgClass).getName(),
                         request);

    String otype = getRealOType(pageInfo);
    String oname = getOname(pageInfo);
    String sname = getSname(pageInfo);
    sname = BeanUtils.prepForDisplay(sname);
    oname = BeanUtils.prepForDisplay(oname);

    // With a null or empty schema, the bare object name is used.
    if (sname!= null && !sname.equals(""))
      oname = sname +"."+ oname;

    if (otype!= null)
      otype = rb.getString(otype.toUpperCase());

    MessageFormat msgFmt = new MessageFormat(rb.getString("SURE_DELETE"));
    Object[] args = {otype, oname};
    String msg = msgFmt.format(args);
    msg = msg+qtRb.getString("DELETE_MSG");
    return msg;
  }


 /**
  * Overriden so that the success message is properly formatted with the
  * sname.oname
  */
  protected String onDoDelete(PageInfo pageInfo,String objectType)
                                                throws ServletException,IOException
  {
    // The parent performs the delete first. Only if it left no errors attribute, or an empty one,
    // is a success message built from the sname and oname parameters in SCHEMA.NAME form. In both
    // cases onRedisplay reloads the list and it is shown.
    HttpServletRequest request = pageInfo.getServletRequest();
    super.onDoDelete(pageInfo,objectType);

    Hashtable errors = (Hashtable)request.getAttribute("errors");
    if(errors == null || errors.isEmpty())
    {
      ResourceBundle rb = NLSUtil.getBundle(
                          (dbObjectMsgClass == null ?
                          (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                          dbObjectMsgClass).getName(), request);
      String sname = request.getParameter("sname");
      String oname = request.getParameter("oname");
      sname = BeanUtils.prepForDisplay(sname);
      oname = BeanUtils.prepForDisplay(oname);
      // objectType is replaced by its localized label, looked up under its upper-case form, before
      // it is used as the first message argument.
      if (objectType!= null)
        objectType = rb.getString(objectType.toUpperCase());
      MessageFormat msgFmt =
                new MessageFormat(rb.getString("SUCCESS_DEL_OBJ_WITH_ARGS"));

      String qname;
      if (sname!= null && !sname.equals(""))
                                qname = sname +"."+ oname;
      else
                                qname=oname;

      Object[] args = {objectType,qname};
      String msg = msgFmt.format(args);
      request.setAttribute("operation_successful", msg);
    }

    return onRedisplay(pageInfo); // redisplay the page
  }


  /**
   * Refreshes the queue table list and redisplays the list page.
   *
   * @param pageInfo Parameter required to get access to the servlet request
   *
   * @return The name of the page to forward to.
   */

  protected String onRedisplay(PageInfo pageInfo)
                    throws ServletException, IOException
  {
    // Populates the list bean from the database again before processOnRedisplay, so the list
    // reflects changes such as a delete; the list page is always returned.
    refresh(pageInfo,QTABLE_LIST_PAGE);
    processOnRedisplay(pageInfo);
    return QTABLE_LIST_PAGE;
  }


  /**
   * Query for items using the search criteria that were populated.
   *
   * @param pageInfo - Parameter required to gain access to the servlet request
   *
   */
  protected void onSearch(PageInfo pageInfo)
  {
   if (s_log.isDebugEnabled())
     s_log.debug("QueueTableController.onSearch; IN");

   // Chooses what to populate from the pageName parameter: the message list, the subscriber
   // source, or otherwise the queue table list. An SQL error from the message list or the queue
   // table list becomes an error table in the errors attribute.
   HttpServletRequest request = pageInfo.getServletRequest();
   String pageName = request.getParameter("pageName");
   // page is MESSAGE_LIST_PAGE
   if (pageName.equals(MESSAGE_LIST_PAGE))
   {
     QueueMessageList list = getQueueMessageList(pageInfo);
     if (list != null) {
       try {
         list.populate();
       }
       catch (SQLException e) {
         ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ?
                             (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                             dbObjectMsgClass).getName(), request);
         Hashtable errors = new Hashtable();
         errors.put("titleText", rb.getString("SQL_ERROR"));
         errors.put("mainText", e.getMessage());
         request.setAttribute("errors", errors);
       }
     }
   }
   else
   {
     // Check if page is SUBS_LOV_PAGE
     if(pageName.equals(SUBS_LOV_PAGE))
     {
        QueueSubsDataSource ds = getQueueSubsDataSource(pageInfo);
        if (ds != null)
        {
          try
          {
             ds.populate();
          }
          catch (SQLException e)
          {

          }
        }
     }
     else // this is the queue table List page
     {
        // The list page's bean comes through getBean, which creates, populates and caches it if
        // the cache has none.
        QueueTableList list = (QueueTableList)getBean(pageInfo,
                                               QTABLE_LIST_PAGE);
        if (list != null) {
          try {
            list.populate(getEMConnection(pageInfo));
          }
          catch (SQLException e) {
            ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ?
                                (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                                dbObjectMsgClass).getName(), request);
            Hashtable errors = new Hashtable();
            errors.put("titleText", rb.getString("SQL_ERROR"));
            errors.put("mainText", e.getMessage());
            request.setAttribute("errors", errors);
          }
        }
      }
    }
    if (s_log.isDebugEnabled())
      s_log.debug("QueueTableController.onSearch: OUT");
  }

/**
 * Gets data from the submitted form and puts it into the object being edited.
 *
 * @param pageInfo - Parameter required for accessing the servlet objects.
 * @param checkboxNames - vector of checkboxes names on the page
 */
  protected Hashtable onSubmitForm(PageInfo pageInfo, Vector checkboxNames)
  {
    if (s_log.isDebugEnabled())
      s_log.debug("QueueTableController.onSubmitForm(): IN");

    // Copies the request parameters into the bean of the page named by pageName and returns the
    // resulting errors. If getBean finds no bean, null is returned, and the tab events treat null
    // as no errors. Conversion errors from setPropertiesFromRequest are returned at once, before
    // validation. If the bean implements Validation, its own checks run next, and any errors get a
    // localized title and main text.
    HttpServletRequest request = pageInfo.getServletRequest();

    String pageName = request.getParameter("pageName");
    Object bean = getBean(pageInfo,pageName);

    if ( bean == null )
    {
      return null;
    }

    Hashtable errors = new Hashtable();

    // On the general tab, the caller's checkbox list is replaced with that page's two checkbox
    // names, messageGroup and allowSubs.
    if(pageName != null && pageName.equals(QTABLE_GENERAL_PAGE))
    {
          checkboxNames = new Vector();
          checkboxNames.add("messageGroup");
          checkboxNames.add("allowSubs");

    }

    if (null != checkboxNames)
       BeanUtils.setPropertiesFromRequest(bean,request,errors,checkboxNames);
    else
       BeanUtils.setPropertiesFromRequest(bean, request, errors);

    if (errors != null && !errors.isEmpty())
    {
      return errors;
    }

    if (bean instanceof Validation)
    {
      ((Validation)bean).validate(errors);
      if (errors != null && !errors.isEmpty())
      {
        ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ?
                            (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                            dbObjectMsgClass).getName(), request);
        errors.put("titleText",rb.getString("VALIDATION_ERROR"));

        errors.put("mainText",rb.getString("EXAMINE_AND_CORRECT"));
      }
    }

    return errors;
  }

  /**
   * Builds the subscriber picker URL. It holds the event, target, type, destination page name, the
   * current sname and oname, otype schema, objectType QTABLE, and the compatibility flag from the
   * parameter or, if blank, from the request attribute. The context path and /console go in front
   * of baseUrl.
   */
  protected String getSubsLOVDestUrl(PageInfo pageInfo,String baseUrl,
                    String event,String destPageName,String uniqueParams)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String lovDest = new String();

    Hashtable props = new Hashtable();
    props.put("event",event);
    props.put("target",request.getParameter("target"));
    props.put("type",request.getParameter("type"));
    props.put("pageName",destPageName);
    props.put("sname",getSname(pageInfo));
    props.put("oname",getOname(pageInfo));
    props.put("otype","schema");
    props.put("objectType","QTABLE");
    String is80Compat = request.getParameter("IS_80_COMPATIBLE");
    if(is80Compat == null || is80Compat.trim().equals(""))
    {
        is80Compat = (String)request.getAttribute("IS_80_COMPATIBLE");
    }
    if (is80Compat != null)
      props.put("IS_80_COMPATIBLE",is80Compat);

    // uniqueParams is read as one leading character, a name, "=" and a value. For example,
    // "&qname=Q1" gives the key qname with the value Q1, so the string has to contain "=".
    if (uniqueParams != null)
    {
      // only one unique param is handled; split it into name and value
      props.put(
         uniqueParams.substring(1,uniqueParams.indexOf("=")),
         uniqueParams.substring(uniqueParams.indexOf("=")+1));
    }

    lovDest = URLUtil.getURL(request.getContextPath() +
                            "/console" + baseUrl, props);

    return lovDest;
  }

  /**
   * Since there are several pages, we don't know which bean to return.
   * The bean must be returned based on pageName.
   *
   * @param pageInfo          Parm required for accessing the servlet objects
   * @param pageName          The name of page being viewed.
   */
  protected Object getBean(PageInfo pageInfo, String pageName)
  {
    // A null pageName means the list page, and an unknown name gives null. On the page for one LOB
    // the bean depends on the LOB choice: choice 0 gives the default segment, and otherwise it is
    // the segment at the stored selected LOB index.
    HttpServletRequest request = pageInfo.getServletRequest();
    Object bean = null;


    if (pageName == null)
    {
      pageName = QTABLE_LIST_PAGE;
    }

    if (pageName.equals(QTABLE_LIST_PAGE))
    {//this is the main huge page which sits on the navigator and has the list
    //the rows and columns
      bean = getQueueTableList(pageInfo);
    }
    else if (pageName.equals(QTABLE_GENERAL_PAGE))
    {
      bean = getQueueTableAdminBean(pageInfo);
    }
    else if(pageName.equals(QTABLE_STORAGE_PAGE))
    {
      bean = getQueueTableSegmentBean(pageInfo);
    }
    else if ( pageName.equals(QTABLE_LOB_GENERAL_PAGE) )
    {
    // The LOB tab's bean is the list UI held by the payload LOB holder, not the holder itself.
    bean = (PayloadLobList)(getQueueTablePayloadLobsBean(pageInfo).getLobListUI());
    }
    else if ( pageName.equals(QTABLE_LOB_PAGE) )
    {
         QueueTablePayloadLOBs payloadLobs =getQueueTablePayloadLobsBean(pageInfo);
         if(payloadLobs.getLobChoice() == 0)
          //implies set defaults
           bean = getQueueTableDefaultLOBSegmentBean(pageInfo);
         else //implies set specific lob for this object
         {
          int selectedLob = payloadLobs.getSelectedLob();
          bean = payloadLobs.getLobSegment(selectedLob);
         }

    }
    else if (pageName.equals(MESSAGE_LIST_PAGE))
    {
      bean = getQueueMessageList(pageInfo);
    }
    else if( pageName.equals(MESSAGE_DETAILS_PAGE))
    {
      bean = getQueueMessageStateDetailsBean(pageInfo);
    }
    else if(pageName.equals(SUBS_LOV_PAGE))
    {
       bean = getQueueSubsDataSource(pageInfo);
    }

    return bean;
  }

  /**
  * Takes any needed beans and sets them as request attributes for use in the
  * jsps
  *
  * @param pageInfo Parameter required to get access to the servlet request
  *                object
  *
  */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    // Runs the parent's setRequestAttributes first, then adds the beans and URLs the current JSP
    // needs, chosen by file name. Every page ends with header and title attributes; the title is
    // the window title text followed by the header.
    HttpServletRequest request = pageInfo.getServletRequest();
    super.setRequestAttributes(pageInfo);

    //** set bean based on the page
    String pageName = pageInfo.getFileName();
    if (pageName.equals(QTABLE_LIST_PAGE))
    {
      request.setAttribute(QTABLE_LIST_BEAN, getQueueTableList(pageInfo));
      String adminURL = getAdministrationURL(pageInfo);
      String manageTransformationsURL = getManageTransformationsURL(pageInfo);
      request.setAttribute(ADMINISTRATION_URL, adminURL);
      request.setAttribute(TRANSFORMATIONS_URL, manageTransformationsURL);

      // When the list reports excess rows, an information message is added. Its pattern is
      // LRS_SORTING_REFINE after a sort event and LRS_REFINE otherwise, and the literal "2000" is
      // filled in as the pattern's only argument.
      QueueTableList list = getQueueTableList(pageInfo);
      if(list.isExcessRows())
      {
        String event = Em2goUtil.getParameterFromRequest(request,
                                                           "event");
        ResourceBundle rb = NLSUtil.getBundle(
                              (dbObjectMsgClass == null ?
                                (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                                dbObjectMsgClass).getName(), request);

        String resourceId = (event != null &&
                             event.equalsIgnoreCase("sort") ?
                               "LRS_SORTING_REFINE" :
                               "LRS_REFINE");

        MessageFormat msgFmt=new MessageFormat(rb.getString(resourceId));
        Object[] args = {"2000"};

        Hashtable msgInfo = new Hashtable();
        msgInfo.put("titleText",rb.getString("INFORMATION"));
        msgInfo.put("mainText",msgFmt.format(args));
        request.setAttribute("info",msgInfo);
      }
     }
     else if(pageName.equals(QTABLE_GENERAL_PAGE))
     {
         QueueTable table = getQueueTableAdminBean(pageInfo);
         // In edit mode the segment bean's return value is ignored; the call is made for its
         // initialize step.
         if(table.isEditing())
         {
          // initialize the segment details of the object in edit mode
           getQueueTableSegmentBean(pageInfo);
         }

           // A non-empty cancelURL parameter accepted by isLocalURL is kept, trimmed. Otherwise
           // the redisplay URL is set, so the attribute only ever holds one of these two.
           String cancelURL = request.getParameter("cancelURL");
            if(cancelURL != null && !cancelURL.trim().equals("") &&
               isLocalURL(cancelURL))
          //Came from redisplay. Use the passed in cancelURL for this page
              request.setAttribute("cancelURL", cancelURL.trim());
           else
         //initially the cancelURL will be null .Set it to RedisplayURL
             request.setAttribute("cancelURL",
                               getQueueTableRedisplayURL(pageInfo));

          //set the qTableMain bean as request attribute
         request.setAttribute(QTABLE_MAIN_BEAN,getQueueTableAdminBean(pageInfo));
         // selectedTab is 0, 1 and 2 for the general, storage and LOB tabs.
         request.setAttribute("selectedTab", new Integer(0));
     }
     else  if(pageName.equals(QTABLE_STORAGE_PAGE))
     {
        request.setAttribute(QTABLE_SEG_BEAN,
                    getQueueTableSegmentBean(pageInfo));
        request.setAttribute("selectedTab",new Integer(1));

    }
    else if(pageName.equals(QTABLE_LOB_GENERAL_PAGE))
    {
         QueueTablePayloadLOBs payloadLobs = getQueueTablePayloadLobsBean(pageInfo);
         request.setAttribute("selectedTab",new Integer(2));
         request.setAttribute("payloadLobs",payloadLobs );
    }
    else if(pageName.equals(QTABLE_LOB_PAGE))
    {
      QueueTablePayloadLOBs payloadLobs = getQueueTablePayloadLobsBean(pageInfo);

      // Same rule as getBean: choice 0 shows the default LOB segment, and any other choice shows
      // the selected LOB's segment.
      if(payloadLobs.getLobChoice() == 0)
        request.setAttribute("lobSegment",
                    getQueueTableDefaultLOBSegmentBean(pageInfo));
      else{
          int selectedLob = payloadLobs.getSelectedLob();
          request.setAttribute("lobSegment",
                    payloadLobs.getLobSegment(selectedLob));

      }


      request.setAttribute("payloadLobs",payloadLobs);
      // A cancelURL that isLocalURL rejects becomes the redisplay URL, and a missing one stays
      // null.
      String lobCancelURL = request.getParameter("cancelURL");
      if (lobCancelURL != null && !isLocalURL(lobCancelURL))
        lobCancelURL = getQueueTableRedisplayURL(pageInfo);
      request.setAttribute("cancelURL",lobCancelURL);
    }
    else if(pageName.equals(MESSAGE_LIST_PAGE))
    {
      // The message list page gets its bean, the destination path, a forQTable flag, the sname and
      // oname for the picker, and lovDest. lovDest is a JavaScript call that starts the picker at
      // the URL from getSubsLOVDestUrl with event showSubsLov and no unique parameter.
      QueueMessageList messageList = getQueueMessageList(pageInfo);

      // Put the message List bean in the request
      request.setAttribute(MESSAGE_LIST_BEAN,messageList);

      // Put the navigator URL in the request
      request.setAttribute("destination",
                            QTABLE_REDISPLAY_PAGE);

      request.setAttribute("forQTable",new Boolean(true));

      request.setAttribute("snameForLov",getSname(pageInfo));
      request.setAttribute("onameForLov",getOname(pageInfo));
      String uniqueParams = null;
      String lovDestURL = getSubsLOVDestUrl(pageInfo,"/database/dist/streams/queueTable",
                                              "showSubsLov",pageName,uniqueParams);
      request.setAttribute("lovDest","startLovAfterValidation('"+lovDestURL+
                                                                    "');");
      // The excess-rows message is built the same way as on the list page, with the literal "2000"
      // as its argument.
      if(messageList.isExcessRows())
      {
        String event = Em2goUtil.getParameterFromRequest(request,
                                                           "event");
        ResourceBundle rb = NLSUtil.getBundle(
                              (dbObjectMsgClass == null ?
                                (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                                dbObjectMsgClass).getName(), request);

        String resourceId = (event != null &&
                             event.equalsIgnoreCase("sort") ?
                               "LRS_SORTING_REFINE" :
                               "LRS_REFINE");

        MessageFormat msgFmt=new MessageFormat(rb.getString(resourceId));
        Object[] args = {"2000"};

        Hashtable msgInfo = new Hashtable();
        msgInfo.put("titleText",rb.getString("INFORMATION"));
        msgInfo.put("mainText",msgFmt.format(args));
        request.setAttribute("info",msgInfo);
      }

    }
    else if(pageName.equals(MESSAGE_DETAILS_PAGE))
    {

      // Put the state Details bean in the request
      request.setAttribute(MESSAGE_DETAILS_BEAN,
                            getQueueMessageStateDetailsBean(pageInfo));

      // Put the navigator URL in the request
      request.setAttribute("destination",
                            QTABLE_REDISPLAY_PAGE);
    }
    else if(pageName.equals(SUBS_LOV_PAGE))
    {

     // The picker page gets the data source, the destination path and a JavaScript selection
     // handler that refers to a field on the opener window's messageList form.
     QueueSubsDataSource ds = getQueueSubsDataSource(pageInfo);

     // Put the subs_lov bean in the request
     request.setAttribute(SUBS_LOV_BEAN,ds);

      request.setAttribute("destination",
                            QTABLE_REDISPLAY_PAGE);

      request.setAttribute("subsLovSelect","javascript:lovSelect(window.opener."+
                                                  "document.messageList.fullConsName)");

      // The picker's excess-rows message uses the literal "1200" as its argument; the resource
      // keys are chosen as on the other pages.
      if(ds.isExcessRows())
      {
        String event = Em2goUtil.getParameterFromRequest(request,
                                                           "event");
        ResourceBundle rb = NLSUtil.getBundle(
                              (dbObjectMsgClass == null ?
                                (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                                dbObjectMsgClass).getName(), request);

        String resourceId = (event != null &&
                             event.equalsIgnoreCase("sort") ?
                               "LRS_SORTING_REFINE" :
                               "LRS_REFINE");

        MessageFormat msgFmt=new MessageFormat(rb.getString(resourceId));
        Object[] args = {"1200"};

        Hashtable msgInfo = new Hashtable();
        msgInfo.put("titleText",rb.getString("INFORMATION"));
        msgInfo.put("mainText",msgFmt.format(args));
        request.setAttribute("info",msgInfo);
      }


    }

    // The header is computed after the page-specific beans are in place and is shared by the
    // header and title attributes.
    String header = getHeader(pageInfo);
    request.setAttribute("header",header);

    request.setAttribute("title",
                         getWindowTitleText(pageInfo) + header);
  }

  /**
   * Gets the segment from the current QueueTable and calls initialize on it on every call. It
   * returns null when the main bean is not a QueueTable or when getting the segment throws. If
   * only initialize throws, the segment already got is still returned. Exceptions are only logged,
   * and only at debug level.
   */
  protected QueueTableSegment getQueueTableSegmentBean(PageInfo pageInfo)
  {
      QueueTableSegment segmentBean = null;
      try
      {
          QueueTable qTable = getQueueTableAdminBean(pageInfo);
          if ( qTable != null )
          {
              segmentBean = (QueueTableSegment) qTable.getQueueTableSegment();
              segmentBean.initialize();
          }
      }
      catch (AdminObjectException e)
      {
          if (s_log.isDebugEnabled())
              s_log.debug(
                   "Exception during segment bean initialization " + e.toString());
      }

      return segmentBean;
  }

   /**
    * Follows the same pattern as the segment bean: it gets the payload LOB holder from the current
    * QueueTable and initializes it on each call. The result is null when there is no QueueTable or
    * the getter throws, and failures are only logged at debug level.
    */
   protected QueueTablePayloadLOBs getQueueTablePayloadLobsBean(PageInfo pageInfo)
   {
     QueueTablePayloadLOBs payloadLOBs = null;
     try
     {
          QueueTable qTable = getQueueTableAdminBean(pageInfo);
          if ( qTable != null )
          {
             payloadLOBs = (QueueTablePayloadLOBs) qTable.getQueueTablePayloadLOBs();
             payloadLOBs.initialize();
          }

     }
     catch(AdminObjectException e)
     {
          if (s_log.isDebugEnabled())
              s_log.debug(
                   "Exception during PayloadLobs initialization  " + e.toString());

     }
     return payloadLOBs;
  }

  /**
   * Goes from QueueTable to payload LOBs to default LOB, initializes that and returns it cast to
   * QueueTableLob. A missing QueueTable or holder, or an exception before the default LOB is
   * assigned, gives null.
   */
  protected QueueTableLob getQueueTableDefaultLOBSegmentBean(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();

      SchemaObjectSegment lobSegBean =  null;
      QueueTable qTable = getQueueTableAdminBean(pageInfo);
      QueueTablePayloadLOBs payloadLobs = null;

      try
      {
        if(qTable != null)
           payloadLobs = (QueueTablePayloadLOBs)qTable.getQueueTablePayloadLOBs();

        if(payloadLobs != null)
        {
           lobSegBean = (SchemaObjectSegment) payloadLobs.getDefaultLob() ;
           lobSegBean.initialize();
        }

      }
      catch(AdminObjectException e)
      {
          if (s_log.isDebugEnabled())
              s_log.debug(
                   "Exception during default lob  initialization  " + e.toString());

      }

      return (QueueTableLob) lobSegBean;
  }

  /**
   * Accepts any file name that is not null.
   */
  protected boolean validateFileNameState(String fileName,PageInfo pgInfo)
  {
    return fileName != null;
  }

  /**
   * Handle the situation after the cache manager times out.
   * The original impl in the RootController did not take into account this
   * this class caches only certain objects and also does not have a nlgbean
   */
   protected boolean handleCacheMgrTimeout(PageInfo pageInfo,
                                                     String objectType)
   {
     // Decides whether cached objects have expired by comparing the time since the session was
     // last accessed with RootController.CACHE_EXPIRATION_TIME. For example, a limit of 600000 ms
     // and a last access 700000 ms ago counts as expired. When expired, it forwards to the
     // database site map with a timeout message, event doLoad, ctxType Databases, and target and
     // type from the request, then returns true. Otherwise it returns false and normal handling
     // goes on.
     if (s_log.isDebugEnabled())
        s_log.debug("QueueTableController:handleCacheMgrTimeout IN");

     HttpServletRequest request = pageInfo.getServletRequest();
     HttpSession session = request.getSession();
     String pageName = request.getParameter("pageName");
     String classname = this.getClass().getName();
     //debugging code
     if (s_log.isDebugEnabled())
     {
       s_log.debug(classname + ": " +
                "session last accessed time " +
                new Date(request.getSession().getLastAccessedTime()).toString());

       s_log.debug(classname + ": " +
                   "current time in milliseconds is " +
                   System.currentTimeMillis());

       s_log.debug(classname + ": " +
                   "cachemgr timeout time " +
                   RootController.CACHE_EXPIRATION_TIME);

       s_log.debug(classname + ": " +
                   "current time in string format " +
                   new Date().toString());

       s_log.debug(classname + ": " +
                   "session id is " + session.getId());
     }
  if (System.currentTimeMillis() - session.getLastAccessedTime() >
                                  RootController.CACHE_EXPIRATION_TIME)
  {
    if (s_log.isDebugEnabled())
      s_log.debug("Objects in the cachemgr have expired after cachemgrtimeout.");

    String forwardUrl = "";
    HashMap hmForwardUrl = new HashMap();
    ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ?
                        (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                        dbObjectMsgClass).getName(), request);
    hmForwardUrl.put("timeout_msg",rb.getString("OBJECT_TIMEOUT_MSG"));
    hmForwardUrl.put("event","doLoad");
    hmForwardUrl.put("ctxType","Databases");

    // forward to the database sitemap
    forwardUrl = URLUtil.getURL( pageInfo.getServletRequest().getContextPath()+
                                 "/console/database/instance/sitemap",
                                 hmForwardUrl);

    if (s_log.isDebugEnabled())
      s_log.debug("forwardURL is " + forwardUrl);

    PageForward pageFwd =
      new PageForward(ParamUtil.appendParams(forwardUrl,"target,type",request),true);

    setPageForward(pageInfo,pageFwd);
    return true;
  }
   return false;
  }

  /**
   * Returns the data source for the tables.
   */
  protected Object getUIXDataSource(PageInfo pageInfo)
  {
    // Returns the table data source for the page named by the pageName parameter. The general,
    // storage and single-LOB pages, and any other name, get null.
    String pageName = pageInfo.getServletRequest().getParameter("pageName");

    if(pageName.equals(MESSAGE_LIST_PAGE))
    {
      return getQueueMessageList(pageInfo);
    }

    if(pageName.equals(MESSAGE_DETAILS_PAGE))
    {
      return getQueueMessageStateDetailsBean(pageInfo);
    }

    if(pageName.equals(QTABLE_LIST_PAGE))
    {
      return getQueueTableList(pageInfo);
    }
    if(pageName.equals(QTABLE_LOB_GENERAL_PAGE))
    {
      return ((PayloadLobList)getQueueTablePayloadLobsBean(pageInfo).getLobListUI());
    }
    if(pageName.equals(SUBS_LOV_PAGE))
    {
      return getQueueSubsDataSource(pageInfo);
    }

     return null;
  }

  /**
   * Populates the list bean for pageName again using getEMConnection. Any exception, not only an
   * SQLException, becomes an SQL error table in the errors attribute. A null bean is skipped with
   * nothing reported.
   */
  private void refresh(PageInfo pageInfo,String pageName)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    QueueTableList list = (QueueTableList)getBean(pageInfo,pageName);
    if (list != null)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("QueueTableController.refresh:IN");

      try
      {
        list.populate(getEMConnection(pageInfo));
      }
      catch (Exception e)
      {
        ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ?
                            (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                            dbObjectMsgClass).getName(), request);
        Hashtable errors = new Hashtable();
        errors.put("titleText", rb.getString("SQL_ERROR"));
        errors.put("mainText", e.getMessage());
        request.setAttribute("errors", errors);
      }

      if (s_log.isDebugEnabled())
        s_log.debug("QueueTableController.refresh:OUT");
    }
  }




  /**
   * Get the Bean that is cached or create a new one.
   *
   * The getQueueMessageList method encapsulates the logic for initializing
   * the message list bean.
   *
   * @param pageInfo - Parameter required for accessing the servlet objects.
   */

  private QueueMessageList getQueueMessageList(PageInfo pageInfo)
  {
    // Returns the cached message list or builds one. It is built only when both sname and oname
    // are known; otherwise null is returned and nothing is cached, so a later request can build
    // it. The compatibility flag comes from the parameter, or if that is blank from the request
    // attribute, and Boolean.valueOf reads null or any text other than "true" (ignoring case) as
    // false.
    HttpServletRequest request = pageInfo.getServletRequest();

    QueueMessageList messageList = (QueueMessageList)getCachedObject(pageInfo,
                                                                 MESSAGE_LIST_BEAN);
    if (messageList == null)
    {
      String schema = getSname(pageInfo);
      String qTable = getOname(pageInfo);

      String is80compatibleStr = request.getParameter("IS_80_COMPATIBLE");
      if(is80compatibleStr == null || is80compatibleStr.trim().equals(""))
      {
         is80compatibleStr = (String)request.getAttribute("IS_80_COMPATIBLE");
      }

      if ( schema != null && qTable != null)
      {
         messageList = new QueueMessageList(getEMConnection(pageInfo),
                                            request.getParameter("type"),
                                            request.getParameter("target"),
                                            schema, qTable,
                                            ( NLSUtil.getClientLocale(request) ),
                                            true,Boolean.valueOf(is80compatibleStr));
         // Cached under MESSAGE_LIST_BEAN, so later requests in this context reuse the same list
         // until the cache entry is gone.
         setCachedObject(pageInfo,MESSAGE_LIST_BEAN,messageList);
      }
    }
    return messageList;
  }

  /**
   * Get the Bean that is cached or create a new one.
   *
   * The getQueueSubsDataSource method encapsulates the logic for initializing
   * the subscriber data source bean.
   *
   * @param pageInfo - Parameter required for accessing the servlet objects.
   */

  private QueueSubsDataSource getQueueSubsDataSource(PageInfo pageInfo)
  {
    // Returns the cached subscriber source or builds one. Building needs sname, oname and the
    // queueNameForSubs parameter; without all three, null is returned. The new source is populated
    // once and then cached whether populate succeeded or not. showSubsLov removes the entry so the
    // next request builds it again.
    HttpServletRequest request = pageInfo.getServletRequest();

    QueueSubsDataSource ds = (QueueSubsDataSource)getCachedObject(pageInfo,
                                                                 SUBS_LOV_BEAN);


    if (ds == null)
    {
      String schema = getSname(pageInfo);
      String qTable = getOname(pageInfo);
      String qName = request.getParameter("queueNameForSubs");
      String is80compatibleStr = request.getParameter("IS_80_COMPATIBLE");
      if(is80compatibleStr == null || is80compatibleStr.trim().equals(""))
      {
         is80compatibleStr = (String)request.getAttribute("IS_80_COMPATIBLE");
      }
      if ( schema != null && qTable != null && qName != null)
      {
          ds = new QueueSubsDataSource(getEMConnection(pageInfo),
                                         schema, qTable,qName,
                                         ( NLSUtil.getClientLocale(request) ),
                                         Boolean.valueOf(is80compatibleStr));

          try
          {
            ds.populate();
          }
          catch(SQLException e)
          {
             //do nothing
          }

          setCachedObject(pageInfo,SUBS_LOV_BEAN,ds);
      }
    }
    return ds;
  }
   /**
    * Gets the state details bean from cache if it available or else it creates
    * a new bean.
    *
    * @param pageInfo (IN) Used to access the request params.
    * @return Returns the StateDetails Bean if we got one.  Otherwise it returns
    *         null.
    */
   private QueueMessageDetails getQueueMessageStateDetailsBean(PageInfo pageInfo)
   {

     // Builds the state details from the message list, the messageIndex parameter (0 when absent)
     // and the state parameter. An SQL failure goes into the errors attribute, and whatever
     // details holds, possibly null, is then cached and returned.
     QueueMessageDetails details = (QueueMessageDetails)getCachedObject(pageInfo,
                                                               MESSAGE_STATE_DETAILS_BEAN);
     if (details == null)
     {
       HttpServletRequest request = pageInfo.getServletRequest();

       QueueMessageList messageList = getQueueMessageList(pageInfo);

       int selectedIndex = getSelectedIndexForQueueMessage(pageInfo);

       String state = request.getParameter("state");

       try
       {
         details = (QueueMessageDetails)
                     messageList.getMessageStateDetails(getEMConnection(pageInfo),
                      selectedIndex, state);
       }
       catch(SQLException e)
       {
         ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ?
                             (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                             dbObjectMsgClass).getName(), request);
         Hashtable errors = new Hashtable();
         errors.put("titleText", rb.getString("SQL_ERROR"));
         errors.put("mainText", e.getMessage());
         request.setAttribute("errors", errors);
       }
       setCachedObject(pageInfo,MESSAGE_STATE_DETAILS_BEAN,details);

     }
     return details;
   }

   /**
    * Generates the URL to display the message list
    */
   private String getDisplayMessagesListPageURL(PageInfo pageInfo)
   {
     // Builds a relative console URL with no context path, using event displayMessages. It copies
     // target, type, otype, oname, sname, objectType and IS_80_COMPATIBLE from the request. The
     // message details trail uses it to lead back to the message list.
     HttpServletRequest request = pageInfo.getServletRequest();
     HashMap props = new HashMap();

    // Set the event
    props.put("event", "displayMessages");

    String url = URLUtil.getURL(QTABLE_REDISPLAY_PAGE, props);
    url = ParamUtil.appendParams(url,"target,type,otype, oname, sname,objectType,IS_80_COMPATIBLE,",
                                                                       request);
    return url;

   }

   /**
    * Picks the header by file name and returns null when there is none. For a page it does not
    * list, the header is built by the parent from the localized QTABLE label and the QueueTable's
    * name.
    */
   private String getHeader(PageInfo pageInfo)
   {
     String pageName = pageInfo.getFileName();
     HttpServletRequest request = pageInfo.getServletRequest();

     String header = null;

     if (pageName != null)
     {
       if(pageName.equals(QTABLE_LIST_PAGE))
       {
           ResourceBundle qTableRb = ResourceBundle.getBundle(
                                     (queueTableMsgClass == null ?
                   (queueTableMsgClass = loadClass("oracle.sysman.db.rsc.streams.QueueTableMsg")) :
                                     queueTableMsgClass).getName(),
                                    NLSUtil.getClientLocale(pageInfo.getServletRequest()));

          header = qTableRb.getString("QTABLES");
       }
       else if(pageName.equals(QTABLE_LOB_PAGE))
       {
          ResourceBundle rb  = ResourceBundle.getBundle(
                               (queueTableMsgClass == null ?
               (queueTableMsgClass = loadClass("oracle.sysman.db.rsc.streams.QueueTableMsg")) :
                                     queueTableMsgClass).getName(),
                                    NLSUtil.getClientLocale(pageInfo.getServletRequest()));

         // With choice 1, the header is the SET_SPECIFIC_LOB label, then ": ", then the attribute
         // name of the LOB at the stored selected index.
         QueueTablePayloadLOBs payloadLobs = getQueueTablePayloadLobsBean(pageInfo);
         int lobChoice = payloadLobs.getLobChoice();
         if(lobChoice == 0)//  implies set defaults was choosen
           header = rb.getString("SET_DEF_LOB");
         else
         {
           header = rb.getString("SET_SPECIFIC_LOB");
           int selectedLob = payloadLobs.getSelectedLob();
           String lobName =
              payloadLobs.getLobAt(selectedLob).getLobAttrName();
           header += (": " + lobName);
         }

        }
       else if(pageName.equals(MESSAGE_LIST_PAGE))
       {
           ResourceBundle aqRb = ResourceBundle.getBundle(
                           (aqMsgClass == null ?
                (aqMsgClass = loadClass("oracle.sysman.db.rsc.streams.AQMsg")) :
                                        aqMsgClass).getName(),
                           NLSUtil.getClientLocale(pageInfo.getServletRequest()));

           String qTableName = getOname(pageInfo);

           header = aqRb.getString("DISPLAY_MESSAGES") +
                                        ": " + qTableName;
       }
       else if(pageName.equals(MESSAGE_DETAILS_PAGE))
       {
          ResourceBundle aqRb = ResourceBundle.getBundle(
          (aqMsgClass == null ?
              (aqMsgClass = loadClass("oracle.sysman.db.rsc.streams.AQMsg")) :
              aqMsgClass).getName(),
              NLSUtil.getClientLocale(pageInfo.getServletRequest()));

           // The MESSAGE_DETAILS pattern is filled with the message state from the details bean,
           // which is built first if the cache has none.
           MessageFormat msgFmt =
               new MessageFormat(aqRb.getString("MESSAGE_DETAILS"));

           Object args[] = new Object[1];
           args[0] = ((QueueMessageDetails)
                         getQueueMessageStateDetailsBean(pageInfo)).getMessageState();

           header = msgFmt.format(args);

       }
       else
       {
           ResourceBundle rb = ResourceBundle.getBundle(
                   (dbObjectMsgClass == null ?
                      (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                      dbObjectMsgClass).getName(),
                      NLSUtil.getClientLocale(pageInfo.getServletRequest()));

           String otype = rb.getString("QTABLE");
           QueueTable qTable = getQueueTableAdminBean(pageInfo);
           String oname = qTable.getName();
           header = super.getHeader(pageInfo,otype,oname);
       }
    }
     return header;
   }

   /**
   * This method gets the redisplay URL for this page.
   */
   private String getQueueTableRedisplayURL(PageInfo pageInfo)
   {
     // Builds the URL that shows the list again: context path, console path, event=redisplay and
     // REDISPLAY_PAGE_PARAMS from the request. It is also the fallback cancel and back URL.
     HttpServletRequest request = pageInfo.getServletRequest();
     HashMap props = new HashMap();
     // Set the event to redisplay
     props.put("event", "redisplay");
     String url = URLUtil.getURL(request.getContextPath()+
                                  QTABLE_REDISPLAY_PAGE, props);
     url = ParamUtil.appendParams(url,REDISPLAY_PAGE_PARAMS, request);
     return url;
   }

   /**
    * Returns true if the given URL is a path on this server.
    */
   private static boolean isLocalURL(String url)
   {
     if (url == null)
       return false;
     String u = url.trim();
     return u.startsWith("/") && !u.startsWith("//") &&
            !u.startsWith("/\\") && u.indexOf('\r') < 0 &&
            u.indexOf('\n') < 0;
   }

   /*
    * API to get the redisplay URL from the Lob General tab
    */
    private String getLobStorageRedisplayURL(PageInfo pageInfo)
    {
      // Relative URL with event redisplayLobStorage, which onEvent maps back to the LOB tab.
      // cancelURL is copied along with the identifying parameters so the tab keeps its cancel
      // target.
      HttpServletRequest request = pageInfo.getServletRequest();
      HashMap props = new HashMap();
      // Set the event to redisplayLobStorage
      props.put("event", "redisplayLobStorage");
      String url = URLUtil.getURL(QTABLE_REDISPLAY_PAGE, props);
      url = ParamUtil.appendParams(url,"target,type,otype, oname, sname,objectType,cancelURL",
                                                                       request);
       return url;
     }

   /**
    * Adds the queue tables link, labelled with the localized QTABLES text and pointing at the
    * navigation URL from getQTableURLForNavigation.
    */
   private void addQTableLink(PageInfo pageInfo,Vector links)
   {
    HttpServletRequest request = pageInfo.getServletRequest();
    String qTableURL = getQTableURLForNavigation(pageInfo);

    ResourceBundle qTableRb = ResourceBundle.getBundle(
                                    (queueTableMsgClass == null ?
                 (queueTableMsgClass = loadClass("oracle.sysman.db.rsc.streams.QueueTableMsg")) :
                     queueTableMsgClass).getName(),
                                    NLSUtil.getClientLocale(pageInfo.getServletRequest()));

    String header = qTableRb.getString("QTABLES");
    DBObjectLinkFactory.addLink(pageInfo.getServletRequest(),links ,"QTable URL",
    qTableURL, null, null, header);

   }

    /**
    * This method is used to get the url which goes to the qtablepage.
    * This is used on the other tabs of nlg for generating the navigator path
    */
    private String getQTableURLForNavigation(PageInfo pageInfo)
    {
        // Same query as getQueueTableRedisplayURL, but with no context path in front.
        HttpServletRequest request = pageInfo.getServletRequest();
        HashMap props = new HashMap();
        // Set the event to redisplay
        props.put("event", "redisplay");
        String url = URLUtil.getURL(QTABLE_REDISPLAY_PAGE, props);
        url = ParamUtil.appendParams(url,REDISPLAY_PAGE_PARAMS, request);
        return url;
    }

  /**
   * Returns the main bean if it is a queue table, otherwise null.
   */

  private QueueTable getQueueTableAdminBean(PageInfo pageInfo)
  {
        // Gets the parent's main bean and returns it only if it is a QueueTable.
        Object bean = super.getBean(pageInfo);
        if (bean instanceof QueueTable)
            return (QueueTable)bean;
        else
            return null;
  }

  /**
   * Get the Bean that is cached or create a new one.
   *
   * The getQueueTableList method encapsulates the logic for initializing the
   * List Bean.
   *
   * @param pageInfo - Parameter required for accessing the servlet objects.
   */

  private QueueTableList getQueueTableList(PageInfo pageInfo)
  {
    // Returns the cached queue table list or builds it from the type and target parameters and the
    // client locale. A new list is populated at once and cached even if populating threw, in which
    // case an SQL error table is put in the errors attribute.
    HttpServletRequest request = pageInfo.getServletRequest();

    QueueTableList list = (QueueTableList)getCachedObject(pageInfo,
                                                                 QTABLE_LIST_BEAN);
    if (list == null)
    {
      String type = request.getParameter("type");
      String target = request.getParameter("target");

      list = new QueueTableList( type,
                                 target,
                                 ( NLSUtil.getClientLocale(pageInfo.getServletRequest()) ) );
      try
      {
        list.populate(getEMConnection(pageInfo));

      }
      catch (SQLException e)
      {
        ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ?
                            (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                            dbObjectMsgClass).getName(), request);
        Hashtable errors = new Hashtable();
        errors.put("titleText", rb.getString("SQL_ERROR"));
        errors.put("mainText", e.getMessage());
        request.setAttribute("errors", errors);
      }
      setCachedObject(pageInfo,QTABLE_LIST_BEAN,list);
    }
    return list;
  }


  /*
  * This API actually get the selected index when show details/show message
  * is clicked from the messagelist page
  */
  protected int getSelectedIndexForQueueMessage(PageInfo pageInfo)
  {
    // Reads messageIndex as the row index with no start-index adjustment, and returns 0 when the
    // parameter is absent.
    HttpServletRequest request = pageInfo.getServletRequest();
    int index = 0;
    QueueMessageList messageList =  (QueueMessageList)getBean(pageInfo,
                                                         MESSAGE_LIST_PAGE);
    //Get which was selected
    String selectedIndex = request.getParameter("messageIndex");
    if (selectedIndex != null)
    {
      index = Integer.parseInt(selectedIndex);
    }

    return index;
  }

   /**
    * Get the index of what was selected by the user accounting for startIndex.
    * The selected parameter is parsed from the request.  Remember that the
    * table will start back at index 1 if the table is resorted or scrolled.
    *
    * @param pageInfo Used to get the selected parameter from the request.
    * @return  Returns the index of what was selected by the user.
    */
   private int getSelectedIndex(PageInfo pageInfo)
   {
     // Turns the 1-based selection on the visible page into an absolute row index. For example,
     // selecting row 3 on a page starting at index 11 gives 3 + 11 - 1 = 13. Without the
     // qTableList:selected parameter it returns -1, which callers read as no selection.
     HttpServletRequest request = pageInfo.getServletRequest();
     int index = -1;
     QueueTableList bean = getQueueTableList(pageInfo);


     String selectedIndex = request.getParameter("qTableList:selected");
     if (selectedIndex != null)
     {
       int relativeIndex = Integer.parseInt(selectedIndex);
       index = (relativeIndex) + bean.getStartIndex() -1;
     }
     return index;
   }

  private int getSelectedLobIndex(PageInfo pageInfo)
  {
      // Same conversion as getSelectedIndex, using the lobList:selected parameter and the start
      // index of the LOB list UI; returns -1 when nothing is selected.
      HttpServletRequest request = pageInfo.getServletRequest();
      int index = -1;
      PayloadLobList bean =
              (PayloadLobList)getQueueTablePayloadLobsBean(pageInfo).getLobListUI();


      String selectedIndex = request.getParameter("lobList:selected");
      if (selectedIndex != null)
      {
        int relativeIndex = Integer.parseInt(selectedIndex);
        index = (relativeIndex) + bean.getStartIndex() -1;
      }
      return index;

  }

  /**
   * Resolves a class by name for the static Class fields. ClassNotFoundException is rethrown as
   * NoClassDefFoundError, an unchecked error, so callers need no throws clause.
   */
  static Class loadClass(String className)
    {
      try
        {
          return Class.forName(className);
        }
      catch(ClassNotFoundException e)
        {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
