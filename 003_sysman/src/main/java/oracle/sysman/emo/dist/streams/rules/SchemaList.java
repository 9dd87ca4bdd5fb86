/*
 * Holds a one-column, sortable table of schema names for a rule page. populate fills it either
 * from a vector of names or, given a connection, from the schemas that RulesCommandHandler reads.
 * When that read fails with a SQL error, it logs a warning and leaves the table empty. Every fill
 * first clears rows, selection and paging through resetAll.
 */
package oracle.sysman.emo.dist.streams.rules;

import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * The schemas a schema rule can name, as a table with a selection column: one schema name a row.
 */
public class SchemaList extends UIXDataSource
{
  private static final Category s_log = Category.getInstance("emo.streams");

  public static final int NAME_INDEX = 0;
  private static final int NUM_COLS = 1;

  public SchemaList()
  {
    super(NUM_COLS);
    m_columns = new String[] { "SCHEMA" };
    // Shows 25 rows per block; the comparator and status below mark the name column as sorted
    // ascending.
    setBlockSize(25);
    setComparator(NAME_INDEX, new UIXDataSourceComparatorString(NAME_INDEX));
    setColumnSortingStatus(NAME_INDEX, SORTED_ASCENDING);
  }

  /** The rows: the schema names of the vector. */
  public void populate(Vector data)
  {
    resetAll();
    // A null vector gives an empty table rather than an error.
    for (int i = 0; data != null && i < data.size(); i++)
    {
      addRows(1);
      setDataAt(i, NAME_INDEX, data.elementAt(i));
    }
  }

  /** The rows: all the schemas of the database. */
  public void populate(EMConnection conn)
  {
    try
    {
      populate(RulesCommandHandler.getInstance().getSchemas(conn));
    }
    catch (SQLException e)
    {
      s_log.warn("schemas: " + e.getMessage());
      // Without this, rows from an earlier fill would stay, because the vector overload never ran.
      resetAll();
    }
  }

  /** No rows, no selection, the first block. */
  public void resetAll()
  {
    resetSelectedIndexes();
    resetStartIndex();
    removeAllRows();
  }

  /** The first row of the block shown, counted from 1 as the table pages count it. */
  public int getStartIndex()
  {
    // An inherited start of 0 is returned as 1.
    return super.getStartIndex() + 1;
  }
}
