/*
 * Supplies the per-instance SQL statistics table of the "RAC_SQL_BY_INST" metric and links its
 * instance and SQL id cells to an SQL detail page. METRIC_COLUMNS fixes the column order that
 * getUrlAt and getSortBy rely on. getUrlAt reads the stored page info, so setPageInfo must be
 * called before any URL is built.
 */
package oracle.sysman.emo.rac.perform.sql;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.perf.bean.sql.SqlUtil;
import oracle.sysman.emo.rac.RacMonitoringTwoDDataSource;

public class RacSqlByInstDS extends RacMonitoringTwoDDataSource
{
    /**
     * Each pair joins a local column key to a metric column name; positions 0 and 1 must remain
     * instance name and SQL id.
     */
    private static final String[][] METRIC_COLUMNS = {
    		{"instName", "INSTANCE_NAME"},
            {"sqlId", "SQL_ID"},
    		{"diskReads", "DISK_READS"},
    		{"bufferGets", "BUFFER_GETS"},
    		{"executions", "EXECUTIONS"},
    		{"sharableMem", "SHARABLE_MEM"},
    		{"sorts", "SORTS"},
            {"parseCalls", "PARSE_CALLS"}
    		};

    private PageInfo m_pageInfo;

    public String[][] myGetColumns()
    {
        String[][] aColumns = METRIC_COLUMNS;
	return aColumns;
    }

    public String getMetricName()
    {
        return "RAC_SQL_BY_INST";
    }

    public String getUrlAt(int iRow, int iCol)
    {
        // Only the two columns listed by getLinkColIndex produce links; every other column returns
        // null.
        if ((iCol != 0) && (iCol != 1))
            return null;

        String db = getTargetName();
        // For database "orcl" and an instance cell "orcl1", this builds "orcl_[INST]orcl1", which
        // is then resolved to the instance target name.
        String instance = db + "_[INST]" + getDataAt(iRow, 0);
	
	instance = RacTargetUtil.getRacInstTargetName(m_pageInfo, instance, "oracle_database");

	// for RAC, drill down to the database target type 	
	String targetType = "oracle_database";
	HttpServletRequest request = m_pageInfo.getServletRequest(); 
	String selkey = request.getParameter(SqlUtil.SQL_KEY); 
	Hashtable errorInfo = new Hashtable(); 
	// When the request carries an SQL key, the redirect URL built by SqlUtil is returned in place
	// of the console link.
	if (selkey != null) { 
		return SqlUtil.getRedirectURL(m_pageInfo, errorInfo, instance, targetType); 
	}   
	String sUrl = getContextPath() + "/console" + SqlUtil.REAL_TIME_SQL_OBJ;
	Hashtable ht = new Hashtable();
    ht.put("event", "doLoad");
	ht.put("target", instance);
    ht.put("type", targetType);
	// Column 1 of the row supplies the SQL id.
	ht.put("sql_id", (String)getDataAt(iRow,1));
    sUrl = URLUtil.getURL(sUrl, ht, null, true);
        return sUrl;
    }

    protected int[] getLinkColIndex()
    {
        int[] aiLinkColIndex = { 0, 1} ;
        return aiLinkColIndex;
    }

    public void setPageInfo(PageInfo pageInfo)
    {
    	m_pageInfo=pageInfo;
    	super.setPageInfo(pageInfo);
    }

    public int getSortBy()
    {
        // Index 2 is "diskReads" in METRIC_COLUMNS.
        return 2;
    }
}
