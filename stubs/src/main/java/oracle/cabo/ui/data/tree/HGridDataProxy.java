// Stand-in for the page toolkit's hierarchy-grid proxy (outside library, not served): the state
// of a tree table (which nodes are open) that a page keeps between requests.
package oracle.cabo.ui.data.tree;

public interface HGridDataProxy
{
  /**
   * Whether the node shows as "expanded", "collapsed" or "no" (cannot be opened): the node's own
   * "expandable" value by default.
   */
  default String getExpandable(oracle.cabo.ui.RenderingContext context, oracle.cabo.ui.data.DataObject node,
                               int depth)
  {
    Object value = (node == null) ? null : node.selectValue(context, "expandable");
    return (value == null) ? "no" : value.toString();
  }
}
