// Stand-in for the HTTP client library's request-body stream (outside library): the body of a
// request whose length is given up front; writing more or closing early is an IOException.
package HTTPClient;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Only the fixed-length stream exists here; the library also has a stream of unknown length, whose
 * body is sent chunked.
 */
public class HttpOutputStream extends OutputStream
{
    private final int m_length;
    private int m_written = 0;
    private OutputStream m_out = null;
    private boolean m_closed = false;

    /**
     * @param length the number of bytes that will be written to this stream
     */
    public HttpOutputStream(int length)
    {
        if (length < 0)
            throw new IllegalArgumentException("Length must be greater equal 0");
        m_length = length;
    }

    int getLength()
    {
        return m_length;
    }

    synchronized void attach(OutputStream out) throws IOException
    {
        if (m_out != null)
            throw new IOException("Stream is already used by a request");
        m_out = out;
    }

    synchronized boolean isClosed()
    {
        return m_closed;
    }

    public void write(int b) throws IOException
    {
        write(new byte[] { (byte) b }, 0, 1);
    }

    public synchronized void write(byte[] buf, int off, int len) throws IOException
    {
        if (m_out == null)
            throw new IOException("Stream is not yet associated with a request");
        if (m_closed)
            throw new IOException("Stream is closed");
        if (m_written + len > m_length)
            throw new IOException("Tried to write too many bytes (" + (m_written + len) + " > " + m_length + ")");
        m_out.write(buf, off, len);
        m_written += len;
    }

    public synchronized void flush() throws IOException
    {
        if (m_out != null)
            m_out.flush();
    }

    /** Ends the body; the socket stays open for the response. */
    public synchronized void close() throws IOException
    {
        if (m_closed)
            return;
        m_closed = true;
        if (m_out != null)
            m_out.flush();
        if (m_written < m_length)
            throw new IOException("Premature close: " + m_written + " of " + m_length + " bytes written");
    }
}
