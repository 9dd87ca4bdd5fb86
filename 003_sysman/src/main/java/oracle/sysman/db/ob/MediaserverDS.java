/*
 * Lists the media servers of a backup admin host as a four-column table. populate builds a
 * MediaserverObject from the repository connection and the host login, takes its rows, then calls
 * the inherited populate. Later calls keep those rows. getSelectedMS returns the row index that
 * ObTableDS.getSelectedElements last recorded.
 */
package oracle.sysman.db.ob;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.MediaserverObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Table of the media servers: name, status, access mode and IP names, one row each.
 */
public class MediaserverDS extends ObTableDS
{
  /**
   * Column positions, in the same order as the header keys given to the base constructor.
   */
  public static final int NAME_IDX = 0;
  public static final int STATUS_IDX = 1;
  public static final int ACCESS_IDX = 2;
  public static final int IP_IDX = 3;

  private MediaserverObject m_obj;

  public MediaserverDS(ResourceBundle bundle, HttpServletRequest req)
  {
    super(bundle, req, new String[] { "NAME", "STATUS", "ACCESS_MODE", "IP_NAMES" });
  }

  protected SimpleTableUIDataSource newTableUI()
  {
    return new MediaserverUI(this);
  }

  public SimpleTableUIDataSource getMediaserverUI()
  {
    return getTableUI();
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
    // Stays 0 until a posted selection is read.
    return m_selectedIndex;
  }
}
