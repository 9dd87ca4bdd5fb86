/*
 * Presents a SpatialDimensionsList as a four-column table for the page. It keeps the list passed
 * in rather than a copy, so rows added or removed there show at once. getDataAt maps each column
 * number to one getter of the row's SpatialDimension.
 */
package oracle.sysman.emo.adm.schema.table;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.sptl.SpatialMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

/**
 * The dimensions of a spatial column, a row each, as the dimension table of the page shows and
 * posts them (spatialDimensionTableUI:<column>:<row>): 0 the name, 1 the description, 2 the
 * lower and 3 the upper bound.
 */
public class SpatialDimensionTableDS extends AbstractTwoDDataSource
{
  private final SpatialDimensionsList m_dimensions;

  public SpatialDimensionTableDS(SpatialDimensionsList dimensions, Locale locale)
  {
    m_dimensions = dimensions;
    setLocale(locale);
  }

  public int getColumnCount()
  {
    return 4;
  }

  public int getRowCount()
  {
    return m_dimensions.getNoOfDimensions();
  }

  public String[] getColumnNames()
  {
    // Headers come from the SpatialMsg bundle in the data source's locale.
    ResourceBundle rb = ResourceBundle.getBundle(SpatialMsg.class.getName(), getLocale());
    return new String[] { rb.getString("DIMENSION_NAME"), rb.getString("DIMENSION_DESCRIPTION"),
                          rb.getString("LOWER_BOUND"), rb.getString("UPPER_BOUND") };
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // A row index outside the list fails in the list's Vector lookup.
    SpatialDimension dim = m_dimensions.getDimension(rowIndex);
    switch (columnIndex)
    {
      case 0:
        return dim.getDimensionName();
      case 1:
        return dim.getDescription();
      case 2:
        return dim.getLowerBound();
      // Any column number above 2, not only 3, gives the upper bound.
      default:
        return dim.getUpperBound();
    }
  }
}
