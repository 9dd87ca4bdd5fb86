/*
 * Holds one entry of the repository table mgmt_rcvcat_config while a page adds, edits or removes
 * it. The constructor takes the client locale and console mode from the page. initialize must then
 * supply the repository connection before load, save or remove run. An edit or remove starts with
 * load, which fills the fields and decrypts the stored password. The setters take the user's
 * entries, verify logs in to the catalog database to fill the version and the two lacks, and save
 * writes a new row or the changed one, encrypting the password again. Each step returns false on
 * failure and leaves the reason in m_errMsg.
 */
package oracle.sysman.emo.util.rec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.UUID;

import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.crypt.Crypt;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * One recovery catalog the console knows (mgmt_rcvcat_config), as the add,
 * edit and remove pages work on it: the catalog database (its connect
 * string), the catalog owner's login (kept encrypted), the catalog's version,
 * and what the owner lacks (the catalog owner role, the session privilege).
 **/
public class CatalogItemObject
{
  /** Operations: add, edit, remove. */
  public static final int ADD = 0;
  public static final int EDIT = 1;
  public static final int REMOVE = 2;

  /**
   * save encrypts with this seed and load decrypts with it, so a password is read back only with
   * the same seed. CatalogObject repeats this text when it decrypts.
   */
  private static final String CRYPT_SEED = "mgmt_recovery_catalog";

  /**
   * Only ADD makes save insert; every other value makes it update the row of m_rcGUID.
   */
  private int m_catalogOperation = ADD;
  private boolean m_embeddedDBConsoleMode;
  private Locale m_locale;
  private EMConnection m_repConn;
  /**
   * Null until load finds a row or save inserts one; the update and remove statements are keyed on
   * it.
   */
  private String m_rcGUID;
  private String m_rcDatabase = "";
  private String m_rcUsername = "";
  private String m_rcPassword = "";
  private String m_rcVersion;
  private boolean m_needRmanRole = false;
  private boolean m_needRmanPriv = false;
  /**
   * A later success never clears it, so read it only after a method has returned false.
   */
  private String m_errMsg = "";

  public CatalogItemObject(PageInfo pageInfo)
  {
    m_locale = NLSUtil.getClientLocale(pageInfo.getServletRequest());
    m_embeddedDBConsoleMode = EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext());
  }

  public void initialize(EMConnection repConn)
  {
    m_repConn = repConn;
  }

  public Locale getLocale() { return m_locale; }

  public boolean getEmbeddedDBConsoleMode() { return m_embeddedDBConsoleMode; }

  /** 0 add, 1 edit, 2 remove. */
  public int getCatalogOperation() { return m_catalogOperation; }

  public void setCatalogOperation(int op) { m_catalogOperation = op; }

  public String getRcGUID() { return m_rcGUID; }

  /** The catalog database's connect string. */
  public String getRcDatabase() { return m_rcDatabase; }

  public void setRcDatabase(String database) { m_rcDatabase = (database == null) ? "" : database.trim(); }

  public String getRcUsername() { return m_rcUsername; }

  public void setRcUsername(String user) { m_rcUsername = (user == null) ? "" : user.trim(); }

  public String getRcPassword() { return m_rcPassword; }

  /**
   * Kept as entered, not trimmed, so leading and trailing spaces stay part of the password. Null
   * becomes "" so that verify's length check works.
   */
  public void setRcPassword(String password) { m_rcPassword = (password == null) ? "" : password; }

  public String getRcVersion() { return m_rcVersion; }

  /** Whether the owner lacks the recovery catalog owner role. */
  public boolean getNeedRmanRole() { return m_needRmanRole; }

  /** Whether the owner lacks the privilege to log in. */
  public boolean getNeedRmanPriv() { return m_needRmanPriv; }

  public String getErrMsg() { return m_errMsg; }

  /** Reads the catalog with the GUID from the repository; false when there is none. */
  public boolean load(String guid)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_repConn.prepareStatement("SELECT rcvcat_username, rcvcat_password, rcvcat_connect_str, rcvcat_version"
                                        + " FROM mgmt_rcvcat_config WHERE rcvcat_guid = ?");
      stmt.setString(1, guid);
      rs = stmt.executeQuery();
      // When no row has the GUID, this returns false with m_errMsg unchanged; only an SQLException
      // sets a message.
      if (!rs.next())
        return false;
      m_rcGUID = guid;
      m_rcUsername = rs.getString(1);
      // A null column becomes "" instead of going through decrypt. The user name and connect
      // string are taken as stored, null included.
      m_rcPassword = (rs.getString(2) == null) ? "" : new Crypt().decrypt(rs.getString(2), CRYPT_SEED);
      m_rcDatabase = rs.getString(3);
      m_rcVersion = rs.getString(4);
      return true;
    }
    catch (SQLException e)
    {
      m_errMsg = e.getMessage();
      return false;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Logs in to the catalog database as the owner and reads the catalog's
   * version (rcver) and what the owner lacks. False, with the message, when
   * an entry is missing, the login fails or the schema holds no catalog.
   */
  public boolean verify()
  {
    // Example: a blank password ("" after setRcPassword) fails here before any connection is
    // attempted.
    if (m_rcDatabase.length() == 0 || m_rcUsername.length() == 0 || m_rcPassword.length() == 0)
    {
      m_errMsg = "Enter the catalog database, the catalog owner and the owner's password.";
      return false;
    }
    Connection conn = null;
    try
    {
      // Connects as the catalog owner, so a wrong password or an unreachable database ends in the
      // catch below. The connection opened here is closed in finally.
      conn = ConnectionFactory.getSharedFactory().createConnection(m_rcDatabase, m_rcUsername, m_rcPassword, null);
      // MAX over an empty rcver still returns one row whose value is null, so both an empty table
      // and no row end in the null branch. A missing rcver table raises SQLException instead.
      m_rcVersion = queryOne(conn, "SELECT MAX(version) FROM rcver");
      if (m_rcVersion == null)
      {
        m_errMsg = "The schema of " + m_rcUsername + " holds no recovery catalog.";
        return false;
      }
      m_rcVersion = m_rcVersion.trim();
      // The count comes back as text, and only exactly "0" marks a lack. A count of 1 or more, or
      // a null from queryOne, leaves the flag false. The session views list what this login holds
      // now.
      m_needRmanRole = "0".equals(queryOne(conn, "SELECT COUNT(*) FROM session_roles WHERE role = 'RECOVERY_CATALOG_OWNER'"));
      m_needRmanPriv = "0".equals(queryOne(conn, "SELECT COUNT(*) FROM session_privs WHERE privilege = 'CREATE SESSION'"));
      return true;
    }
    catch (SQLException e)
    {
      m_errMsg = e.getMessage();
      return false;
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  /** Adds the catalog (a new GUID) or writes the edited one; the owner's password encrypted. */
  public boolean save()
  {
    PreparedStatement stmt = null;
    try
    {
      String password = new Crypt().encrypt(m_rcPassword, CRYPT_SEED);
      if (m_catalogOperation == ADD)
      {
        // Example: a random UUID with its four hyphens removed and upper-cased gives 32 uppercase
        // hex digits. The value stays in m_rcGUID, so a later save with EDIT set updates this row.
        m_rcGUID = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        stmt = m_repConn.prepareStatement("INSERT INTO mgmt_rcvcat_config (rcvcat_guid, rcvcat_username, rcvcat_password,"
                                          + " rcvcat_connect_str, rcvcat_version) VALUES (?, ?, ?, ?, ?)");
        stmt.setString(1, m_rcGUID);
        stmt.setString(2, m_rcUsername);
        stmt.setString(3, password);
        stmt.setString(4, m_rcDatabase);
        // The version is whatever verify or load last set, or null if neither ran.
        stmt.setString(5, m_rcVersion);
      }
      else
      {
        // Reached for EDIT and for any other operation value. The row is keyed by m_rcGUID, so
        // load must have run first or the update matches no row.
        stmt = m_repConn.prepareStatement("UPDATE mgmt_rcvcat_config SET rcvcat_username = ?, rcvcat_password = ?,"
                                          + " rcvcat_connect_str = ?, rcvcat_version = ? WHERE rcvcat_guid = ?");
        stmt.setString(1, m_rcUsername);
        stmt.setString(2, password);
        stmt.setString(3, m_rcDatabase);
        stmt.setString(4, m_rcVersion);
        stmt.setString(5, m_rcGUID);
      }
      stmt.executeUpdate();
      return true;
    }
    catch (SQLException e)
    {
      m_errMsg = e.getMessage();
      return false;
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /** Removes the catalog from the console (the catalog itself stays in its database). */
  public boolean remove()
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = m_repConn.prepareStatement("DELETE FROM mgmt_rcvcat_config WHERE rcvcat_guid = ?");
      stmt.setString(1, m_rcGUID);
      // Returns true whether or not a row matched the GUID.
      stmt.executeUpdate();
      return true;
    }
    catch (SQLException e)
    {
      m_errMsg = e.getMessage();
      return false;
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  /**
   * Returns column 1 of the first row as text, or null when there is no row or the value is SQL
   * NULL. Closing the statement in finally also closes its result set, as JDBC specifies. A
   * failure propagates to the caller's catch.
   */
  private static String queryOne(Connection conn, String sql) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(sql);
    try
    {
      ResultSet rs = stmt.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      stmt.close();
    }
  }
}
