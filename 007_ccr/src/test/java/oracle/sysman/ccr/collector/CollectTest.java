/*
 * Runs the collect command against the shared test home and checks the exact collection XML. It
 * then registers, uploads the file, and looks for the same content among the files the server
 * stored.
 */
package oracle.sysman.ccr.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import oracle.sysman.ccr.CcrTestHome;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The collector collects the config metric valid for each discovered target into the
 * collection file, and uploads it.
 */
public class CollectTest
{
    @BeforeClass
    public static void home() throws Exception
    {
        CcrTestHome.setUp();
    }

    @Test
    public void collectWritesTheValidMetricOfEachTargetAndUploadSendsIt() throws Exception
    {
        File f = new File(CcrTestHome.state, "ccr-collection.xml");
        // The command reports the path it wrote; the file itself is checked below.
        assertEquals("0\nCollection written to " + f + "\n", CcrTestHome.collector("collect", f.getPath()));
        // host: the linux definition of host_os_config; host_storage_config is valid for metadata 11
        // only (deployed: 10.2.7); the database: the db_init_params of plug-in 10.2 (deployed:
        // 10.2.0.4), not the one of 11.1; the listener has no config metric
        String xml = new String(Files.readAllBytes(f.toPath()), "UTF-8");
        // The listener target is absent because it has no config metric, and the host name comes
        // from the JVM override set in the test home.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Collection>\n"
                     + "  <CollectionTarget TYPE=\"host\" NAME=\"testhost\" IS_PROXY=\"false\">\n"
                     + "    <Metric NAME=\"host_os_config\">\n      <Row HOST=\"testhost\" OS=\"linux\"/>\n    </Metric>\n"
                     + "  </CollectionTarget>\n"
                     + "  <CollectionTarget TYPE=\"oracle_database\" NAME=\"orcl\" IS_PROXY=\"false\">\n"
                     + "    <Metric NAME=\"db_init_params\">\n      <Row NAME=\"db_name\" VALUE=\"orcl\"/>\n"
                     + "      <Row NAME=\"compatible\" VALUE=\"10.2.0\"/>\n    </Metric>\n"
                     + "  </CollectionTarget>\n</Collection>\n", xml);

        // The upload runs after register; register's output is not checked.
        CcrTestHome.collector("register");
        assertEquals("0\nUploaded " + f + "\n", CcrTestHome.collector("upload", f.getPath()));
        boolean stored = false;
        // The server keeps each upload as a file, and a match needs the collection without its
        // final newline.
        for (File s : new File(CcrTestHome.server, "uploads").listFiles())
            stored |= new String(Files.readAllBytes(s.toPath()), "UTF-8").equals(xml.substring(0, xml.length() - 1));
        assertTrue(stored);
    }
}
