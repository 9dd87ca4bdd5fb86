package oracle.sysman.emo.adm.security.audit;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emo.adm.EMObjectInitializer;

/**
    <p>The AuditPrivilegeItem class repsents a privilege audit option either for create
        or edit.
 */
public class AuditPrivilegeItem extends BaseAuditItem
{ 
    /**
     * Filled on first use through classForName and reused afterwards.
     */
    static Class auditMsgClass;
    
    public AuditPrivilegeItem()
    {
			// Accessors cast to AuditPrivItemAttributes, so both attribute sets must be of that
			// type.
			setCurrentAttributes(new AuditPrivItemAttributes());
			setOriginalAttributes(new AuditPrivItemAttributes());
    }

    /** Sets the CONNECT role.
        @param value true if role is on: false otherwise.
     */
    public void setConnect (boolean value)
    {
        ((AuditPrivItemAttributes)getCurrentAttributes ()).m_roleConnect = value;
    }

    /** Gets the CONNECT role.
        @return true if role is on: false otherwise.
     */
    public boolean getConnect () { return ((AuditPrivItemAttributes)getCurrentAttributes ()).m_roleConnect; }

    /** Sets the DBA role.
        @param value true if role is on: false otherwise.
     */
    public void setDba (boolean value)
    {
        ((AuditPrivItemAttributes)getCurrentAttributes ()).m_roleDBA = value;
    }

    /** Gets the DBA role.
        @return true if role is on: false otherwise.
     */
    public boolean getDba () { return ((AuditPrivItemAttributes)getCurrentAttributes ()).m_roleDBA; }

    /** Sets the RESOURCE role.
        @param value true if role is on: false otherwise.
     */
    public void setResource (boolean value)
    {
        ((AuditPrivItemAttributes)getCurrentAttributes ()).m_roleResource = value;
    }

    /** Gets the RESOURCE role.
        @return true if role is on: false otherwise.
     */
    public boolean getResource () { return ((AuditPrivItemAttributes)getCurrentAttributes ()).m_roleResource; }

    // Availability
    /** Sets the available privilege audit options.
        @param v the vector of options.
     */
    public void setAvailPrivilegeOptions (Vector v){ ((AuditPrivItemAttributes)getCurrentAttributes ()).m_availPrivOptions = v; }

    /** Gets the available privilege audit options.
        @return the vector of options.
     */
    public Vector getAvailPrivilegeOptions (){ return ((AuditPrivItemAttributes)getCurrentAttributes ()).m_availPrivOptions; }

    /**
     * validate reads size() on this vector, so it must not be set to null.
     */
    public void setSelectedPrivilegeOptions (Vector v){ ((AuditPrivItemAttributes)getCurrentAttributes ()).m_selectedPrivOptions = v; }
    public Vector getSelectedPrivilegeOptions (){ return ((AuditPrivItemAttributes)getCurrentAttributes ()).m_selectedPrivOptions; }

    /** Gets the initializer for this obect.
     */
    public EMObjectInitializer getInitializer ()
    {
        return DBAuditPrivilegeInitializer.getInstance ();
    }

    /** Initializes the available privilege options when in the creating mode.
     */
    protected void initCreating()
    {
        ((DBAuditPrivilegeInitializer)getInitializer ()).initPrivAuditOptions (getCurrentAttributes (), getEMConnection ());
    }

    /** Validates the data in this object.
     */
    public void validate (Hashtable errors)
    {
        ResourceBundle rb = ResourceBundle.getBundle((auditMsgClass == null ? auditMsgClass = classForName("oracle.sysman.db.rsc.sec.AuditMsg") : auditMsgClass).getName(), getLocale ());
        // At least one privilege or one of the three roles is required. The error is stored under
        // the empty key because it belongs to no single field.
        boolean hasPrivs = (getSelectedPrivilegeOptions ().size () > 0);
        boolean hasRoles = getDba () || getConnect () || getResource ();
        if (hasPrivs == false && hasRoles == false)
        {
            errors.put ("", rb.getString ("NEED_PRIVILEGES_OR_ROLES"));
        }
        // The user/proxy choice must be non-null. Only "byUser" and "byProxy" trigger name checks
        // here.
        if (getUseUserProxy ().equals ("byUser"))
        {
            String userName = getByUserName ();
            if (userName == null || userName.trim ().length () == 0)
            {
                errors.put ("byUserName", rb.getString ("NEED_USER_NAME"));
            }
        }
        if (getUseUserProxy ().equals ("byProxy"))
        {
            String proxyName = getByProxyName ();
            if (proxyName == null || proxyName.trim ().length () == 0)
            {
                errors.put ("byProxyName", rb.getString ("NEED_PROXY_NAME"));
            }
            else
            {
                // The proxy name may be a comma-separated list, and each entry is checked on its
                // own. For example, "u1(p1), u2(p2)" checks "u1(p1)", then " u2(p2)", which is
                // trimmed later.
                int commaIndex = proxyName.indexOf (",");
                if (commaIndex != -1)
                {
                    while (commaIndex != -1)
                    {
                        if (isValidProxyFormat (proxyName.substring (0, commaIndex)) == false)
                        {
                            errors.put ("byProxyName", rb.getString ("INVALID_PROXY_NAME_FORMAT"));
                            // After a bad entry the loop stops with commaIndex still set, so the
                            // check after the loop is skipped and only one error is recorded.
                            break;
                        }
                        // A trailing comma leaves an empty last entry, and that entry fails the
                        // format check.
                        proxyName = proxyName.substring (commaIndex+1);
                        commaIndex = proxyName.indexOf (",");
                    }
                    // the entry after the last comma
                    if (commaIndex == -1 && isValidProxyFormat (proxyName) == false)
                    {
                        errors.put ("byProxyName", rb.getString ("INVALID_PROXY_NAME_FORMAT"));
                    }
                }
                else
                {
                    if (isValidProxyFormat (proxyName) == false)
                    {
                        errors.put ("byProxyName", rb.getString ("INVALID_PROXY_NAME_FORMAT"));
                    }
                }
            }
        }
    }

    /**
     * Valid means that, after trimming, "(" appears somewhere past position 0 and the last ")" is
     * the final character. "u(p)" and "u()" pass, while "(p)" and "u(p" fail. The text between the
     * parentheses is not checked.
     */
    private boolean isValidProxyFormat (String proxyName)
    {
        proxyName = proxyName.trim ();
        int lpIndex = proxyName.indexOf ("(");
        if (lpIndex == -1 || lpIndex == 0)
        {
            return false;
        }
        int rpIndex = proxyName.lastIndexOf (")");
        // A missing ")" gives -1, which never equals length()-1 here, because the "(" check
        // already required a non-empty string.
        if (rpIndex != proxyName.length ()-1)
        {
            return false;
        }
        return true;
    }

    /**
     * Same wrapping as in AuditObjectItem: a missing bundle class surfaces as
     * NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
