/*
 * Backs a search page that lists ACL resources. When init runs without a search, it clears the
 * table. When a search is requested, it runs one query filtered by owner and path patterns and
 * loads each row into four columns: owner, path, creation date and modification date. The page
 * reads everything through selectValue, using string keys, and per-row keys use the inherited
 * current row index. setSchemaName and setACLName must be called before init with bInSearch true,
 * because the query reads those fields. Selection mode is a plain string that is compared against
 * "MULTIPLE_SELECTION".
 */
package oracle.sysman.emo.xdb.acls;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.UIXDataSourceComparatorDate;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;
import oracle.sysman.emo.xdb.XDBBaseUIXSearchBean;
import oracle.sysman.emo.xdb.XDBRequestParams;
import oracle.sysman.emo.xdb.XDBUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Supports creation of a table of XDB ACLs based on search criteria.
 */
public class XDBACLSearchUIXBean extends XDBBaseUIXSearchBean
{
  /**
  * logger variable.
  */
  protected static final Category m_logger = Category.getInstance("em.xdb");

  /**
   * Column positions used both for mapping query results and for the constructor's switch, which
   * expects owner and name at 0 and 1 and the two dates at 2 and 3.
   */
  private static final int XDBACLOWNER_COL_INDEX = 0;
  private static final int XDBACLNAME_COL_INDEX = 1;
  private static final int XDBACLDATECREATED_COL_INDEX = 2;
  private static final int XDBACLDATEMODIFIED_COL_INDEX = 3;
  private static final int[] m_arrColTypes = {0, 100, 2, 2};
  /**
   * Starting sort status per column, read in index order by the constructor loop, so it needs at
   * least NUM_COLS entries.
   */
  private static final int[] m_arrColSortStatus = {1, 2, 1, 1};
  private static final int NUM_COLS = 4;

  private ResourceBundle m_objResBundle = null;
  private boolean m_bInSearch = false;
  private String m_strSchemaName = "";
  private String m_strACLName = "";
  private XDBRequestParams m_objRequestParams = null;
  private String m_strDestination;
  /**
   * Text shown when the table has no rows; init switches it between the no-search message and the
   * no-data-found message.
   */
  private String m_strTableAlterBinding = "";
  /**
   * Rows per table page: 0 before a search, 10 once a search has run.
   */
  private int m_iBlockSizeBinding = 0;
  private String m_strSelectionMode = "SINGLE_SELECTION";


  /**
   * Creates an instance of the bean.
   */
  public XDBACLSearchUIXBean(ResourceBundle bundle)
  {
    super(NUM_COLS);
    m_objResBundle = bundle;

    // Until init runs, an empty table reports that no search was conducted.
    m_strTableAlterBinding = m_objResBundle.getString("XDBRES_NOSEARCH_CONDUCTED");

    // Gives each column its starting sort status and a comparator matched to its data: string
    // comparators for owner and name, date comparators for the two timestamp columns.
    for ( int i = 0; i < NUM_COLS; i++  )
    {
      setColumnSortingStatus(i , m_arrColSortStatus[i]);
      switch ( i )
      {
      case XDBACLOWNER_COL_INDEX:
      case XDBACLNAME_COL_INDEX:
        setComparator(i, new UIXDataSourceComparatorString(i));
        break;

      case XDBACLDATECREATED_COL_INDEX:
      case XDBACLDATEMODIFIED_COL_INDEX:
        setComparator(i, new UIXDataSourceComparatorDate(i));
        break;
      default:
        break;
      }
    }

  }

  /**
   * Initializes the sources with data if necessary.
   */
  public void init(EMConnection conn, Hashtable errors, XDBRequestParams objRequestParams, boolean bInSearch)
  {
    m_bInSearch = bInSearch;
    m_objRequestParams = objRequestParams;
    // With context path "/em" the destination becomes "/em/console/database/xdb/XDBACLSearch";
    // with no context path it starts at "/console".
    m_strDestination = (m_objRequestParams.getContextPath() == null)?"/console/database/xdb/XDBACLSearch":(new StringBuffer(m_objRequestParams.getContextPath())).append("/console").append("/database/xdb/XDBACLSearch").toString();

    // Without a search, stored rows are cleared with reset and the block size drops to zero.
    if (bInSearch == false)
    {
      m_strTableAlterBinding = m_objResBundle.getString("XDBRES_NOSEARCH_CONDUCTED");
      m_iBlockSizeBinding = 0;
      reset();
    }
    else
    {
      // The no-data-found text only appears if the query below adds no rows.
      m_strTableAlterBinding = m_objResBundle.getString("XDBRES_ACL_NODATAFOUND");
      m_iBlockSizeBinding = 10;
      PreparedStatement prepStmt = null;
      ResultSet rs = null;
      try
      {
        // The join with xdb.xdb$acl on the object id from the resource's XMLRef keeps only
        // resources stored as ACL documents; containers are excluded, owner and path are both
        // matched with LIKE, and rows come back ordered by path, the second column.
        String sql = "SELECT extract( r.res, '/Resource/Owner/text()' ).getStringVal() " +
                     "\"aclowner\", r.any_path \"aclname\", extractValue( r.res, '/Resource/CreationDate' ) " +
                     "\"aclcreated\", extractValue( r.res, '/Resource/ModificationDate') \"aclmodified\" FROM " +
                     "resource_view r, xdb.xdb$acl a WHERE  extract( r.res, '/Resource/Owner/text()' ).getStringVal() " +
                     "LIKE ? AND  r.any_path LIKE ? AND extract( r.res, '/Resource/@Container' ).getStringVal() = 'false'" +
                     " AND sys_op_r2o( extractValue( r.res, '/Resource/XMLRef' ) ) = a.object_id ORDER BY 2";
        logDebugMessage("Preparing statement:["+sql+"]");
        prepStmt = conn.prepareStatement(sql);
        // A null or empty criterion binds "%" so any owner matches; otherwise the schema key goes
        // through SearchKeyUtils.convertSearchKey, while the name key below goes through
        // XDBUtil.convertSearchKey instead.
        if (m_strSchemaName != null && m_strSchemaName.length() > 0 )
        {
          logDebugMessage("Setting schema name param as:"+m_strSchemaName);
          prepStmt.setString(1, SearchKeyUtils.convertSearchKey(m_strSchemaName));
        }
        else
        {
          logDebugMessage("Setting schema name param as %");
          prepStmt.setString(1, "%");
        }
        if (m_strACLName != null && m_strACLName.length() > 0 )
        {
          logDebugMessage( (new StringBuffer("Setting acl name param as:").append(m_strACLName)).toString());
          prepStmt.setString(2, XDBUtil.convertSearchKey(m_strACLName));
        }
        else
        {
          logDebugMessage("Setting acl name param as %");
          prepStmt.setString(2, "%");
        }
        logDebugMessage("Executing query...");
        rs = prepStmt.executeQuery();
        // Starts at -1 so the first fetched row is written at index 0; each fetch appends one row
        // with addRows(1) and then fills its four cells.
        int numRowsRetrieved = -1;
        logDebugMessage( (new StringBuffer("Result set is: ").append(rs)).toString());

        while (rs.next() == true)
        {
          logDebugMessage("Adding rows to bean...");
          numRowsRetrieved++;
          addRows (1);
          setDataAt(numRowsRetrieved, XDBACLOWNER_COL_INDEX, rs.getString("aclowner"));
          setDataAt(numRowsRetrieved, XDBACLNAME_COL_INDEX, rs.getString("aclname"));
          // Dates are stored as Timestamp, a subclass of java.util.Date, so the date comparators
          // and the Date cast in selectValue accept them.
          setDataAt(numRowsRetrieved, XDBACLDATECREATED_COL_INDEX, rs.getTimestamp("aclcreated"));
          setDataAt(numRowsRetrieved, XDBACLDATEMODIFIED_COL_INDEX, rs.getTimestamp("aclmodified"));
          // Re-marks the name column with status 2 for every row; the rows already arrive ordered
          // by path.
          setColumnSortingStatus(XDBACLNAME_COL_INDEX, 2);

        }
        logDebugMessage( (new StringBuffer("Total number of rows is: ").append(getLength())).toString());
      }
      catch ( SQLException excp)
      {
        // On a SQL failure, rows added before the error stay in the table, and the driver's
        // message is put under "mainText" in errors for the page to show; the finally block closes
        // the statement and result set on both paths.
        String msg =  (new StringBuffer("SQLException exception occured in init method, message is:").append(excp.getMessage())).toString();
        logException(msg, excp, Priority.ERROR);
        errors.put("mainText", excp.getMessage());
      }
      finally
      {
        JDBCUtil.close(prepStmt, rs);
      }
    }
  }

  public boolean isInSearch()
  {
    return(m_bInSearch);
  }

  public String getACLName()
  {
    // Returns the stored name through prepForDisplay with true, while getSchemaName passes false.
    return(XDBUtil.prepForDisplay(m_strACLName, true));
  }

  public void setACLName(String val)
  {
    m_strACLName = val;
  }

  public String getSchemaName()
  {
    return(XDBUtil.prepForDisplay(m_strSchemaName, false));
  }

  public void setSchemaName(String val)
  {
    m_strSchemaName = val;
  }

  /**
   * Returns the value bound to the given select key for the current row.
   */
  public Object selectValue(RenderingContext context, Object select)
  {
    // Each recognized key yields one value and any other key yields null; per-row keys read the
    // row at the inherited m_rowIndex.
    Object retVal = null;
    if (select.equals("xdbacldatecr"))
    {
      // The date column is cast to Date and formatted with the request's locale.
      retVal= XDBUtil.getFormattedDate((Date)getDataAt(m_rowIndex, XDBACLDATECREATED_COL_INDEX), m_objRequestParams.getLocale());
    }
    else if (select.equals("xdbacldatemod"))
    {
      retVal= XDBUtil.getFormattedDate((Date)getDataAt(m_rowIndex, XDBACLDATEMODIFIED_COL_INDEX), m_objRequestParams.getLocale());
    }
    else if (select.equals("xdbaclname"))
    {
      retVal= getDataAt(m_rowIndex, XDBACLNAME_COL_INDEX);
    }
    else if (select.equals("xdbaclowner"))
    {
      retVal= getDataAt(m_rowIndex, XDBACLOWNER_COL_INDEX);
    }
    else if (select.equals("xdbsortacldatecr"))
    {
      retVal= getColumnSortingStatusString(XDBACLDATECREATED_COL_INDEX);
    }
    else if (select.equals("xdbsortacldatemod"))
    {
      retVal= getColumnSortingStatusString(XDBACLDATEMODIFIED_COL_INDEX);
    }
    else if (select.equals("xdbsortaclname"))
    {
      retVal= getColumnSortingStatusString(XDBACLNAME_COL_INDEX);
    }
    else if (select.equals("xdbsortaclowner"))
    {
      retVal= getColumnSortingStatusString(XDBACLOWNER_COL_INDEX);
    }
    else if (select.equals("objLinkAttr"))
    {
      // Builds the view link for one ACL, with the owner as sname and the path as oname; cancelURL
      // is added only when non-null because Hashtable.put rejects null values.
      StringBuffer buff = new StringBuffer();
      buff.append( "/console/database/xdb/XDBACL" );
      Hashtable props = new Hashtable();
      props.put("target", m_objRequestParams.getTarget());
      props.put("type", m_objRequestParams.getTargetType());
      props.put("otype", "XDBACL");
      props.put("sname", getDataAt(m_rowIndex, XDBACLOWNER_COL_INDEX));
      props.put("oname", getDataAt(m_rowIndex, XDBACLNAME_COL_INDEX));
      props.put("event", "view");
      if (m_objRequestParams.getCancelURL() != null)
        props.put("cancelURL", m_objRequestParams.getCancelURL());
      retVal= URLUtil.getURL(buff.toString(), props );
    }
    else if (select.equals("numRows"))
    {
      retVal= new Integer(getLength());
    }
    else if (select.equals("pageDestination"))
    {
      retVal= m_strDestination;
    }
    else if (select.equals("rowData"))
    {
      retVal= getRowData();
    }
    else if (select.equals("startIndex"))
    {
      retVal= new Integer(getStartIndex());
    }
    else if (select.equals("alternateTextForTable"))
    {
      retVal= m_strTableAlterBinding;
    }
    else if (select.equals("blockSizeForTable"))
    {
      retVal= new Integer(m_iBlockSizeBinding);
    }
    else if (select.equals("aclsearchschema"))
    {
      retVal= getSchemaName();
    } 
    else if (select.equals("aclsearchname"))
    {
      retVal= getACLName();
    } 
    else if (select.equals("aclsrchmode"))
    {
      retVal= m_strSelectionMode;
    }
    else if (select.equals("aclsrchmultiEnabled"))
    {
      // Enabled only when there is more than one row and multiple selection is on; with a single
      // row the result is FALSE in either mode.
      if (getRowCount() > 1 && isMultipleSelection() )
      {
        retVal = Boolean.TRUE;
      }
      else
      {
        retVal = Boolean.FALSE;
      }
      logDebugMessage( (new StringBuffer("XDBACL_SEARCH_ENABLEMULTIPLE_SEL returns:[").append(retVal).append("]")).toString() );
    } 
    else if (select.equals("selected"))
    {
      retVal= getSelected(m_rowIndex);
    } 
    else if (select.equals("aclsrchswitchmode"))
    {
      // Returns a script call that submits the 'searchPage' form with event switchSelectionMode.
      retVal= "submitForm('searchPage', true, {event:'switchSelectionMode'})";
    } 
    else if (select.equals("aclsrchshowmulti"))
    {
      // Unlike the enable check above, this one ignores the selection mode and depends only on the
      // row count.
      if (getRowCount() > 1)
      {
        retVal = Boolean.TRUE;
      }
      else
      {
        retVal = Boolean.FALSE;
      }
      logDebugMessage( (new StringBuffer("XDBACL_SEARCH_SHOWMULTIPLE_SEL returns:[").append(retVal).append("]")).toString() );
    }
    else if (select.equals("summaryForTable"))
    {
      retVal= m_objResBundle.getString("XDBRES_ACL_TABLE_OF_ACLS");
    } 


    return(retVal);
  }

  /**
   * Resets the binding data of this bean.
   */
  public void resetData()
  {
    reset();
  }

  /**
   * Returns the path stored in the name column of the given row, counted from 0 as in setDataAt.
   */
  public String getOName(int rowIndex)
  {
    return getDataAt(rowIndex, XDBACLNAME_COL_INDEX).toString();
  }


  /**
   * Returns the owner stored in the owner column of the given row.
   */
  public String getSName(int rowIndex)
  {
    return getDataAt(rowIndex, XDBACLOWNER_COL_INDEX).toString();
  }

  public String getSelectionMode()
  {
    return(m_strSelectionMode);
  }


  public void setSelectionMode( String val)
  {
    m_strSelectionMode = val;
  }

  /**
   * True only for the exact string "MULTIPLE_SELECTION"; the default "SINGLE_SELECTION" and any
   * other value count as single selection.
   */
  public boolean isMultipleSelection()
  {
    return(m_strSelectionMode.equals("MULTIPLE_SELECTION"));
  }

  /**
   * DEBUG messages go through logDebugMessage, which checks isDebugEnabled first; all other
   * priorities are logged directly.
   */
  protected void logMessage(String msg, Priority priority)
  {
    if (priority.equals(Priority.DEBUG))
    {
      // log debug message
      logDebugMessage(msg);
    }
    else
    {
      // non-debug messages are always logged
      m_logger.log(priority, msg);
    }
  }

  protected void logException(String msg, Throwable th, Priority priority)
  {
    if (priority.equals(Priority.DEBUG))
    {
      // log debug message
      logDebugMessage(msg, th);
    }
    else
    {
      // non-debug messages are always logged
      m_logger.log(priority, msg, th);
    }
  }

  /**
   * Skips the log call entirely when debug output is disabled.
   */
  protected void logDebugMessage(String msg)
  {
    if (m_logger.isDebugEnabled())
    {
      // log debug message
      m_logger.log(Priority.DEBUG, msg);
    }
  }

  protected void logDebugMessage(String msg, Throwable th)
  {
    if (m_logger.isDebugEnabled())
    {
      // log debug message
      m_logger.log(Priority.DEBUG, msg, th);
    }
  }
}
