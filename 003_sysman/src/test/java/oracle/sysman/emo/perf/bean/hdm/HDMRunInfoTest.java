/*
 * Checks where HDMRunInfo places a run's icon. Its constructor sets iconDate and iconTime from the
 * run's end and the chart range, and the static getIconDate rounds a time to the icon period and
 * keeps it between the first and last snapshot.
 */
package oracle.sysman.emo.perf.bean.hdm;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.Calendar;

import org.junit.Test;

/**
 * Where an advisor run's icon lands on the performance chart: its end time snapped to the
 * chart's icon period and kept inside the displayed snapshots.
 */
public class HDMRunInfoTest
{
  private static Timestamp t(String s)
  {
    return Timestamp.valueOf("2024-05-01 " + s);
  }

  @Test
  public void runIconSnapsToPeriodOfTheChartRange()
  {
    // a 4-hour chart has 10-minute icon slots
    HDMRunInfo run = new HDMRunInfo("12", "ADDM:1_12", t("12:34:20"), "/em/console/hdm?task=12",
      t("10:00:00"), t("14:00:00"), Calendar.HOUR_OF_DAY, 4);
    // 12:34:20 rounds to the nearest 10-minute slot, which is 12:30.
    assertEquals(t("12:30:00"), new Timestamp(run.iconDate.getTime()));
    // iconTime holds the same instant as iconDate, in milliseconds.
    assertEquals(run.iconDate.getTime(), run.iconTime.longValue());
    // the 24-hour default snaps to the hour, rolling 12:57 over into 13:00
    assertEquals(t("13:00:00").getTime(), HDMRunInfo.getIconDate(t("12:57:00"), null, null).getTime());
  }

  @Test
  public void iconOutsideSnapshotsIsClampedToThem()
  {
    // 14:04 is past the last snapshot at 13:59:30, so it is clamped to that bound cut to the whole
    // minute, 13:59, not moved to a slot; likewise 09:58, before 10:00:30, gives 10:00.
    assertEquals(t("13:59:00").getTime(), HDMRunInfo.getIconDate(t("14:04:00"), t("10:00:00"),
      t("13:59:30"), Calendar.HOUR_OF_DAY, 4).getTime());
    assertEquals(t("10:00:00").getTime(), HDMRunInfo.getIconDate(t("09:58:00"), t("10:00:30"),
      t("14:00:00"), Calendar.HOUR_OF_DAY, 4).getTime());
  }
}
