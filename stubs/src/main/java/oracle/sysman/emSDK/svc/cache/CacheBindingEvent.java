// Stand-in for the console cache's binding event (host platform): the key and the object put into
// or taken out of the cache.
package oracle.sysman.emSDK.svc.cache;

public class CacheBindingEvent
{
  private final String m_key;
  private final Object m_value;

  public CacheBindingEvent(String key, Object value)
  {
    m_key = key;
    m_value = value;
  }

  public String getKey()
  {
    return m_key;
  }

  public Object getValue()
  {
    return m_value;
  }
}
