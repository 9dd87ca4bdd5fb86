/*
 * Holds privilege-auditing choices: vectors of available and selected privilege options plus flags
 * for the CONNECT, DBA and RESOURCE roles.
 */
package oracle.sysman.emo.adm.security.audit;

import java.util.Vector;

/**
   <p>The AuditPrivItemAttributes holds the attributes for auditing privilieges.
 */
public class AuditPrivItemAttributes extends AuditAttributes
{
    // availability
    public Vector m_availPrivOptions      = new Vector();

    // selection
    public Vector m_selectedPrivOptions   = new Vector();

    public boolean m_roleConnect    = false;
    public boolean m_roleDBA        = false;
    public boolean m_roleResource   = false;

    public Object clone() {
        AuditPrivItemAttributes attr = (AuditPrivItemAttributes)super.clone();
        if (attr != null) {
            // Vector.clone is shallow, so the copy gets its own lists while the option elements
            // stay shared with this object.
            attr.m_availPrivOptions = (Vector)m_availPrivOptions.clone();
            attr.m_selectedPrivOptions = (Vector)m_selectedPrivOptions.clone();
        }
        return attr;
    }
}
