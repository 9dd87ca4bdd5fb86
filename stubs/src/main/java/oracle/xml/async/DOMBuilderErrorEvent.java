// Stand-in for the XML parser library's failed background DOM build event (outside library, not
// served): the builder and the error.
package oracle.xml.async;

import java.util.EventObject;

public class DOMBuilderErrorEvent extends EventObject
{
  private final Exception m_exception;

  public DOMBuilderErrorEvent(DOMBuilder source, Exception e)
  {
    super(source);
    m_exception = e;
  }

  public Exception getException()
  {
    return m_exception;
  }
}
