/*
 * Represents a patch set installed in a home, adding to PatchBase the owning home and the
 * versioned patches it contains. addVersionedPatch links both ways by also setting each patch's
 * back reference, which BaseVersionedPatch uses to print its IN_PATCHSET entry. printXML writes
 * the set's own fields as a PATCHSET element, and validate fills in missing identifying fields,
 * clears an unparsable install time and reports the changes.
 */
package oracle.sysman.comm.ecm.trk;

import java.text.ParseException;
import java.util.ArrayList;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.apache.log4j.Category;

public class BasePatchSet extends PatchBase implements PatchSetInterface  {
    private static final Category s_log = Category.getInstance (BasePatchSet.class.getName ());

    /**
     * Only the starting capacity of the patch list; the list grows past it as needed.
     */
    private static final int EXPECTED_NUMBER_OF_OUI_PATCHES = 10;

    public static final String TAG = "PATCHSET";
    public static final String EXT_NAME = "PATCHSET_EXT_NAME";
    public static final String DESC = "PATCHSET_DESC";

    private BaseHome    m_home = null;

    private ArrayList   m_patches = null;

    public BasePatchSet (BaseHome home, String name, String version) {
        super (name, version);
        m_home = home;
        m_patches = new ArrayList (EXPECTED_NUMBER_OF_OUI_PATCHES);
    }

    public BaseHome getBaseHome () {
        return m_home;
    }

    /**
     * A null patch is ignored and duplicates are not checked. The patch's back reference is
     * overwritten, so a patch added to a second set points at that set while still listed in the
     * first.
     */
    public void addVersionedPatch (BaseVersionedPatch patch) {
        if (patch == null) {
            return;
        }
        m_patches.add (patch);
        patch.setPatchSet (this);
    }

    public ArrayList getVersionedPatches () {
        return m_patches;
    }

    /**
     * homeIndexMap is not used here, and the contained versioned patches are not written. EXT_NAME
     * and DESC are always emitted, left empty when their values are null.
     */
    public void printXML (XmlPrintWriter pw, int[] homeIndexMap) {
        pw.printIndent ();
        pw.print ("<");
        pw.print (TAG);
        pw.printAttr ("NAME", m_name);
        pw.printAttr ("VER", m_version);
        pw.printAttr ("INST_VER", m_installVersion);
        pw.printAttr ("DEINST_VER", m_minDeinstallVersion);
        pw.printAttr ("INSTALL_TIME", m_installTime);
        pw.println (">");
        pw.indentIn ();

        pw.printIndent ();
        pw.print ("<");
        pw.print (EXT_NAME);
        pw.print (">");
        if (m_externalName != null) {
            pw.printPCData (m_externalName);
        }
        pw.print ("</");
        pw.print (EXT_NAME);
        pw.println (">");

        pw.printIndent ();
        pw.print ("<");
        pw.print (DESC);
        pw.print (">");
        if (m_description != null) {
            pw.printPCData (m_description);
        }
        pw.print ("</");
        pw.print (DESC);
        pw.println (">");

        pw.indentOut ();
        pw.printIndent ();
        pw.print ("</");
        pw.print (TAG);
        pw.println (">");

        pw.flush ();
        return;
    }

    /**
     * Returns null when all is well; otherwise it logs and returns the joined reasons. Name,
     * version and external name that are null or empty become UNKNOWN, so name null and version ""
     * give "unknown internal name, unknown version", and an install time that fails to parse is
     * cleared to null.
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
                        " for the following patchset: "+ BaseTrackUtilities.buildObjectDescription (this)
                     );
        }
        return (reason == null ? null :
                    (reason + " for the following patchset: "+ shortObjectDescription ())
               );
    }
}
