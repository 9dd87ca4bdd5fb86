/*
 * Abstract data bean for one metric column's history per key. The static construct and
 * registerClass pass this class's name to DatabeanBase as the registry key, so a subclass for a
 * source must be registered before construct can make one for it. After init stores what the bean
 * is for, a subclass's populate reads the data and getKeyData hands out a KeyData cursor over the
 * keys; the bean and the cursor each have their own close.
 */
package oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx;

import java.sql.Timestamp;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Data bean of a metric column's history per key over a time period:
 * current, average, minimum and maximum values and the key's alert state.
 * The class to use for a source is chosen through the registry keyed by
 * this class name.
 */
public abstract class ColumnHistoryBaseDB extends DatabeanBase
{
  /**
   * Equals this class's fully qualified name; construct and registerClass both use it, so
   * registrations and lookups meet under one key.
   */
  private static final String BASE = "oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.ColumnHistoryBaseDB";

  private String m_targetName;
  private String m_targetType;
  private String m_metricName;
  private String m_metricColumn;
  private String m_pageType;

  /**
   * The result comes from DatabeanBase.construct for this base key and is typed Object, so a
   * caller has to cast it.
   */
  public static Object construct(ServletContext servletContext, HttpServletRequest request, String targetName,
                                 String targetType, String metricCategory, String metricName, int duration, int mode)
  {
    return DatabeanBase.construct(BASE, servletContext, request, targetName, targetType, metricCategory,
                                  metricName, duration, mode);
  }

  /**
   * Records classPath as the implementation for sourceType under this class's key.
   */
  public static void registerClass(String sourceType, String classPath)
  {
    DatabeanBase.registerClass(BASE, sourceType, classPath);
  }

  /** Keeps what the bean is for; subclasses read their data in populate. */
  public void init(ServletContext servletContext, HttpServletRequest request, String targetName, String targetType,
                   String metricName, String metricColumn, String pageType, int timePeriod)
  {
    // timePeriod is not kept by this class; getTimePeriod is answered by the subclass.
    m_targetName = targetName;
    m_targetType = targetType;
    m_metricName = metricName;
    m_metricColumn = metricColumn;
    m_pageType = pageType;
  }

  /** Nothing to read here; true. */
  public boolean populate() throws GetDataException
  {
    // The base has no data of its own, so it reports success and leaves the reading to subclasses.
    return true;
  }

  /** Nothing held here. */
  public void close()
  {
  }

  public String getTargetName() { return m_targetName; }

  public String getTargetType() { return m_targetType; }

  public String getMetricName() { return m_metricName; }

  public String getMetricColumn() { return m_metricColumn; }

  public String getPageType() { return m_pageType; }

  public abstract int getTimePeriod();

  public abstract KeyData getKeyData() throws GetDataException;

  /** Cursor over the keys: next() advances, the getters read the current key. */
  public abstract class KeyData
  {
    /**
     * Being an inner class, each cursor is bound to the bean instance that created it.
     */
    public abstract boolean next();

    /** Values are shown as text rather than numbers. */
    public abstract void setStringType();

    public abstract String getSeverity();

    public abstract String getSeverityGuid();

    public abstract Timestamp getLastAlertTime();

    public abstract String getCurVal();

    public abstract Timestamp getLastCollectionTime();

    public abstract String getKeyValue();

    public abstract String getAvgValue();

    public abstract String getMinValue();

    public abstract String getMaxValue();

    /**
     * Ends the cursor; this is separate from the bean's own close.
     */
    public abstract void close();
  }
}
