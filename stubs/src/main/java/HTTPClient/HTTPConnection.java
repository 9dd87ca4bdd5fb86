// Stand-in for the HTTP client library's connection (outside library; the served 0.3-3 build lacks
// connect, setSSLSocketFactory, the connection timeouts and getSSLSession, which the collector
// calls). Speaks HTTP/1.1 itself over the JDK's sockets and SSL sockets, one socket per request,
// so that status codes are taken as the server sends them (the JDK's HttpURLConnection refuses
// the four-digit result codes the collector's server uses). Proxies: plain requests go through
// the proxy, https is tunnelled with CONNECT; a 407 answer asks the registered prompter once.
package HTTPClient;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HTTPConnection
{
    private static boolean s_defaultAllowUI = true;
    private static int s_defaultTimeout = 0;
    private static int s_defaultConnTimeout = 0;

    private final String m_protocol;
    private final String m_host;
    private final int m_port;
    private String m_proxyHost = null;
    private int m_proxyPort = -1;
    private SSLSocketFactory m_sslFactory = null;
    private SSLSession m_sslSession = null;
    private int m_timeout;
    private int m_connTimeout;
    /**
     * This is fixed when the connection is made, whereas the library's setAllowUserInteraction can
     * change it for each connection.
     */
    private final boolean m_allowUI;
    private String m_proxyAuthorization = null;

    /**
     * Connection to the host and port of url (its path is not used). The JVM's http.proxyHost and
     * http.proxyPort settings give the starting proxy.
     */
    public HTTPConnection(URL url) throws ProtocolNotSuppException
    {
        String protocol = url.getProtocol().toLowerCase();
        if (!protocol.equals("http") && !protocol.equals("https"))
            throw new ProtocolNotSuppException("Unsupported protocol '" + protocol + "'");
        m_protocol = protocol;
        m_host = url.getHost();
        m_port = (url.getPort() == -1) ? defaultPort() : url.getPort();
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null && proxyHost.length() > 0)
        {
            m_proxyHost = proxyHost;
            m_proxyPort = Integer.getInteger("http.proxyPort", 80).intValue();
        }
        m_timeout = s_defaultTimeout;
        m_connTimeout = s_defaultConnTimeout;
        m_allowUI = s_defaultAllowUI;
    }

    private int defaultPort()
    {
        return m_protocol.equals("https") ? 443 : 80;
    }

    public static void setDefaultAllowUserInteraction(boolean allow)
    {
        s_defaultAllowUI = allow;
    }

    /** Default read timeout in milliseconds (0: none) for connections created afterwards. */
    public static void setDefaultTimeout(int millis)
    {
        s_defaultTimeout = millis;
    }

    /** Default connect timeout in milliseconds (0: none) for connections created afterwards. */
    public static void setDefaultConnectionTimeout(int millis)
    {
        s_defaultConnTimeout = millis;
    }

    public void setTimeout(int millis)
    {
        m_timeout = millis;
    }

    public void setConnectionTimeout(int millis)
    {
        m_connTimeout = millis;
    }

    public String getProtocol()
    {
        return m_protocol;
    }

    public String getProxyHost()
    {
        return m_proxyHost;
    }

    /** The proxy port, or -1 when no proxy is used. */
    public int getProxyPort()
    {
        return m_proxyPort;
    }

    /** Sends requests through the given proxy; a port of 0 or less means 80; a null host: none. */
    public synchronized void setCurrentProxy(String host, int port)
    {
        m_proxyHost = host;
        m_proxyPort = (host == null) ? -1 : ((port <= 0) ? 80 : port);
    }

    public void setSSLSocketFactory(SSLSocketFactory factory)
    {
        m_sslFactory = factory;
    }

    /** The SSL session of the last https connection made, or null. */
    public SSLSession getSSLSession()
    {
        return m_sslSession;
    }

    /** Opens (and closes) a connection to the server, with the SSL handshake for https. */
    public void connect() throws IOException
    {
        openSocket().close();
    }

    private Socket openSocket() throws IOException
    {
        boolean viaProxy = (m_proxyHost != null);
        InetSocketAddress addr = viaProxy ? new InetSocketAddress(m_proxyHost, m_proxyPort)
                                          : new InetSocketAddress(m_host, m_port);
        if (addr.isUnresolved())
            throw new UnknownHostException(addr.getHostString());
        Socket socket = new Socket();
        try
        {
            socket.connect(addr, m_connTimeout);
            socket.setSoTimeout(m_timeout);
            if (!m_protocol.equals("https"))
                return socket;
            if (viaProxy)
                tunnel(socket);
            SSLSocketFactory factory = (m_sslFactory != null) ? m_sslFactory
                                                              : (SSLSocketFactory) SSLSocketFactory.getDefault();
            SSLSocket ssl = (SSLSocket) factory.createSocket(socket, m_host, m_port, true);
            ssl.startHandshake();
            m_sslSession = ssl.getSession();
            return ssl;
        }
        catch (IOException e)
        {
            socket.close();
            throw e;
        }
    }

    private void tunnel(Socket socket) throws IOException
    {
        StringBuilder req = new StringBuilder();
        req.append("CONNECT ").append(m_host).append(':').append(m_port).append(" HTTP/1.1\r\n");
        req.append("Host: ").append(m_host).append(':').append(m_port).append("\r\n");
        if (m_proxyAuthorization != null)
            req.append("Proxy-Authorization: ").append(m_proxyAuthorization).append("\r\n");
        req.append("\r\n");
        OutputStream out = socket.getOutputStream();
        out.write(req.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        InputStream in = socket.getInputStream();
        String status = readHeaderLine(in);
        String line;
        while ((line = readHeaderLine(in)) != null && line.length() > 0)
            ;
        if (status == null || status.indexOf(" 200") < 0)
            throw new IOException("Proxy refused the tunnel to " + m_host + ":" + m_port + ": " + status);
    }

    private static String readHeaderLine(InputStream in) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n')
        {
            if (c != '\r')
                sb.append((char) c);
        }
        return (c == -1 && sb.length() == 0) ? null : sb.toString();
    }

    public HTTPResponse Get(String file) throws IOException, ModuleException
    {
        return send("GET", file, null, null, null);
    }

    /** Posts the pairs as an application/x-www-form-urlencoded body (pairs without a value are left out). */
    public HTTPResponse Post(String file, NVPair[] form) throws IOException, ModuleException
    {
        StringBuilder body = new StringBuilder();
        for (int i = 0; form != null && i < form.length; i++)
        {
            if (form[i] == null || form[i].getValue() == null)
                continue;
            if (body.length() > 0)
                body.append('&');
            body.append(encode(form[i].getName())).append('=').append(encode(form[i].getValue()));
        }
        NVPair[] headers = { new NVPair("Content-Type", "application/x-www-form-urlencoded") };
        return send("POST", file, headers, body.toString().getBytes(StandardCharsets.ISO_8859_1), null);
    }

    public HTTPResponse Post(String file, byte[] data, NVPair[] headers) throws IOException, ModuleException
    {
        return send("POST", file, headers, (data == null) ? new byte[0] : data, null);
    }

    /**
     * Sends the request line and headers now; the body is what is then written to out, and the
     * response is read once out is closed.
     */
    public HTTPResponse Post(String file, HttpOutputStream out, NVPair[] headers) throws IOException, ModuleException
    {
        return send("POST", file, headers, null, out);
    }

    private static String encode(String s)
    {
        try
        {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private String hostHeader()
    {
        return (m_port == defaultPort()) ? m_host : m_host + ":" + m_port;
    }

    private HTTPResponse send(String method, String file, NVPair[] headers, byte[] body, HttpOutputStream stream)
        throws IOException, ModuleException
    {
        String path = (file == null || file.length() == 0) ? "/" : (file.startsWith("/") ? file : "/" + file);
        java.net.URI uri = java.net.URI.create(m_protocol + "://" + hostHeader() + path);
        boolean askedCredentials = false;
        // Only a proxy 407 on a plain request is retried. No redirect is followed and no server
        // 401 is answered, while the library's default modules do both.
        while (true)
        {
            // Every attempt opens a new socket and sends "Connection: close", so no connection is
            // kept alive between requests as the library does.
            Socket socket = openSocket();
            try
            {
                boolean plainProxy = (m_proxyHost != null) && m_protocol.equals("http");
                StringBuilder req = new StringBuilder();
                req.append(method).append(' ').append(plainProxy ? uri.toString() : path).append(" HTTP/1.1\r\n");
                req.append("Host: ").append(hostHeader()).append("\r\n");
                for (int i = 0; headers != null && i < headers.length; i++)
                {
                    if (headers[i] != null && headers[i].getValue() != null)
                        req.append(headers[i].getName()).append(": ").append(headers[i].getValue()).append("\r\n");
                }
                if (plainProxy && m_proxyAuthorization != null)
                    req.append("Proxy-Authorization: ").append(m_proxyAuthorization).append("\r\n");
                if (stream != null)
                    req.append("Content-Length: ").append(stream.getLength()).append("\r\n");
                else if (body != null)
                    req.append("Content-Length: ").append(body.length).append("\r\n");
                req.append("Connection: close\r\n\r\n");

                OutputStream out = new BufferedOutputStream(socket.getOutputStream());
                out.write(req.toString().getBytes(StandardCharsets.UTF_8));
                if (stream != null)
                {
                    out.flush();
                    stream.attach(out);
                    return new HTTPResponse(socket, stream, uri);
                }
                if (body != null)
                    out.write(body);
                out.flush();

                HTTPResponse resp = new HTTPResponse(socket, null, uri);
                if (plainProxy && resp.getStatusCode() == 407)
                {
                    if (askedCredentials)
                        throw new ModuleException("The proxy " + m_proxyHost + " refused the credentials given");
                    askedCredentials = true;
                    if (askProxyCredentials(resp.getHeader("Proxy-Authenticate")))
                        continue;
                }
                return resp;
            }
            catch (IOException e)
            {
                socket.close();
                throw e;
            }
        }
    }

    private boolean askProxyCredentials(String challenge)
    {
        AuthorizationPrompter prompter = DefaultAuthHandler.getAuthorizationPrompter();
        if (!m_allowUI || prompter == null)
            return false;
        String realm = "";
        if (challenge != null)
        {
            int i = challenge.indexOf("realm=\"");
            if (i >= 0)
            {
                int end = challenge.indexOf('"', i + 7);
                realm = challenge.substring(i + 7, (end < 0) ? challenge.length() : end);
            }
        }
        NVPair cred = prompter.getUsernamePassword(realm, true);
        if (cred == null || cred.getName() == null)
            return false;
        String pair = cred.getName() + ":" + ((cred.getValue() == null) ? "" : cred.getValue());
        // Only Basic credentials are built, whatever scheme the challenge names; the library also
        // answers Digest challenges.
        m_proxyAuthorization = "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
        return true;
    }
}
