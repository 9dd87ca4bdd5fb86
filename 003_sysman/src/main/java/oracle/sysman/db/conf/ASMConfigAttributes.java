package oracle.sysman.db.conf;

import java.util.Enumeration;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Represents the attributes for ASM Config Bean
 */
public class ASMConfigAttributes implements Cloneable
{
    /**
     * Defaults give a SYS login with the SYSDBA role until the fields are changed.
     */
    public String m_monitorUserName       = "SYS";
    public String m_monitorUserPwd        = "";
    public String m_confirmMonitorUserPwd = "";
    public String m_monitorUserRole       = "SYSDBA";
    public DictionaryData m_target           = null;
    public String m_targetType            = ""; 
    public EMConnection m_sysConn            = null;
    public String m_hostName;

    boolean m_isHostNameReadOnly  = true;
    /**
     * Package-visible so ASMConfigObject can store the EM Daemon URL here.
     */
    String m_emdURL;

    
    /**
     * Create a clone of this object
     * Any member MUST override this default implementation if it is
     * itself a clone-able object.
     */
    public Object clone()
    { 
        ASMConfigAttributes attr = null;

        try
        { 
            // The copy is shallow: the clone shares m_target and m_sysConn with this object.
            // CloneNotSupportedException cannot occur because the class implements Cloneable.
            attr = (ASMConfigAttributes) super.clone(); 
        }
        catch (CloneNotSupportedException e)
        { 
            // This should never happen
            attr = null;
        }

        return attr;
    }

    // Makes a copy of the passed in dictionary data by copying
    // each key and its value into a new dictionary.
    private DictionaryData cloneDictionaryData(DictionaryData oldData)
    {
        // A null source gives null. Keys and values are shared, not copied.
        DictionaryData newData = null;

        if (null != oldData)
        { 
            newData = new DictionaryData();
            Enumeration enumeration = oldData.keys(null);

            while (enumeration.hasMoreElements())
            {
                Object key = enumeration.nextElement();
                Object value = oldData.selectValue(null, key);
                newData.put(key, value);
            }
        }

        return newData;
    }
    

    /**
     * @param key the property key
     * @return Returns the value of specified property
     * This method is used to fetch target Property from m_target
     */
    public Object selectTargetValue(String key)
    {
        // Null when no target is set or the key is absent.
        Object value = null;

        if (null != m_target)
        { 
            value = m_target.selectValue(null, key);
        }

        return value;
    }

}
