/*
 * Tests CommonVerifier's ASM checks: room in disk groups for clone files, multiplex locations,
 * readiness of the ASM instance and CSS, and the ASM password. Before each test a fresh in-memory
 * H2 database plays the ASM instance. Three system properties point the verifier at a temporary
 * instance register, a CSS description file and that database's URL; close() clears them and
 * closes the connection. Messages shown to the user are collected in ctx.messages, and answers
 * queued in ctx.answers are consumed when a question is asked.
 */
package oracle.sysman.assistants.util;

import static oracle.sysman.assistants.util.TestContext.msg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oracle.sysman.assistants.util.asm.ASMAttributes;
import oracle.sysman.assistants.util.asm.ASMInstance;
import oracle.sysman.assistants.util.attributes.CloneControlfileAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatafileAttributes;
import oracle.sysman.assistants.util.attributes.CloneTempfileAttributes;

/**
 * The clone checks against ASM. The ASM instance is an H2 database (user SYS, password
 * asmpw) with a v$asm_diskgroup view; the instance register and the CSS description are files.
 */
public class AsmChecksTest
{
  /**
   * Each test gets its own database name. A named in-memory H2 database lives while any connection
   * to it is open, so reusing one name could mix rows from different tests.
   */
  private static int s_db;

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Connection asm;
  private String asmUrl;
  private File oratab;
  private File css;
  private TestContext ctx = new TestContext();
  private CommonVerifier verifier = new CommonVerifier(ctx);

  @Before
  public void asmInstance() throws Exception
  {
    String db = "asm" + (++s_db);
    // This connection stays open for the whole test so the in-memory database, and the view the
    // verifier reads, remain available; it is closed in close().
    asm = DriverManager.getConnection("jdbc:h2:mem:" + db + ";MODE=Oracle", "SYS", "asmpw");
    Statement stmt = asm.createStatement();
    stmt.execute("create table asm_dg(name varchar(30), free_mb number, state varchar(12))");
    stmt.execute("create view v$asm_diskgroup as select name, free_mb, state from asm_dg");
    // DATA has 100 MB free and FRA 50 MB, both mounted. OLD has 500 MB but is dismounted, and the
    // tests expect it to be treated as not existing.
    stmt.execute("insert into asm_dg values ('DATA', 100, 'MOUNTED'), ('FRA', 50, 'MOUNTED'), ('OLD', 500, 'DISMOUNTED')");
    stmt.close();
    // IFEXISTS=TRUE makes a connection fail instead of creating an empty database. The tests use
    // the same trick with the name nodb to stand for an ASM instance that cannot be reached.
    asmUrl = "jdbc:h2:mem:" + db + ";MODE=Oracle;IFEXISTS=TRUE";

    oratab = tmp.newFile("oratab");
    // Register lines read sid:home:flag. The +ASM line is what makes an ASM instance count as
    // registered; removing it later yields NO_ASM_PRESENT.
    write(oratab, "orcl:/u01/db:N\n+ASM:/u01/asm:N\n");
    css = tmp.newFile("css.properties");
    write(css, "running=true\nversion=10.2.0.1\n");
    System.setProperty(InstanceEntryManipulator.REGISTER_PROPERTY, oratab.getPath());
    System.setProperty(ASMInstance.CSS_PROPERTY, css.getPath());
    System.setProperty(ASMAttributes.URL_PROPERTY, asmUrl);
    // /u01/db is the home of the orcl entry, and it appears in the localconfig commands quoted by
    // the CSS messages.
    ctx.common.setOracleHome("/u01/db");
  }

  @After
  public void close() throws Exception
  {
    // Cleared after each test so later tests, including those in other classes, do not read these
    // temporary files or this database.
    System.clearProperty(InstanceEntryManipulator.REGISTER_PROPERTY);
    System.clearProperty(ASMInstance.CSS_PROPERTY);
    System.clearProperty(ASMAttributes.URL_PROPERTY);
    asm.close();
  }

  private static void write(File file, String text) throws Exception
  {
    Files.write(file.toPath(), text.getBytes());
  }

  /**
   * Stores the correct password on the ASMInstance belonging to the given context; tests that skip
   * this or set a wrong one get NEED_ASM_CREDENTIALS.
   */
  private void loggedIn(TestContext context)
  {
    ASMInstance.getInstance(context).setPassword("asmpw");
  }

  @Test
  public void placesCloneFilesOnExistingDiskGroupsOnly()
  {
    loggedIn(ctx);
    // Sizes are in KB: 40960 K is 40 MB, which fits DATA's 102400 K. The control file goes to FRA,
    // which must also exist.
    ctx.files.m_datafiles.add(new CloneDatafileAttributes("+DATA/src/system01.dbf", "+DATA/clone/system01.dbf", 40960));
    ctx.files.m_controlfiles.add(new CloneControlfileAttributes("+DATA/src/control01.ctl", "+FRA/clone/control01.ctl"));
    assertTrue(verifier.validateSpaceOnASM());
    assertEquals(0, ctx.messages.size());
    // The group name is the text between the leading + and the first slash.
    assertEquals("DATA", CommonVerifier.getDiskgroupName("+DATA/clone/system01.dbf"));
    // Group lookup ignores case, so +fra finds FRA.
    assertTrue(CommonVerifier.isDiskGroupExist(ctx, "+fra"));
    assertFalse(CommonVerifier.isDiskGroupExist(ctx, "+OLD"));

    // NODG is not in the view, so the whole check fails and the message names the full target
    // file.
    ctx.files.m_tempfiles.add(new CloneTempfileAttributes("+DATA/src/temp01.dbf", "+NODG/clone/temp01.dbf", 1024));
    assertFalse(verifier.validateSpaceOnASM());
    assertEquals(msg("INVALID_DISKGROUP", "+NODG/clone/temp01.dbf"), ctx.messages.get(0));
  }

  @Test
  public void countsTheSpaceOfOriginalsThatWillBeDeleted()
  {
    loggedIn(ctx);
    // 2 x 60000 K + 1024 K margin against 100 MB = 102400 K free
    ctx.files.m_datafiles.add(new CloneDatafileAttributes("+DATA/src/a.dbf", "+DATA/clone/a.dbf", 60000));
    ctx.files.m_datafiles.add(new CloneDatafileAttributes("+DATA/src/b.dbf", "+DATA/clone/b.dbf", 60000));
    // The ABORT answer to the insufficient-space question makes the check return false. The
    // message gives the group, the 121024 K needed and the 102400 K free (100 × 1024).
    ctx.answers.add(MessageHandler.ABORT);
    assertFalse(verifier.validateSpaceOnASM());
    assertTrue(ctx.shown(), ctx.shown().contains(msg("INSUFFICIENT_SPACE_BY_VOLUME", "DATA", "121024", "102400")));

    // With originals deleted after the RMAN copy, the space of the source files on DATA is counted
    // as freed, so the same two files now fit.
    ctx.clone.setDeleteOriginalCopyAfterRMANCopy(true);
    assertTrue(verifier.validateSpaceOnASM());
  }

  @Test
  public void refusesAFileLargerThanItsGroupAndFailsWithoutAsm()
  {
    loggedIn(ctx);
    // the disk group written in lower case
    ctx.files.m_datafiles.add(new CloneDatafileAttributes("/src/big.dbf", "+fra/clone/big.dbf", 60000));
    // A single 60000 K file larger than FRA's whole 51200 K fails at once, with no question asked,
    // and the message shows the group in upper case.
    assertFalse(verifier.validateSpaceOnASM());
    assertEquals(msg("INSUFFICIENT_SPACE_TO_COPY_ONE_FILE", "60000", "FRA", "+fra/clone/big.dbf", "51200"), ctx.messages.get(0));

    // With the ASM database unreachable, the space check and the group lookup both return false
    // without adding a second message.
    System.setProperty(ASMAttributes.URL_PROPERTY, "jdbc:h2:mem:nodb;IFEXISTS=TRUE");
    assertFalse(verifier.validateSpaceOnASM());
    assertFalse(CommonVerifier.isDiskGroupExist(ctx, "+DATA"));
    assertEquals(1, ctx.messages.size());
  }

  @Test
  public void checksMultiplexLocations()
  {
    // A folder that does not exist yet is accepted because its nearest existing parent, the
    // temporary root, exists.
    Vector folders = new Vector(Arrays.asList(tmp.getRoot().getPath() + "/not/yet/made"));
    assertTrue(CommonVerifier.validateMultiplexLocations(ctx, folders));
    assertEquals(tmp.getRoot(), CommonVerifier.getNearestExistingParentFile(tmp.getRoot().getPath() + "/not/yet/made"));

    loggedIn(ctx);
    ctx.clone.setUseASM(true);
    // With ASM in use, an entry starting with + names a disk group, optionally followed by a path,
    // as in +FRA/orcl.
    assertTrue(CommonVerifier.validateMultiplexLocations(ctx, new Vector(Arrays.asList("+DATA", "+FRA/orcl"))));
    assertFalse(CommonVerifier.validateMultiplexLocations(ctx, new Vector(Arrays.asList("+DATA", "+NODG"))));
    assertEquals(msg("DISKGROUP_NOT_EXIST", "+NODG"), ctx.messages.get(0));
  }

  @Test
  public void refusesLocationsThatAreNoPlace()
  {
    // A relative name is refused. With ASM in use, the plain path /u01/redo is refused with the
    // same INVALID_PATH_NAME message, one message per failing call.
    assertFalse(CommonVerifier.validateMultiplexLocations(ctx, new Vector(Arrays.asList("no-such-relative-folder"))));
    ctx.clone.setUseASM(true);
    assertFalse(CommonVerifier.validateMultiplexLocations(ctx, new Vector(Arrays.asList("/u01/redo"))));
    assertEquals(Arrays.asList(msg("INVALID_PATH_NAME", "no-such-relative-folder"), msg("INVALID_PATH_NAME", "/u01/redo")),
        ctx.messages);
  }

  @Test
  public void passesWhenAsmAndCssAreReady() throws Exception
  {
    loggedIn(ctx);
    // Ready here means the login works and the CSS file reports running=true at version 10.2.0.1.
    assertTrue(CommonVerifier.validateASMInstance(ctx));
    assertEquals(0, ctx.messages.size());

    css.delete();
    assertFalse(CommonVerifier.validateASMInstance(ctx));
    // Without a CSS description the message quotes the localconfig add command under the oracle
    // home, followed by a space and ROOT_NOTE.
    assertEquals(msg("CSS_NOT_PRESENT_ERROR", "/u01/db/bin/localconfig add") + " " + msg("ROOT_NOTE"), ctx.messages.get(0));
  }

  @Test
  public void showsTheMessageOfEachCssState() throws Exception
  {
    // The reset command names the oracle home twice, once as the command's folder and once as its
    // argument.
    String reset = "/u01/db/bin/localconfig reset /u01/db";
    String root = " " + msg("ROOT_NOTE");
    loggedIn(ctx);
    write(css, "running=false\nversion=10.2.0.1\n");
    assertFalse(CommonVerifier.validateASMInstance(ctx));
    // an old CSS under a running ASM, then under an ASM that cannot be reached
    write(css, "running=true\nversion=10.1.0.5\n");
    assertFalse(CommonVerifier.validateASMInstance(ctx));
    System.setProperty(ASMAttributes.URL_PROPERTY, "jdbc:h2:mem:nodb;IFEXISTS=TRUE");
    // An old CSS gives CSS_UPGRADE_ERROR while ASM is reachable and CSS_COMPATIBLE_ERROR when it
    // is not, so the order of these steps decides the expected messages.
    assertFalse(CommonVerifier.validateASMInstance(ctx));
    assertEquals(Arrays.asList(msg("CSS_DOWN_ERROR", reset) + root, msg("CSS_UPGRADE_ERROR", reset) + root,
        msg("CSS_COMPATIBLE_ERROR", reset) + root), ctx.messages);
  }

  @Test
  public void showsTheMessageOfEachAsmState() throws Exception
  {
    ASMInstance.getInstance(ctx).setPassword("wrong");
    assertFalse(CommonVerifier.validateASMInstance(ctx));
    System.setProperty(ASMAttributes.URL_PROPERTY, "jdbc:h2:mem:nodb;IFEXISTS=TRUE");
    assertFalse(CommonVerifier.validateASMInstance(ctx));
    write(oratab, "orcl:/u01/db:N\n");
    // With no +ASM entry in the register, NO_ASM_PRESENT is shown but the check still passes,
    // unlike the wrong-password and unreachable cases before it.
    assertTrue(CommonVerifier.validateASMInstance(ctx));
    assertEquals(Arrays.asList(msg("NEED_ASM_CREDENTIALS"), msg("ASM_NOT_RUNNING"), msg("NO_ASM_PRESENT")), ctx.messages);

    // a cluster node names itself in its message
    write(oratab, "+ASM1:/u01/asm:N\n");
    TestContext cluster = new TestContext();
    cluster.ops = true;
    assertFalse(CommonVerifier.validateASMInstance(cluster));
    String shown = (String) cluster.messages.get(0);
    String node = cluster.common.getOPSAttributes().getLocalNodeName();
    // Only the prefix is compared: the instance name +ASM1 and the local node name, with an empty
    // third argument.
    assertTrue(shown, shown.startsWith(msg("ASM_RAC_ERROR", "+ASM1", node, "")));
  }

  @Test
  public void checksTheAsmPassword()
  {
    ASMAttributes asmAttr = new ASMAttributes(ASMInstance.getInstance(ctx));
    assertTrue(CommonVerifier.validateASMCredentials(ctx, asmAttr, "asmpw"));
    assertEquals(0, ctx.messages.size());
    assertFalse(CommonVerifier.validateASMCredentials(ctx, asmAttr, "wrong"));
    assertEquals(msg("INVALID_PASSWORD"), ctx.messages.get(0));
  }

  @Test
  public void otherConnectionErrorsOfferContinueOrAbort()
  {
    ASMAttributes asmAttr = new ASMAttributes(ASMInstance.getInstance(ctx));
    // A password of one space is treated as empty, giving PASSWORD_EMPTY.
    assertFalse(CommonVerifier.validateASMCredentials(ctx, asmAttr, " "));
    // the database refuses for another reason: the user goes on
    System.setProperty(ASMAttributes.URL_PROPERTY, "jdbc:h2:mem:nodb;IFEXISTS=TRUE");
    ctx.answers.add(MessageHandler.IGNORE);
    // IGNORE to the connection-error question lets the check pass, and the message includes the
    // URL that failed.
    assertTrue(CommonVerifier.validateASMCredentials(ctx, asmAttr, "asmpw"));
    // the instance cannot be reached at all: the user aborts
    System.setProperty(ASMAttributes.URL_PROPERTY, "jdbc:nosuchdriver:asm");
    ctx.answers.add(MessageHandler.ABORT);
    // An unknown JDBC driver is reported with its URL, and ABORT makes the check fail.
    assertFalse(CommonVerifier.validateASMCredentials(ctx, asmAttr, "asmpw"));
    assertEquals(msg("PASSWORD_EMPTY"), ctx.messages.get(0));
    assertTrue(ctx.shown(), ((String) ctx.messages.get(1)).contains("mem:nodb"));
    assertTrue(ctx.shown(), ((String) ctx.messages.get(2)).contains("jdbc:nosuchdriver:asm"));

    // on a cluster any refusal counts as a wrong password
    TestContext cluster = new TestContext();
    cluster.ops = true;
    System.setProperty(ASMAttributes.URL_PROPERTY, "jdbc:h2:mem:nodb;IFEXISTS=TRUE");
    // No answer is queued here, because on a cluster the refusal is reported as INVALID_PASSWORD
    // without a question.
    assertFalse(CommonVerifier.validateASMCredentials(cluster, new ASMAttributes(ASMInstance.getInstance(cluster)), "asmpw"));
    assertEquals(msg("INVALID_PASSWORD"), cluster.messages.get(0));
  }
}
