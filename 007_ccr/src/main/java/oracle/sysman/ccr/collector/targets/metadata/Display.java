/*
 * The display name is read from a metadata Display element once, at construction, and the element
 * is rejected when no name can be found.
 */
package oracle.sysman.ccr.collector.targets.metadata;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The Display element of a target type's metadata: its Label child gives the name shown for the
 * type.
 */
public class Display
{
    private final String m_displayName;

    public Display(Element display) throws SAXException
    {
        String label = null;
        // Only direct children are scanned and the loop stops at the first Label, so later Labels
        // are ignored.
        for (Node n = display.getFirstChild(); n != null && label == null; n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals("Label"))
                label = n.getTextContent().trim();
        }
        // A Label holding only whitespace trims to empty and fails like a missing one.
        if (label == null || label.length() == 0)
            throw new SAXException("Display element without a Label");
        m_displayName = label;
    }

    public String getDisplayName()
    {
        return m_displayName;
    }
}
