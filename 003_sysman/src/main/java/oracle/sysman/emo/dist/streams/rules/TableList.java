/*
 * Holds a sortable table of tables, one owner and name per row, filled from a vector of
 * TableObject values. Each fill first clears rows, selection and paging. Subclasses pass a larger
 * column count to the protected constructor and get extra columns after the first two, which they
 * can rename.
 */
package oracle.sysman.emo.dist.streams.rules;

import java.util.Vector;

import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;

/**
 * The tables a table rule can name, as a table with a selection column: owner and name.
 */
public class TableList extends UIXDataSource
{
  public static final int OWNER_INDEX = 0;
  public static final int TABLE_INDEX = 1;
  private static final int NUM_COLS = 2;

  public TableList()
  {
    this(NUM_COLS);
  }

  protected TableList(int numCols)
  {
    super(numCols);
    String[] cols = new String[numCols];
    cols[OWNER_INDEX] = "OWNER";
    cols[TABLE_INDEX] = "TABLE";
    // Columns past the first two get placeholder names; for example, numCols 3 names the third
    // column COLUMN2.
    for (int i = NUM_COLS; i < numCols; i++)
      cols[i] = "COLUMN" + i;
    m_columns = cols;
    setBlockSize(25);
    setComparator(OWNER_INDEX, new UIXDataSourceComparatorString(OWNER_INDEX));
    setComparator(TABLE_INDEX, new UIXDataSourceComparatorString(TABLE_INDEX));
  }

  /** The rows: the tables (TableObject) of the vector. */
  public void populate(Vector data)
  {
    clearAll();
    for (int i = 0; data != null && i < data.size(); i++)
    {
      // Each element must be a TableObject; any other type throws ClassCastException.
      TableObject table = (TableObject) data.elementAt(i);
      addRows(1);
      setDataAt(i, OWNER_INDEX, table.getOwner());
      setDataAt(i, TABLE_INDEX, table.getTableName());
    }
  }

  /** No rows, no selection, the first block. */
  public void clearAll()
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
