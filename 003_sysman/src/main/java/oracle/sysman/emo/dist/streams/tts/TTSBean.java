/*
 * Holds the user's choices for a Streams tablespace setup between a source and a destination
 * database: accounts and passwords on both sides, directory objects and paths, dump and log file
 * names, queue and process names, and the tablespaces picked. The constructor reads the source
 * database name and fills the list of candidate destinations through TTSCommandHandler. Pages then
 * read and write these values through the accessors, and the password fields also have masked
 * forms for display. Table data sources for the pages are built on first request and reused
 * afterwards. prepareDataForSQLGeneration should run after the destination, source name,
 * credentials and selected tablespaces are set; it fills both DBDescriptors, the destination
 * global name and the data file list, then sets the prepared flag.
 */
package oracle.sysman.emo.dist.streams.tts;

import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;

import oracle.i18n.util.LocaleMapper;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.dist.streams.DBDescriptor;
import oracle.sysman.emo.dist.streams.PropagateDataSource;
import oracle.sysman.emo.dist.streams.PropagateUIDataSource;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class TTSBean
{

   /**
    * Use Database Control log
    */
   private static final Category s_log = Category.getInstance("emo.streams");

   public final String DGS = "0";// Do Not Generate Script

   public final String GS = "1";// Generate Script

   public final String GSO = "2";// Generate Script Only


   /**
    * Holds one of the DGS, GS or GSO codes and starts as DGS; setGenerateScript stores any string
    * without checking it against these codes.
    */
   private String generateScript = DGS;


   /**
    * Set once by the constructor; prepareDataForSQLGeneration declares a local of another handler
    * type with the same name and gets its own TTSCommandHandler instance instead of reading this
    * field.
    */
   private TTSCommandHandler handler = null;


   private EMConnection conn = null;
   private String        dbName = null;
   /**
    * Written only by prepareDataForSQLGeneration from a query against the destination; it is null
    * before that call and after a failed lookup.
    */
   private String        destGlobalName = null;

   private String        srcStrmUser = null;
   private String        srcStrmPwd = null;

   private String        srcSYSUser = null;
   private String        srcSYSPwd = null;


   private String        dstStrmUser = null;
   private String        dstStrmPwd = null;

   private String        dstSYSUser = null;
   private String        dstSYSPwd = null;


   private String        destDB = null;
   private String        destHost = null;
   private String        destPort = null;
   private String        destSid = null;


   private String        srcObj = null;
   private String        destObj = null;
   private String        srcPath = null;
   private String        destPath = null;
   private String        hostUser = null;
   private String        hostPwd = null;
   private String        capName = null;
   private String        propName = null;
   private String        appName = null;
   private String        dmpFile = null;
   private String        logFile = null;
   private String        srcQ = null;
   private String        destQ = null;
   private String        srcQT = null;
   private String        destQT = null;
   private String        scriptName = null;
   private String        sourceName = null;

   // Candidate destination databases
   private Vector        targetDBs = null;

   /**
    * originalTS keeps the first list passed to setAvailableTS, availableTS keeps the latest one,
    * and selectedDF is replaced by prepareDataForSQLGeneration with the data files of selectedTS.
    */
   private Vector        originalTS = new Vector();
   private Vector        availableTS = new Vector();
   private Vector        selectedTS = new Vector();
   private Vector        selectedDF = new Vector();


   private boolean       isCreateSrcAdmin = false;
   /**
    * isCreateDestAdmin picks the destination account used for the global name lookup: the SYS pair
    * when true, the streams user pair when false.
    */
   private boolean       isCreateDestAdmin = false;

   private boolean       oldUserNewQueue = false;

   private boolean       biReplication = false;
   /**
    * Cleared by the first setAvailableTS call so that only the first list is copied into
    * originalTS.
    */
   private boolean       firstTime = true;


   /**
    * Each model and UI wrapper pair stays null until its getter first runs and is then reused for
    * the life of the bean.
    */
   private DOUIDataSource              dds = null;
   private DODataSource                dObjSrc = null;
   private PropagateUIDataSource       propDS = null;
   private PropagateDataSource         propdsSRC = null;
   private oracle.sysman.emo.dist.streams.ProcsUIDataSource ds = null;
   private oracle.sysman.emo.dist.streams.ProcsDataSource   objSrc = null;
   private QueueUIDataSource           qDS = null;
   private QueueDataSource             qObjSrc = null;
   /**
    * Becomes true when prepareDataForSQLGeneration obtains a global name, or when
    * setPrepared(true) is called.
    */
   private boolean                     prepareForSQLGeneration = false;
   /**
    * Both descriptors are created on first need by prepareDataForSQLGeneration; later calls
    * overwrite host, port and service name on the same objects.
    */
   private DBDescriptor                sourceDescriptor = null;
   private DBDescriptor                destDescriptor = null;

   private String                      actions = null;

   private Locale                      locale = null;
   private boolean                     serviceNameUsed = false;

   public boolean isServiceNameUsed()
   {
      return serviceNameUsed;
   }

   public void setServiceNameUsed(boolean val)
   {
      this.serviceNameUsed = val;
   }

   /**
    * Returns the connect keyword that matches serviceNameUsed: "SERVICE_NAME" when it is true, and
    * "SID" when it is false, which is the default.
    */
   public String retToken()
   {

      if (isServiceNameUsed())
         return "SERVICE_NAME";
      else
         return "SID";
   }

   public void setLocale(Locale locale)
   {
      this.locale = locale;
   }

   public Locale getLocale()
   {
      return this.locale;
   }


   public boolean getOldUserNewQueue()
   {
      return oldUserNewQueue;
   }


   public void setOldUserNewQueue(boolean val)
   {
      this.oldUserNewQueue = val;
   }


   public String getSourceName()
   {
      return sourceName;
   }

   public void setSourceName(String name)
   {
      this.sourceName = name;
   }


   public String getActions()
   {
      return actions;
   }

   public void setActions(String actions)
   {

      this.actions = actions;
   }

   public String getScriptName()
   {
      return scriptName;
   }

   public void setScriptName(String val)
   {

      this.scriptName = val;
   }

   public String getDestGlobalName()
   {
      return destGlobalName;
   }


   public DBDescriptor getDestDescriptor()
   {
      return destDescriptor;
   }

   public DBDescriptor getSourceDescriptor()
   {
      return sourceDescriptor;
   }

   public boolean isPrepared()
   {
      return prepareForSQLGeneration;
   }

   public void setPrepared(boolean val)
   {
      this.prepareForSQLGeneration = val;
   }

   /**
    * Builds the propagation model with the locale current at the first call; later calls return
    * the same object even if setLocale has changed the locale since.
    */
   public SimpleTableUIDataSource getPropDataSource()
   {
      if (propDS == null)
      {
         propdsSRC = new PropagateDataSource(this.locale);
         propDS = new PropagateUIDataSource(propdsSRC);
      }
      return propDS;
   }


   /**
    * Uses the same build-once pattern as getPropDataSource, so the locale is fixed at the first
    * call.
    */
   public SimpleTableUIDataSource getQueueDataSource()
   {
      if (qDS == null)
      {
         qObjSrc = new QueueDataSource(this.locale);
         qDS = new QueueUIDataSource(qObjSrc);
      }

      if (s_log.isDebugEnabled())
      {
         s_log.debug("Returning QueueUIDataSource : " + qDS);
      }
      return qDS;
   }

   public SimpleTableUIDataSource getDataSource()
   {
      if (ds == null)
      {
         objSrc = new oracle.sysman.emo.dist.streams.ProcsDataSource(this.locale);
         ds = new oracle.sysman.emo.dist.streams.ProcsUIDataSource(objSrc);
      }
      if (s_log.isDebugEnabled())
         s_log.debug("Returing ProcsUIDataSource " + ds);

      return ds;
   }

   public SimpleTableUIDataSource getDirectoryDataSource()
   {
      if (dds == null)
      {
         dObjSrc = new DODataSource(this.locale);
         dds = new DOUIDataSource(dObjSrc);
      }

      if (s_log.isDebugEnabled())
         s_log.debug("Returning DOUIDataSource " + dds);
      return dds;
   }

   public void setSourceDirectoryObject(String obj)
   {
      this.srcObj = obj;
   }

   public String getSourceDirectoryObject()
   {
      return srcObj;
   }

   public void setSourceDirectoryPath(String path)
   {
      this.srcPath = path;
   }

   public String getSourceDirectoryPath()
   {
      return srcPath;
   }

   public void setDestDirectoryPath(String path)
   {
      this.destPath = path;
   }

   public String getDestDirectoryPath()
   {
      return destPath;
   }

   public void setDestDirectoryObject(String obj)
   {
      this.destObj = obj;
   }

   public String getDestDirectoryObject()
   {
      return destObj;
   }

   public void setHostUsername(String user)
   {
      this.hostUser = user;
   }

   public String getHostUsername()
   {
      return hostUser;
   }

   public void setHostPassword(String pwd)
   {
      this.hostPwd = pwd;
   }

   public String getHostPassword()
   {
      return hostPwd;
   }

   /**
    * Masks the host password for display. A stored "abc" gives "**********", while a null or empty
    * value gives "".
    */
   public String getHostSecretPassword()
   {
      if ((hostPwd == null) || hostPwd.equals(""))
         return "";
      else
         return "**********";
   }

   /**
    * Pairs with getHostSecretPassword. If the page posts the mask back unchanged, the stored
    * password is kept; "xyz" replaces it; "" sets it to empty; null is ignored. As a result, a
    * password equal to the mask itself can only be set through setHostPassword.
    */
   public void setHostSecretPassword(String pwd)
   {
      if ((pwd != null) && !pwd.equals("**********"))
         setHostPassword(pwd);
   }

   public void setCaptureName(String cap)
   {
      this.capName = cap;
   }

   public String getCaptureName()
   {
      return capName;
   }

   public void setPropagateName(String prop)
   {
      this.propName = prop;
   }

   public String getPropagateName()
   {
      return propName;
   }

   public void setApplyName(String app)
   {
      this.appName = app;
   }

   public String getApplyName()
   {
      return appName;
   }

   public void setDumpFileName(String file)
   {
      this.dmpFile = file;
   }

   public String getDumpFileName()
   {
      return dmpFile;
   }

   public void setLogFileName(String file)
   {
      this.logFile = file;
   }

   public String getLogFileName()
   {
      return logFile;
   }

   public void setSrcQueueName(String q)
   {
      this.srcQ = q;
   }

   public String getSrcQueueName()
   {
      return srcQ;

   }

   public void setSrcQueueTableName(String qt)
   {
      this.srcQT = qt;
   }

   public String getSrcQueueTableName()
   {
      return srcQT;
   }

   public void setDestQueueName(String q)
   {
      this.destQ = q;
   }

   public String getDestQueueName()
   {
      return destQ;
   }

   public void setDestQueueTableName(String qt)
   {
      this.destQT = qt;
   }

   public String getDestQueueTableName()
   {
      return destQT;
   }

   public boolean isBiReplication()
   {
      return biReplication;
   }

   /**
    * Same value as isBiReplication, offered under both accessor styles.
    */
   public boolean getBiReplication()
   {
      return biReplication;
   }

   public void setBiReplication(boolean val)
   {
      this.biReplication = val;
   }

   public String getGenerateScript()
   {
      return generateScript;
   }

   public void setGenerateScript(String val)
   {
      this.generateScript = val;
   }


   public void setOriginalTS(Vector data)
   {
      this.originalTS = data;
   }

   public Vector getOriginalTS()
   {
      return originalTS;
   }

   /**
    * Every call replaces availableTS, but only the first call also stores the list as originalTS.
    * That first list is the same Vector object in both fields, so changes to its contents show
    * through either field.
    */
   public void setAvailableTS(Vector data)
   {
      this.availableTS = data;
      if (firstTime)
      {

         setOriginalTS(data);
         firstTime = false;
      }
   }

   public Vector getAvailableTS()
   {
      return availableTS;
   }

   public void setSelectedTS(Vector data)
   {
      selectedTS = data;
   }

   public Vector getSelectedTS()
   {
      return selectedTS;
   }

   public void setSelectedDF(Vector data)
   {
      selectedDF = data;
   }

   public Vector getSelectedDF()
   {
      return selectedDF;
   }

   public void setDestHost(String host)
   {
      this.destHost = host;
   }

   public String getDestHost()
   {
      return destHost;
   }

   public void setDestPort(String port)
   {
      this.destPort = port;
   }

   public String getDestPort()
   {
      return destPort;
   }

   public void setDestSid(String sid)
   {
      this.destSid = sid;
   }

   public String getDestSid()
   {
      return destSid;
   }

   public void setDestCreateAdmin(boolean val)
   {
      this.isCreateDestAdmin = val;
   }

   public boolean isDestCreateAdmin()
   {
      return isCreateDestAdmin;
   }

   public void setDestStrmUser(String user)
   {
      this.dstStrmUser = user;
   }

   public String getDestStrmUser()
   {
      return dstStrmUser;
   }

   public void setDestStrmPwd(String pwd)
   {
      this.dstStrmPwd = pwd;
   }

   public String getDestStrmPwd()
   {
      return dstStrmPwd;
   }

   /**
    * Applies the same masking rule as the host password, here to the destination streams password.
    */
   public String getDestStrmSecretPwd()
   {
      if ((dstStrmPwd == null) || dstStrmPwd.equals(""))
         return "";
      else
         return "**********";
   }

   /**
    * Ignores null and the mask value, as setHostSecretPassword does.
    */
   public void setDestStrmSecretPwd(String pwd)
   {
      if ((pwd != null) && !pwd.equals("**********"))
         setDestStrmPwd(pwd);
   }

   public void setDestSYSUser(String user)
   {
      this.dstSYSUser = user;
   }

   public String getDestSYSUser()
   {
      return dstSYSUser;
   }

   public void setDestSYSPwd(String pwd)
   {
      this.dstSYSPwd = pwd;
   }

   public String getDestSYSPwd()
   {
      return dstSYSPwd;
   }

   /**
    * Applies the same masking rule to the destination SYS password.
    */
   public String getDestSYSSecretPwd()
   {
      if ((dstSYSPwd == null) || dstSYSPwd.equals(""))
         return "";
      else
         return "**********";
   }

   public void setDestSYSSecretPwd(String pwd)
   {
      if ((pwd != null) && !pwd.equals("**********"))
         setDestSYSPwd(pwd);
   }

   public void setSrcCreateAdmin(boolean val)
   {
      this.isCreateSrcAdmin = val;
   }

   public boolean isSrcCreateAdmin()
   {
      return isCreateSrcAdmin;
   }

   public void setSrcStrmUser(String user)
   {
      this.srcStrmUser = user;
   }

   public String getSrcStrmUser()
   {
      return srcStrmUser;
   }

   public void setSrcStrmPwd(String pwd)
   {
      this.srcStrmPwd = pwd;
   }

   public String getSrcStrmPwd()
   {
      return srcStrmPwd;
   }

   /**
    * Applies the same masking rule to the source streams password.
    */
   public String getSrcStrmSecretPwd()
   {
      if ((srcStrmPwd == null) || srcStrmPwd.equals(""))
         return "";
      else
         return "**********";
   }

   public void setSrcStrmSecretPwd(String pwd)
   {
      if ((pwd != null) && !pwd.equals("**********"))
         setSrcStrmPwd(pwd);
   }

   public void setSrcSYSUser(String user)
   {
      this.srcSYSUser = user;
   }

   public String getSrcSYSUser()
   {
      return srcSYSUser;
   }

   public void setSrcSYSPwd(String pwd)
   {
      this.srcSYSPwd = pwd;
   }

   public String getSrcSYSPwd()
   {
      return srcSYSPwd;
   }

   /**
    * Applies the same masking rule to the source SYS password.
    */
   public String getSrcSYSSecretPwd()
   {
      if ((srcSYSPwd == null) || srcSYSPwd.equals(""))
         return "";
      else
         return "**********";
   }

   public void setSrcSYSSecretPwd(String pwd)
   {
      if ((pwd != null) && !pwd.equals("**********"))
         setSrcSYSPwd(pwd);
   }

   public TTSBean(PageInfo pageInfo, EMConnection conn)
   {

      this.conn = conn;
      // The field is always null at this point, so a handler is always fetched.
      if (handler == null)
         handler = TTSCommandHandler.getInstance();

      try
      {
         // If this throws, targetDBs is never created, so getTargetDBs returns null and dbName
         // stays null.
         dbName = handler.getDBName(conn);

         if (targetDBs == null)
            targetDBs = new Vector();


         // Fills targetDBs in place and passes along the source name just read.
         handler.populateTargetDBs(pageInfo, targetDBs, getDBName());
      }
      catch (SQLException sqe)
      {
         // The failure is only logged at debug level, and construction still completes.
         if (s_log.isDebugEnabled())
            s_log.debug("Exception getting source db name : " + sqe.toString());

      }

   }

   public Vector getTargetDBs()
   {
      return this.targetDBs;
   }

   public String getTarDB()
   {
      return destDB;
   }

   public void setTarDB(String destDB)
   {
      this.destDB = destDB;
   }


   public String getDBName()
   {
      return dbName;
   }

   public void setDBName(String dbName)
   {
      this.dbName = dbName;
   }


   // Prepare all data necessary for sql generation steps

   public void prepareDataForSQLGeneration(PageInfo pageInfo, EMConnection conn)
   {

      // This local is the stream setup handler, which is a different type from the
      // TTSCommandHandler field of the same name.
      StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
      // This array is filled only in embedded console mode; otherwise it is replaced by the
      // getTargetInfo result, which may be null.
      String[] connectInfo = new String[3];
      // Outside embedded console mode, the destination address comes from the target chosen in
      // destDB. In embedded mode, it comes from the host, port and service values entered on the
      // page.
      if (!EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
      {
         connectInfo = handler.getTargetInfo(this.destDB, pageInfo);
         // When no target info is found, destDescriptor keeps its earlier value and may still be
         // null.
         if (connectInfo != null)
         {

            if (destDescriptor == null)
               destDescriptor = new DBDescriptor();
            destDescriptor.setHostName(connectInfo[0]);
            destDescriptor.setPort(connectInfo[1]);
            destDescriptor.setServiceName(connectInfo[2]);
         }
      }
      else
      {
         // The three slots follow the order used by getTargetInfo results: host, port, then
         // service name.
         connectInfo[0] = this.getDestHost(); // contains hostname for remote
         // db
         connectInfo[1] = this.getDestPort(); // contains port for remote db
         connectInfo[2] = this.getDestSid(); // contains serviceName for remote
         // db

         if (destDescriptor == null)
         {
            destDescriptor = new DBDescriptor();
         }
         destDescriptor.setHostName(connectInfo[0]);
         destDescriptor.setPort(connectInfo[1]);
         destDescriptor.setServiceName(connectInfo[2]);
      }
      // The source is looked up by sourceName in both modes, reusing the array variable; a null
      // result leaves sourceDescriptor unchanged.
      connectInfo = handler.getTargetInfo(this.getSourceName(), pageInfo);
      if (connectInfo != null)
      {
         if (sourceDescriptor == null)
            sourceDescriptor = new DBDescriptor();

         sourceDescriptor.setHostName(connectInfo[0]);
         sourceDescriptor.setPort(connectInfo[1]);
         sourceDescriptor.setServiceName(connectInfo[2]);
      }
      TTSCommandHandler tts = TTSCommandHandler.getInstance();

      try
      {

         // The service-name flag is passed with the chosen credentials so the lookup receives how
         // destSid was meant.
         if (isDestCreateAdmin())
            destGlobalName = tts.getDestGlobalName(destDescriptor, dstSYSUser, dstSYSPwd, this.isServiceNameUsed());
         else
            destGlobalName = tts.getDestGlobalName(destDescriptor, dstStrmUser, dstStrmPwd, this.isServiceNameUsed());

      }
      catch (SQLException ex)
      {
         // On failure destGlobalName is cleared and preparation is not marked done.
         s_log.error("Exception gettting global name of the destination database :: " + ex.toString());
         destGlobalName = null;
      }

      // Uses the conn parameter rather than the connection stored by the constructor, and replaces
      // selectedDF whether or not the global name lookup succeeded.
      Vector dataFiles = tts.getDataFiles(conn, this.getSelectedTS());
      this.setSelectedDF(dataFiles);
      // This is set even when the descriptor lookups above failed, but not without the global
      // name. A true value therefore does not mean the descriptors are filled in.
      this.prepareForSQLGeneration = (destGlobalName != null);
   }

   /**
    * Lists the distinct Java character set names for all Oracle character sets known to
    * LocaleMapper, in first-seen order.
    */
   public String[] getCharSets()
   {
      String[] oraCharSet = LocaleMapper.getAvailableOraCharacterSets();
      Vector data = new Vector();
      for (int i = 0; i < oraCharSet.length; i++)
      {
         // Oracle sets with no Java name give null and are skipped. When two Oracle sets map to
         // the same Java name, only the first adds it, so the result can be shorter than
         // oraCharSet.
         String charName = LocaleMapper.getJavaCharacterSet(1, oraCharSet[i]);
         if (!(charName == null) && !data.contains(charName))
            data.add(charName);
      }

      // Copies into an array sized exactly to the distinct names kept; no Oracle sets give an
      // empty array, not null.
      String[] javaCharSet = new String[data.size()];
      data.copyInto(javaCharSet);
      return javaCharSet;
   }
}
