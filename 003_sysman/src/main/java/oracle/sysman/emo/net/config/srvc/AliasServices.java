/*
 * Extends Services with a search object and a UI for aliases, each built on first use.
 * getNetObjectSearch builds its NetObjectSearch only when the data store is LDAP, seeding it with
 * that store's Oracle contexts and default context and turning advanced search off. getServicesUI
 * creates one AliasesUI bound to this collection and returns it on every later call.
 */
package oracle.sysman.emo.net.config.srvc;

import oracle.net.common.dataStore.DataStoreException;
import oracle.net.common.dataStore.LDAPDataStore;

import org.apache.log4j.Category;

/**
 * Collection of all services in a datastore.
 *
 */
public class AliasServices extends Services {
	
    /** reference to the logger facility */
    private final static Category s_log = Category.getInstance("emo.net.config.srvc");

    /** ServicesUI object */
    private AliasesUI m_aliasesUIDS;
    
    private NetObjectSearch m_netObjectSearch;
    
    // Property accessors
    public NetObjectSearch getNetObjectSearch() throws DataStoreException
    {
        // While the data store is not LDAP, nothing is built and null is returned, with the check
        // repeated on each call.
        if(m_netObjectSearch == null &&
		      (m_dataStore instanceof LDAPDataStore))
        {
    		   LDAPDataStore ldapDS = (LDAPDataStore)m_dataStore;
    		   String[] oracleContexts = NetObjectSearch.getOrclContextsForDataStore(ldapDS);
    		   m_netObjectSearch = 
    		    new NetObjectSearch(1,
    								        "",
    								        16,
    								        oracleContexts,
    								        ldapDS.getOracleContext(),
    								        "",
    								        m_locale);
    		   // Advanced search is turned off for the alias search object.
    		   m_netObjectSearch.setIsAdvPossible(false);
    		 }
		
		return m_netObjectSearch;
    }
    
    public ServicesUI getServicesUI()
    {
      if(m_aliasesUIDS == null)
      {
        m_aliasesUIDS = new AliasesUI(this);
      }
        
        return m_aliasesUIDS;
    }
}
