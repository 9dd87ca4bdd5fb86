/*
 * Static helpers for the search pages. They fetch the repository and viewer database connections
 * through the connection service registered in the servlet context, read the console servlet path,
 * take the current time, format dates for a locale and trim request parameters. The connection
 * methods log an SQLException to the servlet context and return null instead of throwing, so
 * callers must check the result for null.
 */
package oracle.sysman.db.rprt.search;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.ServletContext;

import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;

public class SearchConfigUtil {
  /**
   * Returns a OracleConnection object representation of repository database connection.
   * 
   * @return The OracleConnection object
   */

  public static OracleConnection getRepConnection(PageInfo pageInfo) {
    // The service is looked up by the ConnectionService class name. The Class object is cached in
    // connectionServiceClass after the first call.
    ConnectionService connService = (ConnectionService) ServiceUtil
        .getService(pageInfo.getServletContext(),
            (connectionServiceClass == null ? (connectionServiceClass = loadClass("oracle.sysman.emSDK.svc.conn.ConnectionService")) : connectionServiceClass)
                .getName());
    OracleConnection repConn = null;

    try {
      repConn = (OracleConnection) connService.getConnection(pageInfo.getServletRequest());
    } catch (SQLException e) {
      // On failure the error is only logged, and repConn stays null and is returned.
      pageInfo.getServletContext().log("Unable to obtain repository connection", e);
    }
    return repConn;
  }

  /**
   * Returns an OracleConnection object represented by the Viewer connection for this page
   * 
   * @param pageInfo
   * @return OracleConnection object
   */
  public static OracleConnection getViewConnection(PageInfo pageInfo) {
    // Uses the same lookup and error handling as getRepConnection, but asks the service for the
    // request's viewer connection.
    ConnectionService connSvc = (ConnectionService) ServiceUtil.getService(pageInfo
        .getServletContext(),
        (connectionServiceClass == null ? (connectionServiceClass = loadClass("oracle.sysman.emSDK.svc.conn.ConnectionService")) : connectionServiceClass)
            .getName());
    OracleConnection viewConn = null;

    try {
      viewConn = (OracleConnection) connSvc.getViewConnection(pageInfo.getServletRequest());
    } catch (SQLException e) {
      pageInfo.getServletContext().log("Unable to obtain viewer connection", e);
    }
    return viewConn;
  }

  public static String getConsolePath(PageInfo pageInfo) {
    ServletContext context = pageInfo.getServletContext();
    return EMServletUtil.getConsoleServletPath(context);
  }

  // Gets the current timeStamp using java.sql.timestamp class
  // Returns java.sql.Timestamp object
  public static Timestamp getCurrentTimeStamp() {
    return new Timestamp((new Date()).getTime());
  }

  // Gets the current time
  // Returns java.util.Date object
  public static Date getCurrentDateObject() {
    // Builds a fresh Date from the current milliseconds, so each call returns its own object.
    return new Date((new Date()).getTime());
  }

  // ================================================
  // Function Name : getFormattedDateWithTZ
  // Description : Formats a date obj to string
  // using java.text.DateFormat
  // ================================================

  public static final String getFormattedDateWithTZ(java.util.Locale locale, Date dateObj) {

    // A null date gives null, not a formatted string.
    if (dateObj == null) {
      return null;
    }

    DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);

    return formatter.format(dateObj);
  }

  public static String trimReqParam(String param) {
    // Null is returned unchanged. Any other value loses its leading and trailing whitespace, e.g.
    // " tbsp " becomes "tbsp".
    if (param == null) {
      // param not initialized
      return param;
    }

    return param.trim();
  }
  
  static Class connectionServiceClass;
  
  /**
   * Turns a missing class into NoClassDefFoundError, so the service lookups need no checked
   * exception handling.
   */
  static Class loadClass(String s) {
    Class class1;
    try {
      class1 = Class.forName(s);
    } catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
    return class1;
  }
}
