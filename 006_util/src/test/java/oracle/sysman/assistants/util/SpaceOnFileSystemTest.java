/*
 * Tests CommonVerifier.validateSpaceOnFileSystem for a clone whose target names use {ORACLE_HOME}
 * or ${ORACLE_HOME}, expanded here to a temporary folder. The total size is compared with the
 * usable space below the nearest existing folder, and sizes are in KB. A shortfall in total asks
 * the user through queued answers: RETRY checks again, IGNORE goes on and ABORT fails. A single
 * file larger than the free space, an unknown variable or an unclosed brace fails without a
 * question.
 */
package oracle.sysman.assistants.util;

import static oracle.sysman.assistants.util.TestContext.msg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oracle.sysman.assistants.util.attributes.CloneControlfileAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatafileAttributes;
import oracle.sysman.assistants.util.attributes.CloneRedoLogGr;
import oracle.sysman.assistants.util.attributes.CloneTempfileAttributes;

/** Room on the file systems for a clone's files. */
public class SpaceOnFileSystemTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private TestContext ctx = new TestContext();
  private CommonVerifier verifier = new CommonVerifier(ctx);
  private long free;

  @Before
  public void smallClone()
  {
    // the clone's files go under {ORACLE_HOME}/clone, a folder not made yet
    ctx.common.setOracleHome(tmp.getRoot().getPath());
    // Converted to KB so it can be compared directly with the clone file sizes.
    free = tmp.getRoot().getUsableSpace() / 1024;
    ctx.files.m_datafiles.add(new CloneDatafileAttributes("/src/system01.dbf", "{ORACLE_HOME}/clone/system01.dbf", 10240));
    // The ${...} form is accepted as well as {...}.
    ctx.files.m_tempfiles.add(new CloneTempfileAttributes("/src/temp01.dbf", "${ORACLE_HOME}/clone/temp01.dbf", 2048));
    ctx.files.m_controlfiles.add(new CloneControlfileAttributes("/src/control01.ctl", "{ORACLE_HOME}/clone/control01.ctl"));
    CloneRedoLogGr group = new CloneRedoLogGr(1024);
    group.addMember("/src/redo01a.log", "{ORACLE_HOME}/clone/redo01a.log");
    group.addMember("/src/redo01b.log", "{ORACLE_HOME}/clone/redo01b.log");
    ctx.files.m_redoLogGrps.add(group);
  }

  /** Two datafiles that fit one by one but not together. */
  private void addTwoLargeDatafiles()
  {
    // Each file is 60% of the free space, so either fits alone but together they need 120%. The
    // 20% margin keeps the case stable if free space shifts slightly.
    ctx.files.m_datafiles.add(new CloneDatafileAttributes("/src/a.dbf", "{ORACLE_HOME}/clone/a.dbf", free * 6 / 10));
    ctx.files.m_datafiles.add(new CloneDatafileAttributes("/src/b.dbf", "{ORACLE_HOME}/clone/b.dbf", free * 6 / 10));
  }

  @Test
  public void passesWithEnoughSpaceAndAsksWithTooLittle()
  {
    // The base clone needs only a few MB, far below the free space.
    assertTrue(verifier.validateSpaceOnFileSystem());
    assertEquals(0, ctx.messages.size());

    addTwoLargeDatafiles();
    ctx.answers.add(MessageHandler.ABORT);
    assertFalse(verifier.validateSpaceOnFileSystem());
    String shown = (String) ctx.messages.get(0);
    assertTrue(shown, shown.startsWith(msg("INSUFFICIENT_DISK_SPACE")));
    assertTrue(shown, shown.endsWith(msg("ASK_MORE_SPACE")));
  }

  @Test
  public void retryChecksAgainAndIgnoreGoesOn()
  {
    addTwoLargeDatafiles();
    // RETRY shows the same message again, and IGNORE then accepts, so two messages are expected.
    ctx.answers.add(MessageHandler.RETRY);
    ctx.answers.add(MessageHandler.IGNORE);
    assertTrue(verifier.validateSpaceOnFileSystem());
    assertEquals(2, ctx.messages.size());
  }

  @Test
  public void stopsOnAFileThatDoesNotFitOrCannotBeNamed()
  {
    String big = tmp.getRoot().getPath() + "/clone/big.dbf";
    // One file twice the free space fails with no answer queued, and the message names that file.
    ctx.files.m_datafiles.add(new CloneDatafileAttributes("/src/big.dbf", big, free * 2));
    assertFalse(verifier.validateSpaceOnFileSystem());
    assertTrue(ctx.shown(), ctx.shown().contains(big));

    TestContext unknown = new TestContext();
    unknown.files.m_datafiles.add(new CloneDatafileAttributes("/src/x.dbf", "{NO_SUCH_VARIABLE_X}/x.dbf", 1));
    assertFalse(new CommonVerifier(unknown).validateSpaceOnFileSystem());
    // The message gives the unknown variable name and the whole target name.
    assertEquals(msg("VARIABLE_NOT_FOUND", "NO_SUCH_VARIABLE_X", "{NO_SUCH_VARIABLE_X}/x.dbf"), unknown.messages.get(0));

    TestContext unclosed = new TestContext();
    unclosed.files.m_datafiles.add(new CloneDatafileAttributes("/src/y.dbf", "{ORACLE_HOME/y.dbf", 1));
    assertFalse(new CommonVerifier(unclosed).validateSpaceOnFileSystem());
    // A brace with no closing brace is reported as a format error, not as an unknown variable.
    assertEquals(msg("VARIABLE_FORMAT_ERROR", "{ORACLE_HOME/y.dbf"), unclosed.messages.get(0));
  }

  @Test
  public void asksBeforeOverwritingAnExistingFile() throws Exception
  {
    // Creating clone/system01.dbf makes a target already exist. NO to the overwrite warning fails
    // the check, and the warning lists the path after a newline and a space.
    File existing = tmp.newFolder("clone");
    new File(existing, "system01.dbf").createNewFile();
    ctx.answers.add(MessageHandler.NO);
    assertFalse(verifier.validateSpaceOnFileSystem());
    String shown = (String) ctx.messages.get(0);
    assertTrue(shown, shown.startsWith(msg("OVERWRITE_WARNING") + "\n " + existing.getPath() + File.separator + "system01.dbf"));
  }
}
