// Stand-in for the console's stacked bar ("cigar") of a table cell (host platform): each row of
// values a bar of segments, with the segments' names (columns), colors and descriptions and the
// bar's width; getCigar gives a row's bar as text the plain renderer prints:
// "width:segment=value(color),...".
package oracle.sysman.emSDK.chart;

import java.util.List;

public class StackedCigar
{
  private final List m_rows;
  private List m_columns;
  private String[] m_colorChips;
  private int m_width;
  private String m_legendLabel;
  private EmChartImageMapItem[][] m_descriptors;

  /** The rows, each a double[] of its segments' values. */
  public StackedCigar(List rows)
  {
    m_rows = rows;
  }

  /** The segments' names (ChartLegendEntry each). */
  public void setColumns(List columns)
  {
    m_columns = columns;
  }

  public void setSegmentColorChips(String[] colorChips)
  {
    m_colorChips = colorChips;
  }

  public void setColumnWidth(int width)
  {
    m_width = width;
  }

  public void setLegendLabel(String label)
  {
    m_legendLabel = label;
  }

  public String getLegendLabel()
  {
    return m_legendLabel;
  }

  /** Per row, per segment: its description and the page it opens. */
  public void setSegmentDescriptors(EmChartImageMapItem[][] descriptors)
  {
    m_descriptors = descriptors;
  }

  /** The bar of the row. */
  public Object getCigar(int row)
  {
    double[] values = (double[]) m_rows.get(row);
    StringBuffer sb = new StringBuffer().append(m_width).append(':');
    for (int i = 0; i < values.length; i++)
    {
      if (i > 0)
        sb.append(',');
      Object name = (m_columns != null && i < m_columns.size()) ? m_columns.get(i) : null;
      sb.append(name == null ? "" : String.valueOf(name).trim()).append('=');
      double v = values[i];
      sb.append(v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v));
      if (m_colorChips != null && i < m_colorChips.length && m_colorChips[i] != null)
        sb.append('(').append(m_colorChips[i]).append(')');
    }
    return sb.toString();
  }

  public EmChartImageMapItem[][] getSegmentDescriptors()
  {
    return m_descriptors;
  }
}
