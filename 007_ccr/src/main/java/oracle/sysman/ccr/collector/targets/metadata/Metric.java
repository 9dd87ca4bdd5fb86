/*
 * Wraps a Metric element and answers each call by walking its DOM again. getScript searches all
 * descendants, while the two validity checks look only at direct children. Each validity check is
 * an any-of test over ranges or ValidIf groups, and an empty list counts as valid.
 */
package oracle.sysman.ccr.collector.targets.metadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.sysman.ccr.collector.targets.Target;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A Metric element of a target type's metadata. Its ValidMidTierVersions children limit it to
 * metadata or plug-in versions; its ValidIf children limit it to targets whose category properties
 * take given values, as in
 * <pre>
 *   &lt;ValidIf&gt;&lt;CategoryProp NAME="OS" CHOICES="Linux;SunOS"/&gt;&lt;/ValidIf&gt;
 * </pre>
 */
public class Metric
{
    private final Element m_element;

    public Metric(Element metric)
    {
        m_element = metric;
    }

    /**
     * Returns the direct element children with the given tag, in document order; text, comments
     * and deeper matches are left out.
     */
    private List children(Element parent, String tag)
    {
        List list = new ArrayList();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag))
                list.add(n);
        }
        return list;
    }

    /**
     * The collection script that the metric's QueryDescriptor names, as in
     * <pre>
     *   &lt;QueryDescriptor&gt;&lt;Property NAME="script"&gt;host_os.pl&lt;/Property&gt;&lt;/QueryDescriptor&gt;
     * </pre>
     * or null if it names none.
     */
    public String getScript()
    {
        // getElementsByTagName covers every descendant in document order, so a script Property
        // nested anywhere in the metric counts and the first one wins.
        NodeList props = m_element.getElementsByTagName("Property");
        for (int i = 0; i < props.getLength(); i++)
        {
            if (((Element) props.item(i)).getAttribute("NAME").equals("script"))
                return props.item(i).getTextContent().trim();
        }
        return null;
    }

    /**
     * True if the metric has no version range, or if one of its ranges holds the current
     * version.
     */
    public boolean isMidTierValid() throws SAXException
    {
        List ranges = children(m_element, ValidMidTierVersions.TAGNAME);
        if (ranges.isEmpty())
            return true;
        for (int i = 0; i < ranges.size(); i++)
        {
            // Ranges are built and evaluated in turn, and the first true one ends the search, so
            // later ranges are never parsed.
            if (new ValidMidTierVersions((Element) ranges.get(i)).evaluate())
                return true;
        }
        return false;
    }

    /**
     * True if the metric has no ValidIf, or if the target meets every CategoryProp of one of them
     * (its property NAME takes one of the ';'-separated CHOICES).
     *
     * @throws SAXException for a CategoryProp without NAME or CHOICES
     */
    public boolean isMetricValid(Target target) throws SAXException
    {
        List validIfs = children(m_element, "ValidIf");
        if (validIfs.isEmpty())
            return true;
        for (int i = 0; i < validIfs.size(); i++)
        {
            // A ValidIf with no CategoryProp leaves all true and so makes the metric valid.
            List props = children((Element) validIfs.get(i), "CategoryProp");
            boolean all = true;
            // The loop does not stop at the first miss, so a later CategoryProp lacking NAME or
            // CHOICES still throws.
            for (int j = 0; j < props.size(); j++)
            {
                Element prop = (Element) props.get(j);
                if (!prop.hasAttribute("NAME") || !prop.hasAttribute("CHOICES"))
                    throw new SAXException("CategoryProp without NAME or CHOICES in metric "
                                           + m_element.getAttribute("NAME"));
                String value = target.getProperty(prop.getAttribute("NAME"));
                // With OS=Linux and CHOICES "Linux;SunOS", the split gives Linux and SunOS and the
                // target matches. Matching is exact, so "Linux; SunOS" would need " SunOS" with
                // its space, and a target without the property never matches.
                if (value == null || !Arrays.asList(prop.getAttribute("CHOICES").split(";")).contains(value))
                    all = false;
            }
            if (all)
                return true;
        }
        return false;
    }
}
