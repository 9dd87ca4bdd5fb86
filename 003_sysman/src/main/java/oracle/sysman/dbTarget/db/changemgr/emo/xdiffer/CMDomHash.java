/*
 * Computes MD5 digests of DOM subtrees so that nodes can be compared by hash. An element's digest
 * covers its node type, tag name, attribute count and child count, followed by the digests of its
 * element and text children, computed first. A text node's digest covers its trimmed data, and
 * other node types yield null. One MessageDigest per instance serves every call, relying on
 * digest() resetting it after each result.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.security.MessageDigest;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLText;

import org.apache.log4j.Category;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class CMDomHash {
	
	public CMDomHash()
	{
		
		try { 
			// If MD5 is unavailable m_md stays null; later digest calls then fail inside their try
			// blocks and return null.
			m_md = MessageDigest.getInstance(s_digest_algo);
		}
		catch (Exception e)
		{
			if (s_log.isDebugEnabled())
			{
				e.printStackTrace();
			}
		}

	}

	public byte[] getDOMHash(Node node)
	{
		byte[] retValue = null;
		switch( node.getNodeType() )
		{
			case Node.ELEMENT_NODE:
				retValue =  getDigestElementNode((XMLElement)node);
				break;

			case Node.TEXT_NODE:
				retValue = getDigestTextNode( (XMLText)node );
				break;

			default:
				// other node types are not hashed
				break;
		}
		return retValue;
	}
	
	public byte[] getDigestTextNode(XMLText node)
	{
		try {
			// Three zero bytes plus the text node type (3) prefix the data, so text digests start
			// from different input than element digests.
			m_md.update( (byte)0 ); 
			m_md.update( (byte)0 ); 
			m_md.update( (byte)0 ); 
			m_md.update( (byte)Node.TEXT_NODE );
			// Trimming makes leading and trailing whitespace irrelevant; the text is encoded as
			// UTF-16 big-endian without a byte-order mark.
			m_md.update( node.getData().trim().getBytes("UnicodeBigUnmarked") );
			return m_md.digest();
		}
		catch (Exception e) {
			if (s_log.isDebugEnabled())
			{
				e.printStackTrace();
			}
			return null;
		}
	}

	public byte[] getDigestElementNode(XMLElement node)
	{
		try {
			int i = 0, len = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(Node.ELEMENT_NODE);
			dos.write( node.getTagName().getBytes("UnicodeBigUnmarked") );
			dos.write((byte)0);
			dos.write((byte)0);
			NamedNodeMap ni = node.getAttributes();
			len = ni.getLength();
			// Only the number of attributes enters the digest, not their names or values.
			dos.writeInt(len);

			NodeList nl = node.getChildNodes();
			len = nl.getLength();
			dos.writeInt(len);
			
			Node n = null;
			// Child digests are computed recursively before this element's own update; children of
			// other node types add no bytes but still count in the child total.
			for ( i=0; i<len; i++ )
			{
				n = nl.item(i);
				byte[] childHash = getDOMHash(n);
				if ( childHash != null )
				{
					dos.write(childHash);
				}
				n = null;
			}
			nl = null;
			ni = null;
			dos.close();
			// The element's bytes go to the digest only after all child digest() calls have
			// finished and reset it, so child state never mixes into this result.
			m_md.update(baos.toByteArray());
			return m_md.digest();
		}
		catch (Exception e) 
		{
			if (s_log.isDebugEnabled())
			{
				e.printStackTrace();
			}
			return null;
		}
	}

	
	/**
	 * Compares two hash values byte by byte
	 */	
	static boolean hashValueEquals(byte[] hash1, byte[] hash2)
	{
		// A null hash makes .length throw NullPointerException.
		int l1 = hash1.length;
		int l2 = hash2.length;
		boolean ret = true;
		// MD5 digests are always 16 bytes, so a length mismatch only occurs with other input.
		if ( l1 != l2 )
			return false;

		for ( int i=0; i<l1; i++ )
		{
			if ( hash1[i] != hash2[i] )
			{
				ret = false;
				break;
			}
		}
		return ret;
	}

	private static Category s_log = Category.getInstance(CMDomHash.class);
	private static String 	 s_property_hash = "DOMHash";
	private static String 	 s_digest_algo = "MD5";
	private MessageDigest 	 m_md;
}
