/*
 * Runs ImportRead against an agent that AgentMain starts over a temporary copy of the /util/host
 * resources. An H2 repository ties the target orcl to that agent's URL. The class setup builds
 * both once and the teardown closes them, and read() prepares a fresh ImportRead for each test.
 * The tests check the table list parsed from the import output, the perl script the agent
 * recorded, and the error entry returned for a dump file that is absent.
 */
package oracle.sysman.emo.util.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;

import agent.AgentMain;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What an export dump holds, read the way the tablespace import wizard reads it: imp with
 * SHOW=Y runs on the database's host through its agent (the agent stand-in, with its own import
 * script, over a folder holding the host's dump listings).
 */
public class ImportReadTest
{
  private static AgentMain s_agent;
  private static Connection s_rep;

  @BeforeClass
  public static void start() throws Exception
  {
    // The resources are copied file by file into a new temporary folder so the agent works on its
    // own copy; relativize keeps each file's path under the root.
    Path root = Files.createTempDirectory("imphost");
    Path from = Paths.get(ImportReadTest.class.getResource("/util/host").toURI());
    for (Path p : (Iterable<Path>) Files.walk(from)::iterator)
      if (Files.isRegularFile(p))
      {
        Path to = root.resolve(from.relativize(p).toString());
        Files.createDirectories(to.getParent());
        Files.copy(p, to);
      }
    s_agent = AgentMain.start(root.toFile(), 0, "oracle", "welcome1");
    s_rep = DriverManager.getConnection("jdbc:h2:mem:imprep;MODE=Oracle", "sysman", "sysman");
    // The repository schema comes from the classpath script, so mgmt_targets exists before the
    // insert below.
    s_rep.createStatement().execute("runscript from 'classpath:/sysman/config/repository.sql'");
    PreparedStatement target = s_rep.prepareStatement("insert into mgmt_targets (target_name, target_type, target_guid, emd_url) "
                                                      + "values ('orcl', 'oracle_database', '1', ?)");
    // The target row carries the agent's URL as emd_url, which is how the target orcl leads to
    // this agent.
    target.setString(1, s_agent.getURL());
    target.executeUpdate();
    target.close();
  }

  @AfterClass
  public static void stop() throws Exception
  {
    s_rep.close();
    s_agent.stop();
  }

  private static ImportRead read(String dumpFile) throws Exception
  {
    ImportRead ir = new ImportRead();
    ir.init(s_rep, "orcl", "oracle_database", "oracle", "welcome1");
    ir.doImport("system", "pa$$", dumpFile, "/u01/app/db", "orcl", "SYSDBA", true);
    return ir;
  }

  @Test
  public void transportSetListsItsTablesAfterImpShowRanOnTheHost() throws Exception
  {
    List tables = read("/u01/exp/tts.dmp").readImportLogFile("TABLE");
    // Quoted names keep their quotes and case, as "hr"."Jobs" shows, while unquoted ones appear as
    // SCOTT.EMP.
    assertEquals(Arrays.asList("SCOTT.EMP", "SCOTT.DEPT", "\"hr\".\"Jobs\""), tables);

    // The last recorded remote operation is the import just run: element 0 is the program and
    // element 1 the script text.
    List ops = AgentMain.getRemoteOps();
    String[] op = (String[]) ops.get(ops.size() - 1);
    assertEquals("%perlbin%/perl", op[0]);
    assertTrue(op[1], op[1].contains("$script = \" SHOW=y TRANSPORT_TABLESPACE=y FILE=/u01/exp/tts.dmp\";"));
    assertTrue(op[1], op[1].contains("$oracle_sid = \"orcl\";"));
    // The password pa$$ must reach the script with each $ escaped as \$, so perl does not read it
    // as a variable.
    assertTrue(op[1], op[1].contains("import(\"system\", \"pa\\$\\$\", \"SYSDBA\");"));
  }

  @Test
  public void aMissingDumpFileGivesTheImportErrors() throws Exception
  {
    List out = read("/u01/exp/none.dmp").readImportLogFile("USER");
    // A failed import gives one entry whose owner part is the @IMP_ERROR@ marker and whose name
    // part holds the imp message.
    assertEquals(Arrays.asList("\"@IMP_ERROR@\".\"IMP-00002: failed to open /u01/exp/none.dmp for read"), out);
  }
}
