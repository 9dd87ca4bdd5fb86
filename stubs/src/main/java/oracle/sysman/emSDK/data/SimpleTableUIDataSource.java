// Stand-in for the console platform's table model of a page (host platform): wraps a
// TwoDDataSource, answers for it (it is a TwoDDataSource itself, so a page's sort reaches the
// wrapped rows) and keeps the index of the first row the page shows.
package oracle.sysman.emSDK.data;

public class SimpleTableUIDataSource implements TwoDDataSource, TableUIDataSource
{
  protected TwoDDataSource twoDDataSource;

  private int m_firstVisibleRow;

  public SimpleTableUIDataSource(TwoDDataSource dataSource)
  {
    twoDDataSource = dataSource;
  }

  /** First visible row as subclasses set it when they start (the accessors keep their own). */
  protected int indexOfFirstVisibleRow;

  /** A data source that answers for itself (its subclass supplies the rows) until one is set. */
  public SimpleTableUIDataSource()
  {
  }

  public void setTwoDDataSource(TwoDDataSource dataSource)
  {
    twoDDataSource = dataSource;
  }

  public TwoDDataSource getTwoDDataSource()
  {
    return twoDDataSource;
  }

  public void setIndexOfFirstVisibleRow(int index)
  {
    m_firstVisibleRow = index;
  }

  public int getIndexOfFirstVisibleRow()
  {
    return m_firstVisibleRow;
  }

  public int getColumnCount()
  {
    return (twoDDataSource == null) ? 0 : twoDDataSource.getColumnCount();
  }

  public int getRowCount()
  {
    return (twoDDataSource == null) ? 0 : twoDDataSource.getRowCount();
  }

  public String[] getColumnNames()
  {
    return (twoDDataSource == null) ? null : twoDDataSource.getColumnNames();
  }

  public int getColumnType(int columnIndex)
  {
    return twoDDataSource.getColumnType(columnIndex);
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return twoDDataSource.getDataAt(rowIndex, columnIndex);
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    return twoDDataSource.getColumnSortingStatus(columnIndex);
  }

  public void sort(int columnIndex, boolean ascending)
  {
    twoDDataSource.sort(columnIndex, ascending);
  }

  /** The wrapped data source's longest value of the column; 0 (no limit) without one. */
  public int getMaximumLength(int columnIndex)
  {
    return (twoDDataSource == null) ? 0 : twoDDataSource.getMaximumLength(columnIndex);
  }

  /** Adds empty rows at the end of the wrapped data source. */
  public void addRows(int count)
  {
    if (twoDDataSource != null)
      twoDDataSource.addRows(count);
  }

  /** Removes the row of the wrapped data source. */
  public void removeRowAt(int rowIndex)
  {
    if (twoDDataSource != null)
      twoDDataSource.removeRowAt(rowIndex);
  }

  private String m_showAll = "no";

  /** "yes" when the table shows all its rows at once, "no" when it shows them a block at a time. */
  public void setShowAll(String showAll)
  {
    m_showAll = showAll;
  }

  public String getShowAll()
  {
    return m_showAll;
  }

  /** How the items of a cell are laid out; 0, one after the other. */
  public int getItemLayout(int columnIndex)
  {
    return 0;
  }

  /** The number of items a cell of the column shows; one value by default. */
  public int getItemCount(int columnIndex)
  {
    return 1;
  }

  /** How the column's cells are aligned; 0, the toolkit's default for the column's kind of values. */
  public int getColumnAlignment(int columnIndex)
  {
    return 0;
  }
}
