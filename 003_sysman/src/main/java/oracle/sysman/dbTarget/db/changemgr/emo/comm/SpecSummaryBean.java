/*
 * Holds the summary values of one baseline or comparison, such as its sources, ids, name, owner
 * and versions, and returns them through getters. The eleven-argument constructor fills every
 * field through setAll. getBaselineType and getComparisonType classify the stored spec type
 * through CMUIUtils.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;

/**
 * Initialiser and Accessor utility.
 */
public class SpecSummaryBean {
    private String m_source;
    private String m_sourceType;
    private String m_guid;
    private String m_specGuid;
    private String m_name;
    private String m_owner;
    private String m_versions;
    private String m_mostRecentVersion;
    private String m_rightSource;
    private String m_rightSourceType;
    /**
     * The "BASELINES" default survives only with the two-argument constructor, because setAll
     * overwrites it, even with null.
     */
    private String m_specType = "BASELINES";

    public SpecSummaryBean(String source, String sourceType, String rightSource, String rightSourceType, String guid, String specGuid, String name, String owner, String versions,
        String mostRecentVersion, String specType) {
        setAll(source, sourceType, rightSource, rightSourceType, guid, specGuid, name, owner, versions, mostRecentVersion, specType);
    }

    /**
     * Assigns nothing and ignores its arguments. Every field stays null, except the default spec
     * type, until setAll is called.
     */
    public SpecSummaryBean(String guid, String specGuid) {
    }

    /**
     * Overwrites every field at once, so a caller changing one value must pass all the others
     * again.
     */
    public void setAll(String source, String sourceType, String rightSource, String rightSourceType, String guid, String specGuid, String name, String owner, String versions,
        String mostRecentVersion, String specType) {
        m_source = source;
        m_sourceType = sourceType;
        m_rightSource = rightSource;
        m_rightSourceType = rightSourceType;
        m_guid = guid;
        m_specGuid = specGuid;
        m_name = name;
        m_owner = owner;
        m_versions = versions;
        m_mostRecentVersion = mostRecentVersion;
        m_specType = specType;
    }

    public String getSource() {
        return m_source;
    }

    public String getSourceType() {
        return m_sourceType;
    }

    public String getRightSource() {
        return m_rightSource;
    }

    public String getRightSourceType() {
        return m_rightSourceType;
    }

    public String getGuid() {
        return m_guid;
    }

    public String getSpecGuid() {
        return m_specGuid;
    }

    public String getName() {
        return m_name;
    }

    public String getOwner() {
        return m_owner;
    }

    public String getVersions() {
        return m_versions;
    }

    public String getMostRecentVersion() {
        return m_mostRecentVersion;
    }

    /**
     * True when CMUIUtils classifies the stored spec type as a baseline. getComparisonType makes
     * the matching check for comparisons.
     */
    public boolean getBaselineType() {
        return CMUIUtils.isBaselineType(m_specType);
    }

    public boolean getComparisonType() {
        return CMUIUtils.isComparisonType(m_specType);
    }
}
