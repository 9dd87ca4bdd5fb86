// Stand-in for the topology viewer's node descriptor lookup (outside library, not served): a node
// is drawn with the descriptor its data source gives it (its "viz$nodedesc" attribute), else with
// the topology's default one.
package oracle.viz.iview;

import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.nodenet.Node;

public class InternalTopUtil
{
  private InternalTopUtil()
  {
  }

  public static NodeDesc getNodeDesc(DataSource dataSource, NodeDesc defaultNodeDesc, Node node)
  {
    Object desc = (node == null) ? null : node.getAttribute("viz$nodedesc");
    return (desc instanceof NodeDesc) ? (NodeDesc) desc : defaultNodeDesc;
  }
}
