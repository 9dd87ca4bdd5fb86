/*
 * The collector's folders come from two inputs: the installation home reported by Collector and
 * the config-home system property. getRootStateDir prefers the property and otherwise falls back
 * to getCCRRootConfigDir, so it too may return null.
 */
package oracle.sysman.ccr.common;

import oracle.sysman.ccr.collector.Collector;
import oracle.sysman.ccr.util.FileSpec;
import oracle.sysman.ccr.util.UplinkPath;

/**
 * Where the collector keeps its configuration and state.
 */
public class AgentConfig
{
    /**
     * The collector's root config folder: the collector folder inside the installation home
     * (ORACLE_HOME/ccr), or null when no installation home is set.
     */
    public static String getCCRRootConfigDir()
    {
        String home = Collector.getOracleHome();
        // A blank home counts as unset, and the home is trimmed before being joined.
        if (home == null || home.trim().length() == 0)
            return null;
        return FileSpec.catfile(new String[] {home.trim(), UplinkPath.LIVE_LINK_PATH});
    }

    /**
     * The folder for the collector's state and logs: the config home (CCR_CONFIG_HOME) when set,
     * otherwise the root config folder.
     */
    public static String getRootStateDir()
    {
        String cfgHome = System.getProperty(UplinkHomeConfig.CCR_CONFIG_HOME_PROP);
        // A property holding only whitespace is treated as unset, so the fallback is used.
        if (cfgHome != null && cfgHome.trim().length() > 0)
            return cfgHome.trim();
        return getCCRRootConfigDir();
    }
}
