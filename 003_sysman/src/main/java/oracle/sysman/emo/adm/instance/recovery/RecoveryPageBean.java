/*
 * Backs a recovery settings page: callers store a Recovery object, a message bundle, an
 * archive-destination data source and page flags, and the getters derive display values from them.
 * Most getters cast the stored recoveryObj to Recovery, so setRecoveryObj must come first, and any
 * getter that reads messages needs setMsgBundle. validate maps parameter errors reported by
 * Recovery.populateChanges onto page labels. getExceptionForPieChart reads recovery-area usage and
 * stores chart rows that getPieChart later wraps, so it must run before getPieChart. The remaining
 * getters choose text by whether a recovery file destination is set and by database version.
 */
package oracle.sysman.emo.adm.instance.recovery;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.creds.DBComboCredsBean;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class RecoveryPageBean extends DBComboCredsBean
{
  protected static Category         s_log                    = Category.getInstance("em.db.adm.recovery");
  public static String logArchiveDestDSTableName     = "logArchiveDestDS";
  public static String dbRecoveryFileDestName          = "DBRecoveryFileDest";
  /**
   * Label names used by validate as keys in the errors table and, prefixed with "#", as anchor
   * targets in errUrls.
   */
  public static String dbRecoveryFileDestSizeName      = "DBRecoveryFileDestSize";
  public static String retentionTimeName             = "retentionTime";
  
  private boolean bSetFocusFRA = false;
  private Object recoveryObj=null;
  /**
   * Held as an Object; it starts as Boolean false until setUseSPFile replaces it.
   */
  private Object useSPFile = new Boolean("false");
  private Object spfile = null;
  private Object restartFlag = null;
  private Object connectingRole = null;
  private Object msgBundle=null; 
  /**
   * Typed as Object, but getIsRowAddable casts it, so it must hold a LogArchiveDestDS before that
   * getter runs.
   */
  private Object logArchiveDestDS = null;
  private Object maxLogDestNumMsg = null;
  private boolean isMTTRAdviceAvailable = false;
  private Object MTTRAdviceLink = null;
	   
  public void setMTTRAdviceLink(Object s) { MTTRAdviceLink = s;	}
  public Object getMTTRAdviceLink() { return MTTRAdviceLink; }
  public void setIsMTTRAdviceAvailable(boolean b) {	isMTTRAdviceAvailable = b;}
  public boolean getIsMTTRAdviceAvailable() { return isMTTRAdviceAvailable; }
  public Object getLogArchiveDestDS() { return logArchiveDestDS; }
  public void setLogArchiveDestDS(Object o) { logArchiveDestDS = o;	}
  /**
   * Built once and cached, so later calls return the first text even if the destination array
   * changes. For 10 destinations the result is the LOGFILENUMMSG text, then "10", then the
   * LOGFILENUMMSG2 text.
   */
  public Object getMaxLogDestNumMsg() {
    if ( maxLogDestNumMsg == null ) {
    	Recovery obj = (Recovery)recoveryObj;
      LogArchiveDestStruct[] ary = obj.getLogArchiveDestArray();
      int num = (ary == null ? 0 : ary.length);
      // An empty string is cached when no bundle is set, so the value is non-null and the text is
      // not rebuilt on later calls.
      maxLogDestNumMsg = "";
      if (msgBundle != null) {
    	  ResourceBundle bundle = (ResourceBundle)msgBundle;
          maxLogDestNumMsg = bundle.getString("LOGFILENUMMSG");
          maxLogDestNumMsg = maxLogDestNumMsg + String.valueOf(num) + bundle.getString("LOGFILENUMMSG2");
      }
    }

    return maxLogDestNumMsg;
  }
  /**
   *  Is to indicate whether the 'Add Another Row' button should be
   *  enabled/disabled.
   * 
   *  If there are invisible rows, then the button is enabled except
   *  when the connection is in read-only mode.
   */
  public boolean getIsRowAddable()
  {
    LogArchiveDestDS ds = (LogArchiveDestDS)logArchiveDestDS;
    return (!ds.getIsReadOnly() && ds.getInvisibleRowCount() > 0);
  }
  public void setMsgBundle( Object obj) { msgBundle=obj;}
  public ResourceBundle getMsgBundle() { return (ResourceBundle)msgBundle;}
  public void setRecoveryObj( Object obj) { recoveryObj=obj;}
  public Object getRecoveryObj() { return recoveryObj;}
  public void setConnectingRole(Object role) { connectingRole=role;}
  public Object getConnectingRole() { return connectingRole;}
  public Object getRestartFlag() { return restartFlag;}
  public void setRestartFlag( Object o) { restartFlag=o; }
  public void setUseSPFile( Object o) { useSPFile=o; }
  public Object getUseSPFile() { return useSPFile;}
  public void setSPFile( Object o) { spfile=o;}
  public Object getSPFile() { return spfile; }
  /**
   * Reports the negation of applyToBothModes, and setApplyToSPFILEOnly stores the negation back,
   * so setting true and then reading returns true.
   */
  public boolean getApplyToSPFILEOnly() {
		Recovery obj = (Recovery)recoveryObj;  	
		return (!(obj.getApplyToBothModes())) ; 
  }
  public void setApplyToSPFILEOnly(boolean b) { 
	  Recovery obj = (Recovery)recoveryObj;
	  obj.setApplyToBothModes(!b); 
  }
  
  /**
   * Label names that validate uses as keys, like those declared above.
   */
  public static String desiredMTTRLabelName = "desiredMTTR";
  public static String logArchiveFormatLabelName = "logArchiveFormat";
  
  public static String archiveLogModeName = "archiveLogMode";
  public static String autoArchiveModeName = "autoArchiveMode";
  public static String archiveLogCompressionName = "archiveLogCompression";
  public static String flashbackOnName = "flashbackOn";
  /**
   * Collects parameter error numbers into a fresh table, then maps three parameter names onto page
   * labels. Any other parameter name is ignored, and an existing entry for the same label in
   * errors or errUrls is overwritten.
   */
  public void validate(Hashtable errors, Hashtable errUrls) {
	  Hashtable errs = new Hashtable(); 
	  Recovery obj = (Recovery)recoveryObj;
	  // Fills errs with parameter name to Integer error number pairs.
	  obj.populateChanges(errs);
	   Enumeration keys = errs.keys();
		  while (keys.hasMoreElements()) {
			  String i = (String)keys.nextElement();
			  Integer no = (Integer) errs.get(i);
			  if ( i.equals("fast_start_mttr_target") ) {
				  getErrorInfo(desiredMTTRLabelName, no.intValue(), errors, errUrls);
			  } else if ( i.equals("db_recovery_file_dest_size") ) {
				  getErrorInfo(dbRecoveryFileDestSizeName, no.intValue(), errors, errUrls);
			  } else if ( i.equals("db_flashback_retention_target") ) {
				  getErrorInfo(retentionTimeName, no.intValue(), errors, errUrls);
			  }
		  }
	  }
  
  /**
   * Error number 1 selects ERRORMSGNO1 and 2 selects ERRORMSGNO2. For example,
   * db_recovery_file_dest_size with 2 puts the ERRORMSGNO2 text under DBRecoveryFileDestSize and
   * "#DBRecoveryFileDestSize" in errUrls.
   */
  private void getErrorInfo(String labelName, int errno, Hashtable errors, Hashtable errUrls) {
	  String msg = null;
	  ResourceBundle bundle = (ResourceBundle)msgBundle;
	  if ( errno == 1 ) {
		  msg = bundle.getString("ERRORMSGNO1");
	  }
	  if ( errno == 2 ) {
		  msg = bundle.getString("ERRORMSGNO2");
	  }
	  
	  errors.put(labelName, msg);
	  errUrls.put(labelName, "#" + labelName);
  }
  
  /**
   * Rows of [legend string, Double percent]. Replaced only when the query succeeds; after a
   * SQLException it keeps the rows from the last good call.
   */
  private Object[][] fraChartData;
  /**
   * Returns true when the query failed and was logged, and false after fraChartData has been
   * rebuilt.
   */
  public boolean getExceptionForPieChart()
  {
    boolean exceptionOccured = false;

    // Get a connection to the database
    EMConnection con = ((Recovery)getRecoveryObj()).getEMConnection();

    // execute the query
    PreparedStatement stmt = null;
    ResultSet result = null;
    
    // Seven rows to start: six file-type rows from the usage view, plus one row for usable space,
    // which is written after the loop at index counter. Grown when more file types are returned.
    Object[][] chartData = new Object[7][2]; //6 file types to start, last being usable space
    String file_type_translated = "";
    
    // Up to two decimals with no grouping, so 2.5 prints as "2.5" and 3.0 as "3".
    DecimalFormat doubleSizeFormat = new DecimalFormat ("##########.##");
    
	long dbRecoveryFileDestSizeLimit = ((Recovery)getRecoveryObj()).getDBRecoveryFileDestSizeLimitLong();
	// The recovery-area limit is scaled into a unit picked by adjustUnitMax, and unitsB gives that
	// unit's suffix for the legends.
	short limitUnit = RecoveryInitializer.adjustUnitMax(dbRecoveryFileDestSizeLimit);
	double limitSize = RecoveryInitializer.adjustValueByUnit(dbRecoveryFileDestSizeLimit, limitUnit);
	String dbRecoveryFileDestSizeLimitUnit = RecoveryInitializer.unitsB[limitUnit];
	
    try
    {
      stmt = con.prepareStatement(
          "SELECT file_type, percent_space_used, percent_space_reclaimable FROM v$flash_recovery_area_usage");
      result = stmt.executeQuery();

      int counter = 0;
      double sumSpaceUsed_percent = 0;
      double sumSpaceReclaimable_percent = 0;
      
      //Build the chart data
      while ( result.next() )
      {
	    // localize the file_types in the pie chart
        String fileType = result.getString(1);
        // Known file types take localized names; any other type is shown as returned. Each name
        // gets a trailing space before the size.
        if ( fileType.equals( "CONTROLFILE" )) {
        	file_type_translated = getMsgBundle().getString("CONTROLFILE") + " ";
        } else if ( fileType.equals( "ARCHIVELOG" )) {
        	file_type_translated = getMsgBundle().getString("ARCHIVELOG") + " ";
        } else if ( fileType.equals( "BACKUPPIECE" )) {
        	file_type_translated = getMsgBundle().getString("BACKUPPIECE") + " ";
        } else if ( fileType.equals( "FLASHBACKLOG" )) {
        	file_type_translated = getMsgBundle().getString("FLASHBACKLOG") + " ";
        } else if ( fileType.equals( "IMAGECOPY" )) {
        	file_type_translated = getMsgBundle().getString("IMAGECOPY") + " ";
        } else if ( fileType.equals( "ONLINELOG" )) {
        	file_type_translated = getMsgBundle().getString("ONLINELOG") + " ";
        } else {
        	file_type_translated = fileType + " ";
        }
        
        // The percentages arrive as text. Non-numeric text throws NumberFormatException, which the
        // SQLException handler does not catch.
        double space_used_percent = Double.parseDouble( result.getString(2) );
        double space_reclaimable_percent = Double.parseDouble( result.getString(3) );
        // Only the non-reclaimable share is charted per type: 30 used with 10 reclaimable gives
        // 20.
        double non_reclaimable_percent = space_used_percent - space_reclaimable_percent;

        sumSpaceUsed_percent += space_used_percent;
        sumSpaceReclaimable_percent += space_reclaimable_percent;
        
        // Grows one row at a time so a spare slot always stays after the last file type for the
        // usable row. With 7 rows, the seventh type arrives at counter 6, the array grows to 8,
        // the type goes to index 6 and the usable row to index 7.
        if (counter >= chartData.length - 1) {
          Object[][] grown = new Object[chartData.length + 1][2];
          System.arraycopy(chartData, 0, grown, 0, chartData.length);
          chartData = grown;
        }
        
        // The legend size is this type's share of the limit. With 20 percent and limitSize 10, it
        // prints "2" followed by the limit unit.
        chartData[counter][0] = (Object)(file_type_translated + "- " + doubleSizeFormat.format( (non_reclaimable_percent * limitSize * 0.01 )) + dbRecoveryFileDestSizeLimitUnit + " ");// legend - file_type + non-reclaimable size (for that file_type)
        chartData[counter++][1] = new Double(non_reclaimable_percent); //  value - non-reclaimable percent (for that file_type)
      }

      ChartDataComparator c = new ChartDataComparator();
      // The sort covers the file-type rows (at least the first six) and runs before the usable row
      // is written, so that row is never moved among the file types.
      Arrays.sort(chartData, 0, Math.max(6, counter), c);
     
	  // Negative sums are clamped to 0 so the scaled size never shows below zero.
	  long free_plus_reclaimable = ((Recovery)getRecoveryObj()).getDBRecoveryFileDestSizeUnusedLong() + ((Recovery)getRecoveryObj()).getDBRecoveryFileDestSizeReclaimLong();
	  if (free_plus_reclaimable < 0) {
		  free_plus_reclaimable = 0;
	  }
	  
	  String strFPR = "";

	  // The unit is picked for this value alone, so the usable legend may use a different unit
	  // than the file-type rows.
	  short FPRUnit = RecoveryInitializer.adjustUnitMax(free_plus_reclaimable);
	  double FPR = RecoveryInitializer.adjustValueByUnit(free_plus_reclaimable, FPRUnit);
      // Written at counter, the slot right after the last file-type row.
      chartData[counter][0] = (Object)( getMsgBundle().getString("USABLE") + "  - " + doubleSizeFormat.format( FPR )+ RecoveryInitializer.unitsB[FPRUnit] + " " ); // entry after the file types - USABLE
      
      // Free share is 100 minus used plus reclaimable: 60 used with 20 reclaimable gives 60. It is
      // clamped at 0.
      double usable_percent = 100-sumSpaceUsed_percent+sumSpaceReclaimable_percent;
      if (usable_percent < 0) {
    	  usable_percent = 0;
      }
      chartData[counter][1] = new Double(usable_percent); // entry after the file types - USABLE
      
      fraChartData = chartData;
    }
    catch( SQLException e )
    {
      exceptionOccured = true;
      s_log.error(e,e);  // log the error
    }
    finally
    {
    	// Runs on success and on failure, so the statement and result set are always released.
    	JDBCUtil.close(stmt, result);
    }
    return exceptionOccured;
  }

  /**
   * Wraps whatever rows getExceptionForPieChart last stored; the array stays null if no query has
   * succeeded yet.
   */
  public SimpleChartDataSource getPieChart() {
	  return new SimpleChartDataSource(fraChartData);
  }
   
  /**
   * A null or blank destination, or the literal text "null", counts as not set.
   */
  public boolean getFRASet() {
	  Recovery recObj = (Recovery)getRecoveryObj();
	  String recoveryFileDest = recObj.getDBRecoveryFileDest();
	  if (recoveryFileDest == null || recoveryFileDest.trim().length() == 0 || recoveryFileDest.equals("null")) {
		  return false;
	  } else {
		  return true;
	  }
  }
  
  /**
   * Needs both getDBVer1020OrUp and a set destination; failing either hides the chart.
   */
  public boolean getShowPieChart() {
	  Recovery recObj = (Recovery)getRecoveryObj();
	  if (recObj.getDBVer1020OrUp() && getFRASet()) {
		  return true;
	  } else {
		  return false;
	  }
  }
  
  public void setFocusFRA(boolean focus) {
	  bSetFocusFRA = focus;
  }
  
  public boolean getFocusFRA() {
	  return bSetFocusFRA;
  }
  
  /**
   * Shows the NOT_APPLICABLE text instead of a size when no destination is set; the next getter
   * does the same.
   */
  public String getDBRecoveryFileDestSizeReclaim() {
	  if (getFRASet()) {
		  return ((Recovery)getRecoveryObj()).getDBRecoveryFileDestSizeReclaim();
	  } else {
		  return getMsgBundle().getString("NOT_APPLICABLE");
	  }
  }

  public String getDBRecoveryFileDestSizeUnused() {
	  if (getFRASet()) {
		  return ((Recovery)getRecoveryObj()).getDBRecoveryFileDestSizeUnused();
	  } else {
		  return getMsgBundle().getString("NOT_APPLICABLE");
	  }
  }
  
  /**
   * With the chart shown it picks the TENTWO_PLUS text. With a destination but no chart it picks
   * the PRE_TENTWO text, and otherwise the plain RECOVERYAREAMSG.
   */
  public String getRecoveryAreaMsg() {
	  if (getShowPieChart()) {
		  return getMsgBundle().getString("RECOVERYAREAMSG_TENTWO_PLUS");
	  } else if (getFRASet()) {
		  return getMsgBundle().getString("RECOVERYAREAMSG_PRE_TENTWO");
	  } else {
		  return getMsgBundle().getString("RECOVERYAREAMSG");
	  }
  }
}
