// Stand-in for the XML parser library's listener of background DOM builds (outside library, not
// served).
package oracle.xml.async;

import java.util.EventListener;

public interface DOMBuilderListener extends EventListener
{
  void domBuilderStarted(DOMBuilderEvent event);

  void domBuilderError(DOMBuilderEvent event);

  void domBuilderOver(DOMBuilderEvent event);
}
