/*
 * Keeps the loaded devices in m_devices and builds the displayed rows, m_treeRows, from them when
 * first needed; getRowCount, getAllItems and getDataAt all read those rows. populate replaces the
 * DeviceObject and reloads only when none exists or the object reports that it must reset for the
 * view asked. Every change to device order, through load or sort, clears the cached rows so the
 * next read rebuilds them in the new order.
 */
package oracle.sysman.db.ob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.DeviceObject;
import oracle.sysman.emo.ob.DevicesItem;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Table of devices as a tree: each library followed by the drives in it, then the drives in no
 * library. All devices, the problem devices or the active devices, as the DeviceObject was asked.
 * A sort orders the devices; the tree is then rebuilt in that order.
 */
public class DevicesDS extends ObTableDS
{
  private static final Category m_logger = Category.getInstance("em.ob");

  public static final int NAME_IDX   = 0;
  public static final int TYPE_IDX   = 1;
  public static final int STATUS_IDX = 2;
  public static final int STATE_IDX  = 3;
  public static final int HOST_IDX   = 4;
  public static final int CLEAN_IDX  = 5;

  private DeviceObject m_obj;
  private ArrayList m_devices;
  private ArrayList m_treeRows;
  /**
   * -1 means no sort has been chosen, so load keeps the devices in the order the DeviceObject
   * gives.
   */
  private int m_sortColumn = -1;
  private boolean m_ascending = true;

  public DevicesDS(ResourceBundle bundle, HttpServletRequest req)
  {
    super(bundle, req, new String[] { "NAME", "TYPE", "STATUS", "STATE", "HOST", "CLEANING" });
  }

  protected SimpleTableUIDataSource newTableUI()
  {
    return new DevicesUI(this);
  }

  public SimpleTableUIDataSource getDevicesUI()
  {
    return getTableUI();
  }

  public int getRowCount()
  {
    return getTreeRows().size();
  }

  public ArrayList getAllItems()
  {
    return getTreeRows();
  }

  public DeviceObject getDeviceObject()
  {
    return m_obj;
  }

  /** Loads all devices, unless all devices are already loaded. */
  public void populate(EMConnection repConn, String targetName, String targetUsername,
                       String targetPassword, PageInfo pageInfo)
    throws Exception
  {
    // A new DeviceObject and reload happen only on the first call or when the current object must
    // reset for the all-devices view.
    if (m_obj == null || m_obj.mustResetForAll())
    {
      m_obj = new DeviceObject(repConn, m_bundle, targetName, targetUsername, targetPassword, pageInfo);
      load();
    }
  }

  /** Loads the problem devices (pd true) or the active devices, unless already loaded. */
  public void populate(EMConnection repConn, String targetName, String targetUsername,
                       String targetPassword, boolean pd, PageInfo pageInfo)
    throws Exception
  {
    if (m_obj == null || (pd ? m_obj.mustResetForProblem() : m_obj.mustResetForActive()))
    {
      m_obj = new DeviceObject(repConn, m_bundle, targetName, targetUsername, targetPassword, pd, pageInfo);
      load();
    }
  }

  private void load()
  {
    m_devices = new ArrayList();
    ArrayList devices = m_obj.getSelectedDevices();
    for (int i = 0; i < devices.size(); i++)
      if (devices.get(i) != null)
        m_devices.add(devices.get(i));
    // The last chosen sort is applied again to the freshly loaded devices.
    if (m_sortColumn >= 0)
      sortDevices();
    m_treeRows = null;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    DevicesItem item = (DevicesItem) getTreeRows().get(rowIndex);
    switch (columnIndex)
    {
      case NAME_IDX:   return item.getName();
      case TYPE_IDX:   return item.getType();
      case STATUS_IDX: return item.getStatus();
      case STATE_IDX:  return item.getState();
      case HOST_IDX:   return item.getHost();
      // Any column past HOST_IDX returns the cleaning value.
      default:         return item.getClean();
    }
  }

  public void sort(int columnIndex, boolean ascending)
  {
    m_sortColumn = columnIndex;
    m_ascending = ascending;
    sortDevices();
  }

  /** Records the sorted column (its index as text) and direction the page shows. */
  public void setSortState(String column, boolean ascending)
  {
    // Only records the state and does not reorder anything. Text that is not a number throws
    // NumberFormatException.
    m_sortColumn = Integer.parseInt(column);
    m_ascending = ascending;
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    // Returns 1 for any column other than the sorted one, 2 for the sorted column ascending and 3
    // for it descending.
    if (columnIndex != m_sortColumn)
      return 1;
    return m_ascending ? 2 : 3;
  }

  /** Forgets the tree order, so it is built again from the devices in their current order. */
  public void resetTreeData()
  {
    m_treeRows = null;
  }

  private void sortDevices()
  {
    if (m_devices == null)
      return;
    final int column = m_sortColumn;
    // Compares the column's text ignoring case, with null taken as empty. The column is fixed when
    // the sort starts, while m_ascending is read on each compare.
    Collections.sort(m_devices, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        int result = text((DevicesItem) o1, column).compareToIgnoreCase(text((DevicesItem) o2, column));
        return m_ascending ? result : -result;
      }
    });
    m_treeRows = null;
  }

  private static String text(DevicesItem item, int column)
  {
    String value;
    switch (column)
    {
      case NAME_IDX:   value = item.getName(); break;
      case TYPE_IDX:   value = item.getType(); break;
      case STATUS_IDX: value = item.getStatus(); break;
      case STATE_IDX:  value = item.getState(); break;
      case HOST_IDX:   value = item.getHost(); break;
      default:         value = item.getClean(); break;
    }
    return (value == null) ? "" : value;
  }

  /** Libraries in device order, each followed by its drives; then the drives in no library. */
  private ArrayList getTreeRows()
  {
    if (m_treeRows != null)
      return m_treeRows;
    m_treeRows = new ArrayList();
    if (m_devices == null)
      return m_treeRows;
    for (int i = 0; i < m_devices.size(); i++)
    {
      // Libraries are matched by the exact type "library", and drives by their library name equal
      // to the library's name. For example, devices in the order D1 (in L2), L2, D2 (in L9, which
      // is not a library here), L1 give L2, D1, L1, and then D2 at the end.
      DevicesItem lib = (DevicesItem) m_devices.get(i);
      if (!"library".equals(lib.getType()))
        continue;
      m_treeRows.add(lib);
      for (int j = 0; j < m_devices.size(); j++)
      {
        DevicesItem drive = (DevicesItem) m_devices.get(j);
        if (!"library".equals(drive.getType()) && lib.getName().equals(drive.getLibrary()))
          m_treeRows.add(drive);
      }
    }
    for (int i = 0; i < m_devices.size(); i++)
      if (!m_treeRows.contains(m_devices.get(i)))
        m_treeRows.add(m_devices.get(i));
    return m_treeRows;
  }
}
