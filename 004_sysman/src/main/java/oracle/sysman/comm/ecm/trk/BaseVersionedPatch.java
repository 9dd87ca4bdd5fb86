/*
 * Represents a versioned (OUI) patch on one inventory component, adding name, version, install
 * location and languages to the fields kept in PatchBase. It can also point back to a containing
 * patch set, a link that only BasePatchSet.addVersionedPatch sets. printXML writes a
 * VERSIONED_PATCH element with external name, description and, when the patch belongs to a set, an
 * IN_PATCHSET reference giving the set's name, version and home index. validate fills in or
 * reports missing fields and clears an unparsable install time.
 */
package oracle.sysman.comm.ecm.trk;

import java.text.ParseException;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.apache.log4j.Category;

public class BaseVersionedPatch extends PatchBase  {
    private static final Category s_log = Category.getInstance (BaseVersionedPatch.class.getName ());

    public static final String TAG = "VERSIONED_PATCH";
    public static final String EXT_NAME = "PATCH_EXT_NAME";
    public static final String DESC = "PATCH_DESC";
    public static final String IN_PATCHSET_TAG = "IN_PATCHSET";
    public static final String PATCHSET_NAME = "NAME";
    public static final String PATCHSET_VERSION = "VERSION";
    public static final String PATCHSET_HOME_IDX = "HOME_IDX";

    private BaseInventoryComponent          m_component = null;
    protected String                        m_location = null;
    protected String                        m_languages = null;

    /**
     * Stays null until addVersionedPatch sets it through the package-private setter; printXML
     * prints the IN_PATCHSET entry only when it is set.
     */
    private BasePatchSet                    m_patchset = null;

    public BaseVersionedPatch (BaseInventoryComponent component) {
        m_component = component;
    }

    public BaseInventoryComponent getBaseComponent () {
        return m_component;
    }

    public BasePatchSet getBasePatchSet () {
        return m_patchset;
    }

    /**
     * The constructor records only the component, so init is what fills in the patch: the five
     * shared values go to PatchBase.init and the remaining four are stored here.
     */
    public void init (String name, String version, String location,
                      String installTime, String externalName,
                      String description, String languages,
                      String installVersion, String minDeinstallVersion) {
        super.init (installTime, externalName, description, installVersion, minDeinstallVersion);
        m_name = name;
        m_version = version;
        m_location = location;
        m_languages = languages;
    }

    public String getLanguages () {
        return m_languages;
    }

    public String getLocation () {
        return m_location;
    }

    void setPatchSet (BasePatchSet patchset) {
        m_patchset = patchset;
    }

    /**
     * homeIndexMap affects only the home index of the containing patch set; the patch's own
     * component and home are not written.
     */
    public void printXML (XmlPrintWriter pw, int[] homeIndexMap) {
        pw.printIndent ();
        pw.print ("<");
        pw.print (TAG);
        pw.printAttr ("NAME", m_name);
        pw.printAttr ("VER", m_version);
        pw.printAttr ("LANGS", m_languages);
        pw.printAttr ("INV_LOC", m_location);
        pw.printAttr ("INST_VER", m_installVersion);
        pw.printAttr ("DEINST_VER", m_minDeinstallVersion);
        pw.printAttr ("INSTALL_TIME", m_installTime);
        pw.println (">");
        pw.indentIn ();

        pw.printIndent ();
        pw.print ("<");
        pw.print (EXT_NAME);
        pw.print (">");
        pw.printPCData (m_externalName);
        pw.print ("</");
        pw.print (EXT_NAME);
        pw.println (">");

        pw.printIndent ();
        pw.print ("<");
        pw.print (DESC);
        pw.print (">");
        pw.printPCData (m_description);
        pw.print ("</");
        pw.print (DESC);
        pw.println (">");

        if (m_patchset != null) {
            pw.printIndent ();
            pw.print ("<");
            pw.print (IN_PATCHSET_TAG);
            pw.printAttr (PATCHSET_NAME, m_patchset.getName ());
            pw.printAttr (PATCHSET_VERSION, m_patchset.getVersion ());
            // Uses the patch set's home index, translated through the map when one is given (index
            // 1 with map {3,0} writes 0); that set's home must be non-null.
            pw.printAttr (PATCHSET_HOME_IDX,
                          (null == homeIndexMap) ? m_patchset.getBaseHome ().getIndex () :
                                                   homeIndexMap [m_patchset.getBaseHome ().getIndex ()]);
            pw.println ("/>");
        }

        pw.indentOut ();
        pw.printIndent ();
        pw.print ("</");
        pw.print (TAG);
        pw.println (">");

        pw.flush ();
        return;
    }

    /**
     * Name, version and external name that are null or empty become UNKNOWN, but languages and
     * location are only reported, never replaced, and null and empty get different messages.
     * Example: languages "" and location null give "unknown / empty languages, unknown
     * installation location". Returns null when nothing is reported.
     */
    String validate ()  {
        String reason = null;
        if ((m_name == null) || ("".equals (m_name))) {
            m_name = BaseInventoryComponent.UNKNOWN;
            reason = (reason == null ? "" : ( reason + ", ") ) + "unknown internal name";
        }
        if ((m_version == null) || ("".equals (m_version))) {
            m_version = BaseInventoryComponent.UNKNOWN;
            reason = (reason == null ? "" : ( reason + ", ") ) + "unknown version";
        }
        if ((m_externalName == null) || ("".equals (m_externalName))) {
            m_externalName = BaseInventoryComponent.UNKNOWN;
            reason = (reason == null ? "" : ( reason + ", ") ) + "unknown external name";
        }
        if (m_languages == null) {
            reason = (reason == null ? "" : ( reason + ", ") )+ "unknown languages";
        } else {
            if (m_languages.length () == 0) {
                reason = (reason == null ? "" : ( reason + ", ") )+ "unknown / empty languages";
            }
        }
        if (m_location == null) {
            reason = (reason == null ? "" : ( reason + ", ") )+ "unknown installation location";
        } else {
            if (m_location.length () == 0) {
                reason = (reason == null ? "" : ( reason + ", ") )+ "unknown / empty installation location";
            }
        }
        // A null install time passes; one that fails to parse is reported with its text and then
        // cleared to null.
        if (m_installTime != null) {
            try {
                BaseTrackUtilities.convertStringToTS (m_installTime);
            } catch (ParseException e) {
                reason = (reason == null ? "" : ( reason + ", ") ) +
                             "timestamp \"" + m_installTime + "\" is invalid";
                m_installTime = null;
            }
        }
        if (reason != null) {
            s_log.warn (  "ECM: "+ reason +
                        " for the following versioned (OUI) patch: "+ BaseTrackUtilities.buildObjectDescription (this)
                     );
        }
        return (reason == null ? null :
                    (reason + " for the following versioned (OUI) patch: "+ shortObjectDescription ())
               );
    }
}
