/*
 * Loads target-type metadata from the shared test home and checks which config metric definition
 * applies to a target and to the deployed versions. It also covers metadata without a version, a
 * duplicate dynamic property, and version ranges built directly from XML elements, whose bounds
 * are compared with the deployed metadata or plug-in version.
 */
package oracle.sysman.ccr.collector.targets.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.sysman.ccr.CcrTestHome;
import oracle.sysman.ccr.collector.targets.Target;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/** Target-type metadata and the config metric valid for a target; version ranges. */
public class MetadataTest
{
    @BeforeClass
    public static void home() throws Exception
    {
        CcrTestHome.setUp();
    }

    /**
     * A host target whose OS property selects between per-OS metric definitions.
     */
    private static Target host(String os)
    {
        Properties p = new Properties();
        p.setProperty("OS", os);
        return new Target("host", "testhost", p);
    }

    @Test
    public void metadataGivesTheConfigMetricValidForTheTarget() throws Exception
    {
        // Reads the host type's metadata file from the metadata folder.
        TargetMetadata md = new TargetMetadata("host");
        assertEquals("Host", md.getTypeDisplayString());
        assertEquals("1.1", md.getMetadataVersion());
        // the dynamic property of the unsupported SQL fetchlet is left out
        assertEquals(2, md.getDynProps().size());
        // Only two dynamic properties are kept out of the file's definitions.
        assertTrue(md.supportsConfigMetrics());

        // The same metric name resolves to a different definition for each OS, and an OS with no
        // definition gets null.
        Metric linux = md.getMetric("host_os_config", host("linux"));
        Metric windows = md.getMetric("host_os_config", host("MSWin32"));
        assertNotNull(linux);
        assertNotNull(windows);
        assertNotSame(linux, windows);
        assertNull(md.getMetric("host_os_config", host("aix")));
        // valid only for metadata 11 (deployed: 10.2.7), and not a config metric
        assertNull(md.getMetric("host_storage_config", host("linux")));
        // Load exists but is not a config metric, so it gives null as well.
        assertNull(md.getMetric("Load", host("linux")));
    }

    @Test
    public void metadataWithoutVersionIsLoadedWithAWarning() throws Exception
    {
        // Collects the messages logged under the collector's logger while the listener metadata
        // loads.
        final List warnings = new ArrayList();
        Handler h = new Handler()
        {
            public void publish(LogRecord r)
            {
                warnings.add(r.getMessage());
            }
            public void flush() {}
            public void close() {}
        };
        java.util.logging.Logger.getLogger("oracle.sysman.ccr").addHandler(h);
        TargetMetadata md;
        try
        {
            md = new TargetMetadata("listener");
        }
        finally
        {
            // Removed in finally so later tests do not feed this list.
            java.util.logging.Logger.getLogger("oracle.sysman.ccr").removeHandler(h);
        }
        assertNull(md.getMetadataVersion());
        assertEquals("listener", md.getTypeDisplayString());
        assertFalse(md.supportsConfigMetrics());
        // A missing version is only warned about once; loading still succeeds.
        assertEquals("[The metadata of target type listener has no META_VER version.]", warnings.toString());
    }

    @Test
    public void dynamicPropertyDefinedTwiceIsRejected() throws Exception
    {
        try
        {
            // The cluster metadata defines OSInfo twice, and the load fails instead of keeping one
            // of the definitions.
            new TargetMetadata("cluster");
            fail();
        }
        catch (SAXException e)
        {
            assertEquals("OSInfo dynamic property defined twice", e.getMessage());
        }
    }

    private static ValidMidTierVersions range(String attrs) throws Exception
    {
        // The given attributes are placed on a lone element, which is parsed and handed to the
        // range as the metadata parser would hand it.
        String xml = "<ValidMidTierVersions " + attrs + "/>";
        Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
        return new ValidMidTierVersions(e);
    }

    @Test
    public void rangeHoldsTheDeployedMetadataOrPluginVersion() throws Exception
    {
        // deployed: metadata 10.2.7.0.0, dbplugin 10.2.0.4.0; start inclusive, end exclusive
        assertTrue(range("START_VER=\"10.2.7\" END_VER=\"10.3\"").evaluate());
        // 10.2.7.0.0 equals the exclusive end here, so it falls outside; in the line above it
        // equals the inclusive start and is inside.
        assertFalse(range("START_VER=\"10.1\" END_VER=\"10.2.7.0.0\"").evaluate());
        // With PLUG_IN set, the plug-in's deployed version 10.2.0.4.0 is compared instead: it lies
        // in the first range but below the start of the second.
        assertTrue(range("START_VER=\"10.2.0.4\" END_VER=\"10.2.0.5\" PLUG_IN=\"dbplugin\"").evaluate());
        assertFalse(range("START_VER=\"10.2.0.5\" END_VER=\"11\" PLUG_IN=\"dbplugin\"").evaluate());
    }

    @Test
    public void rangeWithoutEndOrOfAnAbsentPluginIsAnError() throws Exception
    {
        try
        {
            // The error surfaces on evaluate, not when the range is built.
            range("START_VER=\"10.2\"").evaluate();
            fail();
        }
        catch (SAXException e)
        {
            assertEquals("Missing component version", e.getMessage());
        }
        try
        {
            // No plug-in with this name is deployed.
            range("START_VER=\"1.0\" END_VER=\"2.0\" PLUG_IN=\"noplugin\"").evaluate();
            fail();
        }
        catch (SAXException e)
        {
            assertEquals("OMS Version is null", e.getMessage());
        }
    }
}
