/*
 * Keeps every component of an inventory in the order added, and points each one back to this
 * collection.
 */
package oracle.sysman.comm.ecm.trk;

import java.util.ArrayList;

/**
 * All the components of an inventory. Each component added learns the collection it belongs to.
 */
public class BaseInventoryComponents  {
    private ArrayList m_components = new ArrayList ();

    public void addComponent (BaseInventoryComponent comp) {
        // A null component is ignored and gets no back-reference.
        if (comp == null) {
            return;
        }
        m_components.add (comp);
        comp.setAllComponents (this);
    }
}
