// Stand-in for the topology viewer's data source (outside library, not served): supplies the data
// nodes to lay out (getNodes), and a helper reading its nodes.
package oracle.viz.iview.ds;

import java.util.Iterator;
import java.util.Vector;

import oracle.viz.nodenet.Node;

public abstract class DataSource
{
  /** The nodes to lay out. */
  protected abstract NodeContainer getNodes();

  public abstract DataSourceUtil getDataSourceUtil();

  /** Reads the nodes of a data source. */
  public abstract static class DataSourceUtil
  {
    private final DataSource m_dataSource;

    protected DataSourceUtil(DataSource dataSource)
    {
      m_dataSource = dataSource;
    }

    public DataSource getDataSource()
    {
      return m_dataSource;
    }

    public abstract void loadNodes();

    public abstract Iterator getNodeIterator();

    public abstract Iterator getNodeTypeIterator();

    public abstract Iterator getNodeLinkIterator(Node n);

    public abstract Vector getNodesInLevel(int depth);

    public abstract Vector getNodesInLevel(Node n, int depth);
  }
}
