/*
 * Writes the opening markup of a node that differs between two sides, paired with its counterpart
 * node given through setModifiedNode. For an element it writes the opening tag. When the two NAME
 * attributes differ, it then writes a NAME child holding this side's name followed by an UPDATE
 * processing instruction carrying the other side's name. For a text node it prints the text, then
 * an UPDATE instruction with the counterpart's trimmed text if that is not blank. A static field
 * keeps the first instance ever constructed.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import java.io.IOException;
import java.io.OutputStream;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

class ModifiedDiffTreeNode extends DiffTreeNode
{
	//
	// Data Members
	//
	private ModifiedDiffTreeNode m_modifiedNode;

	/**
	 * Static and shared by every instance: the first constructor call sets it, and nothing in this
	 * class resets it.
	 */
	protected static ModifiedDiffTreeNode m_firstNode;
	//
	// Constructors
	//
	public ModifiedDiffTreeNode( Node node )
	{
		super( node );
		m_diffType = 4;

		if( null == m_firstNode )
			m_firstNode = this;
	}

	protected void createTree()
	{
	}

	protected void startXMLNode( OutputStream os )
		throws IOException
	{
		Node node = (Node) getUserObject();

		switch( node.getNodeType() )
		{
		case Node.ELEMENT_NODE:
			String leftName = ((XMLElement)node).getAttribute( "NAME" );
			String rightName = null;
			// With no counterpart, or a counterpart that is not an element, rightName stays null,
			// so the name is not treated as updated.
			if( m_modifiedNode != null )
			{
				Node n = (Node) m_modifiedNode.getUserObject();
				if( n.getNodeType() == Node.ELEMENT_NODE )
					rightName = ((XMLElement)n).getAttribute( "NAME" );
			}

			// The assignments inside the condition trim both names for later use. For example,
			// "EMP " against "emp" compares equal ignoring case, so updated is false; "EMP"
			// against "DEPT" makes it true.
			boolean updated = (leftName != null
							   &&
							   !(leftName=leftName.trim()).equals( "" )
							   &&
							   rightName != null
							   &&
							   !(rightName=rightName.trim()).equals( "" )
							   &&
							   !leftName.equalsIgnoreCase( rightName ));

			// A renamed element carries the other side's name in an UPDATE processing instruction
			StringBuffer data = new StringBuffer( "<" + ((Element)node).getTagName() + ">" );
			if( updated )
			{
				data.append( "<" )
					.append( "NAME" )
					.append( ">" )
					.append( leftName )
					.append( "<?" )
					.append( "UPDATE" )
					.append( ' ' )
					.append( rightName )
					.append( "?>" )
					.append( "</" )
					.append( "NAME" )
					.append( ">" );
			}
			// Only the opening tag and the optional NAME child are written here. getBytes uses the
			// platform default charset.
			os.write( data.toString().getBytes() );
			break;
		case Node.TEXT_NODE :
		{
			((XMLText)node).print(os);

			String modifiedFrom = "";
			if( m_modifiedNode != null )
			{
				Node n = (Node) m_modifiedNode.getUserObject();
				if( n.getNodeType() == Node.TEXT_NODE )
					modifiedFrom= ((Text)n).getNodeValue();
			}

			// updated was declared in the element case, but it shares the switch block's scope, so
			// it is only reassigned here.
			updated = false;
			// modifiedFrom starts as "" and can become null from getNodeValue. Without a
			// counterpart it trims to "", so no UPDATE instruction is written.
			if (modifiedFrom!=null)
			{
				modifiedFrom=modifiedFrom.trim();
				updated = !"".equals(modifiedFrom);
			}

			if( updated )
				os.write( new StringBuffer().append( "<?" ).append( "UPDATE" ).append( ' ' ).append( modifiedFrom ).append( "?>" ).toString().getBytes() );
			break;
		}
		}
	}

	//
	// Protected Methods
	//
	protected void setModifiedNode( ModifiedDiffTreeNode mdNode )
	{
		m_modifiedNode = mdNode;
	}

	protected ModifiedDiffTreeNode getModifiedNode(){ return m_modifiedNode; }
}
