/*
 * Keeps the last two snapshots and rebuilds the result on every addSnapshot, so the list always
 * matches the current pair. Cursors of the older snapshot are indexed by hash value, address and
 * child number. Each cursor of the newer snapshot is matched there and its counters differenced,
 * with a missing match counting as zero.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The top SQL between two snapshots of the cursor statistics: each cursor of the newer snapshot
 * with what it did since the older one (its statistics minus the older snapshot's values of the
 * same cursor, all of them for a cursor loaded since), the cursors that did work only, the most
 * buffer gets first. With one snapshot only, the cursors' statistics since they were loaded.
 */
public class TopSqlDelta
{
  private TopSqlSnapshot m_previous;
  private TopSqlSnapshot m_current;
  private ArrayList m_topSqls = new ArrayList();

  /** Takes a new snapshot: the last one becomes the older one. */
  public void addSnapshot(TopSqlSnapshot snapshot)
  {
    // Shifts the window. After the first call the older snapshot is null, so computeDelta reports
    // the full counts.
    m_previous = m_current;
    m_current = snapshot;
    computeDelta();
  }

  public TopSqlSnapshot getPreviousSnapshot()
  {
    return m_previous;
  }

  public TopSqlSnapshot getCurrentSnapshot()
  {
    return m_current;
  }

  /** The cursors' work between the snapshots (SqlEntity), the most buffer gets first. */
  public ArrayList getTopSqlObjects()
  {
    return m_topSqls;
  }

  private static String key(SqlEntity sql)
  {
    // Joins the three identity parts, e.g. "123/ABCD/0", so two child cursors of one statement get
    // different keys.
    return sql.getHashValue() + "/" + sql.getAddress() + "/" + sql.getChildNumber();
  }

  private void computeDelta()
  {
    HashMap older = new HashMap();
    if (m_previous != null && m_previous.getSqlObjects() != null)
    {
      for (int i = 0; i < m_previous.getSqlObjects().size(); i++)
      {
        SqlEntity sql = (SqlEntity) m_previous.getSqlObjects().get(i);
        // If a key repeats in the older snapshot, the last entity put wins.
        older.put(key(sql), sql);
      }
    }
    ArrayList delta = new ArrayList();
    ArrayList current = (m_current == null) ? null : m_current.getSqlObjects();
    for (int i = 0; current != null && i < current.size(); i++)
    {
      SqlEntity now = (SqlEntity) current.get(i);
      SqlEntity before = (SqlEntity) older.get(key(now));
      SqlEntity d = new SqlEntity(now.getAddress(), now.getHashValue(), now.getChildNumber());
      d.setSqlText(now.getSqlText());
      // Sharable memory is copied as it is now, not differenced; the result's other fields not set
      // here stay at their defaults.
      d.setSharableMem(now.getSharableMem());
      // E.g. 15 executions now and 10 in the older snapshot give 5; with no older match, the 15
      // stands.
      d.setExecutions(now.getExecutions() - ((before == null) ? 0 : before.getExecutions()));
      d.setBufferGets(now.getBufferGets() - ((before == null) ? 0 : before.getBufferGets()));
      d.setDiskReads(now.getDiskReads() - ((before == null) ? 0 : before.getDiskReads()));
      d.setParseCalls(now.getParseCalls() - ((before == null) ? 0 : before.getParseCalls()));
      d.setRowsProcessed(now.getRowsProcessed() - ((before == null) ? 0 : before.getRowsProcessed()));
      d.setSorts(now.getSorts() - ((before == null) ? 0 : before.getSorts()));
      d.setCpuTime(now.getCpuTime() - ((before == null) ? 0 : before.getCpuTime()));
      d.setElapsedTime(now.getElapsedTime() - ((before == null) ? 0 : before.getElapsedTime()));
      // Only these four counters decide; a cursor whose rows, sorts or times grew while these
      // stayed flat is dropped.
      if (d.getExecutions() > 0 || d.getBufferGets() > 0 || d.getDiskReads() > 0 || d.getParseCalls() > 0)
        delta.add(d);
    }
    // Collections.sort is stable, so cursors with equal buffer gets keep the newer snapshot's
    // order.
    Collections.sort(delta, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        long ga = ((SqlEntity) a).getBufferGets(), gb = ((SqlEntity) b).getBufferGets();
        return (ga > gb) ? -1 : ((ga < gb) ? 1 : 0);
      }
    });
    m_topSqls = delta;
  }
}
