/*
 * Runs the clone steps straight through the manager's runSteps, without the wizard, on files and
 * rows prepared for each test. The setup names the clone and gives one control file and one
 * datafile, with source copies under old and targets under the {ORACLE_HOME} placeholder. It also
 * adds a password file for orcl, a listener file and a local_listener parameter that is included.
 * The tests check the folders, files, register lines and database rows the steps leave behind, and
 * that a failing later step undoes what CloneInstanceStep made.
 */
package oracle.sysman.assistants.dbma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import oracle.sysman.assistants.dbma.backend.CloneInstanceStep;
import oracle.sysman.assistants.dbma.backend.ClonePostCloningStep;
import oracle.sysman.assistants.dbma.backend.CloneRmanCopyStep;
import oracle.sysman.assistants.dbma.backend.SummarizableStep;
import oracle.sysman.assistants.dbma.ui.UICompManager;
import oracle.sysman.assistants.util.attributes.CloneControlfileAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatafileAttributes;

/**
 * The clone steps as the step engine runs them after Finish: the database orcl is copied to
 * newdb (instance neworcl) in the home's oradata folder.
 */
public class StepsTest extends DbmaTestCase
{
  private UICompManager mgr;
  private File oradata;

  @Before
  public void setUpClone() throws Exception
  {
    mgr = newManager();
    mgr.getCommonAttributes().setSID("neworcl");
    mgr.getCloneDatabaseAttributes().setSID("neworcl");
    mgr.getCloneDatabaseAttributes().setDbName("newdb");
    // With renaming on, the tests expect the new instance files to use neworcl and
    // db_unique_name=newdb, while db_name stays orcl.
    mgr.getCloneAttributes().setRenameDatabase(true);
    oradata = new File(home, "oradata/newdb");
    // Each target uses the {ORACLE_HOME} placeholder; the tests expect it to resolve into the
    // temporary home's oradata/newdb folder.
    mgr.getCloneDatabaseFileAttributes().m_controlfiles.addElement(new CloneControlfileAttributes(
        write(new File(tmp.getRoot(), "old/control01.ctl"), "ctl").getPath(), "{ORACLE_HOME}/oradata/newdb/control01.ctl"));
    mgr.getCloneDatabaseFileAttributes().m_datafiles.addElement(new CloneDatafileAttributes(
        write(new File(tmp.getRoot(), "old/system01.dbf"), "system").getPath(), "{ORACLE_HOME}/oradata/newdb/system01.dbf", 1));
    // The source instance's password file, which the instance step is expected to copy to
    // orapwneworcl.
    write(new File(home, "dbs/orapworcl"), "pwfile");
    write(new File(home, "network/admin/listener.ora"),
          "LISTENER =\n  (DESCRIPTION =\n    (ADDRESS = (PROTOCOL = TCP)(HOST = localhost)(PORT = 1521))\n  )\n");
    // The listener alias the instance step is expected to write at the start of tnsnames.ora.
    mgr.getInitParamAttributes().getDBParameter("local_listener").setValue("LISTENER_NEWDB");
    mgr.getInitParamAttributes().getDBParameter("local_listener").setInclude(true);
  }

  private String log(String name) throws Exception
  {
    // Each step writes a log of its own, named after its class, under the manager's log folder.
    return read(new File(mgr.getLogDir(), name));
  }

  /** The clone's instance gets its folders, pfile, alias, register entry and password file, and starts. */
  @Test
  public void instanceCreatedAndStarted() throws Exception
  {
    assertTrue(mgr.runSteps(new SummarizableStep[] { new CloneInstanceStep() }));
    assertTrue(oradata.isDirectory());
    String pfile = read(new File(home, "dbs/initneworcl.ora"));
    // The pfile is passed as the failure message, so a failing check shows the whole file.
    assertTrue(pfile, pfile.contains("db_name=orcl") && pfile.contains("db_unique_name=newdb"));
    assertTrue(read(new File(home, "network/admin/tnsnames.ora")).startsWith("LISTENER_NEWDB ="));
    assertTrue(read(register).contains("neworcl:" + home + ":N"));
    assertEquals("pwfile", read(new File(home, "dbs/orapwneworcl")));
    assertTrue(log("CloneInstanceStep.log").contains("startup NOMOUNT pfile ='" + new File(home, "dbs/initneworcl.ora")));
  }

  /** When a later step fails, the run is cancelled and the instance's registration undone. */
  @Test
  public void failedRunUndoesTheInstance() throws Exception
  {
    // Removing the source control file makes the copy step fail after the instance step has
    // already succeeded.
    new File(tmp.getRoot(), "old/control01.ctl").delete();
    assertFalse(mgr.runSteps(new SummarizableStep[] { new CloneInstanceStep(), new CloneRmanCopyStep() }));
    // The handler's first message reports that the copy step failed.
    assertTrue(handler.all(), handler.all().startsWith("Step \"Copying the database files\" failed"));
    // All three things the instance step made are gone: the register line, the password file and
    // the pfile.
    assertFalse(read(register).contains("neworcl"));
    assertFalse(new File(home, "dbs/orapwneworcl").exists());
    assertFalse(new File(home, "dbs/initneworcl.ora").exists());
  }

  /** The control file and the datafiles are copied to their new names. */
  @Test
  public void filesCopied() throws Exception
  {
    assertTrue(mgr.runSteps(new SummarizableStep[] { new CloneRmanCopyStep() }));
    assertEquals("ctl", read(new File(oradata, "control01.ctl")));
    assertEquals("system", read(new File(oradata, "system01.dbf")));
    // The source file still exists, so the step copied it rather than moving it.
    assertTrue(new File(tmp.getRoot(), "old/system01.dbf").exists());
  }

  /** The post-clone scripts run, the web application builder gets its password, the source instance goes. */
  @Test
  public void cloneFinished() throws Exception
  {
    // Rows for the post-clone step to read: the audit folder, a data pump folder belonging to
    // another database, the clone's dbid 7, and workload snapshots for dbid 7 and 99.
    sql("create table apex_pwd(pwd varchar(30))",
        "insert into v$parameter (name, value) values('audit_file_dest', '/u01/admin/orcl/adump')",
        "insert into dba_directories (owner, directory_name, directory_path) values('SYS', 'DATA_PUMP_DIR', '/u01/admin/src/dpdump/')",
        "insert into v$database (name, dbid) values('ORCL', 7)", "insert into dba_hist_snapshot (snap_id, dbid) values(1, 7), (2, 99)");
    // A script in the home that the step is expected to run; the table sml_done exists only if it
    // ran.
    write(new File(home, "rdbms/admin/dbmssml.sql"), "REM component fix-up\ncreate table sml_done(x int);\n");
    // The password script inserts its first argument, so the row records the password it was
    // passed.
    write(new File(home, "apex/apxxepwd.sql"), "insert into apex_pwd values('&1');\n");
    mgr.getCloneAttributes().setApexExist(true);
    mgr.getCloneAttributes().setAPEXPassword("Apex1");
    ClonePostCloningStep step = new ClonePostCloningStep();

    assertTrue(mgr.runSteps(new SummarizableStep[] { step }));
    assertTrue(step.done());
    String log = log("ClonePostCloningStep.log");
    // the default dump folder is the clone's own, and the workload repository keeps only its snapshots
    assertEquals("/u01/admin/orcl/dpdump/", query("select directory_path from dba_directories where directory_name = 'DATA_PUMP_DIR'"));
    // Only snapshot 1, which has dbid 7, remains, so listagg gives "7".
    assertEquals("7", query("select listagg(dbid, ',') from dba_hist_snapshot"));
    // Fails with an SQL error if the script did not create sml_done.
    sql("select * from sml_done");
    sql("delete from apex_pwd where pwd = 'Apex1'");
    // No orcl line remains; the register here never had a neworcl line, which would also contain
    // "orcl:".
    assertFalse(read(register).contains("orcl:"));
  }

  /** An instance's host traces go; its init file stays when no init file was written by the run. */
  @Test
  public void instanceCleanedUp() throws Exception
  {
    // Trace files for the instance on the host, one named with the SID in lower case and one in
    // upper case.
    File[] traces = { new File(home, "dbs/hc_orcl.dat"), new File(home, "dbs/lkORCL") };
    for (File f : traces)
      write(f, "x");
    File init = write(new File(home, "dbs/initorcl.ora"), "db_name=orcl\n");

    // Called directly, so no run wrote an init file, and initorcl.ora must stay.
    ClonePostCloningStep.cleanupInstance(mgr, "orcl");
    assertFalse(read(register).contains("orcl:"));
    assertFalse(new File(home, "dbs/orapworcl").exists());
    for (File f : traces)
      assertFalse(f.getPath(), f.exists());
    assertTrue(init.exists());
  }
}
