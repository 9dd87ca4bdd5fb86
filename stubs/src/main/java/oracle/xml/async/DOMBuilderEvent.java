// Stand-in for the XML parser library's background DOM build event (outside library, not
// served): its source is the builder.
package oracle.xml.async;

import java.util.EventObject;

public class DOMBuilderEvent extends EventObject
{
  public DOMBuilderEvent(DOMBuilder source)
  {
    super(source);
  }
}
