/*
 * Identifies a session by id and serial number, both fixed at construction; toString joins them
 * with a dot, for example 12.7.
 */
package oracle.sysman.emo.model;

/**
 * A session of the database: its id and serial number.
 */
public class OraSession implements OraActionable
{
  private final long m_id;
  private final long m_serialNo;

  public OraSession(long id, long serialNo)
  {
    m_id = id;
    m_serialNo = serialNo;
  }

  public long getId()
  {
    return m_id;
  }

  public long getSerialNo()
  {
    return m_serialNo;
  }

  public String toString()
  {
    return m_id + "." + m_serialNo;
  }
}
