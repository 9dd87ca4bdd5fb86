/*
 * Builds and runs a backup-history query for database targets, limited to the members of one
 * composite group when a group is given and covering all database targets otherwise. Callers set
 * the database-name and status filters through the setters, then call doPopulate with a
 * connection. doPopulate picks the SQL, fills the bind values in placeholder order and passes both
 * to the data source, which callers read back through getGrpBkpDataSource.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.util.Locale;

import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class GrpBkpObject
{
  protected static final Category m_logger = Category.getInstance("em.jobs");

  private GrpBkpDataSource m_grpBkpDS;
  /**
   * An empty group makes doPopulate use the query over all database targets instead of the
   * composite-group membership query.
   */
  private String m_group = "";

  /**
   * Sentinel status value: when the filter equals it, the status bind becomes "%" so the LIKE
   * matches every status.
   */
  private static String ALL = "all";
  
  /**
   * A null or empty name binds "%", matching every target name; otherwise the name is wrapped for
   * a substring match, so "orcl" binds as "%orcl%".
   */
  private String m_dbName = "";
  private String m_filterStatus = ALL;
  /**
   * Constructor
   * 
   * @param _locale
   * @param _group
   */
  public GrpBkpObject(Locale _locale, String _group)
  {
    // Created once per object, so each doPopulate call fills the same data source.
    m_grpBkpDS = new GrpBkpDataSource(_locale, _group);
    m_group = _group;
  }

  /**
   * get database query DataSource
   * 
   * @return
   */
  public GrpBkpDataSource getGrpBkpDataSource()
  {
    return m_grpBkpDS;
  }
  
  /**
   * getter and setter method
   */
  public String getDbName()
  {
    return m_dbName;
  }

  public void setDbName(String _name)
  {
    m_dbName = _name;
  }

  public String getFilterStatus()
  {
    return m_filterStatus;
  }

  public void setFilterStatus(String _status)
  {
    m_filterStatus = _status;
  }

  /**
   * Populate Data source
   * 
   * @param _conn
   */
  public void doPopulate(EMConnection _conn)
  {
    /**
     * Bind variables:
     * group name (group only), database name filter, status filter
     */
    String[] bindVars = null;
    // Index of the next bind slot. The group branch takes slot 0, which moves the name and status
    // filters to slots 1 and 2 instead of 0 and 1.
    int i = 0;
    String sql;

    // Group query
    if (m_group.length() > 0)
    {
      // Databases that are members of the given composite group
      sql = "SELECT t.display_name, t.host_name, b.command_id, "
              + "b.start_time, b.time_taken_display, b.status, "
              + "b.input_type, b.input_bytes_display, b.output_bytes_display, b.output_bytes_per_sec_display, t.target_name, t.target_type, b.session_key, "
              + "b.session_recid, b.session_stamp "
              + "FROM mgmt$ha_backup b, mgmt_targets t "
              + "WHERE b.target_guid IN "
              + "(SELECT target_guid FROM mgmt_target_properties "
              + "WHERE target_guid in "
              + "((SELECT member_target_guid FROM mgmt_target_memberships "
              + "WHERE composite_target_name = ? " 
              + "AND composite_target_type = 'composite' "
              + "AND (target_name LIKE ?) "
              + "AND (member_target_type = 'oracle_database' " 
              + "OR member_target_type = 'rac_database')) "
              + "MINUS (SELECT member_target_guid FROM mgmt_target_memberships "
              + "WHERE composite_target_type = 'rac_database')) and property_name = 'DBVersion' AND property_value < '2' " 
              + "AND (NOT property_value LIKE '10.1%')) AND b.target_guid = t.target_guid AND b.status LIKE ?";
      // Three placeholders, in order: composite group name, target name pattern, status pattern.
      bindVars = new String[3];
      bindVars[i++] = m_group;
    }
    else  // All databases
    {
      sql = "SELECT b.display_name, b.host, b.command_id, b.start_time, b.time_taken_display, b.status, "
              + "b.input_type, b.input_bytes_display, b.output_bytes_display, b.output_bytes_per_sec_display, b.database_name, b.target_type, b.session_key, "
              + "b.session_recid, b.session_stamp "
              + "FROM mgmt$ha_backup b, mgmt_targets t "
              + "WHERE b.target_guid IN "
              + "(SELECT target_guid FROM mgmt_target_properties WHERE target_guid in "
              + "((SELECT target_guid FROM mgmt_targets WHERE (target_name LIKE ?)" 
              + " AND (target_type = 'oracle_database' OR target_type = 'rac_database')) "
              + "MINUS (SELECT member_target_guid FROM mgmt_target_memberships WHERE composite_target_type = 'rac_database')) and property_name = 'DBVersion' " 
              + "AND property_value < '2' AND (NOT property_value LIKE '10.1%')) AND b.target_guid = t.target_guid AND b.status LIKE ?";
      // Only two placeholders here, name pattern then status pattern, so i stays 0 and the filters
      // start at slot 0.
      bindVars = new String[2];
    }

    // add database filter
    if ((m_dbName != null) && (m_dbName.length() > 0))
      bindVars[i++] = "%" + m_dbName + "%";
    else
      bindVars[i++] = "%";

    // add status filter
    if (ALL.equals(m_filterStatus))
      bindVars[i++] = "%";
    else
      bindVars[i++] = m_filterStatus;
    
    // Results go into the data source that getGrpBkpDataSource returns.
    m_grpBkpDS.populate(_conn, sql, bindVars);
  }

}
