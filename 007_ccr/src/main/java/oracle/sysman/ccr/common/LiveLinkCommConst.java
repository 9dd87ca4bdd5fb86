/*
 * Holds shared constants for talking to the server: string header names, each prefixed "X-ORCL-",
 * for customer, host, home, platform, protocol, service request and diagnostic package details,
 * plus numeric result codes. Success reuses HttpURLConnection.HTTP_ACCEPTED (202), so it sits in
 * the standard HTTP range while the custom codes do not.
 */
package oracle.sysman.ccr.common;

import java.net.HttpURLConnection;

/**
 * Interface fields are implicitly public, static and final, so any class can implement this
 * interface or refer to it to read the constants without creating an object.
 */
public interface LiveLinkCommConst
{
  //Customer ID details
  public static final String  CUST_ORG_ID                   = "X-ORCL-ORGI";
  public static final String  CUST_SUPPORT_ID               = "X-ORCL-CUST";
  public static final String  CUST_META_ID                  = "X-ORCL-META";
  public static final String  CUST_COUNTRY_ID               = "X-ORCL-CTRY";
  
  public static final String  CUST_HOSTNAME                 = "X-ORCL-HOST";
  public static final String  ORACLE_HOME_LOC               = "X-ORCL-HOME";
  public static final String  ORACLE_CONFIG_HOME_LOC        = "X-ORCL-CFGHOME";
  
  public static final String  CLIENT_PLATFORM               = "X-ORCL-PLAT";
  public static final String  CLIENT_PLATVER                = "X-ORCL-PLVR";
  public static final String  CLIENT_ARCHITECTURE           = "X-ORCL-ARCH";
  public static final String  RESP_HEADER                   = "X-ORCL-RESP";
  
  public static final String  COLLECTOR_PROTOCOL            = "X-ORCL-CCRCOLLPROT";
  public static final String  DIAGNOSTIC_UPLOAD_PROTOCOL    = "X-ORCL-CCRDIAGPROT";
  
  public static final String  CUST_SR_NUM                   = "X-ORCL-SR";
  public static final String  CUST_REG_KEY                  = "X-ORCL-REGKEY";
  
  // Diagnostic Parameters
  public static final String  PACKAGE_FILE_NAME             = "X-ORCL-PKGNAME";
  public static final String  PACKAGE_DIGEST                = "X-ORCL-PKGDIGEST";
  public static final String  PACKAGE_SIZE                  = "X-ORCL-PKGSIZE";
  public static final String  DIAG_SESSION_ID               = "X-ORCL-DIAGSID";
  
  // Result
  public static final int SC_BAD_TOKEN        = 1001;
  /**
   * The custom result codes run from 1001 to 1004, above the standard HTTP status range (100 to
   * 599), so a reader can tell them apart from ordinary HTTP statuses.
   */
  public static final int SC_SQL_EXCEPTION    = 1002;
  
  // Status code for duplicate guid
  public static final int SC_DUPLICATE_GUID   = 1003;
  
  //Result code for bad params that has specific error message.
  public static final int SC_BAD_PARAM        = 1004;
    
  // Session close status
  public static final int SC_SUCCESS         = HttpURLConnection.HTTP_ACCEPTED;
}
