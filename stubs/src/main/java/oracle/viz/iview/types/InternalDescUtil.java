// Stand-in for the topology viewer's access to a topology's data source (outside library, not
// served).
package oracle.viz.iview.types;

import oracle.viz.iview.ds.DataSource;

public class InternalDescUtil
{
  private InternalDescUtil()
  {
  }

  public static DataSource getDataSource(TopologyDesc topD)
  {
    return topD.m_dataSource;
  }

  public static void setDataSource(TopologyDesc topD, DataSource dataSource)
  {
    topD.m_dataSource = dataSource;
  }
}
