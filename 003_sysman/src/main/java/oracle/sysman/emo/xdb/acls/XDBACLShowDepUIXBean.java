/*
 * Lists the resources whose ACL is a given ACL document, as a two-column table of resource path
 * and a localized folder-or-file label. init loads the resource bundle for the request locale,
 * formats the header with the ACL file name, then runs the query and fills the rows. selectValue
 * serves those values to the page by key. init must run before selectValue or getHeader, because
 * the bundle and the header are only set there. getStartIndex and setStartIndex convert between
 * the inherited 0-based index and the 1-based numbering the pages use.
 */
package oracle.sysman.emo.xdb.acls;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.xdb.XDBRequestParams;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class XDBACLShowDepUIXBean extends UIXDataSource
{
  private static final int SHOWDEP_RESNAME_COLINDEX = 0;
  private static final int SHOWDEP_RESTYPE_COLINDEX = 1;

  private static final int[] m_arrColTypes = {0, 0};

  private static final int[] m_arrColSortingStatus = {0, 0};

  private static final int NUM_COLS = 2;

  private static final Category m_logger = Category.getInstance("em.xdb");
  private XDBACLObject m_objACLBean = null;
  private XDBRequestParams m_objRequestParams = null;
  /**
   * Fixed page size of 25 rows, returned for blockSizeForTable.
   */
  private int m_iBlockSize =  25;
  private String m_strShowDepHdr;
  private ResourceBundle m_objResBundle;
  /**
   * Loaded on the first init and reused afterwards, because the conditional in init only calls
   * classForName while this is null.
   */
  static Class resMsgClass;

  public XDBACLShowDepUIXBean(XDBACLObject aclObj)
  {
    super(NUM_COLS);
    m_objACLBean = aclObj;
  }

  /**
   * Initializes the uix bean.
   */
  public void init(EMConnection conn, Hashtable errors, XDBRequestParams objRequestParams, String aclFileName, String schemaName)
  {
    logDebugMessage(" ##### XDBACLShowDepUIXBean.init() called.. ");
    m_objRequestParams = objRequestParams;
    PreparedStatement prepStmt = null;
    ResultSet rs = null;
    // The bundle name comes from the lazily loaded class; if that class is absent, classForName
    // throws NoClassDefFoundError.
    m_objResBundle = ResourceBundle.getBundle( (resMsgClass == null ? resMsgClass = classForName("oracle.sysman.db.rsc.xdb.XDBResMsg") : resMsgClass).getName(), m_objRequestParams.getLocale());

    // The header pattern from the bundle is filled with the ACL file name as argument {0}.
    MessageFormat fmt = new MessageFormat(m_objResBundle.getString("XDBRES_ACL_SHOWDEPRESOURCE_HDR")); 
    Object args[] = {aclFileName};

    m_strShowDepHdr = fmt.format(args);

    try
    {
      // Clears rows from any earlier init so a repeated call does not append to old results.
      reset();

      // resources whose ACL is the given ACL file, with a flag telling folders from files
      String sql = "SELECT a.any_path, DECODE( extract( a.res, '/Resource/@Container' ).getStringVal(), 'true', '1', '0' ) FROM resource_view a WHERE extractValue( a.res, '/Resource/ACLOID' ) in (SELECT sys_op_r2o( extractValue( r.res, '/Resource/XMLRef') ) FROM resource_view r WHERE extractValue( r.res, '/Resource/Owner' ) = ? AND r.any_path = ?) ORDER BY 1";
      // The inner select finds the object id of the ACL resource with the given owner and exact
      // path; the outer select returns every resource whose ACLOID equals it, with DECODE mapping
      // a Container value of 'true' to '1' and anything else to '0'.
      logDebugMessage("Preparing sql: ["+sql+"]");
      prepStmt = conn.prepareStatement(sql);
      logDebugMessage("Prepared sql statement... ");
      // Both values are matched exactly with =, not with LIKE patterns as in the search page.
      prepStmt.setString(1, schemaName);
      prepStmt.setString(2, aclFileName);
      logDebugMessage("Executing query...");
      // The timing is used only for the debug message below.
      long t1 = System.currentTimeMillis();
      rs = prepStmt.executeQuery();

      long t2 = System.currentTimeMillis();
      logDebugMessage((new StringBuffer("Executed query in:").append(new Long(t2-t1)).append(" millseconds...")).toString());
      // Starts at -1 so the first fetched row lands at index 0.
      int numRowsRetrieved = -1;
      while ( rs.next() == true )
      {
        numRowsRetrieved++;
        addRows(1);
        setDataAt(numRowsRetrieved, SHOWDEP_RESNAME_COLINDEX, rs.getString(1));
        String resType  = rs.getString(2);
        // The flag "1" gets the folder label; any other value gets the file label.
        if (resType.equals("1"))
        {
          setDataAt(numRowsRetrieved, SHOWDEP_RESTYPE_COLINDEX, m_objResBundle.getString("XDBRES_FOLDER_COL_VALUE"));
        }
        else 
        {
          setDataAt(numRowsRetrieved, SHOWDEP_RESTYPE_COLINDEX, m_objResBundle.getString("XDBRES_FILE_COL_VALUE"));
        }
      }
    }
    catch ( SQLException excp)
    {
      // On a SQL failure, rows read so far remain and the message is put under "mainText" in
      // errors.
      String msg =  (new StringBuffer("SQLException exception in init() method, message is:").append(excp.getMessage())).toString();
      logException(msg, excp, Priority.ERROR);
      errors.put("mainText", excp.getMessage());
    }
    finally
    {
      JDBCUtil.close(prepStmt, rs);
    }
    logDebugMessage(" ##### XDBACLShowDepUIXBean.init() completed.. ");
  }


  /**
   * Returns the value bound to the given select key for the current row.
   */
  public Object selectValue(RenderingContext context, Object selectValue)
  {
    Object retVal = null;
    // Any key not listed below yields null.
    if (selectValue.equals("numRows"))
    {
      retVal = new Integer(getLength());
    }
    else if (selectValue.equals("showDepResName"))
    {
      retVal = getDataAt(m_rowIndex, SHOWDEP_RESNAME_COLINDEX);
    }
    else if (selectValue.equals("showDepResType"))
    {
      retVal= getDataAt(m_rowIndex, SHOWDEP_RESTYPE_COLINDEX);
    }
    else if (selectValue.equals("rowData"))
    {
      retVal = getRowData();
    }
    else if (selectValue.equals("startIndex"))
    {
      retVal = new Integer(getStartIndex());
    }
    else if (selectValue.equals("blockSizeForTable"))
    {
      retVal = new Integer(m_iBlockSize);
    }
    else if (selectValue.equals("showDepHeader"))
    {
      retVal = m_strShowDepHdr;
    }
    else if (selectValue.equals("summaryForTable"))
    {
      retVal= m_objResBundle.getString("XDBRES_ACL_TABLE_OF_SHOWDEPRES");
    } 
    return(retVal);
  }

  /**
   * Null until init has formatted the header.
   */
  public String getHeader()
  {
    return(m_strShowDepHdr);
  }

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

  /**
   * Wrapper around Class.forName().
   */
  static Class classForName( String className)
  {
    // Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
    // need no catch clause.
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /** Number (from 1) of the first row shown, as the pages count the rows. */
  public int getStartIndex()
  {
    // An inherited index of 0 returns 1; in the other direction, setStartIndex(11) stores 10.
    return super.getStartIndex() + 1;
  }

  public void setStartIndex(int startIndex)
  {
    super.setStartIndex(startIndex - 1);
  }
}
