/*
 * Drives a wizard that creates a standby database by cloning the primary through a submitted job.
 * Each validatePageN method gathers or checks wizard state in createBean and then runs
 * validateClone. addConfig runs the creation steps in a fixed order: prepJob builds cloneObj,
 * configBroker fills broker IDs into cloneAttr, and submitJob uses cloneObj to launch the clone
 * job. doAdd is expected to run first, because it captures the HTTP session and passes the
 * repository connection into cloneAttr. For a RAC primary, validatePage3 queries gv$parameter and
 * probes cluster hosts for a temporary file to check that the broker configuration files are at
 * the same path on every instance.
 */
package oracle.sysman.db.dg.crt;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.jdbc.OraclePreparedStatement;
import oracle.sysman.db.dg.util.CreateStandbyConfig;
import oracle.sysman.db.dg.util.InstanceInfo;
import oracle.sysman.db.dg.util.StandbyTargetInfo;
import oracle.sysman.db.dg.util.StandbyTargetService;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.util.dbclone.DBCloneBean;
import oracle.sysman.db.util.dbclone.DBCloneController;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.emo.util.dbclone.DBCloneVerify;
import oracle.sysman.emo.util.dbclone.xml.TemplateAttributes;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Several hooks return stub values here (setStbyName, getConfigObj, _getSiteName, getIsExisting,
 * getLogicalTable), so concrete wizards get their behaviour by overriding them.
 */
public abstract class CreateJob extends CreateConfigBean 
{
  /**
   * Backup type tags compared in validatePage4; an existing backup tagged ALL_STANDBY is accepted
   * whatever the clone purpose.
   */
  public static String LOGICAL_PURPOSE="LOGICAL_STANDBY", 
                       LOGICAL_PURPOSE_10i="LOGICAL_STANDBY_10i", 
                       ALL_STANDBY="ALL_STANDBY";
  /**
   * Lazily built by _getLogicalTable, one cached table per logicalTableType value (1, or anything
   * else).
   */
  private LogicalTableUI logicalTable, logicalTableEx;
  /**
   * Captured in doAdd; submitJob stores the job results link in it.
   */
  private HttpSession httpSession;
  /**
   * Created in prepJob; submitJob depends on it, so prepJob must come first.
   */
  protected DGCloneObject cloneObj;
  /**
   * Built from the bean in the constructor, then replaced in setCloneAttributes by the object the
   * clone controller returns.
   */
  protected DGCloneAttributes cloneAttr;
  /**
   * Stays null until setCloneAttributes runs.
   */
  private String logArchiveFormat;


  /**
   * gv$parameter yields one row per instance, so on RAC each of these queries returns one value
   * per instance for checkSameParam to compare.
   */
  private final String CONFIG_FILE_1_QRY = "select value from gv$parameter where name='dg_broker_config_file1'";
  private final String CONFIG_FILE_2_QRY = "select value from gv$parameter where name='dg_broker_config_file2'";
  
  public CreateJob(CreateBean bean)
  {
    super(bean);

    // Gives setCloneAttributes an existing object to hand to the clone controller.
    cloneAttr = new DGCloneAttributes(bean);
  }

  protected void checkOpen(String prmystate) throws SQLException, VxxStandbyException
  {
    // The comparison ignores case, so "open" passes; any other state, such as "MOUNTED", is
    // rejected with a localized error.
    if (!prmystate.equalsIgnoreCase("OPEN"))
    {
      throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_PRMY_NOTOPEN_ERROR"));
   }
  }

  protected void setCloneAttributes() throws SQLException, VxxStandbyException
  { 
    // The controller's result is cast back and replaces the field, so all later setters act on the
    // returned object.
    cloneAttr = (DGCloneAttributes)DBCloneController._getCloneAttributes(createBean, cloneAttr);

    String[] creds = createBean.getPrmyCreds();

    // Missing primary credentials stop the step before any parameters are read; creds[0] is used
    // as the user name and creds[1] as the password.
    if (creds==null)
    {
      Object[] args = { createBean.getPrmyTarget() };
      throw new VxxStandbyException(StandbyUtil.getMessage(
                                       "NO_DB_CREDENTIALS_ERROR", args, m_DGBundle));
    }

    String domain = prmySess.getDatabaseParameter("db_domain");
    cloneAttr.setDomainName(domain);

    logArchiveFormat=prmySess.getDatabaseParameter("log_archive_format");

    // Only the first "%d" is removed, because indexOf is evaluated once; for example
    // "%t_%s_%r_%d.arc" becomes "%t_%s_%r_.arc", and a second "%d" would stay.
    if (!StandbyUtil.checkEmpty(logArchiveFormat) && 
        logArchiveFormat.indexOf("%d")!=-1)
    {
      StringBuffer buf = new StringBuffer(logArchiveFormat);
      // delete(start, start+2) removes exactly the two characters of the "%d" token.
      logArchiveFormat = buf.delete(logArchiveFormat.indexOf("%d"),
          logArchiveFormat.indexOf("%d")+2).toString();

      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug(
              "CreateJob.setCloneAttributes(): editing log_archive_format : "+
               logArchiveFormat);
    }

    cloneAttr.setInitDBName(getPrmyDBName());
    cloneAttr.setSrcDbUsername(creds[0]);
    cloneAttr.setSrcDbPassword(creds[1]);

    cloneAttr._printCloneAttributes();
  }

  public String getLogArchiveFormat()
  {
    return logArchiveFormat;
  }


  public void configBroker()
  throws VxxStandbyException, SQLException
  {
    // The standby site must point at the destination TNS address before its host name is read.
    standbySite.setConnectDescriptor(cloneAttr.getDestTNSAddr());
    String stbyhost = standbySite.getSingleInstance().getHostName();
    String prmyhost = null;

    // For a RAC primary, only the first instance's host decides how host names are qualified.
    if (primarySite.isRAC())
    {
      Vector instlist = primarySite.getInstanceList();
      InstanceInfo instinfo = (InstanceInfo)instlist.elementAt(0);
      prmyhost = instinfo.getHostName();
    }
    else
    {
      prmyhost = primarySite.getSingleInstance().getHostName();
    }

    // Makes the standby host's qualification match the primary's. With primary "db1" and standby
    // "sb1.dom", the standby becomes "sb1". With primary "db1.dom" and standby "sb1", the
    // substring from the first dot (".dom") is appended to give "sb1.dom". If both names are short
    // or both are qualified, nothing changes.
    if (prmyhost.indexOf(".")==-1 &&
        stbyhost.indexOf(".")!=-1)
    {
      String shortname = stbyhost.substring(0,stbyhost.indexOf("."));
      standbySite.getSingleInstance().setHostName(shortname);
    }
    else if (prmyhost.indexOf(".")!=-1 &&
             stbyhost.indexOf(".")==-1)
    {
      String domain = prmyhost.substring(prmyhost.indexOf("."));
      standbySite.getSingleInstance().setHostName(stbyhost+domain);
    }

    // The site and database IDs are copied only after super.configBroker(), so the clone job
    // carries the values that createConfig holds at that point.
    super.configBroker();

    cloneAttr.setSiteID(createConfig.getStbySiteID());
    cloneAttr.setDBObjID(createConfig.getStbyDBID());
    cloneAttr.setResName(standbySite.getBrokerName());
  }

  public void setStbyName(String targetname, String spname) {}

  protected CreateStandbyConfig getConfigObj()
  {
    return null;
  }

  protected String _getSiteName(EMConnection sess, String target) throws SQLException
  {
    return null;
  }

  public boolean getIsExisting()
  {
    return false;
  }

  /**
   * The default returns a new, empty table on every call.
   */
  public LogicalTableUI getLogicalTable()
  {
    // For subclasses
    return new LogicalTableUI();
  }

  /**
   * Final helper for subclasses. Type 1 selects the extended table, and any other value selects
   * the standard one; each is built once on the primary session and reused. When the table reports
   * a SQL error, the error is published to the request under the "errors" attribute, keyed by the
   * localized SQL_ERROR label.
   */
  protected final LogicalTableUI _getLogicalTable()
  {
    LogicalTableUI table = null;

    if (logicalTableType==1)
    {
      if (logicalTableEx==null)
      {
        logicalTableEx = new LogicalTableUI(m_DGBundle, prmySess, 1);
      }

      table = logicalTableEx;
    }
    else
    {
      if (logicalTable==null)
      {
        logicalTable = new LogicalTableUI(m_DGBundle, prmySess, 0);
      }

      table = logicalTable;
    }

    if (table==null)
      return null;

    String sqlError = table.getSQLError();

    if (sqlError != null)
    {
      Hashtable errors = new Hashtable();
      errors.put(m_DGBundle.getString("SQL_ERROR"), sqlError);
  
      HttpServletRequest request = 
            createBean.getPageInfo().getServletRequest();
      request.setAttribute("errors", errors);
    }

    return table;
  }

  public String getDestOracleHome()
  {
    return createBean.getDestOracleHome();
  }
  
  public String getDestSid()
  {
    return createBean.getDestSid();
  }

  public String getSummaryIntro()
  {
    // The message class is resolved once and cached in dgCloneMsgClass; its name is used as the
    // bundle base name, and the bundle is loaded in the bean's locale.
    ResourceBundle rb = ResourceBundle.getBundle(
            (dgCloneMsgClass == null ? (dgCloneMsgClass = classForName("oracle.sysman.db.dg.rsc.DGCloneMsg")) : dgCloneMsgClass).getName(),
            createBean.getBeanLocale());

    // The target name is escaped before being wrapped in bold tags, because the message is
    // rendered as HTML.
    Object[] args = { "<b>"+escapeHtml(stbyTargetName)+"</b>" };

    return java.text.MessageFormat.format(rb.getString("OVERVIEW_NEW_BS"), args);
  }



  public String getJobMsg()
  {
      Object[] args = { "<b>"+escapeHtml(createBean.getJobName())+"</b>", 
                        "<b>"+escapeHtml(createBean.getDestHostName())+"</b>",
                        "<b>"+escapeHtml(createBean.getDestOracleHome())+"</b>"};

      return StandbyUtil.getMessage("ADD_DRWIZ_SUMMARY_PAGE_INTRO_NEW", args, m_DGBundle); 
  }

  /**
   * Replaces the five HTML-special characters with entities; for example "a<b&'c" becomes
   * "a&lt;b&amp;&#39;c". A null input is returned unchanged.
   */
  private static String escapeHtml(String s)
  {
    if (s == null)
      return s;

    StringBuffer buf = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '&': buf.append("&amp;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  public boolean getShowLogDestTable()
  {
    // The log destination table is shown only when it has 9 or more rows.
    if (createBean.getLogDestTable().getRowCount() < 9)
      return false;

    return true;
  }

  protected boolean isBackupOnly()
  {
    return false;
  }

  public String getClonePurpose()
  {
    return "STANDBY_NO_RECOVERY";
  }
 
  /**
   * Turns on force logging when needed. It then creates a "dgarc" directory under the standby
   * archive destination on the destination host, builds cloneObj, updates the network files, and
   * names the standby target.
   */
  public void prepJob() throws VxxStandbyException, SQLException, Exception
  {
     if (needForceLog())
     {
       prmySess.executeDDL("ALTER DATABASE FORCE LOGGING");
     }

     Object[] args = { getStbyArchDest() };
     
     // Because of short-circuit evaluation, mkDir runs only when neither OMF nor ASM conversion is
     // selected; a failed mkDir raises an error that names the archive destination.
     if (!createBean.getUseOMFFlag() && !createBean.getConvertASMFlag() &&
           !DGVerify.mkDir(privRepConn, getStbyArchDest()+"/"+"dgarc", 
           createBean.getDestHostName(),
           createBean.getDestHostUserName(), createBean.getDestHostPassword(),
           createBean.getBeanLocale()))
     {
       throw new VxxStandbyException(StandbyUtil.getMessage(
                "ADD_DRWIZ_SAD_CREATE_ERROR", args, m_DGBundle));
     }

     cloneObj = new DGCloneObject(cloneAttr, this);

     // While updateSteps is false, setNoCancel does not pass through to processBean, so the
     // network file update runs without that switch.
     updateSteps = false;

     cloneObj.updateNetworkConfigFiles();

     updateSteps = true;

     setStbyName(stbyTargetName, createBean.getSpName());
  }

  public void submitJob() throws VxxStandbyException, SQLException, Exception
  {
     String execid = cloneObj.submitDBCloneJob();
     // The flag is set right after the job is submitted, before the best-effort steps below.
     jobSubmitted = true;

     incrProcess();
     // Failing to store the results link or to register the discovered target is only logged at
     // debug level and does not fail the submission.
     try
     {
       // The session key combines "%CREATING%" with the standby site ID; the value is a console
       // path built from the execution ID and the job name.
       httpSession.setAttribute("%CREATING%"+cloneAttr.getSiteID(), 
              "/console/jobs/results$ctxType=ctxLogs$execId="+execid+"$"+
              "jobName"+"="+createBean.getJobName());
     }
     catch (Exception e)
     {
       if (StandbyUtil.logger.isDebugEnabled())
         StandbyUtil.logger.debug("CreateJob.addconfig(): could not add job link : "+e.getMessage());
     }

     try {
       StandbyTargetService.addDiscoveredDB(privRepConn, stbyTargetName, cloneAttr, m_DGBundle);
     } catch (Exception e) {
       if (StandbyUtil.logger.isDebugEnabled())
         StandbyUtil.logger.debug("CreateJob.addconfig(): addDiscoveredDB() failed: "+e.getMessage());
     }
  }
  
  public void doAdd() throws VxxStandbyException, SQLException, Exception
  {
    HttpServletRequest request = createBean.getPageInfo().getServletRequest();
    // getSession(true) creates a session if none exists, so httpSession is non-null from this
    // point.
    httpSession  = request.getSession(true);
    // processBean is assigned before super.doAdd() runs.
    processBean = getProcBean();
    super.doAdd();
    // The repository connection is handed to cloneAttr only after super.doAdd() returns.
    cloneAttr.setRepConnection(privRepConn);
  }

  protected CreateProcBean getProcBean()
  {
    return new CreateProcBean(m_DGBundle, createBean.getPageInfo(), this);
  }

  /**
   * Closing errors are swallowed so cleanup never throws.
   */
  public void cleanup()
  {
    try
    {
      JDBCUtil.close(privRepConn);
    } catch (Exception e) {}
  }

  /**
   * Steps run in order: prepJob creates cloneObj, which submitJob needs. The cancel check sits
   * after broker configuration and before submission, so a cancel at that point throws an
   * Exception with message "DGCreateCancel" and no job is submitted.
   */
  public void addConfig() throws VxxStandbyException, SQLException, Exception
  {
    prepJob();

    setStbyFileMgmt();

    setupMonitoringUser();

    configBroker();

    if (isCancelled())
      throw new Exception("DGCreateCancel");

    incrProcess();

    submitJob();

    setDGStatusProperty();

    doneProcess();
  }

  /**
   * Passes the request through only when a process bean exists and updateSteps is true.
   */
  public void setNoCancel()
  {
    if (processBean!=null && updateSteps)
      processBean.setNoCancel();
  }

  /**
   * Best effort: any failure while removing the discovered target is only logged.
   */
  protected void removeStbyTarget()
  {
    try
    {
      StandbyTargetService.removeDiscoveredDB(privRepConn, stbyTargetName, cloneAttr, m_DGBundle);
    }
    catch (Exception e)
    {
      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug(
          "CreateJob.removeStbyTarget(): exception from addBean.handleFailure(): "+e.getMessage());
    }
  }
  
  protected String getDBName() throws SQLException
  {
    return getPrmyDBName();
  }
  
  private String getPrmyDBName() throws SQLException
  {
    return prmySess.getDatabaseParameter("db_name");
  }
  
  /**
   * Derives a database name from the primary's db_name. Names shorter than 8 characters get "2"
   * appended, so "orcl" becomes "orcl2". Longer names lose their last two characters before "2" is
   * added, so "salesdb1" (8 characters) becomes "salesd2". A null name is returned as null.
   */
  protected String getNewDBName() throws SQLException
  {
    String dbname = prmySess.getDatabaseParameter("db_name");

    if (dbname != null)
    {
      if (dbname.length()<8)
      {
        // add a '2' at end of the name.
        dbname = dbname + "2";
      }
      else
      {
        // Remove 2 characters from end of the name and append '2'.
        dbname = dbname.substring(0, dbname.length()-2);
        dbname = dbname + "2";
      }
    }
    return dbname;
  }

  public String validatePage2() throws VxxStandbyException, SQLException
  {
    Hashtable errors = new Hashtable();

    // The destination table is built only once, from the Oracle homes discovered for
    // "oracle_database" targets.
    if (createBean.getSelectDestTable()==null)
    {
      HttpServletRequest request = createBean.getPageInfo().getServletRequest();
      ServletContext context = createBean.getPageInfo().getServletContext();

      StandbyTargetInfo[] dbinfo = StandbyTargetService.getOracleHomes(
                              context, request, "oracle_database");

      createBean.initSelectDestTable(errors, dbinfo);
    }

    createBean.setDestGlobalDbName(getDBName());
    createBean.initCreds();
    
    // Errors gathered while building the table are passed to checkErrors only after the global
    // name and credentials are set.
    StandbyUtil.checkErrors(errors);

    return validateClone();
  }

  public String validatePage3() throws VxxStandbyException, SQLException
  {
    // verifyRAC returns a list whose index 0 is a Boolean success flag and whose index 1 is the
    // message used when that flag is false.
    if (createBean.getRACTarget() != null) {
	    // This is a standby of a RAC database.
	    // All instances must have the broker metadata files at the same location,
	    // else this cannot be verified from the wizard.
	    ArrayList arrVerifyRAC = verifyRAC();
	    boolean fok = ((Boolean)arrVerifyRAC.get(0)).booleanValue();
	    if (!fok) {
	    	throw new VxxStandbyException ((String) arrVerifyRAC.get(1));
	    }
	}
	
    Hashtable errors = new Hashtable();
  
    return validateClone();
  }

  /**
   * Compares dg_broker_config_file1 and then dg_broker_config_file2 across instances, returning
   * false with MD_FILES_NOT_SAME_ERROR on the first mismatch. When neither file is on ASM, it
   * creates an empty file in the first file1 directory on the source host and checks that the
   * other hosts can see it. For ASM locations, or when the file cannot be created, it only sets
   * the metadata warning and reports success.
   */
  private ArrayList verifyRAC() {
    ArrayList retList = new ArrayList (2);
    ArrayList result1 = checkSameParam(CONFIG_FILE_1_QRY);
    // checkSameParam's list holds, at index 0, whether the first value is on ASM; at index 1, that
    // first value; and at index 2, whether all values matched.
    boolean dgBCF1 = ((Boolean) result1.get(2)).booleanValue();
    boolean dgBCF1asm = ((Boolean) result1.get(0)).booleanValue();
    if (StandbyUtil.logger.isDebugEnabled())
      StandbyUtil.logger.debug("dbBCF1 = "+dgBCF1);
    if (StandbyUtil.logger.isDebugEnabled())
      StandbyUtil.logger.debug("dbBCF1asm = "+dgBCF1asm);
    if (!dgBCF1) {
      retList.add (new Boolean ("false"));
      retList.add (StandbyUtil.getMessage(
              "MD_FILES_NOT_SAME_ERROR", m_DGBundle));    	
      return retList;    	
    }
	    
    ArrayList result2 = checkSameParam(CONFIG_FILE_2_QRY);
    boolean dgBCF2 = ((Boolean) result2.get(2)).booleanValue();
    boolean dgBCF2asm = ((Boolean) result2.get(0)).booleanValue();
    if (StandbyUtil.logger.isDebugEnabled())
      StandbyUtil.logger.debug("dbBCF2 = "+dgBCF2);
    if (StandbyUtil.logger.isDebugEnabled())
      StandbyUtil.logger.debug("dbBCF2asm = "+dgBCF2asm);
    if (!dgBCF2) {
      retList.add (new Boolean ("false"));
      retList.add (StandbyUtil.getMessage(
              "MD_FILES_NOT_SAME_ERROR", m_DGBundle));    	
      return retList;    	
    }    
    if (!dgBCF1asm && !dgBCF2asm) {
	    String creatingDir = (String)result1.get(1);
	    // Keeps the directory including its trailing separator, so "/u01/dg/dr1.dat" becomes
	    // "/u01/dg/"; the separator comes from this JVM's file.separator property.
	    creatingDir = creatingDir.substring(0,creatingDir.lastIndexOf(System.getProperty("file.separator"))+1);
	    ArrayList params = createEmptyFile(creatingDir);
	    // An empty error text at index 2 means the file was created. A null result (connection
	    // error) or a creation error falls through to a warning with success.
	    if (params != null && ((String)params.get(2)).length() == 0) {
	      boolean fileCheck = checkForFile(params);
	      if (StandbyUtil.logger.isDebugEnabled())
	        StandbyUtil.logger.debug("File Present = "+fileCheck);
	      retList.add (new Boolean (fileCheck));
	      // The message is always added, but validatePage3 reads it only when fileCheck is false.
	      retList.add (StandbyUtil.getMessage(
	            "MD_FILES_DIFF_LOCATION_ERROR", m_DGBundle)); 
	    } else {
	      createBean.setMetadataFilesWarn(true);
	      retList.add (new Boolean ("true"));
	    }        
    } else {
      // ASM locations cannot be checked here; only warn.
      createBean.setMetadataFilesWarn(true);
      retList.add (new Boolean ("true"));
    }
    return retList;
  }
  
  /**
   * Opens a repository connection and checks every RAC host except the source host (compared
   * ignoring case), where the file was created. It returns false at the first host that lacks the
   * file. A connection error, a missing file name or a null host list sets the warning and returns
   * true, so these problems never block the wizard. The temporary file is then removed from the
   * source host, and a deletion error is only logged.
   */
  private boolean checkForFile(ArrayList params) {
    Connection s_repConn = null;
    Hashtable connErrors = new Hashtable();    	
    s_repConn = DBCloneBean.getConnection(createBean.getPageInfo(), connErrors, createBean.getBeanLocale());
    if (!connErrors.isEmpty()) {
      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug("Connection Error\n"+(String)connErrors.get("titleText")+"\n"+(String)connErrors.get("mainText"));
      createBean.setMetadataFilesWarn(true);
      return true;
    }

    // Index 3 of the creation result holds the path of the temporary file.
    String fileName = (String)params.get(3);
    if (fileName == null || fileName.equals("")) {
      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug("Error while creating file");
      createBean.setMetadataFilesWarn(true);
      return true;    	
    } 
    String srcTarget = createBean.getSrcHostName();
    String srcUsername = createBean.getSrcHostUserName();
    String srcPassword = createBean.getSrcHostPassword();

    boolean verified = true;
    
    if (StandbyUtil.logger.isDebugEnabled())
      StandbyUtil.logger.debug("File name = "+fileName);
    Vector instList = RacTargetUtil.getHost4Comps(s_repConn, createBean.getPrmyTarget(), "rac_database");
    if (instList != null) {
      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug("Instance List size = "+instList.size());
    } else {
      if (StandbyUtil.logger.isDebugEnabled())
          StandbyUtil.logger.debug("Instance list is null");
        createBean.setMetadataFilesWarn(true);
        return true;
    }
    for (int i=0; i< instList.size(); i++) {
      String curHost = (String)instList.elementAt(i);
      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug("i = "+i+"\tCurHost = "+curHost);
      if (!curHost.equalsIgnoreCase(srcTarget)) {
        // Each call gets a fresh error table; _isFileExists itself treats check errors as
        // "present".
        if (!_isFileExists(s_repConn, curHost, srcUsername, srcPassword, fileName, new Hashtable())) {
          verified = false;
          break;
        }
      }
    }
    params = DBCloneVerify.removeFile(s_repConn, srcTarget, "host", srcUsername, srcPassword, fileName, createBean.getBeanLocale());
    String errMsg = (String)params.get(2);
    if (errMsg.length() != 0) {
      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug("Error while deleting the temp file");        	    
    }    
    return verified;
  }
  
  /**
   * The result list holds the exit value, severity, error text and, at index 3, "OK" when the file
   * is present. A non-empty error text sets the warning and counts as present, so an unreachable
   * host cannot fail the check.
   */
  private boolean _isFileExists(Connection s_repConn, String target, String username, String password, String fileName, Hashtable errors) {
    ArrayList params = new ArrayList();
    params = DBVerify.fileExists(s_repConn, target, "host", username, password, fileName, createBean.getBeanLocale());
		String exitVal = (String)params.get(0);
		String severity = (String)params.get(1);
		String errMsg = (String)params.get(2);
    if (errMsg.length()!=0) {
      createBean.setMetadataFilesWarn(true);
      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug("isFileExists Error: "+errMsg);
      return true;
    }
    String retVal = (String)params.get(3);
    if (retVal.equals("OK")) {
      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug("Inside file exists : file present = true");
      return true;
    } else {
      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug("Inside file exists : file present = false");
    	return false;
    }
  }    
  
  /**
   * Returns null when no repository connection can be made. Otherwise it returns the creation
   * result; any error text sets the warning, and the caller inspects index 2.
   */
  private ArrayList createEmptyFile(String creatingDir) {
    String srcTarget = createBean.getSrcHostName();
    String srcUsername = createBean.getSrcHostUserName();
    String srcPassword = createBean.getSrcHostPassword();
    ArrayList params = new ArrayList();
    Connection s_repConn = null;
    Hashtable connErrors = new Hashtable();    	
    s_repConn = DBCloneBean.getConnection(createBean.getPageInfo(), connErrors, createBean.getBeanLocale());
    if (!connErrors.isEmpty()) {
      createBean.setMetadataFilesWarn(true);
      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug("Connection Error\n"+(String)connErrors.get("titleText")+"\n"+(String)connErrors.get("mainText"));
      return null;
    }
    params = DBCloneVerify.createEmptyFile(s_repConn, srcTarget, "host", srcUsername, srcPassword, creatingDir, createBean.getBeanLocale()); 
    String exitVal = (String)params.get(0);
    String severity = (String)params.get(1);
    String errMsg = (String)params.get(2);
    if (errMsg.length()!=0) {
      createBean.setMetadataFilesWarn(true);
      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug("File Creation error = "+errMsg);        	    
    }   
    return params;
  }
  
  /**
   * The first row decides whether the values are on ASM (a leading "+") and records that value.
   * Each later row is compared with the row before it: full strings for ASM, and only the
   * file-name part otherwise, so "/a/dr1.dat" and "/b/dr1.dat" match here. Directories are checked
   * later by the file probe. Comparison stops at the first mismatch. On an exception, the warning
   * is set and the list built so far is returned.
   */
  private ArrayList checkSameParam(String qry) {
    ArrayList retList = new ArrayList();
    boolean dgBrokerConfigFileSame = true;
    boolean is_asm = false;
  	Vector verifyVect = new Vector();
  	try  {
	    OraclePreparedStatement stmt = (OraclePreparedStatement)prmySess.prepareStatement(qry);
		  ResultSet rs = stmt.executeQuery();
		  String prevValue = null;
		  String curValue;
		  boolean firstValue = true;
		  while (rs.next()) {
		    curValue = rs.getString(1);
		    if (!firstValue) {
		      String pcomp = prevValue;
		      String ccomp = curValue;
		      if(!is_asm) {
		      	pcomp = StandbyUtil.getFileNameFromPath(prevValue);
		      	ccomp = StandbyUtil.getFileNameFromPath(curValue);
		      }
		      if (!pcomp.equals(ccomp)) {
		        dgBrokerConfigFileSame = false;
		        break;
		      }
		    } else {
		    	is_asm = curValue.indexOf("+")==0;
		      retList.add (new Boolean (is_asm));
		      retList.add (curValue);
		      firstValue = false;
		    }
		    // Because equality is transitive, comparing each row with its predecessor is enough to
		    // prove that all values are equal.
		    prevValue = curValue;
		  }
		  retList.add (new Boolean(dgBrokerConfigFileSame));
		  return retList;
  	} catch (Exception e) {
      createBean.setMetadataFilesWarn(true);
      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug("Exception occured while executing the query"+e.getMessage());
  	}
  	return retList;
  } 
  
  /**
   * Needs a selected destination row; without one, ADD_DRWIZ_DEST_OH_ERR_MSG is thrown.
   * Reselecting a host or home, or editing the SID, marks the page as changed, which reapplies
   * destination defaults and storage settings. When an existing backup is used instead of a new
   * one, its template must match the primary's db_name (ignoring case) and DBID (exactly), and its
   * type must be ALL_STANDBY or the clone purpose; each mismatch resets the source defaults before
   * the error is thrown.
   */
  public String validatePage4() throws VxxStandbyException, SQLException
  {
    boolean changed=false; 
    Hashtable errors = new Hashtable();
    HttpServletRequest request = createBean.getPageInfo().getServletRequest();

    String index = request.getParameter("selectDestTable:selected");
    
    if (index!=null)
    {
      int newindex = Integer.parseInt(index);

      if (createBean.isReselectHostOracleHome(newindex))
      {
        createBean.setSelectedIndex(newindex);
        changed = true;
      }

      if (createBean.getDestSid()!=null &&
          createBean.getDestSidOrig()!=null &&
          !createBean.getDestSidOrig().equals(
                 createBean.getDestSid()))
        changed = true;

      if (!createBean.isDefaultDestPropSet() || changed)
      {
        createBean.setDefaultBeanProperties(errors, "destination");
        StandbyUtil.checkErrors(errors);
      }

      // Raw devices clear any entered data file names; a file system choice rebuilds the file
      // table with initial settings.
      if (createBean.IsStorageTypeChanged() || changed)
      {
         if (createBean.getUseRawDeviceFlag())
         {
           createBean.clearDatabaseFileNames();
           createBean.setIsDatabaseFilesSpecified(false);
         }

         if (createBean.getFileSystemFlag())
           createBean.setUpTableInitialSettings(errors);
      }

      // Runs before the existing-backup checks; its warning text is what the method returns on
      // success.
      String warning = validateClone();

      if (!createBean.getIsNewBackupSet())
      {
        createBean.setDefaultBeanProperties(errors, "source");
        StandbyUtil.checkErrors(errors);

        TemplateAttributes tempattr = createBean.getTemplateAttributes();

        // A template that lacks a database name, DBID or backup type cannot be compared and is
        // rejected as incompatible.
        if (tempattr.commAttr.dbName==null  || 
            tempattr.commAttr.dbName.equals("") ||
            tempattr.commAttr.dbID==null || 
            tempattr.commAttr.dbID.equals("") ||
            tempattr.commAttr.backupType == null ||
            tempattr.commAttr.backupType.equals(""))        
          throw new VxxStandbyException(
                                 m_DGBundle.getString("ADD_DRWIZ_EXIST_BU_COMPAT_ERROR"));

        String dbname = getPrmyDBName(); 
        String dbid = getPrmyDBID();

        if (dbname==null || dbid==null)
        {
          createBean.resetSrcDefault();
          throw new VxxStandbyException(
                         m_DGBundle.getString("ADD_DRWIZ_NODATA_ERROR"));
        }

        if (!tempattr.commAttr.dbName.equalsIgnoreCase(dbname) || 
            !tempattr.commAttr.dbID.equals(dbid))
        {
          createBean.resetSrcDefault();
          throw new VxxStandbyException(
              m_DGBundle.getString("ADD_DRWIZ_EXIST_BU_MISMATCH_ERROR"));
        }

        if (!tempattr.commAttr.backupType.equals(ALL_STANDBY) &&
            !tempattr.commAttr.backupType.equals(cloneAttr.getClonePurpose()))
        {
          createBean.resetSrcDefault();
          String type = m_DGBundle.getString("PHYSICAL");

          // The type named in the error message is physical unless getStbyType() returns
          // "logical".
          if (getStbyType().equals("logical"))
            type = m_DGBundle.getString("LOGICAL");

          Object[] args = { type };
          throw new VxxStandbyException(StandbyUtil.getMessage(
                          "ADD_DRWIZ_EXIST_BU_TYPE_ERROR", args, m_DGBundle));
        }

        // When the backup sits on the standby host and source and destination hosts differ, the
        // destination reads the existing source backup location over NFS.
        if (createBean.getBuLoc().equals("STANDBY") && 
             !createBean.getIsSameHost())
        {
          createBean.setDestBsLocationNfs(createBean.getExistingSrcBsLocation());
          createBean.setFileTransferOrShare("NFS");
        }
      }

      return warning;
    }
    else
      throw new VxxStandbyException(StandbyUtil.getMessage(
                                   "ADD_DRWIZ_DEST_OH_ERR_MSG", m_DGBundle));
  }

  /**
   * Chooses the standby archive destination. A physical standby that uses OMF or ASM conversion
   * together with the recovery area uses the recovery area (OMF) or "+" plus the disk group, for
   * example "DATA" becomes "+DATA". Otherwise, a destination that is unset or still equal to the
   * last default is recomputed as OFA base + separator + "arc", for example "/u01/app/oracle/arc",
   * with a backslash on Windows. A value the user edited is kept. stbyArchDestOrig always records
   * the last default.
   */
  public String validatePage5() throws VxxStandbyException, SQLException
  {
    if (!createBean.getIsLogical() &&
        (createBean.getUseOMFFlag() || createBean.getConvertASMFlag()) &&
        createBean.getUseOMFRecArea())
    {
      if (createBean.getUseOMFFlag())
        stbyArchDest = createBean.getRecoveryArea();
      else
        stbyArchDest = "+"+createBean.getDiskGroupForRF();

      stbyArchDestOrig = stbyArchDest;
    }
    else if (stbyArchDest == null || 
        stbyArchDest.equals(stbyArchDestOrig))
    {
      String base = createBean.getOFABase();

      String sep="/";

      if (StandbyUtil.isArchNT(createBean.getPrmyInfo().OS))
        sep = "\\";

      stbyArchDest = base+sep+"arc";
      stbyArchDestOrig = stbyArchDest;
    }

    String oldAllDir = createBean.getOldAllDir();

    // Rebuilds the file table when the directory for all files has changed since it was set up;
    // this applies only when neither OMF nor ASM conversion is selected.
    if (!createBean.getUseOMFFlag() && !createBean.getConvertASMFlag() &&
        oldAllDir!=null && !oldAllDir.equals(createBean.getAllDir()))
      {
        createBean.setUpTableInitialSettings(new Hashtable());
        createBean.resetOldAllDir();
      }

      if (createBean.getConvertASMFlag())
        createBean.setDefaultDatafileLocationsForCustomization();

    return validateClone();
  }

  public String validatePage6() throws VxxStandbyException, SQLException
  {
    // Must run first: the destination host and SID below are read from the cloneAttr object it
    // refreshes.
    setCloneAttributes();

    standbySite.setStandbyType(getStbyType());
    standbySite.getSingleInstance().setHostName(cloneAttr.getDestHostName());
    standbySite.getSingleInstance().setInstanceName(cloneAttr.getDestSid());
    // The destination SID is used as both the instance name and the SID.
    standbySite.getSingleInstance().setSid(cloneAttr.getDestSid());

    setImportDest();

    return validateClone();
  }

  /**
   * Returns null without validating when the wizard is not moving forward. Otherwise the bean
   * fills error, warning, info and message-type tables: errors are checked, warnings are handled
   * through checkHash, and infos are shown. After that, page 3 prefills the destination host login
   * and page 4 sets default network and admin file locations. The result is the warning text from
   * setWarning.
   */
  protected String validateClone() throws VxxStandbyException
  {
    HttpServletRequest request = createBean.getPageInfo().getServletRequest();

    if (!CreateConfigController.goingForward(request, createBean))
      return null;

    Hashtable errors = new Hashtable();
    Hashtable warnings = new Hashtable();
    Hashtable infos = new Hashtable();
    Hashtable messageTypes = new Hashtable();

    createBean.validate(errors, warnings, infos, messageTypes);
    
    if (messageTypes != null && !messageTypes.isEmpty()) {
        request.setAttribute("messageTypes", messageTypes);
    }

    StandbyUtil.checkErrors(errors);

    StandbyUtil.checkHash(warnings, 
           createBean.getPageInfo().getServletRequest(), true);

    checkInfo(infos);

    if (createBean.getPage()==3)
      createBean.prefillDestHostUsernamePassword();
    else if (createBean.getPage()==4)
    {
      createBean.setDefaultNetConfigFileLocation(); 
      createBean.setDefaultAdminLocation(); 
    }

    return StandbyUtil.setWarning(request, warnings);
  }

  /**
   * Info messages reuse the request's "errors" attribute, with the message type set to "info";
   * setAttribute replaces any value stored there earlier.
   */
  private void checkInfo(Hashtable hash)
  {
    if (hash!=null && !hash.isEmpty())
    {
      HttpServletRequest request = 
             createBean.getPageInfo().getServletRequest();

      request.setAttribute("errors", hash);
      createBean.setMesgType("info");
    }
  }
  /**
   * A ClassNotFoundException is rethrown as NoClassDefFoundError with the same message.
   */
  static Class classForName(String s) {
	  try {
	      return Class.forName(s);
	  }
	  catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	  }
	}

  /**
   * Filled on the first getSummaryIntro call and reused afterwards.
   */
  private static Class dgCloneMsgClass;
}
