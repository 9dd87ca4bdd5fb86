/*
 * An immutable pair of bundle name and key. MessageBundle uses the key for lookups and the
 * facility as the fallback bundle, and Logger uses the facility to pick the bundle.
 */
package oracle.sysman.ccr.common;

/**
 * Names one message: the bundle (facility) that holds it and its key in that bundle.
 */
public class ResourceID
{
    private final String m_facility;
    private final String m_key;

    public ResourceID(String facility, String key)
    {
        m_facility = facility;
        m_key = key;
    }

    /** The base name of the bundle that holds the message. */
    public String getFacility()
    {
        return m_facility;
    }

    /** The key of the message in its bundle. */
    public String getKey()
    {
        return m_key;
    }

    /**
     * Joins facility and key with a colon, e.g. oracle.sysman.ccr.common.Common:FILE_READ_ERR;
     * formatted messages show only the key.
     */
    public String toString()
    {
        return m_facility + ":" + m_key;
    }
}
