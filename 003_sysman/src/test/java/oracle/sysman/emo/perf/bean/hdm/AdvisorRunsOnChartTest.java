/*
 * Seeds an in-memory H2 database in Oracle mode with the dictionary script, an instance, a
 * database id and four snapshot rows. It wraps the database in an EMConnection and checks which
 * snapshots HDMWaitsBean marks as icons on its waits chart. The test sets the connection and then
 * the chart's time interval before asking for snapshot icons.
 */
package oracle.sysman.emo.perf.bean.hdm;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Locale;

import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Test;

/**
 * The snapshot icons of the performance chart (the latest run of a target read from the
 * repository: HDMFindingsTest).
 */
public class AdvisorRunsOnChartTest
{
  private static Timestamp at(String time)
  {
    // All times fall on one fixed day, so only the clock time varies between them.
    return Timestamp.valueOf("2024-05-01 " + time + ":00");
  }

  @Test
  public void snapshotIconsOfTheChart() throws Exception
  {
    Connection db = DriverManager.getConnection("jdbc:h2:mem:hdm;MODE=Oracle;DB_CLOSE_DELAY=-1", "system", "manager");
    Statement s = db.createStatement();
    s.execute("runscript from 'classpath:/dbstandin/dictionary.sql'");
    s.execute("insert into v$instance (instance_number, version) values (1, '10.2.0.1.0')");
    s.execute("insert into v$database (dbid) values (1234567)");
    // These become snapshot ids 10 to 13; the one ending at 08:00 lies before the chart interval.
    String[] ends = { "08:00", "10:00", "11:00", "12:00" };
    PreparedStatement snap = db.prepareStatement("insert into dba_hist_snapshot (snap_id, dbid, instance_number, end_interval_time) "
                                                 + "values (?, 1234567, 1, ?)");
    for (int i = 0; i < ends.length; i++)
    {
      snap.setInt(1, 10 + i);
      snap.setTimestamp(2, at(ends[i]));
      snap.executeUpdate();
    }
    EMConnection conn = new EMConnection(db, "system", "manager", "normal", "localhost:1521:hdm");

    HDMWaitsBean bean = new HDMWaitsBean();
    bean.setupConnection(conn);
    bean.setTimeInterval(new TimeInterval(Locale.US, at("09:00"), at("12:00")));
    // Of the snapshots ending from 10:00 to 12:00, the first gets the start icon type, the last
    // the end type, and the one between a plain snapshot icon; the 08:00 snapshot is left out.
    bean.setIconsStatus(HDMWaitsBean.SNAPSHOT_ICONS, at("10:00"), at("12:00"));
    // Icons are given as epoch milliseconds of the snapshot end times.
    assertEquals(Arrays.asList(new Long(at("10:00").getTime()), new Long(at("11:00").getTime()),
                               new Long(at("12:00").getTime())), bean.getWaitsChart().getIcons());
    assertEquals(Arrays.asList(HDMConstants.ICON_START_SNAPSHOT, HDMConstants.ICON_SNAPSHOT,
                               HDMConstants.ICON_END_SNAPSHOT), bean.getWaitsChart().getIconTypes());

    db.close();
  }
}
