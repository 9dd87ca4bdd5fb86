/*
 * Shows a list of SpatialReferenceData as a two-column table. The list is kept by reference and
 * read on every call, so the size and rows are those at the time of the call.
 */
package oracle.sysman.emo.adm.schema.table;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.sptl.SpatialMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

/** The coordinate systems found (SpatialReferenceData), a row each: SRID and name. */
public class SRIDTableDS extends AbstractTwoDDataSource
{
  private final List m_sridCoos;

  public SRIDTableDS(List sridCoos, Locale locale)
  {
    m_sridCoos = sridCoos;
    setLocale(locale);
  }

  public int getColumnCount()
  {
    return 2;
  }

  public int getRowCount()
  {
    return m_sridCoos.size();
  }

  public String[] getColumnNames()
  {
    // Headers come from the SpatialMsg bundle for the data source's locale, looked up anew on each
    // call.
    ResourceBundle rb = ResourceBundle.getBundle(SpatialMsg.class.getName(), getLocale());
    return new String[] { rb.getString("SRID"), rb.getString("COORDINATE_SYSTEM") };
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    SpatialReferenceData row = (SpatialReferenceData) m_sridCoos.get(rowIndex);
    // Any column index other than 0 gives the name; the SRID is boxed as an Integer.
    return (columnIndex == 0) ? (Object) Integer.valueOf(row.getSrid()) : row.getCsName();
  }
}
