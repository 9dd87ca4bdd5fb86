/*
 * Drives a two-step edit of a cluster target kept in the session. load builds a ClusterCFG from
 * the request's target, fills it from the repository and caches it together with the caller's
 * returnUrl. save reads that cached ClusterCFG back, applies the submitted host list, validates
 * it, writes one statement per change through save, and then forwards away. Both steps share the
 * session entries clusterCFG and returnUrl, so save depends on an earlier load and falls back to
 * load when the bean is missing. Errors from either step appear as messages on the same page.
 */
package oracle.sysman.db.rac.cluster;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rac.RacBaseController;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.rac.clscfg.ClusterCFG;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The configuration of a cluster target (the cluster home's Target Properties link): its name,
 * its clusterware home and its hosts, chosen among the hosts the console knows. Opening it (load)
 * reads the cluster, if named, from the repository; saving it (save) records the cluster target,
 * its home and the hosts added and removed in the repository, then returns to returnUrl.
 */
public class RacClusterConfigController extends RacBaseController
{
  /**
   * Returned by load and by every failed save, so the form is shown again with its message.
   */
  public static final String CONFIG_PAGE = "/rac/cluster/config";

  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return "clusterCFG";
  }

  public boolean isLoginRequired(PageInfo pageInfo)
  {
    return false;
  }

  protected String getDefaultPage(PageInfo pageInfo)
  {
    return CONFIG_PAGE;
  }

  /** The configuration edited in the session. */
  protected Object getBean(PageInfo pageInfo)
  {
    return getCachedObject(pageInfo, getDefaultBeanName(pageInfo));
  }

  /**
   * An event other than load or save only shows the page again and leaves the cached state
   * unchanged.
   */
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    if (event.equals("load"))
      return onLoad(pageInfo);
    if (event.equals("save"))
      return onSave(pageInfo);
    return getDefaultPage(pageInfo);
  }

  protected String onDoLoad(PageInfo pageInfo)
  {
    return onLoad(pageInfo);
  }

  /** Reads the cluster of the request (target), or starts a new one when none is named. */
  private String onLoad(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ClusterCFG cfg = new ClusterCFG(request.getParameter("target"));
    Connection conn = getRepConnection(pageInfo);
    try
    {
      // A failure in either read is reported as a message, but the ClusterCFG is still cached
      // below, so the page shows whatever was read before the error.
      cfg.initialize(conn);
      cfg.initAllClusterNHosts(conn);
    }
    catch (Exception e)
    {
      setMessage(request, "error", bundle(pageInfo).getString("CONFIG_TITLE"), String.valueOf(e.getMessage()));
    }
    setCachedObject(pageInfo, getDefaultBeanName(pageInfo), cfg);
    // Kept for save, which forwards to it only when it is a relative path; a missing parameter
    // caches null, and save then goes to the cluster's sitemap.
    setCachedObject(pageInfo, "returnUrl", request.getParameter("returnUrl"));
    return CONFIG_PAGE;
  }

  /**
   * Takes the form (clusterName in add mode, CRSHome, hosts: the selected hosts, comma
   * separated): a cluster needs a name and a host that no other cluster has; the cluster is then
   * recorded in the repository.
   */
  private String onSave(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ClusterCFG cfg = (ClusterCFG) getBean(pageInfo);
    // With no cached bean there is nothing to save, so the page is loaded afresh instead.
    if (cfg == null)
      return onLoad(pageInfo);
    onSubmitForm(pageInfo);
    Vector hosts = new Vector();
    // A missing hosts parameter becomes the text null through String.valueOf, and that token is
    // dropped. Commas and spaces both separate names, so "h1, h2" gives [h1, h2] and no parameter
    // gives an empty list.
    for (StringTokenizer st = new StringTokenizer(String.valueOf(request.getParameter("hosts")), ", "); st.hasMoreTokens(); )
    {
      String host = st.nextToken();
      if (!host.equals("null"))
        hosts.addElement(host);
    }
    cfg.setSelHosts(hosts);

    ResourceBundle rb = bundle(pageInfo);
    String error = null;
    // Only the first failing check is reported: a missing name first, then an empty host list,
    // then the first added host that another cluster owns.
    if (cfg.getClusterName() == null || cfg.getClusterName().length() == 0)
      error = rb.getString("CLUSTER_NAME_REQUIRED");
    else if (hosts.isEmpty())
      error = rb.getString("CLUSTER_HOST_REQUIRED");
    else
    {
      Vector added = cfg.getAddedHosts();
      Hashtable owners = cfg.getHostClusterMap();
      // Hosts already owned by this cluster pass, and the loop stops at the first conflict; with
      // no host-to-cluster map nothing is checked. Example: saving c1 with added host h1, which
      // the map gives to c2, yields CLUSTER_HOST_TAKEN filled with h1 and c2.
      for (int i = 0; owners != null && i < added.size() && error == null; i++)
      {
        String owner = (String) owners.get(added.elementAt(i));
        if (owner != null && !owner.equals(cfg.getClusterName()))
          error = java.text.MessageFormat.format(rb.getString("CLUSTER_HOST_TAKEN"),
                                                 new Object[] { added.elementAt(i), owner });
      }
    }
    if (error != null)
    {
      setMessage(request, "error", rb.getString("CONFIG_TITLE"), error);
      return CONFIG_PAGE;
    }
    try
    {
      // A failure while writing is reported on the same page and nothing is forwarded; statements
      // that ran before the failure are not undone here.
      save(pageInfo, cfg);
    }
    catch (Exception e)
    {
      setMessage(request, "error", rb.getString("CONFIG_TITLE"), String.valueOf(e.getMessage()));
      return CONFIG_PAGE;
    }
    String back = (String) getCachedObject(pageInfo, "returnUrl");
    // The stored returnUrl is used only when it neither starts with / nor contains a colon. So
    // rac/cluster/x is kept, while /x or a value with a colon falls back to the sitemap of the
    // saved cluster name.
    setPageForward(pageInfo, new PageForward(request.getContextPath() + "/console/"
                                             + ((back != null && !back.startsWith("/") && back.indexOf(':') < 0)
                                                ? back : "rac/cluster/racClusterSitemap?event=doLoad&type=cluster&target="
                                                         + cfg.getClusterName()), true));
    return null;
  }

  /** Records the cluster target (its home) and its hosts in the repository. */
  private void save(PageInfo pageInfo, ClusterCFG cfg) throws Exception
  {
    // Closed in the finally block even when a statement fails.
    Connection conn = DBVerify.getRepConnection(pageInfo, true);
    try
    {
      TargetInstance cluster = cfg.getClusterTargetInstance();
      String guid = "cluster:" + cluster.getName();
      // In add mode the cluster row is inserted with the guid built above and the agent URL of the
      // first selected host, which onSave's host check makes sure exists. Otherwise the guid of
      // the existing row is read.
      if (cfg.isInAddMode())
        update(conn, "insert into mgmt_targets (target_name, target_type, target_guid, emd_url) values (?, ?, ?, ?)",
               new String[] { cluster.getName(), cluster.getType(), guid,
                              cfg.getEmdUrl((String) cfg.getSelHosts().elementAt(0)) });
      else
        guid = queryGuid(conn, cluster.getName(), cluster.getType());
      // The home property is deleted before it is inserted, so each save leaves a single CRS home
      // row for the target.
      update(conn, "delete from mgmt_target_properties where target_guid = ? and property_name = ?",
             new String[] { guid, ClusterCFG.PROP_CRSHOME });
      update(conn, "insert into mgmt_target_properties values (?, ?, ?)",
             new String[] { guid, ClusterCFG.PROP_CRSHOME, cluster.getProperty(ClusterCFG.PROP_CRSHOME) });
      Vector added = cfg.getAddedHostTargetInstances();
      // Each added host is linked by name and type, with the guid read from its own target row.
      for (int i = 0; i < added.size(); i++)
      {
        TargetInstance host = (TargetInstance) added.elementAt(i);
        update(conn, "insert into mgmt_target_memberships values (?, ?, ?, ?, ?, ?)",
               new String[] { cluster.getName(), cluster.getType(), guid, host.getName(), host.getType(),
                              queryGuid(conn, host.getName(), host.getType()) });
      }
      Vector removed = cfg.getDeletedHosts();
      // Removed hosts are unlinked by name and the host type, without needing their guid.
      for (int i = 0; i < removed.size(); i++)
        update(conn, "delete from mgmt_target_memberships where composite_target_name = ? and composite_target_type = ? "
                     + "and member_target_name = ? and member_target_type = ?",
               new String[] { cluster.getName(), cluster.getType(), (String) removed.elementAt(i), ClusterCFG.HOST_TYPE });
    }
    finally
    {
      JDBCUtil.close(conn);
    }
  }

  private static String queryGuid(Connection conn, String name, String type) throws SQLException
  {
    // Returns the guid of the first matching row, or null when no row matches the name and type;
    // the statement is closed even when the query fails.
    PreparedStatement stmt = conn.prepareStatement("select target_guid from mgmt_targets where target_name = ? and target_type = ?");
    try
    {
      stmt.setString(1, name);
      stmt.setString(2, type);
      java.sql.ResultSet rs = stmt.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      stmt.close();
    }
  }

  /**
   * Binds every value as a string at positions 1 to n in array order, so binds must match the
   * placeholders of sql one for one.
   */
  private static void update(Connection conn, String sql, String[] binds) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(sql);
    try
    {
      for (int i = 0; i < binds.length; i++)
        stmt.setString(i + 1, binds[i]);
      stmt.executeUpdate();
    }
    finally
    {
      stmt.close();
    }
  }

  private static ResourceBundle bundle(PageInfo pageInfo)
  {
    // Looks up the RAC message bundle for the current request on every call.
    return NLSUtil.getBundle(oracle.sysman.db.rsc.rac.RacCommonMsg.class.getName(), pageInfo.getServletRequest());
  }

  /** The configuration of the page (clusterCFG) and the hosts' clusters. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    // Publishes the cached bean under clusterCFG for the page; when load has not run, nothing is
    // set.
    Object cfg = getBean(pageInfo);
    if (cfg != null)
      pageInfo.getServletRequest().setAttribute(getDefaultBeanName(pageInfo), cfg);
  }
}
