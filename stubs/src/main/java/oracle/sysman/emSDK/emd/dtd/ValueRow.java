// Stand-in for the agent protocol's metric result row (host platform): one value (as text) per
// column of the result's header, read and written by column name or position.
package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

public class ValueRow
{
  private final TypeHeader m_header;
  private final Vector m_values = new Vector();

  /** A row of a result whose columns the header names. */
  public ValueRow(TypeHeader header)
  {
    m_header = header;
  }

  /** A row of positional values only. */
  public ValueRow()
  {
    this(null);
  }

  private int index(String name)
  {
    int idx = (m_header == null) ? -1 : m_header.getColIndex(name);
    if (idx < 0)
      throw new IllegalArgumentException("no column " + name);
    return idx;
  }

  public void setValue(int index, String value)
  {
    while (m_values.size() <= index)
      m_values.addElement(null);
    m_values.setElementAt(value, index);
  }

  public void setValue(String name, String value)
  {
    setValue(index(name), value);
  }

  public void setValue(String name, long value)
  {
    setValue(name, Long.toString(value));
  }

  public void setValue(String name, double value)
  {
    setValue(name, Double.toString(value));
  }

  public void addValue(String value)
  {
    m_values.addElement(value);
  }

  public String getValue(int index)
  {
    return (index < m_values.size()) ? (String) m_values.elementAt(index) : null;
  }

  public String getValue(String name)
  {
    return getValue(index(name));
  }

  /** The value of the column as a number. */
  public float getNumValue(String name)
  {
    return Float.parseFloat(getValue(name).trim());
  }

  /** The value at the position as a number. */
  public float getNumValue(int index)
  {
    return Float.parseFloat(getValue(index).trim());
  }

  public int size()
  {
    return m_values.size();
  }

  public String toString()
  {
    return m_values.toString();
  }
}
