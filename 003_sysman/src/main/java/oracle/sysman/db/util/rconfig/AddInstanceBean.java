/*
 * Drives the add-instance wizard for a cluster database: it proposes a new instance name,
 * validates credentials and the chosen node, summarises the choices and submits the job.
 * initialize derives the default instance name from the database's thread numbers.
 * createProcessBeanImpl registers an inner ProcessBeanImpl whose validateLocalNode or
 * validateHosts step calls checkLocalNode or checkCluster. Those checks write into the error,
 * warning and info tables shared with that impl. A successful local node check stores the host
 * list, and getSummary later reads the first selected host from it.
 */
package oracle.sysman.db.util.rconfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.page.prog.ProcessBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.emo.util.convert.ConvertUtil;
import oracle.sysman.emo.util.rconfig.AddInstance;
import oracle.sysman.emo.util.rconfig.ClusterCheck;
import oracle.sysman.emo.util.rconfig.HostListItem;
import oracle.sysman.emo.util.rconfig.LocalNodeCheck;
import oracle.sysman.emo.util.rconfig.RConfigLogger;
import oracle.sysman.emo.util.rconfig.RConfigUtil;
import oracle.sysman.emo.util.rconfig.RconfigObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * <p>Title: AddInstance</p>
 * <p>Description: bean which gets the new instance name and hostname list from users for add instance request execution<p>
 **/

public class AddInstanceBean extends RconfigObject
{
  private String m_localStorageState = null;
  /**
   * Built lazily on the first getHostListDataSource call and reused after that.
   */
  private HostListDS m_hostListDataSource;
  public static final String REQUEST_NAME = "AddInstanceToRAC";
  private boolean m_clusterListenerRunning = false;
  private String m_listener_info = null;
  /**
   * Stays null until createProcessBeanImpl runs, so getProcessBeanImpl returns null before then.
   */
  private ProcessBeanImpl processBeanImpl = null;


  public AddInstanceBean(PageInfo pageInfo)
  {
    super(pageInfo);
    m_requestName = REQUEST_NAME;
    HttpServletRequest request = pageInfo.getServletRequest();
    // The locale comes from the client request, so getMsgBundle lookups follow the browser's
    // language.
    setLocale(NLSUtil.getClientLocale(request));
  }

  public String getTitle()
  {
    return getMsgBundle().getString("SINGLE_HOST_SELECTION");
  }

  public void initialize(EMConnection conn, EMConnection repConn, String targetName, String targetType)
  {
     super.initialize(conn, repConn, targetName, targetType);
     String[] row=null;
     //generate a new instance name base on the current thread#
     try{
         RConfigLogger.debug(new StringBuffer().append("RconfigObject:Enter bean.initialize()  conn = ").append(conn).toString());
         // Queries the highest thread number in v$thread so that the default name uses the next
         // free number.
         ArrayList tempList = ConvertUtil.executeQuery(conn,
                        new StringBuffer().append("\nselect max( thread#) from v$thread\n").toString(), null);
         row =(String[])tempList.get(3);
         // The first column of the row is parsed and incremented, then appended to the database
         // name. For example, a value of "2" with database name "orcl" gives "orcl3".
         setNewInstanceName(new StringBuffer().append(getDBName()).append((Integer.parseInt(row[0])+1)).toString());

     }catch(Exception e){
         // A failed query, a missing row or a non-numeric value lands here and is only logged, so
         // setNewInstanceName is not called.
         RConfigLogger.error(new StringBuffer().append("RconfigObject.initialize(): Exception: ").append(e.getMessage()).toString());

     }

     RConfigLogger.debug("RconfigObject: bean.initialize() Leave");
  }


  public void setTrainLinks(Link[] links)
  {
  }

  public String[] getTrainLinks()
  {

    // The three labels are added in wizard order (credentials, host selection, review), matching
    // the 3 returned by getMaxPageSequence.
    Vector vect = new Vector();
    String linkName = null;
    linkName = getMsgBundle().getString("SPECIFY_CREDENTIALS");
    vect.addElement(linkName);
    linkName = getMsgBundle().getString("SINGLE_HOST_SELECTION");
    vect.addElement(linkName);
    linkName = getMsgBundle().getString("REVIEW");
    vect.addElement(linkName);
    String[] links = new String[vect.size()];
    vect.copyInto(links);

    return links;
  }

  public int getMaxPageSequence() {
     return 3;
  }

  public HostListDS getHostListDataSource()
  {
    if (m_hostListDataSource == null)
    {
      m_hostListDataSource = new HostListDS(this, m_rconfigBundle);
    }
    return m_hostListDataSource;
  }

  public String getJobDescription()
  {
    return getMsgBundle().getString("JOB_DESC_ADD");
  }

  /**
   * Builds up the list of entries for the summary page.
   *
   * @return list of summary data entries for the summary page.
   **/
  public DataObjectList getSummary()
  {
    RConfigLogger.debug("Enter getSummary");
    GenDataObjectList list = new GenDataObjectList(false);
    DictionaryData option = new DictionaryData();
    option.put("name", getMsgBundle().getString("CLUSTER_USERNAME"));
    option.put("value", getHostUserName());
    list.addItem(option);
    option = new DictionaryData();
    option.put("name", getMsgBundle().getString("ADD_NODE_NAME"));
    // Expects at least one selected host, which checkLocalNode's host list provides. With an empty
    // list ArrayList.get throws IndexOutOfBoundsException, and only element 0 is shown.
    ArrayList arrHLItem = getSelectedHostList();
    HostListItem hlitem = (HostListItem)arrHLItem.get(0);
    RConfigLogger.debug(new StringBuffer().append("NodeName=").append(hlitem.getName()).toString());
    option.put("value", hlitem.getName());
    list.addItem(option);
    // The ASM username row is added only for ASM databases, so the summary has three or four
    // entries.
    if (getIsASMDatabase()) {
         option = new DictionaryData();
         option.put("name", getMsgBundle().getString("ASM_USERNAME"));
         option.put("value", getUserName());
         list.addItem(option);
       }
     RConfigLogger.debug(new StringBuffer().append("NodeName=").append(hlitem.getName()).toString());
     option = new DictionaryData();
     option.put("name", getMsgBundle().getString("INSTANCE_NAME_ADD"));
     RConfigLogger.debug(new StringBuffer().append("InstanceName=").append(getNewInstanceName()).toString());
     option.put("value", getNewInstanceName());
     list.addItem(option);
     RConfigLogger.debug("Return from getSummary");
     return list;
   }

   public String getDestination()
   {
      return "/console/database/rconfig/addinstance";
   }

   public String getHeaderForCreds()
   {
     return m_rconfigBundle.getString("SPECIFY_CREDENTIALS_ADD");
   }

   public String getHeaderForHosts()
   {
     return m_rconfigBundle.getString("HOST_SELECTION_ADD");
   }

   public String getHeaderForReview()
  {
    return m_rconfigBundle.getString("REVIEW_ADD");
  }

  public boolean checkLocalNode(EMConnection privateRepConn, Hashtable errors, Hashtable warnings)
  {

      LocalNodeCheck localNodeCheck = new LocalNodeCheck(this,REQUEST_NAME);
      // Runs LocalNodeCheck synchronously with the caller's error and warning tables, so any
      // messages it records reach the page.
      RConfigUtil.performSynchronousOp(privateRepConn, localNodeCheck, this, errors,warnings);
      RConfigLogger.debug(new StringBuffer().append("Done checking localnode,isSuccess=").append(localNodeCheck.isSuccess()).toString());

      if(localNodeCheck.isSuccess())
      {
          // The host list is replaced only on success; on failure the earlier list is kept and
          // false is returned.
          setHostList((ArrayList)localNodeCheck.getHostListConfig());

      }else
      {
          return false;
      }
      return true;
  }

  public boolean checkCluster(EMConnection privateRepConn, Hashtable errors, Hashtable warnings,Hashtable info)
  {

      ClusterCheck clusterCheck = new ClusterCheck(this,REQUEST_NAME);
      RConfigLogger.debug("Done creating ClusterCheckObject");
      RConfigUtil.performSynchronousOp(privateRepConn, clusterCheck, this, errors,warnings);
      RConfigLogger.debug("Done SyncOperation");

      if(clusterCheck.isSuccess())
      {
          // Shared local storage is required: when it is not shared, the check's storage state
          // text is put under the "ERROR" key. The method then returns false before the storage
          // type is recorded.
          setIsStorageShared(clusterCheck.isLocalStorageShared());
          RConfigLogger.debug(new StringBuffer().append("IsStorageShared::").append(getIsStorageShared()).toString());
          if(!getIsStorageShared())
          {
              errors.put("ERROR",clusterCheck.getLocalStorageState());
              return false;
          }
          setLocalStorageType(clusterCheck.getLocalStorageType());


     }else
     {
         return false;
     }
     return true;

  }

  public String getRawMessage()
  {
     String host=null;
     try{
          EMDClient client = getEMDClientForJobExecution();
          // A null client gives an empty host, while an exception leaves host null, which becomes
          // a single space in the message below.
          host = client == null ? "" : client.getHost();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
     // Builds the raw-mapping file location as message text plus host:ORACLE_HOME path. For
     // example, host "node1" with home "/u01/db" gives
     // "node1:/u01/db/assistants/rconfig/rawMapping.txt".
     return new StringBuffer().append(getMsgBundle().getString("ADD_RAW")).append(host == null ? " " : host).append(":").append(m_oracleHome).append("/assistants/rconfig/rawMapping.txt").toString();
   }

   public String submitJob() throws Exception
   {
       AddInstance addInstance = new AddInstance(this,REQUEST_NAME);
       // The AddInstance request object carries this bean and the request name into the shared
       // submit logic of the parent class.
       return super.submitJob(addInstance,false);
   }

   public String getJobType()
   {
    return "AddInstance";
   }

   public boolean showListener(){
    return false;
   }

   public String getRequestName(){
       return REQUEST_NAME;
   }


   private String getControllerURI(PageInfo pginfo)
   {
        String contextPath =pginfo.getServletRequest().getContextPath();
        // Prefixes the same path as getDestination with the web context. For example, context
        // "/em" yields "/em/console/database/rconfig/addinstance".
        return new StringBuffer().append(contextPath).append("/console/database/rconfig/addinstance").toString();
   }

   public void createProcessBeanImpl(PageInfo pageInfo,Hashtable err,Hashtable warn,Hashtable info,ProcessBean processBean,String type){
       HttpServletRequest request = pageInfo.getServletRequest();
       String returnUrl ="";
       ResourceBundle rconfigBundle= getMsgBundle();
       EMConnection privateRepConn = null;
       // A separate repository connection is obtained here and handed to ProcessBeanImpl, where
       // both validation steps run on it.
       privateRepConn = DBVerify.getRepConnection(pageInfo, true);
       processBeanImpl = new ProcessBeanImpl(err,warn,info,pageInfo,privateRepConn);
       //set the beanimpl to ProcessBean, ProcessBean will call BeanImpl to execute corresponding method
       processBean.setProcessingObject(processBeanImpl);

       // type must be non-null, or equals throws. Values other than "creds" and "hosts" add no
       // step and leave the return URL empty.
       if(type.equals("creds")){
          // The step name must match a ProcessBeanImpl method name; here it runs
          // validateLocalNode.
          processBean.addStep("validateLocalNode", "Validating Credentials");
          processBean.setPageHeader(rconfigBundle.getString("SPECIFY_CREDENTIALS"));
          processBean.setPrimaryMessage("Validating Credentials");
          // After credentials pass, control returns to the host-list event, carrying the request's
          // target and type parameters.
          returnUrl = ParamUtil.appendParams(new StringBuffer().append(getControllerURI(pageInfo)).append("?event=hostlist").toString(),
                "target,type", request);
       }else if(type.equals("hosts")) {
          processBean.addStep("validateHosts", "Validating Hosts");
          processBean.setPageHeader(rconfigBundle.getString("HOST_SELECTION"));
          processBean.setPrimaryMessage("Validating Hosts");
          // After host validation, control moves on to the review event.
          returnUrl = ParamUtil.appendParams(new StringBuffer().append(getControllerURI(pageInfo)).append("?event=review").toString(),
                "target,type", request);
       }


        processBean.setSecondaryMessage("");
        processBean.setReturnURL(returnUrl);
        processBean.setSelectedGlobalTabOrButton("targets");
        processBean.setSelectedGlobalHeader("allTargets");
        // To pass the target, type
        processBean.storeData(request);


   }

    public ProcessBeanImpl getProcessBeanImpl()
    {
      return processBeanImpl;
    }

   //inner class whose methods are run as the ProcessBean steps
    public class ProcessBeanImpl
    {

       PageInfo pageInfo = null;
       AddInstanceBean addbean =null;
       EMConnection privateRepConn=null;
       Hashtable errors=null;
       Hashtable warnings=null;
       Hashtable info = null;
       /**
        * Holds the outcome of the last step run and stays false until a step has executed.
        */
       boolean bRetValue = false;

       public ProcessBeanImpl( Hashtable err,Hashtable warns,Hashtable infor,PageInfo pginfo,EMConnection conn)
       {

          errors = err;
          warnings = warns;
          info = infor;
          pageInfo = pginfo;
          privateRepConn = conn;

       }

       /**
        * Each getter returns the table given to the constructor, so entries added by the checks
        * are visible to the caller.
        */
       public Hashtable getPageInfor(){
          return info;
       }

       public Hashtable getPageErrors(){
          return errors;
       }

       public Hashtable getPageWarns() {
          return warnings;
       }

       public boolean getReturnValue() {
          return bRetValue;
       }

       public void validateLocalNode() {
          bRetValue = checkLocalNode(privateRepConn,errors,warnings);
       }

      public void validateHosts()
      {
           // The info table is passed along, but checkCluster reports failures only through errors
           // and the return value.
           bRetValue = checkCluster(privateRepConn,errors, warnings,info);
      }

   }

}
