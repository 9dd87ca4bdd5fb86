/*
 * Combines several values into one map key. Equality and hash code follow the values element by
 * element, in order. The array is copied, so later changes to the caller's array cannot alter a
 * key already stored.
 */
package oracle.sysman.db.util;

import java.util.Arrays;

/**
 * A key made of several values (an event and a statement, say): equal when all its values are.
 */
public class HashKey
{
  private final Object[] m_values;

  public HashKey(Object[] values)
  {
    m_values = values.clone();
  }

  public boolean equals(Object o)
  {
    return (o instanceof HashKey) && Arrays.equals(m_values, ((HashKey) o).m_values);
  }

  public int hashCode()
  {
    return Arrays.hashCode(m_values);
  }

  public String toString()
  {
    return Arrays.asList(m_values).toString();
  }
}
