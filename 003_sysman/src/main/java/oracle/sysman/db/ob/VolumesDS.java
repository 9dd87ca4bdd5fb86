package oracle.sysman.db.ob;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.VolumeObject;
import oracle.sysman.emo.util.rec.ftb.SortableDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Table of the backup volumes: volume ID, barcode, media family, location and expiry.
 */
public class VolumesDS extends SortableDataSource
{
  public static final int VOLUME_ID_IDX = 0;
  public static final int BARCODE_IDX = 1;
  public static final int MF_IDX = 2;
  public static final int LOCATION_IDX = 3;
  public static final int EXPIRES_IDX = 4;

  private String[] m_columnNames;
  private VolumesUI m_volumesUI;
  private ArrayList m_rows;
  private VolumeObject m_obj;
  private HttpServletRequest m_request;
  private ResourceBundle m_bundle;
  private int m_selectedIndex = 0;

  public VolumesDS(ResourceBundle bundle, HttpServletRequest req)
  {
    m_bundle = bundle;
    m_request = req;
    m_columnNames = new String[5];
    m_columnNames[VOLUME_ID_IDX] = m_bundle.getString("VOLUME_ID");
    m_columnNames[BARCODE_IDX] = m_bundle.getString("BARCODE");
    m_columnNames[MF_IDX] = m_bundle.getString("MF");
    m_columnNames[LOCATION_IDX] = m_bundle.getString("LOCATION");
    m_columnNames[EXPIRES_IDX] = m_bundle.getString("EXPIRES");
  }

  public SimpleTableUIDataSource getVolumesUI()
  {
    if (m_volumesUI == null)
      m_volumesUI = new VolumesUI(this);
    return m_volumesUI;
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

  /**
   * Reads the volumes from the admin host, those matching the search when one is given, unless
   * the same search is already loaded. Returns the object that read them, with its messages.
   */
  public VolumeObject populate(EMConnection repConn, String targetName, String targetUsername,
                               String targetPassword, String filter, String search, PageInfo pageInfo)
    throws Exception
  {
    String key = (filter == null ? "" : filter) + "|" + (search == null ? "" : search);
    if (m_obj == null || !key.equals(m_searchKey))
    {
      m_obj = new VolumeObject(repConn, m_bundle, targetName, targetUsername, targetPassword, pageInfo);
      m_rows = m_obj.getVolumes(filter, search);
      m_searchKey = key;
      super.populate();
    }
    return m_obj;
  }

  private String m_searchKey;

  public int getSelectedV()
  {
    return m_selectedIndex;
  }

  /**
   * The row posted as selected ("source:selected", an offset from the first visible row) gives
   * the first column's value, and becomes the selected index; "" when none.
   */
  public String getSelectedElements(PageInfo pageInfo, String source)
  {
    int firstVisibleRow = getVolumesUI().getIndexOfFirstVisibleRow();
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
