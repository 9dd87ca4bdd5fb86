package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.i18n.util.LocaleMapper;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class StreamSetupBean extends DBObject
{
	/**
	 * Shared logger for this package's setup code; most messages here are written only when debug
	 * is enabled, and the global-name failure is the one logged at error level.
	 */
	public static final Category s_log = Category.getInstance("emo.streams");

	/**
	 * Null until a method first needs it, then set from StreamSetupCommandHandler.getInstance();
	 * every use below repeats the null check, so no call order is needed to initialise it.
	 */
	protected StreamSetupCommandHandler	handler = null;

	/**
	 * Cache for getDBLogMode: null means not yet read, so a failed read is tried again on the next
	 * call; setDBLogMode can preset or override it.
	 */
	private String dbLogMode = null;
	private String dbName = null;
	private String srcStrmUser = null;
	private boolean isCreateSrcStrmUser = false;
	private boolean isCreateDestStrmUser = false;
	private boolean oldUserNewQueue = false;
	private String srcStrmPwd = null;
	private String srcSYSUser = null;
	private String srcSYSPwd = null;
	private String destStrmUser = null;
	private String destStrmPwd = null;
	private String destSYSPwd = null;
	private String destSYSUser = null;
	/**
	 * Stays null until populateTargetDatabases runs, and once it is non-null the list is never
	 * filled again.
	 */
	private Vector targetDatabases = null;
	private String destDB = null;
	private String sourceDB = null;
	private String host = null;
	private String port = null;
	private String sid = null;
        private String destGlobalName = null;
	private String captureName = null;
	private String propagateName = null;
	private String applyName = null;
	private String sourceDirectoryObject = null;
	private String destDirectoryObject = null;
	private String connectString = null;

	private ProcsUIDataSource ds = null;
	private ProcsDataSource objSrc = null;

	private PropagateUIDataSource propDS = null;
	private PropagateDataSource propdsSRC = null;

	private DOUIDataSource dds = null;
	private DODataSource dObjSrc = null;

	private SchemaUIDataSource sds = null;
	private SchemaDataSource sObjSrc = null;

	private ExTableUIDataSource tds = null;
	private ExTableDataSource tObjSrc = null;

	private TableSelectUIDataSource tsds = null;
	private TableSelectDataSource tsObjSrc = null;

	private IncludeSchemaUIDataSource isds = null;
	private IncludeSchemaDataSource incObjSrc = null;

	private ExTableSchemaUIDataSource exTableDS = null;
	private ExTableSchemaDataSource exTableObjSrc = null;

	private IncludeTableUIDataSource inTableDS = null;
	private IncludeTableDataSource inTableObjSrc = null;

	private SubsetTableUIDataSource subTableDS = null;
	private SubsetTableDataSource subTableObjSrc = null;

	/**
	 * Holds the localized label of the chosen mode, not a fixed key; setReplicationMode must run
	 * before populateTableData, which calls equals on it.
	 */
	private String replicationMode = null;

	private boolean dmlChanges = true;
	private boolean ddlChanges = false;

	private boolean copyData  = true;

	private String hostUsername = null;
	private String  hostPassword = null;

	/**
	 * After setReplicationMode matches one of the four labels, exactly one of these flags is true;
	 * the defaults select schema rules, and a label that matches none of them leaves the flags as
	 * they were.
	 */
	private boolean globalRule = false;
	private boolean schemaRule = true;
	private boolean tableRule = false;
	private boolean subsetRule = false;

	private String eventName = null;
	private String contextPath = null;

	private String srcQueueName = null;
	private String destQueueName = null;
	private String targetName = null;
    private String targetType = null;
	private String destination = null;

	/**
	 * These lists start empty, and each setter replaces the reference with the caller's Vector
	 * rather than copying it, so later changes to that Vector show here too.
	 */
	private Vector excludedSchemas = new Vector();
	private Vector excludedTables = new Vector();

	private Vector includedSchemas = new Vector();
	private Vector includedTables = new Vector();
	private Vector includedSubset = new Vector();

	private boolean saveMode = false;
	/**
	 * Set to true only at the end of a successful prepareDataForSQLGeneration, or by its setter;
	 * executeScriptsNow uses it to skip preparing again.
	 */
	private boolean prepareForSQLGeneration = false;

	/**
	 * Created on the first prepareDataForSQLGeneration call and reused afterwards; their names are
	 * copied in again on every prepare call.
	 */
	CaptureObj captureObj = null;
	PropagateObj propagateObj = null;
	ApplyObj applyObj = null;

	/**
	 * Connect data for each side, filled by prepareDataForSQLGeneration; each stays null if no
	 * lookup ever returned data for it.
	 */
	DBDescriptor sourceDescriptor = null;
	DBDescriptor destDescriptor = null;

	private String srcHostUserName = null;
	private String srcHostUserPwd = null;
	private String destHostUserName = null;
	private String destHostUserPwd = null;

	private String actions = null;
	private String sourceName = null;
	private Locale locale = null;
	private boolean serviceNameUsed = false;

	/**
	 * Picks the connect-data keyword from serviceNameUsed: "SERVICE_NAME" when true, "SID"
	 * otherwise (also the default, since the flag starts false).
	 */
	public String retToken()
	{
		if(isServiceNameUsed())
			return "SERVICE_NAME";
		else
			return "SID";
	}
	public boolean isServiceNameUsed()
	{
		return serviceNameUsed;
	}
	public void setServiceNameUsed(boolean val)
	{
		serviceNameUsed = val;
	}

	public Locale getLocale()
    {
        return locale;
    }

    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    public String getDestGlobalName()
    {
       return destGlobalName;
    }
    public void setDestGlobalName(String name)
    {
       destGlobalName = name;
    }

	public boolean getPrepareForSQLGeneration()
	{
		return prepareForSQLGeneration;
	}

	public void setPrepareForSQLGeneration(boolean val)
	{
		prepareForSQLGeneration = val;
	}

	public String getSourceName()
	{
		return sourceName;
	}
	public void setSourceName(String name)
	{
		sourceName = name;
	}

	public String getSrcQueueName()
	{
		return srcQueueName;
	}
	public void setSrcQueueName(String q)
	{
		srcQueueName = q;
	}

	public String getDestQueueName()
	{
		return destQueueName;
	}
	public void setDestQueueName(String q)
	{
		destQueueName = q;
	}
	public String getActions()
	{
		return actions;
	}
	public void setActions(String actions)
	{
		this.actions = actions;
	}
	public String getHostUsername()
	{
		return hostUsername;
	}

	public void setHostUsername(String name)
	{
		hostUsername = name;
	}

	public String getHostPassword()
	{
		return hostPassword;
	}

	public void setHostPassword(String pwd)
	{
		hostPassword = pwd;
	}

	/**
	 * Returns ten asterisks in place of any non-empty password, so a form never shows the real
	 * value; null and "" both give "".
	 */
	public String getHostSecretPassword()
	{
	    if (hostPassword == null || hostPassword.equals(""))
	        return "";
	    else
	        return "**********";
	}
	/**
	 * Pairs with the getter: a post of null or of the unchanged mask keeps the stored password.
	 * For example, stored "abc", the form shows the mask, and posting the mask back leaves "abc".
	 * An empty string is stored as the new value.
	 */
	public void setHostSecretPassword(String pwd)
	{
	    if (pwd == null || pwd.equals("**********"))
	        return;
	    setHostPassword(pwd);
	}
	public boolean getSaveMode()
	{
		return saveMode;
	}
	public void    setSaveMode(boolean va)
	{
		saveMode = va;
	}
	public String getSourceDirectoryObject()
	{
		return sourceDirectoryObject;
	}
	public void   setSourceDirectoryObject(String str)
	{
		sourceDirectoryObject = str;
	}
	public String getDestDirectoryObject()
	{
		return destDirectoryObject;
	}
	public void    setDestDirectoryObject(String st)
	{
		destDirectoryObject = st;
	}

	public String getSrcHostUserName()
	{
		return srcHostUserName;
	}
	public void setSrcHostUserName(String name)
	{
		srcHostUserName = name;
	}
	public String getSrcHostUserPwd()
	{
		return srcHostUserPwd;
	}
	public void setSrcHostUserPwd(String pwd)
	{
		srcHostUserPwd = pwd;
	}

	public String getDestHostUserName()
	{
		return destHostUserName;
	}
	public void setDestHostUserName(String name)
	{
		destHostUserName = name;
	}
	public String getDestHostUserPwd()
	{
		return destHostUserPwd;
	}
	public void setDestHostUserPwd(String pwd)
	{
		destHostUserPwd = pwd;
	}

	/**
	 * Like the other list setters, this stores the given reference and does not copy it.
	 */
	public void setIncludedSubset(Vector v)
	{
		this.includedSubset = v;
	}
	public Vector getIncludedSubset()
	{
		return includedSubset;
	}
            public void setSourceDB(String db)
            {
                sourceDB = db;
            }
            public String getSourceDB()
            {
                return sourceDB;
            }
            public void setOldUserNewQueue(boolean val)
            {
                oldUserNewQueue = val;
            }
            public boolean getOldUserNewQueue()
            {
                return oldUserNewQueue;
            }
            public void setCreateSrcStrmUser(boolean val)
            {
                isCreateSrcStrmUser = val;
            }
            public void setCreateDestStrmUser(boolean val)
            {
                isCreateDestStrmUser = val;
            }
            public boolean getCreateSrcStrmUser()
            {
                return isCreateSrcStrmUser;
            }
            public boolean getCreateDestStrmUser()
            {
                return isCreateDestStrmUser;
            }
	public void setIncludedTables(Vector v)
	{
		this.includedTables = v;
	}
	public Vector getIncludedTables()
	{
		return includedTables;
	}

	public void setIncludedSchemas(Vector v)
	{
		this.includedSchemas = v;
	}
	public Vector getIncludedSchemas()
	{
		return includedSchemas;
	}

	public void setExcludedSchemas(Vector v)
	{
		excludedSchemas = v;
	}

	public void setExcludedTables(Vector v)
	{
		excludedTables = v;
	}

	public Vector getExcludedSchemas()
	{
		return excludedSchemas;
	}

	public Vector getExcludedTables()
	{
		return excludedTables;
	}

	public String getTargetName()
	{
		return targetName;
	}
	public void setTargetName(String name)
	{
		targetName = name;
	}
	public String getTargetType()
	{
		return this.targetType;
	}
	public void setTargetType(String type)
	{
		this.targetType = type;
	}

	public String getPath()
	{
		return contextPath;
	}
	public void setPath(String path)
	{
		contextPath = path;
	}

	public String getEventName()
	{
		return eventName;
	}

	public void setEventName(String name)
	{
		eventName = name;
	}

	public boolean isGlobalRule()
	{
		return globalRule;
	}

	public boolean isSchemaRule()
	{
		return schemaRule;
	}

	public boolean isTableRule()
	{
		return tableRule;
	}

	public boolean isSubsetRule()
	{
		return subsetRule;
	}

	public boolean getCopyData()
	{
		return copyData;
	}
	public void setCopyData(boolean value)
	{
		copyData = value;
	}

	public boolean getDDLChanges()
	{
		return ddlChanges;
	}
	public void setDDLChanges(boolean value)
	{
		ddlChanges = value;
	}

	public boolean getDMLChanges()
	{
		return dmlChanges;
	}

	public void setDMLChanges(boolean change)
	{
		dmlChanges = change;
	}

	public boolean isDMLChanges()
	{
		return dmlChanges;
	}
	public boolean isDDLChanges()
	{
		return ddlChanges;
	}
	public boolean isCopyData()
	{
		return copyData;
	}

	public String getReplicationMode()
	{
		return replicationMode;
	}
	public void setReplicationMode(String mode)
	{
		replicationMode = mode;
		// The bundle is looked up again for the current locale on each call, so setLocale must be
		// called first, because ResourceBundle.getBundle rejects a null locale.
		ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.streams.StrmSetupMsg.class.getName(), getLocale());
		// The mode is compared with the localized labels, so the caller must pass the label text
		// for the same locale. For example, a mode equal to the bundle's TABLE string sets
		// tableRule true and the other three false.
		if(replicationMode.equals(rb.getString("GLOBAL")))
		{
		        globalRule = true;
		        schemaRule = false;
		        tableRule = false;
		        subsetRule = false;
	        }
		else if(replicationMode.equals(rb.getString("SCHEMA")))
		{
		        globalRule = false;
		        schemaRule = true;
		        tableRule = false;
		        subsetRule = false;
	        }
		else if(replicationMode.equals(rb.getString("TABLE")))
		{
		        globalRule = false;
		        schemaRule = false;
		        tableRule = true;
		        subsetRule = false;
	        }
		else if(replicationMode.equals(rb.getString("SUBSET")))
		{
		        globalRule = false;
		        schemaRule = false;
		        tableRule = false;
		        subsetRule = true;
	        }

	}

	public String getCaptureName()
	{
		return captureName;
	}

	public void setCaptureName(String name)
	{
		captureName = name;
	}

	public String getPropagateName()
	{
		return propagateName;
	}

	public void setPropagateName(String name)
	{
		propagateName = name;
	}

	public String getApplyName()
	{
		return applyName;
	}

	public void setApplyName(String name)
	{
		applyName = name;
	}

	public String getDestHost()
	{
		return host;
	}

	public void setDestHost(String host)
	{
		this.host = host;
	}

	public String getDestPort()
	{
		return port;
	}

	public void setDestPort(String port)
	{
		this.port = port;
	}

	public String getDestSid()
	{
		return sid;
	}

	public void setDestSid(String sid)
	{
		this.sid = sid;
	}

	public String getTarDB()
	{
		return destDB;
	}

	public void setTarDB(String db)
	{
		this.destDB = db;
	}

	public Vector getTargetDBs()
	{
		return targetDatabases;
	}

	/**
	 * Fills the list only on the first call; the handler adds rows into the passed Vector in
	 * place, and later calls with a different srcDB change nothing.
	 */
	public void populateTargetDatabases(PageInfo pageInfo, String srcDB)
	{
		if (targetDatabases == null)
		{
			targetDatabases = new Vector();
			if(handler == null)
				handler = StreamSetupCommandHandler.getInstance();
			handler.populateTargetDB(pageInfo, targetDatabases, srcDB);
		}
	}

    public String getDestStrmUser()
    {
        return destStrmUser;
    }
    public void setDestStrmUser(String user)
    {
        destStrmUser = user;
    }
    public String getDestSYSUser()
    {
        return destSYSUser;
    }
    public void setDestSYSUser(String user)
    {
        destSYSUser = user;
    }
    public String getDestStrmPwd()
    {
        return destStrmPwd;
    }
    public void setDestStrmPwd(String pwd)
    {
        destStrmPwd = pwd;
    }
    public String getDestStrmSecretPwd()
    {
	if(destStrmPwd == null || destStrmPwd.equals(""))
	    return "";
	else
	    return "**********";
    }
    public void setDestStrmSecretPwd(String pwd)
    {
		if(pwd == null || pwd.equals("**********"))
	    		return;

		setDestStrmPwd(pwd);
    }
    public String getDestSYSSecretPwd()
    {
	if(destSYSPwd == null || destSYSPwd.equals(""))
	    return "";
	else
	    return "**********";
    }
    public void setDestSYSSecretPwd(String pwd)
    {
		if(pwd == null || pwd.equals("**********"))
	    		return;

		setDestSYSPwd(pwd);
    }

    public String getDestSYSPwd()
    {
        return destSYSPwd;
    }
    public void setDestSYSPwd(String pwd)
    {
        destSYSPwd = pwd;
	}


    public String getSrcStrmUser()
    {
        return srcStrmUser;
    }
    public void setSrcStrmUser(String srcUser)
    {
        srcStrmUser = srcUser;
    }
    public String getSrcStrmPwd()
    {
        return srcStrmPwd;
    }
    public void setSrcStrmPwd(String pwd)
    {
        srcStrmPwd = pwd;
	}
    public String getSrcStrmSecretPwd()
    {
	if(srcStrmPwd == null || srcStrmPwd.equals(""))
	    return "";
	else
	    return "**********";
    }
    public void setSrcStrmSecretPwd(String pwd)
    {
		if(pwd == null || pwd.equals("**********"))
	    		return;

		setSrcStrmPwd(pwd);
    }
    public String getSrcSYSUser()
    {
        return srcSYSUser;
    }
    public void setSrcSYSUser(String user)
    {
        srcSYSUser = user;
    }
    public String getSrcSYSPwd()
    {
        return srcSYSPwd;
    }
    public void setSrcSYSPwd(String pwd)
    {
        srcSYSPwd = pwd;
	}
    public String getSrcSYSSecretPwd()
    {
	if(srcSYSPwd == null || srcSYSPwd.equals(""))
	    return "";
	else
	    return "**********";
    }
    public void setSrcSYSSecretPwd(String pwd)
    {
		if(pwd == null || pwd.equals("**********"))
	    		return;

		setSrcSYSPwd(pwd);
    }

    /**
     * Sets the connection first, then builds the target-database list, using the request parameter
     * "target" as the source database.
     */
    public StreamSetupBean(final PageInfo pageInfo, EMConnection conn)
    {

        this.setEMConnection(conn);
        this.populateTargetDatabases(pageInfo, pageInfo.getServletRequest().getParameter("target"));

    }

	/**
	 * Reads the log mode once and caches it; a SQLException becomes an AdminObjectException that
	 * carries only the message, and dbLogMode stays null so the next call tries again.
	 */
	public String getDBLogMode() throws AdminObjectException
	{
		try
		{
			if(dbLogMode == null)
			{
				if(handler == null)
					handler = StreamSetupCommandHandler.getInstance();
				dbLogMode = handler.getDBLogMode(getEMConnection());
			}
		}catch(SQLException ex)
		{
			throw new AdminObjectException(ex.getMessage());
		}
		return dbLogMode;
	}

	public void setDBLogMode(String mode)
	{
		dbLogMode = mode;
	}

    /**
     * Unlike getDBLogMode, a SQLException here is only logged at debug level, and the method
     * returns null or an earlier cached name; a null result means the next call queries again.
     */
    public String getDBName()
    {
        try
	{
		if(dbName == null)
		{
			if(handler == null)
				handler = StreamSetupCommandHandler.getInstance();
			dbName = handler.getDBName(getEMConnection());
		}
	}catch(SQLException ex)
	{
            if ( s_log.isDebugEnabled() )
                s_log.debug("Error getting database name : " + ex.toString());

	}
	return dbName;
    }

    /**
     * Always uses the source streams user name and password held in this bean; the Hashtable is
     * passed to the handler unchanged.
     */
    public void createStrmUser(Hashtable table)
    {
        if(handler == null)
	    handler = StreamSetupCommandHandler.getInstance();
        handler.createStrmUser(getEMConnection(), table, getSrcStrmUser(), getSrcStrmPwd());
    }

	/**
	 * The model and its UI wrapper are built once, but rows are fetched again and pushed into the
	 * model on every call, so the list follows the latest schema and table selections.
	 */
	public SimpleTableUIDataSource getTableLOVDataSource()
	{
		Vector data = null;
		if (tsds == null)
		{
			if (tsObjSrc == null)
				tsObjSrc = new TableSelectDataSource(locale);
			tsds = new TableSelectUIDataSource(tsObjSrc);
		}
		data = populateTableData();
		tsObjSrc.populateData(data);
		if ( s_log.isDebugEnabled() )
		s_log.debug("Returning TableSelectUIDataSource " + tsds);
		return tsds;
	}


	/**
	 * The query input depends on the mode label: global sends excludedSchemas with true, schema
	 * sends includedSchemas with false, and table sends includedTables with true. Subset or any
	 * other label keeps the empty Vector, and so does a handler AdminObjectException, which is
	 * only logged at debug level.
	 */
	public Vector populateTableData()
	{
		Vector data = new Vector();
		try
		{
			if(handler == null)
				handler = StreamSetupCommandHandler.getInstance();
            ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.streams.StrmSetupMsg.class.getName(), getLocale());
			// Uses the same label comparison as setReplicationMode, so locale and replicationMode
			// must both be set before this runs.
			if(replicationMode.equals(rb.getString("GLOBAL")))
				data = handler.getTableInfo(getEMConnection(), excludedSchemas, true);
			else if(replicationMode.equals(rb.getString("SCHEMA")))
				data = handler.getTableInfo(getEMConnection(), includedSchemas, false);
			else if(replicationMode.equals(rb.getString("TABLE")))
				data = handler.getTableInfo(getEMConnection(), includedTables, true);
		}catch(AdminObjectException ex)
		{
			if ( s_log.isDebugEnabled() )
				s_log.debug("#### Exception in StreamSetupBean :: populateTableForExcludeSchemas => " + ex.getMessage());
		}
		return data;
	}

	/**
	 * Returns an empty Vector rather than null when the handler throws AdminObjectException, so
	 * callers can always pass the result to populateData.
	 */
	public Vector getSubsetTableData()
	{
		Vector data = new Vector();
		try
		{
			if(handler == null)
				handler = StreamSetupCommandHandler.getInstance();
			data = handler.getTableData(getEMConnection());
		}catch(AdminObjectException ex)
		{
			if ( s_log.isDebugEnabled() )
				s_log.debug("#### Exception in StreamSetupBean :: getSubsetTableData => " + ex.getMessage());
		}
		return data;
	}

	/**
	 * The pair is built on the first call from the locale, path, target name and target type
	 * current at that moment; later changes to those fields do not reach an existing data source,
	 * so they must be set beforehand.
	 */
	public SimpleTableUIDataSource getTableDataSource()
	{
		if (tds == null)
		{
			tObjSrc = new ExTableDataSource(locale, this.contextPath, this.targetName, this.targetType);
			tds = new ExTableUIDataSource(tObjSrc ,this.contextPath, this.targetName, this.targetType);
		}
		if ( s_log.isDebugEnabled() )
		s_log.debug("Returning ExTableUIDataSource " + tds);
		return tds;
	}

	/**
	 * Same build-once rule as getTableDataSource: the pair keeps the path and target values from
	 * its first call.
	 */
	public SimpleTableUIDataSource getExcludeSchemaDataSource()
	{

		if (sds == null)
		{
			sObjSrc = new SchemaDataSource(locale, this.contextPath, this.targetName, this.targetType);
			sds = new SchemaUIDataSource(sObjSrc,this.contextPath, this.targetName, this.targetType);
		}
		if ( s_log.isDebugEnabled() )
		s_log.debug("Returning SchemaUIDataSource " + sds);
		return sds;
	}

	/**
	 * Same build-once rule: the pair keeps the path and target values from its first call.
	 */
	public SimpleTableUIDataSource getExcludeTableSchemaRuleDataSource()
	{
		if (exTableDS == null)
		{
			exTableObjSrc = new ExTableSchemaDataSource(locale, this.contextPath, this.targetName, this.targetType);
			exTableDS = new ExTableSchemaUIDataSource(exTableObjSrc,this.contextPath, this.targetName, this.targetType);
		}
		if ( s_log.isDebugEnabled() )
		s_log.debug("Returning ExTableSchemaUIDataSource " + exTableDS);
		return exTableDS;
	}

	/**
	 * Same build-once rule: the pair keeps the path and target values from its first call.
	 */
	public SimpleTableUIDataSource getIncludeSchemaDataSource()
	{
		if (isds == null)
		{
			incObjSrc = new IncludeSchemaDataSource(locale, this.contextPath,this.targetName, this.targetType);
	    	isds = new IncludeSchemaUIDataSource(incObjSrc, this.contextPath, this.targetName, this.targetType);
		}
		if ( s_log.isDebugEnabled() )
		s_log.debug("Returning IncludeSchemaUIDataSource " + isds);
		return isds;
	}

	/**
	 * Same build-once rule: the pair keeps the path and target values from its first call.
	 */
	public SimpleTableUIDataSource getIncludeTableDataSource()
	{
		if (inTableDS == null)
		{
			inTableObjSrc = new IncludeTableDataSource(locale, this.contextPath, this.targetName, this.targetType);
			inTableDS = new IncludeTableUIDataSource(inTableObjSrc, this.contextPath, this.targetName, this.targetType);
		}
		if ( s_log.isDebugEnabled() )
		s_log.debug("Returning IncludeTableUIDataSource " + inTableDS);
		return inTableDS;
	}

	/**
	 * Built once with the current path and target values, but, like getTableLOVDataSource, it
	 * reloads rows from getSubsetTableData on every call.
	 */
	public SimpleTableUIDataSource getSubsetTableDataSource()
	{
		Vector data = null;
		if (subTableDS == null)
		{
			subTableObjSrc = new SubsetTableDataSource(locale, this.contextPath, this.targetName, this.targetType);
			subTableDS = new SubsetTableUIDataSource(subTableObjSrc, this.contextPath, this.targetName, this.targetType);
		}
		data = getSubsetTableData();
		subTableObjSrc.populateData(data);
		if ( s_log.isDebugEnabled() )
		s_log.debug("Returning SubsetTableUIDataSource " + subTableDS);
		return subTableDS;
	}

	/**
	 * Built only from the locale; unlike the table sources it needs no path or target values and
	 * never reloads data here.
	 */
	public SimpleTableUIDataSource getPropDataSource()
	{
		if (propDS == null)
		{
            propdsSRC = new PropagateDataSource(locale);
            propDS = new PropagateUIDataSource(propdsSRC);
		}
		return propDS;
	}

	/**
	 * Built once from the locale alone and reused on later calls.
	 */
	public SimpleTableUIDataSource getDataSource()
	{
		if (ds == null)
		{
            objSrc = new ProcsDataSource(locale);
            ds = new ProcsUIDataSource(objSrc);
		}
		if ( s_log.isDebugEnabled() )
		s_log.debug("Returing ProcsUIDataSource " + ds);
		return ds;
	}

	/**
	 * Built once from the locale alone and reused on later calls.
	 */
	public SimpleTableUIDataSource getDirectoryDataSource()
	{
		if (dds == null)
		{
            dObjSrc = new DODataSource(locale);
            dds = new DOUIDataSource(dObjSrc);
		}
		if ( s_log.isDebugEnabled() )
		s_log.debug("Returning DOUIDataSource " + dds);
		return dds;
	}

	public String getDestination()
	{
		return destination;
	}
	public void setDestination(String dest)
	{
		destination = dest;
	}
    public EMObjectSQLGenerator getSQLGenerator()
    {
        return null;
    }

    public void initializeAll() throws AdminObjectException {}

    public EMObjectInitializer getInitializer()
    {
        return null;
    }

    /**
     * Collects everything the job submission needs: process details, destination and source
     * connect data, and the destination global name. Each failure along the way is logged. The
     * flag is set at the end unless the global name could not be read, so later steps may see
     * partly filled state.
     */
    public void prepareDataForSQLGeneration(PageInfo pageInfo)
	{
	    // Each process object is created only once, but its name is copied again on every call, so
	    // a name changed after an earlier prepare still reaches the handler.
	    if(captureObj == null)
		    captureObj = new CaptureObj();
	    if(propagateObj == null)
		    propagateObj = new PropagateObj();
	    if(applyObj == null)
		    applyObj = new ApplyObj();

	    captureObj.setCaptureName(captureName);
	    propagateObj.setPropagateName(propagateName);
	    applyObj.setApplyName(applyName);

		if(handler == null)
			handler = StreamSetupCommandHandler.getInstance();

	    try
	    {
			    // A failure here is only logged at debug level and preparation goes on, so the
			    // process objects may lack some of their details.
			    handler.populateProcessInfo(getEMConnection(), captureObj, propagateObj, applyObj);
	    }catch(AdminObjectException ex)
	    {
			    if ( s_log.isDebugEnabled() )
					    s_log.debug("Exception :: populateProcessInfo method => " + ex.toString());
	    }

	    // Slot order is host, port, then service name or SID, and the descriptor setters below
	    // read them in that order.
	    String[] connectInfo = new String[3];
	    // Outside embedded console mode the destination is looked up by destDB; a null result
	    // leaves destDescriptor as it was, which may still be null.
	    if(!EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
	    {
		    connectInfo = handler.getTargetInfo(destDB, pageInfo);
		    if(connectInfo != null)
		    {
					    if(destDescriptor == null)
					                destDescriptor = new DBDescriptor();
		
					    destDescriptor.setHostName(connectInfo[0]);
					    destDescriptor.setPort(connectInfo[1]);
					    destDescriptor.setServiceName(connectInfo[2]);
		    }
	    }
	    else
	    {
		    // In embedded console mode the destination comes from the host, port and SID typed
		    // into this bean, and no lookup is made.
		    connectInfo[0] = this.getDestHost();
		    connectInfo[1] = this.getDestPort();
		    connectInfo[2] = this.getDestSid();
		    if(destDescriptor == null)
		        destDescriptor = new DBDescriptor();
		    destDescriptor.setHostName(connectInfo[0]);
		    destDescriptor.setPort(connectInfo[1]);
		    destDescriptor.setServiceName(connectInfo[2]);
	    }

	    // The source is always looked up by sourceName in both modes; reusing the array is
	    // harmless because the destination values are already copied into destDescriptor.
	    connectInfo = handler.getTargetInfo(sourceName, pageInfo);

	    if(connectInfo != null)
	    {
			    if(sourceDescriptor == null)
			                sourceDescriptor = new DBDescriptor();
			    sourceDescriptor.setHostName(connectInfo[0]);
			    sourceDescriptor.setPort(connectInfo[1]);
			    sourceDescriptor.setServiceName(connectInfo[2]);
	    }
             try
	    {
                      // When the destination streams user is to be created, the SYS credentials
                      // are used to read the global name. Otherwise the streams user's own are
                      // used. On failure destGlobalName is cleared.
                      if(isCreateDestStrmUser)
                        destGlobalName = handler.getDestGlobalName(destDescriptor, destSYSUser, destSYSPwd, isServiceNameUsed());
                     else
                        destGlobalName = handler.getDestGlobalName(destDescriptor, destStrmUser, destStrmPwd, isServiceNameUsed());
	    }catch(SQLException ex)
	    {
			    // Logged at error level whatever the debug setting, and the early return leaves
			    // the prepared flag false, which makes executeScriptsNow throw.
			    s_log.error("Exception gettting global name of the destination database :: " + ex.toString());
			    destGlobalName = null;
			    return;
	    }
	    prepareForSQLGeneration = true;
	}

    /**
     * Prepares only when the flag is false, so once it is true, later edits to names or
     * credentials are not read again unless the flag is cleared with
     * setPrepareForSQLGeneration(false).
     */
    public String[] executeScriptsNow(PageInfo pageInfo, ScheduleBean schBean) throws Exception
    {
	    String[] jobID = null;
	    if(!prepareForSQLGeneration)
		    prepareDataForSQLGeneration(pageInfo);
	    // Checked again because prepareDataForSQLGeneration reports a failed global-name read only
	    // by leaving the flag false.
	    if(!prepareForSQLGeneration)
		    throw new AdminObjectException("Global name of the destination database could not be read");
	    try
	    {
		    // Any exception is logged at debug level and rethrown unchanged, so callers see the
		    // handler's own exception type.
		    jobID = handler.submitAsJobs(this, pageInfo, schBean);
	    }catch(Exception ex)
	    {
		    if ( s_log.isDebugEnabled() )
			    s_log.debug("Exception StreamSetupBean :: => setupStreamsNow " + ex.toString());
		    throw ex;
	    }
	    return jobID;
    }


    /**
     * Maps each database character set the library knows to its Java name and skips nulls.
     * Duplicates are dropped while first-seen order is kept: if two database sets map to the same
     * Java name, only the first adds an entry.
     */
    public String[] getCharSets()
    {
        String oraCharSet[] = LocaleMapper.getAvailableOraCharacterSets();
        Vector data = new Vector();
        for(int i=0; i<oraCharSet.length; i++)
        {
            String charName = LocaleMapper.getJavaCharacterSet(1, oraCharSet[i]);
            if(charName != null && !data.contains(charName))
                data.add(charName);
        }
        // Sized from the Vector after duplicates are removed, so the array has no empty slots.
        String javaCharSet[] = new String[data.size()];
        data.copyInto(javaCharSet);
        return javaCharSet;
    }

}
