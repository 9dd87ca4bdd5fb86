// Stand-in for the topology viewer's data source access (outside library, not served).
package oracle.viz.iview.ds;

public class InternalDSUtil
{
  private InternalDSUtil()
  {
  }

  /** The nodes the data source gives to lay out. */
  public static NodeContainer getNodes(DataSource dataSource)
  {
    return dataSource.getNodes();
  }
}
