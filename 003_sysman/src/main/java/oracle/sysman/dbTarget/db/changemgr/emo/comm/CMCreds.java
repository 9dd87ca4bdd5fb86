/*
 * Collects the logins a change-manager job needs for each database side and turns them into job
 * credential overrides. One of the four initialize methods sets the left side and, for
 * comparisons, the right side: new specs take the wizard's connections, while existing ones read
 * names and job id from the repository and take LoginController's connections. A login is user,
 * password and role, with NORMAL when the connection has no role; a SYSDBA role picks the SYSDBA
 * set and its column names, any other role the normal set. The right side counts only when the
 * object is not a baseline.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The database credentials a capture or comparison job runs with: the
 * login of the wizard's connection to each database source (user,
 * password, role), sent with the job as credential overrides, and the
 * credential set they belong to (normal or SYSDBA). For a spec that exists
 * (recapture, repeat, edit) it also knows the spec's job.
 */
public class CMCreds
{
  /** Credential sets of a database target. */
  public static final String NORMAL_SET = "DBCredsNormal";
  public static final String SYSDBA_SET = "DBCredsSYSDBA";

  /**
   * Column names follow the login array order: user, password, role.
   */
  private static final String[] NORMAL_COLUMNS = { "username", "password", "role" };
  private static final String[] SYSDBA_COLUMNS = { "sysDBAUserName", "sysDBAPassword", "sysDBARole" };

  /**
   * Fixed at construction; true makes getRightCredSetName and validated ignore the right side.
   */
  private final boolean m_isBaseline;
  private String m_leftName;
  /**
   * Defaults for a capture; the comparison and repository initializers overwrite them.
   */
  private String m_leftType = "oracle_database";
  private boolean m_leftIsDB = true;
  private String[] m_leftLogin;
  private String m_rightName;
  private String m_rightType;
  private boolean m_rightIsDB;
  private String[] m_rightLogin;
  private String m_jobId;

  /** Credentials of a capture. */
  public CMCreds()
  {
    this(true);
  }

  public CMCreds(boolean isBaseline)
  {
    m_isBaseline = isBaseline;
  }

  private static String[] login(EMConnection conn)
  {
    // No connection or no user name gives no login, which validated reports as missing
    // credentials.
    if (conn == null || conn.getUserName() == null)
      return null;
    String role = conn.getConnectingRole();
    // A null role is stored as NORMAL, so setOf picks the normal set.
    return new String[] { conn.getUserName(), conn.getPassword(), (role == null) ? "NORMAL" : role };
  }

  /** A capture: the login of the connection to the source database. */
  public void initialize(HttpServletRequest request, ServletContext context, EMConnection tgtConn)
  {
    // Only the login and the database flag are set; the target name and type come from the setters
    // or the defaults.
    m_leftLogin = login(tgtConn);
    m_leftIsDB = true;
  }

  public void setLeftTargetName(String name) { m_leftName = name; }

  public void setLeftTargetType(String type) { m_leftType = type; }

  /** A comparison: the logins of the sources that are databases. */
  public void initialize(HttpServletRequest request, ServletContext context,
                         EMConnection leftConn, boolean leftIsDB, String leftName, String leftType,
                         EMConnection rightConn, boolean rightIsDB, String rightName, String rightType)
  {
    m_leftIsDB = leftIsDB;
    m_leftName = leftName;
    m_leftType = leftType;
    // A side that is not a database gets no login even when a connection is passed.
    m_leftLogin = leftIsDB ? login(leftConn) : null;
    m_rightIsDB = rightIsDB;
    m_rightName = rightName;
    m_rightType = rightType;
    m_rightLogin = rightIsDB ? login(rightConn) : null;
  }

  /** A baseline that exists: its database, the console's login to it and its job. */
  public void initialize(HttpServletRequest request, ServletContext context, String guid) throws SQLException
  {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      conn = CMDBUtils.getRepConnection(request, context);
      stmt = conn.prepareStatement(
        "select target_name, target_type, rawtohex(job_id) from mgmt_cm_baselines where baseline_guid = hextoraw(?)");
      stmt.setString(1, guid);
      rs = stmt.executeQuery();
      // With no matching baseline the names, login and job id stay as they were.
      if (rs.next())
      {
        m_leftName = rs.getString(1);
        m_leftType = rs.getString(2);
        m_jobId = rs.getString(3);
        // The login comes from LoginController's connection to the baseline's target.
        m_leftLogin = login(LoginController.getEMConnection(request, m_leftName, m_leftType));
      }
    }
    finally
    {
      // Closed even when the query throws; the SQLException still reaches the caller.
      JDBCUtil.close(conn, stmt, rs);
    }
  }

  /** A comparison that exists: its sources, the console's logins to those that are databases and its job. */
  public void initialize(HttpServletRequest request, ServletContext context, String guid,
                         boolean leftIsDB, String leftName, String leftType,
                         boolean rightIsDB, String rightName, String rightType) throws SQLException
  {
    m_leftIsDB = leftIsDB;
    m_leftName = leftName;
    m_leftType = leftType;
    m_rightIsDB = rightIsDB;
    m_rightName = rightName;
    m_rightType = rightType;
    // The logins are taken before the repository query, so they stay set even if the query throws.
    m_leftLogin = leftIsDB ? login(LoginController.getEMConnection(request, leftName, leftType)) : null;
    m_rightLogin = rightIsDB ? login(LoginController.getEMConnection(request, rightName, rightType)) : null;
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      conn = CMDBUtils.getRepConnection(request, context);
      stmt = conn.prepareStatement("select rawtohex(job_id) from mgmt_cm_comparisons where comparison_guid = hextoraw(?)");
      stmt.setString(1, guid);
      rs = stmt.executeQuery();
      // An unknown comparison guid leaves the job id as it was.
      if (rs.next())
        m_jobId = rs.getString(1);
    }
    finally
    {
      JDBCUtil.close(conn, stmt, rs);
    }
  }

  /** The job of the spec, for a spec that exists. */
  public String getJobId() { return m_jobId; }

  private static String setOf(String[] login)
  {
    // Example: a role of sysdba, in any case, gives DBCredsSYSDBA; NORMAL, SYSOPER or a null login
    // gives DBCredsNormal.
    return (login != null && "SYSDBA".equalsIgnoreCase(login[2])) ? SYSDBA_SET : NORMAL_SET;
  }

  /** The credential set of the (left) database, or null when the left source is no database. */
  public String getCredSetName()
  {
    // A database left side with no login still gets the normal set.
    return m_leftIsDB ? setOf(m_leftLogin) : null;
  }

  /** The credential set of the right database, or null when it is no database. */
  public String getRightCredSetName()
  {
    return (!m_isBaseline && m_rightIsDB) ? setOf(m_rightLogin) : null;
  }

  private static JobCredRecord record(String name, String type, String[] login)
  {
    String set = setOf(login);
    // Columns are chosen from the same set as the set name, so the record's names and values stay
    // aligned.
    return new JobCredRecord(name, type, set, SYSDBA_SET.equals(set) ? SYSDBA_COLUMNS : NORMAL_COLUMNS, login);
  }

  /** The capture job's credential overrides, or null when no login is known. */
  public JobCredRecord[] getCMJobCreds()
  {
    if (m_leftLogin == null)
      return null;
    // Only the left side is used, as a capture has one database.
    return new JobCredRecord[] { record(m_leftName, m_leftType, m_leftLogin) };
  }

  /** The comparison job's credential overrides of the database sides with a known login, or null. */
  public JobCredRecord[] getCompareJobCreds()
  {
    boolean left = m_leftIsDB && m_leftLogin != null;
    boolean right = m_rightIsDB && m_rightLogin != null;
    if (!left && !right)
      return null;
    // Example: a left database with a login and a right side that is no database give an array of
    // one, holding the left record.
    JobCredRecord[] recs = new JobCredRecord[(left ? 1 : 0) + (right ? 1 : 0)];
    int i = 0;
    if (left)
      recs[i++] = record(m_leftName, m_leftType, m_leftLogin);
    if (right)
      recs[i++] = record(m_rightName, m_rightType, m_rightLogin);
    return recs;
  }

  /**
   * True when every database source has a login to run the job with;
   * otherwise the message says which is missing.
   */
  public boolean validated(Connection repConn, Hashtable msgs, ResourceBundle rb)
  {
    // The left side is checked first, so when both logins are missing one message is put, and both
    // checks use the same key.
    if (m_leftIsDB && m_leftLogin == null)
    {
      msgs.put(CMUIUtils.getDisplayString(rb, "CREDENTIALS"), CMUIUtils.getDisplayString(rb, "ERR_NO_CREDENTIALS"));
      return false;
    }
    // The right side is checked only for a comparison.
    if (!m_isBaseline && m_rightIsDB && m_rightLogin == null)
    {
      msgs.put(CMUIUtils.getDisplayString(rb, "CREDENTIALS"), CMUIUtils.getDisplayString(rb, "ERR_NO_CREDENTIALS"));
      return false;
    }
    return true;
  }
}
