/*
 * Builds the database home pages. getDefaultPage maps pageNum to one of four pages. For every
 * rendered page, setRequestAttributes builds an HDMWaitsBean for the target and dispatches to the
 * page's builder, which puts charts, findings and link maps on the request. The monitored database
 * is queried through getEMConnection and the console repository through DBVerify. The sgaAdvice
 * event writes an image straight to the response instead of a page. Its committed response makes
 * setRequestAttributes return early. The static link setters are public so other controllers can
 * fill the same sections.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.hdm.HDMResultsInitializer;
import oracle.sysman.emo.perf.bean.hdm.HDMTaskCommonAttributes;
import oracle.sysman.emo.perf.bean.hdm.HDMWaitsBean;
import oracle.sysman.emo.smap.DBInstance;
import oracle.sysman.emo.smap.DBInstanceInitializer;
import oracle.sysman.emo.smap.IOChart;
import oracle.sysman.emo.smap.PerfChart;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The database home (console path database/instance/sitemap): its home page (pageNum 1) shows the
 * instance's state (v$instance), the performance charts of its latest collections in the console
 * repository (PerfChart, the I/O of the last hour in IOChart) and the diagnostic advisor's latest
 * findings; its performance page (pageNum 2) the advisor's runs on the chart of the day's
 * snapshots (HDMWaitsBean); pageNum 3 is its administration page and 4 its maintenance page.
 * Event sgaAdvice sends the SGA size advice graph (SgaLineGraph) as PNG, whose link the home page
 * gives.
 * The sections that the cluster database's home shares: the links of its overview (the state and
 * the instance pages), of its administration page (storage, schema, security, instance settings)
 * and of its maintenance page (backup and recovery, data movement). Each section is a map of link
 * name to the console page for the database shown, on the request.
 */
public class SitemapController extends BaseController
{
  static final String HOME_PAGE = "/database/instance/sitemap/home";
  static final String PERFORMANCE_PAGE = "/database/instance/sitemap/performance";
  static final String ADMIN_PAGE = "/database/instance/sitemap/admin";
  static final String MAINTENANCE_PAGE = "/database/instance/sitemap/maintenance";

  /**
   * Links of the single instance's home; compared with OVERVIEW, it has no services link and
   * changeState opens the instance page, not the cluster state page.
   */
  private static final String[][] HOME = {
    { "changeState", "database/instance/changeState" },
    { "topConsumers", "database/instance/topConsumers" },
    { "sqlHistory", "database/instance/sqlHistory" },
  };

  /**
   * Each row pairs a link name with a path under /console/, resolved by setLinks for the target
   * shown.
   */
  private static final String[][] OVERVIEW = {
    { "changeState", "rac/racState" },
    { "services", "rac/racServices" },
    { "topConsumers", "database/instance/topConsumers" },
    { "sqlHistory", "database/instance/sqlHistory" },
  };

  private static final String[][] ADMIN = {
    { "tablespaces", "database/storage/tablespace" },
    { "datafiles", "database/storage/datafile" },
    { "redoLogGroups", "database/storage/redolog" },
    { "archiveLogs", "database/storage/archivelog" },
    { "tables", "database/schema/table" },
    { "indexes", "database/schema/index" },
    { "views", "database/schema/view" },
    { "users", "database/security/user" },
    { "roles", "database/security/role" },
    { "profiles", "database/security/profile" },
    { "audit", "database/security/auditHome" },
    { "initParameters", "database/instance/initParameters" },
    { "resourceGroups", "database/instance/rsrcgrp" },
    { "resourcePlans", "database/instance/rsrcpln" },
    { "schedulerJobs", "database/instance/schr/job" },
    { "services", "rac/racServices" },
  };

  private static final String[][] MAINTENANCE = {
    { "backup", "database/rec/backup" },
    { "backupSettings", "database/rec/config" },
    { "recoveryCatalog", "database/rec/catalog" },
    { "restorePoints", "database/rec/restorePoint" },
    { "recoverySettings", "database/instance/recoverySettings" },
    { "loadData", "database/data/load" },
    { "monitorDataPump", "database/data/monitor" },
    { "addInstance", "database/rconfig/addinstance" },
    { "deleteInstance", "database/rconfig/deleteinstance" },
  };

  protected String getDefaultPage(PageInfo pageInfo)
  {
    String pageNum = pageInfo.getServletRequest().getParameter("pageNum");
    // Any pageNum other than 2, 3 or 4, including none, shows the home page; "7" and "abc" both
    // give HOME_PAGE.
    return "2".equals(pageNum) ? PERFORMANCE_PAGE : "3".equals(pageNum) ? ADMIN_PAGE
           : "4".equals(pageNum) ? MAINTENANCE_PAGE : HOME_PAGE;
  }

  protected String getPageHeader(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The header shows the target parameter in the HOMEPAGE_HEADER message.
    return MessageFormat.format(NLSUtil.getBundle(DBMsg.class.getName(), request).getString("HOMEPAGE_HEADER"),
                                new Object[] { request.getParameter("target") });
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    // All other events keep the base class's handling.
    if (!event.equals("sgaAdvice"))
      return super.onEvent(event, pageInfo);
    SgaAdviceDataSource ds = new SgaAdviceDataSource(NLSUtil.getClientLocale(pageInfo.getServletRequest()));
    // The advice is read from the monitored database with the client's locale.
    ds.populate(getEMConnection(pageInfo));
    HttpServletResponse response = pageInfo.getServletResponse();
    if (!ds.isAdviceAvailable())
    {
      // Without advice a 404 is sent instead of an empty image.
      response.sendError(HttpServletResponse.SC_NOT_FOUND, "no SGA advice");
      return null;
    }
    response.setContentType("image/png");
    OutputStream out = response.getOutputStream();
    ImageIO.write(new SgaLineGraph(ds).toImage(), "png", out);
    out.flush();
    // Flushing commits the response, which setRequestAttributes checks so that it adds nothing
    // after the image.
    response.flushBuffer();
    return null;
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    if (pageInfo.getServletResponse().isCommitted())
      return;
    super.setRequestAttributes(pageInfo);
    // A fresh bean is made on each request; it gives the target name, type and locale that every
    // page builder uses.
    HDMWaitsBean bean = new HDMWaitsBean();
    setBeanProperties(pageInfo, bean);
    bean.setupConnection(getEMConnection(pageInfo));
    // The page is chosen by the same pageNum rule as getDefaultPage, so the attributes always
    // match the rendered page.
    String page = getDefaultPage(pageInfo);
    if (page.equals(ADMIN_PAGE))
      setAdminPage(pageInfo, bean);
    else if (page.equals(MAINTENANCE_PAGE))
      setMaintenancePage(pageInfo, bean);
    else if (page.equals(PERFORMANCE_PAGE))
      setPerformancePage(pageInfo, bean);
    else
      setHomePage(pageInfo, bean);
  }

  /** The home page: the state, the charts, the advisor's latest findings, the links. */
  private void setHomePage(PageInfo pageInfo, HDMWaitsBean bean)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    EMConnection rep = DBVerify.getRepConnection(pageInfo, false);
    DBInstance inst = new DBInstance(bean.getTargetName(), bean.getTargetType(), bean.getLocale(), request.getContextPath());
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = getEMConnection(pageInfo).createStatement();
      // Only the first row is used. Each of its four columns becomes a request attribute named by
      // its lower-cased label, for example instance_name and status.
      rs = stmt.executeQuery("select instance_name, host_name, version, status from v$instance");
      if (rs.next())
        for (int i = 1; i <= 4; i++)
          request.setAttribute(rs.getMetaData().getColumnLabel(i).toLowerCase(), rs.getString(i));
      // The repository charts are filled only after the state query succeeds; the I/O chart is
      // built for the current time.
      DBInstanceInitializer.initialize(inst, rep);
      IOChart io = new IOChart(inst);
      DBInstanceInitializer.initIOChart(io, inst, rep, System.currentTimeMillis());
      request.setAttribute("ioChart", io);
    }
    catch (SQLException e)
    {
      // A failed query is only logged, so the home page still renders, possibly without the state
      // or the I/O chart.
      logException(e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // Set even when the query failed, from the instance object as it stands.
    request.setAttribute("perfChart", new PerfChart(inst, pageInfo));

    request.setAttribute("hdmFindings", getLatestFindings(pageInfo, bean));
    // The graph's link is this same URI with event=sgaAdvice plus the target and type, which
    // onEvent answers with the PNG.
    request.setAttribute("sgaAdviceURL", URLUtil.getURL(request.getRequestURI(), params("sgaAdvice", bean)));
    setLinks(pageInfo, bean, "overviewLinks", HOME);
  }

  /** The advisor's latest run of the target in the console repository (its task and findings count). */
  private static HDMTaskCommonAttributes getLatestFindings(PageInfo pageInfo, HDMWaitsBean bean)
  {
    HDMTaskCommonAttributes hdm = new HDMTaskCommonAttributes();
    HDMResultsInitializer.initializeHDMTaskInfoFromRepository(hdm, bean.getTargetName(), bean.getTargetType(),
                                                              DBVerify.getRepConnection(pageInfo, false));
    return hdm;
  }

  /** The performance page: the day's chart with the advisor's runs, the latest one selected. */
  private void setPerformancePage(PageInfo pageInfo, HDMWaitsBean bean)
  {
    try
    {
      // The time interval is set before the runs are read, and the latest run is looked up in the
      // repository to choose which icon is selected.
      bean.initTimeInterval();
      bean.initHDMRuns();
      bean.setIconsStatus(HDMWaitsBean.HDMRUN_ICONS, getLatestFindings(pageInfo, bean).getTaskID());
    }
    catch (Exception e)
    {
      logException(e);
    }
    // The chart is published even after a failure, in whatever state the bean reached.
    pageInfo.getServletRequest().setAttribute("waitsChart", bean.getWaitsChart());
  }

  /** The links of the overview of the database's home (overviewLinks). */
  public static void setOverviewPage(PageInfo pageInfo, DBMonitoringObject db)
  {
    setLinks(pageInfo, db, "overviewLinks", OVERVIEW);
  }

  /** The links of the administration page (adminLinks). */
  public static void setAdminPage(PageInfo pageInfo, DBMonitoringObject db)
  {
    setLinks(pageInfo, db, "adminLinks", ADMIN);
  }

  /** The links of the maintenance page (maintenanceLinks). */
  public static void setMaintenancePage(PageInfo pageInfo, DBMonitoringObject db)
  {
    setLinks(pageInfo, db, "maintenanceLinks", MAINTENANCE);
  }

  private static void setLinks(PageInfo pageInfo, DBMonitoringObject db, String attr, String[][] pages)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // A LinkedHashMap keeps the links in the order of the table.
    Map links = new LinkedHashMap();
    for (int i = 0; i < pages.length; i++)
    {
      // Every link gets its own parameter map: a doLoad event for the same target, plus a
      // cancelURL leading back to the current request.
      Map params = params("doLoad", db);
      params.put("cancelURL", request.getRequestURI() + "?" + request.getQueryString());
      links.put(pages[i][0], URLUtil.getURL(request.getContextPath() + "/console/" + pages[i][1], params));
    }
    request.setAttribute(attr, links);
  }

  private static Map params(String event, DBMonitoringObject db)
  {
    Map params = new LinkedHashMap();
    // The order of insertion is kept, so the URL lists event, target, type in that order.
    params.put("event", event);
    params.put("target", db.getTargetName());
    params.put("type", db.getTargetType());
    return params;
  }
}
