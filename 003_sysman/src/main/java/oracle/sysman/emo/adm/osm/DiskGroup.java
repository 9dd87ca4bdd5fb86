/*
 * Holds one disk group's state for the storage pages across requests. When the group is being
 * created, initialize reads the disks that can be chosen; otherwise it loads the group through
 * DiskGroupInitializer into DiskGroupAttributes. The member data sources are built lazily from
 * those attributes, which is why initialize clears them so they are rebuilt from the fresh lists.
 * setPageInfo passes the page to every data source built so far and takes posted disk-table
 * values. Files, disk details and instances are read on demand from the instance's V$ and GV$
 * views, and the file queries first look up the group number by name.
 */
package oracle.sysman.emo.adm.osm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.db.rsc.osm.OsmObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emSDK.chart.EmChartImageMapItem;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * A disk group of the storage instance, as its pages show and change it. An existing disk group
 * is read by DiskGroupInitializer (state, size, member disks, templates, space per database); a
 * new one is made from the disks chosen on the create page. Besides creating the disk group and
 * adding disks (the statements of DiskGroupSQLGenerator, which commit runs), it holds what the
 * member pages work on: the disk, failure group or file chosen, the options of a drop, resize or
 * check, the template being created or edited, the folder tree of its files, and the details of a
 * disk or file.
 */
public class DiskGroup extends DBObject
{
  private static Category s_log = Category.getInstance("emo.adm.osm.DiskGroup");

  /** A folder of the files tree is a top-level alias when its parent index is a multiple of this. */
  private static final long GROUP_INDEX_UNIT = 16777216L;

  /**
   * The last page set; data sources built later take it from here.
   */
  private PageInfo m_pageInfo;

  /**
   * Built on first use and kept, so the disks chosen survive across requests.
   */
  private SelectDiskDataSource m_selectDiskDS;
  private SelectDiskUIDataSource m_selectDiskUI;
  private MemberDisksDataSource m_memberDisksDS;
  private MemberTemplatesDataSource m_templatesDS;
  private MemberTemplatesTableUI m_templatesUI;
  private MemberTemplate m_templateDetails;
  private OsmProcess m_processBean;

  private boolean m_startup = false;
  private boolean m_mountAllOnCreate = false;
  private boolean m_memberDiskSelected = false;
  private boolean m_useSVG = false;
  /**
   * MANUAL until setRefreshChoice gets a non-empty value.
   */
  private String m_refreshChoice = "MANUAL";

  // the member operation
  private String m_oType;
  private String m_selectedItem;
  private String m_option;
  private String m_size;
  /**
   * K, M, G or T; resetResizeOp sets it back to M.
   */
  private String m_unit = "M";
  private boolean m_resizeSpecified = false;
  private boolean m_dropDiskForce = false;

  // the statement the show SQL page shows
  private boolean m_showSqlCheck;
  private boolean m_showSqlResize;
  private boolean m_showSqlDiskRemove;
  private boolean m_showSqlCreateAlias;
  private boolean m_showSqlCreateDirectory;
  private boolean m_showSqlRenameDirectory;
  private boolean m_showSqlRenameAlias;

  // details of a disk and a file
  private MemberDisk m_diskDetails = new MemberDisk();
  /**
   * Rows of {instance id, instance name} filled by populateInstanceIDs.
   */
  private ArrayList m_instanceIDs = new ArrayList();
  /**
   * Insertion-ordered, so the properties are listed in the order populateFileDetails adds them.
   */
  private Map m_fileDetails = new LinkedHashMap();
  private String m_fileHeader;

  /**
   * Set by the first getRootTree call and never cleared here, not even by initialize;
   * expandDirectory refreshes folders in place.
   */
  private FileNode m_rootTree;

  public DiskGroup()
  {
    // Current attributes must be DiskGroupAttributes, because attrs() casts them.
    setCurrentAttributes(new DiskGroupAttributes());
  }

  private DiskGroupAttributes attrs()
  {
    return (DiskGroupAttributes) getCurrentAttributes();
  }

  public EMObjectInitializer getInitializer()
  {
    return DiskGroupInitializer.getInstance();
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    return DiskGroupSQLGenerator.getInstance();
  }

  /**
   * Reads the disk group. A disk group being created has nothing to read yet: the disks that can
   * be chosen for it are read instead.
   */
  public void initialize() throws AdminObjectException
  {
    // While creating there is no group yet, so only the choosable disks are read, and the object
    // is marked initialized without the initializer.
    if (isCreating())
    {
      refreshSelectDisks();
      setInitialized(true);
      return;
    }
    super.initialize();
    // Dropping the cached data sources makes the getters rebuild them from the disk and template
    // lists just read; kept ones would still show the old lists.
    m_memberDisksDS = null;
    m_templatesDS = null;
    m_templatesUI = null;
  }

  /**
   * Creates the disk group, or adds the disks chosen to it. Only the disks take part: the
   * statements shown for other operations on the way are not run.
   */
  public void commit() throws AdminObjectException
  {
    setShowSqlCheck(false);
    setShowSqlResize(false);
    setShowSqlDiskRemove(false);
    setShowSqlCreateAlias(false);
    setShowSqlCreateDirectory(false);
    setShowSqlRenameDirectory(false);
    setShowSqlRenameAlias(false);
    super.commit();
  }

  // ---------------------------------------------------------------- page

  /**
   * The page the disk group is shown on. A form posting the table of disks to choose from sets
   * the values of its rows.
   */
  public void setPageInfo(PageInfo pageInfo)
  {
    m_pageInfo = pageInfo;
    if (m_memberDisksDS != null)
      m_memberDisksDS.setPageInfo(pageInfo);
    if (m_selectDiskDS != null)
    {
      m_selectDiskDS.setPageInfo(pageInfo);
      // A null page, or one without a request, leaves the posted values untouched.
      HttpServletRequest request = (pageInfo == null) ? null : pageInfo.getServletRequest();
      // Only a request carrying parameters of the disk table sets the row values, so other forms
      // on the page leave the choices as they were.
      if (request != null && postsSelectDisks(request))
        getSelectDiskUIDataSource().setPostedValues(
          new ServletRequestDataSet(request, SelectDiskUIDataSource.TABLE_NAME));
    }
    if (m_templatesDS != null)
      m_templatesDS.setPageInfo(pageInfo);
  }

  private static boolean postsSelectDisks(HttpServletRequest request)
  {
    // A parameter matches when its name is TABLE_NAME followed by ':' and anything; the bare table
    // name does not match.
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); )
      if (((String) e.nextElement()).startsWith(SelectDiskUIDataSource.TABLE_NAME + ":"))
        return true;
    return false;
  }

  public PageInfo getPageInfo()
  {
    return m_pageInfo;
  }

  public void setUseSVG(boolean useSVG)
  {
    m_useSVG = useSVG;
  }

  public boolean getUseSVG()
  {
    return m_useSVG;
  }

  /** Refresh interval of the performance pages: MANUAL or seconds. */
  public void setRefreshChoice(String refreshChoice)
  {
    // Null or empty keeps the previous choice.
    if (refreshChoice != null && refreshChoice.length() > 0)
      m_refreshChoice = refreshChoice;
  }

  public String getRefreshChoice()
  {
    return m_refreshChoice;
  }

  // ---------------------------------------------------------------- disk group values

  /** The name as the statements take it. */
  public String getDiskGroupName()
  {
    return getName();
  }

  /** HIGH, NORMAL or EXTERNAL (EXTERN as the instance reports it). */
  public String getRedundancy()
  {
    return attrs().redundancy;
  }

  public void setRedundancy(String redundancy)
  {
    // Null, or anything with non-letters, is ignored and the old value kept. English-locale
    // upper-casing avoids locale-specific case rules, so "normal" always becomes "NORMAL".
    if (redundancy != null && redundancy.matches("[A-Za-z]+"))
      attrs().redundancy = redundancy.toUpperCase(Locale.ENGLISH);
  }

  /** True when the storage does the mirroring (external redundancy). */
  public boolean isExternal()
  {
    // startsWith covers both EXTERN and EXTERNAL.
    return getRedundancy() != null && getRedundancy().startsWith("EXTERN");
  }

  public String getState()
  {
    return attrs().state;
  }

  public String getTotalGB()
  {
    return attrs().total_gb;
  }

  public String getFreeGB()
  {
    return attrs().free_gb;
  }

  /** Number of operations running on the disk group, "0" when none. */
  public String getOperationsCount()
  {
    return attrs().operationCount;
  }

  /** Also mount the new disk group when the instance starts (its asm_diskgroups parameter). */
  public boolean isStartup()
  {
    return m_startup;
  }

  public void setStartup(boolean startup)
  {
    m_startup = startup;
  }

  /** Mount the new disk group on every instance of the cluster. */
  public boolean isMountAllOnCreate()
  {
    return m_mountAllOnCreate;
  }

  public void setMountAllOnCreate(boolean mountAll)
  {
    m_mountAllOnCreate = mountAll;
  }

  /** True when the storage instance is one of a cluster (its cluster_database parameter). */
  public boolean getRacAsm()
  {
    EMConnection conn = getEMConnection();
    try
    {
      // No connection counts as not clustered; a query error is logged and also gives false.
      return conn != null && conn.getDatabaseParameterBoolean("cluster_database");
    }
    catch (SQLException e)
    {
      s_log.error("getRacAsm", e);
      return false;
    }
  }

  /** The instances of the cluster (their target names), which mount a new disk group too. */
  public Vector getFilterInstances()
  {
    Vector names = new Vector();
    try
    {
      // One column per row; on an SQL error the error is logged and the empty vector returned.
      List rows = getEMConnection().executeQuery("SELECT INSTANCE_NAME FROM GV$INSTANCE ORDER BY INST_ID", 1);
      for (int i = 0; i < rows.size(); i++)
        names.addElement(((String[]) rows.get(i))[0]);
    }
    catch (SQLException e)
    {
      s_log.error("getFilterInstances", e);
    }
    return names;
  }

  /**
   * The errors of a disk group being created or given disks: a plain name, disks chosen, and for
   * normal (high) redundancy disks of at least two (three) failure groups.
   */
  public void validate(Hashtable errors)
  {
    ResourceBundle rb = getBundle();
    if (isCreating())
    {
      String name = getName();
      // The name checks apply only while creating, and adding disks to an existing group skips
      // them. The name must start with a letter followed by letters, digits, _, $ or #: "DATA_1"
      // passes, while "1DATA" and "my-dg" fail. The name is trimmed only for the checks.
      if (name == null || name.trim().length() == 0)
        errors.put("name", rb.getString("ERROR_NEED_DG_NAME"));
      else if (!name.trim().matches("[A-Za-z][A-Za-z0-9_$#]*"))
        errors.put("name", MessageFormat.format(rb.getString("ERROR_INVALID_DG_NAME"), new Object[] { name }));
    }
    SelectDiskDataSource ds = getSelectDiskDataSource();
    if (!ds.isAnySelected())
    {
      errors.put(SelectDiskUIDataSource.TABLE_NAME, rb.getString("ERROR_NEED_DISK"));
      // Returns before the failure-group check, which would write under the same key.
      return;
    }
    if (isCreating())
    {
      // HIGH needs 3 failure groups, NORMAL 2, and anything else (EXTERNAL or unset) 1.
      int groups = "HIGH".equals(getRedundancy()) ? 3 : ("NORMAL".equals(getRedundancy()) ? 2 : 1);
      if (!ds.isMinimumFailureGroups(groups))
        errors.put(SelectDiskUIDataSource.TABLE_NAME,
                   MessageFormat.format(rb.getString("ERROR_NEED_FAILGROUPS"),
                                        new Object[] { String.valueOf(groups), getRedundancy() }));
    }
  }

  // ---------------------------------------------------------------- disks to choose from

  public SelectDiskDataSource getSelectDiskDataSource()
  {
    if (m_selectDiskDS == null)
    {
      // Built once with the current connection and page; refreshSelectDisks sets the connection
      // again before each read.
      m_selectDiskDS = new SelectDiskDataSource(getMessageLocale());
      m_selectDiskDS.setOSMConnection(getEMConnection());
      m_selectDiskDS.setPageInfo(m_pageInfo);
    }
    return m_selectDiskDS;
  }

  public SelectDiskUIDataSource getSelectDiskUIDataSource()
  {
    // Rebuilt when missing or when it wraps a different data source than the current one (identity
    // check), so the table never wraps a replaced data source.
    if (m_selectDiskUI == null || m_selectDiskUI.getTwoDDataSource() != getSelectDiskDataSource())
      m_selectDiskUI = new SelectDiskUIDataSource(getSelectDiskDataSource());
    return m_selectDiskUI;
  }

  /** Reads the disks to choose from again (candidates, or all disks, as last searched). */
  public void refreshSelectDisks() throws AdminObjectException
  {
    try
    {
      SelectDiskDataSource ds = getSelectDiskDataSource();
      ds.setOSMConnection(getEMConnection());
      ds.populate();
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  /** Reads the disks to choose from again with the search: CANDIDATES or ALL. */
  public void refreshSelectDisks(String searchCriteria) throws AdminObjectException
  {
    // Null or empty keeps the last search.
    if (searchCriteria != null && searchCriteria.length() > 0)
      getSelectDiskDataSource().setSearchCriteria(searchCriteria);
    refreshSelectDisks();
  }

  public boolean isMemberDiskSelected()
  {
    return m_memberDiskSelected;
  }

  public void setMemberDiskSelected(boolean selected)
  {
    m_memberDiskSelected = selected;
    // Mirrored into the data source; the getter reads the local copy.
    getSelectDiskDataSource().setMemberDiskSelected(selected);
  }

  /** Rebalance power of the operation; empty for the instance's default (asm_power_limit). */
  public void setRebalancePower(String power)
  {
    getSelectDiskDataSource().setRebalancePower(power);
  }

  public int getRebalancePower()
  {
    return getSelectDiskDataSource().getRebalancePower();
  }

  public boolean isUsingDefaultRebalancePower()
  {
    return getSelectDiskDataSource().isUsingDefaultRebalancePower();
  }

  // ---------------------------------------------------------------- member disks

  public MemberDisksDataSource getMemberDisksDataSource()
  {
    if (m_memberDisksDS == null)
    {
      // Built over the attributes' disk list from the last initialize, which also drops it so it
      // is rebuilt from the next read.
      m_memberDisksDS = new MemberDisksDataSource(attrs().m_diskList, getName(), getMessageLocale());
      m_memberDisksDS.setPageInfo(m_pageInfo);
    }
    return m_memberDisksDS;
  }

  /** Reads the disk group again, with its member disks. */
  public void reloadMemberDisks() throws AdminObjectException
  {
    // initialize also drops the cached data sources, so they are rebuilt from the reloaded lists.
    initialize();
  }

  /** The space used per database and the free space, for the usage chart. */
  public SimpleChartDataSource getDGUsageDataSource()
  {
    List rows = new ArrayList();
    List usage = attrs().m_dgUsage;
    // Each usage row is {database, GB}; a null list gives only the free-space slice, which is
    // always added last.
    for (int i = 0; usage != null && i < usage.size(); i++)
    {
      String[] row = (String[]) usage.get(i);
      rows.add(new Object[] { row[0], row[1] });
    }
    rows.add(new Object[] { getBundle().getString("FREE_SPACE"), attrs().free_gb });
    return new SimpleChartDataSource(rows);
  }

  /** The legend of the usage chart: the databases using the disk group. */
  public EmChartImageMapDataSource getImageMapDataSource()
  {
    List usage = attrs().m_dgUsage;
    // Legend entries follow the usage rows in order, without the free-space slice the chart adds,
    // and carry no link.
    int n = (usage == null) ? 0 : usage.size();
    EmChartImageMapItem[] items = new EmChartImageMapItem[n];
    for (int i = 0; i < n; i++)
      items[i] = new EmChartImageMapItem(((String[]) usage.get(i))[0], null);
    EmChartImageMapDataSource ds = new EmChartImageMapDataSource();
    ds.setLegendItems(items);
    return ds;
  }

  /**
   * The usage over time: the agent's collections of the disk group's usage, which this console
   * does not keep; none.
   */
  public SimpleChartDataSource getDGUsageHistoryDataSource()
  {
    return null;
  }

  /** Format of a legend entry of the usage chart: {0} the database, {1} its space in GB. */
  public String getPieChartLegendFormat()
  {
    return getBundle().getString("PIE_LEGEND_FORMAT");
  }

  /**
   * The databases that store files in the disk group, with the space they use; a database that is
   * a target of the console links to its home page.
   */
  public ServicedDBsTableUI getClientDatabases()
  {
    List rows = new ArrayList();
    List usage = attrs().m_dgUsage;
    for (int i = 0; usage != null && i < usage.size(); i++)
    {
      String[] u = (String[]) usage.get(i);
      // Each row uses the database name both as the display name and as the lookup name, with this
      // group as its disk group.
      String[] row = new String[ServicedDBsDataSource.ATTRIBUTES_LENGTH];
      row[ServicedDBsDataSource.DISPLAY_NAME_INDEX] = u[0];
      row[ServicedDBsDataSource.DG_LIST_INDEX] = getName();
      row[ServicedDBsDataSource.TOTAL_GB_INDEX] = u[1];
      row[ServicedDBsDataSource.DB_NAME_INDEX] = u[0];
      // Runs one repository query per database row.
      row[ServicedDBsDataSource.DB_LINK_INDEX] = getDatabaseLink(u[0]);
      rows.add(row);
    }
    return new ServicedDBsTableUI(new ServicedDBsDataSource(rows, getMessageLocale()));
  }

  /** The home page of the database target of the name in the console's repository, or null. */
  private String getDatabaseLink(String dbName)
  {
    // Without a page there is no request or servlet context to reach the repository.
    if (m_pageInfo == null || dbName == null)
      return null;
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(
        m_pageInfo.getServletContext(), ConnectionService.class.getName());
      if (connSrv == null)
        return null;
      conn = connSrv.getConnection(m_pageInfo.getServletRequest());
      // Case-insensitive name match against single-instance and cluster database targets; only the
      // first match is used.
      stmt = conn.prepareStatement("select target_name, target_type from mgmt_targets "
                                   + "where upper(target_name) = upper(?) "
                                   + "and target_type in ('oracle_database', 'rac_database')");
      stmt.setString(1, dbName);
      rs = stmt.executeQuery();
      if (!rs.next())
        return null;
      HashMap params = new HashMap();
      params.put("event", "doLoad");
      params.put("target", rs.getString(1));
      params.put("type", rs.getString(2));
      // Example: target DB1 of type oracle_database gives the sitemap URL with event=doLoad,
      // target=DB1 and type=oracle_database.
      return URLUtil.getURL(m_pageInfo.getServletRequest().getContextPath() + "/console/database/instance/sitemap",
                            params);
    }
    catch (SQLException e)
    {
      // A repository error only loses the link; it is logged at info level.
      s_log.info(e);
      return null;
    }
    finally
    {
      // The repository connection is closed here along with the statement and the result set.
      JDBCUtil.close(conn, stmt, rs);
    }
  }

  // ---------------------------------------------------------------- the member operation

  /** The disks (names separated by commas) or the failure group the operation works on. */
  public String getSelectedItem()
  {
    return m_selectedItem;
  }

  public void setSelectedItem(String item)
  {
    m_selectedItem = item;
  }

  /** The kind of member: DISK, FAILGROUP, DISKGROUP, TEMPLATE, FILE, ALIAS or DIRECTORY. */
  public void setOType(String oType)
  {
    m_oType = oType;
  }

  public void setObjectType(String oType)
  {
    // Writes the same field as setOType.
    m_oType = oType;
  }

  public String getObjectType()
  {
    return m_oType;
  }

  public boolean isEqualOType(String oType)
  {
    // Null never matches, even when no type is set.
    return oType != null && oType.equals(m_oType);
  }

  /** The option chosen: DEFAULT or SPECIFIED size, FORCE or NOFORCE. */
  public void setOption(String option)
  {
    m_option = option;
  }

  public String getOption()
  {
    return m_option;
  }

  public String getSize()
  {
    return m_size;
  }

  /** The new size of a resize: a whole number. */
  public void setSize(String size)
  {
    // Only digits after trimming are accepted: " 512 " is kept as "512", while "1.5", "-1" or null
    // give null, which also makes isResizeSpecifiedOption false.
    m_size = (size == null || !size.trim().matches("[0-9]+")) ? null : size.trim();
  }

  public String getUnit()
  {
    return m_unit;
  }

  /** The unit of the size: K, M, G or T. */
  public void setUnit(String unit)
  {
    // Invalid units are ignored; "g" becomes "G".
    if (unit != null && unit.trim().matches("[KMGTkmgt]"))
      m_unit = unit.trim().toUpperCase(Locale.ENGLISH);
  }

  public boolean isResizeSpecifiedOption()
  {
    // True only when the specified option was chosen and a valid size was set.
    return m_resizeSpecified && m_size != null;
  }

  public void setResizeSpecifiedOption(boolean specified)
  {
    m_resizeSpecified = specified;
  }

  /** A resize starts with the disks' own size. */
  public void resetResizeOp()
  {
    m_option = null;
    m_size = null;
    m_unit = "M";
    m_resizeSpecified = false;
  }

  public boolean isDropDiskForce()
  {
    return m_dropDiskForce;
  }

  public void setDropDiskForce(boolean force)
  {
    m_dropDiskForce = force;
  }

  public boolean isShowSqlCheck() { return m_showSqlCheck; }

  public void setShowSqlCheck(boolean show) { m_showSqlCheck = show; }

  public boolean isShowSqlResize() { return m_showSqlResize; }

  public void setShowSqlResize(boolean show) { m_showSqlResize = show; }

  public boolean isShowSqlDiskRemove() { return m_showSqlDiskRemove; }

  public void setShowSqlDiskRemove(boolean show) { m_showSqlDiskRemove = show; }

  public boolean isShowSqlCreateAlias() { return m_showSqlCreateAlias; }

  public void setShowSqlCreateAlias(boolean show) { m_showSqlCreateAlias = show; }

  public boolean isShowSqlCreateDirectory() { return m_showSqlCreateDirectory; }

  public void setShowSqlCreateDirectory(boolean show) { m_showSqlCreateDirectory = show; }

  public boolean isShowSqlRenameDirectory() { return m_showSqlRenameDirectory; }

  public void setShowSqlRenameDirectory(boolean show) { m_showSqlRenameDirectory = show; }

  public boolean isShowSqlRenameAlias() { return m_showSqlRenameAlias; }

  public void setShowSqlRenameAlias(boolean show) { m_showSqlRenameAlias = show; }

  /** The background creation of the disk group on the instances. */
  public OsmProcess getProcessBean()
  {
    // Created on first use and kept for the life of this object.
    if (m_processBean == null)
      m_processBean = new OsmProcess();
    return m_processBean;
  }

  // ---------------------------------------------------------------- templates

  public MemberTemplatesDataSource getMemberTemplatesDataSource()
  {
    if (m_templatesDS == null)
    {
      // Built over the attributes' template list from the last initialize, which drops it so it is
      // rebuilt from the next read.
      m_templatesDS = new MemberTemplatesDataSource(attrs().m_templateList, getMessageLocale());
      m_templatesDS.setPageInfo(m_pageInfo);
    }
    return m_templatesDS;
  }

  public MemberTemplatesTableUI getMemberTemplatesTableUI()
  {
    // Rebuilt when missing or when it wraps a different data source than the current one (identity
    // check).
    if (m_templatesUI == null || m_templatesUI.getTwoDDataSource() != getMemberTemplatesDataSource())
      m_templatesUI = new MemberTemplatesTableUI(getMemberTemplatesDataSource());
    return m_templatesUI;
  }

  /** Reads the disk group again, with its templates. */
  public void reloadMemberTemplates() throws AdminObjectException
  {
    initialize();
  }

  /** The template being created (a new one, after the disk group's redundancy) or edited. */
  public MemberTemplate getTemplateDetails()
  {
    // Created at first use from the group's name and redundancy; later changes to the group's
    // redundancy do not reach an existing template.
    if (m_templateDetails == null)
      m_templateDetails = new MemberTemplate(getName(), getRedundancy());
    return m_templateDetails;
  }

  public void setTemplateDetails(MemberTemplate template)
  {
    m_templateDetails = template;
  }

  public void setTemplateName(String name)
  {
    getTemplateDetails().setName(name);
  }

  public void setTemplateRedundancy(String redundancy)
  {
    getTemplateDetails().setRedundancy(redundancy);
  }

  public void setTemplateStriped(String striped)
  {
    getTemplateDetails().setStriped(striped);
  }

  /** CREATE or EDIT. */
  public void setTemplateMode(String mode)
  {
    getTemplateDetails().setMode(mode);
  }

  /** The template's values as read become its original ones. */
  public void syncTemplateAttr()
  {
    getTemplateDetails().sync();
  }

  /** Back to the template's original values. */
  public void revertToOriTemplateAttr()
  {
    getTemplateDetails().revert();
  }

  /** The templates page posts the row chosen only; it has nothing to check. */
  public void validateTemplate(Hashtable errors)
  {
  }

  /** An edit that changes neither redundancy nor striping is reported in info. */
  public void validateTemplateAttrChanged(Hashtable info)
  {
    MemberTemplate t = getTemplateDetails();
    // Nothing is put into info when either value changed.
    if (t.getRedundancy().equals(t.getOriRedundancy()) && t.getStriped().equals(t.getOriStriped()))
    {
      ResourceBundle rb = getBundle();
      info.put("titleText", rb.getString("INFORMATION"));
      info.put("mainText", rb.getString("TEMPLATE_NOT_CHANGED"));
    }
  }

  /** Adds the template, or changes it, on the instance. */
  public void doTemplateOperation() throws AdminObjectException
  {
    try
    {
      // The template supplies its own statement text; SQL errors become AdminObjectException with
      // the cause.
      executeDDL(getTemplateDetails().getSQLText());
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  // ---------------------------------------------------------------- files

  /**
   * The root folder of the disk group's files (+NAME) with its contents; folders below are read
   * when they are opened (expandDirectory).
   */
  public FileNode getRootTree() throws AdminObjectException
  {
    if (m_rootTree == null)
    {
      // The group number is looked up by name; a group no longer found throws.
      String groupNumber = getGroupNumber();
      // The root's reference index is group number times GROUP_INDEX_UNIT: group 2 gives 33554432,
      // the PARENT_INDEX its top-level aliases are queried by. The root is a folder marked system,
      // with path +NAME and no file number.
      FileNode root = new FileNode(null, "+" + getName(), "+" + getName(), true, true, null,
                                   String.valueOf(Long.parseLong(groupNumber) * GROUP_INDEX_UNIT));
      // Only the root's own contents are read; deeper folders wait for expandDirectory.
      expandDirectory(root, false);
      m_rootTree = root;
    }
    return m_rootTree;
  }

  /** The tree the files page shows: the root folder. */
  public FileNode getFileTree() throws AdminObjectException
  {
    return getRootTree();
  }

  /** The folder holding the node (null for the root). */
  public static DictionaryData getParentNode(DictionaryData node)
  {
    // The root's parent was stored as null, so it gives null.
    return (node == null) ? null : (DictionaryData) node.selectValue(null, FileNode.PARENT);
  }

  /** Reads the contents of the folder again (and of the folders in it, with all set). */
  public void expandDirectory(DictionaryData node, boolean all) throws AdminObjectException
  {
    // Files and nodes that are not FileNode are left alone.
    if (!(node instanceof FileNode) || !((FileNode) node).isDirectory())
      return;
    FileNode dir = (FileNode) node;
    try
    {
      // Children are the aliases whose PARENT_INDEX equals this folder's reference index; the five
      // columns feed the FileNode below in this order.
      List rows = getEMConnection().executeQuery(
        "SELECT NAME, REFERENCE_INDEX, FILE_NUMBER, ALIAS_DIRECTORY, SYSTEM_CREATED FROM V$ASM_ALIAS "
        + "WHERE GROUP_NUMBER = ? AND PARENT_INDEX = ? ORDER BY NAME",
        new String[] { getGroupNumber(), dir.getReferenceIndex() }, 5);
      ListDataObjectList children = new ListDataObjectList();
      for (int i = 0; i < rows.size(); i++)
      {
        String[] r = (String[]) rows.get(i);
        // The path is joined with "/", so child "X" of "+DATA" gives "+DATA/X". Columns 3 and 4
        // are Y/N flags, and a child's REFERENCE_INDEX becomes the key its own contents are
        // queried by.
        FileNode child = new FileNode(dir, r[0], dir.getPath() + "/" + r[0], "Y".equals(r[3]), "Y".equals(r[4]),
                                      r[2], r[1]);
        children.addItem(child);
        // With all set, every subfolder is read too, at one query per folder.
        if (all)
          expandDirectory(child, true);
      }
      // Replaces any contents read earlier, so calling this again refreshes an opened folder.
      dir.put(FileNode.CHILDREN, children);
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  /** Opens every folder of the tree. */
  public void expandAll() throws AdminObjectException
  {
    expandDirectory(getRootTree(), true);
  }

  /** Reads the properties of the file (or folder) of the files page. */
  public void populateFileDetails(String fileNum, String fileName, String isDir, String isSystem)
    throws AdminObjectException
  {
    ResourceBundle rb = getBundle();
    // isDir and isSystem arrive as the tree's Y/N strings.
    boolean dir = "Y".equals(isDir);
    m_fileHeader = MessageFormat.format(rb.getString(dir ? "DIRECTORY_HEADER" : "FILE_HEADER"),
                                        new Object[] { fileName });
    Map details = new LinkedHashMap();
    details.put("name", fileName);
    details.put("systemCreated", "Y".equals(isSystem) ? "YES" : "NO");
    // Folders, and files without a number, get only the name and the system flag.
    if (!dir && fileNum != null && fileNum.length() > 0)
    {
      try
      {
        List rows = getEMConnection().executeQuery(
          "SELECT TYPE, REDUNDANCY, STRIPED, BYTES, SPACE, CREATION_DATE, MODIFICATION_DATE FROM V$ASM_FILE "
          + "WHERE GROUP_NUMBER = ? AND FILE_NUMBER = ?", new String[] { getGroupNumber(), fileNum }, 7);
        // A file no longer found adds nothing further; otherwise the seven columns are stored
        // under the keys in query order.
        if (rows.size() > 0)
        {
          String[] r = (String[]) rows.get(0);
          String[] keys = { "type", "redundancy", "striped", "bytes", "space", "creationDate", "modificationDate" };
          for (int i = 0; i < keys.length; i++)
            details.put(keys[i], r[i]);
        }
      }
      catch (SQLException e)
      {
        throw new AdminObjectException(e.getMessage(), e);
      }
    }
    // The details are replaced only after the query succeeded.
    m_fileDetails = details;
  }

  public Map getFileDetails()
  {
    return m_fileDetails;
  }

  public String getFileHeader()
  {
    return m_fileHeader;
  }

  private String getGroupNumber() throws AdminObjectException
  {
    try
    {
      // A name not found in V$ASM_DISKGROUP throws DG_NOT_FOUND.
      List rows = getEMConnection().executeQuery("SELECT GROUP_NUMBER FROM V$ASM_DISKGROUP WHERE NAME = ?",
                                                 new String[] { getName() }, 1);
      if (rows.isEmpty())
        throw new AdminObjectException(MessageFormat.format(getBundle().getString("DG_NOT_FOUND"),
                                                            new Object[] { getName() }));
      return ((String[]) rows.get(0))[0];
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  // ---------------------------------------------------------------- disk details

  /** Reads the disk of the disk group: its state and its I/O since the instance started. */
  public void populateDiskDetails(String diskName) throws AdminObjectException
  {
    try
    {
      // Twenty columns: 0-9 describe the disk (NAME to CREATE_DATE), 10-15 are the I/O counters
      // starting at READS, and 16-19 are the times and sizes starting at READ_TIME.
      List rows = getEMConnection().executeQuery(
        "SELECT D.NAME, D.LABEL, D.PATH, D.FAILGROUP, D.MOUNT_STATUS, D.HEADER_STATUS, D.MODE_STATUS, D.STATE, "
        + "D.MOUNT_DATE, D.CREATE_DATE, D.READS, D.WRITES, D.READ_ERRS, D.WRITE_ERRS, D.BYTES_READ, "
        + "D.BYTES_WRITTEN, D.READ_TIME, D.WRITE_TIME, D.TOTAL_MB, D.FREE_MB "
        + "FROM V$ASM_DISK D, V$ASM_DISKGROUP G WHERE D.GROUP_NUMBER = G.GROUP_NUMBER AND G.NAME = ? AND D.NAME = ?",
        new String[] { getName(), diskName }, 20);
      if (rows.isEmpty())
        throw new AdminObjectException(MessageFormat.format(getBundle().getString("DISK_NOT_FOUND"),
                                                            new Object[] { diskName, getName() }));
      String[] r = (String[]) rows.get(0);
      String[] detail = new String[MemberDisk.DISKDETAIL_COLUMN_COUNT];
      // The first DISKDETAIL_COLUMN_COUNT columns become the detail text.
      System.arraycopy(r, 0, detail, 0, detail.length);
      long[] io = new long[MemberDisk.READWRITE_COLUMN_COUNT];
      // I/O counters are parsed as doubles and truncated to long; null or unparseable values
      // become 0.
      for (int i = 0; i < io.length; i++)
        io[i] = (long) toDouble(r[10 + i]);
      double[] other = new double[MemberDisk.OTHER_COLUMN_COUNT];
      for (int i = 0; i < other.length; i++)
        other[i] = toDouble(r[16 + i]);
      MemberDisk disk = new MemberDisk();
      disk.populate(detail, io, other, getMessageLocale());
      // Only a fully read disk replaces the one shown.
      m_diskDetails = disk;
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  private static double toDouble(String s)
  {
    try
    {
      // Null or non-numeric text gives 0 instead of an exception.
      return (s == null) ? 0 : Double.parseDouble(s);
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  public MemberDisk getDiskDetails()
  {
    return m_diskDetails;
  }

  public String getDiskHeader()
  {
    return MessageFormat.format(getBundle().getString("DISK_HEADER"), new Object[] { m_diskDetails.getName() });
  }

  public String getDiskPerfHeader()
  {
    return MessageFormat.format(getBundle().getString("DISK_PERF_HEADER"), new Object[] { m_diskDetails.getName() });
  }

  /** Reads the instances the disk's I/O is charted for: each {instance id, instance name}. */
  public void populateInstanceIDs() throws AdminObjectException
  {
    ArrayList ids = new ArrayList();
    try
    {
      // Both columns are kept as strings, one two-element list per instance, in INST_ID order.
      List rows = getEMConnection().executeQuery("SELECT INST_ID, INSTANCE_NAME FROM GV$INSTANCE ORDER BY INST_ID", 2);
      for (int i = 0; i < rows.size(); i++)
      {
        String[] r = (String[]) rows.get(i);
        ArrayList inst = new ArrayList();
        inst.add(r[0]);
        inst.add(r[1]);
        ids.add(inst);
      }
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
    // Replaced only after a successful read; on error the old list stays.
    m_instanceIDs = ids;
  }

  public ArrayList getInstanceIDs()
  {
    return m_instanceIDs;
  }

  // ---------------------------------------------------------------- helpers

  private ResourceBundle getBundle()
  {
    // Looked up on each call in the message locale.
    return ResourceBundle.getBundle(OsmObjectMsg.class.getName(), getMessageLocale());
  }

  /**
   * A file or folder of the disk group's files tree: its name, full path (+GROUP/...), whether it
   * is a folder and made by the instance (system), its file number, and the alias index its
   * contents point to. The grid reads the folder's contents under "children" and the folder
   * holding it under "parent".
   */
  public static class FileNode extends DictionaryData
  {
    /**
     * Keys the grid reads; PARENT holds the parent FileNode itself, so the tree is linked both
     * ways.
     */
    static final String CHILDREN = "children";
    static final String PARENT = "parent";

    public FileNode(FileNode parent, String name, String path, boolean directory, boolean system,
                    String fileNumber, String referenceIndex)
    {
      // A null parent marks the root.
      put(PARENT, parent);
      put("name", name);
      put("path", path);
      put("isDir", directory ? "Y" : "N");
      put("isSystem", system ? "Y" : "N");
      put("fileNum", fileNumber);
      put("referenceIndex", referenceIndex);
    }

    public String getName()
    {
      return (String) selectValue(null, "name");
    }

    public String getPath()
    {
      return (String) selectValue(null, "path");
    }

    public boolean isDirectory()
    {
      return "Y".equals(selectValue(null, "isDir"));
    }

    public String getReferenceIndex()
    {
      return (String) selectValue(null, "referenceIndex");
    }

    /** The contents read so far (FileNode), empty for a file or a folder not opened. */
    public List getChildren()
    {
      // Returns a copy, so changing it does not change the node; a children value of another type
      // counts as none.
      List list = new ArrayList();
      Object children = selectValue(null, CHILDREN);
      if (children instanceof ListDataObjectList)
      {
        ListDataObjectList l = (ListDataObjectList) children;
        for (int i = 0; i < l.getLength(); i++)
          list.add(l.getItem(i));
      }
      return list;
    }

    /** The path, a folder's ending in "/", followed by the contents read so far in brackets. */
    public String toString()
    {
      // Example: folder +DATA/X with one file read gives "+DATA/X/ [+DATA/X/f]". Children print
      // through their own toString, so the whole opened subtree is shown.
      StringBuffer sb = new StringBuffer(getPath());
      if (isDirectory())
        sb.append('/');
      List children = getChildren();
      if (!children.isEmpty())
        sb.append(' ').append(children);
      return sb.toString();
    }
  }
}
