// Stand-in for the XML parser library's listener of failed background DOM builds (outside
// library, not served).
package oracle.xml.async;

import java.util.EventListener;

public interface DOMBuilderErrorListener extends EventListener
{
  void domBuilderErrorCalled(DOMBuilderErrorEvent event);
}
