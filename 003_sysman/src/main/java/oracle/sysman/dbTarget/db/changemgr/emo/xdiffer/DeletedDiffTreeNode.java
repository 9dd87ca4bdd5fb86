/*
 * Passes NODE_DELETED to the one-sided base, and its newNode builds each descendant as another
 * DeletedDiffTreeNode, so the whole subtree keeps that type.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import org.w3c.dom.Node;

/**
 * Node for content found only in the second document: the node and its whole
 * subtree (attributes first, then children) count as deleted.
 */
class DeletedDiffTreeNode extends OneSidedDiffTreeNode
{
	public DeletedDiffTreeNode( Node node )
	{ super( node, NODE_DELETED ); }

	protected DiffTreeNode newNode( Node node )
	{ return new DeletedDiffTreeNode( node ); }
}
