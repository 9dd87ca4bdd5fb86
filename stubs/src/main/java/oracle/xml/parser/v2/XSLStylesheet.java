// Stand-in for the XML parser library's compiled stylesheet (outside library, not served): the
// JDK's compiled XSLT templates, with the parameters given when it was made.
package oracle.xml.parser.v2;

import java.util.Map;

import javax.xml.transform.Templates;

public class XSLStylesheet
{
  final Templates m_templates;
  final Map m_params;

  XSLStylesheet(Templates templates, Map params)
  {
    m_templates = templates;
    m_params = params;
  }
}
