/*
 * Feeds six hand-built active session samples into AshRollupDimension for the SQL, file, object
 * and client dimensions, then reads the rolled-up rows back from its DimensionData by hierarchy,
 * level and wait state. samples() builds a fresh array on every call, so no rollup shares sample
 * objects with another. counts() turns a row array into class name and count pairs, so one string
 * comparison checks both the order and the totals. The last test fills an AshDataList with
 * AshSessionEventData rows directly, to check how rows are grouped by session key.
 */
package oracle.sysman.emo.perf.metric.ash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Active session samples rolled up as the wait tables and the session activity pages use them:
 * event, class and system levels per dimension, files and objects of user I/O only, clients, and
 * the grouping of the rolled-up rows by key.
 */
public class AshRollupTest
{
  /**
   * Builds one sample with a count of 1, a fixed plan hash of 100 and serial number 1. Statement
   * "a" gets session 7 and any other statement gets session 8, which is why the grouping test
   * expects the keys 7.1 and 8.1.
   */
  private static AshRawData sample(String sqlId, int state, String event, int file, long obj, String client, long time)
  {
    AshRawData r = new AshRawData();
    r.setSqlId(sqlId);
    r.setSqlPlanHash(100);
    r.setWaitStateIdx(state);
    r.setWaitEvent(event);
    r.setFileNum(file);
    r.setObjNum(obj);
    r.setClientID(client);
    r.setCount(1);
    r.setTime(time);
    r.setSessionId(sqlId.equals("a") ? 7 : 8);
    r.setSessionSerialNumber(1);
    return r;
  }

  private static final String READ = "db file sequential read";

  /**
   * Three samples are on CPU, all of statement a: two for one client and one for the other. Three
   * are user I/O waits on the same read event: two of statement a on file 4, object 77, with times
   * 3000 and 5000, and one of statement b on file 5, object 78, with time 1000. The CPU samples
   * carry file 0 and object -1.
   */
  private static AshRawData[] samples()
  {
    return new AshRawData[] {
      sample("a", AshHelper.CPU_IDX, "CPU", 0, -1, "alice", 0),
      sample("a", AshHelper.CPU_IDX, "CPU", 0, -1, "alice", 0),
      sample("a", AshHelper.CPU_IDX, "CPU", 0, -1, "bob", 0),
      sample("a", AshHelper.USER_IO_IDX, READ, 4, 77, "alice", 3000),
      sample("a", AshHelper.USER_IO_IDX, READ, 4, 77, "alice", 5000),
      sample("b", AshHelper.USER_IO_IDX, READ, 5, 78, "bob", 1000),
    };
  }

  /**
   * Appends each row's simple class name and count with a space after it and trims the trailing
   * space, so an empty array gives an empty string.
   */
  private static String counts(AshData[] rows)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < rows.length; i++)
      sb.append(rows[i].getClass().getSimpleName()).append(':').append(rows[i].getCount()).append(' ');
    return sb.toString().trim();
  }

  @Test
  public void statementsRolledUpFromEventsToClassesToTheSystem()
  {
    AshRollupDimension sql = new AshRollupDimension(AshHelper.SQL_DIMENSION);
    sql.processHierarchies(samples());
    DimensionData data = (DimensionData) sql.getData();
    // All CPU samples belong to statement a, so there is one class row with count 3. User I/O
    // splits into statement a with 2 and statement b with 1, with the larger count first.
    assertEquals("AshSqlClassData:3", counts(data.getLevelDataForWaitState(0, DimensionData.CLASS_LEVEL, AshHelper.CPU_IDX)));
    assertEquals("AshSqlClassData:2 AshSqlClassData:1",
                 counts(data.getLevelDataForWaitState(0, DimensionData.CLASS_LEVEL, AshHelper.USER_IO_IDX)));
    // At system level over all wait states, statement a sums 3 + 2 = 5 and b stays at 1, so row 0
    // is statement a.
    AshData[] system = data.getLevelDataForWaitState(0, DimensionData.SYSTEM_LEVEL, AshSystemLevel.ALL_STATE_INDEX);
    assertEquals("AshSqlClassData:5 AshSqlClassData:1", counts(system));
    assertEquals("a", system[0].getSqlId());
    assertEquals(6, data.getCount(0));
    assertEquals(3, data.getLevelCountForWaitState(0, DimensionData.EVENT_LEVEL, AshHelper.USER_IO_IDX));
  }

  @Test
  public void filesAndObjectsCountUserIOOnlyAndClientsTheirOwnSamples()
  {
    AshRollupDimension files = new AshRollupDimension(AshHelper.FILE_DIMENSION);
    files.processHierarchies(samples());
    // Only the three user I/O samples show up in the file rollup. File 4 counts 2 with time 3000 +
    // 5000 = 8000, and file 5 counts 1.
    AshData[] byFile = ((DimensionData) files.getData()).getLevelDataForWaitState(0, DimensionData.CLASS_LEVEL, 0);
    assertEquals("AshFileClassData:2 AshFileClassData:1", counts(byFile));
    assertEquals(8000, byFile[0].getTime());

    AshRollupDimension objects = new AshRollupDimension(AshHelper.OBJ_DIMENSION);
    objects.processHierarchies(samples());
    AshData[] byObject = ((DimensionData) objects.getData()).getLevelDataForWaitState(0, DimensionData.SYSTEM_LEVEL,
                                                                                        AshSystemLevel.ALL_STATE_INDEX);
    assertEquals("AshObjClassData:2 AshObjClassData:1", counts(byObject));
    assertEquals(77, byObject[0].getObjNum());

    AshRollupDimension clients = new AshRollupDimension(AshHelper.CLIENT_DIMENSION);
    clients.processHierarchies(samples());
    AshData[] byClient = ((DimensionData) clients.getData()).getLevelDataForWaitState(0, DimensionData.SYSTEM_LEVEL,
                                                                                        AshSystemLevel.ALL_STATE_INDEX);
    // Clients count every sample, not only user I/O. One client has four (two CPU and two I/O) and
    // the other has two, with the larger count first.
    assertEquals("AshClientClassData:4 AshClientClassData:2", counts(byClient));
    assertEquals("alice", ((AshClientClassData) byClient[0]).getClientID());
  }

  @Test
  public void samplesLeavingTheWindowAreTakenOffAndRowsWithoutSamplesDropped()
  {
    AshRollupDimension sql = new AshRollupDimension(AshHelper.SQL_DIMENSION);
    AshRawData[] all = samples();
    // The first call adds all six samples and removes none. The second removes only statement b's
    // sample and adds none. Statement b's row is then left with no samples and is dropped, so only
    // statement a remains, with 5.
    sql.processHierarchies(new Object[][] { null, all });
    sql.processHierarchies(new Object[][] { new Object[] { all[5] }, null });
    AshData[] system = ((DimensionData) sql.getData()).getLevelDataForWaitState(0, DimensionData.SYSTEM_LEVEL,
                                                                                 AshSystemLevel.ALL_STATE_INDEX);
    assertEquals("AshSqlClassData:5", counts(system));
  }

  @Test
  public void rowsOfTheSameKeyGroupedWithTheLargestCountKept()
  {
    AshDataList list = new AshDataList();
    AshRawData[] s = samples();
    for (int i = 0; i < s.length; i++)
      list.add(new AshSessionEventData(s[i]));
    // Rows with the same session key merge, so six samples give two entries. Session 7.1 holds
    // five samples at index 0, and session 8.1 holds one. The largest count is also what
    // getMaximumCount reports.
    assertEquals(2, list.size());
    assertEquals(5, list.getCount(0));
    assertEquals(5, list.getMaximumCount());
    assertEquals(1, list.getAshDataList(1).size());
    assertTrue(Arrays.asList(new Object[] { "7.1", "8.1" }).contains(((AshKeyAndData) list.get(1)).getKey()));
  }
}
