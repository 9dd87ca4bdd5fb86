/*
 * Holds the relative folder names the collector joins with its installation home, config home or
 * state folder, and tells whether the collector runs inside a management agent. The joined paths
 * are built once, during class initialization, with the platform's separator.
 */
package oracle.sysman.ccr.util;

/**
 * Relative paths of the collector's folders. Those under the installation home (the ORACLE_HOME)
 * start with LIVE_LINK_PATH; the config paths are relative to the collector's root config folder
 * or to its config home (CCR_CONFIG_HOME); LOG_PATH is relative to the state folder.
 */
public class UplinkPath
{
    /** The collector's folder inside the installation home. */
    public static final String LIVE_LINK_PATH = "ccr";

    /**
     * DEFAULT_CONFIG_PATH below is built from this folder name.
     */
    public static final String CONFIG_PATH = "config";
    /**
     * On Unix this is config/default; it is joined with the root config folder to find default
     * files such as trusted_certs.pem.
     */
    public static final String DEFAULT_CONFIG_PATH = FileSpec.catfile(new String[] {CONFIG_PATH, "default"});

    /** The discovery scripts and their list (discover.lst). */
    public static final String DISCOVER_PATH =
        FileSpec.catfile(new String[] {LIVE_LINK_PATH, "sysman", "admin", "discover"});
    /** The target-type metadata files, <type>.xml. */
    public static final String METADATA_PATH =
        FileSpec.catfile(new String[] {LIVE_LINK_PATH, "sysman", "admin", "metadata"});
    /** The collection scripts that the config metrics of the target-type metadata name. */
    public static final String SCRIPTS_PATH =
        FileSpec.catfile(new String[] {LIVE_LINK_PATH, "sysman", "admin", "scripts"});
    /** The deployed software components (jar packages). */
    public static final String INVENTORY_PATH = FileSpec.catfile(new String[] {LIVE_LINK_PATH, "inventory"});
    /** Downloaded packages waiting to be deployed. */
    public static final String INVENTORY_PENDING_DEPLOYMENT_PATH =
        FileSpec.catfile(new String[] {INVENTORY_PATH, "pending"});

    public static final String LOG_PATH = "log";

    /** System property naming the management agent's root when the collector runs inside an agent. */
    public static final String EMDROOT_PROP = "EMDROOT";

    /**
     * True when the collector runs inside a management agent's home (the EMDROOT system property is
     * set), in which case the agent gives settings such as perlBin.
     */
    public static boolean gridAgentMode()
    {
        // Read on every call, so setting or clearing EMDROOT takes effect immediately.
        String root = System.getProperty(EMDROOT_PROP);
        // A property that is missing, empty or only whitespace means the collector runs
        // standalone.
        return root != null && root.trim().length() > 0;
    }
}
