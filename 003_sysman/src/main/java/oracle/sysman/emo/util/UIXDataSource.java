/*
 * Holds a table's rows as UIXDataSourceRow objects in one list and serves them to the page a block
 * at a time. getRowData clamps the start index and block size to the rows present. Each item it
 * hands out is this same object with m_rowIndex moved to that row, so a row's values must be read
 * before the next item is asked for. sort reorders the whole list with the column's comparator and
 * rewrites the sorting state of every column. Selection is kept as a flag in each row, while a
 * separate vector holds row indexes that a page carries across blocks.
 */
package oracle.sysman.emo.util;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.sysman.emSDK.data.TwoDDataSource;

/**
 * Table data of a page: rows of a fixed number of columns, shown a block
 * (page) at a time from a start index, with sortable columns (each with its
 * comparator), columns that can be hidden, and selectable rows.
 *
 * The table reads the rows of the block through getRowData; for each row
 * shown, m_rowIndex is that row's index in the whole table, and selectValue
 * answers the values of that row (subclasses answer their column keys).
 **/
public class UIXDataSource implements DataObject, DataObjectList, TwoDDataSource, oracle.cabo.ui.data.DataSet
{
  /** Sorting status of a column: not sortable, sortable (unsorted), sorted ascending, descending. */
  public static final int NOT_SORTABLE = 0;
  public static final int UNSORTED = 1;
  public static final int SORTED_ASCENDING = 2;
  public static final int SORTED_DESCENDING = 3;

  /** The rows (UIXDataSourceRow), in the order shown. */
  protected ArrayList m_rows = new ArrayList();

  /** Index (in the whole table) of the row selectValue answers for. */
  protected int m_rowIndex = 0;

  /** The kind of values of each column, as the subclass numbers them (0 for text). */
  protected int[] m_colTypes;

  /** Column names, if the subclass gives them. */
  protected String[] m_columns;

  /**
   * Fixed at construction; every per-column array below and every row's cell array has this
   * length.
   */
  private final int m_numCols;
  /**
   * Starts all zero, so every column is NOT_SORTABLE until it is marked otherwise.
   */
  private final int[] m_sortingStatus;
  private final Comparator[] m_comparators;
  private final boolean[] m_rendered;
  /**
   * Used only while show-all is off.
   */
  private int m_blockSize = 10;
  private int m_startIndex = 0;
  private boolean m_showAll = false;
  /**
   * Set by the page through setRowCountInteger and never derived from the rows actually held.
   */
  private Integer m_rowCount;
  private Locale m_locale;

  /** A table without columns. */
  public UIXDataSource()
  {
    this(0);
  }

  public UIXDataSource(int numCols)
  {
    // A new int array is all zero, so every column is of kind 0.
    this(new int[numCols]);
  }

  /** A table with a column of each of the kinds given. */
  public UIXDataSource(int[] colTypes)
  {
    int numCols = colTypes.length;
    // The array is kept as given rather than copied, so later changes the caller makes to it show
    // through getColumnType.
    m_colTypes = colTypes;
    m_columns = new String[numCols];
    m_numCols = numCols;
    m_sortingStatus = new int[numCols];
    m_comparators = new Comparator[numCols];
    m_rendered = new boolean[numCols];
    // Every column starts out shown and sorted as text with case ignored; setComparator and
    // setColumnRendered change that per column.
    for (int i = 0; i < numCols; i++)
    {
      m_comparators[i] = new UIXDataSourceComparatorString(i);
      m_rendered[i] = true;
    }
  }

  // ---------------------------------------------------------------- cells

  public int getNumCols() { return m_numCols; }

  public int getColumnCount() { return m_numCols; }

  public String[] getColumnNames() { return m_columns; }

  public int getColumnType(int col) { return m_colTypes[col]; }

  public int getRowCount() { return m_rows.size(); }

  /** Number of rows in the whole table. */
  public int getLength() { return m_rows.size(); }

  public Object getDataAt(int row, int col)
  {
    // Row and column are indexes in the whole table, not in the block; an index out of range
    // throws from the list or from the row's array.
    return ((UIXDataSourceRow) m_rows.get(row)).getDataAt(col);
  }

  public void setDataAt(int row, int col, Object value)
  {
    ((UIXDataSourceRow) m_rows.get(row)).setDataAt(col, value);
  }

  /** Whether the page may not edit the cell; every cell may be edited unless a subclass says. */
  public boolean isReadOnly(int row, int col)
  {
    return false;
  }

  /** The cell as text in the table's locale: numbers and dates formatted, other values as they are. */
  public Object getFormatDataAt(int row, int col)
  {
    Object value = getDataAt(row, col);
    // Without a locale set, the default locale of the JVM formats the value, so in an English
    // locale 1234.5 becomes 1,234.5.
    Locale locale = (m_locale != null) ? m_locale : Locale.getDefault();
    if (value instanceof Number)
      return NumberFormat.getInstance(locale).format(value);
    if (value instanceof Date)
      return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format((Date) value);
    // Text, other values and empty (null) cells come back unformatted.
    return value;
  }

  /** Appends rows with empty cells. */
  public void addRows(int count)
  {
    addRows(count, m_rows.size());
  }

  /** Inserts rows with empty cells at the index. */
  public void addRows(int count, int index)
  {
    // Each new row goes in at index + i, so the rows stay together and in order starting at index;
    // an index past the end throws.
    for (int i = 0; i < count; i++)
      m_rows.add(index + i, new UIXDataSourceRow(m_numCols));
  }

  public void removeRow(int row)
  {
    m_rows.remove(row);
  }

  public void removeAllRows()
  {
    m_rows.clear();
  }

  /** Empties the table and shows its first block again. */
  protected void reset()
  {
    // Selection lives in the rows, so removing them drops it as well.
    removeAllRows();
    m_startIndex = 0;
    m_rowIndex = 0;
  }

  /** The row count the page shows; null until set. */
  protected Integer getRowCountInteger() { return m_rowCount; }

  public void setRowCountInteger(int count) { m_rowCount = new Integer(count); }

  public Locale getLocale() { return m_locale; }

  public void setLocale(Locale locale) { m_locale = locale; }

  // ---------------------------------------------------------------- blocks

  /** Number of rows shown at a time; all rows while show-all is set. */
  public int getBlockSize()
  {
    // With show-all on, the block covers every row but never drops to 0, so an empty table still
    // reports a block size of 1.
    return m_showAll ? Math.max(m_rows.size(), 1) : m_blockSize;
  }

  public Integer getBlockSizeInteger() { return new Integer(getBlockSize()); }

  public void setBlockSize(int blockSize) { m_blockSize = blockSize; }

  public boolean isShowAll() { return m_showAll; }

  public void setShowAll(boolean showAll) { m_showAll = showAll; }

  /** Index of the first row shown. */
  public int getStartIndex() { return m_startIndex; }

  /**
   * A negative start becomes 0; a start past the end is kept as given and is only clamped when the
   * rows are read.
   */
  public void setStartIndex(int startIndex) { m_startIndex = Math.max(startIndex, 0); }

  public void resetStartIndex() { m_startIndex = 0; }

  /** The rows of the block shown; each item is this data source set to that row. */
  public DataObjectList getRowData()
  {
    // Example: with 25 rows, start 20 and block 10, start stays 20 and length is 5, so items 0 to
    // 4 map to rows 20 to 24; a start past the end gives length 0.
    final int start = Math.min(m_startIndex, m_rows.size());
    final int length = Math.min(getBlockSize(), m_rows.size() - start);
    return new DataObjectList()
    {
      public DataObject getItem(int index)
      {
        // Start and length are fixed when getRowData runs, so rows added or removed afterwards do
        // not change the length this list reports.
        return UIXDataSource.this.getItem(start + index);
      }

      public int getLength()
      {
        return length;
      }
    };
  }

  /** Index (in the whole table) of the row selectValue answers for. */
  public int getRowIndex() { return m_rowIndex; }

  /** This data source, set to the row at the index of the whole table. */
  public DataObject getItem(int index)
  {
    // The same object answers for every row, so this call changes the row that selectValue answers
    // for until the next call.
    m_rowIndex = index;
    return this;
  }

  /** The keys every table reads: the rows of the block and how they are paged. */
  public Object selectValue(RenderingContext context, Object select)
  {
    // Any key not listed here gives null.
    if ("rowData".equals(select))
      return getRowData();
    if ("numRows".equals(select))
      return new Integer(getLength());
    if ("startIndex".equals(select))
      return new Integer(getStartIndex());
    if ("blockSize".equals(select))
      return getBlockSizeInteger();
    return null;
  }

  // ---------------------------------------------------------------- sorting and columns

  /** NOT_SORTABLE, UNSORTED, SORTED_ASCENDING or SORTED_DESCENDING. */
  public int getColumnSortingStatus(int col) { return m_sortingStatus[col]; }

  public void setColumnSortingStatus(int col, int status) { m_sortingStatus[col] = status; }

  /** The column's sort state as the table header takes it: no, yes, ascending or descending. */
  public String getColumnSortingStatusString(int col)
  {
    // NOT_SORTABLE and any value that is not a known state map to no.
    switch (m_sortingStatus[col])
    {
      case UNSORTED:
        return "yes";
      case SORTED_ASCENDING:
        return "ascending";
      case SORTED_DESCENDING:
        return "descending";
      default:
        return "no";
    }
  }

  public void setComparator(int col, Comparator comparator) { m_comparators[col] = comparator; }

  /**
   * Sorts the rows by the column with its comparator; the column is then
   * marked sorted, the other sortable columns unsorted.
   */
  public void sort(int col, boolean ascending)
  {
    // A column index out of range leaves both the rows and the sorting states unchanged.
    if (col < 0 || col >= m_numCols)
      return;
    Comparator c = m_comparators[col];
    // Descending reverses the comparator, so the empty cells that an ascending sort puts first go
    // last; Collections.sort is stable, so rows that compare equal keep their order.
    Collections.sort(m_rows, ascending ? c : Collections.reverseOrder(c));
    // Clears the mark of the previously sorted column and leaves NOT_SORTABLE columns as they are.
    for (int i = 0; i < m_numCols; i++)
      if (m_sortingStatus[i] != NOT_SORTABLE)
        m_sortingStatus[i] = UNSORTED;
    // Set after the loop, so the sorted column is marked even when it was NOT_SORTABLE.
    m_sortingStatus[col] = ascending ? SORTED_ASCENDING : SORTED_DESCENDING;
  }

  public boolean isColumnRendered(int col) { return m_rendered[col]; }

  public void setColumnRendered(int col, boolean rendered) { m_rendered[col] = rendered; }

  // ---------------------------------------------------------------- selection

  /** Boolean.TRUE when the row (index in the whole table) is selected. */
  public Boolean getSelected(int row)
  {
    return ((UIXDataSourceRow) m_rows.get(row)).getSelected();
  }

  /** Selects the row (index in the whole table) alone. */
  public void setSelected(int row)
  {
    // Any earlier selection is cleared first, so an out-of-range row leaves no row selected.
    resetSelectedIndexes();
    if (row >= 0 && row < m_rows.size())
      ((UIXDataSourceRow) m_rows.get(row)).setSelected(Boolean.TRUE);
  }

  /**
   * The selection posted for the block shown: its rows become selected when
   * listed in rows (indexes in the whole table), unselected otherwise; rows
   * outside the block keep their selection.
   */
  public void setSelected(int[] rows)
  {
    // Example: with 30 rows, start 10, block 10 and rows {3, 12}, rows 10 to 19 are cleared and
    // row 12 is selected, while row 3 keeps its state because it lies outside the block; null rows
    // only clears the block.
    int start = Math.min(m_startIndex, m_rows.size());
    int end = Math.min(start + getBlockSize(), m_rows.size());
    for (int i = start; i < end; i++)
      ((UIXDataSourceRow) m_rows.get(i)).setSelected(Boolean.FALSE);
    for (int i = 0; rows != null && i < rows.length; i++)
      if (rows[i] >= start && rows[i] < end)
        ((UIXDataSourceRow) m_rows.get(rows[i])).setSelected(Boolean.TRUE);
  }

  public int getNumSelected()
  {
    int n = 0;
    // Counts selected rows over the whole table, not just the block shown.
    for (int i = 0; i < m_rows.size(); i++)
      if (Boolean.TRUE.equals(((UIXDataSourceRow) m_rows.get(i)).getSelected()))
        n++;
    return n;
  }

  /** True when a row is selected. */
  public boolean hasSelection()
  {
    return getNumSelected() > 0;
  }

  /** Unselects every row. */
  public void resetSelectedIndexes()
  {
    for (int i = 0; i < m_rows.size(); i++)
      ((UIXDataSourceRow) m_rows.get(i)).setSelected(Boolean.FALSE);
  }

  /**
   * Independent of the rows' own selection flags: none of the selection methods above read or
   * change it.
   */
  private final java.util.Vector m_selectedIndexes = new java.util.Vector();

  /**
   * The rows (Integer indexes in the whole table) a page keeps selected across the blocks it
   * shows; the page adds and removes them itself.
   */
  public java.util.Vector getSelectedIndexes()
  {
    // Returns the live vector, so any change the caller makes goes straight into this data source.
    return m_selectedIndexes;
  }

  /** The rows (Integer indexes in the whole table) the page posted as selected become the kept ones. */
  public void setSelectedIndexes(java.util.Vector indexes)
  {
    // The contents are copied, so the caller's vector can change afterwards without effect; null
    // leaves the kept set empty.
    m_selectedIndexes.clear();
    if (indexes != null)
      m_selectedIndexes.addAll(indexes);
  }

  /**
   * The usage bar of a cell as the page draws it: the image entries (img0Src, img0Width ...) of
   * the bar's data (Cigar.getCigarData) as one data object.
   */
  protected DataObject getCigarImage(java.util.Hashtable data)
  {
    oracle.cabo.ui.data.DictionaryData image = new oracle.cabo.ui.data.DictionaryData();
    // Every entry is copied under its own key, whatever its name, so the page finds the same keys
    // the bar's data has.
    for (java.util.Iterator it = data.entrySet().iterator(); it.hasNext(); )
    {
      java.util.Map.Entry e = (java.util.Map.Entry) it.next();
      image.put(e.getKey(), e.getValue());
    }
    return image;
  }
}
