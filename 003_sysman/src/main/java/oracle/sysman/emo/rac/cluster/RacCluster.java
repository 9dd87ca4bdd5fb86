/*
 * Holds a cluster's page data as public fields that RacClusterInitializer fills through init, and
 * hands them to the pages through getters and table data sources. The alert and host data sources
 * are kept and reused as long as their underlying list is the same object. The database and
 * interconnect sources are built anew on each call with the current context path. The page must
 * set filters and page info before asking for the data sources, because each source picks them up
 * only when it is created or handed out.
 */
package oracle.sysman.emo.rac.cluster;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.jobs.GrpJobUIDataSource;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.OurBajaContext;
import oracle.sysman.emo.rac.RacDB;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A cluster as its home, performance, targets and interconnects pages show it: what
 * RacClusterInitializer reads from the console repository (overview, configuration, the cluster
 * databases on it, its hosts, all its targets, alerts, interconnects). The tables are data
 * sources over the rows read; the interconnects of the cluster databases can be filtered to one
 * database (filterRacDB) and by type (filterType).
 */
public class RacCluster extends DBMonitoringObject
{
  // overview
  public String m_availPct;
  public Date m_lastUpdatedTime;
  public String m_currentStatus;
  public String m_upNodes;
  /**
   * Alert rows handed to RacDB.RacAlertsDataSource; assigning a new list makes the next
   * getRacAlertsDataSource call build a new source.
   */
  public ArrayList m_alerts = new ArrayList();

  // configuration
  public String m_OSInfo;
  public String m_CWVersion;
  public String m_CRSVersion;
  public String m_CRSHome;
  public String m_clusterName;
  public String m_HWInfo;
  public Boolean m_isVendorCW;
  public boolean m_onWin;

  // the cluster databases: name, status, "warnings:criticals"
  public ArrayList m_racDBs = new ArrayList();
  // the hosts, as the members of a cluster database (see RacDB.m_comps)
  public ArrayList m_comps = new ArrayList();
  /**
   * Column definitions for the host table, passed to RacDB.RacCompDataSource together with
   * m_comps.
   */
  public Vector m_compCols = new Vector();
  // all the targets on the hosts: name, host, home, status, "warnings|criticals", type label, load time, type
  public ArrayList m_allTargets = new ArrayList();

  // interconnects of the hosts (String[] host, interface, subnet, public, rate, error rate, in rate)
  public ArrayList m_clsInterconns = new ArrayList();
  // interconnects of the cluster databases' instances (String[] database, instance, interface ...)
  public ArrayList m_clsDBInterconns = new ArrayList();
  public String m_privateTraffic;
  public short m_intrconnSeverity;
  public int m_intrconnAlerts;

  public GrpJobUIDataSource m_jobTable;

  /**
   * Set by the page and passed on to the cluster database data source; while it is null, that
   * source gets no page info.
   */
  private PageInfo m_pageInfo;
  private String m_alertsFilter;
  private String m_filterRacDB;
  private String m_filterType;
  private RacDB.RacAlertsDataSource m_alertsDS;
  private RacDB.RacCompDataSource m_compDS;

  public RacCluster()
  {
  }

  /** Reads the page's part of the cluster over the repository connection; incComp also reads its hosts. */
  public void init(EMConnection conn, int pagenum, boolean incComp)
  {
    // pagenum selects which part of the cluster the initializer reads, so only the fields that
    // page needs are filled.
    RacClusterInitializer.initialize(this, conn, pagenum, incComp);
  }

  /** The page's context, for the initializer: the request the bean serves and its web application. */
  public OurBajaContext getBajaContext()
  {
    javax.servlet.http.HttpServletRequest request = getServletRequest();
    // Without a request, both the servlet context and the request in the returned context are
    // null.
    return new OurBajaContext((request == null) ? null : request.getServletContext(), null, request, null);
  }

  public void setPageInfo(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
  }

  /** The page's header: the cluster. */
  public String getHeader()
  {
    Locale locale = getLocale();
    ResourceBundle rb = ResourceBundle.getBundle(RacCommonMsg.class.getName(),
                                                 (locale == null) ? Locale.getDefault() : locale);
    return rb.getString("CLUSTER") + ": " + getTargetName();
  }

  public Date getLastUpdatedTime()
  {
    return m_lastUpdatedTime;
  }

  public String getAvailPct()
  {
    return m_availPct;
  }

  /** The availability: "1" up, "0" down. */
  public String getCurrentStatus()
  {
    return m_currentStatus;
  }

  /** The hosts up out of all, e.g. 2/2. */
  public String getUpNodes()
  {
    return m_upNodes;
  }

  public String getCRSHome()
  {
    return m_CRSHome;
  }

  public String getCRSVersion()
  {
    return m_CRSVersion;
  }

  public String getOSInfo()
  {
    return m_OSInfo;
  }

  public String getHWInfo()
  {
    return m_HWInfo;
  }

  public String getPrivateTraffic()
  {
    return m_privateTraffic;
  }

  /** The image of the worst severity of the interconnects' alerts. */
  public String getRacIntrconnSeverity()
  {
    // A severity of 25 or above shows the critical icon, 20 to 24 the warning icon, and anything
    // lower the clear icon.
    if (m_intrconnSeverity >= 25)
      return "images/criticalAlertIcon.gif";
    if (m_intrconnSeverity >= 20)
      return "images/warningAlertIcon.gif";
    return "images/clearAlertIcon.gif";
  }

  /** The cluster's alerts, those of the severity chosen (alertsFilter: critical, warning) or all. */
  public RacDB.RacAlertsDataSource getRacAlertsDataSource()
  {
    // Reuses the source while it still wraps this exact list; the filter is reapplied on every
    // call, so a changed setAlertsFilter takes effect without a rebuild.
    if (m_alertsDS == null || m_alertsDS.getObjects() != m_alerts)
      m_alertsDS = new RacDB.RacAlertsDataSource(m_alerts);
    m_alertsDS.setFilter(m_alertsFilter);
    return m_alertsDS;
  }

  public void setAlertsFilter(String filter)
  {
    m_alertsFilter = filter;
  }

  /** The hosts of the cluster with their status, alerts and load. */
  public RacDB.RacCompDataSource getRacClusterCompDataSource()
  {
    // Rebuilt only when m_comps has been replaced since the source was made.
    if (m_compDS == null || m_compDS.getObjects() != m_comps)
      m_compDS = new RacDB.RacCompDataSource(m_comps, m_compCols);
    return m_compDS;
  }

  /** The cluster databases on the cluster. */
  public RacClusterDBDataSource getRacClusterDBDataSource()
  {
    // A fresh source on each call, so it always reflects the current page info and context path.
    RacClusterDBDataSource ds = new RacClusterDBDataSource(m_racDBs);
    ds.setPageInfo(m_pageInfo);
    ds.setContextPath(getContextPath());
    return ds;
  }

  /** All the targets on the cluster's hosts: name, host, home, status, alerts, type, load time. */
  public ArrayList getAllTargets()
  {
    return m_allTargets;
  }

  /** The interconnects of the hosts. */
  public RacClusterInterconnDataSource getRacClusterInterconnDataSource()
  {
    RacClusterInterconnDataSource ds = new RacClusterInterconnDataSource(m_clsInterconns);
    ds.setContextPath(getContextPath());
    return ds;
  }

  /** The interconnects of the instances of the cluster databases (of the database filtered on). */
  public RacClusterDBInterconnDataSource getRacClusterDBInterconnDataSource()
  {
    // The database filter is passed at creation; a null filter is handed over as it is.
    RacClusterDBInterconnDataSource ds = new RacClusterDBInterconnDataSource(m_clsDBInterconns, m_filterRacDB);
    ds.setContextPath(getContextPath());
    return ds;
  }

  public GrpJobUIDataSource getJobTable()
  {
    return m_jobTable;
  }

  /** The cluster database whose interconnects are shown; null for all. */
  public void setFilterRacDB(String db)
  {
    m_filterRacDB = db;
  }

  public String getFilterRacDB()
  {
    return m_filterRacDB;
  }

  /** The kind of interconnects shown. */
  public void setFilterType(String type)
  {
    m_filterType = type;
  }

  public String getFilterType()
  {
    return m_filterType;
  }
}
