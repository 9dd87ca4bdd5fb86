/*
 * Turns the flat rows of a RacBaseDataSource into a tree of DictionaryData nodes for an hgrid, and
 * builds its column header list. The first m_collapseCols-1 columns become nested group nodes,
 * merged when their text matches, and the remaining columns of each row become a leaf under the
 * deepest group. Each node keeps its values, links and icons under keys col1, col2 and so on, plus
 * an objType. The tree and the header list are built once and cached, so the setters and
 * addExpandedNode must run before the first getter call.
 */
package oracle.sysman.emo.rac.cluster;

import java.util.Vector;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emo.rac.RacBaseDataSource;

public class RacClusterInterconnHgridDS {

  private RacBaseDataSource m_ds=null;
  /**
   * Number of leading columns folded into the tree; the constructor keeps it at 2 or more, so
   * there is at least one grouping level.
   */
  private int m_collapseCols=2;
  private boolean m_removeRoot=false;
  private String m_rootName="Root";
  private String m_rootObjType=null;
  private DictionaryData m_hgridDataTree=null;
  private GenDataObjectList m_hgridColumnHeaderData=null;
  private boolean m_expanded=true;
  /**
   * Node texts that start expanded whatever m_expanded says; checked at every group level.
   */
  private Vector m_expanedNodes=new Vector();

  public RacClusterInterconnHgridDS(String rootName, String rootObjType, RacBaseDataSource d, int c) {
    if(rootName!=null) {
      m_rootName=rootName;
    }
    m_rootObjType=rootObjType;
    m_ds=d;
    if(c>1) {
      m_collapseCols=c;
    }
  }
  public RacClusterInterconnHgridDS(String rootName, String rootObjType, RacBaseDataSource d) {
    this(rootName, rootObjType, d, 2);    
  }

  public void setRemoveRoot(boolean b) {
    m_removeRoot=b;
  }
  public void setExpanded(boolean b) {
    m_expanded=b;
  }
  
  public void addExpandedNode(String s) {
    m_expanedNodes.addElement(s);
  }

  /**
   * For each row it walks down the group levels, reusing the child whose col1 matches or creating
   * one, then adds the row's leaf under the deepest group. With m_collapseCols 2, rows (hostA,
   * eth0), (hostA, eth1) and (hostB, eth0) give hostA with two leaves and hostB with one.
   */
  public void initHgridDataTree() {
    m_hgridDataTree=null;
    GenDataObjectList children=new GenDataObjectList(false);
    String expandable="expanded";
    if(!m_expanded) {
      expandable="collapsed";
    }
    
    for(int i=0;i<m_ds.getRowCount();i++) {
      DictionaryData[] colNodes=new DictionaryData[m_collapseCols];
      GenDataObjectList chld=children;
      DictionaryData chldNode=null;
      // Runs at least once because m_collapseCols is at least 2, so chldNode is set before
      // addIFLeaf.
      for(int c=0;c<m_collapseCols-1;c++) {
        String hst=(String)m_ds.getDataAt(i,c);
        chldNode=getNodeByText(hst,chld);
        if(chldNode==null) {                    
          chldNode=new DictionaryData();
          chldNode.put("col1",hst);
          chldNode.put("nodes",new GenDataObjectList(false));
          generateBindings(chldNode, m_ds, i, c, 1);
          setBinding(chldNode, "objType", m_ds.getObjectType(i,c));
          
          // Expansion state is set only when a node is first created.
          if(m_expanedNodes.contains(hst)) {
            chldNode.put("expandable","expanded");
          } else {
            chldNode.put("expandable",expandable);
          }
          chld.addItem(chldNode);          
        }
        chld=(GenDataObjectList)chldNode.selectValue(null, "nodes");
      }
        
      addIFLeaf(chldNode,m_ds,i, m_collapseCols-1);              
    }
    
    // With no rows the tree stays null, so getHgridDataTree rebuilds it on every call.
    if(children.getLength()>0) {
      // A lone top node replaces the synthetic root only after setRemoveRoot(true).
      if(m_removeRoot&&children.getLength()==1) {
        m_hgridDataTree=(DictionaryData)children.getItem(0);
        
      } else {
        m_hgridDataTree=new DictionaryData();
        m_hgridDataTree.put("col1",m_rootName);
        m_hgridDataTree.put("expandable","expanded");
        m_hgridDataTree.put("nodes",children);      
        setBinding(m_hgridDataTree, "objType", m_rootObjType);
      }
    }
  }
  /**
   * Linear search of direct children by col1, where the first match wins; txt must not be null.
   */
  public DictionaryData getNodeByText(String txt, GenDataObjectList g) {
    for(int i=0;i<g.getLength();i++) {
      DictionaryData d=(DictionaryData)g.getItem(i);
      String t=(String)d.selectValue(null,"col1");
      if(txt.equals(t)) {
        return d;
      }
    }
    return null;
  }

  /**
   * Leaf keys restart at col1, so column startCol maps to col1, startCol+1 to col2 and so on;
   * objType comes from column startCol.
   */
  public void addIFLeaf(DictionaryData hostNode, RacBaseDataSource ds, int r, int startCol) {
    GenDataObjectList ifs=(GenDataObjectList)hostNode.selectValue(null, "nodes");
    if(ifs==null) {
      ifs=new GenDataObjectList(false);
      hostNode.put("nodes", ifs);
    }
    DictionaryData o=new DictionaryData();
    for(int j=startCol;j<ds.getColumnCount();j++) {
      generateBindings(o,ds,r,j,1+j-startCol);
    }
    setBinding(o, "objType", ds.getObjectType(r,startCol));
    ifs.addItem(o);
  }

  /**
   * A multi-item column gets keys such as col4_0, col4_0dest, col4_1image and col4_1, and any
   * other column gets colN plus colNdest or colNimage according to its type.
   */
  private void generateBindings(DictionaryData dic, RacBaseDataSource ds, int row, int col, int hgridCol)  {
    String k="col"+hgridCol;
    int colType=ds.getColumnType(col);    
    // 103: multi-item column, 101: image, 100: linked string
    if(colType==103) {
      int itemNum=ds.getItemCount(col);
      for (int i=0;i<itemNum;i++) {
        String ik=k+"_"+i;
        int it=ds.getItemType(col,i);
        if(it==101) {
          setBinding(dic, ik+"image", ds.getImageAt(row, col,i));
        } else if(it==100) {
          setBinding(dic, ik+"dest", ds.getUrlAt(row, col,i));
        }
        setBinding(dic, ik, ds.getDataAt(row, col,i));
      }      
    } else {
      setBinding(dic, k, ds.getDataAt(row, col));
      if(colType==100) {
        setBinding(dic, k+"dest", ds.getUrlAt(row, col));
      } else if(colType==101) {
        setBinding(dic, k+"image", ds.getImageAt(row, col));
      }
    }
    
  }
 
  /**
   * Null keys or values are skipped, so a missing link or icon leaves no key in the node.
   */
  private void setBinding(DictionaryData dic, String k, Object v) {
    if(k!=null&&v!=null)
      dic.put(k,v);
  }

  public DictionaryData getHgridDataTree() {
    if(m_hgridDataTree==null) 
      initHgridDataTree();
    return m_hgridDataTree;
  }

  /**
   * Headers begin at column m_collapseCols, skipping the columns shown in col1. objTypeCol is
   * inserted at position colInd, or appended when colInd is past the end, and left out when colInd
   * is negative. With colInd 1 the list is first header, objTypeCol, second header. The list is
   * cached, so later calls ignore their arguments.
   */
  public GenDataObjectList getHGridColumnHeaderData(String objTypeCol,
      int colInd) {
    int curInd=0;
    if(m_hgridColumnHeaderData==null) {
      GenDataObjectList list=new GenDataObjectList(false);
      DictionaryData column=null;
      String[] cols=m_ds.getColumnNames();
      for(int i=m_collapseCols;i<cols.length;i++) {
        if(curInd==colInd&&objTypeCol!=null) {
          column=new DictionaryData();
          column.put("text", objTypeCol);
          list.addItem(column);
          curInd++;
        }
                
        column=new DictionaryData();
        column.put("text", cols[i]);
        String f=getColumnFormat(m_ds.getColumnAlignment(i));
        if(f!=null) {
          column.put("columnDataFormat", f);
        }
        list.addItem(column);
        curInd++;
      }
      if(curInd<=colInd&&objTypeCol!=null) {
        column = new DictionaryData();
        column.put("text", objTypeCol);
        list.addItem(column);
      }
      m_hgridColumnHeaderData=list;
    }
    return m_hgridColumnHeaderData;
  }
  /**
   * Any alignment other than 202, 201 or 203 gives null, and the header then gets no
   * columnDataFormat.
   */
  private String getColumnFormat(int i)  {
    // maps column alignment codes to hgrid column formats
    if(202==i) {
      return "numberFormat";
    } else if(201==i) {
      return "textFormat";
    } else if(203==i) {
      return "iconButtonFormat";
    } else {
      return null;
    }    
  }
}
