package oracle.sysman.db.ob;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.MediafamilyObject;
import oracle.sysman.emo.util.rec.ftb.SortableDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Table of the media families: name, volume ID used, write window, keep volume set and comment.
 */
public class MediafamilyDS extends SortableDataSource
{
  public static final int NAME_IDX = 0;
  public static final int VOLUME_ID_USED_IDX = 1;
  public static final int WRITE_WINDOW_IDX = 2;
  public static final int KEEP_VOLUME_SET_IDX = 3;
  public static final int COMMENT_IDX = 4;

  private String[] m_columnNames;
  private MediafamilyUI m_mediafamilyUI;
  private ArrayList m_rows;
  private MediafamilyObject m_obj;
  private HttpServletRequest m_request;
  private ResourceBundle m_bundle;
  private int m_selectedIndex = 0;

  public MediafamilyDS(ResourceBundle bundle, HttpServletRequest req)
  {
    m_bundle = bundle;
    m_request = req;
    m_columnNames = new String[5];
    m_columnNames[NAME_IDX] = m_bundle.getString("NAME");
    m_columnNames[VOLUME_ID_USED_IDX] = m_bundle.getString("VOLUME_ID_USED");
    m_columnNames[WRITE_WINDOW_IDX] = m_bundle.getString("WRITE_WINDOW");
    m_columnNames[KEEP_VOLUME_SET_IDX] = m_bundle.getString("KEEP_VOLUME_SET");
    m_columnNames[COMMENT_IDX] = m_bundle.getString("COMMENT");
  }

  public SimpleTableUIDataSource getMediafamilyUI()
  {
    if (m_mediafamilyUI == null)
      m_mediafamilyUI = new MediafamilyUI(this);
    return m_mediafamilyUI;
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

  /** Reads the media families from the admin host, unless they are already loaded. */
  public void populate(EMConnection repConn, String targetName, String targetUsername,
                       String targetPassword, PageInfo pageInfo)
    throws Exception
  {
    if (m_obj == null)
    {
      m_obj = new MediafamilyObject(repConn, m_bundle, targetName, targetUsername, targetPassword, pageInfo);
      m_rows = m_obj.getMediafamilies();
      super.populate();
    }
  }

  public int getSelectedMF()
  {
    return m_selectedIndex;
  }

  /**
   * The row posted as selected ("source:selected", an offset from the first visible row) gives
   * the first column's value, and becomes the selected index; "" when none.
   */
  public String getSelectedElements(PageInfo pageInfo, String source)
  {
    int firstVisibleRow = getMediafamilyUI().getIndexOfFirstVisibleRow();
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
