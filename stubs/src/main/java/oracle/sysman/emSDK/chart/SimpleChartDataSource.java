// Stand-in for the console's simple chart data source (host platform): a chart built from rows of
// {key, x, y}; each row becomes a point of the key's series.
package oracle.sysman.emSDK.chart;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class SimpleChartDataSource extends ChartDataSource
{
  private final List m_rows;

  /** The rows of the array; null rows (unused slots at the end of the array) are left out. */
  public SimpleChartDataSource(Object[][] rows)
  {
    m_rows = new ArrayList();
    for (int i = 0; rows != null && i < rows.length; i++)
      if (rows[i] != null && rows[i].length > 0 && rows[i][0] != null)
        m_rows.add(rows[i]);
  }

  public SimpleChartDataSource(List rows)
  {
    m_rows = new ArrayList(rows);
  }

  /** The rows of a query's result, as the pages that read them pass them. */
  public SimpleChartDataSource(ArrayList rows) throws java.sql.SQLException
  {
    m_rows = new ArrayList(rows);
  }

  /** One entry per row: the row's key with its remaining values. */
  protected Vector getData(boolean refresh, ServletContext servletContext, HttpServletRequest servletRequest)
  {
    Vector series = new Vector();
    for (int i = 0; i < m_rows.size(); i++)
    {
      Object[] row = (Object[]) m_rows.get(i);
      ChartDataByKey point = new ChartDataByKey(String.valueOf(row[0]));
      Object[] values = new Object[row.length - 1];
      System.arraycopy(row, 1, values, 0, values.length);
      point.setData(values);
      series.addElement(point);
    }
    return series;
  }
}
