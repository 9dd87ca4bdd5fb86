/*
 * Feeds the SGA sizing advice graph: populate() loads (size, percent of DB time saved) rows from
 * v$sga_target_advice and reads the sga_target and sga_max_size parameters in megabytes. The
 * LineGraphDataSource getters then serve those rows as a single curve. The current target is
 * served as a highlight point and the maximum size as a second marker. populate() must run before
 * the point getters, because they index into the loaded rows.
 */
package oracle.sysman.db.adm.inst;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.adm.util.LineGraphDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Supplies the data for the SGA graph
 */
class SgaAdviceDataSource extends LineGraphDataSource 
{
    /**
     * Query rows, each a String[] holding the SGA size and the time-saved percent; stays null
     * until populate() succeeds.
     */
    private List result= null;
    private float maxSgaSizeMB = 0;
    private float sgaTargetMB = 0;
    /**
     * Copy of sgaTargetMB as read from the database, kept so that later setHighlightPoint calls do
     * not lose it.
     */
    private float originalSgaTargetMB = 0;
    /**
     * Y value of the highlight point; stays 0 until setHighlightPoint is called.
     */
    private float timeSavedFactor = 0;
    private ResourceBundle msgBundle; 

    private final static int SGA_SIZE        = 0;
    private final static int ESTD_DB_TIME_FACTOR = 1;

    private static Category s_log =  Category.getInstance("em.db.perf.sga");

    SgaAdviceDataSource(Locale locale)
    {
      // The MemoryMsg class is resolved once and cached in memoryMsgClass for later instances.
      ResourceBundle bundle = ResourceBundle.getBundle(((memoryMsgClass == null) ? (memoryMsgClass = classForName("oracle.sysman.db.rsc.inst.MemoryMsg")) : memoryMsgClass).getName(), locale);
      msgBundle = bundle;
    }

    private void initSgaTargetSize(EMConnection conn)
    {
      sgaTargetMB = 0;
      try
      {
        String temp = conn.getDatabaseParameter("sga_target");
        long sgaSize = Long.parseLong(temp);
        // Bytes to megabytes, e.g. 268435456 / 1024 / 1024 = 256.0; on a SQLException the target
        // stays 0.
        sgaTargetMB = (float)sgaSize/1024f/1024f;
      }
      catch (SQLException e)
      {
          logStackTrace(e);
      }
      originalSgaTargetMB= sgaTargetMB;
    }

    float getOriginalSgaTargetMB()
    {
      return originalSgaTargetMB;
    }

    void populate(EMConnection conn)
    {
      // The Y column is the percent of DB time saved: an estimated factor of 0.9 becomes
      // (1-0.9)*100 = 10, and sorting by size makes the X values ascend.
      String sql = 
    	  "SELECT sga_size, (1-estd_db_time_factor)*100 FROM v$sga_target_advice order by 1";

      try {
        result = conn.executeQuery(sql, 2);
      } 
      catch (SQLException e) 
      {
       logStackTrace(e);
      }
      // Both parameters are read even if the query failed, so the highlight markers still have
      // values.
      initSgaTargetSize(conn);
      initMaxSgaSize(conn);
    }

    
    public boolean isAdviceAvailable()
    {
      int rowCount = getRowCount();
      if (rowCount == 0)
     	  return false;
      // Advice counts as available only when at least one row exists and every row has a non-empty
      // time-saved value.
      for (int i=0; i<rowCount; i++)
      {
    	 String[] row = (String[])result.get(i);
     	 String s = (String)row[ESTD_DB_TIME_FACTOR];
     	 if ((s==null)||(s.equals("")))
     		 return false;
      }
      return true;
    }
  
    public int getRowCount() 
    {
	 return (result == null ? 0 : result.size());
    }

    public int getCurveCount() 
    {
	return 1;
    }
    
    public int getPointCount(int curveNum) 
    {
	return getRowCount();
    }
    
    public float getCurveX(int curveNum, int pointNum) 
    {
	String[] row = (String[])result.get(pointNum);
	String s = (String)row[SGA_SIZE];
	float f = 0.0f;
	try
	{
	  // A value that does not parse is logged and plotted as 0.
	  f= Float.valueOf(s).floatValue();
	}
	
	catch(NumberFormatException e)
	{
     	  logStackTrace(e);
	}
	return f;
    }
    
    public float getCurveY(int curveNum, int pointNum) 
    {
		// This local hides the timeSavedFactor field, so reading a curve point never moves the
		// highlight point.
		float timeSavedFactor = 0.0f;
		String[] row = (String[])result.get(pointNum);
		String s = (String) row[ESTD_DB_TIME_FACTOR];
		try
		{
		  timeSavedFactor= Float.valueOf(s).floatValue();
		}
		
		catch(NumberFormatException e)
		{
	     	  logStackTrace(e);
		}
		return timeSavedFactor;
    }

    public Color getCurveColor(int curveNum)
    {
    	return Color.blue;
    }

    public Point2D getHighlightPoint()
    {
        return new Point2D.Float(sgaTargetMB, timeSavedFactor);
    }

    public void setHighlightPoint(float sga, float f)
    {
        sgaTargetMB = sga;
        timeSavedFactor = f;
    }
    
    public Color getHighlightColor()
    {
    	return Color.magenta;
    }
    public Format getXAxisFormat()
    {
        // Shows at most one decimal, e.g. 256.0 prints as "256" and 300.5 as "300.5".
        return new DecimalFormat("####.#");
    }

    public Format getYAxisFormat()
    {
    	return new DecimalFormat("###0.0000");    	  
    }
    public String getChartTitle()
    {
    	return null;
    }

    public String getXAxisTitle()
    {
        return msgBundle.getString("TOTAL_SGA_SIZE_MB");
    }
    
    public String getYAxisTitle()
    {
        return msgBundle.getString("SGA_ADVICE_CHART_Y_AXIS");
    }

    public String getCurveLegend(int i)
    {
    	return msgBundle.getString("SGA_ADVICE_CURVE_LEGEND");
    }
    public String getHighlightPointLegend()
    {
        return msgBundle.getString("SGA_ADVICE_HIGHLTPT_LEGEND");
    }
    
    /**
     * Writes the whole stack trace as one error entry in the em.db.perf.sga log category.
     */
    protected final static void logStackTrace(Throwable t)
    {
      StringWriter sw = new StringWriter(1000);
      t.printStackTrace(new PrintWriter(sw));
      s_log.error(sw.toString());
    }

	//sga_max_size
    private void initMaxSgaSize(EMConnection conn)
    {
    	maxSgaSizeMB = 0;
			try
			{
				String temp = conn.getDatabaseParameter("sga_max_size");
				long sgaSize = Long.parseLong(temp);
				// Same byte-to-megabyte conversion as for sga_target; on a SQLException the
				// maximum stays 0.
				maxSgaSizeMB = (float)sgaSize/1024f/1024f;
			}
			catch (SQLException e)
			{
					logStackTrace(e);
			} 
    }
    
    public Point2D getMaxSgaHighlightPoint()
    {
        // The maximum SGA marker sits on the X axis at Y 0.
        return new Point2D.Float(maxSgaSizeMB, 0);
    }
    public Color getMaxSgaHighlightColor()
    {
    	return Color.red;
    }
    public String getMaxSgaLegend()
    {
        return msgBundle.getString("MAX_SGA_SIZE_LEGEND");
    }

    /**
     * Returns -1 when the chosen size is above sga_max_size, 0 when equal, and 1 when below, e.g.
     * with a maximum of 1024, 1200 gives -1 and 512 gives 1.
     */
    public int compareMaxSGA(float selectedValue)
    {
    	if (selectedValue>maxSgaSizeMB)
    		return -1;
    	else if (selectedValue==maxSgaSizeMB)
    		return 0;
    	return 1;
    }

    static Class memoryMsgClass;

  //Class.forName wrapper
  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException _ex)
    {
      // A missing resource class is reported as a NoClassDefFoundError, so callers need no
      // checked-exception handling.
      throw new NoClassDefFoundError(_ex.getMessage());
    }
  } 
    
}
