package oracle.sysman.ccr.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import oracle.sysman.ccr.common.UplinkHomeConfig;
import oracle.sysman.ccr.common.logging.Logger;

/**
 * Provides a wrapper around the java.lang.Process class. 
 *
 */

public class Process
{
  // member data ---------------------------------------------------------------

  java.lang.Process m_processInstance = null;
  static final int DEFAULT_PROCESS_TIMEOUT = 5 * 60;// 5 minutes.
  /**
   * This is initialised before the static block below runs, because that block logs through it.
   */
  static final Logger s_logger = Logger.getInstance(Process.s_class != null ? Process.s_class : 
                                                    (Process.s_class = loadClass("oracle.sysman.ccr.util.Process")));
  /**
   * How long (in milliseconds) we wait for a child process to complete.
   * The configured value is given in seconds.
   */
  static int s_nTimeoutValue = -1;


  /**
   * The configured value is read in seconds and kept in milliseconds, so the default of 300
   * becomes 300000. Every wait below relies on this conversion.
   */
  static  // initializer
  {
    // Initialize watchdog timeout value if specified in configuration file
    s_nTimeoutValue = 
      UplinkHomeConfig.getInstance().getProperty("ccr.process.timeout",
                                                 DEFAULT_PROCESS_TIMEOUT);
    if (s_logger.isDebugEnabled())
    {
      s_logger.debug(new StringBuffer("Monitoring of child processes to ")
                     .append(s_nTimeoutValue)
                     .append("s.").toString());
    }
    // Timeout value in milliseconds
    s_nTimeoutValue *= 1000;
  }


  /**
   * This thread monitors the execution of its parent thread.
   * 
   * We monitor via a separate Thread as we want to watch out for our
   * parent thread "stalling" on a waitFor call.
   */
  static class ProcessMonitor extends Thread 
  {
    /** Thread instance to monitor */
    Thread m_parentThread = null;
    Process m_parentInstance = null;

    /** And the associated outer process instance */
    private final Process outerProcess;

    /** True while we are not monitoring */
    boolean m_bStopped = true;

    /**
     * Constructor
     * 
     * @param hostProcess the outerProcess
     * @param parentThread reference to the parent thread
     * @param parentInstance the Process instance for the parent thread
     */
    ProcessMonitor(Process hostProcess, Thread parentThread,
                   Process parentInstance) 
    {
      // A new monitor starts stopped and only begins monitoring in run.
      this.outerProcess = hostProcess;
      stopMonitoring();
      setParent(parentThread, parentInstance);
    }

    /**
     * @return true if we are currently monitoring
     */
    public boolean isMonitoring()
    {
      return m_bStopped == false;
    }

    /**
     * Watchdog thread.  Starts monitoring and, if monitoring is still active
     * when the timeout expires, interrupts the parent thread.
     */
    public void run()
    {
      // Holding the monitor's lock is needed both for notify and for wait. waitFor does not
      // release this lock until it calls wait, so this notify cannot be missed.
      synchronized(this)
      {
        startMonitoring();
        notify();
              
        //implement timer
        long lStartTime = System.currentTimeMillis();
        long lTimeout = s_nTimeoutValue;
              
        while(isMonitoring())
        {
          try
          {
            wait(lTimeout);
            // If we're still active, stop monitoring and interrupt the
            // parent thread.
            if(isMonitoring())
            {
              // Stopping before the interrupt ends this loop, so the parent is interrupted at most
              // once.
              stopMonitoring();
              m_parentThread.interrupt();                  
            }
          }
          catch(InterruptedException e)  // re-implement timer
          {
            long lNowTime = System.currentTimeMillis();
            // The remaining time is measured from the original start, not restarted. For example,
            // with 300000 ms and an interrupt after 120000 ms, the next wait is 180000 ms.
            lTimeout = (long)(s_nTimeoutValue - (lNowTime - lStartTime));
          }
        }
      }
    }

    /**
     * Sets the parent process attributes
     * @param parentThread the parent thread
     * @param parentInstance the Process instance for the parent thread
     * 
     */
    private void setParent(Thread parentThread, Process parentInstance)
    {
      this.m_parentThread = parentThread;
      this.m_parentInstance = parentInstance;
    }
      
    /**
     * Start monitoring
     */ 
    public void startMonitoring()
    {
      m_bStopped = false;
    }

    /**
     * Stop monitoring
     */
    public void stopMonitoring()
    {
      m_bStopped = true;
    }
  }
      
  static Class s_class;
  static Class loadClass(String name) 
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // Constructor ---------------------------------------------------------------

  private Process(java.lang.Process processInstance) {
    this.m_processInstance = processInstance;    
  }



  private void closeStdIn() throws IOException
  {
    if(m_processInstance != null)
    {
      // Close stdin
      m_processInstance.getOutputStream().close();
    }
  }


  // exec method ---------------------------------------------------------------

  /**
   * Executes a command in a child process
   * 
   * @param cmdarray array containing command to call and any arguments to pass
   * @param envp array of strings containing environment to pass to the command
   * 
   * @return The Process instance
   */
  public static Process exec(String [] cmdarray, String [] envp)
      throws IOException 
  {
    Process otherProcess = new Process(Runtime.getRuntime().exec(cmdarray, 
                                                                 envp));
    // Closing the child's stdin lets a child that reads input see end of stream instead of
    // blocking.
    otherProcess.closeStdIn();
    return otherProcess;
  }



  // waitFor method ------------------------------------------------------------

  /**
   * Waits for this Process to indicate it's completed.
   * 
   * @param output String buffer where any messages written from stdout and
   *               stderr will be buffered up and returned.
   */
  public int waitFor(StringBuffer output)
    throws IOException, InterruptedException 
  {
    /** Holds the first I/O error raised while reading the process output */
    class Trouble
    {
      IOException exception = null;
    }

    final BufferedReader stdoutReader = 
        new BufferedReader(new InputStreamReader(m_processInstance.getInputStream(), "UTF-8"));
    final BufferedReader stderrReader = 
        new BufferedReader(new InputStreamReader(m_processInstance.getErrorStream(), "UTF-8"));

    final StringBuffer stdoutBuffer = new StringBuffer();
    final StringBuffer stderrBuffer = new StringBuffer();
    final Trouble trouble = new Trouble();
    Thread stdoutThread = new Thread()
    {
      public void run()
      {
        try
        {
          String line;
          while ((line = stdoutReader.readLine()) != null)
          {
            stdoutBuffer.append(line).append('\n');
          }
        }
        catch (IOException e)
        {
          // Only the first error from either reader is kept.
          synchronized (trouble)
          {
            if (trouble.exception == null)
              trouble.exception = e;
          }
        }
      }
    };
    Thread stderrThread = new Thread()
    {
      public void run()
      {
        try
        {
          String line;
          while ((line = stderrReader.readLine()) != null)
          {
            stderrBuffer.append(line).append('\n');
          }
        }
        catch (IOException e)
        {
          synchronized (trouble)
          {
            if (trouble.exception == null)
              trouble.exception = e;
          }
        }
      }
    };

    // The monitor interrupts this thread on timeout. That makes the waitFor call below throw, and
    // the child is then destroyed.
    ProcessMonitor monitorThread = new ProcessMonitor(this, Thread.currentThread(), this);
    // Daemon readers cannot keep the JVM alive if a child's streams never close.
    stdoutThread.setDaemon(true);
    stderrThread.setDaemon(true);
    // The monitor must be running before any blocking starts, so a stalled child or reader is
    // always timed.
    waitForMonitorToStart(monitorThread);
    stdoutThread.start();
    stderrThread.start();

    int exitStatus = -1;
    boolean wasInterrupted = false;
    try
    {
      exitStatus = m_processInstance.waitFor();
    }
    catch (InterruptedException e)
    {
      wasInterrupted = true;
      m_processInstance.destroy();
    }
    // Stop the monitor and wake it from its wait
    synchronized (monitorThread)
    {
      monitorThread.stopMonitoring();
      monitorThread.notify();
    }

    try
    {
      // The readers normally end once the child's output reaches end of stream. The wait is
      // bounded by the timeout, as a process started by the child may keep the output open.
      stdoutThread.join(s_nTimeoutValue);
    }
    catch (InterruptedException e)
    {
      // Do nothing
    }
    try
    {
      stderrThread.join(s_nTimeoutValue);
    }
    catch (InterruptedException e)
    {
      // Do nothing
    }

    // stdout is placed before stderr, not interleaved in the order the lines were written.
    output.append(stdoutBuffer.toString());
    output.append(stderrBuffer.toString());

    // Output collected before the timeout is still returned. A timeout is reported in preference
    // to a reader error.
    if (wasInterrupted)
      throw new InterruptedException("Process terminated - exceeded timeout.");

    if (trouble.exception != null)
    {
      // don't bury the exceptions... publish them.
      throw trouble.exception;
    }

    return exitStatus;
  }

  /**
   * Starts the monitor thread and waits until it has begun monitoring.
   * 
   * @param monitorThread the monitor thread for this process
   */
  private void waitForMonitorToStart(ProcessMonitor monitorThread)
                                                     throws InterruptedException
  {
    // The lock is taken before the thread is started. The monitor's run blocks until wait here
    // releases the lock, so its notify always finds this thread waiting.
    synchronized(monitorThread)
    {
      // computing the change in time for this thread, in case it's interrupted
      // (remember, in theory we could get interrupted any time)
      long startTime = System.currentTimeMillis();
      long timeoutInTime = s_nTimeoutValue;
      monitorThread.start();
      while (!monitorThread.isMonitoring())
      {
        try
        {
          monitorThread.wait(timeoutInTime);
        }
        catch (InterruptedException e)
        {
          // The time left is recomputed only while the monitor has not yet started. The same
          // overall timeout applies as in the monitor itself.
          if (!monitorThread.isMonitoring())
          {
            long currentTime = System.currentTimeMillis();
            timeoutInTime = (long)(s_nTimeoutValue - 
                                   (currentTime - startTime));
          }
          if (timeoutInTime <= 0)
            throw new InterruptedException("SubProcess Monitor thread failed to initialize");
        }
      }
    }
  }
}
