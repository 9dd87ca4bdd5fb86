/*
 * Layout node for one box of an extent, carrying that extent's properties for lookup by key or by
 * position and keeping its own width and height.
 */
package oracle.sysman.emo.adm.storage.tablespace.tblviewer;

import java.util.Hashtable;

import oracle.viz.iview.layout.LayoutNode;
import oracle.viz.iview.layout.LayoutNodeContainer;
import oracle.viz.nodenet.Node;

public class TSLayoutNode extends LayoutNode
{
  Hashtable props = null;
  String[] propsArr = null;
  /**
   * These fields back the size accessors, so getWidth returns what setWidth stored here.
   */
  double width;
  double height;
  
  public TSLayoutNode(LayoutNodeContainer lnodeC, Object vizId, Node dataNode, Hashtable props) 
  {
    super(lnodeC, dataNode, vizId);
    setDataNode(dataNode);
    this.props = props;
  }

  public TSLayoutNode(LayoutNodeContainer lnodeC, Object vizId, Node dataNode, Hashtable props, String[] propsArr) 
  {
    super(lnodeC, dataNode, vizId);
    setDataNode(dataNode);
    this.props = props;
    this.propsArr = propsArr;
  }

  public Object getProperty(Object key) 
  {
    // Null when the entry was built without a Hashtable or the key is absent.
    if (props != null) 
    {
      return props.get(key);
    }
    return null;
  }

  public Object getProperty(int idx) 
  {
    // Null without a string array; an index outside it throws ArrayIndexOutOfBoundsException.
    if (propsArr != null) 
    {
      return propsArr[idx];
    }
    return null;
  }

  public void setCoords(double x, double y, boolean setBounding) 
  {
    super.setCoords(x, y, setBounding);
  }
  
  public void setWidth(double width) {
	  this.width = width;
  }
  
  public void setHeight(double height) {
	  this.height = height;
  }
  
  public double getWidth()
  {
	  return width;
  }
  
  public double getHeight() {
	  return height;
  }  
}
