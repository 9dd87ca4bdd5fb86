package oracle.sysman.db.ob;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.MediaserverObject;
import oracle.sysman.emo.util.rec.ftb.SortableDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Table of the media servers: name, status, access mode and IP names, one row each.
 */
public class MediaserverDS extends SortableDataSource
{
  public static final int NAME_IDX = 0;
  public static final int STATUS_IDX = 1;
  public static final int ACCESS_IDX = 2;
  public static final int IP_IDX = 3;

  private String[] m_columnNames;
  private MediaserverUI m_mediaserverUI;
  private ArrayList m_rows;
  private MediaserverObject m_obj;
  private HttpServletRequest m_request;
  private ResourceBundle m_bundle;
  private int m_selectedIndex = 0;

  public MediaserverDS(ResourceBundle bundle, HttpServletRequest req)
  {
    m_bundle = bundle;
    m_request = req;
    m_columnNames = new String[4];
    m_columnNames[NAME_IDX] = m_bundle.getString("NAME");
    m_columnNames[STATUS_IDX] = m_bundle.getString("STATUS");
    m_columnNames[ACCESS_IDX] = m_bundle.getString("ACCESS_MODE");
    m_columnNames[IP_IDX] = m_bundle.getString("IP_NAMES");
  }

  public SimpleTableUIDataSource getMediaserverUI()
  {
    if (m_mediaserverUI == null)
      m_mediaserverUI = new MediaserverUI(this);
    return m_mediaserverUI;
  }

  public String[] getColumnNames()
  {
    return m_columnNames;
  }

  public int getColumnCount()
  {
    return m_columnNames.length;
  }

  public int getColumnType(int columnIndex)
  {
    return 0;
  }

  public int getRowCount()
  {
    return (m_rows == null) ? 0 : m_rows.size();
  }

  public ArrayList getAllItems()
  {
    return m_rows;
  }

  /** Each row is an array of the column values. */
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return ((String[]) m_rows.get(rowIndex))[columnIndex];
  }

  /** Reads the media servers from the admin host, unless they are already loaded. */
  public void populate(EMConnection repConn, String targetName, String targetUsername,
                       String targetPassword, PageInfo pageInfo)
    throws Exception
  {
    if (m_obj == null)
    {
      m_obj = new MediaserverObject(repConn, m_bundle, targetName, targetUsername, targetPassword, pageInfo);
      m_rows = m_obj.getMediaservers();
      super.populate();
    }
  }

  public int getSelectedMS()
  {
    return m_selectedIndex;
  }

  /**
   * The row posted as selected ("source:selected", an offset from the first visible row) gives
   * the first column's value, and becomes the selected index; "" when none.
   */
  public String getSelectedElements(PageInfo pageInfo, String source)
  {
    int firstVisibleRow = getMediaserverUI().getIndexOfFirstVisibleRow();
    String results = "";
    HttpServletRequest request = pageInfo.getServletRequest();
    Enumeration parameterNames = request.getParameterNames();
    while (parameterNames.hasMoreElements())
    {
      String name = (String) parameterNames.nextElement();
      StringTokenizer tokenizer = new StringTokenizer(name, ":");
      if (source.equals(tokenizer.nextToken()) && tokenizer.hasMoreTokens()
          && "selected".equals(tokenizer.nextToken()))
      {
        int idx = Integer.parseInt(request.getParameter(name)) + firstVisibleRow;
        if (idx < getRowCount())
        {
          m_selectedIndex = idx;
          results = ((String[]) m_rows.get(idx))[0];
        }
      }
    }
    return results;
  }
}
