/*
 * Drives target discovery through the collector's discover command and checks both its printed
 * targets and the targets file. It also tests the child-process helper: output and exit code,
 * environment passing, and the timeout watchdog. Standard error is captured to see a failing
 * discovery script reported.
 */
package oracle.sysman.ccr.collector.targets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import oracle.sysman.ccr.CcrTestHome;
import oracle.sysman.ccr.util.Process;

import org.junit.BeforeClass;
import org.junit.Test;

/** Discovery through the collector's discover command; child commands with a watchdog. */
public class DiscoveryTest
{
    @BeforeClass
    public static void home() throws Exception
    {
        CcrTestHome.setUp();
    }

    @Test
    public void discoverRunsTheListedScriptsAndWritesTheTargets() throws Exception
    {
        PrintStream oldErr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Discovery reports script failures on standard error, so it is captured and restored in
        // finally.
        System.setErr(new PrintStream(err, true));
        String out;
        File targets = new File(CcrTestHome.state, "targets.xml");
        try
        {
            // Without a path the targets are printed; with a path, the next call writes them to
            // the file.
            out = CcrTestHome.collector("discover");
            assertEquals("0\nTargets written to " + targets, CcrTestHome.collector("discover", targets.getPath()).trim());
        }
        finally
        {
            System.setErr(oldErr);
        }
        // host.pl ran with the host name and the collector's environment; the list's comment and
        // malformed line were skipped
        assertTrue(out, out.startsWith("0\n<Target TYPE=\"host\" NAME=\"testhost\">\n  <Property NAME=\"OS\" VALUE=\"linux\"/>\n"));
        // The collector's environment reached the script: one property holds the ccr folder of the
        // installation home.
        assertTrue(out, out.contains("VALUE=\"" + new File(CcrTestHome.home, "ccr") + "\""));
        // broken.pl failed: reported, and discovery went on (ccr.fail_on_error=false)
        assertTrue(err.toString(), err.toString().contains("Unable to perform discovery using broken.pl Terminated with inventory.xml not found"));
        // The written file wraps the targets in a Targets element.
        String xml = new String(Files.readAllBytes(targets.toPath()));
        assertTrue(xml, xml.startsWith("<Targets>\n<Target TYPE=\"host\"") && xml.endsWith("</Target>\n</Targets>\n"));
    }

    @Test
    public void childCommandOutputAndExitCodeAreReturned() throws Exception
    {
        StringBuffer out = new StringBuffer();
        // The environment array is passed to the child as given: GREETING is set, and it shows up
        // in the output.
        int rc = Process.exec(new String[] {"/bin/sh", "-c", "echo err >&2; echo \"out $GREETING\"; exit 3"},
                              new String[] {"GREETING=hello"}).waitFor(out);
        assertEquals(3, rc);
        // The buffer holds stdout before stderr, even though the script writes to stderr first.
        assertEquals("out hello\nerr\n", out.toString());
    }

    @Test
    public void childCommandPastTheTimeoutIsStopped() throws Exception
    {
        StringBuffer out = new StringBuffer();
        long start = System.currentTimeMillis();
        // The shell replaces itself with sleep, so the process that runs past the timeout is the
        // sleeping command itself.
        try
        {
            // ccr.process.timeout is 3 seconds in the test home
            Process.exec(new String[] {"/bin/sh", "-c", "echo started; exec sleep 30"}, new String[0]).waitFor(out);
            fail("no timeout");
        }
        catch (InterruptedException e)
        {
            assertEquals("Process terminated - exceeded timeout.", e.getMessage());
        }
        // Well under the 30 second sleep, which shows the child was stopped rather than awaited.
        assertTrue(System.currentTimeMillis() - start < 20000);
        // Output written before the timeout is still returned in the buffer.
        assertEquals("started\n", out.toString());
    }
}
