/*
 * Keeps the state of a page that searches for schemas, or schema objects, and lets the user pick
 * some to add to a scope. Rows come from a target database's dictionary views or from a baseline
 * stored in the repository. Each populate variant clears the old rows, attaches column
 * comparators, binds LIKE patterns built from the search fields, and keeps at most 2000 rows. When
 * comparison and exclude are both set, populateFromRight merges the left schema list with a
 * right-source list into left-only, right-only and matched rows. Checkbox indices posted by the
 * table are marked on rows before paging and before getSelectedItems collects them.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.mntr.util.ColumnInfo;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class AddScopeItems
{

  /**
   * Row cap: populate keeps this many rows and flags the overflow on the next one; the target
   * object SQL asks for one row more than this so the overflow can be seen.
   */
  public static final int s_maximumItemsAllowed = 2000;

  public static final String s_beanKey = "addItemsBean";

  /**
   * True lists objects (schema, name, type); false lists schema names only.
   */
  private boolean m_objectMode = false;

  private Locale m_locale;

  private HttpServletRequest m_request;
  private ServletContext m_context;

  private String m_cancelURL;

  private GenDataObjectList m_searchTypes;
  private String m_searchType;
  private String m_searchSchema;
  private String m_selectSchemaDestination; // name of widget to change when above field
  // changes
  private String m_searchObjectName;

  /**
   * Current table position: set to 1 by resetItems and to the index returned by navigation.
   */
  private int m_value;

  /**
   * Rows are DictionaryData keyed "sname" (plus "oname", "otype", "typecode" and sometimes "objid"
   * in object mode), or "sname", "rsname" and "lrstate" after populateFromRight.
   */
  private GenDataObjectList m_items;
  private GenDataObjectList m_columnHeaders;
  private GenDataObjectList m_selection;
  /**
   * Set when the query yields more rows than the cap; cleared only by resetItems.
   */
  private boolean m_isMaxRowsExceeded = false;

  /**
   * Baseline identity: queries read the baseline only when the guid is non-null and the version is
   * above zero.
   */
  private String m_guid;
  private int m_version;

  /**
   * The two-column left/right layout and merge need both this flag and m_isExclude.
   */
  private boolean m_isComparison = false;
  private boolean m_isExclude = false;

  /**
   * Right source for the comparison merge: a baseline id and version, or a target connection that
   * populateFromRight uses but never closes.
   */
  private String m_rightId;
  private int m_rightVersion;
  private boolean m_isRightSourceDB = false;
  private Connection m_rightTgtConn;

  /**
   * Column headers are built here, so the object-mode, comparison and exclude flags passed in
   * decide the initial layout.
   */
  public AddScopeItems( HttpServletRequest request, ServletContext context, boolean objectMode, boolean isComparison, boolean isExclude, String cancelURL )
  {
    m_request = request;
    m_context = context;
    m_objectMode = objectMode;
    m_isComparison = isComparison;
    m_isExclude = isExclude;

    m_cancelURL = cancelURL;

    m_locale = request.getLocale();

    setupColumnHeaders();

  }

  /**
   * Builds headers in the order the comparators expect, because setColumnInfo pairs header i with
   * comparator i: one column (schema) in schema mode, three in object mode, or two (left and right
   * schema) in comparison-exclude mode.
   */
  public void setupColumnHeaders()
  {
    m_columnHeaders = new GenDataObjectList(false);
    // The bundle class is loaded on first use and cached in a static field for later calls.
    ResourceBundle rb = ResourceBundle.getBundle(
        (dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), m_locale);
    DictionaryData oneCol = new DictionaryData();

    if (!getComparisonExclude())
    {
      oneCol.put("text", CMUIUtils.getDisplayString(rb, "SCHEMA"));
      oneCol.put("sort", "yes");
      m_columnHeaders.addItem(oneCol);
      if (m_objectMode)
      {
        oneCol = new DictionaryData();
        oneCol.put("text", CMUIUtils.getDisplayString(rb, "NAME"));
        oneCol.put("sort", "yes");
        m_columnHeaders.addItem(oneCol);

        oneCol = new DictionaryData();
        oneCol.put("text", CMUIUtils.getDisplayString(rb, "TYPE"));
        oneCol.put("sort", "yes");
        m_columnHeaders.addItem(oneCol);
      }
    }
    else
    {
      ResourceBundle cmrb = ResourceBundle.getBundle((changeMgrCommonMsgClass == null ? (changeMgrCommonMsgClass = loadClass(
          "oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg")) : changeMgrCommonMsgClass).getName(), m_locale);
      oneCol = new DictionaryData();
      oneCol.put("text", CMUIUtils.getDisplayString(cmrb, "LEFT_SCHEMA"));
      oneCol.put("sort", "yes");
      m_columnHeaders.addItem(oneCol);

      oneCol = new DictionaryData();

      oneCol.put("text", CMUIUtils.getDisplayString(cmrb, "RIGHT_SCHEMA"));
      oneCol.put("sort", "yes");
      m_columnHeaders.addItem(oneCol);
    }

  }

  /**
   * Attaches one ColumnInfo per header to the current row list; it does nothing before headers and
   * rows both exist.
   */
  private void setColumnInfo()
  {
    int length = 0;
    if (m_columnHeaders == null || m_items == null || (length = m_columnHeaders.getLength()) <= 0)
      return;

    ColumnInfo[] columnInfo = new ColumnInfo[length];

    DictionaryData oneCol = null;
    String label = null;
    for (int i = 0; i < length; i++)
    {

      oneCol = (DictionaryData) m_columnHeaders.getItem(i);
      // A null header entry keeps the label of the previous column.
      if (oneCol != null)
        label = (String) oneCol.selectValue(null, "text");

      // Comparator chosen by column position and by whether the left/right layout is in use.
      columnInfo[i] = new ColumnInfo(label, SpecifyScope.getNewComparator(i, getComparisonExclude()), true);
    }

    m_items.setColumnInfo(columnInfo);
  }

  public void setGuidVersion(String guid, int version)
  {
    m_guid = guid;
    m_version = version;
  }

  /**
   * A guid with version 0 or less does not count as a baseline source.
   */
  public boolean useBaselineSource()
  {
    return (m_guid != null) && (m_version > 0);
  }

  public String getLovBLGuid()
  {
    return m_guid;
  }

  public String getLovBLVersion()
  {
    return String.valueOf(m_version);
  }

  /**
   * Fills the type drop-down only in object mode, ALL_SCHEMA_TYPES first and then the ids from
   * S_SCHEMA_TYPE_IDS in their order; with a null connection no types are skipped.
   */
  public void setupSearchTypes( Connection conn )
  {
    if (m_objectMode)
    {
      ResourceBundle rb = ResourceBundle.getBundle(
          (dbObjectMsgClass == null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), m_locale);

      // Types disabled for 9i are skipped for DB versions between 9i and 9.2
      boolean skiptypes = false;
      String version = null;
      if (conn != null)
      {
        // The connection must be an EMConnection here, or the cast fails.
        version = ((EMConnection) conn).getDBVersion();
        skiptypes = SpecifyScope.isVersionBetween9iAnd92(version);
      }

      m_searchTypes = new GenDataObjectList(false);

      DictionaryData t = null;

      t = new DictionaryData();
      t.put("text", CMUIUtils.getDisplayString(rb, "ALL_SCHEMA_TYPES"));
      t.put("value", "ALL_SCHEMA_TYPES");
      m_searchTypes.addItem(t);

      String typeId = null;
      for (int i = 0; i < SpecListDescriptors.S_SCHEMA_TYPE_IDS.length; i++)
      {
        typeId = SpecListDescriptors.S_SCHEMA_TYPE_IDS[i];
        if ((skiptypes) && (SpecListDescriptors.s_disabledSType9i.containsKey(typeId)))
          continue;
        t = new DictionaryData();
        t.put("text", CMUIUtils.getDisplayString(rb, typeId));
        // These values use spaces so they match the dictionary object_type text bound to the type
        // LIKE parameter.
        if ("DATABASE_LINK".equals(typeId))
        {
          t.put("value", "DATABASE LINK");
        }
        else if ("MATERIALIZED_VIEW".equals(typeId))
        {
          t.put("value", "MATERIALIZED VIEW");
        }
        else if ("MATERIALIZED_VIEW_LOG".equals(typeId))
        {
          t.put("value", "MATERIALIZED VIEW LOG");
        }
        else
        {
          t.put("value", typeId);
        }
        m_searchTypes.addItem(t);
      }
    }
  }

  /**
   * Clears rows and the overflow flag and returns the table to position 1 before a new fetch.
   */
  public void resetItems()
  {
    m_items = null;
    m_isMaxRowsExceeded = false;
    m_value = 1;
  }

  public boolean isMaxRowsExceeded()
  {
    // The overflow is reported only while at least one row is held.
    return (m_items != null) && (m_items.getMax() > 0) && m_isMaxRowsExceeded;
  }

  public void updateRequest( HttpServletRequest request )
  {
    m_request = request;
  }

  public void updateContext( ServletContext context )
  {
    m_context = context;
  }

  /**
   * Posted checkboxes are saved before moving, so picks on the page being left survive; a negative
   * navigation result leaves the position unchanged.
   */
  public void handleItemsTableNavigation( PageInfo pageInfo )
  {
    if (m_items == null)
      return;

    HttpServletRequest request = pageInfo.getServletRequest();
    saveSelections(request);

    int ret = CMUIUtils.navigate(m_items, request);
    if (ret >= 0)
      m_value = ret;
  }

  // baseline mode
  public void populate() throws SQLException
  {
    if (m_guid == null)
    {
      return;
    }

    resetItems();
    m_items = new GenDataObjectList();

    setColumnInfo();

    Connection repConn = null;
    try
    {
      repConn = CMDBUtils.getRepConnection(m_request, m_context);
      populate(repConn, getAddItemsSQL(null));
    }
    catch (SQLException e)
    {
      throw e;
    }
    finally
    {
      JDBCUtil.close(repConn);
    }
  }

  // target mode
  public void populate( Connection conn ) throws IllegalArgumentException, SQLException
  {
    if (conn == null)
    {
      throw new IllegalArgumentException("Null connection populating add items.");
    }

    resetItems();
    m_items = new GenDataObjectList();

    setColumnInfo();

    populate(conn, getAddItemsSQL(conn));
  }

  /**
   * Bind order follows the SQL texts: guid, version twice (first_version <= ? and last_version >=
   * ?), schema pattern, then in object mode the name and type patterns.
   */
  private void populate( Connection conn, String sql ) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try
    {
      int i = 1;

      stmt = conn.prepareStatement(sql);

      if (useBaselineSource())
      {
        stmt.setString(i++, m_guid);
        stmt.setInt(i++, m_version);
        stmt.setInt(i++, m_version);
      }
      String searchName = "%";
      if (m_searchSchema != null)
      {
        // Example: a schema search of " scott " becomes "%scott%", then "%SCOTT%" after
        // upper-casing below; no search value binds "%" and matches all.
        searchName = (new StringBuffer()).append(searchName).append(m_searchSchema.trim()).append("%").toString();
      }

      stmt.setString(i++, (searchName.toUpperCase()));

      if (m_objectMode)
      {
        stmt.setString(i++,
            (m_searchObjectName == null) ? "%" : (new StringBuffer()).append('%').append(m_searchObjectName.trim().toUpperCase()).append('%')
                .toString());

        // ALL_SCHEMA_TYPES binds "%" so every type passes; any other choice is matched exactly
        // through LIKE.
        if (!"ALL_SCHEMA_TYPES".equals(m_searchType))
        {
          stmt.setString(i++, m_searchType.trim());
        }
        else
        {
          stmt.setString(i++, "%");
        }
      }

      rs = stmt.executeQuery();

      DictionaryData oneRow = null;

      int counter = 0;
      while (rs.next())
      {
        // counter is tested before it is incremented: when the 2001st row arrives counter equals
        // 2000, so exactly 2000 rows are kept before the flag is set and the loop stops.
        if (counter++ == s_maximumItemsAllowed)
        {
          m_isMaxRowsExceeded = true;
          break;
        }

        if (!m_objectMode)
        {
          oneRow = new DictionaryData();
          oneRow.put("sname", rs.getString(1));
        }

        else
        {
          int j = 1;

          oneRow = new DictionaryData();
          oneRow.put("sname", rs.getString(j++));
          oneRow.put("oname", rs.getString(j++));
          oneRow.put("otype", rs.getString(j++));
          oneRow.put("typecode", rs.getString(j++));

          // The fifth column (object_id) exists only in the target object query, so it is read
          // only when no baseline guid is set.
          if (m_guid == null && rs.getString(j) != null)
          {
            oneRow.put("objid", rs.getString(j));
          }

        }

        m_items.addItem(oneRow);

      }
    }
    catch (SQLException e)
    {
      throw e;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Returns one of five SQL texts: target objects (two variants by database version), target
   * schemas, baseline objects, or baseline schemas; with no connection and no baseline source it
   * returns null.
   */
  private String getAddItemsSQL( Connection conn )
  {
    String sql = null;

    if (conn != null)
    {
      // target mode
      if (m_objectMode && (conn instanceof EMConnection))
      {

        // From 9.2 on, materialized views and their logs from the snapshot views are added through
        // a union, and sequences, database links and clusters are listed; type codes 0 to 13 match
        // the numbers the baseline query decodes.
        if (SpecifyScope.isVersionNoLowerThan92(((EMConnection) conn).getDBVersion()))
        {
          sql = "select * FROM ( select owner as SCHEMA, object_name as NAME, object_type as TYPE, decode "
              + "(object_type , 'TABLE', 0, 'INDEX', 1, 'VIEW', 2, 'TRIGGER', 3, 'SYNONYM', 4, 'PACKAGE', 5, "
              + "'PACKAGE BODY', 6, 'PROCEDURE', 7, 'FUNCTION', 8, 'SEQUENCE', 9, 'DATABASE LINK', 10, 'CLUSTER', 13, -1)" + " as TYPE_CODE, object_id "
              + "from dba_objects union select OWNER as SCHEMA, NAME, 'MATERIALIZED VIEW' AS TYPE, 11 as TYPE_CODE, NULL AS OBJECT_ID "
              + "from dba_snapshots union select LOG_OWNER AS SCHEMA, LOG_TABLE AS NAME, 'MATERIALIZED VIEW LOG' AS TYPE, 12 AS TYPE_CODE, "
              + "NULL AS OBJECT_ID " + "from dba_snapshot_logs ) where SCHEMA like ? and NAME like ? and TYPE IN ( " + "'TABLE', "
              + " 'INDEX', " + " 'VIEW', " + " 'TRIGGER', " + " 'SYNONYM', " + " 'PACKAGE', " + " 'PACKAGE BODY', " + " 'PROCEDURE', " + " 'FUNCTION', "
              + " 'SEQUENCE', " + " 'DATABASE LINK', " + " 'MATERIALIZED VIEW', " + " 'MATERIALIZED VIEW LOG', " + " 'CLUSTER' ) " + "and TYPE like ? "
              + " and rownum <= " + (s_maximumItemsAllowed + 1);
        }
        else
        {
          // Older databases get only the nine dictionary types, with three bind parameters: owner,
          // name and type.
          sql = "select owner as SCHEMA, object_name as NAME, object_type as TYPE, decode "
              + "(object_type , 'TABLE', 0, 'INDEX', 1, 'VIEW', 2, 'TRIGGER', 3, 'SYNONYM', 4, 'PACKAGE', 5, 'PACKAGE BODY', 6, 'PROCEDURE', 7, "
              + "'FUNCTION', 8, -1) as TYPE_CODE, object_id from dba_objects where owner like ? and object_name like ? and "
              + "object_type IN ( 'TABLE',  'INDEX',  'VIEW',  'TRIGGER',  'SYNONYM',  'PACKAGE',  'PACKAGE BODY',  'PROCEDURE',  "
              + "'FUNCTION' ) and object_type like ? " + " and rownum <= " + (s_maximumItemsAllowed + 1);
        }

      }
      else
      {

        // -- schema
        sql = "select SCHEMA from (select 'PUBLIC' as SCHEMA from dual union "
            + "select distinct username as SCHEMA from dba_users ) where SCHEMA like ? order by SCHEMA";
      }

    }
    else if (useBaselineSource())
    {
      // baseline mode
      if (m_objectMode)
      {
        // select avoid convert NUMBER type to CM_OBJECT_TYPE
        sql = "select SCHEMA, NAME, TYPE, TYPE_CODE " + "from ( "
            + "select object_schema as SCHEMA, object_name as NAME, decode (object_type , 0, 'TABLE' , 1, 'INDEX' , 2, 'VIEW' , "
            + "3, 'TRIGGER' , 4, 'SYNONYM' , 5, 'PACKAGE' , 6, 'PACKAGE_BODY' , 7, 'PROCEDURE' , 8, 'FUNCTION' , 9, 'SEQUENCE' , "
            + "10, 'DATABASE_LINK' , 11, 'MATERIALIZED_VIEW' , 12, 'MATERIALIZED_VIEW_LOG' , 13, 'CLUSTER' ," + " 'UNKNOWN') as TYPE, object_type "
            + "as TYPE_CODE "
            + "from mgmt_cm_baseline_objects where baseline_guid = hextoraw(?) and first_version <= (?) and last_version "
            + " >= (?) and object_schema like ? and object_name like ? " + ") where type like ? ";
      }
      else
      {
        // Baseline schema list, distinct and ordered, taking the same four leading binds as the
        // object query.
        sql = "select distinct(object_schema) as SCHEMA from mgmt_cm_baseline_objects "
            + "where baseline_guid  = hextoraw(?) and first_version <= (?) and last_version  " + ">= (?) and object_schema like ? order by "
            + "object_schema";
      }
    }
    // sql stays null without a connection or a baseline source

    return sql;
  }

  /**
   * Same schema queries as the left side: one bind for a database source, four (id, version twice,
   * pattern) for a baseline.
   */
  private String getAddItemsRightSQL()
  {
    String sql;
    if (m_isRightSourceDB)
    {
      sql = "select SCHEMA from (select 'PUBLIC' as SCHEMA from dual union "
          + "select distinct username as SCHEMA from dba_users ) where SCHEMA like ? order by SCHEMA";
    }
    else
    {
      sql = "select distinct(object_schema) as SCHEMA from " + "mgmt_cm_baseline_objects where baseline_guid  = hextoraw(?) and "
          + "first_version <= (?) and last_version  >= (?) and object_schema " + "like ? order by object_schema";
    }
    return sql;
  }

  /**
   * Must be called before populateFromRight.
   */
  public void setComparisonRightSourceInfo( String rightId, int rightVersion, boolean isRightSourceDB, Connection rightTgtConn )
  {
    m_rightId = rightId;
    m_rightVersion = rightVersion;
    m_isRightSourceDB = isRightSourceDB;
    m_rightTgtConn = rightTgtConn;
  }

  /**
   * Needs m_items to already hold the left schema rows; both lists are walked in ascending schema
   * order like a merge step. Example: left [A, C] and right [B, C, D] give A (left only), B (right
   * only), C (matched), D (right only).
   */
  void populateFromRight()
  {

    if (m_items == null)
    {
      return;
    }

    //Take a copy of the left items
    //and reset m_items
    int leftSize = m_items.getMax();
    GenDataObjectList leftItems = new GenDataObjectList();

    DictionaryData oneItem = null;
    for (int i = 0; i < leftSize; i++)
    {
      oneItem = (DictionaryData) m_items.getActualItem(i);
      leftItems.addItem(oneItem);
    }

    m_items = new GenDataObjectList();
    // The new list gets the comparators again, since the old ones stayed on the replaced list.
    setColumnInfo();

    //Now actually populating items from Right
    oneItem = null;

    String sql = getAddItemsRightSQL();
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // A repository connection is opened only for a baseline right side and is closed in finally;
      // the target connection stays open for its owner.
      conn = (m_isRightSourceDB ? m_rightTgtConn : CMDBUtils.getRepConnection(m_request, m_context));
      stmt = conn.prepareStatement(sql);
      String searchName = "%";
      if (m_searchSchema != null)
      {
        searchName = (new StringBuffer()).append(searchName).append(m_searchSchema.trim()).append("%").toString();
      }

      if (m_isRightSourceDB)
      {
        stmt.setString(1, (searchName.toUpperCase()));
      }
      else
      {
        stmt.setString(1, m_rightId);
        stmt.setInt(2, m_rightVersion);
        stmt.setInt(3, m_rightVersion);
        stmt.setString(4, (searchName.toUpperCase()));
      }

      rs = stmt.executeQuery();

      //Iterate through both collections of items
      //and populate the items accordingly
      String rightSchema = null;
      String leftSchema = null;

      int i = 0;
      DictionaryData newItem;
      int comp;
      while (rs.next())
      {
        rightSchema = getSafeString(rs.getString(1));

        // Add items for previous schemas
        comp = 1;
        DICT: while (i < leftSize)
        {
          oneItem = (DictionaryData) leftItems.getActualItem(i);
          leftSchema = getSafeString((String) oneItem.selectValue(null, "sname"));

          if ((comp = leftSchema.compareToIgnoreCase(rightSchema)) < 0)
          {
            newItem = createLHSItem(leftSchema);
          }
          else if (comp > 0)
          {
            newItem = createRHSItem(rightSchema);
          }
          else
          {
            newItem = createMatchedItem(leftSchema);
          }
          m_items.addItem(newItem);
          // and update i for left iterator
          if (comp <= 0)
          {
            i++;
          }

          if (comp >= 0)
          {
            break DICT;
          }

        }

        // No more LHS, one RHS item
        if (i >= leftSize && comp != 0)
        {
          newItem = createRHSItem(rightSchema);
          m_items.addItem(newItem);
        }
      }

      // Now we've exhausted the RHS; but there are still LHS to flush
      while (i < leftSize)
      {
        oneItem = (DictionaryData) leftItems.getActualItem(i);
        leftSchema = getSafeString((String) oneItem.selectValue(null, "sname"));

        newItem = createLHSItem(leftSchema);
        m_items.addItem(newItem);
        i++;
      }
    }
    catch (SQLException e)
    {
      // A failed query is printed and not rethrown, so m_items keeps the rows merged so far.
      e.printStackTrace();
    }
    finally
    {
      if (!m_isRightSourceDB)
      {
        JDBCUtil.close(conn, stmt, rs);
      }
      else
      {
        JDBCUtil.close(stmt, rs);
      }
    }

  }

  /**
   * lrstate 1 marks a left-only row; the missing right name is an empty string.
   */
  private static DictionaryData createLHSItem( String lschema )
  {
    DictionaryData newItem = new DictionaryData();
    newItem.put("sname", lschema);
    newItem.put("rsname", "");
    newItem.put("lrstate", new Integer(1));
    return newItem;
  }

  /**
   * lrstate 2 marks a right-only row, with an empty left name.
   */
  private static DictionaryData createRHSItem( String rschema )
  {
    DictionaryData newItem = new DictionaryData();
    newItem.put("sname", "");
    newItem.put("rsname", rschema);
    newItem.put("lrstate", new Integer(2));
    return newItem;
  }

  /**
   * lrstate 3 marks a schema present on both sides.
   */
  private static DictionaryData createMatchedItem( String schema )
  {
    DictionaryData newItem = new DictionaryData();
    newItem.put("sname", schema);
    newItem.put("rsname", schema);
    newItem.put("lrstate", new Integer(3));
    return newItem;
  }

  /**
   * Null becomes an empty string and values are trimmed, so the case-insensitive compare has no
   * nulls.
   */
  private static String getSafeString( String s )
  {
    return s == null ? "" : s.trim();
  }

  /**
   * Returns null before any populate; otherwise it saves the posted checkboxes, then returns every
   * row whose "selected" flag is true.
   */
  public GenDataObjectList getSelectedItems( HttpServletRequest request )
  {
    if (m_items == null)
    {
      return null;
    }

    saveSelections(request);

    //Return only DictionaryData items which are part of the selection
    GenDataObjectList selectedItems = new GenDataObjectList(false);

    int max = m_items.getMax();

    DictionaryData d = null;
    Boolean B = Boolean.FALSE;
    Integer I = null;
    for (int i = 0; i < max; i++)
    {
      // get all items
      d = (DictionaryData) m_items.getActualItem(i);

      // select value does not work on null dictionary data object
      if (d != null)
        B = (Boolean) d.selectValue(null, "selected");

      if (((B != null) && (B.booleanValue())))
      {

        // Right-only items take their right schema name
        if (getComparisonExclude())
        {
          I = (Integer) d.selectValue(null, "lrstate");
          if (I != null && I.intValue() == 2)
          {
            d.put("sname", d.selectValue(null, "rsname"));
          }

        }

        selectedItems.addItem(d);
      }

    }

    return selectedItems;
  }

  /**
   * Marks posted indices as selected and ignores any outside 0 to the row count; nothing here
   * clears a flag, so earlier picks stay set.
   */
  private void saveSelections( HttpServletRequest request )
  {
    if ((request == null) || (m_items == null))
      return;

    int[] indecis = CMUIUtils.getSelectedIndicesFor(request, "itemsTable");

    if ((indecis == null) || (indecis.length <= 0))
    {
      return;
    }

    int max = m_items.getMax();
    DictionaryData item = null;
    int n = indecis.length;

    for (int i = 0; i < n; i++)
    {
      if ((indecis[i] >= 0) && (indecis[i] < max))
      {
        item = (DictionaryData) m_items.getItem(indecis[i]);
        item.put("selected", Boolean.TRUE);
      }
    }
  }

  /**
   * Headers and search types are not rebuilt here; setupColumnHeaders and setupSearchTypes read
   * this flag only when they are called.
   */
  public void setObjectMode( boolean objectMode )
  {
    m_objectMode = objectMode;
  }

  public boolean getObjectMode()
  {
    return m_objectMode;
  }

  public boolean getSchemaMode()
  {
    return !m_objectMode;
  }

  public void setComparison( boolean comparison )
  {
    m_isComparison=comparison;
  }
  
  public void setExclude(boolean exclude)
  {
    m_isExclude = exclude;
  }
  
  /**
   * Both flags are needed; this single test picks the column layout, the comparators and the
   * right-name handling in getSelectedItems.
   */
  public boolean getComparisonExclude()
  {
    return m_isComparison && m_isExclude;  
  }
  
  public DataObjectList getSearchTypes()
  {
    return m_searchTypes;
  }

  public String getSearchType()
  {
    return m_searchType;
  }

  public String getSearchSchema()
  {
    return m_searchSchema;
  }

  public String getSelectSchemaDestination()
  {
    return m_selectSchemaDestination;
  }

  public String getSearchObjectName()
  {
    return m_searchObjectName;
  }

  public void setSearchType( String type )
  {
    m_searchType = type;
  }

  public void setSearchSchema( String schm )
  {
    m_searchSchema = schm;
  }

  public void setSearchObjectName( String name )
  {
    m_searchObjectName = name;
  }

  public int getValue()
  {
    return m_value;
  }

  public void setValue( int i )
  {
    m_value = i;
  }

  /**
   * Row count of the current list, or 0 before any populate.
   */
  public int getMaxValue()
  {
    return (m_items == null ? 0 : m_items.getMax());

  }

  public DataObjectList getItems()
  {
    return m_items;
  }

  public DataObjectList getColumnHeaders()
  {
    return m_columnHeaders;
  }

  public DataObjectList getSelection()
  {
    return m_selection;
  }

  public String getCancelURL()
  {
    return m_cancelURL;
  }

  // Cached resource bundle classes
  static Class dbObjectMsgClass;
  static Class changeMgrCommonMsgClass;

  /**
   * A missing class becomes NoClassDefFoundError, an Error that passes through the SQLException
   * handlers in this class.
   */
  static Class loadClass( String className )
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
