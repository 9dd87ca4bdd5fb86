package oracle.sysman.db.adm.inst;

import java.sql.Connection;
import java.sql.Statement;

import console.ConsoleMain;

import oracle.sysman.db.adm.ConsoleBrowser;

/**
 * The console started on the settings of src/test/resources/perf (target perfdb, H2 with the
 * rows of perf.sql), and a browser session on it logged in to the target.
 */
public class PerfConsole extends ConsoleBrowser
{
  static final String TARGET = "target=perfdb&type=oracle_database";

  private PerfConsole()
  {
    super("perf", TARGET);
  }

  /** Starts the console once for all the test classes (its databases live as long as the JVM). */
  static ConsoleMain start() throws Exception
  {
    return start("perf");
  }

  /** The target database, as the test sees it. */
  static Connection database() throws Exception
  {
    return h2("perfdb;NON_KEYWORDS=VALUE", "system", "manager");
  }

  /** Runs the statements on the target database. */
  static void run(String... sql) throws Exception
  {
    Connection conn = database();
    Statement stmt = conn.createStatement();
    for (String s : sql)
      stmt.execute(s);
    conn.close();
  }

  /** A new browser session, logged in to the target. */
  static PerfConsole login() throws Exception
  {
    start();
    return new PerfConsole().loginAs("system", "manager", "NORMAL");
  }

  /** The database's workload repository report of a range (H2 function). */
  public static java.sql.ResultSet awrReport(Connection c, long dbid, int inst, int begin, int end) throws Exception
  {
    return report(c, "<html><h1>Report of snapshots " + begin + " to " + end + " of database " + dbid + "</h1></html>");
  }

  /** The database's workload repository comparison report of two ranges (H2 function). */
  public static java.sql.ResultSet awrDiffReport(Connection c, long dbid1, int inst1, int begin1, int end1, long dbid2,
                                                 int inst2, int begin2, int end2) throws Exception
  {
    return report(c, "<html><h1>Comparison of snapshots " + begin1 + "-" + end1 + " with " + begin2 + "-" + end2
                     + "</h1></html>");
  }

  private static java.sql.ResultSet report(Connection c, String line) throws Exception
  {
    org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
    rs.addColumn("OUTPUT", java.sql.Types.VARCHAR, 4000, 0);
    if (!c.getMetaData().getURL().equals("jdbc:columnlist:connection"))
      rs.addRow(line);
    return rs;
  }

  /** The monitoring package's aggregation of a service's module (all its actions) or one action (H2 procedure). */
  public static void servModActStatEnable(Connection c, String service, String module, String action) throws Exception
  {
    boolean all = "###ALL_ACTIONS".equals(action);
    java.sql.PreparedStatement stmt = c.prepareStatement("insert into dba_enabled_aggregations values (?, ?, ?, ?)");
    stmt.setString(1, all ? "SERVICE_MODULE" : "SERVICE_MODULE_ACTION");
    stmt.setString(2, service);
    stmt.setString(3, module);
    stmt.setString(4, all ? null : action);
    stmt.executeUpdate();
    stmt.close();
  }

  /** The monitoring package's SQL trace of a service, module or action (H2 procedure). */
  public static void servModActTraceEnable(Connection c, String service, String module, String action, boolean waits,
                                           boolean binds) throws Exception
  {
    boolean allModules = "###ALL_MODULES".equals(module);
    boolean allActions = "###ALL_ACTIONS".equals(action);
    java.sql.PreparedStatement stmt = c.prepareStatement("insert into dba_enabled_traces values (?, ?, ?, ?, ?, ?)");
    stmt.setString(1, allModules ? "SERVICE" : (allActions ? "SERVICE_MODULE" : "SERVICE_MODULE_ACTION"));
    stmt.setString(2, service);
    stmt.setString(3, allModules ? null : module);
    stmt.setString(4, allActions ? null : action);
    stmt.setString(5, String.valueOf(waits).toUpperCase());
    stmt.setString(6, String.valueOf(binds).toUpperCase());
    stmt.executeUpdate();
    stmt.close();
  }
}
