package oracle.sysman.db.util.rconfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.rac.util.RacDatabaseUtil;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.page.prog.ProcessBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.emo.util.convert.ConvertUtil;
import oracle.sysman.emo.util.rconfig.DeleteCheck;
import oracle.sysman.emo.util.rconfig.DeleteInstance;
import oracle.sysman.emo.util.rconfig.HostListItem;
import oracle.sysman.emo.util.rconfig.LocalNodeCheck;
import oracle.sysman.emo.util.rconfig.RConfigLogger;
import oracle.sysman.emo.util.rconfig.RConfigUtil;
import oracle.sysman.emo.util.rconfig.RconfigObject;
import oracle.sysman.util.jdbc.EMConnection;

/** 
 * This class represents the DeleteInstance bean. 
 */

public class DeleteInstanceBean extends RconfigObject
{

  /**
   * the REQUEST_NAME.
   */
  public static final String REQUEST_NAME = "DeleteInstanceFromRAC";
	
  /**
   * Stores the Host List.
   */
  private HostListDS m_hostListDataSource;

  private boolean m_clusterListenerRunning = false;

  private String m_listener_info = null;

  /**
   * the Target array that will be used to submit the job.
   */
  private Target[] m_jobtargets = null;

  /**
   * Required to perform the process as desired.
   */
  private ProcessBeanImpl processBeanImpl = null;

  /**
   * This Constructor must be called to instantiate the object.
   */
  public DeleteInstanceBean(PageInfo pageInfo)
  {
    super(pageInfo);
    // This is set after the superclass constructor has run, so the value set here is the one left
    // in m_requestName.
    m_requestName = REQUEST_NAME;

    HttpServletRequest request = pageInfo.getServletRequest();
    // set the locale
    setLocale(NLSUtil.getClientLocale(request));
  }

  /**
   * Sets the train links  
   */
  public void setTrainLinks(Link[] links)
  {
  }

  /**
   * Retrieves the train links 
   */
  public String[] getTrainLinks()
  {
    // The order of these labels is the wizard order, and there are three of them to match
    // getMaxPageSequence.
    Vector vect = new Vector();

    String linkName = null;
    linkName = (String) getMsgBundle().getString("SPECIFY_CREDENTIALS");
    vect.addElement(linkName);

    linkName = (String) getMsgBundle().getString("INSTANCE_SELECTION");
    vect.addElement(linkName);

    linkName = (String) getMsgBundle().getString("REVIEW");
    vect.addElement(linkName);

    String[] links = new String[vect.size()];
    vect.copyInto(links);

    return links;
  }

  /**
   * Retrieves the train steps. Delete has only 3 steps.
   */
  public int getMaxPageSequence()
  {
    return 3;
  }

  /**
   * Retrieves the host list data source
   */
  public HostListDS getHostListDataSource()
  {
    // Created lazily once, then reused for the life of this bean.
    if (m_hostListDataSource == null)
    {
      m_hostListDataSource = new HostListDS(this, m_rconfigBundle);
    }
    return m_hostListDataSource;
  }

  /**
   * Delete specific job description 
   */
  public String getJobDescription()
  {
    return getMsgBundle().getString("JOB_DESC_DELETE");
  }

  /**
   * Retrieves the summary i.e. final review table info 
   */
  public DataObjectList getSummary()
  { 
	RConfigLogger.debug("Entered getSummary");
    GenDataObjectList list = new GenDataObjectList(false);
    DictionaryData option = new DictionaryData();
    
    option.put("name", getMsgBundle().getString("CLUSTER_USERNAME"));
    option.put("value", getHostUserName());
    list.addItem(option);
    
    // This takes the first entry of the selected host list without checking its selected flag, so
    // the list must not be empty.
    HostListItem hlitem = (HostListItem) this.getSelectedHostList().get(0);
    
    RConfigLogger.debug("hlitem="+hlitem);   
    option = new DictionaryData();
    option.put("name", getMsgBundle().getString("DELETE_NODE_NAME"));
    option.put("value", hlitem.getName());    
    list.addItem(option);
    RConfigLogger.debug("nodeName");
    
    option = new DictionaryData();
    option.put("name", getMsgBundle().getString("INSTANCE_NAME_DELETE"));    
    option.put("value", hlitem.getInstanceName());
    list.addItem(option);

    // The ASM user row is added only for ASM databases.
    if(getIsASMDatabase() == true)
    {
      option = new DictionaryData();
      option.put("name", getMsgBundle().getString("ASM_USERNAME"));
      option.put("value", getUserName());
      list.addItem(option);
    }
    return list;
  }

  /**
   * Retrieves the title
   */
  public String getTitle()
  {
    return getMsgBundle().getString("INSTANCE_SELECTION");
  }

  /**
   * Retrieves the URI destination for current page.
   */
  public String getDestination()
  {
    return "/console/database/rconfig/deleteinstance";
  }

  /**
   * Retrieves the heading for host credentials page.
   */
  public String getHeaderForCreds()
  {
    return m_rconfigBundle.getString("SPECIFY_CREDENTIALS_DELETE");
  }
  
  /**
   * Retrieves the heading for host selection page.
   */
  public String getHeaderForHosts()
  {
    return m_rconfigBundle.getString("HOST_SELECTION_DELETE");
  }

  /**
   * Retrieves the heading for review page.
   */
  public String getHeaderForReview()
  {
    return m_rconfigBundle.getString("REVIEW_DELETE");
  }

  /**
   * Checks for local node info. Gets invoked on Validating credentials page.
   */
  public boolean checkLocalNode( EMConnection privateRepConn, Hashtable errors, Hashtable warnings)
  {   
    LocalNodeCheck localNodeCheck = new LocalNodeCheck(this, REQUEST_NAME);

    RConfigUtil.performSynchronousOp( privateRepConn, localNodeCheck, this, errors, warnings);

    RConfigLogger.debug("Done checking localnode,isSuccess="+localNodeCheck.isSuccess());

    if (localNodeCheck.isSuccess())
    {
      // Only on success is the host list replaced with the configuration found by the check. On
      // failure the previous list stays.
      setHostList((ArrayList) localNodeCheck.getHostListConfig());
      return true;
    }
    
    return false;
    
  }

  /**
   * Checks for DeleteInstance specific environment sanity. Gets invoked on Host selection page.
   */
  public boolean checkDeleteEnv( EMConnection privateRepConn, Hashtable errors, Hashtable warnings, Hashtable info)
  {
    DeleteCheck deleteCheck = new DeleteCheck(this, REQUEST_NAME);

    // The info table is not passed on. Only errors and warnings collect the check's results.
    RConfigUtil.performSynchronousOp( privateRepConn, deleteCheck, this, errors, warnings);
    
    if (deleteCheck.isSuccess()) 
      return true;    
    else
      return false;
  }

  /**
   * Retrieves the Target Array. 
   */
  public Target[] getTargets()
  {
    return m_jobtargets;
  }

  /**
   * Retrieves the Target which is to be deleted.
   */
  public HostListItem getHLItemToDelete()
  {
    List hostItemlist = getSelectedHostList();
    HostListItem hlitem =null;

    // Returns the first item whose selected flag is set. It returns null for an empty list or when
    // no item is selected.
    for (int i=0; i< hostItemlist.size(); i++)

    {
      RConfigLogger.debug("HostItemlist.get="+hostItemlist.get(i));
      hlitem = (HostListItem)hostItemlist.get(i);

      if (!(hlitem.getSelected()))
      {
        RConfigLogger.debug("Not Selected:::"+hlitem.getName());
        continue;

      }
      else if (hlitem.getSelected())
        return (hlitem);
    }
    return null;

  }

 /**
  * Adjusts the target to be used to submit the job.
  */
  private boolean adjustTargets()
  {
    // The job defaults to the cluster target itself. This array is rebuilt on every call, so
    // getTargets returns null until submitJob has run this method.
    m_jobtargets = new Target[1];
    m_jobtargets[0] = new Target(m_targetName, m_targetType);     

	// get delete target being deleted
	String deleteTargetMc = null;
	String deleteTargetInstance = null;
	HostListItem hlitem = getHLItemToDelete();
	if( hlitem != null )
	{
	  deleteTargetMc       = hlitem.getName();
	  deleteTargetInstance = hlitem.getInstanceName();
	}
  
	// get instance master agent is monitoring
	Hashtable masterprops = RacDatabaseUtil.getInstPropsOnMasterAgent( m_repConn, m_targetName );
	String masterSID      = (String) masterprops.get( "SID" );
	RConfigLogger.debug("masterSID="+masterSID);
	RConfigLogger.debug("deleteTargetInstance="+deleteTargetInstance);
  
	// If the instance being deleted is the one the master agent monitors, the job is moved to
	// another instance target. When nothing is selected, or the master agent monitors no
	// instance, the cluster target is kept.
	if( masterSID != null && masterSID.equals( deleteTargetInstance ) )
	{
	  // delete instance is local, use other instance we are connected to
	  String masterTargetInstance = RacDatabaseUtil.getInstOnMasterAgent( m_repConn, m_targetName );
	  RConfigLogger.debug("masterTargetInstance="+masterTargetInstance); 
	  
	  // find alternate instance target or cluster database
	  String altTargetName = RacDatabaseUtil.getAltTarget( m_repConn, m_targetName,
			  												   m_targetType, masterTargetInstance, "oracle_database" );

	  // digest the return
	  m_jobtargets[0] = new Target( altTargetName, "oracle_database" );
	  // A true result tells submitJob that the target was replaced and an execution SID must be
	  // set.
	  return( true );
	}

    return( false );
  }

  /**
   * Gets if dbconsole will be reconfigured by the request or not. If
   * response is true then dbconsole must be redirected to Cluster Database
   * target as a result of the request.
   */
   public boolean getWillDbconsoleReconfigure()
   { 
     /* need to check if request invoker is for dbconsole and if host the
      * instance lives on has only one instance and if the host selected for
      * deletion is the host dbconsole is currently connected to
      */

     RConfigLogger.debug("getInvoker()="+getInvoker());

     // All three checks must hold: the invoker is DBCONTROL, the connection is to the instance
     // being deleted, and that instance's host has no other instance.
     if (!(getInvoker().equals("DBCONTROL")))
       return (false);

     // Invoker is DBCONTROL
     HostListItem hlitem = getHLItemToDelete();
     // A selected host item is required here, because getHLItemToDelete returns null when nothing
     // is selected.
     String deleteTargetInstance = hlitem.getInstanceName();
     RConfigLogger.debug("deleteTargetInstance="+deleteTargetInstance);

     try
     {
        // Get the instance and host this connection is attached to
        ArrayList tempList = ConvertUtil.executeQuery(m_targetConn,"select instance_name, host_name from v$instance",null);

        // if size is less than or equal to 3 then that means there is some
        // problem in getting the instance name from v$instance
        if(tempList.size() <= 3)
        {
          return (false);
        }

        // The code reads the first result row at index 3 and treats a list of three or fewer
        // entries as having no row, so the answer is then false.
        String[] row      = (String[]) tempList.get(3);
        String currentASM = row[0];
        RConfigLogger.debug("Connected Instance="+currentASM);

        if (!(currentASM.equals(deleteTargetInstance)))
          return (false);

        String host = row[1];
        RConfigLogger.debug("Connected Host="+host);
        String[] bindVars = new String[1];
        bindVars[0] = host;
        // The bind variable is the host of the connected instance. The count covers every instance
        // on that host across the cluster.
        tempList = ConvertUtil.executeQuery(m_targetConn,"select count(host_name) from gv$instance where host_name=?",bindVars);

        // if size is less than or equal to 3 then that means there is some
        // problem in host names count
        if(tempList.size() <= 3)
        {
          return (false);
        }

        // number of instances running on the connected host
        row = (String[])tempList.get(3);
        RConfigLogger.debug("Instances on current host="+row[0]);
        int hosts = (new Integer(row[0])).intValue();

        // Reconfiguration is reported only when the connected host runs exactly one instance. Two
        // or more instances, or zero, give false.
        if (hosts != 1)
          return(false);
        else
          return(true);

      }
      catch(SQLException se)
      {
        se.printStackTrace();
        return (false);
      }
  }

  /**
   * Retrieves the msg about dbconsole reconfigured, to be printed on the review page.
   */
  public String getDbReconfigureMsg()
  {
    // The log path is appended directly to the message. For example, an Oracle home of /u01/db
    // gives /u01/db/cfgtoollogs/dbca/trace.log.
    return(getMsgBundle().getString("DBCONSOLE_RECONFIGURED")+m_oracleHome+"/cfgtoollogs/dbca/trace.log");
  }


  /**
   * Invoked from Review page to submit the Delete job.
   */
  public String submitJob() throws Exception
  {
    DeleteInstance deleteinstance = new DeleteInstance( this, REQUEST_NAME );
    // adjustTargets must run before m_jobtargets[0] is read, because it is what fills and possibly
    // replaces that entry.
    if (adjustTargets())
    {
	    // add execution sid to force job to submit
	    String altTargetName = m_jobtargets[0].getName(); 
	    
	    // The SID is looked up for the alternate instance target chosen in adjustTargets, not for
	    // the cluster target.
	    String exeSID = RConfigUtil.getPropForTarget(m_repConn, altTargetName, 
	    											 "oracle_database", "SID" );
	    RConfigLogger.debug("exeSID="+exeSID);
	    deleteinstance.setExecutionSID( exeSID );
	    return ( super.submitJob( deleteinstance, true ) );
    }
    else
    {
    	// The flag passed to the superclass mirrors whether the target was replaced.
    	return ( super.submitJob( deleteinstance, false ) );
    }
  } 

  // This method returns the request type as string to submit the job.
  public String getJobType() 
  {
    return "DeleteInstance";
  }

  // This method returns the request name to submit the job.
  public String getRequestName() 
  {
    return REQUEST_NAME;
  }
  
  /*
   * Retrieves the Controller URI.
   */
  private String getControllerURI(PageInfo pageInfo)
  {    
      String contextPath = pageInfo.getServletRequest().getContextPath();
      // This builds the same path as getDestination, prefixed with the servlet context path.
      return new StringBuffer().append(contextPath).append("/console/database/rconfig/deleteinstance").toString();
  }
  
  // Create the process bean implementation class
  public void createProcessBeanImpl(PageInfo pageInfo, Hashtable err, Hashtable warn, Hashtable info, ProcessBean processBean, String type)
  {     
    HttpServletRequest request = pageInfo.getServletRequest();    
    String returnUrl = "";
    ResourceBundle rconfigBundle = getMsgBundle();
    EMConnection privateRepConn = null;

    // Get the Repository Connection
    privateRepConn = DBVerify.getRepConnection(pageInfo, true);

    // Each call creates a new implementation bound to these tables and this connection, replacing
    // any earlier one.
    processBeanImpl = new ProcessBeanImpl(err, warn, info, pageInfo, privateRepConn);
    processBean.setProcessingObject(processBeanImpl);
    // The step names match the ProcessBeanImpl methods validateLocalNode and validateHosts. Any
    // type other than "creds" or "hosts" adds no step and leaves the return URL empty.
    if(type.equals("creds"))
    {
       processBean.addStep("validateLocalNode", "Validating Credentials");     
       processBean.setPageHeader(rconfigBundle.getString("SPECIFY_CREDENTIALS"));
       processBean.setPrimaryMessage("Validating Credentials");    
       returnUrl = ParamUtil.appendParams(new StringBuffer().append(getControllerURI(pageInfo)).append("?event=hostlist").toString(), "target,type", request);     
    }
    else if(type.equals("hosts"))
    {
       processBean.addStep("validateHosts", "Validating Hosts");      
       processBean.setPageHeader(rconfigBundle.getString("HOST_SELECTION"));
       processBean.setPrimaryMessage("Validating Hosts");    
       returnUrl = ParamUtil.appendParams(new StringBuffer().append(getControllerURI(pageInfo)).append("?event=review").toString(), "target,type", request);              
    }      
    
    processBean.setSecondaryMessage("");    
    processBean.setReturnURL(returnUrl);     
    // Select the targets tab
    processBean.setSelectedGlobalTabOrButton("targets");     
    // as well as the left hand nav. bar element
    processBean.setSelectedGlobalHeader("allTargets");    
    
    // This stays last so the stored data includes every setting made above.
    processBean.storeData(request);
  }
  
  public ProcessBeanImpl getProcessBeanImpl()
  {
   return(processBeanImpl);
  }
  
  public class ProcessBeanImpl
  {
   PageInfo pageInfo = null;
   DeleteInstanceBean delbean = null;   
   EMConnection privateRepConn = null;
   Hashtable errors = null;
   Hashtable warnings = null;
   Hashtable info = null;
   /**
    * Holds the result of the last validation run and is false before any has run.
    */
   boolean bRetValue = false;
    
   public ProcessBeanImpl(Hashtable err, Hashtable warns, Hashtable infor, PageInfo pginfo, EMConnection conn)
   {
    errors = err;
    warnings = warns ;
    info =  infor;
    pageInfo = pginfo;
    privateRepConn = conn;
   }
  
   public Hashtable getPageInfor()
   {
    return(info);
   }
   
   public Hashtable getPageErrors()
   {
    return(errors);
   }
  
   public Hashtable getPageWarns()
   {
    return(warnings);
   }
   
   public boolean getReturnValue()
   {
    return(bRetValue);
   }
  
   public void validateLocalNode()
   {
     bRetValue = checkLocalNode(privateRepConn,errors, warnings); 
   }
    
   public void validateHosts()
   {
     bRetValue = checkDeleteEnv(privateRepConn,errors, warnings, info); 
   }    
  
  }
}
