/*
 * Keeps a redo log group's members as two parallel vectors, current names and clone names, which
 * addMember always grows together, so index i in one matches index i in the other. All members
 * share the one size given to the constructor.
 */
package oracle.sysman.assistants.util.attributes;

import java.util.Vector;

/**
 * A redo log group of the database being cloned: its members now, their names in the clone (may
 * hold variables) and the size of each member.
 */
public class CloneRedoLogGr
{
  private Vector m_members = new Vector();
  private Vector m_newMembers = new Vector();
  private long   m_size;

  /**
   * @param size the size of each member in K
   */
  public CloneRedoLogGr(long size)
  {
    m_size = size;
  }

  public void addMember(String member, String newMember)
  {
    m_members.addElement(member);
    m_newMembers.addElement(newMember);
  }

  public int countMembers()
  {
    return m_members.size();
  }

  /** Name of member i in the database being cloned. */
  public String memberAt(int i)
  {
    return (String) m_members.elementAt(i);
  }

  /** Name of member i in the clone. */
  public String newMemberAt(int i)
  {
    return (String) m_newMembers.elementAt(i);
  }

  /** Size of each member in K. */
  public long getSize()
  {
    return m_size;
  }
}
