/*
 * Abstract base for databeans that deliver a metric column as a time series over one or more
 * targets and key values. Creation goes through the DatabeanBase factory, keyed by this class's
 * name, while subclasses implement the full init, populate, getPointData and close. The short init
 * form forwards to the full one with mode 0 and no start or end timestamps. Subclass point data is
 * read row by row through the inner PointData contract.
 */
package oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx;

import java.sql.Timestamp;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Category;

public abstract class DetailTSBaseDB extends DatabeanBase 
{

  
  /**
   * Uses the same factory pattern as DetailCurrentBaseDB, keyed by this class's fully qualified
   * name.
   */
  public static Object construct( final ServletContext        servletContext,
				  final HttpServletRequest     request, 
                                  String targetName, String targetType,
                                  String metricCategory, String metricName,
                                  int duration, int mode
                                  )
  {
    return DatabeanBase.construct(
      "oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DetailTSBaseDB",
       servletContext, 
       request, targetName, targetType, metricCategory, metricName,duration,mode);
  }


  public static void registerClass( String sourceType, String classPath )
  {
    DatabeanBase.registerClass(
      "oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DetailTSBaseDB", 
      sourceType, classPath );
  }

  //-----------------------------------------------------------------------
  //
  // abstract METHODS to be implemented in subclass
  //
  //-----------------------------------------------------------------------


      private static final Category m_log =
                  Category.getInstance(DetailTSBaseDB.class);

      /**
       * Convenience form with no explicit range: it passes mode 0 and null start and end times, so
       * the full init must handle null timestamps.
       */
      public void init( final ServletContext        servletContext,
			final HttpServletRequest     request, 
			String targetName, String targetType,
			String metricName, String metricColumn, 
			String interval,
			int timePeriod, String[] targets, String[] keyValues)
      {
	  final int mode = 0;
	  final Timestamp startDateTime = null;
	  final Timestamp endDateTime = null;

	  init(servletContext, request, targetName, targetType, 
	       metricName, metricColumn, interval,
	       timePeriod, targets, keyValues, 
	       mode, startDateTime, endDateTime);
      }
      /**
       * Implemented by subclasses; targets and keyValues are passed through as given, with no null
       * or length checks at this level.
       */
      public abstract void init(final ServletContext        servletContext,
				final HttpServletRequest     request, 
				String targetName, String targetType,
				String metricName, String metricColumn, 
				String interval,
				int timePeriod, String[] targets, String[] keyValues,
				int mode,  Timestamp startDateTime, Timestamp endDateTime
				);
  

  /**
   * Unlike DetailCurrentBaseDB, these declare no checked exceptions.
   */
  public abstract boolean populate();
  public abstract PointData getPointData();
  public abstract void close();

  /**
   * Per-row contract for subclasses. next advances, and the getters describe the current row,
   * including a composite key array and its key count.
   */
  public abstract class PointData 
  {
    public abstract boolean     next();
    public abstract Timestamp   getTimestamp();
    public abstract String      getTargetName();
    public abstract String      getValue();
    public abstract String      getMaxValue();
    public abstract String      getMinValue();
    public abstract String      getKey();
    public abstract String[]    getCompKey();
    public abstract int         getNumKeys();
  }

}
