/*
 * Defines an abstract bean that lists the keys of one metric column across several targets. A
 * concrete class per source type is filed with registerClass and produced by construct, both under
 * BASE. Callers use it in the order init, populate, walk getCompKeyData, and close.
 */
package oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Data bean of all the keys of a metric column (the rows of a keyed
 * metric). The class to use for a source is chosen through the registry
 * keyed by this class name.
 */
public abstract class AllKeysBaseDB extends DatabeanBase
{
  /**
   * Registration and lookup share this key so that they meet.
   */
  private static final String BASE = "oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.AllKeysBaseDB";

  public static Object construct(ServletContext servletContext, HttpServletRequest request, String targetName,
                                 String targetType, String metricCategory, String metricName, int duration, int mode)
  {
    return DatabeanBase.construct(BASE, servletContext, request, targetName, targetType, metricCategory,
                                  metricName, duration, mode);
  }

  public static void registerClass(String sourceType, String classPath)
  {
    DatabeanBase.registerClass(BASE, sourceType, classPath);
  }

  /**
   * Takes an array of target names, unlike the single name that construct receives.
   */
  public abstract void init(ServletContext ctx, HttpServletRequest request, String[] targetNames, String targetType,
                            String metricName, String metricColumn);

  public abstract boolean populate() throws GetDataException;

  public abstract void close();

  /**
   * Returns a cursor over the keys that populate read.
   */
  public abstract CompKeyData getCompKeyData();

  /** Cursor over the keys: next() advances, the getters read the current key. */
  public abstract class CompKeyData
  {
    public abstract boolean next();

    public abstract String getKeyValue();

    public abstract String[] getCompKey();

    /**
     * The key cursor has its own close, separate from the bean's close.
     */
    public abstract void close();
  }
}
