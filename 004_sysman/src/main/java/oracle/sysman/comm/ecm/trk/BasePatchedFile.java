/*
 * Represents a file with the components it belongs to and the one-off patch records that replaced
 * it. Both lists are created on the first add, so they stay null until then.
 * objectDescriptionLists passes both, possibly null, to buildObjectDescription, which skips a null
 * or empty list.
 */
package oracle.sysman.comm.ecm.trk;

import java.util.ArrayList;

/**
 * A file of one or more components that one-off patches replace. It keeps the components it
 * belongs to and the one-off patch records of it.
 */
public class BasePatchedFile implements PatchedFileInterface, ComparatorInterface  {
    private String      m_fileName = null;
    private ArrayList   m_components = null;
    private ArrayList   m_oneOffPatchedFiles = null;

    public BasePatchedFile (String fileName) {
        m_fileName = fileName;
    }

    public String getFileName () {
        return m_fileName;
    }

    void addComponent (BaseInventoryComponent component) {
        // There is no duplicate check, so adding a component twice records it twice.
        if (m_components == null) {
            m_components = new ArrayList (1);
        }
        m_components.add (component);
    }

    void addOneOffPatchedFile (BaseOneOffPatchedFile file) {
        if (m_oneOffPatchedFiles == null) {
            m_oneOffPatchedFiles = new ArrayList (1);
        }
        m_oneOffPatchedFiles.add (file);
    }

    /**
     * The mode is ignored; the file name.
     */
    public String compareKey (int mode) {
        return m_fileName;
    }

    public String shortObjectDescription () {
        return "Patched file: name: <" + (m_fileName == null ? "" : m_fileName) + ">";
    }

    public ArrayList objectDescriptionLists () {
        ArrayList result = new ArrayList (2);
        // Each entry is a {label, list} pair, the shape buildObjectDescription reads.
        result.add (new Object [] {"Components", m_components});
        result.add (new Object [] {"Oneoff patched files", m_oneOffPatchedFiles});
        return result;
    }
}
