// Stand-in for the page toolkit's constants (outside library, not served): the attribute keys of
// page elements that data objects answer for.
package oracle.cabo.ui;

public interface UIConstants
{
  /** Whether an element (such as a tree node) is disabled. */
  AttributeKey DISABLED_ATTR = new AttributeKey("disabled");

  /** The child nodes of a tree node. */
  AttributeKey NODES_ATTR = new AttributeKey("nodes");
}
