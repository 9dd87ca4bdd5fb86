/*
 * Identifies a service only by its name, fixed at construction; toString prints that name.
 */
package oracle.sysman.emo.model;

/**
 * A service of the database.
 */
public class OraService implements OraActionable
{
  private final String m_name;

  public OraService(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  public String toString()
  {
    return m_name;
  }
}
