// Stand-in for the console platform's XML print writer (host platform): a PrintWriter that keeps
// an indent level and writes escaped attributes and character data.
package oracle.sysman.emSDK.xml;

import java.io.PrintWriter;
import java.io.Writer;

public class XmlPrintWriter extends PrintWriter
{
  private static final String INDENT = "  ";

  private int m_level = 0;

  public XmlPrintWriter(Writer out)
  {
    super(out);
  }

  /** Writes the current indent at the start of a line. */
  public void printIndent()
  {
    for (int i = 0; i < m_level; i++)
      print(INDENT);
  }

  public void indentIn()
  {
    m_level++;
  }

  public void indentOut()
  {
    if (m_level > 0)
      m_level--;
  }

  /** Writes ' name="value"' with the value escaped; a null value writes no attribute. */
  public void printAttr(String name, String value)
  {
    if (value == null)
      return;
    print(' ');
    print(name);
    print("=\"");
    print(escape(value, true));
    print('"');
  }

  public void printAttr(String name, int value)
  {
    printAttr(name, String.valueOf(value));
  }

  /** Writes text as escaped character data; null writes nothing. */
  public void printPCData(String text)
  {
    if (text != null)
      print(escape(text, false));
  }

  private static String escape(String s, boolean attr)
  {
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append(attr ? "&quot;" : "\""); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
