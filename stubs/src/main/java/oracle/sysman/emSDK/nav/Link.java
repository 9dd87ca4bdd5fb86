// Stand-in for the console navigation link (host platform): a named link with display text, a
// destination URL and free properties.
package oracle.sysman.emSDK.nav;

import java.util.HashMap;
import java.util.Map;

public class Link
{
  private String m_name;
  private String m_text;
  private String m_destination;
  private Map m_properties = new HashMap();

  public Link()
  {
  }

  public String getName() { return m_name; }

  public void setName(String name) { m_name = name; }

  public String getText() { return m_text; }

  public void setText(String text) { m_text = text; }

  public String getDestination() { return m_destination; }

  public void setDestination(String destination) { m_destination = destination; }

  public void setProperty(String name, String value) { m_properties.put(name, value); }

  public String getProperty(String name) { return (String) m_properties.get(name); }

  public String toString()
  {
    return (m_text != null ? m_text : m_name) + " -> " + m_destination;
  }
}
