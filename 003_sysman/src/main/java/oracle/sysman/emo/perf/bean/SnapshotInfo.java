/*
 * Pairs a snapshot's id and time with the time its chart icon sits at. BaseWaitsBean creates one
 * per snapshot, then replaces the icon date through getIconDate once the range's bounds are known.
 */
package oracle.sysman.emo.perf.bean;

import java.util.Calendar;
import java.util.Date;

/**
 * A workload-repository snapshot on a waits chart: its id, when it was taken, and the time its
 * icon is drawn at (the snapshot time snapped to the chart's icon grid).
 */
public class SnapshotInfo
{
  public long snapid;
  public Date date;
  public Date iconDate;
  public Long iconTime;

  public SnapshotInfo(long snapid, Date date)
  {
    this.snapid = snapid;
    this.date = date;
    setIconDate(date);
  }

  /** Sets the time the icon is drawn at. */
  public void setIconDate(Date iconDate)
  {
    this.iconDate = iconDate;
    // iconTime mirrors iconDate as a Long, the value the chart's icon list and the duplicate check
    // use.
    this.iconTime = (iconDate == null) ? null : new Long(iconDate.getTime());
  }

  /**
   * The icon time of a moment of the chart: a time at or before the first snapshot is drawn at
   * the second one (the first only opens the range), a later one at the nearest mark of the icon
   * grid (a mark every getIconTimePeriodInMin minutes), kept between the second and the last
   * snapshot, seconds dropped.
   */
  public static Date getIconDate(Date baseDate, Date secondSnapshotTime, Date lastSnapshotTime,
                                 Date firstSnapDate, Date lastSnapDate, int defaultTimeUnit, int defaultTimeAmount)
  {
    if (firstSnapDate != null && !baseDate.after(firstSnapDate) && secondSnapshotTime != null)
      baseDate = secondSnapshotTime;
    if (lastSnapDate != null && baseDate.after(lastSnapDate))
      baseDate = lastSnapDate;

    int period = BaseWaitsBean.getIconTimePeriodInMin(defaultTimeUnit, defaultTimeAmount);
    // Calendar.getInstance uses the default time zone and locale.
    Calendar cal = Calendar.getInstance();
    cal.setTime(baseDate);
    int min = cal.get(Calendar.MINUTE);
    // Minutes round to the nearest multiple of the period, halves upward. With a 60-minute period
    // 10:20 becomes 10:00 and 10:40 becomes 11:00 (0 plus 60 minutes); with a 10-minute period
    // 10:14 becomes 10:10. Calendar.add carries into the hour and day.
    int offset = min % period;
    cal.set(Calendar.MINUTE, 0);
    cal.add(Calendar.MINUTE, (offset < period / 2.0) ? min - offset : min + period - offset);
    if (secondSnapshotTime != null && cal.getTime().before(secondSnapshotTime))
      cal.setTime(secondSnapshotTime);
    if (lastSnapshotTime != null && cal.getTime().after(lastSnapshotTime))
      cal.setTime(lastSnapshotTime);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTime();
  }
}
