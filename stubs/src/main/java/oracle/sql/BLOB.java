// Stand-in for the database driver's binary LOB (outside library, not served): a java.sql.Blob
// of the driver in use, passed through. The driver's positions start at 1; the library's stream
// writers also take 0 for the start.
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class BLOB implements Blob
{
  private final Blob m_blob;

  public BLOB(Blob blob)
  {
    m_blob = blob;
  }

  public long length() throws SQLException { return m_blob.length(); }
  public byte[] getBytes(long pos, int length) throws SQLException { return m_blob.getBytes(pos, length); }
  public InputStream getBinaryStream() throws SQLException { return m_blob.getBinaryStream(); }
  public long position(byte[] pattern, long start) throws SQLException { return m_blob.position(pattern, start); }
  public long position(Blob pattern, long start) throws SQLException { return m_blob.position(pattern, start); }
  public int setBytes(long pos, byte[] bytes) throws SQLException { return m_blob.setBytes(pos, bytes); }
  public int setBytes(long pos, byte[] bytes, int off, int len) throws SQLException { return m_blob.setBytes(pos, bytes, off, len); }
  public OutputStream setBinaryStream(long pos) throws SQLException { return m_blob.setBinaryStream(pos < 1 ? 1 : pos); }
  public void truncate(long len) throws SQLException { m_blob.truncate(len); }
  public void free() throws SQLException { m_blob.free(); }
  public InputStream getBinaryStream(long pos, long length) throws SQLException { return m_blob.getBinaryStream(pos, length); }

  /** Size of the buffer to read or write the LOB in. */
  public int getBufferSize() throws SQLException
  {
    // Fixed here, unlike the driver, which derives the buffer size from the LOB's chunk size.
    return 32768;
  }
}
