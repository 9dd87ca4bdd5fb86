/*
 * Describes an inventory home by its index and location, and collects the components installed at
 * its top level, each recorded once. setTopLevel is package-private, so only this package fills
 * the list.
 */
package oracle.sysman.comm.ecm.trk;

import java.util.ArrayList;

/**
 * A home (installation folder) of the inventory, known by its index in the inventory and its
 * location.
 */
public class BaseHome implements InventoryContainerInterface  {
    private int         m_index;
    private String      m_location = null;
    private ArrayList   m_topLevelComponents = new ArrayList (1);

    public BaseHome (int index, String location) {
        m_index = index;
        m_location = location;
    }

    public int getIndex () {
        return m_index;
    }

    public String getLocation () {
        return m_location;
    }

    /**
     * Records comp as one of the products installed at the top level of this home; a component
     * is recorded once.
     */
    void setTopLevel (BaseInventoryComponent comp) {
        // contains uses equals, so a component equal to one already recorded is skipped.
        if (!m_topLevelComponents.contains (comp)) {
            m_topLevelComponents.add (comp);
        }
    }
}
