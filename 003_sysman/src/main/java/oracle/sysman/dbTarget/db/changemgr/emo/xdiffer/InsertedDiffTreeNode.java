/*
 * Passes NODE_INSERTED to the one-sided base, and its newNode builds each descendant as another
 * InsertedDiffTreeNode, so the whole subtree keeps that type.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import org.w3c.dom.Node;

/**
 * Node for content found only in the first document: the node and its whole
 * subtree (attributes first, then children) count as inserted.
 */
class InsertedDiffTreeNode extends OneSidedDiffTreeNode
{
	public InsertedDiffTreeNode( Node node )
	{ super( node, NODE_INSERTED ); }

	protected DiffTreeNode newNode( Node node )
	{ return new InsertedDiffTreeNode( node ); }
}
