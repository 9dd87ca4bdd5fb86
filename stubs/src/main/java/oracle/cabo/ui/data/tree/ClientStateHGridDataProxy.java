// Stand-in for the page toolkit's client-state hierarchy-grid proxy (outside library, not served):
// the tree state the browser sent back (state, root and the node acted on, or an expand/collapse
// of everything), kept as it came for the page that redraws the tree.
package oracle.cabo.ui.data.tree;

public class ClientStateHGridDataProxy implements HGridDataProxy
{
  private final String m_state;
  private final String m_root;
  private final String m_node;
  private final Boolean m_expandAll;
  private boolean m_breadCrumbsEnabled = true;

  /** No state yet: the tree as first drawn. */
  public ClientStateHGridDataProxy()
  {
    this(null, null, null, null);
  }

  /** The state and root of a focus on the root node. */
  public ClientStateHGridDataProxy(String state, String root)
  {
    this(state, root, null, null);
  }

  /** The state and root, with the node the user opened. */
  public ClientStateHGridDataProxy(String state, String root, String node)
  {
    this(state, root, node, null);
  }

  /** The state and root, with every node opened (true) or closed (false). */
  public ClientStateHGridDataProxy(String state, String root, boolean expandAll)
  {
    this(state, root, null, Boolean.valueOf(expandAll));
  }

  private ClientStateHGridDataProxy(String state, String root, String node, Boolean expandAll)
  {
    m_state = state;
    m_root = root;
    m_node = node;
    m_expandAll = expandAll;
  }

  public String getState() { return m_state; }

  public String getRoot() { return m_root; }

  public String getNode() { return m_node; }

  /** TRUE after expand all, FALSE after collapse all, null otherwise. */
  public Boolean getExpandAll() { return m_expandAll; }

  public boolean getBreadCrumbsEnabled() { return m_breadCrumbsEnabled; }

  public void setBreadCrumbsEnabled(boolean enabled)
  {
    m_breadCrumbsEnabled = enabled;
  }

  /**
   * The node's state: after expand all (collapse all) an openable node shows expanded (collapsed),
   * otherwise as the node says.
   */
  public String getExpandable(oracle.cabo.ui.RenderingContext context, oracle.cabo.ui.data.DataObject node,
                              int depth)
  {
    String own = HGridDataProxy.super.getExpandable(context, node, depth);
    if (m_expandAll == null || own.equals("no"))
      return own;
    return m_expandAll.booleanValue() ? "expanded" : "collapsed";
  }

  /**
   * The node of the tree at the row index the grid posted: the rows count the root and then each
   * node's children (the list under its "children" key) depth first, as the grid lists them.
   * Null when the tree has fewer rows.
   */
  public Object getTreeNode(oracle.cabo.ui.RenderingContext context, oracle.cabo.ui.data.DataObject tree,
                            int index)
  {
    int[] left = { index };
    return findNode(context, tree, left);
  }

  private static oracle.cabo.ui.data.DataObject findNode(oracle.cabo.ui.RenderingContext context,
                                                         oracle.cabo.ui.data.DataObject node, int[] left)
  {
    if (node == null)
      return null;
    if (left[0] == 0)
      return node;
    left[0]--;
    Object children = node.selectValue(context, "children");
    if (!(children instanceof oracle.cabo.ui.data.DataObjectList))
      return null;
    oracle.cabo.ui.data.DataObjectList list = (oracle.cabo.ui.data.DataObjectList) children;
    for (int i = 0; i < list.getLength(); i++)
    {
      oracle.cabo.ui.data.DataObject found = findNode(context, list.getItem(i), left);
      if (found != null)
        return found;
    }
    return null;
  }
}
