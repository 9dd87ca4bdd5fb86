/*
 * The constructor extracts the fetchlet id of a DynamicProperties element and fails the parse with
 * SAXException when the id is absent.
 */
package oracle.sysman.ccr.collector.targets.metadata;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A DynamicProperties element of a target type's metadata: properties computed for each target by
 * the fetchlet named in its QueryDescriptor child.
 */
public class DynamicProperties
{
    private final String m_name;
    private final String m_fetchletId;

    public DynamicProperties(Element dynProps) throws SAXException
    {
        // DOM getAttribute returns "" for a missing attribute, so m_name may be empty and then
        // shows blank in the error message.
        m_name = dynProps.getAttribute("NAME");
        String fetchlet = null;
        // The loop ends at the first QueryDescriptor child even if its FETCHLET_ID is empty,
        // because getAttribute gives "" and not null; a later QueryDescriptor is never consulted.
        for (Node n = dynProps.getFirstChild(); n != null && fetchlet == null; n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("QueryDescriptor"))
                fetchlet = ((Element) n).getAttribute("FETCHLET_ID");
        }
        if (fetchlet == null || fetchlet.length() == 0)
            throw new SAXException("Dynamic property " + m_name + " has no QueryDescriptor FETCHLET_ID");
        m_fetchletId = fetchlet;
    }

    public String getFetchletId()
    {
        return m_fetchletId;
    }
}
