/*
 * Finds ADDM advisor tasks for the connected database and instance, turns each into an HDMRunInfo
 * with a link URL, and decides which icons the inherited waits chart shows. initHDMRuns calls
 * queryHDMRuns with the current interval and stores the sorted runs in m_hdmRuns, while
 * queryHDMRuns also fills m_hdmRunCache, a task-ID map that keeps entries across calls until
 * resetHDMRuns clears it. setIconsStatus chooses between no icons, snapshot icons with a marked
 * start and end, and one icon per distinct run icon time, typed by selection, success and
 * findings. Lookup methods resolve a task name or ID through m_hdmRuns, then the cache, then the
 * database, and call initHDMRuns when m_hdmRuns is null. The zoom methods re-centre the interval
 * on a selected run's icon time.
 */
package oracle.sysman.emo.perf.bean.hdm;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;
import java.util.ResourceBundle;

import oracle.jdbc.OraclePreparedStatement;
import oracle.sysman.emSDK.chart.EmChartTimebandItem;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.perf.bean.BaseWaitsBean;
import oracle.sysman.emo.perf.bean.SnapshotInfo;
import oracle.sysman.emo.perf.hist.InvalidIntervalException;
import oracle.sysman.emo.perf.hist.NoSuchInstanceException;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Waits-chart bean extended with ADDM run state; its methods read the inherited m_connection,
 * m_timeInterval, m_snapshots, m_snapshotIcons, m_waitsChart and the default time unit and amount.
 */
public class HDMWaitsBean extends BaseWaitsBean
{

  /**
   * One run per distinct icon date, built by setupHDMRunsIcons and sorted with
   * HDMRunInfoComparator; getHDMRunTaskID maps a chart icon index back to a task ID through it.
   */
  private HDMRunInfo[] m_hdmIcons;
  /**
   * Runs inside the current time interval, sorted. It stays null until initHDMRuns runs with an
   * interval set, and several methods treat null as the signal to load it.
   */
  private HDMRunInfo[] m_hdmRuns;
  /**
   * Created on the first queryHDMRuns and only cleared by resetHDMRuns, so runs found for an
   * earlier interval stay reachable after the interval changes.
   */
  private Hashtable m_hdmRunCache; // taskID->HDMRunInfo mapping for the
                                   // traceability to the old run
  private ArrayList m_sameEndTimeTasks;
  private static Random m_randomGenerator = new Random();

  /**
   * Public aliases of the HDMConstants icon type keys; these are the values placed in the lists
   * passed to setIconTypes.
   */
  public static String ICON_START_SNAPSHOT = HDMConstants.ICON_START_SNAPSHOT;
  public static String ICON_END_SNAPSHOT = HDMConstants.ICON_END_SNAPSHOT;
  public static String ICON_SELECTED_HDM_RUN = HDMConstants.ICON_SELECTED_HDM_RUN;
  public static String ICON_SELECTED_ERROR_HDM_RUN = HDMConstants.ICON_SELECTED_ERROR_HDM_RUN;
  public static String ICON_ERROR_HDM_RUN = HDMConstants.ICON_ERROR_HDM_RUN;
  public static String ICON_HDM_RUN = HDMConstants.ICON_HDM_RUN;
  public static String ICON_SNAPSHOT = HDMConstants.ICON_SNAPSHOT;
  public static String ICON_MULTI_HDM_RUN = HDMConstants.ICON_MULTI_HDM_RUN;
  public static String ICON_SELECTED_MULTI_HDM_RUN = HDMConstants.ICON_SELECTED_MULTI_HDM_RUN;
  public static String ICON_NO_FINDING_RUN = HDMConstants.ICON_NO_FINDING_RUN;
  public static String ICON_SELECTED_NO_FINDING_RUN = HDMConstants.ICON_SELECTED_NO_FINDING_RUN;
  /**
   * Copied into the target and type parameters of every run URL built by queryHDMRuns; both
   * default to empty, so they must be set before the query for links to carry them.
   */
  private String m_targetNameForURL = "";
  private String m_targetTypeForURL = "";
  /**
   * Status values for setIconsStatus, whose switch uses the matching literals 0, 1 and 2.
   */
  public static final int NO_ICONS = 0;
  public static final int SNAPSHOT_ICONS = 1;
  public static final int HDMRUN_ICONS = 2;
  private static Category s_log = Category
      .getInstance(HDMConstants.LOG_CATEGORY_NAME);
  /**
   * Class whose name serves as the resource bundle base name for messages; it is resolved on first
   * use by setSelectionAltText or getTimeRangeString and kept here.
   */
  static Class hdmMsgClass;

  /*
   *
   *  Looks up all the old ADDM runs that fall in the time interval.
   *  In addition, it caches all HDMRunInfo with iconDate in the time interval.
   *
   */

  public void initHDMRuns() throws SQLException, ParseException,
      InvalidIntervalException, NoSuchInstanceException
  {

    // Without an interval nothing is queried, and m_hdmRuns keeps its previous value, which may be
    // null.
    if ((m_timeInterval != null) && (m_timeInterval.getInterval() != null))
    {
      m_hdmRuns = queryHDMRuns(m_timeInterval.getInterval().getStartTime(),
          m_timeInterval.getInterval().getEndTime());
    }
  }

  /**
   * Runs two queries: one for completed tasks whose END_TIME parameter lies between startTime and
   * endTime, and one for tasks that ended in FATAL ERROR, dated by the time of their END_SNAPSHOT.
   * Both passes keep only runs whose icon date lies between the first and last snapshot icon
   * dates, store them in m_hdmRunCache by task ID, and add them to one list that is sorted at the
   * end. m_snapshots must hold at least one entry, because its first and last elements are
   * indexed.
   */
  public HDMRunInfo[] queryHDMRuns(Timestamp startTime, Timestamp endTime)
      throws SQLException, ParseException, InvalidIntervalException,
      NoSuchInstanceException
  {

    ResultSet result = null;
    PreparedStatement stmt = null;
    int numFindings = 0;

    ArrayList hdmRuns = new ArrayList();

    // The cache is created lazily here and never emptied by this method, so repeated queries keep
    // adding to it.
    if (m_hdmRunCache == null)
      m_hdmRunCache = new Hashtable();

    try
    {
      // The version check chooses which query runs. The newer one reads
      // dba_advisor_parameters_proj and selects tasks by advisor_id, and the older one reads
      // dba_advisor_parameters and selects by advisor_name. Both turn an 'UNUSED' END_TIME into
      // null so that it fails the range test. Both also outer-join a count of findings whose type
      // is neither INFORMATION nor WARNING, so tasks without such findings still return a row.
      if (m_connection.isVersionEqualOrHigher("10.1.0.2"))
        stmt = m_connection
            .prepareStatement("SELECT /*+ NO_MERGE(t) USE_NL(t) USE_NL(p) ORDERED */"
                + "        t.task_id, t.task_name,"
                + "        "
                +
                // the time data is the ending time of the ADDM run
                "to_timestamp(p.parameter_value, 'MM-DD-YYYY HH24:MI:SS'), f.num_findings"
                + " FROM   (SELECT task_id, task_name"
                + "         FROM   dba_advisor_tasks"
                + "         WHERE  advisor_id = 1" + "        ) t,"
                + "        dba_advisor_parameters_proj p,"
                + "        dba_advisor_parameters_proj p1,"
                + "        dba_advisor_parameters_proj p2, "
                + "(SELECT task_id,COUNT(finding_id) num_findings FROM "
                + " dba_advisor_findings "
                + " WHERE type<>'INFORMATION' "
                + " AND type<>'WARNING' GROUP BY task_id) f"
                + " WHERE  p.task_id = t.task_id"
                + "   AND  p.parameter_name = 'END_TIME'"
                + "   AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null,"
                + "               p.parameter_value), 'MM-DD-YYYY HH24:MI:SS')"
                + "               >= ?"
                + "   AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null,"
                + "               p.parameter_value), 'MM-DD-YYYY HH24:MI:SS')"
                + "               <= ?"
                + "   AND  p1.task_id = t.task_id"
                + "   AND  p1.parameter_name = 'INSTANCE'"
                + "   AND  p1.parameter_value = to_char(?)"
                + "   AND  p2.task_id = t.task_id"
                + "   AND  p2.parameter_name = 'DB_ID'"
                + "   AND  p2.parameter_value = to_char(?)"
                + "   AND  t.task_id=f.task_id(+)");

      else
        stmt = m_connection
            .prepareStatement("SELECT /*+ NO_MERGE(t) USE_NL(t) USE_NL(p) ORDERED */"
                + "        t.task_id, t.task_name,"
                + "        "
                + "to_timestamp(p.parameter_value, 'MM-DD-YYYY HH24:MI:SS'), f.num_findings"
                + " FROM   (SELECT task_id, task_name" + "         FROM   dba_advisor_tasks"
                + "         WHERE  advisor_name = 'ADDM'" + "        ) t,"
                + "        dba_advisor_parameters p," + "        dba_advisor_parameters p1,"
                + "        dba_advisor_parameters p2, "
                + "(SELECT task_id,COUNT(finding_id) num_findings FROM "
                + " dba_advisor_findings WHERE  type<>'INFORMATION' "
                + "AND type<>'WARNING' GROUP BY task_id) f WHERE  p.task_id = t.task_id"
                + "   AND  p.parameter_name = 'END_TIME'"
                + "   AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null,"
                + "               p.parameter_value), 'MM-DD-YYYY HH24:MI:SS')"
                + "               >= ?"
                + "   AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null,"
                + "               p.parameter_value), 'MM-DD-YYYY HH24:MI:SS')"
                + "               <= ?" + "   AND  p1.task_id = t.task_id"
                + "   AND  p1.parameter_name = 'INSTANCE'"
                + "   AND  p1.parameter_value = to_char(?)"
                + "   AND  p2.task_id = t.task_id"
                + "   AND  p2.parameter_name = 'DB_ID'"
                + "   AND  p2.parameter_value = to_char(?)"
                + "   AND  t.task_id=f.task_id(+)");

      // Bind order follows the placeholders: interval start, interval end, instance number, then
      // database ID, and the last two are compared as text through to_char.
      stmt.setTimestamp(1, startTime);
      stmt.setTimestamp(2, endTime);
      stmt.setInt(3, m_connection.getInstanceNumber());
      stmt.setLong(4, m_connection.getDBID());
      result = stmt.executeQuery();

      while (result.next())
      {
        String taskID = result.getString(1);
        String taskName = result.getString(2);
        Date endDate = result.getTimestamp(3);
        // When a task has no counted findings, the outer join yields SQL NULL, which getInt reads
        // as 0.
        numFindings = result.getInt(4);
        // Repeats the range test in Java, so a row is dropped whenever startTime or endTime is
        // null.
        if (endDate != null && startTime != null && endTime != null 
            && endDate.compareTo(startTime) >= 0 && endDate.compareTo(endTime) <= 0)
        {
          // URL parameters that make the run's link open its result view under
          // /console/database/instance/hdm for this target without resetting the time interval.
          Hashtable props = new Hashtable();
          props.put("event", "view_result");
          props.put("resetTimeInterval","false");
          props.put(HDMConstants.TASK_ID_PARAM,taskID);
          props.put("target", m_targetNameForURL);
          props.put("type", m_targetTypeForURL);
          String url = URLUtil.getURL(getContextPath() + "/console/database/instance/hdm", props);
          HDMRunInfo hdmRunInfo = new HDMRunInfo(taskID, taskName, endDate, url,
              getSecondSnapshotTime(), getLastSnapshotTime(), m_defaultTimeUnit, m_defaultTimeAmount);
          hdmRunInfo.setNumFindings(numFindings);
          
          // A run whose icon date falls before the first snapshot icon or after the last one is
          // skipped, so it enters neither the result nor the cache.
          if(endDate==null || HDMRunInfo.getIconDate(endDate, getSecondSnapshotTime(), getLastSnapshotTime(), m_defaultTimeUnit, m_defaultTimeAmount).before(m_snapshots[0].iconDate)
            || HDMRunInfo.getIconDate(endDate, getSecondSnapshotTime(), getLastSnapshotTime(), m_defaultTimeUnit, m_defaultTimeAmount).after(m_snapshots[m_snapshots.length-1].iconDate))
            continue;
          
          hdmRuns.add(hdmRunInfo);

          // Replacing the existing entry leaves the cache holding the run built by the latest
          // query for that task ID.
          if (m_hdmRunCache.get(taskID) != null)
            m_hdmRunCache.remove(taskID);

          m_hdmRunCache.put(taskID, hdmRunInfo);
        }
      }
    } finally
    {
      JDBCUtil.close(stmt, result);
    }

    // Second pass, for failed tasks. Their END_TIME is not used; the END_SNAPSHOT parameter is
    // collected and turned into a date below.
    try
    {
      // The newer query tests the task's own status for FATAL ERROR and the older one the status
      // in dba_advisor_log. Neither filters by time, so the interval test happens only after the
      // snapshot times are fetched.
      if (m_connection.isVersionEqualOrHigher("10.1.0.2"))
        stmt = m_connection
            .prepareStatement("SELECT t.task_id, t.task_name, p1.parameter_value"
                + " FROM dba_advisor_tasks t,"
                + " dba_advisor_parameters_proj p1,"
                + " dba_advisor_parameters_proj p2,"
                + " dba_advisor_parameters_proj p3"
                + " WHERE t.task_id=p1.task_id and t.task_id=p2.task_id and t.task_id=p3.task_id"
                + " and t.advisor_id=1 and"
                + " t.status='FATAL ERROR' and p1.parameter_name='END_"
                + "SNAPSHOT' and p2.parameter_name='DB_ID' and p2.parameter_value=to_char(?)"
                + " and p3.parameter_name='INSTANCE' and p3.parameter_value=to_char(?)");

      else
        stmt = m_connection
            .prepareStatement("SELECT t.task_id, t.task_name, p1.parameter_value"
                + " FROM dba_advisor_tasks t, dba_advisor_log l,"
                + "dba_advisor_parameters p1, dba_advisor_parameters p2,"
                + " dba_advisor_parameters p3 WHERE t.task_id=l.task_id and"
                + " t.task_id=p1.task_id and t.task_id=p2.task_id and"
                + " t.task_id=p3.task_id and t.advisor_name='ADDM' and"
                + " l.status='FATAL ERROR' and p1.parameter_name='END_"
                + "SNAPSHOT' and p2.parameter_name='DB_ID' and p2.parameter_value=to_char(?)"
                + " and p3.parameter_name='INSTANCE' and p3.parameter_value=to_char(?)");

      // Here the database ID is bound first and the instance number second, the reverse of the
      // first query.
      stmt.setLong(1, m_connection.getDBID());
      stmt.setInt(2, m_connection.getInstanceNumber());
      ((OraclePreparedStatement) stmt).setDisableStmtCaching(true);
      result = stmt.executeQuery();
      ArrayList taskIDs = new ArrayList();
      ArrayList taskNames = new ArrayList();
      ArrayList endSnapshots = new ArrayList();
      int count = 0;

      // The three lists stay parallel: index i in each of them describes the same task.
      while (result.next())
      {
        taskIDs.add(result.getString(1));
        taskNames.add(result.getString(2));
        endSnapshots.add(result.getString(3));
      }

      if (endSnapshots.size() > 0)
      {
        String[] s = new String[endSnapshots.size()];
        for (int i = 0; i < endSnapshots.size(); i++)
        {
          s[i] = (String) endSnapshots.get(i);
        }

        // The loop pairs endDates[i] with taskIDs.get(i) and taskNames.get(i), so it relies on the
        // returned array holding one entry per snapshot ID, in the same order.
        Date[] endDates = HDMProperties.querySnapshotTimes(s, m_connection);

        for (int i = 0; i < endDates.length; i++)
        {
          Date endDate = endDates[i];
          // Unlike the first pass, startTime and endTime are not checked here; only the icon-date
          // bounds of the snapshots decide which failed runs are kept.
          if (endDate != null 
              && !HDMRunInfo.getIconDate(endDate, getSecondSnapshotTime(), getLastSnapshotTime(), m_defaultTimeUnit, m_defaultTimeAmount).before(m_snapshots[0].iconDate)
              && !HDMRunInfo.getIconDate(endDate, getSecondSnapshotTime(), getLastSnapshotTime(), m_defaultTimeUnit, m_defaultTimeAmount).after(m_snapshots[m_snapshots.length-1].iconDate))
          {
            Hashtable props = new Hashtable();
            props.put("event", "view_result");
            props.put("resetTimeInterval","false");
            props.put(HDMConstants.TASK_ID_PARAM,(String)taskIDs.get(i));
            props.put("target", m_targetNameForURL);
            props.put("type", m_targetTypeForURL);
            String url = URLUtil.getURL(getContextPath() + "/console/database/instance/hdm", props);
            String taskID = (String) taskIDs.get(i);
          
            // setupHDMRunsIcons chooses error icons from each run's succeeded flag; this call
            // differs from the first pass by the trailing false, and no findings count is set.
            HDMRunInfo hdmRunInfo = new HDMRunInfo(taskID, (String) taskNames.get(i), endDate, url,
                getSecondSnapshotTime(), getLastSnapshotTime(), m_defaultTimeUnit, m_defaultTimeAmount,false);
            hdmRuns.add(hdmRunInfo);
            if (m_hdmRunCache.get(taskID) != null)
              m_hdmRunCache.remove(taskID);

            m_hdmRunCache.put(taskID, hdmRunInfo);
          }

        }
      }

    } finally
    {
      JDBCUtil.close(stmt, result);
    }

    // Sort the ADDM runs
    Collections.sort(hdmRuns, new HDMRunInfoComparator());

    // Passing a zero-length array makes toArray allocate a new array of exactly the list's size;
    // an empty interval yields an empty array, not null.
    return (HDMRunInfo[]) (hdmRuns.toArray(new HDMRunInfo[0]));

  }

  /**
   * Linear search using compareTo, so two equal instants match even when they are different Date
   * objects; setupHDMRunsIcons uses it to emit one icon per distinct time.
   */
  private boolean sameTimeExists(ArrayList times, Date date)
  {
    for (int i = 0; i < times.size(); i++)
    {
      if (((Date) times.get(i)).compareTo(date) == 0)
        return true;
    }
    return false;
  }

  private boolean isMultipleRuns(Date date)
  {
    int sameDateCount = 0;

    for (int i = 0; i < m_hdmRuns.length; i++)
    {
      if (m_hdmRuns[i].iconDate.compareTo(date) == 0)
      {
        if (++sameDateCount >= 2)
          break;
      }
    }
    return (sameDateCount >= 2) ? true : false;
  }

  /**
   * True if any run sharing this icon date has a positive findings count. It scans m_hdmRuns,
   * which must not be null.
   */
  private boolean atLeastOneFinding(Date date)
  {
    boolean hasFinding = false;
    for (int i = 0; i < m_hdmRuns.length; i++)
    {
      if (m_hdmRuns[i].iconDate.compareTo(date) == 0 && m_hdmRuns[i].m_numFindings > 0)
      {
        hasFinding = true;
        break;
      }
    }
    return hasFinding;
  }

  /**
   * True if any run at this icon date succeeded, so a time slot holding both a failed run and a
   * successful run is drawn as successful.
   */
  private boolean atLeastOneSucceeded(Date date)
  {

    for (int i = 0; i < m_hdmRuns.length; i++)
    {
      if (m_hdmRuns[i].iconDate.compareTo(date) == 0)
      {
        if (m_hdmRuns[i].succeeded)
          return true;
      }
    }
    return false;
  }

  public void setTargetNameForURL(String targetNameForURL)
  {
    m_targetNameForURL = targetNameForURL;
  }

  public void setTargetTypeForURL(String targetTypeForURL)
  {
    m_targetTypeForURL = targetTypeForURL;
  }

  // rounds the time to the nearest second
  private Date roundUpToSecond(Date time)
  {
    long s = time.getTime();
    long m = s % 1000;
    if(m >= 500)
    {
      Date roundedTime = new Date(s - m + 1000);
      return roundedTime;
    } else
    {
      Date roundedTime = new Date(s - m);

      return roundedTime;
    }
  }

  /***
   ** Appears ICON_START_SNAPSHOT, ICON_END_SNAPSHOT, ICON_SNAPSHOT
   **/
  public void setupSnapshotsIcons(Date startTime, Date endTime)
      throws InvalidIntervalException, SQLException, NoSuchInstanceException
  {
    // The inherited no-argument version builds m_snapshotIcons; if it leaves none, there is
    // nothing to label and the icon types are left as they were.
    this.setupSnapshotsIcons();
    if (m_snapshotIcons == null)
      return;

    Date startIcon = null;
    // A start or end time outside the current interval gets no icon date, so no icon is marked as
    // the start or end for it; startTime and endTime must be non-null.
    if(!startTime.before(getTimeInterval().getInterval().getStartTime()) && !startTime.after(getTimeInterval().getInterval().getEndTime()))
      startIcon = SnapshotInfo.getIconDate(startTime, getSecondSnapshotTime(), getLastSnapshotTime(),
                                                    m_snapshots[0].date, m_snapshots[m_snapshots.length - 1].date, m_defaultTimeUnit, m_defaultTimeAmount);

    Date endIcon = null;
    if(!endTime.before(getTimeInterval().getInterval().getStartTime()) && !endTime.after(getTimeInterval().getInterval().getEndTime()))
      endIcon = SnapshotInfo.getIconDate(endTime, getSecondSnapshotTime(), getLastSnapshotTime(),
                                                  m_snapshots[0].date, m_snapshots[m_snapshots.length - 1].date, m_defaultTimeUnit, m_defaultTimeAmount);

    ArrayList iconTypes = new ArrayList();

    for (int i = 0; i < m_snapshotIcons.length; i++)
    {
      Date s = m_snapshotIcons[i].iconDate;

      // The end is tested before the start, so when both times map to the same icon date, for
      // example both to 10:00, the 10:00 icon gets ICON_END_SNAPSHOT.
      if (endIcon != null && s.compareTo(endIcon) == 0)
      {
        iconTypes.add(ICON_END_SNAPSHOT);
      } else if (startIcon != null && s.compareTo(startIcon) == 0)
      {
        iconTypes.add(ICON_START_SNAPSHOT);
      } else
      { //icon for snapshot
        iconTypes.add(ICON_SNAPSHOT);
      }
    }
    m_waitsChart.setIconTypes(iconTypes);
  }

  /***
   ** No URL for the snapshot icons
   **/
  public void setupSnapshotsIconsURL()
  {
    m_waitsChart.setIconURLs(null);
  }

  /***
   **  Use the argument, status, to decide which types of icons to use.
   **/
  public void setIconsStatus(int status, String taskID)
      throws InvalidIntervalException, SQLException, NoSuchInstanceException
  {
    // Delegates with null start and end times. Status 1 dereferences those times, so this overload
    // only suits statuses 0 and 2.
    this.setIconsStatus(status, taskID, null, null);
  }

  public void setIconsStatus(int status, Date startTime, Date endTime)
      throws InvalidIntervalException, SQLException, NoSuchInstanceException
  {
    this.setIconsStatus(status, null, startTime, endTime);
  }

  public void setIconsStatus(int status, String taskID, Date startTime,
      Date endTime) throws InvalidIntervalException, SQLException,
      NoSuchInstanceException
  {
    // Status 0 clears both icons and URLs, 1 shows snapshot icons, 2 shows run icons, and any
    // other value behaves like 0.
    switch (status)
    {
      case 0:
        m_waitsChart.setIcons(null);
        m_waitsChart.setIconURLs(null);
        break;
      case 1:
        setupSnapshotsIcons(startTime, endTime);
        break;
      case 2:
        setupHDMRunsIcons(taskID);
        break;
      default:
        m_waitsChart.setIcons(null);
        m_waitsChart.setIconURLs(null);
    }
  }

  /**
   * Maps a clicked icon index to its task ID, returning null when no icons have been built or the
   * index is past the end.
   */
  public String getHDMRunTaskID(int index)
  {
    if (m_hdmIcons != null && index < m_hdmIcons.length)
      return m_hdmIcons[index].taskID;

    return null;
  }

  /**
   * Builds one icon per distinct icon date from m_hdmRuns, in their sorted order, with parallel
   * lists of positions (iconTime) and types. An icon whose date equals the selected task's icon
   * date gets the selected variant. Each icon's type reflects every run sharing its date: error if
   * none succeeded, otherwise with findings or without. Any exception is logged, and the chart
   * keeps its URLs cleared.
   */
  public void setupHDMRunsIcons(String taskID)
  {

    m_waitsChart.setIconURLs(null);
    if (m_hdmRuns == null)
      return;

    ArrayList hdmIcons = new ArrayList();

    try
    {
      ArrayList runs = new ArrayList();
      ArrayList times = new ArrayList();
      ArrayList iconTypes = new ArrayList();

      if (m_hdmRuns != null)
      {

        // The selected task is looked up in the cache, so it is highlighted even if it came from
        // an earlier query, provided its icon date matches one here.
        Date taskIconTime = getTaskIconTime(taskID);

        for (int i = 0; i < m_hdmRuns.length; i++)
        {

          // A run whose icon date was already seen is skipped, so the first run at each date
          // represents the slot in m_hdmIcons.
          if (sameTimeExists(times, m_hdmRuns[i].iconDate))
            continue;

          //Add one icon per distinct icon time
          hdmIcons.add(m_hdmRuns[i]);
          times.add(m_hdmRuns[i].iconDate);
          runs.add(m_hdmRuns[i].iconTime);

          if (taskIconTime != null && m_hdmRuns[i].iconDate != null
              && m_hdmRuns[i].iconDate.compareTo(taskIconTime) == 0)
          {
            if (atLeastOneSucceeded(m_hdmRuns[i].iconDate))
            {
              if (atLeastOneFinding(m_hdmRuns[i].iconDate))
                iconTypes.add(ICON_SELECTED_HDM_RUN);
              else
                iconTypes.add(ICON_SELECTED_NO_FINDING_RUN);
            } else
            {
              iconTypes.add(ICON_SELECTED_ERROR_HDM_RUN);
            }
          } else
          {

            if (atLeastOneSucceeded(m_hdmRuns[i].iconDate))
            {
              if (atLeastOneFinding(m_hdmRuns[i].iconDate))
                iconTypes.add(ICON_HDM_RUN);
              else
                iconTypes.add(ICON_NO_FINDING_RUN);
            } else
            {
              iconTypes.add(ICON_ERROR_HDM_RUN);
            }
          }
        }

        // Positions and types are appended in the same loop, so index i in each list describes the
        // same icon.
        m_waitsChart.setIcons(runs);
        m_waitsChart.setIconTypes(iconTypes);

        Collections.sort(hdmIcons, new HDMRunInfoComparator());
        m_hdmIcons = (HDMRunInfo[]) hdmIcons.toArray(new HDMRunInfo[0]);
      }
    } catch (Exception e)
    {
      logStackTrace(e);
    }
  }

  /***
   ** taskName -> taskID
   **/
  public String getTaskID(String taskName) throws SQLException, ParseException,
      InvalidIntervalException, NoSuchInstanceException
  {
    // Resolves a task name in three steps: runs in the current interval, then cached runs from
    // earlier queries, then a direct lookup in dba_advisor_tasks. It returns null if all three
    // miss, and when names repeat the first match wins.
    ResultSet result = null;
    PreparedStatement stmt = null;

    // Search the on-screen HDM runs first
    if (m_hdmRuns == null)
      initHDMRuns();

    for (int i = 0; i < m_hdmRuns.length; i++)
    {
      if (m_hdmRuns[i].taskName.equals(taskName))
        return m_hdmRuns[i].taskID;
    }

    // Search the cache
    Enumeration e = m_hdmRunCache.elements();

    while (e.hasMoreElements())
    {
      HDMRunInfo run = (HDMRunInfo) e.nextElement();
      if (run.taskName.equals(taskName))
        return run.taskID;
    }

    try
    {
      stmt = m_connection
          .prepareStatement("SELECT task_id FROM dba_advisor_tasks WHERE task_name=?");
      stmt.setString(1, taskName);
      result = stmt.executeQuery();

      if (!result.next())
        return null;

      String taskID = result.getString(1);

      return taskID;
    } finally
    {
      JDBCUtil.close(stmt, result);
    }
  }

  /**
   * Collects the runs whose icon date equals that of the given task, first from m_hdmRuns and,
   * only if none are found there, from the cache. Once built, the list is returned for any taskID
   * until resetSameEndTimeTasks or resetHDMRuns clears it. An unknown task yields an empty list,
   * and that empty list is memoized too.
   */
  public ArrayList getSameEndTimeTasks(String taskID) throws SQLException,
      ParseException, InvalidIntervalException, NoSuchInstanceException
  {
    if (m_sameEndTimeTasks != null)
      return m_sameEndTimeTasks;

    if (m_hdmRuns == null)
      initHDMRuns();

    Date taskIconTime = getTaskIconTime(taskID);
    m_sameEndTimeTasks = new ArrayList();

    if (taskIconTime == null)
      return m_sameEndTimeTasks;

    // Search the on-screen HDM runs first
    for (int i = 0; i < m_hdmRuns.length; i++)
    {
      if (m_hdmRuns[i].iconDate.compareTo(taskIconTime) == 0)
      {
        m_sameEndTimeTasks.add(m_hdmRuns[i]);
      }
    }

    // Falls back to the cache when the task's time slot holds no on-screen runs. Runs taken from
    // m_hdmRuns are already sorted, so only this branch sorts.
    if (m_sameEndTimeTasks.size() == 0)
    {
      // search the cache
      Enumeration e = m_hdmRunCache.elements();

      while (e.hasMoreElements())
      {
        HDMRunInfo run = (HDMRunInfo) e.nextElement();
        if (run.iconDate.compareTo(taskIconTime) == 0)
          m_sameEndTimeTasks.add(run);
      }
      // sort the runs found in the cache
      Collections.sort(m_sameEndTimeTasks, new HDMRunInfoComparator());
    }

    return m_sameEndTimeTasks;
  }

  public void resetSameEndTimeTasks()
  {
    m_sameEndTimeTasks = null;
  }

  /**
   * Searches only m_hdmRuns, which must already be loaded; zoom uses the result to choose between
   * centring on a run and the inherited zoom.
   */
  public HDMRunInfo getTaskOnScreen(String taskID)
  {
    if (taskID == null)
      return null;

    for (int i = 0; i < m_hdmRuns.length; i++)
    {
      if (m_hdmRuns[i].taskID.equals(taskID))
        return m_hdmRuns[i];
    }
    return null;
  }

  /**
   * Returns null for a null ID, and also when no query has built the cache yet.
   */
  public HDMRunInfo getTaskFromCache(String taskID)
  {
    if (taskID == null)
      return null;

    if (m_hdmRunCache == null)
      return null;

    return (HDMRunInfo) m_hdmRunCache.get(taskID);
  }

  /**
   * Loads the runs first so that the cache exists, then reads the icon date from the cache rather
   * than from m_hdmRuns, so tasks from earlier intervals also resolve.
   */
  public Date getTaskIconTime(String taskID) throws SQLException,
      ParseException, InvalidIntervalException, NoSuchInstanceException
  {

    if (m_hdmRuns == null)
      initHDMRuns();

    HDMRunInfo task = getTaskFromCache(taskID);

    if (task == null)
      return null;

    return task.iconDate;
  }

  /**
    for HDM only
  **/
  protected void zoom(boolean zoomIn, String taskID)
      throws InvalidIntervalException, SQLException, NoSuchInstanceException
  {

    // If the task is on screen, builds a new interval of the new default length centred on its
    // icon date; otherwise the inherited zoom applies. zoomIn and zoomOut change
    // m_defaultTimeAmount before calling here, so newIntervalLength is the target length.
    HDMRunInfo task = getTaskOnScreen(taskID);

    if (task != null)
    {

      Locale locale = getLocale();
      DateFormat dtdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, //date
                                                                        // style
          DateFormat.SHORT, //time style
          locale);
      DateFormat datedf = DateFormat.getDateInstance(DateFormat.SHORT, locale);
      DateFormat timedf = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
      // In milliseconds
      long intervalLength = getIntervalLengthInMilliSec(getTimeInterval());
      long newIntervalLength = getTotalLengthInMilliSec(m_defaultTimeUnit,
          m_defaultTimeAmount);

      // Returns without change when zooming in and the current interval is already no longer than
      // the target, or when zooming out and it is already no shorter.
      if (zoomIn && (intervalLength <= newIntervalLength))
        return;

      if (!zoomIn && (intervalLength >= newIntervalLength))
        return;

      long halfIntervalLength = intervalLength / 2l;
      long newHalfIntervalLength = newIntervalLength / 2l;

      //30 mins + 20 mins meaning that iconDate is at the 20th mins.
      // As we zoom in, we half the total interval... so that the interval
      // becomes
      // (10 mins + 30 mins). This way, the highlighted icon will still stay at
      // the middle
      // of the waits chart after the zooming-in operation.
      Date newStartDate = roll(task.iconDate, -1l * newHalfIntervalLength);
      Date newEndDate = roll(task.iconDate, newHalfIntervalLength);
      // The interval is rebuilt from SHORT-style date and time strings in the user's locale, so
      // seconds are dropped, and it then goes through adjustTimeInterval before being set.
      TimeInterval newTimeInterval = new TimeInterval(locale);
      newTimeInterval.setStartDate(datedf.format(newStartDate));
      newTimeInterval.setStartTime(timedf.format(newStartDate));
      newTimeInterval.setEndDate(datedf.format(newEndDate));
      newTimeInterval.setEndTime(timedf.format(newEndDate));
      newTimeInterval = adjustTimeInterval(newTimeInterval);
      setTimeInterval(newTimeInterval);
    } else
    {
      super.zoom(zoomIn);
    }

  }

  /**
   * Steps the default amount down the ladder 24, 12, 8, 4; at 4 or any unlisted value it stays put
   * and no zoom happens. Example: an amount of 12 becomes 8, and zoom then centres an interval of
   * 8 default units on the task.
   */
  public void zoomIn(String taskID) throws InvalidIntervalException,
      SQLException, NoSuchInstanceException
  {
    int oldTimeAmount = m_defaultTimeAmount;

    if (m_defaultTimeAmount == 24)
    {
      m_defaultTimeAmount = 12;
    } else if (m_defaultTimeAmount == 12)
    {
      m_defaultTimeAmount = 8;
    } else if (m_defaultTimeAmount == 8)
    {
      m_defaultTimeAmount = 4;
    }

    //Perform zoom iff the time amount has changed
    if (oldTimeAmount != m_defaultTimeAmount)
    {
      this.zoom(ZOOM_IN, taskID);
    }
  }

  /**
   * Steps the default amount up the ladder 4, 8, 12, 24; at 24 or any unlisted value nothing
   * changes.
   */
  public void zoomOut(String taskID) throws InvalidIntervalException,
      SQLException, NoSuchInstanceException
  {
    int oldTimeAmount = m_defaultTimeAmount;

    if (m_defaultTimeAmount == 12)
    {
      m_defaultTimeAmount = 24;
    } else if (m_defaultTimeAmount == 8)
    {
      m_defaultTimeAmount = 12;
    } else if (m_defaultTimeAmount == 4)
    {
      m_defaultTimeAmount = 8;
    }

    //Perform zoom iff the time amount has changed
    if (oldTimeAmount != m_defaultTimeAmount)
    {
      this.zoom(ZOOM_OUT, taskID);
    }

  }

  /**
  for HDM, add time range
  **/
  protected void setSelectionAltText(EmChartTimebandItem item, Date iconDate)
  {

    // Formats the range around the icon date with MEDIUM date and time style and fills the bundle
    // message. The snapshot prompt is used while snapshot icons exist, and the run prompt
    // otherwise.
    Date[] dPair = getTimeRange(iconDate, m_defaultTimeUnit, m_defaultTimeAmount);

    Locale locale = getLocale();

    DateFormat df = DateFormat.getDateTimeInstance((int) DateFormat.MEDIUM, //date
                                                                           // style
        (int) DateFormat.MEDIUM, //time style
        locale);
    String[] times = new String[2];
    times[0] = df.format(dPair[0]);
    times[1] = df.format(dPair[1]);

    // The bundle base name is the name of the class loaded through classForName; it is resolved
    // once and kept in hdmMsgClass.
    ResourceBundle rb = ResourceBundle.getBundle(((hdmMsgClass == null ? (hdmMsgClass = classForName("oracle.sysman.db.rsc.inst.HDMMsg"))
        : hdmMsgClass)).getName(), locale);

    String msgID = "CLICK_TO_SELECT_RUNS";

    if (m_snapshotIcons != null)
      msgID = "CLICK_TO_SELECT_SNAPSHOT";

    MessageFormat mf = new MessageFormat(rb.getString(msgID));
    String msg = mf.format(times);

    item.setSelectionAltText(msg);
  }

  /**
  for HDM, change alt text. includes time range
  **/
  public String getTimeRangeString(String taskID) throws SQLException,
      ParseException, InvalidIntervalException, NoSuchInstanceException
  {

    // Returns an empty string for a task with no cached icon date; otherwise it fills the
    // TIME_RANGE_VALUE message with the two ends of the task's time range.
    if (m_hdmRuns == null)
      initHDMRuns();

    Date taskIconTime = getTaskIconTime(taskID);

    if (taskIconTime == null)
      return new String();

    Date[] dPair = getTimeRange(taskIconTime, m_defaultTimeUnit,
                                                     m_defaultTimeAmount);

    Locale locale = getLocale();

    DateFormat df = DateFormat.getDateTimeInstance((int) DateFormat.MEDIUM, //date
                                                                           // style
        (int) DateFormat.MEDIUM, //time style
        locale);
    String[] times = new String[2];
    times[0] = df.format(dPair[0]);
    times[1] = df.format(dPair[1]);

    ResourceBundle rb = ResourceBundle.getBundle(((hdmMsgClass == null ? (hdmMsgClass = classForName("oracle.sysman.db.rsc.inst.HDMMsg"))
        : hdmMsgClass)).getName(), locale);

    MessageFormat mf = new MessageFormat(rb.getString("TIME_RANGE_VALUE"));

    String msg = mf.format(times);
    return msg;
  }

  /** 
  ** Return the time range that the iconDate represents. 
  ** The time range is defined the start meaning half the time period ahead
  ** of the iconDate, and the end meaning half the time period after the 
  ** iconDate.
  **/
  public static Date[] getTimeRange(Date iconDate, int defaultTimeUnit, int defaultTimeAmount)
  {

    // Works in minutes within the hour: half the icon period is subtracted from and added to the
    // minute, borrowing or carrying one hour when the result leaves 0..59. Example: an icon at
    // 10:50 with a 30-minute period gives a start minute of 35 and an end minute of 65, which
    // carries to 11:05. Calendar is lenient by default, so hour 24 or -1 rolls into the next or
    // previous day.
    Date[] dPair = new Date[2];
    int iconTimePeriod = getIconTimePeriodInMin(defaultTimeUnit, defaultTimeAmount);
    Calendar iconCal = Calendar.getInstance(); //the
                                               // iconDate
    Calendar startCal = Calendar.getInstance();
    Calendar endCal = Calendar.getInstance();

    iconCal.setTime(iconDate);
    startCal.setTime(iconDate);
    endCal.setTime(iconDate);

    //hour of the iconDate
    int hour = iconCal.get(Calendar.HOUR_OF_DAY);
    //minute of the iconDate
    int min = iconCal.get(Calendar.MINUTE);

    int startMin = min - (iconTimePeriod / 2);
    int endMin = min + (iconTimePeriod / 2);

    // Rollover the hour and find the new start hour & min
    // and new end hour & min.
    if (endMin >= 60)
    {
      //move the end into the next hour
      endCal.set(Calendar.HOUR_OF_DAY, hour + 1);
      endMin = endMin - 60;
    }

    if (startMin < 0)
    {
      //move the start into the previous hour
      startCal.set(Calendar.HOUR_OF_DAY, hour - 1);
      startMin = startMin + 60;
    }

    // ignore seconds
    startCal.clear(Calendar.SECOND);
    endCal.clear(Calendar.SECOND);

    // Set new start min
    startCal.set(Calendar.MINUTE, startMin);

    // Set new end min
    endCal.set(Calendar.MINUTE, endMin);

    //set the start and enddate
    dPair[0] = startCal.getTime();
    dPair[1] = endCal.getTime();

    return dPair;
  }

  /**
   * Drops all run state, cache included, so the next method that finds m_hdmRuns null reloads it
   * through initHDMRuns.
   */
  public void resetHDMRuns()
  {
    m_hdmIcons = null;
    m_hdmRuns = null;
    m_hdmRunCache = null;
    m_sameEndTimeTasks = null;
  }

  // internal help function.
  private static final void logStackTrace(Throwable t)
  {

    // Writes the full stack trace as a single error entry in the HDM log category.
    StringWriter stack = new StringWriter(1000);
    t.printStackTrace(new PrintWriter(stack));
    s_log.error(stack.toString());
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the same
   * message.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Orders two HDMRunInfo objects by their own compareTo; any other pair is cast to String and
   * compared as strings.
   */
  class HDMRunInfoComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      if (o1 instanceof HDMRunInfo && o2 instanceof HDMRunInfo)
        return ((HDMRunInfo) o1).compareTo((HDMRunInfo) o2);
      else
        return ((String) o1).compareTo((String) o2);
    }
  }
}
