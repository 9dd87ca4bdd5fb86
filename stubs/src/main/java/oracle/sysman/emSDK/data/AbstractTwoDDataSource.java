// Stand-in for the console platform's base of table data sources (host platform): a
// TwoDDataSource whose subclasses supply the columns, rows and sorting.
package oracle.sysman.emSDK.data;

public abstract class AbstractTwoDDataSource implements TwoDDataSource
{
  private java.util.Locale m_locale;

  /** The locale of the column names and values; the default locale until one is set. */
  protected java.util.Locale getLocale()
  {
    return (m_locale == null) ? java.util.Locale.getDefault() : m_locale;
  }

  /** The column's kind of values; 0 (plain text) unless a subclass tells. */
  public int getColumnType(int columnIndex)
  {
    return 0;
  }

  /** The longest value a cell of the column may take when edited; 0 for no limit. */
  public int getMaximumLength(int columnIndex)
  {
    return 0;
  }

  public void setLocale(java.util.Locale locale)
  {
    m_locale = locale;
  }

  /** The kinds of values of the columns, for a subclass that keeps them here. */
  protected int[] columnTypes;

  /** The rows of a data source that does not sort them count as not sorted (1). */
  public int getColumnSortingStatus(int columnIndex)
  {
    return 1;
  }

  /** A data source that does not sort its rows leaves them as they are. */
  public void sort(int columnIndex, boolean ascending)
  {
  }
}
