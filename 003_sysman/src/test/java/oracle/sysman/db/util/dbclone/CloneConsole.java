/*
 * Sets up the clone tests once per JVM: it copies a host folder from /clone/host, starts the
 * console on the clone settings, attaches the agent to that folder, and patches the repository and
 * the source database with paths inside the folder. start must run before hostPath, because
 * hostPath prefixes every path with the folder that start records in s_host. The other helpers
 * open the H2 repository and source database, gather the scripts the agent recorded, and flatten a
 * submitted job's parameters into text the tests can search.
 */
package oracle.sysman.db.util.dbclone;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import agent.AgentMain;

import oracle.sysman.db.adm.ConsoleBrowser;

/**
 * The console started on the settings of src/test/resources/clone (the source database clonedb
 * in the home u01/app/db_1 of the host localhost, the database otherdb in its home u01/app/db_2,
 * the storage instance +ASM), the agent of the host over a copy of clone/host (its group file and
 * homes), and a browser session logged in to clonedb.
 */
public class CloneConsole extends ConsoleBrowser
{
  /**
   * Query string that the base constructor receives for every session of this class.
   */
  public static final String TARGET = "target=clonedb&type=oracle_database";

  /**
   * The host folder: null until start runs, and once set it makes every later start return at
   * once.
   */
  private static Path s_host;

  private CloneConsole()
  {
    super("clone", TARGET);
  }

  /** Starts the agent and the console once for all the test classes. */
  public static synchronized void start() throws Exception
  {
    // Together with synchronized, this check runs the setup only once, even when several test
    // classes call start.
    if (s_host != null)
      return;
    s_host = copy("/clone/host");
    start("clone");
    agent(s_host, "emrep_clone");
    Connection rep = repository();
    // Each target name is paired with its home, and the loop stores that home as the target's
    // OracleHome property inside the host folder; for example, otherdb gets the folder path
    // followed by /u01/app/db_2.
    String[][] homes = { { "clonedb", "/u01/app/db_1" }, { "otherdb", "/u01/app/db_2" }, { "+ASM", "/u01/app/asm" } };
    for (int i = 0; i < homes.length; i++)
      update(rep, "insert into mgmt_target_properties select target_guid, 'OracleHome', ? from mgmt_targets "
                  + "where target_name = ?", hostPath(homes[i][1]), homes[i][0]);
    rep.close();
    Connection db = database();
    // The spfile parameter points into the host folder as well, just like the homes.
    update(db, "insert into v$parameter (name, value) values ('spfile', ?)", hostPath("/u01/app/db_1/dbs/spfileclonedb.ora"));
    db.close();
  }

  /** The console's repository. */
  public static Connection repository() throws Exception
  {
    return h2("emrep_clone", "sysman", "sysman");
  }

  /** The source database. */
  public static Connection database() throws Exception
  {
    return h2("clonedb;NON_KEYWORDS=VALUE", "sys", "change_on_install");
  }

  /** The real path of a path of the host (the agent's host is a folder). */
  public static String hostPath(String path)
  {
    // Plain concatenation, so the path must begin with '/' and is not normalized; /u01/backup
    // becomes the folder path followed by /u01/backup. Before start has run, s_host is null and
    // this throws NullPointerException.
    return s_host.toString() + path;
  }

  /** The scripts the agent ran (their input), oldest first, joined. */
  public static String scripts()
  {
    StringBuffer all = new StringBuffer();
    List ops = AgentMain.getRemoteOps();
    for (int i = 0; i < ops.size(); i++)
      all.append(((String[]) ops.get(i))[0]).append('\n').append(((String[]) ops.get(i))[1]).append('\n');
    return all.toString();
  }

  /** The job of the type: its name and parameters ("name = value" lines in parameter order). */
  public static String job(String type) throws Exception
  {
    Connection rep = repository();
    // Ordering by parameter name and then by index keeps the text stable and lists the parts of a
    // multi-valued parameter in order.
    PreparedStatement stmt = rep.prepareStatement(
      "select j.job_name, p.parameter_name, p.parameter_value from mgmt_job j, mgmt_job_parameter p "
      + "where j.job_type = ? and p.job_id = j.job_id order by p.parameter_name, p.parameter_index");
    stmt.setString(1, type);
    ResultSet rs = stmt.executeQuery();
    StringBuffer job = new StringBuffer();
    while (rs.next())
    {
      // The job name is written once, before the first parameter; when no job of the type exists,
      // the result is an empty string.
      if (job.length() == 0)
        job.append(rs.getString(1)).append('\n');
      job.append(rs.getString(2)).append(" = ").append(rs.getString(3)).append('\n');
    }
    rep.close();
    return job.toString();
  }

  /** A new browser session, logged in to clonedb as SYSDBA. */
  public static CloneConsole login() throws Exception
  {
    return new CloneConsole().loginAs("sys", "change_on_install", "SYSDBA");
  }
}
