package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * A simple extension of the Swing DefaultMutableTreeNode to remember whether
 * a tree node is a leaf and nodes name
 */

class DiffTreeNode extends DefaultMutableTreeNode
    implements CMXSLParamNames
{
        
    protected short m_diffType;

    /**
    * The constructor of DiffTreeNode object.
    *
    * @param node the root or this level DomNode
    */
        
    public DiffTreeNode(Node node)
    {
        super(node);
        m_treeNode = node;
        // New nodes start as NODE_SAME, which is 3; subclasses can set another type.
        m_diffType = 3;
    }
    
    /**
    * To get the DOM node paired with the DiffTreeNode.
    *
    * @return Node object
    */
        
    public Node getNodeObject() 
    {
        return m_treeNode;
    }
    
    /**
    * To get type of difference node.
    *
    * @return node type
    */

    public short getDiffType()
    {
        return m_diffType;
    }
    
    /**
    * Insert an DiffTreeNode into DiffTreeNode tree. If the child node  
    * is already a child, it is removed from its current parent.
    *
    * @param newChildNode the new child DiffTreeNode
    * @param pos the position in the Children collection where 
    *   to insert the new child
    */

    public void insert(DiffTreeNode newChildNode, int pos) 
    {
        // A position past the current children appends instead of throwing.
        if (getChildCount() <= pos )
            super.add(newChildNode);
        else
            super.insert(newChildNode, pos);
    }

    /**
    * Adds a child DiffTreeNode for the given xml node at the next position.
    *
    * @param node the xml node that will be inserted into DiffTreeNode tree
    */    
        
    protected void addXMLNode(Node node)
    {
        // m_position is shared by attributes and children, so attributes come first and child
        // nodes follow in document order.
        insert(new DiffTreeNode(node), m_position ++);
    }
    
    protected void createTree() 
    {
        Node node = getNodeObject();
        NamedNodeMap namednodemap = node.getAttributes();
        if (namednodemap != null) 
        {
            setAttrNum(namednodemap.getLength());
            for (int j = 0; j < getAttrNum(); j++) 
                addXMLNode(namednodemap.item(j)); 
        }

        NodeList nodelist = node.getChildNodes();
        // Child nodes are expected to be non-null here, unlike the attribute map.
        int k = nodelist.getLength();
        for (int l = 0; l < k; l++)
            addXMLNode(nodelist.item(l)); 
    }
    
    /**
    * Returns a string representation of the contained DOM node.
    * This will return only a limited amount of information for non-element
    * nodes.
    *
    * @return a string representation
    */
    
    public String toString()
    {
        // The user object is the DOM node given to the constructor.
        Node node = (Node) getUserObject();

        switch (node.getNodeType())
        {
        case Node.ATTRIBUTE_NODE:
            return ((Attr) node).getName() + "=\"" +
            ((Attr) node).getValue() + "\"";
        case Node.COMMENT_NODE:
            return ((Comment) node).getNodeValue();

        case Node.DOCUMENT_FRAGMENT_NODE:
            return "[DOCUMENT FRAGMENT]";
        case Node.ELEMENT_NODE:
            return "<" + ((Element)node).getTagName() + ">"; 
        case Node.PROCESSING_INSTRUCTION_NODE:
            return ((ProcessingInstruction) node).getData();
        case Node.TEXT_NODE:
            return ((Text) node).getNodeValue();
        case Node.DOCUMENT_NODE:
            return "[DOCUMENT]";
        default:
            return "unknown";
        }
    }    
    
    protected void setAttrNum(int attrNum) {
        m_attrNodes = attrNum;
    }
    
    protected int getAttrNum() {
        return m_attrNodes;
    }
    
    /**
    * Get a string to display the tree node type. 
    */
    protected String getDiffTypeDisplayString()
    {
        
        // NODE_MOVE_INSERTED and unknown types show no prefix.
        switch (m_diffType) {
        case NODE_INSERTED:
            return "INSERTED ++ ";
        case NODE_DELETED:
            return "DELETED  -- ";
        case NODE_SAME:
            return "            ";
        case NODE_MODIFIED:
            return "MODIFIED != ";
        case NODE_MOVE_INSERTED:
            break;
        } 
        return "";
    }

    /**
    * To print this node
    *
    * @param log the BufferedWriter log
    */

    protected void printNode(BufferedWriter log) 
        throws IOException
    {
        String s = toString();
        // Blank text nodes are not printed, but their children are still walked.
        if(s !=null && !s.trim().equals(""))
        {
            log.write(getDiffTypeDisplayString() + s);
            log.newLine();
        }

        int children = getChildCount();  
        for (int i = 0; i < children; i++) 
            ((DiffTreeNode)getChildAt(i)).printNode(log); 
    }

    protected void setDiffDesc() 
    {
        m_hasDiffDesc = true;
    }

    protected void setParentDiffDesc() 
    {
        // getPath runs from the tree root down to this node, so the node itself is marked as well
        // as its ancestors.
        TreeNode [] nodes = this.getPath();
        if (nodes != null) 
        {
            for (int i = 0, l = nodes.length; i < l; i++) 
            {
                DiffTreeNode n = (DiffTreeNode)nodes[i];
                // Nodes other than NODE_SAME already report a diff, so only same nodes get the
                // flag here.
                if ((n != null) && (!n.hasDiffDesc()) )
                    n.setDiffDesc();
            }
        }
    }
                            
    protected boolean hasDiffDesc() 
    {
        // any change describes itself
        return ((m_diffType != NODE_SAME) || m_hasDiffDesc);
    }
             
    /**
    * DiffTreeNode is printed out in xml format
    * @param os print node based on outputstream
    * @param ddl0 ddl string for first file
    * @param ddl1 ddl string for second file
    */
    protected void writeXMLNode(OutputStream os, 
                                String ddl0, 
                                String ddl1) throws IOException
    { 
        startXMLNode(os);
        int children = getChildCount();  
        for (int i = 0; i < children; i++) 
        {
            DiffTreeNode oneChild = (DiffTreeNode) getChildAt(i);
            // Only subtrees that contain a difference are written, so unchanged branches vanish
            // from the output.
            if (oneChild != null && oneChild.hasDiffDesc())
                oneChild.writeXMLNode(os, ddl0, ddl1);
        }
        if( (ddl0 != null) && (ddl1 != null) )
        {
            // The DDL pair is written once, inside the root element just before its closing tag,
            // and only when both strings are given.
            if(m_isRootElement)
            {
                writeDDLs(os, ddl0, ddl1);
            }
        }
        endXMLNode(os);
    }
    
    private static void writeDDLs(OutputStream os, 
                                  String ddl0, 
                                  String ddl1) throws IOException
    {
        String ddlxmlstr0 = "<MDAPIDDL><![CDATA[" + ddl0 + "]]></MDAPIDDL>";
        String ddlxmlstr1 = "<MDAPIDDL><![CDATA[" + ddl1 + "]]></MDAPIDDL>";

        // getBytes uses the platform default charset.
        os.write(ddlxmlstr0.getBytes());
        os.write(ddlxmlstr1.getBytes());
    }

    protected void endXMLNode(OutputStream os) 
        throws IOException
    {
        Node node = (Node) getUserObject();

        switch (node.getNodeType())
        {
        case Node.ELEMENT_NODE:
            os.write(("</" + ((Element) node).getTagName() + ">").getBytes());
            break;
        }
    }  
    
    protected void startXMLNode(OutputStream os)
        throws IOException
    {
        Node node = (Node) getUserObject();

        switch (node.getNodeType())
        {
        case Node.ELEMENT_NODE:
            {
                String s = "";
                // The DIFF attribute holds the numeric type, e.g. DIFF="1" for an inserted
                // element.
                if(m_diffType != NODE_SAME) // avoid printing diff=3
                    s = " DIFF=\"" + m_diffType + "\"";

                if(((Element) node).hasAttribute("NAME")) // add the name
                    s = s + " NAME=\"" + ((Element) node).getAttribute("NAME") + "\"";

                if(((Element) node).hasAttribute("ENCRYPTED")) 
                    s = s + " ENCRYPTED=\"" +((Element) node).getAttribute("ENCRYPTED") + "\"";

                os.write(("<" + ((Element) node).getTagName() + s + ">").getBytes());
                return;    
            }
        case Node.TEXT_NODE:
            {
                String s = "";
                // The marker is a processing instruction written after the text, so readers find
                // it as the next sibling.
                if (m_diffType == NODE_INSERTED)
                    s = "<?INSERT ?>";
                else if (m_diffType == NODE_DELETED)
                    s = "<?DELETE ?>";
                    
                ((XMLText) node).print(os);
                os.write(s.getBytes());
                return;
            }
        }
    }

    
    /**
     * Turns newlines into spaces and caps the length. For example, 1500 characters become the
     * first 1000 followed by "... (string truncated)".
     */
    private String stripLF(String text)
    {
        int maxLength = 1000;

        StringBuffer sb = new StringBuffer(text);
        int len = sb.length();
        char textChars[] = new char[len];
        sb.getChars(0, len, textChars, 0);
        for (int i = 0; i < len; i++)
        {
            if (textChars[i] == '\n')
                sb.setCharAt(i, ' ');
        }

        if (sb.length() > maxLength)
        {
            sb.setLength(maxLength);    
            sb.append("... (string truncated)");
        }    
        return sb.toString();
    }
    
    protected int  m_position = 0;

    protected boolean m_hasDiffDesc = false;

    private Node m_treeNode;

    private int m_attrNodes = 0;

    protected boolean m_isRootElement = false;

    // diffnode types
    static final short NODE_INSERTED = 1;
    static final short NODE_DELETED  = 2;
    static final short NODE_SAME     = 3;
    static final short NODE_MODIFIED = 4;
    static final short NODE_MOVE_INSERTED = 5;

};
