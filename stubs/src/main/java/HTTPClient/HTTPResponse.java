// Stand-in for the HTTP client library's response (outside library): reads the status line,
// headers and body from the request's socket on first use (after a streamed body is closed).
// Status codes are taken as sent, including the server's four-digit result codes.
package HTTPClient;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class HTTPResponse
{
    private final Socket m_socket;
    private final HttpOutputStream m_body;
    private final java.net.URI m_uri;

    private boolean m_read = false;
    private int m_status;
    private String m_reason;
    private final Map m_headers = new LinkedHashMap();
    private byte[] m_data;

    HTTPResponse(Socket socket, HttpOutputStream body, java.net.URI uri)
    {
        m_socket = socket;
        m_body = body;
        m_uri = uri;
    }

    private synchronized void readResponse() throws IOException
    {
        if (m_read)
            return;
        if (m_body != null && !m_body.isClosed())
            throw new IOException("The request body has not been sent completely (stream not closed)");
        try
        {
            InputStream in = new BufferedInputStream(m_socket.getInputStream());
            String status = readLine(in);
            if (status == null)
                throw new IOException("Connection closed by the server without a response");
            int sp = status.indexOf(' ');
            if (!status.startsWith("HTTP/") || sp < 0)
                throw new IOException("Invalid status line: " + status);
            int sp2 = status.indexOf(' ', sp + 1);
            String code = (sp2 < 0) ? status.substring(sp + 1) : status.substring(sp + 1, sp2);
            try
            {
                m_status = Integer.parseInt(code.trim());
            }
            catch (NumberFormatException e)
            {
                throw new IOException("Invalid status line: " + status);
            }
            m_reason = (sp2 < 0) ? "" : status.substring(sp2 + 1).trim();

            String line;
            while ((line = readLine(in)) != null && line.length() > 0)
            {
                int colon = line.indexOf(':');
                if (colon <= 0)
                    continue;
                String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                String old = (String) m_headers.get(name);
                m_headers.put(name, (old == null) ? value : old + ", " + value);
            }

            String te = (String) m_headers.get("transfer-encoding");
            String cl = (String) m_headers.get("content-length");
            // Only 204 and 304 are read as having no body here, whatever the request method; the
            // library also reads no body for a HEAD request.
            if (m_status == 204 || m_status == 304)
                m_data = new byte[0];
            else if (te != null && te.toLowerCase(Locale.ROOT).indexOf("chunked") >= 0)
                m_data = readChunked(in);
            else if (cl != null)
                m_data = readFully(in, Integer.parseInt(cl.trim()));
            else
                m_data = in.readAllBytes();
            m_read = true;
        }
        finally
        {
            // The socket is closed after every response, read or failed, so no connection serves a
            // second request; the library keeps connections open for reuse.
            m_socket.close();
        }
    }

    private static String readLine(InputStream in) throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1)
        {
            if (c == '\n')
                break;
            if (c != '\r')
                line.write(c);
        }
        if (c == -1 && line.size() == 0)
            return null;
        return line.toString("ISO-8859-1");
    }

    private static byte[] readFully(InputStream in, int len) throws IOException
    {
        byte[] buf = in.readNBytes(len);
        if (buf.length < len)
            throw new IOException("Response body ended after " + buf.length + " of " + len + " bytes");
        return buf;
    }

    private static byte[] readChunked(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true)
        {
            String size = readLine(in);
            if (size == null)
                throw new IOException("Chunked response body ended early");
            int semi = size.indexOf(';');
            int len = Integer.parseInt(((semi < 0) ? size : size.substring(0, semi)).trim(), 16);
            if (len == 0)
                break;
            out.write(readFully(in, len));
            readLine(in);
        }
        String trailer;
        // Trailer lines are read and dropped; the library keeps them, readable through its trailer
        // methods.
        while ((trailer = readLine(in)) != null && trailer.length() > 0)
            ;
        return out.toByteArray();
    }

    public int getStatusCode() throws IOException, ModuleException
    {
        readResponse();
        return m_status;
    }

    public String getReasonLine() throws IOException, ModuleException
    {
        readResponse();
        return m_reason;
    }

    /** The value of the named header (any case), or null. */
    public String getHeader(String name) throws IOException, ModuleException
    {
        readResponse();
        return (String) m_headers.get(name.toLowerCase(Locale.ROOT));
    }

    public byte[] getData() throws IOException, ModuleException
    {
        readResponse();
        return m_data;
    }

    public InputStream getInputStream() throws IOException, ModuleException
    {
        // The whole body is read before the stream is returned; the library streams it from the
        // connection unless the data has already been read.
        readResponse();
        return new ByteArrayInputStream(m_data);
    }

    /** The body as text, in the charset named by Content-Type (ISO-8859-1 when none is named). */
    public String getText() throws IOException, ModuleException, ParseException
    {
        readResponse();
        String charset = "ISO-8859-1";
        String ct = (String) m_headers.get("content-type");
        if (ct != null)
        {
            int i = ct.toLowerCase(Locale.ROOT).indexOf("charset=");
            if (i >= 0)
            {
                charset = ct.substring(i + 8).trim();
                int end = charset.indexOf(';');
                if (end >= 0)
                    charset = charset.substring(0, end).trim();
                if (charset.startsWith("\"") && charset.endsWith("\"") && charset.length() > 1)
                    charset = charset.substring(1, charset.length() - 1);
            }
        }
        try
        {
            return new String(m_data, charset);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new ParseException("Unknown charset in Content-Type: " + charset);
        }
    }

    /** The URI the request was sent to (redirections are not followed). */
    public URI getEffectiveURI() throws IOException, ModuleException
    {
        return new URI(m_uri);
    }
}
