/*
 * Defines an abstract cluster database home bean whose concrete class is chosen by source type.
 * registerClass files a class path under BASE, and construct asks DatabeanBase for an instance
 * under the same key. A bean is then used in the order init, populate, getAlertData, and close.
 */
package oracle.sysman.dbTarget.db.console.databeans;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DatabeanBase;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.GetDataException;

/**
 * Data bean of a cluster database home page: the open alerts of the cluster
 * database and its instances. The class to use for a source is chosen
 * through the registry keyed by this class name.
 */
public abstract class DBRacHomeBaseDB extends DatabeanBase
{
  /**
   * Both construct and registerClass use this one key, so a registration is found by a later
   * lookup.
   */
  private static final String BASE = "oracle.sysman.dbTarget.db.console.databeans.DBRacHomeBaseDB";

  /**
   * Returns a plain Object that the caller must cast; which class comes back is decided in
   * DatabeanBase.construct from what was registered under BASE.
   */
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

  public abstract void init(ServletContext servletContext, HttpServletRequest request, String targetName,
                            String targetType);

  public abstract boolean populate() throws GetDataException;

  /**
   * Returns a cursor that is only meaningful after populate has run.
   */
  public abstract AlertData getAlertData() throws GetDataException;

  /**
   * Releases whatever populate opened, so call it only after the alerts have been read.
   */
  public abstract void close();

  /** The alerts, one at a time. */
  public abstract class AlertData extends oracle.sysman.dbTarget.db.console.databeans.AlertData
  {
  }
}
