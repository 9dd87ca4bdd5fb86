package oracle.sysman.db.adm;

import java.util.HashMap;

import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * URLs of the database performance pages (wait details, SQL and session
 * details, top consumers, SQL tuning, workload repository ...) that tables
 * and charts link to. Each URL is the console path of the page under the
 * context path, with the target, the event (doLoad unless given) and the
 * page's own parameters; a null value leaves its parameter out.
 **/
public class LinkingUtil
{
  private static final String INSTANCE = "/console/database/instance/";

  /** The URL of the page with the target and the name/value pairs given. */
  private static String url(String contextPath, String page, String event, String target, String type,
                            Object[] nameValues)
  {
    HashMap params = new HashMap();
    params.put("event", (event == null) ? "doLoad" : event);
    if (target != null)
      params.put("target", target);
    if (type != null)
      params.put("type", type);
    for (int i = 0; i + 1 < nameValues.length; i += 2)
    {
      if (nameValues[i + 1] != null)
        params.put(nameValues[i], String.valueOf(nameValues[i + 1]));
    }
    String path = page.startsWith("/") ? page : INSTANCE + page;
    return URLUtil.getURL(((contextPath == null) ? "" : contextPath) + path, params);
  }

  /** The database home page, opened on the tab numbered pageNum. */
  public static String getHomepageURL(int pageNum, String contextPath, String target, String type)
  {
    return url(contextPath, "sitemap", null, target, type, new Object[] { "pageNum", String.valueOf(pageNum) });
  }

  // ---------------------------------------------------------------- wait details

  /** Wait details of a wait class (or Overview). */
  public static String getWaitDetailsURL(String contextPath, String target, String type, String waitClass)
  {
    return url(contextPath, "waitDetails", null, target, type, new Object[] { "waitClass", waitClass });
  }

  /** Wait details of a wait class on a tab, with the time window selected (slider edges). */
  public static String getWaitDetailsURL(String contextPath, String target, String type, String waitClass,
                                         String tabName, long sliderLeft, long sliderRight)
  {
    return url(contextPath, "waitDetails", null, target, type,
               new Object[] { "waitClass", waitClass, "tab", tabName, "leftEdge", String.valueOf(sliderLeft),
                              "rightEdge", String.valueOf(sliderRight) });
  }

  /** Wait details of a wait class, opened on a tab. */
  public static String getWaitDetailsTabURL(String contextPath, String target, String type, String waitClass,
                                            String tabName)
  {
    return url(contextPath, "waitDetails", null, target, type, new Object[] { "waitClass", waitClass, "tab", tabName });
  }

  /** Wait details of a wait class over the historical data. */
  public static String getWaitDetailsHistoricURL(String contextPath, String target, String type, String waitClass)
  {
    return url(contextPath, "waitDetails", null, target, type,
               new Object[] { "waitClass", waitClass, "refreshChoice", "HIST_CUST" });
  }

  /** Histogram of the wait times of a wait event. */
  public static String getWaitHistogramURL(String contextPath, String target, String type, String eventName)
  {
    return url(contextPath, "waitHistogram", null, target, type, new Object[] { "eventName", eventName });
  }

  // ---------------------------------------------------------------- SQL details

  /**
   * SQL details (version 10 and later) of a statement and plan, for a
   * refresh choice and time window (start, end) with a detail window, in the
   * parameters the page reads (sql_id, beginTimestamp/endTimestamp,
   * leftEdge/rightEdge, pageNum for the tab).
   */
  public static String getSQLDetailsURL10g(String contextPath, String target, String type, String sqlId,
                                           Object planHashValue, String refreshChoice, Object startTime,
                                           Object endTime, Object detailStartTime, Object detailEndTime,
                                           String event, String tab)
  {
    return url(contextPath, "sqlDetail", event, target, type,
                   new Object[] { "sql_id", sqlId, "planHashValue", planHashValue, "refreshChoice", refreshChoice,
                                  "beginTimestamp", startTime, "endTimestamp", endTime, "leftEdge", detailStartTime,
                                  "rightEdge", detailEndTime, "pageNum", tab });
  }

  /** The same, from a drill-down of the SQL details page itself. */
  public static String getSQLDetailsURL10g(String contextPath, String target, String type, String sqlId,
                                           Object planHashValue, String refreshChoice, Object startTime,
                                           Object endTime, Object detailStartTime, Object detailEndTime,
                                           String event, String tab, boolean drilldown)
  {
    String u = getSQLDetailsURL10g(contextPath, target, type, sqlId, planHashValue, refreshChoice, startTime,
                                   endTime, detailStartTime, detailEndTime, event, tab);
    return drilldown ? u + "&drilldown=true" : u;
  }

  /**
   * Real-time SQL details before version 10: the statement by SQL id, hash
   * value or address, child, plan, refresh choice, event and tab.
   */
  public static String getRTSQLDetailsURLPre10g(String contextPath, String target, String type, Object sqlId,
                                                Object hashValue, Object address, Object childNumber,
                                                Object planHashValue, String refreshChoice, String event,
                                                String tab)
  {
    return url(contextPath, "sqlDetail", event, target, type,
                   new Object[] { "sql_id", sqlId, "sqlHash", hashValue, "sqlAddr", address, "childNumber",
                                  childNumber, "planHashValue", planHashValue, "refreshChoice", refreshChoice,
                                  "pageNum", tab });
  }

  /** The same, from a drill-down of the SQL details page itself. */
  public static String getRTSQLDetailsURLPre10g(String contextPath, String target, String type, Object sqlId,
                                                Object hashValue, Object address, Object childNumber,
                                                Object planHashValue, String refreshChoice, String event,
                                                String tab, boolean drilldown)
  {
    String u = getRTSQLDetailsURLPre10g(contextPath, target, type, sqlId, hashValue, address, childNumber,
                                        planHashValue, refreshChoice, event, tab);
    return drilldown ? u + "&drilldown=true" : u;
  }

  /** Historical SQL details before version 10, by hash value and plan, over a time window. */
  public static String getHistSQLDetailsURLPre10g(String contextPath, String target, String type,
                                                  Object hashValue, Object planHashValue, Object startTime,
                                                  Object endTime, Object detailStartTime, Object detailEndTime,
                                                  String event, String tab)
  {
    return url(contextPath, "sqlDetail", event, target, type,
                   new Object[] { "sqlHash", hashValue, "planHashValue", planHashValue, "refreshChoice",
                                  "HIST_CUST", "beginTimestamp", startTime, "endTimestamp", endTime, "leftEdge",
                                  detailStartTime, "rightEdge", detailEndTime, "pageNum", tab });
  }

  /** The schema object (owner, name, type) a plan or statement names, returning to cancelURL. */
  public static String getObjectURL(String event, String owner, String name, String otype, String contextPath,
                                    String cancelURL, String target, String type)
  {
    String dest = DBController.getSchemaObjectDest(otype == null ? null : otype.toUpperCase().replace(' ', '_'));
    return url(contextPath, "/console/database/schema/" + ((dest == null) ? "object" : dest), event, target, type,
                   new Object[] { "sname", owner, "oname", name, "otype", otype, "cancelURL", cancelURL });
  }

  /** The statements of the SQL response time baseline. */
  public static String getBaselineSQLURL(String contextPath, String target, String type)
  {
    return url(contextPath, "sqlResponse", null, target, type, new Object[0]);
  }

  /** SQL the console ran, shown by view choice and page. */
  public static String getSqlHistoryURL(String contextPath, String event, String target, String type,
                                        String viewChoice, Object pageNum)
  {
    return url(contextPath, "sqlHistory", event, target, type,
                   new Object[] { "viewChoice", viewChoice, "pageNum", pageNum });
  }

  // ---------------------------------------------------------------- SQL trace of a session

  /** Turns SQL trace on for the session (sid, serial#), version 10 and later; back to backURL. */
  public static String getSQLTraceEnable10g(String contextPath, String target, String type, Object sid,
                                            Object serialNum, String backURL)
  {
    return sqlTrace(contextPath, target, type, sid, serialNum, backURL, "enableTrace");
  }

  /** Turns SQL trace on for the session before version 10. */
  public static String getSQLTraceEnablePre10g(String contextPath, String target, String type, Object sid,
                                               Object serialNum, String backURL)
  {
    return sqlTrace(contextPath, target, type, sid, serialNum, backURL, "enableTracePre10g");
  }

  /** Turns SQL trace off for the session. */
  public static String getSQLTraceDisable(String contextPath, String target, String type, Object sid,
                                          Object serialNum, String backURL)
  {
    return sqlTrace(contextPath, target, type, sid, serialNum, backURL, "disableTrace");
  }

  private static String sqlTrace(String contextPath, String target, String type, Object sid, Object serialNum,
                                 String backURL, String event)
  {
    return url(contextPath, "sqlTrace", event, target, type,
                   new Object[] { "sid", sid, "serialNum", serialNum, "backURL", backURL });
  }

  // ---------------------------------------------------------------- SQL tuning

  /** Runs the SQL tuning advisor on one statement; back to backURL. */
  public static String getSqlTuningOneStmtURL(String contextPath, String target, String type, String sqlId,
                                              Object planHashValue, String backURL)
  {
    return url(contextPath, "sqltune", null, target, type,
               new Object[] { "sqlId", sqlId, "planHashValue", planHashValue, "backURL", backURL });
  }

  /** The same, for a statement of the workload repository between two snapshots. */
  public static String getSqlTuningOneStmtURLHist(String contextPath, String target, String type, Object sqlId,
                                                  Object planHashValue, String backURL, Object beginSnapId,
                                                  Object endSnapId)
  {
    return url(contextPath, "sqltune", null, target, type,
               new Object[] { "sqlId", sqlId, "planHashValue", planHashValue, "backURL", backURL,
                              "beginSnapId", beginSnapId, "endSnapId", endSnapId });
  }

  /** The tuning options for a SQL tuning set. */
  public static String getSqlTuningOptionsURL(String contextPath, String target, String type, String stsName,
                                              String backURL)
  {
    return url(contextPath, "sqltune", null, target, type,
               new Object[] { "stsName", stsName, "backURL", backURL, "tab", "options" });
  }

  /** Creates a SQL tuning set; back to backURL. */
  public static String getCreateStsURL(String contextPath, String target, String type, String backURL)
  {
    return url(contextPath, "sqlTuningSet", "create", target, type, new Object[] { "backURL", backURL });
  }

  // ---------------------------------------------------------------- sessions and consumers

  /** Session details, by session id and serial number. */
  public static String getSessionDetailsURL(String contextPath, Object sid, Object serialNum, String target,
                                            String type)
  {
    return url(contextPath, "sessionDetails", null, target, type, new Object[] { "sid", sid, "serialNum", serialNum });
  }

  /**
   * Session details on the page path given, with the event, the page it was
   * opened from (origin), its tab, refresh choice and time window.
   */
  public static String getSessionDetailsURL(String contextPath, String path, String event, String target,
                                            String type, Object sid, Object serialNum, String origin,
                                            String pageNum, String refreshChoice, Object leftEdge,
                                            Object rightEdge)
  {
    return url(contextPath, path, event, target, type,
                   new Object[] { "sid", sid, "serialNum", serialNum, "origin", origin, "pageNum", pageNum,
                                  "refreshChoice", refreshChoice, "leftEdge", leftEdge, "rightEdge", rightEdge });
  }

  /** The same over the historical data between two times. */
  public static String getSessionDetailsHistoricalURL(String contextPath, String path, String event,
                                                      String target, String type, Object sid, Object serialNum,
                                                      String origin, String pageNum, Object beginTime,
                                                      Object endTime, Object leftEdge, Object rightEdge)
  {
    return url(contextPath, path, event, target, type,
                   new Object[] { "sid", sid, "serialNum", serialNum, "origin", origin, "pageNum", pageNum,
                                  "refreshChoice", "HISTORICAL", "startTime", beginTime, "endTime", endTime,
                                  "leftEdge", leftEdge, "rightEdge", rightEdge });
  }

  /** Top sessions ordered by a statistic (view by). */
  public static String getTopSessionsViewBy(String contextPath, String target, String type, String viewBy)
  {
    return url(contextPath, "topSessions", null, target, type, new Object[] { "viewBy", viewBy });
  }

  /** The database user of a session; back to cancelURL. */
  public static String getViewUserURL(String contextPath, String target, String type, String userName,
                                      String cancelURL)
  {
    return url(contextPath, "/console/database/security/user", "view", target, type,
                   new Object[] { "oname", userName, "otype", "USER", "cancelURL", cancelURL });
  }

  /** Details of a service. */
  public static String getServiceDetailsURL(String contextPath, String event, String target, String type,
                                            String service, String pageNum, String refreshChoice)
  {
    return consumer(contextPath, "serviceDetails", event, target, type,
                    new Object[] { "service", service, "pageNum", pageNum, "refreshChoice", refreshChoice });
  }

  /** Details of a module of a service. */
  public static String getSMDetailsURL(String contextPath, String event, String target, String type,
                                       String service, String module, String pageNum, String refreshChoice)
  {
    return consumer(contextPath, "smDetails", event, target, type,
                    new Object[] { "service", service, "module", module, "pageNum", pageNum,
                                   "refreshChoice", refreshChoice });
  }

  /** Details of an action of a module of a service. */
  public static String getSMADetailsURL(String contextPath, String event, String target, String type,
                                        String service, String module, String action, String refreshChoice)
  {
    return consumer(contextPath, "smaDetails", event, target, type,
                    new Object[] { "service", service, "module", module, "action", action,
                                   "refreshChoice", refreshChoice });
  }

  /** Details of a client. */
  public static String getClientDetailsURL(String contextPath, String event, String target, String type,
                                           String clientId, String refreshChoice)
  {
    return consumer(contextPath, "clientDetails", event, target, type,
                    new Object[] { "client", clientId, "refreshChoice", refreshChoice });
  }

  private static String consumer(String contextPath, String page, String event, String target, String type,
                                 Object[] nameValues)
  {
    return url(contextPath, page, event, target, type, nameValues);
  }

  // ---------------------------------------------------------------- workload repository

  /** Active session history report from a start time over a length of time. */
  public static String getAshReportURL(String contextPath, String target, String type, Object startTime,
                                       Object length)
  {
    return url(contextPath, "ashReport", null, target, type, new Object[] { "startTime", startTime, "length", length });
  }

  /** Details of a workload repository snapshot. */
  public static String getSwrfSnapshotDetailsURL(String contextPath, String target, String type, String snapId)
  {
    return url(contextPath, "swrfSnapshotDetails", null, target, type, new Object[] { "snapId", snapId });
  }

  /** The diagnostic advisor run between two snapshots. */
  public static String getViewHdmRunURL(String contextPath, String target, String type, String startSnapId,
                                        String endSnapId)
  {
    return url(contextPath, "hdm", null, target, type,
               new Object[] { "startSnapId", startSnapId, "endSnapId", endSnapId });
  }
}
