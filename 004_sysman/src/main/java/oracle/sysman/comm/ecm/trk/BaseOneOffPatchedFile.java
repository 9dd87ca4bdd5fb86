/*
 * Links a patched file to the one-off patch that replaced it, with the version and checksum that
 * patch put in place. It supplies the ordering key and the log line for that link. Both read the
 * file name through the BasePatchedFile held, so that file must not be null.
 */
package oracle.sysman.comm.ecm.trk;

import java.util.ArrayList;

/**
 * The version of a file that one one-off patch put in place, with its checksum.
 */
public class BaseOneOffPatchedFile implements ComparatorInterface  {
    private BaseOneOffPatch     m_patch = null;
    private BasePatchedFile     m_file = null;
    private String              m_version = null;
    private String              m_checksum = null;

    public BaseOneOffPatchedFile (BaseOneOffPatch patch, BasePatchedFile file, String version, String checksum) {
        m_patch = patch;
        m_file = file;
        m_version = version;
        m_checksum = checksum;
    }

    public BasePatchedFile getBaseFile () {
        return m_file;
    }

    public String getVersion () {
        return m_version;
    }

    public String getChecksum () {
        return m_checksum;
    }

    /**
     * The mode is ignored; the file name and the version.
     */
    public String compareKey (int mode) {
        // File lib.so at version 2 gives "lib.so 2", so records of one file sort by their version
        // text.
        return m_file.getFileName () + " " + m_version;
    }

    public String shortObjectDescription () {
        // The file is used without a null check, unlike the version, checksum and patch, which
        // print empty when null.
        return "Oneoff patched file: name: <" + (m_file.getFileName () == null ? "" : m_file.getFileName ()) + ">; " +
               "version: <" + (m_version == null ? "" : m_version) + ">; " +
               "checksum: <" + (m_checksum == null ? "" : m_checksum) + ">; " +
               "patch: <" + (m_patch == null || m_patch.getId () == null ? "" : m_patch.getId ()) + ">";
    }

    public ArrayList objectDescriptionLists () {
        // This record refers to no lists, so only its short line is printed.
        return null;
    }
}
