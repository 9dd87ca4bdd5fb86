// Stand-in for the console's session cache service (host platform): keeps objects in the user's
// HTTP session under their keys, each with a lifetime after which it counts as gone. The console
// start creates it; pages find it by its class name (ServiceUtil).
package oracle.sysman.emSDK.svc.cache;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.svc.Service;

public class CacheManager implements Service
{
  /** Session attribute holding the expiry time (ms since the epoch) of each cached key. */
  private static final String EXPIRY_ATTR = CacheManager.class.getName() + ".expiry";

  public void init(ServletContext context)
  {
    context.setAttribute(CacheManager.class.getName(), this);
  }

  public void destroy()
  {
  }

  /** Caches the object in the session under the key for lifetime milliseconds. */
  public void setCachedObject(HttpSession session, String key, Object object, int lifetime)
  {
    synchronized (session)
    {
      session.setAttribute(key, object);
      expiries(session).put(key, Long.valueOf(System.currentTimeMillis() + lifetime));
    }
  }

  /** The object cached under the key, or null when there is none or its lifetime is over. */
  public Object getCachedObject(HttpSession session, String key)
  {
    synchronized (session)
    {
      Long expiry = (Long) expiries(session).get(key);
      if (expiry != null && expiry.longValue() < System.currentTimeMillis())
      {
        removeCachedObject(session, key);
        return null;
      }
      return session.getAttribute(key);
    }
  }

  /** Caches the object in the session under the key for as long as the session lasts. */
  public void setCachedObject(HttpSession session, String key, Object object)
  {
    setCachedObject(session, key, object, Long.MAX_VALUE);
  }

  /** The same, with the lifetime as a long. */
  public void setCachedObject(HttpSession session, String key, Object object, long lifetime)
  {
    setCachedObject(session, key, object, (int) Math.min(Integer.MAX_VALUE, lifetime));
  }

  /** Objects cached for all sessions: key to {object, expiry time}. */
  private final Map m_shared = new HashMap();

  /**
   * Caches the object for all sessions under the key for lifetime milliseconds; copies is how many
   * objects the key may hold, here always one.
   */
  public void setCachedObject(String key, Object object, long lifetime, int copies)
  {
    synchronized (m_shared)
    {
      m_shared.put(key, new Object[] { object, Long.valueOf(System.currentTimeMillis() + lifetime) });
    }
  }

  /** The object cached for all sessions under the key, or null when none or its lifetime is over. */
  public Object getCachedObject(String key)
  {
    synchronized (m_shared)
    {
      Object[] entry = (Object[]) m_shared.get(key);
      if (entry == null)
        return null;
      if (((Long) entry[1]).longValue() < System.currentTimeMillis())
      {
        m_shared.remove(key);
        return null;
      }
      return entry[0];
    }
  }

  public void removeCachedObject(HttpSession session, String key)
  {
    synchronized (session)
    {
      session.removeAttribute(key);
      expiries(session).remove(key);
    }
  }

  private static Map expiries(HttpSession session)
  {
    Map m = (Map) session.getAttribute(EXPIRY_ATTR);
    if (m == null)
    {
      m = new HashMap();
      session.setAttribute(EXPIRY_ATTR, m);
    }
    return m;
  }
}
