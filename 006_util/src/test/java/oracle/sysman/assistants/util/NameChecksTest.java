/*
 * Tests CommonVerifier's checks of a database name, domain, SID and oracle home, both passed as
 * arguments and held in ctx.common. Every problem found is appended to one message, each followed
 * by a newline. Before each test a temporary register listing orcl under /u01/home is set as the
 * register property, and it is cleared afterwards.
 */
package oracle.sysman.assistants.util;

import static oracle.sysman.assistants.util.TestContext.msg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The database identity typed in a wizard. */
public class NameChecksTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private TestContext ctx = new TestContext();
  private CommonVerifier verifier = new CommonVerifier(ctx);

  @Before
  public void register() throws Exception
  {
    File oratab = tmp.newFile("oratab");
    // The # line is a comment in the register. orcl under /u01/home is the SID that counts as
    // taken.
    Files.write(oratab.toPath(), "# instances\norcl:/u01/home:N\n+ASM:/u01/asm:N\n".getBytes());
    System.setProperty(InstanceEntryManipulator.REGISTER_PROPERTY, oratab.getPath());
  }

  @After
  public void unregister()
  {
    System.clearProperty(InstanceEntryManipulator.REGISTER_PROPERTY);
  }

  @Test
  public void acceptsAGoodIdentityAndListsEveryProblemOfABadOne()
  {
    assertTrue(verifier.validate("sales", "example.com", "sales", "/u01/home"));
    assertEquals(0, ctx.messages.size());

    assertFalse(verifier.validate("my db", "example.com", "orcl", "/u01/home"));
    // "my db" fails on its space and orcl is taken in /u01/home; both problems share one message,
    // name first.
    assertEquals(msg("DB_NAME_VALID_CHARS") + "\n" + msg("SID_EXISTS", "orcl") + "\n", ctx.messages.get(0));
  }

  @Test
  public void checksTheIdentityHeldInTheAttributes()
  {
    // The unique name has 31 characters, the SID contains a hyphen, and the domain contains a
    // space.
    ctx.common.setDBUniqueName("a234567890123456789012345678901");
    ctx.common.setSID("ab-c");
    ctx.common.setOracleHome("/u01/home");
    ctx.common.setDBDomain("example com");

    assertFalse(verifier.validate(CommonVerifier.CREATION_ITEMS));
    assertFalse(verifier.validate(CommonVerifier.DB_NAME));
    // creation checks the SID and the domain; the unique name is checked on its own
    assertEquals(msg("SID_LENGTH_VALID_CHARS") + "\n" + msg("DB_DOMAIN_VALID_CHARS") + "\n", ctx.messages.get(0));
    assertEquals(msg("DB_NAME_LENGTH") + "\n", ctx.messages.get(1));
  }

  @Test
  public void sidRules()
  {
    // "a234567890123" has 13 characters, which is too long for a SID on Unix.
    assertEquals(msg("SID_LENGTH_UNIX"), verifier.getSIDError("a234567890123", "/u01/home"));
    // the same SID in another home is free
    assertNull(verifier.getSIDError("orcl", "/u02/home"));
    // a register that cannot be read does not stop the user
    System.clearProperty(InstanceEntryManipulator.REGISTER_PROPERTY);
    assertNull(verifier.getSIDError("orcl", "/u01/home"));
  }
}
