// Stand-in for the agent protocol's name-value property of a request (host platform): a named
// value sent with a metric request; "encoded" says the value is sent URL-encoded.
package oracle.sysman.emSDK.emd.comm;

public class NVProperty
{
  private final String m_name;
  private final String m_value;
  private final boolean m_encoded;

  public NVProperty(String name, String value, boolean encoded)
  {
    m_name = name;
    m_value = value;
    m_encoded = encoded;
  }

  public String getName() { return m_name; }

  public String getValue() { return m_value; }

  public boolean isEncoded() { return m_encoded; }
}
