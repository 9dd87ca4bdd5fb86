package oracle.sysman.emo.adm.schema;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.sysman.emo.adm.DBObjectsMCWInfo;
import oracle.sysman.emo.adm.DatabaseObjectsDataSource;

/**
 * A DataSource which supports Data Browsing
 * JTable
 */

public class TableViewDataBrowsingDataSource extends DatabaseObjectsDataSource
{  

  /**
   * DBObjectsMCWInfo describing the data being browsed.
   */
  private DBObjectsMCWInfo   m_mcw;

  /**
   * Resource bundle for NLS support.
   */
  private ResourceBundle m_rb = null;

  /**
   * Locale used for this resource subsystem.
   */
  private Locale     m_locale = Locale.getDefault();

  /**
   * Creates a new instance of TableViewDataBrowsingDataSource.
   *
   * Column names of the given MCW info are translated through the given
   * resource bundle, if any.
   */
  public TableViewDataBrowsingDataSource(DBObjectsMCWInfo mcw,
                                         ResourceBundle rb)
  {
      // The bundle has to be stored before setMCWValues runs, because the column-name translation
      // there reads m_rb.
      m_rb = rb;
      setMCWValues(mcw);
  }

  /**
   * Creates a new instance of TableViewDataBrowsingDataSource
   * without a resource bundle.
   */
  public TableViewDataBrowsingDataSource(DBObjectsMCWInfo mcw)
  {
    this(mcw, null);
  }


  /**
   * Return handle to MCW object.
   */
  public DBObjectsMCWInfo getMCWInfo()
  {
    return m_mcw;
  }

  /**
   * Set the current locale.
   */
  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  /**
   * Get the current locale
   */
  public Locale getLocale()
  {
    return m_locale;
  }

  /**
   * Method to set/reset values based on a DBObjectsMCWInfo object.
   *
   */
  public void setMCWValues(DBObjectsMCWInfo mcw)
  {

    String   newcol[];
    String   col[];

    m_mcw = mcw;

    // mcw must be non-null, and so must its column-name array.
    setSql(mcw.getSQL());

    /**
     * Translate the column names through the resource bundle,
     * falling back to the raw name when no translation exists.
     */
    col = mcw.getColumnNames();
    newcol = new String[col.length];
    // Each name falls back on its own, so a bundle missing some keys gives a mix of translated and
    // raw names, in the original order.
    for (int i=0; i<col.length; i++)
    {
      if (m_rb != null)
      {
        try
          {
            newcol[i] = m_rb.getString(col[i]);
          }
        catch (MissingResourceException ex)
          {
            newcol[i] = col[i];
          }
      }
      else
      {
        newcol[i] = col[i];
      }
    }

    setColumnNames(newcol);
    setMCWInfo(mcw);

  }

  /**
   * Return value which will tell the table how to bind/print MCW object.
   */
  public int getColumnType(int columnindex)
  {
    // columnindex must lie within the MCW's column-type array, or the array access throws.
    int[] columnTypes = m_mcw.getColumnTypes();

    return columnTypes[columnindex];
  }
}
