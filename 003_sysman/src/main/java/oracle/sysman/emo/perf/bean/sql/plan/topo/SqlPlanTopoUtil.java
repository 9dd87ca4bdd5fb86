/*
 * Builds session-cache keys for SQL plan data from a target name and type plus optional SQL,
 * object, task and plan-type identifiers. It also stores, reads and removes cached objects in the
 * HTTP session through the CacheManager service found in the servlet context. The Map and request
 * key builders both funnel into the six-string overload, and the option overloads append one more
 * segment to its result. A separate helper builds the two menu entries that switch a plan between
 * graphical and tabular display.
 */
package oracle.sysman.emo.perf.bean.sql.plan.topo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageInfo;

import org.apache.log4j.Category;

public class SqlPlanTopoUtil
{
  private final static Category log = Category.getInstance(SqlPlanTopoUtil.class);

  /**
   * Prefix of every key; the names below it are the lookup keys shared by the Map and request key
   * builders.
   */
  private final static String SQL_PLAN_ENTRY_KEY = "sqlplanentrykey";
  private final static String SQL_ID = "sql_id";
  private final static String OBJECT_ID = "objectId";
  private final static String TASK_ID = "task_id";
  private final static String PLAN_TYPE = "planType";

  public final static String DISPLAY_GRAPHICAL = "graphical";
  public final static String DISPLAY_TABULAR = "tabular";
  
  /**
   * Appends "_" and the option to the base key, giving one distinct key per option value for the
   * same plan.
   */
  public static String getSqlPlanTopoKey(Map keyParams, String option)
  {
    String key = getSqlPlanTopoKey(keyParams);
    key = key + "_" + option;
    return key;
  }

  public static String getSqlPlanTopoKey(Map keyParams)
  {
    // Unlike the request variant, this one also reads the plan type from the map.
    String targetName = (String)keyParams.get("target");
    String targetType = (String)keyParams.get("type");
    String sqlId      = (String)keyParams.get(SQL_ID);
    String objectId   = (String)keyParams.get(OBJECT_ID);
    String taskId     = (String)keyParams.get(TASK_ID);
    String planType     = (String)keyParams.get(PLAN_TYPE);
    return getSqlPlanTopoKey(targetName, targetType, sqlId, objectId, taskId, planType);
  }

  public static String getSqlPlanTopoKey(String targetName, String targetType, 
                                  String sqlId, String objectId, String taskId, String planType)
  {
    // Target name and type are always included, and a null one shows up as "null" through string
    // concatenation; each later identifier is appended only when non-null and non-empty. Example:
    // target db1, type oracle_database, sqlId abc, empty taskId and planType p give
    // sqlplanentrykey_db1_oracle_database_abc_p.
    String key = SQL_PLAN_ENTRY_KEY + "_" + targetName + "_" + targetType;
    if (sqlId != null && !sqlId.equals(""))
      {
        key = key + "_" +  sqlId;
      }
    if (objectId != null && !objectId.equals(""))
      {
        key = key + "_" +  objectId;
      }
    if (taskId != null && !taskId.equals(""))
      {
        key = key + "_" +  taskId;
      }
    if (planType != null && !planType.equals(""))
      {
        key = key + "_" +  planType;
      }
    return key;
  }

  public static String getSqlPlanTopoKey(HttpServletRequest request, String planType, String option)
  {
    String key = getSqlPlanTopoKey(request, planType);
    key = key + "_" + option;
    return key;
  }

  /**
   * The plan type comes from the argument, not from a request parameter.
   */
  public static String getSqlPlanTopoKey(HttpServletRequest request, String planType)
  { 
    String targetName = request.getParameter("target");
    String targetType = request.getParameter("type");
    String sqlId      = request.getParameter(SQL_ID);
    String objectId   = request.getParameter(OBJECT_ID);
    String taskId     = request.getParameter(TASK_ID);
    return getSqlPlanTopoKey(targetName, targetType, sqlId, objectId, taskId, planType);
  }

  public static String getSqlPlanTopoKey(HttpServletRequest request)
  {
    // An empty plan type leaves the plan-type segment out of the key.
    return getSqlPlanTopoKey(request, "");
  }
  
  public static Object getCachedObject(HttpServletRequest request, String key)
  {
    // A null key or request returns null without touching the cache.
    if ((key != null) && (request != null))     
      {
        ServletContext context = request.getSession().getServletContext();
        CacheManager cacheManager = (CacheManager)ServiceUtil.getService(context, "oracle.sysman.emSDK.svc.cache.CacheManager");                                 
        // Both getSession calls create a session when none exists, and the object is looked up in
        // that session's cache.
        return cacheManager.getCachedObject(request.getSession(true), key);        
      }
    return null;
  }

  public static void setCachedObject(PageInfo pageInfo, String key, Object object)
  {
    if (key == null) 
      {
        return;
      }
    
    // Save the objects in cache.
    CacheManager cacheManager = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(), "oracle.sysman.emSDK.svc.cache.CacheManager");

    // Get a handle to the session context.
    HttpSession sessionContext = pageInfo.getServletRequest().getSession(true);

    // A null object removes the entry for the key instead of storing null; other objects are kept
    // for RootController.CACHE_EXPIRATION_TIME.
    if (object == null)
      {
        cacheManager.removeCachedObject(sessionContext, key);
      }
    else
      {
        cacheManager.setCachedObject(sessionContext, key, object, RootController.CACHE_EXPIRATION_TIME);  
      }
  }
  
  public static void removeCachedObject(PageInfo pageInfo, String key)
  {
    if (key == null) 
      {
        return;
      }

    // Remove the object from the cache.
    CacheManager cacheManager = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(), "oracle.sysman.emSDK.svc.cache.CacheManager");
    cacheManager.removeCachedObject(pageInfo.getServletRequest().getSession(true), key);    
  }

  public static Object getCachedObject(PageInfo pageInfo, String key)
  {
    return getCachedObject(pageInfo.getServletRequest(), key);
  }  

  /**
   * Returns two maps, graphical then tabular, each holding bundle text, val, a Boolean selected
   * and an onclick script that submits formName with a switchDisplay event. An entry is selected
   * only when displayType equals its constant, and displayType must not be null because equals is
   * called on it.
   */
  public static ArrayList getDisplayTypesList(String formName, String displayType, Locale locale){
    ArrayList displayTypes = new ArrayList();
    ResourceBundle rb = ResourceBundle.getBundle(SQLMsg.class.getName(), locale);
    //setup graphical menu item
    HashMap tmpMap = new HashMap();

    tmpMap.put("text", rb.getString("GRAPHICAL"));
    tmpMap.put("val", DISPLAY_GRAPHICAL);
    tmpMap.put("selected", new Boolean( displayType.equals(DISPLAY_GRAPHICAL)));
    tmpMap.put("onclick", 
               "submitForm('" +formName + "', true, {event:'switchDisplay',displayType:'" + DISPLAY_GRAPHICAL +"'})");
    displayTypes.add(tmpMap);

   //setup tabular menu item
    tmpMap = new HashMap();
    tmpMap.put("text", rb.getString("TABULAR"));
    tmpMap.put("val", DISPLAY_TABULAR);
    tmpMap.put("selected", new Boolean( displayType.equals(DISPLAY_TABULAR)));
    tmpMap.put("onclick", 
               "submitForm('" +formName + "', true, {event:'switchDisplay',displayType:'" + DISPLAY_TABULAR +"'})");
    displayTypes.add(tmpMap);
    return displayTypes;
  }    
}
