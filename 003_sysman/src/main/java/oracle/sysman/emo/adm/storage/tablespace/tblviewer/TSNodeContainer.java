/*
 * Holds the extent entries of a tablespace beside the inherited nodes, for the layout to read.
 */
package oracle.sysman.emo.adm.storage.tablespace.tblviewer;

import oracle.viz.iview.ds.NodeContainer;

/**
 * The segments of a tablespace handed to the layout: their nodes, and all the extents (free
 * space included) in slot order.
 */
public class TSNodeContainer extends NodeContainer
{
  private ExtentEntry[] m_extents = new ExtentEntry[0];

  public TSNodeContainer()
  {
  }

  public void setExtents(ExtentEntry[] extents)
  {
    // Null becomes an empty array, so getExtents never returns null.
    m_extents = (extents == null) ? new ExtentEntry[0] : extents;
  }

  public ExtentEntry[] getExtents()
  {
    return m_extents;
  }
}
