// Stand-in for the agent protocol's metric result header (host platform): the ordered columns of
// a metric result.
package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

public class TypeHeader
{
  private final Vector m_colTypes = new Vector();

  public void addColType(ColType colType)
  {
    m_colTypes.addElement(colType);
  }

  /** The columns, ColType each, in order. */
  public Vector getColTypes()
  {
    return m_colTypes;
  }

  /** Position of the named column, or -1. */
  public int getColIndex(String name)
  {
    for (int i = 0; i < m_colTypes.size(); i++)
      if (((ColType) m_colTypes.elementAt(i)).getName().equals(name))
        return i;
    return -1;
  }
}
