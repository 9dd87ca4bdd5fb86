/*
 * Backs a pick-list of schema names for one row of a comparison's schema map. The constructor
 * builds the single sortable column header and runs doSearch at once, so the list is filled before
 * the page first renders. Later requests must hand in their own request and context through
 * updateRequestNContext before setSearchFieldValue and doSearch run again, because doSearch uses
 * them for connections and messages. doSearch replaces the whole table each time, and the navigate
 * handler records the page it lands on in the value field.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg;
import oracle.sysman.dbTarget.db.changemgr.emo.compare.Compare;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.eml.mntr.util.ColumnInfo;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The list of schemas to pick one from for a row of the comparison's schema
 * map: the schemas of the left ("lschema") or right ("rschema") source, a
 * baseline version's schemas or a database's users, filtered by the search
 * text. The row picked goes back to the map row the list was opened for.
 */
public class CMListOfValuesBean
{
  /** Row key of the schema name. */
  public static final String s_sname = "sname";

  private HttpServletRequest m_request;
  private ServletContext m_context;
  private final String m_source;
  private final int m_rowIndex;
  private final Compare m_compare;
  private final ResourceBundle m_cmrb;
  private String m_searchFieldValue = "";
  private GenDataObjectList m_table;
  private GenDataObjectList m_columnHeaders;
  /**
   * Last page index reported by the navigate handler; it stays 0 until a navigation lands on a
   * valid page.
   */
  private int m_value;

  public CMListOfValuesBean(HttpServletRequest request, ServletContext context, String source, int rowIndex,
                            Compare compare)
  {
    m_request = request;
    m_context = context;
    m_source = source;
    m_rowIndex = rowIndex;
    m_compare = compare;
    m_cmrb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), request.getLocale());
    m_columnHeaders = new GenDataObjectList(false);
    DictionaryData header = new DictionaryData();
    header.put("text", CMUIUtils.getDisplayString(m_cmrb, "SCHEMA"));
    header.put("sort", "yes");
    m_columnHeaders.addItem(header);
    doSearch();
  }

  public void updateRequestNContext(HttpServletRequest request, ServletContext context)
  {
    m_request = request;
    m_context = context;
  }

  /** "lschema" or "rschema": the side the list is for. */
  public String getSource() { return m_source; }

  /** The schema map row the list was opened for. */
  public int getRowIndex() { return m_rowIndex; }

  public void setSearchFieldValue(String value) { m_searchFieldValue = value; }

  public String getSearchFieldValue() { return m_searchFieldValue; }

  public DataObjectList getListOfValuesTable() { return m_table; }

  public DataObjectList getColumnHeaders() { return m_columnHeaders; }

  public void setValue(int value) { m_value = value; }

  public int getValue() { return m_value; }

  /** Reads the side's schemas whose names start with the search text. */
  public void doSearch()
  {
    // A fresh list on each search, shown ten rows per block, so no rows from an earlier search
    // survive.
    m_table = new GenDataObjectList(false, 10);
    StringComparator c = new StringComparator(0);
    c.setKey(s_sname);
    m_table.setColumnInfo(new ColumnInfo[] { new ColumnInfo(CMUIUtils.getDisplayString(m_cmrb, "SCHEMA"), c, true) });
    // Without a comparison the list stays empty, but it still has its column set up for rendering.
    if (m_compare == null)
      return;
    // Builds a prefix pattern: a search text of " scott " gives "SCOTT%", and an empty or null
    // text gives "%", which matches every name.
    String like = ((m_searchFieldValue == null) ? "" : m_searchFieldValue.trim().toUpperCase()) + "%";
    // Any source other than "rschema", null included, is read as the left side.
    boolean left = !"rschema".equals(m_source);
    boolean baseline = left ? m_compare.isLeftSourceBaseline() : m_compare.isRightSourceBaseline();
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      if (baseline)
      {
        conn = CMDBUtils.getRepConnection(m_request, m_context);
        stmt = conn.prepareStatement("select distinct object_schema from mgmt_cm_baseline_objects "
                                     + "where baseline_guid = hextoraw(?) and first_version <= ? and last_version >= ? "
                                     + "and object_schema is not null and object_schema like ? order by 1");
        stmt.setString(1, left ? m_compare.getLeftId() : m_compare.getRightId());
        // A baseline version holds the schemas of objects whose version range covers it, so the
        // same number binds both range bounds; version 3 matches an object kept from version 1 to
        // 5.
        int version = left ? m_compare.getLeftVersion() : m_compare.getRightVersion();
        stmt.setInt(2, version);
        stmt.setInt(3, version);
        stmt.setString(4, like);
      }
      else
      {
        Connection tgt = left ? m_compare.getLeftTgtConnection() : m_compare.getRightTgtConnection();
        // No target connection gives an empty list; the finally block still runs.
        if (tgt == null)
          return;
        stmt = tgt.prepareStatement("select username from dba_users where username like ? order by 1");
        stmt.setString(1, like);
      }
      rs = stmt.executeQuery();
      while (rs.next())
      {
        DictionaryData row = new DictionaryData();
        row.put(s_sname, rs.getString(1));
        m_table.addItem(row);
      }
    }
    catch (SQLException e)
    {
      // A failed query shows an error message on the page instead of throwing; rows read before
      // the failure stay in the table.
      CMUIUtils.setupMessaging(m_request, m_cmrb, "error", "ERROR_OPERATION", e.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
      // conn is set only in the baseline branch, so only the repository connection is closed here;
      // the target connection stays open because it comes from the comparison.
      JDBCUtil.close(conn);
    }
  }

  /** Paging of the list. */
  public void handleListOfValuesTableNavigate(PageInfo pageInfo)
  {
    // A negative result from the navigate helper leaves the stored page unchanged.
    int page = CMUIUtils.navigate(m_table, pageInfo.getServletRequest());
    if (page >= 0)
      setValue(page);
  }
}
