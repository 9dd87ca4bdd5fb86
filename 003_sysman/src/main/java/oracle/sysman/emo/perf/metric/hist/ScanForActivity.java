/*
 * Finds an edge of a SQL statement's activity inside an interval: its latest activity when isLeft
 * is set, its earliest otherwise. The client context list supplies the SQL id, the direction,
 * whether to use active-session samples or per-snapshot SQL statistics, and a plan hash filter.
 * For a statement known only by a numeric hash, it also supplies that hash as a string. One of ten
 * query texts is chosen from these flags, bound in a fixed order and run. The single row returned
 * is a sample time used as is, or a snapshot id mapped to a timestamp through the interval's
 * snapshot sets.
 */
package oracle.sysman.emo.perf.metric.hist;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import oracle.sysman.emo.perf.hist.DataGatherer;
import oracle.sysman.emo.perf.hist.HistoricalDataService;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.hist.NoSuchInstanceException;
import oracle.sysman.emo.perf.hist.TimestampAndSnapIDSet;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class ScanForActivity extends DataGatherer
{

  public Object getData(Object clientContext, long dbId, int instanceNumber, Interval interval) throws SQLException, NoSuchInstanceException
  {
    ArrayList ctx = (ArrayList)clientContext;
    // A missing list, or one with fewer than four entries, returns null before any query runs.
    if (ctx == null || ctx.size() < 4)
        return null;

    boolean is10g = true;
    String sqlId = (String)ctx.get(0);
    boolean isLeft = ((Boolean)ctx.get(1)).booleanValue();
    boolean isASH = ((Boolean)ctx.get(2)).booleanValue();
    long planHashValue = ((Long)ctx.get(3)).longValue();
    long hashValue = -1L;
    
    // An empty SQL id together with a fifth entry switches to the perfstat.stats$sql_summary query
    // keyed by hash_value. If that string does not parse, hashValue stays -1 and that value is
    // bound.
    if (ctx.size() >= 5 && sqlId.length() == 0)
    {
        is10g = false;
        String hashValueStr = (String)ctx.get(4);
        try
        {
            hashValue = Long.parseLong(hashValueStr);
        }
        catch (Exception e)
        {
        }
    }

    TimestampAndSnapIDSet[] timeAndSnapIds = ((HistoricalDataService)m_dataService).getTimestampAndSnapIDSets(dbId, instanceNumber, interval, true);
    // The snapshot bounds come from the first and last sets, and every query below limits snap_id
    // to this inclusive range.
    int bSnapId = timeAndSnapIds[0].getSnapID();
    int eSnapId = timeAndSnapIds[timeAndSnapIds.length - 1].getSnapID();

    String query = null;
    if (is10g)
    {
        // A negative plan hash leaves the plan out of the query, which then has five placeholders;
        // otherwise the plan hash becomes a sixth placeholder.
        if (planHashValue < 0)
        {
            if (isASH)
            {
                // Ordering by snap_id descending and keeping rownum 1 returns a row from the
                // latest matching snapshot; ascending order returns one from the earliest.
                query = (isLeft ? (
                "SELECT * FROM " +
                "(SELECT sample_time FROM dba_hist_active_sess_history " +
                        "WHERE dbid = ? AND " +
                        "snap_id >= ? AND " +
                        "snap_id <= ? AND " +
                        "instance_number = ? AND " +
                        "sql_id = ? " +
                        "ORDER BY snap_id DESC) " +
                "WHERE rownum = 1"
                    ) : (
                "SELECT * FROM " +
                "(SELECT sample_time FROM dba_hist_active_sess_history " +
                        "WHERE dbid = ? AND " +
                        "snap_id >= ? AND " +
                        "snap_id <= ? AND " +
                        "instance_number = ? AND " +
                        "sql_id = ? " +
                        "ORDER BY snap_id ASC) " +
                "WHERE rownum = 1"
                ));
            }
            else
            {
                // These queries select snap_id rather than a time, so the snapshot found must
                // later be translated through getTimestampAt.
                query = (isLeft ? (
                "SELECT * FROM (" +
                "SELECT snap_id FROM dba_hist_sqlstat " +
                 "WHERE dbid = ? AND " +
                 "snap_id >= ? AND " +
                 "snap_id <= ? AND " +
                 "instance_number = ? AND " +
                 "sql_id = ? " +
                 "ORDER BY snap_id DESC) " +
                "WHERE rownum = 1"
                    ) : ( // !isleft
                "SELECT * FROM (" +
                "SELECT snap_id FROM dba_hist_sqlstat " +
                 "WHERE dbid = ? AND " +
                 "snap_id >= ? AND " +
                 "snap_id <= ? AND " +
                 "instance_number = ? AND " +
                 "sql_id = ? " +
                 "ORDER BY snap_id ASC) " +
                 "WHERE rownum = 1"
                ));
            }
        }
        else
        {
            if (isASH)
            {
                query = (isLeft ? (
                "SELECT * FROM " +
                "(SELECT sample_time FROM dba_hist_active_sess_history " +
                        "WHERE dbid = ? AND " +
                        "snap_id >= ? AND " +
                        "snap_id <= ? AND " +
                        "instance_number = ? AND " +
                        "sql_id = ? AND " +
                        "sql_plan_hash_value = ? " +
                        "ORDER BY snap_id DESC) " +
                "WHERE rownum = 1"
                    ) : (
                "SELECT * FROM " +
                "(SELECT sample_time FROM dba_hist_active_sess_history " +
                        "WHERE dbid = ? AND " +
                        "snap_id >= ? AND " +
                        "snap_id <= ? AND " +
                        "instance_number = ? AND " +
                        "sql_id = ? AND " +
                        "sql_plan_hash_value = ? " +
                        "ORDER BY snap_id ASC) " +
                "WHERE rownum = 1"
                ));
            }
            else
            {
                // Here the plan filter applies to dba_hist_sqlstat's plan_hash_value column, where
                // the session-history queries use sql_plan_hash_value.
                query = (isLeft ? (
                "SELECT * FROM (" +
                "SELECT snap_id FROM dba_hist_sqlstat " +
                 "WHERE dbid = ? AND " +
                 "snap_id >= ? AND " +
                 "snap_id <= ? AND " +
                 "instance_number = ? AND " +
                 "sql_id = ? AND " +
                 "plan_hash_value = ? " +
                 "ORDER BY snap_id DESC) " +
                "WHERE rownum = 1"
                    ) : (
                "SELECT * FROM (" +
                "SELECT snap_id FROM dba_hist_sqlstat " +
                 "WHERE dbid = ? AND " +
                 "snap_id >= ? AND " +
                 "snap_id <= ? AND " +
                 "instance_number = ? AND " +
                 "sql_id = ? AND " +
                 "plan_hash_value = ? " +
                 "ORDER BY snap_id ASC) " +
                "WHERE rownum = 1"
                ));
            }
        }
    }
    else
    {
        // This branch always has five placeholders, with hash_value in place of sql_id and no plan
        // filter, whatever planHashValue holds.
        query = (isLeft ? (
                "SELECT * FROM (" +
                "SELECT snap_id FROM perfstat.stats$sql_summary " +
                 "WHERE dbid = ? AND " +
                 "snap_id >= ? AND " +
                 "snap_id <= ? AND " +
                 "instance_number = ? AND " +
                 "hash_value = ? " +
                 "ORDER BY snap_id DESC) " +
                "WHERE rownum = 1"
                ) : (
                "SELECT * FROM (" +
                "SELECT snap_id FROM perfstat.stats$sql_summary " +
                 "WHERE dbid = ? AND " +
                 "snap_id >= ? AND " +
                 "snap_id <= ? AND " +
                 "instance_number = ? AND " +
                 "hash_value = ? " +
                 "ORDER BY snap_id ASC) " +
                "WHERE rownum = 1"
                ));
    }

    Timestamp resTimestamp = null;
    EMConnection cxn = _getConnection();
    // A null connection skips the query entirely, and the method returns null.
    if ( cxn != null )
    {
        ResultSet result = null ;
        PreparedStatement stmt = null ;
        try
        {
            stmt = cxn.prepareStatement( query ) ;

            // The bind order matches every query text: dbid, begin snapshot, end snapshot,
            // instance number, then sql_id or hash_value, and the plan hash only when the query
            // has a sixth placeholder.
            int idx = 1 ;
            stmt.setLong(idx++, dbId) ;
            stmt.setInt( idx++, bSnapId) ;
            stmt.setInt( idx++, eSnapId) ;
            stmt.setInt( idx++, instanceNumber) ;

            if (is10g)
            {
                stmt.setString(idx++,sqlId);
                if (planHashValue >= 0)
                    stmt.setLong(idx++,planHashValue);
            }
            else
            {
                stmt.setLong(idx++, hashValue);
            }
            result = stmt.executeQuery();

            // No matching row leaves resTimestamp null, so a caller gets null both for no activity
            // and for a short context.
            if ( result != null && result.next() )
            {
                // The session-history queries already return sample_time in column 1, while the
                // others return a snapshot id that has to be looked up in the interval's sets.
                if (isASH)
                    resTimestamp = result.getTimestamp( 1 );
                else
                    resTimestamp = getTimestampAt(timeAndSnapIds,
                                                  result.getLong(1),
                                                  isLeft, is10g);

            }
        }
        finally
        {
            JDBCUtil.close( stmt, result );
        }
       
    }
    return resTimestamp;
  }

  /**
   * Scans the sets in order for the one whose snapshot id matches and returns null when none does.
   * When is10g is set, the latest edge uses that set's getTimestamp and the earliest edge its
   * getBeginTimestamp; otherwise getTimestamp serves both. For example, with isLeft false and
   * snapshot 120 found in set i, the result is set i's begin timestamp.
   */
  private Timestamp getTimestampAt(TimestampAndSnapIDSet[] timeAndSnapIds,
                                   long snapId, boolean isLeft, boolean is10g)
  {
    Timestamp time = null;

    for (int i = 0; i < timeAndSnapIds.length; i++)
    {
      if (snapId == timeAndSnapIds[i].getSnapID())
      {
        if (is10g)
            time = isLeft ? timeAndSnapIds[i].getTimestamp() : 
                            timeAndSnapIds[i].getBeginTimestamp();
        else
            time = timeAndSnapIds[i].getTimestamp();
        // Stopping at the first match means that if a snapshot id appears twice, the earlier set
        // wins.
        break;
      }
    }
    return time;
  }

  private static Category s_log = Category.getInstance("em.db.perf.metric");

}
