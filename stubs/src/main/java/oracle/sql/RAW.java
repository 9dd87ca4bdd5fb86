// Stand-in for the database driver's RAW value (outside library, not served): the bytes of a
// binary column, shown as upper-case hex.
package oracle.sql;

public class RAW
{
  private final byte[] m_bytes;

  public RAW(byte[] bytes)
  {
    m_bytes = bytes;
  }

  public byte[] getBytes()
  {
    return m_bytes;
  }

  /** The bytes as hex, two upper-case digits a byte. */
  public String stringValue()
  {
    StringBuffer sb = new StringBuffer(m_bytes.length * 2);
    for (int i = 0; i < m_bytes.length; i++)
    {
      sb.append(Character.toUpperCase(Character.forDigit((m_bytes[i] >> 4) & 0xF, 16)));
      sb.append(Character.toUpperCase(Character.forDigit(m_bytes[i] & 0xF, 16)));
    }
    return sb.toString();
  }

  /** The hex, as the driver's getString of a RAW reads it. */
  public String toString()
  {
    return stringValue();
  }
}
