/*
 * Exercises software updates against the shared test home's server. It covers the offered list,
 * download into the pending folder, signature checks, a missing package, a package changed after
 * signing, and the deployed inventory. The tests share the pending folder, which the setup method
 * locates.
 */
package oracle.sysman.ccr.collector.softwareMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import oracle.sysman.ccr.CcrTestHome;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Offered updates, download and signature check, deployed components. The server holds
 * collector 10.2.6 (as deployed), healthcheck 1.1 (signed) and tools 2.0 (not signed).
 */
public class SoftwareUpdateTest
{
    /**
     * The pending-deployment folder of the installation home, where downloads are placed.
     */
    private static File s_pending;

    @BeforeClass
    public static void home() throws Exception
    {
        CcrTestHome.setUp();
        s_pending = new File(CcrTestHome.home, "ccr/inventory/pending");
    }

    @Test
    public void updateCommandListsTheOfferedUpdates() throws Exception
    {
        // Collector 10.2.6 is not offered because the deployed version is the same; both newer
        // packages are offered before any signature check.
        assertEquals("0\nUpdates offered: healthcheck (1.1.0), tools (2.0)\nUpdates downloaded and verified.\n",
                     CcrTestHome.collector("update"));
    }

    @Test
    public void signedPackageIsKeptAndUnsignedOneRejected() throws Exception
    {
        SoftwareMgr mgr = SoftwareMgr.getInstance();
        // downloadUpdates returns true even though one download is then rejected.
        assertTrue(mgr.downloadUpdates(mgr.getComponentDownloadList()));
        // tools 2.0 is not signed: removed again; no download markers left
        assertEquals("[healthcheck.jar]", Arrays.toString(s_pending.list()));
        // The kept package verifies without throwing.
        SignedComponent.verify(new File(s_pending, "healthcheck.jar").getPath());
    }

    @Test
    public void packageMissingOnTheServerIsSkipped() throws Exception
    {
        // The path names a file the server does not have.
        Component gone = new Component("gone", "1.0", "false", "/emccr/contentServer/files/gone-1.0.jar");
        // A failed download makes downloadUpdates return false and leaves no file behind.
        assertFalse(SoftwareMgr.getInstance().downloadUpdates(new Component[] {gone}));
        assertFalse(new File(s_pending, "gone.jar").exists());
    }

    @Test
    public void packageChangedAfterSigningFailsVerification() throws Exception
    {
        File signed = new File(CcrTestHome.server, "packages/healthcheck-1.1.jar");
        File changed = new File(CcrTestHome.state, "healthcheck-changed.jar");
        // Copies every entry, including the manifest and signature files, and changes only
        // README.txt. The copy is therefore still signed, but its recorded digest no longer
        // matches.
        try (ZipFile in = new ZipFile(signed); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(changed)))
        {
            for (Enumeration e = in.entries(); e.hasMoreElements(); )
            {
                ZipEntry entry = (ZipEntry) e.nextElement();
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(entry.getName().equals("README.txt") ? "changed\n".getBytes() : in.getInputStream(entry).readAllBytes());
                out.closeEntry();
            }
        }
        try
        {
            SignedComponent.verify(changed.getPath());
            fail();
        }
        catch (ComponentVerificationException e)
        {
            // The message tells a changed package apart from other verification failures.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Package changed after signing"));
        }
    }

    @Test
    public void deployedCommandListsTheInventory() throws Exception
    {
        String out = CcrTestHome.collector("deployed");
        // Exit code 0 comes first, as collector() returns it.
        assertTrue(out, out.startsWith("0\nDeployed: "));
        // readme.jar names no component: left out
        for (String c : new String[] {"collector (10.2.6.0.0)", "metadata (10.2.7.0.0)", "dbplugin (10.2.0.4.0)"})
            assertTrue(out, out.contains(c));
        // Exactly three components are listed: readme.jar names none, so it is not counted.
        assertEquals(3, out.split(", ").length);
    }
}
