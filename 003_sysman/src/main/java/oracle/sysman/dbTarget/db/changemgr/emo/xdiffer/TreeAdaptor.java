/*
 * Turns a diff XML document into a tree of DictionaryData nodes for a tree display. Each node has
 * a "text" label and an "expandable" state; inner nodes also get a "nodes" list, and nodes may get
 * "lvalue"/"rvalue" columns for the left and right values. adapt finds the first document element,
 * may descend into its single element child, then recursively adds element children while skipping
 * MDAPIDDL elements. Leaf values come from the DIFF attribute, the text content and a processing
 * instruction. SOURCE, TEXT and TRIGGER_BODY leaves also record their full left and right source
 * split into lines. hasSourceDiffs and the two getters report on those lines, so they are
 * meaningful only after adapt, and only the last such leaf is kept.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

public class TreeAdaptor
{
    //
    // Data Members
    //
    private Document       m_diffxml;
    private Locale         m_locale;
    private ResourceBundle m_cmrb;
    /**
     * These hold resource keys until the constructor replaces them with localized display strings.
     */
    private String         m_notExistStr       = "NOT_EXIST";
    private String         m_encryptedStr      = "ENCRYPTED";

    private boolean        m_hasSourceDiffs    = false;
    private String[]       m_leftSrcStrings    = null;
    private String[]       m_rightSrcStrings   = null;	

    //
    // Static Data Members
    //
	private static final String s_lvaluekey    = "lvalue";
    private static final String s_rvaluekey    = "rvalue";
	
    /**
     * Longer column values are cut. For example, a 150-character source shows its first 100
     * characters followed by " ...".
     */
    private static final int    MAX_DIFF_LENGTH = 100;

    //
    // Constructors
    //
    public TreeAdaptor( Locale locale, Document diffxml )
		throws NullPointerException
    {
        if( locale == null || diffxml == null )
            throw new NullPointerException();

        m_locale = locale;
        m_diffxml = diffxml;

        // The bundle is looked up by the ChangeMgrCommonMsg class name for the given locale.
        m_cmrb = ResourceBundle.getBundle((ChangeMgrCommonMsg.class).getName(), m_locale);

        m_notExistStr = CMUIUtils.getDisplayString( m_cmrb, m_notExistStr );
        m_encryptedStr = CMUIUtils.getDisplayString( m_cmrb, m_encryptedStr );

    }

    //
    // Public Methods
    //
    public DataObject adapt()
    {
        if( m_diffxml == null )
            return null;

        NodeList nl = m_diffxml.getChildNodes();

        int size = 0;

        // A document with no child nodes gives no tree (null).
        if( nl == null || (size=nl.getLength()) <= 0 )
            return null;

        // Find the first element of the document
        XMLElement rootElement = null;
        Node child = null;

        // Leading comments or processing instructions are skipped; only the first element is used.
        for( int i = 0; i < size; i++ )
        {
            if( (child = nl.item(i)) != null
                &&
                child.getNodeType() == Node.ELEMENT_NODE )
            {
                rootElement = (XMLElement) child;
                break;
            }
        }

        if( rootElement == null )
            return null;

        nl = rootElement.getChildNodes();

        // If the root element has a single child, that child becomes
        // the tree root and its children are shown beneath it.

        DictionaryData rootNode=null;
        // The single child is used only when it is an element.
        if (  nl != null && nl.getLength() == 1 && nl.item( 0 ) instanceof XMLElement )
        {
            XMLElement e = (XMLElement) nl.item( 0 );
            if ( e != null )
            {
                rootNode=createRootNode(e);
                nl=e.getChildNodes();
            }
        }

        if (rootNode==null)
            rootNode = createRootNode(rootElement);

        if( nl == null || (size=nl.getLength()) <= 0 )
            return rootNode;

        // addChildrenToParent only null-checks pElem, so passing rootElement also works when the
        // tree root was taken from its child.
        addChildrenToParent(rootNode, rootElement, nl, size);
        return rootNode;
    }

    public boolean hasSourceDiffs()
    {return m_hasSourceDiffs;}

    public String [] getLeftSrcStrings()
    {return m_leftSrcStrings;}

    public String [] getRightSrcStrings()
    {return m_rightSrcStrings;}

    //
    // Private Methods
    //
    private void setSrcStrings(String left, String right)
    {
        // StringTokenizer skips empty lines, so "a\n\nb" yields ["a","b"]. A null side leaves the
        // earlier array in place.
        if (left != null)
        {
            StringTokenizer tk = new StringTokenizer(left, "\n");
            m_leftSrcStrings = new String [tk.countTokens()];
            int i=0;

            while (tk.hasMoreTokens())
                m_leftSrcStrings[i++] = tk.nextToken();
        }


        if (right != null)
        {
            StringTokenizer tk = new StringTokenizer(right, "\n");
            m_rightSrcStrings = new String [tk.countTokens()];
            int i=0;

            while (tk.hasMoreTokens())
                m_rightSrcStrings[i++] = (String) tk.nextElement();
        }
    }

    private void addChildrenToParent( DictionaryData pNode, XMLElement pElem, NodeList nl, int length )
    {
        if( pNode == null || pElem == null || nl == null || length <= 0 )
            return;

        Node cNode = null;
        XMLElement cElem = null;
        DictionaryData tNode = null;

        for( int i = 0; i < length; i++ )
        {
            if( (cNode = nl.item(i)) != null && cNode.getNodeType() == Node.ELEMENT_NODE )
            {
				cElem = (XMLElement)cNode;

                if( isDDLNode( cElem ) )
					continue;

                // A leaf is an element with no element children. Leaves get value columns; other
                // nodes get a "nodes" list and are recursed into.
                boolean isLeaf = hasNoElementChild( cElem );

                tNode = createNode( cElem, !isLeaf );

                // The child is attached before its own children are added. That works because the
                // same DictionaryData object is filled afterwards.
                addChildToParent( pNode, tNode );

                if (!isLeaf)
                {
                    NodeList children = cElem.getChildNodes();
                    if (children!=null)
                        addChildrenToParent(tNode, cElem,
                                            children,
                                            children.getLength());
                }
            }
        }
    }

    private static boolean isDDLNode( XMLElement node )
	{ return "MDAPIDDL".equals( node.getTagName() ); }

    private static String getListItemName( XMLElement node )
	{
        if( node == null )
            return null;

        if( node.hasAttribute( "NAME" ) )
            return node.getAttribute( "NAME" );

        return null;
    }

    /**
     * A missing or non-numeric DIFF gives -1, which falls to the default branch in
     * addLeafNodeDiffValues.
     */
    private static int getDiffType( XMLElement node )
	{
        if( node == null )
            return -1;

        if( node.hasAttribute( "DIFF" ) )
        {
            try
            {
                return Integer.parseInt( node.getAttribute("DIFF") );
            }
            catch( NumberFormatException e ) { return -1; }
        }
        return -1;
    }

    /**
     * Returns the first non-blank text child. If there is none, it returns the last text child
     * seen, which may be blank. It returns null if there is no text child at all.
     */
    private static String getTextValue( XMLElement node )
	{
        if( node == null )
            return null;

        NodeList children = node.getChildNodes();

        int size = 0;
        Node child = null;
        String retValue = null;

        if (children != null && (size=children.getLength()) > 0 )
        {
            for (int i=0; i < size; i++ )
            {
                if( (child=children.item(i)) != null && child.getNodeType() == Node.TEXT_NODE )
                    retValue =((XMLText) child).getData();
                if (retValue != null && !(retValue.trim().equals("")))
                    break;
            }
        }

        return retValue;
    }

    // The other side's value of a modified node is carried in a processing instruction
    private static String getPIValue( XMLElement node )
	{
        if( node == null )
            return null;

        NodeList children = node.getChildNodes();

        int size = 0;
        Node child = null;
        String retValue = null;

        if( children != null && (size=children.getLength()) > 0 )
        {
            for (int i=0; i < size; i++ )
            {
                if( (child=children.item(i)) != null && child.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE )
                    retValue = ((ProcessingInstruction) child).getData();
                if (retValue != null && !(retValue.trim().equals("")))
                    break;
            }
        }

        return retValue;
    }

    /**
     * The root always starts expanded with an empty child list and never gets value columns.
     */
    private DictionaryData createRootNode( XMLElement node  )
	{
        if (node == null) return null;

        DictionaryData root = new DictionaryData();
        root.put("text",       CMUIUtils.getDisplayString( m_cmrb, node.getTagName() ) );
        root.put("expandable", "expanded");
        root.put("nodes",      new GenDataObjectList(false));

        return root;
    }

    private DictionaryData createNode( XMLElement node, boolean expandable )
	{
		if( node == null )
			return null;

		DictionaryData tnode = new DictionaryData();

		// The label is the NAME attribute if present, otherwise the tag name, passed through the
		// bundle lookup.
		tnode.put( "text", CMUIUtils.getDisplayString( m_cmrb, getDisplayId( node ) ) );

		if (!expandable)
		{
			tnode.put( "expandable", "no" );
			addLeafNodeDiffValues( tnode, node );
		}
		else
		{
			tnode.put( "expandable",  addTreeNodeDiffValues( tnode, node ) ? "expanded" : "collapsed" );
			tnode.put( "nodes",       new GenDataObjectList( false ) );
		}

		return tnode;
	}

    private String getDisplayId( XMLElement node )
	{
        String name = getListItemName( node );
        if ( name != null )
            return name;
		else
		{
			return ( node == null ? null : node.getTagName() );
		}
	}

    private void addLeafNodeDiffValues( DictionaryData leaf, XMLElement node )
	{
        if (leaf == null || node == null) return;

        int  diffType = getDiffType(node);
        // When both this node and its parent element have DIFF 1 or 2, the opposite column is left
        // unset rather than marked NOT_EXIST. For example, DIFF=1 under a parent with DIFF=2 sets
        // only lvalue.
        boolean markNotExist = true;

        if (diffType==1||diffType==2)
        {
            Node pNode = node.getParentNode();
            if (pNode!=null&&pNode.getNodeType()==Node.ELEMENT_NODE)
            {
                int pDiffType=getDiffType((XMLElement)pNode);
                if (pDiffType==1||pDiffType==2)
                    markNotExist = false;
            }
        }

        String textValue = getTextValue(node);

        // From here on textValue is never null, so callers see "" in place of a missing text.
        if (textValue==null)
            textValue="";

        switch (diffType)
		{

        case 1       :  leaf.put(s_lvaluekey, textValue);
                        if( markNotExist )
                            leaf.put(s_rvaluekey, this.m_notExistStr);
                        break;

        case 2       :  leaf.put(s_rvaluekey, textValue);
                        if( markNotExist )
                            leaf.put(s_lvaluekey, this.m_notExistStr);
                        break;

			default:
			{
				// An ENCRYPTED attribute hides both values behind the localized ENCRYPTED string.
				if( node.hasAttribute("ENCRYPTED") )
				{
					leaf.put( s_lvaluekey, m_encryptedStr );
					leaf.put( s_rvaluekey, m_encryptedStr );
					break;
				}

				if( "SOURCE".equals( node.getTagName() )
					||
					"TEXT".equals( node.getTagName() )
					||
					"TRIGGER_BODY".equals( node.getTagName() ) )
				{
					String piValue = getPIValue( node );
					// Only when both sides are non-blank is the full source recorded for
					// line-by-line use; the columns then get truncated previews.
					if( textValue != null && piValue != null && !textValue.trim().equals("") && !piValue.trim().equals("") )
					{
						m_hasSourceDiffs = true;
						setSrcStrings( textValue, piValue );

						if (textValue.length() <= MAX_DIFF_LENGTH)
							leaf.put(s_lvaluekey, textValue);
						else
							leaf.put(s_lvaluekey, textValue.substring(0, MAX_DIFF_LENGTH) + " ...");

						if (piValue.length() <= MAX_DIFF_LENGTH)
							leaf.put(s_rvaluekey, piValue);
						else
							leaf.put(s_rvaluekey, piValue.substring(0, MAX_DIFF_LENGTH) + " ...");

						break;
					}

					leaf.put( s_lvaluekey, textValue );
					leaf.put( s_rvaluekey, piValue );
					break;
				}

				// Other leaves always show the text on the left. The right column is set only if a
				// processing instruction exists.
				leaf.put( s_lvaluekey, textValue );
				String piValue = getPIValue( node );

				if( piValue != null )
					leaf.put( s_rvaluekey, piValue );

				break;
			}
		}
	}

    /**
     * Returns whether the node should start expanded. Unnamed nodes start expanded unless the tag
     * is GRANTS. Named nodes with DIFF 1 or 2 start collapsed, with NOT_EXIST in the opposite
     * column; any other DIFF value starts expanded.
     */
    private boolean addTreeNodeDiffValues( DictionaryData tnode, XMLElement node )
	{
        if( tnode == null || node == null )
            return true;

        String name = getListItemName( node );

        if( name == null || name.trim().equals("") )
        {
            String tag = node.getTagName();

            return !"GRANTS".equals( tag );
        }
        else
        {
            int diffType = getDiffType(node);
            switch(diffType)
			{
            case 1       :  tnode.put(s_rvaluekey, this.m_notExistStr);
                            break;
            case 2       :  tnode.put(s_lvaluekey, this.m_notExistStr);
                            break;
            }

            return (diffType!=1&&diffType!=2);
        }
    }

    private static void addChildToParent( DictionaryData pNode, DictionaryData cNode )
	{
        if( pNode == null || cNode == null )
            return;

        // The child list is read back from the parent's "nodes" entry set by createNode or
        // createRootNode.
        GenDataObjectList childList = (GenDataObjectList) pNode.selectValue( null, "nodes" );
        if( childList == null )
            childList = new GenDataObjectList( false );

        childList.addItem( cNode );
    }

    private static boolean isExpandableElement( XMLElement node )
	{ return !hasNoElementChild( node ); }

    /**
     * Returns true for null, and when children are only text, processing instructions or comments;
     * attributes are not child nodes here.
     */
    private static boolean hasNoElementChild( XMLElement node )
	{
        if( node == null )
            return true;

        NodeList children = node.getChildNodes();

        int size = 0;
        if( children != null && (size=children.getLength()) > 0 )
        {
            Node child = null;

            for (int i=0; i < size; i++ )
            {
                if( (child=children.item(i)) != null && child.getNodeType() == Node.ELEMENT_NODE )
                    return false;
            }
        }
        return true;
    }

}
