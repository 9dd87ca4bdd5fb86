// Stand-in for the HTTP client library's URI (outside library): parsed with java.net.URI; syntax
// errors become the library's checked ParseException.
package HTTPClient;

public class URI
{
    private final java.net.URI m_uri;

    public URI(String uri) throws ParseException
    {
        try
        {
            m_uri = new java.net.URI(uri);
        }
        catch (java.net.URISyntaxException e)
        {
            throw new ParseException(e.getMessage());
        }
        if (m_uri.getScheme() == null)
            throw new ParseException("No scheme in URI: " + uri);
    }

    /** A port of -1 or less leaves the port out. */
    public URI(String scheme, String host, int port, String path) throws ParseException
    {
        try
        {
            m_uri = new java.net.URI(scheme, null, host, (port > 0) ? port : -1, path, null, null);
        }
        catch (java.net.URISyntaxException e)
        {
            throw new ParseException(e.getMessage());
        }
    }

    URI(java.net.URI uri)
    {
        m_uri = uri;
    }

    public String getScheme()
    {
        return m_uri.getScheme();
    }

    public String getHost()
    {
        return m_uri.getHost();
    }

    /** The port given in the URI, or -1 when none was given. */
    public int getPort()
    {
        return m_uri.getPort();
    }

    public String getPath()
    {
        return m_uri.getPath();
    }

    public String toExternalForm()
    {
        return m_uri.toString();
    }

    public String toString()
    {
        return toExternalForm();
    }
}
