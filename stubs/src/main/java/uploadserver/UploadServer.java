// Stand-in for the collector's update, registration and upload server (a server this machine
// lacks): a small HTTP server on localhost (com.sun.net.httpserver). It answers from what it holds
// in its data folder and from what it is sent:
//   accounts.properties       customers it knows: <supportId>.user, .password, .country
//   packages/*.jar            software packages it offers (manifest: Component-Name, -Version,
//                             optional -Header, -Architecture, -Mandatory)
//   registrations.properties  installations it registered (written by the server)
//   uploads/                  collection files it received (written by the server)
package uploadserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers the collector's registration, update, download, upload and diagnostic requests from
 * files in its data folder, which it re-reads on each request. It binds only to the loopback
 * address, so only clients on this machine reach it. Accounts, packages and keys exist only in
 * that folder, and registrations and uploads are written back there.
 */
public class UploadServer
{
    public static final String REGISTER_PATH = "/emccr/registerUser";
    public static final String UPDATES_PATH = "/emccr/contentServer/getUpgrades";
    public static final String FILES_PATH = "/emccr/contentServer/files/";
    public static final String UPLOAD_PATH = "/emccr/upload";
    public static final String DIAGNOSTIC_PATH = "/emccr/diagnosticUpload";

    // result codes of the registration service
    static final int SC_BAD_TOKEN = 1001;
    static final int SC_DUPLICATE_GUID = 1003;
    static final int SC_BAD_PARAM = 1004;

    private final File m_dir;
    private HttpServer m_server = null;
    private final SecureRandom m_random = new SecureRandom();

    public UploadServer(File dataDir)
    {
        m_dir = dataDir;
    }

    /** Starts on the loopback address; port 0 picks a free port. Returns the port. */
    public synchronized int start(int port) throws IOException
    {
        new File(m_dir, "uploads").mkdirs();
        new File(m_dir, "packages").mkdirs();
        m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        m_server.createContext("/", this::handle);
        m_server.start();
        return m_server.getAddress().getPort();
    }

    public synchronized void stop()
    {
        if (m_server != null)
            m_server.stop(0);
        m_server = null;
    }

    public static void main(String[] args) throws IOException
    {
        if (args.length != 2)
        {
            System.err.println("usage: UploadServer <port> <data folder>");
            System.exit(2);
        }
        UploadServer server = new UploadServer(new File(args[1]));
        int port = server.start(Integer.parseInt(args[0]));
        System.out.println("Upload server on http://localhost:" + port + "/ serving " + args[1]);
    }

    private void handle(HttpExchange ex) throws IOException
    {
        try
        {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("POST") && path.equals(REGISTER_PATH))
                register(ex);
            else if (method.equals("POST") && path.equals(UPDATES_PATH))
                updates(ex);
            else if (method.equals("GET") && path.startsWith(FILES_PATH))
                file(ex, path.substring(FILES_PATH.length()));
            else if (method.equals("POST") && path.equals(UPLOAD_PATH))
                upload(ex);
            else if (method.equals("POST") && path.equals(DIAGNOSTIC_PATH))
                diagnostic(ex);
            else
                reply(ex, 404, "text/plain", "No service at " + method + " " + path);
        }
        catch (RuntimeException e)
        {
            reply(ex, 500, "text/plain", "Server error: " + e);
        }
        finally
        {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String type, String text) throws IOException
    {
        reply(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text/") ? type + "; charset=UTF-8" : type);
        ex.sendResponseHeaders(status, (body.length == 0) ? -1 : body.length);
        if (body.length > 0)
        {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException
    {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String pair : body.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private synchronized Properties load(String name) throws IOException
    {
        Properties p = new Properties();
        File f = new File(m_dir, name);
        if (f.exists())
        {
            try (InputStream in = new FileInputStream(f))
            {
                p.load(in);
            }
        }
        return p;
    }

    private synchronized void save(String name, Properties p) throws IOException
    {
        try (OutputStream out = new FileOutputStream(new File(m_dir, name)))
        {
            p.store(out, "written by the upload server");
        }
    }

    /** Registers an installation (host and home) for a known customer and issues its key. */
    private void register(HttpExchange ex) throws IOException
    {
        Map<String, String> f = form(ex);
        String cust = f.get("X-ORCL-CUST"), user = f.get("X-ORCL-META"), country = f.get("X-ORCL-CTRY");
        String host = f.get("X-ORCL-HOST"), home = f.get("X-ORCL-HOME");
        if (isEmpty(cust) || isEmpty(user) || isEmpty(country) || isEmpty(host) || isEmpty(home)
            || isEmpty(f.get("X-ORCL-CCRCOLLPROT")))
        {
            // The registration service's result code is sent as the HTTP status itself.
            reply(ex, SC_BAD_PARAM, "text/plain", "Missing registration parameters");
            return;
        }
        Properties accounts = load("accounts.properties");
        if (!user.equalsIgnoreCase(accounts.getProperty(cust + ".user", ""))
            || !country.equalsIgnoreCase(accounts.getProperty(cust + ".country", "")))
        {
            reply(ex, SC_BAD_TOKEN, "text/plain", "Unknown customer, user or country");
            return;
        }
        synchronized (this)
        {
            Properties regs = load("registrations.properties");
            String install = host + "|" + home;
            String existing = regs.getProperty(install);
            String key;
            // A host and home already registered by the same customer get their stored key back;
            // no new key is made.
            if (existing != null && !existing.startsWith(cust + " "))
            {
                reply(ex, SC_DUPLICATE_GUID, "text/plain", "Installation registered by another customer");
                return;
            }
            if (existing != null)
                key = existing.substring(cust.length() + 1);
            else
            {
                byte[] b = new byte[16];
                m_random.nextBytes(b);
                StringBuilder sb = new StringBuilder();
                for (byte x : b)
                    sb.append(String.format("%02x", x));
                key = sb.toString();
                regs.setProperty(install, cust + " " + key);
                save("registrations.properties", regs);
            }
            reply(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Registration ORG_ID=\"" + cust
                  + "\" AUTH_KEY=\"" + key + "\"/>\n");
        }
    }

    private static boolean isEmpty(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    /** Offers each held package that the client lacks or holds in an older version. */
    private void updates(HttpExchange ex) throws IOException
    {
        Map<String, String> f = form(ex);
        String org = f.get("X-ORCL-ORGI");
        if (isEmpty(org) || load("accounts.properties").getProperty(org + ".user") == null)
        {
            reply(ex, 403, "text/plain", "Unknown customer " + org);
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ContentServerFiles>\n");
        File[] jars = new File(m_dir, "packages").listFiles((d, n) -> n.endsWith(".jar"));
        if (jars != null)
        {
            Arrays.sort(jars);
            for (File jar : jars)
            {
                Attributes a = manifest(jar);
                if (a == null || a.getValue("Component-Name") == null || a.getValue("Component-Version") == null)
                    continue;
                String name = a.getValue("Component-Name");
                String version = a.getValue("Component-Version");
                String header = (a.getValue("Component-Header") != null) ? a.getValue("Component-Header") : name;
                String arch = a.getValue("Component-Architecture");
                if (arch != null && !arch.equals(f.get("X-ORCL-ARCH")))
                    continue;
                String installed = f.get(header);
                if (installed != null && compareVersions(version, installed) <= 0)
                    continue;
                xml.append("  <File name=\"").append(FILES_PATH).append(jar.getName())
                   .append("\" package=\"").append(name)
                   .append("\" version=\"").append(version)
                   .append("\" mandatory=\"").append("true".equalsIgnoreCase(a.getValue("Component-Mandatory")))
                   .append("\"/>\n");
            }
        }
        xml.append("</ContentServerFiles>\n");
        reply(ex, 200, "text/xml", xml.toString());
    }

    private static Attributes manifest(File jar)
    {
        try (JarFile jf = new JarFile(jar, false))
        {
            Manifest m = jf.getManifest();
            return (m == null) ? null : m.getMainAttributes();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /** Dotted versions compared part by part, numerically where both parts are numbers. */
    static int compareVersions(String a, String b)
    {
        String[] pa = a.trim().split("\\."), pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++)
        {
            String x = (i < pa.length) ? pa[i] : "0", y = (i < pb.length) ? pb[i] : "0";
            int c;
            try
            {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            }
            catch (NumberFormatException e)
            {
                c = x.compareTo(y);
            }
            if (c != 0)
                return c;
        }
        return 0;
    }

    private void file(HttpExchange ex, String name) throws IOException
    {
        File f = new File(new File(m_dir, "packages"), name);
        if (name.length() == 0 || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.startsWith(".") || !f.isFile())
        {
            reply(ex, 404, "text/plain", "No package " + name);
            return;
        }
        reply(ex, 200, "application/java-archive", Files.readAllBytes(f.toPath()));
    }

    private static Document parse(byte[] xml) throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    /** Takes a collection file from a registered installation whose key matches. */
    private void upload(HttpExchange ex) throws IOException
    {
        String org = ex.getRequestHeaders().getFirst("X-ORCL-ORGI");
        String host = ex.getRequestHeaders().getFirst("X-ORCL-HOST");
        String home = ex.getRequestHeaders().getFirst("X-ORCL-HOME");
        String key = ex.getRequestHeaders().getFirst("X-ORCL-EMAK");
        byte[] body = ex.getRequestBody().readAllBytes();
        String reg = load("registrations.properties").getProperty(host + "|" + home);
        if (reg == null || key == null || !reg.equals(org + " " + key))
        {
            ex.getResponseHeaders().set("X-ORCL-EMRS", "NOT_REGISTERED");
            reply(ex, 401, "text/plain", "Installation " + host + ":" + home + " is not registered with this key");
            return;
        }
        ex.getResponseHeaders().set("X-ORCL-EMRS", "SUCCESS");
        try
        {
            // The upload is only checked for well-formed XML; its content is not read further, and
            // the bytes are stored as sent.
            parse(body);
        }
        catch (Exception e)
        {
            ex.getResponseHeaders().set("EM_UPLOAD_NOTIF_RESPONSE", "FAILURE: not well-formed XML: " + e.getMessage());
            reply(ex, 200, "text/plain", "Rejected");
            return;
        }
        String stored;
        synchronized (this)
        {
            File dir = new File(m_dir, "uploads");
            int n = 1;
            String base = host.replaceAll("[^A-Za-z0-9._-]", "_");
            while (new File(dir, base + "-" + n + ".xml").exists())
                n++;
            stored = base + "-" + n + ".xml";
            Files.write(new File(dir, stored).toPath(), body);
        }
        ex.getResponseHeaders().set("EM_UPLOAD_NOTIF_RESPONSE", "SUCCESS: stored " + stored + " (" + body.length + " bytes)");
        reply(ex, 200, "text/plain", "Stored");
    }

    /** Checks the support-site credentials of a diagnostic-upload request against the accounts. */
    private void diagnostic(HttpExchange ex) throws IOException
    {
        String user, pswd;
        try
        {
            Document doc = parse(ex.getRequestBody().readAllBytes());
            user = text(doc, "METALINK_USER");
            pswd = text(doc, "METALINK_PSWD");
        }
        catch (Exception e)
        {
            reply(ex, 400, "text/plain", "Bad validation request: " + e.getMessage());
            return;
        }
        Properties accounts = load("accounts.properties");
        String cust = null;
        for (String name : accounts.stringPropertyNames())
        {
            if (name.endsWith(".user") && accounts.getProperty(name).equalsIgnoreCase(user))
            {
                String id = name.substring(0, name.length() - 5);
                if (pswd != null && pswd.equals(accounts.getProperty(id + ".password")))
                    cust = id;
            }
        }
        if (cust == null)
        {
            reply(ex, 401, "text/plain", "Invalid support-site credentials");
            return;
        }
        String sr = ex.getRequestHeaders().getFirst("X-ORCL-SR");
        reply(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ValidationResponse STATUS=\"VALID\" ORG_ID=\""
              + cust + "\" SR=\"" + ((sr == null) ? "" : sr) + "\" SESSION_ID=\"" + Long.toHexString(m_random.nextLong() & Long.MAX_VALUE)
              + "\"/>\n");
    }

    private static String text(Document doc, String tag)
    {
        NodeList l = doc.getElementsByTagName(tag);
        return (l.getLength() == 0) ? null : l.item(0).getTextContent();
    }
}
