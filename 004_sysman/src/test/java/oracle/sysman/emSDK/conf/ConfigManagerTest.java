/*
 * Tests ConfigManager against property and XML files written under sysman/config in a temporary
 * folder that EMSTATE points to. setUp saves and clears EMSTATE, ORACLE_HOME and the console mode
 * property, and tearDown restores them, because each test sets its own values. The password tests
 * encrypt with Crypt and a seed, then check that the files on disk hold no plain password while
 * the manager hands back plain text. Tests of main that must observe an exit status run it in a
 * child JVM through TestHost.java.
 */
package oracle.sysman.emSDK.conf;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import javax.servlet.ServletContext;

import oracle.sysman.TestHost;
import oracle.sysman.util.crypt.Crypt;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigManagerTest
{
  private static final String USER = "oracle.sysman.eml.mntr.emdRepUser";
  private static final String PWD = "oracle.sysman.eml.mntr.emdRepPwd";
  private static final String PWD_ENC = "oracle.sysman.eml.mntr.emdRepPwdEncrypted";
  private static final String SEED = "oracle.sysman.eml.mntr.emdRepPwdSeed";
  private static final String MODE = "oracle.sysman.emSDK.svlt.ConsoleMode";
  /**
   * These are all the system properties a test may set; setUp and tearDown loop over this list.
   */
  private static final String[] SYS = {"EMSTATE", "ORACLE_HOME", MODE};

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private final String[] saved = new String[SYS.length];
  private File config;

  @Before public void setUp() throws Exception
  {
    for (int i = 0; i < SYS.length; i++)
      saved[i] = System.clearProperty(SYS[i]);
    System.setProperty("EMSTATE", tmp.getRoot().getPath());
    config = new File(tmp.getRoot(), "sysman/config");
    config.mkdirs();
  }

  @After public void tearDown()
  {
    for (int i = 0; i < SYS.length; i++)
      if (saved[i] == null) System.clearProperty(SYS[i]); else System.setProperty(SYS[i], saved[i]);
  }

  private void xml(String name, String body) throws Exception
  {
    // Wraps the body in an integration root element, which is how the test builds integration
    // files.
    Files.write(new File(config, name).toPath(), ("<integration>" + body + "</integration>").getBytes());
  }

  // the console start initializes the service from the config folder; in single-node mode it also reads the agent URL
  @Test public void initLoadsConsoleConfigAndAgentUrl() throws Exception
  {
    // Single-node mode also reads emd.properties; ORACLE_HOME points at the same temporary root.
    System.setProperty(MODE, "singleNode");
    System.setProperty("ORACLE_HOME", tmp.getRoot().getPath());
    TestHost.writeProps(new File(config, "emiasconsole.properties"), "oracle.sysman.emSDK.svlt.refresh", "60", USER, "sysman", PWD, "secret");
    TestHost.writeProps(new File(config, "emd.properties"), "EMD_URL", "https://localhost:3938/emd/main/");
    xml("emiasconsoleintg.xml", "<targetHomePageURL targetType='oracle_ias' url='/ias/home'/>");

    ConfigManager mgr = new ConfigManager();
    mgr.init(TestHost.servletContext());

    assertEquals("60", mgr.getProperty("oracle.sysman.emSDK.svlt.refresh"));
    assertEquals("https://localhost:3938/emd/main/", mgr.getProperty("EMD_URL"));
    assertEquals("secret", mgr.getProperty(PWD));
    assertEquals("/ias/home", mgr.getConfigOfType(ConfigManager.TARGET_HOMEPAGE_URL)[0].getProperty(ConfigManager.URL));

    // destroy drops the loaded properties, so lookups afterwards return null.
    mgr.destroy();
    assertNull(mgr.getProperty("EMD_URL"));
  }

  // a page finds the manager in the servlet context and reads typed values, the password decrypted
  @Test public void pagesReadTypedValues() throws Exception
  {
    // With no console mode set, init reads emoms.properties and emomsintg.xml. The password is
    // stored encrypted under seed 42, which the SEED entry records.
    TestHost.writeProps(new File(config, "emoms.properties"), USER, "sysman", PWD, new Crypt().encrypt("secret", "42"),
      PWD_ENC, "TRUE", SEED, "42", "refresh", "25", "low", "0", "spaced", "12 ", "flag", "TRUE", "other", "yes");
    xml("emomsintg.xml", "<relatedLink targetType='host' text='Host' url='/host'/>"
      + "<relatedLink targetType='host' text='Jobs' url='/jobs' encodeCharacter='%'/>");
    ServletContext ctx = TestHost.servletContext();
    ConfigManager init = new ConfigManager();
    init.init(ctx);
    // The manager is registered under the class name, which is the key getInstance looks up in the
    // servlet context.
    ctx.setAttribute(ConfigManager.class.getName(), init);

    ConfigManager mgr = ConfigManager.getInstance(ctx);
    assertEquals("secret", mgr.getProperty(PWD));
    assertEquals("dflt", mgr.getProperty("missing", "dflt"));
    // getIntProperty clamps to the given bounds: 25 becomes the maximum 10, and 0 on the next line
    // becomes the minimum 1.
    assertEquals(10, mgr.getIntProperty("refresh", 5, Integer.valueOf(1), Integer.valueOf(10)));
    assertEquals(1, mgr.getIntProperty("low", 5, Integer.valueOf(1), Integer.valueOf(10)));
    // The trailing space keeps "12 " from parsing, so the default 5 is returned.
    assertEquals(5, mgr.getIntProperty("spaced", 5));
    assertEquals(Boolean.TRUE, mgr.getBooleanProperty("flag", Boolean.FALSE));
    // "yes" is not read as true; it gives FALSE even though the default is TRUE.
    assertEquals(Boolean.FALSE, mgr.getBooleanProperty("other", Boolean.TRUE));
    assertEquals(Boolean.TRUE, mgr.getBooleanProperty("missing", Boolean.TRUE));
    Properties[] links = mgr.getConfigOfType(ConfigManager.RELATED_LINK);
    // Both related links come back in file order, and the second carries its encodeCharacter
    // attribute.
    assertEquals(2, links.length);
    assertEquals("%", links[1].getProperty(ConfigManager.ENCODE_CHARACTER));
    assertEquals(1, mgr.getConfigOfType(ConfigManager.INTEGRATION).length);
  }

  // plain repository and proxy passwords are encrypted in the file, handed back plain
  @Test public void plainPasswordsAreEncryptedAtRest() throws Exception
  {
    File f = new File(config, "emoms.properties");
    // Holds a plain repository password and a plain proxy user and password, with no encrypted
    // flags.
    TestHost.writeProps(f, USER, "sysman", PWD, "secret", "proxyUser", "pu", "proxyPwd", "pp");

    Properties p = ConfigManager.processProperties(f.getPath(), null);
    assertEquals("secret", p.getProperty(PWD));
    assertEquals("pp", p.getProperty("proxyPwd"));
    Properties onDisk = TestHost.readProps(f);
    // The first read rewrites the file with encrypted proxy values and marks them with
    // proxyPropsEncrypted.
    assertEquals("TRUE", onDisk.getProperty("proxyPropsEncrypted"));
    assertFalse(onDisk.getProperty("proxyUser").equals("pu"));
    byte[] before = Files.readAllBytes(f.toPath());

    // The second read decrypts what the first one wrote and leaves the file's bytes as they were.
    p = ConfigManager.processProperties(f.getPath(), null);
    assertEquals("secret", p.getProperty(PWD));
    assertEquals("pu", p.getProperty("proxyUser"));
    assertArrayEquals("an encrypted file is not rewritten", before, Files.readAllBytes(f.toPath()));
  }

  // the admin command encrypts the file's plain password, then sets a new one read from stdin
  @Test public void mainEncryptsAndSetsPassword() throws Exception
  {
    File f = new File(config, "emoms.properties");
    TestHost.writeProps(f, USER, "sysman", PWD, "secret");

    // Runs main inside this JVM, since this path returns normally, unlike the refusals tested in a
    // child JVM below.
    ConfigManager.main(new String[] {"-encryptPasswd"});
    assertEquals("TRUE", TestHost.readProps(f).getProperty(PWD_ENC));

    InputStream in = System.in;
    try
    {
      // main reads the new password from stdin, so stdin is swapped for the test and restored in
      // finally for later tests.
      System.setIn(new ByteArrayInputStream("n3wPass\n".getBytes()));
      ConfigManager.main(new String[] {"-setPasswd"});
    }
    finally
    {
      System.setIn(in);
    }
    // The stored value does not contain the new password in plain text, yet processProperties
    // decrypts it back.
    assertFalse(TestHost.readProps(f).getProperty(PWD).contains("n3wPass"));
    assertEquals("n3wPass", ConfigManager.processProperties(f.getPath(), null).getProperty(PWD));
  }

  @Test public void initFailsWithoutItsFiles() throws Exception
  {
    try
    {
      // No emoms.properties exists yet, so init fails on the missing file.
      new ConfigManager().init(TestHost.servletContext());
      fail();
    }
    catch (IllegalStateException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Can't find file"));
    }

    // Standalone mode needs EMD_URL from emd.properties, but this file has only REPOSITORY_URL.
    System.setProperty(MODE, "standalone");
    TestHost.writeProps(new File(config, "emoms.properties"), "a", "b");
    TestHost.writeProps(new File(config, "emd.properties"), "REPOSITORY_URL", "x");
    try
    {
      new ConfigManager().init(TestHost.servletContext());
      fail();
    }
    catch (IllegalStateException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Property EMD_URL not found"));
    }

    // With EMSTATE gone and ORACLE_HOME cleared in setUp, init has no folder to look in.
    System.clearProperty("EMSTATE");
    try
    {
      new ConfigManager().init(TestHost.servletContext());
      fail();
    }
    catch (IllegalStateException e)
    {
      assertEquals("Environment vairable ORACLE_HOME is null.", e.getMessage());
    }
  }

  // an encrypted password without a seed was encrypted with the upper-cased user name; a lone proxy user stays plain
  @Test public void encryptedPasswordWithoutSeedUsesUserName() throws Exception
  {
    File f = new File(config, "emoms.properties");
    // The password is encrypted with the upper-cased user name as its key and no SEED entry, and
    // the lone proxyUser has no proxyPwd.
    TestHost.writeProps(f, USER, "sysman", PWD, new Crypt().encrypt("secret", "SYSMAN"), PWD_ENC, "TRUE",
      "proxyUser", "pu");
    byte[] before = Files.readAllBytes(f.toPath());

    Properties p = ConfigManager.processProperties(f.getPath(), null);
    assertEquals("secret", p.getProperty(PWD));
    assertEquals("pu", p.getProperty("proxyUser"));
    // Nothing is rewritten: the password is already encrypted, and a proxy user alone is left
    // plain.
    assertArrayEquals(before, Files.readAllBytes(f.toPath()));
  }

  // a new password goes into ORACLE_HOME's file (EMSTATE ignored) under the seed the encrypted proxy values need
  @Test public void setEmConsolePwdKeepsProxySeed() throws Exception
  {
    Crypt c = new Crypt();
    File home = tmp.newFolder("oh");
    File f = new File(home, "sysman/config/emoms.properties");
    // The proxy values are encrypted with seed 42, so the seed must survive a password change for
    // them to decrypt.
    TestHost.writeProps(f, USER, "sysman", PWD, c.encrypt("old", "42"), PWD_ENC, "TRUE", SEED, "42",
      "proxyUser", c.encrypt("pu", "42"), "proxyPwd", c.encrypt("pp", "42"), "proxyPropsEncrypted", "TRUE");

    // Writes into home's sysman/config, not into the EMSTATE folder set up in setUp.
    ConfigManager.setEmConsolePwd(home.getPath(), "newPwd");

    Properties onDisk = TestHost.readProps(f);
    assertEquals("42", onDisk.getProperty(SEED));
    assertEquals("newPwd", c.decrypt(onDisk.getProperty(PWD), "42"));
    assertEquals("pp", ConfigManager.processProperties(f.getPath(), null).getProperty("proxyPwd"));
    // The EMSTATE config folder gets no emoms.properties.
    assertFalse(new File(config, "emoms.properties").exists());
  }

  @Test public void mainRefusesEmptyPasswordAndMissingHome() throws Exception
  {
    File f = new File(config, "emoms.properties");
    TestHost.writeProps(f, USER, "sysman", PWD, "secret");
    // Runs main in a child JVM with EMSTATE set and an empty stdin line; main exits with 1 and
    // leaves the file unchanged.
    TestHost.Run r = TestHost.java("\n", Arrays.asList("-DEMSTATE=" + tmp.getRoot()), ConfigManager.class, "-setPasswd");
    assertEquals(1, r.exit);
    assertTrue(r.out, r.out.contains("Password may not be empty."));
    assertEquals("secret", TestHost.readProps(f).getProperty(PWD));

    // The child has neither EMSTATE nor ORACLE_HOME set, so main reports that and exits with 1.
    r = TestHost.java("", Arrays.asList(), ConfigManager.class, "-encryptPasswd");
    assertEquals(1, r.exit);
    assertTrue(r.out, r.out.contains("ORACLE_HOME or EMSTATE must be set."));
  }
}
