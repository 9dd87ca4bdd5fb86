/*
 * Holds a disk group's name and free megabytes as read from the ASM instance; getFreeSize boxes
 * the value on every call.
 */
package oracle.sysman.assistants.util.asm;

/**
 * A disk group of the ASM instance and the space left in it.
 */
public class DiskGroup
{
  private final String m_name;
  private final long   m_freeMB;

  public DiskGroup(String name, long freeMB)
  {
    m_name = name;
    m_freeMB = freeMB;
  }

  public String getDiskGroupName()
  {
    return m_name;
  }

  /** Free space in MB. */
  public Long getFreeSize()
  {
    return Long.valueOf(m_freeMB);
  }
}
