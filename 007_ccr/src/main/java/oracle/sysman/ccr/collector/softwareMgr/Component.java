/*
 * Builds a component either from the main manifest attributes of a deployed jar or from the fields
 * of a server offer. Both paths need a name and a version that ComponentVersion accepts, and they
 * throw InvalidComponentException otherwise. Only deployed components can carry an architecture
 * and a build date. Only offered components carry the mandatory flag, and isMandatory throws for
 * deployed ones. No field changes after construction.
 */
package oracle.sysman.ccr.collector.softwareMgr;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * A software component of the collector: either a deployed package (a jar whose manifest describes
 * it) or a package the server offers for download.
 */
public class Component
{
    /** Manifest attributes of a component package. */
    public static final String NAME_ATTR       = "Component-Name";
    public static final String VERSION_ATTR    = "Component-Version";
    /** Name under which the version is reported to the server; defaults to the component name. */
    public static final String HEADER_ATTR     = "Component-Header";
    public static final String ARCH_ATTR       = "Component-Architecture";
    public static final String BUILD_DATE_ATTR = "Component-Build-Date";

    private String m_name;
    private String m_header;
    private String m_arch = null;
    private String m_buildDate = null;
    private String m_filename;
    private ComponentVersion m_version;
    /** Null for a deployed component: only offered components say whether they are mandatory. */
    private Boolean m_mandatory = null;

    /**
     * A deployed component, read from its package's manifest.
     *
     * @throws InvalidComponentException if the jar cannot be read or its manifest lacks the name or
     *         a valid version
     */
    public Component(File jarfile) throws InvalidComponentException
    {
        Attributes attrs = null;
        JarFile jar = null;
        try
        {
            // The jar is opened without signature verification (the false argument) and closed in
            // finally whether or not the manifest could be read.
            jar = new JarFile(jarfile, false);
            Manifest mf = jar.getManifest();
            // A jar without a manifest leaves attrs null and is rejected below as having no name.
            if (mf != null)
                attrs = mf.getMainAttributes();
        }
        catch (IOException e)
        {
            throw new InvalidComponentException("Unable to read package " + jarfile.getName(), e);
        }
        finally
        {
            try { if (jar != null) jar.close(); } catch (IOException ignore) {}
        }
        if (attrs == null || attrs.getValue(NAME_ATTR) == null)
            throw new InvalidComponentException(jarfile.getName() + " has no " + NAME_ATTR + " in its manifest");
        m_name = attrs.getValue(NAME_ATTR).trim();
        // The header falls back to the name, and both are trimmed; example: Component-Name " core
        // " with no header gives "core" for both.
        m_header = (attrs.getValue(HEADER_ATTR) != null) ? attrs.getValue(HEADER_ATTR).trim() : m_name;
        // Architecture and build date are kept untrimmed and are null when absent.
        m_arch = attrs.getValue(ARCH_ATTR);
        m_buildDate = attrs.getValue(BUILD_DATE_ATTR);
        // Only the file name is kept, not the folder it is in.
        m_filename = jarfile.getName();
        try
        {
            // The version text, null when the attribute is absent, is checked by ComponentVersion,
            // and a rejection is rewrapped with the jar name.
            m_version = new ComponentVersion(attrs.getValue(VERSION_ATTR));
        }
        catch (InvalidComponentVersionException e)
        {
            throw new InvalidComponentException(jarfile.getName() + ": " + e.getMessage(), e);
        }
    }

    /**
     * A component offered by the server.
     *
     * @param bundleType the package (component) name
     * @param version its version
     * @param mandatory "true" if it must be installed; absent means not mandatory
     * @param filename the file to download it from
     */
    public Component(String bundleType, String version, String mandatory, String filename)
        throws InvalidComponentException
    {
        // A blank name or a null filename is rejected before the version is parsed.
        if (bundleType == null || bundleType.trim().length() == 0 || filename == null)
            throw new InvalidComponentException("Component without name or file");
        m_name = bundleType.trim();
        // An offer has no separate header, so the header is the trimmed name.
        m_header = m_name;
        m_filename = filename;
        // Boolean.valueOf never returns null, so m_mandatory is always set here; it is true only
        // for "true", ignoring case, and an absent or other value is false.
        m_mandatory = Boolean.valueOf(mandatory);
        try
        {
            m_version = new ComponentVersion(version);
        }
        catch (InvalidComponentVersionException e)
        {
            throw new InvalidComponentException(m_name + ": " + e.getMessage(), e);
        }
    }

    public String getComponentName()
    {
        return m_name;
    }

    public ComponentVersion getComponentVersion()
    {
        return m_version;
    }

    public String getComponentHeader()
    {
        return m_header;
    }

    /** The architecture the package is built for, or null if it runs anywhere. */
    public String getComponentArchitecture()
    {
        return m_arch;
    }

    public String getComponentBuildDate()
    {
        return m_buildDate;
    }

    /** The package's file name (deployed) or the file to download it from (offered). */
    public String getComponentFilename()
    {
        return m_filename;
    }

    /**
     * @throws ComponentStateException for a deployed component, which does not say
     */
    public boolean isMandatory() throws ComponentStateException
    {
        // m_mandatory is null only for a component built from a jar, so this marks the deployed
        // kind.
        if (m_mandatory == null)
            throw new ComponentStateException("Only offered components say whether they are mandatory ("
                                              + m_name + ")");
        return m_mandatory.booleanValue();
    }
}
