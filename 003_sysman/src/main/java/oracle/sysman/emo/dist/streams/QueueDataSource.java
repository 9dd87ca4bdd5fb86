/*
 * Serves a search result of queues as a two-dimensional table. populate replaces the rows with the
 * list SQLCommandUtil returns and marks the search as done; getDataAt maps each column index to a
 * QueueRow getter; getUrlAt builds page links for the name and queue table columns. The UI table
 * wrapping this source is created on first request and then reused.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The queues of the database matching a search (schema and name), for the queue list: name,
 * queue table, schema, kind, ANYDATA messages, enqueue and dequeue enabled, failed propagations
 * and comment. A queue's name leads to its page.
 */
public class QueueDataSource extends AbstractTwoDDataSource
{
  /**
   * These indexes follow the order of COLUMNS, which getDataAt and getUrlAt rely on.
   */
  public static final int NAME_INDEX = 0;
  public static final int QUEUE_TABLE_INDEX = 1;
  public static final int SCHEMA_INDEX = 2;
  public static final int QUEUE_TYPE_INDEX = 3;
  public static final int ENQUEUE_INDEX = 4;
  public static final int DEQUEUE_INDEX = 5;
  public static final int PROP_ERRORS_INDEX = 6;
  public static final int DESCRIPTION_INDEX = 7;

  private static final String[] COLUMNS = {
    "NAME", "QUEUE_TABLE", "SCHEMA", "QUEUE_TYPE", "ENQUEUE", "DEQUEUE", "PROPAGATION_ERRORS", "DESCRIPTION"
  };

  /**
   * Empty until populate runs, so the row count is zero before any search.
   */
  private List m_rows = new java.util.ArrayList();
  private boolean m_searchDone;
  private final String m_target;
  private final String m_type;
  private QueueUIDataSource m_uiDS;

  public QueueDataSource(String target, String type, Locale locale)
  {
    m_target = target;
    m_type = type;
    setLocale(locale);
  }

  /** The queues whose schema and name match the search names (all when blank). */
  public void populate(EMConnection conn, String schemaSearchName, String queueSearchName) throws SQLException
  {
    // Replaces the previous rows instead of adding to them.
    m_rows = SQLCommandUtil.getInstance().getQueueList(conn, schemaSearchName, queueSearchName);
    m_searchDone = true;
  }

  public boolean isSearchDone()
  {
    return m_searchDone;
  }

  public QueueRow getRow(int row)
  {
    // Throws for an index outside 0 to getRowCount() - 1.
    return (QueueRow) m_rows.get(row);
  }

  public int getColumnCount()
  {
    return COLUMNS.length;
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  public String[] getColumnNames()
  {
    return COLUMNS;
  }

  public int getColumnType(int columnIndex)
  {
    // Every column reports type 0, numeric ones included.
    return 0;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    QueueRow r = getRow(rowIndex);
    switch (columnIndex)
    {
      case NAME_INDEX:
        return r.getQueueName();
      case QUEUE_TABLE_INDEX:
        return r.getQueueTable();
      case SCHEMA_INDEX:
        return r.getSchema();
      case QUEUE_TYPE_INDEX:
        // The numeric fields are boxed as Integer; the other columns return strings.
        return new Integer(r.getQueueType());
      case ENQUEUE_INDEX:
        return new Integer(r.getEnqueueEnabled());
      case DEQUEUE_INDEX:
        return new Integer(r.getDequeueEnabled());
      case PROP_ERRORS_INDEX:
        return new Integer(r.getPropagationErrors());
      case DESCRIPTION_INDEX:
        return r.getDescription();
      default:
        return null;
    }
  }

  /** The queue's page for its name, its queue table's page for the queue table; null elsewhere. */
  public String getUrlAt(int rowIndex, int columnIndex)
  {
    QueueRow r = getRow(rowIndex);
    // A Hashtable rejects null values, so target and type are added only when they are set.
    Hashtable params = new Hashtable();
    params.put("otype", "schema");
    params.put("sname", r.getSchema());
    params.put("event", "edit");
    if (m_target != null)
      params.put("target", m_target);
    if (m_type != null)
      params.put("type", m_type);
    if (columnIndex == NAME_INDEX)
    {
      params.put("oname", r.getQueueName());
      params.put("objectType", "QUEUE");
      return URLUtil.getURL("/console/database/dist/streams/queue", params);
    }
    if (columnIndex == QUEUE_TABLE_INDEX)
    {
      params.put("oname", r.getQueueTable());
      params.put("objectType", "QTABLE");
      // The queue table link reuses the row's schema, because the query results pair it with the
      // queue's owner.
      return URLUtil.getURL("/console/database/dist/streams/queueTable", params);
    }
    return null;
  }

  /** The table of the page, made the first time. */
  public QueueUIDataSource getUIDataSource()
  {
    // Created and initialised with the current locale only once; later locale changes do not reach
    // it.
    if (m_uiDS == null)
    {
      m_uiDS = new QueueUIDataSource(this);
      m_uiDS.init(getLocale());
    }
    return m_uiDS;
  }
}
