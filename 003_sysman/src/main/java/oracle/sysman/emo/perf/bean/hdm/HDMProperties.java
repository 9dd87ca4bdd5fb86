/*
 * Static helpers that read workload repository snapshot end times from dba_hist_snapshot. Every
 * lookup joins v$database and v$instance, so only the connection's own database and instance
 * count. The array lookup calls the single-id lookup once per id, and the period lookup returns id
 * and time pairs in snapshot id order. Each method closes its own statement and result set and
 * leaves the connection open.
 */
package oracle.sysman.emo.perf.bean.hdm;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Reads the workload repository snapshots the advisor's periods are made of.
 */
public class HDMProperties
{
  private HDMProperties()
  {
  }

  /** The end time of the snapshot of the connection's database and instance, or null when there is none. */
  public static Date querySnapshotTime(int snapId, EMConnection con) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = con.prepareStatement("SELECT s.end_interval_time FROM dba_hist_snapshot s, v$database d, v$instance i "
                                  + "WHERE s.snap_id = ? AND s.dbid = d.dbid AND s.instance_number = i.instance_number");
      stmt.setInt(1, snapId);
      rs = stmt.executeQuery();
      // Only the first row is read, and its Timestamp becomes a plain Date with millisecond
      // precision.
      return rs.next() ? new Date(rs.getTimestamp(1).getTime()) : null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * The snapshots of the connection's database and instance that ended in the period, oldest
   * first, each an Object[] of the snapshot id (Integer) and its end time (Date).
   */
  public static ArrayList querySnapshotTimes(EMConnection con, Date from, Date to) throws SQLException
  {
    ArrayList snaps = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = con.prepareStatement("SELECT s.snap_id, s.end_interval_time FROM dba_hist_snapshot s, v$database d, v$instance i "
                                  + "WHERE s.dbid = d.dbid AND s.instance_number = i.instance_number "
                                  + "AND s.end_interval_time >= ? AND s.end_interval_time <= ? ORDER BY s.snap_id");
      // Both ends are inclusive, so a snapshot ending exactly at from or to is included.
      stmt.setTimestamp(1, new java.sql.Timestamp(from.getTime()));
      stmt.setTimestamp(2, new java.sql.Timestamp(to.getTime()));
      rs = stmt.executeQuery();
      // Each entry is an Object[2] of the Integer id and the Date end time.
      while (rs.next())
        snaps.add(new Object[] { new Integer(rs.getInt(1)), new Date(rs.getTimestamp(2).getTime()) });
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return snaps;
  }

  /**
   * The end times of the snapshots (ids as text) of the connection's database and instance, in
   * the order given; null for an id that is no number or names no snapshot.
   */
  public static Date[] querySnapshotTimes(String[] snapIds, EMConnection con) throws SQLException
  {
    Date[] times = new Date[snapIds.length];
    for (int i = 0; i < snapIds.length; i++)
    {
      try
      {
        // Surrounding spaces are trimmed, so " 42 " reads snapshot 42; elements must be non-null.
        times[i] = querySnapshotTime(Integer.parseInt(snapIds[i].trim()), con);
      }
      catch (NumberFormatException e)
      {
        // A bad id such as "abc" leaves null in its slot and the loop goes on, whereas a
        // SQLException ends the whole call.
        times[i] = null;
      }
    }
    return times;
  }
}
