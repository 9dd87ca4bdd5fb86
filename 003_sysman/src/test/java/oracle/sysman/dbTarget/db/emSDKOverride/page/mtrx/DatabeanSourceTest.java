/*
 * Checks how DatabeanBase.qualify and ColumnHistoryBaseDB.construct pick a data bean's source for
 * a target, metric and period. startConsole gives cmdb a DBVersion of 10.2 and adds a target olddb
 * with version 9.2, so that the same metric and period qualify for AWR on one database and not on
 * the other. A metric with no AWR registration must not qualify even on cmdb.
 */
package oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import javax.servlet.ServletContext;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.dbTarget.db.console.databeans.ColumnHistoryAwrDB;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A metric page's data bean is picked by its source, as the registry
 * registers them: the workload repository (AWR) serves a metric it is
 * registered for on databases of release 10.1 or later; other databases
 * and periods get the default source. The releases come from the console
 * repository's target properties.
 */
public class DatabeanSourceTest
{
  private static ServletContext s_ctx;

  @BeforeClass
  public static void startConsole() throws Exception
  {
    s_ctx = ConsoleBrowser.start("changemgr").getServletContext();
    Connection rep = ConsoleBrowser.h2("cmrep", "sysman", "sysman");
    Statement stmt = rep.createStatement();
    // Inserts with no column list, so the values follow the table's column order: target_guid,
    // property_name, property_value.
    stmt.execute("insert into mgmt_target_properties select target_guid, 'DBVersion', '10.2.0.1.0' from mgmt_targets where target_name = 'cmdb'");
    // olddb gets a target row with guid '99', the guid its DBVersion row uses below.
    stmt.execute("insert into mgmt_targets (target_name, target_type, target_guid) values ('olddb', 'oracle_database', '99')");
    stmt.execute("insert into mgmt_target_properties values ('99', 'DBVersion', '9.2.0.8.0')");
    stmt.close();
    rep.close();
  }

  @Test
  public void theWorkloadRepositoryServesNewDatabasesAndOnlyTheMetricsItHas()
  {
    assertTrue(DatabeanBase.qualify("AWR", s_ctx, null, "oracle_database", "cmdb", "instance_efficiency", "cpuusage_ps",
                                    DatabeanBase.TimePeriod.MTRX_DAY, DatabeanBase.SystemMode.MTRX_DBCONTROL, false));
    Object bean = ColumnHistoryBaseDB.construct(s_ctx, null, "cmdb", "oracle_database", "instance_efficiency", "cpuusage_ps",
                                                DatabeanBase.TimePeriod.MTRX_DAY, DatabeanBase.SystemMode.MTRX_DBCONTROL);
    // construct picks ColumnHistoryAwrDB because AWR qualifies for this target, metric, period and
    // mode.
    assertTrue(String.valueOf(bean), bean instanceof ColumnHistoryAwrDB);

    // a 9.2 database, and a metric the workload repository is not registered for
    assertFalse(DatabeanBase.qualify("AWR", s_ctx, null, "oracle_database", "olddb", "instance_efficiency", "cpuusage_ps",
                                     DatabeanBase.TimePeriod.MTRX_DAY, DatabeanBase.SystemMode.MTRX_DBCONTROL, false));
    // cmdb qualifies by release, so this refusal comes from the metric column alone.
    assertFalse(DatabeanBase.qualify("AWR", s_ctx, null, "oracle_database", "cmdb", "wait_bottlenecks", "userio_wait_cnt",
                                     DatabeanBase.TimePeriod.MTRX_DAY, DatabeanBase.SystemMode.MTRX_DBCONTROL, false));
  }
}
