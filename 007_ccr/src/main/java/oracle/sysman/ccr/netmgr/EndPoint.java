package oracle.sysman.ccr.netmgr;

import HTTPClient.AuthorizationPrompter;
import HTTPClient.CookieModule;
import HTTPClient.DefaultAuthHandler;
import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.HttpOutputStream;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.ParseException;
import HTTPClient.ProtocolNotSuppException;
import HTTPClient.URI;
import HTTPClient.http.Handler;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import java.security.cert.X509Certificate;

import oracle.sysman.ccr.collector.cmd.CollectionXMLFileParser;
import oracle.sysman.ccr.common.MessageBundle;
import oracle.sysman.ccr.common.UplinkHomeConfig;
import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.ccr.util.Hostname;
import oracle.sysman.ccr.util.TrustedKeystore;
import oracle.sysman.ccr.util.TrustedKeystoreException;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;
import org.xml.sax.SAXException;

/**
 * This class provides HTTP/HTTPS connectivity to the server endpoint.
 * The API is protocol-specific (as opposed to a generic in-and-out stream
 * interface) so that users are not burdened with the details of
 * SSL setup, proxies and request headers.
 */
public class EndPoint
{
    /**
     * The SSL state and regex objects below are static and shared. The URL, connection and
     * identity fields belong to each instance.
     */
    private static Logger           s_logger = Logger.getInstance(EndPoint.class);

    private static MessageBundle    s_msgBundle =
                                        MessageBundle.getInstance("oracle.sysman.ccr.netmgr.NetMgr");
                                        
    private static final String UPLOAD_RESPONSE_HEADER_NAME = "EM_UPLOAD_NOTIF_RESPONSE";

    /**
     * Size in bytes of each block copied from the collection file into the upload stream.
     */
    private static final int        PACKAGE_SIZE = 4096;

    /** The URI for registration of the customer metadata */
    public static final String      REGISTRATION_URI = "/emccr/registerUser";

    private static final String     HTTP_PROTOCOL = "http";

    private static final String     HTTPS_PROTOCOL = "https";
    
    private URL                     m_URL = null;
    
    private HTTPConnection          m_connection = null;

    //  Used for serializing the file contents
    private long                    m_collFileSize = 0;

    /** 
     * The collector protocol version.
     */
    private static final String     COLLECTOR_PROTOCOL_VER = "10.2.2.0.0";

    /**
     * Constant indicating a HTTP Internal error.
     */
    private static final int HTTP_INTERNAL_ERROR                   = 500;

    private String                  m_strOrgId = null;

    private String                  m_strHostname = null;

    private String                  m_strHomePath = null;

    private String                  m_strCfgHomePath = null;
    
    private String                  m_strRegistrationKey = null;
    
    private static boolean          s_bSSLInitialized = false;
    
    private static SecureRandom     s_secureRandom = null;
    
    private static KeyStore         s_caKeystore = null;
    
    private static SSLContext       s_sslContext = null;
    
    private static TrustManager[]   s_trustManagers = null;

    private static RE               s_unknownHostRE = null;
    private static RE               s_portOutOfRangeRE = null;

    private static RE               s_patternCN = null;
    private static RE               s_patternDot = null;
    private static RE               s_patternWildcard = null;

    /**
     * Used when the configuration lacks ccr.netmgr.timeout.connect or cannot be read.
     */
    private static int              DEFAULT_CONNECT_TIMEOUT = 0;

    private static int              DEFAULT_READ_TIMEOUT = 0;

    /**
     * 60000 ms, that is 60 seconds. It is the read timeout for registerUser when
     * ccr.netmgr.timeout.register is not configured.
     */
    private static int              DEFAULT_REGISTER_TIMEOUT = 60000;

    static
    {
        // Static initializers run in textual order, so the logger and the DEFAULT_* timeout fields
        // must stay declared above this block. The timeout getters called below read them, and the
        // logger is used for debug output.
        Security.addProvider(Security.getProvider("SunJSSE"));
        Security.setProperty("cert.provider.x509v1", "com.sun.security.cert.internal.x509.X509V1CertImpl");

        // Allows the authorization module to call the prompter set below when a proxy asks for
        // credentials.
        HTTPConnection.setDefaultAllowUserInteraction(true);
        
        // Set the default authorization prompter
        DefaultAuthHandler.setAuthorizationPrompter(new CCRProxyAuthorization());
        // Set the default CookiePolicyHandler to the implementation that does not save
        // or send any cookies
        CookieModule.setCookiePolicyHandler(null);
        // These defaults apply to every HTTPConnection created afterwards, not just those of this
        // class.
        HTTPConnection.setDefaultTimeout(getReadTimeout());
        if(s_logger.isDebugEnabled())
        {
            s_logger.debug(new StringBuffer("Setting default read timeout to ").append(getReadTimeout()).append("ms.").toString());
        }
        HTTPConnection.setDefaultConnectionTimeout(getConnectionTimeout());
        if(s_logger.isDebugEnabled())
        {
            s_logger.debug(new StringBuffer("Setting default connection timeout to ").append(getConnectionTimeout()).append("ms.").toString());
        }

        // The RE objects are static and shared by every EndPoint. getParen reads the state left by
        // the last match on the same instance, so each match and its getParen calls must stay
        // together.
        try
        {
            //  These patterns are used for string manipulation.  All are 
            //  brittle by design as exception messages are parsed to extract
            //  hostnames and port values.

            //  Pattern to match a hostname.  The intent here is to match the 1st (and possibly only)
            //  segment of text up until the first colon.  If no colon exists, the result will match
            //  the entire string.  The regular expression adopts lazy semantics so that it does not
            //  hog the entire string if the colon exists.  The 2nd paren group here is to catch
            //  and ignore any non-hostname text.
            s_unknownHostRE  = new RE("^(.*?)(:.*)?$");

            //  Pattern to match a port number.  At least one digit is required.
            s_portOutOfRangeRE = new RE("^port out of range:(\\d+)$");

            //  Pattern to match a CN from the DN (synonymous with URL host).
            //  The supplied DN must start with 'CN=' and contain at least one comma followed
            //  by a mandatory 'OU=', 'O=', 'L=', 'S=' or 'C='.  On a match, everything in-between
            //  will get caught in the 1st capture group.
            s_patternCN = new RE("^CN=(.*?),\\s*(OU|O|L|S|C)=");

            //  These patterns are used for modifying a CN value into a regular expression suitable
            //  for a URL host match.  Periods are escaped and the asterisk is replaced by the
            //  regular expression equivalent of any character, any number of times.
            //  The symbols in question are bracketed in their own group so that substitution
            //  replaces the contents of the group.
            s_patternDot = new RE("([.])");
            s_patternWildcard = new RE("([*])");
        }
        catch (RESyntaxException ignore)
        {
            //  Only reachable if a hard-coded pattern above is malformed.
        }
    }

    /**
     * Create a very basic EndPoint object taking as input parameters the
     * URL to the server, hostname of the target, the home, the installation key
     * (organization ID or CSI) and the registration key.
     * @param url The URL of the endpoint representing the server
     *            normally the NCR address.
     * @param hostname The hostname of the machine that the collector is running on.
     * @param homePath The home path to the installation.
     * @param orgId The CSI number of the customer 
     * @param registrationKey The registration key that is also provided from the server
     *        upon invocation of the registration code. 
    */
    public EndPoint(URI url, String hostname, String homePath, 
                    String orgId, String registrationKey) 
        throws NetworkException
    {
        initialize(url, hostname, homePath, orgId, registrationKey, null, new Properties());
    }

    /**
     * Create a very basic EndPoint object taking as input parameters the
     * URL to the server, hostname of the target, the home, the installation key
     * (organization ID or CSI) and the registration key.
     * @param url The URL of the endpoint representing the server
     *            normally the NCR address.
     * @param hostname The hostname of the machine that the collector is running on.
     * @param homePath The home path to the installation.
     * @param orgId The CSI number of the customer 
     * @param registrationKey The registration key that is also provided from the server
     *        upon invocation of the registration code. 
     * @param cfgHomePath The configuration home path to the installation - if not supplied
     *        this will default to an empty string
    */
    public EndPoint(URI url, String hostname, String homePath, 
                    String orgId, String registrationKey, 
                    String cfgHomePath) 
        throws NetworkException
    {
        initialize(url, hostname, homePath, orgId, registrationKey, cfgHomePath, new Properties());
    }

    /**
     * Create a very basic EndPoint object taking as input parameters the URL to the server, hostname of the 
     * target, the home, the installation key (organization ID or CSI) and the registration key.
     * @param url
     *            The URL of the endpoint representing the server, normally the NCR address.
     * @param hostname
     *            The hostname of the machine that the collector is running on.
     * @param homePath
     *            The home path to the installation.
     * @param orgId
     *            The CSI number of the customer
     * @param registrationKey
     *            The registration key that is also provided from the server upon invocation of the registration
     *            code.
     * @param properties
     *            The Properties object with HTTP proxy settings.
     */
    public EndPoint(URI url, String hostname, String homePath,
            String orgId, String registrationKey, Properties properties)
            throws NetworkException {
        initialize(url, hostname, homePath, orgId, registrationKey, null, properties);
    }


    /**
     * Test if the distinguished name and URL host are the same.
     * @param dn distinguished name from the SSL peer cert
     * @param host url host the request is being sent to
     * @return boolean indicating if the names are the same
     */
    private boolean DNequalURLhost(String dn, String host)
        throws NetworkException
    {
        //  By terminology, the hostname of the URL must match the CN field.
        //  This routine extracts the CN field and returns it's value. Any
        //  wildcards, if used, will be returned as is.
        String cname = extractCName(dn);

        //  The CN may contain asterisks.  We need to adjust the *'s and .'s to matching regex
        //  occurrences, e.g. *.example.com translates into .*\.example\.com.
        String cnameRE = escapePeerChars(cname);

        //  The comparison is case insensitive, so both sides are lowercased.
        String lowerHost = host.toLowerCase();

        boolean fRetval = false;

        try
        {
            //  The pattern is anchored so that the CN must match the whole URL host.
            RE re = new RE("^" + cnameRE.toLowerCase() + "$");
            fRetval = re.match(lowerHost);
        }
        catch (RESyntaxException exception)
        {
            throw new NetworkException(s_msgBundle.getMessage(
                NetMgrMsgID.INVALID_CNAME_CHARS, false, new String[] { cname }));
        }

        return fRetval;
    }

    /*
     * Establish the HTTPConnection to the server.
     */
    private void connect(URL url, String proxyHost, String proxyPortString)
        throws NetworkException
    {
        try
        {
            m_connection = new HTTPConnection(url);

            //  First setup a default proxy connection.  Let the getProxyPort
            //  call return whatever the default may be.

            int proxyPort = m_connection.getProxyPort();
            
            // If the proxy port setting is present then overwrite the proxy port.
            if ( proxyPortString != null )
            {   
                // A NumberFormatException from a non-numeric port is an IllegalArgumentException.
                // It reaches the handler below and is reported as ILLEGAL_CONNECT_INFO, because
                // its text is not "port out of range". A port given without a host is parsed but
                // never applied.
                proxyPort = Integer.parseInt(proxyPortString);
            }

            // Without a proxy host, whatever proxy the connection picked by default is kept.
            if (proxyHost != null)
            {
                m_connection.setCurrentProxy(proxyHost, proxyPort);
            }

            //  For SSL connections, use the socket factory of the SSL context
            //  built from the trusted keystore.
            if (m_connection.getProtocol().equals(HTTPS_PROTOCOL) == true)
            {
                // s_sslContext is only set by sslInit. initialize calls sslInit before connect for
                // https URLs, and that order must be kept.
                m_connection.setSSLSocketFactory(s_sslContext.getSocketFactory());
            }

            //
            // Log the proxy configuration, if any.
            //
            if (s_logger.isEnabledFor(Logger.INFO))
            {
                if (m_connection.getProxyHost() != null)
                {
                    s_logger.info(NetMgrMsgID.PROXY_CONFIG,
                        new Object[] { m_connection.getProxyHost(), 
                                       new Long(m_connection.getProxyPort())});
                }
            }

            //  Now do a quick check on the connection.  The exception handlers
            //  below take care of the details.
            m_connection.connect();

            // The peer certificate can only be checked after connect has completed the handshake.
            if (m_connection.getProtocol().equals(HTTPS_PROTOCOL) == true)
            {
                // Failures raised here as SSLPeerUnverifiedException are IOExceptions, so the
                // catch below reports them as CONNECT_ERROR. A CN mismatch is thrown as
                // NetworkException and leaves with its own message.
                verifyConnection();
            }
        }
        catch (UnknownHostException uhe)
        {
            String errmsg = uhe.getMessage();
            String trbfmsg = null;

            // The lazy group takes the text before the first colon. "proxy.example.com: unknown"
            // gives "proxy.example.com", and a message with no colon is taken whole.
            if (s_unknownHostRE.match(errmsg) == true)
            {
                //  Categorize the problem based on which hostname we have here.
                String categoryrole = s_msgBundle.getMessage(
                    NetMgrMsgID.CCR_ENDPOINT_CONFIG, false);

                //  Uhoh - could this be the proxy host?
                String endpointHostName = s_unknownHostRE.getParen(1);
                // A host equal to the proxy host, ignoring case, marks the proxy configuration as
                // the cause instead of the endpoint.
                String proxyHostName = m_connection.getProxyHost();

                if ((proxyHostName != null) && (endpointHostName.equalsIgnoreCase(proxyHostName) == true))
                {
                    categoryrole = s_msgBundle.getMessage(
                        NetMgrMsgID.CCR_PROXY_CONFIG, false);
                }
                
                trbfmsg = s_msgBundle.getMessage(
                    NetMgrMsgID.UNKNOWN_HOST, false, 
                    new String[] { categoryrole, endpointHostName });
            }
            else
            {
                //  The message could not be categorized
                trbfmsg = s_msgBundle.getMessage(
                    NetMgrMsgID.UNKNOWN_HOST_UNCATEGORIZED, false, new String[] { errmsg });
            }

            throw new NetworkException(trbfmsg);
        }
        catch (IllegalArgumentException iae)
        {
            //  An unsupported URL port was specified.  It is reported as text only,
            //  so the port is extracted with a regular expression.
            String errmsg = iae.getMessage();
            String trbfmsg = null;
            
            // The port is recovered from the exception text, for example "port out of range:70000"
            // gives 70000. If that number equals the proxy port, the proxy configuration is named
            // as the cause; otherwise the endpoint configuration is.
            if (s_portOutOfRangeRE.match(errmsg) == true)
            {
                //  Categorize the problem based on which port we have here.
                String categoryrole = s_msgBundle.getMessage(
                    NetMgrMsgID.CCR_ENDPOINT_CONFIG, false);

                //  Uhoh - could this be the proxy port?
                long errorPortNo = Long.parseLong(s_portOutOfRangeRE.getParen(1));
                long proxyPortNo = m_connection.getProxyPort();

                if (errorPortNo == proxyPortNo)
                {
                    categoryrole = s_msgBundle.getMessage(
                        NetMgrMsgID.CCR_PROXY_CONFIG, false);
                }

                trbfmsg = s_msgBundle.getMessage(
                    NetMgrMsgID.INVALID_PORT, false, 
                    new Object[] { categoryrole, new Long(errorPortNo) });
            }
            else
            {
                trbfmsg = s_msgBundle.getMessage(
                    NetMgrMsgID.ILLEGAL_CONNECT_INFO, false, new String[] { errmsg });
            }

            throw new NetworkException(trbfmsg);
        }
        catch (ProtocolNotSuppException puns)
        {
            //  The given protocol does not have an associated
            //  handler class
            throw new NetworkException(s_msgBundle.getMessage(
                NetMgrMsgID.PROTOCOL_TYPE_UNK, false, 
                new String[] { puns.getMessage() }), puns);
        }
        catch (java.io.IOException ioe)
        {
            //  Any other connect error
            throw new NetworkException(s_msgBundle.getMessage(
                NetMgrMsgID.CONNECT_ERROR, false), ioe);
        }
    }

    /**
     * Modify a host value to be a regular expression for a match.
     * @param peerChars text to turn into a regular expression
     * @return regular expression for the peer text (or null if the text is null)
     */
    private String escapePeerChars(String peerChars)
    {
        String retval = null;
        
        if (peerChars != null)
        {
            // Dots must be escaped before the wildcard is replaced. Otherwise the "." in the
            // inserted ".*" would be escaped too. For example, "*.example.com" becomes "\.*"
            // rather than ".*\.example\.com".
            String escapedPeerChars = s_patternDot.subst(peerChars, "\\."); 
            retval = s_patternWildcard.subst(escapedPeerChars, ".*"); 
        }

        return retval;
    }

    /**
     * Extract the CN from the distinguished name found in a SSL peer cert
     * @param dn distinguished name from the SSL peer cert
     * @return cname extracted name
     */
    private String extractCName(String dn)
    {
        //  This routine parses out the CN field
        //  from the cert DN and returns it as a string.  The following
        //  syntax applies:
        //
        //      "CN=<cname>,OU=<ou>,O=<o>,L=<l>,ST=<st>,C=<c>"
        //
        //  If the DN does not match, null is returned.
        
        String retval = null;

        // The CN ends at the first comma followed by OU=, O=, L=, S= or C=, with optional
        // whitespace after the comma. "CN=host.example.com, OU=x" yields "host.example.com". A DN
        // that has only a CN, with no following attribute, does not match.
        if (s_patternCN.match(dn) == true)
        {
            //  The first paren group should match the value we're interested in
            retval = s_patternCN.getParen(1);
        }

        return retval;
    }

    /**
     * Return the configured connection timeout value as specified in UpHome.cfg
     * @return The connection timeout in milliseconds (defaults to 0).
     */
    static int getConnectionTimeout()
    {
        int iTimeout;
        try
        {
            iTimeout = UplinkHomeConfig.getInstance().getProperty(
                "ccr.netmgr.timeout.connect", DEFAULT_CONNECT_TIMEOUT);
        }
        catch (IllegalStateException e)
        {
            iTimeout = DEFAULT_CONNECT_TIMEOUT;
        }
        return iTimeout;
    }

    /**
     * Return the requested file request.
     * @param filename the last part of the URL specifying the actual 
     *        file to retrieve.
     * @return InputStream containing the binary data that was just read
     */
    public InputStream getFile(String filename)
        throws FileNotFoundException, NetworkException
    {
        InputStream in = null;
        
        try
        {
            HTTPResponse downloadResponse = m_connection.Get(filename);
            int statusValue = downloadResponse.getStatusCode();

            // Any status of 300 or above counts as a failure. A 404 is reported as
            // FileNotFoundException, and everything else as NetworkException.
            if (statusValue >= HttpURLConnection.HTTP_MULT_CHOICE)
            {
                switch (statusValue)
                {
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        throw new FileNotFoundException(s_msgBundle.getMessage(
                            NetMgrMsgID.KIT_NOTFOUND, false, 
                            new String[] { downloadResponse.getEffectiveURI().toExternalForm() }));

                    case HTTP_INTERNAL_ERROR:
                        throw new NetworkException(s_msgBundle.getMessage(
                            NetMgrMsgID.KIT_DOWNLOAD_ERR, false, new Integer[] { new Integer(statusValue) }));

                    default:
                        throw  new NetworkException(s_msgBundle.getMessage(
                           NetMgrMsgID.KIT_DOWNLOAD_IERR, false, 
                           new Object[] { downloadResponse.getEffectiveURI().toExternalForm(), new Integer(statusValue) }));
                }
            }

            in = downloadResponse.getInputStream();

        }
        catch (FileNotFoundException fnfe)
        {
            throw fnfe;
        }
        catch (IOException ioe)
        {
            String msg = s_msgBundle.getMessage(NetMgrMsgID.ERROR_SENDING, false,
                new Object[] { m_URL.toString(), ioe.getMessage() });

            s_logger.error(NetMgrMsgID.INVALID_RESPONSE, new Object[] {m_URL.toString(),ioe.getMessage()});
            
            throw new NetworkException(msg);
        }
        catch (ModuleException me)
        {
            String msg = s_msgBundle.getMessage(NetMgrMsgID.ERROR_SENDING, false,
                new String[] { m_URL.toString(), me.getMessage() });

            s_logger.error(NetMgrMsgID.INVALID_RESPONSE, new String[] {m_URL.toString(),me.getMessage()});
            
            throw new NetworkException(msg, me);
        }

        return in;
    }


    /**
     * Retrieve the read timeout limit as found in UpHome.cfg
     * @return The read timeout in milliseconds (defaults to 0)
     */
    static int getReadTimeout()
    {
        int iTimeout;
        try
        {
            iTimeout = UplinkHomeConfig.getInstance().getProperty(
                "ccr.netmgr.timeout.read", DEFAULT_READ_TIMEOUT);
        }
        catch (IllegalStateException e)
        {
            iTimeout = DEFAULT_READ_TIMEOUT;
        }
        return iTimeout;
    }


    /**
     * Retrieve the default trust managers found in the given keystore.  For this 
     * to work, the keystore (already open) must contain a list of certs
     * trusted by the running system.
     * @param keystore the key store that contains the trusted certs
     *
     */
    private static TrustManager[] getTrustManagers(KeyStore keystore) 
        throws SSLInitializationException
    {
        TrustManagerFactory tmf;
        
        try
        {
            // SunX509 is the trust manager algorithm of the com.sun.net.ssl provider added in the
            // static block.
            tmf = TrustManagerFactory.getInstance("SunX509");
            tmf.init(keystore);
        }
        catch (NoSuchAlgorithmException nsae)
        {
            throw new SSLInitializationException(s_msgBundle.getMessage(NetMgrMsgID.SSL_TRUSTFACTORY_INIT, false), nsae);
        }
        catch (KeyStoreException kse)
        {
            throw new SSLInitializationException(s_msgBundle.getMessage(NetMgrMsgID.SSL_TRUSTMGR_INIT, false), kse);
        }
    
        return tmf.getTrustManagers ();
    }

    //
    // Retrieve the keystore with the trusted CA certificates.
    //
    private static KeyStore getTrustedCAKeystore() 
        throws SSLInitializationException
    {
        try
        {
            return TrustedKeystore.getInstance();
        }
        catch (TrustedKeystoreException tke)
        {
            throw new SSLInitializationException(s_msgBundle.getMessage(NetMgrMsgID.SSL_TRUSTEDKEYSTORE_ERR, false), tke);
        }
    }


    /* Retrieve the URL parameters from the params array and form a query string for the URL
     * 
     */
    private String getURLParamString(NVPair[] params) 
    {
        StringBuffer retStr = new StringBuffer();
        
		// Pairs with a null value are left out and the rest are joined by "&". [a=1, b=null, c=2]
		// gives "a=1&c=2", and an array with no usable pair gives "". Names and values are
		// appended as they are.
		for(int i=0; i<params.length; i++)
		{
            if(params[i].getValue() != null)
            {
                if (retStr.length() > 0)
                {
                    retStr.append("&");
                }
                retStr.append(params[i].getName());
                retStr.append("=");
                retStr.append(params[i].getValue());
            }
		}
        
        return retStr.toString();
    }

    /**
    * Retrieve the update XML stream.
    * @param responses Vector of NVPair containing the responses from the current installation
    * @return String containing the XML that was returned
    * @throws NetworkException
    */
    public String getUpdates(Vector responses) throws NetworkException
    {
        String retStr = null;
        
        try
		{
			// One extra slot for the collector protocol version
            NVPair[] params   = new NVPair[responses.size() + 1];

            // copyInto needs every element of the Vector to be an NVPair, or an
            // ArrayStoreException is thrown. With 3 responses the array has 4 slots, and the
            // protocol version goes into index 3.
            responses.copyInto(params);        
            
            // Add the Collector protocol version
            params[params.length-1] = new NVPair("X-ORCL-CCRCOLLPROT",
                                                 COLLECTOR_PROTOCOL_VER);

            if (s_logger.isDebugEnabled())
			{
                StringBuffer paramPrint = new StringBuffer();
		        for (int i=0; i<params.length; i++)
			    {
                    if (i > 0)
                    {
                        paramPrint.append("&");
                    }
                    paramPrint.append(params[i].getName());
                    paramPrint.append("=");
                    paramPrint.append(params[i].getValue());
                }

                s_logger.debug(new StringBuffer("Sending getUpdates request to ").append(m_URL.toExternalForm()).toString());
                s_logger.debug(new StringBuffer("\tParams = ").append(paramPrint.toString()).toString());
            }
            
            HTTPResponse resp = m_connection.Post(m_URL.getFile(), params);

            int statusValue = resp.getStatusCode();

            // A 500 is reported as an inventory send failure. Other statuses of 300 and above
            // carry the status, reason line and body text.
            if (statusValue >= HttpURLConnection.HTTP_MULT_CHOICE)
            {
                switch (statusValue)
                {
                    case HTTP_INTERNAL_ERROR:
                    {
                        throw new NetworkException(s_msgBundle.getMessage(NetMgrMsgID.INVENTORY_SEND_FAILURE, false, new Integer[] { new Integer(statusValue) }));
                    }
                    default:
                    {
                        throw  new NetworkException(s_msgBundle.getMessage(NetMgrMsgID.HTTP_FAILURE, false, 
                            new Object[] { new Integer(statusValue), 
                                           resp.getReasonLine(), 
                                           resp.getText() }));
                    }
                }
            }
                
            retStr = resp.getText();

            if (s_logger.isDebugEnabled())
			{
                s_logger.debug(new StringBuffer("Result from the getUpdates() request is: ").append(retStr).toString());
            }
		}
        catch (IOException ioe)
		{
            String msg = s_msgBundle.getMessage(NetMgrMsgID.ERROR_SENDING, false,
                new String[] { m_URL.toString(), ioe.getMessage() });

            s_logger.error(NetMgrMsgID.INVALID_RESPONSE,new String[] {m_URL.toString(),ioe.getMessage()});
                
            throw new NetworkException(msg);
        }
        catch (ModuleException me)
        {
            String msg = s_msgBundle.getMessage(NetMgrMsgID.ERROR_SENDING, false,
                new String[] { m_URL.toString(), me.getMessage() });

            s_logger.error(NetMgrMsgID.INVALID_RESPONSE,new String[] {m_URL.toString(),me.getMessage()});
                
            throw new NetworkException(msg, me);
        }
        catch (ParseException pe)
        {
            //  Ignored; null is returned.
        }
        
        return retStr;
    }

    /**  Initialize the endpoint accordingly.
    */
    private void initialize(URI url, String hostname, String homePath, 
                            String orgId, String registrationKey, 
                            String cfgHomePath, Properties props) throws NetworkException
    {
        m_strOrgId = orgId;
        m_strHostname = hostname;
        m_strHomePath = homePath;
        
        // An empty key is stored as null, so setupHeaders then omits X-ORCL-EMAK entirely rather
        // than sending an empty value.
        if ((registrationKey != null) && (registrationKey.length() > 0))
        {
            m_strRegistrationKey = registrationKey;
        }
        else
        {
            m_strRegistrationKey = null;
        }

        m_strCfgHomePath = cfgHomePath;
        // A null or empty config home becomes "", so X-ORCL-CFGHOME is always sent with a non-null
        // value.
        if((m_strCfgHomePath == null) || (m_strCfgHomePath.length() == 0))
        {
            m_strCfgHomePath = new String("");
        }

        try
        {
            // The protocol of the returned URL decides whether SSL is set up. Only exact lowercase
            // "http" and "https" are accepted.
            m_URL = registerURLHandlers(url);

            if (m_URL.getProtocol().equals(HTTPS_PROTOCOL) == true)
            {
                //Init SSL related objects
                sslInit();
            }

            // Init the HTTP connection obj
            connect(m_URL, 
                props.getProperty("http.proxyHost"), 
                props.getProperty("http.proxyPort"));
        }
        catch (MalformedURLException mue)
        {
            throw new NetworkException(s_msgBundle.getMessage(
                    NetMgrMsgID.URL_FORMAT_ERR, false, new String[] { url.toExternalForm() }), mue);
            
        }
        catch (ProtocolNotSuppException puns)
        {
            //  The given protocol does not have an associated
            //  handler class
            throw new NetworkException(s_msgBundle.getMessage(
                NetMgrMsgID.URL_FORMAT_ERR, false, 
                new String[] { url.toExternalForm() }), puns);
        }
    }

    /**
     * Register respective URL Handlers
     */
    private URL registerURLHandlers(URI url)
        throws  java.net.MalformedURLException, ProtocolNotSuppException
    {
        URL retURL = null;
        
		//  Register the handlers to process incoming requests for 
		//  the http and https protocol.
        if (url.getScheme().equals(HTTP_PROTOCOL) == true)
        {
            // An explicit HTTPClient handler is given, so the URL is built without the JVM's
            // default handler for the scheme.
            retURL = new URL(null, url.toExternalForm(), new Handler());
        }
        else if (url.getScheme().equals(HTTPS_PROTOCOL) == true)
        {
            retURL = new URL(null, url.toExternalForm(), new HTTPClient.https.Handler());
        }
        else
        {
            //  Invalid url
            throw new java.net.MalformedURLException(s_msgBundle.getMessage(
                NetMgrMsgID.PROTOCOL_TYPE_UNK, false, new String[] { url.toExternalForm() }));
        }
        
        return retURL;
    }

    /**
     * Register the application to get metadata about the installation
     *  
     * @param userid -- The customer name
     * @param realname -- Description
     * @param countryCode -- Countrycode for the install.
     * @param altCFGHomePath used as default value in case of switch install
     * @return The registration data from the customer that is stored in the
     * response XML sent from the NCR/server.
     * @throws NetworkException
     */
    public String registerUser(String userid, String realname, 
                                String countryCode, String altCFGHomePath) 
        throws NetworkException
    {
        NVPair[] params;
        String retData = null;
        HTTPResponse resp=null;
        // A null alternate config home falls back to the install home path.
        if ( altCFGHomePath == null )
            altCFGHomePath = m_strHomePath;
        String hostOverride = "";
        params = new NVPair[]{
            new NVPair("X-ORCL-CUST",userid),
            new NVPair("X-ORCL-META",realname),
            new NVPair("X-ORCL-CTRY",countryCode),
            new NVPair("X-ORCL-HOST", m_strHostname), 
            new NVPair("X-ORCL-HOME", m_strHomePath),
            new NVPair("X-ORCL-CFGHOME", altCFGHomePath),
            // Add the Collector protocol version
            new NVPair("X-ORCL-CCRCOLLPROT",
                       COLLECTOR_PROTOCOL_VER)};
        if (s_logger.isDebugEnabled())
        {
            StringBuffer paramPrint = new StringBuffer();
            for (int i=0; i<params.length; i++)
            {
                if (i > 0)
                {
                    paramPrint.append("&");
                }
                paramPrint.append(params[i].getName());
                paramPrint.append("=");
                paramPrint.append(params[i].getValue());
            }

            s_logger.debug(new StringBuffer("Sending registerUser request to ").append(m_URL.toExternalForm()).toString());
            s_logger.debug(new StringBuffer("\tParams = ").append(paramPrint.toString()).toString());
        }
        // Allow 60 seconds for the response by default
        int iTimeout = DEFAULT_REGISTER_TIMEOUT;
        try
        {
            iTimeout = UplinkHomeConfig.getInstance().getProperty("ccr.netmgr.timeout.register", DEFAULT_REGISTER_TIMEOUT);
        }
        catch (IllegalStateException ie)
        {
            //  ignored. Use hardcoded timeout if config properties not found
            iTimeout = DEFAULT_REGISTER_TIMEOUT;
        }
        // This read timeout is set on the shared connection, and nothing here restores the earlier
        // value. Later requests on this EndPoint keep it.
        m_connection.setTimeout(iTimeout);
        if(s_logger.isDebugEnabled())
        {
            s_logger.debug(new StringBuffer("Registering with a read timeout of ").append(iTimeout).append("ms.").toString());
        }

        //
        // tweak the connection timeout param to that required
        // by register (won't get used for content post).
        //
        m_connection.setConnectionTimeout(getConnectionTimeout());

        try
        {
            resp = m_connection.Post(m_URL.getFile(), params);

            int statusValue = resp.getStatusCode();

            // The server's registration codes 1001 to 1004 lie above 300, so they are sorted out
            // inside this failure branch.
            if (statusValue >= HttpURLConnection.HTTP_MULT_CHOICE)
            {
                switch (statusValue)
                {
                    case HTTP_INTERNAL_ERROR:
                        throw new NetworkException(s_msgBundle.getMessage(
                            NetMgrMsgID.REGISTRATION_COMMS_ERR, false, 
                            new Integer[] { new Integer(statusValue) }));

                    // 1001 -- Invalid credentials supplied
                    case 1001:
                        throw new NetworkException(s_msgBundle.getMessage(
                            NetMgrMsgID.INV_REGISTRATION_CREDS, false));

                    // 1002 -- SQL error on the server
                    case 1002:
                        throw new NetworkException(s_msgBundle.getMessage(
                            NetMgrMsgID.REGISTRATION_SQLERR, false, 
                            new String[] { resp.getReasonLine() }));

                    // 1003 -- duplicate registration id
                    case 1003:
                        throw new NetworkException(s_msgBundle.getMessage(
                            NetMgrMsgID.DUP_REG_ID, false));

                    // 1004 -- Bad request parameters
                    case 1004:
                        throw new NetworkException(s_msgBundle.getMessage(
                            NetMgrMsgID.BAD_REGISTRATION_PARAMS, false));
                        
                    default:
                        throw  new NetworkException(s_msgBundle.getMessage(
                            NetMgrMsgID.HTTP_FAILURE, false, 
                            new Object[] { new Integer(statusValue), 
                                           resp.getReasonLine(), 
                                           resp.getText() }));
                }
            }
            else
            {
                retData = resp.getText(); 
                if (s_logger.isDebugEnabled())
                {
                    s_logger.debug(new StringBuffer("Result from the registerUser() request is: ").append(retData).toString());
                }
            }
        }
        catch(InterruptedIOException iioe)
        {
            //  Close the response stream, if any, before reporting the failure.
            InputStream in = null;
            // This catch must stay before the IOException catch, because InterruptedIOException is
            // a subclass. resp is still null if the Post itself timed out, so the stream is closed
            // only when a response exists.
            try
            {
                if (resp != null)
                {
                    in = resp.getInputStream();
                    if (in != null)
                    {
                        in.close();
                    }
                    resp = null;
                    in = null;
                }
            }
            catch (Exception ignored)
            {
                //  don't worry about it
                resp = null;
                in = null;
            }
            throw new NetworkException(s_msgBundle.getMessage(
                NetMgrMsgID.REGISTRATION_COMMS, false), iioe);
        }
        catch(IOException ioe)
        {
            //  Any other registration communication error
            throw new NetworkException(s_msgBundle.getMessage(
                NetMgrMsgID.REGISTRATION_COMMS, false), ioe);
        }
        catch (ModuleException me)
        {
            throw new NetworkException(s_msgBundle.getMessage(NetMgrMsgID.LINK_ERR, false));
        }
        catch (ParseException pe)
        {
            throw new NetworkException(s_msgBundle.getMessage(NetMgrMsgID.REGISTRATION_RESPONSE_ERR, false), pe);
        }

        return retData;
    }
    
    public void sendContent(File inventory)
        throws NetworkException
    {
        // The file length must be recorded before the stream is passed on, because the private
        // sendContent sizes its output stream from it.
        m_collFileSize = inventory.length();
        // Send the content of the inventory file.
        sendContent(new CollectionInputStream(inventory));
    }


    /**
     * Send the collection file XML
     * @param in contains the inventory XML to be delivered (e.g., ccr-collection.xml)
     */
    private void sendContent(CollectionInputStream in)
        throws NetworkException
    {
        // m_collFileSize is set by the public File overload before this runs, so this method must
        // only be reached through that overload.
        HttpOutputStream out = null;
        NVPair[] postParams = null;
        HTTPResponse resp = null;
        CollectionXMLFileParser headers = null;
        InputStream collFileresponse = null;
        byte buf []= new byte[PACKAGE_SIZE];
        int read=0;
        try
        {
            // The output stream is sized from the collection file length.
            out = new HttpOutputStream((int)m_collFileSize-1);
            headers = new CollectionXMLFileParser(in.getCollectionFile());
            postParams = setupHeaders(headers);
            
            // Get the URL parameter string
            String urlParams = getURLParamString(postParams);
            // The same pairs go out twice: once as the query string and once as request headers on
            // the Post. For example, the file "/x" with pairs type=data and X-ORCL-HOST=h becomes
            // "/x?type=data&X-ORCL-HOST=h".
            String fullURL = m_URL.getFile();
            if(urlParams.length() > 0)
            {
                fullURL = new StringBuffer(fullURL).append("?").append(urlParams).toString();
            }
            
            if (s_logger.isDebugEnabled())
            {
                s_logger.debug(new StringBuffer("Sending load request to ").append(m_URL.toExternalForm()).toString());
             	s_logger.debug(new StringBuffer("\tParams = ").append(fullURL).toString());
            }
            
            // This call sends everything but the body of the message.
            resp = m_connection.Post(fullURL, out, postParams);
            // Post with an HttpOutputStream has already sent the request line and headers, so the
            // body is streamed here in blocks of PACKAGE_SIZE bytes. The loop stops on 0 or on end
            // of stream (-1).
            while ((read = in.read(buf)) > 0)
            {
                out.write(buf, 0, read);
            }
            out.flush();
            out.close();
            out = null;

            /** fetch the headers from the response **/
            String handshakeResp = resp.getHeader("X-ORCL-EMRS");
            
            // A missing X-ORCL-EMRS header is accepted. Only a present value other than SUCCESS,
            // compared ignoring case, is a handshake failure.
            if (handshakeResp != null)
            {
                if (handshakeResp.equalsIgnoreCase("SUCCESS") == false)
                {
                    //  The server rejected the request headers we sent
                    String msg = s_msgBundle.getMessage(NetMgrMsgID.HANDSHAKE_FAILED, false, 
                        new Object[] { m_URL.toString(), handshakeResp});

                    s_logger.error(NetMgrMsgID.HANDSHAKE_FAILED, new Object[] { m_URL.toString(), handshakeResp });
                
                    throw new NetworkException(msg);
                }
            }

            /** fetch the state of the remote processing **/

            String notifResp = resp.getHeader(UPLOAD_RESPONSE_HEADER_NAME);

            // Unlike the handshake check, this header is required, and the prefix check is case
            // sensitive. "SUCCESS" followed by any further text passes, while "success" fails.
            if ((notifResp == null) || (notifResp.startsWith("SUCCESS") == false))
            {
                //  If the response header is missing, the HTTP reason line
                //  is reported instead.
                String err = null;

                if (notifResp == null)
                {
                    err = resp.getReasonLine();
                }
                else
                {
                    err = notifResp;
                }

                //  Failure or empty response header
                String msg = s_msgBundle.getMessage(NetMgrMsgID.INVALID_RESPONSE, false,
                    new Object[] { m_URL.toString(), err });

                s_logger.error(NetMgrMsgID.INVALID_RESPONSE, new Object[] { m_URL.toString(), err });
                
                throw new NetworkException(msg);
            }
        }
        catch (SAXException e)
        {
            //  Thrown by the XML parser while reading the collection
            //  file that is being sent
           throw new NetworkException(e.toString());
        }
        catch (IOException ioe)
        {
                String msg = s_msgBundle.getMessage(NetMgrMsgID.ERROR_SENDING, false,
                    new Object[] { m_URL.toString(), ioe.getMessage() });

                s_logger.error(NetMgrMsgID.INVALID_RESPONSE, new Object[] { m_URL.toString(), ioe.getMessage() });
                    
                throw new NetworkException(msg);
        }
        catch (ModuleException me)
        {
            String msg = s_msgBundle.getMessage(NetMgrMsgID.ERROR_SENDING, false,
                new String[] { m_URL.toString(),  me.getMessage() });

            s_logger.error(NetMgrMsgID.INVALID_RESPONSE, new String[] { m_URL.toString(), me.getMessage() });
                
            throw new NetworkException(msg, me);
        }
    }

    /**
     * Sends a diagnostic request to the server 
     * @param uri  The uri of the server
     * @param body The body of the message being sent
     * @param header The NVPairs representing the header
     * @return byte[] response (if any) returned by the server.
     */
    public byte [] sendDiagnosticRequest(String uri, byte[] body, 
                                              NVPair[] header)
        throws NetworkException
    {
        HTTPResponse resp = null;
        String fullURL = uri;
        String urlParams = null;
        InputStream collFileResponse = null;
        try
        {
            // Get the URL parameter string
            urlParams = getURLParamString(header);
            if((urlParams != null) && (urlParams.length() > 0))
            {
                fullURL = new StringBuffer(fullURL).append("?").append(urlParams).toString();
            }

            if(s_logger.isDebugEnabled())
            {
                s_logger.debug("Sending upload request to diagnostic server. ");
                s_logger.debug(new StringBuffer("URI: ").append(fullURL).toString());
            }

            // The header pairs are sent both as the query string built above and as request
            // headers.
            resp = m_connection.Post(fullURL, body, header);

            int statusValue = resp.getStatusCode();

            if(s_logger.isDebugEnabled())
            {
                s_logger.debug(new StringBuffer("Server response code for diagnostic request:  ").append(statusValue).toString());
            }

            // Any status of 300 or above fails. The message carries only the URL, not the status.
            if (statusValue >= HttpURLConnection.HTTP_MULT_CHOICE)
            {
                String msg = s_msgBundle.getMessage(NetMgrMsgID.ERROR_SENDING, false,
                    new Object[] { m_URL.toString() });

                NetworkException net =  new NetworkException(msg);

                s_logger.error(NetMgrMsgID.ERROR_SENDING, new Object[] {m_URL.toString()});
                throw net;
            }
            if(s_logger.isDebugEnabled())
            {
                s_logger.debug("Response received from server: ");
                s_logger.debug(new String(resp.getData()));
            }
            // The response data is returned unprocessed
            return resp.getData();
         }
        catch (IOException ioe)
        {
            //  Socket failure
            String msg = s_msgBundle.getMessage(NetMgrMsgID.ERROR_SENDING, false,
                new Object[] { m_URL.toString(), ioe.getMessage() });

            s_logger.error(NetMgrMsgID.INVALID_RESPONSE, new Object[] { m_URL.toString(), ioe.getMessage() });
                
            throw new NetworkException(msg);
        }
        catch (ModuleException me)
        {
            String msg = s_msgBundle.getMessage(NetMgrMsgID.ERROR_SENDING, false,
                new String[] { m_URL.toString(),  me.getMessage() });

            s_logger.error(NetMgrMsgID.INVALID_RESPONSE, new String[] { m_URL.toString(), me.getMessage() });
                
            throw new NetworkException(msg, me);
        }
    }
    
    /**
     * Set the authorization prompter for the proxy if one was selected.
     * It may be the case where a client side application is performing the
     * validation of the credentials (e.g., GUI) or there may be another
     * mechanism used to get the password.
     */
    static void setAuthorizationHandler(AuthorizationPrompter ap)
    {
        DefaultAuthHandler.setAuthorizationPrompter(ap);        
    }

    /**
     * Setup list of headers for each CollectionTarget. Headers
     * will be dependent on each target and whether it's single or
     * proxy.
     * @param headers the CollectionXMLFileParser that contains the
     * xml to be examined.
     * @return NVPair[] the specific headers necessary for the content
     * send method to be used
     */
    private NVPair[] setupHeaders(CollectionXMLFileParser headers)
        throws NetworkException
    {
		ArrayList headerVect = null;
		NVPair[] retPair = null;
		String thisHost = null;
        //
        //  First, the name of the local host.
        //
        thisHost = Hostname.getHostname(); 
        
		// adding headers
		headerVect = new ArrayList();

		// This means that it is to be contained in the body of the HTTPMessage
		headerVect.add(new NVPair("type", "data"));

        // Add the EM versions
        headerVect.add(new NVPair("X-ORCL-EMCV",
                                  "4.0.0.0.0"));
        headerVect.add(new NVPair("X-ORCL-EMSV",
                                  "4.0.0.0.0"));

        // Add in the agent version
        headerVect.add(new NVPair("X-ORCL-EMOV",
                                  "4.0.0.0.0"));

        String embaseurl = "http://" +
                thisHost + "/CCR/";
            headerVect.add(new NVPair("EMD_URL",
                        embaseurl));
            headerVect.add(new NVPair("X-ORCL-EMUR",
                                      embaseurl));

        // Add the Collector protocol version
        headerVect.add(new NVPair("X-ORCL-CCRCOLLPROT",
                                  COLLECTOR_PROTOCOL_VER));

        headerVect.add(new NVPair("X-ORCL-HOST", m_strHostname));
        headerVect.add(new NVPair("X-ORCL-ORGI", m_strOrgId));
        headerVect.add(new NVPair("X-ORCL-HOME", m_strHomePath));
        headerVect.add(new NVPair("X-ORCL-CFGHOME", m_strCfgHomePath));

        // A proxy target adds four headers to the 11 always sent, and a registration key adds one
        // more. So at most 16 pairs are returned.
        if(headers.isProxyTarget())
        {
            headerVect.add(new NVPair("X-ORCL-PROXY", 
                                      new Boolean(headers.isProxyTarget()).toString()));
            headerVect.add(new NVPair("X-ORCL-PHOST", 
                                      headers.getProxyHost()));
            headerVect.add(new NVPair("X-ORCL-PHOME", 
                                      headers.getProxyHome()));
            headerVect.add(new NVPair("X-ORCL-PCFGHOME", 
                                      headers.getProxyCfgHome()));
        }

        // A key left null by initialize means no X-ORCL-EMAK header is sent at all.
        if (m_strRegistrationKey != null)
        {
            headerVect.add(new NVPair("X-ORCL-EMAK",
                                      m_strRegistrationKey));
        }
        // Copy the elements from the List into the array that is to be used
        retPair = new NVPair[headerVect.size()];
        // The order of the list is the order in which the headers and query parameters are sent.
        headerVect.toArray(retPair);
		return retPair;
    }

    /**
     * Performs SSL initialization using the trusted keystore as the
     * certificate store
     */
    static final void sslInit()
        throws SSLInitializationException
    {
        //  Needed so we don't have requests beating on putting this in place.
        if (s_bSSLInitialized == false)
        {
            // The flag is checked again under the class lock, so only one thread builds the shared
            // SSL objects. Every EndPoint shares this single context.
            synchronized (EndPoint.class)
            {
                //  Check again - someone else may have done the initialization
                //  while we were waiting for the lock.
                if (s_bSSLInitialized == false)
                {
                    //  Get an instance of a secure random generator using the
                    //  SHA1PRNG algorithm from the "SUN" provider.
                    try
                    {
                        // A missing algorithm or provider is not fatal. The JVM default
                        // SecureRandom is used instead.
                        s_secureRandom = SecureRandom.getInstance("SHA1PRNG", "SUN");
                    }
                    catch (java.security.NoSuchAlgorithmException nsae)
                    {
                        //  Oops, the named algorithm was not found, revert to the default
                        //  SecureRandom implementation available to the JVM.
                        s_secureRandom = new SecureRandom();
                    }
                    catch (java.security.NoSuchProviderException nspe)
                    {
                        //  Oops, the named provider was not found, revert to the default
                        //  SecureRandom implementation available to the JVM.
                        s_secureRandom = new SecureRandom();
                    }

                    //  Build the trust managers from the trusted CA keystore.
                    s_caKeystore = getTrustedCAKeystore();
                    s_trustManagers = getTrustManagers(s_caKeystore);

                    //  Construct the SSL Context object
                    try
                    {
                        // The JSSE provider is passed, so the context comes from that
                        // provider whatever order the installed providers are in.
                        s_sslContext = SSLContext.getInstance("SSL", Security.getProvider("SunJSSE"));
                    }
                    catch (java.security.NoSuchAlgorithmException nsae)
                    {
                        throw new SSLInitializationException("Unable to construct SSLContext", nsae);
                    }

                    //  No key managers are used; only the trust managers.
                    try
                    {
                        // No key managers are passed, so no client certificate is offered. If any
                        // step above throws, the flag below stays false and the next call retries
                        // the whole initialization.
                        s_sslContext.init(null, s_trustManagers, s_secureRandom);
                    }
                    catch (java.security.KeyManagementException kme)
                    {
                        throw new SSLInitializationException("Unable to initialize SSLContext", kme);
                    }

                    //  All done with the initialization 
                    s_bSSLInitialized = true;
                }
            }
        }
    }

    /**
     * Checks that the server certificate's CN covers the URL host. Only the first certificate of
     * the chain, the server's own, is examined. Trust in the chain itself comes from the trust
     * managers given to the SSL context.
     */
    private void verifyConnection() throws NetworkException, SSLPeerUnverifiedException
    {
        //  Try to find the server's peer cert.  The chain is ordered with the sender's
        //  cert first, followed by any certificate authorities (anywhere from 0 to n).
        SSLSession sslSession = m_connection.getSSLSession();
        
        // Every missing piece (session, chain, subject, name) is reported as an unverified peer.
        // Nothing here lets the connection pass without a CN comparison.
        if (sslSession != null)
        {
            //  The certificate chain is always ordered with the sender's cert first.  The next
            //  certs are any CAs that chain to the sender's cert.
            X509Certificate [] x509chain = (X509Certificate []) sslSession.getPeerCertificates();

            //  If the certificate chain is empty, the peer is unverified.
            if (x509chain.length == 0)
            {
                // An empty chain means the server presented no certificate to compare with the URL
                // host.
                throw new SSLPeerUnverifiedException(s_msgBundle.getMessage(NetMgrMsgID.CERT_PEER_MISSING, false));
            }

            //  Get the subject DN of the sender's cert so that its CN can be
            //  compared with the URL host.
            java.security.Principal x509principal = x509chain[0].getSubjectDN();
            // The subject of the server's own certificate supplies the CN for the host comparison.
            if (x509principal != null)
            {
                String principalS = x509principal.getName();

                if (principalS != null)
                {
                    //  Compare the CN of the DN with the URL host.
                    if (DNequalURLhost(principalS, m_URL.getHost()) == false)
                    {
                        throw new NetworkException(s_msgBundle.getMessage(NetMgrMsgID.CERT_MISMATCH, false));
                    }
                }
                else
                {
                    throw new SSLPeerUnverifiedException(s_msgBundle.getMessage(NetMgrMsgID.CERT_PRINCIPAL_ERR, false));
                }
            }
            else 
            {
                throw new SSLPeerUnverifiedException(s_msgBundle.getMessage(NetMgrMsgID.CERT_CNAME_ERR, false));
            }
        }
        else
        {
            throw new SSLPeerUnverifiedException(s_msgBundle.getMessage(NetMgrMsgID.NOSSL_SESSION, false));
        }
    }
}
