package oracle.sysman.db.adm.inst;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;

/**
 * The sections of a database's home that the cluster database's home shares: the links of its
 * overview (the state and the instance pages), of its administration page (storage, schema,
 * security, instance settings) and of its maintenance page (backup and recovery, data movement).
 * Each section is a map of link name to the console page for the database shown, on the request.
 */
public class SitemapController
{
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
    Map links = new LinkedHashMap();
    for (int i = 0; i < pages.length; i++)
    {
      Map params = new LinkedHashMap();
      params.put("event", "doLoad");
      params.put("target", db.getTargetName());
      params.put("type", db.getTargetType());
      params.put("cancelURL", request.getRequestURI() + "?" + request.getQueryString());
      links.put(pages[i][0], URLUtil.getURL(request.getContextPath() + "/console/" + pages[i][1], params));
    }
    request.setAttribute(attr, links);
  }
}
