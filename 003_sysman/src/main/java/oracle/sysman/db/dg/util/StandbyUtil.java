/*
 * Static helpers shared by the standby pages. The class keeps no instance state, only a log4j
 * category and a process-wide table of debugging flags. Page handlers use it to build console URLs
 * and status icons, to read bundle messages that fall back to their keys, and to put exceptions
 * and message tables on the request as "errors", "warnings" or "info". The JDBC helpers run
 * queries into string arrays or a table, change server parameters and poll a restarted database,
 * and they close every statement they open. The version, name, path and host helpers compare or
 * normalise strings so pages can match databases, files and hosts.
 */
package oracle.sysman.db.dg.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.dg.ConfigBean;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Helpers of the standby pages: their URLs and messages, the errors and
 * warnings they show, queries and parameter changes on the databases, names
 * and versions, and the debugging modes of the pages.
 */
public class StandbyUtil
{
  /**
   * Shared log4j category: processException, logError, waitForDR's failed tries and ConfigImpl's
   * broker requests all write to it.
   */
  public static final Category logger = Category.getInstance("em.dataguard");

  /** Console path of the standby configuration pages. */
  public static final String DG_PATH = "/console/database/dataguard";

  /** Error numbers: the broker is not started; no broker configuration exists. */
  private static final String NO_BROKER = "ORA-16525";
  private static final String NO_CONFIG = "ORA-16532";

  /** Debugging modes of the pages (RAC, 9iCreate, dev, staticReg ...), by name. */
  private static final Map s_modes = new HashMap();

  // ---------------------------------------------------------------- URLs and pages

  /**
   * URL of the standby pages for the event with the request's target and
   * type (request attributes first, then parameters); a null event gives the
   * overview URL without an event.
   */
  public static String buildURL(HttpServletRequest request, String event)
  {
    // A TreeMap keeps the parameters in name order (event, target, type), so the same request and
    // event always give the same URL.
    Map params = new TreeMap();
    // A request attribute wins over a request parameter of the same name; a target or type found
    // in neither is left out of the URL.
    putTarget(request, params, "target");
    putTarget(request, params, "type");
    if (event != null)
      params.put("event", event);
    return URLUtil.getURL(request.getContextPath() + DG_PATH, params);
  }

  /** The URL to redirect the browser to for the event. */
  public static String buildRedirectURL(HttpServletRequest request, String event)
  {
    return buildURL(request, event);
  }

  /** The same with one more parameter. */
  public static String buildRedirectURL(HttpServletRequest request, String event, String name, String value)
  {
    // The extra pair goes to URLUtil.getURL as a one-entry map, together with the URL buildURL
    // already made with its event, target and type.
    return URLUtil.getURL(buildURL(request, event), java.util.Collections.singletonMap(name, value));
  }

  private static void putTarget(HttpServletRequest request, Map params, String name)
  {
    Object v = request.getAttribute(name);
    if (v == null)
      v = request.getParameter(name);
    if (v != null)
      params.put(name, v.toString());
  }

  /** The page, with its help topic (its last path part) set on the request. */
  public static String mapHelpPage(HttpServletRequest request, String page)
  {
    // The topic is what follows the last slash: "/dg/overview" gives "overview", and a page
    // without a slash is its own topic. A null or empty page sets no topic and is returned as is.
    if (page != null && page.length() > 0)
      Help.setHelpTopic(request, page.substring(page.lastIndexOf('/') + 1));
    return page;
  }

  /** The page, with the help topic of the page it stands for. */
  public static String mapHelpPage(HttpServletRequest request, String page, String helpId)
  {
    // Only the help id is cut to its last part; the page itself comes back unchanged, so the page
    // shown and the help topic can differ.
    if (helpId != null && helpId.length() > 0)
      Help.setHelpTopic(request, helpId.substring(helpId.lastIndexOf('/') + 1));
    return page;
  }

  /** The window title of a page with the header. */
  public static String formatOEMTitle(HttpServletRequest request, String header)
  {
    return header;
  }

  public static String getImagePath(PageInfo pageInfo, String image)
  {
    return pageInfo.getServletRequest().getContextPath() + "/" + image;
  }

  /** The icon of a database's or the configuration's status. */
  public static String getStatusIcon(PageInfo pageInfo, String status, ResourceBundle bundle)
  {
    // Default when the status is null or starts with none of the known words; a status such as
    // DISABLED, which ConfigImpl sets, gets this icon.
    String image = "images/unknown_status.gif";
    if (status != null)
    {
      // Matching is by prefix after upper-casing, so "Success", "NORMAL" and "WARNING: ..." all
      // match, and NORMAL shares the success arrow.
      String s = status.toUpperCase();
      if (s.startsWith("SUCCESS") || s.startsWith("NORMAL"))
        image = "images/uparrow_status.gif";
      else if (s.startsWith("WARNING"))
        image = "images/warningind_status.gif";
      else if (s.startsWith("ERROR"))
        image = "images/criticalind_status.gif";
    }
    // The path is relative to the web application's context: with context "/em" the result is
    // "/em/images/uparrow_status.gif".
    return getImagePath(pageInfo, image);
  }

  public static void setPageForward(PageInfo pageInfo, PageForward fwd)
  {
    // The forward is only stored as a request attribute under RootController.FORWARD_ATTR; nothing
    // is forwarded here.
    pageInfo.getServletRequest().setAttribute(RootController.FORWARD_ATTR, fwd);
  }

  // ---------------------------------------------------------------- messages

  public static String getMessage(String key, ResourceBundle bundle)
  {
    try
    {
      // A missing key gives back the key itself, so a page shows, say, SYSDBA_REQUIRED_ERROR
      // instead of failing. A null bundle or key still throws, since only MissingResourceException
      // is caught.
      return bundle.getString(key);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }

  public static String getMessage(String key, Object[] args, ResourceBundle bundle)
  {
    // The text is a MessageFormat pattern whose {0}, {1} ... take the args in order; a key missing
    // from the bundle becomes the pattern itself.
    return MessageFormat.format(getMessage(key, bundle), args);
  }

  // ---------------------------------------------------------------- errors and warnings

  /** Throws the errors, if any, as one exception. */
  public static void checkErrors(Hashtable errors) throws VxxStandbyException
  {
    // A null or empty table throws nothing. Otherwise the whole table travels in the exception,
    // whose message is its mainText entry or else one of the others.
    if (errors != null && !errors.isEmpty())
      throw new VxxStandbyException(errors);
  }

  /** Puts the messages, if any, on the request as warnings (or errors). */
  public static void checkHash(Hashtable hash, HttpServletRequest request, boolean warning)
  {
    // A null or empty table leaves any warnings or errors attribute set earlier in the request in
    // place.
    if (hash != null && !hash.isEmpty())
      request.setAttribute(warning ? "warnings" : "errors", hash);
  }

  /** Shows the warning on the page; returns it. */
  public static String setWarning(HttpServletRequest request, String warning)
  {
    if (warning == null)
      return null;
    // A fresh one-entry table replaces any warnings attribute set earlier in the request rather
    // than adding to it.
    Hashtable warnings = new Hashtable();
    warnings.put("mainText", warning);
    request.setAttribute("warnings", warnings);
    return warning;
  }

  /** Shows the warnings, if any, on the page; returns the main one, or null. */
  public static String setWarning(HttpServletRequest request, Hashtable warnings)
  {
    if (warnings == null || warnings.isEmpty())
      return null;
    request.setAttribute("warnings", warnings);
    Object main = warnings.get("mainText");
    // Without a mainText entry, the first element of the Hashtable's enumeration is returned. That
    // order is not defined, so with several warnings any one of them may come back.
    return (main != null) ? main.toString() : String.valueOf(warnings.elements().nextElement());
  }

  /** The errors under the title, as the overview shows errors of an earlier request. */
  public static Hashtable getErrors(String title, Exception e)
  {
    Hashtable errors = new Hashtable();
    String msg = e.getMessage();
    // A null message, as a bare NullPointerException has, falls back to toString, which gives at
    // least the exception's class name.
    errors.put(title, (msg == null) ? e.toString() : msg);
    return errors;
  }

  /**
   * Errors cached by an earlier request, as the page shows them: each entry
   * becomes part of the main text.
   */
  public static Hashtable cleanUpErrors(Hashtable errors, ResourceBundle bundle)
  {
    // A table that already has a main text is returned as the same object, untouched; errors must
    // not be null.
    if (errors.get("mainText") != null)
      return errors;
    StringBuffer main = new StringBuffer();
    // Each entry adds "key value", separated by single spaces in the Hashtable's order: {"Name":
    // "required", "Port": "not a number"} gives, for example, "Name required Port not a number".
    for (Enumeration e = errors.keys(); e.hasMoreElements(); )
    {
      Object key = e.nextElement();
      if (main.length() > 0)
        main.append(' ');
      main.append(key).append(' ').append(errors.get(key));
    }
    // The new table holds only the joined text under mainText; the caller's table is not changed.
    Hashtable clean = new Hashtable();
    clean.put("mainText", main.toString());
    return clean;
  }

  /** Shows the exception's errors on the page. */
  public static void processException(PageInfo pageInfo, Exception e, ResourceBundle bundle)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = null;
    // Only a VxxStandbyException made from a table carries one, and that table is shown as is,
    // keys and all.
    if (e instanceof VxxStandbyException)
      errors = ((VxxStandbyException) e).getErrors();
    // Any other exception, or one made from a single message, gets a one-entry table whose main
    // text is the message, or toString when the message is null.
    if (errors == null)
    {
      errors = new Hashtable();
      String msg = e.getMessage();
      errors.put("mainText", (msg == null) ? e.toString() : msg);
    }
    // Only the mainText entry is logged, and it reads null for a table that lacks one.
    logger.error("standby page error: " + errors.get("mainText"));
    request.setAttribute("errors", errors);
  }

  public static void handleError(PageInfo pageInfo, VxxStandbyException e, ResourceBundle bundle)
  {
    processException(pageInfo, e, bundle);
  }

  public static void handleError(PageInfo pageInfo, SQLException e, ResourceBundle bundle)
  {
    processException(pageInfo, e, bundle);
  }

  public static void logError(String msg)
  {
    logger.error(msg);
  }

  /**
   * Takes an exception that only says there is no configuration yet: the
   * page shows it as information. Returns false for any other exception.
   */
  public static boolean handleInfo(EMConnection conn, PageInfo pageInfo, VxxStandbyException e, String target)
  {
    String msg = e.getMessage();
    // Only a message containing NO_CONFIG counts. Any other message, or a null one, leaves the
    // request unchanged and returns false.
    if (msg == null || msg.indexOf(NO_CONFIG) < 0)
      return false;
    Hashtable info = new Hashtable();
    info.put("mainText", msg);
    // The message goes under the request attribute "info", kept apart from "errors" and
    // "warnings".
    pageInfo.getServletRequest().setAttribute("info", info);
    return true;
  }

  /** The exception says the broker is not started. */
  public static boolean isNoBrokerMsg(VxxStandbyException e)
  {
    // A substring test, so the error number may appear anywhere in a longer, multi-line broker
    // message.
    return e.getMessage() != null && e.getMessage().indexOf(NO_BROKER) >= 0;
  }

  /** The message is not a refusal for lack of privileges. */
  public static boolean isValidUser(String msg)
  {
    // A null message counts as valid; only text containing ORA-01031 makes the user invalid.
    return msg == null || msg.indexOf("ORA-01031") < 0;
  }

  /** The database is of a release standby configurations are managed for (9.2 or later). */
  public static boolean isValidVersion(EMConnection conn)
  {
    return conn != null && compareVersion(conn.getDBVersion(), "9.2") >= 0;
  }

  /** Standby operations need a connection as SYSDBA. */
  public static void checkSysdbaRole(EMConnection conn, ResourceBundle bundle) throws VxxStandbyException
  {
    // The role is compared ignoring case. A null connection fails the same way as a non-SYSDBA
    // one, with the bundle's SYSDBA_REQUIRED_ERROR text.
    if (conn == null || !"SYSDBA".equalsIgnoreCase(conn.getConnectingRole()))
      throw new VxxStandbyException(getMessage("SYSDBA_REQUIRED_ERROR", bundle));
  }

  // ---------------------------------------------------------------- databases

  /** The repository connection the console's pages read through (not closed by the caller). */
  public static OracleConnection getRepConnection(PageInfo pageInfo) throws SQLException
  {
    // The service is looked up by its class name in the servlet context. A missing service becomes
    // an SQLException, so it reaches callers through the same throws clause as database errors.
    ConnectionService srv = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(),
                                                                      ConnectionService.class.getName());
    if (srv == null)
      throw new SQLException("no repository connection service");
    return (OracleConnection) srv.getViewConnection(pageInfo.getServletRequest());
  }

  /** The first column of each row of the query. */
  public static String[] executeQuery(EMConnection conn, String sql) throws SQLException
  {
    // Reads one column per row; an empty result gives an empty array, and SQL NULLs stay null.
    String[][] rows = executeMultiColQuery(conn, sql, 1);
    String[] res = new String[rows.length];
    for (int i = 0; i < rows.length; i++)
      res[i] = rows[i][0];
    return res;
  }

  /** The first columns of each row of the query. */
  public static String[][] executeMultiColQuery(EMConnection conn, String sql, int cols) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // The SQL is prepared with no bind values, so it must be complete as given.
      stmt = conn.prepareStatement(sql);
      rs = stmt.executeQuery();
      Vector rows = new Vector();
      // Every row must have at least cols columns, or getString throws an SQLException; any
      // further columns are ignored.
      while (rs.next())
      {
        String[] row = new String[cols];
        for (int i = 0; i < cols; i++)
          row[i] = rs.getString(i + 1);
        rows.addElement(row);
      }
      String[][] res = new String[rows.size()][];
      // Vector.copyInto fills an array sized exactly to the rows read, possibly zero.
      rows.copyInto(res);
      return res;
    }
    finally
    {
      // Closes the statement and result set whether the loop ends normally or throws, so no cursor
      // stays open on the connection.
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The rows of the query as a table with the column names. */
  public static UIXDataSource queryTable(EMConnection conn, String sql, String[] columns) throws SQLException
  {
    // One query column is read per column name, so the query's first columns must line up with the
    // names in order.
    String[][] rows = executeMultiColQuery(conn, sql, columns.length);
    UIXDataSource table = new UIXDataSource(columns.length);
    table.addRows(rows.length);
    for (int r = 0; r < rows.length; r++)
      for (int c = 0; c < columns.length; c++)
        table.setDataAt(r, c, rows[r][c]);
    // The names are written into the array getColumnNames returns, which must have room for
    // columns.length entries or arraycopy throws.
    System.arraycopy(columns, 0, table.getColumnNames(), 0, columns.length);
    return table;
  }

  /** Sets the parameter in memory and in the server parameter file. */
  public static void setParameterBoth(EMConnection conn, String name, String value) throws SQLException
  {
    setParameter(conn, name, value, "both");
  }

  /** Sets the parameter in the server parameter file only: it takes effect at the next start. */
  public static void setParameterSpfile(EMConnection conn, String name, String value) throws SQLException
  {
    setParameter(conn, name, value, "spfile");
  }

  private static void setParameter(EMConnection conn, String name, String value, String scope) throws SQLException
  {
    // The name must look like an identifier, a letter or underscore followed by letters, digits or
    // underscores, such as log_archive_dest_2. Anything else throws before a statement is created.
    if (!name.matches("[A-Za-z_][A-Za-z0-9_]*"))
      throw new SQLException("invalid parameter name: " + name);
    Statement stmt = conn.createStatement();
    try
    {
      stmt.execute("alter system set " + name + "=" + value + " scope=" + scope);
    }
    finally
    {
      // Closed in the finally block, so the statement is released even when execute throws.
      JDBCUtil.close(stmt);
    }
  }

  /**
   * Waits until the database answers again after its broker or instance
   * was restarted: up to 10 tries a second apart.
   */
  public static void waitForDR(EMConnection conn)
  {
    waitForDR(conn, 0);
  }

  /** The same; the mask names the states waited for and is only logged. */
  public static void waitForDR(EMConnection conn, int mask)
  {
    // Each try runs a small query on v$database; the first success returns at once, so a database
    // already up costs a single query.
    for (int i = 0; i < 10; i++)
    {
      try
      {
        executeQuery(conn, "select database_role from v$database");
        return;
      }
      catch (SQLException e)
      {
        // A failed try is only logged at info level, never thrown. After 10 failures the method
        // returns normally, the same as on success.
        logger.info("waitForDR(" + mask + "): " + e.getMessage());
      }
      try
      {
        // The pause also follows the last failed try, so a database that never answers holds the
        // caller for about ten seconds.
        Thread.sleep(1000);
      }
      catch (InterruptedException ie)
      {
        // An interrupt ends the wait at once, without a further try.
        return;
      }
    }
  }

  /** The page's connection is to the configuration's primary. */
  public static boolean isConnectedToPrimary(ConfigBean bean)
  {
    DBInfo db = bean.getContextDBInfo();
    // False when the bean has no context database yet, as well as when that database is a standby.
    return db != null && db.isPrimary();
  }

  public static boolean isPhysical(DBInfo db)
  {
    return db != null && db.isPhysicalStandby();
  }

  /** No member of the configuration has the broker name. */
  public static boolean isSiteNameUnique(ConfigInfo config, String name)
  {
    // A null configuration or name counts as unique; otherwise the name is free only when getDB
    // finds no member by it.
    return config == null || name == null || config.getDB(name) == null;
  }

  // ---------------------------------------------------------------- names

  public static boolean checkEmpty(String s)
  {
    // Whitespace-only text counts as empty: "  " gives true.
    return s == null || s.trim().length() == 0;
  }

  /**
   * Compares two versions part by part ("10.2.0.1" is after "10.1"); a null
   * version comes first.
   */
  public static int compareVersion(String v1, String v2)
  {
    // A null version sorts before any other, and two nulls are equal.
    if (v1 == null || v2 == null)
      return (v1 == null) ? ((v2 == null) ? 0 : -1) : 1;
    StringTokenizer a = new StringTokenizer(v1, ".");
    StringTokenizer b = new StringTokenizer(v2, ".");
    // A missing part counts as 0, so "9" against "9.2" compares 9 with 9, then 0 with 2, and gives
    // -1.
    while (a.hasMoreTokens() || b.hasMoreTokens())
    {
      int x = a.hasMoreTokens() ? toInt(a.nextToken()) : 0;
      int y = b.hasMoreTokens() ? toInt(b.nextToken()) : 0;
      if (x != y)
        return (x < y) ? -1 : 1;
      if (!b.hasMoreTokens())
        return 0;
    }
    return 0;
  }

  private static int toInt(String s)
  {
    try
    {
      // Blanks are trimmed first; a part that is not a plain number, such as "0beta", counts as 0.
      return Integer.parseInt(s.trim());
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /** A name the broker takes: letters, digits and _ only, starting with a letter, 30 at most. */
  public static String validateName(String name)
  {
    if (name == null)
      return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < name.length(); i++)
    {
      char c = name.charAt(i);
      // Any character that is not a letter, digit or underscore becomes an underscore, so
      // "my-db.1" gives "my_db_1". Letters and digits outside ASCII are kept, since
      // Character.isLetterOrDigit accepts them.
      sb.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
    }
    // An X is put in front of a name that does not start with a letter, so "1stby" becomes
    // "X1stby" and an empty name becomes "X".
    if (sb.length() == 0 || !Character.isLetter(sb.charAt(0)))
      sb.insert(0, 'X');
    // The 30-character cut comes after the X is added, so the result always starts with a letter
    // and is never longer than 30.
    return (sb.length() > 30) ? sb.substring(0, 30) : sb.toString();
  }

  /** The last part of a file path. */
  public static String getFileNameFromPath(String path)
  {
    if (path == null)
      return null;
    // Either separator counts. With no separator lastIndexOf gives -1 and the whole path is
    // returned, and a path ending in a separator gives an empty string.
    int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return path.substring(i + 1);
  }

  /** The operating system named is a Windows one. */
  public static boolean isArchNT(String os)
  {
    // Matches "windows" in any case, or NT as a whole word: "Windows XP" and "nt 4.0" match, while
    // "Intel Linux" does not, because \b needs word boundaries around NT.
    return os != null && (os.toLowerCase().indexOf("windows") >= 0 || os.toUpperCase().matches("(?s).*\\bNT\\b.*"));
  }

  /** The two paths name the same directory (ignoring case on Windows and a trailing separator). */
  public static boolean pathMatch(String p1, String p2, boolean nt)
  {
    if (p1 == null || p2 == null)
      return false;
    // Trailing separators are dropped after trimming, so "/u01/app/" and "/u01/app" match.
    String a = stripSep(p1.trim());
    String b = stripSep(p2.trim());
    // On Windows, separators and case are made alike, so "C:/Oracle/" matches "c:\oracle";
    // elsewhere the comparison is exact.
    return nt ? a.replace('/', '\\').equalsIgnoreCase(b.replace('/', '\\')) : a.equals(b);
  }

  private static String stripSep(String p)
  {
    // Stops at one character, so a root "/" or "\" is kept rather than reduced to an empty string.
    while (p.length() > 1 && (p.endsWith("/") || p.endsWith("\\")))
      p = p.substring(0, p.length() - 1);
    return p;
  }

  /** The two host names name the same host: equal, or equal before the domain, ignoring case. */
  public static boolean isSameHost(String h1, String h2)
  {
    if (h1 == null || h2 == null)
      return false;
    if (h1.equalsIgnoreCase(h2))
      return true;
    // Only a dot after the first character splits off the domain, so "alpha.dom" matches "ALPHA".
    // Since only the first label is compared, "alpha.one" and "alpha.two" match as well.
    String a = (h1.indexOf('.') > 0) ? h1.substring(0, h1.indexOf('.')) : h1;
    String b = (h2.indexOf('.') > 0) ? h2.substring(0, h2.indexOf('.')) : h2;
    return a.equalsIgnoreCase(b);
  }

  public static boolean hostMatch(String h1, String h2)
  {
    return isSameHost(h1, h2);
  }

  // ---------------------------------------------------------------- debugging modes

  public static boolean getDGMode(String mode)
  {
    // The map is shared by every request in the process, so reads and writes lock on it; an
    // unknown mode reads as false.
    synchronized (s_modes)
    {
      return Boolean.TRUE.equals(s_modes.get(mode));
    }
  }

  public static void setDGMode(String mode, boolean on)
  {
    synchronized (s_modes)
    {
      // Setting false stores Boolean.FALSE rather than removing the entry, so dumpDGModes still
      // lists it.
      s_modes.put(mode, Boolean.valueOf(on));
    }
  }

  /** Logs the modes set. */
  public static void dumpDGModes()
  {
    synchronized (s_modes)
    {
      // A TreeMap copy lists the modes in name order, each logged as name=value through the map
      // entry's toString.
      for (Iterator it = new TreeMap(s_modes).entrySet().iterator(); it.hasNext(); )
        logger.info("standby page mode " + it.next());
    }
  }

  /** The pages run in development mode, outside the console. */
  public static boolean getDevMode()
  {
    return getDGMode("dev");
  }

  /** Takes the static listener registration mode posted with the page (staticReg=true|false). */
  public static void setStaticRegMode(PageInfo pageInfo)
  {
    // Any value other than true, ignoring case, turns the mode off ("yes" gives false), and the
    // setting then holds for every later request in the process. A request without the parameter
    // leaves the mode as it was.
    String v = pageInfo.getServletRequest().getParameter("staticReg");
    if (v != null)
      setDGMode("staticReg", Boolean.valueOf(v).booleanValue());
  }
}
