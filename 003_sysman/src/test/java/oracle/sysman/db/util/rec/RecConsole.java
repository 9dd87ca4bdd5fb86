/*
 * Starts, once per JVM, a console on the rec settings and an agent over a copied host directory,
 * then points the repository's recdb target at that agent and gives it an Oracle home property.
 * The static connection s_rep, opened in start, is what update and query run on, so start must
 * come before either of them. login gives each test its own browser session on the shared console,
 * and lastRemoteOp reads what the agent ran last.
 */
package oracle.sysman.db.util.rec;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import agent.AgentMain;

import console.ConsoleMain;

import oracle.sysman.db.adm.ConsoleBrowser;

/**
 * The console started on the settings of src/test/resources/rec (target recdb, H2 with the rows of
 * recdb.sql), the agent of recdb's host (the agent stand-in, with its RMAN runner, over a copy of
 * rec/host: its group file), and a browser session on the console logged in to recdb.
 */
class RecConsole extends ConsoleBrowser
{
  static final String TARGET = "target=recdb&type=oracle_database";
  static final String HOST_LOGIN = "userName=oracle&password=welcome1";
  static final String ORACLE_HOME = "/u01/app/oracle/product/10.2.0/db_1";

  private static ConsoleMain s_console;
  private static Connection s_rep;

  private RecConsole()
  {
    super("rec", TARGET);
  }

  /** Starts the console and the agent once for all the test classes. */
  static synchronized void start() throws Exception
  {
    // Later calls return at once, so every test class may call start while the console, the agent
    // and the repository rows are set up only once.
    if (s_console != null)
      return;
    AgentMain agent = agent(copy("/rec/host"), null);
    // the console's own host scripts are those the main web application ships
    Path webapps = Paths.get(RecConsole.class.getResource("/rec/sysman").toURI()).resolve("webapps");
    // The link is made only when absent, since creating a symbolic link where a file already
    // exists throws.
    if (!Files.exists(webapps))
      Files.createSymbolicLink(webapps, Paths.get(RecConsole.class.getResource("/sysman/webapps").toURI()));
    s_console = start("rec");
    s_rep = h2("emrep_rec;NON_KEYWORDS=VALUE,TIME", "sysman", "sysman");
    // The agent's URL is known only after the agent has started, so it is written into the
    // repository's target row here.
    update("update mgmt_targets set emd_url = ?, host_name = 'dbhost' where target_name = 'recdb'", agent.getURL());
    update("insert into mgmt_target_properties values ((select target_guid from mgmt_targets where target_name = 'recdb'), 'OracleHome', ?)",
           ORACLE_HOME);
  }

  static ConsoleMain console()
  {
    return s_console;
  }

  /** The target database, as the test sees it. */
  static Connection database() throws Exception
  {
    return h2("recdb;NON_KEYWORDS=VALUE,TIME", "system", "manager");
  }

  static void update(String sql, String bind) throws Exception
  {
    // A null bind runs the statement with no parameters.
    update(s_rep, sql, (bind == null) ? new String[0] : new String[] { bind });
  }

  /** The first column of the query's first row, or null. */
  static String query(String sql, String bind) throws Exception
  {
    PreparedStatement stmt = s_rep.prepareStatement(sql);
    if (bind != null)
      stmt.setString(1, bind);
    ResultSet rs = stmt.executeQuery();
    // A query with no rows gives null rather than an exception.
    String value = rs.next() ? rs.getString(1) : null;
    stmt.close();
    return value;
  }

  /** The command line and the standard input of the last operation the agent ran. */
  static String[] lastRemoteOp()
  {
    List ops = AgentMain.getRemoteOps();
    // Returns the newest entry; with an empty list, get(-1) throws.
    return (String[]) ops.get(ops.size() - 1);
  }

  /** A new browser session, logged in to the target. */
  static RecConsole login() throws Exception
  {
    return new RecConsole().loginAs("system", "manager", "SYSDBA");
  }
}
