/*
 * Serves the page for browsing a table's or view's rows, and the options page used to narrow that
 * browse. onEvent routes the "displayContents", "displayOnOptions" and "refineQuery" events to
 * handlers, and each handler returns the path of the page to show. One DisplayContentsObject bean
 * is cached under "objectBean" and shared across requests. getDisplayContentsObject builds it on a
 * "displayContents" event when none is cached, and every handler, the header and the navigator
 * path read the same instance. A large row count sends the user to the options page first, where a
 * submitted form is copied into the bean and validated before rows are fetched.
 */
package oracle.sysman.db.adm.schm;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.schema.DisplayContentsObject;

public class DisplayContentsController extends DBController
{
  /**
   * Resolves the bean class once and stores it in the cache field, so the factory can be given its
   * name. The field declared below has no initializer, so the value stored here is kept after
   * class initialization.
   */
  public final static String
    DISPLAYCONTENTS_OBJECT_CLASS =
    (DisplayContentsController.displayContentsObjectClass == null?
       (DisplayContentsController.displayContentsObjectClass =
        classForName("oracle.sysman.emo.adm.schema.DisplayContentsObject")) :
     DisplayContentsController.displayContentsObjectClass).getName();
  /**
   * Lazy class caches: each use site checks for null, loads the class through classForName, stores
   * it and then reads its name.
   */
  static Class displayContentsObjectClass;
  static Class dataBrowserMsgClass;
  static Class dbObjectMsgClass;

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    // Hands the message bundle's class name to the page under "DataBrowserMsgBundle" so the page
    // can look up its own strings.
    request.setAttribute("DataBrowserMsgBundle", (dataBrowserMsgClass == null?(dataBrowserMsgClass = classForName("oracle.sysman.db.rsc.schm.DataBrowserMsg")):dataBrowserMsgClass).getName());
  } // setRequestAttributes    

  protected String getHelpTopic(PageInfo pageInfo)
  {
    return "oemdba_consens_view_data_for_table_page";
  }

  /**
   * Returns null when there is no event or no bean, and also for any event other than the three
   * handled ones. The header is set on the bean before dispatch, so each handler's page sees the
   * title for this event.
   */
  protected String onEvent(String event, PageInfo pageInfo) 
    throws ServletException, IOException
  {
    String page = null;
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
    DisplayContentsObject bean = 
      getDisplayContentsObject(pageInfo);

    // getDisplayContentsObject already returns null when the request has no event parameter, so
    // this branch also covers a missing parameter.
    if ((event == null || bean == null))
      {
        //Illegal to put up the page
      }
    else 
      {
        bean.setEventType(event);
        bean.setHeader(getHeader(pageInfo, event));
        if (event.equals("displayContents"))
          {
               page = onDisplayContents(pageInfo);
          }
        else if (event.equals("displayOnOptions"))
          {
            page = onDisplayRowsOnOptions(pageInfo);
          }
        else if (event.equals("refineQuery"))
          {
            page = onRefineQuery(pageInfo);
          }
      }
    return page;
  } // onEvent

  private String onRefineQuery(PageInfo pageInfo)
  {
    DisplayContentsObject bean = getDisplayContentsObject(pageInfo);
    // Display option 1 is the same value onDisplayContents sets before it sends the user to the
    // options page.
    bean.setDisplayOption(1);
    String page = "/database/schema/dataBrowsingOptionPage";
    return page;
  } // onRefineQuery

  /**
   * Collects errors into a new table, so the returned map is never null. An empty map means the
   * form was accepted.
   */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
    Hashtable errors = new Hashtable();
    String event = request.getParameter("event");
    DisplayContentsObject bean = 
      getDisplayContentsObject(pageInfo);
    
    // Plain request parameters are copied first. The two column lists below then replace whatever
    // the bean holds for them.
    BeanUtils.setPropertiesFromRequest(bean, request, errors);

    //Populating bean with a list of table or view columns in parent list and ranked list
    String availableColumns = request.getParameter("tableColumns:leading:items");
    if (availableColumns != null)
      {
        // The ranked-list items arrive joined by ';'. For example, "A;;B" yields [A, B], because
        // StringTokenizer skips empty tokens. A missing parameter leaves the bean's current list
        // unchanged.
        StringTokenizer st = new StringTokenizer(availableColumns, ";");
        Vector tableColumns = new Vector();      
        while (st.hasMoreTokens())
          {
            tableColumns.addElement(st.nextToken());
          }
        bean.setAvailableColumns(tableColumns);
      }

    availableColumns = request.getParameter("tableColumns:trailing:items");
    if (availableColumns != null)
      {
        StringTokenizer st = new StringTokenizer(availableColumns, ";");
        Vector tableColumns = new Vector(); 
        while (st.hasMoreTokens())
          {
            tableColumns.addElement(st.nextToken());
          }
        // The trailing list of the ranked pair becomes the filter columns; the leading list,
        // handled above, becomes the available columns.
        bean.setFilterColumns(tableColumns);
      }


    // Validation runs only when the bean is not set to display all rows.
    if (!bean.isDisplayingAll())
      {
        bean.validate(errors);
      }
    
    if (errors == null || errors.isEmpty())
      {}
    else
      {
        // The same map is both stored on the request and returned. The title and main text added
        // below are therefore visible to the page and to the caller.
        request.setAttribute("errors", errors);
        ResourceBundle rb = 
          NLSUtil.getBundle((dbObjectMsgClass == null?(dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
        errors.put("titleText", rb.getString("VALIDATION_ERROR"));
        errors.put("mainText", rb.getString("CORRECT_ERROR"));
      }
    return errors;
  } // onSubmitForm    

  protected String getSchemaName(PageInfo pageInfo)
  {
    String schemaName = null;
    HttpServletRequest request = pageInfo.getServletRequest();
    // Each of these three getters returns the raw request parameter, or null if it is absent.
    schemaName = request.getParameter("sname");
    return schemaName;
  } // getSchemaName    

  protected String getObjectName(PageInfo pageInfo)
  {
    String objectName = null;
    HttpServletRequest request = pageInfo.getServletRequest();
    objectName = request.getParameter("oname");
    return objectName;
  } // getObjectName

  protected String getObjectType(PageInfo pageInfo)
  {
    String objectType = null;
    HttpServletRequest request = pageInfo.getServletRequest();
    objectType = request.getParameter("otype");
    return objectType;
  } // getObjectType

  protected String onDisplayContents(PageInfo pageInfo)
  {
    String pageName = "";
    HttpServletRequest request = pageInfo.getServletRequest();
    DisplayContentsObject bean = 
      getDisplayContentsObject(pageInfo);
    Vector filterCols = null;
    // The -1 default means a failed row count is treated as a small table, so the rows are fetched
    // directly.
    int numRowsInfo = -1;
    try 
      {
        numRowsInfo = bean.getNumRowsInfo();
      }
    catch (SQLException sqle)
      {
      }

    //Too many rows: send the user to the options page
    if (numRowsInfo > 2000)
      {
        //Show the warning
        Hashtable info = new Hashtable();
        // The title is a fixed string, while the body text comes from the bean. A count of 2500
        // lands here; a count of exactly 2000 goes to the else branch.
        info.put("titleText", "Warning");
        info.put("mainText", bean.getDisplayOptionText());
        request.setAttribute("info", info);
        try 
          {
            //Select columns
            if (bean.getFilterColumns().size() == 0)
              {
                // Available columns are preset only when the user has not yet picked any filter
                // columns, so an earlier selection survives.
                bean.presetAvailableColumns();
              }
            bean.setDisplayOption(1);
          }
        catch (SQLException sqle)
          {
          }
        pageName = "/database/schema/dataBrowsingOptionPage";
      }
    else
      {
        //Reset the display option when no view column is set
        if (bean.getFilterColumns().size() == 0)
          {
            // With no filter columns chosen, the option is reset to 0 before all rows are fetched.
            bean.setDisplayOption(0);
          }
        pageName = onDisplayAllRows(pageInfo);
      }
    return pageName;
  } // onDisplayContents
  
  protected String onDisplayAllRows(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    DisplayContentsObject bean = 
      getDisplayContentsObject(pageInfo);

    try 
      {
        // If the query fails, the SQL message is shown on the options page instead of the contents
        // page.
        bean.populate();
      }
    catch (SQLException sqle)
      {
        ResourceBundle rb 
          = NLSUtil.getBundle((dbObjectMsgClass == null?(dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
        Hashtable sqlErrors = new Hashtable();
        sqlErrors.put("titleText", rb.getString("SQL_ERROR"));
        sqlErrors.put("mainText", sqle.getMessage());
        request.setAttribute("errors", sqlErrors);
        return "/database/schema/dataBrowsingOptionPage";
      }
    return getDefaultPage();
  } // onDisplayAllRows

  protected String onDisplayRowsOnOptions(PageInfo pageInfo)
  {   
    HttpServletRequest request = pageInfo.getServletRequest();
    DisplayContentsObject bean = 
      getDisplayContentsObject(pageInfo);
    ResourceBundle rb 
      = NLSUtil.getBundle((dbObjectMsgClass == null?(dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
    // onSubmitForm already puts VALIDATION_ERROR into "titleText" and stores the map on the
    // request. This line overwrites that title with ERROR.
    Hashtable errors = onSubmitForm(pageInfo);

    if (errors != null
        && !errors.isEmpty())
      {
        errors.put("titleText", rb.getString("ERROR"));
        request.setAttribute("errors", errors);
        return "/database/schema/dataBrowsingOptionPage";
      }

    try 
      {
        // Rows are fetched only after the form passes validation. Otherwise the method has already
        // returned.
        bean.populate();
      }
    catch (SQLException sqle)
      {        
        Hashtable sqlErrors = new Hashtable();
        sqlErrors.put("titleText", rb.getString("SQL_ERROR"));
        sqlErrors.put("mainText", sqle.getMessage());
        request.setAttribute("errors", sqlErrors);
        return "/database/schema/dataBrowsingOptionPage";
      }
    return getDefaultPage();
  } // onDisplayRowsOnOptions

  protected String getDefaultPage()
  {
    return "/database/schema/displayContentsPage"; 
  } // getDefaultPage
  
  protected DisplayContentsObject getDisplayContentsObject(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The cancel URL is refreshed in the cache and on the request on every call, even when the
    // method then returns null for a missing event.
    DisplayContentsObject bean = (DisplayContentsObject)
      getCachedObject(pageInfo, "objectBean");
    String event = request.getParameter("event");
    setCachedObject(pageInfo, "cancelURL", getCancelURL(pageInfo));
    request.setAttribute("cancelURL", getCancelURL(pageInfo));

    if (event == null)
      return null;
    // A cached bean wins regardless of the event, so a new object is built only when the cache is
    // empty.
    if (bean != null)
      return bean;

    String sname = getSchemaName(pageInfo);
    String oname = getObjectName(pageInfo);
    String otype = getObjectType(pageInfo);
    try 
      {
        // Only "displayContents" builds a fresh bean from the sname, oname and otype parameters.
        // Other events take the controller's default bean. Any exception leaves the bean null, and
        // the null is then cached.
        if (event.equals("displayContents"))
          {
            bean = (DisplayContentsObject)
              AdminObjectFactory.getObjectForCreate(DISPLAYCONTENTS_OBJECT_CLASS);
            bean.setEMConnection(getEMConnection(pageInfo));
            bean.setSchemaName(sname);
            bean.setName(oname);
            bean.setDBObjectType(otype);
            bean.initialize();
          }
        else
          {
            bean = (DisplayContentsObject)super.getBean(pageInfo);
          }
      }
    catch (Exception e)
      {}
    setCachedObject(pageInfo, "cancelURL", getCancelURL(pageInfo));
    setCachedObject(pageInfo, "objectBean", bean);
    return bean;
  } // getDisplayContentsObject

  protected String getCancelURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String cancelURL = request.getParameter("cancelURL");

    // The request parameter takes priority. If it is missing or empty, the value cached by an
    // earlier request is used, so the cancel target persists across pages.
    if (cancelURL == null || cancelURL.equals(""))
      {
        cancelURL = (String)getCachedObject(pageInfo, "cancelURL");
      }

    return cancelURL;
  } // getCancelURL

  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Vector links = new Vector();
    // The trail is built in order: target links, then the search result link, then a final plain
    // link carrying this page's title.
    DBObjectLinkFactory.addTargetLinks(pageInfo, links);
    DBObjectLinkFactory.addSearchResultLink(pageInfo, links);

    String event = request.getParameter("event");
    String pageName = request.getParameter("pageName");
    DisplayContentsObject bean = 
      getDisplayContentsObject(pageInfo);
    //The following bundle has strings for object type
    ResourceBundle dbRb = bean.getDBObjectMsgBundle();
    ResourceBundle rb = bean.getDataBrowserMsgBundle(); 
    MessageFormat msgFmt = new MessageFormat(rb.getString("DISPLAY_CONTENTS_HEADER"));

    // The event parameter must be present here. Every event other than "refineQuery" keeps the
    // contents header.
    if (event.equals("refineQuery"))
      {
        msgFmt = new MessageFormat(rb.getString("OPTION_HEADER"));
      }

    String sname = bean.getSchemaName();
    String oname = bean.getName();
    String otype = bean.getDBObjectType();
    // For schema SCOTT and object EMP, this gives "SCOTT.EMP". It becomes argument 1 of the
    // message, and the type label looked up by otype becomes argument 0.
    String objectName = (new StringBuffer()).append(sname).append(".").
      append(oname).toString();
    String objectType = dbRb.getString(otype);
    Object[] args = {objectType, objectName};
    DBObjectLinkFactory.addPlainLink(links, msgFmt.format(args));   

    Link[] path = new Link[links.size()];
    links.copyInto(path);
    return path;
  } // getNavigatorPath

  protected String getHeader(PageInfo pageInfo, String event)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    DisplayContentsObject bean = 
      getDisplayContentsObject(pageInfo);

    ResourceBundle rb = NLSUtil.getBundle((dataBrowserMsgClass == null?(dataBrowserMsgClass = classForName("oracle.sysman.db.rsc.schm.DataBrowserMsg")):dataBrowserMsgClass).getName(), request);
    ResourceBundle dbRb = NLSUtil.getBundle((dbObjectMsgClass == null?(dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")):dbObjectMsgClass).getName(), request);
    MessageFormat msgFmt = null;
    // "displayOnOptions" shares the contents header, and "refineQuery" uses the option header.
    // These three events are the only ones given a format.
    if (event.equals("displayContents") || event.equals("displayOnOptions"))
      {
        msgFmt = new MessageFormat(rb.getString("DISPLAY_CONTENTS_HEADER"));
      }
    else if (event.equals("refineQuery"))
      {
        msgFmt = new MessageFormat(rb.getString("OPTION_HEADER"));
      }

    String objectName = (new StringBuffer()).append(bean.getSchemaName()).
      append(".").append(bean.getName()).toString();
    String objectType = dbRb.getString(bean.getDBObjectType());
    Object[] args = {objectType, objectName};
    return msgFmt.format(args);
  } // getHeader

  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError, so that this method can
   * be used inside field initializers and inline expressions that cannot throw checked exceptions.
   */
  static Class classForName(String s)
  {
    try
      {
        return Class.forName(s);
      }
    catch (ClassNotFoundException classnotfoundexception)
      {
        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
      }
  }
}
