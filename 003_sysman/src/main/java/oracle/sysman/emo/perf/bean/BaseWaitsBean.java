/*
 * Keeps a waits chart's time range and its snapshot icons. setTimeInterval reads the range's
 * snapshots over the connection from setupConnection and snaps each to the icon grid through
 * SnapshotInfo.getIconDate. setupSnapshotsIcons then turns them into chart icons, one per grid
 * mark. The default range ends now, zoom recentres the range at the current default length, and
 * adjustTimeInterval keeps a range from ending after now. setupConnection must come before any
 * range is set.
 */
package oracle.sysman.emo.perf.bean;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import oracle.sysman.emo.adm.DBHistoricalObject;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.emo.perf.bean.wait.WaitEventAreaChart;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.hist.InvalidIntervalException;
import oracle.sysman.emo.perf.hist.NoSuchInstanceException;
import oracle.sysman.emo.perf.hist.TimestampAndSnapIDSet;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Base of the beans that draw the waits chart over a time range of a given unit and amount
 * (24, 12, 8 or 4 hours by default), with an icon per workload-repository snapshot of the
 * range. The chart has room for 24 icon slots across the range, so the icon period is a 24th of
 * the range, at least one minute.
 */
public class BaseWaitsBean extends DBHistoricalObject
{
    /**
     * With 24 slots, 24 hours give a 60-minute icon period and 8 hours give 20 minutes.
     */
    private static final int ICON_SLOTS = 24;

    /** The scroll directions of the chart's buttons (request parameter direction). */
    public static final String SCROLL_LEFT = "1";
    public static final String SCROLL_RIGHT = "2";

    protected static final boolean ZOOM_IN = true;
    protected static final boolean ZOOM_OUT = false;

    /** The connection to the database whose history the chart shows. */
    protected EMConnection m_connection;

    /** The range the chart shows. */
    protected TimeInterval m_timeInterval;
    /**
     * Both defaults drive the default range, the zoom length and the icon period; a caller that
     * zooms changes them first.
     */
    protected int m_defaultTimeUnit = Calendar.HOUR_OF_DAY;
    protected int m_defaultTimeAmount = 24;

    /** The snapshots of the range, oldest first, with the last one before it (it opens the range). */
    protected SnapshotInfo[] m_snapshots;
    /** The snapshots that have an icon on the chart (one per icon time), or null for none. */
    protected SnapshotInfo[] m_snapshotIcons;
    /** The chart: its icons (their times, types and links). */
    protected WaitEventAreaChart m_waitsChart = new WaitEventAreaChart(null);

    /**
     * Length of a time range of amount units (Calendar field constants) in milliseconds.
     */
    public static long getTotalLengthInMilliSec(int timeUnit, int timeAmount)
    {
        long unitMs;
        // Weeks count as seven days, and MONTH, YEAR or any other field throws
        // IllegalArgumentException. For HOUR_OF_DAY and 24 the result is 86,400,000.
        switch (timeUnit)
        {
            case Calendar.SECOND: unitMs = 1000L; break;
            case Calendar.MINUTE: unitMs = 60000L; break;
            case Calendar.HOUR:
            case Calendar.HOUR_OF_DAY: unitMs = 3600000L; break;
            case Calendar.DATE:
            case Calendar.DAY_OF_WEEK:
            case Calendar.DAY_OF_YEAR: unitMs = 86400000L; break;
            case Calendar.WEEK_OF_YEAR:
            case Calendar.WEEK_OF_MONTH: unitMs = 7L * 86400000L; break;
            default:
                throw new IllegalArgumentException("time unit " + timeUnit);
        }
        return unitMs * timeAmount;
    }

    /**
     * Minutes covered by one icon slot of the chart for the given range: 60 for 24 hours, 10 for
     * 4 hours.
     */
    public static int getIconTimePeriodInMin(int timeUnit, int timeAmount)
    {
        long minutes = getTotalLengthInMilliSec(timeUnit, timeAmount) / 60000L;
        // Integer division: 12 hours give 720 / 24 = 30, 30 minutes give 1, and 10 minutes give 0,
        // which is raised to 1.
        return (int)Math.max(1L, minutes / ICON_SLOTS);
    }

    public void setupConnection(EMConnection conn)
    {
        super.setupConnection(conn);
        // Kept for setTimeInterval, which reads the snapshots through it and throws
        // NullPointerException if it was never set.
        m_connection = conn;
    }

    public WaitEventAreaChart getWaitsChart()
    {
        return m_waitsChart;
    }

    public TimeInterval getTimeInterval()
    {
        return m_timeInterval;
    }

    /** Shows the range on the chart: reads its snapshots (see m_snapshots). */
    public void setTimeInterval(TimeInterval timeInterval)
        throws InvalidIntervalException, SQLException, NoSuchInstanceException
    {
        m_timeInterval = timeInterval;
        // Old icons are dropped, and setupSnapshotsIcons must run again to rebuild them.
        m_snapshotIcons = null;
        OraInstance instance = new OraInstance(m_connection, m_connection.getDBID(), m_connection.getInstanceNumber());
        TimestampAndSnapIDSet[] sets = instance.getHistoricalDataService()
            .getTimestampAndSnapIDSets(instance.getDbId(), instance.getInstanceNumber(), timeInterval.getInterval(), true);
        SnapshotInfo[] snapshots = new SnapshotInfo[sets.length];
        for (int i = 0; i < sets.length; i++)
            snapshots[i] = new SnapshotInfo(sets[i].getSnapID(), sets[i].getTimestamp());
        // Stored before the loop because getSecondSnapshotTime and getLastSnapshotTime read
        // m_snapshots. An empty set skips the loop, so snapshots[0] is never read.
        m_snapshots = snapshots;
        // Each snapshot first carries its own time as icon time (set by the constructor), then is
        // snapped to the grid of the default unit and amount.
        for (int i = 0; i < snapshots.length; i++)
            snapshots[i].setIconDate(SnapshotInfo.getIconDate(snapshots[i].date, getSecondSnapshotTime(), getLastSnapshotTime(),
                                                              snapshots[0].date, snapshots[snapshots.length - 1].date,
                                                              m_defaultTimeUnit, m_defaultTimeAmount));
    }

    /** Shows the default range: the default amount of time up to now. */
    public void initTimeInterval() throws InvalidIntervalException, SQLException, NoSuchInstanceException
    {
        long end = System.currentTimeMillis();
        long start = end - getTotalLengthInMilliSec(m_defaultTimeUnit, m_defaultTimeAmount);
        setTimeInterval(new TimeInterval(getLocale(), new Timestamp(start), new Timestamp(end)));
    }

    /** The range moved back so that it does not end after now (its length kept). */
    protected TimeInterval adjustTimeInterval(TimeInterval timeInterval)
    {
        Interval i = timeInterval.getInterval();
        long now = System.currentTimeMillis();
        // A range ending at or before now is returned as is. Otherwise, for 10:00 to 14:00 at
        // 13:00, the result is 09:00 to 13:00.
        if (!i.getEndTime().after(new Date(now)))
            return timeInterval;
        long len = getIntervalLengthInMilliSec(timeInterval);
        return new TimeInterval(getLocale(), new Timestamp(now - len), new Timestamp(now));
    }

    protected long getIntervalLengthInMilliSec(TimeInterval timeInterval)
    {
        Interval i = timeInterval.getInterval();
        return i.getEndTime().getTime() - i.getStartTime().getTime();
    }

    /** The date moved by the milliseconds. */
    protected Date roll(Date date, long milliSec)
    {
        // A negative amount moves the date back.
        return new Date(date.getTime() + milliSec);
    }

    /**
     * Zooms to the default amount of time (already changed by the caller), around the middle of
     * the range shown.
     */
    protected void zoom(boolean zoomIn) throws InvalidIntervalException, SQLException, NoSuchInstanceException
    {
        if (m_timeInterval == null)
        {
            initTimeInterval();
            return;
        }
        Interval i = m_timeInterval.getInterval();
        // Example: 08:00 to 16:00 with a new default of 4 hours gives 10:00 to 14:00. A longer
        // default that would end after now is moved back to end at now.
        long middle = (i.getStartTime().getTime() + i.getEndTime().getTime()) / 2;
        long half = getTotalLengthInMilliSec(m_defaultTimeUnit, m_defaultTimeAmount) / 2;
        setTimeInterval(adjustTimeInterval(new TimeInterval(getLocale(), new Timestamp(middle - half),
                                                            new Timestamp(middle + half))));
    }

    /** The time of the second snapshot of the range (the first inside it), or null. */
    public Date getSecondSnapshotTime()
    {
        if (m_snapshots == null || m_snapshots.length == 0)
            return null;
        // Index 1, or 0 when there is only one snapshot, so a single snapshot is both the second
        // and the last.
        return m_snapshots[Math.min(1, m_snapshots.length - 1)].date;
    }

    public Date getLastSnapshotTime()
    {
        if (m_snapshots == null || m_snapshots.length == 0)
            return null;
        return m_snapshots[m_snapshots.length - 1].date;
    }

    /**
     * Puts an icon on the chart for each snapshot of the range but the first (one per icon
     * time), without links; none when the range holds fewer than two snapshots.
     */
    public void setupSnapshotsIcons() throws InvalidIntervalException, SQLException, NoSuchInstanceException
    {
        // With no range yet, the default range ending now is read first.
        if (m_snapshots == null)
            initTimeInterval();
        if (m_snapshots.length < 2)
        {
            m_snapshotIcons = null;
            m_waitsChart.setIcons(null);
            m_waitsChart.setIconURLs(null);
            return;
        }
        ArrayList icons = new ArrayList();
        ArrayList times = new ArrayList();
        // Starts at index 1 because the first snapshot only opens the range.
        for (int i = 1; i < m_snapshots.length; i++)
        {
            // Snapshots snapped to the same mark share one icon, kept for the oldest; Long
            // equality compares the times.
            if (times.contains(m_snapshots[i].iconTime))
                continue;
            icons.add(m_snapshots[i]);
            times.add(m_snapshots[i].iconTime);
        }
        m_snapshotIcons = (SnapshotInfo[]) icons.toArray(new SnapshotInfo[icons.size()]);
        // The icon times and m_snapshotIcons stay in the same order, so the n-th icon's snapshot
        // is m_snapshotIcons[n].
        m_waitsChart.setIcons(times);
        m_waitsChart.setIconURLs(null);
    }
}
