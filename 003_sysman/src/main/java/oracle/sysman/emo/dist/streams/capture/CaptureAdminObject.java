/*
 * Admin object for one capture process. It keeps lazily built stats and details beans, hands all
 * database work to the CaptureCommandHandler returned by getInstance, and turns any failure into
 * an AdminObjectException carrying the original exception's text. The capture name travels through
 * the context attribute captureName: the start, stop, status and details calls read it, and
 * populateSearchData sets it from the details bean. initializeAll stores four rule queries keyed
 * by search type; populateSearchData picks one by the searchType it receives and loads the results
 * into the details bean's objects data source. The locale set here is copied into each bean only
 * when that bean is created.
 */
package oracle.sysman.emo.dist.streams.capture;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;

import org.apache.log4j.Category;

public class CaptureAdminObject extends DBObject
{
	/**
	 * Created on the first getCaptureDetailsBean call and reused after that, but refilled from the
	 * database on every such call.
	 */
	private CaptureDetailsBean captureBean = null;
	/**
	 * Created and filled once by getCaptureStatsBean; later fills go through refreshStatsBean.
	 */
	private CaptureStatsBean statsBean = null;
	private CaptureInitializer captureInitializer = null;
	private CaptureCommandHandler	commandHandler = null;
	private static Category s_log = Category.getInstance("eml.streams.capture");	   
	/**
	 * SQL text keyed by search type, filled by initializeAll; a searchType with no entry here
	 * gives the command handler a null query.
	 */
	private Hashtable		commandSQL = new Hashtable();
	/**
	 * Null until setLocale runs, and it reaches a bean only if it is set before that bean is first
	 * created.
	 */
	private Locale locale = null;
   
   
	public CaptureAdminObject()
	{   
		initializeAll();	
		
	} 

    	/**
    	* Initialize all things needed by the class. This method is called 
    	* from the CaptureAdminObject default constructor.
    	*/
	public void initializeAll()
	{
		if (s_log.isDebugEnabled())
			s_log.debug("CaptureAdminObject : initializeAll -> IN");  
      		commandHandler = CaptureCommandHandler.getInstance();
      		// Each query reads capture rows of ALL_STREAMS_RULES for one streams name; its ?
      		// placeholders are left for commandIssued to fill.
      		commandSQL.put("RULE_TYPE", " SELECT" +
		        " SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION" +
			" FROM" +
			" ALL_STREAMS_RULES" +
			" WHERE " + 
			" STREAMS_RULE_TYPE = ?" +
			" AND STREAMS_TYPE = 'CAPTURE'" +
		        " AND STREAMS_NAME = ? " );
              commandSQL.put("CHANGE_TYPE", " SELECT" +
                      " SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER,RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION"     +
		            " FROM"  +
		            " ALL_STREAMS_RULES" +
			     " WHERE "    +
			     " RULE_TYPE = ?" +
			     " AND STREAMS_TYPE = 'CAPTURE'" +
			     " AND STREAMS_NAME = ? "   );	
		
			// PVE and NVE differ only in rule set type; both take a capture name and a LIKE
			// pattern on the rule name.
			commandSQL.put("PVE", " SELECT" +
                " SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION"  +
                " FROM" +
                " ALL_STREAMS_RULES" +
                " WHERE "    +
                " RULE_SET_TYPE = 'POSITIVE'" +
                " AND STREAMS_TYPE = 'CAPTURE'" +
                " AND STREAMS_NAME = ?" +
                " AND RULE_NAME LIKE ?"    );
		
			commandSQL.put("NVE", " SELECT" +
	        " SCHEMA_NAME, OBJECT_NAME, RULE_SET_TYPE, RULE_TYPE, RULE_OWNER, RULE_NAME, STREAMS_RULE_TYPE, SAME_RULE_CONDITION"  +
            " FROM" +
		    " ALL_STREAMS_RULES" +
		    " WHERE "    +
		    " RULE_SET_TYPE = 'NEGATIVE'" +
		    " AND STREAMS_TYPE = 'CAPTURE'" +
		    " AND STREAMS_NAME = ?" +
		    " AND RULE_NAME LIKE ?" ); 
	}

    /**
    * Returns a CaptureStatsBean to capture statistics
    */
    public CaptureStatsBean getCaptureStatsBean() throws AdminObjectException
    {
    	if (s_log.isDebugEnabled())
			s_log.debug("CaptureAdminObject : getCaptureStatsBean() -> IN");  

	// Only the first call builds and fills the bean; later calls return the same instance without
	// querying again, so refreshStatsBean is the way to get current numbers.
	if (statsBean == null) 
	{
		statsBean = new CaptureStatsBean();
		statsBean.setLocale(locale);
		try
		{
			commandHandler.populateCaptureStatsBean(statsBean, getEMConnection(), getContext());
		}
		catch(Exception ex)
		{
			if (s_log.isDebugEnabled())
	    			s_log.debug("CaptureAdminObject.populateCaptureStatsBean() -> Exception : " +ex.toString()); 
			throw new AdminObjectException(ex.toString());
		}
	}
	return statsBean;
    }

    /**
    * Refresh capture statistics.
    */
    public void refreshStatsBean() throws AdminObjectException
    {
	// With no bean yet, getCaptureStatsBean creates and fills it, and the call below then fills it
	// a second time.
	if (statsBean == null) 
	{
		getCaptureStatsBean();
	}

	try
	{
		commandHandler.populateCaptureStatsBean(statsBean, getEMConnection(), getContext());
	}
	catch(Exception ex)
	{
		if (s_log.isDebugEnabled())
	    		s_log.debug("CaptureAdminObject.refreshStatsBean() -> Exception : " +ex.toString()); 
		throw new AdminObjectException(ex.toString());
	}
    }

    /**
    * Returns a CaptureDetailsBean
    */
    public CaptureDetailsBean getCaptureDetailsBean() throws AdminObjectException
    {
    	
		// Unlike the stats bean, the details are queried again on every call.
		if (captureBean == null)
		{
			captureBean = new CaptureDetailsBean();	
			captureBean.setLocale(locale);
		}
		try
		{
			// The capture name comes from the context, so captureName must be set there before
			// this runs.
			commandHandler.populateCaptureDetailsBean(captureBean, getEMConnection(), (String) getContext().getContextAttribute("captureName"));
		}
		catch(Exception ex)
		{
			if (s_log.isDebugEnabled())
	    			s_log.debug("CaptureAdminObject.populateCaptureDetailsBean() -> Exception : " +ex.toString()); 
			throw new AdminObjectException(ex.toString());
		}
		return captureBean;
	    	
    }


    /**
    * Populates the CaptureDetailsBean with search results
    */
    public void populateSearchData(String searchType, String searchString) throws AdminObjectException
    {
    	if (s_log.isDebugEnabled())
			s_log.debug("CaptureAdminObject.populateSearchData -> IN" + "\n");  
		ObjectsDataSource objDataSource = null;
		try
		{
			// Creating the bean this way also queries details for the capture name currently in
			// the context.
			if (captureBean == null)
				getCaptureDetailsBean(); // just to have an instance of the beans
			// Copies the bean's capture name back into the context, so the search runs for the
			// capture the details bean holds.
			getContext().setContextAttribute("captureName", captureBean.getCaptureName());
			// Search type and string go to the context uppercased; a null argument throws
			// NullPointerException, which is reported as AdminObjectException.
			getContext().setContextAttribute("searchType", searchType.toUpperCase());
			getContext().setContextAttribute("searchString", searchString.toUpperCase());
			  // The raw searchType, not the uppercased copy, selects the SQL, so the key must
			  // match exactly: PVE finds a query, while pve yields null.
			  Vector vSerResults =  (Vector) commandHandler.commandIssued((String)commandSQL.get(searchType), getEMConnection(), getContext());
                          
			  objDataSource = captureBean.getObjectsDataSource();
			if (s_log.isDebugEnabled())
			  s_log.debug("CaptureAdminObject.populateSearchData -> got objDataSource " +objDataSource);
                          
			  objDataSource.populateData(vSerResults);
			  if (s_log.isDebugEnabled())
			  {
			      s_log.debug("CaptureAdminObject.populateSearchData -> vSerResults.size() : " +vSerResults.size()); 
			      s_log.debug("CaptureAdminObject.populateSearchData -> objDataSource.getDataAt(0,0): " + (String)objDataSource.getDataAt(0,0));      
			  }
                         
		}
		catch(Exception ex)
		{
			if (s_log.isDebugEnabled())
	    		s_log.debug("CaptureAdminObject.populateCaptureDetailsBean() -> Exception : " +ex.toString()); 
			throw new AdminObjectException(ex.toString());
		}
    }


    /**
    * Overriding getInitializer 
    */
    public EMObjectInitializer getInitializer()
    {
        // Created on first request and reused after that.
        if (captureInitializer == null)
            captureInitializer = new CaptureInitializer();
        return captureInitializer;
    }

    /**
    * Overriding getSQLGenerator 
    */
    public EMObjectSQLGenerator getSQLGenerator()
    {
        // No SQL generator is supplied; callers get null.
        return null;
    }
	
	
	/**
	* Returns objectsuidatasource
	*/
	public ObjectsUIDataSource getDataSource() throws AdminObjectException
	{
		// Goes through getCaptureDetailsBean, so each call queries the details again before
		// returning the data source.
		return (getCaptureDetailsBean().getDataSource());
		
	}
	
	public int getParallelServersMaxValue() throws AdminObjectException
	{
		int i = -1;
		try
		{	
			i = commandHandler.getParallelServerMaxValue(getEMConnection());
		}
		catch(Exception ex)
		{
			throw new AdminObjectException(ex.toString());
		}
		return i;
	}
	
	/**
	 * Both start and stop act on the capture named by the context attribute captureName.
	 */
	public void startCapture() throws AdminObjectException
	{
		try
		{	
			String captureName = (String) getContext().getContextAttribute("captureName");
			commandHandler.startCapture(getEMConnection(), captureName);
			
		}
		catch(Exception ex)
		{	
			throw new AdminObjectException(ex.toString());
		}
	}
	
	public void stopCapture() throws AdminObjectException
	{
		try
		{	
			String captureName = (String) getContext().getContextAttribute("captureName");
			commandHandler.stopCapture(getEMConnection(), captureName);
		}
		catch(Exception ex)
		{	
			throw new AdminObjectException(ex.toString());
		}
	
	}
	
	public boolean isCaptureEnabled() throws AdminObjectException
	{
		boolean enabled = false;
		try
		{
			String captureName = (String) getContext().getContextAttribute("captureName");
			String status = commandHandler.checkCaptureStatus(getEMConnection(), captureName);
			// Only a status equal to ENABLED, ignoring case, counts as enabled; a null status
			// throws NullPointerException, which becomes AdminObjectException.
			if (status.equalsIgnoreCase("ENABLED"))
				enabled = true;
			else
				enabled = false;
		} 
		catch (Exception ex)
		{
			throw new AdminObjectException(ex.toString());
		}
        return enabled;
	}
	 public Locale getLocale() {
	        return locale;
	    }

	    public void setLocale(Locale loc) {
	        this.locale = loc;
	        }
}
