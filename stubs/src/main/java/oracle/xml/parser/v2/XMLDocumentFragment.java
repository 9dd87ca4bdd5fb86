// Stand-in for the XML parser library's document fragment (outside library, not served): a view
// over a fragment of the JDK's DOM; the XSL processor returns its result as one.
package oracle.xml.parser.v2;

import org.w3c.dom.DocumentFragment;

public class XMLDocumentFragment extends XMLNode implements DocumentFragment
{
  XMLDocumentFragment(DocumentFragment f)
  {
    super(f);
  }
}
