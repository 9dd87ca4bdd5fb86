package oracle.sysman.db.conf;

import java.util.Enumeration;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.emd.dtd.TargetProperties;
import oracle.sysman.emSDK.emd.dtd.TargetProperty;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Represents the attributes for DB Config Bean
 */
public class DBConfigAttributes implements Cloneable
{
    int m_monitorState = 0;

    String m_pkgState = "0";
    String m_installPkgs = "0";

    String m_sysName     = "SYS";
    String m_sysPassword = "";
    String m_sysRole     = "SYSDBA";

    String m_dbmPassword = "";
    String m_syncDbmPassword = "";
    String m_confirmDbmPassword = "";

    String m_spPassword = "";
    String m_spDefTbsp  = "";
    String m_spTmpTbsp  = "";

    // Host credentails
    String m_hostUserName     = "";
    String m_hostPassword     = "";

    boolean m_isInstallDM = false;
    TargetInstance m_targetInst = null;


    boolean m_isInstallDBM = true;
    boolean m_isInstallSP = true;

    // Stats Pack collecting informaiton.
    // Collection interval and schedule
    int     m_spColLevel = 0;
    String  m_spColInterval  = "1";
    int m_jobQueue = 0;

    boolean m_isCredentials = true;

    // Used to store the connection for the target
    EMConnection m_sysConn = null;
    EMConnection m_syncConn = null;

    boolean m_isGE90 = false;
    boolean m_isGE101 = false;

    String m_hostName; 
    boolean m_isHostNameReadOnly = true;

    // EM Daemon URL
    String m_emdURL;

    /**
     * The default and current monitor user both start as dbsnmp with the NORMAL role.
     */
    String m_monitorUser = "dbsnmp";
    String m_defaultUser = "dbsnmp";
    String m_role = "NORMAL";

    //Mount or not value
    boolean m_isMount = false;

    GenDataObjectList m_cPropsList =  null;

   boolean m_perfstatLocked = false;    

   /**
    * Create a clone of this object
    * Any member MUST override this default implementation if it is
    * itself a clone-able object.
    */
    public Object clone()
    { 
        DBConfigAttributes attr;

        try
        { 
            attr = (DBConfigAttributes) super.clone();
            // A CloneNotSupportedException from a property clone makes clone() return null.
            attr.m_targetInst = cloneTargetInstance();
            // Cleared first so the clone never shares the source list. A null source leaves the
            // clone with no list.
            attr.m_cPropsList = null;

            if(m_cPropsList != null)
            {
                attr.m_cPropsList = new GenDataObjectList(false);
                int size = m_cPropsList.getMax();

                for(int i = 0; i < size; i++) // copy the contents of the list of the Dictionary
                {
                    DictionaryData clist = (DictionaryData)m_cPropsList.getItem(i);
                    // Each dictionary is copied, but the keys and values inside it are shared.
                    attr.m_cPropsList.addItem(cloneDictionaryData(clist));
                }
            }
        }
        catch (CloneNotSupportedException e)
        { 
            // This should never happen
            return null;
        }

        return attr;
    }


    // Makes a copy of the passed in dictionary data by copying
    // each key and its value into a new dictionary.
    private DictionaryData cloneDictionaryData(DictionaryData list)
    {
        // Null in, null out. Values are shared, not copied.
        if(list == null)
            return null;

        DictionaryData newDict = new DictionaryData();
        Enumeration enumeration = list.keys(null);
        while (enumeration.hasMoreElements())
        {
           Object key = enumeration.nextElement();
           Object value = list.selectValue(null, key);
           newDict.put(key, value);
        }

        return newDict;
    }


    private TargetInstance cloneTargetInstance() throws CloneNotSupportedException
    {
        if(m_targetInst == null)
            return null;

        // A new instance is built so that property changes on the copy stay off the source.
        TargetInstance newTgt = new TargetInstance(m_targetInst.getType(),
                                                   m_targetInst.getName(),
                                                   m_targetInst.getName(),
                                                   m_targetInst.getVersion(),
                                                   m_targetInst.getHost());

        TargetProperties props = m_targetInst.getProperties();
        TargetProperties newProps = newTgt.getProperties();
        Enumeration enumeration = props.elements();
        while (enumeration.hasMoreElements())
        {
             TargetProperty prop = 
                     (TargetProperty)enumeration.nextElement();
             // Each property is cloned, so later setProperty calls on either copy do not affect
             // the other.
             newProps.setProperty((TargetProperty)prop.clone());
        }

        return newTgt;
    }
}
