// Stand-in for the page toolkit's hierarchy-grid proxy (outside library, not served): the state
// of a tree table (which nodes are open) that a page keeps between requests.
package oracle.cabo.ui.data.tree;

public interface HGridDataProxy
{
}
