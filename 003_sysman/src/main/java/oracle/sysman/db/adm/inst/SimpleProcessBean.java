/*
 * Holds what a background job and its progress page share. The page builds it with a locale and a
 * SimpleProcessThread, then sets the connection, the URLs, the texts, the steps and the bean the
 * work uses, and calls start. The thread reads the bean and the connection back and ends by
 * calling finished. isDone and getErrorMessage, which share the same lock as finished, then tell
 * the page whether to keep refreshing or to go on to the success or error URL.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;
import java.util.Vector;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * A page's background process (a report built in the background, say): its thread, the bean it
 * works on, the steps and texts its progress page shows, and where the page goes once it has
 * ended: the success URL, or the error URL after a failure; the cancel URL leaves it.
 */
public class SimpleProcessBean
{
  private final Locale m_locale;
  /**
   * The work to run; it is bound to this object only when start is called.
   */
  private final SimpleProcessThread m_thread;
  private EMConnection m_connection;
  private String m_errorURL;
  private String m_successURL;
  private String m_cancelURL;
  private String m_refreshURL;
  private String m_successMsg;
  private String m_title;
  private String m_instructionText;
  private String m_controllerDest;
  /**
   * getSteps returns this vector itself, so steps added later show up to anyone already holding
   * it.
   */
  private final Vector m_steps = new Vector();
  private Object m_bean;

  /**
   * Written by the worker thread in finished and read by the page's requests; every access holds
   * this object's lock.
   */
  private boolean m_done;
  private String m_errorMessage;

  public SimpleProcessBean(Locale locale, SimpleProcessThread thread)
  {
    m_locale = locale;
    m_thread = thread;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setEMConnection(EMConnection connection)
  {
    m_connection = connection;
  }

  public EMConnection getEMConnection()
  {
    return m_connection;
  }

  public void setErrorURL(String url)
  {
    m_errorURL = url;
  }

  public String getErrorURL()
  {
    return m_errorURL;
  }

  public void setSuccessURL(String url)
  {
    m_successURL = url;
  }

  public String getSuccessURL()
  {
    return m_successURL;
  }

  public void setCancelURL(String url)
  {
    m_cancelURL = url;
  }

  public String getCancelURL()
  {
    return m_cancelURL;
  }

  /** The URL the progress page refreshes with. */
  public void setRefreshURL(String url)
  {
    m_refreshURL = url;
  }

  public String getRefreshURL()
  {
    return m_refreshURL;
  }

  public void setSuccessMsg(String msg)
  {
    m_successMsg = msg;
  }

  public String getSuccessMsg()
  {
    return m_successMsg;
  }

  public void setTitle(String title)
  {
    m_title = title;
  }

  public String getTitle()
  {
    return m_title;
  }

  public void setInstructionText(String text)
  {
    m_instructionText = text;
  }

  public String getInstructionText()
  {
    return m_instructionText;
  }

  /** The console path of the page's controller (refreshes go there). */
  public void setControllerDest(String dest)
  {
    m_controllerDest = dest;
  }

  public String getControllerDest()
  {
    return m_controllerDest;
  }

  /** A step the progress page lists. */
  public void addStep(String step)
  {
    m_steps.addElement(step);
  }

  public Vector getSteps()
  {
    return m_steps;
  }

  public void setBean(Object bean)
  {
    m_bean = bean;
  }

  public Object getBean()
  {
    return m_bean;
  }

  /** Starts the process's thread. */
  public void start()
  {
    // The thread must know this object before it runs, because its run method reports through
    // finished and getBean reads through it.
    m_thread.setProcessBean(this);
    // As a daemon thread, the work never keeps the JVM alive by itself.
    m_thread.setDaemon(true);
    // Thread.start throws IllegalThreadStateException if called twice, so each process can be
    // started only once.
    m_thread.start();
  }

  /**
   * Called once by the thread when the work ends: a null message means success. notifyAll wakes
   * anything waiting on this object.
   */
  synchronized void finished(String errorMessage)
  {
    m_errorMessage = errorMessage;
    m_done = true;
    notifyAll();
  }

  public synchronized boolean isDone()
  {
    return m_done;
  }

  /** The failure of the ended process, or null. */
  public synchronized String getErrorMessage()
  {
    return m_errorMessage;
  }
}
