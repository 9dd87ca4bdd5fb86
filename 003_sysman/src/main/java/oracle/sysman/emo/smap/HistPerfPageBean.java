/*
 * Carries what the historical performance page needs about one instance. Target name and type,
 * host, locale and context path are set at construction; a null locale becomes the default locale
 * and a null path an empty string. Two flags are set afterwards: the release check, false at
 * first, and whether the host's history holds its load, true at first. DBInstanceInitializer reads
 * the locale to size the charts' value axis.
 */
package oracle.sysman.emo.smap;

import java.util.Locale;

/**
 * The historical performance page of a database instance: the host it runs on and what the
 * host's history holds, for the host and I/O history charts.
 */
public class HistPerfPageBean
{
  /** The host of the instance, the target of the host pages the charts link to. */
  public String m_hostName;
  private final String m_targetName;
  private final String m_targetType;
  private final Locale m_locale;
  private final String m_contextPath;
  /**
   * False until set; nothing in this class derives it.
   */
  private boolean m_version_gte10_2;
  /**
   * Starts true, so the run queue chart is assumed until a caller clears it.
   */
  private boolean m_hasLoad = true;

  public HistPerfPageBean(String targetName, String targetType, String hostName, Locale locale, String contextPath)
  {
    m_targetName = targetName;
    m_targetType = targetType;
    m_hostName = hostName;
    m_locale = (locale == null) ? Locale.getDefault() : locale;
    m_contextPath = (contextPath == null) ? "" : contextPath;
  }

  public String getTargetName()
  {
    return m_targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public String getContextPath()
  {
    return m_contextPath;
  }

  /** Whether the database is release 10.2 or later. */
  public boolean getVersion_gte10_2()
  {
    return m_version_gte10_2;
  }

  public void setVersion_gte10_2(boolean b)
  {
    m_version_gte10_2 = b;
  }

  /** Whether the host's history holds its load (run queue); without it the CPU is shown in percent. */
  public boolean hasLoad()
  {
    return m_hasLoad;
  }

  public void setHasLoad(boolean b)
  {
    m_hasLoad = b;
  }
}
