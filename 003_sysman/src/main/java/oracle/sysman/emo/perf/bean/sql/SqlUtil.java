/*
 * Carries a statement known only by its text to the real-time SQL details page. getInvalidURL
 * first checks that the request's sqlKey names a cached map holding the text. getRedirectURL then
 * looks the text up in the cursor cache through parseSqlText and builds the details URL from the
 * cursor's identity. When nothing matches, it fills the errors table instead. The cached map is
 * read through the session's CacheManager and is never written here.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Names and helpers shared by the pages that show one SQL statement. A page that only knows a
 * statement's text (and the user that ran it) caches them in the session under a key, with the
 * breadcrumbs back to itself (URL1..URLn, URL_NAME1..URL_NAMEn, URL_NUM), and links to the SQL
 * details page with event=redirect and sqlKey=that key; the details page then finds the
 * statement in the cursor cache and redirects to itself with its identity.
 */
public class SqlUtil
{
  /** Request parameter: "1" when the breadcrumbs come from the cached map. */
  public static final String BREAD_CRUMB = "breadCrumb";
  /** Request parameter: session cache key of the statement's map. */
  public static final String SQL_KEY = "sqlKey";
  /** Keys of the cached map. */
  public static final String SQL_TEXT = "sqlText";
  public static final String DB_USER = "dbUser";
  public static final String URL = "URL";
  public static final String URL_NAME = "URL_NAME";
  public static final String URL_NUM = "URL_NUM";
  /** Keys of a statement's identity. */
  public static final String SQL_ID = "sql_id";
  public static final String SQL_ADDR = "sqlAddr";
  public static final String SQL_HASH = "sqlHash";
  /** Events of the SQL details page. */
  public static final String REDIRECT = "redirect";
  public static final String INVALID_SQL = "invalidSql";
  /** The errors request attribute and its keys. */
  public static final String ERRORS = "errors";
  public static final String TITLE_TEXT = "titleText";
  public static final String MSG_TEXT = "mainText";
  /** Console path of the real-time SQL details page. */
  public static final String REAL_TIME_SQL_OBJ = "/database/instance/sqlDetail";

  /**
   * The address (as hex text) of the first cursor with the given hash value, or null when the
   * cursor cache holds none or the lookup fails.
   */
  public static String getAddr(String sqlHash, EMConnection conn)
  {
    if (sqlHash == null || conn == null)
      return null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // There is no ORDER BY, so when several cursors share the hash value, the address returned
      // is from whichever row the database gives first.
      stmt = conn.prepareStatement("SELECT RAWTOHEX(address) FROM v$sql WHERE hash_value = ?");
      stmt.setString(1, sqlHash);
      rs = stmt.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
    catch (SQLException e)
    {
      // A failed query is reported as null, the same as no match.
      return null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Finds the statement with the given text (parsed by the given user when one is given) in the
   * cursor cache and puts its SQL_ID (10g and later), SQL_ADDR and SQL_HASH into props. Nothing is
   * put when no cursor matches.
   */
  public static void parseSqlText(EMConnection conn, String dbUser, String sqlText, Map props)
    throws SQLException
  {
    // Before release 10 the sql_id column is replaced by NULL, so SQL_ID is left out of props.
    boolean b10g = conn.isVersionEqualOrHigher("10.0");
    String cmd = "SELECT " + (b10g ? "s.sql_id" : "NULL") + ", RAWTOHEX(s.address), s.hash_value "
                 + "FROM v$sql s WHERE s.sql_text = ?";
    // The user filter and its second bind value are added under the same test, so the placeholders
    // always match the values bound.
    if (dbUser != null && dbUser.length() > 0)
      cmd += " AND s.parsing_schema_id = (SELECT user_id FROM all_users WHERE username = ?)";
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(cmd);
      stmt.setString(1, sqlText);
      if (dbUser != null && dbUser.length() > 0)
        stmt.setString(2, dbUser.toUpperCase());
      rs = stmt.executeQuery();
      // Only the first matching cursor is used; later ones with the same text are ignored.
      if (rs.next())
      {
        if (rs.getString(1) != null)
          props.put(SQL_ID, rs.getString(1));
        props.put(SQL_ADDR, rs.getString(2));
        props.put(SQL_HASH, rs.getString(3));
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * A redirect request must name a statement cached in the session (sqlKey); otherwise it goes
   * to the SQL details page's invalid-SQL event. Null when the request is valid.
   */
  public static PageForward getInvalidURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // A valid request passes through with null; the forward below is built only when the cache
    // entry is missing or lacks the text.
    if (getCachedKeys(pageInfo) != null)
      return null;
    HashMap props = new HashMap();
    props.put("event", INVALID_SQL);
    // Target and type are carried over so the invalid-SQL page stays on the same target.
    props.put("target", request.getParameter("target"));
    props.put("type", request.getParameter("type"));
    return new PageForward(URLUtil.getURL(request.getContextPath() + "/console" + REAL_TIME_SQL_OBJ,
                                          props, null, true), true);
  }

  /** The redirect to the SQL details page of the cached statement on the request's target. */
  public static PageForward getRedirectURL(PageInfo pageInfo, Hashtable errors)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Reads target and type from the request. Null means the lookup failed, and errors then holds
    // the title and message.
    String url = getRedirectURL(pageInfo, errors, request.getParameter("target"), request.getParameter("type"));
    return (url == null) ? null : new PageForward(url, true);
  }

  /**
   * The URL of the SQL details page of the cached statement on the given target, keeping
   * the breadcrumbs. When the statement is no longer in the cursor cache (or the lookup fails),
   * errors gets a title and message and null is returned.
   */
  public static String getRedirectURL(PageInfo pageInfo, Hashtable errors, String target,
                                      String targetType)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ResourceBundle rb = ResourceBundle.getBundle(DBMsg.class.getName(), request.getLocale());
    Map keys = getCachedKeys(pageInfo);
    HashMap found = new HashMap();
    String message = null;
    try
    {
      EMConnection conn = LoginController.getEMConnection(request, target, targetType);
      // Any exception here is caught, including the one a missing cache entry causes when keys is
      // null. Its message, if it has one, becomes the error text in place of SQL_NOT_FOUND.
      parseSqlText(conn, (String)keys.get(DB_USER), (String)keys.get(SQL_TEXT), found);
    }
    catch (Exception e)
    {
      message = e.getMessage();
    }
    // An empty map covers both a failed lookup and a text with no cursor.
    if (found.isEmpty())
    {
      errors.put(TITLE_TEXT, rb.getString("ERROR_HEADER"));
      errors.put(MSG_TEXT, message != null ? message : rb.getString("SQL_NOT_FOUND"));
      return null;
    }
    // Starts from the found identity keys and adds the page's own parameters. sqlKey goes along so
    // the details page can reread the cached breadcrumbs, which breadCrumb=1 marks.
    HashMap props = new HashMap(found);
    props.put("event", "doLoad");
    props.put("target", target);
    props.put("type", targetType);
    props.put(SQL_KEY, request.getParameter(SQL_KEY));
    props.put(BREAD_CRUMB, "1");
    return URLUtil.getURL(request.getContextPath() + "/console" + REAL_TIME_SQL_OBJ, props, null, true);
  }

  private static Map getCachedKeys(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String sqlKey = request.getParameter(SQL_KEY);
    // Null when the request names no key, and also when the value is empty.
    if (sqlKey == null || sqlKey.length() == 0)
      return null;
    // Creates a session when the request has none, so the cache lookup always has one to use.
    HttpSession session = request.getSession(true);
    CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(pageInfo.getServletContext(),
                                                "oracle.sysman.emSDK.svc.cache.CacheManager");
    Object keys = cacheMgr.getCachedObject(session, sqlKey);
    // Anything other than a map that holds the statement text counts as missing.
    if (!(keys instanceof Map) || ((Map)keys).get(SQL_TEXT) == null)
      return null;
    return (Map)keys;
  }
}
