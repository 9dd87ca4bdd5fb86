/*
 * Serves a collection file's bytes through a countdown fixed when the stream is built. Reads stop
 * one byte short of the length seen at that time, even if the file changes later.
 */
package oracle.sysman.ccr.netmgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a collection file for sending. The collector ends each collection file with a line end
 * after the document; that last byte is not sent, so the stream gives the file's length less one
 * byte (the length EndPoint announces for the body). The file is opened on the first read.
 */
public class CollectionInputStream extends InputStream
{
    private final File m_file;
    private InputStream m_in = null;
    private long m_left;

    public CollectionInputStream(File file)
    {
        m_file = file;
        // A 101-byte file gives 100. An empty or missing file gives 0, so the stream ends at once
        // and never opens the file.
        m_left = Math.max(0, file.length() - 1);
    }

    /** The collection file being read. */
    public File getCollectionFile()
    {
        return m_file;
    }

    private InputStream in() throws IOException
    {
        if (m_in == null)
            m_in = new FileInputStream(m_file);
        return m_in;
    }

    public int read() throws IOException
    {
        // The count, not the file, decides the end, so the final byte is never requested.
        if (m_left <= 0)
            return -1;
        int b = in().read();
        if (b >= 0)
            m_left--;
        return b;
    }

    public int read(byte[] buf, int off, int len) throws IOException
    {
        // Zero-length reads return 0 before any end check, as InputStream requires.
        if (len == 0)
            return 0;
        if (m_left <= 0)
            return -1;
        // Capping at m_left keeps the last byte out, and the cast is safe because the cap never
        // exceeds len.
        int n = in().read(buf, off, (int) Math.min(len, m_left));
        if (n > 0)
            m_left -= n;
        return n;
    }

    public void close() throws IOException
    {
        // Closes only a file that was opened; a stream never read holds nothing to release.
        if (m_in != null)
            m_in.close();
    }
}
