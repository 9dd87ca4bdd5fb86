/*
 * Serves the RAC SQL detail page around a RacSqlObject bean that is cached per session under a
 * name derived from the optional sqlKey request parameter. getBean builds and initialises the bean
 * on a cache miss, taking the SQL text from a map cached under sqlKey, and getSqlObjectBean is the
 * lookup the other methods share. setRequestAttributes exposes the bean, a showSqlText flag, a
 * refresh interval and the last-updated time. getNavigatorPath builds the breadcrumb either from
 * link data cached under sqlKey or from the RAC target links. The "test" event caches a SQL text
 * under a timestamp key and forwards with that key, so the next load builds a separate bean for
 * it.
 */
package oracle.sysman.db.rac;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.perf.bean.sql.SqlUtil;
import oracle.sysman.emo.rac.perform.sql.RacSqlObject;
import oracle.sysman.util.gui.TimeUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class RacSqlObjectController extends RacBaseController
{
  /**
   * Debug mode logger
   */
  private static Category s_log = Category.getInstance("db.rac");


  public RacSqlObjectController()
  {
  }

  public String getDefaultPage(PageInfo pi)
  {
    return "/rac/perform/sql/sqlObject";
  }

  public Class getBeanClass(PageInfo pi)
  {
    // Resolves the bean class by name on first use and keeps it in a static field; a missing class
    // surfaces as NoClassDefFoundError from classForName.
    return racSqlObjectClass == null ? (racSqlObjectClass = classForName("oracle.sysman.emo.rac.perform.sql.RacSqlObject")) : racSqlObjectClass;
  }

  protected String getDefaultBeanName(PageInfo pi)
  {
    return "racSqlObjectBean";
  }

  // Return the RacSqlObjectBean from the cache, if exists; otherwise,
  // create a bean and return it.
  protected Object getSqlObjectBean(PageInfo pi)
  {
    // Looks in the cache under getCacheName, so a request with a sqlKey gets its own bean; on a
    // miss getBean builds one, and that can be null if creation failed.
    RacSqlObject  myBean = (RacSqlObject )getCachedObject(pi,getCacheName(pi));

    if ( myBean == null )
    {
      return (RacSqlObject )getBean(pi);
    }
    else
    {
      return myBean;
    }
  }

  protected void setRequestAttributes(PageInfo pi)
  {
    super.setRequestAttributes(pi);

    HttpServletRequest request =  pi.getServletRequest();
    HttpSession session = request.getSession(true);
    ServletContext context = pi.getServletContext();
    CacheManager  cacheMgr =
        (CacheManager)ServiceUtil.getService(context, "oracle.sysman.emSDK.svc.cache.CacheManager");

    // 1. Set the bean in the request
    RacSqlObject obj = (RacSqlObject)getSqlObjectBean(pi);
    request.setAttribute(getDefaultBeanName(pi), obj);

    // Defaults to "false" and switches to "true" only when the bean's SQL text is neither null nor
    // empty.
    request.setAttribute("showSqlText", "false");
    if ( obj.getSqlText() != null && !obj.getSqlText().equals("") )
    {
      request.setAttribute("showSqlText", "true");
    }

    // Make sure we reload from the first record when we refresh the page.
    obj.getSqlByInstDS().setIndexOfFirstVisibleRow(0);

    // 2. Set the refresh interval of the page
    setRefreshRequest(request, "15");

    // 3. render last updated time
    TimeUtil.setLatestFromTarget(request, obj.getLastUpdatedTime(), getDestUrl(pi) );
    return;
  }

  protected String onEvent(String event, PageInfo pi) throws ServletException, IOException
  {
    String newPage;

    // The "test" event picks one user and SQL text from the database and loads this page for them.
    if ( event.equals("test") )
    {
      HttpServletRequest request =  pi.getServletRequest();

      HashMap props = new HashMap();

      EMConnection conn = LoginController.getEMConnection(request);
      // setupTest leaves both entries absent if the query finds no row or fails, so dbUser and
      // sqlText may be null below.
      setupTest(conn,props);

      String sqlText = (String)props.get("sqlText");
      String dbUser = (String)props.get("dbUser");

      // A fresh map holds only the URL parameters; the SQL text travels through the session cache
      // instead of the URL.
      props = new HashMap();

      props.put("event","doLoad");
      props.put("dbUser",dbUser);

      // The key is the current time in milliseconds as a decimal string. The same string is both
      // the cache key and the sqlKey parameter, so getBean and getCacheName on the forwarded
      // request find it.
      String key = "" + System.currentTimeMillis();

      HashMap forwardProps = new HashMap();
      forwardProps.put("sqlText", sqlText);
      props.put("sqlKey", key);

      HttpSession session = request.getSession();
      ServletContext context = pi.getServletContext();
      CacheManager  cacheMgr = (CacheManager)ServiceUtil.getService(context, "oracle.sysman.emSDK.svc.cache.CacheManager");
      cacheMgr.setCachedObject(session, key, forwardProps, Long.MAX_VALUE);

      RacSqlObject obj = (RacSqlObject)getSqlObjectBean(pi);
      props.put("target", obj.getTargetName());
      props.put("type", "rac_database");
      String url = URLUtil.getURL( request.getContextPath() + "/console/rac/racSqlObject", props, null, true);

      setPageForward(pi, new PageForward(url, true));
      // The forward set above sends the browser to the new URL; the default page is returned as
      // the result of the event.
      newPage = getDefaultPage(pi);
    }
    else
    {
      newPage = super.onEvent(event, pi);
    }

    return newPage;
  }


  protected Object getBean(PageInfo pi)
  {
    HttpServletRequest request =  pi.getServletRequest();

    // The bean is built only on a cache miss. An exception is logged; a bean whose initialisation
    // failed serves this request but is not cached, and one that could not be created is null.
    RacSqlObject gridBean = (RacSqlObject)getCachedObject(pi,getCacheName(pi));
    boolean initialised = true;

    try
    {
      if (gridBean == null)
      {
        gridBean = (RacSqlObject)getBeanClass(pi).newInstance();
        // Request properties go onto both the bean and its per-instance data source before
        // initialisation.
        setBeanProperties(pi, gridBean);
        setBeanProperties(pi, gridBean.getSqlByInstDS());

        HttpSession session = request.getSession(true);
        ServletContext context = pi.getServletContext();
        CacheManager  cacheMgr = (CacheManager)ServiceUtil.getService(context, "oracle.sysman.emSDK.svc.cache.CacheManager");

        String dbUser = request.getParameter(SqlUtil.DB_USER);

        String sqlText = null;

        String sqlKey = request.getParameter(SqlUtil.SQL_KEY);
        // The SQL text is resolved only when sqlKey maps to a cached map; otherwise the bean is
        // given a null text.
        if ( sqlKey != null )
        {
          HashMap keys = (HashMap)cacheMgr.getCachedObject(session, sqlKey);
          if ( keys != null )
          {
            sqlText = (String)keys.get(SqlUtil.SQL_TEXT);
          }
        }

        gridBean.setProperties(dbUser, sqlText);
        gridBean.init(null);
      }
    } catch (Exception e) {
          RacTargetUtil.logStackTrace(s_log,"ERROR in RacSqlObjectController.getBean(): " + e.toString(), e);
          initialised = false;
    }

    // Locale, context path and page info are reset on every call, including for a cached bean, so
    // they follow the current request.
    if ( gridBean != null )
    {
      gridBean.setLocale(NLSUtil.getClientLocale(request));
      gridBean.setContextPath(request.getContextPath());
      gridBean.getSqlByInstDS().setPageInfo(pi);
      if ( initialised )
      {
        setCachedObject(pi, getCacheName(pi), gridBean);
      }
    }

    return gridBean;
  }

  public boolean isLoginRequired()
  {
    return true;
  }

  public Link[] getNavigatorPath(PageInfo pi)
  {
    Vector links = new Vector();

    HttpServletRequest request =  pi.getServletRequest();

    HttpSession session = request.getSession(true);
    ServletContext context = pi.getServletContext();
    CacheManager  cacheMgr = (CacheManager)ServiceUtil.getService(context, "oracle.sysman.emSDK.svc.cache.CacheManager");

    HashMap   keys = null;
    String  sqlKey = request.getParameter(SqlUtil.SQL_KEY);

    // Cached link data is available, so build the breadcrumb from it
    if ( sqlKey != null )
    {
      keys = (HashMap)cacheMgr.getCachedObject(session, sqlKey);

      if ( keys != null )
      {
        // The cached map holds a link count and numbered entries; a count of "2" reads the URL and
        // name keys suffixed 1 and then 2.
        String urlNum = (String)keys.get( SqlUtil.URL_NUM );

        if ( urlNum != null )
        {
          // use up the previous page link data
          DBMonitoringLinkFactory.addTabsInfo(pi,links);
          try
          {
            // A non-numeric count or a failing link ends the loop silently, and the links added so
            // far are still returned.
            int len = Integer.parseInt( urlNum );
            for ( int i =1; i <=len;  i++ )
            {
              String urlKey = SqlUtil.URL + i;
              String urlKeyVal = (String)keys.get(urlKey);

              String urlnameKey = SqlUtil.URL_NAME + i;
              String urlnameKeyVal = (String)keys.get(urlnameKey);

              DBMonitoringLinkFactory.addNormalLink(pi,links,urlnameKeyVal,urlKeyVal);
            }
          }catch(Exception e){};

          Link[] path = new Link[links.size()];
          links.copyInto(path);

          return path;
        }
      }
    }

    // RAC designated Oracle links:
    RacSqlObject obj = (RacSqlObject)getSqlObjectBean(pi);
    // Without cached link data the path is built from the cluster, taken from the target's
    // ClusterName property, and the database target.
    String clusterName = RacTargetUtil.getPropValue( pi, obj.getTargetName(),
        obj.getTargetType(), "ClusterName" );

    String dbName = obj.getTargetName();

    RacLinkFactory.addTargetLinks(pi.getServletContext(),
    pi.getServletRequest(),
    clusterName,
    dbName,
    2,
    links);

    // The final breadcrumb points back to this page with a doLoad event for the same target.
    Link tmpLink = new Link();
    tmpLink.setName("racSqlObject");
    Hashtable params = new Hashtable();
    params.put("target", obj.getTargetName());
    params.put("type", obj.getTargetType());
    params.put("event", "doLoad");

    String url = URLUtil.getURL(request.getContextPath() + "/console/rac/racSqlObject", params);

    tmpLink.setDestination(url);

    ResourceBundle rb = NLSUtil.getBundle(
    (racCommonMsgClass == null ?
    (racCommonMsgClass = classForName("oracle.sysman.db.rsc.rac.RacCommonMsg")) :
      racCommonMsgClass).getName(), request);

    tmpLink.setText(rb.getString("SQL_OBJECT"));

    // Add SQL object Page
    links.addElement(tmpLink);

    Link[] path = new Link[links.size()];
    links.copyInto(path);

    return path;
  }

  public String getPageHeader(PageInfo pi)
  {
    RacSqlObject racSqlObject = (RacSqlObject)getSqlObjectBean(pi);
    // The header comes from the bean, so this also builds the bean when none is cached.
    return racSqlObject.getHeader();
  }

  /**
   * Override that to return the Shareable compartment key
   */
  protected String getCompartmentKey(PageInfo pi)
  {
    return getShareableCompartmentKey(pi);
  }

  private String getDestUrl(PageInfo pi)
  {
    // Builds this page's reload URL with doLoad, passing refreshChoice and viewChoice through when
    // the request has them; it is used as the destination for the last-updated display.
    HttpServletRequest request =  pi.getServletRequest();

    RacSqlObject s = (RacSqlObject)getSqlObjectBean(pi);

    Hashtable params = new Hashtable();
    params.put("target", s.getTargetName());
    params.put("type", s.getTargetType());
    params.put("event", "doLoad");

    String choice = request.getParameter("refreshChoice");
    if ( choice != null )
    {
      params.put("refreshChoice", choice);
    }
    String viewChoice = request.getParameter("viewChoice");
    if ( viewChoice != null )
    {
      params.put("viewChoice", viewChoice);
    }

    String url = URLUtil.getURL(request.getContextPath() + "/console/rac/racSqlObject", params);

    return url;
  }

  protected String getCacheName(PageInfo pi)
  {
    HttpServletRequest request =  pi.getServletRequest();

    String sqlKey = request.getParameter(SqlUtil.SQL_KEY);

    // Sqlkey "1000" gives "racSqlObjectBean@1000"; a null or empty key gives "racSqlObjectBean".
    // This keeps beans for different SQL texts apart in one session.
    if ( sqlKey != null && !sqlKey.equals("") )
    {
      return getDefaultBeanName(pi) + "@" + sqlKey;
    }
    else
    {
      return getDefaultBeanName(pi);
    }
  }

  public static void setupTest(EMConnection conn, HashMap props)
  {
    PreparedStatement   stmt  = null;
    ResultSet           result = null;

    try
    {
      // The rownum=1 condition limits the join to one row, so the loop below stores at most one
      // user and SQL text.
      String sql = "select u.username, s.sql_text from all_users u, v$sql s" +
      " where s.parsing_user_id = u.user_id and rownum=1";

      stmt = conn.prepareCall(sql);
      result = stmt.executeQuery();

      while(result.next())
      {
        props.put("dbUser",result.getString(1));
        props.put("sqlText",result.getString(2));
      }
    }
    catch(Exception e)
    {
      // Any SQL failure is printed and props is left unchanged; the statement and result set are
      // closed in every case.
      e.printStackTrace();
    }
    finally
    {
      JDBCUtil.close(stmt,result);
    }
  }

  static Class classForName(String className)
  {
    try
    {
      // Turns the checked ClassNotFoundException into an unchecked error, so callers can use it
      // inside expressions.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Class objects resolved lazily by getBeanClass and getNavigatorPath.
   */
  static Class racSqlObjectClass;
  static Class racCommonMsgClass;

}
