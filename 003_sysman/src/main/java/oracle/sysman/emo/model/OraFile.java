/*
 * Identifies a data file only by its number, fixed at construction; toString prints just that
 * number.
 */
package oracle.sysman.emo.model;

/**
 * A data file of the database, by its number.
 */
public class OraFile implements OraResource
{
  private final long m_number;

  public OraFile(long number)
  {
    m_number = number;
  }

  public long getNumber()
  {
    return m_number;
  }

  public String toString()
  {
    return String.valueOf(m_number);
  }
}
