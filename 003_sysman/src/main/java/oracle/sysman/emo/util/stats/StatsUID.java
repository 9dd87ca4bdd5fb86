/*
 * Holds a paged, sortable table whose rows are StatsUIDCell arrays with one extra trailing cell
 * for the disabled flag. Rows are added empty with addRows and filled by setDataAt, or shared from
 * another table with addRow. The page reads a block through getRowData. Each row it renders is
 * this same object after getItem has moved m_rowIndex, so selectValue answers for whichever row
 * was fetched last. setSelectedRows records the posted selection, and sort reorders the rows with
 * the column's comparator and clears that selection.
 */
package oracle.sysman.emo.util.stats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A table of the optimizer statistics pages: rows of cells (StatsUIDCell[], one cell a column
 * and a last one holding whether the row is disabled), shown a block of rows at a time (the
 * first row shown is 1), sortable by column, with the rows the user selected (single or
 * multiple selection). The table is its own page data: each row is the table set to that row.
 */
public class StatsUID implements DataObject, DataObjectList, TwoDDataSource
{
  /** The rows, each StatsUIDCell[]. */
  protected Vector rows = new Vector();

  /** The selected rows (Integer), in the order selected. */
  protected ArrayList m_selectedRowsList = new ArrayList();

  /** The row selectValue answers for. */
  protected int m_rowIndex = 0;

  /**
   * This is the number of rows per block; getRowData shows at most this many.
   */
  protected int m_blockSize = 10;

  /**
   * This index is 1-based, unlike every other row index here; setStartIndex raises anything below
   * 1 to 1.
   */
  private int m_startIndex = 1;
  private int[] m_colTypes = new int[0];
  private String m_selectType = "multiple";
  private String[] m_colNames;
  /**
   * There is one status per column, all 0 (not sortable) until set.
   */
  private int[] m_sortingStatus = new int[0];
  /**
   * There is one comparator per column, chosen in the constructor from the column type.
   */
  private Comparator[] m_comparators = new Comparator[0];

  public StatsUID()
  {
  }

  /**
   * Columns of the kinds given (0 text, 1 number), each cell one value (item counts -1);
   * selectType single or multiple.
   */
  public StatsUID(int[] colTypes, int[] colItemCount, String selectType)
  {
    m_colTypes = colTypes;
    m_selectType = selectType;
    // Both arrays are sized from colTypes, and colItemCount is not read. A column of type 1 sorts
    // numerically; every other type sorts as text.
    m_sortingStatus = new int[colTypes.length];
    m_comparators = new Comparator[colTypes.length];
    for (int i = 0; i < colTypes.length; i++)
      m_comparators[i] = (colTypes[i] == 1) ? new StatsUIDComparatorNumeric(i) : new StatsUIDComparatorString(i);
  }

  /** The connection to the page's target database. */
  public EMConnection getEMConnection(PageInfo pageInfo)
  {
    return LoginController.getEMConnection(pageInfo.getServletRequest());
  }

  // ---------------------------------------------------------------- columns and cells

  public void setColumnNames(String[] names) { m_colNames = names; }

  public String[] getColumnNames() { return m_colNames; }

  public int getColumnCount() { return m_colTypes.length; }

  public int getColumnType(int col) { return m_colTypes[col]; }

  public int getRowCount() { return rows.size(); }

  public int getLength() { return rows.size(); }

  public Object getDataAt(int row, int col)
  {
    // Row and column indices are 0-based; for rows made by addRows, a column equal to the column
    // count reaches the disabled flag cell.
    return ((StatsUIDCell[]) rows.get(row))[col].data;
  }

  public void setDataAt(int row, int col, Object value)
  {
    ((StatsUIDCell[]) rows.get(row))[col].data = value;
  }

  /** Adds empty rows at the end. */
  public void addRows(int count)
  {
    for (int i = 0; i < count; i++)
    {
      // Each row has one cell per column plus the flag cell. With 3 columns, cells 0 to 2 hold
      // data and cell 3 holds the flag, starting as FALSE.
      StatsUIDCell[] row = new StatsUIDCell[m_colTypes.length + 1];
      for (int c = 0; c < row.length; c++)
        row[c] = new StatsUIDCell();
      row[m_colTypes.length].data = Boolean.FALSE;
      rows.add(row);
    }
  }

  /** Adds the row of another table (the two share it). */
  public void addRow(StatsUIDCell[] row)
  {
    rows.add(row);
  }

  /** Whether the row cannot be selected. */
  public boolean isDisabled(int row)
  {
    StatsUIDCell[] cells = (StatsUIDCell[]) rows.get(row);
    // The flag is always the last cell, whatever the row's length, so rows shared through addRow
    // still answer; a null flag counts as enabled.
    return Boolean.TRUE.equals(cells[cells.length - 1].data);
  }

  public void setIsDisabled(int row, boolean disabled)
  {
    StatsUIDCell[] cells = (StatsUIDCell[]) rows.get(row);
    cells[cells.length - 1].data = Boolean.valueOf(disabled);
  }

  // ---------------------------------------------------------------- selection

  /** single or multiple. */
  public String getSelectType() { return m_selectType; }

  public boolean isSelected(int row) { return m_selectedRowsList.contains(Integer.valueOf(row)); }

  /** The selected row of a single-selection table; -1 when none. */
  public int getSelectedRowIndex()
  {
    // In a multiple-selection table this is the first row selected, not the lowest one.
    return m_selectedRowsList.isEmpty() ? -1 : ((Integer) m_selectedRowsList.get(0)).intValue();
  }

  /** The rows the page posted as selected; disabled rows are left out. */
  public void setSelectedRows(int[] selected)
  {
    m_selectedRowsList = new ArrayList();
    // The earlier selection is replaced, not merged, and a null array gives an empty selection.
    // With 10 rows and row 3 enabled, {3, 12, -1} keeps only 3.
    for (int i = 0; selected != null && i < selected.length; i++)
      if (selected[i] >= 0 && selected[i] < rows.size() && !isDisabled(selected[i]))
        m_selectedRowsList.add(Integer.valueOf(selected[i]));
  }

  /** Whether the page offers removing rows: the table has rows. */
  public boolean getDisplayRemove() { return !rows.isEmpty(); }

  // ---------------------------------------------------------------- sorting

  public int getColumnSortingStatus(int col) { return m_sortingStatus[col]; }

  /** 0 not sortable, 1 unsorted, 2 ascending, 3 descending. */
  public void setColumnSortingStatus(int col, int status) { m_sortingStatus[col] = status; }

  public String getColumnSortingStatusString(int col)
  {
    switch (m_sortingStatus[col])
    {
      case 1:
        return "yes";
      case 2:
        return "ascending";
      case 3:
        return "descending";
      default:
        return "no";
    }
  }

  public void setComparator(int col, Comparator comparator) { m_comparators[col] = comparator; }

  /** Sorts the rows by the column; the selection is forgotten (its row numbers change). */
  public void sort(int col, boolean ascending)
  {
    // A column out of range leaves the rows, the statuses and the selection untouched.
    if (col < 0 || col >= m_comparators.length)
      return;
    // reverseOrder also flips the comparators' rule for null, so empty cells come last in
    // descending order.
    Collections.sort(rows, ascending ? m_comparators[col] : Collections.reverseOrder(m_comparators[col]));
    // Every other sortable column goes back to 1 while columns at 0 stay unsortable, so only one
    // column shows a direction.
    for (int i = 0; i < m_sortingStatus.length; i++)
      if (m_sortingStatus[i] != 0)
        m_sortingStatus[i] = 1;
    m_sortingStatus[col] = ascending ? 2 : 3;
    // Stored indices would point at different rows after the reorder.
    m_selectedRowsList = new ArrayList();
  }

  // ---------------------------------------------------------------- blocks of rows

  /** The first row shown; the first row of the table is 1. */
  public int getStartIndex() { return m_startIndex; }

  public void setStartIndex(int startIndex) { m_startIndex = Math.max(1, startIndex); }

  public int getBlockSize() { return m_blockSize; }

  public void setBlockSize(int blockSize) { m_blockSize = blockSize; }

  /** The rows of the block shown. */
  public DataObjectList getRowData()
  {
    // The start is clamped so that one past the end gives an empty block. With 25 rows and block
    // size 10, start 21 shows rows 20 to 24 (5 rows), and start 30 shows none.
    final int start = Math.min(m_startIndex - 1, rows.size());
    final int length = Math.min(m_blockSize, rows.size() - start);
    return new DataObjectList()
    {
      public DataObject getItem(int index)
      {
        // Indices are relative to the block. Each fetch re-points the shared table, so an object
        // returned earlier now answers for the later row.
        return StatsUID.this.getItem(start + index);
      }

      public int getLength()
      {
        return length;
      }
    };
  }

  /** This table, set to the row. */
  public DataObject getItem(int index)
  {
    m_rowIndex = index;
    return this;
  }

  /** The keys of the table: its subclasses answer theirs. */
  public Object selectValue(RenderingContext context, Object select)
  {
    // Every key gives null here; m_rowIndex, set by getItem, tells which row is being asked about.
    return null;
  }
}
