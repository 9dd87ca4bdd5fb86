/*
 * Carries a database target, its connections and the job a page builds, and submits that job to
 * the job system. initialize fills the target fields and, given a repository connection, reads the
 * GUID and host properties from the repository. The setters collect the job's name, schedule,
 * owner and logins. submitJob then calls the hooks a subclass overrides (type, parameters, the
 * large-parameter pairs, credentials) and records the job and execution ids that getJobId,
 * getExecId and getJobSummary read. Job numbering queries the repository, so a repository
 * connection must be set before getJobName or submitJob for the number to come from it.
 */
package oracle.sysman.emo.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;

import oracle.sysman.emSDK.creds.JobCredRecord;
import oracle.sysman.emSDK.job.JobManager;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.sch.ScheduleData;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The model of a job page or wizard of a database target: the target, its
 * connection and the repository connection, the target's host, listener
 * port, SID and Oracle home as the repository knows them, and the job the
 * page submits (name, description, schedule, parameters). Subclasses give
 * the job type and parameters; submitJob hands the job to the job system.
 **/
public class DBJobObject
{
  private static final Category s_log = Category.getInstance("em.jobs");

  protected EMConnection m_targetConn;
  protected EMConnection m_repConn;
  protected String m_targetName;
  protected String m_targetType;
  protected String m_targetGUID;
  protected String m_host;
  protected String m_port;
  protected String m_sid;
  protected String m_oracleHome;

  /** The targets the job runs on; the page's target unless a subclass sets others. */
  protected Target[] m_jobtargets;

  private Locale m_locale = Locale.getDefault();
  private String m_emUserName;
  private String m_jobName;
  /**
   * Kept non-null: it starts empty and setJobDescription turns null into the empty string.
   */
  private String m_jobDescription = "";
  private ScheduleBean m_scheduleBean;
  private String m_jobId;
  private String m_execId;
  private boolean m_embeddedDBConsoleMode;
  private String m_hostUserName;
  private String m_hostPassword;
  private String m_secretHostPassword;
  private String m_targetUserName;
  private String m_targetPassword;
  private String m_targetRole;

  public DBJobObject()
  {
  }

  /** Works on the target connection only (no repository). */
  public void initialize(EMConnection targetConn)
  {
    // Only the target connection is kept; name, type, GUID and repository stay null, so getNextID
    // numbers jobs from 1.
    m_targetConn = targetConn;
  }

  /**
   * Keeps the connections and the target, and reads the target's GUID and
   * its properties (host, listener port, SID, Oracle home) from the
   * repository.
   */
  public void initialize(EMConnection targetConn, EMConnection repConn, String targetName, String targetType)
  {
    // The fields are set before any check, so they hold even when the repository is not queried.
    m_targetConn = targetConn;
    m_repConn = repConn;
    m_targetName = targetName;
    m_targetType = targetType;
    // A job target is made only when both name and type are given; otherwise m_jobtargets keeps
    // its earlier value and submitJob passes that on.
    if (targetName != null && targetType != null)
      m_jobtargets = new Target[] { new Target(targetName, targetType) };
    // Without a repository connection or a target name, no query runs and the GUID and properties
    // stay null.
    if (repConn == null || targetName == null)
      return;

    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = repConn.prepareStatement(
        "SELECT t.target_guid, p.property_name, p.property_value FROM mgmt_targets t, mgmt_target_properties p"
        + " WHERE t.target_name = ? AND t.target_type = ? AND p.target_guid = t.target_guid");
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      rs = stmt.executeQuery();
      // Each row is one property joined with the target's GUID, so the GUID is set on every row.
      // Property names not matched here are ignored, and a repeated name keeps its last value.
      while (rs.next())
      {
        m_targetGUID = rs.getString(1);
        String name = rs.getString(2);
        String value = rs.getString(3);
        if ("MachineName".equals(name))
          m_host = value;
        else if ("Port".equals(name))
          m_port = value;
        else if ("SID".equals(name))
          m_sid = value;
        else if ("OracleHome".equals(name))
          m_oracleHome = value;
      }
      // A target with no property rows gives no rows from the join, so its GUID is read from
      // mgmt_targets alone. The first statement is closed before its variables are reused, because
      // the finally block closes only the last pair.
      if (m_targetGUID == null)
      {
        JDBCUtil.close(stmt, rs);
        stmt = repConn.prepareStatement("SELECT target_guid FROM mgmt_targets WHERE target_name = ? AND target_type = ?");
        stmt.setString(1, targetName);
        stmt.setString(2, targetType);
        rs = stmt.executeQuery();
        if (rs.next())
          m_targetGUID = rs.getString(1);
      }
    }
    catch (SQLException e)
    {
      // A query failure is logged and swallowed: values read so far stay, and the rest stay null.
      s_log.error("DBJobObject.initialize() SQLException: " + e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  // ---------------------------------------------------------------- target and connections

  public EMConnection getTargetConnection() { return m_targetConn; }

  public EMConnection getRepositoryConnection() { return m_repConn; }

  public void setRepositoryConnection(EMConnection conn) { m_repConn = conn; }

  public EMConnection getRepConnection() { return m_repConn; }

  public void setRepConnection(EMConnection conn) { m_repConn = conn; }

  public String getTargetName() { return m_targetName; }

  public String getTargetType() { return m_targetType; }

  public String getTargetGUID() { return m_targetGUID; }

  public Locale getLocale() { return m_locale; }

  /**
   * Null falls back to the default locale, so getLocale never returns null.
   */
  public void setLocale(Locale locale) { m_locale = (locale == null) ? Locale.getDefault() : locale; }

  /** The console user the page runs for; the job's owner. */
  public String getEMUserName() { return m_emUserName; }

  public void setEMUserName(String name) { m_emUserName = name; }

  public boolean getEmbeddedDBConsoleMode() { return m_embeddedDBConsoleMode; }

  public void setEmbeddedDBConsoleMode(boolean mode) { m_embeddedDBConsoleMode = mode; }

  /** The login of the target's host the job runs its commands with. */
  public String getHostUserName() { return m_hostUserName; }

  public void setHostUserName(String name) { m_hostUserName = name; }

  public String getHostPassword() { return m_hostPassword; }

  public void setHostPassword(String password) { m_hostPassword = password; }

  /** The host password as the job keeps it out of sight (not shown with the job's parameters). */
  public String getSecretHostPassword() { return m_secretHostPassword; }

  public void setSecretHostPassword(String password) { m_secretHostPassword = password; }

  /** The database login the job connects with: the one set, else the login of the target connection. */
  public String getTargetUserName()
  {
    // A name that was set wins, even an empty one. The connection's login is used only when none
    // was set and a target connection exists; otherwise the result is null.
    return (m_targetUserName != null || m_targetConn == null) ? m_targetUserName : m_targetConn.getUserName();
  }

  public void setTargetUserName(String name) { m_targetUserName = name; }

  public String getTargetPassword()
  {
    // Same order as getTargetUserName: the password that was set, else the connection's, else
    // null.
    return (m_targetPassword != null || m_targetConn == null) ? m_targetPassword : m_targetConn.getPassword();
  }

  public void setTargetPassword(String password) { m_targetPassword = password; }

  /** The role of the database login (NORMAL, SYSDBA or SYSOPER). */
  public String getTargetRole()
  {
    String role = m_targetRole;
    if (role == null && m_targetConn != null)
      role = m_targetConn.getConnectingRole();
    // Null or empty becomes NORMAL, and any other value is upper-cased, so sysdba gives SYSDBA.
    return (role == null || role.length() == 0) ? "NORMAL" : role.toUpperCase();
  }

  public void setTargetRole(String role) { m_targetRole = role; }

  /** The target database's release is 8.0, 9.0.1 or 10 or higher (false when not known). */
  public boolean isDB80orHigher() { return m_targetConn != null && m_targetConn.isVersionEqualOrHigher("8.0"); }

  public boolean isDB901orHigher() { return m_targetConn != null && m_targetConn.isVersionEqualOrHigher("9.0.1"); }

  public boolean isDB10orHigher() { return m_targetConn != null && m_targetConn.isVersionEqualOrHigher("10"); }

  public boolean isDB102orHigher() { return m_targetConn != null && m_targetConn.isVersionEqualOrHigher("10.2"); }

  /** The Oracle home of the database on its host, as the repository knows it unless set. */
  public void setOracleHome(String oracleHome) { m_oracleHome = oracleHome; }

  /** Closes the repository connection the object was given (one of its own, for work in the background). */
  public void closeRepConnection()
  {
    // A second call finds the field null and does nothing.
    if (m_repConn == null)
      return;
    try
    {
      m_repConn.close();
    }
    catch (SQLException e)
    {
      s_log.error("DBJobObject.closeRepConnection() SQLException: " + e);
    }
    // The field is cleared even when close fails, so later repository work such as getNextID sees
    // no connection and falls back.
    m_repConn = null;
  }

  /** Connect descriptor of a single-instance database. */
  public static String getTNSDescriptor(String host, String port, String sid)
  {
    // Host, port and SID are concatenated exactly as given, with no quoting or checks.
    return "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" + host + ")(PORT=" + port
           + ")))(CONNECT_DATA=(SID=" + sid + ")))";
  }

  // ---------------------------------------------------------------- the job

  /** The job's type in the job system; subclasses name theirs. */
  public String getJobType()
  {
    // The default type, used when a subclass does not override it; upper-cased, it also becomes
    // the prefix of generated job names.
    return "DBJob";
  }

  /** The job's parameters; subclasses give theirs. */
  public Parameter[] getJobParameters() throws Exception
  {
    // No parameters by default, so submitJob then submits an empty array.
    return new Parameter[0];
  }

  /** Names of the parameters whose (long) values getLargeJobParameterValues gives. */
  protected String[] getLargeJobParameterNames()
  {
    // Null means there are no large parameters. When it is not null, the values from
    // getLargeJobParameterValues are matched by index, so that array must be at least as long.
    return null;
  }

  protected String[] getLargeJobParameterValues()
  {
    return null;
  }

  /** Name of the one parameter whose (long) value getLargeJobParameterValue gives; none by default. */
  protected String getLargeJobParameterName()
  {
    return null;
  }

  protected String getLargeJobParameterValue()
  {
    return null;
  }

  /** The name of the job: the one set, else a new unique one from the job type. */
  public String getJobName()
  {
    // A null or empty name is replaced once and kept, so later calls return the same name. For
    // example, type DBJob, target orcl and 41 jobs in the repository give DBJOB_orcl_000042.
    if (m_jobName == null || m_jobName.length() == 0)
      m_jobName = getUniqueJobName(getJobType().toUpperCase(), getNextID());
    return m_jobName;
  }

  public void setJobName(String name)
  {
    // The name is trimmed and upper-cased, the same form isJobNameUnique compares in. A name that
    // ends up empty still makes getJobName generate one.
    m_jobName = (name == null) ? null : name.trim().toUpperCase();
  }

  /** The name the job system knows the job by. */
  public void setDBJobName(String name)
  {
    setJobName(name);
  }

  public String getJobDescription() { return m_jobDescription; }

  public void setJobDescription(String description) { m_jobDescription = (description == null) ? "" : description; }

  /** prefix_TARGET_000042: the prefix, the target and the number on six digits. */
  protected String getUniqueJobName(String prefix, int id)
  {
    String idStr = String.valueOf(id);
    // Pads the number to six digits with as many zeros as are missing: 42 has two digits, so four
    // zeros give 000042. Numbers of six or more digits get no padding.
    String jobID = "000000".substring(0, Math.max(0, 6 - idStr.length())) + idStr;
    return prefix + "_" + m_targetName + "_" + jobID;
  }

  /** The next job number: one more than the jobs the repository holds. */
  public int getNextID()
  {
    // Without a repository there is nothing to count, so numbering starts at 1.
    if (m_repConn == null)
      return 1;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = m_repConn.prepareStatement("SELECT COUNT(*) FROM mgmt_job");
      rs = stmt.executeQuery();
      // COUNT(*) always returns one row; the check only keeps 1 as the fallback.
      return rs.next() ? rs.getInt(1) + 1 : 1;
    }
    catch (SQLException e)
    {
      s_log.error("DBJobObject.getNextID() SQLException: " + e);
      // A failed count is logged and also gives 1.
      return 1;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** Whether no job of the repository has the name. */
  public static boolean isJobNameUnique(EMConnection repConn, String jobName) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = repConn.prepareStatement("SELECT COUNT(*) FROM mgmt_job WHERE job_name = ?");
      // The name is compared upper-cased, the form setJobName stores.
      stmt.setString(1, jobName == null ? null : jobName.toUpperCase());
      rs = stmt.executeQuery();
      // The name is unique when the count is zero. Unlike getNextID, this method lets SQL failures
      // reach the caller.
      return !rs.next() || rs.getInt(1) == 0;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The schedule the user picks for the job; run once, now, until changed. */
  public ScheduleBean getJobScheduleBean()
  {
    // Created on first use and kept, so the user's choices persist between requests and submitJob
    // reads the same object.
    if (m_scheduleBean == null)
      m_scheduleBean = new ScheduleBean();
    return m_scheduleBean;
  }

  /** Credential overrides of the job; none by default (the targets' preferred credentials). */
  protected JobCredRecord[] getJobCredentials()
  {
    return null;
  }

  /**
   * Submits the job: its targets, its parameters (the large ones filled in)
   * and the schedule chosen, owned by the console user. Returns the job id.
   */
  public String submitJob() throws Exception
  {
    // The parameters are fetched once, and the array returned is then modified in place.
    Parameter[] params = getJobParameters();
    String[] largeNames = getLargeJobParameterNames();
    String[] largeValues = getLargeJobParameterValues();
    // For each large name, every parameter with that name is replaced by one holding the value at
    // the same index. Names with no matching parameter are skipped, not added, and each
    // parameter's name must be non-null for the equals call.
    for (int i = 0; largeNames != null && i < largeNames.length; i++)
      for (int p = 0; p < params.length; p++)
        if (params[p].getName().equals(largeNames[i]))
          params[p] = new Parameter(largeNames[i], largeValues[i]);
    // The single large parameter is applied after the array ones, so its value wins for a name
    // that appears in both.
    String largeName = getLargeJobParameterName();
    for (int p = 0; largeName != null && p < params.length; p++)
      if (params[p].getName().equals(largeName))
        params[p] = new Parameter(largeName, getLargeJobParameterValue());

    // The schedule bean is converted when the job is submitted, so any change made to it before
    // this call is used.
    Schedule schedule = new ScheduleData(getJobScheduleBean()).getSchedule();
    // The job name is generated here if none was set; the repository connection, owner, targets
    // and credentials are passed along with it.
    String[] ids = JobManager.instance().scheduleJob(m_repConn, getJobName(), getJobType(), getJobDescription(),
                                                     getEMUserName(), m_jobtargets, params, schedule,
                                                     getJobCredentials());
    // The first id names the job and the second its first execution, which getJobSummary puts in
    // the URL.
    m_jobId = ids[0];
    m_execId = ids[1];
    return m_jobId;
  }

  /** The id of the submitted job, and of its first execution. */
  public String getJobId() { return m_jobId; }

  public String getExecId() { return m_execId; }

  /** The console path (after the context) of the submitted job's run details. */
  public String getJobSummary()
  {
    HashMap params = new HashMap();
    params.put("runsOrExecutionsChoice", "run");
    // execId and jobName are added only when known, so before submitJob the path carries just the
    // run choice.
    if (m_execId != null)
      params.put("execId", m_execId);
    // This reads the field rather than getJobName, so it never generates a name.
    if (m_jobName != null)
      params.put("jobName", m_jobName);
    return URLUtil.getURL("/console/jobs/runDetails", params);
  }

  /** Prints a message of a command-line test driver. */
  public static void _printMesg(String msg)
  {
    System.out.println(msg);
  }
}
