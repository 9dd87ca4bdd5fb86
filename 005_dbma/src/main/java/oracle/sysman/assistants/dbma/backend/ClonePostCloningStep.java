/*
 * Runs the post-cloning work on a cloned database as one step. It connects as the SYSDBA user with
 * the step's error handler and spool log, then runs optional component scripts from the Oracle
 * home, each only when its file exists or its schema is present. It also resets the Data Pump
 * default directory, clears AWR data and runs the APEX password script when APEX was recorded as
 * present. Last, it removes the source instance's entries when the database was renamed. Most
 * blocks reconnect as SYSDBA first, because the Text block leaves the session connected as CTXSYS.
 * done reports true only after executeStepImpl reaches its end, and cancel resets it.
 */
package oracle.sysman.assistants.dbma.backend;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import oracle.i18n.util.LocaleMapper;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.InstanceAccessException;
import oracle.sysman.assistants.util.InstanceEntryManager;
import oracle.sysman.assistants.util.InstanceEntryManipulator;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;
import oracle.sysman.assistants.util.initParam.InitParameterFile;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/** 
    ************************************************************************
    Title     :  ClonePostCloningStep.java                                              
                                                                         
    Description: Post-cloning step. Runs the component scripts needed on the
                 cloned database, cleans up AWR data and, if the database
                 was renamed, removes the source instance entries.
    ************************************************************************ 
*/   
public final class ClonePostCloningStep extends SummarizableStep
{
	// progress step for this step
	private static final int PROGRESS_UNIT = 100;

	/**
	 * Returned by getStepLogFileName, which executeStepImpl passes to setSqlStepLogging before
	 * connecting.
	 */
	private static final String LOG_FILE_NAME = "ClonePostCloningStep.log";  

	/**
	 * Set to true only as the last statement of a successful executeStepImpl, cleared by cancel
	 * and returned by done; a dummy-mode run leaves it false.
	 */
	private boolean m_bDone = false;

	/**
	 * Error codes copied into a Vector by the constructor and handed to the base step through
	 * setIgnorableErrors.
	 */
	private static final String[] IGNORABLE_ERRORS = { 
		"ORA-00942", 
		"ORA-06512", 
		"ORA-20000",
		"ORA-01952",
		"ORA-01927"
	};

	/***********************************************************************************
	* The Constructor for the Step.
	**********************************************************************************/
	public ClonePostCloningStep()
	{
		super(DBMAStepID.CLONE_POST_CLONING, DBMAStepID.getString("CLONE_POST_CLONING"), PROGRESS_UNIT); 

		// The base step takes a Vector, so the array is copied element by element into one sized
		// to the array's length.
		Vector ignorableErrors = new Vector(ClonePostCloningStep.IGNORABLE_ERRORS.length);
        for (int i = 0; i < ClonePostCloningStep.IGNORABLE_ERRORS.length; i++)
        {
            ignorableErrors.addElement(ClonePostCloningStep.IGNORABLE_ERRORS[i]);
        }
        super.setIgnorableErrors(ignorableErrors);

	}

	/********************************************************************************
	* executeStepImpl method implementation
	* @param  context	ocntext of the step
	* @throws StepExecutionException
	* @throws java.lang.InterruptedException
	********************************************************************************/
	protected void executeStepImpl(StepContext context) throws StepExecutionException, InterruptedException
	{
		try
		{

			CompManager mgr = (CompManager)context;
			CloneAttributes cloneAttr = mgr.getCloneAttributes();
			CommonAttributes comnAtr = mgr.getCommonAttributes();
			comnAtr.getOracleHome();
			StepSQLInterface engine = mgr.getStepSQLInterface();

			/** Check for dummy mode **/
			if(mgr.isModeSet(4)) {
					// Mode 4 is the dummy mode: the step returns before any logging, connection or
					// script runs, so m_bDone stays false.
					Trace.out("CLONE_POST_CLONING :: Dummy Upgrade .....................");
				return;
			}

			// The log name, the error handler (with this step as its listener) and the spool are
			// all set up around the first connect, so every later statement in this method runs
			// with them.
			engine.setSqlStepLogging(getStepLogFileName());
			StepErrorHandler errHandler = mgr.getStepErrorHandler();
            errHandler.setErrorListener(this);
			engine.setSQLErrorHandler(errHandler);
            engine.connect(CommonAttributes.SYSDBA_USER_NAME, comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME), "SYSDBA");
            engine.setEchoOn();
			engine.setSpool(this.getStepLogFile());

			progressByPercentage(10);

			/** execute rdbms/admin/dbmssml.sql if it is present **/
			String script = comnAtr.getOracleHome() + CommonAttributes.FILE_SEPARATOR + "rdbms" + CommonAttributes.FILE_SEPARATOR + "admin" + CommonAttributes.FILE_SEPARATOR + "dbmssml.sql";
			File scriptFile = new File(script);
			// The script is optional; when the file is absent the step goes on without it.
			if (scriptFile.exists())
			{
				Trace.out("Executing script: " + script);
				engine.executeScript(script);
			}

			Trace.out("Executing sql: execute dbms_datapump_utl.replace_default_dir");
			// Runs on every non-dummy clone, whatever components are present, and is committed at
			// once.
			engine.executeSql("execute dbms_datapump_utl.replace_default_dir");
			engine.executeSql("commit;");

            /** 
             * Check whether ORDSYS is present in database, then run ord/im/admin/ordlib.sql in its schema
             */
            String detectQuery = "select count(*) from dba_users where username = 'ORDSYS';";
            String result[] = engine.executeQuery(detectQuery);
            // The count comes back as text: a result of {"1"} enables the block, while {"0"} or an
            // empty array skips it.
            boolean bOptionPresent = (result.length > 0) && !(result[0].equals("0"));
            if(bOptionPresent)
            {
                script = comnAtr.getOracleHome() + CommonAttributes.FILE_SEPARATOR + "ord" + CommonAttributes.FILE_SEPARATOR + "im" + CommonAttributes.FILE_SEPARATOR + "admin" + CommonAttributes.FILE_SEPARATOR  + "ordlib.sql";
                scriptFile = new File(script);
                if (scriptFile.exists())
                {
                    // Reconnects, then switches current_schema so the script's objects land in
                    // ORDSYS, and switches back to the SYSDBA user name afterwards so later
                    // statements are not run in ORDSYS.
                    engine.connect(CommonAttributes.SYSDBA_USER_NAME, comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME), "SYSDBA");
                    engine.executeSql("alter session set current_schema=ORDSYS");
                    Trace.out("Executing script: " + script);
                    engine.executeScript(script);
                    engine.executeSql("alter session set current_schema=" + CommonAttributes.SYSDBA_USER_NAME);
                }
            }

        
            /** 
             * Check whether CTXSYS is present in database, then for a
             * non-American language run the Text default preference scripts
             */

            detectQuery = "select count(*) from dba_users where username = 'CTXSYS';";
            result = engine.executeQuery(detectQuery);
            bOptionPresent = (result.length > 0) && !(result[0].equals("0"));
            if(bOptionPresent)
            {        
                // The JVM's default locale is mapped to an Oracle language name; a null mapping or
                // AMERICAN skips both Text scripts.
                String nls_Language = LocaleMapper.getOraLanguage(Locale.getDefault());
                Trace.out("OraNLSLanguage: " + nls_Language);
                if (nls_Language != null && !nls_Language.equals("AMERICAN"))
                {    
                    engine.connect(CommonAttributes.SYSDBA_USER_NAME, comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME), "SYSDBA");
                    // Spooling is paused around the ALTER USER, which carries the CTXSYS password,
                    // so that statement is not written to the step log; it resumes before the
                    // scripts run.
                    engine.spoolOff();
                    engine.executeSql("alter user CTXSYS account unlock identified by " + comnAtr.getPassword("CTXSYS") );
                    engine.setSpool(this.getStepLogFile());
                    // Connects as CTXSYS itself, without SYSDBA, so both defaults scripts run in
                    // the CTXSYS schema; this is why later blocks reconnect as SYSDBA.
                    engine.connect("CTXSYS", comnAtr.getPassword("CTXSYS") );
                    /** Run dr0defdp.sql **/
                    script = comnAtr.getOracleHome() + CommonAttributes.FILE_SEPARATOR + "ctx" + CommonAttributes.FILE_SEPARATOR + "admin" + CommonAttributes.FILE_SEPARATOR + "defaults" + CommonAttributes.FILE_SEPARATOR + "dr0defdp.sql" ;
                    Trace.out("Executing script: " + script);
                    engine.executeScript(script);
                    
                    /** Run dr0defin.sql **/
                    script = comnAtr.getOracleHome() + CommonAttributes.FILE_SEPARATOR + "ctx" + CommonAttributes.FILE_SEPARATOR + "admin" + CommonAttributes.FILE_SEPARATOR + "defaults" + CommonAttributes.FILE_SEPARATOR + "dr0defin.sql" + " \"" + nls_Language.toUpperCase() + "\"";
                    // The language is passed as a quoted argument: for FRENCH the command becomes
                    // the dr0defin.sql path followed by "FRENCH". The null check above guarantees
                    // toUpperCase has a value.
                    Trace.out("Executing script: " + script);
                    engine.executeScript(script);
                }    
            }

			progressByPercentage(10);

			// Runs only when XDB configuration was chosen and catxdbdbca.sql exists in
			// rdbms/admin.
			if(comnAtr.isXDBConfigSelected())
			{
				script = comnAtr.getOracleHome() + CommonAttributes.FILE_SEPARATOR 
					+"rdbms" + CommonAttributes.FILE_SEPARATOR 
					+"admin" + CommonAttributes.FILE_SEPARATOR 
					+"catxdbdbca.sql";
				scriptFile = new File(script);
				if (scriptFile.exists())
				{
                    engine.connect(CommonAttributes.SYSDBA_USER_NAME, comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME), "SYSDBA");
					// The FTP and HTTP ports follow as two arguments, so ports 2100 and 8080 give
					// "catxdbdbca.sql 2100 8080".
					script += " " + comnAtr.getXDBFtpPort() + " " + comnAtr.getXDBHttpPort();
					Trace.out("Executing script: "+script);
					engine.executeScript(script);
				}
			}

			progressByPercentage(10);
        
			/** Clean up AWR data **/
			engine.connect(CommonAttributes.SYSDBA_USER_NAME, comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME), "SYSDBA");
			Trace.out("cleaning up AWR data");
			// Runs on every non-dummy clone after a fresh SYSDBA connect, since the Text block may
			// have left the session as CTXSYS.
			engine.executeSql("execute dbms_swrf_internal.cleanup_database(cleanup_local => FALSE)");
			engine.executeSql("commit;");

			progressByPercentage(10);
        
			/** Execute APEX related script if APEX Exist  **/
			if(cloneAttr.isApexExist())
			{
				script = comnAtr.getOracleHome() + CommonAttributes.FILE_SEPARATOR + "apex" + CommonAttributes.FILE_SEPARATOR + "apxxepwd.sql";
				scriptFile = new File(script);
                
				if (scriptFile.exists())
				{
                    engine.connect(CommonAttributes.SYSDBA_USER_NAME, comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME), "SYSDBA");
					Trace.out("Executing script: "+ script);
					// The password is appended only after the Trace call, so the traced path never
					// contains it.
					script = script + " " + cloneAttr.getAPEXPassword();
					engine.executeScript(script);
				}
			}

			progressByPercentage(10);

			// If the database was renamed, remove the source instance's entries and files
			cleanupIntermediateDatabase(context);

			// The six progress calls in this method each add 10, for 60 in total.
			progressByPercentage(10);


			// Spooling is turned off only on the success path; an exception skips this line and
			// m_bDone.
			engine.spoolOff();

			m_bDone = true;
			}	catch (SQLFatalErrorException e) {
					Trace.out(e);
					// Fatal SQL errors and I/O errors are rethrown as StepExecutionException
					// carrying only the message.
					throw new StepExecutionException(e.getMessage());
			}	catch(IOException ex) {
				Trace.out(ex);
				throw new StepExecutionException(ex.getMessage());
			}
	}

	/*******************************************************************************
	* cancel
	* @param context
	* @throws StepExecutionException
	*******************************************************************************/
	public void cancel(StepContext context) throws StepExecutionException
	{
		// Clears the completion flag so done reports false after a cancel.
		m_bDone = false;
	}   

	/*******************************************************************************
	* undo
	* @throws StepExecutionException
	*******************************************************************************/
	public void undo() throws StepExecutionException
	{
	}

	/*******************************************************************************
	* done
	*******************************************************************************/
	public boolean done()
	{
		return m_bDone;
	}

	/*******************************************************************************
	* getStepLogFileName logs
	*******************************************************************************/
	public String getStepLogFileName()
	{
		return ClonePostCloningStep.LOG_FILE_NAME;
	}

	/**
	 * Acts only when the rename flag is set, and then cleans up under the source instance name,
	 * because the clone runs under a new name.
	 */
	private static void cleanupIntermediateDatabase(StepContext context) throws StepExecutionException
	{

		CompManager mgr = (CompManager) context;
		CloneAttributes cloneAttr = mgr.getCloneAttributes();
		if(cloneAttr.getRenameDatabase())
		{
			String sid = mgr.getCloneDatabaseAttributes().m_sourceInstanceName;
			cleanupInstance(context, sid);
		}
	}

	/**
	 * Public and static so it can be called with any SID. It removes the instance entry, the
	 * registry SID and the password file, then the init file when an InitParameterFile is
	 * recorded, and then the hc and lk files; the first instance-access or I/O failure stops the
	 * sequence and is rethrown as StepExecutionException.
	 */
	public static void cleanupInstance(StepContext context, String sid) throws StepExecutionException
	{
		CompManager mgr = (CompManager) context;
		InitParamAttributes initAtributes = mgr.getInitParamAttributes();
		CommonAttributes comnAttr = mgr.getCommonAttributes();
		String home = comnAttr.getOracleHome();
		InstanceEntryManipulator insanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(home);
		OsUtils osUtls = OsUtilsBase.getOsUtils();
		try 
		{
			insanceEntryObj.removeEntry(sid);
			insanceEntryObj.deleteSidFromRegistry(sid);
			osUtls.deleteFile(insanceEntryObj.getPasswordFile(sid));
			InitParameterFile initFile = initAtributes.getInitParameterFile();
			if(initFile != null)
				insanceEntryObj.deleteIFile(sid);

			String dbs = comnAttr.getDbsFolder();

			// On Windows the folder is replaced by <Oracle base>/database/, which ends in a
			// separator; elsewhere the names are appended directly to getDbsFolder.
			if(OsUtilsBase.isWindows()) {
				dbs = comnAttr.getOracleBase() + CommonAttributes.FILE_SEPARATOR + "database" + CommonAttributes.FILE_SEPARATOR;
			}
			String hcFile = dbs+"hc_"+sid+".dat";
			// For SID orcl the names are hc_orcl.dat and lkORCL; only the lk name is upper-cased.
			String lkFile = dbs+"lk"+sid.toUpperCase();
			osUtls.deleteFile(hcFile);
			osUtls.deleteFile(lkFile);
		}
		catch(InstanceAccessException e)
		{
			throw new StepExecutionException(e.getMessage());
		}
		catch(IOException e)
		{
			throw new StepExecutionException(e.getMessage());
		}
	}
}
