package oracle.sysman.emo.net.config.srvc;

import oracle.net.common.dataStore.DataStoreException;

import org.apache.log4j.Category;

public class NetServices extends Services
{
	private static final Category s_log =
		Category.getInstance("emo.net.config.srvc");
    private NetServicesUI m_netServicesUIDS = null;
    private NetObjectSearch m_netObjectSearch;
    
    /**
	 * The tns admin location set through setTNSAdmin(); when null the inherited location is used.
	 */
    private String _tnsAdmin;

    /**
     * Created on the first call with the data store and locale current at that time, then reused.
     */
    public NetObjectSearch getNetObjectSearch() throws DataStoreException
    {
        if(m_netObjectSearch == null)
          m_netObjectSearch = NetObjectSearch.getNetObjectSearch(m_dataStore,m_locale);
        return m_netObjectSearch;
    }


    public ServicesUI getServicesUI()
    {
      if (m_netServicesUIDS == null)
      {
        m_netServicesUIDS = new NetServicesUI(this);
      }

      return m_netServicesUIDS;
    }
    
    /**
	 * Returns the tns admin location set on this object, or the inherited one if none was set.
	 */
	public String getTNSAdmin(){
		if (s_log.isDebugEnabled()) s_log.debug("@@@@@@ webContext.getTNSAdmin() ="+this._tnsAdmin );
		if(this._tnsAdmin!=null)
		return this._tnsAdmin ;
		return super.getTNSAdmin();
	}
	
	public void setTNSAdmin(String tnsAdmin){
		this._tnsAdmin = tnsAdmin;
		if (s_log.isDebugEnabled()) s_log.debug("@@@@@@ webContext.setTNSAdmin() ="+this._tnsAdmin );
	}
}
