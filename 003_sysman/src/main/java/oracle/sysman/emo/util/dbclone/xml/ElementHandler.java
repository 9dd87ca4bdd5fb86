/*
 * The base of the per-section handlers that TemplateManager uses. For writing, createElement is
 * called once for each section. For reading, every SAX event between a section's opening and
 * closing elements goes to that section's handler, and getAttributes is read once the section
 * closes. The section element's own start and end never reach the handler.
 */
package oracle.sysman.emo.util.dbclone.xml;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.xml.sax.Attributes;

/**
 * Reads and writes one section of the clone template XML. Writing, the handler holds the
 * section's attributes and creates its element under the parent; reading, the template manager
 * hands it the SAX events of its section and the handler collects the attributes.
 */
public abstract class ElementHandler
{
  /** Creates the section's element under the parent. */
  public abstract void createElement(XMLDocument doc, XMLElement parent);

  /**
   * Called in document order, so a handler sees the starts, text and ends of nested elements
   * interleaved and must keep its own state between calls.
   */
  public abstract void startElement(String name, Attributes atts);

  public abstract void endElement(String name);

  public abstract void characters(char[] cbuf, int start, int len);

  /** What the section holds (read or given). */
  public abstract Object getAttributes();

  /**
   * Writes the tags as the element's attributes "name" and "value", in this order, which is the
   * order the handlers read them back (attribute 0 the name, attribute 1 the value). A missing
   * value is written empty.
   */
  protected void setAttribute(XMLDocument doc, XMLElement elem, Tag[] tags)
  {
    // A null tag array writes nothing.
    for (int i = 0; tags != null && i < tags.length; i++)
    {
      elem.setAttribute("name", tags[i].getName());
      elem.setAttribute("value", (tags[i].getValue() == null) ? "" : tags[i].getValue());
    }
  }
}
