/*
 * Loads the recovery catalogs from the repository and exposes them through a lazily built
 * CatalogListTable. Each catalog becomes an eleven-element string array whose slots are given by
 * the CAT_*_INDEX constants. The constructor resolves three resource bundles and the client locale
 * from the page request. A connection must then be supplied through initialize or setRepConnection
 * before getCatalogListTable is first called, because the table's constructor runs the query. Rows
 * are appended to the shared m_recoveryCatalogs vector, and resetCatalogListTable drops the cached
 * table so the next request builds a new one.
 */
package oracle.sysman.emo.util.rec;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.crypt.Crypt;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Object backing the catalog list page: loads the recovery catalogs
 * and provides the table that lists them.
 */

public class CatalogListObject
{

  private static final Category m_logger = Category.getInstance("em.jobs");

  // catalog data fields
  public static final int CAT_GUID_INDEX           = 0;
  /**
   * Each index names a slot of the array built in getRecoveryCatalogs, and CatalogListTable reads
   * rows through these constants. Renumbering them or adding a slot past 10 also requires changing
   * the array size of 11.
   */
  public static final int CAT_USER_INDEX           = 1;
  public static final int CAT_PASSWORD_INDEX       = 2;
  public static final int CAT_CONNSTR_INDEX        = 3;
  public static final int CAT_VERSION_INDEX        = 4;
  public static final int CAT_TARGET_GUID_INDEX    = 5;
  public static final int CAT_NAME_INDEX           = 6;
  public static final int CAT_TARGET_TYPE_DISPLAY_INDEX      = 7;
  public static final int CAT_TARGET_TYPE_INDEX    = 8;
  public static final int CAT_HOST_INDEX           = 9;
  public static final int CAT_AVAILABILITY_INDEX    = 10;

  /**
   * Stays null until initialize or setRepConnection is called, and getRecoveryCatalogs casts it to
   * EMConnection.
   */
  protected OracleConnection m_repConn      = null;
  private Locale m_locale                   = Locale.getDefault();
  private  ResourceBundle m_catalogBundle;
  private  ResourceBundle m_commonBundle;
  private  ResourceBundle m_sdkBundle;
  protected CatalogListTable m_catalogListTable;
  private Crypt m_crypt;
  // catalogs managed by catalog database
  private Vector m_recoveryCatalogs = new Vector(); // Vector of string array

  private PageInfo m_pageInfo;

  
  public CatalogListObject(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The Class objects are looked up once and cached in the static fields below; only their names
    // are passed to the bundle lookup.
    m_catalogBundle = NLSUtil.getBundle(
      (catalogMsgClass == null ? (catalogMsgClass = classForName("oracle.sysman.db.rsc.rec.CatalogMsg")) : catalogMsgClass).getName(), request);
    m_sdkBundle = NLSUtil.getBundle(
      (sdkUiMsgClass == null ? (sdkUiMsgClass = classForName("oracle.sysman.emSDK.eml.SDKUIMsg")) : sdkUiMsgClass).getName(), request);
    // The locale is set before getCommonMsgBundle runs, so the common bundle is loaded for the
    // client's locale rather than the server default.
    setLocale(NLSUtil.getClientLocale(request));
    m_commonBundle = getCommonMsgBundle();
    setPageInfo(pageInfo);
  }
  public ResourceBundle getCommonMsgBundle()
  {
    // The bundle is cached after the first load; later locale changes do not reload it.
    if (m_commonBundle == null)
    {
      m_commonBundle = ResourceBundle.getBundle(
        (commonMsgClass == null ? (commonMsgClass = classForName("oracle.sysman.db.rsc.rec.CommonMsg")) : commonMsgClass).getName(),
        getLocale());
    }
    return m_commonBundle;
  }
  public void setPageInfo(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
  }

  public PageInfo getPageInfo()
  {
    return m_pageInfo;
  }
  public void initialize(EMConnection repConn)
  {
    setRepConnection(repConn);
  }

  /**
   * Get the database repository connection.
   */
  public OracleConnection getRepConnection()
  {
    return m_repConn;
  }

  /**
   * Set the database repository connection.
   */
  public void setRepConnection(OracleConnection conn)
  {
    m_repConn = conn;
  }

  public CatalogListTable getCatalogListTable()
  {
    // The first call runs the repository query through the table constructor, so the connection
    // must already be set.
    if (m_catalogListTable == null)
    {
      m_catalogListTable = new CatalogListTable(this, m_catalogBundle, m_sdkBundle);
    }
    return m_catalogListTable;
  }

  public void resetCatalogListTable()
  {
    // Forces the next getCatalogListTable call to build a new table and query again.
    m_catalogListTable = null;
  }

  public  Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale l)
  {
    m_locale = l;
  }

  /**
   *  Get a list of all recovery catalogs managed by Enterprise Manager
   */
  protected Vector getRecoveryCatalogs()
  {
    EMConnection repConn = (EMConnection)getRepConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // The (+) outer joins keep catalogs that have no matching target or availability row; their
      // target columns come back null. The type filter keeps those rows as well as database and
      // cluster database targets.
      stmt = repConn.prepareStatement(
          "SELECT " +
            "r.rcvcat_guid, r.rcvcat_username, r.rcvcat_password, " +
            "r.rcvcat_connect_str, r.rcvcat_version, r.target_guid, " +
            "t.target_name, t.type_display_name, t.target_type, t.host_name, " +
            "a.current_status " +
          "FROM " +
            "mgmt_rcvcat_config r, mgmt_targets t, mgmt_current_availability a " +
          "WHERE " +
            "(r.target_guid = t.target_guid(+)) AND " +
            "(r.target_guid = a.target_guid(+)) AND " +
            "(t.target_type is null OR t.target_type = 'oracle_database' OR t.target_type = 'rac_database')");

        // The where clause takes out those catalogs whose target type is not database.

      rs = stmt.executeQuery();

      while (rs.next())
      {
        // Eleven slots, one for each CAT_*_INDEX constant.
        String[] catalog = new String[11];

        catalog[CAT_GUID_INDEX]      = rs.getString(1);
        catalog[CAT_USER_INDEX]      = rs.getString(2);

        // password is stored in encrypted form, so decrypt it here

        if (m_crypt == null)
        {
          m_crypt = new Crypt();
        }

        String encryptedPassword = rs.getString(3);
        // A null stored password becomes an empty string rather than null.
        if (encryptedPassword != null)
        {
          catalog[CAT_PASSWORD_INDEX] =
            m_crypt.decrypt(encryptedPassword,"mgmt_recovery_catalog");
        }
        else{
            catalog[CAT_PASSWORD_INDEX] = "";
        }
        catalog[CAT_CONNSTR_INDEX]   = rs.getString(4);
        catalog[CAT_VERSION_INDEX]   = rs.getString(5);
        catalog[CAT_TARGET_GUID_INDEX] = rs.getString(6);
        // A null target GUID is normalized to an empty string, so the length test below cannot
        // fail on null.
        if(catalog[CAT_TARGET_GUID_INDEX] == null)
            catalog[CAT_TARGET_GUID_INDEX] = "";

        // The target related fields
        // which will be displayed in the table below.
        if (catalog[CAT_TARGET_GUID_INDEX].length() == 0)
        {
          // If no target for the catalog, target name is set to: `host:port:SID', where
          // these are from catalog's connect string.
          StringTokenizer st = new StringTokenizer(catalog[CAT_CONNSTR_INDEX], "()=");
          // The connect string is split on '(', ')' and '='. For example,
          // "(HOST=h1)(PORT=1521)(SID=orcl)" yields the name "h1:1521:orcl". A missing key leaves
          // its part empty, as in "h1::orcl".
          String myHost = "";
          String myPort = "";
          String mySID = "";
          while (st.hasMoreTokens())
          {
            String token = st.nextToken();

            if (token.equals("HOST"))
            {
              myHost = st.nextToken();
            }
            else if (token.equals("PORT"))
            {
              myPort = st.nextToken();
            }
            else if (token.equals("SID"))
            {
              mySID = st.nextToken();
            }
          }
          catalog[CAT_NAME_INDEX] = myHost + ":" + String.valueOf(myPort) + ":" + mySID;
          // Catalogs without a target are shown as a plain database type.
          catalog[CAT_TARGET_TYPE_DISPLAY_INDEX] = "Database";
          catalog[CAT_TARGET_TYPE_INDEX] = "oracle_database";
          catalog[CAT_HOST_INDEX] = myHost;
        }
        else
        {
          catalog[CAT_NAME_INDEX] = rs.getString(7);
          // A GUID without a target name means the outer join found no target row, so the catalog
          // is skipped and never added.
          if(catalog[CAT_NAME_INDEX] == null || catalog[CAT_NAME_INDEX].length() == 0)
            continue;// ignore the catalog entry if the target doesn't exist.
          catalog[CAT_TARGET_TYPE_DISPLAY_INDEX] = rs.getString(8);
          catalog[CAT_TARGET_TYPE_INDEX] = rs.getString(9);
          catalog[CAT_HOST_INDEX] = rs.getString(10);
        }
        // add the target availability status field
        // a missing status reads as 0
        int current_status = rs.getInt(11);
        // Stored as a decimal string; CatalogListTable parses it back and treats only 1 as
        // available.
        catalog[CAT_AVAILABILITY_INDEX] = Integer.toString(current_status);
        
        m_recoveryCatalogs.addElement(catalog);
      }
    }
    catch (SQLException e)
    {
      // The error is only logged, so rows added before the failure remain and the caller receives
      // a possibly partial list.
      m_logger.error("CatalogListObject.getRecoveryCatalogs() SQLException: " + e);
    }
    finally
    {
      // Runs on both success and failure, releasing the statement and result set.
      JDBCUtil.close(stmt, rs);
    }

    // Returns the field itself, so the table shares the same vector object.
    return m_recoveryCatalogs;
  }

  static Class catalogMsgClass;
  static Class sdkUiMsgClass;
  static Class commonMsgClass;

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
   * such as the constructor need no throws clause.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
