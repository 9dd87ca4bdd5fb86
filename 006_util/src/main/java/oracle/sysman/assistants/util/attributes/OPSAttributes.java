/*
 * Gives the local host name, looked up once and cached, and the node list, which falls back to
 * that single node until setNodeNames is called.
 */
package oracle.sysman.assistants.util.attributes;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The cluster a cluster database runs on.
 */
public class OPSAttributes
{
  private String m_localNodeName;

  /** The name of the node this assistant runs on (the host name). */
  public String getLocalNodeName()
  {
    if (m_localNodeName == null)
    {
      try
      {
        m_localNodeName = InetAddress.getLocalHost().getHostName();
      }
      catch (UnknownHostException e)
      {
        // A failed lookup caches "localhost" as well, so the lookup is not tried again.
        m_localNodeName = "localhost";
      }
    }
    return m_localNodeName;
  }

  private String[] m_nodeNames;

  /** The nodes the cluster database runs on; this node alone when none were set. */
  public String[] getNodeNames()
  {
    // The default is a new one-element array on each call; a set array is returned as the same
    // object.
    return (m_nodeNames == null) ? new String[] { getLocalNodeName() } : m_nodeNames;
  }

  public void setNodeNames(String[] nodeNames)
  {
    m_nodeNames = nodeNames;
  }
}
