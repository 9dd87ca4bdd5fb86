// Stand-in for the topology viewer's image map properties of a node (outside library, not
// served): the link and the event handlers of the node's area, and its alt text and title.
package oracle.viz.iview;

public class InteractionProperties
{
  public String onMouseOut;
  public String onMouseOver;
  public String hRef;
  public String onClick;
  public String alt;
  public String title;

  public InteractionProperties()
  {
  }
}
