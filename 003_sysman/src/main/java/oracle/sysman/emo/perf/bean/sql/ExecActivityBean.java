/*
 * Feeds a statement's historical activity chart. init takes the connection and sets the instance
 * and the interval; setupData then reads the interval's snapshots and the chart rows; scrollLeft
 * and scrollRight move the interval and call setupData again. The snapshot icon is an index into
 * m_snapshots, and the begin, end and icon-interval getters read the snapshot at that index and
 * the one before it, so the index must be at least 1. Calls must come in the order init, then
 * setupData, since both use m_instance and m_interval.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.emo.perf.bean.SnapshotInfo;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.hist.InvalidIntervalException;
import oracle.sysman.emo.perf.hist.NoSuchInstanceException;
import oracle.sysman.emo.perf.hist.TimestampAndSnapIDSet;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The historical execution activity chart of a statement on the SQL details page: a value per
 * workload snapshot of the chart's interval (elapsed time per execution, executions, disk reads
 * or buffer gets per execution, as the chart type asks), with a snapshot icon whose interval the
 * statistics are shown for. The interval is the page's master interval, the last day by default,
 * and scrolls by its own width.
 */
public class ExecActivityBean extends DBMonitoringObject
{
  /** The default interval: the last day. */
  private static final long ONE_DAY = 24L * 60 * 60 * 1000;

  /**
   * The owning page model. It gives the master interval, the statement's ids and its current plan
   * hash value.
   */
  private final SQLDetail m_sqlDetail;
  private boolean m_isInit = false;
  private OraInstance m_instance;
  private Interval m_interval;
  /**
   * Empty until setupData, so the icon getters give -1 or null before it.
   */
  private TimestampAndSnapIDSet[] m_snapshots = new TimestampAndSnapIDSet[0];
  /**
   * -1 means no icon is chosen; setupData then picks the last snapshot.
   */
  private int m_selectedIndex = -1;
  private String m_chartType;
  private Vector m_chartData = new Vector();
  private String m_scrollInfoMsg;
  private Locale m_locale = Locale.getDefault();

  public ExecActivityBean(SQLDetail sqlDetail)
  {
    m_sqlDetail = sqlDetail;
  }

  public boolean getIsInit()
  {
    return m_isInit;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  /** Takes the instance of the connection and the interval: the page's master one or the last day. */
  public void init(EMConnection conn) throws Exception
  {
    setupConnection(conn);
    m_instance = new OraInstance(conn, conn.getDBID(), conn.getInstanceNumber());
    TimeInterval master = m_sqlDetail.getMasterTimeInterval();
    // A master interval that holds no Interval also falls back to the last day.
    if (master != null && master.getInterval() != null)
      m_interval = master.getInterval();
    else
    {
      long now = System.currentTimeMillis();
      m_interval = new Interval(new Timestamp(now - ONE_DAY), new Timestamp(now));
    }
    m_isInit = true;
  }

  public OraInstance getInstance()
  {
    return m_instance;
  }

  public Interval getInterval()
  {
    return m_interval;
  }

  /**
   * Reads the snapshots of the interval and the chart's values of the type for the statement
   * (and its current plan hash value, when one is chosen).
   *
   * @throws NoSuchInstanceException when the database keeps no snapshot at all
   * @throws InvalidIntervalException when the interval holds fewer than two snapshots
   */
  public void setupData(String chartType)
    throws SQLException, NoSuchInstanceException, InvalidIntervalException, Exception
  {
    m_chartType = chartType;
    long dbId = m_instance.getDbId();
    int instanceNumber = m_instance.getInstanceNumber();
    // Validation comes first, so an interval with too few snapshots fails before anything is read.
    m_instance.getHistoricalDataService().validateInterval(dbId, instanceNumber, m_interval);
    m_snapshots = m_instance.getHistoricalDataService().getTimestampAndSnapIDSets(dbId, instanceNumber,
                                                                                  m_interval, true);
    // An index below 1 has no snapshot before it, and an index past the end has no snapshot at
    // all. Either one moves the icon to the last snapshot: 25 snapshots and index -1 give 24. A
    // valid index chosen earlier is kept.
    if (m_selectedIndex < 1 || m_selectedIndex >= m_snapshots.length)
      m_selectedIndex = m_snapshots.length - 1;

    // The SQL id wins; the hash value names statements that have no SQL id.
    String id = (m_sqlDetail.getSqlId() != null) ? m_sqlDetail.getSqlId() : m_sqlDetail.getHashValue();
    // The plan hash value narrows the data only when it is a positive number, as
    // isPlanHashValueValid decides.
    String[] context = m_sqlDetail.isPlanHashValueValid()
      ? new String[] {chartType, id, m_sqlDetail.getPlanHashValue()}
      : new String[] {chartType, id};
    Object data = m_instance.getHistoricalDataService().getData("SQL_ELAPSED_EXEC", context, dbId,
                                                                  instanceNumber, m_interval);
    // No data gives an empty Vector, so getChartData does not return null after a setupData.
    m_chartData = (data == null) ? new Vector() : (Vector)data;
  }

  /** Rows of the chart, as the data gatherer gives them. */
  public Vector getChartData()
  {
    return m_chartData;
  }

  public String getChartType()
  {
    return m_chartType;
  }

  /** Chooses the snapshot icon (an index into the interval's snapshots; 0 is the one before it). */
  public void setSelectedIndex(int index)
  {
    m_selectedIndex = index;
  }

  public int getSelectedIndex()
  {
    return m_selectedIndex;
  }

  /** The snapshots of the interval, oldest first, with the last one before it. */
  public SnapshotInfo[] getSnapshots()
  {
    // Makes new SnapshotInfo objects on each call, so changing them leaves m_snapshots as it is.
    SnapshotInfo[] infos = new SnapshotInfo[m_snapshots.length];
    for (int i = 0; i < infos.length; i++)
      infos[i] = new SnapshotInfo(m_snapshots[i].getSnapID(), m_snapshots[i].getTimestamp());
    return infos;
  }

  private boolean hasIcon()
  {
    return m_selectedIndex >= 1 && m_selectedIndex < m_snapshots.length;
  }

  /** The snapshot before the icon's (statistics that add up are measured from it), or -1. */
  public int getBeginSnapId()
  {
    // Example: snapshot 101 at 10:00, snapshot 102 at 11:00 and index 1 give begin 101, start and
    // end 102, and an icon interval of 10:00 to 11:00.
    return hasIcon() ? m_snapshots[m_selectedIndex - 1].getSnapID() : -1;
  }

  /** The icon's snapshot (statistics kept per snapshot start there), or -1. */
  public int getStartSnapId()
  {
    return hasIcon() ? m_snapshots[m_selectedIndex].getSnapID() : -1;
  }

  /** The icon's snapshot, or -1. */
  public int getEndSnapId()
  {
    return hasIcon() ? m_snapshots[m_selectedIndex].getSnapID() : -1;
  }

  /** From the snapshot before the icon's to the icon's, or null without an icon. */
  public Interval getIconInterval()
  {
    if (!hasIcon())
      return null;
    return new Interval(m_snapshots[m_selectedIndex - 1].getTimestamp(), m_snapshots[m_selectedIndex].getTimestamp());
  }

  /** Start and end of the icon's interval, or null. */
  public Date[] getIconStartEndTime()
  {
    Interval icon = getIconInterval();
    return (icon == null) ? null : new Date[] {icon.getStartTime(), icon.getEndTime()};
  }

  /** Moves the interval back by its width and reads the chart again. */
  public void scrollLeft() throws SQLException, NoSuchInstanceException, InvalidIntervalException
  {
    scroll(-1);
  }

  /**
   * Moves the interval forward by its width, up to now, and reads the chart again. Nothing moves
   * when the interval ends now already; getScrollInfoMsg then says so.
   */
  public void scrollRight() throws SQLException, NoSuchInstanceException, InvalidIntervalException
  {
    scroll(1);
  }

  private void scroll(int direction) throws SQLException, NoSuchInstanceException, InvalidIntervalException
  {
    // Cleared first, so a message from an earlier scroll does not outlive a later one that moves.
    m_scrollInfoMsg = null;
    long start = m_interval.getStartTime().getTime();
    long end = m_interval.getEndTime().getTime();
    long width = end - start;
    long now = System.currentTimeMillis();
    // When the interval ends at or after now, there is nothing newer to show, and the interval and
    // the chart stay as they are.
    if (direction > 0 && end >= now)
    {
      m_scrollInfoMsg = ResourceBundle.getBundle(SQLMsg.class.getName(), m_locale).getString("SCROLL_AT_END");
      return;
    }
    // The end is capped at now and the start follows from the width. The width is kept, but the
    // move can be shorter: a one-day interval ending twelve hours ago, scrolled right, now ends
    // now and has moved only twelve hours.
    long newEnd = Math.min(end + direction * width, now);
    m_interval = new Interval(new Timestamp(newEnd - width), new Timestamp(newEnd));
    // The new interval has other snapshots, so the icon goes back to the last one.
    m_selectedIndex = -1;
    try
    {
      setupData(m_chartType);
    }
    catch (SQLException | NoSuchInstanceException | InvalidIntervalException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new SQLException(e.getMessage(), e);
    }
  }

  /** A note on the last scroll (nothing more to show), or null. */
  public String getScrollInfoMsg()
  {
    return m_scrollInfoMsg;
  }
}
