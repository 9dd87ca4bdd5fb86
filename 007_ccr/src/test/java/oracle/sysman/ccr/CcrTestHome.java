/*
 * Builds one shared collector home for all test classes, because the collector caches its settings
 * in singletons that cannot be reset. setUp copies the resource template to a temporary folder,
 * then adds the deployed and server packages, a signing key and the trusted certificates, and
 * writes the credentials file. It starts the upload server and sets the system properties that
 * point the collector at all of this. It must run before any collector code reads its settings.
 * Tests then drive the collector through collector(), which captures standard output, and a
 * shutdown hook stops the server and deletes the folder.
 */
package oracle.sysman.ccr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

import oracle.sysman.ccr.collector.Collector;
import oracle.sysman.util.crypt.Crypt;

import uploadserver.UploadServer;

/**
 * One collector home for all tests of this part (the collector keeps its settings in singletons):
 * the installation home, config home and server data of src/test/resources/ccrhome, plus what is
 * made here: deployed component jars, a signing key and its trusted certificate, the server's
 * packages (one signed), the credentials file, and the local server, whose port the settings read
 * as ${UPLOAD_SERVER_PORT}.
 */
public final class CcrTestHome
{
    /**
     * Set by setUp; home stays null until then, which is how setUp knows it has not yet run.
     */
    public static File home, state, server, signerStore;
    /** Key stores of the https server: its certificate names localhost, or *.example.com. */
    public static File localhostStore, wildcardStore;
    private static UploadServer s_server;

    public static synchronized void setUp() throws Exception
    {
        // Every test class calls setUp, but only the first call builds the home, so all classes
        // share one server and one set of singletons.
        if (home != null)
            return;
        Path root = Files.createTempDirectory("ccrtest");
        Path template = Paths.get(CcrTestHome.class.getResource("/ccrhome").toURI());
        // Files.walk yields each folder before its contents, so folders exist before files are
        // copied into them.
        try (Stream<Path> files = Files.walk(template))
        {
            for (Path p : (Iterable<Path>) files::iterator)
            {
                // Resolving by string rather than by Path lets the template come from a different
                // file system provider than the temporary folder.
                Path to = root.resolve(template.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(to);
                else
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        home = root.resolve("home").toFile();
        state = root.resolve("state").toFile();
        server = root.resolve("server").toFile();

        File inventory = new File(home, "ccr/inventory");
        inventory.mkdirs();
        // The tests rely on these versions: collector 10.2.6.0.0 matches the server's package so
        // no update is offered, while metadata 10.2.7.0.0 and dbplugin 10.2.0.4.0 decide which
        // metric definitions are valid.
        jar(new File(inventory, "collector.jar"), "collector", "10.2.6.0.0");
        jar(new File(inventory, "metadata.jar"), "metadata", "10.2.7.0.0");
        jar(new File(inventory, "dbplugin.jar"), "dbplugin", "10.2.0.4.0");
        // With no name the manifest has no component attributes, so the deployed listing leaves
        // this jar out.
        jar(new File(inventory, "readme.jar"), null, null);

        // the package signer's key, and its certificate as the collector's trusted certificate
        signerStore = root.resolve("signer.p12").toFile();
        keytool("-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=Package Signer", "-storetype", "PKCS12", "-keystore", signerStore.getPath(),
                "-storepass", "changeit");
        // The first export creates this file; the server certificates are appended to it below,
        // and APPEND needs the file to exist already.
        File trusted = new File(home, "ccr/config/default/trusted_certs.pem");
        keytool("-exportcert", "-rfc", "-alias", "signer", "-keystore", signerStore.getPath(), "-storepass",
                "changeit", "-file", trusted.getPath());
        // two https server keys whose certificates are trusted too: one names localhost, one not
        for (String cn : new String[] {"localhost", "*.example.com"})
        {
            // Which field gets the store depends only on whether the name is a wildcard.
            File store = root.resolve(cn.startsWith("*") ? "wildcard.p12" : "localhost.p12").toFile();
            if (cn.startsWith("*"))
                wildcardStore = store;
            else
                localhostStore = store;
            // A scratch file that holds one exported certificate at a time.
            File pem = root.resolve("server.pem").toFile();
            keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=" + cn + ", OU=Test, O=Example, C=US", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "changeit");
            keytool("-exportcert", "-rfc", "-alias", "server", "-keystore", store.getPath(), "-storepass",
                    "changeit", "-file", pem.getPath());
            // Appending means the trusted file ends up holding three certificates: the signer, the
            // localhost certificate and the wildcard certificate.
            Files.write(trusted.toPath(), Files.readAllBytes(pem.toPath()), StandardOpenOption.APPEND);
        }

        File packages = new File(server, "packages");
        packages.mkdirs();
        // The server offers collector at the deployed version, healthcheck signed and tools
        // unsigned, which is what SoftwareUpdateTest expects.
        jar(new File(packages, "collector-10.2.6.jar"), "collector", "10.2.6.0.0");
        File unsigned = root.resolve("healthcheck-unsigned.jar").toFile();
        jar(unsigned, "healthcheck", "1.1.0");
        sign(unsigned, new File(packages, "healthcheck-1.1.jar"));
        jar(new File(packages, "tools-2.0.jar"), "tools", "2.0");

        // credentials file of the diagnostic upload, values encrypted with its seed
        String seed = "20240917";
        Properties crd = new Properties();
        crd.setProperty("CRD_VERSION", "1.0");
        crd.setProperty("METALINK_USER", new Crypt().encrypt("admin@example.com", seed));
        crd.setProperty("METALINK_PSWD", new Crypt().encrypt("welcome1", seed));
        crd.setProperty("CRYPT_SEED", seed);
        // The state/config folder must come from the template, because FileOutputStream does not
        // create missing folders.
        try (OutputStream out = new FileOutputStream(new File(state, "config/ml.crd")))
        {
            crd.store(out, null);
        }

        s_server = new UploadServer(server);
        // Port 0 lets the system pick a free port; the settings see the real port through the
        // property set next.
        int port = s_server.start(0);
        // These properties must be set before any collector singleton first reads its settings,
        // since those caches are never refreshed.
        System.setProperty("UPLOAD_SERVER_PORT", String.valueOf(port));
        System.setProperty("ORACLE_HOME", home.getPath());
        System.setProperty("CCR_CONFIG_HOME", state.getPath());
        // JVM override of a ccr.properties setting
        System.setProperty("oracle.sysman.ccr.hostname", "testhost");

        // A shutdown hook, not a per-class teardown, because the home outlives each test class.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            s_server.stop();
            try (Stream<Path> all = Files.walk(root))
            {
                // Reverse order deletes children before their folders, the opposite of the walk's
                // order; any error is ignored.
                all.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
            catch (Exception ignore)
            {
            }
        }));
    }

    /** A component package: a manifest naming it (none when name is null) and one file. */
    public static void jar(File file, String name, String version) throws Exception
    {
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (name != null)
        {
            mf.getMainAttributes().putValue("Component-Name", name);
            mf.getMainAttributes().putValue("Component-Version", version);
            mf.getMainAttributes().putValue("Component-Build-Date", "2024-09-17");
        }
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), mf))
        {
            out.putNextEntry(new JarEntry("README.txt"));
            out.write(("Package " + name + " " + version + "\n").getBytes("UTF-8"));
            out.closeEntry();
        }
    }

    private static void keytool(String... args) throws Exception
    {
        String[] cmd = new String[args.length + 1];
        cmd[0] = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waiting, so a full pipe cannot stall keytool; stderr is merged
        // in so a failure message includes it.
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0)
            throw new IllegalStateException("keytool failed: " + out);
    }

    /** Signs the jar with the signer's key. */
    public static void sign(File unsigned, File signed) throws Exception
    {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(signerStore))
        {
            ks.load(in, "changeit".toCharArray());
        }
        // keytool's key pair carries a self-signed chain of one certificate, and that chain
        // becomes the signature's certificate path.
        PrivateKey key = (PrivateKey) ks.getKey("signer", "changeit".toCharArray());
        JarSigner signer = new JarSigner.Builder(key, CertificateFactory.getInstance("X.509")
            .generateCertPath(Arrays.asList(ks.getCertificateChain("signer")))).build();
        try (ZipFile in = new ZipFile(unsigned); OutputStream out = new FileOutputStream(signed))
        {
            signer.sign(in, out);
        }
    }

    /** Runs a collector command; returns its exit code followed by what it printed. */
    public static String collector(String... args)
    {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int rc;
        System.setOut(new PrintStream(buf, true));
        try
        {
            rc = Collector.run(args);
        }
        finally
        {
            // Restored in finally, so a command that throws does not leave later test output
            // captured.
            System.setOut(old);
        }
        // For example, a command that exits 0 after printing the line "x" gives "0\nx\n".
        return rc + "\n" + buf.toString();
    }
}
