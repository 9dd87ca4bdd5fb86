/*
 * Runs disk group creation across the chosen instances on a daemon thread while the page polls for
 * progress. startProcessing clears the previous run, adds a waiting row for each instance name and
 * starts the thread. process walks the names in order, calls runOn with the connection at the same
 * index, and writes done, failed or cancelled into that instance's row. m_done is set back to true
 * only in process's finally block, so processingDone stays false from startProcessing until every
 * instance has been handled. All setters must be called before startProcessing.
 */
package oracle.sysman.emo.adm.osm;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.rsc.osm.OsmObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Runs a disk group operation on the storage instances in the background while the process page
 * polls it: creating a disk group creates it on the page's own instance and mounts it on each
 * other instance chosen (each with its connection, at the same position). The page asks whether
 * processing is done, shows each instance's status, and at the end the outcome. An instance not
 * started yet when the user cancels is left out.
 */
public class OsmProcess
{
  private static Category s_log = Category.getInstance("emo.adm.osm.OsmProcess");

  /**
   * Parallel to m_instNames: the connection at index i belongs to the instance name at index i.
   * When this vector is shorter, the later instances get no connection.
   */
  private Vector m_instConnections = new Vector();
  private Vector m_instNames = new Vector();
  private AdminObjectContext m_context;
  private String m_optionChoice;
  private DiskGroup m_diskGroup;
  private String m_currentInstanceName;

  /**
   * Starts true, so a page that polls before startProcessing sees nothing running. It is volatile
   * because the worker thread writes it while request threads read it.
   */
  private volatile boolean m_done = true;
  /**
   * Checked once before each instance. It is set by cancelProcessing from a request thread.
   */
  private volatile boolean m_cancelled = false;
  private boolean m_finalRefresh = false;
  private String m_error = null;
  /**
   * Final, so the page can keep a reference to it across runs. Each row is a String array
   * {instance name, status text}, and the worker overwrites the second element in place.
   */
  private final List m_status = new ArrayList();

  public void setInstConnections(Vector connections)
  {
    m_instConnections = connections;
  }

  public void setInstNames(Vector names)
  {
    m_instNames = names;
  }

  public Vector getInstNames()
  {
    return m_instNames;
  }

  public void setContext(AdminObjectContext context)
  {
    m_context = context;
  }

  /** The operation: "create". */
  public void setOptionChoice(String optionChoice)
  {
    m_optionChoice = optionChoice;
  }

  public void setDiskGroupBeanForCreate(DiskGroup diskGroup)
  {
    m_diskGroup = diskGroup;
  }

  public void setCurrentInstanceName(String name)
  {
    m_currentInstanceName = name;
  }

  /** Starts the operation in the background. */
  public synchronized void startProcessing()
  {
    // Resetting here lets the same object be started again. The previous run's error and rows are
    // dropped.
    m_done = false;
    m_cancelled = false;
    m_finalRefresh = false;
    m_error = null;
    m_status.clear();
    for (int i = 0; i < m_instNames.size(); i++)
      m_status.add(new String[] { (String) m_instNames.elementAt(i), getString("PROCESS_WAITING") });
    Thread thread = new Thread(new Runnable()
    {
      public void run()
      {
        process();
      }
    }, "OsmProcess");
    // A daemon thread, so a running operation does not keep the JVM from exiting.
    thread.setDaemon(true);
    thread.start();
  }

  private void process()
  {
    try
    {
      for (int i = 0; i < m_instNames.size(); i++)
      {
        String[] status = (String[]) m_status.get(i);
        // Once cancelled, each remaining instance is still marked cancelled, so the table shows a
        // status for every instance.
        if (m_cancelled)
        {
          status[1] = getString("PROCESS_CANCELLED");
          continue;
        }
        String instance = (String) m_instNames.elementAt(i);
        try
        {
          // A missing connection is passed as null, and runOn then fails for every instance except
          // the current one.
          runOn(instance, (i < m_instConnections.size()) ? (EMConnection) m_instConnections.elementAt(i) : null);
          status[1] = getString("PROCESS_DONE");
        }
        catch (Exception e)
        {
          s_log.error("process " + m_optionChoice + " on " + instance, e);
          status[1] = getString("PROCESS_FAILED");
          synchronized (this)
          {
            // Messages accumulate one per line: failures with messages A and B give "A\nB". The
            // lock pairs with the synchronized getters.
            m_error = (m_error == null) ? e.getMessage() : m_error + "\n" + e.getMessage();
          }
        }
      }
    }
    finally
    {
      // In a finally block, so the page sees processing as done even if an unexpected error
      // escapes the loop.
      m_done = true;
    }
  }

  /**
   * Creating: the page's own instance creates the disk group, the other instances mount it.
   */
  private void runOn(String instance, EMConnection conn) throws AdminObjectException, SQLException
  {
    if (!"create".equals(m_optionChoice))
      throw new AdminObjectException("Unknown operation " + m_optionChoice);
    // A null name is treated as the page's own instance, where the DiskGroup bean's commit creates
    // the group.
    if (instance == null || instance.equals(m_currentInstanceName))
    {
      m_diskGroup.commit();
      return;
    }
    if (conn == null)
      throw new SQLException(MessageFormat.format(getString("NO_INSTANCE_CONNECTION"), new Object[] { instance }));
    // With a context, its oname attribute names the group to mount; without one, the bean's name
    // is used.
    String name = (m_context == null) ? m_diskGroup.getDiskGroupName()
                                      : (String) m_context.getContextAttribute("oname");
    // The other instances only mount the group; it is not created again there.
    conn.executeDDL("ALTER DISKGROUP " + name + " MOUNT");
  }

  /** Instances not started yet are left out; the one running finishes. */
  public void cancelProcessing()
  {
    // A single write to a volatile field, so no lock is taken. The instance running at that moment
    // still completes.
    m_cancelled = true;
  }

  public boolean processingDone()
  {
    return m_done;
  }

  /** True when an instance failed. */
  public synchronized boolean processingError()
  {
    return m_error != null;
  }

  /** The failures' messages, one a line; null when none failed. */
  public synchronized String getError()
  {
    return m_error;
  }

  /** Rows {instance, status}. */
  public List getStatus()
  {
    return m_status;
  }

  /** The page shows the outcome once more after processing is done before it moves on. */
  public boolean getFinalRefresh()
  {
    return m_finalRefresh;
  }

  public void setFinalRefresh()
  {
    // Called by the page once it has shown the final state. startProcessing clears it for the next
    // run.
    m_finalRefresh = true;
  }

  public String getHeader()
  {
    String name = (m_diskGroup == null) ? "" : m_diskGroup.getDiskGroupName();
    return MessageFormat.format(getString("PROCESS_CREATE_DG_HEADER"), new Object[] { name });
  }

  private String getString(String key)
  {
    // Messages follow the DiskGroup bean's locale and fall back to the default. The waiting labels
    // written by startProcessing use the bean's locale only if the bean was set first.
    Locale locale = (m_diskGroup == null || m_diskGroup.getLocale() == null) ? Locale.getDefault()
                                                                              : m_diskGroup.getLocale();
    return ResourceBundle.getBundle(OsmObjectMsg.class.getName(), locale).getString(key);
  }
}
