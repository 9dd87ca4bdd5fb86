/*
 * Models one interim (one-off) patch applied to a home: its id, install timestamp, description,
 * rollback flag, and lists of patched files, bugs and components that are created only when first
 * needed. addFile and addBug wrap their inputs in child records made by the overridable factory
 * methods and register each record both here and on the file or component, so the link can be
 * followed from either side. printXML writes the patch as a ONE_OFF_PATCH element with nested
 * description, bug and patched-file entries. validate replaces a missing id, clears an unparsable
 * timestamp and reports what it changed.
 */
package oracle.sysman.comm.ecm.trk;

import java.text.ParseException;
import java.util.ArrayList;

import oracle.sysman.emSDK.xml.XmlPrintWriter;

import org.apache.log4j.Category;

public class BaseOneOffPatch implements PatchInterface, ComparatorInterface  {
    private static final Category s_log = Category.getInstance (BaseOneOffPatch.class.getName ());

    public static final String TAG        = "ONE_OFF_PATCH";
    public static final String ID         = "ID";
    public static final String HOME_IDX   = "HOME_IDX";
    public static final String INSTALL_TIME = "INSTALL_TIME";
    public static final String DESCRIPTION = "ONEOFF_DESC";
    public static final String ROLLBACKABLE = "ROLLBACKABLE";
    public static final String BUG = "BUG";
    public static final String BUG_ID = "ID";
    public static final String COMP_NAME = "COMP_NAME";
    public static final String COMP_VER = "COMP_VERSION";
    public static final String COMP_HOME_IDX = "COMP_HOME_IDX";
    public static final String PATCHED_FILE = "PATCHED_FILE";

    public static final String FILENAME = "NAME";
    public static final String FILE_VERSION = "VER";
    public static final String FILE_CHECKSUM = "CHKSUM";

    /**
     * Set only by the constructor; printXML reads its index without a null check, so it must be
     * non-null before printing, while shortObjectDescription accepts null.
     */
    private BaseHome                m_home = null;
    protected String                m_id = null;
    protected String                m_timestamp = null;
    protected String                m_description = null;
    protected boolean               m_isRollbackable = false;

    /**
     * The three lists stay null until their first add, so getFiles, getBugs and getComponents can
     * return null and callers must check.
     */
    private ArrayList               m_components = null;
    private ArrayList               m_oneOffPatchedFiles = null;
    private ArrayList               m_bugs = null;

    public BaseOneOffPatch (BaseHome home, String id) {
        m_home = home;
        m_id = id;
    }

    public BaseHome getBaseHome () {
        return m_home;
    }

    public String getId () {
        return m_id;
    }

    public void setId (String id) {
        m_id = id;
    }
    /**
     * get Description
     * @return description
     */
    public String getDescription () {
        return m_description;
    }

    public void setDescription (String description) {
        m_description = description;
    }

    public boolean canBeRolledBack () {
        return m_isRollbackable;
    }

    public void setRollback (boolean canBeRolledBack) {
        m_isRollbackable = canBeRolledBack;
    }

    public String getTimestamp () {
        return m_timestamp;
    }

    public void setTimestamp (String timestamp) {
        m_timestamp = timestamp;
    }

    public ArrayList getFiles () {
      return m_oneOffPatchedFiles;
    }

    public ArrayList getBugs () {
        return m_bugs;
    }

    /**
     * Factory hooks called by addFile and addBug with this patch as owner; a subclass can override
     * them to create its own record types.
     */
    protected BaseOneOffPatchedFile createOneOffPatchedFile (BasePatchedFile file, String version, String checksum) {
        return new BaseOneOffPatchedFile (this, file, version, checksum);
    }

    protected BaseBug createBaseBug (String bugId, BaseInventoryComponent comp) {
        return new BaseBug (this, bugId, comp);
    }

    /**
     * A null file is ignored, and any file that is not a BasePatchedFile fails the cast with a
     * ClassCastException. The one record object is stored both in this patch's list and on the
     * file.
     */
    public void addFile (PatchedFileInterface file, String version, String checksum) {
        if (file == null) {
            return;
        }
        if (null == m_oneOffPatchedFiles) {
            m_oneOffPatchedFiles = new ArrayList (1);
        }
        BaseOneOffPatchedFile oneOffPatchedFile = createOneOffPatchedFile ((BasePatchedFile)file, version, checksum);
        m_oneOffPatchedFiles.add (oneOffPatchedFile);
        ((BasePatchedFile) file).addOneOffPatchedFile (oneOffPatchedFile);
        return;
    }

    /**
     * A null bugId is ignored, but a null component is accepted: the bug is still recorded, no
     * component link is made, and printXML then leaves out its component attributes.
     */
    public void addBug (String bugId, InventoryComponentInterface component) {
        if (bugId == null) {
            return;
        }
        if (null == m_bugs) {
            m_bugs = new ArrayList (1);
        }
        BaseBug bug = createBaseBug (bugId, (BaseInventoryComponent)component);
        m_bugs.add (bug);
        if (component != null) {
            ((BaseInventoryComponent)component).addBug (bug);
        }
        return;
    }

    /**
     * Stores the component only, with no back link and no duplicate check, so adding the same
     * component twice lists it twice.
     */
    void addComponent (BaseInventoryComponent component) {
        if (component == null) {
            return;
        }
        if (null == m_components) {
            m_components = new ArrayList (1);
        }
        m_components.add (component);
        return;
    }

    public ArrayList getComponents () {
        return m_components;
    }

    /**
     * With a null homeIndexMap the raw home indexes are written and children keep insertion order;
     * otherwise every home index is translated as map[index] (home index 2 with map {0,5,1} writes
     * HOME_IDX 1) and bugs and files are sorted first. The map must be longer than every index it
     * is used with, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void printXML (XmlPrintWriter pw, int[] homeIndexMap) {
        pw.printIndent ();
        pw.print ("<");
        pw.print (TAG);
        pw.printAttr (ID, m_id);
        pw.printAttr (HOME_IDX, (null == homeIndexMap) ? m_home.getIndex () : homeIndexMap [m_home.getIndex ()]);
        pw.printAttr (INSTALL_TIME, m_timestamp);
        pw.printAttr (ROLLBACKABLE, (m_isRollbackable) ? "Y" : "N");
        // Without bugs, files or a description the element is closed at once as "<ONE_OFF_PATCH
        // .../>"; components are never printed, so a patch holding only components is also written
        // this way.
        if ( ((m_bugs != null) && !m_bugs.isEmpty ()) ||
             ((m_oneOffPatchedFiles != null) && !m_oneOffPatchedFiles.isEmpty ()) ||
             (m_description != null)
           ) {
            pw.println (">");
            pw.indentIn ();

            if (m_description != null) {
                pw.printIndent ();
                pw.print ("<");
                pw.print (DESCRIPTION);
                pw.print (">");
                pw.printPCData (m_description);
                pw.print ("</");
                pw.print (DESCRIPTION);
                pw.println (">");
            }

            BaseInventoryComponent component = null;
            int num = 0;
            if (null != m_bugs) {
                ArrayList bugs = m_bugs;
                if (null != homeIndexMap) {
                    bugs = GenericComparator.sort (m_bugs);
                }
                num = bugs.size ();
                for (int i = 0; i < num; i++) {
                    BaseBug bug = (BaseBug) bugs.get (i);
                    pw.printIndent ();
                    pw.print ("<");
                    pw.print (BUG);
                    pw.printAttr (BUG_ID, bug.getBugId ());
                    // Component name, version and home index are written only for bugs that were
                    // added with a component.
                    if ((component = bug.getBaseComponent ()) != null) {
                      pw.printAttr (COMP_NAME, component.getName ());
                      pw.printAttr (COMP_VER, component.getVersion ());
                      pw.printAttr (COMP_HOME_IDX,
                              (null == homeIndexMap) ? component.getHomeIndex () : homeIndexMap [component.getHomeIndex ()]);
                    }
                    pw.println ("/>");
                }
            }

            if (null != m_oneOffPatchedFiles) {
                ArrayList oneOffPatchedFiles = m_oneOffPatchedFiles;
                if (null != homeIndexMap) {
                    oneOffPatchedFiles = GenericComparator.sort (m_oneOffPatchedFiles);
                }
                num = oneOffPatchedFiles.size ();
                for (int i = 0; i < num; i++) {
                    BaseOneOffPatchedFile oneOffPatchedFile = (BaseOneOffPatchedFile) oneOffPatchedFiles.get (i);
                    pw.printIndent ();
                    pw.print ("<");
                    pw.print (PATCHED_FILE);
                    pw.printAttr (FILENAME, oneOffPatchedFile.getBaseFile ().getFileName ());
                    pw.printAttr (FILE_VERSION, oneOffPatchedFile.getVersion ());
                    pw.printAttr (FILE_CHECKSUM, oneOffPatchedFile.getChecksum ());
                    pw.println ("/>");
                }
            }

            pw.indentOut ();
            pw.printIndent ();
            pw.print ("</");
            pw.print (TAG);
            pw.println (">");
        } else {
            pw.println ("/>");
        }
        pw.flush ();
        return;
    }

    /**
     * The id alone is the comparison key; mode is ignored, so two patches with the same id compare
     * equal.
     */
    public String compareKey(int mode) {
      return m_id;
    }

    /**
     * Builds a one-line summary in which null fields show as empty brackets, e.g. "id: <>;", and a
     * missing home gets its own phrase instead of a location.
     */
    public String shortObjectDescription ()  {
        StringBuffer result = new StringBuffer ("Oneoff patch: ");

        result.append ("id: <"+ (m_id == null ? "" : m_id) +">; ");

        BaseHome home = getBaseHome ();
        if (home == null) {
            result.append ("patch home is unknown; ");
        } else {
            result.append ("patch home location: <"+ (home.getLocation () == null ? "" : home.getLocation ()) +">; ");
        }

        result.append ("timestamp: <"+ (m_timestamp == null ? "" : m_timestamp) +">; ");

        result.append ("can be rolled back?: <" + m_isRollbackable + ">");

        return result.toString ();
    }

    /**
     * Each entry pairs a label with its list; the list may be null when nothing was ever added.
     */
    public ArrayList objectDescriptionLists () {
        ArrayList result = new ArrayList (3);

        result.add (new Object [] {"Patched files", m_oneOffPatchedFiles});
        result.add (new Object [] {"Components", m_components});
        result.add (new Object [] {"Bugs", m_bugs});

        return result;
    }

    /**
     * Returns null when nothing was wrong; otherwise returns the comma-joined reasons plus a short
     * description, after logging them with a full description. It also changes state: id "" and
     * timestamp "abc" become UNKNOWN and null, giving "patch id is unknown, timestamp "abc" is
     * invalid for the following interim patch: ...", where the description already shows the
     * replaced id.
     */
    String validate ()  {
        String reason = null;
        if ((m_id == null) || ("".equals (m_id))) {
            m_id = BaseInventoryComponent.UNKNOWN;
            reason = (reason == null ? "" : ( reason + ", ") )+ "patch id is unknown";
        }
        // A null timestamp is not treated as a problem; only one that is present but fails to
        // parse is reported.
        if (m_timestamp != null) {
            try {
                BaseTrackUtilities.convertStringToTS (m_timestamp);
            } catch (ParseException e) {
                reason = (reason == null ? "" : ( reason + ", ") ) +
                             "timestamp \"" + m_timestamp + "\" is invalid";
                m_timestamp = null;
            }
        }
        if (reason != null) {
            s_log.warn (  "ECM: "+ reason +
                        " for the following interim patch: "+ BaseTrackUtilities.buildObjectDescription (this)
                     );
        }
        return (reason == null ? null :
                    (reason + " for the following interim patch: "+ shortObjectDescription ())
               );
    }
}
