/*
 * Fills a paged, sortable report of table and index statistics. init builds a query over the
 * dictionary statistics views from a StatsBean's search filters and turns each row into six
 * display cells through the inherited row API. It returns null, "warning" or "error", and puts
 * message text into the errors table. The rendering layer reads cells and sort state through
 * selectValue, keyed by name and by the current m_rowIndex. The two-argument constructor supplies
 * the locale used for number formatting and bundle lookup; the default constructor leaves both
 * null.
 */
package oracle.sysman.emo.util.stats;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

//-------------------------------------------------------------------

//======================================================================
public class StatsReportObjAnalyzedBean extends StatsUID
{
    /**
     * Static initialisation runs in textual order, so this line fills the cache field first.
     * Because the cache fields declared at the end have no initialiser, the stored class is not
     * overwritten later.
     */
    private static final Category s_log = Category.getInstance(StatsReportObjAnalyzedBean.statsReportObjAnalyzedBeanClass == null ?
                                                               (StatsReportObjAnalyzedBean.statsReportObjAnalyzedBeanClass = loadClass("oracle.sysman.emo.util.stats.StatsReportObjAnalyzedBean")) :
                                                               StatsReportObjAnalyzedBean.statsReportObjAnalyzedBeanClass);

    /**
     * init resets this to the NO_OBJECT_FOUND message on every call, replacing any value given
     * through setAlternateText.
     */
    private String m_alternateText;
    private Locale m_locale            = null;
    /**
     * Used only for the sample-percentage column and set to exactly two fraction digits in the
     * constructor.
     */
    private NumberFormat m_numberFormat = null;

    // Column types: 0 = string, 1 = numeric
    private static int[] m_colTypes      = { 0,
                                             0,
                                             0,
                                             0,
                                             0,
                                             1};

    // The names for each column
    private String[] m_colNames            = { "Object Type",
                                              "Name",
                                              "Object Status",
                                              "Locked",
                                              "Last Analyzed",
                                              "Sample PCT Used"};
    
    /**
     * One entry per column, handed to the superclass constructor together with m_colTypes; all six
     * entries are -1.
     */
    private static int[] m_colItemCount    = { -1,
                                              -1,
                                              -1,
                                              -1,
                                              -1,
                                              -1};

    /**
     * Column indexes; they must match the order of m_colNames and m_colTypes, and index 5 is the
     * only numeric column.
     */
    public static final int SELECTION_OBJECT_TYPE      = 0;
    public static final int SELECTION_NAME             = 1;
    public static final int SELECTION_OBJECT_STATUS    = 2;
    public static final int SELECTION_OBJECT_LOCKED    = 3;
    public static final int SELECTION_LAST_ANALYZED    = 4;
    public static final int SELECTION_SAMPLE_PCT_USED    = 5;
    
  //=======================================================================
  // Default constructor
  public StatsReportObjAnalyzedBean()
  {
    super();
    // The inherited block size is set to 25 here as well; column names and comparators are set
    // only by the other constructor.
    m_blockSize = 25;
  }  

  //=======================================================================
  public StatsReportObjAnalyzedBean(String selectType, Locale locale)
  {
    // Both static arrays are shared by all instances of this class.
    super(m_colTypes, m_colItemCount, selectType);

    m_blockSize = 25;
    
    m_locale = locale;
    
    // With two fraction digits fixed, 12.5 formats as "12.50" and 33.333 as "33.33" in an English
    // locale.
    m_numberFormat = NumberFormat.getNumberInstance(locale);
    m_numberFormat.setMinimumFractionDigits(2);
    m_numberFormat.setMaximumFractionDigits(2);
    // Set the column names
    setColumnNames(m_colNames);
    
    // All columns are sortable; numeric columns get a numeric comparator,
    // all others a string comparator
    for (int i = 0; i < m_colNames.length; i++)
    {
      // Every column starts with sorting status 1; init later gives the name column status 2 after
      // its default sort.
      setColumnSortingStatus(i, 1);
      if (m_colTypes[i] == 1)
      {
        // The comparator follows the column type, so the sample percentages, stored as Float,
        // compare as numbers and not as text.
        setComparator(i, new StatsUIDComparatorNumeric(i));
      }
      else
      {
        setComparator(i, new StatsUIDComparatorString(i));
      }
    }
    //end for
  } 
  //======================================================================
  
  //=======================================================================
  // Method init
  // This method populates local storage with the table rows
  // returned as the result of the database call.  It also resets
  // the row selection list.
  // It accepts pageInfo, errors and the stats bean as arguments.
  //=======================================================================
  public String init(PageInfo pageInfo, Hashtable errors, StatsBean bean)
  {
    //----------------------------------------------------------------
    PreparedStatement statement = null;
    ResultSet         result  = null;
    String[]          bindings = null;
    
    // Stays null when the query succeeds without reaching the row limit.
    String returnType         = null;
    EMConnection    connection      = null;
    //----------------------------------------------------------------
    
    //----------------------------------------------------------------     
    pageInfo.getServletRequest();
    // Reset the selected rows
    m_selectedRowsList = new ArrayList();
    m_alternateText = bean.getMessage("NO_OBJECT_FOUND");
    
    //======================================================================
    // Create the vector of table row data and do the query
    rows = new Vector();

    try
    {
      // Get connection
      connection      = this.getEMConnection(pageInfo);

      //----------------------------------------------------------------
      // START: GATHER STATISTICS REPORT ANALYZED OBJECTS
      //----------------------------------------------------------------
      String searchType        = bean.getSearchType();
      // Search keys pass through SearchKeyUtils.convertSearchKey before binding, because they are
      // compared with LIKE.
      String searchSchema      = SearchKeyUtils.convertSearchKey(bean.getSearchSchema());
      String searchObjectName  = SearchKeyUtils.convertSearchKey(bean.getSearchObjectName());
      String searchPartitionName  = SearchKeyUtils.convertSearchKey(bean.getSearchPartitionName());
      String searchSubPartitionName  = SearchKeyUtils.convertSearchKey(bean.getSearchSubPartitionName());
      String reportLast        = bean.getReportLast();
      String reportLastUnit    = bean.getReportLastUnit();
      String objectStatus      = bean.getObjectStatus();
      float reportPeriod;
      String orderBy = Integer.toString(2001);
      
      // Values bound to the ? placeholders, in order
      ArrayList bindValues = new ArrayList();
      // bindValues must follow the order of the ? marks in sqlbuf; the base query ends with the
      // owner and name placeholders, and each later branch appends a placeholder and its value
      // together.
      bindValues.add(searchSchema);
      bindValues.add(searchObjectName);

      // Unions table and index rows from dba_tab_statistics and dba_ind_statistics, with
      // missing_stats 'YES' when last_analyzed is null and sample_pct as sample_size*100/num_rows,
      // 100 when num_rows is 0. For example, 500 of 2000 rows gives 25. Rows are excluded when
      // their table is temporary, dropped, an IOT mapping or overflow table, named DR$ or DR#,
      // SYS.SUMDELTA$, or listed in sys.mlog$.
      StringBuffer sqlbuf = new StringBuffer(" select * from " +
          "(select 'TABLE' object_type, owner object_owner, table_name object_name, partition_name, subpartition_name, " +
          "owner table_owner, table_name, stattype_locked, nvl2(last_analyzed, 'NO','YES') missing_stats, stale_stats, last_analyzed, decode(num_rows, 0, 100, sample_size*100/num_rows) sample_pct from dba_tab_statistics " +
          "union all select 'INDEX' object_type, owner object_owner, index_name object_name, partition_name, subpartition_name, " +
          "table_owner, table_name, stattype_locked, " + 
          "nvl2(last_analyzed, 'NO','YES') missing_stats ,stale_stats, last_analyzed, decode(num_rows, 0, 100, sample_size*100/num_rows) sample_pct from dba_ind_statistics) st " +
          "where not exists (select /*+ unnest */ * from " +
          " (select tab.owner, tab.table_name from " +
          "dba_tables tab where " +
          "tab.temporary = 'Y' or " +
          "tab.dropped  = 'YES' or " +
          "tab.iot_type = 'IOT_MAPPING' or " +
          "tab.iot_type = 'IOT_OVERFLOW' or " +
          "tab.table_name like 'DR$%' or " +
          "tab.table_name like 'DR#%' or " +
          "(tab.owner = 'SYS' and tab.table_name = 'SUMDELTA$') " +
          "union all select mowner, log from sys.mlog$ where mowner is not null and log is not null " +
          "union all select mowner, temp_log from sys.mlog$ where mowner is not null and temp_log is not null) v" +
          " where st.table_owner = v.owner and st.table_name = v.table_name) " +
          "and object_owner LIKE ? " +
          "and object_name LIKE ? ");

      // searchType must be non-null. "tables" and "indexes" keep only unpartitioned rows, the
      // "Parts" types require a partition match, and any other value keeps both object types.
      if (searchType.equals("tables")){
        sqlbuf.append(" and object_type LIKE 'TABLE'");
        sqlbuf.append(" and partition_name IS NULL ");
        sqlbuf.append(" and subpartition_name IS NULL ");
      } else if(searchType.equals("tableParts")){
        sqlbuf.append(" and object_type LIKE 'TABLE'");
        sqlbuf.append(" and partition_name LIKE ?");
        bindValues.add(searchPartitionName);
        // The raw bean value decides whether the subpartition filter is added, but the converted
        // value is what gets bound.
        if((bean.getSearchSubPartitionName() != null) && (!bean.getSearchSubPartitionName().equals(""))){
          sqlbuf.append(" and subpartition_name LIKE ?");
          bindValues.add(searchSubPartitionName);
        }
      } else if(searchType.equals("indexes")){
        sqlbuf.append(" and object_type LIKE 'INDEX'");
        sqlbuf.append(" and partition_name IS NULL ");
        sqlbuf.append(" and subpartition_name IS NULL ");
      } else if(searchType.equals("indexParts")){
        sqlbuf.append(" and object_type LIKE 'INDEX'");
        sqlbuf.append(" and partition_name LIKE ?");
        bindValues.add(searchPartitionName);
        if((bean.getSearchSubPartitionName() != null) && (!bean.getSearchSubPartitionName().equals(""))){
          sqlbuf.append(" and subpartition_name LIKE ?");
          bindValues.add(searchSubPartitionName);
        } 
      } else {
        // Partition and subpartition filters are added here only when the bean holds non-empty
        // values.
        if((bean.getSearchPartitionName() != null) && (!bean.getSearchPartitionName().equals(""))){
          sqlbuf.append(" and partition_name LIKE ?");
          bindValues.add(searchPartitionName);
        }
        if((bean.getSearchSubPartitionName() != null) && (!bean.getSearchSubPartitionName().equals(""))){
          sqlbuf.append(" and subpartition_name LIKE ?");
          bindValues.add(searchSubPartitionName);
        }
      }
      
      // A null or unrecognised status adds no filter, so all matching objects are reported.
      if ( (objectStatus != null) && (objectStatus.equals("locked"))) {
        sqlbuf.append(" and stattype_locked IS NOT NULL ");
      } else if ( (objectStatus != null) && (objectStatus.equals("missing"))) {
        sqlbuf.append(" and missing_stats LIKE 'YES' ");
      }  else if ( (objectStatus != null) && (objectStatus.equals("stale"))){
        sqlbuf.append(" and stale_stats LIKE 'YES' ");
      }  else if ( (objectStatus != null) && (objectStatus.equals("analyzed"))){
        // Convert a period given in hours to days
        if ((reportLastUnit != null) && (reportLastUnit.equals("hours"))) {
           // Hours become days, for example "12" hours gives 0.5 and then "sysdate - 0.5".
           // Non-numeric text makes parseFloat throw NumberFormatException, which the SQLException
           // handler does not catch.
           reportPeriod = Float.parseFloat(reportLast);
           reportPeriod = reportPeriod / 24.0F;
           reportLast = Float.toString(reportPeriod);
        }
        // The period is appended as text rather than bound, so it adds no entry to bindValues.
        sqlbuf.append(" and last_analyzed > sysdate - ");
        sqlbuf.append(reportLast);
      }
      
      
      statement = connection.prepareStatement(sqlbuf.toString());
      // Hints the driver to fetch 100 rows per round trip.
      statement.setFetchSize(100);
      for (int i = 0; i < bindValues.size(); i++)
      {
        // JDBC parameter indexes are 1-based, so list entry i binds placeholder i+1.
        statement.setString(i + 1, (String)bindValues.get(i));
      }
      result = statement.executeQuery();
      //----------------------------------------------------------------

      //================================================================
      int       numRowsRetrieved       = -1;
      String    statsLocked = null;
      // Type, locked and status labels come from this bundle in the constructor's locale.
      ResourceBundle rb = ResourceBundle.getBundle
            ((statsMsgClass == null ? (statsMsgClass = loadClass("oracle.sysman.db.rsc.stats.StatsMsg")) : statsMsgClass).getName(), m_locale);
      // numRowsRetrieved starts at -1 and is incremented before the limit test, so it is the
      // zero-based index of the current row. The 2001st row gives 2000+1 > 2000, which records the
      // warning and leaves the loop before addRows, keeping exactly 2000 rows.
      while( (result != null) && (result.next()) )
      {
        //------------------------------------------------------------
        // We have received more than the max so throw out warning
        //------------------------------------------------------------
        if ( ( (++numRowsRetrieved) + 1) > 2000 )
        {
          // Both message arguments are the same limit of 2000.
          String errStr = bean.getMessage("RESULTSET_SIZE_EXCEEDED");
          String args[] = {Integer.toString(2000), Integer.toString(2000)};
          MessageFormat msgFormat = new MessageFormat(errStr);
          errors.put("mainText", msgFormat.format(args));
          returnType = "warning";
          break;
        }
        //end if

        addRows(1);
        
        //------------------------------------------------------------
        // DATA FROM QUERY
        //------------------------------------------------------------
         String    type = result.getString(1);       // type
         // Column positions follow the select list of the union: 1 type, 2 owner, 3 name, 4
         // partition, 5 subpartition, 8 locked, 9 missing, 10 stale, 11 last analyzed, 12 sample
         // percentage; 6 and 7 are not read.
         String    name = result.getString(3);       // name
         if (name != null && name.indexOf(".") >= 0){
                // A name part containing a dot goes through BeanUtils.addQuotes before being
                // joined with dots below.
                name = BeanUtils.addQuotes(name);
         }
         String    owner = result.getString(2);    // owner
         if (owner != null && owner.indexOf(".") >= 0){
              owner = BeanUtils.addQuotes(owner);
         }
         String    partitionName = result.getString(4);    // partition
         if (partitionName != null && partitionName.indexOf(".") >= 0){
                 partitionName = BeanUtils.addQuotes(partitionName);
         }
         String    subPartitionName = result.getString(5);    // subpartition
         if (subPartitionName != null && subPartitionName.indexOf(".") >= 0){
                subPartitionName = BeanUtils.addQuotes(subPartitionName);
         }
         statsLocked = result.getString(8);    // Stats Locked
         String    missingStats = result.getString(9);    // Missing Stats
         String    staleStats = result.getString(10);    // Stale Stats
         Timestamp lastAnalyzed = result.getTimestamp(11);    // Last Analyzed
         // getFloat returns 0 for SQL NULL, which is why the percentage is stored below only for
         // analyzed rows.
         float     samplePct = result.getFloat(12);     //Sample Pct
        
        //------------------------------------------------------------
         StringBuffer objName = new StringBuffer(owner);
         // Owner APP, name ORDERS and partition P1 give "APP.ORDERS.P1"; a null or empty partition
         // or subpartition adds nothing.
         objName.append(".");
         objName.append(name);
         if( (partitionName != null) && (!partitionName.equals(""))){
           objName.append(".");
           objName.append(partitionName);
         }
         if( (subPartitionName != null) && (!subPartitionName.equals(""))){
           objName.append(".");
           objName.append(subPartitionName);
         }
        setDataAt(numRowsRetrieved, SELECTION_NAME,                                 objName.toString());
        
        // The deepest level present picks the label, so a subpartition wins over a partition; a
        // type other than TABLE or INDEX leaves the cell unset.
        if((type != null) && (type.equals("TABLE"))){
          if((subPartitionName != null) && (!subPartitionName.equals(""))){
            setDataAt(numRowsRetrieved, SELECTION_OBJECT_TYPE, rb.getString("TABLE_SUB_PARTS"));
          } else if ((partitionName != null) && (!partitionName.equals(""))){
            setDataAt(numRowsRetrieved, SELECTION_OBJECT_TYPE, rb.getString("TABLE_PARTS"));
          } else {
            setDataAt(numRowsRetrieved, SELECTION_OBJECT_TYPE, rb.getString("TABLES"));
          }
        }
        
        if((type != null) && (type.equals("INDEX"))){
            if((subPartitionName != null) && (!subPartitionName.equals(""))){
              setDataAt(numRowsRetrieved, SELECTION_OBJECT_TYPE, rb.getString("INDEX_SUB_PARTS"));
            } else if ((partitionName != null) && (!partitionName.equals(""))){
              setDataAt(numRowsRetrieved, SELECTION_OBJECT_TYPE, rb.getString("INDEX_PARTS"));
            } else {
              setDataAt(numRowsRetrieved, SELECTION_OBJECT_TYPE, rb.getString("INDEXES"));
            }
        }
        
        // Any non-empty stattype_locked value counts as locked.
        if((statsLocked != null) && (!statsLocked.equals("")) ){
          setDataAt(numRowsRetrieved, SELECTION_OBJECT_LOCKED, rb.getString("YES"));
        } else {
          setDataAt(numRowsRetrieved, SELECTION_OBJECT_LOCKED, rb.getString("NO"));
        }
        
        // Missing takes precedence over stale, and stale over analyzed; a row matching none of
        // them never gets a status cell.
        if((missingStats != null) && (missingStats.equals("YES")) ){
          setDataAt(numRowsRetrieved, SELECTION_OBJECT_STATUS, rb.getString("REPORT_OBJECT_MISSING"));
        } else if((staleStats != null) && (staleStats.equals("YES"))){
          setDataAt(numRowsRetrieved, SELECTION_OBJECT_STATUS, rb.getString("REPORT_OBJECT_STALE"));
        } else if (lastAnalyzed != null){
          setDataAt(numRowsRetrieved, SELECTION_OBJECT_STATUS, rb.getString("REPORT_OBJECT_ANALYZED"));
        }
        if(lastAnalyzed != null){
        // Dates are formatted with the StatsBean's locale, not m_locale.
        setDataAt(numRowsRetrieved, SELECTION_LAST_ANALYZED,     NLSUtil.getFormattedDate(bean.getLocale(), lastAnalyzed));
        } else {
          // Stores null explicitly, so never-analyzed rows hold a null date cell.
          setDataAt(numRowsRetrieved, SELECTION_LAST_ANALYZED,     lastAnalyzed);
        }
        if(lastAnalyzed != null){
          // A row without last_analyzed leaves this cell unset, so the 0 that getFloat returns for
          // NULL is never shown.
          setDataAt(numRowsRetrieved, SELECTION_SAMPLE_PCT_USED, new Float(samplePct) );
        } 
        
      }//end while
      //================================================================
      
      //----------------------------------------------------------------
      // END: GATHER STATISTICS REPORT ANALYZED OBJECTS
      //----------------------------------------------------------------
      
      // Finally perform default sorting on the object name
      sort(SELECTION_NAME, true);
      // Marks the name column with status 2 after the default ascending sort by name.
      setColumnSortingStatus(SELECTION_NAME, 2);
    }//end try
    //----------------------------------------------------------------
    catch(SQLException ex)
    {
      // Log and report the error
      s_log.error(ex.getMessage());

      // The error title comes from the DBObjectMsg bundle, while mainText carries the driver's
      // message; rows read before the failure stay in the table.
      ResourceBundle rb = ResourceBundle.getBundle
            ((dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), m_locale);
      errors.put("titleText", rb.getString("ERRORS"));
      errors.put("mainText", ex.getMessage() );
      returnType = "error";
    }//end catch SQLException
    //---------------------------------------------------------------- 
    finally
    //In all cases close the statement and result set
    {
      // Closes the statement and the result set on every path; the connection is left open here.
      JDBCUtil.close(statement, result);
    }
    //end finally
    //---------------------------------------------------------------- 
    return(returnType);
  }
  //end method  
  //======================================================================  
  
  //======================================================================
  // Sets the text to display if the result set is empty
  // Parameters:
  //   alternateText 
  //======================================================================
  //---------------------------------------------------------------------- 
  public void setAlternateText(String alternateText) 
  {
    // Takes effect only until the next init call, which sets the text again.
    m_alternateText = alternateText;
  }
  //end method
  //---------------------------------------------------------------------- 

  //=======================================================================
  // Section for selectValue RENDERING SUPPORT METHODS
  //=======================================================================
  //=======================================================================
  // Returns the selected value from the row indicated by m_rowIndex.
  // Parameters:
  // context   The rendering context for the page
  // select    Object that child element to look up
  //----------------------------------------------------------------
  public Object selectValue( RenderingContext context,  Object select ) 
  {
    // Stays null for any key not matched below.
    Object   retVal       = null;  
    //---------------------------------------------------------------- 
    // Return the tableData
    if (select.equals("rowData")) 
    {
      retVal = getRowData();
    }
    //end if rowData
    //---------------------------------------------------------------- 
    // Return the number of rows
    else if (select.equals("numRows"))
    {
      retVal = new Integer(getLength());
    }
    //end if length
    //---------------------------------------------------------------- 
    //Return the start in index in the table
    else if (select.equals("startIndex")) 
    {
      retVal = new Integer(getStartIndex());
    }
    //end if startIdx
    //----------------------------------------------------------------    
    //Type of selection for table
    else if (select.equals("selectType")) 
    {
      retVal = getSelectType();
    }
    //end if selType selected (row values)
    //---------------------------------------------------------------- 
    else if (select.equals("selected")) 
    {
      // m_rowIndex is the row currently being rendered, kept by the superclass.
      retVal = new Boolean(isSelected(m_rowIndex));
    }
    //end if
    // ----------------------------------------------------------------
    //Get the selected index for single column selection
    else if (select.equals("selectedIndex")) 
    {
      retVal = new Integer(getSelectedRowIndex());
    }
    //end if selIdx - single selection
    //----------------------------------------------------------------        
    //----------------------------------------------------------------        
    //Return column sorting status
    else if (select.equals("sortSchemaAttr")) 
    {
      // "sortSchemaAttr" reports the sorting state of the combined object-name column.
      retVal = getColumnSortingStatusString(StatsReportObjAnalyzedBean.SELECTION_NAME);
    }
    //end if sortSchemaAttr
    //----------------------------------------------------------------        
    else if (select.equals("sortLastAnalyzedAttr")) 
    {
      retVal = getColumnSortingStatusString(StatsReportObjAnalyzedBean.SELECTION_LAST_ANALYZED);
    }
    //end if sortLastAnalyzedAttr
    //----------------------------------------------------------------
    else if (select.equals("sortObjectTypeAttr")) 
    {
      retVal = getColumnSortingStatusString(StatsReportObjAnalyzedBean.SELECTION_OBJECT_TYPE);
    }
    //end if sortObjectTypeAttr
    //----------------------------------------------------------------
    else if (select.equals("sortSamplePctUsedAttr")) 
    {
      retVal = getColumnSortingStatusString(StatsReportObjAnalyzedBean.SELECTION_SAMPLE_PCT_USED);
    }
    //end if sortSamplePctUsedAttr
    //---------------------------------------------------------------- 
    else if (select.equals("sortObjectLockedAttr")) 
    {
      retVal = getColumnSortingStatusString(StatsReportObjAnalyzedBean.SELECTION_OBJECT_LOCKED);
    }
    //end if sortObjectLockedAttr
    //----------------------------------------------------------------
    else if (select.equals("sortObjectStatusAttr"))
    {
      retVal = getColumnSortingStatusString(StatsReportObjAnalyzedBean.SELECTION_OBJECT_STATUS);
    }
    //end if sortObjectStatusAttr
    //----------------------------------------------------------------
    // Check if row is disabled
    else if (select.equals("isDisabled"))
    {
      retVal = new Boolean(isDisabled(m_rowIndex));
    }    
    //end if is_disabled
    //---------------------------------------------------------------- 
    //Return schemaAttr
    else if (select.equals("schemaAttr"))
    {
      retVal = getDataAt(m_rowIndex, StatsReportObjAnalyzedBean.SELECTION_NAME);
    }
    //end if schemaAttr
    //----------------------------------------------------------------
    else if (select.equals("lastAnalyzed")) 
    {
        retVal =  getDataAt(m_rowIndex, StatsReportObjAnalyzedBean.SELECTION_LAST_ANALYZED);
    }
    //end if lastAnalyzed
    //----------------------------------------------------------------
    else if (select.equals("objectTypeAttr")) 
    {
        retVal = getDataAt(m_rowIndex, StatsReportObjAnalyzedBean.SELECTION_OBJECT_TYPE);
    }        
    //end if objectTypeAttr 
    //---------------------------------------------------------------- 
    else if (select.equals("objectLockedAttr")) 
    {
      retVal = getDataAt(m_rowIndex, StatsReportObjAnalyzedBean.SELECTION_OBJECT_LOCKED);
    }
    //end if objectLockedAttr
    //----------------------------------------------------------------
    else if (select.equals("objectStatusAttr")) 
    {
        retVal = getDataAt(m_rowIndex, StatsReportObjAnalyzedBean.SELECTION_OBJECT_STATUS);
    }
    //end if objectStatusAttr
    //----------------------------------------------------------------
    else if (select.equals("samplePctUsedAttr")) 
    {
      Float size = null;
      // The cell is null for rows never analyzed, which then return null; otherwise 25 is returned
      // as "25.00".
      if ( (size = (Float)getDataAt(m_rowIndex, StatsReportObjAnalyzedBean.SELECTION_SAMPLE_PCT_USED)) != null)
      {
        retVal =  (String)m_numberFormat.format(size);
      }
    }    
    //end if samplePctUsedAttr  
    //----------------------------------------------------------------
    else if (select.equals("alternateText"))
    {
      // Returns at once; it does not depend on the current row.
      return m_alternateText;
    }//end if alternateText
    //---------------------------------------------------------------- 
    return retVal;
  }//end method selectValue  
  //----------------------------------------------------------------
  //======================================================================
  
  //----------------------------------------------------------------
  // Convert the displayed type to the corresponding search type code
  //----------------------------------------------------------------
  public String convertTypeToCode(String type, StatsBean bean)
  {
    // Labels are compared with bean.getMessage text, so the StatsBean's messages must match the
    // labels that init stored for the comparison to succeed.
    if (type == null) 
    {
      return null;
    }
    else if (type.equals(bean.getMessage("TABLES"))) 
    {
      return "tables";
    }
    else if (type.equals(bean.getMessage("INDEXES"))) 
    {
      return "indexes";
    } 
    else if (type.equals(bean.getMessage("TABLE_PARTS")))
    {
      return "tableParts";
    }
    else if (type.equals(bean.getMessage("INDEX_PARTS")))
    {
      return "indexParts";
    }
    else if (type.equals(bean.getMessage("TABLE_SUB_PARTS")))
    {
      // Sub-partition labels map to the same codes as partition labels, so the search they produce
      // adds a subpartition filter only when a subpartition name is given.
      return "tableParts";
    }
    else if (type.equals(bean.getMessage("INDEX_SUB_PARTS")))
    {
      return "indexParts";
    } else {
      return null;
    }
  }//end method  
  //----------------------------------------------------------------
  
  
  // Resolves a class by name
  static Class loadClass(String className)
  {
    try
    {
      // Same lookup as in StatsGatherOptions; the checked ClassNotFoundException becomes the
      // unchecked NoClassDefFoundError.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Each field caches one resolved class, filled on first use by the conditional expressions that
   * call loadClass.
   */
  static Class statsReportObjAnalyzedBeanClass, statsMsgClass, dbObjectMsgClass;
  
}
//END CLASS DEFINITION
//======================================================================
