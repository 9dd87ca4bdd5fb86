// Stand-in for the window toolkit's empty one-dimensional data source (outside library, not
// served): a Swing list model of itemCount items that all hold no data, used as the unlabelled
// row header of a table.
package oracle.ewt.dataSource;

import javax.swing.AbstractListModel;

public class NullOneDDataSource extends AbstractListModel
{
  private final int m_itemCount;

  public NullOneDDataSource(int itemCount)
  {
    m_itemCount = itemCount;
  }

  public int getSize()
  {
    return m_itemCount;
  }

  public Object getElementAt(int index)
  {
    return null;
  }
}
