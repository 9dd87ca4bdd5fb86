/*
 * The constructor parses a trimmed dotted version once into an array of non-negative longs, so
 * compareTo only walks the two arrays. compare is a shortcut that parses both strings and compares
 * the results. toString gives back the trimmed text, not a normalized form, so "10.2" and "10.2.0"
 * compare equal yet print differently.
 */
package oracle.sysman.ccr.collector.softwareMgr;

/**
 * A component version: a dotted list of numbers such as 10.2.7.0.0. Versions compare part by part,
 * a missing trailing part counting as 0 (10.2 equals 10.2.0.0).
 */
public class ComponentVersion
{
    private final String m_version;
    private final long[] m_parts;

    public ComponentVersion(String version) throws InvalidComponentVersionException
    {
        if (version == null || version.trim().length() == 0)
            throw new InvalidComponentVersionException("Missing component version");
        m_version = version.trim();
        // The limit -1 keeps empty parts, so "10..2" or "10.2." yields an empty string that
        // parseLong rejects instead of dropping it.
        String[] parts = m_version.split("\\.", -1);
        m_parts = new long[parts.length];
        for (int i = 0; i < parts.length; i++)
        {
            try
            {
                m_parts[i] = Long.parseLong(parts[i]);
            }
            catch (NumberFormatException e)
            {
                throw new InvalidComponentVersionException("Invalid component version \"" + version + "\"");
            }
            // parseLong accepts a leading minus, so "10.-1" parses and must be rejected here.
            if (m_parts[i] < 0)
                throw new InvalidComponentVersionException("Invalid component version \"" + version + "\"");
        }
    }

    /**
     * Compares two versions.
     *
     * @return less than, equal to or greater than 0 as v1 is older than, the same as or newer than v2
     * @throws InvalidComponentVersionException if either is missing or malformed
     */
    public static int compare(String v1, String v2) throws InvalidComponentVersionException
    {
        return new ComponentVersion(v1).compareTo(new ComponentVersion(v2));
    }

    public int compareTo(ComponentVersion other)
    {
        int n = Math.max(m_parts.length, other.m_parts.length);
        for (int i = 0; i < n; i++)
        {
            long a = (i < m_parts.length) ? m_parts[i] : 0;
            long b = (i < other.m_parts.length) ? other.m_parts[i] : 0;
            if (a != b)
                return (a < b) ? -1 : 1;
        }
        return 0;
    }

    public String toString()
    {
        return m_version;
    }
}
