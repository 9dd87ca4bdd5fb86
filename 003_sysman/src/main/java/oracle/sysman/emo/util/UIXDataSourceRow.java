/*
 * Holds one row's cells in a fixed-size array set by the column count, together with a selection
 * flag that starts out false.
 */
package oracle.sysman.emo.util;

/**
 * One row of a UIXDataSource: its cell values and whether the user selected it.
 **/
public class UIXDataSourceRow
{
  private final Object[] m_data;
  private Boolean m_selected = Boolean.FALSE;

  public UIXDataSourceRow(int numCols)
  {
    m_data = new Object[numCols];
  }

  public Object getDataAt(int col)
  {
    return m_data[col];
  }

  public void setDataAt(int col, Object value)
  {
    m_data[col] = value;
  }

  /** Boolean.TRUE when the row is selected. */
  public Boolean getSelected()
  {
    return m_selected;
  }

  public void setSelected(Boolean selected)
  {
    // Null is turned into FALSE, so getSelected never returns null.
    m_selected = (selected == null) ? Boolean.FALSE : selected;
  }
}
