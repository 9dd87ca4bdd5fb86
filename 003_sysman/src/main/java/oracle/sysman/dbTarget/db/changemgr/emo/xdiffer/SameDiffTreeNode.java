/*
 * Wraps a DOM node that is the same on both sides. The one-argument constructor sets diff type 3
 * and adds no children. The two-argument constructor builds a subtree: each attribute, then each
 * child node, is wrapped in a new SameDiffTreeNode built the same way, so the whole subtree is
 * copied recursively. Both constructors flag elements whose parent is a Document or
 * DocumentFragment.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class SameDiffTreeNode extends DiffTreeNode
{
//
// Constructors
//
	protected SameDiffTreeNode( Node node )
	{ super( node ); m_diffType=3; setIsRootElement(); }

	protected SameDiffTreeNode( Node node, boolean buildTree )
	{ super( node ); buildTree(); setIsRootElement(); }

//
// Private Methods
//
	private void setIsRootElement()
	{
		Node n = (Node) getUserObject();
		// Nodes that are not elements, and null user objects, keep whatever m_isRootElement
		// already holds.
		if( n == null || n.getNodeType() != Node.ELEMENT_NODE )
			return;

		XMLElement e = (XMLElement) n;
		Node pNode = e.getParentNode();		
		// Only a document fragment or Document parent makes this a root element.
		m_isRootElement =(pNode != null
						  &&
						  (pNode.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE
						   ||
						   pNode.getNodeType() == Node.DOCUMENT_NODE ));		
	}

//
// Protected Methods
//
	protected void createTree(){}

	/**
	 * Attributes are inserted before children, so the first getAttrNum() positions hold
	 * attributes. setAttrNum records that count.
	 */
	protected void buildTree()
	{
		Node node = getNodeObject();
		NamedNodeMap namednodemap = node.getAttributes();

		if(namednodemap!=null)
		{
			setAttrNum( namednodemap.getLength() );
			for(int j = 0; j < getAttrNum(); j++)
				addXMLNode( namednodemap.item(j), true );
		}

		NodeList nodelist = node.getChildNodes();

		int k = nodelist.getLength();
		for(int l = 0; l < k; l++)
			addXMLNode( nodelist.item(l), true );

	}

	protected void	addXMLNode( Node node, boolean buildTree )
	{
		// The post-increment of m_position gives consecutive insert indexes in the order nodes are
		// added.
		insert( new SameDiffTreeNode( node, buildTree ), m_position++ );
	}
}
