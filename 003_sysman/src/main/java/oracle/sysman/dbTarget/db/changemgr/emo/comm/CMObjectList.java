/*
 * Builds the data behind a change-management page that lists database objects for one baseline or
 * one comparison version, identified by a GUID and version taken from the request. The outer
 * object reads request parameters and resource bundles, loads the comparison schema map, and opens
 * a private repository connection. It then builds the paged table pair ObjectListTwoDS /
 * ObjectListTableUI, whose inner classes read its fields directly. ObjectListTwoDS builds one SQL
 * query with positional bindings and reads it in blocks through a RangeAccessResultSet. The
 * printable pair PrntblObjListTwoDS / PrntblObjListTableUI reruns that same query, capped in row
 * count, on each request for the printable table.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMLinkUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.emo.util.RangeAccessResultSet;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class CMObjectList
{

    // -------------------------------------------------------------------------
    // Private instance attributes
    // -------------------------------------------------------------------------

    private String m_titleString;
    /**
     * Absolute URL of this page: the console servlet path followed by s_cmObjListRoot, built once
     * in initialize.
     */
    private String m_cmObjListDestination;
    private ListComm m_listComm;
    private ObjectListTableUI m_objListTable;
    /**
     * Selected row relative to the visible block; m_unblockedIndex below is the same row counted
     * from the start of the whole list.
     */
    private int m_selectedIndex = 0;
    private int m_unblockedIndex = 0;

    // context infomation
    private String m_guid;
    /**
     * Always between 1 and 99999, because the constructor rejects other values before initialize
     * stores it.
     */
    private int m_version;
    private String m_specType;
    private String m_console;
    private boolean m_isBaseline;

    // request, context, locale
    private HttpServletRequest  m_request;
    private ServletContext      m_context;
    private Locale              m_locale;

    // breadcrumb printing
    private String m_specGuid;
    private String m_target;
    private String m_targetType;
    private String m_container;

    // show options drop down list
    private GenDataObjectList m_showOptions;   // list of all value pairs in Show drop down list
    /**
     * Defaults to "4"; any value other than "0" makes a comparison query add a "state = ?" filter
     * bound to this string.
     */
    private String m_showOption = String.valueOf(4);      // show option value, set from request

    /**
     * Left schema to right schema, loaded only for comparison types; stays null for baselines, and
     * the data sources check for null before using it.
     */
    private HashMap m_schemaMap;               // mapping of schemas from left to right

    /**
     * Private repository connection held for the page's life and handed to every
     * RangeAccessResultSet the list creates; the printable query uses its own connection instead.
     */
    private EMConnection        m_repConn;

    private ResourceBundle m_cmrb;

    private ResourceBundle m_rb;

    // the max number of rows which can be viewed in this page for a big list
    private int m_maxRowCount = 2000;

    // internal status need to check
    private boolean m_canViewMetadata = false;

    /**
     * Created on the first call to getPrntblObjListTable and reused after that.
     */
    private PrntblObjListTableUI m_prntblObjList;

    // -------------------------------------------------------------------------
    // Private static attributes
    // -------------------------------------------------------------------------

    // URL root constants
    private static final String s_cmObjListRoot = "/database/changemgr/cmObjectList";

    // view chunk (block) size
    private static final int s_blockSize = 25;

    // rows in each RS fetch
    private static final int s_fetchSize = 100;

    // max number of objects can print at once
    public static final int  s_maxPrntblSize = 500;
    /**
     * Caps the printable query at one row more than s_maxPrntblSize (500 + 1 = 501), so fetching
     * the extra row shows that the list was cut.
     */
    private static final String s_rownumClause = " and rownum <= " + (s_maxPrntblSize + 1) + " ";

    /**
     * Cached Class objects for the two message bundles, filled lazily by classForName the first
     * time initialize needs them.
     */
    static Class changeMgrCommonMsgClass;
    static Class dbObjectMsgClass;


    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    public CMObjectList(HttpServletRequest request, ServletContext context, String guid, int version, String specType)
    throws IllegalArgumentException, Exception
    {
        // Arguments are checked first so initialize never runs with a null request, context or
        // GUID or an out-of-range version.
        assertInitParams(request, context, guid, version, specType);
        initialize(request, context, guid, version, specType);
    }


    // -------------------------------------------------------------------------
    // Private methods
    // -------------------------------------------------------------------------

    private void initialize(HttpServletRequest request,
                            ServletContext context,
                            String guid,
                            int version,
                            String type)
    throws Exception
    {
        // set up breadcrumb context type, hyperlinks and title string

        m_request = request;
        // The request and context are kept because the inner data sources read them later to open
        // connections and build URLs and image paths.
        m_context = context;
        m_console = EMServletUtil.getConsoleServletPath(m_context);

        m_locale = m_request.getLocale();

        // Each bundle class is resolved once and cached in its static field; only its name is
        // passed to getBundle, with the request locale.
        m_cmrb = ResourceBundle.getBundle(
            (changeMgrCommonMsgClass != null ? changeMgrCommonMsgClass :(changeMgrCommonMsgClass = classForName(
                "oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg"))).getName(), m_locale);

        m_rb = ResourceBundle.getBundle(
            (dbObjectMsgClass != null ? dbObjectMsgClass :(dbObjectMsgClass = classForName(
                "oracle.sysman.db.rsc.DBObjectMsg"))).getName(), m_locale);

        m_guid = guid;
        m_version = version;
        m_specType = type;
        m_isBaseline = CMUIUtils.isBaselineType(m_specType);
        // Metadata access is checked once, with "B" for a baseline and "C" otherwise; when denied,
        // the list is never populated and getRowCount reports 0.
        m_canViewMetadata = CMCommandHandler.canViewMetadata(request, context, guid, version, m_isBaseline ? "B" : "C");

        // Console path plus page root, for example a console path of "/em/console" gives
        // "/em/console/database/changemgr/cmObjectList".
        m_cmObjListDestination = new StringBuffer().append(m_console).append(s_cmObjListRoot).toString();

        m_specGuid = CMUIUtils.getParameterValue(request, "specGuid");
        m_target = CMUIUtils.getParameterValue(request, "target");
        m_targetType = CMUIUtils.getParameterValue(request, "type");
        m_container = CMUIUtils.getParameterValue(request, "cmCtxType");

        // ListComm carries the search schema, object name and type that buildQueryAndBindings
        // later turns into filters.
        m_listComm = new ListComm(m_request, m_context, m_guid, m_specType, m_version);

        if(m_listComm != null)
        {
            String name = m_listComm.getName();
            String fmt = m_isBaseline ? "BASELINE" : "COMPARISON";

            // fmt is always one of two non-empty literals here, so the title is always formatted,
            // using the name and version inserted into the localized pattern.
            if (fmt != null && !fmt.equals(""))
            {
                m_titleString = MessageFormat.format(CMUIUtils.getDisplayString(m_cmrb, fmt), CMUIUtils.getNameWithVersion(name, m_version));
            }
        }

        // Show options and the schema map exist only for comparison specs; for baselines both
        // fields stay null.
        if(CMUIUtils.isComparisonType(m_specType))
        {
            // init show options drop down list data
            initShowOptions();

            // init the database & schema map, instance variable m_schemaMap
            initSchemaMap();
        }

        // Must run before the table is built, because ObjectListTwoDS opens its
        // RangeAccessResultSet on m_repConn.
        setConnection();

        // init the table data source, and ui
        m_objListTable = new ObjectListTableUI(this, new ObjectListTwoDS(this));
    } // end initialize


    /**
     * Opens the page's long-lived private repository connection; a SQLException here stops
     * initialize and so the constructor.
     */
    private void setConnection()
    throws SQLException
    {
        // DB call
        m_repConn = (EMConnection)CMDBUtils.getPrivateRepConnection(m_context);
    }


    private void initShowOptions()
    {
        m_showOptions = new GenDataObjectList(false);

        // Fills the drop-down with labels and values from the two parallel SpecListDescriptors
        // arrays, localized with the request locale.
        CMUIUtils.populateGenList(m_locale, m_showOptions, SpecListDescriptors.S_SHOW_OPTIONS,  SpecListDescriptors.S_SHOW_OPTION_VALUES);
    }



    /**
     * Loads every left-to-right schema pair stored for this GUID; a left schema listed twice keeps
     * the last row read, since HashMap.put replaces.
     */
    private void initSchemaMap()
    throws SQLException
    {
        Connection        conn   = null;
        PreparedStatement stmt   = null;
        ResultSet         result = null;

        try
        {
            // DB call
            conn = CMDBUtils.getRepConnection(m_request, m_context);

            // The GUID is passed as a hex string and converted in SQL with hextoraw.
            stmt = conn.prepareStatement("select left_schema, right_schema from mgmt_cm_schema_maps where owner_id = hextoraw(?)");
            stmt.setString(1, m_guid);

            result = stmt.executeQuery();

            // The map is created only after the query succeeds, so a failed query leaves
            // m_schemaMap null.
            m_schemaMap = new HashMap();

            while (result.next())
            {
                m_schemaMap.put(result.getString("left_schema"), result.getString("right_schema"));
            }
        }
        catch (SQLException e)
        {
            // The exception is rethrown unchanged; the finally block still closes the connection,
            // statement and result set first.
            throw e;
        }
        finally
        {
            JDBCUtil.close(conn, stmt, result);
        } // end finally-block
    } // end initSchemaMap



    private void assertInitParams(  HttpServletRequest request,
                                    ServletContext context,
                                    String guid,
                                    int version,
                                    String type)
                        throws IllegalArgumentException
    {
        // The spec type is not checked here; it only appears in the error message.
        if ((request == null)
            || (guid == null)
            || (context == null)
            || (version < 1)
            || (version > 99999))
        {
            // The message carries the rejected values, for example "guid=null, type=...,
            // version=0".
            throw new IllegalArgumentException(new StringBuffer().
                append("One or more invalid init params for CMObjectList.  guid=").
                append(guid).
                append(", type=").
                append(type).
                append(", version=").
                append(version).
                toString());
        }
    } // end assertInitParams


    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------

    // ---------------
    // Page accessor functions

    public boolean getCanViewMetadata()
    {
        return m_canViewMetadata;
    } // end getCanViewMetadata


    public DataObjectList getShowOptions() // returns DataObjectList
    {
        return m_showOptions;
    } // end getShowOptions


    public String getShowOption() // returns String
    {
        return m_showOption;
    } // end getShowOption

    public HashMap getSchemaMap() // returns HashMap
    {
        return m_schemaMap;
    } // end getSchemaMap

    public void setShowOption(String option)
    {
        m_showOption = option;
    } // end setShowOption



    public boolean getBaselineType()
    {
        return CMUIUtils.isBaselineType(m_specType);
    } // end getBaselineType


    public boolean getComparisonType()
    {
        return CMUIUtils.isComparisonType(m_specType);
    } // end getComparisonType


    public String getSpecType()
    {
        return m_specType;
    } // end getSpecType


    public String getTarget()
    {
        return m_target;
    } // end getTarget


    public String getType()
    {
        return m_targetType;
    }


    public String getSpecGuid()
    {
        return m_specGuid;
    } // end getSpecGuid


    public String getContainer()
    {
        return m_container;
    } // end getContainer


    public String getTitleString()
    {
        return m_titleString;
    } // end getTitleString


    public String getCmObjListDestination()
    {
        return m_cmObjListDestination;
    } // end getCmObjListDestination


    public ListComm getListComm()
    {
        return m_listComm;
    } // end getListComm


    public String getPrntblMaxSizeString()
    {
        return MessageFormat.format(CMUIUtils.getDisplayString(m_cmrb, "PRINTABLE_HINT"),
                                    String.valueOf(s_maxPrntblSize));
    }


    public TableUIDataSource getPrntblObjListTable()
    {
    	// Built lazily because the printable list is needed only when that view is asked for.
    	if (m_prntblObjList == null)
    	{
    		m_prntblObjList = new PrntblObjListTableUI(this, new PrntblObjListTwoDS(this));
    	}

    	// Repopulated on every call, so each request reruns the capped query against the current
    	// search state of the main table.
    	m_prntblObjList.populate();
        return m_prntblObjList;
    }


    public TableUIDataSource getObjListTable()
    {
        return m_objListTable;
    } // end getObjListTable


    public int getUnblockedIndex()
    {
        return m_unblockedIndex;
    }

    public int getSelectedIndex()
    {
        return m_selectedIndex;
    }

    public void setSelectedIndex(int index)
    {
        // Negative indexes are clamped to 0, then the absolute index adds the first visible row;
        // selecting row 3 while rows start at 25 gives 28.
        m_selectedIndex = (index >= 0) ? index : 0;
        m_unblockedIndex = m_selectedIndex + m_objListTable.getIndexOfFirstVisibleRow();
    }


    public boolean getIsBaseline()
    {
        return m_isBaseline;
    }


    /**
     * Replaces the stored request so later URL, image path and connection lookups in the inner
     * classes use the current request.
     */
    public void updateRequest(HttpServletRequest request)
    {
    	m_request = request;
    }


    public void updateContext(ServletContext context)
    {
    	m_context = context;
    }


    public String getGuid ()
    {
        return m_guid;
    }


    public String getVersion ()
    {
        // Returned as a string because it is used as a URL and page value.
        return String.valueOf(m_version);
    }


    public void refreshObjListTable ()
    throws Exception
    {
        // Needed after the show option or search criteria change, since the query and bindings are
        // built only when ObjectListTwoDS is constructed; the selection is reset because old row
        // positions no longer apply.
        m_objListTable = new ObjectListTableUI(this, new ObjectListTwoDS(this));
        m_selectedIndex = 0;
        m_unblockedIndex = 0;
    } // end refreshObjListTable


    public int getColumnIdx (String id)
    {
        // Returns -1 when the table has not been built or the id is not one of its columns.
        return m_objListTable == null ? -1 : m_objListTable.getColumnIdx(id);
    }



    public boolean isExceedMaxRowCount ()
    {
        return m_objListTable == null ? false : m_objListTable.isExceedMaxRowCount ();
    } // end isExceedMaxRowCount


    public int getMaxRowCount ()
    {
        return m_maxRowCount;
    } // end getMaxRowCount

    public void setMaxRowCount (int rowCount)
    {
        m_maxRowCount = rowCount;
    } // end setMaxRowCount


    // -------------------------------------------------------------------------
    // Private classes
    // -------------------------------------------------------------------------


	static class PrntblObjListTwoDS extends AbstractTwoDDataSource
	{
	    private List     m_rows;

	    private String[] m_columnIds;
	    private int[]    m_columnTypes;
	    private String[] m_columnNames;
	    private boolean  m_exceedMaxCount;

	    /*==================================================================
	     *
	     * Expected public methods
	     *
	     *==================================================================*/

	    public boolean isExceedMaxPrntblCount ()
	    {
	        return m_exceedMaxCount;
	    }

	    public int getColumnType(int columnIndex)
	    {
	        // No bounds check: an index outside the column descriptor arrays throws
	        // ArrayIndexOutOfBoundsException.
	        return m_columnTypes[columnIndex];
	    }


	    public String[] getColumnNames()
	    {
	        return m_columnNames;
	    } // end getColumnNames


	    public String[] getColumnIds()
	    {
	        return m_columnIds;
	    } // end getColumnsIds



	    public int getColumnSortingStatus(int columnIndex)
	    {
	        return 0;
	    } // end getColumnSortingStatus



	    public Object getDataAt(int rowIndex, int columnIndex)
	    {
	        // Cells are read as strings because the rows come from conn.executeQuery as string
	        // data.
	        String rawdata = (String)getRealDataAt(rowIndex, columnIndex);

	        // The schema, in Comparison type with a schema map
	        if ("SCHEMA".equals(m_columnIds[columnIndex])
	            && !this.outer.m_isBaseline
	            && this.outer.m_schemaMap != null)
	        {
	            // The right schema, in Comparison type and not equals left in schema map
	            // (if equals, not show right).
	            String rschema = (String)this.outer.m_schemaMap.get(rawdata);

	            // in case of the raw data missing in the schema map, not modify the space and just return it
	            if (rschema != null && !rschema.equals(rawdata))
	            {
	                // A left schema "A" mapped to "B" displays as "A <==> B".
	                return new StringBuffer().
	                    append(rawdata).
	                    append(" ").
	                    append("<==>").
	                    append(" ").
	                    append(rschema).
	                    toString();
	            }
	        }
	        else if("RESULT".equals(m_columnIds[columnIndex])
	           && !this.outer.m_isBaseline)
	        {
	            String id = null;
	            int stateingr   = -1;
	            try
	            {
	                // A non-numeric or null value leaves stateingr at -1, so no label is chosen
	                // and the raw text is returned.
	                stateingr = Integer.parseInt(rawdata);
	            }
	            catch (Exception e)
	            {
	            }

	            // Comparison states 4, 3, 1 and 2 map to the DIFFERENT, SAME, LEFT_ONLY and
	            // RIGHT_ONLY labels from the change-manager bundle.
	            if(stateingr == 4)
	                id = "DIFFERENT";
	            else if(stateingr == 3)
	                id = "SAME";
	            else if(stateingr == 1)
	                id = "LEFT_ONLY";
	            else if(stateingr == 2)
	                id = "RIGHT_ONLY";

	            if(id != null)
	                return CMUIUtils.getDisplayString(this.outer.m_cmrb, id);
	        }

	        // All default object type
	        return rawdata;

	    } // end getDataAt


	    private Object getRealDataAt(int rowIndex, int columnIndex)
	    {
	        return CMUIUtils.getSafeDataAt (m_rows, rowIndex, columnIndex);
	    } // end getRealDataAt



	    public int getRowCount()
	    {
	        return m_rows != null ? m_rows.size() : 0;
	    } // end getRowCount


	    public int getColumnCount()
	    {
	        return m_columnIds.length;
	    } // end getColumnCount


	    /*==================================================================
	     *
	     * Public methods for forward action processing
	     *
	     *==================================================================*/

	    public PrntblObjListTwoDS(CMObjectList outer)
	    {
	    	this.outer = outer;

	        // The printable columns come from their own descriptors per spec type and may differ
	        // from the paged list's columns.
	        m_columnIds = SpecListDescriptors.getPrntblObjListColIdsForType(this.outer.m_specType);
	        m_columnTypes = SpecListDescriptors.getPrntblObjListColTypesForType(this.outer.m_specType);

	        m_exceedMaxCount = false;
	        m_columnNames = new String[m_columnIds.length];
	        for (int i = 0; i < m_columnIds.length; i++)
	        {
	            m_columnNames[i] = CMUIUtils.getDisplayString (this.outer.m_rb, m_columnIds[i]);
	        }
	    }


	    public void populate ()
	    {
	        // Rows and the overflow flag are cleared first, so any early return or failed query
	        // leaves an empty list with getRowCount 0.
	        m_rows  = null;
	        m_exceedMaxCount = false;
	        String sql = null;
	        int pos = -1;

	        // The printable list copies the main table's query, so with no main table or no query
	        // there is nothing to print.
	        if (this.outer.m_objListTable == null)
	        {
	            return;
	        }

	        sql = this.outer.m_objListTable.getQuery();
	        if (sql == null || sql.equals(""))
	        {
	            return;
	        }

	        // limit the number of rows, inserting the limit before the ORDER BY clause
	        if ((pos = sql.indexOf("ORDER BY")) > 0)
	        {
	            // The row limit must go before ORDER BY to remain part of the WHERE clause; the
	            // main query ends with "ORDER BY object_name", so it takes this branch.
	            sql = new StringBuffer().
	                  append(sql.substring(0, pos)).
	                  append(s_rownumClause).
	                  append(sql.substring(pos)).
	                  toString();
	        }
	        else
	        {
	            // With no ORDER BY the limit is appended at the end, which assumes the query
	            // already ends inside a WHERE clause.
	            sql = new StringBuffer().
	                  append(sql).
	                  append(s_rownumClause).
	                  toString();
	        }

	        // The bindings are reused unchanged, because the added rownum clause contains no
	        // placeholder.
	        String[] bindings = this.outer.m_objListTable.getBindings();

	        EMConnection conn= null;
	        PreparedStatement stmt = null;
	        ResultSet rs = null;

	        try
	        {
	            // A fresh repository connection per call rather than the outer m_repConn; the
	            // finally block closes it.
	            conn = (EMConnection)CMDBUtils.getRepConnection(this.outer.m_request, this.outer.m_context);
	            m_rows  = conn.executeQuery(sql, bindings, getColumnCount());

	            // Exactly 501 rows means more than 500 matched; the flag is set and the 501st row
	            // dropped, so at most 500 are shown.
	            if (m_rows != null && m_rows.size() == s_maxPrntblSize + 1)
	            {
	                m_exceedMaxCount = true;
	                // remove the extra boundary row
	                m_rows.remove(m_rows.size()-1);
	            }
	        }
	        catch (SQLException e)
	        {
	            // A query failure is only printed; m_rows stays null, so the printable table shows
	            // no rows.
	            e.printStackTrace();
	            return;
	        }
	        finally
	        {
	            // Always closes the per-call connection, even after the early return from the
	            // catch block.
	            JDBCUtil.close(conn, stmt, rs);
	        }

	    } // end populate

		private final CMObjectList outer;
	} // end PrntblObjListTwoDS


	static class PrntblObjListTableUI extends SimpleTableUIDataSource
	{
	    /*==================================================================
	     *
	     * Expected public methods
	     *
	     *==================================================================*/

	    public boolean isColumnHidden (int columnIndex)
	    {
	        // Only the object type column is hidden in the printable table; its value still stays
	        // in each row.
	        String[] columnIds = ((PrntblObjListTwoDS)twoDDataSource).getColumnIds ();
	        return columnIds !=  null &&
	            (columnIds[columnIndex].equals ("OBJECTTYPE"));
	    } // end isColumnHidden


	    /*==================================================================
	     *
	     * Public methods for server processing
	     *
	     *==================================================================*/

	    public PrntblObjListTableUI(CMObjectList outer, PrntblObjListTwoDS dataSrc)
	    {
	        super(dataSrc);
	        this.outer = outer;
	        // The printable table always shows from the first row.
	        setIndexOfFirstVisibleRow(0);

	    } // end PrntblObjListTableUI constructor

	    public void populate()
	    {
	    	((PrntblObjListTwoDS)getTwoDDataSource()).populate();
	    } // end populate


		private final CMObjectList outer;
	} // end PrntblObjListTableUI



    static class ObjectListTwoDS extends AbstractTwoDDataSource
    {
        private RangeAccessResultSet m_rangeRS;

        private String m_query;
        private String[] m_bindings;
        private int m_startIndex;

        private String[] m_columnIds;
        private int[] m_columnTypes;
        private String[] m_columnNames;
        private int[] m_sortingStatus;
        private int m_sortedColumnIndex;
        private boolean m_sortedColumnAscending;

        /*==================================================================
         *
         * Expected public methods
         *
         *==================================================================*/

        public int getColumnType(int columnIndex)
        {
            return m_columnTypes[columnIndex];
        } // end getColumnType


        public String[] getColumnNames()
        {
            return m_columnNames;
        } // end getColumnNames


        public String[] getColumnIds()
        {
            return m_columnIds;
        } // end getColumnsIds

        public int getColumnIdx (String id)
        {
            // Null, empty and unknown ids all give -1, which callers pass on as a column index.
            if (id == null || id.equals("") || m_columnIds == null)
            {
                return -1;
            }

            for (int i = 0; i < m_columnIds.length; i++)
            {
                if (m_columnIds[i].equals(id))
                    return i;
            }

            return -1;
        } // end getColumnIdx


        public int getColumnSortingStatus(int columnIndex)
        {
            // The result column of a comparison is not sortable
        	if((!this.outer.m_isBaseline
                && columnIndex == getColumnIdx("RESULT")))
            {
               // Returning 0 here overrides whatever setSortState stored, so the result column
               // never looks sortable in a comparison.
               return 0;
            }

            // Holds 1 for every column except the sorted one, which holds 2 for ascending or 3 for
            // descending.
            return m_sortingStatus[columnIndex];
        } // end getColumnSortingStatus


        public void sort (int columnIndex, boolean ascending)
        {
            // Repeating the current sort is skipped, which keeps the reader's position instead of
            // jumping back to row 1.
            if (columnIndex == m_sortedColumnIndex && ascending == m_sortedColumnAscending)
            {
                // Order by clause is already set
                return;
            }

            // The table column index is translated to the result set's column position before
            // ordering, since the two layouts differ.
            int sortByColumn = getRangeRSColumnIndex(columnIndex);

            if (getRangeRS() != null)
            {
                m_rangeRS.setOrderBy(sortByColumn, ascending);
                // After a new order the reader restarts at row 1, the first row of the re-sorted
                // list.
                setStartIndex (1);  // reset to beginning of sorted list
            }

            // The sort state is recorded even when no result set exists, so the column headers
            // still show the requested order.
            setSortState(columnIndex, ascending);
        } // end sort



        public void setSortState (int columnIndex, boolean ascending)
        {
            m_sortedColumnIndex = columnIndex;
            m_sortedColumnAscending = ascending;
            // All columns are reset to 1 first, so only one column at a time carries an ascending
            // or descending mark.
            int n = m_sortingStatus.length;
            for (int i = 0; i < n; i++)
            {
                m_sortingStatus[i] = 1;
            }
            // A table column index outside m_sortingStatus throws here.
            m_sortingStatus[columnIndex] =
                (ascending) ? 2 : 3;
        } // end setSortState



        public Object getDataAt(int rowIndex, int columnIndex)
        {
        	Object rawdata = getRealDataAt(rowIndex, columnIndex);

            // The schema
            if(columnIndex == getColumnIdx("SCHEMA")
                && !this.outer.m_isBaseline
                && this.outer.m_schemaMap != null)
            {
                // The right schema, in Comparison type and not equals left in schema map
                // (if equals, not show right).
                String rschema = (String)this.outer.m_schemaMap.get(rawdata);

                // in case of the raw data missing in the schema map, not modify the space and just return it
                if (rschema != null && !rschema.equals(rawdata))
                {
                    // Display only; URL building reads the unmapped schema through getRealDataAt
                    // so links keep the left schema alone.
                    return new StringBuffer().
                        append(rawdata).
                        append(" ").
                        append("<==>").
                        append(" ").
                        append(rschema).
                        toString();
                }
            }

            // All default object type
            return rawdata;

        } // end getDataAt


        public Object getRealDataAt(int rowIndex, int columnIndex)
        {
        	// A null reader, either not built or failed to open, makes every cell null.
        	if (getRangeRS() == null)
            {
                return null;
            }

        	if (getRangeRS() == null)
            {
                return null;
            }

            // The RangeAccessResultSet is addressed from 1, hence rowIndex + 1; table row 0 reads
            // result set row 1.
            m_rangeRS.getDataAt(rowIndex+1);
            String[] oneRow = m_rangeRS.getDataAt(rowIndex+1);
            if (oneRow == null)
            {
                return null;
            }

            // the index of database column
            int rangeRSColIdx = getRangeRSColumnIndex(columnIndex);

            // Which column is available for this field.
            String data = "";
            // A column with no result set position (index -1) falls through and yields an empty
            // string rather than null.
            if( rangeRSColIdx >= 0
                 && rangeRSColIdx < oneRow.length)
            {
            	data = oneRow[rangeRSColIdx];

                // map the numeric state to its display string
                if(data != null
                    && rangeRSColIdx == 4
                    && getColumnIdx("RESULT") == columnIndex)
                {
                	// Only result set position 4, the comparison state, is turned into a localized
                	// label, and only when the requested column is RESULT.
                	try
                    {
                		return CMUIUtils.getDisplayString(this.outer.m_cmrb,
                                                CMUIUtils.getStateDisplayId(Integer.parseInt(data)));
                    }
            		catch(Throwable e)
                    {
                		// A state that does not parse, or has no display id, is returned as its
                		// raw text.
                		return data;
                	}
                }
            }

            // Also returns null when the stored cell itself is null.
            return data;

        } // end getRealDataAt


        public int getRowCount()
        {
            // Without metadata access the list always reports zero rows, so no cells or links are
            // requested.
            if (this.outer.m_canViewMetadata)
            {
                return getRangeRS() != null ? m_rangeRS.getTotalRowCount() : 0;
            }

            return 0;

        } // end getRowCount


        public int getColumnCount()
        {
            return m_columnIds.length;
        } // end getColumnCount


        public String getImageAt(int rowIndex, int columnIndex)
        {
            // The icon is chosen from the state text of the row; out-of-range positions return
            // null.
            if (rowIndex >= 0 && columnIndex >= 0 && columnIndex < m_columnIds.length)
            {
                String statestr = (String) getDataAt(rowIndex, getColumnIdx("RESULTS"));
                if (statestr == null)
                {
                    return null;
                }

                int stateingr   = -1;
                try
                {
                    stateingr = Integer.parseInt(statestr);
                }
                catch (NumberFormatException e)
                {
                    return null;
                }

                // Image paths start from the web application's context path.
                String root = new StringBuffer().
                    append(this.outer.m_request.getContextPath()).
                    append("/").
                    toString();

                // The same four comparison states as getDataAt each pick their own icon; any other
                // number gives no icon.
                if (stateingr == 4)
                {
                    return new StringBuffer().append(root).append("/images/not_equals_not_clickable.gif").toString();
                }
                else if (stateingr == 3)
                {
                    return new StringBuffer().append(root).append("/images/same_not_clickable.gif").toString();
                }
                else if (stateingr == 1)
                {
                    return new StringBuffer().append(root).append("/images/lhs_only_not_clickable.gif").toString();
                }
                else if (stateingr == 2)
                {
                    return new StringBuffer().append(root).append("/images/rhs_only_not_clickable.gif").toString();
                }
            }
            return null;
        } // end getImageAt



        public String getShortDescAt(int rowIndex, int columnIndex)
        {
            if (rowIndex >= 0 && columnIndex >= 0 && columnIndex < m_columnIds.length)
            {
                String id = null;

                // Same state lookup as getImageAt, used here to choose the long tooltip label.
                String statestr = (String) getDataAt(rowIndex, getColumnIdx("RESULTS"));
                if (statestr == null)
                {
                    return null;
                }

                int stateingr   = -1;
                try
                {
                    stateingr = Integer.parseInt(statestr);
                }
                catch (NumberFormatException e)
                {
                    return null;
                }

                // A state outside 1 to 4 leaves id null, and that null id is still passed to
                // getDisplayString.
                if (stateingr == 4)
                    id = "DIFFERENT_LONG";
                else if (stateingr == 3)
                    id = "SAME_LONG";
                else if (stateingr == 1)
                    id = "LEFT_ONLY_LONG";
                else if (stateingr == 2)
                    id = "RIGHT_ONLY_LONG";

                // The chosen id is looked up in the change-manager bundle and localized.
                return CMUIUtils.getDisplayString(this.outer.m_cmrb, id);
            }
            return null;
        } // end getShortDescAt



        public String getUrlAt(int rowIndex, int columnIndex)
        {
       // Every in-range cell gets a link of the same kind; baselines always link to the object
       // view, comparisons only for differing rows.
       if(rowIndex >= 0
            && columnIndex >= 0
            && columnIndex < m_columnIds.length)
        {
            // if is Baseline, go to view Baseline Object page
            if(CMUIUtils.isBaselineType(this.outer.m_specType))
            {
                // The link type depends only on the spec type, not on the column clicked.
                return getViewBLObjectUrlAt(rowIndex, columnIndex);
            }
            else
            {
                // for left only, right only, and same ,
                // DiffViewer doesn't make sense, so just return null
                return getDiffViewerUrlAt(rowIndex, columnIndex);
            }
        }

        // For all default cases.
        return null;

    } // end getUrlAt

        private String getDiffViewerUrlAt(int rowIndex, int columnIndex)
        {
            // The row state decides whether a diff link exists; without a parseable state there is
            // none.
            String statestr = (String) getDataAt(rowIndex, getColumnIdx("RESULTS"));
            if (statestr == null)
            {
                return null;
            }

            int stateingr   = -1;
            try
            {
                stateingr = Integer.parseInt(statestr);
            }
            catch (NumberFormatException e)
            {
                return null;
            }

            // Only state 4 rows get a diff link, since the other states do not have both sides to
            // compare.
            if (stateingr != 4)
            {
                return null;
            }

            // The raw schema is read, not getDataAt, so the "left <==> right" display text never
            // reaches the URL.
            String schemaName = (String)getRealDataAt(rowIndex, getColumnIdx("SCHEMA"));
            if(schemaName != null)
            {
                schemaName = schemaName.trim();
            }

            String objectName = (String)getDataAt(rowIndex, getColumnIdx("NAME"));
            if(objectName != null)
            {
                objectName = objectName.trim();
            }

            String objectType = (String)getDataAt(rowIndex, getColumnIdx("OBJECTTYPE"));
            if(objectType != null)
            {
                objectType = objectType.trim();
            }

            // The diff viewer URL receives the spec GUID, version, object and target context, and
            // the named request parameters are passed along with it to ParamUtil.appendParams.
            return ParamUtil.appendParams(CMLinkUtils.
                                            getDiffViewerURL(
                                                this.outer.m_context,
                                                this.outer.m_guid,
                                                this.outer.m_version,
                                                objectName,
                                                objectType,
                                                schemaName,
                                                this.outer.m_target,
                                                this.outer.m_targetType,
                                                this.outer.m_container,
                                                null),
                                            "name,specGuid,specType,cancelURL",
                                            this.outer.m_request);

        }


        private String getViewBLObjectUrlAt(int rowIndex, int columnIndex)
        {
            // getDataAt adds no schema mapping here because this path is only reached for
            // baselines.
            String schemaName = (String)getDataAt(rowIndex, getColumnIdx("SCHEMA"));
            if(schemaName != null)
            {
                schemaName = schemaName.trim();
            }

            String objectName = (String)getDataAt(rowIndex, getColumnIdx("NAME"));
            if(objectName != null)
            {
                objectName = objectName.trim();
            }

            String objectType = (String)getDataAt(rowIndex, getColumnIdx("OBJECTTYPE"));
            if(objectType != null)
            {
                objectType = objectType.trim();
            }

            // The object view URL receives the schema, name and type; the longer parameter list is
            // passed with the request so the page keeps its navigation context.
            return ParamUtil.appendParams(
                CMLinkUtils.getViewBLObjectURL(
                    this.outer.m_context,
                    schemaName,
                    objectName,
                    objectType),
                "cancelURL,name,guid,version,specGuid,target,type,specType,cmCtxType",
                this.outer.m_request);
        }



        /*==================================================================
         *
         * Public methods for forward action processing
         *
         *==================================================================*/

        public ObjectListTwoDS(CMObjectList outer) throws Exception
        {
        	this.outer = outer;

            // Reading starts at row 1 of the RangeAccessResultSet.
            m_startIndex = 1;

            m_columnIds = SpecListDescriptors.getObjListColIdsForType(this.outer.m_specType);
            m_columnTypes = SpecListDescriptors.getObjListColTypesForType(this.outer.m_specType);

            // -1 matches no column, so the sort call below always applies.
            m_sortedColumnIndex = -1;
            m_columnNames = new String[m_columnIds.length];
            for (int i = 0; i < m_columnIds.length; i++)
            {
                m_columnNames[i] = CMUIUtils.getDisplayString (this.outer.m_rb, m_columnIds[i]);
            }

            // Every column starts at status 1; setSortState then marks column 1 as sorted
            // ascending, matching the query's ORDER BY object_name.
            m_sortingStatus = new int[m_columnIds.length];
            for (int i = 0; i < m_columnIds.length; i++)
            {
                m_sortingStatus[i] = 1;
            }
            // initially sorted ascending by the second column
            setSortState(1, true);

            // Without metadata access no query is built or run and the result set stays null.
            if (this.outer.m_canViewMetadata)
            {
                populate();
            }
        } // end ObjectListTwoDS constructor



        private void populate () throws Exception
        {
             // The old reader is dropped and the start reset before the query is rebuilt, so no
             // stale rows mix with the new query.
             resetRangeRS();
             buildQueryAndBindings();

             try
             {
            	 // Reads rows in blocks of s_blockSize (25) with a JDBC fetch size of s_fetchSize
            	 // (100) on the page's private connection.
            	 m_rangeRS = new RangeAccessResultSet (this.outer.m_repConn, m_query, m_bindings, getRangeRSColumnCount(), s_blockSize);
            	 m_rangeRS.setFetchSize (s_fetchSize);
             }
             catch (Exception e)
             {
                 e.printStackTrace();
                 // The exception is rethrown, so a failed query makes the constructor, and so
                 // initialize or refreshObjListTable, fail.
                 throw e;
             }
        } // end populate


        private void buildQueryAndBindings()
        {
            m_query = null;
            m_bindings = null;


            // Starts at 3 for the GUID and the two version placeholders; each optional filter adds
            // one, and name and type add two.
            int numBindings = 3;    // guid, version, version

            // Both queries select the object type twice, once decoded to a label and once as the
            // raw code; only the comparison query adds state, giving 4 or 5 columns to match
            // getRangeRSColumnCount.
            StringBuffer sqlbuffer =
                (this.outer.m_isBaseline)
                // Baseline type : no state
                ? new StringBuffer("select object_schema as object_schema, object_name as object_name, decode (object_type , 0, 'TABLE' , 1, 'INDEX' , 2, 'VIEW' , 3, 'TRIGGER' , 4, 'SYNONYM' , 5, 'PACKAGE' , 6, 'PACKAGE BODY' , 7, 'PROCEDURE' , 8, 'FUNCTION' , 9, 'SEQUENCE' , 10, 'DATABASE LINK' , 11, 'MATERIALIZED VIEW' , 12, 'MATERIALIZED VIEW LOG' , 13, 'CLUSTER' , 14, 'TABLESPACE' , 15, 'ROLLBACK SEGMENT' , 16, 'USER' , 17, 'ROLE' , 18, 'PROFILE' , 'UNKNOWN') as object_type, object_type as typcode from mgmt_cm_baseline_objects where baseline_guid = hextoraw(?) and first_version <= (?) and last_version  >= (?) ")

                // Comparison type SQL :  object_schema, object_name, object_type, typecode, state
                : new StringBuffer("select object_schema as object_schema, object_name as object_name, decode (object_type , 0, 'TABLE' , 1, 'INDEX' , 2, 'VIEW' , 3, 'TRIGGER' , 4, 'SYNONYM' , 5, 'PACKAGE' , 6, 'PACKAGE BODY' , 7, 'PROCEDURE' , 8, 'FUNCTION' , 9, 'SEQUENCE' , 10, 'DATABASE LINK' , 11, 'MATERIALIZED VIEW' , 12, 'MATERIALIZED VIEW LOG' , 13, 'CLUSTER' , 14, 'TABLESPACE' , 15, 'ROLLBACK SEGMENT' , 16, 'USER' , 17, 'ROLE' , 18, 'PROFILE' , 'UNKNOWN') as object_type, object_type as typecode, state as state from mgmt_cm_comparison_objects where comparison_guid = hextoraw(?) and first_version <= (?) and last_version  >= (?) ");


            // 0 = All
            boolean setState = false;

            // Only comparisons filter by state; show option "0" means all states and adds no
            // filter.
            if(!this.outer.m_isBaseline
                  && !String.valueOf(0).equals(this.outer.m_showOption))
            {
                sqlbuffer.append("and state = ? ");
                numBindings = numBindings + 1;
                setState = true;
            }


            // "%" alone matches any value, so name and type filters are always present even when
            // nothing is searched.
            String schemaName = "%";
            String objectName = "%";
            String objectType = "%";

            String ss = null;
            String on = null;
            boolean setSchema = false;

            if(this.outer.m_listComm != null)
            {
                // A blank or whitespace-only schema adds no filter; " abc " gives the pattern
                // "%ABC%".
                if((ss = this.outer.m_listComm.getSearchSchema()) != null
                   && !(ss = ss.trim()).equals(""))
                {
                    sqlbuffer.append("and object_schema like ? ");

                    schemaName = new StringBuffer().
                        append(schemaName).
                        append(ss.toUpperCase()).
                        append("%").
                        toString();

                    numBindings = numBindings + 1;
                    setSchema = true;
                }

                if((on = this.outer.m_listComm.getSearchObjectName()) != null
                   && !(on = on.trim()).equals(""))
                {
                    // The name filter is always bound, so only the pattern changes: a search for
                    // "emp" gives "%EMP%", and no search keeps "%".
                    objectName = new StringBuffer().
                        append(objectName).
                        append(on.toUpperCase()).
                        append("%").
                        toString();
                }


                // "ALL_SCHEMA_TYPES" or a null type keeps the "%" pattern; any other value is
                // bound exactly as given.
                if (this.outer.m_listComm.getSearchType() != null &&!"ALL_SCHEMA_TYPES".equals(this.outer.m_listComm.getSearchType()))
                {
                    objectType = this.outer.m_listComm.getSearchType();
                }
            }

            // The fixed name and type filters and the ordering always come last, so their bindings
            // are always the final two.
            sqlbuffer.append("and object_name   like ? and object_type   like ? ORDER BY object_name");

            numBindings = numBindings + 2;

            // Set the query
            m_query = sqlbuffer.toString();

            // Build parameter array.
            m_bindings = new String[numBindings];

            // Binding order must follow the placeholders: GUID, version, version, then state, then
            // schema when present, then name and type; a comparison with both filters binds 7
            // values.
            int i = 0;
            m_bindings[i++] = this.outer.m_guid;
            m_bindings[i++] = String.valueOf (this.outer.m_version);
            m_bindings[i++] = String.valueOf (this.outer.m_version);

            if (setState)
            {
                m_bindings[i++] = this.outer.m_showOption;
            }

            if (setSchema)
            {
                m_bindings[i++] = schemaName;
            }
            m_bindings[i++] = objectName;
            // The last slot is filled without incrementing, since i now equals numBindings - 1.
            m_bindings[i] = objectType;

        } // end buildQueryAndBindings


        private void resetRangeRS ()
        {
            m_rangeRS = null;
            // 0 is clamped to 1, and with the reader just nulled, nothing is passed on.
            setStartIndex (0);
        } // end resetRangeRS


        public String getQuery ()
        {
            return m_query;
        } // end getQuery


        public String[] getBindings ()
        {
            return m_bindings;
        } // end getBindings


        public void setStartIndex(int startIndex)
        {
            // Values of 0 or below become 1, keeping the reader's 1-based start valid.
            m_startIndex = (startIndex > 0) ? startIndex : 1;
            if (getRangeRS() != null)
            {
                m_rangeRS.setStartIndex(m_startIndex);
            }
        } // end setStartIndex


        public RangeAccessResultSet getRangeRS()
        {
            // Creates the reader on demand from the current query and bindings; a failure is
            // printed and null is returned, so callers treat it as an empty list.
            if (m_rangeRS == null)
            {
                try
                {
                    m_rangeRS = new RangeAccessResultSet(this.outer.m_repConn, m_query, m_bindings, getRangeRSColumnCount(), s_blockSize);
                    m_rangeRS.setFetchSize(s_fetchSize);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return m_rangeRS;
        } // end getRangeRS


        // number of columns selected by the baseline and the comparison query
        private int getRangeRSColumnCount()
        {
            // Must match the number of columns in the select list built by buildQueryAndBindings.
            return this.outer.m_isBaseline
                      ? 4
                      : 5;
        }

        // ----------------------------------
        // Maps a table column index to the result set column index.
        // Baseline query:
        //                   object_schema -> 0; object_name -> 1;
        //                   object_type   -> 2; typcode     -> 3;
        //
        // Comparison query:
        //                   object_schema -> 0; object_name -> 1;
        //                   object_type   -> 2; typecode    -> 3;
        //                   state         -> 4;
        private int getRangeRSColumnIndex(int columnIndex)
        {
            // Schema and name sit at positions 0 and 1 in both table and query, so they pass
            // through.
            if (columnIndex == 0
                || columnIndex == 1)  // No map needed
            {
                return columnIndex;
            }
            // The object type label is at query position 2; example: in a comparison, table column
            // 3 maps to 2.
            if ((this.outer.m_isBaseline && columnIndex == 2)
                  || (!this.outer.m_isBaseline && columnIndex == 3))
            {
                return 2;
            }
            // The raw type code is at query position 3, from table column 3 for baselines or 5 for
            // comparisons.
            if ((this.outer.m_isBaseline && columnIndex == 3)
                || (!this.outer.m_isBaseline && columnIndex == 5))
            {
                return 3;
            }

            // In a comparison, table columns 2 and 4 both read the state at query position 4.
            if(!this.outer.m_isBaseline
                && (columnIndex == 2 || columnIndex == 4))
            {
                return 4;
            }

            // Any other column, including baseline column 4 and above, has no data and yields ""
            // in getRealDataAt.
            return -1;
        } // end getRangeRSColumnIndex

		private final CMObjectList outer;

    } // end ObjectListTwoDS


    static class ObjectListTableUI extends SimpleTableUIDataSource
    {
        /*==================================================================
         *
         * Expected public methods
         *
         *==================================================================*/

        public String getUrlAt(int rowIndex, int columnIndex)
        {
            // The table layer forwards links, icons, tooltips, query and bindings to its data
            // source, which holds the row state.
            return ((ObjectListTwoDS)getTwoDDataSource()).getUrlAt(rowIndex, columnIndex);
        } // end getUrlAt

        public String getImageAt(int rowIndex, int columnIndex)
        {
            return ((ObjectListTwoDS)getTwoDDataSource()).getImageAt(rowIndex, columnIndex);
        } // end getImageAt



        public String getQuery ()
        {
            return ((ObjectListTwoDS)getTwoDDataSource()).getQuery();
        } // end getQuery


        public String[] getBindings()
        {
            return ((ObjectListTwoDS)getTwoDDataSource()).getBindings();
        } // end getBindings


        public String getImageWidthAt(int rowIndex, int columnIndex)
        {
            // Every state icon is drawn at 16 by 16 pixels.
            return "16";
        } // end getImageWidthAt


        public String getImageHeightAt(int rowIndex, int columnIndex)
        {
            return "16";
        } // end getImageHeightAt


        public String getShortDescAt(int rowIndex, int columnIndex)
        {
            return ((ObjectListTwoDS)getTwoDDataSource()).getShortDescAt(rowIndex, columnIndex);
        } // end getShortDescAt


        public void setIndexOfFirstVisibleRow(int index)
        {
            // The base class keeps its own 0-based first row, while the data source below is given
            // the matching 1-based row.
            super.setIndexOfFirstVisibleRow(index);
            ObjectListTwoDS ds = null;
            // When called from the base constructor the data source is already set, so the first
            // block is loaded as soon as the table is built.
            if ((ds = (ObjectListTwoDS)getTwoDDataSource()) != null)
            {
                // pass it along to the RangeAccessResultSet
                ds.setStartIndex(index + 1);
                RangeAccessResultSet rrs = ds.getRangeRS();
                if (rrs != null)
                {
                    // Refreshing makes the reader load the block at the new start before any cell
                    // is read.
                    rrs.refresh();
                }
            }
        } // end setIndexOfFirstVisibleRow


        public String getFormValueName(int columnIndex)
        {
            String[] columnIds = ((ObjectListTwoDS)twoDDataSource).getColumnIds();
            // Submitted form values are named after the column ids; out-of-range indexes get no
            // name.
            if (columnIds !=  null && columnIndex >= 0 && columnIndex < columnIds.length)
            {
                return columnIds[columnIndex];
            }
            return null;
        }


        public int getColumnIdx (String id)
        {
            return ((ObjectListTwoDS)twoDDataSource).getColumnIdx(id);
        }

        public boolean isColumnHidden (int columnIndex)
        {
            String[] columnIds = ((ObjectListTwoDS)twoDDataSource).getColumnIds ();
            // Only the RESULTS column is hidden; it is still read for icons, tooltips and diff
            // links.
            return columnIds !=  null &&
                (columnIds[columnIndex].equals("RESULTS"));
        } // end isColumnHidden

        public boolean isExceedMaxRowCount ()
        {
            if (twoDDataSource == null)
            {
                return false;
            }

            // The overflow flag comes from the reader, so with no reader the list never reports
            // overflow.
            RangeAccessResultSet rrs = ((ObjectListTwoDS)twoDDataSource).getRangeRS();
            if (rrs == null)
            {
                return false;
            }
            return rrs.isExceedMaxRowCount ();
        } // end isExceedMaxRowCount


        /*==================================================================
         *
         * Public methods for server processing
         *
         *==================================================================*/

        public ObjectListTableUI(CMObjectList outer, TwoDDataSource dataSrc)
        {
            super(dataSrc);
            this.outer = outer;
            // Sets the first visible row to 0, which points the data source at row 1 and refreshes
            // its reader.
            setIndexOfFirstVisibleRow(0);
        } // end ObjectListTableUI constructor

		private final CMObjectList outer;

    } // end ObjectListTableUI

	static Class classForName(String className)
	{
		try
		{
			// Resolves the bundle class named in initialize; the result is cached by the caller in
			// a static field.
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			// A missing bundle class becomes an unchecked NoClassDefFoundError carrying the
			// original message, so initialize fails with an error rather than a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

} // end CMObjectList
