/*
 * Loads the media families once per instance through a MediafamilyObject and hands them to
 * ObTableDS as m_rows; MediafamilyUI gives the table view.
 */
package oracle.sysman.db.ob;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.MediafamilyObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Table of the media families: name, volume ID used, write window, keep volume set and comment.
 */
public class MediafamilyDS extends ObTableDS
{
  /**
   * Column indexes follow the order of the names passed to ObTableDS.
   */
  public static final int NAME_IDX = 0;
  public static final int VOLUME_ID_USED_IDX = 1;
  public static final int WRITE_WINDOW_IDX = 2;
  public static final int KEEP_VOLUME_SET_IDX = 3;
  public static final int COMMENT_IDX = 4;

  private MediafamilyObject m_obj;

  public MediafamilyDS(ResourceBundle bundle, HttpServletRequest req)
  {
    super(bundle, req, new String[] { "NAME", "VOLUME_ID_USED", "WRITE_WINDOW", "KEEP_VOLUME_SET", "COMMENT" });
  }

  protected SimpleTableUIDataSource newTableUI()
  {
    return new MediafamilyUI(this);
  }

  public SimpleTableUIDataSource getMediafamilyUI()
  {
    return getTableUI();
  }

  /** Reads the media families from the admin host, unless they are already loaded. */
  public void populate(EMConnection repConn, String targetName, String targetUsername,
                       String targetPassword, PageInfo pageInfo)
    throws Exception
  {
    // Later calls on the same instance keep the first load, because m_obj is set by then. m_rows
    // is filled before super.populate() runs.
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
}
