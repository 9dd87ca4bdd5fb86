/*
 * Holds the editable state of one net service or database service for a configuration form: a
 * private service object, a ConnectDataAttributes wrapper around its first description, and TAF
 * settings kept as plain strings. initializeCreate builds a placeholder NetService with an IPC
 * address and passes it to initialize, which rebuilds m_service and m_connectData from the given
 * object. setConnectDataNV replaces the connect data inside that description. getNetObject writes
 * the edited name back and makes m_connectData's description the only one on the service.
 * initialize or initializeCreate must run first, because m_service and m_connectData stay null
 * until then.
 */
package oracle.sysman.emo.net.config.srvc;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.net.common.netObject.DBService;
import oracle.net.common.netObject.DList;
import oracle.net.common.netObject.Description;
import oracle.net.common.netObject.NetObject;
import oracle.net.common.netObject.NetObjectException;
import oracle.net.common.netObject.NetService;
import oracle.net.nl.InvalidSyntaxException;
import oracle.net.nl.NLException;
import oracle.net.nl.NVFactory;
import oracle.net.nl.NVPair;
import oracle.sysman.emSDK.admObj.Attributes;

import org.apache.log4j.Category;

public class NetServiceAttributes extends Attributes
{
	private static final Category s_log =
		Category.getInstance("emo.net.config.srvc");
    /**
     * Built by initialize rather than kept as the caller's object, and returned by getNetObject
     * after the edits are synced into it.
     */
    private NetObject m_service;

    public static final int NET_SERVICES = 0;
    public static final int DB_SERVICES = 1;
    /**
     * Set by initialize from the runtime type of the service, and again by initializeCreate from
     * its argument.
     */
    public int m_mode;

    public ConnectDataAttributes m_connectData;
    public String bkpNetSrvcTAF;
    public String failOverTypeTAF;
    public String failOverMethodTAF;
    public String retriesTAF;
    public String timeOutTAF;
    
    private Locale locale;
    
    public void setLocale(Locale l){
    	this.locale  =l;
    }
    
    public Locale getLocale(){
    	return this.locale;
    }
    
    /**
     * Static caches shared by all instances and filled on the first call, so later calls get the
     * strings of the first locale whatever locale they pass.
     */
    private static String[] failOverMethods;
    private static String[] failOverTypes;

    static String[] getFailOverMethods(Locale l)
    {
        if(failOverMethods == null)
        {
        	 // The ServiceMsg class is resolved once and kept in serviceMsgClass; its name is the
        	 // base name of the resource bundle.
        	 ResourceBundle srvcRb = ResourceBundle.getBundle((serviceMsgClass == null ? (serviceMsgClass = classForName("oracle.sysman.db.rsc.net.srvc.ServiceMsg")) : serviceMsgClass).getName(), l);
        	 
            // Labels are in the same order as the keywords from getFailOverMethods(), so index i
            // of one matches index i of the other.
            failOverMethods = new String[] { srvcRb.getString("TAF_BASIC"), srvcRb.getString("TAF_PRECONNECT") };
        }
        return failOverMethods;
    }

    static String[] getFailOverTypes(Locale l)
    {
        if(failOverTypes == null)
        {
        	 ResourceBundle srvcRb = ResourceBundle.getBundle((serviceMsgClass == null ? (serviceMsgClass = classForName("oracle.sysman.db.rsc.net.srvc.ServiceMsg")) : serviceMsgClass).getName(), l);
        	 
            // Order matches getFailOverTypes(): SESSION, SELECT, NONE.
            failOverTypes = new String[] { srvcRb.getString("TAF_SESSION"), srvcRb.getString("TAF_SELECT"), srvcRb.getString("TAF_NONE") };
        }

        return failOverTypes;
    }

    public void setConnectDataNV(String connectData)
    {
        // The caller passes only the inner pairs: "(SERVICE_NAME=orcl)" becomes
        // "(CONNECT_DATA=(SERVICE_NAME=orcl))" before parsing.
        connectData =  "(CONNECT_DATA="+connectData+")";
        try
        {
             NVFactory nvfactory = new NVFactory();
             NVPair nvPair = nvfactory.createNVPair(connectData);
             // This second parse is only used by the debug output below.
             NVPair nvp =  new NVPair(connectData);
             if(s_log.isDebugEnabled())
             {
               s_log.debug("@@@@@@ m_connectData.getDescription() BEFORE :: "+m_connectData.getDescription().toNVString());
               s_log.debug("@@@@@@ connectData :: "+connectData);
               s_log.debug("@@@@@@ NVPair :: "+nvPair.valueToString());
               s_log.debug("@@@@@@ NVPair  new :: "+nvp.valueToString());
             }
             oracle.net.common.netObject.ConnectData cdt = new oracle.net.common.netObject.ConnectData(nvPair);
             if(s_log.isDebugEnabled()) s_log.debug("@@@@@ new ConnectData(nvPair)");
             // Replaces the connect data in the description that getNetObject later puts on the
             // service.
             m_connectData.getDescription().setConnectData(cdt);
             if(s_log.isDebugEnabled())
               s_log.debug("@@@@@ m_connectData.getDescription() AFTER :: "+m_connectData.getDescription().toNVString());
        }catch(InvalidSyntaxException ise)
	{
        		// Parse and build failures are logged at debug level only, and the description
        		// keeps its previous connect data.
        		if(s_log.isDebugEnabled())s_log.debug("InvalidSyntaxException :: "+ise);
	}
	catch(NLException ne)
		{if(s_log.isDebugEnabled())s_log.debug("NLException :: "+ne);}
	catch(NetObjectException noe)
		{if(s_log.isDebugEnabled())s_log.debug("NetObjectException :: "+noe);}
    }

    /**
     * Reads from the wrapper's own connect data field, not from the description that
     * setConnectDataNV updates.
     */
    public String getConnectDataNV()
    {
        return m_connectData.m_connectData.toNVString();
    }

    //TAF starts here
    public String getRetriesTAF()
    {
	if(s_log.isDebugEnabled())s_log.debug("getRetriesTAF :: "+retriesTAF);
        return retriesTAF;
    }

    public void setRetriesTAF(String retries)
    {
        retriesTAF = retries;
	if(s_log.isDebugEnabled())s_log.debug("setRetriesTAF :: "+retriesTAF);
        return;
    }

    public String getTimeOutTAF()
    {
	if(s_log.isDebugEnabled())s_log.debug("getTimeOutTAF :: "+timeOutTAF);
        return timeOutTAF;
    }

    public void setTimeOutTAF(String timeOut)
    {
        timeOutTAF = timeOut;
	if(s_log.isDebugEnabled())s_log.debug("setTimeOutTAF :: "+timeOutTAF);
        return;
    }

    public String getBkpNetSrvcTAF()
    {
	if(s_log.isDebugEnabled())s_log.debug("getBkpNetSrvcTAF :: "+bkpNetSrvcTAF);
        return bkpNetSrvcTAF;
    }

    public void setBkpNetSrvcTAF(String netSrvc)
    {
        bkpNetSrvcTAF = netSrvc;
	if(s_log.isDebugEnabled())s_log.debug("setBkpNetSrvcTAF :: "+bkpNetSrvcTAF);
        return;
    }

    public String getSelectedFailOverType()
    {
      if(s_log.isDebugEnabled())s_log.debug("getSelectedFailOverType :: "+failOverTypeTAF);
      return failOverTypeTAF;
    }

    /**
     * Fixed keywords, not localized; the static getFailOverTypes(Locale) gives display labels at
     * the same positions.
     */
    public String[] getFailOverTypes()
    {
            return new String [] {"SESSION", "SELECT", "NONE"} ;
    }

    public void setFailOverTypeTAF(String type)
    {
      failOverTypeTAF =type;
      if(s_log.isDebugEnabled())s_log.debug("setFailOverTypeTAF :: "+failOverTypeTAF);
      return;
    }

    public String[] getFailOverMethods()
    {
          // Keywords in the same order as the labels from getFailOverMethods(Locale).
          return new String [] {"BASIC", "PRECONNECT"} ;
    }

    public String getSelectedFailOverMethod()
    {
      if(s_log.isDebugEnabled())s_log.debug("getSelectedFailOverMethod :: "+failOverMethodTAF);
      return failOverMethodTAF;
    }

    public void setFailOverMethodTAF(String method)
    {
      failOverMethodTAF = method;
      if(s_log.isDebugEnabled())s_log.debug("setFailOverMethodTAF :: "+failOverMethodTAF);
      return;
    }

    //TAF ends here

    static Class serviceMsgClass;
    /**
     * Any exception, including a mode that is neither constant, is caught and only logged at debug
     * level.
     */
    public void initializeCreate(int mode) throws NetObjectException
    {
        try
        {
            if(s_log.isDebugEnabled()) s_log.debug("NetServiceAttributes.initializeCreate: ");
            NVFactory nvfactory = new NVFactory();
            // A fixed template address; removeAllAddresses below empties the address list
            // afterwards, so the form starts with no addresses.
            NVPair addrNVPair = nvfactory.createNVPair("(ADDRESS=(PROTOCOL=IPC)(Key=EXTPROC))");
            // These placeholder names are cleared once initialize has run.
            NetService netService = new NetService("change_net_service_name", "change_service_name", new oracle.net.common.addr.Address(addrNVPair), false);
            if(mode == NET_SERVICES)
            {
                 initialize(netService);
            }
            else if(mode == DB_SERVICES)
            {
                 // Database mode wraps the same template NetService in a DBService whose other
                 // fields are empty.
                 initialize(new DBService("", "" ,"", "", "", netService));
            }
            m_mode = mode;
	    // start with an empty address list, service name and name
	    m_connectData.m_addresses.m_addressList.removeAllAddresses();
	    m_connectData.m_connectData.setSERVICE_NAME("");
	    m_service.setName("");
            // name is inherited from Attributes, and getNetObject copies it back into m_service.
            name = m_service.getName();
        }
        catch(Exception e)
        {
            if(s_log.isDebugEnabled())
            {
			s_log.debug(e);
		      s_log.debug("Exception in NetServiceAttributes.initializeCreate-->"+e.getMessage());
            }
        }

    }
  public void initialize(NetObject service) throws NetObjectException
  {
    try
    {
      if(s_log.isDebugEnabled())
      {
        s_log.debug("NetServiceAttributes.initialize: = "+service.getName());
      }
      if(service instanceof NetService)
      {
        NetService netService = (NetService)service;
        if(s_log.isDebugEnabled())
        {
          s_log.debug("Create new Net Sservice");
          s_log.debug("@@@@@@ netService.toFormattedString() = "+netService.toFormattedString());
          s_log.debug("@@@@@@ netService.toDescriptionString() = "+netService.toDescriptionString());
          s_log.debug("@@@@@@ netService.getFirstDescription().getConnectData().toNVString() = "+netService.getFirstDescription().getConnectData().toNVString());
          s_log.debug("@@@@@@ netService.toString() = "+netService.toString());
        }
        // Rebuilt from the name and formatted text instead of keeping the argument.
        m_service = new NetService(netService.getName(), netService.toFormattedString());
        name = m_service.getName(); 
        if(s_log.isDebugEnabled())
        {
          s_log.debug("Create new connect data");
        }
        // Only the first description is wrapped; getNetObject removes any others.
        m_connectData = new ConnectDataAttributes(((NetService)m_service).getFirstDescription());
        m_mode = NET_SERVICES;
      }
      else if(service instanceof DBService)
      {
        DBService dbService = (DBService)service;
        NetService netService = dbService.getNetService();
        if(s_log.isDebugEnabled())
        {
          s_log.debug("Create new DB service");
        }
        // The new DBService is given the NetService object taken from the argument.
        m_service = new DBService(dbService.getName(), dbService.getSystemName(), dbService.getOracleHome(), dbService.getSID(), dbService.getGlobalName(), netService);
        name = m_service.getName();
        if(s_log.isDebugEnabled())
        {
          s_log.debug("Create new connect data");
        }
        // For a database service the description comes from its embedded NetService.
        m_connectData = new ConnectDataAttributes(((DBService)m_service).getNetService().getFirstDescription());
        m_mode = DB_SERVICES;
      }
      if(s_log.isDebugEnabled())
      {
        s_log.debug("NetServiceAttributes.initialize: OUT");
      }
    }
    catch(NetObjectException e)
    {
      if(s_log.isDebugEnabled())
      {
          s_log.debug(e);
        s_log.debug("Exception in NetServiceAttributes.initialize-->"+e.getMessage());
      }
    }
  }
  /**
   * dList stays null if m_service is neither a NetService nor a DBService.
   */
  public NetObject getNetObject()
  {
    m_service.setName(name);
    //clear all descriptions.
    DList dList = null;
    if(m_service instanceof NetService)
      dList = ((NetService)m_service).getDescriptionList();
    else if(m_service instanceof DBService)
      dList = ((DBService)m_service).getNetService().getDescriptionList();
    int size = dList.getListSize();
    // The descriptions are copied first because removing while indexing dList shifts the later
    // elements: with two entries, removing index 0 moves the second to index 0 and index 1 is then
    // out of range.
    Vector currDescs = new Vector(1);
    for(int i=0; i<size; i++)
    {
      currDescs.addElement(dList.getElementAt(i));
    }
    for(int i=0; i<size; i++)
    {
      dList.removeListElement((Description)currDescs.elementAt(i));
    }
    // The service ends with exactly one description, the one edited through m_connectData.
    dList.addListElement(m_connectData.getDescription());
    return m_service;
  }


 /*
  * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
  */
 static  Class classForName(String className)
 {
   try
   {
       // Used only through the serviceMsgClass cache in the two static lookups above.
       return  Class.forName(className);
   }
   catch (ClassNotFoundException e)
   {
       throw new NoClassDefFoundError(e.getMessage());      
   }
}
}
