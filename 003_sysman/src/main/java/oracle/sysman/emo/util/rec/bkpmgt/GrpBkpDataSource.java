/*
 * Backs a group backup table. populate runs a fifteen-column query through EMConnection, keeps the
 * rows for the base class, and reports any SQL failure through postPopulate. Ten of the columns
 * are shown with localized headings; the last five stay hidden and are read through getRawDataAt
 * when getUrlAt builds links. Links exist for the database, backup name and status columns and
 * carry the target, its type and, when set, the database group.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class GrpBkpDataSource extends BkpMgmtBaseDataSource
{
    private static final Category m_logger = Category.getInstance("em.jobs");
    private String m_dbGroup = "";
    private String[] COLUMNNAMES;

    private static final int[] COLUMNTYPES =
        { 100, 0, 100, 2, 0,
            100, 0, 1, 1, 1
        };

    private static int m_sqlColNum = 6;

    protected static final int COL_DATABASE_INDEX      = 0;
    protected static final int COL_HOST_INDEX          = 1;
    protected static final int COL_BKP_NAME_INDEX      = 2;
    protected static final int COL_START_TIME_INDEX    = 3;
    protected static final int COL_TIME_TAKEN_INDEX    = 4;
    protected static final int COL_STATUS_INDEX        = 5;
    protected static final int COL_INPUT_TYPE_INDEX    = 6;
    protected static final int COL_INPUT_SIZE_INDEX    = 7;
    protected static final int COL_OUTPUT_SIZE_INDEX   = 8;
    protected static final int COL_OUTPUT_RATE_INDEX   = 9;

    // extra query columns that are not displayed
    protected static final int SQL_COL_TARGET_NAME_INDEX     = 10;
    protected static final int SQL_COL_TARGET_TYPE_INDEX     = 11;
    protected static final int SQL_COL_SESSION_KEY_INDEX     = 12;
    protected static final int SQL_COL_SESSION_RECID_INDEX   = 13;
    protected static final int SQL_COL_SESSION_STAMP_INDEX   = 14;

    /**
     * Lists query positions 0 to 9 in order, one per displayed column. Positions 10 to 14 are
     * absent, so they never show, yet they remain in each row for getUrlAt.
     */
    protected int[] COLUMNDATAINDEX =
                    { COL_DATABASE_INDEX, COL_HOST_INDEX, COL_BKP_NAME_INDEX, COL_START_TIME_INDEX, COL_TIME_TAKEN_INDEX,
                      COL_STATUS_INDEX, COL_INPUT_TYPE_INDEX, COL_INPUT_SIZE_INDEX, COL_OUTPUT_SIZE_INDEX,
                      COL_OUTPUT_RATE_INDEX
                    };

    /**
     * Columns read per row; this must cover the highest SQL_COL index, 14.
     */
    private static final int SQL_COL_NUM = 15;
    /**
     * group must be non-null, since getUrlAt calls length() on it; a zero-length group simply
     * keeps dbGrp out of the links.
     */
    public GrpBkpDataSource(Locale loc, String group)
    {
        initColumnNames(loc);
        setColumnTypes(COLUMNTYPES);
        setColumnDataIndex(COLUMNDATAINDEX);
        setLocale(loc);
        m_dbGroup = group;
    }

    /**
     * Writes straight into the inherited m_columnNames rather than going through setColumnNames,
     * which is why the constructor never calls setColumnNames.
     */
    private void initColumnNames(Locale loc)
    {
        int i = 0;
        // get localized column names
        ResourceBundle bkpMgmtMsg = ResourceBundle.getBundle((bkpMgmtMsgClass == null ? bkpMgmtMsgClass = loadClass("oracle.sysman.db.rsc.rec.BkpMgmtMsg") : bkpMgmtMsgClass).getName(), loc);
        m_columnNames = new String[COLUMNTYPES.length];
        m_columnNames[i++] = bkpMgmtMsg.getString("DATABASE");
        m_columnNames[i++] = bkpMgmtMsg.getString("HOST");
        m_columnNames[i++] = bkpMgmtMsg.getString("BACKUP_NAME");
        m_columnNames[i++] = bkpMgmtMsg.getString("START_TIME");
        m_columnNames[i++] = bkpMgmtMsg.getString("TIME_TAKEN");
        m_columnNames[i++] = bkpMgmtMsg.getString("STATUS");
        m_columnNames[i++] = bkpMgmtMsg.getString("TYPE");
        m_columnNames[i++] = bkpMgmtMsg.getString("INPUT_SIZE");
        m_columnNames[i++] = bkpMgmtMsg.getString("OUTPUT_SIZE");
        m_columnNames[i++] = bkpMgmtMsg.getString("OUTPUT_RATE");

    }

    /**
     * Returns a link only for the database, backup name and status columns, and null for every
     * other column. All three use the hidden target name and type. The backup name link adds
     * jobDesc as name, dot, session key, so job name FULL with key 42 yields FULL.42. The status
     * link passes the key alone as skey.
     */
    public String getUrlAt(int row, int column)
    {
        if (column ==  COL_DATABASE_INDEX)
        {
            // search the jobs of this database.
            HashMap props = new HashMap();
            props.put("event", "startSearchJob");
            props.put("target", getRawDataAt(row, SQL_COL_TARGET_NAME_INDEX));
            props.put("type", getRawDataAt(row, SQL_COL_TARGET_TYPE_INDEX));
            props.put("objType", "jobs" );

            if(m_dbGroup.length() > 0)
                props.put("dbGrp" , m_dbGroup);

            return URLUtil.getURL("bkpMgmt", props);

        }

        if (column ==  COL_BKP_NAME_INDEX)
        {
            String skey = getRawDataAt(row, SQL_COL_SESSION_KEY_INDEX);
            String jobName = getRawDataAt(row, COL_BKP_NAME_INDEX);

            HashMap props = new HashMap();
            props.put("event", "reportByJob");
            props.put("target", getRawDataAt(row, SQL_COL_TARGET_NAME_INDEX));
            props.put("type", getRawDataAt(row, SQL_COL_TARGET_TYPE_INDEX));
            props.put("objType", "jobRpt" );

            if(m_dbGroup.length() > 0)
                props.put("dbGrp" , m_dbGroup);
            props.put("jobDesc" , jobName+"."+skey);

            return URLUtil.getURL("bkpMgmt", props);
        }

        if (column ==  COL_STATUS_INDEX)
        {
            String skey = getRawDataAt(row, SQL_COL_SESSION_KEY_INDEX);
            HashMap props = new HashMap();
            props.put("event", "showJobDet");
            props.put("target", getRawDataAt(row, SQL_COL_TARGET_NAME_INDEX));
            props.put("type", getRawDataAt(row, SQL_COL_TARGET_TYPE_INDEX));
            props.put("objType", "jobDtl" );

            if(m_dbGroup.length() > 0)
                props.put("dbGrp" , m_dbGroup);

            props.put("skey", skey);
            return URLUtil.getURL("bkpMgmt", props);
        }

        return null;
    }

    /**
     * Runs the query with or without bind values, asking for SQL_COL_NUM columns per row. A
     * SQLException is caught and kept. The finally block then wraps whatever rows exist (an empty
     * Vector on failure) and passes the exception, null on success, to postPopulate. Any other
     * exception still reaches the finally block and then propagates.
     */
    public void populate(EMConnection conn, String sql, String params[])
    {
        List rows = new Vector();
        SQLException ex = null;

        try
        {
            if (params == null)
            {
                rows = conn.executeQuery(sql, SQL_COL_NUM);
            }
            else
            {
                rows = conn.executeQuery(sql, params, SQL_COL_NUM);
            }
        } catch (SQLException e)
        {
            ex = e;
        } finally
        {
            m_rowWrappers = constructRowWrappers(rows);
            postPopulate(ex);
        }
    }



    // Lazily loaded class of the message bundle.
    static Class bkpMgmtMsgClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError so the inline lazy load in
     * initColumnNames needs no try block.
     */
    static Class loadClass(String clsName
                           )
    {
        try
        {
            return Class.forName(clsName);
        } catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }

    }
}
