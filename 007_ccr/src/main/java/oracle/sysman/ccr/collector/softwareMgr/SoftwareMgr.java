package oracle.sysman.ccr.collector.softwareMgr;

import HTTPClient.NVPair;
import HTTPClient.ParseException;
import HTTPClient.URI;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.Vector;

import oracle.sysman.ccr.collector.Collector;
import oracle.sysman.ccr.collector.security.SecurityMgr;
import oracle.sysman.ccr.common.MessageBundle;
import oracle.sysman.ccr.common.UplinkHomeConfig;
import oracle.sysman.ccr.common.UplinkSystemConfig;
import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.ccr.netmgr.EndPoint;
import oracle.sysman.ccr.netmgr.NetworkException;
import oracle.sysman.ccr.util.FileSpec;
import oracle.sysman.ccr.util.Hostname;
import oracle.sysman.ccr.util.UplinkPath;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Class which handles all software downloads/updates.
 */
public class SoftwareMgr
{
    // Singleton
    private static SoftwareMgr         s_instance           = null;

    /**
     * Cache of components found under the inventory path. It is filled once by
     * inventoryComponents() and never reset by this class, so jars added later are not picked up.
     */
    private static Vector              s_vecComponents      = null;
    private static Logger              s_log                = Logger.getInstance(SoftwareMgr.class);
    private static MessageBundle       s_msgBundle          = MessageBundle.getInstance("oracle.sysman.ccr.collector.softwareMgr.SoftwareMgr");

    /**
     * Cached answer to the first inventory query. Once it is set, getComponentDownloadList()
     * returns it without contacting the server again.
     */
    private static Component[]         s_componentDownloadList = null; 

    /**
     * Size in bytes of the copy buffer used when writing a downloaded package to disk.
     */
    private static final int           K_BLOCKS             = 1024;
    
    public static final String         PACKAGES_PENDING_DEPLOYMENT = "pending";
    
    /**
     * An empty value means the destination is not resolved yet; getDownloadDest() fills it on
     * first use.
     */
    private static       String        s_downloadDest       = ""; 
    
    private static final String        JAR_SUFFIX           = ".jar";

    private static final String UPDATES_URI = "/emccr/contentServer/getUpgrades";

    private SoftwareMgr()
    {
    }
    
    /**
     * @return True if autoupdate has been enabled. False if not.
     */
    public static boolean autoUpdateEnabled()
    {
        // Defaults to true, so updates stay enabled unless the property is set otherwise.
        return UplinkHomeConfig.getInstance().getProperty("ccr.autoupdate", true);
    }

    /**
     * Clears any internal records which may be preventing further updates of client software
     * package.
     * 
     * @param file
     *            File to delete.
     * @throws SoftwareUpdateException
     */
    private void clearDownloadState(File file) throws SoftwareUpdateException
    {
        // A missing marker is not an error; only a failed delete of an existing marker aborts.
        if (file.exists() == true)
        {
            if (file.delete() == false)
            {
                throw new SoftwareUpdateException("Unable to remove inprogress package marker " + file.getName());
            }
        }
    }

    /**
     * Constructs the list of parameters to be passed in the inventory request. For each component
     * in the supplied components the componentHeader along with the components version is added to
     * the parameter list. If the component also contains information regarding a components
     * architecture a separate header key is added with '-ARCH' appended that contains the
     * components architecture. For example: A component with header 'BPM' and an
     * architecture of 'SOLARIS2' the following headers are appended BPM=x.x.x.x and BPM-ARCH=SOLARIS2
     * 
     * @param components
     *            The list of components; can be null
     * @return The name-value pairs of the inventory request
     */
    private Vector constructInventoryURIParams(Component[] components)
    {
        UplinkSystemConfig.getInstance();
        Vector nvpvInvParams = new Vector();

        if (components != null)
        {
            int iLen = components.length;

            for (int i = 0; i < iLen; i++)
            {
                String strVersion = components[i].getComponentVersion().toString();

                // Add in the component headers and versions
                nvpvInvParams.add(new NVPair(components[i].getComponentHeader(), strVersion));

                String strArch = components[i].getComponentArchitecture();
                
                // The architecture pair is added only when the component declares one.
                if (strArch != null)
                {
                    nvpvInvParams.add(new NVPair(components[i].getComponentHeader() + "-ARCH", strArch));
                }
            }
        }

        SecurityMgr sm = SecurityMgr.getInstance();

        // The identity and platform pairs are always added after any component pairs, even when
        // components is null.
        nvpvInvParams.add(new NVPair("X-ORCL-ORGI", sm.getCustomerOrgId()));
        nvpvInvParams.add(new NVPair("X-ORCL-HOST", Hostname.getHostname()));
        nvpvInvParams.add(new NVPair("X-ORCL-HOME", Collector.getOracleHome()));
        String strOS = System.getProperty("os.name");
        // All Windows flavours are reported as plain "Windows"
        if (strOS.startsWith("Windows"))
            strOS = "Windows";
        nvpvInvParams.add(new NVPair("X-ORCL-PLAT", strOS));
        // Only the name is collapsed for Windows, so the release is still told apart by
        // os.version.
        nvpvInvParams.add(new NVPair("X-ORCL-PLVR", System.getProperty("os.version")));
        nvpvInvParams.add(new NVPair("X-ORCL-ARCH", System.getProperty("os.arch")));

        return nvpvInvParams;
    }

    /**
     * <CODE>containsMandatoryComponent()</CODE> checks if any of the supplied components are
     * mandatory for download
     * 
     * @param components
     *            The set of components to check.
     * @return True if at least one component is mandatory; False if none are.
     * @throws ComponentStateException
     */
    public boolean containsMandatoryComponent(Component[] components) throws ComponentStateException
    {
        boolean hasMandatory = false;

        if (components != null)
        {
            // Stops at the first mandatory component. A null or empty array yields false.
            for (int i = 0; i < components.length && hasMandatory == false; i++)
            {
                hasMandatory = components[i].isMandatory();
            }
        }

        return hasMandatory;
    }

    /**
     * Downloads the supplied updated components, if any. If the list is null or empty it does
     * nothing.
     * 
     * @param components
     *            The list of components being downloaded; can be null or empty
     * @throws NetworkException
     * @throws SoftwareUpdateException
     * @return True if at least one component was downloaded and verified; false if not.
     */
    public boolean downloadUpdates(Component[] components) throws NetworkException, SoftwareUpdateException
    {
        UplinkSystemConfig sysConfig = (UplinkSystemConfig) UplinkSystemConfig.getInstance();
        String strSupportId = sysConfig.getProperty("ccr.support_id");
        String hostname = Hostname.getHostname();
        String oracleHome = Collector.getOracleHome();
        boolean isOptionalDownloaded = false;

        URI serverURI = null;
        try
        {
            serverURI = getContentServerURI();
        }
        catch (MalformedURLException e)
        {
            throw new SoftwareUpdateException("Error constructing URI for update check - " + e.getMessage());
        }       
        
        
        EndPoint ep = new EndPoint(serverURI, hostname, oracleHome, strSupportId,
                                   SecurityMgr.getInstance().getAuthenticationKeyString());
        InputStream stream = null;

        // A null list downloads nothing and returns false.
        if (components != null)
        {
            for (int iCtr = 0; iCtr < components.length; iCtr++)
            {
                try
                {
                    stream = ep.getFile(components[iCtr].getComponentFilename());
                    // True only when the package was written and its signature verified. A failed
                    // verification returns false and the loop goes on. Any other
                    // SoftwareUpdateException propagates and skips the remaining components.
                    if (persistComponent(components[iCtr], stream) == true)
                    {
                        isOptionalDownloaded = true;
                    }
                }
                catch (FileNotFoundException fnfe)
                {
                    // A file the server does not have is logged and skipped; only this case keeps
                    // the loop going.
                    if (s_log.isEnabledFor(Logger.WARN) == true)
                    {
                        s_log.warn(SoftwareMgrMsgId.DOWNLOAD_UNAVAILABLE,
                                   new String[]{ components[iCtr].getComponentFilename() });
                    }
            
                    // keep processing as we may be able to download other
                    // components
                }
            }
        }

        // Set for any component that was persisted and verified, mandatory or not.
        return isOptionalDownloaded;
    }

    /**
     * Extracts list of files for download (upload to collector) after updates
     */
    private Component[] extractUpdateList(String strXML) throws SoftwareUpdateException
    {
        SoftwareUpdatesXMLParser upXMLParser = new SoftwareUpdatesXMLParser();
        try
        {
            // Naming a specific SAX parser class: if it cannot be loaded, the SAXException is
            // reported below as a content-server response error.
            XMLReader reader = XMLReaderFactory.createXMLReader("oracle.xml.parser.v2.SAXParser");
            try
            {
                // Keeps the parser from resolving external entities named in the server response.
                // Parsers that reject these features fall through and use their defaults.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException e)
            {
                // the parser does not support these features
            }
            reader.setContentHandler(upXMLParser);
            StringReader sr = new StringReader(strXML);
            reader.parse(new InputSource(sr));
        }
        catch (SAXException e)
        {
            // Both the log entry and the exception carry the full response XML.
            if (s_log.isEnabledFor(Logger.ERROR) == true)
            {
                s_log.error(SoftwareMgrMsgId.CS_RESPONSE_ERR, 
                            new String[]{ e.getMessage(), strXML });
            }

            throw new SoftwareUpdateException(s_msgBundle.getMessage(
                                                                     SoftwareMgrMsgId.CS_RESPONSE_ERR,
                                                                     false,
                                                                     new String[]{ e.getMessage(), strXML }));
        }
        catch (IOException ioe)
        {
            // ignored
        }
        
        // Holds one entry per File element parsed; the array is empty, not null, when there are
        // none.
        return upXMLParser.getFilesForDownload();
    }

    /**
     * Formats components as "name (version)" joined by ", "; for example, "A (1.0), B (2.0)". A
     * null or empty list gives "".
     */
    public static String formatComponentList(Component[] list)
    {
        StringBuffer buffer = new StringBuffer();
        int length = 0;

        if (null != list)
        {
            length = list.length;
        }

        for (int i = 0; i < length; i++)
        {
            if (i > 0)
            {
                buffer.append(", ");
            }

            buffer.append(list[i].getComponentName());
            buffer.append(" (");
            buffer.append(list[i].getComponentVersion().toString());
            buffer.append(")");
        }

        return buffer.toString();
    }
    
    /**
     * get the list of components for download from this machine 
     * 
     * @return the list of components for download
     * @throws NetworkException
     * @throws SoftwareUpdateException
     */
    public Component[] getComponentDownloadList() throws NetworkException, SoftwareUpdateException
    {
        // Computed once from the deployed inventory; later calls reuse the result even if the
        // server's offer changes.
        if (null == s_componentDownloadList)
        {
            synchronized (this)
            {
                if (null == s_componentDownloadList)
                {
                    s_componentDownloadList = getComponentDownloadList(getDeployedComponents(), null);
                }
            }
        }
        
        return s_componentDownloadList;
    }

    /**
     * Gets a list of Components which are available for update/deployment. The components definition
     * 'filename' is used for this.
     * 
     * @param components
     *            Components which are being advertised to contentServer.
     * @param invParams
     *            Addtional name-value pairs to include in inventory query. May be null. 
     * @return Array of <CODE>Component</CODE>s which can be used by the EndPoint getFile()
     *         method. If the server does not have any updates the array will be empty and not
     *         null.
     * @throws NetworkException
     * @throws SoftwareUpdateException
     */
    public Component[] getComponentDownloadList( Component[]   components, 
                                                 NVPair[]      invParams ) 
                throws NetworkException, 
                       SoftwareUpdateException
    {   
        // Caller-supplied pairs are appended after the X-ORCL-* pairs.
        Vector vecInvParams = constructInventoryURIParams(components);

        if (invParams != null)
        {
            for (int i = 0; i < invParams.length; i++)
            {
                vecInvParams.add(invParams[i]);
            }
        }
        
        // We use the uri optional params to download the inventory, but
        // not the components themselves.
        String strXML = sendComponentInventory(vecInvParams);

        return extractUpdateList(strXML);
    }
 
    /**
     * Constructs a URI using the server endpoint location (which includes the port) and
     * the path of the update service.
     * 
     * @return 
     *         destination For example: 
     *         <code>http://host:port/emccr/contentServer/getUpgrades</code>
     * @throws 
     *         MalformedURLException
     */
    private URI getContentServerURI() throws MalformedURLException
    {
        String serverEndpoint = null;
        // Determine the location of the ContentServer.
        UplinkSystemConfig sysConfig = (UplinkSystemConfig) UplinkSystemConfig.getInstance();
        serverEndpoint = sysConfig.getProperty("ccr.endpoint");
        if (serverEndpoint == null)
        {
            // A missing endpoint is reported like a parse failure, so callers handle both the same
            // way.
            throw new MalformedURLException("Oracle Configuration Manager endpoint unknown");
        }
        
        URI serverURI = null;
        try
        {
            URI tmpServerURI = new URI(serverEndpoint);
            serverURI = new URI(tmpServerURI.getScheme(), 
                                tmpServerURI.getHost(),
                                tmpServerURI.getPort(), 
                                UPDATES_URI);
        }
        catch (ParseException e)
        {
            throw new MalformedURLException("Unable to construct URI for Oracle Configuration Manager connection - "
                + e.getMessage());
        }
        
        return serverURI;
    }
    
    /**
     * Returns a reference to itself. This class is designed to be used as a singleton, so
     * constructors should never be called directly. <CODE>SoftwareMgr.getInstance()</CODE>
     * should always be used.
     */
    public static SoftwareMgr getInstance()
    {
        // Double-checked locking
        if (s_instance == null)
        {
            synchronized (SoftwareMgr.class)
            {
                if (s_instance == null)
                {
                    s_instance = new SoftwareMgr();
                }
            }
        }
        return s_instance;
    }

    /**
     * Returns an array of Components which have been previously downloaded to this system. The
     * components should be distinct from the core components installed along with the collector.
     * 
     * @return Array of downloaded components installed during upgrades
     */
    public Component[] getDeployedComponents()
    {
        // Makes sure the static cache is populated before it is copied.
        inventoryComponents();

        // Callers get a new array each time, but the Component objects are shared with the cache.
        Component[] comps = new Component[s_vecComponents.size()];

        for (int i = 0; i < comps.length; i++)
        {
            comps[i] = (Component) s_vecComponents.get(i);
        }

        return comps;
    }

    private void getDownloadDest()
    {
        // Resolved once. When ccr.download_dest is absent, the default is the pending deployment
        // path under the Oracle home.
        if (s_downloadDest.length() == 0)
        {
            synchronized (SoftwareMgr.class)
            {
                s_downloadDest = UplinkHomeConfig.getInstance().getProperty("ccr.download_dest",
                                                                            FileSpec.catfile(new String[]{ Collector.getOracleHome(),
                                                                                                          UplinkPath.INVENTORY_PENDING_DEPLOYMENT_PATH }));
            }
        }
    }
    
    /**
     * Order matters: the previously staged jar is removed first, then any old marker, and then a
     * fresh marker is created. Failing to delete either file throws.
     */
    private void initDownloadState(File fileDownloadComplete, File fileDownloadInProgress) throws SoftwareUpdateException
    {
        // Remove any package previously staged for installation
        if (fileDownloadComplete.exists() == true)
        {
            if (fileDownloadComplete.delete() == false)
            {
                throw new SoftwareUpdateException("Unable to remove package staged for installation (" + fileDownloadComplete.getName() + ")");
            }
        }
        
        // Remove prior download in progress markers
        clearDownloadState(fileDownloadInProgress);
        // Create the download-in-progress marker file
        try
        {
            fileDownloadInProgress.createNewFile();
        }
        catch (IOException e)
        {
            throw new SoftwareUpdateException("Unable to create package marker file", e);
        }
    }
    
    /**
     * Inventories all active components
     */
    private void inventoryComponents()
    {
        // We check for null each time before synchronizing because it improves
        // performance.
        if (s_vecComponents != null)
        {
            return;
        }

        synchronized (SoftwareMgr.class)
        {
            if (s_vecComponents == null)
            {
                s_vecComponents = new Vector();
                String inventoryPath = FileSpec.catfile(new String[]{ Collector.getOracleHome(),
                                                                     UplinkPath.INVENTORY_PATH });

                String[] jarfiles = this.packages(inventoryPath);

                for (int i = 0; jarfiles != null && i < jarfiles.length; i++)
                {
                    try
                    {
                        File jarfile = new File(FileSpec.catfile(new String[]{ inventoryPath,
                                                                              jarfiles[i] }));
                        // A jar that does not parse as a component is logged and left out of the
                        // inventory.
                        Component c = new Component(jarfile);

                        s_vecComponents.add(c);
                        if (s_log.isEnabledFor(Logger.DEBUG))
                        {
                            s_log.debug("Discovered Component " + c.getComponentName() + ", version: "
                                + c.getComponentVersion().toString() + ", buildDate: "
                                + c.getComponentBuildDate() + ", header: " + c.getComponentHeader());
                        }
                    }
                    catch (InvalidComponentException e)
                    {
                        // we are just inventorying - so no need to stop the world
                        if (s_log.isEnabledFor(Logger.WARN))
                        {
                            s_log.warn(SoftwareMgrMsgId.INV_COMPONENT, new String[]{ jarfiles[i] }, e);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns a list of jar files.
     * 
     * @param path
     *            Inventory directory path.
     * @return jar files packages.
     */
    private String[] packages(String path)
    {
        File f = new File(path);
        // Lists only regular files ending in .jar, as names relative to path.
        return f.list(new _packageFilenameFilter());
    }
    
    /**
     * Reads the component from <CODE>stream</CODE> and writes it to the destination directory
     * as specified in the configuration file property <code>ccr.download_dest</code>. If this
     * property is not present, the pending deployment directory under the Oracle home is used.
     * @param component    The component being persisted 
     * @param stream       The data stream to read the data from.
     * @return True if the component was persisted, false if not.
     * @throws SoftwareUpdateException
     */
    private boolean persistComponent(Component component, InputStream stream) throws SoftwareUpdateException
    {
        // local vars    
        boolean                       done              = false;
        int                           count             = 0;
        InputStream                   in = stream;
        BufferedOutputStream          out = null;
        byte[]                        buffer            = new byte[K_BLOCKS];

        getDownloadDest();

        // Both files are named after the component in the download destination; for example,
        // component BPM gives BPM.lk and BPM.jar.
        File fileDownloadInProgress = new File(FileSpec.catfile(new String[] {s_downloadDest, component.getComponentName() + ".lk"}));
        File fileDownloadComplete = new File(FileSpec.catfile(new String[] {s_downloadDest, component.getComponentName() + JAR_SUFFIX}));

        // verify or create the destination
        new File(s_downloadDest).mkdirs();
        // Any staged jar of the same name is removed before the new one is written.
        initDownloadState(fileDownloadComplete, fileDownloadInProgress);
        
        try
        {
            FileOutputStream      fos  = new FileOutputStream(fileDownloadComplete);
            out  = new BufferedOutputStream(fos);

            // copy from in to out
            while (true)
            {
                // read() blocks until data arrives or the stream ends, so the loop ends only at
                // end of stream.
                count  = in.read(buffer);

                if (count <= 0)
                {
                    break;
                }

                out.write(buffer, 0, count);
            }
            // close the streams
            in.close();
            // Closed before verification so the whole file is on disk when SignedComponent reads
            // it by path.
            out.flush();
            out.close();
            
            // On a verification failure done is set, so the finally block deletes the jar.
            SignedComponent.verify(fileDownloadComplete.toString());
            return true;
        }
        catch (FileNotFoundException fnfe)
        {
            // done stays false here, so no delete of the package is attempted.
            throw new SoftwareUpdateException(s_downloadDest + " is not accessible", fnfe);
        }
        catch (IOException ioe)
        {
            // The partial jar is deleted in the finally block before this exception leaves the
            // method.
            done = true;
            throw new SoftwareUpdateException("Error in streaming data from contentServer", ioe);
        }
        catch (ComponentVerificationException cve)
        {
            if (s_log.isEnabledFor(Logger.ERROR) == true)
            {
                s_log.error(SoftwareMgrMsgId.DOWNLOAD_VERIFICATION_FAILURE,
                            new String[] { component.getComponentName(), cve.getMessage() });
            }
            // Reported as false rather than thrown, so downloadUpdates() moves on to the next
            // component.
            done = true;
        }
        catch (InvalidComponentException ice)
        {
            if (s_log.isEnabledFor(Logger.ERROR) == true)
            {
                s_log.error(SoftwareMgrMsgId.DOWNLOAD_VERIFICATION_FAILURE,
                            new String[] { component.getComponentName(), ice.getMessage() });
            }
            done = true;
        }
        finally
        {
            // Cleanup state
            if (null != in)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                { /* do nothing */
                }
            }
            if (null != out)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                { /* do nothing */
                }
            }
            if (done == true && fileDownloadComplete.exists() == true)
            {
                fileDownloadComplete.delete();
            }
            // The in-progress marker is always removed. If that removal fails, the thrown
            // SoftwareUpdateException replaces any exception already propagating.
            clearDownloadState(fileDownloadInProgress);
        }

        // We make it down here if we catch an exception, so:
        return false;
    }

    /**
     * <CODE>sendComponentInventory()</CODE> sends the inventory of components currently
     * deployed on the client (agent) to the contentServer, which answers with the list of
     * available updates.
     * 
     * @param vecInvParams
     * @return The XML response of the contentServer
     * @throws NetworkException
     * @throws SoftwareUpdateException
     */
    private String sendComponentInventory(Vector vecInvParams) 
                   throws NetworkException, SoftwareUpdateException
    {
        String strInv = null;
        // Determine the location of the ContentServer.
        URI serverURI = null;
        try
        {
            serverURI = getContentServerURI();
        }
        catch (MalformedURLException e)
        {
            throw new SoftwareUpdateException("Error constructing URI for update check - " + e.getMessage());
        }        
        SecurityMgr sm = SecurityMgr.getInstance();
        String orgId = sm.getCustomerOrgId();
        String hostname = Hostname.getHostname();
        String oracleHome = Collector.getOracleHome();

        EndPoint endPoint = new EndPoint(serverURI, hostname, oracleHome, orgId, sm
                                         .getAuthenticationKeyString());
        // Returns the raw XML response, which extractUpdateList() parses.
        strInv = endPoint.getUpdates(vecInvParams);

        return strInv;
    }

    /**
     * The instance of this Class used to filter file names.
     */
    private class _packageFilenameFilter implements FilenameFilter
    {
        _packageFilenameFilter()
        {
        }

        public boolean accept(File directory, String filename)
        {
            // Directories whose names end in .jar are excluded.
            if (new File(directory, filename).isFile())
                return filename.endsWith(".jar");

            return false;
        }

    }
}
