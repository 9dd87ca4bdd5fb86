package oracle.sysman.db.util.convert;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import oracle.sysman.db.adm.LovController;
import oracle.sysman.emSDK.util.jdk.VersionUtil;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.emo.util.convert.ConvertUtil;
import oracle.sysman.emo.util.convert.ConvertVerify;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 ConvertBeanValidator class is used to validate the input of 
 the Datababase Convert to ASM wizard UI.

 @see java.util.Hashtable
 */

public class ConvertBeanValidator implements ConvertUIConstants
{
	// Creating a log4j logger object
	private static final Category m_logger =
		Category.getInstance("em.jobs.convert");
	
	/**
	 * Source of all page input and of the message bundle. It stays null when the constructor is
	 * given null. validate and most checks call it without a null test, while the file-list
	 * helpers test it and put INTERNAL_ERR under "mainText" instead.
	 */
	private ConvertBean m_bean = null; // ConvertBean object.
	/**
	 * Locale used to load the ConvertMsg bundle for messages built in this class. It is taken from
	 * the bean at construction and read again at the start of every validate call; messages built
	 * through m_bean.getConvertBundle() do not use it.
	 */
	private Locale m_locale; // Local event handling locale.
	private EMConnection sourceConn = null;
	/**
	 * Eight "OK"/"NOK" flags written by isMigrationPageValidated and read by validate, in this
	 * order: 0 init file missing, 1 init file permission, 2 working directory missing, 3 working
	 * directory not writable, 4 no unique subdirectory returned, 5 free space not above redo log
	 * size, 6 host subdirectory differs from the expected one, 7 working directory changed. The
	 * array is allocated whenever the host answer had no error message, which is the only case in
	 * which validate reads it.
	 */
	private String[] srcOptionStatus;
	private String[] destOptionStatus;
	private String[] filesStatus;
	/**
	 * Starts as "OK" and becomes "NOK" when isDiskgroupMounted or isDiskgroupSizeEnough finds no
	 * V$ASM_DISKGROUP row for a name. Nothing in this class sets it back, so the instance keeps
	 * "NOK" for later checks. The location error setters give it priority over the state and space
	 * messages.
	 */
	private String m_diskgroupName = "OK";
	/**
	 * Set to "NOK" by isDiskgroupMounted once a row for the name exists, and back to "OK" only if
	 * that row's state is MOUNTED. A missing row leaves the previous value in place.
	 */
	private String m_diskgroupState = "OK";
	/**
	 * Set to "NOK" when isAnyInvalidCharacterInFileName finds a space, '<' or '>' in any name.
	 */
	private String m_invalidCharStatus = "OK";
	/**
	 * These flags tell the summary step at the end of validate that a specific "mainText" is
	 * already in place, so the generic ERR_MAIN_TEXT, WARNING_MAIN_TEXT or INFO_MAIN_TEXT must not
	 * replace it. The error and warning flags are set when a branch puts its own main text, and
	 * nothing in this class sets any of them back to false.
	 */
	private boolean m_errorMainTextUsed = false;
	private boolean m_warningMainTextUsed = false;
	private boolean m_infoMainTextUsed = false;
	/**
	 * Semicolon-joined lists built by isAnyDiskGroupInvalid. Names of missing groups and of groups
	 * with too little space both go into m_voilatingDiskGroup, while the size, required size and
	 * file lists get entries only for groups short of space. validate picks DISKGROUP_NAME_INVALID
	 * when only the name list is non-empty, and DISKGROUP_SIZE_TOO_SMALL when the name, size and
	 * required size lists are all non-empty. For example, "+DATA" with free "800" and need "1000"
	 * gives the arguments "+DATA", "1000", "800" and its files.
	 */
	private String m_voilatingDiskGroup = "";
	private String m_voilatingSize = "";
	private String m_voilatingRequiredSize = "";
	private String m_voilatingFileName = "";
	/**
	 * The constructor.
	 *
	 * @param bean a ConvertBean object on which validation will
	 * 				be performed.
	 */
	public ConvertBeanValidator(ConvertBean bean)
	{
		// A null bean leaves m_bean and m_locale null; validate reads the locale again anyway.
		if (bean != null)
		{
			m_bean = bean;
			m_locale = m_bean.getBeanLocale();
		}
	}

	/**
	 * Validates the input of the current wizard page of the specified
	 * ConvertBean object and stores the detected errors, warnings and
	 * information in the given Hashtable objects.
	 *
	 * @param errors the error Hashtable object to contain detected errors.
	 * @param  warnings the warning Hashtable object to contain detected warnings.
	 * @param  infos the info Hashtable object to contain detected information.
	 * @param messageTypes the type of given message
	 */
	public void validate(Hashtable errors,
		Hashtable warnings, Hashtable infos, Hashtable messageTypes)
	{
		// The host name, user and password are read once here and used by every host check on the
		// page. A null or empty page name returns at once, leaving all four tables untouched and
		// the bean's error fields as they were.
		String page = m_bean.getPageName();
		String srcHost = m_bean.getHostNameConvert();
		String srcUser = m_bean.getHostUserName();
		String srcPass = m_bean.getHostPassword();
		if ((page == null) || (page.length() == 0))
		{
			return;
		}

		// Read again on each call so that messages this class loads through m_locale follow the
		// bean's current locale.
		Locale locale = m_bean.getBeanLocale();
		m_locale = locale;
		String errMsg = "";

		// The field-level user name and password errors from an earlier pass are cleared, and the
		// message type is reset to "error", before any check runs. Only problems found now are
		// then shown.
		m_bean.setPasswordError(null);
		m_bean.setUserNameError(null);
		m_bean.setMesgType("error");

		// Pages are told apart with indexOf on fixed path fragments, and the first matching branch
		// runs. A page matching none reaches only the summary step, which does nothing when all
		// tables are empty.
		if (page.indexOf("database/convert/convert_StartingPage") >= 0)
		{   
			// The agent version is checked before anything else on the starting page. If it fails
			// without the helper adding its own entry, the AGENT_VERSION text becomes the main
			// text, and the rest of this branch's checks are skipped.
			if(!isAgentVersionCompatible(srcHost, errors))
			{
				if(errors.isEmpty())
				{
					errors.put("mainText", m_bean.getConvertBundle().getString("AGENT_VERSION"));
					m_errorMainTextUsed = true;	
				}
			}
			else if (m_bean.getIsASMTargetExist())
			{
				// With an existing ASM target the checks run in this order: SYS password, host
				// user name, host password, ASM connection, RAC instances, then host credentials.
				// Each is an else-if, so only the first failure is reported.
				if ((m_bean.getSysPassword() == null)
						|| (m_bean.getSysPassword().length() == 0))
				{
					errors.put(m_bean.getConvertBundle().getString("SYS_PASSWORD_PROMPT")
							, m_bean.getConvertBundle().getString("ASM_PASSWORD_ERR"));
					messageTypes.put(m_bean.getConvertBundle().getString("SYS_PASSWORD_PROMPT"), "error");
				}
				else
				{
					// For the target page.
					if ((srcUser == null) || (srcUser.length() == 0))
					{
						// The message is stored both on the bean, for showing next to the field,
						// and in errors keyed by the field's prompt label. The same key is marked
						// "error" in messageTypes, and the password branch below follows the same
						// pattern.
						m_bean.setUserNameError(m_bean.getConvertBundle().
								getString("HOST_USERNAME_ERR"));

						errors.put(m_bean.getConvertBundle().
								getString("USERNAME_PROMPT")
								, m_bean.getConvertBundle().getString("HOST_USERNAME_ERR"));
						messageTypes.put(m_bean.getConvertBundle().getString("USERNAME_PROMPT"), "error");
					}
					else if ((srcPass == null) || (srcPass.length() == 0))
					{
						m_bean.setPasswordError(m_bean.getConvertBundle().
								getString("HOST_PASSWORD_ERR"));

						errors.put(m_bean.getConvertBundle().
								getString("PASSWORD_PROMPT")
								, m_bean.getConvertBundle().getString("HOST_PASSWORD_ERR"));
						messageTypes.put(m_bean.getConvertBundle().getString("PASSWORD_PROMPT"), "error");
					}
					else if (!isASMConnectionValidated(errors))
					{
						// Set validation error.
						if (errors.isEmpty())
						{
							// isASMConnectionValidated fails only when no connection came back.
							// This generic ASM_CONNECTION_ERR is used only when that attempt added
							// nothing of its own to errors.
							errors.put(m_bean.getConvertBundle().
									getString("ASM_INSTANCE_NAME_PROMPT")
									, m_bean.getConvertBundle().getString("ASM_CONNECTION_ERR"));
						}
					}
					else if (!isRACValidated(errors)) /* else if RAC. */
					{
						// Set validation error.
						if (errors.isEmpty())
						{
							errors.put(m_bean.getConvertBundle().
									getString("ASM_INSTANCE_NAME_PROMPT")
									, m_bean.getConvertBundle().getString("ASM_CONN_ERR_RAC"));
						}
					}
					else if (!isHostCredentialsValidated(srcHost,
							srcUser, srcPass, errors))
					{
						if (errors.isEmpty())
						{
						}
					}
				}
			}
			else if (m_bean.getIsASMTgtNotEstInstEst())
			{
				// When no ASM target exists but an instance does, each field needed to reach it is
				// required in turn: target name, home, SYS password, port and SID. The host and
				// connection checks then mirror the branch above, but connect without a repository
				// target.
				if ((m_bean.getAsmInstance() == null)
						|| (m_bean.getAsmInstance().length() == 0))
				{
					errors.put(m_bean.getConvertBundle().getString("ASM_TARGET_NAME")
							, m_bean.getConvertBundle().getString("ASM_TARGET_NAME_ERR"));
					messageTypes.put(m_bean.getConvertBundle().getString("ASM_TARGET_NAME"), "error");
				}
				else if ((m_bean.getAsmOracleHome() == null)
						|| (m_bean.getAsmOracleHome().length() == 0))
				{
					errors.put(m_bean.getConvertBundle().getString("ORACLE_HOME_PROMPT")
							, m_bean.getConvertBundle().getString("ASM_ORACLE_HOME_ERR"));
					messageTypes.put(m_bean.getConvertBundle().getString("ORACLE_HOME_PROMPT"), "error");
				}
				else if ((m_bean.getSysPassword() == null)
						|| (m_bean.getSysPassword().length() == 0))
				{
					errors.put(m_bean.getConvertBundle().getString("SYS_PASSWORD_PROMPT")
							, m_bean.getConvertBundle().getString("ASM_PASSWORD_ERR"));
					messageTypes.put(m_bean.getConvertBundle().getString("SYS_PASSWORD_PROMPT"), "error");
				}
				else if ((m_bean.getAsmPort() == null)
						|| (m_bean.getAsmPort().length() == 0))
				{
					errors.put(m_bean.getConvertBundle().getString("PORT")
							, m_bean.getConvertBundle().getString("ASM_PORT_ERR"));
					messageTypes.put(m_bean.getConvertBundle().getString("PORT"), "error");
				}
				else if ((m_bean.getAsmSID() == null)
						|| (m_bean.getAsmSID().length() == 0))
				{
					errors.put(m_bean.getConvertBundle().getString("SID")
							, m_bean.getConvertBundle().getString("ASM_SID_ERR"));
					messageTypes.put(m_bean.getConvertBundle().getString("SID"), "error");
				}
				else
				{
					if ((srcUser == null) || (srcUser.length() == 0))
					{
						m_bean.setUserNameError(m_bean.getConvertBundle().
								getString("HOST_USERNAME_ERR"));

						errors.put(m_bean.getConvertBundle().
								getString("USERNAME_PROMPT")
								, m_bean.getConvertBundle().getString("HOST_USERNAME_ERR"));
						messageTypes.put(m_bean.getConvertBundle().getString("USERNAME_PROMPT"), "error");
					}
					else if ((srcPass == null) || (srcPass.length() == 0))
					{
						m_bean.setPasswordError(m_bean.getConvertBundle().
								getString("HOST_PASSWORD_ERR"));

						errors.put(m_bean.getConvertBundle().
								getString("PASSWORD_PROMPT")
								, m_bean.getConvertBundle().getString("HOST_PASSWORD_ERR"));
						messageTypes.put(m_bean.getConvertBundle().getString("PASSWORD_PROMPT"), "error");
					}
					else if (!isASMConnectionValidatedWhenAddingTarget(errors))
					{
						// Set validation error.
						if (errors.isEmpty())
						{
							errors.put(m_bean.getConvertBundle().
									getString("ASM_INSTANCE_NAME_PROMPT")
									, m_bean.getConvertBundle().getString("ASM_CONNECTION_ERR"));
						}
					}
					else if (!isRACValidated(errors)) /* else if RAC. */
					{
						// Set validation error.
						if (errors.isEmpty())
						{
							errors.put(m_bean.getConvertBundle().
									getString("ASM_INSTANCE_NAME_PROMPT")
									, m_bean.getConvertBundle().getString("ASM_CONN_ERR_RAC"));
						}
					}
					else if (!isHostCredentialsValidated(srcHost,
							srcUser, srcPass, errors))
					{
						if (errors.isEmpty())
						{
						}
					}
				}
			}
			// Credentials are saved for both branches, and also when neither ASM flag is set, but
			// only if no check on this page put an error. Warnings and infos do not prevent the
			// save.
			if (errors.isEmpty())
			{
				m_bean.saveCreds(m_bean.getPageInfo());
			}
		}
		else if (page.indexOf("database/convert/convert_SourceOptions") >= 0)
		{
			// The source options checks run in this order: pfile path, broker setting, large pool
			// size, working directory, at least one option chosen, then the remote checks on the
			// host. The first check that fails ends the chain.
			if (m_bean.getPfileUsed() && m_bean.getPfile().length() == 0)
			{
				errors.put(m_bean.getConvertBundle().getString("INIT_ORA_PATH")
						, m_bean.getConvertBundle().getString("INIT_FILE_ERR"));
				messageTypes.put(m_bean.getConvertBundle().getString("INIT_ORA_PATH"), "error");
			}
			else if (m_bean.getConvertDatabaseFiles() && isDgBrokerStartOn(errors))
			{
				// The broker check runs only when database files are converted. A query failure
				// inside isDgBrokerStartOn answers false, so control falls through to the large
				// pool check with the SQL error already in errors.
				if(errors.isEmpty())
				{
					errors.put("mainText",
						m_bean.getConvertBundle().getString("DG_BROKER_START_ON"));
					m_errorMainTextUsed = true;	
				}
				
			}
			else if (isLargepoolSizeTooSmall(errors))
			{
				// isLargepoolSizeTooSmall also answers true when the size cannot be read. This
				// message therefore appears when the source connection is missing or has no large
				// pool row, unless an SQL error was already put.
				if(errors.isEmpty())
				{
					Object[] args = new Object [2];
					args[0] = "1";
					args[1] = "1";
					errors.put("mainText", MessageFormat.format(m_bean.getConvertBundle().getString("LARGE_POOL_SIZE_TOO_SMALL"), args));
					m_errorMainTextUsed = true;	
				}
			}
			else if (m_bean.getConvertDatabaseFiles() && (m_bean.getWorkingDirLoc().length() == 0))
			{
				// A working directory is required only when database files are converted;
				// conversions of recovery area files alone skip this check.
				errors.put(m_bean.getConvertBundle().getString("WORKING_DIR_LOCATION")
						, m_bean.getConvertBundle().getString("WORK_LOCATION_NOT_SPECIFIED"));
				messageTypes.put(m_bean.getConvertBundle().getString("WORKING_DIR_LOCATION"), "error");
			}
			else if ((!m_bean.getConvertDatabaseFiles()) && (!m_bean.getConvertRecoveryAreaFiles()))
			{
				// Choosing neither database files nor recovery area files is an error. No
				// messageTypes entry is added for this key.
				errors.put(m_bean.getConvertBundle().getString("SOURCE_OPTIONS_HEADER_1")
						, m_bean.getConvertBundle().getString("NO_MIGRATION_OPTION_ERR"));
			}
			else if (!isMigrationPageValidated(srcHost,
					srcUser, srcPass, errors))
			{
				// A remote or connection error put by isMigrationPageValidated is shown as it is.
				// Otherwise srcOptionStatus has been filled, and the lowest index marked "NOK"
				// picks the message, in the same order the helper tested the items.
				if(errors.isEmpty())
				{
					// Indices 0 and 1 name the file that was actually checked: the pfile when one
					// is used, otherwise the spfile.
					if (srcOptionStatus[0].equals("NOK"))
					{
						String spOrPfile = m_bean.getSpfile();
						if (m_bean.getPfileUsed())
						{
							spOrPfile = m_bean.getPfile();
						}
						Object[] args = new Object [1];
						args[0] = spOrPfile;
						errors.put(m_bean.getConvertBundle().getString("INIT_ORA_PATH")
								, MessageFormat.format(m_bean.getConvertBundle().getString("INIT_FILE_NOT_EXIST"),args));
						messageTypes.put(m_bean.getConvertBundle().getString("INIT_ORA_PATH"), "error");
					}
					else if (srcOptionStatus[1].equals("NOK"))
					{
						String spOrPfile = m_bean.getSpfile();
						if (m_bean.getPfileUsed())
						{
							spOrPfile = m_bean.getPfile();
						}
						Object[] args = new Object [1];
						args[0] = spOrPfile;
						errors.put(m_bean.getConvertBundle().getString("INIT_ORA_PATH")
								, MessageFormat.format(m_bean.getConvertBundle().getString("INIT_FILE_PERMISSION_ERR"), args));
						messageTypes.put(m_bean.getConvertBundle().getString("INIT_ORA_PATH"), "error");
					}
					else if (srcOptionStatus[2].equals("NOK"))
					{
						Object[] args = new Object [1];
						args[0] = m_bean.getWorkingDirLoc();
						errors.put(m_bean.getConvertBundle().getString("WORKING_DIR_LOCATION")
								, MessageFormat.format(m_bean.getConvertBundle().getString("WORK_LOCATION_NOT_EXIST"), args));
						messageTypes.put(m_bean.getConvertBundle().getString("WORKING_DIR_LOCATION"), "error");
					}
					else if (srcOptionStatus[3].equals("NOK"))
					{
						Object[] args = new Object [1];
						args[0] = m_bean.getWorkingDirLoc();
						errors.put(m_bean.getConvertBundle().getString("WORKING_DIR_LOCATION")
								, MessageFormat.format(m_bean.getConvertBundle().getString("WORK_LOCATION_PERMISSION_ERR"), args));
						messageTypes.put(m_bean.getConvertBundle().getString("WORKING_DIR_LOCATION"), "error");
					}
					else if (srcOptionStatus[4].equals("NOK"))
					{
						Object[] args = new Object [1];
						args[0] = m_bean.getUniqueSrcSubDir();
						errors.put(m_bean.getConvertBundle().getString("WORKING_DIR_LOCATION")
								, MessageFormat.format(m_bean.getConvertBundle().getString("WORK_LOCATION_UNIQUE_SUBDIR"), args));
						messageTypes.put(m_bean.getConvertBundle().getString("WORKING_DIR_LOCATION"), "error");
					}
					else if (srcOptionStatus[5].equals("NOK"))
					{
						// The redo log size is fetched from the bean again to fill the message as
						// {0}, with the working directory as {1}.
						Object[] args = new Object [2];
						args[0] = getRedoLogsSize(errors);
						args[1] = m_bean.getWorkingDirLoc();
						errors.put(m_bean.getConvertBundle().getString("WORKING_DIR_LOCATION")
								, MessageFormat.format(m_bean.getConvertBundle().getString("WORK_LOCATION_SPACE_NOT_ENOUGH"), args));
						messageTypes.put(m_bean.getConvertBundle().getString("WORKING_DIR_LOCATION"), "error");
					}
					else if (srcOptionStatus[6].equals("NOK"))
					{
						// Index 6 is reported in infos with type "info", not as an error. By now
						// the bean already holds the subdirectory the host returned, and the
						// message shows the bean's leaf name.
						Object[] args = new Object [1];
						args[0] = m_bean.getUniqueSrcSubDirLeaf();       
						infos.put(m_bean.getConvertBundle().getString("WORKING_DIR_LOCATION")
						, MessageFormat.format(m_bean.getConvertBundle().getString("WORK_LOCATION_SUB_DIR_INVALID"), args));
						messageTypes.put(m_bean.getConvertBundle().getString("WORKING_DIR_LOCATION"), "info");
					}
					else if (srcOptionStatus[7].equals("NOK"))
					{
						// Index 7 becomes the warnings main text, so the summary step keeps it
						// instead of the generic warning text.
						Object[] args = new Object [1];
						args[0] = m_bean.getWorkingDirLoc();   
	       					warnings.put("mainText"
	       					, MessageFormat.format(m_bean.getConvertBundle().getString("WORKING_DIR_LOCATION_NOT_EXIST_WARN"), args));
	       					m_warningMainTextUsed = true;
					} 
              			}
			}
		}
		else if (page.indexOf("database/convert/convert_DestOptions") >= 0)
		{
			// The three show-error flags are cleared on each pass, so a field fixed since the last
			// pass loses its marker. The checks below set only the flags for the failure they
			// report.
			m_bean.setShowDatabaseFileLocError(false);
			m_bean.setShowRecoveryFileLocError(false);
			m_bean.setShowRecoveryFileSizeError(false);
                       
			// Destination checks run in this order: data file disk group chosen, recovery disk
			// group chosen, recovery area size well formed, mount state and space of the chosen
			// groups, recovery group space, spfile name, and finally a space warning for the
			// recovery group.
			if (m_bean.getConvertDatabaseFiles()
					&& ((m_bean.getDiskGroupForDF() == null)
					|| (m_bean.getDiskGroupForDF().length() == 0)))
			{
				m_bean.setShowDatabaseFileLocError(true);

				errors.put(m_bean.getConvertBundle().
						getString("DATABASE_FILE_LOCATIONS_HEADER")
						, m_bean.getConvertBundle().getString("DF_DISKGROUP_ERR"));
			}
			else if (m_bean.getConvertRecoveryAreaFiles()
					&& ((m_bean.getDiskGroupForRF() == null)
					|| (m_bean.getDiskGroupForRF().length() == 0)))
			{
				m_bean.setShowRecoveryFileLocError(true);

				errors.put(m_bean.getConvertBundle().
						getString("RECOVERY_AREA_FILE_LOCATIONS_HEADER")
						, m_bean.getConvertBundle().getString("RF_DISKGROUP_ERR"));
			}
			else if (m_bean.getConvertRecoveryAreaFiles()
					&& ((m_bean.getRecoveryAreaSize() == null)
					|| (m_bean.getRecoveryAreaSize().length() == 0)
					|| (m_bean.getRecoveryAreaSize().startsWith("-")) 
					|| (m_bean.getRecoveryAreaSize().indexOf(".") >=0) 
					|| largerThanMaxBigInteger(m_bean.getRecoveryAreaSize(),errors, m_locale)))
			{
				// Sizes that are empty, start with '-', contain '.', or reach 2^44 land here; for
				// example, "10.5" is rejected by the '.' test before any parsing. A value that is
				// not a number makes largerThanMaxBigInteger put a GENERAL_ERROR entry and answer
				// false, so it does not enter this branch.
				m_bean.setShowRecoveryFileSizeError(true);
				if (errors.isEmpty())
				{
					errors.put(m_bean.getConvertBundle().getString("RECOVERY_AREA_SIZE")
					, m_bean.getConvertBundle().getString("RECOVERY_AREA_SIZE_ERR"));
				}
			}
			else if (isAnyDiskGroupOnDestinationPageInvalid(errors))
			{
			    // isAnyDiskGroupOnDestinationPageInvalid mostly reports through the location error
			    // setters, which put entries into errors. The m_voilating lists are filled only on
			    // its customized paths, where isAnyDiskGroupInvalid runs, and one of the two main
			    // texts below is then chosen.
			    if (errors.isEmpty())
			    {
				if (!m_voilatingDiskGroup.equals("") && m_voilatingSize.equals(""))
				{
                     Object[] args = new Object [1];
		     args[0] = m_voilatingDiskGroup;
                     errors.put("mainText", MessageFormat.format(m_bean.getConvertBundle().getString("DISKGROUP_NAME_INVALID"), args));
		     m_errorMainTextUsed = true;
				}
				else if (!m_voilatingDiskGroup.equals("") 
				&& !m_voilatingSize.equals("") && !m_voilatingRequiredSize.equals(""))
				{
                     Object[] args = new Object [4];
		     args[0] = m_voilatingDiskGroup;
		     args[1] = m_voilatingRequiredSize;
		     args[2] = m_voilatingSize;
		     args[3] = m_voilatingFileName;
                     errors.put("mainText", MessageFormat.format(m_bean.getConvertBundle().getString("DISKGROUP_SIZE_TOO_SMALL"), args));
		     m_errorMainTextUsed = true;
				}
			    }
			}
			else if (m_bean.getConvertRecoveryAreaFiles()
					&& !isDiskgroupSizeEnough(m_bean.getDiskGroupForRF(), m_bean.getRecoverySpace(), "RF", errors))
			{
				// The recovery group is compared against the recovery space alone. An
				// m_diskgroupName of "NOK" means the name was not found, and that message takes
				// priority over the space message.
				m_bean.setShowRecoveryFileLocError(true);
                                if (!m_diskgroupName.equals("OK"))
                                {                        
                                    errors.put(m_bean.getConvertBundle().
                                    getString("RECOVERY_AREA_FILE_LOCATIONS_HEADER")
                                    , m_bean.getConvertBundle().getString("DISKGROUP_INVALID_NAME"));
                                }
                                else
                                {                        
                                    errors.put(m_bean.getConvertBundle().
                                    getString("RECOVERY_AREA_FILE_LOCATIONS_HEADER")
                                    , m_bean.getConvertBundle().getString("DISKGROUP_NOT_ENOUGH_SPACE_ERR"));
                                }
				
			}
			else if (m_bean.getConvertDatabaseFiles() 
			&& m_bean.getConvertSpfile() 
			&& !isSpfileNameUnique(m_bean.getUniqueSpfileNamePattern(), errors))
			{
				if (errors.isEmpty())
				{	
					errors.put(m_bean.getConvertSpfileLabel(),
				 	m_bean.getConvertBundle().getString("CONVERT_SPFILE_ERROR"));
				}
			}
			else if(m_bean.getConvertRecoveryAreaFiles() 
			 && !isDiskgroupSizeEnough(m_bean.getDiskGroupForRF(), 
			 	stringAddition(m_bean.getDatabaseSpace(), m_bean.getDatabaseSpace(), errors), "RF", errors))
			{
			         // The recovery group needs strictly more free space than twice the database
			         // space; for example, database space "500" gives a required "1000". A failure
			         // here adds only a warning main text, unless the group name was not found,
			         // which also adds an error. The warning is left out when the bean is in ASM
			         // test mode.
			         if (!m_diskgroupName.equals("OK"))
                                 {
					m_bean.setShowRecoveryFileLocError(true);
					errors.put(m_bean.getConvertBundle().
                                    		               getString("RECOVERY_AREA_FILE_LOCATIONS_HEADER")
	                                    , m_bean.getConvertBundle().getString("DISKGROUP_INVALID_NAME"));
				 }
                                if (!m_bean.getAsmTest())
                                {
					Object[] args = new Object [1];
					args[0] = m_bean.getDiskGroupForRF();
                                           warnings.put("mainText"
                                       , MessageFormat.format(m_bean.getConvertBundle().getString("RECOVERY_AREA_SIZE_WARN_1"), args));
                                           m_warningMainTextUsed = true;
                                }
			}
		}
		else if (page.indexOf("database/convert/convert_MultiplexLocations") >= 0)
		{
			// The buffer starts with DEST_FILE_ERR, and the duplicate and dismount checks append
			// the offending names and a closing message to it. It becomes the main text only when
			// neither m_voilating message applies.
			StringBuffer mainText = null;
                        mainText = new StringBuffer(m_bean.getConvertBundle().getString("DEST_FILE_ERR"));                        
                        boolean invalid = isAnyDiskGroupOnMultiplexPageInvalid(errors, mainText);
	              if (errors.isEmpty() && invalid)
	              {
	              		if (!m_voilatingDiskGroup.equals("") && m_voilatingSize.equals(""))
				{
                    				 Object[] args = new Object [1];
		     			    	 args[0] = m_voilatingDiskGroup;
                    				 errors.put("mainText", MessageFormat.format(m_bean.getConvertBundle().getString("DISKGROUP_NAME_INVALID"), args));
		     			    	 m_errorMainTextUsed = true;
				}
				else if (!m_voilatingDiskGroup.equals("") 
				&& !m_voilatingSize.equals("") && !m_voilatingRequiredSize.equals(""))
				{
                    				Object[] args = new Object [4];
		     			    	args[0] = m_voilatingDiskGroup;
		                                args[1] = m_voilatingRequiredSize;
		                                args[2] = m_voilatingSize;
		                                args[3] = m_voilatingFileName;
                    				errors.put("mainText", MessageFormat.format(m_bean.getConvertBundle().getString("DISKGROUP_SIZE_TOO_SMALL"), args));
		     			        m_errorMainTextUsed = true;
				}
				else				
				{
					errors.put("mainText", mainText.toString());
		      			m_errorMainTextUsed = true;
				}
		        }
		}
		else if (page.indexOf("database/convert/convert_AdvDestOptions") >= 0)
		{
			// Uses the same main text handling as the multiplex page, but with the per-data-file
			// disk group checks.
			StringBuffer mainText = null;      
                        mainText = new StringBuffer(m_bean.getConvertBundle().getString("DEST_FILE_ERR"));
                                        
                        boolean invalid = isAnyDiskGroupOnCustomizationPageInvalid(errors, mainText); 
	              if (errors.isEmpty() && invalid)
	              {
	              		if (!m_voilatingDiskGroup.equals("") && m_voilatingSize.equals(""))
				{
                    				 Object[] args = new Object [1];
		     			    	 args[0] = m_voilatingDiskGroup;
                    				 errors.put("mainText", MessageFormat.format(m_bean.getConvertBundle().getString("DISKGROUP_NAME_INVALID"), args));
		     			    	 m_errorMainTextUsed = true;
				}
				else if (!m_voilatingDiskGroup.equals("") 
				&& !m_voilatingSize.equals("") && !m_voilatingRequiredSize.equals(""))
				{
                    				Object[] args = new Object [4];
		     			    	args[0] = m_voilatingDiskGroup;
		                                args[1] = m_voilatingRequiredSize;
		                                args[2] = m_voilatingSize;
		                                args[3] = m_voilatingFileName;
                    				errors.put("mainText", MessageFormat.format(m_bean.getConvertBundle().getString("DISKGROUP_SIZE_TOO_SMALL"), args));
		     			        m_errorMainTextUsed = true;
				}
				else				
				{
                    				errors.put("mainText", mainText.toString());
		      			        m_errorMainTextUsed = true;
				}
		        }		        
	      }
                                
		else if (page.indexOf("database/convert/convert_Schedule") >= 0)
		{
			// A job name is required and must be unique in the repository. A lookup failure puts
			// GENERAL_ERROR, and since errors is then non-empty, JOB_NAME_EXIST is not added.
			if ((m_bean.getJobName() == null)
					|| (m_bean.getJobName().length() == 0))
			{
				errors.put(m_bean.getConvertBundle().getString("JOB_NAME_PROMPT")
						, m_bean.getConvertBundle().getString("JOB_NAME_EMPTY"));
				messageTypes.put(m_bean.getConvertBundle().getString("JOB_NAME_PROMPT"), "error");
			}
			else if (!isJobNameUnique(m_bean.getJobName(), errors))
			{
				if (errors.isEmpty())
				{
					errors.put(m_bean.getConvertBundle().getString("JOB_NAME_PROMPT")
						, m_bean.getConvertBundle().getString("JOB_NAME_EXIST"));
					messageTypes.put(m_bean.getConvertBundle().getString("JOB_NAME_PROMPT"), "error");
				}
			}
			
		}
		

		// Summary step: each non-empty table gets a title, and errors gets the generic main text
		// unless a branch set its own. Entries keyed by field labels stay alongside these two
		// fixed keys.
		if ((errors != null) && !errors.isEmpty())
		{
			String titleText = (String) errors.get("titleText");
			String mainText = (String) errors.get("mainText");
			if ((titleText == null) || titleText.equals(""))
			{
				errors.put("titleText",
					m_bean.getConvertBundle().getString("ERR_TITLE_TEXT"));
			}
			

			// A main text put by a helper, such as DEST_FILE_LOCATION_EMPTY, is kept even when
			// m_errorMainTextUsed is false. The generic text is written only when the key is
			// absent or empty.
			if (!m_errorMainTextUsed && ((mainText == null) || mainText.equals("")))
			{
				errors.put("mainText",
					m_bean.getConvertBundle().getString("ERR_MAIN_TEXT"));
			}
			
                      
		}

		// Unlike in errors, the warning title is always overwritten. The generic warning main text
		// joins WARNING_MAIN_TEXT and WANT_TO_CONTINUE without adding a separator.
		if ((warnings != null) && !warnings.isEmpty())
		{
			warnings.put("titleText",
				m_bean.getConvertBundle().getString("GENERAL_WARNING"));

			if (!m_warningMainTextUsed)
			{
			    warnings.put("mainText", 
				new StringBuffer().append(
				m_bean.getConvertBundle().getString("WARNING_MAIN_TEXT"))
				.append(m_bean.getConvertBundle().
				getString("WANT_TO_CONTINUE")).toString());
			}
			
		}

		// Infos get a title, and also the generic INFO_MAIN_TEXT unless m_infoMainTextUsed is set.
		if ((infos != null) && !infos.isEmpty())
		{
			infos.put("titleText",
				m_bean.getConvertBundle().getString("INFO_TITLE_TEXT"));

			if (!m_infoMainTextUsed)
			{
			    infos.put("mainText", 
					m_bean.getConvertBundle().getString("INFO_MAIN_TEXT"));
			}
		}
	}

	/**
	 * Delegates to the bean, which reports its own failures into errors. Callers check errors
	 * right after the call and stop on any entry.
	 */
	private String getRedoLogsSize(Hashtable errors)
	{
		return m_bean.getRedoLogsSize(errors);
	}
	
	private String getControlFilesSize(Hashtable errors)
	{
		return m_bean.getControlFilesSize(errors);
	}
	
	/**
	 * Sums column 3 of the temp file table. Because filesSize is a long, each += truncates the
	 * running total: sizes "1.5" and "2.5" give 1 and then 3, so the result is "3". A size that is
	 * not a number puts GENERAL_ERROR and returns "0", as does a null bean, table or data source.
	 */
	private String getTempfilesSize(Hashtable errors)
	{
		String filesSizeString = "0";
		ConvertUIDataSource ui = null;
		ConvertDataSource source = null;
		try
		{
			if (m_bean != null)
			{
				long filesSize = 0;
				if ((ui = m_bean.getTempfileListTableConvert()) != null)
				{
					source = (ConvertDataSource) ui.getTwoDDataSource();
					if (source != null)
					{
						for (int i = 0; i < source.getRowCount(); i++)
						{
							String size = (String) source.getDataAt(i, 3);
							filesSize += Double.parseDouble(size);
						}	
						filesSizeString = String.valueOf(filesSize);
					}	
				}
			}
		}
		catch (NumberFormatException e)
                {
                    errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("GENERAL_ERROR"),
					e.getMessage());
		}
		return filesSizeString;
	}
	
	/**
	 * Joins column 1 of the log file table with ";" between names and none in front, so rows "a"
	 * and "b" give "a;b", and an empty or missing table gives "". A null bean puts INTERNAL_ERR
	 * under "mainText".
	 */
	private String getLogfilesName(Hashtable errors)
	{
		String filesName = "";
		ConvertUIDataSource ui = null;
		ConvertDataSource source = null;
		if (m_bean != null)
		{
			if ((ui = m_bean.getLogfileListTableConvert()) != null)
			{
				source = (ConvertDataSource) ui.getTwoDDataSource();
				if (source != null)
				{
					for (int i = 0; i < source.getRowCount(); i++)
					{
						String name = (String) source.getDataAt(i, 1);
						String delimiter = (i > 0)? ";" : "";
						filesName += delimiter + name;
					}	
				}
			}
		}
		else
		{
		    	errors.put("mainText",
		        ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
				+ "ConvertMsg", m_locale).getString("INTERNAL_ERR"));
		}
		return filesName;
	}
	
	/**
	 * Joins names the same way as getLogfilesName, but over column 0 of the temp file table.
	 */
	private String getTempfilesName(Hashtable errors)
	{
		String filesName = "";
		ConvertUIDataSource ui = null;
		ConvertDataSource source = null;
		if (m_bean != null)
		{
			if ((ui = m_bean.getTempfileListTableConvert()) != null)
			{
				source = (ConvertDataSource) ui.getTwoDDataSource();
				if (source != null)
				{
					for (int i = 0; i < source.getRowCount(); i++)
					{
						String name = (String) source.getDataAt(i, 0);
						String delimiter = (i > 0)? ";" : "";
						filesName += delimiter + name;
					}	
				}
			}
		}
		else
		{
		    	errors.put("mainText",
		        ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
				+ "ConvertMsg", m_locale).getString("INTERNAL_ERR"));
		}
		return filesName;
	}
	
	/**
	 * Joins names the same way, over column 0 of the review table of recovery files.
	 */
	private String getRecoveryfilesName(Hashtable errors)
	{
		String filesName = "";
		ConvertUIDataSource ui = null;
		ConvertDataSource source = null;
		if (m_bean != null)
		{
			if ((ui = m_bean.getReviewRecoveryfileListTable()) != null)
			{
				source = (ConvertDataSource) ui.getTwoDDataSource();
				if (source != null)
				{
					for (int i = 0; i < source.getRowCount(); i++)
					{
						String name = (String) source.getDataAt(i, 0);
						String delimiter = (i > 0)? ";" : "";
						filesName += delimiter + name;
					}	
				}
			}
		}
		else
		{
		    	errors.put("mainText",
		        ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
				+ "ConvertMsg", m_locale).getString("INTERNAL_ERR"));
		}
		return filesName;
	}
	
	/**
	 * Get info from multiplexing page.
	 *
	 * @param errors Hashtable containing error messages.
	 *
	 * @return ArrayList which contains info from multiplexing page.
	 */
	private ArrayList getMultiplexDiskGroupSpec(Hashtable errors)
	{
		// Builds one [location, size, files] row for each non-empty multiplex location 1 to 5, and
		// all rows share the same size and file list. It returns null with INTERNAL_ERR when the
		// bean is null, and an empty list when no location is set.
		ArrayList tempList = null;
		ConvertUIDataSource ui = null;
		ConvertDataSource source = null;
		if (m_bean != null)
		{
			String filesName = "";
			long filesSize = 0;
			String filesSizeString = "0";
			if ((ui = m_bean.getLogfileListTableConvert()) != null)
			{
				source = (ConvertDataSource) ui.getTwoDDataSource();
				if (source != null)
				{
					for (int i = 0; i < source.getRowCount(); i++)
					{
						String name = (String) source.getDataAt(i, 1);
						String delimiter = (i > 0)? ";" : "";
						filesName += delimiter + name;
						String size = (String) source.getDataAt(i, 2);
						// Log file sizes come from column 2 and are truncated into the long total
						// on each addition, as in getTempfilesSize.
						filesSize += Double.parseDouble(size);
					}	
				}
			}
			if ((ui = m_bean.getControlfileListTableConvert()) != null)
			{
				source = (ConvertDataSource) ui.getTwoDDataSource();
				if (source != null)
				{
					for (int i = 0; i < source.getRowCount(); i++)
					{
						String name = (String) source.getDataAt(i, 0);
						// Each control file adds its name after a ";", even when it is the first
						// name, and adds a fixed size of 10 to the total. Two log files of "50"
						// and one control file give a total of 110.
						String delimiter = ";";
						filesName += delimiter + name;
						String size = "10";
						filesSize += Double.parseDouble(size);
					}	
				}
			}
			filesSizeString = String.valueOf(filesSize);
			tempList = new ArrayList();
			String[] row = null;
			if ((m_bean.getLocation_1() != null) && (!m_bean.getLocation_1().equals("")))
			{
				row = new String[3];
				row[0] = m_bean.getLocation_1();
				row[1] = filesSizeString;
				row[2] = filesName;
				tempList.add(row);
			}
			if ((m_bean.getLocation_2() != null) && (!m_bean.getLocation_2().equals("")))
			{
				row = new String[3];
				row[0] = m_bean.getLocation_2();
				row[1] = filesSizeString;
				row[2] = filesName;
				tempList.add(row);
			}	
			if ((m_bean.getLocation_3() != null) && (!m_bean.getLocation_3().equals("")))
			{
				row = new String[3];
				row[0] = m_bean.getLocation_3();
				row[1] = filesSizeString;
				row[2] = filesName;
				tempList.add(row);
			}
			if ((m_bean.getLocation_4() != null) && (!m_bean.getLocation_4().equals("")))
			{
				row = new String[3];
				row[0] = m_bean.getLocation_4();
				row[1] = filesSizeString;
				row[2] = filesName;
				tempList.add(row);
			}	
			if ((m_bean.getLocation_5() != null) && (!m_bean.getLocation_5().equals("")))
			{
				row = new String[3];
				row[0] = m_bean.getLocation_5();
				row[1] = filesSizeString;
				row[2] = filesName;
				tempList.add(row);
			}	
		}
		else
		{
		    	errors.put("mainText",
		        ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
				+ "ConvertMsg", m_locale).getString("INTERNAL_ERR"));
		}
		return tempList;
	}

	/**
	 * Get info from Customization-Augmentation page.
	 *
	 * @param errors Hashtable containing error messages.
	 *
	 * @return ArrayList which contains info from Customization-Augmentation page.
	 */
	private ArrayList getDatafileDiskGroupSpec(Hashtable errors)
	{
		// Turns each data file table row into [column 4, column 1, column 0], the [disk group,
		// size, file] order that the grouping and size checks read. A missing table or a null bean
		// puts INTERNAL_ERR and returns null; a null data source gives an empty list.
		ArrayList tempList = null;
		ConvertUIDataSource ui = null;
		ConvertDataSource source = null;
		if (m_bean != null)
		{
			if ((ui = m_bean.getDatafileListTableConvert()) != null)
			{
				tempList = new ArrayList();
				String[] row = null;
				source = (ConvertDataSource) ui.getTwoDDataSource();
				if (source != null)
				{
					for (int i = 0; i < source.getRowCount(); i++)
					{
						row = new String[3];
						row[0] = (String) source.getDataAt(i, 4);
						row[1] = (String) source.getDataAt(i, 1);
						row[2] = (String) source.getDataAt(i, 0);
						tempList.add(row);
					}
				}
			}
			else
		    	{
		    	    errors.put("mainText",
		            ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("INTERNAL_ERR"));
                    	}
		}
		else
		{
		    	errors.put("mainText",
		        ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
				+ "ConvertMsg", m_locale).getString("INTERNAL_ERR"));
		}
		return tempList;
	}
	
	/**
	 * Detect any file name duplication.
	 *
	 * @param fileNames Array of file names to be checked.
	 * @param mainText StringBuffer containing error message.
	 *
	 * @return true if any file name duplication.
	 */
	private boolean isAnyDuplicateFile(String[] fileNames, StringBuffer mainText)
	{
		// Every repeat of a name is appended to mainText, once per extra occurrence:
		// ["+A","+B","+A","+A"] appends "+A;\n" twice and then DEST_FILE_DUPLICATE. Names must not
		// be null, because Hashtable rejects null keys.
		Hashtable nameHash = new Hashtable();
		boolean duplicate = false;
		// Construct hashtable.
		for (int i = 0; i < fileNames.length; i++)
		{
			if (nameHash.containsKey(fileNames[i]))
			{
				mainText.append(fileNames[i]).append(";\n");
				duplicate = true;
			}
			nameHash.put(fileNames[i],"");
		}
		if (duplicate)
		{
			mainText.append(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("DEST_FILE_DUPLICATE"));
		}
		return duplicate;
	}
	
	/**
	 * Detect any file name empty.
	 *
	 * @param fileNames Array of file names to be checked.
	 * @param errors Hashtable containing error message.
	 *
	 * @return true if any file name empty.
	 */
	private boolean isAnyEmptyFileName(String[] fileNames, Hashtable errors)
	{
		// Stops at the first name equal to "" or to a single space; only those two values count as
		// empty. Unlike the buffer-based checks, it writes DEST_FILE_LOCATION_EMPTY straight into
		// errors under "mainText".
		boolean empty = false;
		for (int i = 0; i < fileNames.length; i++)
		{
			if (fileNames[i].equals("") || fileNames[i].equals(" "))
			{
				empty = true;
				break;
			}
		}
		if (empty)
		{
			errors.put("mainText",
			ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
				+ "ConvertMsg", m_locale).getString("DEST_FILE_LOCATION_EMPTY"));
		}
		return empty;
	}
	
	/**
	 * Detect any invalid character in file name.
	 *
	 * @param fileNames Array of file names to be checked.
	 * @param mainText StringBuffer containing error message.
	 *
	 * @return true if any invalid character in file name.
	 */
	private boolean isAnyInvalidCharacterInFileName(String[] fileNames, 
		StringBuffer mainText)
	{
		// Every name containing a space, '<' or '>' is listed, one per line, followed once by
		// DEST_FILE_INVALID_CHAR. A name such as "+DATA/a b" is listed because of its space.
		boolean invalid = false;
		String space = " ";
		String invalidChar_1 = "<";
		String invalidChar_2 = ">";
		for (int i = 0; i < fileNames.length; i++)
		{
			if ((fileNames[i].indexOf(space) != -1)
				|| (fileNames[i].indexOf(invalidChar_1) != -1)
				|| (fileNames[i].indexOf(invalidChar_2) != -1))
			{
				mainText.append(fileNames[i]).append(";\n");
				invalid = true;
			}
		}
		if (invalid)
		{
			m_invalidCharStatus = "NOK";
			mainText.append(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  				+ "ConvertMsg", m_locale).getString("DEST_FILE_INVALID_CHAR"));
		}
		return invalid;
	}
	
	/**
	 * Get changed file names.
	 *
	 * @param oldNames Array of old file names.
	 * @param newNames Array of new file names.
	 *
	 * @return an array of changed file names.
	 */
	private String[] getChangedFileNames(String[] oldNames, String[] newNames)
	{
		// Keeps each new name that is not among the old names, in new-name order and with repeats:
		// old ["a","b"] and new ["b","c","c"] give ["c","c"]. Each new name is compared with every
		// old name. An empty result is a zero-length array, not null.
		Vector names = new Vector();
		boolean found = false;
		for (int i = 0; i < newNames.length; i++)
		{
			found = false;
			for (int j = 0; j < oldNames.length; j++)
			{
				if (newNames[i].equals(oldNames[j]))
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				names.add(newNames[i]);
			}
		}	
		String[] fileNames = null;
		if ((names == null) || names.isEmpty())
		{
			fileNames = new String[0];
		}
		else
		{
			fileNames = new String[names.size()];
			names.copyInto(fileNames);
		}
	
		return fileNames;
	
	}
	
	private boolean isASMConnectionValidated(Hashtable errors)
	{
		EMConnection conn = 
					(EMConnection)m_bean.getASMConnection(errors, m_locale);
		// A null connection fails at once; the caller then adds ASM_CONNECTION_ERR if nothing was
		// put in errors.
		if (conn == null)
		{
			return false;
		}
		// With a connection, default disk groups are loaded into the bean and the connection is
		// registered with LovController for this page. The connected flag is set only if these
		// steps added no errors, but true is returned either way.
		m_bean.setDefaultDiskGroupsForLovs(errors);
		LovController.setSpecialEMConnection(m_bean.getPageInfo(), conn);
		if (errors.isEmpty())
		{
			m_bean.setAsmConnected(true);
		}
		return true;
	}
	
	/**
	 * Takes the same steps as isASMConnectionValidated, but gets the connection from
	 * getASMConnectionWithoutRepTarget, as used by validate when no ASM target exists.
	 */
	private boolean isASMConnectionValidatedWhenAddingTarget(Hashtable errors)
	{
		EMConnection conn =
			(EMConnection)m_bean.getASMConnectionWithoutRepTarget(errors);
		if (conn == null)
		{
			return false;
		}
		m_bean.setDefaultDiskGroupsForLovs(errors);
		LovController.setSpecialEMConnection(m_bean.getPageInfo(), conn);
		if (errors.isEmpty())
		{
			m_bean.setAsmConnected(true);
		}
		return true;
	}
	
	/**
	 * Returns true if the specified credentials is authenticated
	 * successfully.
	 *
	 * @param target name of the target to be authenticated
	 * @param username name
	 * @param password
	 * @return true if the specified credentials is authenticated
	 *         successfully.
	 */
	private boolean isHostCredentialsValidated(String target,
	                String username, String password, Hashtable errors)
	{
		// Asks the host, through the repository connection, whether the OS credentials work, and
		// reads the answer list: entry 2 is an error message and entry 3, when present, is a
		// membership flag. A non-empty message puts REMOTE_OP_ERROR. Otherwise the flag must be
		// present and not "NOK", or SYSDBA_MEMBER_ERR is put.
		ArrayList params = new ArrayList();
		Connection s_repConn = null;
		Hashtable connErrors = new Hashtable();
		s_repConn = ConvertBean.getConnection(m_bean.getPageInfo(), 
			connErrors, m_locale);
	
		// Connection problems come back as a title and main text pair, and are copied into errors
		// as a single entry keyed by the title.
		if(!connErrors.isEmpty())
		{
			errors.put((String)connErrors.get("titleText"), 
					(String)connErrors.get("mainText"));
			return false;
		}
	
		try
		{
			params = ConvertVerify.isOSAuthenticated(s_repConn,
				target, "host", username, password,
				m_bean.getOracleHome(), 
				m_bean.getOracleSid(),
				m_bean.getSrcDBUsrname(),
				m_bean.getSrcDBPassword(), m_locale, m_bean.getPageInfo());
		}
		catch (IOException e)
		{
			m_logger.error("ConvertBeanValidator.isHostCredentialsValidated(): IOException " 
				+ e.getMessage());
			errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
			+ "ConvertMsg", m_locale).getString("GENERAL_ERROR"),e.getMessage());
			return false;
		}
	
		// The answer list must hold at least three entries. An IOException from the call has
		// already put GENERAL_ERROR with its message and returned false before this point.
		String exitVal = (String)params.get(0);
		String severity = (String)params.get(1);
		String errMsg = (String)params.get(2);
		if (errMsg.length() != 0)
		{
			//Set validation error.
			errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
					+ "ConvertMsg", m_locale).getString("REMOTE_OP_ERROR"), errMsg);
			if (m_logger.isEnabledFor(Priority.ERROR))
			{
				m_logger.error("ConvertBeanValidator.isHostCredentialsValidated(): Error: "
					+ errMsg);
			}
			return false;
		}
		else
		{
			String dbaMember = "NOK";
			// A list of only three entries leaves dbaMember as "NOK", which fails the test below.
			if (params.size() >= 4)
			{
				dbaMember = (String)params.get(3);
				if (m_logger.isDebugEnabled())
				{
					m_logger.debug("ConvertBeanValidator.isHostCredentialsValidated(): dbaMember is "
						+ dbaMember );
				}
			}
			if ((dbaMember == null) || dbaMember.equals("NOK"))
			{
				errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("GENERAL_ERROR")
                                       ,ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("SYSDBA_MEMBER_ERR"));
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns true if all the paths are validated successfully.
	 *
	 * @param target, name of the target to be authenticated
	 * @param username, OS username
	 * @param password, OS password
	 * @param errors Hashtable to contain errors
	 * @return true if all the paths are validated successfully.
	 */
	private boolean isMigrationPageValidated(String target,
			String username, String password, Hashtable errors)
	{
		// Sends the working directory, the expected unique subdirectory and the init file path to
		// the host, and reads back entries 3 to 8: init file exists, init directory permission,
		// existing directory, write permission, unique subdirectory and free space. The first
		// failing item sets its srcOptionStatus flag and returns false. On success the bean keeps
		// the host's subdirectory, and the default recovery area size is filled in.
		ArrayList params = new ArrayList();
		Connection s_repConn = null;
		Hashtable connErrors = new Hashtable();
		s_repConn = ConvertBean.getConnection(m_bean.getPageInfo(), 
			connErrors, m_locale);
	
		if(!connErrors.isEmpty())
		{
			errors.put((String)connErrors.get("titleText"), 
					(String)connErrors.get("mainText"));
			return false;
		}
		
		String workingDirLoc = m_bean.getWorkingDirLoc();
		// The expected subdirectory is the working directory joined with the bean's leaf name. It
		// is compared below with the one the host reports.
		String uniqueDir = ConvertUIUtil.addSubdir(workingDirLoc,
			m_bean.getUniqueSrcSubDirLeaf());         
		String spOrPfile = m_bean.getSpfile();
		if (m_bean.getPfileUsed())
		{
			spOrPfile = m_bean.getPfile();
		}
		params = ConvertVerify.verifyMigrationPage(s_repConn,
			target, "host", username, password, workingDirLoc,
				uniqueDir, spOrPfile, m_locale);
		String exitVal = (String)params.get(0);
		String severity = (String)params.get(1);
		String errMsg = (String)params.get(2);
		if (errMsg.length() != 0)
		{
			//Set validation error.
			errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("REMOTE_OP_ERROR"),
					errMsg);
			if (m_logger.isEnabledFor(Priority.ERROR))
			{
				m_logger.error("ConvertBeanValidator.isMigrationPageValidated(): Error: "
					+ errMsg);
			}
			return false;
		}
		else
		{
                      // A fresh array with all eight flags set to "OK" is made before the answer
                      // is read, so only the failure found now is marked.
                      int totalStatus = 8;
                      srcOptionStatus = new String[totalStatus];
                      for (int i = 0; i < totalStatus; i++)
                      {
                          srcOptionStatus[i] = "OK";
                      }
			String existingDir = "";
			String wPermission = "NOK";
			String uniqueSubDir = "";
			String initFileExsit = "NOK";
			String initDirPermission = "NOK";
			String freespaceFlag = "NOK";			
			
			// With fewer than six entries the defaults stay "NOK" and "", so the init file test
			// fails and sets flag 0.
			if (params.size() >= 6)
			{
				initFileExsit = (String)params.get(3);
				initDirPermission = (String)params.get(4);
				existingDir = (String)params.get(5);
				
				// An init file inside ASM is not checked on the host.
				if ((spOrPfile != null) && (spOrPfile.startsWith("+")))
				{
					initFileExsit = "OK";
					initDirPermission = "OK";
				} 

				if (m_logger.isDebugEnabled())
				{
					m_logger.debug("ConvertBeanValidator.isMigrationPageValidated(): initFileExsit is "
						+ initFileExsit);
					m_logger.debug("ConvertBeanValidator.isMigrationPageValidated(): initDirPermission is "
						+ initDirPermission);
					m_logger.debug("ConvertBeanValidator.isMigrationPageValidated(): existingDir is "
						+ existingDir);
				}
			}
			if ((initFileExsit == null) || !initFileExsit.equals("OK"))
			{
				srcOptionStatus[0] = "NOK";
				return false;
			}
			else if ((initDirPermission == null) || !initDirPermission.equals("OK"))
			{
				srcOptionStatus[1] = "NOK";
				return false;
			}
			else 
			{
				// The working directory is checked only when database files are converted;
				// otherwise a passing init file is enough.
				if (m_bean.getConvertDatabaseFiles())
				{
					if ((existingDir == null) || existingDir.equals(""))
					{
						srcOptionStatus[2] = "NOK";
						return false;
					}
					else
					{		
						// With fewer than nine entries, wPermission stays "NOK", so flag 3 is set.
						if (params.size() >= 9)
						{ 	
							wPermission = (String)params.get(6);
							uniqueSubDir = (String)params.get(7);
							String freespaceInLocation = (String)params.get(8);
							String redoLogsSize = getRedoLogsSize(errors);
							if (!errors.isEmpty())
							{
								if (m_logger.isEnabledFor(Priority.ERROR))
								{
									m_logger.error("ConvertBeanValidator.isMigrationPageValidated(): Error during "
										+ "getRedoLogsSize" );
								}
								return false;
							}

							// Free space must be strictly greater than the redo log size: free
							// "100" against redo "100" leaves freespaceFlag at "NOK" and sets flag
							// 5. A value that is not a number also leaves it at "NOK", with
							// GENERAL_ERROR put.
							if (firstStringNumberLarger(freespaceInLocation, redoLogsSize, errors) == true)
							{
								freespaceFlag = "OK";
							}   
							if (m_logger.isDebugEnabled())
							{
								m_logger.debug("ConvertBeanValidator.isMigrationPageValidated(): wPermission is "
									+ wPermission);
								m_logger.debug("ConvertBeanValidator.isMigrationPageValidated(): uniqueSubDir is "
									+ uniqueSubDir);
								m_logger.debug("ConvertBeanValidator.isMigrationPageValidated(): freespaceInLocation is "
									+ freespaceInLocation);
								m_logger.debug("ConvertBeanValidator.isMigrationPageValidated(): redoLogsSize is "
									+ redoLogsSize);
								m_logger.debug("ConvertBeanValidator.isMigrationPageValidated(): freespaceFlag is "
									+ freespaceFlag);
							}
						}
						 
						if ((wPermission == null) || !wPermission.equals("OK"))
						{
							srcOptionStatus[3] = "NOK";
							return false;
						}
						else if ((uniqueSubDir == null) || uniqueSubDir.equals(""))
						{
							srcOptionStatus[4] = "NOK";
							return false;
						}
						else if (!freespaceFlag.equals("OK"))
						{
							srcOptionStatus[5] = "NOK";
							return false;
						}
						else if (!uniqueSubDir.equals(uniqueDir))
						{
                            // The host's subdirectory is stored on the bean before flag 6 is set,
                            // so the bean holds what the host returned when validate reports that
                            // flag.
                            m_bean.setUniqueSrcSubDir(uniqueSubDir);
                            srcOptionStatus[6] = "NOK";
                            return false;
                        }
                        
                    else if (m_bean.isWorkingDirChanged() 
                            && !existingDir.equals(workingDirLoc))
                    {
                        	// Flag 7 is raised only when the bean says the working directory
                        	// changed and the host reports an existing directory different from
                        	// the one entered.
                        	m_bean.setUniqueSrcSubDir(uniqueSubDir);                            
                            srcOptionStatus[7] = "NOK";
                            return false;
                    }                       
                          m_bean.setUniqueSrcSubDir(uniqueSubDir);
                    }
				}
			}
			// Reached on success, and also whenever database files are not converted and the init
			// file checks passed.
			setDefaultRecoveryAreaSize(errors);
		}
		return true;
	}
	
	/**
	 * Fills DEST_FILE_SIZE_TOO_LARGE with the needed size as {0} and the free size as {1}.
	 */
	private String getDestFileSizeTooLargeMsg(String needSize, String freeSize)
	{
		Object[] args = new Object[2];
		args[0] = needSize;
		args[1] = freeSize;
		return MessageFormat.format(
			m_bean.getConvertBundle().getString("DEST_FILE_SIZE_TOO_LARGE"),
			args);
	}
	
	/**
	 *Detect if job name is unique.
	 *
	 * @param jobName Name of job.
	 * @param errors Hashtable containing error message.
	 *
	 * @return true if job name is unique.
	 */
	private boolean isJobNameUnique(String jobName, Hashtable errors)
	{
		boolean unique = false;
		try
		{
			// A fresh repository connection is used for the lookup. On SQLException, unique stays
			// false and GENERAL_ERROR is put, which keeps validate from adding JOB_NAME_EXIST.
			unique = DBJobObject.isJobNameUnique(m_bean.getFreshRepConnection(), jobName);
		}
		catch (SQLException e)
		{
			errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("GENERAL_ERROR"),
					e.getMessage());
		}
		return unique;
	}

	/**
	 * Check if the size of given disk group is enough for the given destination locations.
	 *
	 * @param diskgroup Name of disk group
	 * @param requiredSize Required size.
	 * @param type Destination location type
	 * @param errors Hashtable containing error messages.
	 *
	 * @return true if the size of given disk group is enough.
	 */
	private boolean isDiskgroupSizeEnough(String diskgroup, 
		String requiredSize, String type, Hashtable errors)
	{
		// The query gives usable free space: FREE_MB divided by 3 for HIGH, by 2 for NORMAL, and
		// unchanged for EXTERN. Any other type gives no size, which counts as not enough. The
		// group passes only when that value is strictly greater than requiredSize: NORMAL with
		// FREE_MB 2000 gives 1000, so a need of "1000" fails and a need of "999" passes.
		boolean enough = false;
		String[] row = null;
		try
		{
			String[] bindVars = new String[1];
			bindVars[0] = diskgroup;
			ArrayList tempList = ConvertUtil.executeQuery(m_bean.getASMConnection(errors)
			, "\nSELECT decode(TYPE, 'HIGH', FREE_MB/3, 'NORMAL', FREE_MB/2, 'EXTERN', FREE_MB) "
			+ "\nFROM V$ASM_DISKGROUP \nWHERE NAME = ? \n", bindVars);
			// Query results here hold data rows from index 3 onward, so three or fewer entries
			// mean no group has this name. m_diskgroupName is then set to "NOK" for the location
			// error setters.
			if (tempList.size() <=3)
			{
			   m_diskgroupName = "NOK";
			   return false;
			}
			row = (String[])tempList.get(3);
			if ((row == null) || (row.length == 0))
			{
				return false;
			}	
			else
			{
				String size = row[0];
				if ((size == null) || size.equals(""))
				{
					return false;
				}	
				else
				{
					// A requiredSize that is not a number puts GENERAL_ERROR and leaves the result
					// false.
					double d_size = Double.parseDouble(size);
					double d_requiredSize = Double.parseDouble(requiredSize);
					if (d_size > d_requiredSize)
					{
						enough = true;
					}
				}	
			}	
		}
		catch (SQLException e)
		{
			errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("SQL_EXCEPTION_ERR"),
					e.getMessage());
		}
		catch (NumberFormatException e)
	        {
		    	errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("GENERAL_ERROR"),
					e.getMessage());
		}
		
		return enough;
	}

	/**
	 * Set default recovery area size.
	 *
	 * @param errors Hashtable containing error messages.
	 *
	 */
	private void setDefaultRecoveryAreaSize(Hashtable errors)
	{
		// Runs once per bean. The flag is set only after a size has been stored, so a parse
		// failure leaves it unset and the next call tries again.
		if (m_bean.getDefaultRecoveryAreaSizeSet())
		{
			return;
		}
		try
		{
			String recAreaSize = m_bean.getOriginalRecoveryAreaSize(errors);
			double d_recAreaSize_temp = Double.parseDouble(recAreaSize);
			// The cast to long binds before the divisions, which are therefore integer divisions:
			// 2147483648 gives 2048, and anything below 1048576 gives 0.
			long l_recAreaSize_temp = (long)d_recAreaSize_temp / 1024 / 1024;
			recAreaSize = String.valueOf(l_recAreaSize_temp);
			// A zero result falls back to twice the database space; for example, "500" gives
			// "1000".
			if (recAreaSize.equals("0"))
			{
				recAreaSize = stringAddition(m_bean.getDatabaseSpace(), m_bean.getDatabaseSpace(), errors);
			}
			m_bean.setRecoveryAreaSize(recAreaSize);
			m_bean.setDefaultRecoveryAreaSizeSet(true);
		}
		catch (NumberFormatException e)
	    {
			errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("GENERAL_ERROR"),
					e.getMessage());
		}
	}
	
	/**
	 *Detect if spfilename is unique.
	 *
	 * @param spfile Name of spfilename.
	 * @param errors Hashtable containing error message.
	 *
	 * @return true if spfilename is unique.
	 */
	private boolean isSpfileNameUnique(String spfile, Hashtable errors)
	{
		// Looks up an alias named spfile whose parent is the alias named after the database in the
		// chosen disk group, and appends "_1" while such an alias exists: "spfileX" becomes
		// "spfileX_1", then "spfileX_1_1". The free name is stored on the bean as a side effect
		// and true is returned. False comes only from an SQLException, after SQL_EXCEPTION_ERR is
		// put.
		String[] row = null;
		try
		{
			String[] bindVars = new String[3];
			bindVars[0] = spfile;
			bindVars[1] = m_bean.getDiskGroupForDF();
			bindVars[2] = m_bean.getDbName();
			// Bind values follow the placeholders in order: file name, disk group name, then
			// database alias name.
			ArrayList tempList = ConvertUtil.executeQuery(m_bean.getASMConnection(errors), 
			"\nSELECT reference_index "
			+ "\nFROM v$asm_alias "
			+ "\nWHERE name =? and parent_index= "
			+ "\n(SELECT reference_index FROM v$asm_alias a, v$asm_diskgroup d "
			+ "\nWHERE a.group_number = d.group_number and d.name = ? and a.name = ? "
			+ "\nand a.parent_index = 16777216 * d.group_number)  "
			+ "\n", bindVars);
			// Each row found means the name is taken. Only bindVars[0] changes between queries, so
			// the loop ends at the first suffix that returns no row.
			while (tempList.size() > 3)
			{
			    bindVars[0] = bindVars[0] + "_1";
				tempList = ConvertUtil.executeQuery(m_bean.getASMConnection(errors), 
				"\nSELECT reference_index "
				+ "\nFROM v$asm_alias "
				+ "\nWHERE name =? and parent_index= "
				+ "\n(SELECT reference_index FROM v$asm_alias a, v$asm_diskgroup d "
				+ "\nWHERE a.group_number = d.group_number and d.name = ? and a.name = ? "
				+ "\nand a.parent_index = 16777216 * d.group_number)  "
				+ "\n", bindVars);   				
			}
			m_bean.setUniqueSpfileName(bindVars[0]);
			return true;
		}
		catch (SQLException e)
		{
			errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("SQL_EXCEPTION_ERR"),
					e.getMessage());
			return false;
		}
	}
	
	/**
	 * Detect any disk group is invalid for given files
	 * 
	 * @param errors Hashtable containing error messages.
	 *
	 * @return true if any disk group is invalid for given files.
	 */
	private boolean isAnyDiskGroupOnMultiplexPageInvalid(Hashtable errors, StringBuffer mainText)
	{    
		// Checks multiplex locations in this order: collection errors, duplicate locations,
		// dismounted groups, then free space per location row; the first failure returns true.
		// Rows are not grouped by disk group here, so each location is compared with the full size
		// on its own.
		ArrayList multiplexList = getMultiplexDiskGroupSpec(errors);
		if (!errors.isEmpty())
		{
			return true;
		}
		
		if (isAnyDuplicateFile(getColumnArrayByIndex(multiplexList,0) ,  mainText))
		{ 	
			return true;
		}
		
		if (isAnyDiskgroupDismounted(getColumnArrayByIndex(multiplexList,0), mainText, errors))
		{
			return true;
		}
		
		if (isAnyDiskGroupInvalid(multiplexList, errors))
		{
			return true;
		}

		return false;
	}
	/**
	 * Detect any disk group is invalid for given files
	 *
	 * @param errors Hashtable containing error messages.
	 *
	 * @return true if any disk group is invalid for given files.
	 */
	private boolean isAnyDiskGroupOnCustomizationPageInvalid(Hashtable errors, StringBuffer mainText)
	{    
		// Checks the customized data file rows in this order: collection errors, empty disk group
		// names, dismounted groups, then grouped sizes against free space. Grouping first sums all
		// files placed on the same group, so two files of "300" on a group with "500" free fail
		// together.
		ArrayList datafileList = getDatafileDiskGroupSpec(errors);
		if (!errors.isEmpty())
		{
			return true;	
		}
		
		if (isAnyEmptyFileName(getColumnArrayByIndex(datafileList,0), errors))
		{
			return true;
		}
		
		if (isAnyDiskgroupDismounted(getColumnArrayByIndex(datafileList,0), mainText, errors))
		{
			return true;
		}
		
		datafileList = getGroupedDiskGroups(datafileList, errors);
		if (!errors.isEmpty())
		{
			return true;	
		}
		
		if (isAnyDiskGroupInvalid(datafileList, errors))
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Detect any disk group is invalid for given dest files.
	 *
	 * @param errors Hashtable containing error messages.
	 *
	 * @return true if any disk group is invalid for given dest files
	 */
	private boolean isAnyDiskGroupOnDestinationPageInvalid(Hashtable errors)
	{
		
		// Decides from the bean which layout applies, checks mount state and then space, for one
		// of four cases: recovery files only, default placement, customized data files, or
		// customized plus multiplexed. Mount failures and default-layout space failures go through
		// the location error setters, while customized layouts report through
		// isAnyDiskGroupInvalid and the m_voilating fields. A multiplexed layout without
		// customization gets only the mount checks.
		boolean isMigrateDatabaseFiles = m_bean.getConvertDatabaseFiles();
		boolean isMigrateRecoveryFilesOptionChecked = m_bean.getConvertRecoveryAreaFiles();
		boolean isMigrateRecoveryFiles = m_bean.getIsMigrateRecoveryFilesForReview();
		boolean isSetupRecoveryAreaOnly = isMigrateRecoveryFilesOptionChecked && !isMigrateRecoveryFiles;
		// getMultiplexLocs and getDiskGroupForDF are dereferenced without a null test, so both
		// must be non-null here.
		boolean isMultiplexed = !m_bean.getMultiplexLocs().equals("");
		boolean isCustomized = m_bean.getIsDatafilesCustomized();
		boolean isDatabaseFilesLocSameAsRecoveryLoc = m_bean.getDiskGroupForDF().equals(m_bean.getDiskGroupForRF());

    		// Both chosen groups must be mounted before any space check runs. A query error also
    		// ends the check with true.
    		if (isMigrateDatabaseFiles)
    		{
			if (!isDiskgroupMounted(m_bean.getDiskGroupForDF(), errors))
			{
				setDatabaseFilesLocationError(errors);
				return true;
			}

			if (!errors.isEmpty())
			{
				return true;
			}			
			
		}

		if (isMigrateRecoveryFilesOptionChecked)
		{

			if (!isDiskgroupMounted(m_bean.getDiskGroupForRF(), errors))
			{
				setRecoveryFilesLocationError(errors);
				return true;
			}

			if (!errors.isEmpty())
			{
				return true;
			}	
		}

		// Without database files, only the recovery group's space against the recovery space
		// matters.
		if (!isMigrateDatabaseFiles)
		{
	  	 	if (!isDiskgroupSizeEnough(m_bean.getDiskGroupForRF(), m_bean.getRecoverySpace(), "DF", errors))
			{
				setRecoveryFilesLocationError(errors);
				return true;
			}
			
			if (!errors.isEmpty())
			{
				return true;
			}		
			
			return false;
		}
		

		
		// Default placement: the data file group must exceed the database space, and the recovery
		// group must exceed the recovery space. When both are the same group, the two sizes are
		// added; for example, database "500" and recovery "300" need more than 800 free.
		if (!isMultiplexed && !isCustomized)
		{			
	  	  	if (!isDiskgroupSizeEnough(m_bean.getDiskGroupForDF(), m_bean.getDatabaseSpace(), "DF", errors))
			{
				setDatabaseFilesLocationError(errors);
				return true;
			}
			
			if (!errors.isEmpty())
			{
				return true;
			}
			
			if (isMigrateRecoveryFilesOptionChecked && !isDatabaseFilesLocSameAsRecoveryLoc)
			{			
				if (!isDiskgroupSizeEnough(m_bean.getDiskGroupForRF(), m_bean.getRecoverySpace(), "DF", errors))
				{
					setRecoveryFilesLocationError(errors);
					return true;
				}
			
				if (!errors.isEmpty())
				{
					return true;
				}
			}
			else if (isMigrateRecoveryFilesOptionChecked && isDatabaseFilesLocSameAsRecoveryLoc)
			{
				String totalSize = stringAddition(m_bean.getDatabaseSpace(), m_bean.getRecoverySpace(), errors);
				if (!errors.isEmpty())
				{
					return true;
				}
				if (!isDiskgroupSizeEnough(m_bean.getDiskGroupForDF(), totalSize, "DF", errors))
				{
					setDatabaseFilesLocationError(errors);
					return true;
				}
			
				if (!errors.isEmpty())
				{
					return true;
				}
			}
		} 
		
		// Customized without multiplexing builds one row per data file, plus one row on the data
		// file group holding the redo log and control file sizes with the log file names. When
		// recovery files are chosen and the recovery space is not "0", it adds one row on the
		// recovery group. The rows are then grouped per disk group and compared with free space.
		if (!isMultiplexed && isCustomized)
		{
			String redoLogsSize = getRedoLogsSize(errors);
			if (!errors.isEmpty())
			{
				return true;
			}
			String controlFilesSize = getControlFilesSize(errors);
			if (!errors.isEmpty())
			{
				return true;
			}
			String totalDatabaseLocSize = stringAddition(redoLogsSize, controlFilesSize, errors);
			ArrayList datafileList = getDatafileDiskGroupSpec(errors);
			if (!errors.isEmpty())
			{
				return true;
			}
			String row[] = new String[3];
			row[0] = m_bean.getDiskGroupForDF();
			row[1] = totalDatabaseLocSize;
			row[2] = getLogfilesName(errors);
			if (!errors.isEmpty())
			{
				return true;
			}

			datafileList.add(row);
			String totalRecoveryLocSize = m_bean.getRecoverySpace();

			
			// The recovery row is left out when recovery area files are not chosen or the recovery
			// space is "0".
			if (isMigrateRecoveryFilesOptionChecked && !totalRecoveryLocSize.equals("0"))
			{
				row = new String[3];
				row[0] = m_bean.getDiskGroupForRF();
				row[1] = totalRecoveryLocSize;
	

				// The file list in the recovery row depends on two facts. If recovery files are
				// moved to a different group, it holds the log names, then "; ", then the recovery
				// names. If they are moved to the same group, it holds the recovery names only. If
				// they are not moved and the group differs, it holds the log names. If they are
				// not moved and the group is the same, it is empty.
				if (isMigrateRecoveryFiles && !isDatabaseFilesLocSameAsRecoveryLoc) 
				{
					row[2] = getLogfilesName(errors) + "; " + getRecoveryfilesName(errors);

				}
				else if (isMigrateRecoveryFiles && isDatabaseFilesLocSameAsRecoveryLoc)
				{
					row[2] = getRecoveryfilesName(errors);
				}
				else if (!isMigrateRecoveryFiles && !isDatabaseFilesLocSameAsRecoveryLoc) 
				{
					row[2] = getLogfilesName(errors);
				}
				else if (!isMigrateRecoveryFiles && isDatabaseFilesLocSameAsRecoveryLoc) 
				{
					row[2] = "";
				}
				if (!errors.isEmpty())
				{
					return true;
				}
				datafileList.add(row);
			}
			datafileList = getGroupedDiskGroups(datafileList, errors);
			if (!errors.isEmpty())
			{
				return true;	
			}

			if (isAnyDiskGroupInvalid(datafileList, errors))
			{
				return true;
			}


			if (!errors.isEmpty())
			{
				return true;
			}

		}

		// Customized and multiplexed: data file rows plus the multiplex rows, whose sizes already
		// include redo logs and control files, then the recovery row with the recovery names if
		// files are moved. The rows are then grouped and compared.
		if (isMultiplexed && isCustomized)
		{
			ArrayList datafileList = getDatafileDiskGroupSpec(errors);
			if (!errors.isEmpty())
			{
				return true;
			}			
			ArrayList multiplexList = getMultiplexDiskGroupSpec(errors);
			if (!errors.isEmpty())
			{
				return true;
			}

			// combineArrayLists keeps the same row arrays, and datafileList becomes a new list
			// holding both sets of rows.
			datafileList = combineArrayLists(datafileList, multiplexList);

			String totalRecoveryLocSize = m_bean.getRecoverySpace();

			if (isMigrateRecoveryFilesOptionChecked && !totalRecoveryLocSize.equals("0"))
			{
				String row[] = new String[3];
				row[0] = m_bean.getDiskGroupForRF();
				row[1] = totalRecoveryLocSize;
				if (isMigrateRecoveryFiles) 
				{
					row[2] = getRecoveryfilesName(errors);
				}
				else 
				{
					row[2] = "";
				}
				if (!errors.isEmpty())
				{
					return true;
				}

				datafileList.add(row);
			}
			datafileList = getGroupedDiskGroups(datafileList, errors);
			if (!errors.isEmpty())
			{
				return true;	
			}

			if (isAnyDiskGroupInvalid(datafileList, errors))
			{
				return true;
			}


			if (!errors.isEmpty())
			{
				return true;
			}

		}
		return false;
	}

	/**
	 * Marks the data file location field and picks one message by priority: unknown group name,
	 * then not mounted, then not enough space. It relies on the flags left by earlier
	 * isDiskgroupMounted and isDiskgroupSizeEnough calls.
	 */
	private void setDatabaseFilesLocationError(Hashtable errors)
	{
		m_bean.setShowDatabaseFileLocError(true);
		if (!m_diskgroupName.equals("OK"))
		{                        
			errors.put(m_bean.getConvertBundle().
				getString("DATABASE_FILE_LOCATIONS_HEADER")
				, m_bean.getConvertBundle().getString("DISKGROUP_INVALID_NAME"));
		}
		else if (!m_diskgroupState.equals("OK"))
		{                        
		errors.put(m_bean.getConvertBundle().
			getString("DATABASE_FILE_LOCATIONS_HEADER")
			, m_bean.getConvertBundle().getString("DISKGROUP_DISMOUNTED_ERROR"));
		}
		else
		{                        
			errors.put(m_bean.getConvertBundle().
				getString("DATABASE_FILE_LOCATIONS_HEADER")
			, m_bean.getConvertBundle().getString("DISKGROUP_NOT_ENOUGH_SPACE_ERR"));
		}			
	}

	/**
	 * Uses the same priority as setDatabaseFilesLocationError, for the recovery area location
	 * field.
	 */
	private void setRecoveryFilesLocationError(Hashtable errors)
	{
		m_bean.setShowRecoveryFileLocError(true);
		if (!m_diskgroupName.equals("OK"))
		{                        
			errors.put(m_bean.getConvertBundle().
				getString("RECOVERY_AREA_FILE_LOCATIONS_HEADER")
				, m_bean.getConvertBundle().getString("DISKGROUP_INVALID_NAME"));
		}
		else if (!m_diskgroupState.equals("OK"))
		{                        
		errors.put(m_bean.getConvertBundle().
			getString("RECOVERY_AREA_FILE_LOCATIONS_HEADER")
			, m_bean.getConvertBundle().getString("DISKGROUP_DISMOUNTED_ERROR"));
		}
		else
		{                        
		errors.put(m_bean.getConvertBundle().
			getString("RECOVERY_AREA_FILE_LOCATIONS_HEADER")
		, m_bean.getConvertBundle().getString("DISKGROUP_NOT_ENOUGH_SPACE_ERR"));
		}			
	}
	
	/**
	 * Add two numeric string together.
	 *
	 * @param str1 First string
	 * @param str2 Second string
	 * @param errors Hashtable containing error message
	 *
	 * @return string with added value.
	 */
	public static String addString(String str1, String str2, Hashtable errors, Locale locale)
	{
		// Adds the values as doubles and truncates the sum toward zero: "1.9" and "2.9" give "4".
		// If either is not a number, the result is "0" and GENERAL_ERROR is put, with the bundle
		// loaded for the given locale.
		String result = "0";
		double d_result = 0;
		try
		{
			double d_str1 = Double.parseDouble(str1);
			double d_str2 = Double.parseDouble(str2);
			d_result = d_str1 + d_str2;
			result = String.valueOf((long)d_result);
		}
		catch (NumberFormatException e)
	        {
		    	errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", locale).getString("GENERAL_ERROR"),
					e.getMessage());
		}
		return result;
	}
	
	/**
	 * Instance shortcut that supplies m_locale.
	 */
	private String stringAddition(String str1, String str2, Hashtable errors)
	{
		return addString(str1, str2, errors, m_locale);
	}
	
	/**
	 * Compare two numeric string.
	 *
	 * @param str1 First string
	 * @param str2 Second string
	 * @param errors Hashtable containing error message
	 *
	 * @return true if first string number is larger.
	 */
	public static boolean firstStringNumberLarger(String str1, String str2, Hashtable errors, Locale locale)
	{
		// The comparison is strictly greater, so "10" against "10" is false. A value that is not a
		// number also returns false and puts GENERAL_ERROR, so a failed parse can be told apart
		// from a smaller value only through errors.
		try
		{
			double d_str1 = Double.parseDouble(str1);
			double d_str2 = Double.parseDouble(str2);
			if (d_str1 > d_str2)
			{	
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (NumberFormatException e)
	        {
		    	errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", locale).getString("GENERAL_ERROR"),
					e.getMessage());
		    	return false;
		}
	
	}	
		
	private boolean firstStringNumberLarger(String str1, String str2, Hashtable errors)
	{
		return firstStringNumberLarger(str1, str2, errors, m_locale);
	}

	/**
	 * Returns a new array holding element index of each row. Every row must be a String[] at least
	 * index+1 long, and the result has the same length as the list.
	 */
	private String[] getColumnArrayByIndex(ArrayList arrayList, int index)
	{
		String[] row = null;
		String[] temp = new String[arrayList.size()];
		for (int i =0; i < arrayList.size(); i++)
		{
			row = (String[])arrayList.get(i);
			temp[i] = row[index];
		}
		return temp;
	}
	
	/**
	 * Returns a new list with the rows of the first list followed by those of the second. The row
	 * arrays themselves are shared, not copied.
	 */
	private ArrayList combineArrayLists(ArrayList arrayList1, ArrayList arrayList2)
	{
		String[] row = null;
		ArrayList temp = new ArrayList();
		for (int i = 0; i < arrayList1.size(); i++)
		{
			row = (String[])arrayList1.get(i);
			temp.add(row);
		}	
		for (int i = 0; i < arrayList2.size(); i++)
		{
			row = (String[])arrayList2.get(i);
			temp.add(row);
		}
		return temp;
	}
	
	/**
	 * Get the grouped disk groups based on given disk groups.
	 * 
	 * @param dgNamesSizesFiles ArrayList containing name, size and file
	 * @param errors Hashtable containing error messages.
	 *
	 * @return ArrayList containing name, summed size and files of each disk group.
	 */
	private ArrayList getGroupedDiskGroups(ArrayList dgNamesSizesFiles, Hashtable errors)
	{
		// Sums sizes per disk group name and joins file lists with ";" in input order. Input
		// ("+A","100","f1"), ("+B","50","f2"), ("+A","25.5","f3") gives +A "125" "f1;f3" and +B
		// "50" "f2". A group seen only once keeps its size string unchanged, and the output order
		// follows Hashtable iteration, not input order.
		Hashtable dgHash = new Hashtable();
		Hashtable fileHash = new Hashtable();
		ArrayList temp = new ArrayList();
		String[] row = null;
		try
		{
			for (int i = 0; i < dgNamesSizesFiles.size(); i++)
			{
				row = (String[])dgNamesSizesFiles.get(i);
				String name = row[0];
				String size = row[1];
				if (!dgHash.containsKey(name))
				{
					dgHash.put(name, size);
				}
				else
				{
					String sizes = (String)dgHash.get(name);
					double d_size = Double.parseDouble(sizes);
					d_size += Double.parseDouble(size);
					long l_size = (long)d_size;
					dgHash.put(name, String.valueOf(l_size));
				}
			}
			for (int i = 0; i < dgNamesSizesFiles.size(); i++)
			{
				row = (String[])dgNamesSizesFiles.get(i);
				String name = row[0];
				String file = row[2];
				if (!fileHash.containsKey(name))
				{
					fileHash.put(name, file);
				}
				else
				{
					String files = (String)fileHash.get(name);
					files += ";" + file;
					fileHash.put(name, files);
				}
			}
			// Rows are built only after both passes succeed, so a parse failure leaves the
			// returned list empty with GENERAL_ERROR put.
			Set entrySet = dgHash.entrySet();
			Object[] entries = entrySet.toArray();
			for (int i = 0; i < entries.length; i++)
			{
				row = new String[3];
				row[0] = (String)((Map.Entry)entries[i]).getKey();
				row[1] = (String)((Map.Entry)entries[i]).getValue();
				row[2] = (String)fileHash.get(row[0]);
				temp.add(row);
			}
		}
		catch (NumberFormatException e)
	        {
		    	errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("GENERAL_ERROR"),
					e.getMessage());
	    	}
		
		return temp;	
		
	}
	
	/**
	 * Detect any disk group that does not exist or has not enough free space.
	 * 
	 * @param dgNamesSizesFiles ArrayList containing name, size and file
	 * @param errors Hashtable containing error messages.
	 *
	 * @return true if any disk group is invalid.
	 */
	private boolean isAnyDiskGroupInvalid(ArrayList dgNamesSizesFiles, Hashtable errors)
	{
		// Compares each [name, required size, files] row with the free sizes from
		// getDiskGroupNamesSizes. A name missing from the map goes into the name list only. A
		// known group with less free space than required adds to all four lists, while equal space
		// passes here. Groups with an empty free size are skipped, and the results are appended to
		// whatever the m_voilating fields already hold.
		boolean invalid = false;
		int nameCount = 0;
		int sizeCount = 0;
		String delimiter = "";
		String semiColon = ";";
		String[] row = null;
		
		
		
		try
		{
			Hashtable diskGroupHash = getDiskGroupNamesSizes(errors);
			for (int i = 0; i < dgNamesSizesFiles.size(); i++)
			{
				row = (String[])dgNamesSizesFiles.get(i);
				String name = row[0];
				String requiredSize = row[1];
				String file = row[2];
				if (diskGroupHash.containsKey(name))
				{
					String size = (String)diskGroupHash.get(name);
					if ((size == null) || size.equals(""))
					{
						continue;
					}	
					else
					{
						double d_size = Double.parseDouble(size);
						double d_requiredSize = Double.parseDouble(requiredSize);
						if (d_size < d_requiredSize)
						{
							delimiter = (sizeCount > 0)? semiColon : "";
							m_voilatingDiskGroup += delimiter + name;
							m_voilatingSize += delimiter + size;
							m_voilatingRequiredSize += delimiter + requiredSize;
							m_voilatingFileName += delimiter + file;
							sizeCount++;
							invalid = true;
						}
					}	
				}
				else
				{
					delimiter = (nameCount > 0)? semiColon : "";
					m_voilatingDiskGroup += delimiter + name;
					nameCount++;
					invalid = true;
				}
			}
		}
		catch (NumberFormatException e)
	        {
		    	errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("GENERAL_ERROR"),
					e.getMessage());
	        }
		return invalid;	
	}
	
	/**
	 * Get the map of disk group names and sizes.
	 * 
	 * @param errors Hashtable containing error messages.
	 *
	 * @return Hashtable contain names and sizes of disk groups.
	 */
	private Hashtable getDiskGroupNamesSizes(Hashtable errors)
	{
		// Reads every disk group, using the same usable-space formula as isDiskgroupSizeEnough and
		// ordered by name, into a name-to-size map. A null size becomes "0", and rows with fewer
		// than two columns are skipped. No rows puts NO_CONFIGURED_DISKGROUP and returns null; an
		// SQL error also returns null after putting SQL_EXCEPTION_ERR.
		Hashtable diskGroupHash = null;
		try
		{
			ArrayList tempList = ConvertUtil.executeQuery(m_bean.getASMConnection(errors)
			, "\nSELECT NAME, decode(TYPE, 'HIGH', FREE_MB/3, 'NORMAL', FREE_MB/2, 'EXTERN', FREE_MB) "
			+ "\nFROM V$ASM_DISKGROUP ORDER BY 1 \n", null);
			if (tempList.size() <=3)
			{
				errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("GENERAL_ERROR"),
					ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("NO_CONFIGURED_DISKGROUP"));
			   	return null;
			}
			diskGroupHash = new Hashtable();
			String[] row = null;
			for (int j = 3; j < tempList.size(); j++)
			{
				row = (String[])tempList.get(j);
				if ((row == null) || (row.length <= 1))
				{
					continue;
				}	
				else
				{
					String name = row[0];
					String size = row[1];
					if (size == null)
					{
						size = "0";
					}
					diskGroupHash.put(name, size);
				}	
			}
		}
		catch (SQLException e)
		{
			errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("SQL_EXCEPTION_ERR"),
					e.getMessage());
		}
		
		return diskGroupHash;	
	}
	
	/**
	 * Returns true unless an ASM instance on one of the RAC hosts
	 * cannot be matched or connected.
	 * @param errors Hashtable to contain errors
	 * @return false if the RAC ASM instances cannot be matched or connected.
	 */
	private boolean isRacASMConnectionValidated(Hashtable errors)
	{
		// Matches each other instance of the source database to an ASM instance on the same host
		// and opens a connection to it. Instance names are collected into strings that start with
		// the local SID and end each name with ":::"; for example, "db1:::db2:::" and
		// "asm1:::asm2:::" for one other host. Both strings are stored on the bean.
		try
		{
			String[] bindVars = new String[1];
			bindVars[0] = m_bean.getOracleSid();
			ArrayList dbInstanceList = ConvertUtil.executeQuery(
				m_bean.getBeanEMConnection(), 
			 	"\nSELECT host_name, instance_name "
			 	+ "\nFROM gv$instance \nWHERE instance_name <> ? \nORDER BY host_name \n",
			 	bindVars);
			bindVars[0] = m_bean.getAsmSID();
			ArrayList asmInstanceList = ConvertUtil.executeQuery(
				m_bean.getASMConnection(errors),
			"\nSELECT host_name, instance_name "
			+ "\nFROM gv$instance \nWHERE instance_name <> ? \nORDER BY host_name \n",
				 bindVars);
			// Both queries leave out the local instance, and both lists hold the same leading
			// entries, so comparing sizes compares data row counts. More database rows than ASM
			// rows puts HOST_ASM_NUMBER_NOT_MATCH.
			if (dbInstanceList.size() > asmInstanceList.size())
			{
				errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("GENERAL_ERROR"),
					ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("HOST_ASM_NUMBER_NOT_MATCH"));
				return false;
			}
			String[] dbRow = null;
			String[] asmRow = null;
			String dbInstances = m_bean.getOracleSid() + ":::";
			String asmInstances = m_bean.getAsmSID() + ":::";
			boolean found = false;
			for (int i = 3; i < dbInstanceList.size(); i++)
			{
				dbRow = (String[])dbInstanceList.get(i);
				found = false;
				for (int j = 3; j < asmInstanceList.size(); j++)
				{
					asmRow = (String[])asmInstanceList.get(j);
					if ((dbRow != null) && (dbRow.length > 1) && 
						(asmRow != null) && (asmRow.length > 1))	
					{
						String dbHost = dbRow[0];
						String dbInstance = dbRow[1];
						String asmHost = asmRow[0];
						String asmInstance = asmRow[1];
						// Only the first ASM row on the same host is used. A host with no ASM row
						// puts HOST_ASM_NAME_NOT_MATCH and stops the check.
						if (dbHost.equals(asmHost))
						{
							found = true;
							EMConnection conn = 
							(EMConnection)m_bean.getASMConnectionWithHostSid(asmHost, asmInstance, errors);
							if (conn == null)
							{
								errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  									+ "ConvertMsg", m_locale).getString("GENERAL_ERROR"),
									ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  									+ "ConvertMsg", m_locale).getString("ASM_CONN_ERR_RAC"));
								return false;
							}
							// Rows with an empty instance name are still connected to, but are
							// left out of the stored lists.
							if ((dbInstance != null) && (!dbInstance.equals("")) 
								&& (asmInstance != null) && (!asmInstance.equals("")))
								
							{
								dbInstances += dbInstance + ":::";
								asmInstances += asmInstance + ":::";
							}
							break;		
						}	
					}	
				}	
				if (!found)
				{
					errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  						+ "ConvertMsg", m_locale).getString("GENERAL_ERROR"),
						ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  						+ "ConvertMsg", m_locale).getString("HOST_ASM_NAME_NOT_MATCH"));
					return false;
				}
			}
			
			m_bean.setDbInstances(dbInstances);
			m_bean.setAsmInstances(asmInstances);
			if (errors.isEmpty())
			{
				m_bean.setAsmConnected(true);
			}
		}
		catch (SQLException e)
		{
			errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
				+ "ConvertMsg", m_locale).getString("SQL_EXCEPTION_ERR"), 
		    	e.getMessage());
		}
				
		// An SQLException puts SQL_EXCEPTION_ERR but still returns true. isRACValidated handles
		// that case by also requiring errors to be empty.
		return true;	
	}
	
	/**
	 * Returns true if all the required RAC connection are connected successfully.
	 * @param errors Hashtable to contain errors
	 * @return true if all the required RAC connection are connected successfully.
	 */
	private boolean isRACValidated(Hashtable errors)
	{
		// Skips the RAC check unless the bean's convert context is set, and passes single-instance
		// databases. For RAC it needs every host matched and no error put along the way.
		if (!m_bean.getConvertContext())
		{
			return true;
		}
		
		boolean israc = m_bean.isRAC(errors);
		if (!errors.isEmpty())
		{
			return false;
		}
		if (! israc)
		{
			return true;	
		}
		
		if (isRacASMConnectionValidated(errors)  && errors.isEmpty())
		{
			return true;
		}		
		return false;
	}
	
	/**
	 * Returns true if the specified db has started up with dg_broker_start set to true.
	 * @param errors Hashtable to contain errors
	 * @return true if the specified db has started up with dg_broker_start set to true.
	 */
	private boolean isDgBrokerStartOn(Hashtable errors)
	{
		// Reads the dg_broker_start parameter from the source database connection and answers true
		// only for "TRUE" in any letter case. A missing connection answers false, so this check
		// does not fail; an SQL error puts SQL_EXCEPTION_ERR and also answers false.
		try
		{
			EMConnection sourceConn = (EMConnection)m_bean.getBeanEMConnection();
			
			if (sourceConn == null)
			{
				return false;
			}
			String dgBroker = sourceConn.getDatabaseParameter("dg_broker_start");
			if ((dgBroker != null) && dgBroker.equalsIgnoreCase("TRUE"))
			{
				return true;
			}	
		}	
		catch (SQLException e)
		{
			errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("SQL_EXCEPTION_ERR"),
					e.getMessage());
			return false;
		}
		return false;
	}
	
	/**
	 * Returns true if the specified db has large pool size too small.
	 * @param errors Hashtable to contain errors
	 * @return true if the large pool size is too small or cannot be determined.
	 */
	private boolean isLargepoolSizeTooSmall(Hashtable errors)
	{
		// Reads the large pool's current_size from V$SGA_DYNAMIC_COMPONENTS and answers false only
		// when 1024000 is not strictly greater than it, so a size of 1024000 passes and 1023999 is
		// too small. A missing connection, an SQL error, no row, or a null size all answer true. A
		// size that is not a number answers false, with GENERAL_ERROR put.
		String[] row = null;
		String poolSize = null;
		try
		{
			EMConnection sourceConn = (EMConnection)m_bean.getBeanEMConnection();
			if (sourceConn == null)
			{
				return true;
			}	
			else
			{
				ArrayList tempList = ConvertUtil.executeQuery(sourceConn
				, "\nSELECT current_size "
				+ "\nFROM V$SGA_DYNAMIC_COMPONENTS "
				+ "\nWHERE component = 'large pool' \n", null);
				if (tempList.size() >3)
				{
					row = (String[])tempList.get(3);
				}	
			}	
		}
		catch (SQLException e)
		{
			errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("SQL_EXCEPTION_ERR"),
					e.getMessage());
			return true;
		}
		
		if ((row == null) || (row.length == 0))
		{
			return true;
		}
		else
		{
			poolSize = row[0];
		}
		if (poolSize != null)
		{
			if (!firstStringNumberLarger("1024000", poolSize, errors))
			{
				return false;
			}
		}
		return true;
		
	}

	/**
	 * Indicate if given disk group is mounted.
	 *
	 * @param diskgroup Name of disk group.
	 * @param errors Hashtable containing error message.
	 *
	 * @return true if the given disk group is mounted.
	 */
	private boolean isDiskgroupMounted(String diskgroup, Hashtable errors)
	{
		// Looks up the group's STATE and treats only the exact value MOUNTED as mounted. No row
		// sets m_diskgroupName to "NOK" and leaves m_diskgroupState unchanged. A found row sets
		// the state flag to "NOK" first and back to "OK" only when mounted. An SQL error puts
		// SQL_EXCEPTION_ERR and returns false.
		boolean mounted = false;
		String[] row = null;
		try
		{
			String[] bindVars = new String[1];
			bindVars[0] = diskgroup;
			ArrayList tempList = ConvertUtil.executeQuery(m_bean.getASMConnection(errors)
			, "\nSELECT STATE "
			+ "\nFROM V$ASM_DISKGROUP "
			+ "\nWHERE NAME = ? \n", bindVars);
			if (tempList.size() <=3)
			{
			   m_diskgroupName = "NOK";
			   return false;
			}
			m_diskgroupState = "NOK";
			row = (String[])tempList.get(3);
			if ((row == null) || (row.length == 0))
			{
				return false;
			}	
			else
			{
				String state = row[0];
				if ((state != null) && (state.equals("MOUNTED")))
				{
					mounted = true;
					m_diskgroupState = "OK";
				}	
			}	
		}
		catch (SQLException e)
		{
			errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("SQL_EXCEPTION_ERR"),
					e.getMessage());
		}
		
		return mounted;
	}
	
	/**
	 * Detect any disk group is dismounted.
	 *
	 * @param dgNames Array of disk group names.
	 * @param mainText StringBuffer containing error message.
	 * @param errors Hashtable containing error message.
	 *
	 * @return true if any disk group is dismounted.
	 */
	private boolean isAnyDiskgroupDismounted(String[] dgNames, StringBuffer mainText, Hashtable errors)
	{
		// Checks each name, appending every unmounted one followed by ";\n", and then appends
		// DEST_FILE_DISMOUNTED once. Any error put during a lookup ends the loop with true, before
		// the closing message is added.
		boolean dismounted = false;
		for (int i = 0; i < dgNames.length; i++)
		{
			if (!isDiskgroupMounted(dgNames[i], errors))
			{
				mainText.append(dgNames[i]).append(";\n");
				dismounted = true;
			}
			if (!errors.isEmpty())
			{
				return true;
			}
		}
		if (dismounted)
		{
			mainText.append(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", m_locale).getString("DEST_FILE_DISMOUNTED"));
		}
		return dismounted;
	}
	
	/**
	 * Indicate if agent version is compatible.
	 *
	 * @param target On which agent version is checked.
	 * @param errors Hashtable containing error message.
	 *
	 * @return true if the agent version is compatible.
	 */
	private boolean isAgentVersionCompatible(String target, Hashtable errors)
	{
		// The check is skipped outside enterprise mode or in ASM test mode. Otherwise entry 3 of
		// the answer holds the host agent's version, which must compare at least equal to "10.2"
		// by VersionUtil.compareVersions. A remote error message or a null version fails the
		// check.
		if (!m_bean.isEnterpriseMode() || m_bean.getAsmTest())
		{
			return true;
		}
		
		ArrayList params = new ArrayList();
		Connection s_repConn = null;
		Hashtable connErrors = new Hashtable();
		s_repConn = ConvertBean.getConnection(m_bean.getPageInfo(), 
			connErrors, m_locale);
	
		if(!connErrors.isEmpty())
		{
			errors.put((String)connErrors.get("titleText"), 
					(String)connErrors.get("mainText"));
			return false;
		}
		params = ConvertVerify.getAgentVersion(s_repConn,
		                        target, "host", m_locale);
		String exitVal = (String)params.get(0);
		String severity = (String)params.get(1);
		String errMsg = (String)params.get(2);
		if (errMsg.length() != 0)
		{
			//Set validation error.
			errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
	   				+ "ConvertMsg", m_locale).getString("REMOTE_OP_ERROR"),
					errMsg);
			if (m_logger.isEnabledFor(Priority.ERROR))
			{
				m_logger.error("ConvertBeanValidator.isAgentVersionCompatible(): Error: "
					+ errMsg);
			}
			return false;
		}
		else
		{
			String version = (String)params.get(3);
			if (version != null)
			{
				return (VersionUtil.compareVersions(version, "10.2") >= 0);
			}	
		}
		return false;
	}
	
	/**
	 * Detect if given string is larger than Max BigInteger.
	 *
	 * @param str string to be checked
	 * @param errors Hashtable containing error message
	 *
	 * @return true if given string is larger than Max BigInteger.
	 */
	public static boolean largerThanMaxBigInteger(String str, Hashtable errors, Locale locale)
	{
		// The limit is 2^44 = 17592186044416, and a value equal to it already counts as too large.
		// A string that is not a number puts GENERAL_ERROR and returns false.
		try
		{
			double d_str = Double.parseDouble(str);
			if (d_str >= Math.pow(2, 44))
			{	
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (NumberFormatException e)
	        {
		    	errors.put(ResourceBundle.getBundle("oracle.sysman.db.rsc.convert."
  					+ "ConvertMsg", locale).getString("GENERAL_ERROR"),
					e.getMessage());
		    	return false;
		}
	}

}
