/*
 * Builds everything the conversion wizard's host check needs on top of the main home console. That
 * means an in-memory storage instance +ASM registered under its SID, repository rows for the
 * instance, host and agent, orcl's Oracle home, and an agent over a copy of clone/host. The
 * browser then logs in to orcl as SYSDBA and walks the wizard to the source options. A parameter
 * file missing on the host must keep the wizard there, and dropping it must let the wizard
 * advance.
 */
package oracle.sysman.db.util.convert;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertNull;

import java.sql.Connection;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;
import oracle.sysman.util.jdbc.ConnectionFactory;

import org.junit.Test;

/**
 * From the main home: the wizard that moves orcl's files to the host's storage instance +ASM
 * (the user's target, a database of the stand-in) checks the parameter file and the working
 * directory on the host, given as the host sees them, with the agent's conversion script
 * (shipped with the agent stand-in, over a copy of clone/host).
 */
public class ConvertHostCheckTest
{
  private static final String PATH = "database/convert/convert";

  @Test
  public void theHostCheckStopsAtAMissingParameterFile() throws Exception
  {
    MainHomeConsole.start();
    // The in-memory storage instance the wizard logs in to; SYS with asmpass is the login checked
    // at the first step.
    Connection asm = ConsoleBrowser.h2("main_asm;NON_KEYWORDS=VALUE", "SYS", "asmpass");
    // The dictionary script gives the storage instance the views it is queried through, such as
    // v$instance.
    ConsoleBrowser.update(asm, "runscript from 'classpath:/dbstandin/dictionary.sql'");
    ConsoleBrowser.update(asm, "insert into v$instance (instance_name, host_name, version, status) "
                               + "values ('+ASM', 'localhost', '10.2.0.1.0', 'STARTED')");
    // The connection can close without losing the data, because the URL registered below keeps
    // main_asm alive with DB_CLOSE_DELAY=-1.
    asm.close();
    // Registering +ASM lets the console reach the storage instance by its SID, over the same
    // in-memory database just filled.
    ConnectionFactory.registerDatabase("+ASM", "jdbc:h2:mem:main_asm;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE", "SYS", "asmpass");
    // The repository must know +ASM, the host and the agent, plus orcl's Oracle home, which the
    // wizard's host paths start from.
    MainHomeConsole.repositoryRows(
      "insert into mgmt_targets (target_name, target_type, target_guid, host_name) "
      + "values ('+ASM', 'osm_instance', 'A5', 'localhost'), ('localhost', 'host', 'H5', 'localhost'), "
      + "('localhost:3872', 'oracle_emd', 'E5', 'localhost')",
      "insert into mgmt_target_properties (target_guid, property_name, property_value) values ('A5', 'MachineName', 'localhost'), "
      + "('A5', 'SID', '+ASM'), ('A5', 'OracleHome', '/u01/app/asm'), ('E5', 'Version', '10.2.0.1.0')",
      "insert into mgmt_target_properties (target_guid, property_name, property_value) "
      + "select target_guid, 'OracleHome', '/u01/app/db_1' from mgmt_targets where target_name = 'orcl'");
    // The agent works over a copy of clone/host, so its checks see that folder as the host.
    ConsoleBrowser.agent(ConsoleBrowser.copy("/clone/host"), "emrep");
    // orcl's rows: the spfile path plus the large pool and redo log values the wizard reads.
    MainHomeConsole.rows("insert into v$parameter (name, value) values ('spfile', '/u01/app/db_1/dbs/spfileclonedb.ora')",
                         "insert into v$sga_dynamic_components (component, current_size) values ('large pool', 8388608)",
                         "insert into v$log (group#, thread#, sequence#, bytes, members) values (1, 1, 41, 52428800, 1)");

    MainHomeConsole b = MainHomeConsole.login();
    // A null result means the database login redirected, i.e. succeeded as SYSDBA.
    assertNull(b.post("database/login", "event=apply&userName=system&password=manager&role=SYSDBA"));
    assertContains(b.get(PATH, "event=start"), "asmInstance = +ASM");
    assertContains(b.post(PATH, "event=continueEvent&pageName=database/convert/convert_StartingPage&hostUserName=oracle"
                                + "&hostPassword=welcome1&sysPassword=asmpass"), "page: database/convert/convert_SourceOptions");
    // The form ends at pfileUsed=, so each post below appends true or false and the pfile only
    // when it is used.
    String next = "event=goto&value=2&pageName=database/convert/convert_SourceOptions&convertDatabaseFiles=on"
                  + "&workingDirLoc=/u01/app/db_1/dbs&pfileUsed=";
    // initorcl.ora is not on the host, so the host check returns to the source options with the
    // error.
    String page = b.post(PATH, next + "true&pfile=/u01/app/db_1/dbs/initorcl.ora");
    assertContains(page, "page: database/convert/convert_SourceOptions");
    assertContains(page, "Parameter file = The parameter file /u01/app/db_1/dbs/initorcl.ora does not exist on the host.");
    // Without a parameter file the same working directory passes, and the wizard moves to the
    // destination options.
    assertContains(b.post(PATH, next + "false"), "page: database/convert/convert_DestOptions");
  }
}
