/*
 * Fills a volumes table from the admin host for a filter and a search, keeps the result until
 * either of them changes, and offers it through VolumesUI. The rows, bundle and selected index
 * belong to ObTableDS; this class supplies the column keys, the view type and the loading.
 */
package oracle.sysman.db.ob;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.VolumeObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Table of the backup volumes: volume ID, barcode, media family, location and expiry.
 */
public class VolumesDS extends ObTableDS
{
  public static final int VOLUME_ID_IDX = 0;
  public static final int BARCODE_IDX = 1;
  public static final int MF_IDX = 2;
  public static final int LOCATION_IDX = 3;
  public static final int EXPIRES_IDX = 4;

  private VolumeObject m_obj;

  public VolumesDS(ResourceBundle bundle, HttpServletRequest req)
  {
    super(bundle, req, new String[] { "VOLUME_ID", "BARCODE", "MF", "LOCATION", "EXPIRES" });
  }

  protected SimpleTableUIDataSource newTableUI()
  {
    return new VolumesUI(this);
  }

  public SimpleTableUIDataSource getVolumesUI()
  {
    return getTableUI();
  }

  /**
   * Reads the volumes from the admin host, those matching the search when one is given, unless
   * the same search is already loaded. Returns the object that read them, with its messages.
   */
  public VolumeObject populate(EMConnection repConn, String targetName, String targetUsername,
                               String targetPassword, String filter, String search, PageInfo pageInfo)
    throws Exception
  {
    // Nulls count as empty in the key, so filter null with search A gives |A, the same key as an
    // empty filter with search A.
    String key = (filter == null ? "" : filter) + "|" + (search == null ? "" : search);
    // The host is read on the first call and whenever the key differs; otherwise the earlier
    // VolumeObject and its rows are reused.
    if (m_obj == null || !key.equals(m_searchKey))
    {
      m_obj = new VolumeObject(repConn, m_bundle, targetName, targetUsername, targetPassword, pageInfo);
      m_rows = m_obj.getVolumes(filter, search);
      // The key is stored only after getVolumes returns, so a failed read is tried again on the
      // next call.
      m_searchKey = key;
      super.populate();
    }
    return m_obj;
  }

  private String m_searchKey;

  public int getSelectedV()
  {
    // Index of the selected row as the base table keeps it.
    return m_selectedIndex;
  }
}
