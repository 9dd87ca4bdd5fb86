/*
 * Starts the cluster console, inserts six samples into gv$active_session_history in the console's
 * main database, and has the rac_database collector target compute RAC_ASH_ROLLUP once. The
 * processed data is kept in a static field that both tests only read. rows() flattens one
 * hierarchy and level over all wait states into sorted key@instance=count strings, so a whole
 * level can be compared as one string. The tests check services, actions and clients per instance
 * at system level and summed over instances at database level, plus the counts per wait state.
 */
package oracle.sysman.emo.rac.perform.metric.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.sysman.db.adm.MainHomeConsole;
import oracle.sysman.db.rac.RacConsole;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshKeyedLevels;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorSession;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;
import oracle.sysman.emo.rac.perform.metric.ash.RacAshProcessedData;
import oracle.sysman.emo.rac.perform.metric.ash.RacAshRawData;
import oracle.sysman.emo.rac.perform.metric.ash.RacDimensionData;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cluster's active session history rolled up by the console's metric engine (a library
 * call as the cluster pages make it: the RAC_ASH_ROLLUP metric of the cluster database): the
 * samples of gv$active_session_history by service, module and action and by client, per instance
 * (system level) and over the instances (database level); idle samples left out.
 */
public class RacAshRollupMetricTest
{
  /**
   * Filled once by rollUp() and read by both tests.
   */
  private static RacAshProcessedData s_data;

  @BeforeClass
  public static void rollUp() throws Exception
  {
    RacConsole.start();
    Connection db = MainHomeConsole.database();
    PreparedStatement ash = db.prepareStatement("insert into gv$active_session_history values (?, ?, ?, 10, 'a1', 7, 3, ?, ?, 0, ?, ?, ?, ?, 4, 5001)");
    // inst, age (s), event#, wait_time (not 0: on CPU), service, module, action, client
    Object[][] samples = { { 1, 30, null, 5, 1111, "ORDERS", "ENTRY", "alice" },
                           { 1, 40, null, 5, 1111, "ORDERS", "ENTRY", "alice" },
                           { 2, 35, 200, 0, 1111, "ORDERS", "ENTRY", "alice" },
                           { 2, 50, 100, 0, 2222, "ORDERS", "REPORT", "bob" },
                           { 1, 20, 300, 0, 2222, "ORDERS", "REPORT", "bob" },
                           { 1, 900, 100, 0, 2222, "ORDERS", "REPORT", "bob" } };
    for (int i = 0; i < samples.length; i++)
    {
      ash.setObject(1, samples[i][0]);
      ash.setInt(2, i + 1);
      // The sample time is now minus the age. In the expected counts, the instance 1 samples with
      // event 300 and the one 900 s old don't appear.
      ash.setTimestamp(3, new Timestamp(System.currentTimeMillis() - ((Integer) samples[i][1]).intValue() * 1000L));
      // Parameters 1 to 3 take the instance, a running sample id and the time. Sample entries 2 to
      // 7 go to parameters 4 to 9 (c + 2), skipping the literal columns between them.
      for (int c = 2; c < samples[i].length; c++)
        ash.setObject(c + 2, samples[i][c]);
      ash.executeUpdate();
    }
    db.close();

    // The factory is expected to return a RacMetricCollectorTarget for the rac_database type, with
    // credentials given for instance racdb1.
    MetricCollectorTarget target = MetricCollectorTargetFactory.getInstance(null).getCollectorTarget("racdb", "rac_database", true);
    assertTrue(target instanceof RacMetricCollectorTarget);
    target.setCredentials("racdb1", "system", "manager", null);
    MetricResult result = target.getMetricResult(new MetricCollectorSession("test"), "RAC_ASH_ROLLUP", null);
    s_data = (RacAshProcessedData) result.getDataObject();
  }

  /** The rows of the level (all wait states), as key=count (@instance), sorted. */
  private static String rows(RacDimensionData data, int hierarchy, int level, boolean service)
  {
    List list = new ArrayList();
    AshData[][] byState = data.getLevelData(hierarchy, level);
    // getLevelData returns one row array per wait state, and the inner loop skips any state whose
    // array is null.
    for (int j = 0; j < byState.length; j++)
      for (int i = 0; byState[j] != null && i < byState[j].length; i++)
      {
        AshData row = byState[j][i];
        // Database-level rows have no instance, so they print without the @ part.
        String inst = RacAshRawData.instOf(row);
        list.add((service ? String.valueOf(row.getService()) : row.getClientID()) + (inst == null ? "" : "@" + inst) + "="
                 + row.getCount());
      }
    Collections.sort(list);
    return list.toString();
  }

  @Test
  public void servicesPerInstanceAndOverTheCluster() throws Exception
  {
    RacDimensionData sma = s_data.getRacDimensionData(AshHelper.SMA_DIMENSION);
    // Service 1111 has two samples on instance 1 and one on instance 2, so 2 + 1 = 3 over the
    // cluster. Of service 2222's three samples, only instance 2's is counted.
    assertEquals("[1111=3, 2222=1]", rows(sma, AshKeyedLevels.SMA_SERVICE, AshHelper.DATABASE_LEVEL, true));
    assertEquals("[1111@1=2, 1111@2=1, 2222@2=1]", rows(sma, AshKeyedLevels.SMA_SERVICE, AshHelper.SYSTEM_LEVEL, true));
    // by wait state: the CPU samples of instance 1, the cluster wait of instance 2
    AshData[] cpu = sma.getLevelData(AshKeyedLevels.SMA_SERVICE, AshHelper.CLASS_LEVEL)[AshHelper.CPU_IDX];
    // Both CPU samples are on instance 1 and share one service key, so the class level holds one
    // row while the event level counts 2. Instance 2's event 200 sample is the cluster wait "gc cr
    // request".
    assertEquals(1, cpu.length);
    assertEquals("1", RacAshRawData.instOf(cpu[0]));
    AshData[] cluster = sma.getLevelData(AshKeyedLevels.SMA_SERVICE, AshHelper.EVENT_LEVEL)[AshHelper.CLUSTER_IDX];
    assertEquals("gc cr request", cluster[0].getWaitEvent());
    assertEquals(2, sma.getLevelCountForWaitState(AshKeyedLevels.SMA_SERVICE, AshHelper.EVENT_LEVEL, AshHelper.CPU_IDX));
    // Four samples are counted for the service hierarchy in total, matching 3 + 1 at database
    // level.
    assertEquals(4, sma.getCount(AshKeyedLevels.SMA_SERVICE));
    // the actions of the module over the cluster
    AshData[] actions = sma.getLevelData(AshKeyedLevels.SMA_ACTION, AshHelper.DATABASE_LEVEL)[0];
    assertEquals("ENTRY", actions[0].getAction());
    assertEquals(3, actions[0].getCount());
    assertEquals("REPORT", actions[1].getAction());
  }

  @Test
  public void clientsPerInstanceAndOverTheCluster() throws Exception
  {
    RacDimensionData clients = s_data.getRacDimensionData(AshHelper.CLIENT_DIMENSION);
    // Clients follow the same samples as services: 3 and 1 over the cluster, 2 + 1 and 1 per
    // instance. One event row counts under user I/O.
    assertEquals("[alice=3, bob=1]", rows(clients, 0, AshHelper.DATABASE_LEVEL, false));
    assertEquals("[alice@1=2, alice@2=1, bob@2=1]", rows(clients, 0, AshHelper.SYSTEM_LEVEL, false));
    assertEquals(1, clients.getLevelCountForWaitState(0, AshHelper.EVENT_LEVEL, AshHelper.USER_IO_IDX));
  }
}
