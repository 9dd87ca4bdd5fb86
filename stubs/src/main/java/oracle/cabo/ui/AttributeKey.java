// Stand-in for the page toolkit's attribute key (outside library, not served): the name of an
// attribute of a page element.
package oracle.cabo.ui;

public class AttributeKey
{
  private final String m_name;

  public AttributeKey(String name)
  {
    m_name = name;
  }

  public String getAttributeName()
  {
    return m_name;
  }

  public String toString()
  {
    return m_name;
  }
}
