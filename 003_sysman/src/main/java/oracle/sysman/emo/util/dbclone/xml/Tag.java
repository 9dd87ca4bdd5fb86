/*
 * An immutable name and value pair; the value may be null, which ElementHandler.setAttribute
 * writes as an empty string.
 */
package oracle.sysman.emo.util.dbclone.xml;

/**
 * A name and its value, as an element handler writes them into the template XML: the attributes
 * of an "attr" element, or an attribute of a file element.
 */
public class Tag
{
  private String m_name;
  private String m_value;

  public Tag(String name, String value)
  {
    m_name = name;
    m_value = value;
  }

  public String getName()
  {
    return m_name;
  }

  public String getValue()
  {
    return m_value;
  }
}
