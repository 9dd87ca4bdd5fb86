/*
 * Holds in one bean both the statistics pages' choices and what the database allows. init must run
 * with a connection to learn the release, role and privileges. Otherwise these keep their
 * defaults: not release 10, the NORMAL role and no privileges. The setters map null to each
 * field's default, so the text getters never return null.
 */
package oracle.sysman.emo.util.stats;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The model of the optimizer statistics pages of a database: what the user works on (the
 * action: gather, delete, restore, lock or unlock; the objects searched for; the report's
 * object status and period) and what the database allows (release 10 or later, the login's
 * role and privileges).
 */
public class StatsBean
{
  /**
   * The locale stays at the JVM default until init runs, and getMessage loads its bundle in this
   * locale.
   */
  private Locale m_locale = Locale.getDefault();
  private ResourceBundle m_messages;

  private String m_actionType = "gather";
  private boolean m_forceDelete;
  private boolean m_restoreForce;
  private String m_sname = "";
  private String m_oname = "";
  private String m_objType = "";
  /**
   * Set when the pages are opened from the object search, together with that object's sname, oname
   * and objType.
   */
  private boolean m_launchedFromDBObjectsSearch;
  private String m_searchType = "tables";
  private String m_searchSchema = "";
  private String m_searchObjectName = "";
  private String m_searchPartitionName = "";
  private String m_searchSubPartitionName = "";
  private String m_objectStatus = "all";
  /**
   * The report period defaults to the last 1 day.
   */
  private String m_reportLast = "1";
  private String m_reportLastUnit = "days";

  /**
   * These four are written only by init and have no setters.
   */
  private boolean m_version10OrHigher;
  private String m_targetRole = "NORMAL";
  private boolean m_hasSysPrivs;
  private boolean m_hasAnalyzeAnyDictPrivs;

  /** Reads what the database allows: its release, and the login's role and privileges. */
  public void init(EMConnection conn, Locale locale)
  {
    m_locale = (locale == null) ? Locale.getDefault() : locale;
    m_messages = ResourceBundle.getBundle("oracle.sysman.db.rsc.stats.StatsMsg", m_locale);
    if (conn == null)
      return;
    // A bean never initialised with a connection reports false here.
    m_version10OrHigher = conn.isVersionEqualOrHigher("10.0");
    // A connection that reports no role counts as NORMAL.
    m_targetRole = (conn.getConnectingRole() == null) ? "NORMAL" : conn.getConnectingRole();
    m_hasAnalyzeAnyDictPrivs = hasPrivilege(conn, "ANALYZE ANY DICTIONARY");
    // SYSDBA, compared ignoring case, or the ANALYZE ANY DICTIONARY privilege grants dictionary
    // work; SYSOPER without that privilege does not.
    m_hasSysPrivs = "SYSDBA".equalsIgnoreCase(m_targetRole) || m_hasAnalyzeAnyDictPrivs;
  }

  private static boolean hasPrivilege(EMConnection conn, String privilege)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Counts the session's enabled privileges with exactly that name, passed as a bind
      // parameter.
      stmt = conn.prepareStatement("select count(*) from session_privs where privilege = ?");
      stmt.setString(1, privilege);
      rs = stmt.executeQuery();
      // A missing row or a count of zero both mean the privilege is not held.
      return rs.next() && rs.getInt(1) > 0;
    }
    catch (SQLException e)
    {
      // A failed query is read as the privilege not being held, and init carries on.
      return false;
    }
    finally
    {
      // Runs on both the return path and the error path, closing the statement and the result set.
      JDBCUtil.close(stmt, rs);
    }
  }

  /** A text of the statistics pages. */
  public String getMessage(String key)
  {
    if (m_messages == null)
      m_messages = ResourceBundle.getBundle("oracle.sysman.db.rsc.stats.StatsMsg", m_locale);
    return m_messages.getString(key);
  }

  public Locale getLocale() { return m_locale; }

  public boolean getIfVersion10OrHigher() { return m_version10OrHigher; }

  /** The role of the login: NORMAL, SYSDBA or SYSOPER. */
  public String getTargetRole() { return m_targetRole; }

  /** Whether the login may work on the dictionary's statistics. */
  public boolean getHasSysPrivs() { return m_hasSysPrivs; }

  public boolean getHasAnalyzeAnyDictPrivs() { return m_hasAnalyzeAnyDictPrivs; }

  /** gather, delete, restore, lock or unlock. */
  public String getActionType() { return m_actionType; }

  /**
   * null restores "gather".
   */
  public void setActionType(String actionType) { m_actionType = (actionType == null) ? "gather" : actionType; }

  /** Whether statistics are deleted even where they are locked. */
  public boolean getForceDelete() { return m_forceDelete; }

  public void setForceDelete(boolean force) { m_forceDelete = force; }

  /** Whether statistics are restored even where they are locked. */
  public boolean getRestoreForce() { return m_restoreForce; }

  public void setRestoreForce(boolean force) { m_restoreForce = force; }

  /** The object the pages were opened for from the object search (schema, name, type). */
  public String getSname() { return m_sname; }

  public void setSname(String sname) { m_sname = (sname == null) ? "" : sname; }

  public String getOname() { return m_oname; }

  public void setOname(String oname) { m_oname = (oname == null) ? "" : oname; }

  public String getObjType() { return m_objType; }

  public void setObjType(String objType) { m_objType = (objType == null) ? "" : objType; }

  public boolean getLaunchedFromDBObjectsSearch() { return m_launchedFromDBObjectsSearch; }

  public void setLaunchedFromDBObjectsSearch(boolean launched) { m_launchedFromDBObjectsSearch = launched; }

  /** tables, tableParts, indexes, indexParts, or any other value for all. */
  public String getSearchType() { return m_searchType; }

  public void setSearchType(String searchType) { m_searchType = (searchType == null) ? "tables" : searchType; }

  public String getSearchSchema() { return m_searchSchema; }

  public void setSearchSchema(String schema) { m_searchSchema = (schema == null) ? "" : schema; }

  public String getSearchObjectName() { return m_searchObjectName; }

  public void setSearchObjectName(String name) { m_searchObjectName = (name == null) ? "" : name; }

  public String getSearchPartitionName() { return m_searchPartitionName; }

  public void setSearchPartitionName(String name) { m_searchPartitionName = (name == null) ? "" : name; }

  public String getSearchSubPartitionName() { return m_searchSubPartitionName; }

  public void setSearchSubPartitionName(String name) { m_searchSubPartitionName = (name == null) ? "" : name; }

  /** The objects the report lists: all, locked, missing, stale, or analyzed in the period. */
  public String getObjectStatus() { return m_objectStatus; }

  public void setObjectStatus(String status) { m_objectStatus = (status == null) ? "all" : status; }

  /** The report's period: analyzed in the last reportLast hours or days. */
  public String getReportLast() { return m_reportLast; }

  public void setReportLast(String last) { m_reportLast = (last == null) ? "1" : last; }

  public String getReportLastUnit() { return m_reportLastUnit; }

  public void setReportLastUnit(String unit) { m_reportLastUnit = (unit == null) ? "days" : unit; }
}
