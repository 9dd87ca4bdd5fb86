/*
 * Holds the data behind the response time baseline pages for one connection and locale. Each of
 * the three tables is built lazily by its getter, which calls the matching init method when
 * nothing is held yet, and is kept until that init method runs again. setEMConnection must come
 * before any table or capture is read, because every read goes through that connection. The
 * history table reads the capture set by setCaptureTime, or, when none is set, the newest capture
 * getCaptures lists for the connection's instance.
 */
package oracle.sysman.db.adm.inst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emo.perf.bean.sql.ResponseBaseline;
import oracle.sysman.emo.perf.bean.sql.ResponseBaselineEdit;
import oracle.sysman.emo.perf.bean.sql.ResponseBaselineEditUI;
import oracle.sysman.emo.perf.bean.sql.ResponseBaselineHistory;
import oracle.sysman.emo.perf.bean.sql.ResponseBaselineHistoryUI;
import oracle.sysman.emo.perf.bean.sql.ResponseBaselineUI;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Model of the SQL response time baseline pages for one login: the baseline table, the edit
 * table, the history of a capture and the row the user picked. Each table is read when first
 * asked for, and again by its init method.
 */
public class ResponseBean
{
  private final Locale m_locale;
  private EMConnection m_conn;
  /**
   * Row position the user picked; it is 0 until set.
   */
  private int m_selectedIndex;
  private String m_captureTime;

  private ResponseBaselineUI m_baselineUI;
  private ResponseBaselineEditUI m_editUI;
  private ResponseBaselineHistoryUI m_historyUI;

  public ResponseBean(Locale locale)
  {
    m_locale = locale;
  }

  public void setEMConnection(EMConnection conn)
  {
    m_conn = conn;
  }

  public int getSelectedIndex()
  {
    return m_selectedIndex;
  }

  public void setSelectedIndex(int index)
  {
    m_selectedIndex = index;
  }

  /** The capture the history shows (its id), the latest when none is chosen. */
  public String getCaptureTime()
  {
    return m_captureTime;
  }

  public void setCaptureTime(String captureId)
  {
    // Surrounding spaces are trimmed and a blank value means no choice: " 12 " is kept as "12",
    // and "  " becomes null, so the latest capture is used.
    m_captureTime = (captureId == null || captureId.trim().length() == 0) ? null : captureId.trim();
  }

  /** Reads the baseline table. */
  public void init() throws SQLException
  {
    ResponseBaseline ds = new ResponseBaseline(m_locale);
    ds.populate(m_conn);
    m_baselineUI = new ResponseBaselineUI(ds);
  }

  /** Reads the edit table. */
  public void initEditBaseline() throws SQLException
  {
    ResponseBaselineEdit ds = new ResponseBaselineEdit(m_locale);
    ds.populate(m_conn);
    m_editUI = new ResponseBaselineEditUI(ds);
  }

  /** Reads the history of the chosen capture (the latest when none is chosen). */
  public void initHistory() throws SQLException
  {
    // The chosen id is parsed as an int, so "12" reads capture 12.
    int captureId = (m_captureTime != null) ? Integer.parseInt(m_captureTime) : getLatestCapture();
    ResponseBaselineHistory ds = new ResponseBaselineHistory(m_locale);
    ds.setEMConnection(m_conn);
    ds.populate(m_conn, captureId);
    m_historyUI = new ResponseBaselineHistoryUI(ds);
  }

  /** The captures of the history, newest first: each its id and time. */
  public List getCaptures() throws SQLException
  {
    List captures = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Captures are limited to the connection's instance and sorted by id descending, so the
      // first entry is always the newest; each entry is a two-string array {id, time}.
      stmt = m_conn.prepareStatement("SELECT capture_id, capture_time FROM dbsnmp.mgmt_capture "
                                     + "WHERE instance_number = ? ORDER BY capture_id DESC");
      stmt.setInt(1, m_conn.getInstanceNumber());
      rs = stmt.executeQuery();
      while (rs.next())
        captures.add(new String[] { rs.getString(1), rs.getString(2) });
    }
    finally
    {
      // The statement and result set are closed even when the query throws.
      JDBCUtil.close(stmt, rs);
    }
    return captures;
  }

  private int getLatestCapture() throws SQLException
  {
    List captures = getCaptures();
    // With no capture at all there is no history to read, so a SQLException is thrown instead of
    // picking an id.
    if (captures.isEmpty())
      throw new SQLException("no capture of the response times yet");
    return Integer.parseInt(((String[]) captures.get(0))[0]);
  }

  public TwoDDataSource getBaselineDataSource() throws SQLException
  {
    // The table is read on the first request only; later calls return the same object until its
    // init method runs again.
    if (m_baselineUI == null)
      init();
    return m_baselineUI;
  }

  public TwoDDataSource getEditBaselineDataSource() throws SQLException
  {
    if (m_editUI == null)
      initEditBaseline();
    return m_editUI;
  }

  public TwoDDataSource getBaselineHistoryDataSource() throws SQLException
  {
    if (m_historyUI == null)
      initHistory();
    return m_historyUI;
  }
}
