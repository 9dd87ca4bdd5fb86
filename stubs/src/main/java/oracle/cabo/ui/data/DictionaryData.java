// Stand-in for the page toolkit's dictionary data object (outside library, not served): a map of
// named values that pages bind to.
package oracle.cabo.ui.data;

import java.util.HashMap;
import java.util.Map;

public class DictionaryData
{
  private final Map m_values = new HashMap();

  public DictionaryData()
  {
  }

  public void put(Object key, Object value)
  {
    m_values.put(key, value);
  }
}
