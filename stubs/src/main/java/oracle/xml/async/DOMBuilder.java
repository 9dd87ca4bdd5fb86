// Stand-in for the XML parser library's background DOM builder (outside library, not served):
// parses on a thread of its own with the DOM parser stand-in and tells its listeners when the
// document is built or the parse failed.
package oracle.xml.async;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

public class DOMBuilder
{
  private final int m_id;
  private final DOMParser m_parser = new DOMParser();
  private final List m_listeners = new ArrayList();
  private final List m_errorListeners = new ArrayList();
  private volatile XMLDocument m_document;

  public DOMBuilder(int id)
  {
    m_id = id;
  }

  public int getId()
  {
    return m_id;
  }

  public void setPreserveWhitespace(boolean preserve)
  {
    m_parser.setPreserveWhitespace(preserve);
  }

  public void addDOMBuilderListener(DOMBuilderListener l)
  {
    m_listeners.add(l);
  }

  public void addDOMBuilderErrorListener(DOMBuilderErrorListener l)
  {
    m_errorListeners.add(l);
  }

  /** The document built, once the build is over. */
  public XMLDocument getDocument()
  {
    return m_document;
  }

  /** Starts the parse in the background and returns at once. */
  public void parse(final InputStream in)
  {
    Thread t = new Thread("DOMBuilder-" + m_id)
    {
      public void run()
      {
        DOMBuilderEvent event = new DOMBuilderEvent(DOMBuilder.this);
        for (Iterator it = m_listeners.iterator(); it.hasNext(); )
          ((DOMBuilderListener) it.next()).domBuilderStarted(event);
        try
        {
          m_parser.parse(in);
          m_document = m_parser.getDocument();
        }
        catch (Exception e)
        {
          DOMBuilderErrorEvent err = new DOMBuilderErrorEvent(DOMBuilder.this, e);
          for (Iterator it = m_errorListeners.iterator(); it.hasNext(); )
            ((DOMBuilderErrorListener) it.next()).domBuilderErrorCalled(err);
          for (Iterator it = m_listeners.iterator(); it.hasNext(); )
            ((DOMBuilderListener) it.next()).domBuilderError(event);
          return;
        }
        for (Iterator it = m_listeners.iterator(); it.hasNext(); )
          ((DOMBuilderListener) it.next()).domBuilderOver(event);
      }
    };
    t.setDaemon(true);
    t.start();
  }
}
