/*
 * Turns a list of StatementResults into table rows, one per task, and reads each cell from that
 * row's object on demand. A null list gives an empty table.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.util.Vector;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.perf.bean.sqlt.StatementResults;

/**
 * The tuning tasks run on a statement as a table: task id, task name, owner, start, end, task id
 * of the link and advisor object id (StatementResults, a row each).
 */
public class SqlRecomHistTwoDDS extends AbstractTwoDDataSource
{
  /**
   * Task id appears twice, at column 0 for display and at column 5 for the link. Both indexes must
   * stay in step with getDataAt's cases.
   */
  private static final String[] COLUMN_KEYS = {"TASK_ID", "TASK_NAME", "TASK_OWNER", "TASK_STARTED",
                                               "TASK_COMPLETED", "TASK_ID", "OBJECT_ID"};

  private final Vector m_list;

  public SqlRecomHistTwoDDS(Vector list)
  {
    m_list = (list == null) ? new Vector() : list;
  }

  public StatementResults getStatementResultsAt(int rowIndex)
  {
    return (StatementResults)m_list.get(rowIndex);
  }

  public int getColumnCount()
  {
    return COLUMN_KEYS.length;
  }

  public int getRowCount()
  {
    return m_list.size();
  }

  public String[] getColumnNames()
  {
    return SQLPOtnsTwoDDS.getColumnNames(COLUMN_KEYS, getLocale());
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    StatementResults r = getStatementResultsAt(rowIndex);
    switch (columnIndex)
    {
      case 0:
      case 5: return String.valueOf(r.getTaskId());
      case 1:
        // A failure reading the task name leaves that one cell empty instead of failing the whole
        // table.
        try
        {
          return r.getTaskName();
        }
        catch (Exception e)
        {
          return null;
        }
      case 2: return r.getTaskOwner();
      case 3: return format(r.getExecutionStartTimestamp());
      case 4: return format(r.getExecutionEndTimestamp());
      // Column 6, and any higher index, gives the advisor object id.
      default: return String.valueOf(r.getAdvisorObjectId());
    }
  }

  private String format(java.util.Date date)
  {
    // A missing time shows as an empty string; any other time uses the page locale's date format.
    return (date == null) ? "" : NLSUtil.getFormattedDate(getLocale(), date);
  }
}
