package oracle.sysman.util.healthMonitor;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.emd.dtd.ScheduleComputer;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emdrep.ping.ProcessExecutor;

import org.apache.log4j.Category;

/**
 * The health monitoring class.  The health of the EM application is determined
 * by different occasional tasks (such as JMS msg receipt, punting a worker thread,
 * etc). These tasks need to "register" with the health monitor.  This guy is used to
 * maintain the registration.  It checks a registered task each time it comes around its
 * loop, and if it finds a task that is past-due, calls it back so that
 * the task can do any appropriate actions in response to the almost *certain* fact that the
 * app is in trouble.
 */
public class HealthMonitor implements Runnable
{
  // logging category
  private static final Category m_log = Category.getInstance("emd.main");

  // the vector of the registrations
  private SortedVector      m_taskQueue  = null;

  // the thread to check the registrations
  private Thread            m_checkerThread   = null;

  // flag telling whether we have been started or not
  private boolean           m_started         = false;

  // flag telling whether we have been stopped or not
  private boolean           m_stopped         = false;

  // singleton
  private static HealthMonitor s_instance = null;

  // Servlet Context 
  private static ServletContext m_context = null;

  // exit codes
  public static final int   RESTART_CODE               = 3; // for supervisor 
  /**
   * Exit codes reach the process through _exit; restart(module, errMsg) uses RESTART_CODE.
   */
  public static final int   INITIALIZATION_FAILURE     = 55;
  public static final int   OUT_OF_MEMORY_CODE         = 56;
  
  //These are the modules for which we have to execute commands if App restarts becasue of unresponsive modules
  private static final String OMS_DIAG_MODULES      = "em.oms.dumpModules";
  /**
   * Module name that gets the built-in "emctl dump omsthread" command and whose diagnostic message
   * is also written to stderr.
   */
  private static final String OMS_DIAG_MODULE_OMSTHREAD         = "omsThread";

  
  /**
   * Returns singleton instance of the monitor
   * @return singleton instance of the monitor
   */
  private synchronized static HealthMonitor getInstance()
  {
    // The static synchronized method makes concurrent first calls build exactly one instance and
    // one checker thread.
    if (s_instance == null)
    {
      s_instance = new HealthMonitor();
    }
    return s_instance;
  }
  
  /**
   * Module interested in getting called regularly registers itself in the
   * register for getting called during every specified interval.
   * Module makes calls to taskPing whenever it finishes its run
   * @param  duration   The task's duration
   * @param  iterTask   boolean flag indicating whether task is iterative or not
   * @param  onViolCb   The callback to be executed on violation
   * @return the registration
   */
  public static TaskRegistration registerTask( int duration, boolean iterTask,
                                               TaskCallback onViolCb )
  {
    return getInstance().registerTask_( duration, iterTask,onViolCb );
  }
  
  /**
   * De-registers the registered task from monitor.  The argument is the registration
   * object obtained using earlier registration call
   * @param regn      The registration obtained earlier
   */
  public static void deregisterTask( TaskRegistration regn )
  {
    getInstance().deregisterTask_( regn );
  }
  
  /**
   * Informs the HealthMonitor singleton that the specific task in question
   * has run
   * @param regn  The registration obtained earlier
   */
  public static void taskPing( TaskRegistration regn )
  {
    getInstance().taskPing_( regn );
  }
  /**
   * Start the health monitor with the servlet context, which is used
   * to look up configuration and repository connection data.
   * 
   * @param context servlet context.
   */
  public static void start( ServletContext context )
  {
    // Stored before starting so that later diagnostics read configuration and repository
    // attributes from this context.
    m_context = context;
    start();
  }

  /**
   * To start the health monitor in non-oc4j environment.
   */
  public static void start()
  {
    getInstance().start_();
  }
  
  /**
   * To stop the health monitor
   */
  public static void stop()
  {
    getInstance().stop_();
  }
  
  /**
   * Private so as to make singleton
   */
  private HealthMonitor()
   {
     // create the thread
     m_checkerThread = new Thread(this);
     // Daemon, so the checker thread never keeps the JVM alive by itself.
     m_checkerThread.setDaemon(true);
     m_checkerThread.setName( "HealthMonitor" );
     
     // create the vector and the element comparator
     m_taskQueue = new SortedVector( new RegnDueTimeComparator() );
   }

  /**
   * Health monitor to start, must usually be started by the main service handler
   * once everything is in place
   */
  private void start_()
  {
    // Thread.start may run only once per thread, so repeated calls do nothing. A stopped monitor
    // is not restarted because m_started stays true.
    if ( !m_started ) 
    {
      m_checkerThread.start();
      m_started = true;
      if ( m_log.isInfoEnabled() ) 
        m_log.info( "Health monitor started" );
    }
  }

  // to stop the health monitor
  private void stop_()
  {
    // Only sets the flag, without notifying; run() sees it when its current wait returns.
    m_stopped = true;
    if ( m_log.isInfoEnabled() ) 
      m_log.info( "Health monitor stopped" );
  }

  /**
   * Monitoring and violation detection loop
   */
  public synchronized void run()
  {
    // run() holds the monitor lock except inside wait(), so register, deregister and ping proceed
    // only while this thread is waiting.
    boolean waitForTimer = false;
    long sleepTime = Long.MAX_VALUE; //until told otherwise  
    TaskRegistration regn = null;
    
    while ( !m_stopped )
    {
      if ( waitForTimer )
      {
        try 
        {
          if ( m_log.isInfoEnabled() ) 
            m_log.info( "HealthMonitor : sleeping for " + sleepTime + " msecs" );
          // wait() releases the lock and returns on notifyAll from register or ping, or after
          // sleepTime. Early wakeups simply re-check the queue.
          wait( sleepTime );
        }
        catch ( InterruptedException ie )
        {
          return;
        }
      }

      // check for interrupt
      if ( m_stopped ) break;

      // check if queue is empty
      if ( m_taskQueue.isEmpty() )
      {
        // wait for manual notification
        sleepTime = Long.MAX_VALUE; 
        waitForTimer = true;
        continue;
      }
        
      // wait till first element's due time
      long curTime = ScheduleComputer.getCurTime();
      // The queue is sorted by due time, so only the earliest-due element needs checking.
      regn = (TaskRegistration)m_taskQueue.firstElement();
      
      // check if it is late
      long timeToGo = regn.getDueTime() - curTime;
      // Not late yet, so sleep exactly until it falls due. For example, due at 10500 with now at
      // 10000 means a 500 ms wait.
      if ( timeToGo > 0 )
      {
        // no need to wait for manual notification because of element
        // not being removed until the scheduled time
        sleepTime = timeToGo;
        waitForTimer = true;
        continue;
      }
      
      // past due, call the callback
      m_log.error( "HealthMonitor : Found errant task : " + regn );
      // The callback runs while holding the lock, so a slow callback delays pings and
      // registrations. A negative result drops the task, 0 resets the due time from now, and a
      // positive result advances it by that amount.
      int retVal = regn.getViolCb().pingPastDue();
      
      // retVal < 0, remove the element, else bump the due time and reinsert
      if ( retVal < 0 )
      {
        m_taskQueue.removeElement( regn );
        continue;
      }

      // Removed before its due time changes because the sorted position depends on it. Changing it
      // in place would leave the queue out of order.
      m_taskQueue.removeElement( regn );
      if ( retVal == 0 )
        // because we are iterative by default
        regn.setDueTime();
      else
        regn.advanceDueTime( retVal );

      // re-insert the element
      m_taskQueue.insertElement( regn );
    }	
  }
  
  // register the task in the task queue
  private synchronized TaskRegistration registerTask_( int duration,
                                           boolean iterTask, TaskCallback onViolCb )
  {
    // insert the elem in the queue and notify waiting threads
    TaskRegistration regn = new TaskRegistration( duration, iterTask, onViolCb );
    // Wakes run() to recompute its sleep, since the new task may fall due before the current first
    // element.
    m_taskQueue.insertElement( regn );
    notifyAll();
        if ( m_log.isInfoEnabled() ) 
          m_log.info( "HealthMonitor : Registered task : " + regn );
    return regn;
  }
  
  // remove the task
  private synchronized void deregisterTask_( TaskRegistration regn )
  {
    // No notify is needed; if this was the first element, run() just wakes at the old due time and
    // re-checks.
    m_taskQueue.removeElement( regn );
        if ( m_log.isInfoEnabled() ) 
          m_log.info( "HealthMonitor : Deregistered task : " + regn );
  }
  
  // ping the marker so as to cause reset of the timer
  private synchronized void taskPing_( TaskRegistration regn )
  {
        if ( m_log.isInfoEnabled() ) 
          m_log.info( "HealthMonitor : Ping task : " + regn );
    // remove and reset due time if iter task
    m_taskQueue.removeElement( regn );
    // A non-iterative task is dropped on its first ping and is never monitored again.
    if ( regn.isIterTask() )
    {
      regn.setDueTime();
      m_taskQueue.insertElement( regn );
      notifyAll();
        if ( m_log.isInfoEnabled() ) 
          m_log.info( "HealthMonitor : Reinserted task : " + regn );
    }
  }
  
  public synchronized static void restart( String module, String errMsg ) 
  {
    restart( module, errMsg, RESTART_CODE );
  }  
  
  public synchronized static void restart( String module, String errMsg, int retCode ) 
  {
    String now = NLSUtil.getFormattedDate( Locale.getDefault(), new Date() );
    String message = "HealthMonitor " + now + " "+  module +" error: " + errMsg + "\n";
    
    m_log.error( message );
    writeMsg( message );
    // Returns to the caller only in profiling mode, where _exit does not exit.
    _exit( retCode );
  }
  
  public synchronized static void restartOnOutOfMemory( String module ) 
  {
    String errMsg = "Exiting app due to out of memory condition ";
    try
    {       
      m_log.error( errMsg );
      restart( module, errMsg, OUT_OF_MEMORY_CODE );
    }
    catch ( Throwable e ) 
    { 
      //can't use stack writer because there is no memory
    }
    finally
    {
      // Forces the exit even if logging or restart throws under memory pressure. On the normal
      // path restart has already exited.
      _exit( OUT_OF_MEMORY_CODE );
    }
  }
  
  
  /**
   * Non-OJSP API function to restart OMS with some messages. 
   */
  private static void _exit( int exitCode )
  {
    // no restarts in profiling mode
    if (Boolean.getBoolean("oracle.sysman.profiling") ) return;

    // Diagnostics must run here because System.exit ends the process.
    executeDiagnosticCommands();
    
    if ( m_log.isDebugEnabled() )
    {
      Exception ex = new Exception( "Restart OMS, exit code = " + exitCode );
      m_log.debug( ex, ex );
    }
    
    System.exit( exitCode );
  }
  
  /**
   * Executes dump commands from the configuration corresponding to the configured diagnostic modules.
   * These commands include some diagnostics operations on the offending module.
   */
  private static void executeDiagnosticCommands()
  {
    String OMS_DIAG_MODULES_TIMEOUT               = "timeout";

    String OMS_DIAG_MODULES_DEFAULT_TIMEOUT         = "em.oms.dumpModules.defaultTimeout";
    int OMS_DIAG_MODULES_DEFAULT_TIMEOUT_VALUE            = 240;
    
     boolean diagCommSuccess = false; 
            // for safety enclose it in a try/catch/finally block.
    try 
    {
        ConfigManager mgr       = ConfigManager.getInstance( m_context );
      
        // Comma-separated module names. For example, "omsThread,repos" runs the two built-in emctl
        // dumps.
        String diagModules      = mgr.getProperty( OMS_DIAG_MODULES );
        
        // timeout default in seconds
        int defaultTimeout      = mgr.getIntProperty(OMS_DIAG_MODULES_DEFAULT_TIMEOUT, OMS_DIAG_MODULES_DEFAULT_TIMEOUT_VALUE);
      
        if ( m_log.isDebugEnabled() ) 
          m_log.debug( "HealthMonitor :  OMS_DIAG_MODULES =" + diagModules );
        
        String module     = null;
          String command      = null;
        int timeout         =   0;
        
      if ( diagModules != null && diagModules.length() > 0 )
      {
        StringTokenizer st = new StringTokenizer( diagModules, "," );
        
        while ( st.hasMoreTokens() )
        {
          module = st.nextToken();
                
          if (module != null)
          {
            command   = getCommandString( module , mgr );
              
                if (command != null && command.length() > 0)
                {
                // Per-module key such as em.oms.dumpModules.repos.timeout, in seconds, falling
                // back to defaultTimeout (240 unless configured).
                timeout = mgr.getIntProperty( "em.oms.dumpModules." + module +"."+ OMS_DIAG_MODULES_TIMEOUT , defaultTimeout);
                  
                executeCommand( command, timeout, module );  
  
                }
          }
         }
        }
        diagCommSuccess = true;
    } 
    catch ( Throwable t ) 
    {
        m_log.error( "HealthMonitor : Exception in executing executeDiagnosticCommands.", t );
        diagCommSuccess = true;
    } 
    finally
    {
        if (diagCommSuccess == false) 
          m_log.error( "HealthMonitor :  Diagnostic commands execution un-successful" );
        else 
          if (m_log.isInfoEnabled() ) m_log.info( "HealthMonitor : Diagnostic commands execution successful" );
    }
    

  }
  
  /**
   * Returns commands corresponding to a specific module
   */
  private static String getCommandString( String module , ConfigManager mgr  )
  {
    String OMS_DIAG_MODULE_REPOS                  = "repos";
    String OMS_DIAG_MODULES_COMMAND               = "command";
    
    String command = null;
    
    // Two module names have built-in commands. Any other reads
    // em.oms.dumpModules.<module>.command, and a missing or empty command skips that module.
    if (module.equals( OMS_DIAG_MODULE_OMSTHREAD ))
    {
      String emctl_path = getEmctlPath();
    
      command = emctl_path + " dump omsthread" ;

    }
    else if (module.equals( OMS_DIAG_MODULE_REPOS ))
    {
      String emctl_path   = getEmctlPath();
      String userName     = (String) m_context.getAttribute("oracle.sysman.eml.mntr.emdRepUser");
      String userPassword = (String) m_context.getAttribute("oracle.sysman.eml.mntr.emdRepPwd");
      String connDesc     = (String) m_context.getAttribute("oracle.sysman.eml.mntr.emdRepConnectDescriptor");

      // Without all three attributes the command stays null and the module is skipped silently.
      if (connDesc  == null
          || userName  == null
          || userPassword  == null)
      {
        // failure here would mean that OMS doesn't have any repository connection data
        // and therefore there's probably no reason to be pretty clear about error message
        // hence we won't log the error
      }
      else
      { 
      
        // getCommandArray splits on spaces, so each value must be free of spaces to stay one
        // argument.
        command = emctl_path     + " dump -log repos " +  userName + " "
                                        +  userPassword   + " " + connDesc;
      }
    }
    else
    {
      // get command string from properties
      command      = mgr.getProperty( OMS_DIAG_MODULES + "." + module +"."+ OMS_DIAG_MODULES_COMMAND);
      
    }
    
    return command;
  }
  
  private static String getEmctlPath()
  {
    // Built from the ORACLE_HOME system property; if it is unset, the path begins with the text
    // "null".
    return (System.getProperty("ORACLE_HOME") + File.separator + "bin" + File.separator + "emctl");
  }
  
  /**
   * the timeout is passed in as seconds we will convert it to msec.
   */
  private static void executeCommand( String command, int timeout, String module )
  {
  
    // The timeout arrives in seconds and is multiplied by 1000 below, so 240 becomes 240000 ms.
    // Values above 2147483 seconds overflow int.
    ProcessExecutor processExecuter       = new ProcessExecutor();
    ProcessExecutor.ProcessExecutionResult result         = null;
    boolean cmdSuccess = false;
    
    // timeout from seconds to msec.
    timeout = timeout*1000;
    
   try
     {
           String now = NLSUtil.getFormattedDate( Locale.getDefault(), new Date() );
       String message = "HealthMonitor : Executing diagnostic command for module " + module + ". " + now + "\n" ;
       
       if ( m_log.isDebugEnabled() )
         m_log.debug( message );
      
      // The omsThread dump notice goes to the error log and stderr whatever the log level.
      if (module.equals( OMS_DIAG_MODULE_OMSTHREAD ))
      {
        m_log.error( message );
        System.err.println(message);
        
      }
      // create a string array from the command string
          String[] cmdArray = getCommandArray( command );
          
          // execute the command
          result  = processExecuter.execute( cmdArray, null, timeout );
        
          // Any bytes in m_error count as failure; a null result or empty m_error counts as
          // success.
          if (result != null &&  result.m_error != null && result.m_error.length > 0)
          {
           m_log.error( "HealthMonitor : Error in executing  diagnostic command for module " + module + ": " + new String(result.m_error) );
          }
          else
          {
            cmdSuccess = true;
          }
          
     }
    catch( Throwable t)
    {
      m_log.error( "HealthMonitor : Exception in executing  diagnostic command for module " + module + ". ", t );
    }
    finally
    {
        if (cmdSuccess == false) 
          m_log.error( "HealthMonitor : Diagnostic command execution for module " + module + " un-successful" );
     else 
         if (m_log.isInfoEnabled() ) m_log.info( "HealthMonitor : Diagnostic command execution for module " + module + " successful" );
    }
    
  }
  
  /**
   * StringTokenizer drops empty tokens, so runs of spaces collapse and quotes are not honoured.
   * For example, "emctl dump omsthread" becomes three arguments.
   */
  private static String[] getCommandArray( String command )
  {
    String COMMAND_ARGS_SEP       = " ";
    
    ArrayList commArray   = new ArrayList();
    
    StringTokenizer st = new StringTokenizer( command, COMMAND_ARGS_SEP );
          
    while  (st.hasMoreTokens())
    {
      // add this to command array
      commArray.add(st.nextToken());
    }
          
    return (String[]) commArray.toArray( new String[commArray.size()] );
  }
  
  /**
   * Appends to ORACLE_HOME/bin/emctl.msg, so messages accumulate across restarts. Failures are
   * logged, never thrown, so restart still reaches _exit.
   */
  private static void writeMsg( String message )
  {
    String errMsgFile = 
      System.getProperty("ORACLE_HOME") + File.separator + "bin" + File.separator + "emctl.msg";

    FileWriter writer   = null;
    try
    {
      writer  = new FileWriter( errMsgFile, true );
      writer.write( message );
    }
    catch ( Exception e )
    {
      m_log.error( "Error " + e.getMessage() + 
        "\n    writing: " + message +
        "\n   to " + errMsgFile );

    }
    finally
    { 
      try
      {
        if ( writer != null ) writer.close();
      }
      catch ( Exception e ) 
      { 
        m_log.error( "Could not close " + errMsgFile + ". Error=" + 
          e.getMessage(), e );               
      }            
    }        
    
  }
  
  /**
   * Orders the registrations by due time, internally used here
   * only
   */
  class RegnDueTimeComparator implements Comparator
  {
    /**
     * Orders by due time only; equal due times compare as 0.
     */
    public int compare( Object object1, Object object2 )
    {
      long dt1 = ((TaskRegistration)object1).getDueTime();
      long dt2 = ((TaskRegistration)object2).getDueTime();
      
      if ( dt1 > dt2 )
        return 1;
      if ( dt1 == dt2 )
        return 0;
      return -1;
    }
  } 
  // RegnDueTimeComparator
}
