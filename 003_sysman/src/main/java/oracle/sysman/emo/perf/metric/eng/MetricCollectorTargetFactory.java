/*
 * Keeps one factory per servlet context, stored as a context attribute. Inside it, one
 * MetricCollectorTarget is kept per type and name, created by reflection from the COLLECTORS table
 * and initialised with this factory. Lookups and creation are synchronized, so each target is made
 * only once.
 */
package oracle.sysman.emo.perf.metric.eng;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;

/**
 * The targets whose metrics the console collects, one factory per web application: a target is
 * made on first use, of the collector class of its type (a database, the memory reading of a
 * database through its agent, a cluster database).
 */
public class MetricCollectorTargetFactory
{
  /**
   * The class's own name serves as the attribute name.
   */
  private static final String ATTR = MetricCollectorTargetFactory.class.getName();

  /** Collector class by target type. */
  private static final String[][] COLLECTORS = {
    { "oracle_database", "oracle.sysman.emo.perf.metric.rt.DbMetricCollectorTarget" },
    { "oracle_database_sga", "oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget" },
    { "rac_database", "oracle.sysman.emo.rac.perform.metric.rt.RacMetricCollectorTarget" },
  };

  private final ServletContext m_context;
  private final Map m_targets = new HashMap();

  MetricCollectorTargetFactory(ServletContext context)
  {
    m_context = context;
  }

  /** The factory of the web application (made on first use). */
  public static synchronized MetricCollectorTargetFactory getInstance(ServletContext context)
  {
    // A null context gets a new factory on every call, because there is nowhere to keep one.
    MetricCollectorTargetFactory factory = (context == null) ? null : (MetricCollectorTargetFactory) context.getAttribute(ATTR);
    if (factory == null)
    {
      factory = new MetricCollectorTargetFactory(context);
      if (context != null)
        context.setAttribute(ATTR, factory);
    }
    return factory;
  }

  public ServletContext getServletContext()
  {
    return m_context;
  }

  /** The console's repository connections, or null. */
  public ConnectionService getConnectionService()
  {
    Object svc = (m_context == null) ? null : ServiceUtil.getService(m_context, ConnectionService.class.getName());
    // Anything that is not a ConnectionService, null included, gives null.
    return (svc instanceof ConnectionService) ? (ConnectionService) svc : null;
  }

  /**
   * The collector of the target; when there is none yet it is made if create is set, else null.
   * A target type without a collector class has none.
   */
  public synchronized MetricCollectorTarget getCollectorTarget(String targetName, String targetType, boolean create)
    throws Exception
  {
    // Example: target db1 of type oracle_database has the key "oracle_database/db1".
    String key = targetType + "/" + targetName;
    MetricCollectorTarget target = (MetricCollectorTarget) m_targets.get(key);
    if (target != null || !create)
      return target;
    String cls = null;
    for (int i = 0; i < COLLECTORS.length; i++)
      if (COLLECTORS[i][0].equals(targetType))
        cls = COLLECTORS[i][1];
    if (cls == null)
      return null;
    // This needs an accessible no-argument constructor; if it fails, the exception propagates and
    // nothing is stored.
    target = (MetricCollectorTarget) Class.forName(cls).getDeclaredConstructor().newInstance();
    target.init(this, targetName, targetType);
    // The target is stored only after init, so the map never holds one without its factory, name
    // and type.
    m_targets.put(key, target);
    return target;
  }
}
