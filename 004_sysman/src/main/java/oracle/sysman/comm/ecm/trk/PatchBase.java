/*
 * Keeps a patch's name and version with its install details, and gives the key and log line by
 * which the inventory orders and reports it. The two-argument constructor sets name and version,
 * and init fills in the rest afterwards. Until init runs, those other fields are null and print as
 * empty.
 */
package oracle.sysman.comm.ecm.trk;

import java.util.ArrayList;

/**
 * What versioned patches and patch sets have in common: names, versions, installer versions,
 * install time and descriptions.
 */
public class PatchBase implements ComparatorInterface  {
    /**
     * These are protected, so subclasses read and set them directly.
     */
    protected String    m_name = null;
    protected String    m_version = null;
    protected String    m_installTime = null;
    protected String    m_externalName = null;
    protected String    m_description = null;
    protected String    m_installVersion = null;
    protected String    m_minDeinstallVersion = null;

    /**
     * Leaves every field null; with no setters, only subclasses or init can give values
     * afterwards, and init cannot set the name or version.
     */
    public PatchBase () {
    }

    public PatchBase (String name, String version) {
        m_name = name;
        m_version = version;
    }

    /**
     * Sets the fields other than name and version; installTime is a timestamp string.
     */
    public void init (String installTime, String externalName, String description,
                      String installVersion, String minDeinstallVersion) {
        m_installTime = installTime;
        m_externalName = externalName;
        m_description = description;
        m_installVersion = installVersion;
        m_minDeinstallVersion = minDeinstallVersion;
    }

    public String getName () {
        return m_name;
    }

    public String getVersion () {
        return m_version;
    }

    /**
     * The mode is ignored; internal name and version separated by a space.
     */
    public String compareKey (int mode) {
        // A null is concatenated as the text null: name "p1" with no version gives "p1 null".
        return m_name + " " + m_version;
    }

    /**
     * Null fields print as empty angle brackets.
     */
    public String shortObjectDescription () {
        return "Patch: internal name: <" + (m_name == null ? "" : m_name) + ">; " +
               "version: <" + (m_version == null ? "" : m_version) + ">; " +
               "external name: <" + (m_externalName == null ? "" : m_externalName) + ">; " +
               "install time: <" + (m_installTime == null ? "" : m_installTime) + ">";
    }

    /**
     * A patch refers to no other records.
     */
    public ArrayList objectDescriptionLists () {
        return null;
    }
}
