// Stand-in for the page toolkit's dictionary data object (outside library, not served): a map of
// named values that pages bind to.
package oracle.cabo.ui.data;

import java.util.HashMap;
import java.util.Map;

public class DictionaryData implements DataObject
{
  private final Map m_values = new HashMap();

  public DictionaryData()
  {
  }

  /** A dictionary holding one value under the key. */
  public DictionaryData(Object key, Object value)
  {
    m_values.put(key, value);
  }

  public void put(Object key, Object value)
  {
    m_values.put(key, value);
  }

  /** The value put under the key, or null. */
  public Object selectValue(oracle.cabo.ui.RenderingContext context, Object select)
  {
    return m_values.get(select);
  }

  /** The keys put so far. */
  public java.util.Enumeration keys(oracle.cabo.ui.RenderingContext context)
  {
    return java.util.Collections.enumeration(new java.util.ArrayList(m_values.keySet()));
  }
}
