/*
 * Keeps a rolling five-minute set of active session samples for the collector and also serves
 * on-demand reads for other times. Each getSample call reads only the samples since the previous
 * call. It then moves the previous slices' samples that are still in the window into slice 1, so
 * the two slices together cover the window. The database's clock is set once from this machine's
 * clock and the connection's delta, then advanced by the local time elapsed between reads.
 * fetchAshRawData does the querying for both paths.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshRawData;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;
import oracle.sysman.emo.perf.metric.eng.SubMetric;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The active session samples of the database that the collector's metrics share, read at each
 * collection: slice 0 holds the samples taken since the previous collection, slice 1 the older
 * samples still within the window (WINDOW_WIDTH_MILLI). The database's time is followed from
 * this machine's clock (the connection's time difference, taken once).
 */
public class DbAshSubMetric extends SubMetric
{
  protected static Category s_log = Category.getInstance("em.db.perf.ash");

  /** The samples kept: the last five minutes. */
  public static final long WINDOW_WIDTH_MILLI = 5 * 60 * 1000;

  /** The end of the last window read, in the database's time. */
  protected Timestamp m_dbIntervalEnd;
  /** This machine's time of the last read. */
  protected Timestamp m_omsLastQueryTime;

  private AshRawData[][] m_slices = new AshRawData[2][];

  public DbAshSubMetric(MetricCollectorThread thread) throws Exception
  {
    super(thread);
  }

  /** Reads the samples taken since the last read; older ones of the window move to slice 1. */
  protected void getSample(Date collectDesiredTime) throws Exception
  {
    EMConnection conn = null;
    try
    {
      conn = (EMConnection) getCollectorThread().getConnection();
      Timestamp now = new Timestamp(new Date().getTime());
      Timestamp start;
      // The first read covers a whole window back from the database's current time; later reads
      // start where the previous one ended.
      if (m_dbIntervalEnd == null)
      {
        m_dbIntervalEnd = new Timestamp(now.getTime() - conn.getDeltaTime());
        start = new Timestamp(m_dbIntervalEnd.getTime() - WINDOW_WIDTH_MILLI);
      }
      else
      {
        start = m_dbIntervalEnd;
        // Advances the database end by the local time elapsed since the last read. An end of
        // 1,000,000, a last read at 5,000,000 and now at 5,015,000 give a new end of 1,015,000 and
        // a read of (1,000,000, 1,015,000].
        m_dbIntervalEnd = new Timestamp(m_dbIntervalEnd.getTime() + now.getTime() - m_omsLastQueryTime.getTime());
      }
      m_omsLastQueryTime = now;
      AshRawData[] fresh = fetchAshRawData(conn, AshCtx.getBlankCtx(), start, m_dbIntervalEnd);

      ArrayList older = new ArrayList();
      // Samples at or before the end minus WINDOW_WIDTH_MILLI are dropped. With the end above,
      // anything sampled at 715,000 or earlier goes, and so does a sample whose time was null and
      // was stored as 0.
      long windowStart = m_dbIntervalEnd.getTime() - WINDOW_WIDTH_MILLI;
      // Both old slices are scanned, so the previous fresh slice joins the older one here.
      for (int s = 0; s < 2; s++)
        for (int i = 0; m_slices[s] != null && i < m_slices[s].length; i++)
          if (m_slices[s][i].getSampleTime() > windowStart)
            older.add(m_slices[s][i]);
      m_slices = new AshRawData[][] { fresh, (AshRawData[]) older.toArray(new AshRawData[0]) };
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  /** The samples of the slice (0 the newest), or null before the first read. */
  public AshRawData[] getAshRawDataSlice(int idx)
  {
    return m_slices[idx];
  }

  /**
   * The samples of the window that ends at the time (this machine's clock), read on demand for
   * the context.
   */
  public AshRawData[] getAshRawDataForTime(long targetTime, Object context) throws Exception
  {
    AshCtx ctx = (context instanceof AshCtx) ? (AshCtx) context : AshCtx.getBlankCtx();
    EMConnection conn = null;
    try
    {
      conn = (EMConnection) getCollectorThread().getConnection();
      // The requested time is on this machine's clock, so the connection's delta converts it to
      // database time before the window is cut.
      Timestamp end = new Timestamp(targetTime - conn.getDeltaTime());
      return fetchAshRawData(conn, ctx, new Timestamp(end.getTime() - WINDOW_WIDTH_MILLI), end);
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  /**
   * The samples of the context in the window (start, end], as rows: each sample's event and
   * wait state (CPU when it was not waiting), statement, session, module, action, client,
   * service, file, object and block. Samples of idle waits are left out.
   */
  static AshRawData[] fetchAshRawData(EMConnection conn, AshCtx ctx, Timestamp start, Timestamp end) throws Exception
  {
    ArrayList rows = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Binds 1 and 2 are the window bounds; the context's own bind variables follow in order from
      // position 3, and a null array adds none.
      stmt = conn.prepareStatement(ctx.getRawAshSql());
      stmt.setTimestamp(1, start);
      stmt.setTimestamp(2, end);
      Object[] binds = ctx.getBindVariables();
      for (int i = 0; binds != null && i < binds.length; i++)
        stmt.setObject(i + 3, binds[i]);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        // Column 10 equal to C marks a sample on CPU, whose event number becomes -1 for the wait
        // state and event name lookups; any other value reads the event from column 1.
        boolean onCpu = "C".equals(rs.getString(10));
        int eventNum = onCpu ? -1 : rs.getInt(1);
        int waitStateIdx = AshHelper.getWaitStateIndexForEvent(eventNum, conn);
        // Idle samples are skipped before a row is built, so they never reach the slices or the
        // rollups.
        if (waitStateIdx == AshHelper.IDLE_IDX)
          continue;
        AshRawData row = new AshRawData();
        row.setEventNum(eventNum);
        row.setWaitEvent(WaitsList.getEventNameFromNum(eventNum, conn));
        row.setWaitStateIdx(waitStateIdx);
        row.setSqlId(rs.getString(2));
        row.setSqlPlanHash(rs.getLong(3));
        row.setSqlOpcode(rs.getInt(4));
        row.setSessionId(rs.getLong(5));
        row.setSessionSerialNumber(rs.getLong(6));
        row.setModule(rs.getString(7));
        row.setAction(rs.getString(8));
        row.setClientID(rs.getString(9));
        row.setCount(rs.getInt(11));
        row.setTime(rs.getLong(12));
        row.setService(rs.getLong(13));
        row.setUserId(rs.getLong(14));
        row.setProgram(rs.getString(15));
        Timestamp t = rs.getTimestamp(16);
        row.setSampleTime((t == null) ? 0 : t.getTime());
        row.setParams(rs.getLong(17), rs.getLong(18), rs.getLong(19));
        row.setFileNum(rs.getInt(20));
        row.setObjNum(rs.getLong(21));
        row.setBlockNum(rs.getLong(22));
        row.setQc(rs.getLong(23), rs.getLong(24));
        rows.add(row);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return (AshRawData[]) rows.toArray(new AshRawData[0]);
  }
}
