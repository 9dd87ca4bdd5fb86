/*
 * Drives the generate and integrate transportable tablespace wizards through a UtilConsole session
 * logged in as SYSDBA, and checks both the pages and the job each wizard submits. Each wizard is a
 * chain of requests on one session: start, then general with the host credentials, then the
 * tablespace or file steps, and finally submitJob. DataDb.jobParameters reads the submitted job's
 * parameters back from the repository by the upper-cased job name. The last test calls the main
 * methods of GenerateTTSObject and IntegrateTTSObject directly, with positional arguments against
 * the same in-memory H2 databases, and checks the scripts they store.
 */
package oracle.sysman.db.util.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import oracle.sysman.db.util.UtilConsole;
import oracle.sysman.emo.util.data.GenerateTTSObject;
import oracle.sysman.emo.util.data.IntegrateTTSObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Transportable tablespaces through the console. Generating a set of USERS: the dump file is
 * checked on the host, and the job holds the export and copy scripts (the self-containment check:
 * TransportSetCheckTest).
 * Integrating the set of the host's dump: the files are checked and the datafile headers and the
 * dump's contents read on the host (through the agent), and the job holds the import script.
 * Also the jobs the test drivers (main) submit.
 */
public class TransportTest
{
  private static final String GEN = "database/data/generateTTS";
  private static final String INT = "database/data/integrateTTS";

  @BeforeClass
  public static void start() throws Exception
  {
    DataDb.load();
  }

  /** A session logged in as SYSDBA: a user that may transport tablespaces. */
  private static UtilConsole sysdba() throws Exception
  {
    UtilConsole b = UtilConsole.login();
    assertNull(b.post("database/login", "event=apply&userName=system&password=manager&role=SYSDBA"));
    return b;
  }

  @Test
  public void generateSubmitsTheExportOfTheSet() throws Exception
  {
    UtilConsole b = sysdba();
    assertTrue(b.get(GEN, "event=start").startsWith("page: /database/data/ttsGeneral\n"));
    String page = b.post(GEN, "event=general&userName=oracle&password=welcome1");
    assertTrue(page, page.startsWith("page: /database/data/ttsTablespaces\n"));
    // availRows=0 selects USERS and leaves EXAMPLE as the only available tablespace.
    page = b.post(GEN, "event=add&list=tablespaces&availRows=0");
    assertTrue(page, page.contains("columns = Tablespace\n  - EXAMPLE\n"));
    assertTrue(page, page.contains("tablespaces = USERS\n"));

    page = b.post(GEN, "event=files&dumpFileDir=/u01/exp&dumpFileName=users.dmp");
    // The files step passes only when the page lands on ttsFiles and has no errors line.
    assertTrue(page, page.startsWith("page: /database/data/ttsFiles\n") && !page.contains("errors = "));
    // Each datafile row pairs its path with the GENERATETTS folder beside it; the job's copy
    // script later adds digits to that folder name.
    assertTrue(page, page.contains("- /u02/oradata/utildb/users01.dbf | /u02/oradata/utildb/GENERATETTS"));
    assertNull(b.post(GEN, "event=submitJob&jobName=gen_users"));
    // location holds where the submit redirected to, which must be the jobs table.
    assertTrue(b.location, b.location.contains("jobs/jobsTable"));

    // The job is stored under the upper-cased name GEN_USERS, while the export script keeps
    // gen_users as it was typed.
    Map params = DataDb.jobParameters("GEN_USERS");
    assertEquals(" dumpfile=users.dmp directory=EM_TTS_DIR_OBJECT transport_tablespaces=USERS job_name=gen_users logfile=EXPDAT.LOG",
                 params.get("export_script"));
    // In the copy script ':::' separates the source of one file from its target, and \d+ accepts
    // whatever number was appended to the GENERATETTS folder.
    assertTrue((String) params.get("rman_script"),
               ((String) params.get("rman_script")).matches("&do_copy\\('/u02/oradata/utildb/users01.dbf:::/u02/oradata/utildb/GENERATETTS\\d+/users01.dbf'\\);"));
  }

  @Test
  public void integrateReadsTheSetOnTheHostAndSubmitsItsImport() throws Exception
  {
    UtilConsole b = sysdba();
    assertTrue(b.get(INT, "event=start").startsWith("page: /database/data/ttsIntegrateGeneral\n"));
    assertTrue(b.post(INT, "event=general&userName=oracle&password=welcome1").startsWith("page: /database/data/ttsIntegrateFiles\n"));
    // a dump file the host does not have
    String page = b.post(INT, "event=read&dumpFileName=/u01/exp/none.dmp&datafiles=/u01/exp/tts_data01.dbf");
    // An unreadable dump keeps the wizard on its files page and reports the message against Dump
    // File.
    assertTrue(page, page.contains("Dump File = The dump file /u01/exp/none.dmp cannot be read."));

    page = b.post(INT, "event=read&dumpFileName=/u01/exp/tts_set.dmp&datafiles=/u01/exp/tts_data01.dbf&dmpFileFormat10g=PRE_10g");
    assertTrue(page, page.startsWith("page: /database/data/ttsIntegrateOptions\n"));
    assertTrue(page, page.contains("tablespaces = TTS_DATA\n"));
    assertTrue(page, page.contains("columns = Source Schema | Destination Schema\n  - SCOTT | SYSTEM\n"));
    assertNull(b.post(INT, "event=submitJob&jobName=int_tts"));

    Map params = DataDb.jobParameters("INT_TTS");
    // The import reads the dump where it was found, but the datafile path points under
    // /u02/oradata/utildb rather than at the /u01/exp copy that was read. fromuser and touser
    // follow the SCOTT to SYSTEM mapping shown on the options page, and the make_ts_rw block runs
    // only when $make_ts_rw matches TRUE in any case.
    assertEquals("tts_import(' file=/u01/exp/tts_set.dmp transport_tablespace=y datafiles=/u02/oradata/utildb/tts_data01.dbf"
                 + " log=/u01/exp/IMPORT.LOG fromuser=SCOTT touser=SYSTEM', $smp_ignore, $generate_log, $parse_errors, $log_file_name);\n"
                 + "\n if($make_ts_rw =~ /TRUE/i) \n{\n  &make_ts_rw($ts_list);\n}\n", params.get("tts_import_script"));
    // The platform name and the database home travel in the job as their own parameters, beside
    // the script.
    assertEquals("Linux 64-bit for AMD", params.get("from_platform"));
    assertEquals("/u01/app/db", params.get("oracle_home"));
  }

  @Test
  public void testDriversSubmitTheirJobs() throws Exception
  {
    // DB_CLOSE_DELAY=-1 keeps an H2 in-memory database alive after its last connection closes, so
    // the drivers write into the same repository that DataDb.jobParameters reads.
    String rep = "jdbc:h2:mem:emrep_util;MODE=Oracle;DB_CLOSE_DELAY=-1";
    String db = "jdbc:h2:mem:utildb;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";
    // The arguments are positional. GEN_MAIN is the job name read back next, and main.dmp is the
    // dumpfile that its export script names.
    GenerateTTSObject.main(new String[] { rep, db, "oracle", "welcome1", "utildb", "oracle_database", "system", "manager",
                                          "NORMAL", "/u01/exp/", "main.dmp", "/u01/exp/main.log", "sysman", "sysman",
                                          "GEN_MAIN", "USERS", "/u02/oradata/utildb/users01.dbf", "/u01/exp/users01.dbf",
                                          "true", "false", "false", "false" });
    assertEquals(" dumpfile=main.dmp directory=EM_TTS_DIR_OBJECT transport_tablespaces=USERS job_name=GEN_MAIN logfile=EXPDAT.LOG",
                 DataDb.jobParameters("GEN_MAIN").get("export_script"));
    // The second source path, /u01/exp/users01.dbf, and the target /u02/oradata/utildb/users01.dbf
    // appear together as the ':::' pair of the stored rman_script.
    IntegrateTTSObject.main(new String[] { rep, db, "oracle", "welcome1", "utildb", "oracle_database", "system", "manager",
                                           "NORMAL", "/u01/exp/", "main.dmp", "/u01/exp/imp.log", "sysman", "sysman",
                                           "INT_MAIN", "/u01/exp/users01.dbf", "/u01/exp/users01.dbf", "/u02/oradata/utildb/users01.dbf",
                                           "true", "false", "false" });
    assertEquals("&do_copy('/u01/exp/users01.dbf:::/u02/oradata/utildb/users01.dbf');", DataDb.jobParameters("INT_MAIN").get("rman_script"));
  }
}
