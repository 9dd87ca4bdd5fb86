// Stand-in for the network library's name-value pair (outside library, not served): the
// "(NAME=value)" form of the network configuration files, whose value is either a plain atom or a
// list of nested pairs, e.g. (ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=1521)).
package oracle.net.nl;

import java.util.ArrayList;
import java.util.List;

public class NVPair
{
  private String m_name;
  private String m_atom;
  private List m_list;

  /** A pair of the name without a value yet. */
  public NVPair(String name)
  {
    m_name = name;
  }

  public NVPair(String name, String atom)
  {
    m_name = name;
    m_atom = atom;
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  /** The plain value, or null when the value is a list. */
  public String getAtom()
  {
    return m_atom;
  }

  public void setAtom(String atom)
  {
    m_atom = atom;
    m_list = null;
  }

  /** Number of nested pairs (0 for an atom). */
  public int getListSize()
  {
    return m_list == null ? 0 : m_list.size();
  }

  public NVPair getListElement(int index)
  {
    return (NVPair) m_list.get(index);
  }

  public void addListElement(NVPair pair)
  {
    if (m_list == null)
      m_list = new ArrayList();
    m_atom = null;
    m_list.add(pair);
  }

  public void removeListElement(int index)
  {
    m_list.remove(index);
  }

  /** The first nested pair of the name (case-insensitive), or null. */
  public NVPair findListElement(String name)
  {
    for (int i = 0; i < getListSize(); i++)
      if (getListElement(i).getName().equalsIgnoreCase(name))
        return getListElement(i);
    return null;
  }

  /** The value as written: the atom, or the nested pairs one after the other. */
  public String valueToString()
  {
    if (m_list == null)
      return m_atom == null ? "" : m_atom;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < m_list.size(); i++)
      sb.append(m_list.get(i).toString());
    return sb.toString();
  }

  /** "(NAME=value)". */
  public String toString()
  {
    return "(" + m_name + "=" + valueToString() + ")";
  }
}
