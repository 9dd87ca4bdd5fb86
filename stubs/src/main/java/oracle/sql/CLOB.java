// Stand-in for the database driver's character LOB (outside library, not served): a
// java.sql.Clob of the driver in use, passed through.
package oracle.sql;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

public class CLOB implements Clob
{
  private final Clob m_clob;

  public CLOB(Clob clob)
  {
    m_clob = clob;
  }

  public long length() throws SQLException { return m_clob.length(); }
  public String getSubString(long pos, int length) throws SQLException { return m_clob.getSubString(pos, length); }
  public Reader getCharacterStream() throws SQLException { return m_clob.getCharacterStream(); }
  /** The characters as bytes, one each (the driver's ASCII stream; the stand-in's own values have none of their own). */
  public InputStream getAsciiStream() throws SQLException
  {
    return new java.io.ByteArrayInputStream(getSubString(1, (int) length()).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
  }
  public long position(String s, long start) throws SQLException { return m_clob.position(s, start); }
  public long position(Clob c, long start) throws SQLException { return m_clob.position(c, start); }
  public int setString(long pos, String s) throws SQLException { return m_clob.setString(pos, s); }
  public int setString(long pos, String s, int off, int len) throws SQLException { return m_clob.setString(pos, s, off, len); }
  public OutputStream setAsciiStream(long pos) throws SQLException { return m_clob.setAsciiStream(pos); }
  /** A writer from the position (0, as the server's driver takes it, is the start). */
  public Writer setCharacterStream(long pos) throws SQLException { return m_clob.setCharacterStream(Math.max(pos, 1)); }
  public void truncate(long len) throws SQLException { m_clob.truncate(len); }
  public void free() throws SQLException { m_clob.free(); }
  public Reader getCharacterStream(long pos, long length) throws SQLException { return m_clob.getCharacterStream(pos, length); }

  /** Duration of a temporary LOB kept until the session ends (or it is freed). */
  public static final int DURATION_SESSION = 10;

  /** A new empty temporary LOB of the connection (the driver's Clob of it). */
  public static CLOB createTemporary(java.sql.Connection conn, boolean cache, int duration) throws SQLException
  {
    // Unlike the driver, cache and duration are ignored; this is an ordinary driver Clob, not a
    // server temporary LOB of that duration.
    return new CLOB(conn.createClob());
  }

  /** Frees the temporary LOB's storage. */
  public static void freeTemporary(CLOB clob) throws SQLException
  {
    if (clob != null)
      clob.free();
  }

  /** The LOB's characters as a stream. */
  public Reader characterStreamValue() throws SQLException
  {
    return m_clob.getCharacterStream();
  }

  /** Size of the buffer to read or write the LOB in. */
  public int getBufferSize() throws SQLException
  {
    // Fixed, unlike the driver, which derives it from the LOB's chunk size.
    return 32768;
  }
}
