/*
 * Exercises the collector's network exchanges against the local server whose port is in the
 * UPLOAD_SERVER_PORT property. These are registration, upload of a collection file, diagnostic
 * requests and update checks. They run both through the collector command and by calling EndPoint
 * directly with a chosen path, customer id and key. The test home's state folder is the
 * collector's side, and the server's uploads folder shows what arrived. The last test starts two
 * short-lived HTTPS servers on the loopback address, each with its own key store, to check that
 * the server certificate must name the host. Expected refusals are checked by catching
 * NetworkException and comparing its message.
 */
package oracle.sysman.ccr.netmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import HTTPClient.NVPair;
import HTTPClient.URI;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import oracle.sysman.ccr.CcrTestHome;

import org.junit.BeforeClass;
import org.junit.Test;

/** Registration, upload of a collection file and diagnostic request, against the local server. */
public class ServerExchangeTest
{
    /**
     * A minimal collection with one host target. The upload test compares what the server stored
     * against this text.
     */
    private static final String COLLECTION =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Collection>\n"
        + "  <CollectionTarget TYPE=\"host\" NAME=\"testhost\" IS_PROXY=\"false\">\n"
        + "    <Metric NAME=\"host_os_config\"><Row OS=\"linux\"/></Metric>\n"
        + "  </CollectionTarget>\n</Collection>\n";

    @BeforeClass
    public static void home() throws Exception
    {
        CcrTestHome.setUp();
    }

    /**
     * Builds an EndPoint on the local server for the given path. Several tests pass a null key to
     * show that no stored key is supplied.
     */
    private static EndPoint endPoint(String path, String orgId, String key) throws Exception
    {
        // Integer.getInteger gives null when the property is not set, so intValue would throw
        // NullPointerException.
        return new EndPoint(new URI("http", "localhost", Integer.getInteger("UPLOAD_SERVER_PORT").intValue(), path),
                            "testhost", CcrTestHome.home.getPath(), orgId, key);
    }

    /**
     * Writes the XML as UTF-8 into the state folder, replacing any file of that name. Both upload
     * tests reuse collection.xml.
     */
    private static File collectionFile(String name, String xml) throws Exception
    {
        File f = new File(CcrTestHome.state, name);
        Files.write(f.toPath(), xml.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void registerStoresTheIssuedKey() throws Exception
    {
        assertEquals("0\nRegistered testhost " + CcrTestHome.home + " for customer 12345678\n",
                     CcrTestHome.collector("register"));
        String reg = new String(Files.readAllBytes(new File(CcrTestHome.state, "config/registration.xml").toPath()));
        // The (?s) flag lets .* span line ends, so the Registration element may sit anywhere in
        // the file. The key must be exactly 32 lowercase hex digits.
        assertTrue(reg, reg.matches("(?s).*<Registration ORG_ID=\"12345678\" AUTH_KEY=\"[0-9a-f]{32}\"/>.*"));
    }

    @Test
    public void registrationRefusalsAreReported() throws Exception
    {
        // Registers first, so the installation already belongs to customer 12345678; the second
        // case depends on this.
        CcrTestHome.collector("register");
        // Each row holds an org id, user, country and the message expected for that refusal.
        String[][] cases = {
            {"12345678", "admin@example.com", "FR", "Registration failed: unknown support identifier, user or country."},
            {"87654321", "other@example.com", "DE", "Registration failed: this installation is registered for another customer."},
            {"12345678", null, "US", "Registration failed: the server rejected the registration parameters."}};
        for (String[] c : cases)
        {
            try
            {
                endPoint(EndPoint.REGISTRATION_URI, c[0], null).registerUser(c[0], c[1], c[2], null);
                // Reached only if registerUser returned; the failure then names the refusal that
                // was expected.
                fail(c[3]);
            }
            catch (NetworkException e)
            {
                assertEquals(c[3], e.getMessage());
            }
        }
    }

    @Test
    public void uploadSendsTheCollectionFile() throws Exception
    {
        CcrTestHome.collector("register");
        File f = collectionFile("collection.xml", COLLECTION);
        assertEquals("0\nUploaded " + f + "\n", CcrTestHome.collector("upload", f.getPath()));
        // listFiles gives null if the uploads folder does not exist, so this relies on the upload
        // above having created it.
        File[] stored = new File(CcrTestHome.server, "uploads").listFiles();
        String last = new String(Files.readAllBytes(stored[stored.length - 1].toPath()), "UTF-8");
        // the file's closing line end is not sent
        assertEquals(COLLECTION.substring(0, COLLECTION.length() - 1), last);
    }

    @Test
    public void uploadWithAWrongKeyOrNoCollectionIsRefused() throws Exception
    {
        File good = collectionFile("collection.xml", COLLECTION);
        try
        {
            // A key the server does not know for this customer is refused with NOT_REGISTERED. The
            // message ends with the request path and that code.
            endPoint("/emccr/upload", "12345678", "0123456789abcdef").sendContent(good);
            fail();
        }
        catch (NetworkException e)
        {
            assertTrue(e.getMessage(), e.getMessage().endsWith("/emccr/upload refused the request: NOT_REGISTERED"));
        }
        // A collection with no CollectionTarget element is refused, and the parser exception's
        // text is the whole message.
        File noTarget = collectionFile("empty.xml", "<Collection/>\n");
        try
        {
            endPoint("/emccr/upload", "12345678", null).sendContent(noTarget);
            fail();
        }
        catch (NetworkException e)
        {
            assertEquals("org.xml.sax.SAXException: No CollectionTarget in the collection file", e.getMessage());
        }
    }

    @Test
    public void diagnosticRequestReturnsTheServerReply() throws Exception
    {
        // With -nointeractive, the stored credentials file is used instead of prompting. ML is the
        // evidence type, and SR-4711 comes back in the reply as SR.
        String out = CcrTestHome.collector("-nointeractive", "diag", "ML", "SR-4711");
        // Expects status 0, then the XML declaration line, then a VALID response with the customer
        // id and a hex session id.
        assertTrue(out, out.matches("(?s)0\n<\\?xml.*\\?>\n<ValidationResponse STATUS=\"VALID\" ORG_ID=\"12345678\""
                                    + " SR=\"SR-4711\" SESSION_ID=\"[0-9a-f]+\"/>\n"));
    }

    @Test
    public void refusedDiagnosticOrInventoryRequestIsAnError() throws Exception
    {
        // Well-formed credentials that carry the wrong password.
        byte[] wrong = ("<ML_CRD VERSION=\"1.0\"><METALINK_USER><![CDATA[admin@example.com]]></METALINK_USER>"
                        + "<METALINK_PSWD><![CDATA[guess]]></METALINK_PSWD></ML_CRD>").getBytes("UTF-8");
        try
        {
            endPoint("/emccr/diagnosticUpload", "12345678", null)
                .sendDiagnosticRequest("/emccr/diagnosticUpload", wrong, new NVPair[0]);
            fail();
        }
        catch (NetworkException e)
        {
            // The message for a refused diagnostic request ends with ". " and carries no server
            // text. The \d+ part accepts whatever port the server has.
            assertTrue(e.getMessage(), e.getMessage().matches("Error sending to http://localhost:\\d+/emccr/diagnosticUpload\\. "));
        }
        try
        {
            // The header vector is empty here. The 403 reply names the customer as null, while the
            // HTTPS test below sends X-ORCL-ORGI and gets the list.
            endPoint("/emccr/contentServer/getUpgrades", "12345678", null).getUpdates(new Vector());
            fail();
        }
        catch (NetworkException e)
        {
            assertEquals("The server answered 403 Forbidden: Unknown customer null", e.getMessage());
        }
    }

    /** Answers every request with an empty update list, over https with the key in store. */
    private static HttpsServer httpsServer(File store) throws Exception
    {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store))
        {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        // No trust managers or random source are given, so the JDK defaults apply; the server only
        // needs its own key.
        ctx.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which the test reads back through getAddress. A
        // backlog of 0 means the system default.
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/", ex -> {
            byte[] b = "<ContentServerFiles/>".getBytes();
            // Giving the length sends a fixed-length body, and ex.close ends the exchange.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        s.start();
        return s;
    }

    @Test
    public void httpsNeedsACertificateNamingTheServerHost() throws Exception
    {
        Vector inv = new Vector();
        inv.add(new NVPair("X-ORCL-ORGI", "12345678"));
        // Both key stores come from the test home. Only the certificate in localhostStore is
        // expected to pass the host-name check for localhost.
        HttpsServer good = httpsServer(CcrTestHome.localhostStore);
        HttpsServer other = httpsServer(CcrTestHome.wildcardStore);
        try
        {
            // With the org id header sent, getUpdates returns the server's body unchanged.
            assertEquals("<ContentServerFiles/>", new EndPoint(new URI("https://localhost:" + good.getAddress().getPort()
                                                                       + "/emccr/contentServer/getUpgrades"),
                                                               "testhost", "/home", "12345678", null).getUpdates(inv));
            // The constructor alone is expected to throw for the second server, so the certificate
            // is checked when the EndPoint is made, before any request.
            new EndPoint(new URI("https://localhost:" + other.getAddress().getPort() + "/emccr/contentServer/getUpgrades"),
                         "testhost", "/home", "12345678", null);
            fail();
        }
        catch (NetworkException e)
        {
            assertEquals("The server certificate does not name the server host.", e.getMessage());
        }
        finally
        {
            // stop(0) closes at once without waiting for open exchanges. It sits in finally so
            // that a failed check does not leave the servers running.
            good.stop(0);
            other.stop(0);
        }
    }
}
