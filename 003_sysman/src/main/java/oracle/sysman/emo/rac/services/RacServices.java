/*
 * Backs the services pages. loadServices checks the database properties, asks the control-tool
 * helper for every service's state and keeps that snapshot in m_info only when the run succeeds;
 * all tables, checks and messages read this snapshot. Row setters pick the service, instance and
 * relocate target by index, so a load has to come before selection. A selection has to come before
 * populateRelocatePage, the populate methods, isOpAllowed and doOperation. Message keys are built
 * from opKey plus suffixes, so the resource bundle needs a key for each combination.
 */
package oracle.sysman.emo.rac.services;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.db.rac.util.RacSrvctlUtil;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rac.util.SrvctlServiceInfo;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emo.rac.RacCommonFlowBean;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The services flow of a cluster database: its services as the cluster's control tool reports
 * them on the host (configuration and state, through the host's agent with the flow's host login),
 * the service and instance the user selected, the service being created or edited, and the
 * messages of the outcome. Operations (opType): 2 start, 3 stop, 4 enable, 5 disable, 6 relocate,
 * 7 add, 8 modify, 9 remove, 10 test the connection; on the whole service (isServiceOp) or on the
 * selected instance.
 */
public class RacServices extends RacCommonFlowBean
{
  /**
   * The flow passes these values as opType. getSuccessMsg relies on their order, since every
   * operation from OP_RELOCATE up never takes the _INST suffix.
   */
  public static final int OP_START = 2;
  public static final int OP_STOP = 3;
  public static final int OP_ENABLE = 4;
  public static final int OP_DISABLE = 5;
  public static final int OP_RELOCATE = 6;
  public static final int OP_ADD = 7;
  public static final int OP_MODIFY = 8;
  public static final int OP_REMOVE = 9;
  public static final int OP_TEST = 10;

  /**
   * Passed as the first argument of every control-tool call.
   */
  private static final String SRVCTL_VERSION = "10.2";

  /**
   * m_info is never null: it starts with this object and is only replaced by a successful load.
   */
  private SrvctlServiceInfo m_info = new SrvctlServiceInfo("", 0, 1);
  private boolean m_isServiceOp;
  private String m_selectedAction;
  private String m_selServiceName;
  private String m_selInstName;
  /**
   * Rebuilt by populateRelocatePage and read by the relocate table and the selection setter.
   */
  private Vector m_relocateTargets = new Vector();
  private String m_relocateTarget;

  // the service being created or edited
  private String m_newServiceName = "";
  private String m_preferredInstances = "";
  private String m_availableInstances = "";
  /**
   * The same default is restored by resetNewServiceInfo.
   */
  private String m_tafPolicy = "NONE";
  private boolean m_startServiceAfterAdd;
  private boolean m_doDisconnect;
  private Vector m_dbInstances = new Vector();

  public RacServices()
  {
  }

  private ResourceBundle rb()
  {
    return getServMsgBundle();
  }

  // ------------------------------------------------------------------ loading

  /** Reads the services and their state from the control tool; the run's outcome. */
  public SrvctlServiceInfo loadServices()
  {
    // The property check runs first. On an error its outcome is returned without running the
    // control tool, and m_info is left unchanged.
    SrvctlServiceInfo check = RacSrvctlUtil.verifyDBProperties(getEmdURL(), getOracleHome(), getDbName(), getLocale());
    if (check.hasError())
      return check;
    SrvctlServiceInfo info = RacSrvctlUtil.getServiceStatus(SRVCTL_VERSION, getOracleHome(), getDbName(), getEmdURL(),
                                                            getOsUserName(), getOsUserPassword(), null,
                                                            getServicesPerlPath(), getLocale());
    // A failed run keeps the previous snapshot, so the tables go on showing the last good data
    // while the error is reported.
    if (!info.hasError())
      m_info = info;
    return info;
  }

  /** Reads again the selected service (its details). */
  public SrvctlServiceInfo loadSelService()
  {
    // The details table reads the selected service out of the full snapshot, so a full reload
    // serves the details page.
    return loadServices();
  }

  /** The services as the control tool reports them. */
  public SrvctlServiceInfo getServiceInfo()
  {
    return m_info;
  }

  /** The services: name, status, the instances they run on, preferred, available, TAF policy. */
  public TableUIDataSource getServicesDataSource()
  {
    // The names are captured when the table is made, while the other columns read m_info at each
    // call. A table built before a reload therefore keeps its old rows.
    final Vector names = m_info.getServiceNames();
    return new Table(new String[] { "service", "status", "running", "preferred", "available", "taf" })
    {
      public int getRowCount()
      {
        return names.size();
      }

      public Object getDataAt(int row, int col)
      {
        String s = (String) names.elementAt(row);
        // Column 5, and any index above it, returns the TAF policy.
        switch (col)
        {
          case 0:
            return s;
          case 1:
            return rb().getString(m_info.isStarted(s) ? "STATUS_RUNNING" : "STATUS_NOT_RUNNING");
          case 2:
            return RacSrvctlUtil.createFlatList(m_info.getRunningInsts(s), ", ");
          case 3:
            return RacSrvctlUtil.createFlatList(m_info.getPreferredInsts(s), ", ");
          case 4:
            return RacSrvctlUtil.createFlatList(m_info.getAvailableInsts(s), ", ");
          default:
            return m_info.getTafPolicy(s);
        }
      }
    };
  }

  /** The instances of the selected service: id, instance, preferred or available, status, enabled. */
  public TableUIDataSource getServiceDetailDataSource()
  {
    // Captured once, in preferred then available order. With no service selected the table is
    // empty.
    final Vector insts = serviceInsts(m_selServiceName);
    return new Table(new String[] { "instid", "instance", "role", "status", "enabled" })
    {
      public int getRowCount()
      {
        return insts.size();
      }

      public Object getDataAt(int row, int col)
      {
        String inst = (String) insts.elementAt(row);
        switch (col)
        {
          // Columns 0 and 1 both show the instance name.
          case 0:
            return inst;
          case 1:
            return inst;
          case 2:
            // Any instance not in the preferred list is shown as available, because the rows only
            // hold preferred and available instances.
            return rb().getString(m_info.getPreferredInsts(m_selServiceName).contains(inst) ? "PREFERRED" : "AVAILABLE");
          case 3:
            return rb().getString(m_info.isInstStarted(m_selServiceName, inst) ? "STATUS_RUNNING"
                                                                              : "STATUS_NOT_RUNNING");
          default:
            // The enabled column inverts the disabled test, so it shows YES unless the instance is
            // disabled for the service.
            return rb().getString(m_info.isInstDisabled(m_selServiceName, inst) ? "NO" : "YES");
        }
      }
    };
  }

  /** The instances the selected service may be relocated to. */
  public TableUIDataSource getRelocateTargetDataSource()
  {
    return new Table(new String[] { "instance" })
    {
      public int getRowCount()
      {
        return m_relocateTargets.size();
      }

      public Object getDataAt(int row, int col)
      {
        // The table has a single column, so col is not read.
        return m_relocateTargets.elementAt(row);
      }
    };
  }

  /** The preferred then the available instances of the service. */
  private Vector serviceInsts(String service)
  {
    // An instance listed both as preferred and as available appears twice.
    Vector insts = new Vector();
    if (service == null)
      return insts;
    insts.addAll(m_info.getPreferredInsts(service));
    insts.addAll(m_info.getAvailableInsts(service));
    return insts;
  }

  // ------------------------------------------------------------------ selection

  /** The action chosen on the main page (an event of the flow). */
  public String getSelectedAction()
  {
    return m_selectedAction;
  }

  public void setSelectedAction(String action)
  {
    m_selectedAction = action;
  }

  /** Selects the service of the row of the services table. */
  public void setSelectedServiceIndex(int index)
  {
    Vector names = m_info.getServiceNames();
    // An index outside the snapshot's names leaves the previous selection unchanged. For example,
    // index 3 with three services is ignored.
    if (index >= 0 && index < names.size())
      m_selServiceName = (String) names.elementAt(index);
  }

  /** Selects the instance (its id, the instance name) of the details table. */
  public void setSelectedInstIndex(String instid)
  {
    // The name is stored as given, without checking it against the selected service.
    m_selInstName = instid;
  }

  /** Selects the instance of the row of the relocate table. */
  public void setSelectedRelocateTargetIndex(int index)
  {
    // An out-of-range index keeps the previous target.
    if (index >= 0 && index < m_relocateTargets.size())
      m_relocateTarget = (String) m_relocateTargets.elementAt(index);
  }

  public String getSelServiceName()
  {
    return m_selServiceName;
  }

  public void setSelServiceName(String service)
  {
    m_selServiceName = service;
  }

  /** The service the page works on: the selected one. */
  public String getServiceName()
  {
    return m_selServiceName;
  }

  public String getSelInstName()
  {
    return m_selInstName;
  }

  public SrvctlServiceInfo getSelServiceInfo()
  {
    return m_info;
  }

  public boolean isServiceOp()
  {
    return m_isServiceOp;
  }

  public void setIsServiceOp(boolean isServiceOp)
  {
    m_isServiceOp = isServiceOp;
  }

  /** The instances of the selected service it does not run on: where it can go from the selected one. */
  public void populateRelocatePage()
  {
    // Both the list and the target are cleared, so a target picked for an earlier relocate never
    // carries over. A new pick is required.
    m_relocateTargets = new Vector();
    m_relocateTarget = null;
    Vector insts = serviceInsts(m_selServiceName);
    for (int i = 0; i < insts.size(); i++)
    {
      String inst = (String) insts.elementAt(i);
      // The selected instance and every instance already running the service are left out. For
      // example, preferred [a, b], available [c], running on a and b, with a selected, gives the
      // targets [c].
      if (!inst.equals(m_selInstName) && !m_info.isInstStarted(m_selServiceName, inst))
        m_relocateTargets.addElement(inst);
    }
  }

  public boolean relocateHasInsts()
  {
    return !m_relocateTargets.isEmpty();
  }

  // ------------------------------------------------------------------ the service created or edited

  /** The instances of the cluster database (the SIDs of its instance targets), offered for a new service. */
  public void populateAddServicePage()
  {
    m_dbInstances = new Vector();
    // Without page info the instance list stays empty.
    if (m_pageInfo == null)
      return;
    Vector comps = RacTargetUtil.getComps(m_pageInfo, getTargetName(), getTargetType());
    for (int i = 0; i < comps.size(); i++)
    {
      String sid = RacTargetUtil.getPropValue(m_pageInfo, (String) comps.elementAt(i), "oracle_database", "SID");
      // A component without a SID property is offered under its target name.
      m_dbInstances.addElement((sid == null) ? comps.elementAt(i) : sid);
    }
  }

  /** The selected service's settings, for its edit page. */
  public void populateModifyServicePage()
  {
    // The database's instances are filled first, then the form is filled from the selected
    // service. Lists are joined with bare commas, which list() splits again.
    populateAddServicePage();
    m_newServiceName = m_selServiceName;
    m_preferredInstances = RacSrvctlUtil.createFlatList(m_info.getPreferredInsts(m_selServiceName), ",");
    m_availableInstances = RacSrvctlUtil.createFlatList(m_info.getAvailableInsts(m_selServiceName), ",");
    m_tafPolicy = m_info.getTafPolicy(m_selServiceName);
  }

  /** The instances of the database, for the preferred and available choices. */
  public Vector getDbInstances()
  {
    return m_dbInstances;
  }

  public void resetNewServiceInfo()
  {
    m_newServiceName = "";
    m_preferredInstances = "";
    m_availableInstances = "";
    m_tafPolicy = "NONE";
    resetBooleans();
  }

  /** The check boxes of a posted form: false unless posted. */
  public void resetBooleans()
  {
    // Called before a posted form is bound, because an unchecked box posts nothing and would
    // otherwise keep its old value.
    m_startServiceAfterAdd = false;
    m_doDisconnect = false;
  }

  public String getNewServiceName()
  {
    return m_newServiceName;
  }

  public void setNewServiceName(String name)
  {
    // A null name becomes "" and the name is trimmed, so the length checks in isOpAllowed and
    // getNotAllowedMsg never meet null and ignore blank input.
    m_newServiceName = (name == null) ? "" : name.trim();
  }

  /** The preferred instances, comma separated. */
  public String getPreferredInstances()
  {
    return m_preferredInstances;
  }

  public void setPreferredInstances(String insts)
  {
    m_preferredInstances = (insts == null) ? "" : insts;
  }

  /** The available instances, comma separated. */
  public String getAvailableInstances()
  {
    return m_availableInstances;
  }

  public void setAvailableInstances(String insts)
  {
    m_availableInstances = (insts == null) ? "" : insts;
  }

  /** NONE, BASIC or PRECONNECT. */
  public String getTafPolicy()
  {
    return m_tafPolicy;
  }

  public void setTafPolicy(String policy)
  {
    // Stored as given, with no check against the three policies.
    m_tafPolicy = policy;
  }

  public boolean getStartServiceAfterAdd()
  {
    return m_startServiceAfterAdd;
  }

  public void setStartServiceAfterAdd(boolean start)
  {
    m_startServiceAfterAdd = start;
  }

  /** A removed service's sessions are disconnected. */
  public boolean getDoDisconnect()
  {
    return m_doDisconnect;
  }

  public void setDoDisconnect(boolean disconnect)
  {
    m_doDisconnect = disconnect;
  }

  /**
   * Splits on commas and spaces and drops empty tokens. For example, "a, b,,c" gives [a, b, c],
   * and null gives an empty list.
   */
  private static Vector list(String s)
  {
    Vector v = new Vector();
    for (StringTokenizer st = new StringTokenizer((s == null) ? "" : s, ", "); st.hasMoreTokens(); )
      v.addElement(st.nextToken());
    return v;
  }

  // ------------------------------------------------------------------ operations

  /**
   * Whether the operation can be done: an instance operation needs a selected instance (a
   * relocate also its target), a start a service or instance that does not run, a stop one that
   * runs; a new or edited service needs its name and a preferred instance, a new one a name not in
   * use.
   */
  public boolean isOpAllowed(int opType, boolean isServiceOp)
  {
    String s = m_selServiceName;
    switch (opType)
    {
      case OP_START:
        // A service start is allowed while fewer instances run the service than it lists. For
        // example, 1 running out of 2 preferred plus 1 available gives 1 < 3, so it is allowed.
        return isServiceOp ? (s != null && m_info.getRunningInsts(s).size() < serviceInsts(s).size())
                           : (m_selInstName != null && !m_info.isInstStarted(s, m_selInstName));
      case OP_STOP:
        return isServiceOp ? (s != null && m_info.isStarted(s))
                           : (m_selInstName != null && m_info.isInstStarted(s, m_selInstName));
      case OP_ENABLE:
      case OP_DISABLE:
      case OP_REMOVE:
      case OP_TEST:
        // These operations only need a selection at the level they act on.
        return isServiceOp ? s != null : m_selInstName != null;
      case OP_RELOCATE:
        // A relocate needs the instance and the target whatever isServiceOp says.
        return m_selInstName != null && m_relocateTarget != null;
      case OP_ADD:
        // The new name is compared with the snapshot's names with equals, so the comparison is
        // case-sensitive.
        return m_newServiceName.length() > 0 && !list(m_preferredInstances).isEmpty()
               && !m_info.getServiceNames().contains(m_newServiceName);
      case OP_MODIFY:
        return m_newServiceName.length() > 0 && !list(m_preferredInstances).isEmpty();
      default:
        // Operation types not listed here are always allowed.
        return true;
    }
  }

  /** Why the operation cannot be done. */
  public String getNotAllowedMsg(int opType, boolean isServiceOp)
  {
    // The checks run in the same order as in isOpAllowed. When called after a refused modify, the
    // name or the preferred check always returns first.
    if (opType == OP_ADD || opType == OP_MODIFY)
    {
      if (m_newServiceName.length() == 0)
        return rb().getString("ENTER_SERVICE_NAME");
      if (list(m_preferredInstances).isEmpty())
        return rb().getString("SELECT_PREFERRED");
      return MessageFormat.format(rb().getString("SERVICE_EXISTS"), new Object[] { m_newServiceName });
    }
    // The key is built from opKey, for example NOT_ALLOWED_STOP. The pattern receives the service
    // as {0} and the instance as {1}, and String.valueOf renders a missing one as "null".
    return MessageFormat.format(rb().getString("NOT_ALLOWED_" + opKey(opType)),
                                new Object[] { String.valueOf(m_selServiceName), String.valueOf(m_selInstName) });
  }

  private static String opKey(int opType)
  {
    switch (opType)
    {
      case OP_START:
        return "START";
      case OP_STOP:
        return "STOP";
      case OP_ENABLE:
        return "ENABLE";
      case OP_DISABLE:
        return "DISABLE";
      case OP_RELOCATE:
        return "RELOCATE";
      case OP_ADD:
        return "ADD";
      case OP_MODIFY:
        return "MODIFY";
      case OP_REMOVE:
        return "REMOVE";
      case OP_TEST:
        return "TEST";
      default:
        // Unlisted types fall back to LOAD, which is also the progress header's load suffix.
        return "LOAD";
    }
  }

  /** The service the operation works on: the new one for an add or edit, else the selected one. */
  private String opService(int opType)
  {
    return (opType == OP_ADD || opType == OP_MODIFY) ? m_newServiceName : m_selServiceName;
  }

  /** Runs the operation on the host; its outcome. */
  public SrvctlServiceInfo doOperation(int opType, boolean isServiceOp)
  {
    // The same property check as loadServices: on an error nothing runs on the host.
    SrvctlServiceInfo check = RacSrvctlUtil.verifyDBProperties(getEmdURL(), getOracleHome(), getDbName(), getLocale());
    if (check.hasError())
      return check;
    String home = getOracleHome();
    String db = getDbName();
    String url = getEmdURL();
    String user = getOsUserName();
    String pw = getOsUserPassword();
    String perl = getServicesPerlPath();
    // The list holds at most the selected instance, and is empty when none is selected. It goes
    // with isServiceOp to the start, stop, enable and disable calls.
    Vector inst = new Vector();
    if (m_selInstName != null)
      inst.addElement(m_selInstName);
    switch (opType)
    {
      case OP_START:
        return RacSrvctlUtil.doServiceStart(SRVCTL_VERSION, opService(opType), inst, home, db, url, user, pw,
                                            isServiceOp, perl, getLocale());
      case OP_STOP:
        return RacSrvctlUtil.doServiceStop(SRVCTL_VERSION, opService(opType), inst, home, db, url, user, pw,
                                           isServiceOp, perl, getLocale());
      case OP_ENABLE:
        return RacSrvctlUtil.doServiceEnable(SRVCTL_VERSION, opService(opType), inst, home, db, url, user, pw,
                                             isServiceOp, perl, getLocale());
      case OP_DISABLE:
        return RacSrvctlUtil.doServiceDisable(SRVCTL_VERSION, opService(opType), inst, home, db, url, user, pw,
                                              isServiceOp, perl, getLocale());
      case OP_RELOCATE:
        // Moves the service from the selected instance to the chosen target.
        return RacSrvctlUtil.doServiceRelocate(SRVCTL_VERSION, opService(opType), m_selInstName, m_relocateTarget,
                                               home, db, url, user, pw, perl, getLocale());
      case OP_ADD:
        // The preferred and available strings are parsed with list(). Only the add carries the
        // start-after-add choice.
        return RacSrvctlUtil.doServiceAdd(SRVCTL_VERSION, m_newServiceName, list(m_preferredInstances),
                                          list(m_availableInstances), m_tafPolicy, m_startServiceAfterAdd, home, db,
                                          url, user, pw, perl, getLocale());
      case OP_MODIFY:
        return RacSrvctlUtil.doServiceModify(SRVCTL_VERSION, m_newServiceName, list(m_preferredInstances),
                                             list(m_availableInstances), m_tafPolicy, home, db, url, user, pw, perl,
                                             getLocale());
      // Passes the form's disconnect choice along with the service.
      default:
        return RacSrvctlUtil.doServiceRemove(SRVCTL_VERSION, opService(opType), m_doDisconnect, home, db, url, user,
                                             pw, perl, getLocale());
    }
  }

  /** After an instance operation: the selected instance's state, as the operation left it. */
  public void updateStatus(int opType)
  {
    // Every operation type reloads all services, which is how the selected instance's state is
    // refreshed.
    loadServices();
  }

  /**
   * Connects to the database through the service (the descriptor set for it) with the flow's
   * database login; the outcome is the flow's message.
   */
  public void testConnection()
  {
    EMConnection conn = null;
    try
    {
      // Any SQLException from the connect becomes the flow's error message instead of propagating.
      // The connection is closed in the finally block either way.
      conn = connectDB();
      setMsgType("info");
      setMsgTitle(rb().getString("TEST_TITLE"));
      setMsg(MessageFormat.format(rb().getString("TEST_SUCCESS"), new Object[] { m_selServiceName }));
    }
    catch (SQLException e)
    {
      setMsgType("error");
      setMsgTitle(rb().getString("TEST_TITLE"));
      setMsg(MessageFormat.format(rb().getString("TEST_FAILED"), new Object[] { m_selServiceName, e.getMessage() }));
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  // ------------------------------------------------------------------ texts

  public String getDetailHeaderText()
  {
    return MessageFormat.format(rb().getString("DETAIL_HEADER"), new Object[] { m_selServiceName });
  }

  public String getRelocateHeaderText()
  {
    return MessageFormat.format(rb().getString("RELOCATE_HEADER"), new Object[] { m_selServiceName });
  }

  /** Create Service, or Edit Service of the one selected. */
  public String getAddModifyTitle()
  {
    // The inherited m_opType decides the title. Only a modify names the service.
    if (m_opType == OP_MODIFY)
      return MessageFormat.format(rb().getString("MODIFY_TITLE"), new Object[] { m_selServiceName });
    return rb().getString("ADD_TITLE");
  }

  public String getRemoveServiceTitle()
  {
    return MessageFormat.format(rb().getString("REMOVE_TITLE"), new Object[] { m_selServiceName });
  }

  public String getProcessPageHeader()
  {
    // While an operation runs, the header key follows it, for example PROGRESS_STOP. A load uses
    // PROGRESS_LOAD.
    return rb().getString(m_isOp ? "PROGRESS_" + opKey(m_opType) : "PROGRESS_LOAD");
  }

  public String getInfoTitle(int opType)
  {
    return rb().getString("INFO_TITLE");
  }

  public String getErrorTitle(int opType)
  {
    return rb().getString("ERROR_TITLE");
  }

  public String getSuccessTitle(int opType)
  {
    return rb().getString("SUCCESS_TITLE");
  }

  /** E.g. "The service oltp was started on racdb1." */
  public String getSuccessMsg(int opType, boolean isServiceOp)
  {
    // For example, OP_START on an instance gives SUCCESS_START_INST, and OP_START on the service
    // gives SUCCESS_START. The pattern gets the service as {0}, the instance as {1} and the
    // relocate target as {2}.
    String key = "SUCCESS_" + opKey(opType) + ((isServiceOp || opType >= OP_RELOCATE) ? "" : "_INST");
    return MessageFormat.format(rb().getString(key), new Object[] { opService(opType), String.valueOf(m_selInstName),
                                                                    String.valueOf(m_relocateTarget) });
  }

  /** The title of a failure: the database's properties are missing (5), or the operation failed. */
  public String getErrorTitleForType(int errType)
  {
    return rb().getString((errType == SrvctlServiceInfo.ERR_PROPERTIES) ? "ERROR_TITLE_PROPERTIES" : "ERROR_TITLE");
  }

  /** The text of a failure, with what the host printed. */
  public String getErrorMsgForType(int errType, String errMsg, boolean isOp)
  {
    if (errType == SrvctlServiceInfo.ERR_PROPERTIES)
      return errMsg;
    return MessageFormat.format(rb().getString(isOp ? "ERROR_OPERATION" : "ERROR_LOAD"),
                                new Object[] { (errMsg == null) ? "" : errMsg.trim() });
  }

  /** A table of the pages over the flow's data. */
  private abstract static class Table extends AbstractTwoDDataSource implements TableUIDataSource
  {
    /**
     * Holds the column names and the first visible row index. Each page's subclass supplies the
     * row count and the cells.
     */
    private final String[] m_names;
    /**
     * Starts at 0 and changes only through its setter.
     */
    private int m_first;

    Table(String[] names)
    {
      m_names = names;
    }

    public int getColumnCount()
    {
      return m_names.length;
    }

    public String[] getColumnNames()
    {
      return m_names;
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
