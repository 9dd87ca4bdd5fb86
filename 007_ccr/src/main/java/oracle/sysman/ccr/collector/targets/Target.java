/*
 * Holds a target's type, name and property set; metadata checks such as Metric.isMetricValid read
 * its properties by name.
 */
package oracle.sysman.ccr.collector.targets;

import java.util.Properties;

/**
 * A discovered target: its type, name and properties (for example its version or platform).
 */
public class Target
{
    private final String m_type;
    private final String m_name;
    private final Properties m_props;

    public Target(String type, String name, Properties props)
    {
        m_type = type;
        m_name = name;
        // A null set becomes an empty one, so getProperty returns null rather than failing.
        m_props = (props == null) ? new Properties() : props;
    }

    /** The value of the named property, or null if the target has none. */
    public String getProperty(String name)
    {
        return m_props.getProperty(name);
    }
}
