/*
 * Collects a child process's output on a thread of its own. The caller starts the reader on the
 * process's stream, joins it once the process ends, and then takes the bytes. Reading and taking
 * lock the same buffer, so a copy taken early holds whole chunks only.
 */
package oracle.sysman.emSDK.conf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drains one output stream of a child process on its own thread, so the child never blocks on a
 * full pipe, and keeps every byte read.
 */
public class OutputReader extends Thread
{
  private InputStream m_in;
  private ByteArrayOutputStream m_bytes = new ByteArrayOutputStream();

  public OutputReader(InputStream in)
  {
    m_in = in;
  }

  /**
   * Reads until end of stream; a read error ends the reading and keeps what was read so far.
   */
  public void run()
  {
    byte[] buf = new byte[4096];
    int n;
    try
    {
      while ((n = m_in.read(buf)) != -1)
      {
        synchronized (m_bytes)
        {
          m_bytes.write(buf, 0, n);
        }
      }
    }
    catch (IOException ioe)
    {
    }
    finally
    {
      try
      {
        // The stream is closed here whether reading stopped at end of stream or on an error.
        m_in.close();
      }
      catch (IOException ignore)
      {
      }
    }
  }

  /**
   * The bytes read so far; complete once the thread has been joined.
   */
  public byte[] getOutputBytes()
  {
    synchronized (m_bytes)
    {
      return m_bytes.toByteArray();
    }
  }
}
