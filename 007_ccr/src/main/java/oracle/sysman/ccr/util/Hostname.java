/*
 * Works out this host's name once and caches it for the life of the JVM. An explicit setting wins,
 * then the canonical name from a network lookup, then a fixed fallback.
 */
package oracle.sysman.ccr.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import oracle.sysman.ccr.common.UplinkSystemConfig;

/**
 * The name of this host as the collector reports it.
 */
public class Hostname
{
    /**
     * Null until the first call; after that the setting is never read again, so later changes to
     * it are not seen.
     */
    private static String s_hostname = null;

    /**
     * The setting oracle.sysman.ccr.hostname (ccr.properties or JVM property) when given, otherwise
     * the host's canonical name; "localhost" if the host cannot name itself.
     */
    public static synchronized String getHostname()
    {
        // The method is synchronized, so concurrent first callers still compute the name only
        // once.
        if (s_hostname == null)
        {
            String name = UplinkSystemConfig.getInstance().getProperty(UplinkSystemConfig.HOSTNAME_PROP);
            // An empty setting counts as unset.
            if (name == null || name.length() == 0)
            {
                try
                {
                    name = InetAddress.getLocalHost().getCanonicalHostName();
                }
                catch (UnknownHostException e)
                {
                    // The lookup failed, so a fixed name is used instead of failing the caller.
                    name = "localhost";
                }
            }
            s_hostname = name;
        }
        return s_hostname;
    }
}
