/*
 * Holds a bug id fixed by a one-off patch, optionally tied to a component, and gives the
 * inventory's ordering key and log line for it. Both methods check the stored patch and component
 * for null before use.
 */
package oracle.sysman.comm.ecm.trk;

import java.util.ArrayList;

/**
 * A bug fixed by a one-off patch, in one component or in none.
 */
public class BaseBug implements ComparatorInterface  {
    private BaseOneOffPatch         m_patch = null;
    private String                  m_bugId = null;
    private BaseInventoryComponent  m_component = null;

    public BaseBug (BaseOneOffPatch patch, String bugId, BaseInventoryComponent component) {
        m_patch = patch;
        m_bugId = bugId;
        m_component = component;
    }

    public String getBugId () {
        return m_bugId;
    }

    public BaseInventoryComponent getBaseComponent () {
        return m_component;
    }

    /**
     * The mode is ignored; the bug id, then the component's name and version when there is one.
     */
    public String compareKey (int mode) {
        // With a component, bug 123 in component X version 1.0 gives "123 X 1.0", so bugs sort by
        // id first.
        return (m_component == null) ? m_bugId :
               m_bugId + " " + m_component.getName () + " " + m_component.getVersion ();
    }

    public String shortObjectDescription () {
        // Null parts print as empty angle brackets, so the description does not fail on a missing
        // patch or component.
        return "Bug: id: <" + (m_bugId == null ? "" : m_bugId) + ">; " +
               "fixed by patch: <" + (m_patch == null || m_patch.getId () == null ? "" : m_patch.getId ()) + ">; " +
               "component: <" + (m_component == null ? "" : m_component.getName ()) + ">";
    }

    public ArrayList objectDescriptionLists () {
        // A bug refers to no other records, so buildObjectDescription prints only its short line.
        return null;
    }
}
