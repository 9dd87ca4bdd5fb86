/*
 * Loads a home's properties file from a stream and answers whether a named component appears in
 * its INSTALLED_COMPONENTS list.
 */
package oracle.sysman.emo.net.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The network properties of a home (network/tools/NetProperties): which network components are
 * installed there, listed in INSTALLED_COMPONENTS, e.g. INSTALLED_COMPONENTS=SERVER,CLIENT.
 */
public class NetProperties
{
  private final Properties m_props = new Properties();

  public NetProperties(InputStream in) throws IOException
  {
    try
    {
      m_props.load(in);
    }
    finally
    {
      // The stream is closed even when loading fails, so the caller must not reuse it.
      in.close();
    }
  }

  public boolean isComponentInstalled(String component)
  {
    String list = m_props.getProperty("INSTALLED_COMPONENTS");
    if (list == null)
      return false;
    // Splits on commas and spaces and compares ignoring case, so "SERVER, CLIENT" matches
    // "client"; a missing property means that no component is installed.
    for (StringTokenizer st = new StringTokenizer(list, ", "); st.hasMoreTokens(); )
      if (st.nextToken().equalsIgnoreCase(component))
        return true;
    return false;
  }
}
