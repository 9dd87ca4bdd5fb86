// Stand-in for the topology viewer's node factory (outside library, not served): creates the data
// nodes of a data source.
package oracle.viz.nodenet;

import oracle.viz.iview.ds.DataSource;

public class InternalNetUtil
{
  private InternalNetUtil()
  {
  }

  public static Node createNode(Object nodeId, NodeType nodeType, DataSource dataSource)
  {
    return new Node(nodeId, nodeType, dataSource);
  }
}
