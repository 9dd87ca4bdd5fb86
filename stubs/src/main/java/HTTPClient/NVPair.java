// Stand-in for the HTTP client library's name/value pair (outside library; the served 0.3-3 build
// lacks members the collector calls): a plain immutable pair.
package HTTPClient;

public class NVPair
{
    private final String m_name;
    private final String m_value;

    public NVPair(String name, String value)
    {
        m_name = name;
        m_value = value;
    }

    public String getName()
    {
        return m_name;
    }

    public String getValue()
    {
        return m_value;
    }

    public String toString()
    {
        return m_name + "=" + m_value;
    }
}
