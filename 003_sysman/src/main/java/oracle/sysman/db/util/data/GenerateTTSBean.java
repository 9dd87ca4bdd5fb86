package oracle.sysman.db.util.data;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emo.util.data.AvailTableUIDataSource;
import oracle.sysman.emo.util.data.ExportBean;
import oracle.sysman.emo.util.data.GenerateTTSObject;
import oracle.sysman.emo.util.data.SelTableUIDataSource;
import oracle.sysman.emo.util.data.SelTablespaces;
import oracle.sysman.emo.util.data.SelTablespacesTableBean;
import oracle.sysman.emo.util.data.TTSObject;
import oracle.sysman.emo.util.data.TTSUtil;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Priority;

/**
 * Class representing the DataSource for the GenerateTTS UG. All operations corresponding to the UG are methods of this class.
 * 
 */
public class GenerateTTSBean extends TTSBean implements TTSConstants, SelTablespaces
{
	//---------------------------------------------------------------------------
	// Private static data members
	//---------------------------------------------------------------------------
	private static String        EXPORT_OPERATION          = "EXPORT"                             ;

	//---------------------------------------------------------------------------
	// Private data members
	//---------------------------------------------------------------------------
	private GenerateTTSObject    m_generateTTS             = null                                 ;
	private String []            m_transportTablespaces    = null                                 ;    
	private ScheduleBean         m_scheduleBean            = null                                 ;

	private boolean				 m_characterSetCompatible  = true                                 ;

	private String               m_violationList           = null                                 ;
	
	/**
	 * Instance Control Tablespaces
	 */
	private SelTablespacesTableBean        m_selTablespacesTableBean       = null                   ;
	private TTSAvailableTbsTableBean       m_availTablespacesTableBean     = null                   ;  
	private Vector				          m_availableTablespaces	      = null                   ;

	// Lazily resolved resource bundle classes
	static Class transportMsgClass;
	static Class exportMsgClass;
	static Class dbObjectMsgClass;
	static Class sdkUiMsgClass;
	
	//---------------------------------------------------------------------------
	// Public member functions
	//---------------------------------------------------------------------------
	/**
	* Initialize the GenerateTTSBean
	* 
	* @param targetConn      The connection to the source/target DB (i.e., the DB that is to be exported).
	* @param repConn         The connection to the repository DB
	* @param targetName      The name of the target database
	* @param targetType      The type of the target database
	* @param locale          The Locale
	*/
    public void init(EMConnection targetConn, EMConnection repConn, String targetName, String targetType, 
                     Locale locale)
		throws SQLException
    {
    	// Initialize common variables
    	super.init(targetConn, repConn, targetName, targetType, locale);
    	
    	// Initialize GenerateTTSObject
		if (m_generateTTS == null)
    	{
			m_generateTTS = new GenerateTTSObject();
    	}
    	m_generateTTS.init(targetConn, repConn, targetName, targetType);

    	// Initialize lists of various attributes needed on the UG
    	if (m_generateTTS.isDB10orHigher())
    	{
    		initAvailablePlatformsFromDB();
    		initCharSets();
   		    initNCharSets();
        	initFromToProperties();
    	}
    	
    	// Initialize current locale
    	setLocale(locale);
    	
    	// Get the default file path
    	String defaultFilePath = initDefaultFilePath();

    	// Create the DIRECTORY object to point to the default file path
    	if (m_generateTTS.isDB10orHigher() && hasCreateDirPrivilege(m_targetConn))
    	{
    		createDirectoryObject();
    	}

    	// Set the storage type (ASM vs FS)
    	if (m_generateTTS.isDB10orHigher())
    	{
    		initStorageType(true);
    	}
    	else if (m_generateTTS.isDB901orHigher())
    	{
    		initStorageType(false);
    	}

    	// Generate the Jobname
    	m_ttsAttributes.jobName = generateJobName();
 
    	// Generate the file path
    	m_defaultDatafileDir = generateDefaultDatafileDir(defaultFilePath);
    	m_ttsAttributes.dumpfileDir  = m_defaultDatafileDir;

    	// Generate datafile and log file names
    	m_ttsAttributes.dumpfileName = new StringBuffer().append("EXPDAT_").append(m_ttsAttributes.jobName).append(".DMP").toString();
    	// The directory and the file name are joined with no separator, so the directory string
    	// has to end with one. For example, "/stage/" gives "/stage/EXPDAT.LOG".
    	m_ttsAttributes.expLogfile = new StringBuffer().append(m_defaultDatafileDir).append("EXPDAT.LOG").toString();
    }
    
    /**
     * Generate a job name
     */
    private String generateJobName()
    {
    	String jobName = "";
    	
    	// Job type
    	jobName = new StringBuffer().append(m_generateTTS.getJobType()).append(m_generateTTS.getJobID()).toString();
    	
    	jobName = jobName.toUpperCase();
    	
    	return jobName;
    }

    /**
    * Tells whether curent user is privileged or not.
    * 
    */
    public boolean isPrivilegedUser()
    {
    	return m_ttsAttributes.privilegedUser;
    }    
    
    /**
    * Check if the list of tablespaces to be transported is completely online or not.
    *
    */
 	public String [] checkOfflineTablespaces()
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sql = null;
		Vector offlineList = new Vector();
		
		// An empty list is only logged here. Execution still continues to the query.
		if (m_ttsAttributes.tablespaces == null || m_ttsAttributes.tablespaces.trim().equals(""))
		{
			TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "checkOfflineTablespaces()",
						 "Empty Tablespaces");
		}
		
		try
		{
			if (m_targetConn == null || m_targetConn.isClosed())
			{
				TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "checkOfflineTablespaces()",
				 		"Null or Closed Connection");
				return null;
			}
		}
		catch(SQLException e)
		{
			// Do nothing
		}
		
		Vector tablespaces = toTablespaceVector(m_ttsAttributes.tablespaces);
		
		TTSObject.printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), "checkOfflineTablespaces()",
								 new StringBuffer().append("tablespaces: ").append(tablespaces).toString());
		
		try
		{
			// Each tablespace name gets its own bind variable, so the SQL text only depends on how
			// many names there are.
			sql = new StringBuffer().append("select tablespace_name from sys.dba_tablespaces")
									.append(" where tablespace_name in(")
									.append(getBindList(tablespaces.size()))
									.append(" ) and status='OFFLINE'").toString();

			stmt = m_targetConn.prepareStatement(sql);
			bindTablespaces(stmt, tablespaces);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				String tablespace = rs.getString(1);
				if (tablespace != null)
				{
					offlineList.addElement(rs.getString(1));
				}
			}
			
			TTSObject.printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), "checkOfflineTablespaces()",
					 		new StringBuffer().append("offlineTablespaces: ").append(offlineList).toString());
		}
		catch (SQLException e)
		{
			TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "checkOfflineTablespaces()",
							e);
		}
		finally
		{
			JDBCUtil.close(stmt, rs);
		}
		// Returns the tablespaces that are offline, or an empty array when none are. A null or
		// closed connection returns null instead.
		return TTSUtil.vector2StringArray(offlineList);
	}

    /**
   * Gets the list of transportable tablespaces from the target database.
   * @return Array of transportable tablespaces
   */
    public String [] getTransportableTablespaces()
	{
		// The result is computed once and cached for the life of the bean. A failed query also
		// caches whatever was collected before the failure. A null or closed connection returns
		// null and does not cache anything.
		if (null == m_transportTablespaces)
		{
			PreparedStatement stmt = null;
			ResultSet rs = null;
			String sql = null;
			Vector tablespaces = new Vector();
			// Get transportable tablespaces
			
			try
			{
				if (m_targetConn == null || m_targetConn.isClosed())
				{
					TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "getTransportableTablespaces()",
							 		"Null or Closed Connection");
					return null;
				}
			}
			catch(SQLException e)
			{
				// Do nothing
			}
			
			try
			{
				// This excludes SYSTEM, SYSAUX and SYS by name, and all undo and temporary
				// tablespaces by their contents.
				stmt = m_targetConn.prepareStatement("select tablespace_name from sys.dba_tablespaces where tablespace_name not in('SYSTEM', 'SYSAUX', 'SYS')"
											+ " and contents not in('UNDO', 'TEMPORARY')");
				rs = stmt.executeQuery();
				while (rs.next())
				{
					String tablespace = rs.getString(1);
					if (tablespace != null)
					{
						tablespaces.addElement(rs.getString(1));
					}
				}
				
				TTSObject.printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), "getTransportableTablespaces()",
						 		new StringBuffer().append("tablespaces: ").append(tablespaces).toString());
			}
			catch (SQLException e)
			{
				TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "getTransportableTablespaces()",
								e);
			}
			finally
			{
				JDBCUtil.close(stmt, rs);
			}
			m_transportTablespaces = TTSUtil.vector2StringArray(tablespaces);
		}
		return m_transportTablespaces;
	}

    /**
    * Runs the transport set containment check for the selected tablespaces and
    * stores the violations that were found.
    */
    public void doContainmentCheck() throws SQLException
    {
    	OracleCallableStatement ocs = null;
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	boolean transportDone = false;
    	
    	Vector violations = new Vector();
    	
		if (m_ttsAttributes.tablespaces == null || m_ttsAttributes.tablespaces.trim().equals(""))
		{
			TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "doContainmentCheck()",
						 "No Tablespaces Selected");
		}
		else
		{
			try
			{
				if (m_targetConn == null || m_targetConn.isClosed())
				{
					TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "doContainmentCheck()",
							 		"Null or Closed Connection");
					return;
				}
			}
			catch(SQLException e)
			{
				// Do nothing
			}
			
			try
		   	{
				// Call "check" API of transport_tablespace 
				ocs = (OracleCallableStatement) m_targetConn.prepareCall(
					"  declare \n" +
					"  tablespace_name varchar2(256); \n" +
					"  tts_fullcheck boolean; \n" +
					"  tts_constraints boolean; \n" +
					"  db_9i_or_higher boolean; \n" +
					"  function to_bool(i varchar2) return boolean is \n" +
					"    begin \n" +
					"       if  i is null \n" +
					"          then return null; \n" +
					"       elsif i = 'FALSE' or i = '0' or i = 'false' \n" +
					"          then return false; \n" +
					"       else \n" +
					"          return true; \n" +
					"       end if; \n" +
					"    end; \n" +
					"  begin \n" +
					"    tablespace_name := ?; \n" +
					"    db_9i_or_higher := to_bool(?); \n" +
					"    tts_constraints := to_bool(?); \n" +
					"    tts_fullcheck := to_bool(?); \n" +
					"    if db_9i_or_higher \n" +
					"    then \n" +
					"      begin \n" +
					"        sys.dbms_tts.transport_set_check(tablespace_name, tts_constraints, tts_fullcheck); \n" +
					"      end; \n" +
					"    else \n" +
					"      begin \n" +
					"        sys.dbms_tts.transport_set_check(tablespace_name, tts_constraints); \n" +
					"      end; \n" +
					"    end if; \n" +
					"  end; \n");
				// The block reads the four placeholders in order: the whole tablespace list as one
				// string, then the 9i-or-higher flag, the constraints flag and the full-check
				// flag. The flags are bound as the integers 1 or 0. to_bool treats '0' as false,
				// any other non-null value as true, and null as null.
				ocs.clearParameters();
				ocs.setString(1,m_ttsAttributes.tablespaces);
				// When this flag is 0, the block calls the two-argument transport_set_check, and
				// the full-check setting is ignored.
				if (m_generateTTS.isDB901orHigher())
				{
					ocs.setInt(2, 1);
				}
				else
				{
					ocs.setInt(2, 0);
				}

				if (m_ttsAttributes.includeConstraints)
				{
					ocs.setInt(3, 1);
				}
				else
				{
					ocs.setInt(3, 0);
				}
								
				if (m_ttsAttributes.fullCheck)
				{
					ocs.setInt(4, 1);
				}
				else
				{
					ocs.setInt(4, 0);
				}
				
				boolean status = ocs.execute();
				
				TTSObject.printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), "doContainmentCheck()",
						 		new StringBuffer().append("status:").append(status).toString());
			}
			catch(SQLException e)
			{
				TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "doContainmentCheck()",
						 		e);
				throw e;
			}
			
			// This query reads the result of the check that just ran. It must stay on the same
			// connection, m_targetConn, and run after the check has executed.
			try
		   	{
				// Get violations from transport_tablespace
				stmt = m_targetConn.prepareStatement("select violations from sys.transport_set_violations");
				rs = stmt.executeQuery();
			   
				while(rs.next())
				{
					Object currViolation = rs.getString(1);
					if (violations != null)
					{
						violations.add(currViolation);
					}
				}
		   	}
			catch(SQLException e)
		   	{
				TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "doContainmentCheck()",
						 		e);
				throw e;
		   	}
		   	finally
		   	{
		   		JDBCUtil.close(stmt, rs);
		   		JDBCUtil.close(ocs);
		   	}
		
			// This is set only when both the check and the violation query succeed. Any
			// SQLException is rethrown after it is logged, so the previous value of
			// m_violationList is kept.
			m_violationList = TTSUtil.vector2String(violations);
		}
    }
    
    /**
     * Get the default locale.
     * 
     * @return Locale
     */
    public Locale getLocale()
    {
    	return m_generateTTS.getLocale();
    }
    
    /**
     * Set the default locale.
     */
    public void setLocale(Locale l)
    {
    	m_generateTTS.setLocale(l);
    }
    
    /**
     * Get the GenerateTTSObject associated with the dataSource.
     * 
     * @return GenerateTTSObject
     */
    public GenerateTTSObject getTTSObject()
    {
    	return m_generateTTS;
    }
    
    /**
     * Sets the GenerateTTSObject associated with the dataSource.
     * @param generateTTSObj The GenerateTTSObject
     */
    public void setTTSObject(GenerateTTSObject generateTTSObj)
    {
    	m_generateTTS = generateTTSObj;
    }
    
	/**
	* Sets the dumpfile name
	* 
	* @param dumpfile The name of the dumpfile file.
	*/
	public void setDumpFileName(String dumpfile)
	{
		m_ttsAttributes.dumpfileName = dumpfile;
	}

  	/**
	* Get the name of the dumpfile
	* 
	* @return The name of the dumpfile file.
	*/
	public String getDumpFileName()
	{
		return m_ttsAttributes.dumpfileName;
	}
	
	/**
	 * Sets the dumpfile directory/diskgroup
	 * 
	 * @param dumpDir The name of the dumpfile directory
	 */
	public void setDumpFileDir(String dumpDir)
	{
		// See if File System or OMF
    	if (isOSM() && dumpDir.startsWith("+"))
    	{
    		// OMF, do no expand directory name
    		m_ttsAttributes.dumpfileDir = dumpDir;
    	}
    	else
    	{
    		m_ttsAttributes.dumpfileDir = ExportBean.getFullyQualifiedDir(dumpDir);
    	}
	}
	
    /**
    * Get the default dumpfile directory/diskgroup
    * 
    * @return The name of the dumpfile directory
    */
    public String getDumpFileDir()
	{
		return m_ttsAttributes.dumpfileDir;
	}

	
	/**
	* Sets the job name - set it in the database as well.
	* @param jobName The name of TTS job
	*/
	public void setJobName(String jobName)
	{
		// The job name is set in the database first, then stored in the attributes.
		m_generateTTS.setDBJobName(jobName);
		m_ttsAttributes.jobName = jobName;
	}

	/**
	 * Get the name of the job
	 * @return The name of the TTS job
	 */
	public String getJobName()
	{
		return m_ttsAttributes.jobName;
	}
	
	/**
	 * Set the check mode to full or self
	 * @param fullCheck Chek mode setting, "FULL" or "SELF"
	 */
	public void setFullCheck(String fullCheck)
	{
		// Only "FULL", in any case, selects a full check. Any other non-null value means SELF. A
		// null value throws.
		if (fullCheck.equalsIgnoreCase("FULL"))
		{
			m_ttsAttributes.fullCheck = true;
		}
		else
		{
			m_ttsAttributes.fullCheck = false;
		}
	}
	
	/**
	 * Get the fullcheck setting, currently full or self
	 * @return FULL or SELF
	 */
	public String getFullCheck()
	{
		if (m_ttsAttributes.fullCheck)
		{
			return "FULL";
		}
		else
		{
			return "SELF"; // self
		}
	}

	/**
	 * Sets whether or not constraints are to be checked as well during containment check.
	 * @param includeConstraints A boolean indication whether or not constraints have to be included
	 */
	public void setIncludeConstraints(boolean includeConstraints)
	{
		m_ttsAttributes.includeConstraints = includeConstraints;
	}
	
	/**
	 * Accessor function to see if constraints have to be included during containment check
	 * @return A boolean value indicating whther or not constraints have to be included.
	 */
	public boolean isIncludeConstraints()
	{
		return m_ttsAttributes.includeConstraints;
	}
		
	public boolean isViolationListEmpty()
	{
		// A null or blank violation list counts as empty.
		if (m_violationList == null || m_violationList.trim().equalsIgnoreCase(""))
		{
			return true;
		}
		
		return false;
	}
	
	public String getViolationList()
	{
		return m_violationList;
	}

	/**
	 * Whether to copy datafiles or not.
	 * @param copyDatafile A string, AUTO or MANUAL
	 */
	public void setCopyDatafile(String copyDatafile)
	{
		// Only "AUTO" turns on datafile copying, in any case, and it also turns on making the
		// tablespaces read-write. Any other non-null value turns both off. A null value throws.
		if (copyDatafile.equalsIgnoreCase("AUTO"))
		{
			m_ttsAttributes.copyDatafile = true;
			m_ttsAttributes.alterTablespaceRW = true;
		}
		else
		{
			m_ttsAttributes.copyDatafile = false;
			m_ttsAttributes.alterTablespaceRW = false;
		}
	}
	
	/**
	 * Get the copy data files setting, auto or manual
	 * @return AUTO or MANUAL
	 */
	public String getCopyDatafile()
	{
		if (m_ttsAttributes.copyDatafile)
		{
			return "AUTO";
		}
		else
		{
			return "MANUAL";
		}
	}
	
	public boolean isCopyDatafiles()
	{
		return m_ttsAttributes.copyDatafile;
	}
	
	public String getCopyDatafileAutoText()
	{
		Object [] args = new Object[1];

		// The disk space estimate fills placeholder {0} of the auto-copy text.
		args[0] = getDiskSpaceEstimate();
		// The bundle class is resolved on first use and cached in a static field. Concurrent first
		// calls may each resolve it, and all of them store the same Class.
		ResourceBundle rb = ResourceBundle.getBundle((transportMsgClass == null ? (transportMsgClass = classForName("oracle.sysman.db.rsc.impexp.TransportMsg")) : transportMsgClass).getName(), getLocale());
		MessageFormat msgFmt = new MessageFormat(rb.getString("COPY_DATAFILE_AUTOMATICALLY_TEXT"));
		
		return msgFmt.format(args);
	}	
	
	/**
	 * Where to convert the datafiles if the platform endian characteristics are different from the target platform
	 * @param conversionLocation A string of with value SOURCE for converting files at the source location, and TARGET for
	 *         converting them at the target location.
	 */
	public void setConversionLocation(String conversionLocation)
	{
		// Only "SOURCE", in any case, means converting at the source. Any other non-null value
		// means TARGET.
		if (conversionLocation.equalsIgnoreCase("SOURCE"))
		{
			m_ttsAttributes.convertDatafile = true;
		}
		else
		{
			m_ttsAttributes.convertDatafile = false;
		}
	}
	
	/**
	 * Get the location where to convert files, SOURCE or TARGET. 
	 * @return A string, SOURCE, or TARGET
	 */
	public String getConversionLocation()
	{
		if (m_ttsAttributes.convertDatafile)
		{
			return "SOURCE";
		}
		else
		{
			return "TARGET";
		}
	}
	
	/**
	 * Accessor function to see if conversion of datafiles is required at the source location
	 * @return A boolean indicating whether or not datafiles have to be converted at the source database
	 */
	public boolean isConvertDatafiles()
	{
		return m_ttsAttributes.convertDatafile;
	}

    /**
    * Sets the File name for export log
    * 
    * @param expLogfile The name of the logfile file.
    */
	public void setExpLogfile(String expLogfile)
	{
		m_ttsAttributes.expLogfile = expLogfile;
	}
	
   /**
    * Gets the name of the export log file
    * 
    * @return The name of the logfile file.
    */
	public String getExpLogfile()
	{
		return m_ttsAttributes.expLogfile;
	}
	
	 /**
	   * Get jobsumamry to display on JobReviewSummary UG page
	   *
	   */
	  public String getJobSummary()
	  {
		  return getTTSObject().getJobSummary();
	  }
	  
	  //---------------------------------------------------------------------------
	  // Common methods for all UG's
	  //---------------------------------------------------------------------------

	 /**
	   * Get the list of page names that goes in the left train.
	   * @return Array of strings
	   */
	  public String [] getTrainLegend()
	  {
		  // The order of entries here is the order of the wizard steps shown in the train.
		  Vector vec = new Vector();
		  ResourceBundle rb = ResourceBundle.getBundle((transportMsgClass == null ? (transportMsgClass = classForName("oracle.sysman.db.rsc.impexp.TransportMsg")) : transportMsgClass).getName(), getLocale());
		  
		  String text = rb.getString("SELECT_TABLESPACES");
		  vec.addElement(text);
		  
		  text = rb.getString("TARGET_CHARACTERISTICS");
	      vec.addElement(text);
	      
	      text = rb.getString("CONVERSION");
	      vec.addElement(text);
	      
	      text = rb.getString("FILES");
	      vec.addElement(text);
	      
	      text = rb.getString("SCHEDULE");
	      vec.addElement(text);
	      
	      text = rb.getString("REVIEW");
	      vec.addElement(text);

	      String legend[] = new String[vec.size()];
	      vec.copyInto(legend);
	      
	      return legend;
	  }
	  
	  /**  
	   * Sets the value of characterset compatibility. 
	   * @param characterSetCompatible - The boolean value of characterSetCompatible.
	   */
		public void setCharacterSetCompatible(boolean characterSetCompatible)
		{
			m_characterSetCompatible = characterSetCompatible;
		} 

		/**
		 * Method that allows query on characterset compatiblity between the source and target databases.
		 * 
		 * @return A boolean value characterSetCompatible.
		 */
		public boolean isCharacterSetCompatible()
		{
			return m_characterSetCompatible;
		}
	  
	   /**
	   * Get page header for Schedule page on UG
	   * @return The page title
	   */
	  public String getSchedulePageHeader()
	  {
	    return m_resourceBundle.getString("TITLE_JOB_SCHEDULE");
	  }

	  	  		
	   /**
	   * Get page header for Summary page on UG
	   * @return The page title
	   */
	  public String getSummaryPageHeader()
	  {
	    return m_resourceBundle.getString("TITLE_JOB_REVIEW");
	  }
	  
	  /**
	   * Get the page title for the Select Tablespace page.
	   * @return The page title
	   */
	  public String getSelectTbsPageTitle()
	  {
	  	return getPageTitle("TITLE_SELECT_TRANSPORT_TABLESPACES");
	  }
	  
	   /**
	   * Get the page title for the Available Tablespace page.
	   * @return The page title
	   */
	  public String getAvailableTbsPageTitle()
	  {
	  	return getPageTitle("TITLE_AVAILABLE_TABLESPACES");
	  }
	  
	  /**
	   * Get the page title for the Conversion page.
	   * @return The page title
	   */
	  public String getConversionPageTitle()
	  {
	  	return getPageTitle("TITLE_CONVERSION");
	  }
	  
	  
	   /**
	   * Get the page title for the Files page.
	   * @return The page title
	   */
	  public String getFilesPageTitle()
	  {
	  	return getPageTitle("TITLE_TRANSPORT_FILES");
	  }


	  /**
	    * Get the page title for the Target Characteritics page.
	   * @return The page title
	   */
	  public String getTargetCharacteristicsPageTitle()
	  {
	  	return getPageTitle("TITLE_TARGET_CHARACTERISTICS");
	  }

	 /**
	   * Get the page title for the Create Directory page.
	   * @return The page title
	   */
	  public String getCreateDirPageTitle()
	  {
	  	return getPageTitle("WARNING_TITLE_TEXT");
	  }
	  
	/**
	   * Get the page title for the Schedule page.
	   * @return The page title
	   */
	  public String getSchedulePageTitle()
	  {
	  	return getPageTitle("TITLE_JOB_SCHEDULE");
	  }

	/**
	   * Get the page title for the Summary page.
	   * @return The page title
	   */
	  public String getSummaryPageTitle()
	  {
	  	return getPageTitle("TITLE_JOB_REVIEW");
	  }
	  
	  /**
     * Gets the title of the processing page for the current processing type.
     * @return The page title
     */
    public String getProcessingPageTitle()
    {
    	// Only the read and containment processing types have a title. Any other type returns
    	// null.
    	if (m_processingType != null && m_processingType.equals("processRead"))
    	{
    		return getPageTitle("TITLE_INTEGRATE_READ_PROCESSING");
    	}
    	else if (m_processingType != null && m_processingType.equals("processCheckContainment"))
    	{
    		return getPageTitle("TITLE_CONTAINMENT_PROCESSING");
    	}
    	else
    	{
    		return null;
    	}
    }
	
	  //---------------------------------------------------------------------------
	  // Instance Control Tablespaces
	  //---------------------------------------------------------------------------

	  /**
	   * Sets the selected tablespaces table bean.
	   * @param bean - SelTablespacesTableBean
	   */
	  public void setTablespaceTableBean(SelTablespacesTableBean bean)
	  {
		  m_selTablespacesTableBean = bean;
	  }
	  
	  /**
	   * Gets the instance of TablespacesTableBean.
	   * 
	   * @return SelTablespacesTableBean
	   */
	  private SelTablespacesTableBean getSelTablespacesTableBean()
	  {
		  return m_selTablespacesTableBean;
	  }
	 
	  /**
	    * Get the Tablespaces table data source (UIDataSource) for the GenerateTTS UG. 
	    *
	    * @return Tablespaces table uidatasource
	    */
	  public SelTableUIDataSource getTablespaceTable()
	  { 
		  SelTableUIDataSource tablespacesTable = null;
		  if (null != m_selTablespacesTableBean)
		  {
			  tablespacesTable = m_selTablespacesTableBean.getTablespaceTable();
		  }
		  // Return UIData source
		  return tablespacesTable;
	  }

	  /**
	   * Sets the available tablespaces table bean. 
	   * @param bean - TTSAvailableTbsTableBean
	   */
	  public void setAvailTablespaceTableBean(TTSAvailableTbsTableBean bean)
	  {
		  m_availTablespacesTableBean = bean;
	  }
	 
	  /** 
	   * Gets the instance of TTSAvailableTbsTableBean.
	   * 
	   * @return TTSAvailableTbsTableBean
	   */
	  private TTSAvailableTbsTableBean getAvailTablespacesTableBean()
	  {
		  return m_availTablespacesTableBean;
	  }

	  /**
	    * Get the Available tablespacelist Tablespces table data source (UIDataSource) for the GenerateTTS UG. 
	    * @return Tablespaces table uidatasource
	    */
	  public AvailTableUIDataSource getAvailTablespaceTable()
	  {
		  AvailTableUIDataSource availTablespacesTable = null;
		  if (null != m_availTablespacesTableBean)
		  {
			  availTablespacesTable =  m_availTablespacesTableBean.getAvailTablespaceTable();
		  }
		  // Return UIData source
		  return availTablespacesTable;
	  }

	  /**
	   * Sets the available tablespaces. 
	   * @param availabletablespaces - Vector
	   */
	  public void setAvailableTablespaces(Vector availabletablespaces)
	  {
		  // A copy is stored, so later changes to the caller's Vector do not affect this bean.
		  m_availableTablespaces = new Vector(availabletablespaces);
	  }
	 
	  /** 
	   * Gets the instance of available tablespaces. 
	   * 
	   * @return Vector
	   */
	  public Vector getAvailableTablespaces()
	  {
		  return m_availableTablespaces;
	  }
	  
	  /**
	   * Get a string from the export ResourceBundle.
	   *  
	   * @param msgID The ID of the required strin
	   * @return The required sring.
	   */
	  public String getString(String msgID) 
	  {
		ResourceBundle resourceBundle = ResourceBundle.getBundle((exportMsgClass == null ? (exportMsgClass = classForName("oracle.sysman.db.rsc.impexp.ExportMsg")) : exportMsgClass).getName(), getLocale());
	  	return resourceBundle.getString(msgID);
	  }
	  
	  /** 
	   * Gets the selected tablespaces. 
	   * 
	   * @return Vector
	   */
	  public Vector getSelectedTablespaces()
	  {
		  // A null result from TTSUtil.string2Vector is replaced by an empty Vector, so callers
		  // never receive null.
		  if(TTSUtil.string2Vector(getTablespaces())== null)
		  {
			  return new Vector();
		  }
		  else
	      return (TTSUtil.string2Vector(getTablespaces()));
	  } 
	  
	  /**  
	   * Sets the value of slected tablespaces. 
	   * @param selectedtablespaces - Vector
	   */
	  public void setSelectedTablespaces(Vector selectedtablespaces)
	  {
		  // The Vector is stored as a single string through setTablespaces. getSelectedTablespaces
		  // splits that string again.
		  setTablespaces(TTSUtil.vector2String(selectedtablespaces));
	  } 
	  
	  public AddDatafileTableUI getDatafilesTableUI() {
	        // The table UI is created once. The data source type is reset on every call, so the
	        // shared data source is always in generate mode.
	        if (m_addDatafileTableUI == null) {
	            m_addDatafileTableUI = new AddDatafileTableUI(getAddDatafileTableDS()); 
	        }
	        getAddDatafileTableDS().setDataSourceType(AddDatafileTableDS.GENERATE_DATAFILE_TABLE);
	        return m_addDatafileTableUI;
	    }
	  /**
	    * When the Files tab info is re-edited, just get a new bunch of attributes
	    * from the datafiles of the current set of tablespaces being exported
	    */
	  	public void fetchRows()
	  	{
		  	// The datafile rows are rebuilt from the tablespaces currently selected, so the Files
		  	// page reflects the latest selection.
		  	String tablespaceList =  TTSUtil.vector2String(getSelectedTablespaces());
		  	getTransportableDatafiles(tablespaceList);
	  	}
		
	  	/**
		* Gets the list datafiles for the tablespace list for use in generating the transportable files page.
		* @param tablespaceList The list of tablespaces in which to get the datafiles from
		*/
		public void getTransportableDatafiles(String tablespaceList)
		{
			// A null or blank list is only logged, and the datafile rows stay as they were.
			if (tablespaceList != null && !tablespaceList.trim().equals(""))
	    	{
				Vector tablespaces = toTablespaceVector(tablespaceList);
					
				TTSObject.printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), "getTransportableDatafiles()",
							 	new StringBuffer().append("tablespaces: ").append(tablespaces).toString());
				
				PreparedStatement stmt = null;
				ResultSet rs = null;
				
				try
				{
					if (m_targetConn == null || m_targetConn.isClosed())
					{
						TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "getTransportableDatafiles()",
						 		"Null or Closed Connection");
						return;
					}
				}
				catch(SQLException e)
				{
					// Do nothing
				}
				
				try
				{
					// The size is reported in megabytes, and a null byte count becomes 0. For
					// example, 104857600 bytes gives 100.
					String sql  = new StringBuffer().append("select file_name, nvl(bytes/1024/1024,0)").append( " from dba_data_files")
													.append(" where tablespace_name in (").append(getBindList(tablespaces.size()))
													.append(")").toString();
					
					stmt = m_targetConn.prepareStatement(sql);
					bindTablespaces(stmt, tablespaces);
					rs = stmt.executeQuery();
			    	updateDatafileAttributes(rs);
				}
				catch(SQLException e)
		   		{
					TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "getTransportableDatafiles()",
					 		e);
					return;
		   		}
		   		finally
		   		{
		   			JDBCUtil.close(stmt, rs);
		   		}
			}
			else
			{
				TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "getTransportableDatafiles()",
						 	"No Tablespaces selected.");
			}
		}
		
   /**
    * Fills the datafile list from the result set (name, new location, size in MB) and
    * sums up the total disk space. A size that cannot be added is recorded as 0.
    */
		private void updateDatafileAttributes(ResultSet result) throws SQLException 
		{
			// The list and the running total are reset first, so a re-fetch replaces the earlier
			// rows instead of adding to them.
			getDatafileArrayList().clear();
			m_totalDiskSpace = new BigDecimal(0.0);

			while (result.next()) 
			{
		        // The row layout is: 0 is the source file name, 1 is the new location, 2 is the
		        // size in MB. The getDatafilesFromArrayList calls use these indices.
		        String data[] = new String[3];
		        data[0] = result.getString(1);
		        
		        String dir = getDefaultDatafileDir();
		        
		        // For a directory that starts with "+" on an OSM setup, the disk group alone is
		        // the new location. Otherwise the new location is the directory followed by what
		        // TTSObject.getFileNameFromDir returns for the source path, with no separator
		        // added between them.
		        if (isOSM() && dir != null && dir.startsWith("+"))
		        {
		        	data[1] = dir;
		        }
		        else
		        {
			        data[1] = new StringBuffer().append(dir).append(TTSObject.getFileNameFromDir(data[0])).toString();
		        }
		        
		        BigDecimal fileSize = result.getBigDecimal(2);
		        try
		        {
		        	m_totalDiskSpace = m_totalDiskSpace.add(fileSize);
		        }
		        catch(NumberFormatException e)
		        {
		        	TTSObject.printTTSMesg(m_logger, Priority.ERROR, getClass().getName(), "updateDatafileAttributes",
		        			 new StringBuffer().append("Cannot add size for: ")
		        			 					.append(data[0]).append(" size read : ").append(data[1]).toString());
		        	fileSize = new BigDecimal(0.0);
		        }
		        	        
		        // The size stored for the row is the value used in the total. A size that could
		        // not be added is stored as "0".
		        data[2] = fileSize.toString();
		        getDatafileArrayList().add(data);
		      }
		  }
		
		/**
		 * Always returns a Vector. A null list, or one that TTSUtil.string2Vector turns into null,
		 * gives an empty Vector.
		 */
		private static Vector toTablespaceVector(String tablespaceList)
		{
			Vector names = (tablespaceList == null) ? null : TTSUtil.string2Vector(tablespaceList);
			return (names == null) ? new Vector() : names;
		}

		/**
		 * Builds one placeholder per name, joined by ", ". For example, 3 gives "?, ?, ?". The
		 * count must match the number of values that bindTablespaces later binds.
		 */
		private static String getBindList(int count)
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < count; i++)
			{
				if (i > 0)
				{
					sb.append(", ");
				}
				sb.append("?");
			}
			return sb.toString();
		}

		/**
		 * JDBC parameters are numbered from 1, so element i is bound at i + 1. A null element is
		 * bound as SQL null.
		 */
		private static void bindTablespaces(PreparedStatement stmt, Vector names) throws SQLException
		{
			for (int i = 0; i < names.size(); i++)
			{
				Object name = names.elementAt(i);
				stmt.setString(i + 1, (name == null) ? null : name.toString());
			}
		}

		private boolean isSysdba()
		{
			// The role comparison ignores case. getTargetRole must not return null.
			return m_generateTTS.getTargetRole().equalsIgnoreCase("sysdba");
		}
	  //---------------------------------------------------------------------------
	  // Functions that are invoked on Wizard's 'Next' for each page
	  //---------------------------------------------------------------------------   

		/**
		* Validate the UG's general page.
		*/
		public void validateTTSGeneralPage(Hashtable errors)
		{
			// Each failed privilege check adds one entry to errors, keyed by a localized title.
			// The final call also decides whether the user counts as privileged.
			boolean isSysdba = isSysdba();
			if (m_generateTTS.isDB10orHigher() && !hasCreateDirPrivilege(m_generateTTS.getTargetConnection()))
    		{
				Object [] args = new Object[1];
				
				args[0] = m_generateTTS.getTargetUserName();
				ResourceBundle rb = ResourceBundle.getBundle((transportMsgClass == null ? (transportMsgClass = classForName("oracle.sysman.db.rsc.impexp.TransportMsg")) : transportMsgClass).getName(), getLocale());
				MessageFormat msgFmt = new MessageFormat(rb.getString("VALIDATE_ERROR_NO_CREATE_DIR_PRIV"));
				String titleText = rb.getString("DIRECTORY_PRIVELEGE");
				
				errors.put(titleText, msgFmt.format(args));
    		}
			
			if (!ExportBean.initUserPrivilege(m_generateTTS.getTargetConnection(), "EXPORT", m_generateTTS.isDB10orHigher()))
			{
				Object [] args = new Object[1];
				
				args[0] = m_generateTTS.getTargetUserName();
				ResourceBundle rb = ResourceBundle.getBundle((transportMsgClass == null ? (transportMsgClass = classForName("oracle.sysman.db.rsc.impexp.TransportMsg")) : transportMsgClass).getName(), getLocale());
				MessageFormat msgFmt = new MessageFormat(rb.getString("VALIDATE_ERROR_NO_EXPORT_FULL_DB_PRIV"));
				String titleText = rb.getString("EXPORT_PRIVELEGE");
				
				errors.put(titleText, msgFmt.format(args));
			}
			
			m_ttsAttributes.privilegedUser = validateTTSGeneralPage(m_generateTTS.getRepConnection(), m_generateTTS.getTargetConnection(), 
																	m_generateTTS.getTargetName(), m_generateTTS.getTargetType(), 
																	m_generateTTS.getHostUserName(), m_generateTTS.getHostPassword(),
																	getLocale(), m_generateTTS.getTargetUserName(), errors,
																	EXPORT_OPERATION, m_generateTTS.isDB10orHigher(), isSysdba);
		}
		
		/**
	    * Validate the Select Tablespaces page.
	    */
	 	public void validateSelectTablespacesPage(Hashtable errors)
		{
		    String tablespaceList = TTSUtil.vector2String(getSelectedTablespaces());
		    ValidateTTS.validateTablespacesPage(m_generateTTS.getTargetConnection(), getLocale(), errors, tablespaceList);
		}

	
	 	/**
	    * Validate the Options page; the charactersets are checked on 10.2 and higher.
	    */
	 	public void validateOptionsPage(Hashtable errors)
		{
	 		// The character sets are only validated on 10.2 or higher.
	 		if (m_generateTTS.isDB102orHigher())
	 		{
	 			validateCharactersetsPage(errors);
	 		}
		}	
	 	
	 	/**
	    * Validate the Conversion page.
	    */
	 	public void validateConversionPage(Hashtable errors)
	    {
	    	String [] newdatafiles =  getDatafilesFromArrayList(getDatafileArrayList(), 1);
	    	String [] fileSizes    =  getDatafilesFromArrayList(getDatafileArrayList(), 2);
     		// The conversion page is only validated when the datafiles are converted at the
     		// source. In that case the directories to create are recorded.
     		if (m_ttsAttributes.convertDatafile)
     		{
    	    	Vector dirsToCreate = validateConversionPage(
    	    								m_generateTTS.getRepConnection(), 
    	    	    				   		m_generateTTS.getTargetName(), 
    	    	    				   		m_generateTTS.getTargetType(),
    	    	    				   		m_generateTTS.getHostUserName(), 
    	    	    				   		m_generateTTS.getHostPassword(),
    	    	    				   		getLocale(),
    	    	    				   		errors,
    	    	    				   		newdatafiles, // to
    	    	    				   		fileSizes);
    	    	
    	    	m_ttsAttributes.dfDirsToCreate = TTSUtil.vector2String(dirsToCreate);
     		}
	    }

	    /**
	     * Returns whether or not the dump file goes to an ASM disk group
	     */
	    private boolean genOSMMode()
	    {
	    	// This requires dumpfileDir to be non-null.
	    	return isOSM() && m_ttsAttributes.dumpfileDir.startsWith("+");
	    }
	    
	    /**
	     * Validate the page
	     */
	 	public void validateFilesPage(Hashtable errors)
	 	{
	    	String [] newdatafiles =  getDatafilesFromArrayList(getDatafileArrayList(), 1);
	    	String [] fileSizes    =  getDatafilesFromArrayList(getDatafileArrayList(), 2);
	    	String dumpfile = null;
	    	String diskgroupName = null;
	    	
	    	// In OSM mode the datafile paths and sizes are not passed to the validation. Only the
	    	// dump file location is checked.
	    	if (genOSMMode())
	    	{
	    		newdatafiles = null;
	    		fileSizes    = null;
	    		diskgroupName = m_ttsAttributes.datafiles;
	    	}
	    	
	    	// The directory and the file name are joined directly, so the directory must already
	    	// end with a separator.
	    	dumpfile = new StringBuffer().append(m_ttsAttributes.dumpfileDir).append(m_ttsAttributes.dumpfileName).toString();
	    	Vector dmpDirToCreate = ValidateTTS.validateGenerateFilesPage(
	    	 	  					    		m_generateTTS.getRepConnection(), 
			    				   				m_generateTTS.getTargetName(), 
			    				   				m_generateTTS.getTargetType(),
			    				   				m_generateTTS.getHostUserName(), 
			    				   				m_generateTTS.getHostPassword(),
			    				   				getLocale(),
			    				   				errors,
			    				   				dumpfile,
			    				   				genOSMMode());
	    	
	    	// The directories that the validation reports as missing are stored, so they can be
	    	// created for the dump file.
	    	m_ttsAttributes.dmpDirToCreate = TTSUtil.vector2String(dmpDirToCreate);
	    }
	
	 	/**
	     * Validate the page
	     */
	 	public void validateSchedulePage(Hashtable errors)
	 	{
	 		validateSchedulePage(m_generateTTS.getRepConnection(), 
    				   m_generateTTS.getTargetName(), 
    				   m_generateTTS.getTargetType(),
    				   m_generateTTS.getHostUserName(), 
    				   m_generateTTS.getHostPassword(),
    				   getLocale(),
    				   errors, getJobName());
	 	}
	 	
	 	/**
	 	* Setup the from-to file list
	 	*/
	 	public void setFromToFileList()
	 	{
	 		String [] datafiles =  getDatafilesFromArrayList(getDatafileArrayList(), 0);
	 		String [] newdatafiles =  getDatafilesFromArrayList(getDatafileArrayList(), 1);
	 		m_ttsAttributes.fromFileList = new Vector(TTSUtil.stringArray2Vector(datafiles));
	 		m_ttsAttributes.toFileList = new Vector(TTSUtil.stringArray2Vector(newdatafiles));
	 	}
	 	
	 	  /**
	     * Whether or not conversion is needed.
	     */
	    public boolean conversionNeeded()
	    {	
	    	if (m_generateTTS.isDB10orHigher())
	    	{
		    	// Conversion is only needed on a 10g or higher source whose endian format differs
		    	// from the target. Older releases always report false.
		    	if (!isSameEndian())
		    	{		    	
		    		return true;
		    	}
		    	else
		    	{
		    		return false;
		    	}
	    	}
	    	else
	    	{
	    		return false;
	    	}

	    }
	    
	    /**
	     * Convert is only available on 10g and up, so target should also be 10g or higher.
	     */
	    public boolean isConvertAvailable()
	    {
	    	// This checks the compatible version of the target connection against "10.0.0".
	    	return m_generateTTS.getTargetConnection().isCompatibleVersionEqualOrHigher("10.0.0");
	    }

	    /**
	     * Returns the thread that does the work for the current processing type
	     */
	    protected Thread getProcessingThread()
	    {
	    	String processingType =  getProcessingType();
	    	
	    	// The "processCheckContainmentSamePage" and "submit" types also run the containment
	    	// check. Any other processing type returns null and starts no thread.
	    	if (processingType.equals("processCheckContainment") || processingType.equals("processCheckContainmentSamePage"))
	    	{
	    		return new Thread(new ProgressCheckContainmentThread());
	    	}
	    	else if (processingType.equals("submit"))
	    	{
	    		return new Thread(new ProgressCheckContainmentThread());
	    	}
	    	else 
	    	{
	    		return null;
	    	}
	    }
	    
	 	
	    
	    /**
	     * Thread to handle checking containment, useful when we run this in the background
	     */
	    private class ProgressCheckContainmentThread implements Runnable 
		{
	    	/**
	    	 * Runs the containment check in the background. Any exception is logged and kept in
	    	 * m_error instead of being propagated.
	    	 */
	    	public void run() 
			{
				try 
				{
					doContainmentCheck();
				}
				catch(Exception e) 
				{
					m_logger.error(new StringBuffer().append("GenerateTTSBean.doContainmentCheck(): Exception: ")
												     .append(e.getMessage()).toString());
					TTSObject.printTTSMesg(new StringBuffer().append("Exception in doContainmentCheck: ").append(e).toString());
					m_error = e.getMessage();
					m_error = e.toString();
				}
				finally 
				{
					setProcessingDone();
					m_generateTTS.closeRepConnection();
				}
			}
		}
	 	/**
	 	 * Gets the title of the status page.
	 	 */
	 	public String getStatusPageTitle()
	 	{
	 		// This uses the same TITLE_WITH_USER pattern as getPageTitle, but the page text comes
	 		// from the STATUS entry of DBObjectMsg.
	 		Object [] args = new Object[]{m_generateTTS.getTargetUserName(), 
	 				  					  ResourceBundle.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), getLocale()).getString("STATUS")};
	 		
	 		String msg = MessageFormat.format(ResourceBundle.getBundle((sdkUiMsgClass == null ? (sdkUiMsgClass = classForName("oracle.sysman.emSDK.eml.SDKUIMsg")) : sdkUiMsgClass).getName(), getLocale()).getString("TITLE_WITH_USER"), 
	 				  						 args);
	 		
	 		return msg;
	 	}
	 
	    /**
	     * Formats TITLE_WITH_USER with {0} as the target user name and {1} as the page text for
	     * msgID, looked up in m_resourceBundle.
	     */
	    public String getPageTitle(String msgID)
	    {
	    	Object [] args = new Object[]{m_generateTTS.getTargetUserName(), 
	    								  m_resourceBundle.getString(msgID)};
	    	
			String msg = MessageFormat.format(ResourceBundle.getBundle((sdkUiMsgClass == null ? (sdkUiMsgClass = classForName("oracle.sysman.emSDK.eml.SDKUIMsg")) : sdkUiMsgClass).getName(), getLocale()).getString("TITLE_WITH_USER"), 
											  args);
			
			return msg;
	    }
	    
	    //----------------------------------------------------------
		// For testing purposes
		//----------------------------------------------------------
		public static void main(String args[])
		{
			int n = 0;
			
		    int argc = args.length;
		    // All 22 positional arguments below are required. Fewer arguments print the usage text
		    // and exit without doing anything.
		    if (argc < 22) 
		    {
		    	TTSObject.printTTSMesg("Usage: $SRCHOME/emdw/bin/runclass em oracle.sysman.emo.db.data.tts.GenerateTTSBean " +
		    				 " <Repository host:port:sid> <Target host:port:sid>  <hostUser> <hostPassword>" +
		    				 " <targetDatabaseName> <targetDatabaseType> <databaseUserName> <databasePassword> <databaseRole>" +
		    				 " <dumpDirName> <dumpfile> <repUser> <repPassword>" +
		    				 " <jobName> <ts_list> <from_file_list> <to_file_list>");
		    	return;
		    }
		    
		    String repConnStr          = args[n++];
		    
		    String targetConnStr       = args[n++];
		    
		    String hostUser            = args[n++];
		    String hostPassword        = args[n++];

		    String targetDatabaseName  = args[n++];
		    String targetDatabaseType  = args[n++];
		    
		    String databaseUserName    = args[n++]; 
		    String databasePassword    = args[n++];
		    String databaseRole        = args[n++];
		    
		    String dumpDirName         = args[n++];
		    String dumpfile            = args[n++];
		    String expLogFile          = args[n++];
		    
		    String repUser             = args[n++];
		    String repPassword         = args[n++];
		    
		    String jobName             = args[n++];
		    String ts_list             = args[n++];
		    
		    String fromFileList        = args[n++];
		    String toFileList          = args[n++];
		    
		    String copyDatafile        = args[n++];
		    String convertDatafile     = args[n++];
		    
		    String includeConstraints  = args[n++];
		    String fullCheck           = args[n++];
		    
		    StringBuffer inputParam = new StringBuffer();
		    inputParam.append(new StringBuffer().append("\nrepConnStr: ").append(repConnStr).toString())
					  .append(new StringBuffer().append("\ntargetConnStr: ").append(targetConnStr).toString())
					  .append(new StringBuffer().append("\nhostUser: ").append(hostUser).toString())
					  .append(new StringBuffer().append("\ntargetDatabaseName: ").append(targetDatabaseName).toString())
					  .append(new StringBuffer().append("\ntargetDatabaseType: ").append(targetDatabaseType).toString())
					  .append(new StringBuffer().append("\ndatabaseUserName: ").append(databaseUserName).toString())
					  .append(new StringBuffer().append("\ndatabaseRole: ").append(databaseRole).toString())
					  .append(new StringBuffer().append("\ndumpDirName: ").append(dumpDirName).toString())
					  .append(new StringBuffer().append("\ndumpfile: ").append(dumpfile).toString())
					  .append(new StringBuffer().append("\nexpLogFile: ").append(expLogFile).toString())
					  .append(new StringBuffer().append("\njobName: ").append(jobName).toString())
					  .append(new StringBuffer().append("\nts_list: ").append(ts_list).toString())
					  .append(new StringBuffer().append("\nfromFileList: ").append(fromFileList).toString())
					  .append(new StringBuffer().append("\ntoFileList: ").append(toFileList).toString())
					  .append(new StringBuffer().append("\ncopyDatafile: ").append(copyDatafile).toString())
					  .append(new StringBuffer().append("\nconvertDatafile: ").append(convertDatafile).toString())
					  .append(new StringBuffer().append("\nincludeConstraints: ").append(includeConstraints).toString())
					  .append(new StringBuffer().append("\nfullCheck: ").append(fullCheck).toString());
					  
		    TTSObject.printTTSMesg(inputParam.toString());

		    OracleConnection repConn = null;
		    OracleConnection targetConn = null;
		    ConnectionFactory s_connFactory = new ConnectionFactory();
		    PreparedStatement stmt = null;
			try
			{
				// Both connections are cast to EMConnection, which init requires. A connection
				// failure exits with status 1.
				repConn = (EMConnection) s_connFactory.createConnection(repConnStr, repUser, repPassword , null);
				targetConn = (EMConnection) s_connFactory.createConnection(targetConnStr , databaseUserName, databasePassword, databaseRole);
			}
			catch(SQLException e)
			{
				TTSObject.printTTSMesg(new StringBuffer().append("Connection: SQLException: ").append(e).toString());
				System.exit(1);
			}

			if (targetConn == null || repConn == null)
			{
				TTSObject.printTTSMesg("Null Target or Repository connection");
				System.exit(1);
			}
			
			try
			{
				GenerateTTSBean generateTTS = new GenerateTTSBean();
				generateTTS.init((EMConnection)targetConn, (EMConnection)repConn, targetDatabaseName, targetDatabaseType, Locale.getDefault());
				generateTTS.setTablespaces(ts_list);
								
				TTSObject.printTTSMesg(new StringBuffer().append("isPrivilegedUser: ").append(generateTTS.isPrivilegedUser()).toString());
				TTSObject.printTTSMesg(new StringBuffer().append("isOSM: ").append(generateTTS.isOSM()).toString());
				TTSObject.printTTSMesg(new StringBuffer().append("isOMF: ").append(generateTTS.isOMF()).toString());
				TTSObject.printTTSMesg(new StringBuffer().append("dmpfileDir: ").append(generateTTS.getDumpFileDir()).toString());
				TTSObject.printTTSMesg(new StringBuffer().append("dmpfileName: ").append(generateTTS.getDumpFileName()).toString());
				TTSObject.printTTSMesg(new StringBuffer().append("expLogFile: ").append(generateTTS.getExpLogfile()).toString());
				
		    	// Constraints and a full check are only turned on by the value "true", in any
		    	// case. Otherwise the defaults from init stay in place.
		    	if (includeConstraints.equalsIgnoreCase("true"))
		    	{
		    		generateTTS.setIncludeConstraints(true);
		    	}		    	
		    	
		    	if (fullCheck.equalsIgnoreCase("true"))
		    	{
		    		generateTTS.setFullCheck("FULL");
		    	}

				// Only the offline check is run, and its result is not printed.
				generateTTS.checkOfflineTablespaces();
			}
			catch(Exception e)
			{
				TTSObject.printTTSMesg(new StringBuffer().append("Exception: ").append(e).toString());
				e.printStackTrace();
			}				
		}
		
		/**
		 * Turns a missing class into the unchecked NoClassDefFoundError, so the lazy bundle
		 * lookups above need no try block.
		 */
		static Class classForName(String className) 
		{
	        try 
	        {
	            return Class.forName(className);
	        } 
	        catch (ClassNotFoundException e) 
	        {
	            throw new NoClassDefFoundError(e.getMessage());
	        }
	    }
}
