/*
 * Collects the extents of a tablespace segment by segment and serves them to the viewer as one
 * slot-ordered sequence with the free gaps filled in. The three data-taking createNode overloads
 * share one Node per segment name in nodeHash, append ExtentEntry objects to the unsorted extents
 * list and drop the cached extentsArray. getNodes, called directly or through
 * DataSourceUtil.loadNodes, sorts by slot index, adds free-space entries for gaps and caches the
 * result in a TSNodeContainer. The other graph operations of the base class only log and return
 * null, false or -1, and clearAllData resets the state.
 */
package oracle.sysman.emo.adm.storage.tablespace.tblviewer;

import java.awt.Image;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.ds.NodeContainer;
import oracle.viz.nodenet.InternalNetUtil;
import oracle.viz.nodenet.Link;
import oracle.viz.nodenet.LinkType;
import oracle.viz.nodenet.Node;
import oracle.viz.nodenet.NodeType;

public class TSDataSource extends DataSource 
{
  private boolean debug = false;
  
  /**
   * Prints only when the passed flag is true; callers pass either the field or a local flag, both
   * false here, so nothing is printed unless one is changed.
   */
  private void log(boolean debug, String msg) {
    if (debug) {
      System.out.print("TSDataSource: ");
      System.out.println(msg);
    }
  }
  
  /**
   * Every extent added by the createNode overloads, in call order and unsorted, across all
   * segments.
   */
  protected Vector     extents     = new Vector();
  /**
   * Maps segment name to its one Node, so extents of a segment added over several calls share that
   * node.
   */
  protected Hashtable       nodeHash    = new Hashtable();
  /**
   * Sorted extents with gap entries, as built by getNodes; null means stale and forces a rebuild
   * on the next getNodes call.
   */
  protected ExtentEntry[] extentsArray = null;
  protected Hashtable       vizData     = new Hashtable();
  /**
   * Empty array passed to toArray only to give the result its ExtentEntry[] type.
   */
  private ExtentEntry[] sortType = new ExtentEntry[0];
  /**
   * Next node id; each new segment node takes the current value, and clearAllData sets it back to
   * 0, so ids repeat after a clear.
   */
  protected int             nextDataId  = 0;
  /**
   *  A random id is added as a prefix to the description keys of every
   *  instance of the tablespace viewer.
   */
  private double  my_unique_id       = Math.random();
  private String  my_unique_id_str   = String.valueOf(my_unique_id);
  private String  my_linkdesc_key    = my_unique_id_str + "viz$linkdesc";
  private String  my_nodedesc_key    = my_unique_id_str + "viz$nodedesc";
  

  

  public TSDataSource() {
    log(debug, "TSDataSource()");
    // The helper is bound to this instance and returned unchanged by getDataSourceUtil.
    dataSourceUtil = new DataSourceUtil(this);
  }

  public static final String SEGMENT_KEY = "SEGMENTNAME";

  /**
   * A new segment node gets id nextDataId, the segment name under SEGMENT_KEY and Highlighted set
   * to FALSE; an existing one is reused as is. Then numEntries extents are built from the parallel
   * arrays, which need at least that many elements or an ArrayIndexOutOfBoundsException is thrown;
   * numEntries 0 only finds or makes the node.
   */
  public Node createNode(String segName, int numEntries, int[] slotIndexes, int[]sizes) {
    boolean debug = false;
    log(debug, "createNode('" + segName + "', numEntries = " + numEntries + ")");
    Node n = (Node)nodeHash.get(segName);
    if (n == null) {
      n = InternalNetUtil.createNode(new Integer(nextDataId++), null, this); // (Object nodeId, NodeType nodeType, DataSource dp)
      n.setAttribute(SEGMENT_KEY, segName);
      nodeHash.put(segName, n);
      n.setAttribute("Highlighted", Boolean.FALSE);
    }
    for (int i = 0; i < numEntries; i++) {
      ExtentEntry e = new ExtentEntry(n, slotIndexes[i], sizes[i]);
      extents.addElement(e);
      log(debug, " adding extent: " + e.toString());
    }
    // Dropping the cache makes the next getNodes include the new extents.
    extentsArray = null;
    return n;
  }

  /**
   * Same as the overload above, but extent i also carries props[i], so props needs numEntries
   * elements too.
   */
  public Node createNode(String segName, int numEntries, int[] slotIndexes, int[]sizes, Hashtable[] props) {
    boolean debug = false;
    log(debug, "createNode('" + segName + "', numEntries = " + numEntries + ",props)");
    Node n = (Node)nodeHash.get(segName);
    if (n == null) {
      n = InternalNetUtil.createNode(new Integer(nextDataId++), null, this); // (Object nodeId, NodeType nodeType, DataSource dp)
      n.setAttribute(SEGMENT_KEY, segName);
      nodeHash.put(segName, n);
      n.setAttribute("Highlighted", Boolean.FALSE);
    }
    for (int i = 0; i < numEntries; i++) {
      ExtentEntry e = new ExtentEntry(n, slotIndexes[i], sizes[i], props[i]);
      extents.addElement(e);
      log(debug, " adding extent: " + e.toString());
    }
    extentsArray = null;
    return n;
  }

  /**
   * Same again, with propsArr[i] as extent i's string properties, later read by position in the
   * layout nodes.
   */
  public Node createNode(String segName, int numEntries, int[] slotIndexes, int[]sizes, String[][] propsArr) {
    boolean debug = false;
    log(debug, "createNode('" + segName + "', numEntries = " + numEntries + ",propsArr)");
    Node n = (Node)nodeHash.get(segName);
    if (n == null) {
      n = InternalNetUtil.createNode(new Integer(nextDataId++), null, this); // (Object nodeId, NodeType nodeType, DataSource dp)
      n.setAttribute(SEGMENT_KEY, segName);
      nodeHash.put(segName, n);
      n.setAttribute("Highlighted", Boolean.FALSE);
    }
    for (int i = 0; i < numEntries; i++) {
      ExtentEntry e = new ExtentEntry(n, slotIndexes[i], sizes[i], propsArr[i]);
      extents.addElement(e);
      log(debug, " adding extent: " + e.toString());
    }
    extentsArray = null;
    return n;
  }

  /**
   * Rebuilds the sorted extent array only when the cache was dropped. Slot gaps between extents
   * are filled with free-space entries. When the cached array is reused, the returned container
   * gets the viz nodes of the cached extents.
   */
  protected NodeContainer getNodes() {
    boolean debug = false;
    log(debug, "getNodes()");
    TSNodeContainer nodeC = new TSNodeContainer();
    if (extentsArray == null) {
      log(debug, " must resort extents (num=" + extents.size() + ")");
      // TreeSet orders by ExtentEntry.compareTo; of several extents with the same index only the
      // first one in extents is kept.
      TreeSet sortedSet = new TreeSet(extents);
      ExtentEntry[] exArr = (ExtentEntry[])sortedSet.toArray(sortType);
      // find free space nodes
      int expectedIndex = 0;
      vizData.clear();
      for (int i = 0; i < exArr.length; i++) {
        log(debug, " expected index = " + expectedIndex + ", found index = " + exArr[i].index);
        if (exArr[i].index != expectedIndex) {
          int[] indexArr = new int[1]; indexArr[0] = expectedIndex;
          int[] numSlots = new int[1]; numSlots[0] = exArr[i].index - expectedIndex;
          // createNode only makes or returns the shared "freeSpaceNode" segment; the gap is not
          // kept in extents, so each rebuild finds the gaps afresh. Its reset of extentsArray is
          // overwritten below.
          sortedSet.add(new ExtentEntry(createNode("freeSpaceNode", 0, indexArr, numSlots), expectedIndex, exArr[i].index - expectedIndex));
          expectedIndex = exArr[i].index;
        }
        expectedIndex += exArr[i].size;
        // On a rebuild only the real extents' nodes go into the container; gap entries reach only
        // sortedSet and extentsArray.
        nodeC.addVizNode(exArr[i].node);
      }
      // Taken from sortedSet rather than exArr so the free-space entries are in the cached array,
      // still in index order.
      extentsArray = (ExtentEntry[])sortedSet.toArray(sortType);
    } else {
      // On the cached path every cached entry, free-space ones included, adds its node, so the
      // container's node list can differ from the one a rebuild gives for the same extents.
      for (int i = 0; i < extentsArray.length; i++) {
        nodeC.addVizNode(extentsArray[i].node);
      }
    }
    // The container gets the whole sorted array, gaps included, which is what the layout reads.
    nodeC.setExtents(extentsArray);
    return nodeC;
  }

  public DataSource.DataSourceUtil getDataSourceUtil() {
    return dataSourceUtil;
  }

  /**
   *  The tree, node and link operations below are not supported by this
   *  data source; they only log the call.
   */
  public void setRoot(Object nodeId) {
    log(debug, "setRoot(id=" + nodeId + ")");
  }

  public void setRoot(Node node) {
    log(debug, "setRoot(node=" + node + ")");
  }

  public Object getRoot() {
    log(debug, "getRoot()");
    return null;
  }

  public void setDepth(int depth) {
    log(debug, "setDepth(" + depth + ")");
  }

  public int getDepth() {
    log(debug, "getDepth()");
    return -1;
  }

  public void setDefaultExpandNode(boolean expand) {
    log(debug, "setDefaultExpandNode(" + expand + ")");
  }

  public boolean getDefaultExpandNode() 
  {
    log(debug, "getDefaultExpandNode()");
    return false;
  }

  public void deleteLink(Link link) 
  {
    log(debug, "deleteLink(" + link + ")");
  }

  public void deleteNode(Node node) {
    log(debug, "deleteNode(" + node + ")");
  }


  public Node createNode(NodeType nodeType) 
  {
    log(debug, "createNode(" + nodeType + ")");
    return null;
  }

  public Node createNode() 
  {
    log(debug, "createNode()");
    return null;
  }

  public Node createNode(String label) 
  {
    log(debug, "createNode('" + label + "')");
    return null;
  }

  public Node createNode(Image image) 
  {
    log(debug, "createNode(img=" + image + ")");
    return null;
  }

  public Node createNode(Object nodeId) 
  {
    log(debug, "createNode(id=" + nodeId + ")");
    return null;
  }

  public Node createNode(Object nodeId, String label) 
  {
    log(debug, "createNode(id=" + nodeId + ",'" + label + "')");
    return null;
  }

  public Node createNode(Object nodeId, Image image) 
  {
    log(debug, "createNode(id=" + nodeId + ",img=" + image + ")");
    return null;
  }

  public Node createNode(NodeType nodeType, String label) 
  {
    log(debug, "createNode(nt=" + nodeType + ",'" + label + "')");
    return null;
  }

  public Node createNode(NodeType nodeType, Image image) 
  {
    log(debug, "createNode(nt=" + nodeType + ",img=" + image + ")");
    return null;
  }

  public Node createNode(Object nodeId, NodeType nodeType, String label) 
  {
    log(debug, "createNode(id=" + nodeId + ", " + nodeType + ",'" + label + "')");
    return null;
  }

  public Node createNode(Object nodeId, NodeType nodeType, Image image) 
  {
    log(debug, "createNode(id=" + nodeId + ", " + nodeType + ",img=" + image + ")");
    return null;
  }

  public NodeType createNodeType() 
  {
    log(debug, "createNodeType()");
    return null;
  }

  public NodeType createNodeType(Object nodeTypeId) 
  {
    log(debug, "createNodeType(" + nodeTypeId + ")");
    return null;
  }

  public NodeType createNodeType(NodeType nodeType)
  {
    log(debug, "createNodeType()");
    return null;
  }

  public NodeType createNodeType(Object nodeTypeId, NodeType nodeType) {
    log(debug, "createNodeType(" + nodeTypeId + ")");
    return null;
  }

  public Link createLink(Node fromNode, Node toNode) {
    log(debug, "createLink(" + fromNode + "," + toNode + ")");
    return null;
  }

  public Link createLink(Node fromNode, Node toNode, LinkType linkType) {
    log(debug, "createLink(" + fromNode + "," + toNode + "," + linkType + ")");
    return null;
  }

  public Link createLink(Node fromNode, Node toNode, String label) 
  {
    log(debug, "createLink(" + fromNode + "," + toNode + ", '" + label + "')");
    return null;
  }

  public Link createLink(Node fromNode, Node toNode, LinkType linkType, String label) 
  {
    log(debug, "createLink(" + fromNode + "," + toNode + "," + linkType + ",'" + label + "')");
    return null;
  }

  public LinkType createLinkType() {
    log(debug, "createLinkType()");
    return null;
  }

  public LinkType createLinkType(Object linkTypeId) {
    log(debug, "createLinkType(id=" + linkTypeId + ")");
    return null;
  }

  public LinkType createLinkType(LinkType ltParent) {
    log(debug, "createLinkType(par=" + ltParent + ")");
    return null;
  }

  public LinkType createLinkType(String linkLabel) {
    log(debug, "createLinkType('" + linkLabel + "')");
    return null;
  }

  public LinkType createLinkType(Object linkTypeId, String linkLabel) {
    log(debug, "createLinkType(id=" + linkTypeId + ",'" + linkLabel + "')");
    return null;
  }

  public LinkType createLinkType(LinkType ltParent, String linkLabel) {
    log(debug, "createLinkType(par=" + ltParent + ",'" + linkLabel + "')");
    return null;
  }

  public LinkType createLinkType(Object linkTypeId, LinkType ltParent, String linkLabel) {
    log(debug, "createLinkType(id=" + linkTypeId + ",par=" + ltParent + ",'" + linkLabel + "')");
    return null;
  }

  public Object[] searchForLabel(String searchTerm) {
    log(debug, "searchForLabel('" + searchTerm + "')");
    return null;
  }

  public Node getNodeById(Object nodeId) 
  {
    log(debug, "getNodeById(" + nodeId + ")");
    return null;
  }


  public NodeType getNodeType(Object nodeTypeId) {
    log(debug, "getNodeType(" + nodeTypeId + ")");
    return null;
  }

  public LinkType getLinkType(Object linkTypeId) {
    log(debug, "getLinkType(" + linkTypeId + ")");
    return null;
  }

  public boolean getExpandNode(Node n) {
    log(debug, "getExpandNode(" + n + ")");
    return false;
  }

  public void setExpandNode(Node n, boolean expand) {
    log(debug, "getExpandNode(" + n + ", " + expand + ")");
  }

  /**
   * Returns the key unchanged; no instance prefix is added here.
   */
  public String getSpecificKey(String generic_key) 
  {
    return generic_key;
  }


  /**
   * Clear the datasource of all nodes and links.
   */
  public void clearAllData() 
  {
    // New collections are created instead of clearing the old ones, so iterators or maps handed
    // out earlier keep the old content. The instance's description keys are kept.
    extents = new Vector();
    nodeHash = new Hashtable();
    extentsArray = null;
    vizData = new Hashtable();
    sortType = new ExtentEntry[0];
    nextDataId  = 0;
  }
  
  protected DataSourceUtil dataSourceUtil;
  /**
   * Helper handed to the viewer framework through getDataSourceUtil; it reads the owning data
   * source's nodeHash directly, so it sees whatever map that source holds at call time.
   */
  public static class DataSourceUtil extends oracle.viz.iview.ds.DataSource.DataSourceUtil {

    private final TSDataSource dataSource;
    
    protected DataSourceUtil(TSDataSource dataSource) {
      super(dataSource);
      this.dataSource = dataSource;
    }
    
    /**
     * Runs getNodes for its side effect of building the cached sorted array; the returned
     * container is dropped.
     */
    public void loadNodes() {      
          dataSource.getNodes();
      }

      /**
       * One node per segment name, in Hashtable order, including the freeSpaceNode once a gap has
       * been found.
       */
      public Iterator getNodeIterator() {
          return dataSource.nodeHash.values().iterator();
      }
/**
 * Null for a name not passed to createNode since the last clearAllData.
 */
public Node getNodeBySegmentName(String segName) {
        return (Node)dataSource.nodeHash.get(segName);
}
      /**
       * These traversal queries are not supported and return null.
       */
      public Iterator getNodeTypeIterator() 
      {
          return null;
      }
      public Iterator getNodeLinkIterator(Node n) 
      {
          return null;
      }
      public Vector getNodesInLevel(int depth) 
      {
          return null;
      }
      public Vector getNodesInLevel(Node n, int depth) 
      {
          return null;
      }
    }
}
