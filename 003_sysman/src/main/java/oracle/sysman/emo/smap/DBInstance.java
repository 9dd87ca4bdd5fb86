/*
 * Holds the measures one instance shows on its home page. DBInstanceInitializer writes the public
 * fields directly, the pages read them, and each field keeps its no-data default until a
 * collection is read. Target name, type, locale and context path are set once at construction; a
 * null locale becomes the default locale and a null path an empty string. The class also gives the
 * chart colours and severity images the pages share.
 */
package oracle.sysman.emo.smap;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A database instance as its home page shows it: what its latest collections measured (active
 * sessions on CPU, on user I/O and on other waits; the share of the host's CPU it uses and the
 * host's CPU use; the SQL response time against its baseline). A measure that has no collection
 * is negative; the SQL response time carries the agent's codes then (-1 the collection was empty,
 * -2 waiting for the first collection, -3 the baseline is empty, -4 the baseline is unavailable).
 * DBInstanceInitializer fills it from the console repository.
 */
public class DBInstance
{
  /** Severity codes of the repository: warning and critical. */
  public static final int SEVERITY_WARNING = 20;
  public static final int SEVERITY_CRITICAL = 25;

  /**
   * Same order as DBInstanceInitializer.IO_COLUMNS, so curve i of the I/O chart takes colour i;
   * the list is unmodifiable because it is shared by all callers.
   */
  private static final List s_ioColors = Collections.unmodifiableList(Arrays.asList(new Color[] {
    new Color(0x00, 0x4a, 0xe7), new Color(0x66, 0x99, 0xff), new Color(0xe4, 0x6a, 0x00), new Color(0xff, 0xb3, 0x66) }));

  private final String m_targetName;
  private final String m_targetType;
  private final Locale m_locale;
  private final String m_contextPath;

  /** The host the instance runs on. */
  public String m_hostName;
  /**
   * Starts as the target name; the initializer replaces it with the SID property when the target
   * has one.
   */
  public String m_instanceName;

  /** Average active sessions on CPU, waiting on user I/O and waiting on other events. */
  public double m_userCpuTime = -1;
  public double m_userioWait = -1;
  public double m_otherWait = -1;
  /** The host's CPU count, the top of the active sessions chart. */
  public int m_maxCpu = 1;
  /** The host CPU (%) the instance uses, and the host's CPU use (%) in all. */
  public double m_actInstCPU = -1;
  public double m_cpuUsagePct = -1;
  /** SQL response time (or an agent code, see above), its baseline, and the version of the metric. */
  public double m_response = -2;
  public double m_responseBaseline = -1;
  public String m_responseVersion = "0";
  /**
   * Set only when the latest collections hold the sql_response version; otherwise it stays false
   * and the response time keeps its -2 default.
   */
  private boolean m_responseConfigured;

  public DBInstance(String targetName, String targetType, Locale locale, String contextPath)
  {
    m_targetName = targetName;
    m_targetType = targetType;
    m_locale = (locale == null) ? Locale.getDefault() : locale;
    m_contextPath = (contextPath == null) ? "" : contextPath;
    m_instanceName = targetName;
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

  /** The host's name as the links to the host pages name it. */
  public String getHostDetailsLinkLabel()
  {
    return m_hostName;
  }

  /** Whether the SQL response time metric is collected for the instance. */
  public boolean getResponseConfigured()
  {
    return m_responseConfigured;
  }

  public void setResponseConfigured(boolean b)
  {
    m_responseConfigured = b;
  }

  /** The colours of the I/O chart's curves: read bytes, total read bytes, write bytes, total write bytes. */
  public static List getIOColors()
  {
    return s_ioColors;
  }

  /** The image of a severity (relative to the console's root): critical, warning, else clear. */
  public static String getSeverityImage(int severity)
  {
    // E.g. 25 and above is critical, 20 to 24 is warning, and anything lower, 0 included, is
    // clear.
    if (severity >= SEVERITY_CRITICAL)
      return "images/critical.gif";
    if (severity >= SEVERITY_WARNING)
      return "images/warning.gif";
    return "images/clear.gif";
  }
}
