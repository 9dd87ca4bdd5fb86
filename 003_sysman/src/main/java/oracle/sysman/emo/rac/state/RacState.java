/*
 * Keeps the instance table and the options of the start up and shut down flow, and turns them into
 * DBStateUtil calls. loadStatus rebuilds the table from the control tool's report and carries each
 * instance's selection over by name. setMask and selectAll change the selection, and isOpAllowed
 * and isFullDBShutdown judge it. doOperation runs the chosen operation with the selected names and
 * the options, and updateStatus and the message methods reflect its outcome. Every read and write
 * of the table locks on m_insts, so a background load and page reads never interleave.
 */
package oracle.sysman.emo.rac.state;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.sysman.db.rac.util.SrvctlDatabaseInfo;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emo.rac.RacCommonFlowBean;
import oracle.sysman.emo.util.DBStateResult;
import oracle.sysman.emo.util.DBStateUtil;

/**
 * The start up and shut down flow of a cluster database: the state of its instances as the
 * cluster's control tool reports it on the host (through the host's agent, with the host login of
 * the flow), the instances the user selected, the options of the operation and the messages of its
 * outcome. Operations: 11 start up the selected instances, 12 shut them down, 13 restart the whole
 * database.
 */
public class RacState extends RacCommonFlowBean
{
  /**
   * Operation codes taken by isOpAllowed, updateStatus, doOperation and the message methods; opKey
   * turns them into the suffix of the bundle keys, and any other code gives LOAD.
   */
  public static final int OP_LOAD = 0;
  public static final int OP_STARTUP = 11;
  public static final int OP_SHUTDOWN = 12;
  public static final int OP_RESTART = 13;

  /** The control tool's version the state is read with. */
  private static final String SRVCTL_VERSION = "10.2";

  /** Rows: instance id, instance name, node, up (Boolean), selected (Boolean). */
  private final ArrayList m_insts = new ArrayList();

  /**
   * Flags held for the pages of the flow; nothing in this class reads them.
   */
  private boolean m_doRestart;
  private boolean m_useForwardURL;

  // options of the operation
  private String m_startupMode;
  /**
   * m_forced and m_restricted add force and restrict to the start up option. The two modes hold
   * only the words their setters accept, because other input keeps the old value.
   */
  private boolean m_forced;
  private boolean m_restricted;
  private String m_shutdownMode;

  /**
   * Sets the options to their defaults, so a new flow starts with open and immediate.
   */
  public RacState()
  {
    resetDefaultOptions();
  }

  /**
   * Every key built below must exist in this bundle, or getString throws MissingResourceException.
   */
  private ResourceBundle rb()
  {
    return getComMsgBundle();
  }

  // ------------------------------------------------------------------ the instances

  /**
   * Reads the state of the instances from the cluster's control tool; the selection of an
   * instance read before is kept. The result of the run is answered.
   */
  public DBStateResult loadStatus()
  {
    // Asks the host, with the flow's login, for the state through the tool of version
    // SRVCTL_VERSION; the null and true arguments are passed as they stand.
    DBStateResult result = DBStateUtil.getDatabaseState(getDBStatePerlPath(), getTargetType(), getEmdURL(),
                                                        getOracleHome(), getLocalSID(), getDbName(), null, null,
                                                        null, getTnsDescriptor(), getOsUserName(),
                                                        getOsUserPassword(), null, true, SRVCTL_VERSION,
                                                        getLocale());
    SrvctlDatabaseInfo info = result.getDBInfo();
    // On an error, or when no database info came back, the table stays as it was and the result
    // goes back for the caller to report.
    if (result.hasErr() || info == null)
      return result;
    // The new rows are built apart and swapped in under the lock at the end, so readers never see
    // a half-filled table.
    ArrayList insts = new ArrayList();
    Map nodes = info.getInstanceNodes();
    // Ids run 1, 2, 3 in the order the state map iterates, so after a reload an id can name
    // another instance; this is why the selection is carried over by name.
    int id = 0;
    for (Iterator it = info.getInstanceStates().entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry e = (Map.Entry) it.next();
      String name = (String) e.getKey();
      // A row read before keeps its selection flag; an instance new to the table starts
      // unselected.
      Object[] old = find(name);
      // The node is null when the tool reported none for the name; the value of the entry becomes
      // the up flag in column 3.
      insts.add(new Object[] { String.valueOf(++id), name, nodes.get(name), e.getValue(),
                               (old == null) ? Boolean.FALSE : old[4] });
    }
    synchronized (m_insts)
    {
      m_insts.clear();
      m_insts.addAll(insts);
    }
    return result;
  }

  /**
   * Linear search on column 1 (the name); the first match wins, and a name not in the table gives
   * null.
   */
  private Object[] find(String name)
  {
    synchronized (m_insts)
    {
      for (int i = 0; i < m_insts.size(); i++)
        if (((Object[]) m_insts.get(i))[1].equals(name))
          return (Object[]) m_insts.get(i);
    }
    return null;
  }

  /** The instances as the status page lists them: id, instance, node, status. */
  public TableUIDataSource getStateDataSource()
  {
    // A new view on each call; it reads the live table, so it sees later loads and status updates.
    return new StateDataSource();
  }

  /** Selects or deselects the instance of the id. */
  public void setMask(String instid, boolean selected)
  {
    synchronized (m_insts)
    {
      for (int i = 0; i < m_insts.size(); i++)
      {
        Object[] row = (Object[]) m_insts.get(i);
        // Every row with the id changes; an unknown id changes nothing.
        if (row[0].equals(instid))
          row[4] = Boolean.valueOf(selected);
      }
    }
  }

  public void selectAll()
  {
    synchronized (m_insts)
    {
      for (int i = 0; i < m_insts.size(); i++)
        ((Object[]) m_insts.get(i))[4] = Boolean.TRUE;
    }
  }

  public boolean anySelected()
  {
    // True when at least one row is selected, whatever its state.
    return !selected(null).isEmpty();
  }

  /** The selected instances whose state is the one given (null: any). */
  private ArrayList selected(Boolean up)
  {
    // Names come in table order, and a flag that isn't TRUE counts as unselected. E.g. rows a (up,
    // selected), b (down, selected) and c (down, unselected): FALSE gives [b], null gives [a, b].
    ArrayList names = new ArrayList();
    synchronized (m_insts)
    {
      for (int i = 0; i < m_insts.size(); i++)
      {
        Object[] row = (Object[]) m_insts.get(i);
        if (Boolean.TRUE.equals(row[4]) && (up == null || up.equals(row[3])))
          names.add(row[1]);
      }
    }
    return names;
  }

  /** The instances an operation works on, comma separated. */
  public String getSelectedInstances()
  {
    // E.g. racdb1 and racdb3 selected give "racdb1,racdb3"; with nothing selected the string is
    // empty.
    StringBuffer sb = new StringBuffer();
    ArrayList names = selected(null);
    for (int i = 0; i < names.size(); i++)
      sb.append((i > 0) ? "," : "").append(names.get(i));
    return sb.toString();
  }

  /** A start up needs a selected instance that is down; a shut down one that is up. */
  public boolean isOpAllowed(int opType)
  {
    if (opType == OP_STARTUP)
      return !selected(Boolean.FALSE).isEmpty();
    if (opType == OP_SHUTDOWN)
      return !selected(Boolean.TRUE).isEmpty();
    // Any other code, restart included, is always allowed.
    return true;
  }

  /** A shut down of every instance that runs stops the database. */
  public boolean isFullDBShutdown()
  {
    // Stops at the first instance that is up but not selected. Down instances don't count, so an
    // empty table, or one with no instance up, gives true.
    synchronized (m_insts)
    {
      for (int i = 0; i < m_insts.size(); i++)
      {
        Object[] row = (Object[]) m_insts.get(i);
        if (Boolean.TRUE.equals(row[3]) && !Boolean.TRUE.equals(row[4]))
          return false;
      }
    }
    return true;
  }

  /** The selected instances are up after a start up, down after a shut down. */
  public void updateStatus(int opType)
  {
    // Only start up and shut down change the table; a restart leaves the rows as they are.
    if (opType != OP_STARTUP && opType != OP_SHUTDOWN)
      return;
    synchronized (m_insts)
    {
      for (int i = 0; i < m_insts.size(); i++)
      {
        Object[] row = (Object[]) m_insts.get(i);
        // Each selected row is set from the operation alone, whatever its state was and without
        // asking the host.
        if (Boolean.TRUE.equals(row[4]))
          row[3] = Boolean.valueOf(opType == OP_STARTUP);
      }
    }
  }

  // ------------------------------------------------------------------ the operation

  /** Runs the operation on the host; its result. */
  public DBStateResult doOperation(int opType)
  {
    // Start up and shut down get the selected names; the restart gets null for them.
    String insts = getSelectedInstances();
    if (opType == OP_STARTUP)
      return DBStateUtil.doDatabaseStartup(getDBStatePerlPath(), getTargetType(), getEmdURL(), getOracleHome(),
                                           getLocalSID(), getDbName(), null, null, null, getTnsDescriptor(),
                                           getOsUserName(), getOsUserPassword(), insts, true, startupOption(),
                                           null, m_startupMode, false, false, getLocale());
    if (opType == OP_SHUTDOWN)
      return DBStateUtil.doDatabaseShutdown(getDBStatePerlPath(), getTargetType(), getEmdURL(), getOracleHome(),
                                            getLocalSID(), getDbName(), null, null, null, getTnsDescriptor(),
                                            getOsUserName(), getOsUserPassword(), insts, true, m_shutdownMode,
                                            null, false, false, getLocale());
    // Every code other than start up and shut down reaches this restart, OP_LOAD included.
    return DBStateUtil.doDatabaseRestart(getDBStatePerlPath(), getTargetType(), getEmdURL(), getOracleHome(),
                                         getLocalSID(), getDbName(), null, null, null, getTnsDescriptor(),
                                         getOsUserName(), getOsUserPassword(), null, true, m_shutdownMode, null,
                                         startupOption(), null, m_startupMode, false, false, false, getLocale());
  }

  /** The start up option: the mode, then force and restrict when chosen. */
  private String startupOption()
  {
    // E.g. mode mount with both flags gives "mount force restrict"; the callers pass this string
    // and the bare mode as separate arguments.
    StringBuffer sb = new StringBuffer(m_startupMode);
    if (m_forced)
      sb.append(" force");
    if (m_restricted)
      sb.append(" restrict");
    return sb.toString();
  }

  public void resetDefaultOptions()
  {
    m_startupMode = "open";
    m_forced = false;
    m_restricted = false;
    m_shutdownMode = "immediate";
  }

  /** open, mount or nomount. */
  public String getStartupMode()
  {
    return m_startupMode;
  }

  public void setStartupMode(String mode)
  {
    // Null and other words leave the mode unchanged, so the field always holds one of the three.
    if (mode != null && (mode.equals("open") || mode.equals("mount") || mode.equals("nomount")))
      m_startupMode = mode;
  }

  public boolean getForced()
  {
    return m_forced;
  }

  public void setForced(boolean forced)
  {
    m_forced = forced;
  }

  public boolean getRestricted()
  {
    return m_restricted;
  }

  public void setRestricted(boolean restricted)
  {
    m_restricted = restricted;
  }

  /** normal, transactional, immediate or abort. */
  public String getShutdownMode()
  {
    return m_shutdownMode;
  }

  public void setShutdownMode(String mode)
  {
    // Null and other words leave the mode unchanged, so the field always holds one of the four.
    if (mode != null && (mode.equals("normal") || mode.equals("transactional") || mode.equals("immediate")
                         || mode.equals("abort")))
      m_shutdownMode = mode;
  }

  public boolean getDoRestart()
  {
    return m_doRestart;
  }

  public void setDoRestart(boolean doRestart)
  {
    m_doRestart = doRestart;
  }

  public boolean getUseForwardURL()
  {
    return m_useForwardURL;
  }

  public void setUseForwardURL(boolean useForwardURL)
  {
    m_useForwardURL = useForwardURL;
  }

  // ------------------------------------------------------------------ messages

  private String opKey(int opType)
  {
    // Any code other than the three operations maps to LOAD.
    return (opType == OP_STARTUP) ? "STARTUP" : (opType == OP_SHUTDOWN) ? "SHUTDOWN"
         : (opType == OP_RESTART) ? "RESTART" : "LOAD";
  }

  /** The header of the progress page of the running operation. */
  public String getProcessPageHeader()
  {
    // m_isOp and m_opType are inherited state of the flow; while no operation runs, the load's
    // header is shown whatever the code.
    return rb().getString(m_isOp ? "PROGRESS_" + opKey(m_opType) : "PROGRESS_LOAD");
  }

  public String getErrorTitle(int opType)
  {
    return rb().getString("ERROR_TITLE_" + opKey(opType));
  }

  public String getNotAllowedMsg(int opType)
  {
    return rb().getString("NOT_ALLOWED_" + opKey(opType));
  }

  public String getSuccessTitle(int opType)
  {
    return rb().getString("SUCCESS_TITLE_" + opKey(opType));
  }

  /** E.g. "The instances racdb2 were started." */
  public String getSuccessMsg(int opType)
  {
    // The selected names fill placeholder {0}, read at call time, so the message names the
    // selection as it stands then.
    return MessageFormat.format(rb().getString("SUCCESS_" + opKey(opType)), new Object[] { getSelectedInstances() });
  }

  /** The title of a failure: of the login (6), of reading the tool's output (2), or of the operation. */
  public String getErrorTitleForType(int errType)
  {
    if (errType == 6)
      return rb().getString("ERROR_TITLE_CREDENTIALS");
    if (errType == 2)
      return rb().getString("ERROR_TITLE_PARSE");
    return rb().getString("ERROR_TITLE_OPERATION");
  }

  /** The text of a failure, with what the host printed. */
  public String getErrorMsgForType(int errType, String errMsg, boolean isOp)
  {
    // Login and parse failures use the same key for a load and an operation; otherwise isOp picks
    // the operation's text or the load's.
    String key = (errType == 6) ? "ERROR_CREDENTIALS" : (errType == 2) ? "ERROR_PARSE"
               : isOp ? "ERROR_OPERATION" : "ERROR_LOAD";
    // The host's output is trimmed into {0}; null gives an empty text.
    return MessageFormat.format(rb().getString(key), new Object[] { (errMsg == null) ? "" : errMsg.trim() });
  }

  /** The instances' table of the status page. */
  private class StateDataSource extends AbstractTwoDDataSource implements TableUIDataSource
  {
    /**
     * Set by the table and kept per view; it is never checked against the row count.
     */
    private int m_first;

    public int getColumnCount()
    {
      return 4;
    }

    public int getRowCount()
    {
      synchronized (m_insts)
      {
        return m_insts.size();
      }
    }

    public String[] getColumnNames()
    {
      return new String[] { "instid", "instance", "node", "status" };
    }

    /**
     * The row is fetched under the lock and read after it. A reload replaces the rows rather than
     * changing them, and an index past the end throws IndexOutOfBoundsException.
     */
    public Object getDataAt(int rowIndex, int columnIndex)
    {
      Object[] row;
      synchronized (m_insts)
      {
        row = (Object[]) m_insts.get(rowIndex);
      }
      // Column 3 shows the localized up or down word instead of the Boolean; columns 0 to 2 give
      // the id, name and node as stored.
      if (columnIndex == 3)
        return rb().getString(Boolean.TRUE.equals(row[3]) ? "STATUS_UP" : "STATUS_DOWN");
      return row[columnIndex];
    }

    public int getIndexOfFirstVisibleRow()
    {
      return m_first;
    }

    public void setIndexOfFirstVisibleRow(int index)
    {
      m_first = index;
    }
  }
}
