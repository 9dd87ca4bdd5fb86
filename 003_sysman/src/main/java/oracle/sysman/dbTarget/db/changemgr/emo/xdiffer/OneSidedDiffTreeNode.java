/*
 * The constructor stores the difference type and then runs the parent class's tree building
 * directly. Children are added through addXMLNode using the subclass's newNode.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import org.w3c.dom.Node;

/**
 * Node for content found in one document only: the node and its whole subtree (attributes
 * first, then children) take the given difference type, each child made by newNode.
 */
abstract class OneSidedDiffTreeNode extends DiffTreeNode
{
	protected OneSidedDiffTreeNode( Node node, short diffType )
	{
		super( node );
		m_diffType = diffType;
		super.createTree();
	}

	protected abstract DiffTreeNode newNode( Node node );

	/**
	 * This override is empty, so calling createTree on this type builds nothing; only the
	 * constructor's explicit super.createTree() builds the tree.
	 */
	protected void createTree()
	{
	}

	protected void addXMLNode( Node node )
	{
		// The post-increment places each child after the one before it, so children keep the order
		// in which they are added.
		insert( newNode( node ), m_position++ );
	}
}
