/*
 * Loads the baselines or comparisons list from the repository into an in-memory table that can be
 * sorted, and serves its cells, display text and links to a table view. The constructor copies the
 * request-derived settings and builds the column ids, types and localized headers for the spec
 * type from SpecListDescriptors. It then runs a stored procedure whose fifth parameter returns a
 * cursor, and reads that cursor row by row into Object arrays. Column positions from getColumnIdx
 * index those arrays directly, so the descriptor ids must follow the cursor's column order.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMLinkUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.util.jdbc.JDBCUtil;

public class SpecListTwoDS extends AbstractTwoDDataSource {
    private String[] m_columnIds;

    private String[] m_columnNames;

    private int[] m_columnTypes;

    private int[] m_columnAligns;

    /**
     * Sort marker for each column. Every column holds 1 until setSortState marks the sorted column
     * with 2 for ascending or 3 for descending.
     */
    private int[] m_sortingStatus;

    /**
     * Index of the column the rows are currently ordered by. It is -1 until the first sort, so the
     * first sort call always goes through a comparator.
     */
    private int m_sortedColumnIndex = -1;

    private boolean m_sortedColumnAscending;

    private ColumnComparator[] m_columnComparator;

    /**
     * Each element is an Object[] holding one cursor row. It stays null when the spec type matches
     * neither query.
     */
    private List m_rows;

    /**
     * Request used for the repository connection, for the locale of formatted values and for the
     * parameters appended to links. updateRequest can replace it.
     */
    private HttpServletRequest m_request;

    private ServletContext m_context;

    private String m_specType;

    private String m_ctx;

    private String m_searchType;

    private String m_searchValue;


    /**
     * Order matters here: the column arrays must exist before initializeRows, because reading the
     * cursor sizes the comparator array from the column names.
     */
    public SpecListTwoDS(SpecListInterface specList) throws SQLException {
        m_request = specList.getRequestObject();
        m_context = specList.getContextObject();
        m_specType = specList.getSpecType();
        m_ctx = specList.getContextType();
        m_searchType = specList.getSearchType();
        m_searchValue = specList.getSearchValue();
        initializeEmptyTable(specList.getLocale());
        initializeRows();
    }

    private void initializeEmptyTable(Locale locale) {
        // The bundle class is resolved once through loadClass and cached in the static field. It
        // is then looked up for the given locale to localize the headers.
        ResourceBundle rb = ResourceBundle.getBundle
                ((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass =
                                loadClass("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), locale);
        // Ids and types come from the descriptors for the spec type, not from the cursor, so
        // headers exist even when no row is read.
        m_columnIds = SpecListDescriptors.getColIdsFor(m_specType);
        m_columnTypes = SpecListDescriptors.getColTypesFor(m_specType);
        m_columnNames = new String[m_columnIds.length];
        for(int i = 0, n = m_columnIds.length; i < n; i++) {
            m_columnNames[i] = CMUIUtils.getDisplayString(rb, m_columnIds[i]);
        }
        initializeSortingStatus();
        initializeColumnAlignment();
    }

    /**
     * Picks a comparator from the SQL type the cursor reports: NUMERIC gets a NumericComparator,
     * DATE or TIMESTAMP gets a DateComparator, and any other type gets a StringComparator. There
     * is one slot per descriptor column, and mdTypes is read at the same positions.
     */
    private void initializeComparator(int[] mdTypes) {
        m_columnComparator = new ColumnComparator[m_columnNames.length];
        for(int i = 0, n = m_columnNames.length; i < n; i++) {
            if (mdTypes[i] == Types.NUMERIC)
                m_columnComparator[i] = new NumericComparator(i);
            else if (mdTypes[i] == Types.DATE || mdTypes[i] == Types.TIMESTAMP)
                m_columnComparator[i] = new DateComparator(i);
            else
                m_columnComparator[i] = new StringComparator(i);
        }
    }

    private void initializeColumnAlignment() {
        m_columnAligns = new int[m_columnIds.length];
        for(int i = 0, n = m_columnIds.length; i < n; i++) {
            m_columnAligns[i] = ("VERSIONS".equals(m_columnIds[i])) ? 202 : 200;
        }
    }

    private void initializeSortingStatus() {
        m_sortingStatus = new int[m_columnNames.length];
        for(int i = 0, n = m_columnNames.length; i < n; i++) {
            m_sortingStatus[i] = 1;
        }
    }

    /**
     * Only the exact type "BASELINES" runs the baseline rollup, and a type that CMUIUtils
     * classifies as a comparison runs the comparison rollup. Any other type runs no query, so
     * m_rows stays null and getRowCount reports 0.
     */
    private void initializeRows() throws SQLException {
        if ("BASELINES".equals(m_specType))
            populate("begin mgmt_cm.get_baselines_rollup(?,?,?,?,?); end;", getBindings());
        else if (CMUIUtils.isComparisonType(m_specType))
            populate("begin mgmt_cm.get_comparisons_rollup(?,?,?,?,?); end;", getBindings());
    }

    /**
     * Maps the search onto the four IN parameters of the rollup call, in order. For example, an
     * OWNER search for HR gives {null, null, "HR", null}, so only the third parameter filters. A
     * DATABASE search on a comparison also sets the second parameter to "D". A null value, the
     * text "null" or an unmatched type yields null, which populate binds as four nulls.
     */
    private String[] getBindings() {
        if (m_searchValue != null && !m_searchValue.equals("null")) {
            if ("DATABASE".equals(m_searchType)) {
                if (CMUIUtils.isBaselineType(m_specType))
                    return new String[] { m_searchValue, null, null, null };
                else if (CMUIUtils.isComparisonType(m_specType))
                    return new String[] { m_searchValue, "D", null, null };
            } else if ("OWNER".equals(m_searchType)) {
                return new String[] { null, null, m_searchValue, null };
            } else if ("NAME".equals(m_searchType)) {
                return new String[] { null, null, null, m_searchValue };
            }
        }
        return null;
    }

    private void populate(String call, String[] bindings) throws SQLException {
        Connection repConn = null;
        OracleCallableStatement stmt = null;
        ResultSet result = null;
        try {
            repConn = CMDBUtils.getRepConnection(m_request, m_context);
            stmt = (OracleCallableStatement)repConn.prepareCall(call);
            // Each entry binds to the parameter at its position plus one, because JDBC parameter
            // indexes start at 1.
            if (bindings != null) {
                for(int i = 0; i < bindings.length; i++)
                    stmt.setString(i + 1, bindings[i]);
            } else {
                for(int i = 0; i < 4; i++)
                    stmt.setString(i + 1, null);
            }
            // The fifth parameter is the OUT cursor that carries the rows, and it must be
            // registered before execute.
            stmt.registerOutParameter(5, OracleTypes.CURSOR);
            stmt.execute();
            result = (ResultSet)stmt.getCursor(5);
            if (result != null) {
                populate(result);
            }
        } catch (SQLException e) {
            throw e;
        } finally {
            // Closing in finally releases the connection, statement and cursor whether populate
            // succeeds or throws. By then the rows have already been copied into m_rows.
            JDBCUtil.close(repConn, stmt, result);
        }
    }

    /**
     * Dates and timestamps are kept as Timestamp objects so that getRealDataAt can format them
     * with each row's time zone. Every other column is read as a String, including the NUMERIC
     * columns that get a NumericComparator.
     */
    private void populate(ResultSet result) throws SQLException {
        ResultSetMetaData md = result.getMetaData();
        int c = md.getColumnCount();
        int[] columnTypes = new int[c];
        for(int i = 0; i < c; i++)
            columnTypes[i] = md.getColumnType(i + 1);
        initializeComparator(columnTypes);
        Object[] oneRow;
        // Each call replaces the row list rather than appending to it.
        m_rows = new ArrayList();
        while (result.next()) {
            oneRow = new Object[c];
            for(int i = 0; i < c; i++) {
                if (columnTypes[i] == Types.DATE || columnTypes[i] == Types.TIMESTAMP)
                    oneRow[i] = result.getTimestamp(i + 1);
                else
                    oneRow[i] = result.getString(i + 1);
            }
            m_rows.add(oneRow);
        }
    }

    public int getColumnAlignment(int columnIndex) {
        return m_columnAligns[columnIndex];
    }

    public int getColumnType(int columnIndex) {
        return m_columnTypes[columnIndex];
    }

    public String[] getColumnNames() {
        return m_columnNames;
    }

    public int getColumnSortingStatus(int columnIndex) {
        return m_sortingStatus[columnIndex];
    }

    public int getColumnCount() {
        return m_columnNames.length;
    }

    public int getRowCount() {
        return (m_rows == null) ? 0 : m_rows.size();
    }

    /**
     * Returns the display form of a cell. LEFT_TYPE and RIGHT_TYPE codes become localized baseline
     * or database labels. A LEFT_NAME or RIGHT_NAME whose side is a baseline is joined with that
     * side's version through CMUIUtils.getNameWithVersion. Other cells pass through from
     * getRealDataAt unchanged.
     */
    public Object getDataAt(int rowIndex, int columnIndex) {
        Object data = getRealDataAt(rowIndex, columnIndex);
        final String id = m_columnIds[columnIndex];
        if (data != null && ("LEFT_TYPE".equals(id) || "RIGHT_TYPE".equals(id))) {
            final ResourceBundle rb = ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass
              = loadClass("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), m_request.getLocale());
            if (CMUIUtils.isSourceTypeBaseline((String)data))
                data = CMUIUtils.getDisplayString(rb, "BASELINE_NFMT");
            else if (CMUIUtils.isSourceTypeDatabase((String)data))
                data = CMUIUtils.getDisplayString(rb, "DATABASE_TYPE");
        }else if (data != null && "LEFT_NAME".equals(id)) {
            // Reads the raw type through getRealDataAt so that the check sees the stored code, not
            // the localized label.
            if(CMUIUtils.isSourceTypeBaseline((String)getRealDataAt(rowIndex, getColumnIdx("LEFT_TYPE")))){
                data = CMUIUtils.getNameWithVersion((String)data, (String)getRealDataAt(rowIndex, getColumnIdx("LEFT_VERSION")));
            }
        }
        else if (data != null && "RIGHT_NAME".equals(id)) {
            if(CMUIUtils.isSourceTypeBaseline((String)getRealDataAt(rowIndex, getColumnIdx("RIGHT_TYPE")))){
                data = CMUIUtils.getNameWithVersion((String)data, (String)getRealDataAt(rowIndex, getColumnIdx("RIGHT_VERSION")));
            }
        }
        return data;
    }

    /**
     * Returns the raw cell as text. Dates are formatted with the row's TIMEZONE_REGION value and
     * the request locale, links give their trimmed text, and other values give their trimmed
     * string form. A missing cell yields null.
     */
    public Object getRealDataAt(int rowIndex, int columnIndex) {
        final Object data;
        if ((data = CMUIUtils.getSafeDataAt(m_rows, rowIndex, columnIndex)) == null)
            return null;
        if (data instanceof Date) {
            String tzRegion = (String)getRealDataAt(rowIndex, getColumnIdx("TIMEZONE_REGION"));
            return CMUIUtils.getFormattedReposUTCWithTZ((Date)data, tzRegion, m_request.getLocale());
        } else if (data instanceof Link) {
            return ((Link)data).getText().trim();
        } else {
            return data.toString().trim();
        }
    }

    /**
     * Builds the link for a clickable cell. NAME links to the spec definition, DATABASE to the
     * database home page, and MOST_RECENT_VERSION to the object list of the latest version.
     * LEFT_NAME or RIGHT_NAME links to that side's database home or to its baseline version's
     * object list. Other columns and negative indexes give null.
     */
    public String getUrlAt(int rowIndex, int columnIndex) {
        if (rowIndex < 0 || columnIndex < 0 || columnIndex >= m_columnIds.length)
            return null;
        final boolean isBaselines = CMUIUtils.isBaselineType(m_specType);
        final String name = (String)getDataAt(rowIndex, getColumnIdx("NAME"));
        final String specGuid = (String)getDataAt(rowIndex, getColumnIdx("SS_GUID"));
        final String guidId = isBaselines ? "BASELINE_GUID" : "COMPARISON_GUID";
        final String guid = (String)getDataAt(rowIndex, getColumnIdx(guidId));
        final String id = m_columnIds[columnIndex];
        boolean isLeftDatabase = false;
        boolean isRightDatabase = false;
        // Baselines have no left or right side, so both flags stay false for them.
        if (!isBaselines) {
            String leftT = (String)getRealDataAt(rowIndex, getColumnIdx("LEFT_TYPE"));
            String rightT = (String)getRealDataAt(rowIndex, getColumnIdx("RIGHT_TYPE"));
            isLeftDatabase = CMUIUtils.isSourceTypeDatabase(leftT);
            isRightDatabase = CMUIUtils.isSourceTypeDatabase(rightT);
        }
        if ("NAME".equals(id)) {
            return ParamUtil.appendParams(CMLinkUtils.getSpecDefURL(m_context, specGuid, guid, name), "target,type,specType", m_request);
        } else if ("DATABASE".equals(id)) {
            final String target = (String)getDataAt(rowIndex, columnIndex);
            return CMLinkUtils.getDatabaseHomeURL(m_request, m_context, target, "oracle_database");
        } else if ("MOST_RECENT_VERSION".equals(id)) {
            final String latestvnum = (String)getDataAt(rowIndex, getColumnIdx("LATESTVNUM"));
            final String baseUrl;
            baseUrl = isBaselines ? CMLinkUtils.getCMObjectListURL(m_context, guid, latestvnum, m_specType, m_ctx, null, name, specGuid) : CMLinkUtils.getCMObjectListURL(m_context, guid, latestvnum, m_specType, m_ctx, null, name, specGuid, null, null, String.valueOf(4), "filterResults");
            return ParamUtil.appendParams(baseUrl, "target,type,specType", m_request);
        } else if ("LEFT_NAME".equals(id)) {
            return isLeftDatabase ? CMLinkUtils.getDatabaseHomeURL(m_request, m_context, (String)getDataAt(rowIndex, columnIndex), "oracle_database") : ParamUtil.appendParams(CMLinkUtils.getCMObjectListURL(m_context, (String)getDataAt(rowIndex, getColumnIdx("LEFT_ID")), (String)getDataAt(rowIndex, getColumnIdx("LEFT_VERSION")), "BASELINES", m_ctx, null, (String)getRealDataAt(rowIndex, getColumnIdx("LEFT_NAME")), null), "target,type", m_request);
        } else if ("RIGHT_NAME".equals(id)) {
            return isRightDatabase ? CMLinkUtils.getDatabaseHomeURL(m_request, m_context, (String)getDataAt(rowIndex, columnIndex), "oracle_database") : ParamUtil.appendParams(CMLinkUtils.getCMObjectListURL(m_context, (String)getDataAt(rowIndex, getColumnIdx("RIGHT_ID")), (String)getDataAt(rowIndex, getColumnIdx("RIGHT_VERSION")), "BASELINES", m_ctx, null, (String)getRealDataAt(rowIndex, getColumnIdx("RIGHT_NAME")), specGuid), "target,type", m_request);
        } else {
            return null;
        }
    }

    public String[] getColumnIds() {
        return m_columnIds;
    }

    /**
     * Searches the ids in order for the position of a column id. It returns -1 for a null, empty
     * or unknown id.
     */
    public int getColumnIdx(String id) {
        if (id == null || id.equals(""))
            return -1;
        for(int i = 0; i < m_columnIds.length; i++) {
            if (m_columnIds[i].equals(id))
                return i;
        }
        return -1;
    }

    public String getGuidAtTable(int rowIndex) {
        if (CMUIUtils.isBaselineType(m_specType)) {
            return (String)getDataAt(rowIndex, getColumnIdx("BASELINE_GUID"));
        } else if (CMUIUtils.isComparisonType(m_specType)) {
            return (String)getDataAt(rowIndex, getColumnIdx("COMPARISON_GUID"));
        } else {
            return null;
        }
    }

    /**
     * Asking again for the current column and direction does nothing. Asking for the opposite
     * direction only reverses the sorted list; for example, rows sorted ascending on column 2 are
     * reversed when column 2 is requested descending. A new column sets that column's comparator
     * direction and sorts with it.
     */
    public void sort(int columnIndex, boolean ascending) {
        if (columnIndex == m_sortedColumnIndex) {
            if (m_sortedColumnAscending == ascending) {
                return;
            } else {
                Collections.reverse(m_rows);
            }
        } else {
            m_columnComparator[columnIndex].setAscending(ascending);
            Collections.sort(m_rows, m_columnComparator[columnIndex]);
        }
        setSortState(columnIndex, ascending);
    }

    /**
     * Can also be called directly to mark a column as sorted without reordering the rows. That
     * mark then decides whether the next sort call reverses the rows or does nothing.
     */
    public void setSortState(int columnIndex, boolean ascending) {
        m_sortedColumnIndex = columnIndex;
        m_sortedColumnAscending = ascending;
        int n = m_sortingStatus.length;
        for(int i = 0; i < n; i++) {
            m_sortingStatus[i] = 1;
        }
        m_sortingStatus[columnIndex] = ascending ? 2 : 3;
    }

    /**
     * Only the request used from now on changes; rows already loaded are not queried again.
     */
    public void updateRequest(HttpServletRequest request) {
        m_request = request;
    }

    public void updateContext(ServletContext context) {
        m_context = context;
    }

    // Lazily loaded class of the message resource bundle
    static Class changeMgrCommonMsgClass;

    /**
     * Turns a missing class into NoClassDefFoundError, which is an Error, so it passes through
     * catch blocks written for exceptions.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
