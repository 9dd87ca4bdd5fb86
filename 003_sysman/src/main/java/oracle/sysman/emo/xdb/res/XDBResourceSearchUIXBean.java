/*
 * Loads the XDB resources whose path matches a search pattern into a five-column sortable grid,
 * then answers the keys a UIX page binds to. init must run first: it clears old rows, keeps the
 * request parameters, builds the post-back URL, loads the message bundles and fills one row per
 * matching path, stopping at a row cap. selectValue then turns a binding key into a value, reading
 * the row being rendered for per-row keys and formatting dates with the request locale. getOName
 * and getSName read the path and owner of a given row.
 */
package oracle.sysman.emo.xdb.res;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.xdb.XDBResMsg;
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
 * XDBResourceSearchUIXBean.java
 * 
 * XDBResourceSearchUIXBean extends from the XDBBaseUIXSearchBean.
 * During the init call this bean will populate the data for the search grid.
 *  
 */
public class XDBResourceSearchUIXBean extends XDBBaseUIXSearchBean
{
    // Column indices
    private static final int XDBRES_FULLPATH_COLINDEX = 0; // res-name-column followed by ancestor resources name
    private static final int XDBRES_OWNER_COLINDEX = 1; // res-owner-column
    private static final int XDBRES_CREATED_COLINDEX = 2; // res-creation-date
    private static final int XDBRES_LASTMODIFIED_COLINDEX = 3; // res-modification-date
    private static final int XDBRES_TYPE_COLINDEX = 4; // res-type column

    // columns parameters for Hgrid
    private static final int[] m_arrColTypes = { 100, 0, 2, 2, 0, };

    // number of columns
    private static final int XDBRES_NUMCOLS = 5;

    // initial hGridData sorting order
    private static final int[] m_arrColSortStatus = { 2, 1, 1,
                                                     1, 1, };

    private String m_strTableAlterBinding = "";

    /**
     * Loaded once per instance by initResourceBundles with the locale of the first init call;
     * later calls with another locale keep the bundle already loaded.
     */
    private ResourceBundle m_objDBMsgBundle = null;

    private ResourceBundle m_objXDBMsgBundle = null;

    /**
     * Reported for "blockSizeForTable"; it is 0 until init sets it to 10.
     */
    private int m_iBlockSizeBinding = 0;

    private static final Category m_logger = Category.getInstance("em.xdb");

    //resource searchkey.
    private String m_strResNamePattern;

    //Request Parameters.
    private XDBRequestParams m_objReqParams;

    /**
     * Built by init and returned for "pageDestination".
     */
    private String m_strDestination;

    /*
     * Constructor
     */
    public XDBResourceSearchUIXBean()
    {
        // The column count passed up must match XDBRES_NUMCOLS and the length of both column
        // arrays, since the loop below indexes them up to that count.
        super(5);

        // set column parameters
        for (int colIndex = 0; colIndex < XDBRES_NUMCOLS; colIndex++)
        {
            // Each column's starting sort status is taken from m_arrColSortStatus at the same
            // index.
            setColumnSortingStatus(colIndex, m_arrColSortStatus[colIndex]);

            // init stores Timestamps in the created and modified columns, so those two get date
            // comparators; every other column is compared as a string.
            switch (colIndex)
            {
                case XDBRES_CREATED_COLINDEX :
                case XDBRES_LASTMODIFIED_COLINDEX :
                    setComparator(colIndex, new UIXDataSourceComparatorDate(colIndex));
                    break;
                default :
                    setComparator(colIndex, new UIXDataSourceComparatorString(colIndex));
                    break;
            }
        }
    }

    /**
     * Runs the search and fills the grid; a SQL failure is reported through the errors map rather
     * than thrown.
     */
    public void init(EMConnection conn, Hashtable errors, XDBRequestParams params)
    {
        logDebugMessage(" ### XDBResourceSearchUIXBean.init() called...");

        // Clears the previous search so that repeated calls don't append to old results.
        removeAllRows();
        m_objReqParams = params;

        // With context path "/em" this gives "/em/console/database/xdb/XDBResourceSearch"; with no
        // context path the prefix is left off.
        m_strDestination = (m_objReqParams.getContextPath() == null) ? "/console/database/xdb/XDBResourceSearch" : (m_objReqParams.getContextPath() + "/console" + "/database/xdb/XDBResourceSearch");

        //Initialize the resource bundles
        initResourceBundles(m_objReqParams.getLocale());

        // Number of rows to fetched.
        m_iBlockSizeBinding = 10;

        // Declared outside the try so that the finally block can close them.
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        try
        {
            // Retrieve all resources whose path matches the search pattern, ordered by path.
            String sql;

            // Returns one row per path in path_view, sorted by the path column; the columns are
            // read back below by their quoted aliases.
            sql = "SELECT  path \"resNameCol\",  extractValue(res, \'/Resource/DisplayName\' ) \"dispNameCol\",  extractValue( res, \'/Resource/Owner\' ) \"resOwnerCol\",  extractValue( res, \'/Resource/CreationDate\' ) \"crDateCol\",  extractValue( res, \'/Resource/ModificationDate\' ) \"modDateCol\",  extractValue( res, \'/Resource/@Container\' ) \"typeCol\" FROM path_view WHERE path LIKE ? ORDER BY 1";
            logDebugMessage("Preparing SQL Statement..[ " + sql + "]...");

            prepStmt = conn.prepareStatement(sql);

            logDebugMessage("Resource name pattern is: " + getResNamePattern());
            // A null or empty pattern binds "%%", which matches every path; any other pattern is
            // first converted by XDBUtil.convertSearchKey.
            if ((getResNamePattern() != null) && (getResNamePattern().length() > 0))
            {
                // sets pattern to match resource names - "folder/resname"
                prepStmt.setString(1, XDBUtil.convertSearchKey(getResNamePattern()));
            }
            else
            {
                // no pattern given: match every path
                prepStmt.setString(1, "%%");
            }

            rs = prepStmt.executeQuery();
            // Starts at -1 so that the first increment gives row index 0.
            int numRowsRetrieved = -1;
            // Reset before the loop so that a cap reached in an earlier init doesn't stop this
            // fetch at once.
            m_bExceededRowCount = false;
            // The loop ends once the flag is set after the row with index 1999, so at most 2000
            // rows are loaded; for example, with 2500 matches, rows 0 to 1999 are filled and the
            // rest are ignored.
            while (rs.next() && !m_bExceededRowCount)
            {
                numRowsRetrieved++;
                // A row is added before its cells are set, so index numRowsRetrieved is valid for
                // the setDataAt calls that follow.
                addRows(1);

                setDataAt(numRowsRetrieved, XDBRES_FULLPATH_COLINDEX, rs.getString("resNameCol"));
                setDataAt(numRowsRetrieved, XDBRES_OWNER_COLINDEX, rs.getString("resOwnerCol"));
                setDataAt(numRowsRetrieved, XDBRES_CREATED_COLINDEX, rs.getTimestamp("crDateCol"));
                setDataAt(numRowsRetrieved, XDBRES_LASTMODIFIED_COLINDEX, rs.getTimestamp("modDateCol"));

                //Determine the type of the associated resource.
                boolean type = (new Boolean(rs.getString("typeCol"))).booleanValue();
                // new Boolean(String) is true only for "true" in any case, so a null or any other
                // container value is shown as a file.
                if (type) //resource is a folder
                {
                    setDataAt(numRowsRetrieved, XDBRES_TYPE_COLINDEX, m_objXDBMsgBundle.getString("XDBRES_FOLDER_COL_VALUE"));
                }
                else
                {
                    setDataAt(numRowsRetrieved, XDBRES_TYPE_COLINDEX, m_objXDBMsgBundle.getString("XDBRES_FILE_COL_VALUE"));
                }

                // Stop fetching once the maximum row count is reached
                m_bExceededRowCount = (1999 <= numRowsRetrieved);

            }
        }//end try
        catch (SQLException sqlExcp)
        {
            // Rows added before the failure stay in the grid; the driver message goes under
            // "mainText".
            errors.put("mainText", sqlExcp.getMessage());
            logException("Exception in executing sql", sqlExcp, Priority.ERROR);
        }// end catch
        finally
        {
            // Closes the statement and result set whether the query succeeded or failed.
            JDBCUtil.close(prepStmt, rs);
        }

        logDebugMessage(" ### XDBResourceSearchUIXBean.init() completed...");
    }

    /*
     * (non-Javadoc)
     * 
     * @see oracle.cabo.ui.data.DataSource#selectValue(oracle.cabo.ui.RenderingContext,
     * java.lang.Object)
     */
    public Object selectValue(RenderingContext context, Object select)
    {
        // A key that matches no branch returns null.
        Object retVal = null;

        //Identifies where the page has to be posted
        if (select.equals("pageDestination"))
        {
            retVal = m_strDestination;
        }
        else if (select.equals("rowData"))
        {
            retVal = getRowData();
        }
        else if (select.equals("startIndex"))
        {
            retVal = new Integer(getStartIndex());
        }
        else if (select.equals("alternateTextForTable"))
        {
            retVal = m_strTableAlterBinding;
        }
        else if (select.equals("blockSizeForTable"))
        {
            retVal = new Integer(m_iBlockSizeBinding);
        }
        else if (select.equals("numRows"))
        {
            retVal = new Integer(getLength());
        }
        else if (select.equals("name"))
        {
            // Per-row keys read m_rowIndex, the row being rendered, which is kept by the base
            // class.
            retVal = getDataAt(m_rowIndex, XDBRES_FULLPATH_COLINDEX);
        }
        else if (select.equals("name"))
        {
            retVal = getDataAt(m_rowIndex, XDBRES_FULLPATH_COLINDEX);
        }
        else if (select.equals("name"))
        {
            retVal = getDataAt(m_rowIndex, XDBRES_FULLPATH_COLINDEX);
        } 
        else if (select.equals("created"))
        {
            // The stored Timestamp is cast to Date, which works because Timestamp extends Date;
            // m_objReqParams must already be set by init.
            retVal = XDBUtil.getFormattedDate((Date) getDataAt(m_rowIndex, XDBRES_CREATED_COLINDEX), m_objReqParams.getLocale());
        }
        else if (select.equals("modified"))
        {
            retVal = XDBUtil.getFormattedDate((Date) getDataAt(m_rowIndex, XDBRES_LASTMODIFIED_COLINDEX), m_objReqParams.getLocale());
        }
        else if (select.equals("type"))
        {
            retVal = getDataAt(m_rowIndex, XDBRES_TYPE_COLINDEX);
        }
        else if (select.equals("owner"))
        {
            retVal = getDataAt(m_rowIndex, XDBRES_OWNER_COLINDEX);
        }
        else if (select.equals("sortCreated"))
        {
            // The sort keys return the base class's string form of each column's current sort
            // status.
            retVal = getColumnSortingStatusString(XDBRES_CREATED_COLINDEX);
        }
        else if (select.equals("sortModified"))
        {
            retVal = getColumnSortingStatusString(XDBRES_LASTMODIFIED_COLINDEX);
        }
        else if (select.equals("sortNamecol"))
        {
            retVal = getColumnSortingStatusString(XDBRES_OWNER_COLINDEX);
        }
        else if (select.equals("sortType"))
        {
            retVal = getColumnSortingStatusString(XDBRES_TYPE_COLINDEX);
        }
        else if (select.equals("sortOwnerCol"))
        {
            retVal = getColumnSortingStatusString(XDBRES_OWNER_COLINDEX);
        }
        else if (select.equals("summary"))
        {
            retVal = m_objXDBMsgBundle.getString("XDBRES_HGRID_SUMMARY");
        }
        else if (select.equals("objLinkAttr")) //Resource Name column
        {
            // Builds the link that opens the view page for the row being rendered, here taken from
            // getRowIndex.
            int rowIndex = getRowIndex();
            StringBuffer buff = new StringBuffer();
            if (m_objReqParams.getContextPath() != null)
            {
                buff.append(m_objReqParams.getContextPath());
            }

            buff.append("/console/database/xdb/XDBResource");

            Hashtable props = new Hashtable();
            props.put("target", m_objReqParams.getTarget());
            props.put("type", m_objReqParams.getTargetType());
            props.put("otype", "XDBRESOURCE");
            // The owner goes in as "sname" and the full path as "oname", the same two values that
            // getSName and getOName return.
            props.put("sname", getDataAt(rowIndex, XDBRES_OWNER_COLINDEX));
            props.put("oname", getDataAt(rowIndex, XDBRES_FULLPATH_COLINDEX));
            props.put("event", "view");

            // cancelURL is added only when the request carries one, so the link has no empty
            // parameter.
            if (m_objReqParams.getCancelURL() != null)
            {
                props.put("cancelURL", m_objReqParams.getCancelURL());
            }

            // URLUtil.getURL combines the base path with the parameter table to form the link.
            retVal = oracle.sysman.emSDK.util.jdk.URLUtil.getURL(buff.toString(), props);
        }

        return retVal;
    }

    /**
     * Gets the object name, from the given row.
     */
    public String getOName(int rowIndex)
    {
        // The cell must not be null, since toString is called on it directly.
        return getDataAt(rowIndex, XDBRES_FULLPATH_COLINDEX).toString();
    }

    /**
     * Gets the schema name, from the given row.
     */
    public String getSName(int rowIndex)
    {
        return getDataAt(rowIndex, XDBRES_OWNER_COLINDEX).toString();
    }

    /**
     * Signals the resetting of the query results.
     */
    public void resetData()
    {
        // Clears the query results through the base class reset.
        reset();
    }

    /**
     * @return Returns the ResNamePattern.
     */
    public String getResNamePattern()
    {
        return m_strResNamePattern;
    }

    /**
     * @param val The ResNamePattern to set.
     */
    public void setResNamePattern(String val)
    {
        m_strResNamePattern = val;
    }

    /**
     * Log the given message. The message is not logged, if the message is a debug one, and logging is set to
     * non-DEBUG level.
     * @param msg The message to log.
     * @param priority The priority.
     */
    protected void logMessage(String msg, Priority priority)
    {
        if (priority.equals(Priority.DEBUG))
            logDebugMessage(msg);
        else
            m_logger.log(priority, msg);
    }

    /**
     * Log the exception.
     * @param msg The message to log.
     * @param th The throwable.
     * @param priority The priority.
     */
    protected void logException(String msg, Throwable th, Priority priority)
    {
        if (priority.equals(Priority.DEBUG))
            logDebugMessage(msg, th);
        else
            m_logger.log(priority, msg, th);
    }

    /**
     * Log the Debug message.
     * @param msg The message.
     */
    protected void logDebugMessage(String msg)
    {
        if (m_logger.isDebugEnabled())
        {
            m_logger.log(Priority.DEBUG, msg);
        }
    }

    /**
     * Log the exception at Debug level.
     * @param msg The message.
     */
    protected void logDebugMessage(String msg, Throwable th)
    {
        if (m_logger.isDebugEnabled())
        {
            m_logger.log(Priority.DEBUG, msg, th);
        }
    }

    /**
     * Initialize the Resource bundles.
     * Input variable: locale - http request locale.
     */
    private void initResourceBundles(Locale locale)
    {
        // Each bundle is loaded only when it is still null, so later calls reuse it.
        if (m_objDBMsgBundle == null)
            m_objDBMsgBundle = ResourceBundle.getBundle(DBObjectMsg.class.getName(), locale);

        if (m_objXDBMsgBundle == null)
            m_objXDBMsgBundle = ResourceBundle.getBundle(XDBResMsg.class.getName(), locale);
    }
}
