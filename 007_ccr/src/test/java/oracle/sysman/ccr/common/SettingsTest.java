/*
 * Checks how the collector reads its layered settings and how it saves changes to them. The main
 * helper runs the home or system config class with System.out captured, so the merged settings can
 * be searched as text. The load helper reads a properties file back from the state folder's config
 * directory, so checks see what is on disk and not what is held in memory. All three tests share
 * the one test home that is set up before the class. JUnit promises no order, so each test's
 * expectations must hold whichever test ran before it.
 */
package oracle.sysman.ccr.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import oracle.sysman.ccr.CcrTestHome;
import oracle.sysman.util.crypt.Crypt;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reading the layered settings; changing and saving them, proxy password encrypted on disk. */
public class SettingsTest
{
    @BeforeClass
    public static void home() throws Exception
    {
        CcrTestHome.setUp();
    }

    /**
     * Returns what the chosen main printed. The stream flushes on every println, so the buffer is
     * complete when main returns. System.out is put back in finally, so a main that throws cannot
     * leave later output going into this buffer.
     */
    private static String main(boolean system)
    {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try
        {
            if (system)
                UplinkSystemConfig.main(new String[0]);
            else
                UplinkHomeConfig.main(new String[0]);
        }
        finally
        {
            System.setOut(old);
        }
        return buf.toString();
    }

    /**
     * Each call reads the file fresh, so a save made by an earlier collector run is always seen.
     */
    private static Properties load(String file) throws Exception
    {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(CcrTestHome.state, "config/" + file)))
        {
            p.load(in);
        }
        return p;
    }

    @Test
    public void settingsMainsShowTheMergedLayers() throws Exception
    {
        // Each expected line below comes from a different layer. Finding all three in one output
        // shows that the layers are merged rather than one replacing another.
        String home = main(false);
        assertTrue(home, home.contains("perlBin=/usr/bin\n"));                 // default file
        assertTrue(home, home.contains("ccr.netmgr.timeout.read=20000\n"));    // installation override
        assertTrue(home, home.contains("ccr.fail_on_error=false\n"));          // config home
        String sys = main(true);
        // The endpoint's port comes from the UPLOAD_SERVER_PORT JVM property, so the expected text
        // is built from it rather than fixed.
        assertTrue(sys, sys.contains("ccr.endpoint=http://localhost:" + System.getProperty("UPLOAD_SERVER_PORT") + "\n"));
        assertTrue(sys, sys.contains("oracle.sysman.ccr.hostname=testhost\n")); // JVM override
        // a reference to an unset variable is left as written
        assertTrue(sys, sys.contains("ccr.log_dir=${NO_SUCH_VARIABLE}/log\n"));
        String all = CcrTestHome.collector("settings");
        assertTrue(all, all.startsWith("0\n# collector.properties\n") && all.contains("\n# ccr.properties\n"));
        // The hand-typed proxy password must appear nowhere in the listing.
        assertFalse(all, all.contains("left-in-plain-text"));
    }

    @Test
    public void changedSettingsAreSavedWithTheProxyPasswordEncrypted() throws Exception
    {
        // the password typed in by hand is encrypted as soon as the settings are opened for change
        UplinkSystemConfigWriter.getInstance();
        // Read back from disk, the flag marks the password as encrypted, and decrypting it with
        // the stored seed gives back the typed text.
        Properties disk = load("ccr.properties");
        assertEquals("true", disk.getProperty("ccr.proxyPaswdEncrypted"));
        assertEquals("left-in-plain-text", new Crypt().decrypt(disk.getProperty("http.proxyPassword"),
                                                               disk.getProperty("ccr.proxypswd.seed")));

        // Each set run names the file and one key=value pair. Success prints status 0 and "Saved"
        // with the file name.
        assertEquals("0\nSaved ccr.properties\n", CcrTestHome.collector("set", "ccr.properties", "http.proxyPassword=n3w-secret"));
        assertEquals("0\nSaved collector.properties\n",
                     CcrTestHome.collector("set", "collector.properties", "ccr.netmgr.timeout.register=30000"));
        disk = load("ccr.properties");
        // Properties.toString lists every key and value, so this shows the new password is in no
        // property in plain form.
        assertFalse(disk.toString().contains("n3w-secret"));
        assertEquals("n3w-secret", new Crypt().decrypt(disk.getProperty("http.proxyPassword"),
                                                       disk.getProperty("ccr.proxypswd.seed")));
        // The in-memory system settings must hand back the decrypted password, not the stored
        // form.
        assertEquals("n3w-secret", UplinkSystemConfig.getInstance().getProperty("http.proxyPassword"));
        Properties home = load("collector.properties");
        assertEquals("30000", home.getProperty("ccr.netmgr.timeout.register"));
        // The existing setting in collector.properties must survive a save made for another key.
        assertEquals("false", home.getProperty("ccr.fail_on_error"));
        // changed once more in the same run, it is encrypted again
        assertEquals("0\nSaved ccr.properties\n", CcrTestHome.collector("set", "ccr.properties", "http.proxyPassword=n3w-secret2"));
        disk = load("ccr.properties");
        assertEquals("n3w-secret2", new Crypt().decrypt(disk.getProperty("http.proxyPassword"), disk.getProperty("ccr.proxypswd.seed")));
    }

    @Test
    public void unchangedValueIsNotWrittenAndBadSettingRefused() throws Exception
    {
        File f = new File(CcrTestHome.state, "config/collector.properties");
        // This fixed time is far in the past, so any rewrite of the file in this run would change
        // lastModified.
        f.setLastModified(1000000000000L);
        // same value, other case: no change, file untouched
        assertEquals("0\nSaved collector.properties\n", CcrTestHome.collector("set", "collector.properties", "ccr.fail_on_error=FALSE"));
        assertEquals(1000000000000L, f.lastModified());
        // A pair with no "=" and no value is refused with status 1 and nothing else printed.
        assertEquals("1\n", CcrTestHome.collector("set", "collector.properties", "ccr.autoupdate"));
    }
}
