/*
 * A TreeMap keeps attributes sorted by name, and setting a name again replaces its value.
 * getAttributes returns the live map.
 */
package oracle.ord.media.annotator.annotations;

import java.util.Map;
import java.util.TreeMap;

/**
 * The attributes the parsers record about a media source, by name.
 */
public class Annotation
{
  private Map m_attributes = new TreeMap();

  public void setAttribute(String sName, Object oValue)
  {
    m_attributes.put(sName, oValue);
  }

  public Map getAttributes() { return m_attributes; }
}
