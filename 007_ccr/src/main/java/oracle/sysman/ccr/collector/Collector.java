/*
 * Reads a leading run of -qualifiers and then one command with its operands, and dispatches it to
 * discovery, collection, registration, upload, update, diagnostic or settings code. The outcome
 * becomes an exit code: 0 for success, 1 for a reported failure, 2 for a usage error. Every server
 * call goes through endPoint, which keeps only the scheme, host and port of ccr.endpoint and
 * attaches the host name, installation home, organization ID and key. Upload and diagnostic take
 * the organization ID and key from SecurityMgr, and the key is null until register has stored a
 * registration. The qualifiers live in a static set that run clears at its end, so
 * qualifierSpecified answers only while a run is executing.
 */
package oracle.sysman.ccr.collector;

import HTTPClient.NVPair;
import HTTPClient.ParseException;
import HTTPClient.URI;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.sysman.ccr.collector.security.SecurityMgr;
import oracle.sysman.ccr.collector.softwareMgr.Component;
import oracle.sysman.ccr.collector.softwareMgr.SoftwareMgr;
import oracle.sysman.ccr.collector.targets.DiscoveryEngine;
import oracle.sysman.ccr.collector.targets.Target;
import oracle.sysman.ccr.collector.targets.metadata.Metric;
import oracle.sysman.ccr.collector.targets.metadata.TargetMetadata;
import oracle.sysman.ccr.common.Config;
import oracle.sysman.ccr.common.ConfigWriter;
import oracle.sysman.ccr.common.LiveLinkCommConst;
import oracle.sysman.ccr.common.UplinkHomeConfig;
import oracle.sysman.ccr.common.UplinkHomeConfigWriter;
import oracle.sysman.ccr.common.UplinkSystemConfig;
import oracle.sysman.ccr.common.UplinkSystemConfigWriter;
import oracle.sysman.ccr.common.exception.CCRException;
import oracle.sysman.ccr.diagnostic.uploader.ValidationRequest;
import oracle.sysman.ccr.netmgr.EndPoint;
import oracle.sysman.ccr.netmgr.NetworkException;
import oracle.sysman.ccr.util.FileSpec;
import oracle.sysman.ccr.util.Hostname;
import oracle.sysman.ccr.util.UplinkPath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The configuration collector's start. The installation home is the ORACLE_HOME system property,
 * the config home CCR_CONFIG_HOME; the server is the ccr.endpoint setting of ccr.properties.
 * <pre>
 * Collector [-nointeractive] command [arguments]
 *   discover [file]        run the discovery scripts; print the targets or write them to file
 *   collect file [targets] collect the config metrics of the targets that the targets file
 *                          (written by discover) names, or that discovery finds, into the
 *                          collection file
 *   register               register this installation (ccr.support_id, ccr.metalink_id,
 *                          ccr.country_code)
 *   upload file            upload a collection file
 *   update                 check for software updates and download them
 *   deployed               list the deployed software components
 *   diag ML [SR number]    send a diagnostic-upload credentials check
 *   settings               show the settings
 *   set collector.properties|ccr.properties name=value...   change and save settings
 * </pre>
 */
public class Collector
{
    public static final String UPLOAD_URI = "/emccr/upload";
    public static final String DIAGNOSTIC_URI = "/emccr/diagnosticUpload";
    private static final String DIAGNOSTIC_PROTOCOL_VER = "1.0";

    /**
     * Holds the qualifier names without their dash; run fills it and clears it on every exit path,
     * including a usage error.
     */
    private static final HashSet s_qualifiers = new HashSet();

    /** The installation home (ORACLE_HOME system property). */
    public static String getOracleHome()
    {
        return System.getProperty(UplinkHomeConfig.ORACLE_HOME_PROP);
    }

    /** True when ccr.fail_on_error is set: stop at the first failing step. */
    public static boolean failOnError()
    {
        return UplinkHomeConfig.getInstance().getProperty(UplinkHomeConfig.DEV_FAIL_ON_1ST_ERROR, false);
    }

    /** True if the qualifier (e.g. "nointeractive") was given as -name on the command line. */
    public static boolean qualifierSpecified(String name)
    {
        return s_qualifiers.contains(name);
    }

    /** Prints the message of the exception and of each of its causes. */
    public static void logExceptionChainToStderr(Throwable e)
    {
        // Ends the walk when getCause returns the throwable itself, so such a chain cannot loop; a
        // link with a null message prints its toString instead.
        for (Throwable t = e; t != null; t = (t.getCause() == t) ? null : t.getCause())
            System.err.println(t.getMessage() != null ? t.getMessage() : t.toString());
    }

    public static void main(String[] args)
    {
        int rc = run(args);
        // Calls System.exit only for a non-zero code; on success main simply returns.
        if (rc != 0)
            System.exit(rc);
    }

    /** Runs one command; returns the exit code. */
    public static int run(String[] args)
    {
        int i = 0;
        // Every leading argument that starts with "-" is a qualifier; example: "-nointeractive
        // collect out.xml" stores "nointeractive" and leaves i at 1, pointing at the command.
        while (i < args.length && args[i].startsWith("-"))
            s_qualifiers.add(args[i++].substring(1));
        if (i >= args.length)
        {
            // Cleared here because this path returns before the try/finally below, which clears
            // the set on all other paths.
            s_qualifiers.clear();
            return usage();
        }
        String cmd = args[i++];
        // The first operand after the command, or null when there is none; commands that need it
        // test for null and otherwise fall through to usage. Later operands are read at i + 1.
        String arg = (i < args.length) ? args[i] : null;
        try
        {
            if (cmd.equals("discover"))
            {
                if (arg == null)
                    System.out.print(DiscoveryEngine.getInstance().discover());
                else
                {
                    DiscoveryEngine.getInstance().discover(new File(arg));
                    System.out.println("Targets written to " + arg);
                }
            }
            else if (cmd.equals("collect") && arg != null)
            {
                // The second operand is optional: a targets file written by discover, or null so
                // that collect runs discovery itself.
                collect(new File(arg), (i + 1 < args.length) ? args[i + 1] : null);
                System.out.println("Collection written to " + arg);
            }
            else if (cmd.equals("register"))
                register();
            else if (cmd.equals("upload") && arg != null)
            {
                SecurityMgr sm = SecurityMgr.getInstance();
                endPoint(UPLOAD_URI, sm.getCustomerOrgId(), sm.getAuthenticationKeyString()).sendContent(new File(arg));
                System.out.println("Uploaded " + arg);
            }
            else if (cmd.equals("update"))
                update();
            else if (cmd.equals("deployed"))
                System.out.println("Deployed: " + SoftwareMgr.formatComponentList(SoftwareMgr.getInstance().getDeployedComponents()));
            else if (cmd.equals("diag") && arg != null)
                diagnostic(arg, (i + 1 < args.length) ? args[i + 1] : null);
            else if (cmd.equals("settings"))
            {
                print("collector.properties", UplinkHomeConfig.getInstance());
                print("ccr.properties", UplinkSystemConfig.getInstance());
            }
            else if (cmd.equals("set") && arg != null && i + 1 < args.length)
                set(arg, args, i + 1);
            else
                return usage();
            // Reached only when the chosen command finished without throwing.
            return 0;
        }
        catch (CCRException e)
        {
            // Only CCRException and IllegalStateException are reported here and end in exit code
            // 1; any other runtime exception leaves run after finally has cleared the qualifiers.
            logExceptionChainToStderr(e);
        }
        catch (IllegalStateException e)
        {
            logExceptionChainToStderr(e);
        }
        finally
        {
            s_qualifiers.clear();
        }
        return 1;
    }

    private static int usage()
    {
        System.err.println("usage: Collector [-nointeractive] discover [file] | collect file [targets] | register"
                           + " | upload file | update | deployed | diag ML [SR] | settings"
                           + " | set collector.properties|ccr.properties name=value...");
        // A usage error returns 2, apart from the 1 of a failed command.
        return 2;
    }

    /** An EndPoint to the given path of the server named by ccr.endpoint. */
    private static EndPoint endPoint(String path, String orgId, String key) throws NetworkException
    {
        String endpoint = UplinkSystemConfig.getInstance().getProperty(UplinkSystemConfig.LIVELINK_ENDPOINT_PROP);
        if (endpoint == null)
            throw new NetworkException("The server endpoint (ccr.endpoint) is not set.");
        URI uri;
        try
        {
            URI server = new URI(endpoint);
            uri = new URI(server.getScheme(), server.getHost(), server.getPort(), path);
        }
        catch (ParseException e)
        {
            // A malformed endpoint surfaces as a NetworkException carrying the text of the
            // setting.
            throw new NetworkException("Invalid server endpoint " + endpoint + ": " + e.getMessage());
        }
        return new EndPoint(uri, Hostname.getHostname(), getOracleHome(), orgId, key,
                            System.getProperty(UplinkHomeConfig.CCR_CONFIG_HOME_PROP));
    }

    /**
     * For each target whose type's metadata has config metrics, runs the script of each config
     * metric definition valid for the target (with perl and the discovery environment; arguments:
     * the collector folder and the target name) and writes what it prints, the metric's rows,
     * into the collection file.
     */
    private static void collect(File file, String targetsFile) throws CCRException
    {
        // The whole collection is built in memory and written only at the end, so a failing metric
        // script leaves the target file untouched.
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Collection>\n");
        try
        {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Without a targets file, the discovery output is wrapped in a Targets root so that
            // its Target elements parse as one document.
            Document doc = (targetsFile != null) ? db.parse(new File(targetsFile))
                : db.parse(new InputSource(new StringReader("<Targets>" + DiscoveryEngine.getInstance().discover()
                                                            + "</Targets>")));
            NodeList targets = doc.getElementsByTagName("Target");
            for (int i = 0; i < targets.getLength(); i++)
            {
                Element t = (Element) targets.item(i);
                TargetMetadata md = new TargetMetadata(t.getAttribute("TYPE"));
                // Targets whose type has no config metrics get no CollectionTarget element at all.
                if (!md.supportsConfigMetrics())
                    continue;
                Properties props = new Properties();
                NodeList p = t.getElementsByTagName("Property");
                // Each Property element under the Target becomes a NAME=VALUE pair for the Target;
                // if a NAME repeats, the last value wins.
                for (int j = 0; j < p.getLength(); j++)
                    props.setProperty(((Element) p.item(j)).getAttribute("NAME"), ((Element) p.item(j)).getAttribute("VALUE"));
                Target target = new Target(t.getAttribute("TYPE"), t.getAttribute("NAME"), props);
                xml.append("  <CollectionTarget TYPE=\"" + t.getAttribute("TYPE") + "\" NAME=\"" + t.getAttribute("NAME")
                           + "\" IS_PROXY=\"false\">\n");
                // The names are copied into a TreeSet, so the metrics are collected and written in
                // sorted name order.
                for (Iterator it = new TreeSet(md.getConfigMetricNames()).iterator(); it.hasNext(); )
                {
                    String name = (String) it.next();
                    Metric metric = md.getMetric(name, target);
                    // A null metric means no definition applies to this target, so the metric is
                    // skipped.
                    if (metric == null)
                        continue;
                    // The command runs perl from the perlBin setting (perl.exe on Windows) on the
                    // metric's script under the scripts folder of the installation home, with the
                    // collector folder and the target name as its arguments.
                    String[] cmd = {
                        FileSpec.catfile(new String[] {UplinkHomeConfig.getInstance().getProperty("perlBin"),
                                                       System.getProperty("os.name").startsWith("Windows") ? "perl.exe" : "perl"}),
                        FileSpec.catfile(new String[] {getOracleHome(), UplinkPath.SCRIPTS_PATH, metric.getScript()}),
                        FileSpec.catfile(new String[] {getOracleHome(), UplinkPath.LIVE_LINK_PATH}),
                        t.getAttribute("NAME") };
                    StringBuffer rows = new StringBuffer();
                    // The script runs with the discovery environment and its output goes into
                    // rows; a non-zero exit aborts the entire collection and includes that output
                    // in the message.
                    if (oracle.sysman.ccr.util.Process.exec(cmd, DiscoveryEngine.getInstance().getEnvironment()).waitFor(rows) != 0)
                        throw new CCRException("Unable to collect " + name + " of " + t.getAttribute("NAME") + " using "
                                               + metric.getScript() + ": " + rows);
                    // The script output is placed unchanged as the content of the Metric element.
                    xml.append("    <Metric NAME=\"" + name + "\">\n" + rows + "    </Metric>\n");
                }
                xml.append("  </CollectionTarget>\n");
            }
            // The bytes are written as UTF-8, matching the encoding declared in the header line.
            Files.write(file.toPath(), xml.append("</Collection>\n").toString().getBytes("UTF-8"));
        }
        catch (SAXException | IOException | InterruptedException | ParserConfigurationException e)
        {
            // Parse, I/O, interruption and parser-setup failures all become one CCRException that
            // names the output file.
            throw new CCRException("Unable to collect the configuration into " + file, e);
        }
    }

    private static void register() throws CCRException
    {
        Config sys = UplinkSystemConfig.getInstance();
        // No registration exists yet, so the support ID is sent as the organization ID and the key
        // is null.
        String supportId = sys.getProperty(UplinkSystemConfig.LIVELINK_SUPPORTID_PROP);
        String reply = endPoint(EndPoint.REGISTRATION_URI, supportId, null)
            .registerUser(supportId, sys.getProperty(UplinkSystemConfig.LIVELINK_METALINKID_PROP),
                          sys.getProperty(UplinkSystemConfig.LIVELINK_COUNTRYCODE_PROP), null);
        // storeRegistration checks and saves the reply; the organization ID printed next is read
        // from that saved registration.
        SecurityMgr.getInstance().storeRegistration(reply);
        System.out.println("Registered " + Hostname.getHostname() + " " + getOracleHome() + " for customer "
                           + SecurityMgr.getInstance().getCustomerOrgId());
    }

    private static void update() throws CCRException
    {
        // Returns before contacting the server when automatic updates are turned off.
        if (!SoftwareMgr.autoUpdateEnabled())
        {
            System.out.println("Software updates are turned off (ccr.autoupdate=false).");
            return;
        }
        SoftwareMgr mgr = SoftwareMgr.getInstance();
        Component[] offered = mgr.getComponentDownloadList();
        System.out.println("Updates offered: " + SoftwareMgr.formatComponentList(offered));
        // The download is skipped when nothing is offered; otherwise the boolean from
        // downloadUpdates picks the message.
        if (offered.length > 0)
            System.out.println(mgr.downloadUpdates(offered) ? "Updates downloaded and verified."
                                                            : "No update could be downloaded and verified.");
    }

    private static void diagnostic(String evidenceType, String srNumber) throws CCRException
    {
        ValidationRequest req = new ValidationRequest();
        req.prepareValidationRequest(evidenceType);
        SecurityMgr sm = SecurityMgr.getInstance();
        NVPair[] header = {
            new NVPair(LiveLinkCommConst.DIAGNOSTIC_UPLOAD_PROTOCOL, DIAGNOSTIC_PROTOCOL_VER),
            new NVPair(LiveLinkCommConst.CUST_ORG_ID, sm.getCustomerOrgId()),
            new NVPair(LiveLinkCommConst.CUST_HOSTNAME, Hostname.getHostname()),
            new NVPair(LiveLinkCommConst.CUST_SR_NUM, srNumber) };
        byte[] body;
        try
        {
            body = req.toString().getBytes("UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            // The JVM always supports UTF-8, so this branch is not expected to run; the unchecked
            // exception it throws is still caught and reported by run.
            throw new IllegalStateException(e.getMessage());
        }
        // Closed after the body bytes are taken and before the network call.
        req.close();
        byte[] reply = endPoint(DIAGNOSTIC_URI, sm.getCustomerOrgId(), sm.getAuthenticationKeyString())
            .sendDiagnosticRequest(DIAGNOSTIC_URI, body, header);
        // Decodes the reply bytes with the platform default charset and prints them unchanged.
        System.out.print(new String(reply));
    }

    private static void print(String file, Config config)
    {
        System.out.println("# " + file);
        Properties props = config.getProperties();
        // Prints the keys in sorted order, and the proxy password value shows as eight asterisks.
        for (Iterator it = new TreeSet(props.keySet()).iterator(); it.hasNext(); )
        {
            String name = (String) it.next();
            System.out.println(name + "=" + (name.equals(UplinkSystemConfig.PROXY_PASSWORD) ? "********" : props.getProperty(name)));
        }
    }

    private static void set(String file, String[] args, int from) throws CCRException
    {
        ConfigWriter writer;
        // Only these two file names are accepted; any other name throws a CCRException, which run
        // turns into exit code 1.
        if (file.equals("collector.properties"))
            writer = UplinkHomeConfigWriter.getInstance();
        else if (file.equals("ccr.properties"))
            writer = UplinkSystemConfigWriter.getInstance();
        else
            throw new CCRException("No settings file " + file + " (collector.properties or ccr.properties)");
        for (int i = from; i < args.length; i++)
        {
            int eq = args[i].indexOf('=');
            // eq <= 0 rejects both a missing '=' and an empty name, as in "=b".
            if (eq <= 0)
                throw new CCRException("Not a setting: " + args[i] + " (name=value)");
            // Splits at the first '=', so "a=b=c" sets a to "b=c"; if a later argument is
            // rejected, the pairs already set are never persisted.
            writer.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        // Saves once, only after every pair has been accepted.
        writer.persistProperties();
        System.out.println("Saved " + file);
    }
}
