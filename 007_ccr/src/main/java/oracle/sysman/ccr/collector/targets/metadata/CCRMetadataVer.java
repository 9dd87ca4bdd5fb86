/*
 * Each call scans the deployed component list from SoftwareMgr afresh, with no caching, and
 * returns the version of the first component whose name equals the one asked for.
 */
package oracle.sysman.ccr.collector.targets.metadata;

import oracle.sysman.ccr.collector.softwareMgr.Component;
import oracle.sysman.ccr.collector.softwareMgr.SoftwareMgr;

/**
 * Versions of the deployed target metadata and plug-ins, as given by the deployed components: the
 * metadata is the component named "metadata", a plug-in the component of its name.
 */
public class CCRMetadataVer
{
    public static final String METADATA_COMPONENT = "metadata";

    /** The deployed metadata version, or null if no metadata component is deployed. */
    public static String getMetadataVer()
    {
        return getPluginVer(METADATA_COMPONENT);
    }

    /** The deployed version of the plug-in, or null if it is not deployed. */
    public static String getPluginVer(String plugin)
    {
        Component[] comps = SoftwareMgr.getInstance().getDeployedComponents();
        for (int i = 0; i < comps.length; i++)
        {
            // The first deployed component with that name wins, and its version is returned as its
            // toString text.
            if (comps[i].getComponentName().equals(plugin))
                return comps[i].getComponentVersion().toString();
        }
        return null;
    }
}
