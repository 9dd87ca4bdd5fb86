/*
 * Holds one member of a configuration as the broker reports it and as the edit pages change it.
 * Values read from the broker or the database go into m_props through setProperty. Values posted
 * by the user go into m_edits through addProps, and getProperty and getProperties let the edits
 * win. handleApply checks the edits, sends them through the ConfigBean's ConfigImpl and moves them
 * into m_props; initProperties reads everything again and drops the edits. Connections come from
 * ConnectionUtil, so any step that reaches the database itself is skipped or reported as an error
 * when no login is known.
 */
package oracle.sysman.db.dg.util;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.dg.ConfigBean;
import oracle.sysman.db.dg.xml.ConfigImpl;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A member of the configuration as the overview and the edit pages show it:
 * its role and state, the broker's properties of it (the redo transport to
 * it, read on the primary, and the parameters of the database itself), the
 * edits the user made to them, and for a logical standby its skip rules.
 */
public class DBInfo extends StandbyInfo
{
  public static final String PRIMARY = "PRIMARY";
  public static final String PHYSICAL = "PHYSICAL STANDBY";
  public static final String LOGICAL = "LOGICAL STANDBY";

  /** Properties of the redo transport to a standby: property, column of v$archive_dest. */
  static final String[][] TRANSPORT_PROPS = {
    { "LogXptMode", "transmit_mode" },
    { "NetTimeout", "net_timeout" },
    { "DelayMins", "delay_mins" },
  };

  /** Properties kept as parameters of the database: property, parameter. */
  static final String[][] PARAM_PROPS = {
    { "StandbyFileManagement", "standby_file_management" },
    { "ArchiveLagTarget", "archive_lag_target" },
    { "LogArchiveMaxProcesses", "log_archive_max_processes" },
  };

  /**
   * Column order matters: handleRemoveLsbySkip reads columns 0, 1 and 2 of the resulting table as
   * the statement, schema and object to unskip.
   */
  private static final String SKIP_SQL =
    "select statement_opt, owner, name from dba_logstdby_skip order by owner, name";

  /**
   * Ordered by thread, then sequence, so each thread's logs are listed in sequence.
   */
  private static final String LOGS_SQL =
    "select thread#, sequence#, applied from v$archived_log order by thread#, sequence#";

  private String m_objectID;
  private String m_role;
  private String m_targetType = "oracle_database";
  /**
   * A new member counts as healthy until setStatus is called.
   */
  private String m_status = "SUCCESS";
  /**
   * Empty, not null, until setStatus finds an error number.
   */
  private String m_errorNum = "";
  private String m_errorText = "";
  private String m_version;
  private double m_potentialDataLoss;
  private boolean m_advancedOptions;
  private boolean m_databaseUp;
  /**
   * Values read from the broker and the database. m_edits holds the user's changes, which take
   * precedence until they are applied or dropped.
   */
  private Hashtable m_props = new Hashtable();
  private Hashtable m_edits = new Hashtable();
  /**
   * Looked up once from the repository and then reused; a failed lookup leaves it null and is
   * tried again on the next call.
   */
  private StandbyTargetInfo m_targetInfo;
  private UIXDataSource m_skipTable;
  /**
   * Set only for a logical standby that could be reached when initProperties ran.
   */
  private LsbySkipTxn m_skipTxn;
  private UIXDataSource m_logSummary;
  /**
   * Supplies the connections, the ConfigImpl and the bundle; without it getBundle falls back to
   * the DGMsg bundle.
   */
  private ConfigBean m_configBean;

  /** Transactions counted on the database at the last chart refresh. */
  public String transactions;

  public DBInfo(ConfigBean bean, String objectId, String brokerName, String role)
  {
    m_configBean = bean;
    m_objectID = objectId;
    m_role = role;
    setName(brokerName);
  }

  public String getObjectID() { return m_objectID; }

  /** The broker's object ID of the database. */
  public String getDBObjectID() { return m_objectID; }

  /** PRIMARY, PHYSICAL STANDBY or LOGICAL STANDBY. */
  public String getRole() { return m_role; }

  public String getTargetType() { return m_targetType; }

  public void setTargetType(String val) { m_targetType = val; }

  public boolean isPrimary() { return PRIMARY.equals(m_role); }

  public boolean isPhysicalStandby() { return PHYSICAL.equals(m_role); }

  public boolean isLogicalStandby() { return LOGICAL.equals(m_role); }

  /** SUCCESS, WARNING, ERROR or DISABLED. */
  public String getStatus() { return m_status; }

  /** The error number of the database's state, such as 16661, or "" when none. */
  public String getErrorNum() { return m_errorNum; }

  public String getErrorText() { return m_errorText; }

  /**
   * Sets the state; an error text "ORA-16661: ..." gives the error number.
   */
  public void setStatus(String status, String errorText)
  {
    m_status = status;
    // A null text is kept as empty, so the search below needs no null check.
    m_errorText = (errorText == null) ? "" : errorText;
    // Cleared first, so a text without ORA- leaves no old number behind.
    m_errorNum = "";
    int i = m_errorText.indexOf("ORA-");
    if (i >= 0)
    {
      // Takes the digits right after ORA- and drops leading zeros through parseInt: ORA-01034
      // gives 1034. ORA- with no digits gives 0, since "0" is prefixed before parsing.
      int end = i + 4;
      while (end < m_errorText.length() && Character.isDigit(m_errorText.charAt(end)))
        end++;
      m_errorNum = String.valueOf(Integer.parseInt("0" + m_errorText.substring(i + 4, end)));
    }
  }

  public String getVersion() { return m_version; }

  public void setVersion(String val) { m_version = val; }

  /**
   * Version 10.2 or later, as StandbyUtil.compareVersion orders them.
   */
  public boolean is102() { return StandbyUtil.compareVersion(m_version, "10.2") >= 0; }

  /**
   * A null version is not 9i.
   */
  public boolean is9i() { return m_version != null && m_version.startsWith("9."); }

  /**
   * From getSingleInstance, the same instance whose SID the target lookup uses.
   */
  public String getHostName() { return getSingleInstance().getHostName(); }

  /** The instance the agent monitoring the database runs beside. */
  public InstanceInfo getMasterEMDInfo() { return getSingleInstance(); }

  /** The broker's GUI property 2 of the database: the observer's home. */
  public String getGProp2() { return getProperty("GUIProperty2"); }

  public void setGProp2(String val) { setProperty("GUIProperty2", val); }

  /** Redo not yet applied on the database, in seconds. */
  public double getPotentialDataLoss() { return m_potentialDataLoss; }

  public void setPotentialDataLoss(double val) { m_potentialDataLoss = val; }

  public boolean getAdvancedOptions() { return m_advancedOptions; }

  public void setAdvancedOptions(boolean val) { m_advancedOptions = val; }

  public boolean getDatabaseUp() { return m_databaseUp; }

  /** The header of the edit page: the database's name. */
  public String getNameHeader()
  {
    Object[] args = { getName() };
    return StandbyUtil.getMessage("EDIT_DB_HEADER", args, getBundle());
  }

  /** The broker's properties of the database with the values the user changed. */
  public Hashtable getProperties()
  {
    // A copy with the edits laid over the read values; changing it changes neither map.
    Hashtable all = new Hashtable(m_props);
    all.putAll(m_edits);
    return all;
  }

  public String getProperty(String name)
  {
    // An edit hides the value read.
    Object v = m_edits.get(name);
    if (v == null)
      v = m_props.get(name);
    return (v == null) ? null : v.toString();
  }

  /** Sets a property read from the broker. */
  public void setProperty(String name, String value)
  {
    // Null removes the value, so a parameter the database returns as null reads as null rather
    // than keeping an old value.
    if (value == null)
      m_props.remove(name);
    else
      m_props.put(name, value);
  }

  /** The console target the database is known as, from the repository; null when not found. */
  public StandbyTargetInfo getDBTargetInfo(PageInfo pageInfo)
  {
    // Cached after the first successful lookup.
    if (m_targetInfo != null)
      return m_targetInfo;
    try
    {
      m_targetInfo = StandbyTargetService.getDBTargetInfo(StandbyUtil.getRepConnection(pageInfo),
                                                          getHostName(), getSingleInstance().getSid(),
                                                          m_targetType);
    }
    catch (SQLException e)
    {
      // A repository error is logged and null returned; connect then falls back to the broker
      // name.
      StandbyUtil.logger.error("DBInfo.getDBTargetInfo: " + e.getMessage());
    }
    return m_targetInfo;
  }

  public void setDBTargetInfo(StandbyTargetInfo info)
  {
    m_targetInfo = info;
  }

  /**
   * Reads the database's properties again and drops the user's edits: the
   * redo transport to a standby from the primary, the parameters from the
   * database itself when it can be reached.
   */
  public void initProperties() throws VxxStandbyException
  {
    // Edits are dropped even when nothing can be read below.
    m_edits.clear();
    ConfigImpl impl = m_configBean.getConfigImpl();
    if (impl == null)
      return;
    try
    {
      impl.readProperties(this);
      // The database parameters need a connection to this member. Without one, they keep the
      // values read before, and no skip data is read.
      EMConnection conn = ConnectionUtil.getDBConnection(m_configBean.getPageInfo(), m_configBean, this);
      if (conn != null)
      {
        for (int i = 0; i < PARAM_PROPS.length; i++)
          setProperty(PARAM_PROPS[i][0], conn.getDatabaseParameter(PARAM_PROPS[i][1]));
        if (isLogicalStandby())
        {
          // The skip rules and the stopped transaction are read only for a logical standby.
          m_skipTable = StandbyUtil.queryTable(conn, SKIP_SQL, new String[] {
                          getMsg("SKIP_STATEMENT"), getMsg("SKIP_SCHEMA"), getMsg("SKIP_OBJECT") });
          m_skipTxn = new LsbySkipTxn(conn, getBundle());
        }
      }
    }
    catch (SQLException e)
    {
      throw new VxxStandbyException(e.getMessage());
    }
  }

  /** Whether the database can be reached with the credentials known for it. */
  public void setDatabaseUp(PageInfo pageInfo) throws VxxStandbyException
  {
    // Up means a connection could be made with known credentials, so a member with no usable login
    // also reads as down.
    m_databaseUp = ConnectionUtil.getDBConnection(pageInfo, m_configBean, this) != null;
  }

  /** Takes the values of the properties posted with the page as the user's edits. */
  public void addProps(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String[][][] sets = { TRANSPORT_PROPS, PARAM_PROPS };
    for (int s = 0; s < sets.length; s++)
      for (int i = 0; i < sets[s].length; i++)
      {
        String name = sets[s][i][0];
        // A property not posted keeps its pending edit.
        String value = request.getParameter(name);
        if (value == null)
          continue;
        value = value.trim();
        // A value equal to the one read cancels the edit, so reposting the original changes
        // nothing. The comparison is made after trimming, so " 30 " matches a read 30.
        if (value.equals(m_props.get(name)))
          m_edits.remove(name);
        else
          m_edits.put(name, value);
      }
  }

  /** The properties the user changed and not yet applied. */
  public Hashtable getEdits()
  {
    return m_edits;
  }

  /**
   * Applies the user's edits through the broker. A count that is not a
   * whole number of zero or more is refused before anything is sent.
   */
  public void handleApply(PageInfo pageInfo) throws VxxStandbyException
  {
    // All four counts are checked before any edit is sent, so one bad value sends nothing.
    String[] counts = { "NetTimeout", "DelayMins", "ArchiveLagTarget", "LogArchiveMaxProcesses" };
    for (int i = 0; i < counts.length; i++)
    {
      String v = (String) m_edits.get(counts[i]);
      // Digits only: 0 and 30 pass, while -1, 1.5 and an empty string are refused.
      if (v != null && !v.matches("\\d+"))
      {
        Object[] args = { counts[i], v };
        throw new VxxStandbyException(StandbyUtil.getMessage("INVALID_PROPERTY_VALUE", args, getBundle()));
      }
    }
    String mode = (String) m_edits.get("LogXptMode");
    // Only SYNC, ASYNC and ARCH pass, compared case-sensitively.
    if (mode != null && !mode.equals("SYNC") && !mode.equals("ASYNC") && !mode.equals("ARCH"))
    {
      Object[] args = { "LogXptMode", mode };
      throw new VxxStandbyException(StandbyUtil.getMessage("INVALID_PROPERTY_VALUE", args, getBundle()));
    }

    ConfigImpl impl = m_configBean.getConfigImpl();
    String[] names = (String[]) m_edits.keySet().toArray(new String[0]);
    // Sorted so the broker gets the properties in the same order every time.
    java.util.Arrays.sort(names);
    for (int i = 0; i < names.length; i++)
    {
      impl.setDBProperty(this, names[i], (String) m_edits.get(names[i]), getDBObjectID());
      // Each applied edit moves into the read values at once. If a later call throws, the edits
      // before it stay applied and the rest stay pending.
      m_props.put(names[i], m_edits.remove(names[i]));
    }
    Hashtable confirmation = new Hashtable();
    confirmation.put("mainText", getMsg("PROPS_APPLIED"));
    // The confirmation reaches the page as the request attribute confirmation, with its text under
    // mainText.
    pageInfo.getServletRequest().setAttribute("confirmation", confirmation);
  }

  /** Enables the database in the broker again, which resets its state. */
  public void reset(PageInfo pageInfo) throws VxxStandbyException, SQLException
  {
    m_configBean.getConfigImpl().enableDatabase(this);
  }

  /** The errors the broker reports for the database: database, instance, severity, number, text. */
  public StatusReport getStatusReport()
  {
    StatusReport rpt = new StatusReport(getBundle());
    // A healthy member gives an empty report; otherwise one row with the state and the error
    // parsed by setStatus.
    if (!"SUCCESS".equals(m_status))
      rpt.addRow(getName(), getSingleInstance().getSid(), m_status, m_errorNum, m_errorText);
    return rpt;
  }

  /** The logs the standby received, each with whether it was applied (thread, sequence, applied). */
  public UIXDataSource getLogSummaryTable()
  {
    return m_logSummary;
  }

  /** Reads the logs the standby received and applied, when it can be reached. */
  public void initLogSummary(PageInfo pageInfo, ConfigBean bean)
  {
    // Cleared first, so a primary or an unreachable standby shows no table rather than an old one.
    m_logSummary = null;
    if (isPrimary())
      return;
    EMConnection conn = ConnectionUtil.getDBConnection(pageInfo, bean, this);
    if (conn == null)
      return;
    try
    {
      m_logSummary = StandbyUtil.queryTable(conn, LOGS_SQL, new String[] {
                       getMsg("THREAD"), getMsg("LOG_SEQUENCE"), getMsg("APPLIED") });
    }
    catch (SQLException e)
    {
      // A query failure is logged and leaves the table null.
      StandbyUtil.logger.error("DBInfo.initLogSummary " + getName() + ": " + e.getMessage());
    }
  }

  /** The skip rules of a logical standby (statement, schema, object), read by initProperties. */
  public UIXDataSource getLsbySkipTable()
  {
    return m_skipTable;
  }

  /** The transaction the SQL apply of a logical standby stopped on, or null. */
  public LsbySkipTxn getSkipTxn()
  {
    return m_skipTxn;
  }

  /**
   * Adds a skip rule for the statement, schema and object posted; the schema
   * is required. Errors are shown on the page.
   */
  public void handleAddLsbySkip(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String stmt = trim(request.getParameter("skipStatement"));
    String schema = trim(request.getParameter("skipSchema"));
    String object = trim(request.getParameter("skipObject"));
    // A missing or blank statement defaults to DML, and a missing object to %.
    if (stmt == null)
      stmt = "DML";
    if (schema == null)
    {
      setError(request, getMsg("SKIP_SCHEMA_REQUIRED"));
      return;
    }
    // All three values are uppercased before binding, e.g. schema hr becomes HR.
    runSkip(pageInfo, "begin dbms_logstdby.skip(stmt => ?, schema_name => ?, object_name => ?); end;",
            new String[] { stmt.toUpperCase(), schema.toUpperCase(), (object == null) ? "%" : object.toUpperCase() });
  }

  /** Removes the skip rule of the row selected in the skip table. */
  public void handleRemoveLsbySkip(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String sel = request.getParameter("lsbySkipTable:selected");
    // Without a selection, or before any skip table was read, the page gets an error instead.
    if (sel == null || m_skipTable == null)
    {
      setError(request, getMsg("NO_SELECTION_ERROR"));
      return;
    }
    // The selected value is taken as a row index into m_skipTable, the table last read.
    int row = Integer.parseInt(sel);
    runSkip(pageInfo, "begin dbms_logstdby.unskip(stmt => ?, schema_name => ?, object_name => ?); end;",
            new String[] { (String) m_skipTable.getDataAt(row, 0), (String) m_skipTable.getDataAt(row, 1),
                           (String) m_skipTable.getDataAt(row, 2) });
  }

  /** Sends a skip-rule change to the logical standby; reads the rules again when it succeeded. */
  private void runSkip(PageInfo pageInfo, String sql, String[] binds)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    EMConnection conn = ConnectionUtil.getDBConnection(pageInfo, m_configBean, this);
    if (conn == null)
    {
      setError(request, getMsg("NO_CONNECTION_ERROR"));
      return;
    }
    PreparedStatement stmt = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      for (int i = 0; i < binds.length; i++)
        stmt.setString(i + 1, binds[i]);
      stmt.execute();
      // Reading again refreshes the skip table; like any initProperties call, it also drops
      // pending property edits.
      initProperties();
    }
    catch (SQLException e)
    {
      // Failures go to the page through setError, not to the caller.
      setError(request, e.getMessage());
    }
    catch (VxxStandbyException e)
    {
      setError(request, e.getMessage());
    }
    finally
    {
      // The statement is closed on every path.
      JDBCUtil.close(stmt);
    }
  }

  private static String trim(String s)
  {
    if (s == null)
      return null;
    s = s.trim();
    // Blank input counts as missing: "  " gives null.
    return (s.length() == 0) ? null : s;
  }

  private static void setError(HttpServletRequest request, String msg)
  {
    // Replaces any earlier error set on the request, so only one message shows.
    Hashtable errors = new Hashtable();
    errors.put("mainText", msg);
    request.setAttribute("errors", errors);
  }

  private ResourceBundle getBundle()
  {
    if (m_configBean == null || m_configBean.getBundle() == null)
      return ResourceBundle.getBundle("oracle.sysman.db.dg.rsc.DGMsg");
    return m_configBean.getBundle();
  }

  private String getMsg(String key)
  {
    return StandbyUtil.getMessage(key, getBundle());
  }
}
