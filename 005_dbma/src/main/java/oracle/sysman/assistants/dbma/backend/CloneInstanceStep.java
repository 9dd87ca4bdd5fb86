/*
 * Builds the instance for a cloned database as one progress-weighted step, reaching all settings
 * through the StepContext cast to CompManager. executeStepImpl creates the needed directories,
 * then either rewrites the server parameter file over a SYSDBA SQL session (modifySpfile) or
 * writes a text init file (createInitFile); each of these returns at once on the other useSPFile
 * setting, so only one acts. Without a rename the instance is simply started in NOMOUNT; with a
 * rename, listener entries, the oratab and registry entry and a copy of the source password file
 * come first. startInstance is shared by both paths and by modifySpfile, and cancel removes what
 * the rename path registered.
 */
package oracle.sysman.assistants.dbma.backend;

import java.io.File;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.InstanceAccessException;
import oracle.sysman.assistants.util.InstanceEntryManager;
import oracle.sysman.assistants.util.InstanceEntryManipulator;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.Oradim;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.asm.ASMInstance;
import oracle.sysman.assistants.util.attributes.CloneDatabaseAttributes;
import oracle.sysman.assistants.util.attributes.CloneDatabaseFileAttributes;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.DBParameter;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;
import oracle.sysman.assistants.util.attributes.VariableFormatException;
import oracle.sysman.assistants.util.attributes.VariableNotFoundException;
import oracle.sysman.assistants.util.initParam.InitParameterFile;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;

public class CloneInstanceStep extends SummarizableStep
{


  /**
   * Relative number that indicates how long this step is, compared to other steps.
   */
  protected static final int PROGRESS_UNIT = 50;

  /**
   * Fixed name returned by getStepLogFileName for this step's log.
   */
  private static final String LOG_FILE_NAME = "CloneInstanceStep.log";

  /**
   * Creates the clone instance step.
   */
  public CloneInstanceStep ()
  {
    // Registers the step under its ID, with a display string looked up from DBMAStepID and the
    // weight of 50 progress units.
    super(DBMAStepID.CLONE_INSTANCE, DBMAStepID.getString("CLONE_INSTANCE"), PROGRESS_UNIT);
  }

  /**
   * Always returns false, whatever the step has run.
   */
  public boolean done()
  {
    return false;
  }

  /**
   * Main cloning method.
   *
   * Creates the needed directories, prepares the spfile or init file,
   * registers the new instance when the database is renamed and
   * starts the instance in NOMOUNT state.
   */
  protected void executeStepImpl(StepContext context)
                 throws StepExecutionException, InterruptedException
  {
    try
    {
      Trace.out("Start creating instance");
      // The context must be a CompManager; any other StepContext fails here with a
      // ClassCastException.
      CompManager mgr = (CompManager)context;
      CloneDatabaseAttributes cloneDbAttr = mgr.getCloneDatabaseAttributes();
      InitParamAttributes initAtributes = mgr.getInitParamAttributes();
      CommonAttributes comnAttr = mgr.getCommonAttributes();
      // if dummy upgrade don't create instance
      if(mgr.isModeSet(4))
      {
        Trace.out("CLONE_INSTANCE :: Dummy Upgrade .....................");
        return;
      }
      // Create directories used for control files, redo log files and datafiles
      if (cloneDbAttr.getUseASM() || cloneDbAttr.getUseOMF())
      {
        // With ASM no directories are made; with OMF alone only the control file directories; with
        // neither, every database file directory in the clone attributes.
        if (cloneDbAttr.getUseOMF() && (!cloneDbAttr.getUseASM()))
          createDirs(mgr,mgr.getCloneAttributes().getControlfileDirList());
      }
      else
        createDirs(mgr,mgr.getCloneAttributes().getDatabaseFileDirList());

      // Modify the SP file: alter control files location and db_recovery_file_dest.
      modifySpfile(mgr);

      // create the init file when no SP file is used.
      createInitFile(mgr);

      // if the database is not renamed, we just start instance.
      if (!mgr.getCloneAttributes().getRenameDatabase())
      {
        // With no rename the pfile or spfile prepared above is all the instance needs, so the
        // oratab, listener and password file work below is skipped.
        startInstance(mgr,"NOMOUNT");
        Trace.out("Instance "+ comnAttr.getSID()+" has been started");
        return;
      }

    // SID of the new instance, used to name its oratab entry, registry key, password file and
    // service.
    String sid = cloneDbAttr.getSID();
    String home = comnAttr.getOracleHome();
    boolean useSPFile = initAtributes.useSPFile();
    // The manipulator is picked by Oracle home; on Windows it is later cast to Oradim to create a
    // service dependency.
    InstanceEntryManipulator instanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(home);

    // create local_listener so that we can use alias.
    // get local_listener value from init file.
    DBParameter param = initAtributes.getDBParameter("local_listener");
        Trace.out("Start creating local_listener");
    // A listener entry is added only when local_listener is present, marked for inclusion and not
    // empty.
    if (param != null && param.isInclude())
    {
    String local_listener = param.getStringValue();
        Trace.out("local_listener name: "+local_listener);
        if (!local_listener.equals(""))
          mgr.getNetworkUtil().addLocalListenerEntry(mgr.getListenersToUpdate(),local_listener);
      }

    // Dispatcher listeners, when any are set, get an entry under the MTS server alias.
    if (initAtributes.getDispatcherListeners() != null &&
        initAtributes.getDispatcherListeners().length > 0)
    mgr.getNetworkUtil().addLocalListenerEntry(initAtributes.getDispatcherListeners(), initAtributes.getMtsServerAlias());
      try
      {
        // When noEntryinOratab is true, no oratab, registry or service dependency work is done.
        if (!mgr.noEntryinOratab())
      {
      // The entry records whether an SPFILE is used, together with the OS service user and
      // password.
      instanceEntryObj.addEntry(sid, useSPFile, comnAttr.getOsServiceUserName(), comnAttr.getOsServicePassword());
      instanceEntryObj.addSidToRegistry(sid);

      // Add ASM Instance to be a dependency of our new instance (storage type 1 is ASM)

        if (OsUtilsBase.isWindows() && (mgr.getStorageType() == 1))
            {
          // On Windows with storage type 1 the manipulator must be an Oradim. Example: an ASM SID
          // of +ASM makes the new OracleService depend on OracleASMService+ASM.
          ASMInstance asmInstance = ASMInstance.getInstance(mgr);
          String asdDepList[] = new String[1];
          asdDepList[0] = "OracleASMService" + asmInstance.getSID();
          ((Oradim)instanceEntryObj).createServiceDep("OracleService" + sid, asdDepList, null);
        }
      }
      }
      catch (InstanceAccessException e)
      {
// FIXME
// We should undo the creation of the tnsnames.ora entry here
//
        mgr.getMessageHandler().showMessage(e.getMessage());
      }

      // An InstanceAccessException from the entry work above is only shown to the user, so
      // execution continues here.
      String srcSid = mgr.getCloneDatabaseAttributes().m_sourceInstanceName;
    // The password file path is derived from the source instance name and is copied only when it
    // exists on disk.
    String passwordFile = instanceEntryObj.getPasswordFile(srcSid);
        Trace.out("Password File: "+passwordFile+" for sid: "+srcSid);
    if (passwordFile != null && new File(passwordFile).exists())
      {
      String newPasswordFile = instanceEntryObj.getPasswordFile(sid);
          Trace.out("New Password File: "+newPasswordFile+" for sid: "+sid);
          Trace.out("Copy password file");
      OsUtils osUtls = OsUtilsBase.getOsUtils();    
      // The copy goes to the path derived from the new SID, so the new instance gets the source's
      // password file.
      osUtls.copyFile(passwordFile, newPasswordFile);
          Trace.out("Password file copied");
      if ( OsUtilsBase.isUnix())
      {
            Trace.out("chmod for password file");
            String cmd[] = new String[3];
        cmd[0] = "chmod";
        // root for DONT switch, dba group for READ.
        cmd[1] = "4640";
        cmd[2] = newPasswordFile;
      osUtls.execProg(cmd);
      }
    }
      // start up instance. 
      startInstance(mgr,"NOMOUNT");
      Trace.out("Instance "+ comnAttr.getSID()+" has been started");
    }
      catch (java.io.IOException e)
      {
        // IO, variable and network failures are rethrown as StepExecutionException carrying only
        // the message; network failures are traced first.
        throw new StepExecutionException(e.getMessage());
      }
    catch (VariableNotFoundException e)
    {
      throw new StepExecutionException(e.getMessage());
    }
    catch (VariableFormatException e)
    {
      throw new StepExecutionException(e.getMessage());
    }
      catch (NetAPIException e)
      {
        Trace.out(e);
        throw new StepExecutionException(e.getMessage());
      }
  }

  public void undo() throws  StepExecutionException
  {
    // Only prints a line; nothing is rolled back here.
    System.out.println("CloneInstanceStep.undo()...");
  }

  public void cancel(StepContext context) throws  StepExecutionException
  {
    CompManager mgr = (CompManager)context;
    CloneDatabaseAttributes cloneDbAttr = mgr.getCloneDatabaseAttributes();
    InitParamAttributes initAtributes = mgr.getInitParamAttributes();
    CommonAttributes comnAttr = mgr.getCommonAttributes();

    // Uses the clone SID, the same name executeStepImpl registered under.
    String sid = cloneDbAttr.getSID();
    String home = comnAttr.getOracleHome();

    InstanceEntryManipulator instanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(home);
    OsUtils osUtls = OsUtilsBase.getOsUtils();

    try
    {
      // delete oratab entry and password file
      instanceEntryObj.removeEntry(sid);
      // An exception from any removal skips the ones after it; for example, a failing removeEntry
      // leaves the registry SID and password file in place.
      instanceEntryObj.deleteSidFromRegistry(sid);
      osUtls.deleteFile(instanceEntryObj.getPasswordFile(sid));

      // we only undo if iFile was created
      InitParameterFile initFile = initAtributes.getInitParameterFile();
      // Checks only that the attributes hold an init file object, not that a file was written.
      if (initFile != null)
      instanceEntryObj.deleteIFile(sid);
    }
    catch (InstanceAccessException e)
    {
      throw new StepExecutionException(e.getMessage());
    }
    catch (java.io.IOException e)
    {
      throw new StepExecutionException(e.getMessage());
    }
  }

  private void modifySpfile(CompManager mgr) throws java.io.IOException, StepExecutionException, InterruptedException
  {
    try
    {
      CloneAttributes cloneAttr = mgr.getCloneAttributes();
      InitParamAttributes initParams = mgr.getInitParamAttributes();
      CommonAttributes comnAttr = mgr.getCommonAttributes();

      // With a pfile there is no spfile to alter; createInitFile handles that case.
      if (!initParams.useSPFile())
        return;

      // must start instance first.
      startInstance(mgr,"NOMOUNT");
      Trace.out("Instance " + comnAttr.getSID() + " has been started");

      // The step's SQL interface must be a SQLEngine for connect, startup and shutdown.
      SQLEngine engine = (SQLEngine)mgr.getStepSQLInterface();

      OsUtils osUtil = OsUtilsBase.getOsUtils();

      // Starts the SID's OS service when it is not running, before connecting.
      if (!osUtil.isSidServiceStarted(comnAttr.getSID()))
      {
        osUtil.startSidService(comnAttr.getSID());
      }

      StepErrorHandler errHandler = mgr.getStepErrorHandler();
      engine.setSQLErrorHandler(errHandler);
      // Connects as the SYSDBA user with the password stored in the common attributes.
      engine.connect(CommonAttributes.SYSDBA_USER_NAME,
                     comnAttr.getPassword(CommonAttributes.SYSDBA_USER_NAME),
                     "SYSDBA");
      engine.setEchoOn();
      // SQL echo and spool go to the step log, so each ALTER SYSTEM is recorded.
      engine.setSpool(getStepLogFile());

      // control_files value for the cloned database
      String confileString = mgr.getCloneDatabaseFileAttributes().getControlFilesValueForSpfile();

      // reset the old control file setting before setting the new one
      engine.executeSql("ALTER SYSTEM RESET control_files SCOPE=SPFILE sid='*';");
      // confileString is inserted unquoted, so it must already be a valid SQL value list for
      // control_files.
      engine.executeSql(
             "alter system set control_files="+confileString+" scope=spfile;");
      // Under OMF the file destination and recovery area paths are set inside single quotes; the
      // size is inserted as is.
      if (cloneAttr.m_databaseAttr.getUseOMF())
      {      
        engine.executeSql(
                "alter system set db_create_file_dest='"+ cloneAttr.getOMFFileLocation() + "' scope=spfile;");
        engine.executeSql(
                "alter system set db_recovery_file_dest='"+ cloneAttr.getRecoveryArea() + "' scope=spfile sid='*';");
        engine.executeSql(
                "alter system set db_recovery_file_dest_size="+ cloneAttr.getRecoveryAreaSize() + " scope=spfile sid='*';");
      }
      // The instance is aborted so that the later startInstance call starts it again and reads the
      // changed spfile.
      engine.shutdown("abort");
      Trace.out("Finish modifying spfile");
    }
    catch (SQLFatalErrorException e)
    {
      throw new StepExecutionException(e.getMessage());
    }
    catch (java.io.IOException e)
    {
      throw new StepExecutionException(e.getMessage());
    }
  }


  private void createInitFile(CompManager mgr) throws java.io.IOException, VariableFormatException, VariableNotFoundException
  {
    CloneDatabaseAttributes cloneDbAttr = mgr.getCloneDatabaseAttributes();
    InitParamAttributes initParamAttributes = mgr.getInitParamAttributes();
    CommonAttributes commonAttr = mgr.getCommonAttributes();
    // With an spfile modifySpfile handles the parameters and no init file is written.
    if(initParamAttributes.useSPFile())
      return;

    String destDBName = cloneDbAttr.getDbName();
    // The file is written with the source db_name and the target as db_unique_name. Example:
    // source ORCL, target TEST gives db_name=ORCL and db_unique_name=TEST in the file.
    initParamAttributes.setDBName(cloneDbAttr.m_sourceDBName);
    initParamAttributes.setDBUniqueName(destDBName);

    DBParameter param = initParamAttributes.getDBParameter("db_unique_name");
    // db_unique_name must already exist in the parameter set; a null here fails.
    param.setInclude(true);

    // The init file's directory is created after variables in its path are replaced.
    String pfileDir = CloneDatabaseFileAttributes.getPath(initParamAttributes.getInitFile());
    CloneAttributes.createDir(mgr,commonAttr.replaceVariables(pfileDir));

    initParamAttributes.createInitFile(commonAttr);
    // Restores the attributes after writing: db_unique_name is left out again and db_name goes
    // back to the target, TEST in the example.
    param.setInclude(false);
    initParamAttributes.setDBName(destDBName);
    Trace.out("Finish creating init file");
  }

  private void startInstance(CompManager mgr,String option)  throws StepExecutionException, InterruptedException
  {
    try
    {
      CloneDatabaseAttributes cloneDbAttr = mgr.getCloneDatabaseAttributes();
      CommonAttributes comnAttr = mgr.getCommonAttributes();

      SQLEngine engine = (SQLEngine)mgr.getStepSQLInterface();

      OsUtils osUtil = OsUtilsBase.getOsUtils();

      // Same service check as in modifySpfile, since either caller may come first.
      if (!osUtil.isSidServiceStarted(comnAttr.getSID()))
      {
        osUtil.startSidService(comnAttr.getSID());
      }

      StepErrorHandler errHandler = mgr.getStepErrorHandler();
      engine.setSQLErrorHandler(errHandler);
      engine.connect(CommonAttributes.SYSDBA_USER_NAME,
                     comnAttr.getPassword(CommonAttributes.SYSDBA_USER_NAME),
                     "SYSDBA");
      engine.setEchoOn();
      engine.setSpool(getStepLogFile());
      boolean renameDb = mgr.getCloneAttributes().getRenameDatabase();
      // With a rename, any running instance is aborted first so startup begins from a stopped
      // state.
      if (renameDb)
        engine.shutdown("abort");

      // use instance initfile option if pfile is used
      if (!mgr.getInitParamAttributes().useSPFile())
        option += " pfile ='"+cloneDbAttr.getInitfile()+"'"; 

      // With a pfile the option now reads, for example, NOMOUNT pfile ='<init file path>'.
      Trace.out("Starting instance " + comnAttr.getSID() + " with option " + option );
      engine.startup(option);
    } 
    catch (SQLFatalErrorException e)
    {
      throw new StepExecutionException(e.getMessage());
    }
    catch (java.io.IOException e)
    {
      throw new StepExecutionException(e.getMessage());
    }
    catch (VariableNotFoundException e)
    {
      throw new StepExecutionException(e.getMessage());
    }
    catch (VariableFormatException e)
    {
      throw new StepExecutionException(e.getMessage());
    }
  }

  public String getStepLogFileName()
  {
    return LOG_FILE_NAME;
  }

 /**
  * Returns true for an empty list; stops at the first directory that cannot be created and returns
  * false.
  */
 private boolean createDirs(CompManager mgr,Vector dirList)
 {
     for (int i=0; i<dirList.size(); i++)
     {
       // Each element must be a String or the cast fails.
       String dirToCreate = (String)dirList.elementAt(i);
       if (!CloneAttributes.createDir(mgr,dirToCreate))
       {
         // Could not create dir: report it and stop.
         Object[] values = { dirToCreate };
         // Formats DIR_CREATE_ERROR with the failing directory as its only argument.
         getMessageHandler().showMessage(MessageFormat.format(BackendResource.getBackendResource().getMessageResource().getString("DIR_CREATE_ERROR"), values));
         return false;
       }
     }
   return true;
 }
}
