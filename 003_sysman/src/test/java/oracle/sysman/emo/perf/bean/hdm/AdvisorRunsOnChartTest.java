package oracle.sysman.emo.perf.bean.hdm;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Locale;

import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Test;

/**
 * The diagnostic advisor's latest run of a target as the cluster home reads it from the
 * repository (RacDBInitializer), and the snapshot icons of the performance chart.
 */
public class AdvisorRunsOnChartTest
{
  private static Timestamp at(String time)
  {
    return Timestamp.valueOf("2024-05-01 " + time + ":00");
  }

  @Test
  public void latestRunFindingsAndSnapshotIconsOfTheChart() throws Exception
  {
    Connection db = DriverManager.getConnection("jdbc:h2:mem:hdm;MODE=Oracle;DB_CLOSE_DELAY=-1", "system", "manager");
    Statement s = db.createStatement();
    s.execute("create table mgmt_db_latest_hdm_findings (target_guid varchar2(32), task_id number, start_time date, "
              + "end_time date, finding_id number)");
    s.execute("insert into mgmt_db_latest_hdm_findings values ('GUID1', 42, date '2024-05-01', date '2024-05-01', 1)");
    s.execute("insert into mgmt_db_latest_hdm_findings values ('GUID1', 42, date '2024-05-01', date '2024-05-01', 2)");
    s.execute("create table v$instance (instance_number number, version varchar2(17))");
    s.execute("insert into v$instance values (1, '10.2.0.1.0')");
    s.execute("create table v$database (dbid number)");
    s.execute("insert into v$database values (1234567)");
    s.execute("create table dba_hist_snapshot (snap_id number, dbid number, instance_number number, "
              + "begin_interval_time timestamp, end_interval_time timestamp)");
    String[] ends = { "08:00", "10:00", "11:00", "12:00" };
    for (int i = 0; i < ends.length; i++)
      s.execute("insert into dba_hist_snapshot values (" + (10 + i) + ", 1234567, 1, null, timestamp '2024-05-01 "
                + ends[i] + ":00')");
    EMConnection conn = new EMConnection(db, "system", "manager", "normal", "localhost:1521:hdm");

    HDMTaskCommonAttributes attr = new HDMTaskCommonAttributes();
    HDMResultsInitializer.initializeHDMTaskInfoFromRepository(attr, "GUID1", conn);
    assertEquals("42", attr.getTaskID());
    assertEquals("2", attr.getRecCount());

    HDMWaitsBean bean = new HDMWaitsBean();
    bean.setupConnection(conn);
    bean.setTimeInterval(new TimeInterval(Locale.US, at("09:00"), at("12:00")));
    bean.setIconsStatus(HDMWaitsBean.SNAPSHOT_ICONS, at("10:00"), at("12:00"));
    assertEquals(Arrays.asList(new Long(at("10:00").getTime()), new Long(at("11:00").getTime()),
                               new Long(at("12:00").getTime())), bean.getWaitsChart().getIcons());
    assertEquals(Arrays.asList(HDMConstants.ICON_START_SNAPSHOT, HDMConstants.ICON_SNAPSHOT,
                               HDMConstants.ICON_END_SNAPSHOT), bean.getWaitsChart().getIconTypes());

    db.close();
  }
}
