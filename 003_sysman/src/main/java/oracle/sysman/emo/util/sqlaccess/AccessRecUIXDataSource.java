/*
 * Loads the SQL Access Advisor recommendations of one task into a seven-column paged UIX table
 * model, tags each row with its implementation status, and serves cell values, sort indicators and
 * bar-chart data to the page. The constructor prepares icon URLs, localized texts and a number
 * format, then calls getData, which runs one query and fills the rows. Two row caches keep the
 * result with and without retain-style actions, and changeRetains swaps between them without a new
 * query once a cache is filled. sort records the last column and direction so that a swap can
 * reapply them, and rebuildChart reads whatever page of rows is current.
 */
package oracle.sysman.emo.util.sqlaccess;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 *
 * AccessRecUIXDataSource is the UIX intermediary between the
 * datasource and the sql access recommendation jsp.
 *
 */
public class AccessRecUIXDataSource extends UIXDataSource
{
  // sql access recommendation table columns
  public static final int S_STATUS_COLUMN_IDX          = 0;      // status 
  /**
   * Result-set column k of the getData query is stored at table column k, which leaves index 0
   * free for the status that is looked up afterwards.
   */
  public static final int S_REC_ID_COLUMN_IDX          = 1;      // recommendation ID
  private static final int S_ACTION_COLUMN_IDX         = 2;      // # of actions
  private static final int S_COST_IMPR_COLUMN_IDX      = 3;      // cost improvement
  private static final int S_COST_IMPR_PERC_COLUMN_IDX = 4;      // cost improvement %
  private static final int S_SPACE_COLUMN_IDX          = 5;      // space consumption
  private static final int S_STMT_COLUMN_IDX           = 6;      // # of statements
  /**
   * getData uses this count to reset the sorting status of every column.
   */
  private static final int S_NUM_COLS                  = 7;      // no of sql access rec columns
  
  /**
   * Caps the bar count in rebuildChart when show-all is on.
   */
  private static final int S_REC_MAX_BAR_COUNT         = 20;
  
  // column types for sql access recommendation
  private static final int m_columnTypes[] = { 0,    // status 
                                               5,    // recommendation ID
                                               5,    // # of actions
                                               5,    // cost improvement
                                               6,    // cost improvement %
                                               6,    // space consumption
                                               5 };  // # of statements
                                
  // implementation status values
  private static final String S_SUCCESS_STATUS = "SUCCESS";
  /**
   * selectValue compares the stored status against these three strings, and any other value,
   * including the NOT_ATTEMPTED default, falls through to the not-implemented icon and
   * description.
   */
  private static final String S_WARNING_STATUS = "PARTIAL";
  private static final String S_FAILURE_STATUS = "FAILED";
                                
  /**
   * These are URLs set in the constructor and prefixed by the context path when one is given.
   */
  private String m_successIcon = null;
  private String m_warningIcon = null;
  private String m_failureIcon = null;
  private String m_notImplIcon = null;
  
  /**
   * Localized texts that selectValue picks for the "statDesc" key, in the same status mapping as
   * the icons.
   */
  private String m_successDesc = null;
  private String m_warningDesc = null;
  private String m_failureDesc = null;
  private String m_notImplDesc = null;
  
  /**
   * The first list holds the rows loaded with retain actions and the second the rows loaded
   * without them; getData fills at most one per call, and null means that variant has not been
   * queried yet.
   */
  private ArrayList m_allRows = null;
  private ArrayList m_noRetainsRows = null;
  
  /**
   * Set once from the connection, this flag decides whether getData looks up a real status for
   * each row.
   */
  private boolean m_bIs10gR2OrHigher = false;
  
  /**
   * Formats the space column with exactly three fraction digits.
   */
  private NumberFormat m_nf_mb = null;
  
  /**
   * Stays null until rebuildChart first succeeds.
   */
  private SimpleChartDataSource m_barDataSource;
  
  /**
   * The defaults match the descending cost-improvement order in which getData loads and marks the
   * rows.
   */
  private int m_prevSortColIdx     = AccessRecUIXDataSource.S_COST_IMPR_COLUMN_IDX;
  private boolean m_bPrevSortColAsc = false;
  
  /**
   * Constructor
   *
   * @param conn               Database connection
   * @param task_id            task ID
   * @param task_name          task name
   * @param task_owner         task_owner
   * @param bNotOwner          not task_owner
   * @param bShowRetains       whether to show retain-implemented recommendatios
   * @param path               context path for the application
   * @param locale             the locale
   *
   */
  public AccessRecUIXDataSource(EMConnection conn, String task_id, String task_name, String task_owner, boolean bNotOwner, boolean bShowRetains,
                                String path, Locale locale)
  {
    super(m_columnTypes);
    
    // Ten rows per page, which also bounds the chart in rebuildChart when show-all is off.
    setBlockSize(10);
    
    setLocale(locale);
    
    // On versions below 10.2 no status procedure is called, so every row keeps NOT_ATTEMPTED.
    m_bIs10gR2OrHigher = conn.isVersionEqualOrHigher("10.2.0.0.0");
    
    // With no context path the icon URLs stay root-relative.
    if (path != null)
    {
      m_successIcon = new StringBuffer(path).append("/images/okind_status.gif").toString();
      m_warningIcon = new StringBuffer(path).append("/images/warning.gif").toString();
      m_failureIcon = new StringBuffer(path).append("/images/critical.gif").toString();
      m_notImplIcon = new StringBuffer(path).append("/images/database/schema/notstartedind_status.gif").toString();
    }
    else
    {
      m_successIcon = "/images/okind_status.gif";
      m_warningIcon = "/images/warning.gif";
      m_failureIcon = "/images/critical.gif";
      m_notImplIcon = "/images/database/schema/notstartedind_status.gif";
    }
    
    // The bundle class is resolved once and cached in the static field; if it is missing,
    // classForName raises NoClassDefFoundError.
    ResourceBundle rb = 
      ResourceBundle.getBundle((sqlAccessMsgClass == null ? 
                                (sqlAccessMsgClass = 
                                  classForName("oracle.sysman.db.rsc.sqla.SqlAccessMsg")) 
                                : sqlAccessMsgClass).getName(), locale);
    
    m_successDesc = rb.getString("SUCC_IMPL");
    m_warningDesc = rb.getString("PART_IMPL");
    m_failureDesc = rb.getString("FAIL_IMPL");
    m_notImplDesc = rb.getString("NOT_IMPL");
    // Column header labels, expected in the same order as the column indices.
    m_columns = rb.getStringArray("REC_COLUMNS");
    
    // For example, in an English locale 1.5 MB renders as "1.500".
    m_nf_mb = DecimalFormat.getInstance(locale);
    m_nf_mb.setMinimumFractionDigits(3);
    m_nf_mb.setMaximumFractionDigits(3);
    
    // The initial load fills whichever cache bShowRetains selects.
    getData(conn, task_id, task_name, task_owner, bNotOwner, bShowRetains);
  }
  
  
  /**
   * Change whether to show retained-implemented recommendations
   *
   * @param conn               Database connection
   * @param task_id            task ID
   * @param task_name          task name
   * @param task_owner         task_owner
   * @param bNotOwner          not task_owner
   * @param bShowRetains       whether to show retain-implemented recommendatios
   *
   */
  public void changeRetains(EMConnection conn, String task_id, String task_name, String task_owner, boolean bNotOwner, boolean bShowRetains)
  {
    // A cached list is reused when one exists for the requested mode; otherwise getData queries
    // again and fills the other cache, so after both modes have been viewed neither needs the
    // database.
    if (bShowRetains && m_allRows != null) 
    {
      m_rows = m_allRows;
      setRowCountInteger(m_rows.size());
    }  
    else if (!bShowRetains && m_noRetainsRows != null)
    {
      m_rows = m_noRetainsRows;
      setRowCountInteger(m_rows.size());
    }
    else
      getData(conn, task_id, task_name, task_owner, bNotOwner, bShowRetains);
    
    // sort all rows, based on previous sorting
    sort(m_prevSortColIdx, m_bPrevSortColAsc);
  }
 
  /**
   * Retrieve actual data from repository
   *
   * @param conn               Database connection
   * @param task_id            task ID
   * @param task_name          task name
   * @param task_owner         task_owner
   * @param bNotOwner          not task_owner
   * @param bShowRetains       whether to show retain-implemented recommendatios
   *
   */
  private void getData(EMConnection conn, String task_id, String task_name, String task_owner, boolean bNotOwner, boolean bShowRetains)
  {
    // Both statements are closed in the finally block whatever happens.
    ResultSet rset = null;
    PreparedStatement stmt = null;
    
    CallableStatement cstmt = null;
    
    //  clear any existing data
    removeAllRows();
    // The count is cleared before the refill so that a failed query leaves an empty table.
    setRowCountInteger(0);
    
    // reset the sorting status of every column
    for (int i = 0; i < AccessRecUIXDataSource.S_NUM_COLS; i++)
      setColumnSortingStatus(i, 1);
    
    // Paging restarts in block mode after each load.
    setShowAll(false);
    
    // Index of the last row written; starting at -1 makes the first row index 0.
    int numRowsRetrieved = -1;
    
    // Any exception is swallowed, which keeps the rows read so far but skips the cache assignment
    // and the initial sort marker.
    try
    {   
      // The two queries differ only in the actions subquery: hiding retains drops actions with
      // command_id 20, 21 or 22 from the counts and sizes, so a recommendation with only such
      // actions forms no group and disappears. The columns are rec_id, action count, benefit,
      // benefit as a percentage of the task total (0 when the total is 0; for example, 30 of 120
      // gives 25.0), summed num_attr1 divided by 1024 twice, and the statement count from the
      // outer-joined summary, defaulting to 0.
      if (bShowRetains)
        stmt = conn.prepareStatement(  
            "SELECT   t.rec_id   ,t.a_cnt   ,DECODE(sumben,0,0,a.benefit)   ,DECODE(sumben,0,0,(benefit/sumben)) * 100.0   ,NVL(t.a_size / 1024 / 1024, 0)   ,NVL(r.total_stmts,0) " +
            "FROM   dba_advisor_sqla_rec_sum r   , dba_advisor_recommendations a " +
            "  ,( SELECT " +
            "     task_id,rec_id " +                                                       
            "     ,count(*) a_cnt,sum(num_attr1) a_size " +
            "     FROM " +                                                                               
            "      dba_advisor_actions " +                                                                
            "     WHERE " +
            "      task_id=:1 " +
            "     GROUP BY task_id,rec_id ) t " +
            "  ,(SELECT NVL(sum(benefit),0) AS sumben from dba_advisor_recommendations " +
            "     WHERE TYPE = 'ACTIONS' AND task_id=:2) " +
            " WHERE    a.task_id = :3 " +
            "   AND a.task_id = t.task_id " +
            "   AND a.rec_id = t.rec_id " +
            "   AND t.task_id = r.task_id(+) " +
            "   AND t.rec_id = r.rec_id(+) " +
            "   AND t.a_cnt > 0 \n"+
            " ORDER BY 4 DESC");   // always sort in descending order
      else
        stmt = conn.prepareStatement(  
            "SELECT   t.rec_id   ,t.a_cnt   ,DECODE(sumben,0,0,a.benefit)   ,DECODE(sumben,0,0,(benefit/sumben)) * 100.0   ,NVL(t.a_size / 1024 / 1024, 0)   ,NVL(r.total_stmts,0) " +
            "FROM   dba_advisor_sqla_rec_sum r   , dba_advisor_recommendations a " +
            "  ,( SELECT " +
            "     task_id,rec_id " +                                                       
            "     ,count(*) a_cnt,sum(num_attr1) a_size " +
            "     FROM " +                                                                               
            "      dba_advisor_actions " +                                                                
            "     WHERE " +
            "      task_id=:1 AND command_id NOT IN (20,21,22) " +
            "     GROUP BY task_id,rec_id ) t " +
            "  ,(SELECT NVL(sum(benefit),0) AS sumben from dba_advisor_recommendations " +
            "     WHERE TYPE = 'ACTIONS' AND task_id=:2) " +
            " WHERE    a.task_id = :3 " +
            "   AND a.task_id = t.task_id " +
            "   AND a.rec_id = t.rec_id " +
            "   AND t.task_id = r.task_id(+) " +
            "   AND t.rec_id = r.rec_id(+) " +
            "   AND t.a_cnt > 0 " +
            " ORDER BY 4 DESC");   // always sort in descending order
           
      // The same task id binds all three placeholders.
      stmt.setString(1, task_id);
      stmt.setString(2, task_id);
      stmt.setString(3, task_id);
      rset = stmt.executeQuery();
      
      // prepare the implementation status lookup
      if (m_bIs10gR2OrHigher)
      {  
        // Preparation errors are swallowed; cstmt can then stay null, and the per-row lookup fails
        // inside its own catch, leaving NOT_ATTEMPTED.
        try
        {
          // non-owners also pass the task owner
          if (bNotOwner)
          {  
            // For a non-owner, the six-argument form passes the task owner as the sixth parameter.
            cstmt = conn.prepareCall(
              " BEGIN \n" + 
              "  DBMS_ADVISOR.GET_REC_ATTRIBUTES(:1,:2,:3,:4,:5,:6); \n" +
              " END;");
            
            cstmt.setString(6, task_owner);
          }    
          else
            cstmt = conn.prepareCall(  
              " BEGIN \n" + 
              "  DBMS_ADVISOR.GET_REC_ATTRIBUTES(:1,:2,:3,:4,:5); \n" +
              " END;");
 
          // Parameters 1, 3, 4 and the output 5 are fixed for the whole loop, and only parameter
          // 2, the rec id, changes per row.
          cstmt.setString(1, task_name);
          cstmt.setInt(3, 0);
          cstmt.setString(4, "IMPLEMENTATION_STATUS");
          cstmt.registerOutParameter(5, Types.VARCHAR);  
        }
        catch (Exception e)
        { }     
      }
      
      Long rec_id = null;
      
      while (rset.next())
      {     
        // Advances in step with addRows, so the new row's index is always the last one.
        numRowsRetrieved++;
        addRows(1);
        
        setDataAt(numRowsRetrieved, AccessRecUIXDataSource.S_REC_ID_COLUMN_IDX, new Long(rset.getLong(1)));
        setDataAt(numRowsRetrieved, AccessRecUIXDataSource.S_ACTION_COLUMN_IDX, new Long(rset.getLong(2)));
        // Benefit is read as a long, so any fractional part is dropped.
        setDataAt(numRowsRetrieved, AccessRecUIXDataSource.S_COST_IMPR_COLUMN_IDX, new Long(rset.getLong(3)));
        setDataAt(numRowsRetrieved, AccessRecUIXDataSource.S_COST_IMPR_PERC_COLUMN_IDX, new Double(rset.getDouble(4)));
        setDataAt(numRowsRetrieved, AccessRecUIXDataSource.S_SPACE_COLUMN_IDX, new Double(rset.getDouble(5)));
        setDataAt(numRowsRetrieved, AccessRecUIXDataSource.S_STMT_COLUMN_IDX, new Long(rset.getLong(6)));   
        
        // set the implementation status last
        rec_id = (Long)getDataAt(numRowsRetrieved, AccessRecUIXDataSource.S_REC_ID_COLUMN_IDX);
        
        // The default is written first so that a failed or skipped lookup still leaves a status
        // string.
        setDataAt(numRowsRetrieved, AccessRecUIXDataSource.S_STATUS_COLUMN_IDX, "NOT_ATTEMPTED");
        
        if (m_bIs10gR2OrHigher)
        {  
          try
          {
            // intValue truncates rec ids outside the int range.
            cstmt.setInt(2, rec_id.intValue());
            cstmt.execute();
            // Stores whatever string the procedure returns in output parameter 5.
            setDataAt(numRowsRetrieved, AccessRecUIXDataSource.S_STATUS_COLUMN_IDX, cstmt.getString(5));
          }
          catch (Exception e)
          { }
        }
      }   
      
      // A snapshot copy of the current row list becomes the cache that changeRetains reuses.
      if (bShowRetains)
        m_allRows = new ArrayList(m_rows);
      else
        m_noRetainsRows = new ArrayList(m_rows);
      
      //  mark the initial sort column (cost improvement, descending)
      setColumnSortingStatus(S_COST_IMPR_COLUMN_IDX, 3);
    }
    catch (SQLException e)
    { }
    catch (Exception e)
    { }  
    finally
    {
      // Runs even after a swallowed exception.
      JDBCUtil.close(stmt, rset);
      JDBCUtil.close(cstmt);
    }
  }  
  

  /**
   * Recreate the bar chart
   *
   */
  public void rebuildChart()
  {
    // getStartIndex is 1-based, so subtracting 1 gives the first row index of the current page.
    int firstRow = getStartIndex() - 1; 
    // In block mode the chart covers the rest of the page: with 27 rows, start index 21 and block
    // size 10, firstRow is 20 and chartRows is min(10, 7) = 7. In show-all mode it takes up to 20
    // rows beginning at firstRow.
    int chartRows = 0;
    
    // if show all, only show max bar count rows
    if (isShowAll())
      chartRows = Math.min(AccessRecUIXDataSource.S_REC_MAX_BAR_COUNT, getLength());
    else
      chartRows = Math.min(getBlockSize(), (getLength() - firstRow));
   
    // Each entry is a pair: the rec id as a string for the label and the cost improvement as a
    // Long for the bar.
    ArrayList m_barRows = new ArrayList(chartRows);
    
    String rec_id = null;
    Long impr = null;
    
    for (int i = 0; i < chartRows; i++)
    {
      rec_id = String.valueOf((Long)getDataAt(firstRow+i, AccessRecUIXDataSource.S_REC_ID_COLUMN_IDX));
      impr = (Long)getDataAt(firstRow+i, AccessRecUIXDataSource.S_COST_IMPR_COLUMN_IDX);
      
      Object oarr[] = { rec_id, impr };
      m_barRows.add(oarr);         
    }
    
    // If the chart cannot be built, the error is swallowed and m_barDataSource keeps its previous
    // value.
    try
    {
      m_barDataSource = new SimpleChartDataSource(m_barRows);
    }
    catch (SQLException e)
    { }
    catch(Exception e)
    { }
  }  
  
  /**
   * Returns null until rebuildChart has run successfully.
   */
  public SimpleChartDataSource getBarDataSource()
  {
    return m_barDataSource;
  } 
  
  /**
   * A linear scan over the current rows compares rec ids by value; an id that is not found returns
   * SUCCESS, and a null recID throws NullPointerException.
   */
  public String getStatusByRecID(Long recID)
  {
    for (int i = 0; i < getLength(); i++)
      if (recID.longValue() == ((Long)getDataAt(i, AccessRecUIXDataSource.S_REC_ID_COLUMN_IDX)).longValue())
        return (String)getDataAt(i, AccessRecUIXDataSource.S_STATUS_COLUMN_IDX);

    // default to success when the recommendation is not found
    return S_SUCCESS_STATUS;
  }
  
  /**
   * Returns the actual number of visible rows
   *
   */
  public int getNumVisibleRows()
  {
    // Example: 27 rows, start index 21 and block size 10 give 27 - 20 = 7 visible rows; with start
    // index 1 the result would be 10.
    int total = getLength();
    int blockSize = getBlockSize();
    
    // all rows are shown
    if (isShowAll())
      return total;  
    else
    { 
      // return the rest
      int firstRow = getStartIndex() - 1;  
      int remaining = total - firstRow;
      return remaining < blockSize ? remaining : blockSize;  
    }  
  }
  
  
  /**
   * Sorts the data
   *
   * @param columnIndex      column index to sort
   * @param ascending        ascending order or descending order
   **/
  public void sort(int columnIndex, boolean ascending)
  {
    // Remembered so that changeRetains can reapply the same order to another row list.
    m_prevSortColIdx = columnIndex;
    m_bPrevSortColAsc = ascending;
    
    super.sort(columnIndex, ascending);
    
    // Returns to the first page after each sort.
    setStartIndex(1);
  }
  
  /**
   * Gets the formatted data
   *
   * @param context          the rendering context
   * @param select           the key of the value to select
   **/
  public Object selectValue(RenderingContext context, Object select)
  {
    // The superclass is asked first; only when it yields null are this table's keys checked, and
    // unknown keys return null.
    Object retVal = null;
    
    retVal = super.selectValue(context, select);
    
    if(retVal == null)
    {
      if (select.equals("statCol"))
      {
        // The status is mapped to an icon URL, with any unrecognized value shown as not
        // implemented.
        String impl_status = (String)getDataAt(m_rowIndex, AccessRecUIXDataSource.S_STATUS_COLUMN_IDX);
        if (S_SUCCESS_STATUS.equals(impl_status))
          retVal = m_successIcon;
        else if (S_WARNING_STATUS.equals(impl_status))
          retVal = m_warningIcon;
        else if (S_FAILURE_STATUS.equals(impl_status))
          retVal = m_failureIcon;
        else
          retVal = m_notImplIcon;  
      }
      else if (select.equals("statDesc"))
      {
        String impl_status = (String)getDataAt(m_rowIndex, AccessRecUIXDataSource.S_STATUS_COLUMN_IDX);
        if (S_SUCCESS_STATUS.equals(impl_status))
          retVal = m_successDesc;
        else if (S_WARNING_STATUS.equals(impl_status))
          retVal = m_warningDesc;
        else if (S_FAILURE_STATUS.equals(impl_status))
          retVal = m_failureDesc;
        else
          retVal = m_notImplDesc;    
      }
      else if (select.equals("recIdCol"))
      {
        retVal = getDataAt(m_rowIndex, AccessRecUIXDataSource.S_REC_ID_COLUMN_IDX);
      }  
      else if (select.equals("actionCol"))
      {
        retVal = getDataAt(m_rowIndex, AccessRecUIXDataSource.S_ACTION_COLUMN_IDX);
      }  
      else if (select.equals("costImprCol"))
      {
        retVal = getDataAt(m_rowIndex, AccessRecUIXDataSource.S_COST_IMPR_COLUMN_IDX);
      }  
      else if (select.equals("costImprPercCol"))
      {
        // The percentage is formatted by the superclass according to its column type.
        retVal = getFormatDataAt(m_rowIndex, AccessRecUIXDataSource.S_COST_IMPR_PERC_COLUMN_IDX);
      }
      else if (select.equals("spaceCol"))
      {
        // Space in MB is rendered with three decimals.
        retVal = m_nf_mb.format(getDataAt(m_rowIndex, AccessRecUIXDataSource.S_SPACE_COLUMN_IDX));
      }
      else if (select.equals("stmtCol"))
      {
        retVal = getDataAt(m_rowIndex, AccessRecUIXDataSource.S_STMT_COLUMN_IDX);
      }
      else if (select.equals("recIdClick"))
      {
        // For rec id 7 this builds submitForm('review',1,{event:'rec_details7'});return false;
        retVal = (new StringBuffer("submitForm('review',1,{event:'rec_details")).append(getDataAt(m_rowIndex, AccessRecUIXDataSource.S_REC_ID_COLUMN_IDX)).append("'});return false;").toString();
      }  
      else if (select.equals("statSort"))
      {
        // Each "...Sort" key returns the superclass's sorting-status string for its column.
        retVal = getColumnSortingStatusString(AccessRecUIXDataSource.S_STATUS_COLUMN_IDX);
      }
      else if (select.equals("recIdSort"))
      {
        retVal = getColumnSortingStatusString(AccessRecUIXDataSource.S_REC_ID_COLUMN_IDX);
      }  
      else if (select.equals("actionSort"))
      {
        retVal = getColumnSortingStatusString(AccessRecUIXDataSource.S_ACTION_COLUMN_IDX);
      }  
      else if (select.equals("costImprSort"))
      {
        retVal = getColumnSortingStatusString(AccessRecUIXDataSource.S_COST_IMPR_COLUMN_IDX);
      }  
      else if (select.equals("costImprPercSort"))
      {
        retVal = getColumnSortingStatusString(AccessRecUIXDataSource.S_COST_IMPR_PERC_COLUMN_IDX);
      }
      else if (select.equals("spaceSort"))
      {
        retVal = getColumnSortingStatusString(AccessRecUIXDataSource.S_SPACE_COLUMN_IDX);
      }
      else if (select.equals("stmtSort"))
      {
        retVal = getColumnSortingStatusString(AccessRecUIXDataSource.S_STMT_COLUMN_IDX);
      }
    }
    
    return retVal;
  }
  
  // message bundle class, resolved lazily by name
  static Class sqlAccessMsgClass;
  
  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the constructor needs
   * no throws clause.
   */
  static Class classForName(String className)
  {
      try { return Class.forName(className); }
      catch (ClassNotFoundException e) 
      { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
