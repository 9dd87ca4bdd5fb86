// Stand-in for the HTTP client library's https URL handler (outside library): opens the JDK's own
// connection for the same address; the collector only uses such URLs for their parts.
package HTTPClient.https;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler
{
    protected URLConnection openConnection(URL u) throws IOException
    {
        return new URL(u.getProtocol(), u.getHost(), u.getPort(), u.getFile()).openConnection();
    }

    protected int getDefaultPort()
    {
        return 443;
    }
}
