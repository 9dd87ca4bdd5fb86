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

  public void setLocale(java.util.Locale locale)
  {
    m_locale = locale;
  }
}
