/*
 * Value object for one extent: the data node of its segment, its starting slot index, its length
 * in slots, and optional per-extent properties held either as a Hashtable or as a String array.
 * The data source builds these and sorts them by index, and the layout turns each one into one or
 * more boxes.
 */
package oracle.sysman.emo.adm.storage.tablespace.tblviewer;

import java.util.Hashtable;

import oracle.viz.iview.util.UtilFunctions;
import oracle.viz.nodenet.Node;

public class ExtentEntry implements Comparable
{
    public Node      node;
    public int       index;
    public int       size;
    public Hashtable properties;
    public String[]  propsArr;

    public ExtentEntry(Node node, int index, int size)
    {
        // A null node is reported to standard error with a stack trace, but the entry is still
        // built with the null node.
        if(node == null)
        {
            System.err.println("extent entry constructor with node == null");
            UtilFunctions.printStackTrace(System.err);
        }
        this.node  = node;
        this.index = index;
        this.size  = size;
        properties = null;
        propsArr = null;
    }
    
    public ExtentEntry(Node node, int index, int size, Hashtable properties)
    {
        this.node  = node;
        this.index = index;
        this.size  = size;
        this.properties = properties;
    }

    public ExtentEntry(Node node, int index, int size, String[] propsArr)
    {
        this.node  = node;
        this.index = index;
        this.size  = size;
        this.propsArr = propsArr;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer("ExtentEntry(id=");
        if(node != null)
            sb.append(node.getDataId());
        else
            sb.append("null");
        sb.append(",idx=").append(index);
        sb.append(",sz=").append(size);
        if(properties != null)
            sb.append(",props=").append(properties.size());
        if(propsArr != null)
            sb.append(",propsArr=").append(propsArr.length);
        sb.append(")");
        return sb.toString();
    }

    // Orders extents by their slot index.
    public int compareTo(Object o)
    {
        // An argument that is not an ExtentEntry throws ClassCastException; entries with equal
        // index compare as 0, so a TreeSet keeps only one of them.
        ExtentEntry e = (ExtentEntry)o;
        if(index < e.index)
        {
            return -1;
        }
        else if(index == e.index)
        {
            return 0;
        }
        return 1;
    }
}
