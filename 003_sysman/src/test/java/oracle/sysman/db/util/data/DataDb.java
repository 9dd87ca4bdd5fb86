/*
 * Prepares the util target database once for the data tests. That means running datadb.sql,
 * recording the database's Oracle home in the repository and copying data/host into the agent's
 * host folder. load starts the shared console first, so it may be called from any class.
 * jobParameters reads back a submitted job's parameters from the repository.
 */
package oracle.sysman.db.util.data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import oracle.sysman.db.util.UtilConsole;

/**
 * The rows of src/test/resources/data/datadb.sql, put into the target database once, and the
 * database's Oracle home in the repository, and the files of data/host on the agent's host.
 */
public class DataDb
{
  /**
   * Set only at the end of load, so a load that fails partway is attempted again on the next call.
   */
  private static boolean s_loaded;

  public static synchronized void load() throws Exception
  {
    // Called before the flag check so the console is running even when the data is already loaded.
    UtilConsole.start();
    if (s_loaded)
      return;
    Connection db = UtilConsole.database();
    Statement stmt = db.createStatement();
    stmt.execute("runscript from 'classpath:/data/datadb.sql'");
    stmt.close();
    db.close();
    // the repository knows the database's Oracle home on its host
    Connection rep = UtilConsole.repository();
    stmt = rep.createStatement();
    // Copies utildb's target_guid into a new OracleHome property row.
    stmt.execute("insert into mgmt_target_properties select target_guid, 'OracleHome', '/u01/app/db' from mgmt_targets"
                 + " where target_name = 'utildb' and target_type = 'oracle_database'");
    stmt.close();
    rep.close();
    // the host's files of the tests: dumps and datafiles
    Path from = Paths.get(DataDb.class.getResource("/data/host").toURI());
    // Files.walk yields a directory before its contents, so each directory exists before files are
    // copied into it.
    for (Path p : (Iterable<Path>) Files.walk(from)::iterator)
    {
      // The path relative to data/host becomes the same path under the host folder, e.g.
      // u01/load/emp.dat to hostPath("/u01/load/emp.dat").
      Path to = Paths.get(UtilConsole.hostPath("/" + from.relativize(p).toString()));
      if (Files.isDirectory(p))
        Files.createDirectories(to);
      else
        Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
    }
    s_loaded = true;
  }

  /** The parameters of the repository's job of that name: parameter name to value. */
  public static Map jobParameters(String jobName) throws Exception
  {
    // An unknown job name gives an empty map.
    Map params = new HashMap();
    Connection rep = UtilConsole.repository();
    // Joins each job to its parameter rows by job_id, filtered on the exact stored job name.
    PreparedStatement stmt = rep.prepareStatement(
      "select p.parameter_name, p.parameter_value from mgmt_job j, mgmt_job_parameter p where p.job_id = j.job_id and j.job_name = ?");
    stmt.setString(1, jobName);
    ResultSet rs = stmt.executeQuery();
    while (rs.next())
      params.put(rs.getString(1), rs.getString(2));
    rep.close();
    return params;
  }
}
