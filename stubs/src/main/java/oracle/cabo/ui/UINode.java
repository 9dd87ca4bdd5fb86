// Stand-in for the page toolkit's node of a page (outside library, not served): a part of a page a
// bean builds for the page to render, with its name and the text it shows.
package oracle.cabo.ui;

public interface UINode
{
  /** The name of the kind of node (a message box, a link ...). */
  String getLocalName();

  /** The text the node shows. */
  String getText();
}
