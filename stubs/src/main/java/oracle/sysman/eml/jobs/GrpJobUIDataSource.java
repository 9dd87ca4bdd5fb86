// Stand-in for the console platform's job activity table of a group target (host platform): the
// rows of its job activity source as a page table.
package oracle.sysman.eml.jobs;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.data.TableUIDataSource;

public class GrpJobUIDataSource extends AbstractTwoDDataSource implements TableUIDataSource
{
  private static final String[] NAMES = { "JOB_NAME", "OWNER", "STATUS", "SCHEDULED" };

  private final GrpJobDataSource m_source;
  private int m_first;

  public GrpJobUIDataSource(GrpJobDataSource source)
  {
    m_source = source;
  }

  public int getColumnCount()
  {
    return NAMES.length;
  }

  public int getRowCount()
  {
    return m_source.getRows().size();
  }

  public String[] getColumnNames()
  {
    return NAMES;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return ((Object[]) m_source.getRows().get(rowIndex))[columnIndex];
  }

  public int getIndexOfFirstVisibleRow()
  {
    return m_first;
  }

  public void setIndexOfFirstVisibleRow(int index)
  {
    m_first = index;
  }
}
