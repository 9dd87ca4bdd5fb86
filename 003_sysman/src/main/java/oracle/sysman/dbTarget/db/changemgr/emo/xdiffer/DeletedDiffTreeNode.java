package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Node for content found only in the second document: the node and its whole
 * subtree (attributes first, then children) count as deleted.
 */
class DeletedDiffTreeNode extends DiffTreeNode
{
	public DeletedDiffTreeNode( Node node )
	{
		super( node );
		m_diffType = NODE_DELETED;
		buildTree();
	}

	protected void createTree()
	{
	}

	private void buildTree()
	{
		Node node = getNodeObject();
		NamedNodeMap attrs = node.getAttributes();
		if( attrs != null )
		{
			setAttrNum( attrs.getLength() );
			for( int j = 0; j < getAttrNum(); j++ )
				insert( new DeletedDiffTreeNode( attrs.item(j) ), m_position++ );
		}
		NodeList children = node.getChildNodes();
		for( int l = 0, k = children.getLength(); l < k; l++ )
			insert( new DeletedDiffTreeNode( children.item(l) ), m_position++ );
	}
}
