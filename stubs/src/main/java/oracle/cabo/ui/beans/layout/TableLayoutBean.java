// Stand-in for the page toolkit's table layout (outside library, not served): its width and
// alignment and its rows, in order, for the plain renderer.
package oracle.cabo.ui.beans.layout;

import java.util.ArrayList;
import java.util.List;

public class TableLayoutBean
{
  private int m_width;
  private String m_hAlign;
  private final List m_rows = new ArrayList();

  public TableLayoutBean()
  {
  }

  /** Width in percent of the page. */
  public void setWidth(int width)
  {
    m_width = width;
  }

  public int getWidth()
  {
    return m_width;
  }

  public void setHAlign(String hAlign)
  {
    m_hAlign = hAlign;
  }

  public String getHAlign()
  {
    return m_hAlign;
  }

  public void addRowLayout(RowLayoutBean row)
  {
    m_rows.add(row);
  }

  public List getRows()
  {
    return m_rows;
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < m_rows.size(); i++)
      sb.append(i == 0 ? "" : "; ").append(m_rows.get(i));
    return sb.toString();
  }
}
