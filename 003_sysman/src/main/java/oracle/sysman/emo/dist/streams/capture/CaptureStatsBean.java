/*
 * Carries the display strings for one capture process's statistics page, plus the connection,
 * locale and chart source that page uses. Until a setter replaces them, most text fields return
 * the fixed literal values assigned below, while the session, serial, process and elapsed-LCR
 * fields return null. getQStatement and getMsgStatement prepare queries bound to captureName on
 * the connection given to setEMConnection. Both the connection and the name must therefore be set
 * before either is called. Each statement is returned still open and is not closed here. getTitle
 * needs setLocale first.
 */
package oracle.sysman.emo.dist.streams.capture;

import java.sql.PreparedStatement;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.streams.CaptureMsg;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class CaptureStatsBean{
  
  private static final Category s_log = Category.getInstance("eml.streams.capture");

  // private attribute for this bean
    private String captureName = "STRMADMIN_CAPTURE";
    private String state       = "Capturing Changes";
    private String captureTime = "Dec 2, 2003 4.10.47";
    private String enqueueTime = "Dec 2, 2003 4.10.47";
    private String startupTime = "Dec 2, 2003 4.10.47";
    private String elapCapTime = "2993";//have to change to time
    private String elapRulTime = "0";//have to change to time
    private String totalMessagesCaptured = "300";
    private String capturedMessageNo = "23232";
    private String capturedMessageCreateTime = "Dec 2, 2003 4.10.47";
    private String availableMessageNo = "23456";
    private String availableMessageCreateTime = "Dec 2, 2003 4.10.47";
    private String totalMessageEnqd = "172";
    private String enqdMessageNo = "1234";
    private String enqdMessageCreateTime = "Dec 2, 2003 4.10.47";     
    /**
     * Connection used only by the two statement builders; it stays null until setEMConnection.
     */
    private EMConnection emcon = null;
    private String elapLCRTime = null;
    private String sessionID = null;
    private String serialNo = null;
    private String captureProcessNo = null;
    /**
     * Chart source stored and returned as given; this class never builds or fills it.
     */
    private SimpleChartDataSource msgStatsDataSource = null;
    private Locale locale = null;
    public void setLocale(Locale locale) { this.locale = locale; }
    public Locale getLocale() { return this.locale; }

    public String getCaptureName(){
      return captureName;
    }
    
    public void setCaptureName(String cpn){
      captureName = cpn;     
    }

  public void setState( String s ) { state = s; }
  public String getState() { return state; }

  public void setCaptureTime( String s ) { captureTime = s; }
  public String getCaptureTime() { return captureTime; }

  public void setEnqueueTime( String s ) { enqueueTime = s; }
  public String getEnqueueTime() { return enqueueTime; }

  public void setStartupTime( String s ) { startupTime = s; }
  public String getStartupTime() { return startupTime; }

  public void setElapCapTime( String s ) { elapCapTime = s; }
  public String getElapCapTime() { return elapCapTime; }

  public void setElapRulTime( String s ) { elapRulTime = s; }
  public String getElapRulTime() { return elapRulTime; }

  public void setTotalMessagesCaptured( String s ) { totalMessagesCaptured = s; }
  public String getTotalMessagesCaptured() { return totalMessagesCaptured; }

  public void setCapturedMessageNo( String s ) { capturedMessageNo = s; }
  public String getCapturedMessageNo() { return capturedMessageNo; }

  public void setCapturedMessageCreateTime( String s ) { capturedMessageCreateTime = s; }
  public String getCapturedMessageCreateTime() { return capturedMessageCreateTime; }

  public void setAvailableMessageNo( String s ) { availableMessageNo = s; }
  public String getAvailableMessageNo() { return availableMessageNo; }

  public void setAvailableMessageCreateTime( String s ) { availableMessageCreateTime = s; }
  public String getAvailableMessageCreateTime() { return availableMessageCreateTime; }

  public void setTotalMessageEnqd( String s ) { totalMessageEnqd = s; }
  public String getTotalMessageEnqd() { return totalMessageEnqd; }

  public void setEnqdMessageNo( String s ) { enqdMessageNo = s; }
  public String getEnqdMessageNo() { return enqdMessageNo; }

  public void setEnqdMessageCreateTime( String s ) { enqdMessageCreateTime = s; }
  public String getEnqdMessageCreateTime() { return enqdMessageCreateTime; }
  

  public void setEMConnection(EMConnection con) { this.emcon = con; }
  public EMConnection getEMConnection(){ return emcon;}


  /**
   * Prepares a query that returns two sums for the buffered queue named and owned by this capture:
   * spilled messages, and all messages minus spilled ones. For example, 10 spilled of 50 gives 10
   * and 40. Any exception is only logged at debug level, including the NullPointerException raised
   * when no connection is set, and null is returned.
   */
  public PreparedStatement getQStatement()
  {
    PreparedStatement qStatement = null;
    try
    {
      qStatement = emcon.prepareStatement(
                                          " SELECT SUM(SPILL_MSGS),SUM(NUM_MSGS)-SUM(SPILL_MSGS) FROM V$BUFFERED_QUEUES "
                                              + "WHERE QUEUE_NAME = "
                                              + "(SELECT QUEUE_NAME FROM DBA_CAPTURE WHERE CAPTURE_NAME = ?) AND QUEUE_SCHEMA = (SELECT QUEUE_OWNER FROM DBA_CAPTURE WHERE CAPTURE_NAME = ?)");
      // Both subqueries look up the capture by name, so the same name is bound to each of the two
      // placeholders.
      qStatement.setString(1,captureName);
      qStatement.setString(2,captureName);
      
    }
    catch (  Exception ex )
    {
      if( s_log.isDebugEnabled() )
        s_log.debug("CaptureStatsBean.getQStatsStmt() -> exception : " + ex.toString());           
    }
    if( s_log.isDebugEnabled() )
      s_log.debug("CaptureStatsBean.getQStatsStmt() -> qStatement : " + qStatement);           
    return qStatement;    
  }
  
  /**
   * Prepares a one-row query giving the database time as formatted text plus the totals captured
   * and enqueued for this capture. DUAL is joined only to supply SYSDATE. On any exception, the
   * method logs at debug level and returns null, the same as getQStatement.
   */
  public PreparedStatement getMsgStatement()
  {
    PreparedStatement msgStatement = null;
    try
    {
      msgStatement = emcon.prepareStatement(" SELECT to_char(SYSDATE,'DD/MM/YYYY HH24:MI AM'), TOTAL_MESSAGES_CAPTURED, "
                                              + " TOTAL_MESSAGES_ENQUEUED FROM V$STREAMS_CAPTURE , DUAL WHERE CAPTURE_NAME = ? ");
      msgStatement.setString(1,captureName);
    }
    catch (  Exception ex )
    {
      if( s_log.isDebugEnabled() )
        s_log.debug("CaptureStatsBean.getMsgStatement() -> exception : " + ex.toString());           
    }
    if( s_log.isDebugEnabled() )
      s_log.debug("CaptureStatsBean.getMsgStatement() -> msgStatement : " + msgStatement);           
    return msgStatement;
  }
  
  public void setMsgStatsDataSource(SimpleChartDataSource src)
  {
    msgStatsDataSource = src;    
  }
  /**
   * Only logs entry and returns the stored source, which is null until setMsgStatsDataSource.
   */
  public SimpleChartDataSource getMsgStatsDataSource()
  {
    if( s_log.isDebugEnabled() )
      s_log.debug("CaptureStatsBean.getMsgStatsData() -> IN ");
    return msgStatsDataSource;
  }
  
  public String getElapLCRTime()
  {
    return elapLCRTime;
  }

  public void setElapLCRTime(String cpn)
  {
    elapLCRTime = cpn;
  }

  public String getSessionID()
  {
    return sessionID;
  }

  public void setSessionID(String cpn)
  {
    sessionID = cpn;
  }
  
  public String getSerialNo()
  {
    return serialNo;
  }
  
  public void setSerialNo(String cpn)
  {
    serialNo = cpn;
  }
  
  public String getCaptureProcessNo()
  {
    return captureProcessNo;
  }
  
  public void setCaptureProcessNo(String cpn)
  {
    captureProcessNo = cpn;
  }

  // Localization methods
  public String getTitle()
  {
    // get this info from bundle
     ResourceBundle resbun = ResourceBundle.getBundle(CaptureMsg.class.getName(), locale);
     return resbun.getString("TITLE") + ": " + this.getCaptureName() ;
  }

}
