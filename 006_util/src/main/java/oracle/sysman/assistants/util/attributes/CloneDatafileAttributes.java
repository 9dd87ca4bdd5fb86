/*
 * Stores a datafile's current name, its clone name and its size in K; the clone name is a public
 * field, and the other two are fixed at construction.
 */
package oracle.sysman.assistants.util.attributes;

/**
 * A datafile of the database being cloned: its name now, its name in the clone (may hold
 * variables) and its size.
 */
public class CloneDatafileAttributes
{
  /** Name of the file in the clone. */
  public String m_newName;

  private String m_name;
  private long   m_size;

  /**
   * @param size the size in K
   */
  public CloneDatafileAttributes(String name, String newName, long size)
  {
    m_name = name;
    m_newName = newName;
    m_size = size;
  }

  /** Name of the file in the database being cloned. */
  public String getName()
  {
    return m_name;
  }

  /** Size in K. */
  public long getSize()
  {
    return m_size;
  }
}
